/*
 * Abstract order that carries the ticket ID set by MobPayAPI.executePay and serializes itself to
 * JSON with Hashon; subclasses use its null-safe helpers in their getters.
 */
package com.mob.paysdk;

import com.mob.tools.proguard.PrivateMemberKeeper;
import com.mob.tools.proguard.PublicMemberKeeper;
import com.mob.tools.utils.Hashon;

/**
 * 构建支付请求的基类
 * <p>
 * 此类为支付请求所需参数的基类，请使用此类的子类{@link PayOrder}或{@link TicketOrder}构建支付请求。
 */
public abstract class Order implements PrivateMemberKeeper, PublicMemberKeeper {

	/**
	 * 获取当前支付请求转换为JSON后的字符串
	 *
	 * @return JSON字符串
	 */
	public String toJsonString() {
		final Hashon hashon = new Hashon();
		return hashon.fromObject(this);
	}

	/**
	 * 同{@link #toJsonString()}
	 *
	 * @return JSON字符串
	 */
	@Override
	public String toString() {
		return toJsonString();
	}

	/**
	 * Getters use this so callers receive "" rather than null.
	 */
	protected static String safeString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	protected static int safeInt(int i) {
		return i;
	}

	/**
	 * Package-private, so only SDK code can set the ticket ID through an Order reference.
	 */
	abstract void setTicketId(String ticketId);

	/**
	 * 获取支付ID
	 *
	 * @return 支付ID
	 */
	public abstract String getTicketId();

}
