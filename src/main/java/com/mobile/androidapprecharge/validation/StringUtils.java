/*
 * Counts null, whitespace-only text and "null" after trimming as blank; "NULL" is not.
 */
package com.mobile.androidapprecharge.validation;

public class StringUtils {

    public static boolean isBlank(String string) {
        return (string == null || string.trim().length() == 0 || "null".equals(string.trim()));
    }
}
