/*
 * Contact screen whose phone row asks for confirmation and then places a call. onCreate sets the
 * layout, applies the app font, sets the title from the string resources held in res, and attaches
 * the click handler that opens the OK/cancel dialog.
 */
package com.jalsaria.hardware;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.dialog.LDialog;
import com.jalsaria.hardware.util.FontManager;

/**
 * 联系我们
 *
 */
public class ContactWeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_we);

        //字体设置
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view);

        initTitleViewForNoRight(res.getString(R.string.contact_we_title));
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LDialog.ShowOkCancel(ContactWeActivity.this, res.getString(R.string.sure_telephone), new LDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result, Dialog dialog) {
                        dialog.dismiss();
                        // ACTION_CALL dials at once without showing the dialer, so it needs the
                        // CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }

                    // Cancel adds no action of its own, so no call is placed.
                    @Override
                    public void cancel() {
                    }
                });
            }
        });

    }

}
