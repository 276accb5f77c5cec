package com.zero.xbzx.module.h5;

import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;

/**
 * AI essay tutoring (作文辅导): the tutoring H5 page of the AI service in the app's web screen,
 * which gives the page the signed-in user through its JavaScript bridge.
 */
public class AIHomeWorkActivity extends WebViewActivity {

    private static final String PAGE_PATH = "/xsai-h5/#/pages/ai-composition/ai-composition";

    /**
     * The key is the page URL itself; the title comes from the intent, "作文辅导" when absent.
     */
    @Override
    protected String resolveTitleByKey(String key) {
        url = key;
        String title = getIntent().getStringExtra("intent_title_for_web_view");
        return TextUtils.isEmpty(title) ? "作文辅导" : title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPage(ConfigFacade.getServerHost() + PAGE_PATH);
    }
}
