package com.jalsaria.hardware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.hardware.main.SplashActivity;
import com.library.view.com.customview.wheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
 * -Dsteps="swipe:pager;swipe:pager;click:tv_no_devices;back;wait:1000" acts as a user would, a
 * step at a time, on shown views only (a dialog's first, then the screen's, then a popup's; one on
 * screen before one scrolled or paged away); each step takes the user a moment (300 ms).
 * "click:ID", "type:ID=TEXT"; "swipe:PAGER" turns a pager to its next page; "wheel:ID=TEXT" drags
 * a wheel to the item reading TEXT; "item:LIST=N" taps row N of a list or grid, "item:LIST=N/ID"
 * the view ID inside that row; "menu:ID" taps a toolbar menu item; "text:LABEL" taps the shown
 * view reading LABEL; "back" presses the phone's back key (to a dialog on top, else the screen);
 * "scan:CODE" shows a barcode to the camera stand-in; "photo" answers the camera or the crop
 * (writing the picture where the app asked) or the gallery (a picture of the media store);
 * "code:VIEW=ACCOUNT" and "captcha:VIEW=ACCOUNT" type the last code or captcha the server stand-in
 * sent to that phone or e-mail (the user reading the message or the image); "device:KIND" puts a
 * device stand-in in range (skinOne, skinTwo, skinMini, scale, scale7, spray, steamer);
 * "stepon:KG[,shoes][,lowbattery][,overload]" steps on the scales in range. Every toast is
 * printed; popup windows are drawn too; when a screen closes, the one below comes back with its
 * result. The phone's card has room and a media store. -Dlocale=zh-rCN (default) or en picks the
 * language; -Dscreens=DIR the PNG folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {devices.LegacyStorageRequest.class, AppStart.PrintedToast.class})
public class AppStart {
    private final File out = new File(System.getProperty("screens", "target/screens"));
    private int shot;
    private Activity current;
    /** The last request the app made of another app (the camera): "photo" answers it. */
    private Intent outside;
    private devices.MediaStoreStandIn media;
    /** The request code each screen was started with (-1: not for a result). */
    private final java.util.Map<Activity, Integer> requests = new java.util.HashMap<Activity, Integer>();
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
        // the phone's card (16 GB, half free) and media store
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 21, 1 << 21);
        media = Robolectric.buildContentProvider(devices.MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
        follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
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
            String[] at = kv[1].split("/", 2);
            View list = find(kv[0]);
            int position = Integer.parseInt(at[0]);
            View row = row(list, position);
            View own = at.length > 1 ? find(java.util.Collections.singletonList(row), at[1]) : clickable(row);
            if (own != null) {
                own.performClick();
            } else {
                ((android.widget.AdapterView<?>) list).performItemClick(row, position, position);
            }
        } else if (step.startsWith("swipe:")) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(step.substring(6));
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        } else if (step.startsWith("wheel:")) {
            String[] kv = step.substring(6).split("=", 2);
            AbstractWheel wheel = (AbstractWheel) find(kv[0]);
            int to = 0;
            while (!kv[1].equals(wheel.getViewAdapter().getItemText(to))) {
                if (++to >= wheel.getViewAdapter().getItemsCount()) throw new IllegalStateException(kv[1] + " is not on " + kv[0]);
            }
            // the user drags the wheel a row per item, then lets go
            float row = wheel.getHeight() / 3f, y = wheel.getHeight() / 2f;
            float moved = y - (to - wheel.getCurrentItem() + 0.5f * Integer.signum(to - wheel.getCurrentItem())) * row;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, wheel.getWidth() / 2f, moved, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, moved, 0));
        } else if (step.startsWith("text:")) {
            withText(step.substring(5)).performClick();
        } else if (step.startsWith("menu:")) {
            int id = id(step.substring(5));
            View toolbar = current.findViewById(id("toolbar"));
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
            // the camera (or the crop) writes its picture where the app asked; the gallery hands one back
            Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(230, 180, 190));
            android.net.Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File file = output != null && "file".equals(output.getScheme()) ? new File(output.getPath())
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + shot + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            shadowOf(current).receiveResult(outside, Activity.RESULT_OK, Intent.ACTION_PICK.equals(outside.getAction())
                    ? new Intent().setData(media.add(file)) : new Intent().putExtra("data", picture));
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
            String[] how = step.substring(7).split(",");
            java.util.List<String> state = java.util.Arrays.asList(how).subList(1, how.length);
            int impedance = state.contains("shoes") ? 0 : 500;
            for (devices.GattStandIn device : inRange.keySet()) {
                if (device instanceof devices.BalanceScaleStandIn) {
                    ((devices.BalanceScaleStandIn) device).flags = (state.contains("shoes") ? devices.BalanceScaleStandIn.SHOES_ON : 0)
                            | (state.contains("lowbattery") ? devices.BalanceScaleStandIn.LOW_BATTERY : 0)
                            | (state.contains("overload") ? devices.BalanceScaleStandIn.OVERLOAD : 0);
                    ((devices.BalanceScaleStandIn) device).stepOn(Double.parseDouble(how[0]), impedance);
                } else if (device instanceof devices.IcomonScaleStandIn) {
                    ((devices.IcomonScaleStandIn) device).stepOn(Double.parseDouble(how[0]), impedance);
                }
            }
        } else if (step.equals("back")) {
            // the phone's back key goes to the window on top: a dialog's, else the screen's
            View window = (dialog() != null ? dialog().getWindow() : current.getWindow()).getDecorView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("wait:")) {
            for (long left = Long.parseLong(step.substring(5)); left > 0; left -= 500) {
                announce();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, left)));
            }
        }
        announce();
        // each step takes the user a moment, in which a page or a list slides into place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        while (current.isFinishing() && !below.isEmpty()) {
            Activity closed = current;
            current = below.pop();
            // the closed screen's result reaches the screen below that asked for it
            if (requests.get(closed) >= 0) {
                shadowOf(current).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                settle();
            }
        }
        ShadowActivity.IntentForResult next = started();
        if (next != null) {
            follow(next.intent, next.requestCode);
        } else {
            snap();
        }
    }

    /** Prints each toast as it shows (the app shows one Toast object again and again). */
    @Implements(android.widget.Toast.class)
    public static class PrintedToast extends ShadowToast {
        @Implementation
        @Override
        protected void show() {
            super.show();
            System.out.println("toast: " + TestSupport.lastToast());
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
        if (!v.isShown()) return null;
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** The dialog showing over the current screen (one over a screen below stays behind it). */
    private android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && owner == current ? dialog : null;
    }

    private int id(String idName) {
        return current.getResources().getIdentifier(idName, "id", current.getPackageName());
    }

    /** The shown view with that id (a dialog's first, then the screen's, then a popup's), one on screen first. */
    private View find(String idName) {
        java.util.List<View> roots = new java.util.ArrayList<View>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (windows.getRootView(name).getClass().getName().contains("Popup")) roots.add(windows.getRootView(name));
        }
        return find(roots, idName);
    }

    /** The first shown view with that id under the roots, one on screen first. */
    private View find(java.util.List<View> roots, String idName) {
        java.util.List<View> found = new java.util.ArrayList<View>();
        for (View root : roots) shown(root, id(idName), found);
        if (found.isEmpty()) throw new IllegalStateException("no shown view " + idName + " on " + current.getClass().getName());
        for (View v : found) {
            if (v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        }
        return found.get(0);
    }

    private void shown(View v, int id, java.util.List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            shown(((android.view.ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Row N of a list, laid out as on the screen (a list scrolls to it). */
    private View row(View list, int position) {
        if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) list;
            if (list instanceof android.widget.ListView) rows.setSelection(position);
            View root = list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 540, 960);
            return rows.getChildAt(position - rows.getFirstVisiblePosition());
        }
        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 540, 960);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen started; another app's request (the camera) is kept for "photo". */
    private ShadowActivity.IntentForResult started() {
        ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent() == null) {
            System.out.println("another app asked: " + next.intent);
            outside = next.intent;
            next = shadowOf(current).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Starts the activity, then keeps following what it starts by itself (a splash's timer). */
    private void follow(Intent intent, int request) throws Exception {
        while (intent != null) {
            if (current != null) below.push(current);
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            requests.put(current, request);
            settle();
            snap();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
            ShadowActivity.IntentForResult next = started();
            intent = next == null ? null : next.intent;
            request = next == null ? -1 : next.requestCode;
        }
    }

    private void settle() throws Exception {
        TestSupport.settle();
        // the phone's download manager finishes what was asked of it
        if (devices.DownloadStandIn.completeAll(RuntimeEnvironment.getApplication()) > 0) TestSupport.settle();
    }

    private void snap() throws Exception {
        snap(current.getWindow().getDecorView(), current.getClass().getSimpleName());
        if (dialog() != null) {
            snap(dialog().getWindow().getDecorView(), current.getClass().getSimpleName() + "-dialog");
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
