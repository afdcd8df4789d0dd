package com.jalsaria.hardware.dialog;

import android.content.Context;

/**
 * An older name of {@link LoadingDialog}.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
