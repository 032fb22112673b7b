// Stand-in for the host app's analytics reporter (com.transsion.baselib.report.Report):
// keeps every event in memory (readable by tests and examples) and logs it.
package com.transsion.baselib.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Report {

    private static final String TAG = "Report";
    private static final List<Event> EVENTS = new ArrayList<>();

    /** One reported event. */
    public static final class Event {
        public final String event;
        public final Map<String, String> map;
        public final String pageName;

        Event(String event, Map<String, String> map, String pageName) {
            this.event = event;
            this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            this.pageName = pageName;
        }

        @Override
        public String toString() {
            return "Event{" + event + ", page=" + pageName + ", " + map + "}";
        }
    }

    private Report() {
    }

    public static void reportEventV2(String event, Map<String, String> map, String pageName) {
        Event e = new Event(event, map == null ? Collections.emptyMap() : map, pageName);
        synchronized (EVENTS) {
            EVENTS.add(e);
        }
        Log.i(TAG, e.toString());
    }

    /** A copy of the events reported so far, oldest first. */
    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clear() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
