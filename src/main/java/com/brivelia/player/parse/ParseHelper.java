package com.brivelia.player.parse;

import java.util.HashSet;

/**
 * 解析源开关: the parse sources switched off during this run.
 */
public final class ParseHelper {
	private static final HashSet<String> sDisabled = new HashSet<String>();

	private ParseHelper() {
	}

	public static synchronized void update(String source, boolean enabled) {
		if (enabled) {
			sDisabled.remove(source);
		} else {
			sDisabled.add(source);
		}
	}

}
