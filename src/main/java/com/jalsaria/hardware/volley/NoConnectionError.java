package com.jalsaria.hardware.volley;

/**
 * Indicates that no connection could be established when performing a request.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Keeps the exception that stopped the connection as the cause.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
