/*
 * Robolectric tests of the editor on a copied 5 s test video: a marked range is cut into the app
 * folder starting on a key frame, and a range whose end equals its start is refused.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

	Activity editor;
	VideoView player;
	File folder;

	@Before
	public void setUp() throws IOException {
		// Runs AsyncTask work inline, so CutVideo's background step finishes inside the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File source = VideoListActivityTest.video(new File(Environment.getExternalStorageDirectory(), "Movies/holiday.mp4"), 0);
		// The test expects the editor's folder string to give this name.
		folder = new File(Environment.getExternalStorageDirectory(), "Yuth Video Cutter");
		Intent intent = new Intent().putExtra("videopath", source.getAbsolutePath()).putExtra("fromList", true);
		editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
		player = (VideoView) editor.findViewById(R.id.videoView);
	}

	void mark(int startMillis, int endMillis) {
		player.seekTo(startMillis);
		editor.findViewById(R.id.btnStart).performClick();
		player.seekTo(endMillis);
		editor.findViewById(R.id.btnEnd).performClick();
		editor.findViewById(R.id.btnCut).performClick();
		// Runs the main-thread work still queued, such as CutVideo's onPostExecute and its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cutsTheRangeFromAKeyFrameIntoTheAppFolder() throws IOException {
		mark(1500, 3500);

		File[] clips = folder.listFiles();
		assertEquals(1, clips.length);
		assertEquals("Saved " + clips[0].getName(), ShadowToast.getTextOfLatestToast());
		Movie clip = MovieCreator.build(clips[0].getPath());
		for (Track track : clip.getTracks()) {
			// Each track should run from the 1.0 s key frame to the 3.5 s end, 2.5 s, within 0.5
			// s.
			double seconds = 0;
			for (long duration : track.getSampleDurations()) {
				seconds += (double) duration / track.getTrackMetaData().getTimescale();
			}
			// 2 s chosen; the start moves back to the key frame at 1 s (one key frame a second)
			assertEquals(track.getHandler(), 2.5, seconds, 0.5);
			if ("vide".equals(track.getHandler())) {
				// Sync sample 1 being the first sample shows that the clip begins on a key frame.
				assertEquals(1, track.getSyncSamples()[0]);
			}
		}
	}

	@Test
	public void endNotAfterStartIsRefused() {
		mark(3000, 3000);

		assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
		// Holds whether the folder was never made or is empty.
		assertFalse(folder.exists() && folder.list().length > 0);
	}
}
