/*
 * Starts the dialog activity with the language-suggestion type and the country code DE, checks
 * that its message is the German suggestion string, then taps the positive button and checks that
 * the stored language type becomes 2 and that the activity is finishing.
 */
package com.veldadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.veldadex.android.Utils.FlutterSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class DialogActivityTest {

    @Test
    public void acceptingTheLocatedCountrysLanguageStoresIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("type", DialogActivity.TYPE_SUGGEST_LANGUAGE)
                .putExtra("language", "DE");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.dialog_language_suggest_de),
                ((TextView) activity.findViewById(R.id.tv_dialog_message)).getText().toString());

        activity.findViewById(R.id.tv_dialog_positive).performClick();

        assertEquals(2L, FlutterSharePreference.getLanguageType());
        assertTrue(activity.isFinishing());
    }
}
