package com.jalsaria.hardware.dialog;

import android.content.Context;

/**
 * An older name of {@link LoadingDialog}.
 */
public class LoadDialog extends LoadingDialog {

    public LoadDialog(Context context) {
        super(context);
    }
}
