/*
 * Lets a caller receive upload results through UpyunEditTextCallback by registering an adapter
 * listener that passes the uploaded UpyunBean list and its EditText straight through.
 */
package com.jalsaria.hardware.util;

import android.widget.EditText;

import com.jalsaria.hardware.entity.UpyunBean;

import java.util.List;

/**
 * The photo upload of {@link ImageUpyunTask}, reporting to an {@link UpyunEditTextCallback}.
 */
public class PhotoUploadTask extends ImageUpyunTask {

    public void setCallback(final UpyunEditTextCallback callback) {
        setOnUpyunResultListener(new UpyunResultListener() {
            @Override
            public void reuslt(List<UpyunBean> upyunBean, EditText editText) {
                callback.onUpyunEditResult(upyunBean, editText);
            }
        });
    }
}
