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
 * a step at a time; -Dlocale=zh-rCN (default) or en picks the language; -Dscreens=DIR the PNG folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File(System.getProperty("screens", "target/screens"));
    private int shot;
    private Activity current;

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
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
        }
        settle();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null) {
            follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        } else {
            snap();
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getName());
        return v;
    }

    /** Starts the activity, then keeps following what it starts by itself (a splash's timer). */
    private void follow(ActivityController<? extends Activity> controller) throws Exception {
        while (controller != null) {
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
        View root = current.getWindow().getDecorView();
        int w = 540, h = 960;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(out, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream o = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: " + current.getClass().getName() + " -> " + f.getPath());
    }
}
