package com.ixlalor.camerax.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.ixlalor.camerax.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * The downloadable effect shops (frame, glasses, scenes, summer, new): how many items each has
 * and where each item's zip lies on the cn and the us server. The server bases are settings
 * (string resources resource_server_cn_url / resource_server_us_url, overridable by the prefs of
 * the same names). An item's zip is <base><shop>/<key>.zip, holding one folder named <key>.
 */
public class ResourceSync {
    /**
     * true starts the shops on the cn server set, false on the us set.
     */
    public static boolean useCnServer;
    /**
     * Set after a failed or slow download, cleared after a good one.
     */
    public static boolean lastDownloadFailed;
    /**
     * Label of the server lists in use, sent with the timeout events.
     */
    public static String serverName = "";

    public static int frameCount;
    public static int glassesCount;
    public static int scenesCount;
    public static int summerCount;
    public static int newCount;
    public static int newRedPointCount;

    public static ArrayList<String> frameCnUrls = new ArrayList<>();
    public static ArrayList<String> frameUsUrls = new ArrayList<>();
    public static ArrayList<String> glassesCnUrls = new ArrayList<>();
    public static ArrayList<String> glassesUsUrls = new ArrayList<>();
    public static ArrayList<String> scenesCnUrls = new ArrayList<>();
    public static ArrayList<String> scenesUsUrls = new ArrayList<>();
    public static ArrayList<String> summerCnUrls = new ArrayList<>();
    public static ArrayList<String> summerUsUrls = new ArrayList<>();
    public static ArrayList<String> newCnUrls = new ArrayList<>();
    public static ArrayList<String> newUsUrls = new ArrayList<>();
    public static ArrayList<String> newCnThumbUrls = new ArrayList<>();
    public static ArrayList<String> newUsThumbUrls = new ArrayList<>();

    /**
     * Counts used until the server's index says otherwise.
     */
    private static final int DEFAULT_FRAME_COUNT = 15;
    private static final int DEFAULT_GLASSES_COUNT = 15;
    private static final int DEFAULT_SCENES_COUNT = 10;
    private static final int DEFAULT_SUMMER_COUNT = 10;
    private static final int DEFAULT_NEW_COUNT = 10;
    private static final int DEFAULT_NEW_RED_POINT_COUNT = 3;

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the index of the server in use (<base>index, lines "frame=15", "new=name1,name2",
     * "new_red_point=2", "name=...") into the prefs the load methods read. Without a network or
     * an index the stored counts stay.
     */
    public static void checkForUpdate(Context context) {
        String base = getBaseUrl(context, useCnServer);
        serverName = base;
        if (!isNetworkAvailable(context)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + "index").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() / 100 != 2) {
                return;
            }
            Properties index = new Properties();
            InputStream in = connection.getInputStream();
            try {
                index.load(in);
            } finally {
                in.close();
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            for (String shop : new String[]{"frame", "glasses", "scenes", "summer", "new_red_point"}) {
                String value = index.getProperty(shop);
                if (value != null) {
                    editor.putInt("resource_count_" + shop, Integer.parseInt(value.trim()));
                }
            }
            if (index.getProperty("new") != null) {
                editor.putString("resource_new_names", index.getProperty("new").trim());
            }
            editor.apply();
            if (index.getProperty("name") != null) {
                serverName = index.getProperty("name").trim();
            }
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * No download outlives the process, so a state still "downloading" from an earlier run is
     * cleared; the shops then offer the item again.
     */
    public static void clearStaleDownloads(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if ("downloading".equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    public static void loadFrames(Context context) {
        frameCount = getCount(context, "frame", DEFAULT_FRAME_COUNT);
        fillUrls(context, "frame", frameCount, frameCnUrls, frameUsUrls);
    }

    public static void loadGlasses(Context context) {
        glassesCount = getCount(context, "glasses", DEFAULT_GLASSES_COUNT);
        fillUrls(context, "glasses", glassesCount, glassesCnUrls, glassesUsUrls);
    }

    public static void loadScenes(Context context) {
        scenesCount = getCount(context, "scenes", DEFAULT_SCENES_COUNT);
        fillUrls(context, "scenes", scenesCount, scenesCnUrls, scenesUsUrls);
    }

    public static void loadSummer(Context context) {
        summerCount = getCount(context, "summer", DEFAULT_SUMMER_COUNT);
        fillUrls(context, "summer", summerCount, summerCnUrls, summerUsUrls);
    }

    /**
     * The new shop names its items itself: the index's "new" names, else new_1 .. new_10. The
     * adapter takes each name back from its URL.
     */
    public static void loadNew(Context context) {
        ArrayList<String> names = new ArrayList<>();
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("resource_new_names", null);
        if (stored != null && stored.length() > 0) {
            for (String name : stored.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        } else {
            for (int i = 1; i <= DEFAULT_NEW_COUNT; i++) {
                names.add("new_" + i);
            }
        }
        String cnBase = getBaseUrl(context, true);
        String usBase = getBaseUrl(context, false);
        newCnUrls.clear();
        newUsUrls.clear();
        newCnThumbUrls.clear();
        newUsThumbUrls.clear();
        for (String name : names) {
            newCnUrls.add(cnBase + "new/" + name + ".zip");
            newUsUrls.add(usBase + "new/" + name + ".zip");
            newCnThumbUrls.add(cnBase + "new/" + name + ".png");
            newUsThumbUrls.add(usBase + "new/" + name + ".png");
        }
        newCount = names.size();
        newRedPointCount = Math.min(newCount, getCount(context, "new_red_point", DEFAULT_NEW_RED_POINT_COUNT));
    }

    private static int getCount(Context context, String shop, int defaultCount) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("resource_count_" + shop, defaultCount);
    }

    /**
     * Item n (1-based) of a shop is <base><shop>/<shop>_n.zip, the key its adapter stores.
     */
    private static void fillUrls(Context context, String shop, int count, ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        String cnBase = getBaseUrl(context, true);
        String usBase = getBaseUrl(context, false);
        cnUrls.clear();
        usUrls.clear();
        for (int i = 1; i <= count; i++) {
            cnUrls.add(cnBase + shop + "/" + shop + "_" + i + ".zip");
            usUrls.add(usBase + shop + "/" + shop + "_" + i + ".zip");
        }
    }

    private static String getBaseUrl(Context context, boolean cn) {
        String key = cn ? "resource_server_cn_url" : "resource_server_us_url";
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (base == null || base.length() == 0) {
            base = context.getString(cn ? R.string.resource_server_cn_url : R.string.resource_server_us_url);
        }
        return base.endsWith("/") ? base : base + "/";
    }
}
