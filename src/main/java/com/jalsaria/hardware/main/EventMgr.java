/*
 * Static registry that maps each event name to a single callback. addEvent replaces any earlier
 * callback for that name, and post calls the registered one synchronously or does nothing when
 * none is registered.
 */
package com.jalsaria.hardware.main;

import java.util.HashMap;

public class EventMgr {
	public static HashMap<String, Event> events = new HashMap<String, Event>();

	public static void addEvent(String event, Event l) {
		events.put(event, l);
	}

	public static void post(String event, Object args) {
		if (events.containsKey(event)) {
			events.get(event).onCallBack(args);
		}
	}

	public static interface Event {
		public void onCallBack(Object args);
	}
}
