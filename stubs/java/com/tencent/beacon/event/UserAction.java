// Stand-in for the event analytics SDK's UserAction: only remembers the user id.
package com.tencent.beacon.event;

public final class UserAction {

    private static String userId;

    private UserAction() {
    }

    public static void setUserID(String id) {
        userId = id;
    }
}
