/*
 * Keeps the report endpoint in step with foreground changes. Going to background saves the current
 * host and area in GATAStorage, and coming to foreground sends an "endpoint" report naming the
 * host now in use, built with the agent's current context. The instance holds no state.
 */
package com.quadatix.android.gatasdkbase.task;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.report.ReportSender;
import com.quadatix.android.gatasdkbase.util.GATAStorage;

import java.util.Map;

/**
 * 上报地址：进入后台时保存(推送到达时使用)，回到前台时上报正在使用的地址
 */
public class EndpointTask {

	private static final EndpointTask INSTANCE = new EndpointTask();

	public static EndpointTask getInstance() {
		return INSTANCE;
	}

	public void onForeground() {
		Context ctx = GATAAgent.getCurrentContext();
		Map<String, Object> body = ReportSender.payload(ctx, "endpoint");
		body.put("host", GATAConstant.getEndpoint());
		ReportSender.send("endpoint", body);
	}

	public void onBackground(Context ctx) {
		GATAStorage.saveEndpoint(ctx, GATAConstant.getEndpoint(), GATAConstant.getArea());
	}
}
