package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talmelio.android.kongarcade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The MoPub full-screen preroll, as the ad SDK starts it with the ad's HTML. The countdown reads the wall clock,
 * so the class is instrumented for Robolectric's clock to stand for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talmelio.android.arcade.PrerollCountdownTask")
public class PrerollAdActivityTest {

    private static PrerollAdActivity start(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrerollAdActivity.class)
                .putExtra("com.mopub.mobileads.Source", source);
        return Robolectric.buildActivity(PrerollAdActivity.class, intent).setup().get();
    }

    /** A bumper shows its countdown after a second and closes itself when it has run out. */
    @Test
    public void bumperCountsDownAndCloses() {
        PrerollAdActivity preroll = start("<html><!--KONGREGATEBUMPER--><p>Ad</p></html>");
        View countdown = preroll.findViewById(R.id.countdown_section);
        assertEquals(View.GONE, countdown.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.VISIBLE, preroll.findViewById(R.id.preroll_timer).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(preroll.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(preroll.isFinishing());
    }

    /** Any other ad shows the close button at once, without a timer; a tap on it closes the ad. */
    @Test
    public void interstitialClosesOnTap() {
        PrerollAdActivity preroll = start("<html><p>Ad</p></html>");
        View countdown = preroll.findViewById(R.id.countdown_section);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, preroll.findViewById(R.id.preroll_timer).getVisibility());

        countdown.performClick();
        assertTrue(preroll.isFinishing());
    }
}
