/*
 * Checks each address on the report thread, times it, and sends the results as one "network"
 * report. check returns at once; the payload is built on the caller's thread.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测各地址能否连通及耗时，并上报
 */
public class NetworkChecker {

	private static final int TIMEOUT_MS = 2000;

	/**
	 * 地址为host或host:port；有端口时做TCP连接，否则检测可达性。在上报线程检测后上报
	 */
	public void check(Context ctx, List<String> addresses) {
		final Map<String, Object> body = ReportSender.payload(ctx, "network");
		// Works on a copy, so changes the caller makes to addresses after check returns do not
		// affect the run.
		final List<String> list = new ArrayList<>(addresses);
		ReportSender.executor().execute(() -> {
			List<Map<String, Object>> results = new ArrayList<>();
			for (String address : list) {
				Map<String, Object> r = new HashMap<>();
				r.put("address", address);
				long begin = System.currentTimeMillis();
				r.put("reachable", reachable(address));
				r.put("ms", System.currentTimeMillis() - begin);
				results.add(r);
			}
			body.put("results", results);
			ReportSender.send("network", body);
		});
	}

	private static boolean reachable(String address) {
		try {
			int colon = address.lastIndexOf(':');
			if (colon > 0 && address.indexOf(':') == colon) {
				try (Socket s = new Socket()) {
					s.connect(new InetSocketAddress(address.substring(0, colon),
							Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
					return true;
				}
			}
			return InetAddress.getByName(address).isReachable(TIMEOUT_MS);
		} catch (Exception e) {
			// Any failure, such as an unknown host or a bad port number, counts as unreachable.
			return false;
		}
	}
}
