/*
 * Reads the bundled app_config.json asset into a byte buffer, decodes it as UTF-8, parses it with
 * the shared Gson into ConfigStore.AppConfig and stores the result in ConfigStore.
 */
package com.zero.xbzx.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.IOException;
import java.io.InputStream;

public class ConfigLoader {

    public static void loadConfig(Context context) {

        AssetManager assets = context.getAssets();

        try {
            InputStream inputStream = assets.open("app_config.json");
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            //转换成字符
            String json = new String(buffer, "UTF-8");
            ConfigStore.AppConfig config = GsonCreator.getGson().fromJson(json, ConfigStore.AppConfig.class);

            ConfigStore.setConfig(config);

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
}
