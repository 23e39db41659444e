/*
 * Builds event reports from ReportSender.payload plus an event_id and queues them on the report
 * thread. Plain, value and params events go under type "event". Timed events pair beginEvent with
 * endEvent through BEGIN_TIMES, which is static and keyed by event id, so every instance shares
 * it.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义事件与计时事件上报
 */
public class EventReporter {

	/** beginEvent记下的开始时间 */
	private static final Map<String, Long> BEGIN_TIMES = new ConcurrentHashMap<>();

	public void sendEvent(Context ctx, String eventId) {
		ReportSender.send("event", event(ctx, "event", eventId));
	}

	public void sendValueEvent(Context ctx, String eventId, String value) {
		Map<String, Object> body = event(ctx, "event", eventId);
		body.put("value", value);
		ReportSender.send("event", body);
	}

	public void sendParamsEvent(Context ctx, String eventId, HashMap<String, String> params) {
		Map<String, Object> body = event(ctx, "event", eventId);
		// Copies the params into a new map, so later changes by the caller do not alter the queued
		// report.
		body.put("params", new HashMap<>(params));
		ReportSender.send("event", body);
	}

	public void beginEvent(String eventId) {
		BEGIN_TIMES.put(eventId, System.currentTimeMillis());
	}

	/**
	 * 上报自beginEvent以来的毫秒数和参数
	 */
	public void endEvent(Context ctx, String eventId, HashMap<String, String> params) {
		// remove consumes the start time; a second beginEvent with the same id before endEvent
		// replaces the first.
		Long begin = BEGIN_TIMES.remove(eventId);
		Map<String, Object> body = event(ctx, "event_duration", eventId);
		// A begin at 1000 ms and an end at 4500 ms report a duration of 3500.
		body.put("duration", System.currentTimeMillis() - begin);
		body.put("params", new HashMap<>(params));
		ReportSender.send("event_duration", body);
	}

	private static Map<String, Object> event(Context ctx, String type, String eventId) {
		Map<String, Object> body = ReportSender.payload(ctx, type);
		body.put("event_id", eventId);
		return body;
	}
}
