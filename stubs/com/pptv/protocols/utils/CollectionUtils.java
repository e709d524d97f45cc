/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): a set as a sorted list.
 */
package com.pptv.protocols.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    public static <T extends Comparable<? super T>> List<T> set2list(Set<T> set, boolean descending) {
        List<T> list = new ArrayList<T>(set);
        Collections.sort(list);
        if (descending) {
            Collections.reverse(list);
        }
        return list;
    }
}
