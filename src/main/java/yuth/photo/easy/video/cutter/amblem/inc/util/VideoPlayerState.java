/*
 * Holds mutable state for one video clip: file name, message text, current time, and a start/stop
 * range. Setters store values without checks.
 */
package yuth.photo.easy.video.cutter.amblem.inc.util;

public class VideoPlayerState {
	private int currentTime = 0;
	private String filename;
	private String messageText;
	private int start = 0;
	private int stop = 0;

	public int getCurrentTime() {
		return currentTime;
	}

	/**
	 * For example, start 10 and stop 25 give 15; swapped values give a negative duration.
	 */
	public int getDuration() {
		return stop - start;
	}

	public String getFilename() {
		return filename;
	}

	public String getMessageText() {
		return messageText;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}

	/**
	 * Equal values count as invalid, so the 0/0 range left by reset fails.
	 */
	public boolean isValid() {
		if (stop <= start) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clears only the range; current time, file name and message text are kept.
	 */
	public void reset() {
		this.stop = 0;
		this.start = 0;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}
}
