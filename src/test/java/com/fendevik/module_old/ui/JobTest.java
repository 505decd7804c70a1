package com.fendevik.module_old.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/**
 * What the job tests of the editor's screens share: the backend stand-in serving the test class's
 * own folder (emptied before each test) and an editor logged in as LoginActivity leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public abstract class JobTest extends org.junit.Assert {
    protected static final String OK = "{'errCode':0,'message':'ok'}";

    protected final File data = new File("target/backend-data/" + getClass().getSimpleName());

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws IOException {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    /** Serves the JSON (written with ' for ") at the host and path. */
    protected void serve(String hostAndPath, String json) throws IOException {
        Screens.serve(data, hostAndPath, json.replace('\'', '"'));
    }

    /** The JSON body of the next request to the path, checking that it carries the editor's token. */
    protected JsonObject sent(String path) throws InterruptedException {
        return Screens.json(backend.take(path));
    }

    /** The query of the next request to the path, checking that it carries the editor's token. */
    protected String query(String path) throws InterruptedException {
        Backend.Request request = backend.take(path);
        org.junit.Assert.assertEquals("editor-token", request.headers.get("token"));
        return request.query;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(ListView list, int row, int id) {
        return text(list.getChildAt(row), id);
    }
}
