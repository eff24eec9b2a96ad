/*
 * Keeps one shared registry of open activities keyed by string, so screens can add themselves when
 * created, drop themselves on exit, and all be closed together with closeAll. The time of the
 * latest add is kept so callers can build keys from it.
 */
package com.lormemex.zsq;

import android.app.Activity;

import com.lormemex.zsqdlb.toos.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCache {
    public static final ActivityCache instance = new ActivityCache();
    public Map<String, ActivityHolder> entries = new HashMap<String, ActivityHolder>();
    public long lastTimestamp = 0;

    /**
     * Swaps in an empty map without closing the holders that the old map held.
     */
    public static void reset() {
        instance.entries = new HashMap<String, ActivityHolder>();
    }
    public static ActivityCache getInstance() {
        return instance;
    }
    public void add(String key, Activity root) {
        lastTimestamp = DateUtil.currentTimeMillis();
        // Adding under a key that already exists replaces that key's holder with a new one.
        entries.remove(key);
        entries.put(key, new ActivityHolder(key, root));
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void closeAll() {
        Collection<ActivityHolder> q = entries.values();
        if (q == null) {
            return;
        }
        // closeAll works on a copy of the values because it removes from entries inside the loop,
        // and removing while iterating the live view would throw ConcurrentModificationException.
        List<ActivityHolder> list = new ArrayList<ActivityHolder>();
        list.addAll(q);

        // Walks the copy from its last element; HashMap order is not insertion order. A failure on
        // one holder is printed and the loop goes on to the rest.
        for (int i = list.size() - 1; i > -1; i--) {
            try {
                ActivityHolder temp = list.get(i);
                entries.remove(temp.key);
                temp.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
