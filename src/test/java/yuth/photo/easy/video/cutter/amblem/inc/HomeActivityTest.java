/*
 * Robolectric test that each home button starts its screen, and that back starts the exit screen
 * and finishes home.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void buttonsOpenTheirScreensAndBackOpensTheExitScreen() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.findViewById(R.id.video_list).performClick();
		assertEquals(VideoListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.my_files).performClick();
		assertEquals(MyFileActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// getNextStartedActivity takes each started intent off the queue, so every check sees only
		// the one its click or back press started.
		home.onBackPressed();
		assertEquals(ExitActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
