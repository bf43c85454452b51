/*
 * Exercises the single-video edit page under Robolectric. One test opens it as the record page
 * does, with a fake media track registered for a short file, and checks the invoke parameters and
 * the leave dialog. The other tests open it through openEditor, as the cut page does, and drive
 * the sticker, caption and music panels. List requests go to a lambda set as LvConfig's request
 * client, which answers with fixed JSON; downloads are served by a MockWebServer queue. Static
 * state, the sticker list URL and the last-tap time, is saved or reset around every test.
 */
package com.calbedor.microvideo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivityTest;
import com.calbedor.microvideo.common.view.ListMenuDialog;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.editor.sticker.view.LvDecorateRectView;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.veldadex.android.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoEditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Serves responses in the order they are enqueued; each test that uses it enqueues them before
     * start.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Captured when the test instance is created, before any test changes the static, so tearDown
     * can restore it.
     */
    private final String stickerUrl = CommConstants.LV_STICKER_DATA_LOAD_URL;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The page under test writes this static from its parameters, so it is restored for later
        // tests.
        CommConstants.LV_STICKER_DATA_LOAD_URL = stickerUrl;
    }

    @Before
    public void tapIsNoDoubleTapOfAnotherTest() {
        // Zeroing the field puts the last tap far in the past for this test's first tap.
        ReflectionHelpers.setStaticField(DoubleClickUtil.class, "mLastClickTime", 0L); // the guard is static, on the wall clock
    }

    /** The edit page as the record page opens it, with the app's invoke parameters. */
    @Test
    public void editPageTakesTheAppsParametersAndLeavesOnBack() throws Exception {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file holds 512 zero bytes and is not a real video; the extractor shadow below
        // supplies its track.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "joined.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[512]);
        out.close();
        // A 720 by 1280 AVC track lasting 3,000,000 microseconds, three seconds, is registered for
        // that path so media reads on it see a video.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[16]);

        Map<String, String> params = new HashMap<>();
        params.put("targetpage", "carsite://video_publish");
        // The page copies this parameter into CommConstants.LV_STICKER_DATA_LOAD_URL, which the
        // assertion below checks.
        params.put("lv_sticker_data_url", "https://app.test/stickers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoEditorActivity.class);
        // Type 3 is the value used when the record page opens the editor; openEditor uses 5 for
        // the cut page.
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editor_path", video.getPath());
        intent.putExtra("target_request_parameter", InvokeParamUtil.parseInvokeParams(params));
        AHVideoEditorActivity activity = Robolectric.buildActivity(AHVideoEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals("https://app.test/stickers", CommConstants.LV_STICKER_DATA_LOAD_URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_bottom_bar_container).getVisibility());

        activity.findViewById(R.id.editor_top_bar_back).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Back does not close the page; it shows a ListMenuDialog first.
        assertTrue(menu instanceof ListMenuDialog && menu.isShowing());
        // "leave now"
        ((ViewGroup) menu.findViewById(R.id.dialog_2)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The edit page as the cut page opens it (its effects and generate are host limits, see the README): a sticker from
     * the list and a caption are placed, and music from the list becomes the background music.
     */
    @Test
    public void editPagePlacesAStickerAndACaptionAndUsesMusicFromTheList() throws Exception {
        // The 64-byte body is served first and taken by the sticker image download; the 2048-byte
        // body is served second and taken by the music file.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64])));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2048])));
        server.start();
        File clip = folder.newFile("clip.mp4");
        AHVideoChooseActivityTest.writeClip(clip, 720, 1280, 5000);
        Start.host(folder.getRoot());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommConstants.LV_STICKER_DATA_LOAD_URL = "https://stickers.test/list";
        // The client answers synchronously. The sticker list URL gets one hot sticker, id 902, and
        // every other URL gets a one-song music list with song m0; both download URLs point at the
        // mock server. Returning null gives the caller no task handle.
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication()).setNetRequestClient((method, url, params, listener) -> {
            listener.onSuccess(url.equals(CommConstants.LV_STICKER_DATA_LOAD_URL)
                    ? "{\"returncode\":0,\"result\":{\"hot\":{\"name\":\"hot\",\"list\":[{\"id\":902,\"downurl\":\"" + server.url("/902.png") + "\"}]}}}"
                    : "{\"returncode\":0,\"result\":{\"total\":1,\"data\":[{\"musicid\":\"m0\",\"musicname\":\"Song\",\"status\":1,"
                    + "\"smallimg\":\"\",\"downurl\":\"" + server.url("/m0.mp3") + "\"}]}}");
            return null;
        });
        AHVideoEditorActivity activity = openEditor(clip);
        LvDecorateRectView decorations = activity.findViewById(R.id.sticker_rectview);

        // Tapping the first sticker starts the download of /902.png; the loop waits until the
        // decorate view holds one valid sticker.
        activity.findViewById(R.id.editor_bottom_bar_sticker).performClick();
        ((RecyclerView) shown(activity, R.id.sticker_choose_list)).getChildAt(0).performClick();
        for (int i = 0; i < 250 && decorations.getValidStickerProxyCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Confirms that the first request the server got was for the sticker image.
        assertEquals("/902.png", server.takeRequest().getPath());
        addCaption(activity);
        assertEquals(1, decorations.getValidStickerProxyCount());
        assertEquals(1, decorations.getValidTextCaptionProxyCount());
        // shown measures and lays out the window, which gives the caption view a real size before
        // its height is checked.
        View ok = shown(activity, R.id.editor_top_bar_ok); // lays the caption out
        TextView caption = (TextView) decorations.getTextCaptionProxyList().get(0).getDecorateView();
        // The caption's content height must fit at least one line of text; a caption laid out with
        // zero height fails here.
        assertTrue(caption.getHeight() - caption.getPaddingTop() - caption.getPaddingBottom() >= caption.getLineHeight());
        ok.performClick();

        Thread.sleep(500); // the next tap is no double tap
        activity.findViewById(R.id.editor_bottom_volume).performClick();
        ((RecyclerView) shown(activity, R.id.recycler_recommend_music)).getChildAt(1).performClick();
        String bgm = null;
        // Polls the editor wrapper until the background music path is set once the download ends.
        for (int i = 0; i < 250 && bgm == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            bgm = LvEditorWrapper.getInstance().getEditor().getBGM();
        }
        // The file at that path holds the 2048 bytes of the second response.
        assertEquals(2048, new File(bgm).length());
    }

    /** A caption placed and confirmed, then the page opened again: a tap where its delete icon was drawn deletes nothing. */
    @Test
    public void tapWhereAHiddenCaptionsDeleteIconWasKeepsTheCaption() throws Exception {
        File clip = folder.newFile("clip.mp4");
        AHVideoChooseActivityTest.writeClip(clip, 720, 1280, 5000);
        Start.host(folder.getRoot());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every request gets an empty result, so the lists stay empty; the caption needs no
        // network data.
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication()).setNetRequestClient((method, url, params, listener) -> {
            listener.onSuccess("{\"returncode\":0,\"result\":{}}");
            return null;
        });
        AHVideoEditorActivity activity = openEditor(clip);
        LvDecorateRectView decorations = activity.findViewById(R.id.sticker_rectview);

        activity.findViewById(R.id.editor_bottom_bar_sticker).performClick();
        addCaption(activity);
        View ok = shown(activity, R.id.editor_top_bar_ok);
        // Drawing once onto a phone-sized bitmap fills deleteRectF with the area where the
        // selected caption's delete icon is drawn.
        decorations.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // Copied so the point stays where it was drawn, whatever later draws do to the field.
        RectF delete = new RectF((RectF) ReflectionHelpers.getField(decorations, "deleteRectF"));
        assertFalse(delete.isEmpty());
        ok.performClick();

        Thread.sleep(500); // the next tap is no double tap
        // On the reopened sticker page, a tap at the old icon's centre must leave the confirmed
        // caption in place.
        activity.findViewById(R.id.editor_bottom_bar_sticker).performClick();
        shown(activity, R.id.tv_text);
        // A down event and then an up event at the old rect's centre make one tap, sent straight
        // to the decorate view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            decorations.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, delete.centerX(), delete.centerY(), 0));
        }
        assertEquals(1, decorations.getValidTextCaptionProxyCount());
    }

    /** The editor opened as the cut page opens it, on that clip, to hand the video to the publish page. */
    private static AHVideoEditorActivity openEditor(File clip) {
        // Only the target page parameter is set; type 5 is the value used when the cut page opens
        // the editor.
        Map<String, String> params = new HashMap<>();
        params.put("targetpage", "carsite://video_publish");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoEditorActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("key_video_editor_path", clip.getPath());
        intent.putExtra("target_request_parameter", InvokeParamUtil.parseInvokeParams(params));
        return Robolectric.buildActivity(AHVideoEditorActivity.class, intent).setup().get();
    }

    /** Places the caption "Test drive" with the first background from the caption tab of the sticker page. */
    private static void addCaption(AHVideoEditorActivity activity) throws InterruptedException {
        // Opens the caption tab and picks the first background, which opens the text input dialog
        // filled in below.
        shown(activity, R.id.tv_text).performClick();
        ((RecyclerView) shown(activity, R.id.recyclerview_text_bg)).getChildAt(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.user_input)).setText("Test drive");
        input.findViewById(R.id.ok).performClick();
    }

    /** The view with that id on the tool page shown now, laid out on a phone's screen (a list once it has items). */
    private static View shown(AHVideoEditorActivity activity, int id) throws InterruptedException {
        // Each round drains the looper, then measures and lays out the whole window at 1080 by
        // 1920, so views added by posted work get a size.
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // Hidden fragments and fragments without a view are skipped, so only the tool page
                // now on screen is searched.
                View view = page.isHidden() || page.getView() == null ? null : page.getView().findViewById(id);
                // An empty RecyclerView is passed over because callers tap its first child; the
                // search retries until items appear.
                if (view != null && !(view instanceof RecyclerView && ((RecyclerView) view).getChildCount() == 0)) {
                    return view;
                }
            }
        }
        // After 250 rounds, about five seconds, nothing was found; callers use the result at once
        // and then fail with a NullPointerException.
        return null;
    }
}
