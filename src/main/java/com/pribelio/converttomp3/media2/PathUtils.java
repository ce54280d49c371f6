package com.pribelio.converttomp3.media2;

import java.io.File;

public class PathUtils {
    private static final char separatorChar;

    static {
        Character.toString('.');
        separatorChar = File.separatorChar;
        isSystemWindows();
    }

    private static void checkNoNullByte(String name) {
        int nameLength = name.length();
        for (int i = 0; i < nameLength; i++) {
            if (name.charAt(i) == '\u0000') {
                throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it");
            }
        }
    }

    public static String getBaseName(String filename) {
        return removeExtension(getFullName(filename));
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        }
        return filename.substring(index + 1);
    }

    public static String getFullName(String filename) {
        if (filename == null) {
            return null;
        }
        checkNoNullByte(filename);
        return filename.substring(indexOfLastSeparator(filename) + 1);
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf('.');
        if (indexOfLastSeparator(filename) > extensionPos) {
            return -1;
        }
        return extensionPos;
    }

    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }

    static boolean isSystemWindows() {
        return separatorChar == '\\';
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        checkNoNullByte(filename);
        int index = indexOfExtension(filename);
        if (index == -1) {
            return filename;
        }
        return filename.substring(0, index);
    }
}
