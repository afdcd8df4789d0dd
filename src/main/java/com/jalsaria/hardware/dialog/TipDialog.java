/*
 * A cancelable, full-width tip dialog with one message and one confirm button. Callers set the
 * text and an optional click listener before the dialog is first shown, because onCreate copies
 * them into the views only once. With no listener set, the button just dismisses the dialog.
 */
package com.jalsaria.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class TipDialog extends Dialog {
    private String tipText;
    private View.OnClickListener confirmListener;
    /**
     * Fallback used by onCreate when no confirm listener was set.
     */
    private View.OnClickListener defaultDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TipDialog.this.dismiss();
        }
    };

    private TextView tipsText;
    private Button confirmButton;


    public TipDialog(Context context) {
        super(context, R.style.loading_dialog_themes);
    }

    /**
     * Takes effect only if called before onCreate, which runs on the first show; later calls do
     * not change the TextView.
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_dialog_tip);
        // Called after setContentView so the window fills the screen width and wraps its height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroupUtils.prepareViewGroup((ViewGroup) findViewById(R.id.main));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tipsText = (TextView) findViewById(R.id.dialog_tips);
        confirmButton = (Button) findViewById(R.id.delete_sure);
        // A null or empty tip keeps the text from the layout.
        if (!TextUtils.isEmpty(tipText)) {
            tipsText.setText(tipText);
        }
        // A caller-supplied listener replaces the dismiss behaviour, so it must dismiss the dialog
        // itself if that is wanted.
        confirmButton.setOnClickListener(confirmListener == null ? defaultDismissListener : confirmListener);
    }
}
