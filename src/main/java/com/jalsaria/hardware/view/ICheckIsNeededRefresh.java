/*
 * A single callback that lets an implementer decide whether to refresh.
 */
package com.jalsaria.hardware.view;

public interface ICheckIsNeededRefresh {

    public void checkRefresh();

}
