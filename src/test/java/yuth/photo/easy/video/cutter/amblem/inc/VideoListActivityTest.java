/*
 * Robolectric tests of the video grid over three copies of a test clip, two elsewhere on storage
 * and one in the app folder. The grid lists the two, newest first, and a tap opens the editor with
 * that video's path. Delete asks before removing the file, and binding each row closes its
 * thumbnail query.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	File older, newer;
	Activity activity;
	GridView grid;

	/** Copies the test video (5 s, a key frame each second) to the file, with that modification time. */
	static File video(File file, long modified) throws IOException {
		file.getParentFile().mkdirs();
		try (InputStream in = VideoListActivityTest.class.getResourceAsStream("/clip.mp4")) {
			// Files.copy refuses an existing target, so each path can be used once per test.
			Files.copy(in, file.toPath());
		}
		// The newer file gets the later time, which sets the newest-first order checked below.
		file.setLastModified(modified);
		return file;
	}

	@Before
	public void setUp() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registers the media provider under the "media" authority, so the screen's MediaStore
		// queries reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File storage = Environment.getExternalStorageDirectory();
		older = video(new File(storage, "DCIM/older.mp4"), 1_600_000_000_000L);
		newer = video(new File(storage, "Movies/newer.mp4"), 1_700_000_000_000L);
		// The app's own clip is the newest, yet the grid is expected to hold only the other two.
		video(new File(storage, "Yuth Video Cutter/own_1000-2000.mp4"), 1_800_000_000_000L);

		activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		// Advances the clock 200 ms so work the screen posts while loading has run.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		grid = (GridView) activity.findViewById(R.id.lvVideoList);
	}

	/** Keeps the thumbnail cursors that it hands out. */
	public static class ThumbnailsKept extends MediaStoreProvider {
		final List<Cursor> thumbnails = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query is answered by the parent; only cursors for the external video
			// thumbnails are kept.
			Cursor cursor = super.query(uri, projection, selection, args, order);
			if (uri.equals(MediaStore.Video.Thumbnails.getContentUri("external"))) {
				thumbnails.add(cursor);
			}
			return cursor;
		}
	}

	View row(int position) {
		// Binds a fresh row for the position; the test below counts one thumbnail query per bound
		// row.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void gridShowsDeviceVideosNewestFirstAndTapOpensTheEditor() {
		ListAdapter adapter = grid.getAdapter();
		assertEquals(2, adapter.getCount());

		// Position 1 is the older video, as the grid puts the newest first.
		row(1).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), edit.getStringExtra("videopath"));

		row(0).performClick();
		assertEquals(newer.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("videopath"));
	}

	@Test
	public void deleteAsksFirstAndYesDeletesTheFile() {
		row(0).findViewById(R.id.btnDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the main-thread work the button posts; No leaves the file in place.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(newer.exists());

		row(0).findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindingARowClosesItsThumbnailQuery() {
		// Replacing the provider after setup means only rows bound below are counted.
		ThumbnailsKept media = Robolectric.setupContentProvider(ThumbnailsKept.class, "media");
		row(0);
		row(1);
		// Two bound rows give two thumbnail queries, each closed by the time binding returns.
		assertEquals(2, media.thumbnails.size());
		for (Cursor thumbnail : media.thumbnails) {
			assertTrue(thumbnail.isClosed());
		}
	}
}
