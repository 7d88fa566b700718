package com.lwp.mvp.exception;

/**
 * A failed server call as the views get it: the cause and a code (the HTTP status, or -1).
 */
public class ApiException extends Exception {
    public final int code;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
