package com.veldadex.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the real App, then the launcher activity (or the one named by
 * -Dstart.activity, with -Dstart.extras=key=value,...), its screen saved as a PNG (-Dstart.png).
 * -Dstart.deploy=0 puts the app on its test deploy first, as the debug screen does; -Dstart.click=name taps the
 * view with that id (a bottom tab, say) before the picture is taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.DeployApp.class)
public class Start {

    public static class DeployApp extends App {
        @Override
        public void onCreate() {
            String deploy = System.getProperty("start.deploy");
            if (deploy != null) {
                // The test deploy names fixed addresses: its requests always go to the local backend.
                for (String scheme : new String[]{"http", "https"}) {
                    if (System.getProperty(scheme + ".proxyHost") == null) {
                        System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                        System.setProperty(scheme + ".proxyPort", "8765");
                    }
                }
                // The local backend ends the https tunnels with the certificate kept beside it.
                if (System.getProperty("javax.net.ssl.trustStore") == null) {
                    System.setProperty("javax.net.ssl.trustStore", "stubs/server/devserver.p12");
                    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                }
                getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).edit()
                        .putLong("flutter.deployType", Long.parseLong(deploy)).commit();
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", MainActivity.class.getName());
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        String click = System.getProperty("start.click");
        if (click != null) {
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " saved to " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
