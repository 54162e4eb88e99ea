/*
 * Static log hook for error messages; callers need no instance.
 */
package com.lorlalin.fontli.util;

public class ErrorLogger {

    // Logging is disabled; messages are discarded.
    public static void log(String message) {
    }

}
