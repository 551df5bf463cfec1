/*
 * Holds a global server root URL string that starts empty and can be reassigned.
 */
package com.example.newserverapirealization.util;

public class ConstantUtil {
    public static String SERVER_ROOT_URL = "";
}
