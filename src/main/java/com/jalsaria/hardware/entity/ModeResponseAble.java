/*
 * Callback pair for a request: one method receives a result object and the other a VolleyError.
 */
package com.jalsaria.hardware.entity;

import com.jalsaria.hardware.volley.VolleyError;

public interface ModeResponseAble {
    public void onModeResponse(Object obj);
    public void onErrorResponse(VolleyError error);
}
