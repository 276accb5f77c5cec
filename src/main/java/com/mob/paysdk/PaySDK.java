/*
 * Static entry point that builds the channel API object for a requested class and reports the SDK
 * version; loading the class initializes PayLogger.
 */
package com.mob.paysdk;

import com.mob.paysdk.utils.PayLogger;
import com.mob.tools.proguard.ProtectedMemberKeeper;
import com.mob.tools.proguard.PublicMemberKeeper;

/**
 * 初始化PaySDK
 */
public class PaySDK implements ProtectedMemberKeeper, PublicMemberKeeper {

	/** SDK版本标签 */
	public static final String SDK_VERSION = "1.0.0";

	/** 是否可调试 */
	public static final boolean DEBUGGABLE = false;

	static {
		PayLogger.init();
	}

	/**
	 * 初始化一个 MobPayAPI 对象
	 *
	 * @param apiType 目标支付渠道，请从 {@link AliPayAPI} 或 {@link WXPayAPI} 中挑选一个
	 * @param <T> API实现类
	 * @return 支付API实现类
	 */
	public static <T extends MobPayAPI> T createMobPayAPI(Class<T> apiType) {
		// A subclass of either channel class still yields a plain AliPayAPI or WXPayAPI, and any
		// other type returns null.
		if (AliPayAPI.class.isAssignableFrom(apiType)) {
			return (T)new AliPayAPI();
		} else if (WXPayAPI.class.isAssignableFrom(apiType)) {
			return (T)new WXPayAPI();
		}
		return null;
	}

	public static int getSdkVersion() {
		// Each dot-separated part adds two decimal digits: "1.0.0" gives 1, then 100, then 10000;
		// a non-numeric part throws NumberFormatException.
		final String[] verTags = SDK_VERSION.split("\\.");
		int code = 0;
		for (String tag : verTags) {
			code = code * 100 + Integer.parseInt(tag);
		}
		return code;
	}

	public static String getSdkTag() {
		return "PAYSDK";
	}

	private PaySDK() {}

}
