package com.jalsaria.hardware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric, its host here. It starts
 * main.SplashActivity, plays the host's part of starting each next activity, writes a PNG of each
 * screen it reaches to target/screens and prints their names. Not part of `mvn test` (its name
 * matches no test pattern).
 * <p>
 * -Dsteps="click:tv_no_devices;type:et_phone=13800000000;back;wait:1000" acts as a user would,
 * a step at a time (views of a dialog on top first); "menu:ID" taps a toolbar menu item;
 * "item:LIST=N" taps row N of a list;
 * "code:VIEW=ACCOUNT" and "captcha:VIEW=ACCOUNT" type the last code or captcha the server stand-in
 * sent to that phone or e-mail (the user reading the message or the image); "device:KIND" puts a device stand-in in range
 * (skinOne, skinTwo, skinMini, scale, scale7, spray, steamer); "back" returns to the screen below
 * once the current one closes. -Dlocale=zh-rCN (default) or en picks the language; -Dscreens=DIR
 * the PNG folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File(System.getProperty("screens", "target/screens"));
    private int shot;
    private Activity current;
    private final java.util.Map<devices.GattStandIn, byte[]> inRange = new java.util.LinkedHashMap<devices.GattStandIn, byte[]>();
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<Activity>();

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        RuntimeEnvironment.setQualifiers(System.getProperty("locale", "zh-rCN"));
        out.mkdirs();
        follow(Robolectric.buildActivity(SplashActivity.class));
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            act(step.trim());
        }
    }

    private void act(String step) throws Exception {
        System.out.println("step: " + step);
        if (step.startsWith("click:")) {
            find(step.substring(6)).performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((TextView) find(kv[0])).setText(kv[1]);
        } else if (step.startsWith("item:")) {
            String[] kv = step.substring(5).split("=", 2);
            View list = find(kv[0]);
            int position = Integer.parseInt(kv[1]);
            if (list instanceof android.widget.AdapterView) {
                shadowOf((android.widget.AdapterView<?>) list).populateItems();
                ((android.widget.AdapterView<?>) list).performItemClick(((android.widget.AdapterView<?>) list)
                        .getChildAt(position), position, position);
            } else {
                android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
                recycler.scrollToPosition(position);
                recycler.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
                recycler.layout(0, 0, 540, 960);
                recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        } else if (step.startsWith("menu:")) {
            shadowOf(current).clickMenuItem(current.getResources().getIdentifier(step.substring(5), "id", current.getPackageName()));
        } else if (step.startsWith("code:") || step.startsWith("captcha:")) {
            String[] kv = step.substring(step.indexOf(':') + 1).split("=", 2);
            ((TextView) find(kv[0])).setText(step.startsWith("code:") ? stubserver.StubServer.state().lastCode(kv[1])
                    : stubserver.StubServer.state().lastCaptcha(kv[1]));
        } else if (step.startsWith("device:")) {
            String kind = step.substring(7);
            String address = "00:11:22:33:44:" + String.format("%02X", kind.hashCode() & 0xff);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
            if (kind.startsWith("skin")) {
                inRange.put((devices.GattStandIn) stubdevices.SkinTester.class.getMethod(kind, String.class)
                        .invoke(null, address), stubdevices.SkinTester.environment(3, 256, 455));
            } else if (kind.equals("scale")) {
                inRange.put(new devices.BalanceScaleStandIn(address), new byte[0]);
            } else if (kind.equals("scale7")) {
                inRange.put(new devices.IcomonScaleStandIn(address), new byte[0]);
            } else if (kind.equals("spray")) {
                inRange.put(new devices.SprayStandIn(address), devices.SprayStandIn.UNBOUND_ADVERTISEMENT);
            } else if (kind.equals("steamer")) {
                inRange.put(new devices.SteamerStandIn(address), new byte[0]);
            }
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
        }
        announce();
        settle();
        while (current.isFinishing() && !below.isEmpty()) {
            current = below.pop();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null) {
            follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        } else {
            snap();
        }
    }

    /** The device stand-ins in range show themselves to whatever scan is running. */
    private void announce() {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        for (java.util.Map.Entry<devices.GattStandIn, byte[]> device : inRange.entrySet()) {
            device.getKey().advertise(device.getValue());
            android.bluetooth.le.ScanResult seen = new android.bluetooth.le.ScanResult(
                    adapter.getRemoteDevice(device.getKey().address), null, -50, 0);
            for (android.bluetooth.le.ScanCallback callback : new java.util.ArrayList<android.bluetooth.le.ScanCallback>(
                    shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
            }
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        v = v != null ? v : current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getName());
        return v;
    }

    /** Starts the activity, then keeps following what it starts by itself (a splash's timer). */
    private void follow(ActivityController<? extends Activity> controller) throws Exception {
        while (controller != null) {
            if (current != null) below.push(current);
            current = controller.setup().get();
            settle();
            snap();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            controller = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    private void settle() {
        TestSupport.settle();
    }

    private void snap() throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        snap(current.getWindow().getDecorView(), current.getClass().getSimpleName());
        if (dialog != null && dialog.isShowing()) {
            snap(dialog.getWindow().getDecorView(), current.getClass().getSimpleName() + "-dialog");
        }
    }

    private void snap(View root, String name) throws Exception {
        int w = 540, h = 960;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: " + current.getClass().getName() + " -> " + f.getPath());
    }
}
