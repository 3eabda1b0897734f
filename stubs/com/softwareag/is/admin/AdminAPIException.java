package com.softwareag.is.admin;

/**
 * Stand-in for the host's admin API error: the HTTP status and header name/value pairs the host
 * answers with.
 */
public class AdminAPIException extends Exception {

    private final int status;
    private final String[][] headers;

    public AdminAPIException(final String message, final int status, final String[][] headers) {
        super(message);
        this.status = status;
        this.headers = headers;
    }

    public int getStatus() {
        return status;
    }

    public String[][] getHeaders() {
        return headers;
    }
}
