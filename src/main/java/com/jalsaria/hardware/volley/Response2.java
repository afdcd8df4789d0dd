package com.jalsaria.hardware.volley;

/**
 * The request managers' listener names; they are the {@link Response} listeners under other names,
 * so one delivery serves both.
 */
public class Response2 {

    public interface SuccessListener<T> extends Response.Listener<T> {
    }

    public interface ErrorListener extends Response.ErrorListener {
    }
}
