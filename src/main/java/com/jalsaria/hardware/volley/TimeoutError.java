package com.jalsaria.hardware.volley;

/**
 * Indicates that the server did not respond to a request in a timely fashion.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
