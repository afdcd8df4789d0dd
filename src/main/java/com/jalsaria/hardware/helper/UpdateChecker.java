/*
 * Wraps the UpdateChecker singleton from the update package for one screen. It fetches the remote
 * config and shows the update dialog when isUpdateAvailable reports an update. showDialog marks a
 * check the user asked for, which adds a loading dialog, a toast when there is no update and an
 * error toast. Without it, the only visible result is the update dialog.
 */
package com.jalsaria.hardware.helper;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.CheckUpdateEntity;
import com.jalsaria.hardware.entity.ModeResponseAble;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.VolleyError;

public class UpdateChecker {

    private LoadingDialog progressDialog;

    private Context context;

    public UpdateChecker(Context context) {
        this.context = context;
        progressDialog = new LoadingDialog(context);
    }

    /**
     * Two classes share the name UpdateChecker, so the one in the update package is always written
     * with its full package name.
     */
    public void checkUpdate(final boolean showDialog) {
        if (showDialog) {
            progressDialog.show();
        }
        com.jalsaria.hardware.update.UpdateChecker.getInstance().fetchRemoteConfig(context, new ModeResponseAble() {
            @Override
            public void onModeResponse(Object o) {
                if (showDialog) {
                    progressDialog.dismiss();
                }
                // A null result ends the check with no message, even when showDialog is set.
                if (o != null) {
                    // The result is cast directly, so fetchRemoteConfig must deliver a
                    // CheckUpdateEntity here.
                    CheckUpdateEntity entity = (CheckUpdateEntity) o;
                    if (com.jalsaria.hardware.update.UpdateChecker.getInstance().isUpdateAvailable(context, entity)) {
                        com.jalsaria.hardware.update.UpdateChecker.getInstance().showUpdateDialog(context, entity);
                    } else {
                        if (showDialog) {
                            ToastUtils.showToast(context.getResources().getString(R.string.app_update_content));
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showDialog) {
                    progressDialog.dismiss();
                    // Uses the error's own message when present. Otherwise, including when the
                    // error is null, it uses the network_fail string.
                    ToastUtils.showToast(volleyError != null && !TextUtils.isEmpty(volleyError.getErrMsg()) ? volleyError.getErrMsg()
                            : context.getResources().getString(R.string.network_fail));
                }
            }
        });
    }

}
