package yuth.photo.easy.video.cutter.amblem.inc.util;

import java.io.File;

public class CommonMethods {

	/**
	 * Deletes the file; true when it is gone.
	 */
	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
