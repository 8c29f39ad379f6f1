/*
 * Checked exception for Eciton errors, with constructors that take a message, a cause, or both.
 */
package com.ralnofen.eciton;

/**
 * Checked exception for Eciton related issues
 *
 */
public class EcitonException extends Exception {
    private static final long serialVersionUID = 3249316887821867762L;

    public EcitonException(String message, Exception e) {
        super(message, e);
    }

    public EcitonException(String message) {
        super(message);
    }

    public EcitonException(Exception e) {
        super(e);
    }
}
