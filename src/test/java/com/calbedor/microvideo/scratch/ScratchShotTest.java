package com.calbedor.microvideo.scratch;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.record.AHVideoRecordActivity;
import com.calbedor.microvideo.record.AHVideoRecordActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotTest {
    public static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/" + name + ".png"));
    }

    @Test
    public void record() throws Exception {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AHVideoRecordActivity a = Robolectric.buildActivity(AHVideoRecordActivity.class, AHVideoRecordActivityTest.appDeepLink()).setup().get();
        ShadowLooper.idleMainLooper();
        shot(a, "record");
    }
}
