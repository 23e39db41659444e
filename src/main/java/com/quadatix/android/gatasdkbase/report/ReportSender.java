/*
 * Used by every reporter. payload builds the common fields, and send queues a POST on the single
 * daemon thread "gata-report". post makes the HTTP call and parses the answer. With one thread,
 * reports go out one at a time in the order they were queued, sharing the queue with tasks given
 * to executor(). send takes the endpoint when it is called, so a later setEndpoint affects only
 * later reports.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.google.gson.Gson;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAStorage;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.system.DeviceInfoCollector;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.quadatix.android.gatasdkbase.util.system.location.LocationCollector;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 所有上报共用：公共字段，以及以JSON POST到 上报地址/类型 的发送(在单独的上报线程)
 */
public final class ReportSender {

	private static final int TIMEOUT_MS = 5000;
	private static final Gson GSON = new Gson();
	/**
	 * A single thread keeps the reports in order; as a daemon it does not keep the process alive.
	 */
	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "gata-report");
		t.setDaemon(true);
		return t;
	});

	private ReportSender() {
	}

	/** 上报线程，定时任务也在这里运行 */
	public static ScheduledExecutorService executor() {
		return EXECUTOR;
	}

	/**
	 * 公共字段：游戏、设备、时间，以及当前角色和位置(有时)
	 */
	public static Map<String, Object> payload(Context ctx, String type) {
		// Returns a new mutable map each time, so callers can add their own fields. The role info
		// is merged at the top level, where it overwrites any earlier key with the same name.
		Map<String, Object> body = new HashMap<>();
		body.put("type", type);
		body.put("app_id", GATAGameInfo.getAppId(ctx));
		body.put("channel", GATAGameInfo.getChannel(ctx));
		body.put("version_name", GATAGameInfo.getVersionName(ctx));
		body.put("sdk_version", GATAAgent.getVersionCode());
		body.put("area", GATAConstant.getArea());
		body.put("time", System.currentTimeMillis());
		body.put("device_id", GATADevice.getDeviceId(ctx));
		body.put("device", DeviceInfoCollector.getInstance(ctx).getInfo());
		body.putAll(GATAStorage.getRoleInfo(ctx));
		body.put("location", LocationCollector.getInstance(ctx).getLocation());
		return body;
	}

	/**
	 * 在上报线程发送，调用线程不等待；地址取调用时的上报地址
	 */
	public static void send(final String type, final Map<String, Object> body) {
		final String endpoint = GATAConstant.getEndpoint();
		EXECUTOR.execute(() -> post(type, endpoint, body, TIMEOUT_MS));
	}

	/**
	 * 在上报线程发送，应答交给onAnswer(失败时为null)
	 */
	public static void send(final String type, final Map<String, Object> body, final Answer onAnswer) {
		final String endpoint = GATAConstant.getEndpoint();
		// onAnswer runs on the report thread and gets null on failure; while it runs, later
		// reports wait.
		EXECUTOR.execute(() -> onAnswer.onAnswer(post(type, endpoint, body, TIMEOUT_MS)));
	}

	public interface Answer {
		void onAnswer(JSONObject answer);
	}

	/**
	 * 同步POST，返回应答JSON；失败或非2xx返回null
	 */
	public static JSONObject post(String type, String endpoint, Map<String, Object> body, int timeoutMs) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(endpoint + "/" + type).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			// Integer division keeps only 2xx: 204 passes, while 302 and 500 fail.
			if (code / 100 != 2) {
				GATALogger.d(type + " report failed: HTTP " + code);
				return null;
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] b = new byte[1024];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
			}
			String answer = buf.toString("UTF-8");
			GATALogger.d(type + " report answered: " + answer);
			// A body that is not a JSON object, including an empty one, throws JSONException,
			// which is caught below and returns null.
			return new JSONObject(answer);
		} catch (Exception e) {
			GATALogger.exception(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
