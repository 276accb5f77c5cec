/*
 * Base payment flow shared by every channel: pay runs executePay on a new thread and delivers the
 * PayResult to the listener on the UI thread. executePay checks the stored server config, confirms
 * that the subclass's channel ID is enabled, creates or fetches a ticket, lets the listener abort,
 * then calls the subclass's doPay. The final result comes from querying the order on the server by
 * ticket ID, not from doPay, except when doPay reports the channel unsupported.
 */
package com.mob.paysdk;

import android.app.Activity;

import com.mob.MobSDK;
import com.mob.paysdk.beans.ConfigData;
import com.mob.paysdk.beans.QueryData;
import com.mob.paysdk.beans.TicketData;
import com.mob.paysdk.utils.PayDataStore;
import com.mob.tools.RxMob;
import com.mob.tools.proguard.PublicMemberKeeper;
import com.mob.tools.utils.DeviceHelper;

/**
 * 调用支付API的入口类
 * <p>
 * 请参考{@link Order}创建订单。
 */
public abstract class MobPayAPI implements PublicMemberKeeper {

	/**
	 * 发起支付
	 *
	 * @param order 订单
	 * @param cb 支付结果回调函数
	 * @param <T> Order类型
	 * @see PayOrder#setOrderNo(String)
	 * @see PayOrder#setSubject(String)
	 * @see PayOrder#setAmount(int)
	 */
	public <T extends Order> void pay(final T order, final OnPayListener<T> cb) {
		RxMob.create(new RxMob.QuickSubscribe<PayResult>() {

			@Override
			protected void doNext(RxMob.Subscriber<PayResult> subscriber) throws Throwable {
				subscriber.onNext(executePay(order, cb));
			}

		}).subscribeOnNewThreadAndObserveOnUIThread(new RxMob.Subscriber<PayResult>() {

			@Override
			public void onNext(PayResult result) {
				deliverResult(result);
			}

			public void deliverResult(PayResult result) {
				// The listener is optional; with a null cb the payment still runs and the result
				// is dropped.
				if (cb != null) {
					cb.onPayEnd(result, order, MobPayAPI.this);
				}
			}

		});
	}

	protected <T extends Order> PayResult executePay(T order, OnPayListener<T> cb) {
		final ConfigData config = PayDataStore.getConfig();
		final int configStatus = config != null ? config.getStatus() : 0;
		// Any config status other than 200, including a missing config (read as 0), stops the
		// payment before the channel is checked.
		if (200 != configStatus) {
			return PayResult.PAYRESULT_ERROR;
		}

		final int channel = getChannelId();
		if (!isChannelSupported(config, channel)) {
			return PayResult.PAYRESULT_INVALID_CHANNEL;
		}

		TicketData ticket = null;
		// Other Order subclasses leave ticket null, so they end with ERROR at the status check
		// below.
		if (order instanceof PayOrder) {
			ticket = PayDataStore.createTicket((PayOrder)order, channel);
		} else if (order instanceof TicketOrder) {
			ticket = PayDataStore.getTicket(((TicketOrder)order).getTicketId());
		}

		final int ticketStatus = ticket != null ? ticket.getStatus() : 0;
		if (200 != ticketStatus) {
			return PayResult.PAYRESULT_ERROR;
		}

		// The ticket ID is copied onto the order before onWillPay, so the listener also sees it
		// through getTicketId; a null Res gives an empty ID.
		final String ticketId = ticket.getRes() != null ? ticket.getRes().getTicketId() : "";
		order.setTicketId(ticketId);

		// the listener may veto the payment by returning true
		final boolean paying = cb != null ? cb.onWillPay(ticketId, order, this) : false;
		if (paying) {
			return PayResult.PAYRESULT_ERROR;
		}

		PayResult payRet = doPay(order, config, ticket);
		// UNSUPPORT skips the server query; every other doPay outcome, even OK, is replaced by the
		// query result below.
		if (PayResult.PAY_RESULT_UNSUPPORT == payRet) {
			return payRet;
		}

		final QueryData orderResult = PayDataStore.queryOrder(ticketId);
		final int status = orderResult != null ? orderResult.getStatus() : 0;

		if (200 != status) {
			payRet = PayResult.PAYRESULT_ERROR;
		} else {
			payRet = parseQueryResult(orderResult);
		}

		return payRet;
	}

	protected abstract int getChannelId();

	/**
	 * Topmost activity as tracked by DeviceHelper; AliPayAPI uses it to build its PayTask.
	 */
	protected Activity currentActivity() {
		return DeviceHelper.getInstance(MobSDK.getContext()).getTopActivity();
	}

	protected abstract PayResult doPay(Order order, ConfigData config, TicketData ticket);

	/**
	 * A null config, Res or channel array means unsupported; null entries are read as ID 0.
	 */
	private boolean isChannelSupported(ConfigData config, int channelId) {
		final ConfigData.Res content = config != null ? config.getRes() : null;
		final ConfigData.ChannelData[] channels = content != null ? content.getChannels() : null;

		final int channelCount = channels != null ? channels.length : 0;
		for (int i = 0; i < channelCount; i++) {
			ConfigData.ChannelData channel = channels[i];
			int id = channel != null ? channel.getId() : 0;
			if (channelId == id) {
				return true;
			}
		}

		return false;
	}

	/**
	 * payStatus 2 maps to OK and 10 to CANCEL; anything else maps to ERROR, including a missing
	 * Res, which is read as 0.
	 */
	protected PayResult parseQueryResult(QueryData data) {
		final QueryData.Res content = data != null ? data.getRes() : null;

		final int payStatus = content != null ? content.getPayStatus() : 0;

		if (2 == payStatus) {
			return PayResult.PAYRESULT_OK;
		} else if (10 == payStatus) {
			return PayResult.PAYRESULT_CANCEL;
		} else {
			return PayResult.PAYRESULT_ERROR;
		}
	}

}
