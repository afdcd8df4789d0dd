/*
 * Callback receiving a list of UpyunBean results along with an EditText.
 */
package com.jalsaria.hardware.util;

import android.widget.EditText;

import com.jalsaria.hardware.entity.UpyunBean;

import java.util.List;

public interface UpyunEditTextCallback {

    public void onUpyunEditResult(List<UpyunBean> upyunResult, EditText mEditView);

    }
