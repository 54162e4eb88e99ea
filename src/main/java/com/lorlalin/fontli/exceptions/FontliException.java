/*
 * A checked exception that carries only a message and no cause.
 */
package com.lorlalin.fontli.exceptions;

/**
 * Checked exception whose message is shown to the user.
 */
public class FontliException extends Exception {

    public FontliException(String message) {
        super(message);
    }
}
