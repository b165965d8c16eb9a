package com.tencent.util;

/**
 * Paths of the game's files on external storage. ActivityMain sets them at start: sSdcardPath is
 * the storage root and sdAppRoot the app's "res" folder below it.
 */
public class BaseResUtill {
    public static String sSdcardPath = "";
    public static String sdAppRoot = "";
}
