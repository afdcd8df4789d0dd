/*
 * Presenter contract that receives its host activity and loads data for a numeric request type.
 */
package com.jalsaria.hardware;

public interface BasePresenter {
    public void setBaseFragmentActivity(BaseFragmentActivity activity);

    public void doGetData(int type);

}
