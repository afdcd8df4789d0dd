/*
 * Reads two extras from a broadcast independently: a byte payload is turned into a String and
 * handed to PushIntentHandler, and a non-empty clientid is uploaded and used for the sunshine
 * alert through PushManager2. One intent may carry both.
 */
package com.jalsaria.hardware.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * @Description 接收个推的透传消息与 clientId，交给 PushIntentHandler 与 PushManager2
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // No extras means nothing to process.
        if (bundle == null) {
            return;
        }
        byte[] payload = bundle.getByteArray("payload");
        if (payload != null) {
            // new String(byte[]) decodes with the platform default charset.
            PushIntentHandler.getInstance(context).handlePush(context, new String(payload));
        }
        String clientId = bundle.getString("clientid");
        // TextUtils.isEmpty treats null and the empty string alike, so neither reaches
        // PushManager2.
        if (!TextUtils.isEmpty(clientId)) {
            PushManager2.uploadClientId(context, clientId);
            PushManager2.sendSunshineAlert(context, clientId);
        }
    }
}
