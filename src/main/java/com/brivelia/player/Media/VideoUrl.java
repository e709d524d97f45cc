/*
 * Plain data holder for one playable source: its URL, name, quality, an optional subtitle URL,
 * start and end values that default to -1, and named segment maps.
 */
package com.brivelia.player.Media;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class VideoUrl {
	public int start = -1;
	public int end = -1;
	public int quality = 0;
	public String srtUrl = null;
	/**
	 * Maps each key to an insertion-ordered map from Long to String, so iterating a segment map
	 * follows the order entries were added.
	 */
	public HashMap<String, LinkedHashMap<Long, String>> segments = new HashMap<String, LinkedHashMap<Long,String>>();
	public String url = null;
	public String name = null;
    private int flags = 0;

    @Override
    public final String toString() {
		// Segments are left out of the text.
		return "VideoUrl [start=" + start + ", name =" + name + ", end=" + end
				+ ", quality=" + quality + ", url=" + url + ", srtUrl="
				+ srtUrl + "]";
	}
}
