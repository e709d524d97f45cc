/*
 * The constructor queues SubtitleLoadTask on TaskExecutor, so cues stays null until that task
 * fills it. parseSubtitles reads a file: URI as UTF-8 text and any other scheme through
 * HttpClient, and parseSrt turns that text into cues in file order. findCue maps a player position
 * through offset onto those cues, and release drops pending handler messages before it drops the
 * list.
 */
package com.brivelia.player.Media;

import android.net.Uri;
import android.os.Handler;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.net.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 外挂字幕: loads an .srt (http or file) in the background, then polls the player's position
 * once a second and reports the cue for it through OnTimedTextChangedListener.
 */
public class SubtitleLoader {
	final MediaPlayerControl player;
	final MediaPlayerControl.OnTimedTextChangedListener listener;
	ArrayList<SubtitleCue> cues;
	SubtitleCue currentCue;
	/**
	 * Milliseconds added to the player position before the lookup; 0 until setOffset is called.
	 */
	long offset;
	final Handler handler = new SubtitlePositionHandler(this);

	public SubtitleLoader(MediaPlayerControl player, MediaPlayerControl.OnTimedTextChangedListener listener, Uri uri) {
		this.player = player;
		this.listener = listener;
		TaskExecutor.execute(new SubtitleLoadTask(this, uri));
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		cues = null;
	}

	/**
	 * Reads and parses the srt; null when it cannot be read.
	 */
	static ArrayList<SubtitleCue> parseSubtitles(SubtitleLoader loader, Uri uri) {
		try {
			String text;
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				Reader reader = new InputStreamReader(new FileInputStream(new File(uri.getPath())), "UTF-8");
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[4096];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = reader.read(buf)) > 0) {
					sb.append(buf, 0, n);
				}
				reader.close();
				text = sb.toString();
			} else {
				text = HttpClient.getInstance().getString(uri.toString(), null);
			}
			// parseSrt runs inside the try, so a timing line that fails to parse makes the whole
			// file come back null rather than skipping one cue.
			return text == null ? null : parseSrt(text);
		} catch (Exception e) {
			LogUtil.e("SubtitleLoader", "load " + uri + " failed: " + e);
			return null;
		}
	}

	static ArrayList<SubtitleCue> parseSrt(String text) {
		ArrayList<SubtitleCue> list = new ArrayList<SubtitleCue>();
		// Carriage returns are dropped first so CRLF files split the same way; blocks are
		// separated by blank lines that may hold spaces.
		for (String block : text.replace("\r", "").split("\n\\s*\n")) {
			String[] lines = block.trim().split("\n");
			for (int i = 0; i < lines.length; i++) {
				int arrow = lines[i].indexOf("-->");
				// The first line with an arrow after column 0 is the timing. Lines before it, such
				// as the cue number, are ignored, and every later line becomes cue text joined by
				// newlines. A block with no arrow yields no cue.
				if (arrow > 0) {
					SubtitleCue cue = new SubtitleCue();
					cue.start = parseTime(lines[i].substring(0, arrow));
					cue.end = parseTime(lines[i].substring(arrow + 3));
					StringBuilder sb = new StringBuilder();
					for (int j = i + 1; j < lines.length; j++) {
						sb.append(j > i + 1 ? "\n" : "").append(lines[j]);
					}
					cue.text = sb.toString();
					list.add(cue);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * "hh:mm:ss,mmm" to milliseconds.
	 */
	private static long parseTime(String s) {
		// A dot counts as the millisecond separator too: "00:01:02,500" gives
		// ((0*60+1)*60+2)*1000+500 = 62500 ms.
		String[] parts = s.trim().replace('.', ',').split("[:,]");
		return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
				+ Long.parseLong(parts[3]);
	}

	/**
	 * The cue shown at a player position, with the offset applied; null between cues.
	 */
	static SubtitleCue findCue(SubtitleLoader loader, long position) {
		// Example: position 5000 with offset -500 looks up 4500. start is inclusive and end
		// exclusive, and when cues overlap the earliest one in the list wins.
		long time = position + loader.offset;
		for (SubtitleCue cue : loader.cues) {
			if (time >= cue.start && time < cue.end) {
				return cue;
			}
		}
		return null;
	}

	static final class SubtitleCue {
		long start;
		long end;
		String text;
	}
}
