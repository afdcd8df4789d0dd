/*
 * View contract that receives its presenter of type T.
 */
package com.jalsaria.hardware;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
