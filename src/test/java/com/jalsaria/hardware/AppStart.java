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
 * "item:LIST=N" taps row N of a list; "scan:CODE" shows a barcode to the camera stand-in; "photo"
 * answers the camera with a picture; "text:LABEL" taps the shown view reading LABEL; toasts are printed; popup windows' views are found and drawn too;
 * "code:VIEW=ACCOUNT" and "captcha:VIEW=ACCOUNT" type the last code or captcha the server stand-in
 * sent to that phone or e-mail (the user reading the message or the image); "device:KIND" puts a device stand-in in range
 * (skinOne, skinTwo, skinMini, scale, scale7, spray, steamer); "stepon:KG" steps on the scales in range; "back" returns to the screen below
 * once the current one closes. -Dlocale=zh-rCN (default) or en picks the language; -Dscreens=DIR
 * the PNG folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = devices.LegacyStorageRequest.class)
public class AppStart {
    private final File out = new File(System.getProperty("screens", "target/screens"));
    private int shot;
    private Activity current;
    /** The last request the app made of another app (the camera): "photo" answers it. */
    private Intent outside;
    private android.widget.Toast shownToast;
    private final java.util.Map<devices.GattStandIn, byte[]> inRange = new java.util.LinkedHashMap<devices.GattStandIn, byte[]>();
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<Activity>();

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        RuntimeEnvironment.setQualifiers(System.getProperty("locale", "zh-rCN"));
        out.mkdirs();
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
                View root = list.getRootView();
                root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 540, 960);
                View row = ((android.widget.AdapterView<?>) list).getChildAt(position);
                View own = clickable(row);
                if (own != null) {
                    own.performClick();
                } else {
                    ((android.widget.AdapterView<?>) list).performItemClick(row, position, position);
                }
            } else {
                android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
                recycler.scrollToPosition(position);
                recycler.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
                recycler.layout(0, 0, 540, 960);
                recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        } else if (step.startsWith("text:")) {
            withText(step.substring(5)).performClick();
        } else if (step.startsWith("menu:")) {
            int id = current.getResources().getIdentifier(step.substring(5), "id", current.getPackageName());
            View toolbar = current.findViewById(current.getResources().getIdentifier("toolbar", "id", current.getPackageName()));
            if (toolbar instanceof android.support.v7.widget.Toolbar
                    && ((android.support.v7.widget.Toolbar) toolbar).getMenu().findItem(id) != null) {
                ((android.support.v7.widget.Toolbar) toolbar).getMenu().performIdentifierAction(id, 0);
            } else {
                shadowOf(current).clickMenuItem(id);
            }
        } else if (step.startsWith("scan:")) {
            android.view.SurfaceView preview = (android.view.SurfaceView) find("preview_view");
            for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            com.jalsaria.hardware.zbar.CameraManager.showBarcode(step.substring(5));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            com.jalsaria.hardware.zbar.CameraManager.showBarcode(null);
        } else if (step.equals("photo")) {
            Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(230, 180, 190));
            shadowOf(current).receiveResult(outside, Activity.RESULT_OK, new Intent().putExtra("data", picture));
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
        } else if (step.startsWith("stepon:")) {
            for (devices.GattStandIn device : inRange.keySet()) {
                if (device instanceof devices.BalanceScaleStandIn) {
                    ((devices.BalanceScaleStandIn) device).stepOn(Double.parseDouble(step.substring(7)), 500);
                } else if (device instanceof devices.IcomonScaleStandIn) {
                    ((devices.IcomonScaleStandIn) device).stepOn(Double.parseDouble(step.substring(7)), 500);
                }
            }
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            for (long left = Long.parseLong(step.substring(5)); left > 0; left -= 500) {
                announce();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, left)));
            }
        }
        announce();
        settle();
        String toast = TestSupport.lastToast();
        if (toast != null && org.robolectric.shadows.ShadowToast.getLatestToast() != shownToast) {
            shownToast = org.robolectric.shadows.ShadowToast.getLatestToast();
            System.out.println("toast: " + toast);
        }
        while (current.isFinishing() && !below.isEmpty()) {
            current = below.pop();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            System.out.println("another app asked: " + next);
            outside = next;
            next = null;
        }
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
            byte[] record = device.getKey() instanceof stubdevices.SkinTester
                    ? ((stubdevices.SkinTester) device.getKey()).scanRecord(device.getValue()) : device.getValue();
            device.getKey().advertise(record);
            android.bluetooth.le.ScanRecord parsed;
            try {
                parsed = (android.bluetooth.le.ScanRecord) android.bluetooth.le.ScanRecord.class
                        .getMethod("parseFromBytes", byte[].class).invoke(null, (Object) record);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            android.bluetooth.le.ScanResult seen = new android.bluetooth.le.ScanResult(
                    adapter.getRemoteDevice(device.getKey().address), parsed, -50, 0);
            for (android.bluetooth.le.ScanCallback callback : new java.util.ArrayList<android.bluetooth.le.ScanCallback>(
                    shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
            }
        }
    }

    /** The shown view (a dialog's first, then the screen's, then a popup's) whose text is the label. */
    private View withText(String label) {
        java.util.List<View> roots = new java.util.ArrayList<View>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) roots.add(0, windows.getRootView(name));
        for (View root : roots) {
            java.util.ArrayList<View> found = new java.util.ArrayList<View>();
            root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.isShown() && ((TextView) v).getText().toString().equals(label)) return v;
            }
        }
        throw new IllegalStateException("no view reading " + label + " on " + current.getClass().getName());
    }

    /** The row itself or the first view in it that handles its own clicks. */
    private View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        v = v != null ? v : current.findViewById(id);
        if (v == null) {
            android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View r = windows.getRootView(name).findViewById(id);
                if (r != null && r.isShown()) v = r;
            }
        }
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
            while (next != null && next.getComponent() == null) {
                System.out.println("another app asked: " + next);
                outside = next;
                next = shadowOf(current).getNextStartedActivity();
            }
            controller = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    private void settle() throws Exception {
        TestSupport.settle();
        // the phone's download manager finishes what was asked of it
        if (devices.DownloadStandIn.completeAll(RuntimeEnvironment.getApplication()) > 0) TestSupport.settle();
    }

    private void snap() throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        snap(current.getWindow().getDecorView(), current.getClass().getSimpleName());
        if (dialog != null && dialog.isShowing()) {
            snap(dialog.getWindow().getDecorView(), current.getClass().getSimpleName() + "-dialog");
        }
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View r = windows.getRootView(name);
            if (r.getClass().getName().contains("Popup") && r.isShown()) snap(r, current.getClass().getSimpleName() + "-popup");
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
