package com.jalsaria.hardware;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start command share: the server stand-in, and waiting for answers. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        stubserver.StubServer.start();
    }

    /** Whether the server stand-in got a request over TLS for a path that starts so. */
    public static boolean cameOverHttps(String path) {
        for (String request : stubserver.StubServer.state().requests()) {
            if (request.startsWith("https ") && request.contains(" " + path)) return true;
        }
        return false;
    }

    /** The text of the last toast the app showed (ToastUtils shows its text in a custom view). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        android.widget.TextView text = (android.widget.TextView) toast.getView().findViewById(R.id.toast_textview);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the background requests have answered and been delivered. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
