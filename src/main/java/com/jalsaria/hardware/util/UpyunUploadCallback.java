/*
 * Callback receiving a list of UpyunBean results and a content string.
 */
package com.jalsaria.hardware.util;

import com.jalsaria.hardware.entity.UpyunBean;

import java.util.List;

public interface UpyunUploadCallback {

    public void onUpyunResult(List<UpyunBean> result, String content);

    }
