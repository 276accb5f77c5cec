/*
 * Launch screen that gates the app behind a privacy agreement and an age check, then hands off to
 * MainApp.initAfterAgreement. Returning users, those who agreed or are logged in, get a 2.5 s fade
 * and a background ad-info request only when more than five minutes have passed since the last
 * splash; otherwise they go straight in. New users see the agreement dialog after 2 s, then an age
 * dialog and, if under 14, a guardian dialog. Each accepting path stores the agreed flag, and each
 * refusal calls System.exit.
 */
package com.zero.xbzx.module.login.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.R;
import com.zero.xbzx.api.app.AppServiceApi;
import com.zero.xbzx.api.app.mode.CommerInfo;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.ForegroundChecker;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.StyledDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends Activity {

	protected View splashView;

	/**
	 * Fades the view from 30% to full opacity over 2500 ms, and the request started just before
	 * has that long to fill commerInfo.
	 */
	protected void startSplashAnimation(View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f);
		objectAnimator.setDuration(2500);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator arg0) {


			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The ad page is chosen only when ad info has arrived, is marked to show, has a
				// show time above 1 and showAd is false. If the request is still in flight when
				// the fade ends, commerInfo stays null and the main path is taken.
				if (commerInfo != null && commerInfo.isShow() && commerInfo.getShowTime() > 1 && !showAd) {
					enterAdPage(commerInfo);
				} else {
					enterMainApp();
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationStart(Animator arg0) {

			}
		});
		objectAnimator.start();
	}

	/**
	 * Both exits here only call initAfterAgreement when the application object is MainApp, and
	 * subclasses can override them.
	 */
	protected void enterMainApp() {
		if (getApplicationContext() instanceof MainApp) {
			((MainApp) getApplicationContext()).initAfterAgreement();
		}
	}

	protected void enterAdPage(CommerInfo comer) {
		if (getApplicationContext() instanceof MainApp) {
			((MainApp) getApplicationContext()).initAfterAgreement();
		}
	}

	/**
	 * Non-null while a commerce request is in flight. It is reset on result or error, so
	 * requestCommerInfo can start another.
	 */
	private Disposable requestDisposable;
	private CommerInfo commerInfo;
	/**
	 * True while the first-run student flag is set, and in that case the ad path is blocked when
	 * the fade ends.
	 */
	protected boolean showAd;
	/**
	 * This activity, used by the link spans to start WebViewActivity.
	 */
	private Context context;
	/**
	 * Kept as one instance so onDestroy can remove exactly the callback that onCreate posted.
	 */
	private final Runnable showAgreeRunnable = this::showAgreeDialog;

	/**
	 * Returns true and stores the current time when more than 300000 ms (5 × 60 × 1000) have
	 * passed since the stored splash time. For example, a stored 1000000 and a current 1400000
	 * differ by 400000, so it returns true and saves 1400000. A false result leaves the stored
	 * time unchanged.
	 */
	private boolean isSplashExpired() {
		long last = UserPrefs.getSplashTime();
		long now = System.currentTimeMillis();

		if (now - last > 5 * 60 * 1000L) {
			UserPrefs.setSplashTime(now);
			return true;
		}

		return false;
	}

	private void setupLayout() {
		showAd = SettingsStore.isFirstRunStudent();

		splashView = getLayoutInflater().inflate(R.layout.activity_splash, null);
		setContentView(splashView);
	}

	/**
	 * The result is cast to a Gson JsonObject, turned back into text and parsed into CommerInfo. A
	 * null result leaves commerInfo unchanged.
	 */
	private void onCommerInfoResult(ResultResponse resultResponse) throws Exception {
		if (resultResponse.getResult() != null) {

			JsonObject obj = (JsonObject) resultResponse.getResult();
			if (obj != null) {
				commerInfo = new Gson().fromJson(obj.toString(), CommerInfo.class);
			}
		}
		requestDisposable = null;
	}

	/**
	 * Errors are dropped and only the in-flight marker is cleared, so commerInfo stays null and
	 * the fade ends on the main path.
	 */
	private void onCommerInfoError(Throwable throwable) throws Exception {
		requestDisposable = null;
	}

	/**
	 * In debug mode, agreement alone is enough. Otherwise the age check follows, and the agreed
	 * flag is stored only once it is passed.
	 */
	private void onAgreeClicked(Dialog dialog, View v) {
		dialog.dismiss();
		if (ConfigFacade.isDebugMode()) {
			SettingsStore.setSplashAgreed(true);
			enterMainApp();
		} else {
			showMinorDialog();
		}
	}

	private void showMinorDialog() {
		CommDialog dialog = new CommDialog(SplashActivity.this);
		dialog.setContentTitle("青少年守护").hideClose().setMessage(ConfigStore.getConfig().appName + "非常重视对未成年人的保护，请确认你的年龄，便于平台基于个人信息保护政策为你提供更加有效的保护措施");
		dialog.setCancleButton("未满14岁", view -> onUnderAgeClicked(dialog, view));
		dialog.setPositiveButton("已满14岁", view -> onAdultConfirmed(dialog, view));
		dialog.show();
	}

	private void onUnderAgeClicked(CommDialog dialog, View v) {
		dialog.dismiss();
		showUnder14Dialog();
	}

	private void onAdultConfirmed(CommDialog dialog, View v) {
		SettingsStore.setSplashAgreed(true);
		dialog.dismiss();
		enterMainApp();
	}

	private void onGuardianConfirmed(CommDialog dialog, View v) {
		SettingsStore.setSplashAgreed(true);
		dialog.dismiss();
		enterMainApp();
	}

	private void showUnder14Dialog() {
		CommDialog dialog = new CommDialog(SplashActivity.this);

		dialog.hideClose().setContentTitle("青少年守护");

		View view = View.inflate(this, R.layout.dialog_common_content_layout, null);
		TextView tv = view.findViewById(R.id.message_tv);

		// The spans use fixed character offsets into this text: 39 to 47 covers 《用户服务协议》 and 48 to
		// 58 covers 《儿童用户隐私政策》, so any wording change must move them too.
		SpannableStringBuilder sp = new SpannableStringBuilder("由于你未满14岁，请先确认已获得监护人的同意，在使用App内的功能。请认真阅读《用户服务协议》和《儿童用户隐私政策》");
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@androidx.annotation.NonNull View widget) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_key_for_web_view", "userGuidance");
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
				ds.setUnderlineText(false);
			}
		}, 39, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@androidx.annotation.NonNull View widget) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_key_for_web_view", "childPrivacy");
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
				ds.setUnderlineText(false);
			}
		}, 48, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod makes the spans clickable, and the transparent highlight hides the
		// tap colour.
		tv.setHighlightColor(Color.TRANSPARENT);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(sp);
		dialog.setContentView(view);
		// Refusal ends the process; only guardian consent stores the agreed flag.
		dialog.setCancleButton("退出App", v -> System.exit(0));
		dialog.setPositiveButton("监护人已同意", v1 -> onGuardianConfirmed(dialog, v1));
		dialog.show();
	}

	private void showAgreeDialog() {
		Dialog dialog = new StyledDialog(this, R.style.common_dialog);
		View contentView = View.inflate(this, R.layout.splash_agree_dialog, null);
		contentView.findViewById(R.id.agreeTv).setOnClickListener(view -> onAgreeClicked(dialog, view));
		contentView.findViewById(R.id.signOutTv).setOnClickListener(view -> System.exit(0));
		TextView topMessageTv = contentView.findViewById(R.id.topMessageTv);

		topMessageTv.setText("感谢您下载并使用" + ConfigStore.getConfig().appName + "！我们非常重视您的个人信息和保护。");

		TextView tv = contentView.findViewById(R.id.messageTv);
		// Debug mode uses a different text, which is why the children's policy link below is added
		// only outside debug mode.
		String s1 = getString(ConfigFacade.isDebugMode() ? R.string.splash_agree_content : R.string.splash_agree_student_content);;
		// Each phrase must be present in the chosen string, because indexOf returns -1 when a
		// phrase is missing and setSpan rejects a negative start.
		int index = s1.indexOf("《用户服务协议》");
		SpannableStringBuilder sp = new SpannableStringBuilder(s1);

		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@androidx.annotation.NonNull View widget) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_key_for_web_view", "userGuidance");
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
				ds.setUnderlineText(false);
			}
		}, index, index + "《用户服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		index = s1.indexOf("《隐私政策》");
		sp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@androidx.annotation.NonNull View widget) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_key_for_web_view", "privacy");
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
				ds.setUnderlineText(false);
			}
		}, index, index + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (!ConfigFacade.isDebugMode()) {
				index = s1.indexOf("《儿童用户隐私政策》");
				sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(@androidx.annotation.NonNull View widget) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("intent_key_for_web_view", "childPrivacy");
						context.startActivity(intent);
					}

					@Override
					public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
						ds.setUnderlineText(false);
					}
				}, index, index + "《儿童用户隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		tv.setHighlightColor(Color.TRANSPARENT);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(sp);

		dialog.setContentView(contentView);
		// The dialog cannot be dismissed by back or by outside taps, so the agree and exit buttons
		// are the only ways to close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void requestCommerInfo() {
		// A request starts only when none is in flight. The call runs on the io scheduler and its
		// result is handled on the main thread.
		if (requestDisposable == null) {
			requestDisposable = RetrofitHelper.create(AppServiceApi.class)
					.getCommerInfo()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onCommerInfoResult, this::onCommerInfoError);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		ForegroundChecker.getInstance().setState(1);
		super.onCreate(savedInstanceState);

		// When the launcher starts this activity on top of an existing task, it closes at once, so
		// the running task resumes instead of showing a second splash.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}

		context = SplashActivity.this;
		setupLayout();

		// Agreed or logged-in users skip the dialogs. isSplashExpired also records the time, so a
		// relaunch within five minutes enters directly.
		if (SettingsStore.isSplashAgreed() || UserPrefs.isLoggedIn()) {
			if (isSplashExpired()) {
				requestCommerInfo();

				startSplashAnimation(splashView);
			} else {
				enterMainApp();
			}
		} else {
			// The agreement dialog appears after a 2000 ms delay on the main handler.
			AppContext.getInstance().getMainHandler().postDelayed(showAgreeRunnable, 2000);
		}

	}

	@Override
	protected void onDestroy() {
		// Removes a still-pending dialog post and disposes the request, so neither callback
		// reaches a destroyed activity.
		AppContext.getInstance().getMainHandler().removeCallbacks(showAgreeRunnable);
		if (requestDisposable != null) {
			requestDisposable.dispose();
			requestDisposable = null;
		}
		super.onDestroy();
	}

}
