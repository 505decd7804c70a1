package com.fendevik.module_old.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import host.Screens;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/**
 * What the job tests of books and QR codes share: the backend stand-in answering from a data
 * folder of the test's own, the editor's saved settings, and reading what a screen shows, sent
 * and opened.
 */
public abstract class BooksJob extends JobTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a setting as the app does (a String, int or boolean). */
    protected static void save(String key, Object value) {
        SharePreferencesOperate prefs = SharePreferencesOperate.getInstance();
        if (value instanceof Integer) {
            prefs.WriteIntegerToPreferences(app(), key, (Integer) value);
        } else if (value instanceof Boolean) {
            prefs.WriteBooleanToPreferences(app(), key, (Boolean) value);
        } else {
            prefs.WriteStringToPreferences(app(), key, (String) value);
        }
    }

    /** The texts of the views, joined by "|". */
    protected static String texts(Activity screen, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) joined.append(joined.length() > 0 ? "|" : "").append(text(screen, id));
        return joined.toString();
    }

    /** The values of the fields of json, joined by "|". */
    protected static String fields(JsonObject json, String... names) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) joined.append(joined.length() > 0 ? "|" : "").append(json.get(name).getAsString());
        return joined.toString();
    }

    /** The JSON body the app sent to path, waited for. */
    protected JsonObject sentJson(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    protected static void settle() throws InterruptedException {
        Screens.settle();
    }

    /** The screen the app opened last from screen, checked to be of the class. */
    protected static Intent opened(Activity screen, Class<?> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
