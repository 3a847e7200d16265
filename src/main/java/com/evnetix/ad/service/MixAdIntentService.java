package com.evnetix.ad.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the ad configuration: downloads it from configUrl and saves it; getConfig gives the saved
 * one, or the one shipped in the assets while none was downloaded.
 */
public class MixAdIntentService extends IntentService {
    /**
     * Where the configuration is downloaded from; nothing is downloaded while it is empty.
     */
    public static String configUrl;

    private static final String PREF_CONFIG = "mix_ad_config";
    private static final String DEFAULT_CONFIG_ASSET = "mix_ad_config.json";

    public MixAdIntentService() {
        super("MixAdIntentService");
    }

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, MixAdIntentService.class));
        } catch (IllegalStateException e) {
            // A background app may not start services (Android 8+); the saved configuration stays.
        }
    }

    public static String getConfig(Context context) {
        String config = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONFIG, null);
        if (!TextUtils.isEmpty(config)) {
            return config;
        }
        try (InputStream in = context.getAssets().open(DEFAULT_CONFIG_ASSET)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (TextUtils.isEmpty(configUrl)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(configUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String config;
                try (InputStream in = connection.getInputStream()) {
                    config = read(in);
                }
                // Only a configuration that parses replaces the saved one.
                new JSONObject(config);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_CONFIG, config).apply();
            }
        } catch (IOException | JSONException e) {
            // The saved configuration stays.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
