// Stand-in for the outside analytics event sender (not served). It logs each
// event and keeps the events sent in this process.
package com.mbridge.msdk.advanced.signal;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsSender {
    /** The events sent so far, oldest first. */
    public static final List<Event> SENT = new ArrayList<>();

    public static synchronized void sendEvent(String eventName, int eventId, Bundle params) {
        SENT.add(new Event(eventName, eventId, new Bundle(params)));
        Log.i("analytics", eventName + " (" + eventId + ") " + params);
    }

    public static class Event {
        public final String name;
        public final int id;
        public final Bundle params;

        Event(String name, int id, Bundle params) {
            this.name = name;
            this.id = id;
            this.params = params;
        }
    }
}
