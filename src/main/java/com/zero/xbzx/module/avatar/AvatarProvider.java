/*
 * Caches each user's avatar URL and nickname in a local table keyed by account and account type,
 * and refreshes them from the user-info API. Lookups answer only from the table; on a miss they
 * start a background sync and return an empty string at once. A sync runs on the RxJava io
 * scheduler and writes the table only when the avatar or nickname changed. It then posts an
 * "avatar_sync_finish" event with the account, so callers can read again.
 */
package com.zero.xbzx.module.avatar;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.AvatarInfo;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.greendao.gen.AvatarInfoDao;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvatarProvider {

	private AvatarInfoDao avatarInfoDao;
	//用于防止重复获取
	private volatile List<String> syncingUsers = new ArrayList<>();

	private AvatarProvider() {
		// The DAO is fetched when the class initialises, so the database must be ready before this
		// class is first used.
		avatarInfoDao = DatabaseManager.getInstance().getDaoSession().getAvatarInfoDao();
	}

	private static final AvatarProvider INSTANCE = new AvatarProvider();

	public static AvatarProvider getInstance() {
		return INSTANCE;
	}

	public String getAvatar(String account,int accountType) {
		if (TextUtils.isEmpty(account)) {
			Logger.debug("AvatarProvider", "传入用户名为空，获取头像失败");
			return "";
		}
		Logger.debugObjects("AvatarProvider", "获取===", account, "头像");
		List<AvatarInfo> infos = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder()
				.and(AvatarInfoDao.Properties.UserId.eq(account), AvatarInfoDao.Properties.UserType.eq(accountType)))
				.limit(1)
				.build()
				.list();
		if (infos != null && !infos.isEmpty()) {
			Logger.debugObjects("AvatarProvider", "本地库中===", account, "===头像为===", infos.get(0).getUserAvatar());
			return infos.get(0).getUserAvatar();
		}

		Logger.debugObjects("AvatarProvider", "本地库中没有===", account, "==头像信息===");
		if(account != null)
			syncAvatar(account,accountType);
		// An empty string means "not cached yet", not "no avatar".
		return "";
	}

	public String getNickname(String account,int accountType) {
		if (TextUtils.isEmpty(account)) {
			Logger.debug("AvatarProvider", "传入用户名为空，获取名称失败");
			return "";
		}
		List<AvatarInfo> infos = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder()
				.and(AvatarInfoDao.Properties.UserId.eq(account), AvatarInfoDao.Properties.UserType.eq(accountType)))
				.limit(1)
				.build()
				.list();
		if (infos != null && !infos.isEmpty()) {
			Logger.debugObjects("AvatarProvider", "本地库中===", account, "===头像为===", infos.get(0).getUserAvatar());
			return infos.get(0).getNickname();
		}
		Logger.debugObjects("AvatarProvider", "本地库中没有===", account, "==名称信息===");
		if(account != null)
			syncAvatar(account,accountType);
		return "";
	}

	/**
	 * Static and shared by all accounts, so the rate limit applies across different users.
	 */
	private static long lastSyncTime;


	@SuppressLint("CheckResult")
	public synchronized void syncAvatar(String account,int accountType) {
		long current = System.currentTimeMillis();
		//频率限制
		if (current - lastSyncTime < 450) {
			lastSyncTime = current;
			return;
		}
		lastSyncTime = current;
		if (TextUtils.isEmpty(account)) {
			Logger.debug("AvatarProvider", "同步头像的用户名为空不需要同步头像===");
			return;
		}
		if (syncingUsers.contains(account)) {
			Logger.debugObjects("AvatarProvider", account, "===头像正在同步中===");
			return;
		}

		Logger.debugObjects("AvatarProvider", "开始同步===", account, "===头像===");
		syncingUsers.add(account);

		RetrofitHelper.create(UserInfoApi.class)
				.queryUserInfo(account,accountType)
				.subscribeOn(Schedulers.io())
				.map(response -> updateAvatarInfo(account,accountType, response))
				.subscribe(hasChanged -> onSyncSuccess(account, hasChanged),
						throwable -> onSyncError(account, throwable));
	}


	private void onSyncSuccess(String account, Boolean hasChanged) throws Exception {
		// Takes the same lock as syncAvatar, because the list is a plain ArrayList.
		synchronized (this) { syncingUsers.remove(account); }
		if (hasChanged) {
			Logger.debugObjects("AvatarProvider", "同步", account, "头像地址成功，已更新到最新===");
			EventBus.getDefault().post(new Event("avatar_sync_finish", account));
		} else {
			Logger.debugObjects("AvatarProvider", "同步", account, "头像地址成功，本地头像没有发生变化===");
		}
	}

	private void onSyncError(String account, Throwable throwable) throws Exception {
		synchronized (this) { syncingUsers.remove(account); }
		Logger.debugObjects("AvatarProvider", "同步", account, "头像地址失败==", throwable.getMessage());
	}


	private Boolean updateAvatarInfo(String account, int accountType, ResultResponse response) throws Exception {
		List<AvatarInfo> infos = avatarInfoDao.queryBuilder().where(avatarInfoDao.queryBuilder()
				.and(AvatarInfoDao.Properties.UserId.eq(account), AvatarInfoDao.Properties.UserType.eq(accountType)))
				.limit(1)
				.build()
				.list();
		String localAvatar = null;
		String loccalNickname = null;
		if (infos != null && !infos.isEmpty()) {
			AvatarInfo avatarInfo = infos.get(0);
			localAvatar = avatarInfo.getUserAvatar();
			loccalNickname = avatarInfo.getNickname();
		}
		// A failed cast or a missing "sysUser" key throws here. RxJava then routes it to
		// onSyncError, which clears the in-flight entry.
		JsonObject asJsonObject = (JsonObject)response.getResult();
		JSONObject jsonObject= new JSONObject(asJsonObject.toString());
		UserInfo sysUser= GsonCreator.getGson().fromJson(jsonObject.getJSONObject("sysUser").toString(),UserInfo.class);
		// An empty avatar from the server skips the write, even when the nickname changed.
		if (sysUser != null && !TextUtils.isEmpty(sysUser.getAvatar())) {

			String avatarNow = sysUser.getAvatar();
			String nicknameNow = sysUser.getNickname();
			Logger.debugObjects("AvatarProvider", account, "当前头像地址为===", avatarNow);
			// Nicknames are compared null-safe. If the avatar matches but the local nickname is
			// null and the server has one, this still counts as a change and returns true.
			if (!avatarNow.equals(localAvatar)
					|| !TextUtils.equals(loccalNickname, nicknameNow)) {
				AvatarInfo info = new AvatarInfo();
				info.setUserId(account);
				info.setUserType(accountType);
				info.setUserAvatar(sysUser.getAvatar());
				info.setNickname(nicknameNow);
				avatarInfoDao.insertOrReplace(info);
				return true;
			}
		}
		return false;
	}

}
