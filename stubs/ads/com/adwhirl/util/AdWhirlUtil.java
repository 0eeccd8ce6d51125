// Stand-in for the AdWhirl ad mediation SDK's utilities, an ad service that can't be had here:
// it keeps the tag the app hands it and does nothing else.
package com.adwhirl.util;

public class AdWhirlUtil {
    private static String nnTag = "";

    public static void setNNTag(String tag) {
        nnTag = tag;
    }
}
