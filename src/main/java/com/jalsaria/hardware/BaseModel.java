/*
 * Model contract that gets its presenter through BaseView and a reference to its host activity.
 */
package com.jalsaria.hardware;

public interface BaseModel<T> extends BaseView<T> {
    void setBaseFragmentActivity(BaseFragmentActivity activity);
}
