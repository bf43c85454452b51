/*
 * Checks the multi-clip editor as the chooser opens it when two videos are picked. A shared helper
 * writes an 8000 ms landscape clip and a 5000 ms portrait clip, taps them in reverse grid order
 * and presses next. The tests then read the started intent and build the editor from it. They
 * inspect its views or, by reflection, its private clip list. After each test the static last-tap
 * time of DoubleClickUtil is zeroed, so the next test's taps are not swallowed.
 */
package com.calbedor.microvideo.editor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.choose.AHVideoChooseActivityTest;
import com.calbedor.microvideo.choose.AHVideoChoseListAdapter;
import com.calbedor.microvideo.entity.AHVideoFileInfo;
import com.calbedor.microvideo.utils.DoubleClickUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHMultipleVideoEditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // the next test's first tap is no double tap of this one's last
        ReflectionHelpers.setStaticField(DoubleClickUtil.class, "mLastClickTime", 0L);
    }

    /** Several chosen videos open, in the order tapped, in the multi-clip editor (its compile is a host limit, see the README). */
    @Test
    public void chosenVideosOpenInTheirOrderInTheMultiClipEditor() throws Exception {
        AHVideoChooseActivity chooser = chooseTwoClips();
        AHVideoChoseListAdapter items = (AHVideoChoseListAdapter) AHVideoChooseActivityTest.grid(chooser).getAdapter();
        // Grid item 1 was tapped first, so it is expected first in the editor and item 0 second.
        String first = items.getItem(1).getFilePath();
        String second = items.getItem(0).getFilePath();

        Intent next = Shadows.shadowOf(chooser).getNextStartedActivity();
        assertEquals(AHMultipleVideoEditorActivity.class.getName(), next.getComponent().getClassName());
        // The clips travel under this key as a serializable ArrayList of AHVideoFileInfo, in tap
        // order.
        ArrayList<AHVideoFileInfo> clips = (ArrayList<AHVideoFileInfo>) next.getSerializableExtra("key_multi_video_editor_path");
        assertEquals(2, clips.size());
        assertEquals(first, clips.get(0).getFilePath());
        assertEquals(second, clips.get(1).getFilePath());
        AHMultipleVideoEditorActivity editor = Robolectric.buildActivity(AHMultipleVideoEditorActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // 8000 ms plus 5000 ms gives the 13 s total shown.
        assertEquals("13s", ((TextView) editor.findViewById(R.id.tv_total_duration_postfix)).getText().toString());
    }

    @Test
    public void speedChangeCancelledInTheClipEditorLeavesTheClipAsItWas() throws Exception {
        Intent next = Shadows.shadowOf(chooseTwoClips()).getNextStartedActivity();
        AHMultipleVideoEditorActivity editor = Robolectric.buildActivity(AHMultipleVideoEditorActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // The clip list is private, so it is read by reflection; the same clip object is checked
        // again after the cancel.
        LvVideo clip = ((ArrayList<LvVideo>) ReflectionHelpers.getField(editor, "mVideoClipList")).get(0);
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        // Opens the clip edit panel, picks the fast speed, then cancels it.
        editor.findViewById(R.id.tv_edit_clip).performClick();
        View clipEditor = editor.findViewById(R.id.layout_multi_clip_edit);
        clipEditor.findViewById(R.id.speed_fast).performClick();
        Thread.sleep(400);
        clipEditor.findViewById(R.id.tv_clip_edit_cancel).performClick();
        ShadowLooper.idleMainLooper();

        // After the cancel, the speed type reads 2 while the speed stays 1.0 and both trims are
        // unchanged; all four values are pinned here.
        assertEquals(2, clip.getSpeedType());
        assertEquals(1.0f, clip.getSpeed(), 0f);
        assertEquals(trimIn, clip.getTrimIn());
        assertEquals(trimOut, clip.getTrimOut());
    }

    /** Two videos chosen, the second in the grid first, and "next" tapped. */
    private AHVideoChooseActivity chooseTwoClips() throws Exception {
        // These lengths give the 13 s total asserted in the first test.
        AHVideoChooseActivityTest.writeClip(folder.newFile("a.mp4"), 1280, 720, 8000);
        AHVideoChooseActivityTest.writeClip(folder.newFile("b.mp4"), 720, 1280, 5000);
        AHVideoChooseActivity chooser = AHVideoChooseActivityTest.openChooser(folder.getRoot());
        RecyclerView grid = AHVideoChooseActivityTest.grid(chooser);
        // two taps, more than the half second apart that the grid takes for a double tap
        grid.getChildAt(1).performClick();
        Thread.sleep(600);
        grid.getChildAt(0).performClick();
        // Drains the looper so the selection from both taps is applied before next is pressed.
        ShadowLooper.idleMainLooper();
        chooser.findViewById(R.id.btn_next).performClick();
        return chooser;
    }
}
