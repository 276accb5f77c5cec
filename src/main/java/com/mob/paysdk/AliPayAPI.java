/*
 * Alipay channel: doPay passes the ticket's order string to the Alipay SDK's PayTask and turns the
 * returned status into a PayResult.
 */
package com.mob.paysdk;

import com.alipay.sdk.app.PayTask;
import com.mob.paysdk.beans.ConfigData;
import com.mob.paysdk.beans.TicketData;

import java.util.Map;

public class AliPayAPI extends MobPayAPI {

	AliPayAPI() {}

	@Override
	protected PayResult doPay(Order order, ConfigData config, TicketData ticket) {
		final PayTask aliPay = new PayTask(currentActivity());
		final Map<String, String> result = aliPay.payV2(getOrderInfo(ticket), false);

		// A null map or a missing resultStatus falls through to ERROR, as does any status other
		// than 9000 (OK) and 6001 (CANCEL).
		String status = null;
		if (result != null) {
			status = result.get("resultStatus");
		}

		if ("9000".equals(status)) {
			return PayResult.PAYRESULT_OK;
		} else if ("6001".equals(status)) {
			return PayResult.PAYRESULT_CANCEL;
		} else {
			return PayResult.PAYRESULT_ERROR;
		}
	}

	private String getOrderInfo(TicketData ticket) {
		final TicketData.Res ticketData = ticket != null ? ticket.getRes() : null;
		final Map<String, Object> data = ticketData != null ? ticketData.getAliParams() : null;
		// Any null in the ticket, Res or aliParams chain gives an empty string; a missing orderStr
		// key gives the text "null" from String.valueOf.
		return data != null ? String.valueOf(data.get("orderStr")) : "";
	}

	@Override
	protected int getChannelId() {
		return 50;
	}

}
