// Stand-in for the game platform SDK's Base64Util: Base64 without line breaks.
package com.tencent.msdk.tools;

import android.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
