/*
 * Holds the report endpoint and area as static volatile fields. Both are null until setCountry or
 * setEndpoint runs, and ReportSender reads them for every payload and send.
 */
package com.quadatix.android.gatasdkbase;

/**
 * GATA的区域与上报地址
 */
public class GATAConstant {

	public enum GATACountry {
		GATA_CHINA
	}

	/** 中国区默认上报地址；设置了系统属性gata.server时改用它 */
	private static final String CHINA_ENDPOINT = "https://collect.gata-cn.example/v1";

	private static volatile String endpoint;
	private static volatile String area;

	/**
	 * 按国家选择上报地址
	 */
	public static void setCountry(GATACountry country) {
		// 目前只有中国区
		endpoint = System.getProperty("gata.server", CHINA_ENDPOINT);
		// The area is the enum constant's name, "GATA_CHINA", which every payload carries.
		area = country.name();
	}

	/**
	 * 切换到保存的上报地址和区域
	 */
	public static void setEndpoint(String host, String area) {
		endpoint = host;
		GATAConstant.area = area;
	}

	/**
	 * 当前上报地址
	 */
	public static String getEndpoint() {
		return endpoint;
	}

	public static String getArea() {
		return area;
	}
}
