/*
 * Order that pays an existing ticket: executePay fetches the ticket by this ID instead of creating
 * one, and a null ID reads back as "".
 */
package com.mob.paysdk;

/**
 * 通过查询订单，生成支付所需数据
 */
public class TicketOrder extends Order {

	private String ticketId;

	/**
	 * 获取支付ID，默认为空字符串
	 *
	 * @return 支付ID
	 */
	@Override
	public String getTicketId() {
		return safeString(ticketId);
	}

	@Override
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

}
