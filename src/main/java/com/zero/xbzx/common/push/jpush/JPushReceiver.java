/*
 * Broadcast receiver for JPush intents, dispatched by action. Custom messages and notification
 * arrivals are parsed into MessageBody envelopes and saved to MessageStore unless already stored.
 * Connection changes ask SocketManager to ensure its connection, and opening a notification
 * launches the main activity. Two instance timestamps throttle the work: lastReceiveTime drops
 * connection events within five seconds of the last handled event, and lastNotifyTime limits
 * socket reconnects from new pushes to one per minute. Both fields live on the receiver instance,
 * so the throttling only covers broadcasts delivered to that same instance.
 */
package com.zero.xbzx.common.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.message.base.model.MessageBody;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.message.base.store.MessageStore;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.ui.notification.UINotification;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	/**
	 * The tag suffix is Teacher when debug mode is on and Student otherwise, and it is fixed once
	 * when the class loads.
	 */
	private static final String pushTag = "PushMessage_" + (ConfigFacade.isDebugMode() ? "Teacher" : "Student");
	/**
	 * All three actions update this field. A connection change within 5 s of any of them is
	 * ignored; messages and notifications are always handled.
	 */
	private long lastReceiveTime = 0;
	/**
	 * Time of the last parsed push in either handler, set whether or not the push was new. A new
	 * push triggers a socket reconnect only if more than 60000 ms have passed since this time.
	 */
	private long lastNotifyTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Intents without extras are dropped for every action, including notification opens.
		if (extras == null) {
			return;
		}
		final String action = intent.getAction();
		final long now = System.currentTimeMillis();
		// Custom messages are handled whatever the network state, unlike notifications.
		if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
			lastReceiveTime = now;
			Logger.debug(pushTag, "handle notify receive push====");
			handleMessage(extras);
		} else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
			Logger.info(pushTag, "JPushReceiver: 5");
			// Example: a message at t=10000 ms and a connection event at t=14000 ms give a gap of
			// 4000, which is at most 5000, so the event is ignored and lastReceiveTime stays
			// 10000.
			if (!NetworkUtils.isNetworkAvailable()|| (now - lastReceiveTime <= TimeUnit.SECONDS.toMillis(5))) {
				return;
			}
			lastReceiveTime = now;
			Logger.debug(pushTag, "network connection changed ====");
			SocketManager.getInstance().ensureConnected(true);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
			// Without network, the notification is neither parsed nor stored, and lastReceiveTime
			// is left unchanged.
			if (!NetworkUtils.isNetworkAvailable()) {
				return;
			}
			lastReceiveTime = now;
			Logger.debug(pushTag, "ACTION_NOTIFICATION_RECEIVED ====");
			handleNotification(extras);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// Both branches build the same intent. FLAG_ACTIVITY_NEW_TASK is needed to start an
			// activity from a context that is not an Activity.
			if(!ConfigFacade.isDebugMode()){
				Intent i = new Intent();
				i.setClass(context, ConfigFacade.getMainActivity());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else {
                Intent i = new Intent();
                i.setClass(context, ConfigFacade.getMainActivity());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
		}
	}

	private void handleMessage(Bundle bundle) {
		try {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");

			// Only content types 100 and 101 with a non-empty body are processed; anything else is
			// ignored silently.
			if ((TextUtils.equals(contentType, "100") || TextUtils.equals(contentType, "101")) && !TextUtils.isEmpty(message)) {
				// A JSON null literal yields null here, which skips storing and leaves
				// lastNotifyTime unchanged.
				AoGroup aoGroup = GsonCreator.getGson().fromJson(message, AoGroup.class);
				if (aoGroup != null) {
					MessageBody body = new JPushMessageBody();
					body.setId(aoGroup.getGroupId());
					// The same text is parsed a second time as a raw JSONObject, which becomes the
					// body data.
					body.setData(new JSONObject(message));
					// A push that MessageStore already holds for this group id is neither saved
					// nor used to reconnect.
					if (!MessageStore.isStored(aoGroup.getGroupId(), body)) {
                        // contentType is already 100 or 101 at this point, so only the network
                        // check and the one-minute gap decide the reconnect.
                        if(!"999".equals(contentType)){
                            // 距上次推送超过一分钟才重连
                            if(NetworkUtils.isNetworkAvailable() && System.currentTimeMillis() - lastNotifyTime > 60000){
                                SocketManager.getInstance().reconnect();
						    }
                        }

						MessageStore.save("com.zerone.xbzx.push_message", contentType, new MessageEnvelope(body));
					}
                    // This is also updated for duplicates, so repeated pushes less than a minute
                    // apart keep postponing the next reconnect.
                    lastNotifyTime = System.currentTimeMillis();
				}
			}
		} catch (JsonSyntaxException	 | JSONException e) {
			// Malformed JSON from either parser is only printed, and nothing is stored.
			e.printStackTrace();
		}
	}

	/**
	 * Reads type, newsid and an optional nested messageBody string from the EXTRA JSON. The
	 * notification mapping runs before the duplicate check, so it also runs for pushes that are
	 * already stored.
	 */
	private void handleNotification(Bundle bundle) {
		try {
			String json = bundle.getString("cn.jpush.android.EXTRA");
			if (TextUtils.isEmpty(json)) {
				return;
			}
			String tag = pushTag;
			Logger.debugJson(tag, json);
			JSONObject jsonObject = new JSONObject(json);
			MessageBody body = new JPushMessageBody();

			// optString returns an empty string for a missing key, so a missing newsid gives an
			// empty id rather than null.
			String newsType = jsonObject.optString("type");
			String newsId = jsonObject.optString("newsid");
			body.setId(newsId);

			String bodyStr = jsonObject.optString("messageBody");
			if (!TextUtils.isEmpty(bodyStr)) {
				body.setData(new JSONObject(bodyStr));
			}
			MessageEnvelope envelope = new MessageEnvelope(body);
			// The id is -1 when missing, and showPushNotification ignores ids that are not
			// positive.
			int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID", -1);
			showPushNotification(newsType, notifyId, envelope);
			Logger.debug(tag, "handleNotifyPush: " + notifyId);
			if (!MessageStore.isStored(newsId, body)) {
                if(!"999".equals(newsType)){
                    // 距上次推送超过一分钟才重连
                    if(NetworkUtils.isNetworkAvailable() && System.currentTimeMillis() - lastNotifyTime > 60000){
                        SocketManager.getInstance().reconnect();
                    }
                }

				MessageStore.save("com.zerone.xbzx.push_message", newsType, envelope);

			}
            lastNotifyTime = System.currentTimeMillis();
		} catch (JSONException e) {
			// Invalid EXTRA or messageBody JSON is logged and the push is dropped without touching
			// lastNotifyTime.
			Logger.debugObjects(pushTag, "处理通知类消息失败===", e.getMessage());
		}
	}

    /**
     * Maps a shown notification to a group. A type 1 payload is parsed as AoMessage, and types
     * 100, 101 and 3 as AoGroup. Any other type leaves groupId null, so nothing changes.
     */
    public void showPushNotification(String newsType, int notifyId, MessageEnvelope envelope) {
        if (envelope != null && envelope.getPayload() != null) {
            String groupId = null;
			try {
				if (TextUtils.equals(newsType, "1")) {
					AoMessage aoMessage = GsonCreator.getGson().fromJson(envelope.getPayload().toString(), AoMessage.class);
					if(aoMessage != null) {
                        groupId = aoMessage.getGroupId();
					}
				} else if (TextUtils.equals(newsType, "100") || TextUtils.equals(newsType, "101")
						|| TextUtils.equals(newsType, "3")) {
					AoGroup aoGroup = GsonCreator.getGson().fromJson(envelope.getPayload().toString(), AoGroup.class);
					if(aoGroup != null) {
                        // In debug mode, a group whose status is at or past TeacherStatus.已经解决 is
                        // reported to TeacherPrefs.onGroupSolved with its username.
                        if (ConfigFacade.isDebugMode() && aoGroup.getStatus() >= TeacherStatus.已经解决.getStatus()) {
                            TeacherPrefs.onGroupSolved(aoGroup.getUsername());
                        }
                        groupId = aoGroup.getGroupId();
					}
				}
			} catch (JsonSyntaxException e) {
                // A Gson failure leaves groupId null, so the notification calls below are skipped.
                e.printStackTrace();
			}
			// Both calls need a positive JPush id and a non-empty group id. For example, a missing
			// id (-1 from handleNotification) skips them.
			if (notifyId > 0 && !TextUtils.isEmpty(groupId)) {
                UINotification.cancelByMessageId(groupId);
                UINotification.setNotification(notifyId, groupId, null);
            }
        }
    }
}
