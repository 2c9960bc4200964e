// Stand-in for firebase-config's FirebaseRemoteConfig: defaults come from an XML resource
// (<defaultsMap><entry><key/><value/></entry>); the "server" is the properties file named by the
// system property remoteconfig.file (none: the fetch succeeds and the defaults stand). One instance
// per running application; a fetch is skipped while the last one is younger than the minimum interval.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Application app;
    private final Map<String, String> defaults = new HashMap<>(), active = new HashMap<>();
    private long minimumFetchIntervalMillis = 12 * 3600 * 1000L, lastFetch = -1;

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = app.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null) read.put(key, value);
                    if ("entry".equals(parser.getName())) key = value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** Succeeds with true when fetched values were activated, false when nothing new was fetched. */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        if (lastFetch >= 0 && now - lastFetch < minimumFetchIntervalMillis) return Tasks.forResult(false);
        String file = System.getProperty("remoteconfig.file");
        Properties server = new Properties();
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                server.load(in);
            } catch (Exception e) {
                return Tasks.forException(new FirebaseException("Échec de la récupération de la configuration: " + e.getMessage(), e));
            }
        }
        lastFetch = now;
        active.clear();
        for (String key : server.stringPropertyNames()) active.put(key, server.getProperty(key).trim());
        return Tasks.forResult(!server.isEmpty());
    }

    /** The activated value, else the default, else 0 (also when a value is not a number). */
    public synchronized long getLong(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            try {
                if (value != null) return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
