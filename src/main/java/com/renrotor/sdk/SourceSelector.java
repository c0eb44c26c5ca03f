/*
 * Static helpers over an ad unit's source list: a bounds check, a lookup by rotation index, and
 * the fallback order after the chosen source.
 */
package com.renrotor.sdk;

import android.app.Activity;

import com.renrotor.sdk.dto.AdItem;
import com.renrotor.sdk.dto.SourceVO;

import java.util.ArrayList;
import java.util.List;

/** Picks an ad unit's source by rotation index and orders the others as fallbacks. */
public class SourceSelector {
    public static boolean isIndexOutOfRange(AdItem item, int index) {
        // A null list counts as out of range for every index, so selectSource returns null instead
        // of throwing.
        return item.getAdSource() == null || index < 0 || index >= item.getAdSource().size();
    }

    /** The source at index, or null when the index is out of range. */
    public static SourceVO selectSource(AdItem item, int index, Activity activity) {
        return isIndexOutOfRange(item, index) ? null : item.getAdSource().get(index);
    }

    /** The other sources, in config order starting after current and wrapping around. */
    public static ArrayList<SourceVO> remainingSources(AdItem item, SourceVO current) {
        List<SourceVO> all = item.getAdSource();
        ArrayList<SourceVO> rest = new ArrayList<>();
        // k starts at 1 so that current itself is skipped. For example, with 4 sources and current
        // index 2, the order is 3, 0, 1. This assumes getIndex matches the source's list position.
        for (int k = 1; k < all.size(); k++) {
            rest.add(all.get((current.getIndex() + k) % all.size()));
        }
        return rest;
    }
}
