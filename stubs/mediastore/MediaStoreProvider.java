// Stand-in for the device's media store, which Robolectric lacks (its own "media" provider answers no
// rows). The start and the tests register it with Robolectric.setupContentProvider(
// MediaStoreProvider.class, "media"). A query of the external video table indexes the video files
// under external storage into SQLite, each row read off the file, and answers the caller's own
// projection, selection and order from it. The video thumbnails table is there and empty, so the
// callers make thumbnails from the files.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
				+ " duration INTEGER, date_added INTEGER, datetaken INTEGER)");
		db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, kind INTEGER, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
			db.delete("video", null, null);
			index(Environment.getExternalStorageDirectory());
			table = "video";
		} else if (uri.equals(MediaStore.Video.Thumbnails.getContentUri("external"))) {
			table = "thumbnails";
		} else {
			return null;
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	private void index(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				index(file);
			} else if (file.getName().toLowerCase().matches(".+\\.(mp4|m4v|3gp|mov|mkv|webm)")) {
				ContentValues row = new ContentValues();
				row.put("_data", file.getAbsolutePath());
				row.put("_display_name", file.getName());
				row.put("_size", file.length());
				row.put("duration", durationMillis(file));
				row.put("date_added", file.lastModified() / 1000);
				row.put("datetaken", file.lastModified());
				db.insert("video", null, row);
			}
		}
	}

	/**
	 * From the movie header of an MP4 (ISO) file; 0 for other files.
	 */
	private static long durationMillis(File file) {
		try {
			IsoFile isoFile = new IsoFile(file.getPath());
			try {
				MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
				return header.getDuration() * 1000 / header.getTimescale();
			} finally {
				isoFile.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
