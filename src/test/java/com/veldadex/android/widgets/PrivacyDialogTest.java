/*
 * Shows PrivacyDialog over a bare Activity and checks three things: its title, that its text opens
 * with a "Privacy policy" line, and that the close button calls the close listener once and
 * dismisses the dialog.
 */
package com.veldadex.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.veldadex.android.CoreTestApp;
import com.veldadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class PrivacyDialogTest {

    @Test
    public void showsThePolicyAndReportsConsentOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(activity);
        // A one-slot array is used because a lambda can only capture an effectively final local.
        int[] consents = {0};
        dialog.setCloseListener(() -> consents[0]++);

        dialog.showDialog("Privacy");

        assertTrue(dialog.isShowing());
        assertEquals("Privacy", ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("Privacy policy\n"));
        dialog.findViewById(R.id.tv_close).performClick();
        assertEquals(1, consents[0]);
        assertFalse(dialog.isShowing());
    }
}
