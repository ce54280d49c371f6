/*
 * logError composes a message from the throwable's first two stack frames; log takes a message and
 * has an empty body.
 */
package com.pribelio.converttomp3.media2;

public class DebugLog {
    public static void logError(String message , Throwable th){
        String s = message + " Method : " + th.getStackTrace()[0].getMethodName() + ", call from : " +
                th.getStackTrace()[1].getClassName() + "_" + th.getStackTrace()[1].getMethodName();
    }

    public static void log(String message) {
    }
}
