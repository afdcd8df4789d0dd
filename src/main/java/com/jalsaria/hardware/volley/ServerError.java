package com.jalsaria.hardware.volley;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends VolleyError {
    /**
     * Keeps the server's response so its status and body can be inspected.
     */
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }
}
