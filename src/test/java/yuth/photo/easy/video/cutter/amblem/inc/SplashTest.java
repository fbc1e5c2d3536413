/*
 * Robolectric tests of the splash: with every ad load failing, home opens once at exactly 3 s and
 * the splash finishes. A back press followed by destruction stops any later start.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void opensHomeOnce3SecondsAfterTheFailedAdLoad() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();

		// One millisecond short of 3 s nothing has started; the next millisecond reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(2999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the 10 s cap passes without a second start
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		// Ten seconds passes both the 3 s delay and the 10 s cap, so any pending start would have
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
