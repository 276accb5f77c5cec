/*
 * Backs the new-message reminder screen. initView sets the title and checks the sound and
 * vibration boxes from the values SettingsStore holds, and the two setters write flags back to
 * SettingsStore.
 */
package com.zero.xbzx.module.account3;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.account2.SettingsStore;

public class MessageReminderPresenter extends BaseLayoutPresenter {

    private CheckBox voiceCheck;
    private CheckBox shakeCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_setting_voice;
    }

    public void initView() {
        TextView title = findView(R.id.tv_title);
        title.setText("新消息提醒");

        // Both boxes are kept in fields and stay null until initView runs.
        voiceCheck = findView(R.id.voice_choice_cb);
        shakeCheck = findView(R.id.shake_choice_cb);

        voiceCheck.setChecked(SettingsStore.isVoiceOpen());
        shakeCheck.setChecked(SettingsStore.isSharkOpen());

    }


    public void setVoiceEnabled(boolean isVoipVoice) {
        SettingsStore.setSharkOpen(isVoipVoice);
    }


    public void setShakeEnabled(boolean enable) {
        SettingsStore.setVoiceOpen(enable);
    }
}
