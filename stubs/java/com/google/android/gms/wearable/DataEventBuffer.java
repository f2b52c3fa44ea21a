/*
 * Stand-in for a buffer of Wear data events (Play services are not rebuilt here).
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    public DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    public void release() {
        mEvents.clear();
    }
}
