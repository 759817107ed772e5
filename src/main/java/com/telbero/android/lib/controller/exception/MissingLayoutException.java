package com.telbero.android.lib.controller.exception;

/**
 * Thrown when a main layout activity reaches onResume without one of the layout fields it must
 * set; the message names the missing field.
 */
public class MissingLayoutException extends RuntimeException {

    public MissingLayoutException(String message) {
        super(message);
    }
}
