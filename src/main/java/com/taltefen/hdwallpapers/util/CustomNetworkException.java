package com.taltefen.hdwallpapers.util;

class CustomNetworkException extends Exception {

    private final int code;

    /**
     * Constructs a new exception with the specified detail message.  The
     * cause is not initialized, and may subsequently be initialized by
     * a call to {@link #initCause}.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public CustomNetworkException(String message, int status) {
        super(message);
        code = status;
    }
}
