/*
 * Checks that calling startAnim twice and then stopAnim leaves no pulse running. The AnimatorSet
 * from the first call is read through the package-visible startAnimatorSet field before the second
 * call, because that call may replace the field and the first set must still be stopped.
 */
package com.calbedor.microvideo.record.view;

import static org.junit.Assert.assertFalse;

import android.animation.AnimatorSet;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingButtonTest {

    @Test
    public void stopAfterASecondStartCancelsThePulse() {
        RecordingButton button = new RecordingButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        button.startAnim();
        AnimatorSet pulse = button.startAnimatorSet;
        button.startAnim();
        button.stopAnim();
        assertFalse(pulse.isStarted());
    }
}
