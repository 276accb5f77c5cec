/*
 * WeChat channel: doPay opens an invisible shell activity, sends a PayReq built from the ticket's
 * wxParams through the WeChat SDK, then blocks until the shell resumes. startHiddenActivity and
 * doPay both wait on the PayWaitActivity, and its onResume wakes them according to the
 * launchPending and responsePending flags. The static onPayCallbackInstance points at the instance
 * awaiting a response, so the static entry points can route incoming intents and the response to
 * it. pay() runs this on a worker thread, which lets it wait here while the shell's lifecycle
 * runs.
 */
package com.mob.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mob.MobSDK;
import com.mob.paysdk.beans.ConfigData;
import com.mob.paysdk.beans.TicketData;
import com.mob.paysdk.utils.PayLogger;
import com.mob.tools.FakeActivity;
import com.mob.tools.MobUIShell;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayAPI extends MobPayAPI {

	/**
	 * Set only while a request is outstanding; while it is null, every static entry point does
	 * nothing.
	 */
	private static WXPayAPI onPayCallbackInstance;

	private IWXAPI wxApi;
	/**
	 * Both flags are written on the paying thread and read in PayWaitActivity.onResume.
	 */
	private volatile boolean launchPending;
	private volatile boolean responsePending;
	/**
	 * Written by storeResponse and read by doPay after the shell resumes; null means no response
	 * was stored, which doPay reports as ERROR.
	 */
	private BaseResp resp;

	WXPayAPI() {}

	@Override
	protected PayResult doPay(Order order, ConfigData config, TicketData ticket) {
		final TicketData.Res ticketData = ticket != null ? ticket.getRes() : null;
		final Map<String, Object> rawData = ticketData != null ? ticketData.getWxParams() : null;

		final FakeActivity activity = startHiddenActivity();

		wxApi = WXAPIFactory.createWXAPI((Activity)activity.getContext(), null);

		String appId = getParam(rawData, "appid");
		wxApi.registerApp(appId);

		// If either check fails, UNSUPPORT is returned, which executePay passes back without
		// querying the server.
		boolean available = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
		if (available) {
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = getParam(rawData, "partnerid");
			req.prepayId = getParam(rawData, "prepayid");
			req.packageValue = getParam(rawData, "package");
			req.nonceStr = getParam(rawData, "noncestr");
			req.timeStamp = getParam(rawData, "timestamp");
			req.sign = getParam(rawData, "sign");

			// A rejected sendReq finishes the shell at once, because no round trip will resume it.
			if (!wxApi.sendReq(req)) {
				activity.finish();
				return PayResult.PAYRESULT_ERROR;
			}
			// wait until the shell activity resumes after returning from WeChat
			synchronized (activity) {
				// Published inside the lock before waiting, so a response can be routed to this
				// instance and the next onResume releases this wait.
				onPayCallbackInstance = WXPayAPI.this;
				responsePending = true;
				try {
					activity.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// An interrupted wait also arrives here, so resp may still be null and ERROR is
			// returned.
			final BaseResp rst = resp;
			return rst == null ? PayResult.PAYRESULT_ERROR : toPayResult(rst);
		} else {
			activity.finish();
			return PayResult.PAY_RESULT_UNSUPPORT;
		}
	}

	// Shows a shell activity and blocks until its onResume notifies
	private FakeActivity startHiddenActivity() {
		final Context context = MobSDK.getContext();
		final FakeActivity fake = new PayWaitActivity();
		final Intent it = new Intent(context, MobUIShell.class);
		// show runs while the lock is held, so onResume cannot notify before wait has released the
		// lock.
		synchronized (fake) {
			launchPending = true;
			fake.show(context, it);
			try {
				fake.wait();
			} catch (InterruptedException e) {
				PayLogger.getInstance().e(e);
			}
		}
		return fake;
	}

	/**
	 * Clearing onPayCallbackInstance makes later intents and responses be ignored until the next
	 * doPay.
	 */
	private void storeResponse(BaseResp resp) {
		synchronized (this) {
			this.resp = resp;
			onPayCallbackInstance = null;
			notify();
		}
	}

	static void dispatchIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		final WXPayAPI instance = onPayCallbackInstance;
		if (instance != null) {
			instance.handleIntentOnInstance(intent, eventHandler);
		}
	}

	static void handleIntentFromActivity(Intent intent, IWXAPIEventHandler eventHandler) {
		final WXPayAPI instance = onPayCallbackInstance;
		if (instance != null) {
			instance.handleIntent(intent, eventHandler);
		}
	}

	private void handleIntentOnInstance(Intent intent, IWXAPIEventHandler eventHandler) {
		if (onPayCallbackInstance.wxApi != null) {
			wxApi.handleIntent(intent, eventHandler);
		}
	}

	private void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		if (wxApi != null) {
			wxApi.handleIntent(intent, eventHandler);
		}
	}

	/**
	 * Static entry that hands a response to the waiting instance; ignored when none is set.
	 */
	static void onPayResponse(BaseResp resp) {
		final WXPayAPI instance = onPayCallbackInstance;
		if (instance != null) {
			instance.storeResponse(resp);
		}
	}

	/**
	 * A null map gives ""; a missing key gives the text "null" from String.valueOf.
	 */
	private String getParam(Map rawData, String key) {
		return rawData == null ? "" : String.valueOf(rawData.get(key));
	}

	@Override
	protected int getChannelId() {
		return 22;
	}

	/**
	 * ERR_OK maps to OK, ERR_USER_CANCEL to CANCEL and any other code to ERROR; executePay then
	 * replaces this with the server query result.
	 */
	private PayResult toPayResult(BaseResp resp) {
		if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
			return PayResult.PAYRESULT_OK;
		} else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
			return PayResult.PAYRESULT_CANCEL;
		} else {
			return PayResult.PAYRESULT_ERROR;
		}
	}

	private class PayWaitActivity extends FakeActivity {

		@Override
		public void beforeStartActivityForResult(Intent intent, int requestCode, Bundle options) {
			final int newTask = Intent.FLAG_ACTIVITY_NEW_TASK;
			// Clearing FLAG_ACTIVITY_NEW_TASK means activities launched from the shell are not
			// forced into a new task.
			intent.setFlags(intent.getFlags() & ~newTask);
			super.beforeStartActivityForResult(intent, requestCode, options);
		}

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Locks the same object that both waits use: the first resume after launch releases
			// startHiddenActivity, and a later resume with responsePending set releases doPay and
			// closes the shell.
			synchronized (this) {
				if (launchPending) {
					launchPending = false;
					notifyAll();
				}

				if (responsePending) {
					responsePending = false;
					notifyAll();
					finish();
				}
			}
		}

	}

}
