/*
 * Opens the video chooser the way the record page's "local" button does, over a folder that holds
 * a hand-built MP4. The chooser is laid out at 1080×1920, and the test taps the grid's only item.
 * writeClip builds just the moov boxes that give one AVC track its size and duration. openChooser
 * and grid are public static so other tests can reuse them.
 */
package com.calbedor.microvideo.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.record.AHVideoRecordActivity;
import com.calbedor.microvideo.record.AHVideoRecordActivityTest;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.veldadex.android.Start;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoChooseActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tapIsNotDoubledByTheNextTest() throws InterruptedException {
        Thread.sleep(500); // DoubleClickUtil keeps the wall time of the last tap for the whole process
    }

    /**
     * Writes a box as a 32-bit big-endian size, which counts the 8-byte header plus all children,
     * followed by the four-letter type. For example, "stsd" with 16 bytes of content has size 24.
     */
    private static byte[] box(String type, byte[]... children) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int size = 8;
        for (byte[] child : children) {
            size += child.length;
        }
        out.writeInt(size);
        out.writeBytes(type);
        for (byte[] child : children) {
            out.write(child);
        }
        return bytes.toByteArray();
    }

    /** The boxes of an MP4 with one AVC track of that size and length (no samples). */
    public static void writeClip(File file, int width, int height, int durationMs) throws IOException {
        // tkhd stores width and height as 16.16 fixed point at offsets 76 and 80, hence the shift
        // by 16.
        byte[] tkhd = ByteBuffer.allocate(84).putInt(76, width << 16).putInt(80, height << 16).array();
        // A timescale of 1000 at offset 12 means the duration at offset 16 is in milliseconds.
        byte[] mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, durationMs).array();
        // One sample entry: an entry count of 1, then an 8-byte entry of type "avc1" with no body.
        byte[] stsd = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, 8).put(12, (byte) 'a').put(13, (byte) 'v')
                .put(14, (byte) 'c').put(15, (byte) '1').array();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Nests moov > trak > (tkhd, mdia > (mdhd, minf > stbl > stsd)), so every size is
            // computed from the inside out.
            out.write(box("moov", box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd),
                    box("minf", box("stbl", box("stsd", stsd)))))));
        }
    }

    /** The chooser as the record page's "local" button opens it on a device with the files of {@code media}. */
    public static AHVideoChooseActivity openChooser(File media) throws Exception {
        Start.host(media);
        // the user's first tap is no double tap of an earlier test's last one
        ReflectionHelpers.setStaticField(DoubleClickUtil.class, "mLastClickTime", 0L);
        // the user allows the storage permissions the SDK's pages ask for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The config must be initialised before the record page is built.
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AHVideoRecordActivity record = Robolectric.buildActivity(AHVideoRecordActivity.class,
                AHVideoRecordActivityTest.appDeepLink()).setup().get();
        ShadowLooper.idleMainLooper();
        // Taps the real button and reuses the Intent the record page started, rather than building
        // one by hand.
        record.findViewById(R.id.record_choose_local).performClick();
        Intent choose = Shadows.shadowOf(record).getNextStartedActivity();
        AHVideoChooseActivity activity = Robolectric.buildActivity(AHVideoChooseActivity.class, choose).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's adapter is set once media loading finishes, so the test polls for up to 100
        // × 20 ms = 2 s.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The "all" grid of the chooser, laid out on a phone's screen. */
    public static RecyclerView grid(AHVideoChooseActivity activity) {
        // Lays out the whole window at 1080×1920 so the pager creates its first page.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView grid = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.pager_listview);
        // Measures and lays out the grid again so it creates child views that getChildAt can
        // return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void tappingAVideoSelectsIt() throws Exception {
        writeClip(folder.newFile("clip.mp4"), 1280, 720, 4000);
        AHVideoChooseActivity activity = openChooser(folder.getRoot());
        RecyclerView grid = grid(activity);
        // The folder holds a single clip, so the grid has a single item.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The counter must read one selected video out of 15.
        assertEquals("1 / 15", ((TextView) activity.findViewById(R.id.tv_seletednum)).getText().toString());
        assertTrue(((AHVideoChoseListAdapter) grid.getAdapter()).getItem(0).isSelected());
    }
}
