/*
 * Sends push receive, open and device-token reports, each built on ReportSender.payload and queued
 * on the report thread.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 推送的收到、打开与设备token上报
 */
public class PushReporter {

	public void receivePushMessage(Context ctx, String json) {
		ReportSender.send("push_receive", message(ctx, "push_receive", json));
	}

	public void openPushMessage(Context ctx, String json) {
		ReportSender.send("push_open", message(ctx, "push_open", json));
	}

	public void registerDeviceToken(Context ctx, String token) {
		Map<String, Object> body = ReportSender.payload(ctx, "push_token");
		body.put("token", token);
		ReportSender.send("push_token", body);
	}

	/** 推送内容是JSON时按JSON发送，否则按原文 */
	private static Map<String, Object> message(Context ctx, String type, String json) {
		Map<String, Object> body = ReportSender.payload(ctx, type);
		try {
			// If the text does not parse as JSON, the raw string is sent instead.
			body.put("message", JsonParser.parseString(json));
		} catch (RuntimeException e) {
			body.put("message", json);
		}
		return body;
	}
}
