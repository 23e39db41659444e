/*
 * Sends account, role and foreground/background reports. The current role is kept in GATAStorage,
 * and payload merges it into every report, so each method saves or clears it around building its
 * payload.
 */
package com.quadatix.android.gatasdkbase.report;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATAStorage;

import java.util.Map;

/**
 * 帐号、角色与前后台上报；当前角色保存在GATAStorage，随各上报发送
 */
public class RoleReporter {

	public void gaeaLogin(Context ctx, String gaeaId) {
		Map<String, Object> body = ReportSender.payload(ctx, "gaea_login");
		body.put("gaea_id", gaeaId);
		ReportSender.send("gaea_login", body);
	}

	public void roleCreate(Context ctx, String account, String server) {
		// Saves the role before building the payload, so the report carries the new account and
		// server, with no level.
		GATAStorage.saveRoleInfo(ctx, account, server, null);
		ReportSender.send("role_create", ReportSender.payload(ctx, "role_create"));
	}

	public void roleLogin(Context ctx, String account, String server, int level) {
		GATAStorage.saveRoleInfo(ctx, account, server, level);
		ReportSender.send("role_login", ReportSender.payload(ctx, "role_login"));
	}

	public void setLevel(Context ctx, int level) {
		Map<String, Object> role = GATAStorage.getRoleInfo(ctx);
		// Keeps the stored account and server and replaces only the level.
		GATAStorage.saveRoleInfo(ctx, (String) role.get("account"), (String) role.get("server"), level);
		Map<String, Object> body = ReportSender.payload(ctx, "role_level");
		body.put("level", level);
		ReportSender.send("role_level", body);
	}

	/**
	 * 上报登出的角色，然后清除当前角色
	 */
	public void roleLogout(Context ctx) {
		// Builds the payload before clearing, so the report names the role that logged out; the
		// queued body is already built when the role is cleared.
		ReportSender.send("role_logout", ReportSender.payload(ctx, "role_logout"));
		GATAStorage.saveRoleInfo(ctx, null, null, null);
	}

	public void onAppForeground(Context ctx) {
		ReportSender.send("foreground", ReportSender.payload(ctx, "foreground"));
	}

	public void onAppBackground(Context ctx) {
		ReportSender.send("background", ReportSender.payload(ctx, "background"));
	}
}
