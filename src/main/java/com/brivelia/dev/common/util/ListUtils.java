/*
 * Null-safe emptiness check in which a null list and an empty list both count as empty.
 */
package com.brivelia.dev.common.util;

import java.util.List;

public final class ListUtils {
	
	public static boolean isEmpty(final List<?> list) {
		return list == null || list.isEmpty();
	}
}
