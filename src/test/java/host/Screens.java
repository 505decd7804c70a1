package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevik.adviser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import backend.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** What the job tests do to the app the way a user and its backend would. */
public final class Screens {
    private Screens() {
    }

    /** Makes the backend stand-in answer host/path (e.g. "api.example/a/b") with the json. */
    public static void serve(File data, String hostAndPath, String json) throws IOException {
        File file = new File(data, hostAndPath + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, while the app's requests come back. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T rowView(RecyclerView list, int row, int id) {
        return (T) list.getChildAt(row).findViewById(id);
    }

    public static String text(RecyclerView list, int row, int id) {
        return ((TextView) rowView(list, row, id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the dialog on top. */
    public static void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 350, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    /** The text of a view in a row of a list or grid (rows laid out on screen). */
    public static String text(AdapterView<?> list, int row, int id) {
        return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Drags the view's content up from its end: a RefreshLoadMoreLayout loads more. */
    public static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250, 0));
    }

    /** Turns the wheel of the option picker on top to the row (0 = the first option) and submits it. */
    public static void pick(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        View wheel = ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        float y = wheel.getHeight() / 2f + row * wheel.getHeight() / 5f; // five rows show, the first in the middle
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    /**
     * Stands in for the WeChat app behind the WeChat API: keeps the requests the app sends it
     * (authorisation, sharing) in sent and reports each as sent; hands the authorisation answer
     * that an intent of weChatAuthorised carries to the handler.
     */
    public static IWXAPI weChat(List<BaseReq> sent) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
    }

    /** WeChat's answer to an authorisation, with the code, started as WeChat starts the app's WXEntryActivity. */
    public static void weChatAuthorised(String code) {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, intent.putExtras(extras)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Marks the first-run guide as left, as on every start after the first. */
    public static void guideSeen() {
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(RuntimeEnvironment.getApplication(), "first_open", false);
    }

    /** Clicks the view of the dialog on top that shows this text (e.g. a picker's submit word). */
    public static void clickInDialog(String text) {
        View found = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in the dialog", found != null);
        click(found);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lets the screen's clocks tick, a second of the main looper per tenth of a real second (the
     * live rules read the real time), until the condition holds.
     */
    public static void tickUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    /** Makes a media address playable by the players under Robolectric, for durationMs. */
    public static void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The text of the view with this id in an activity, a view or a dialog. */
    public static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the popup window shown last. */
    public static void clickInPopup(int id) {
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** Starts a test logged in (the token saved as LoginActivity saves it) with an empty data folder. */
    public static void logIn(File data) throws IOException {
        if (data.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The JSON body of a request the app sent with the token. */
    public static JsonObject json(Backend.Request request) {
        assertEquals("editor-token", request.headers.get("token"));
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    /** Empties a test class's data folder, so that each test serves only what it writes itself. */
    public static void clear(File data) throws IOException {
        if (!data.exists()) return;
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(data.toPath())) {
            paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** The first view in the tree (depth first) that matches. */
    public static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows a fragment the app hosts nowhere in a plain activity, the way a host screen would add it. */
    public static <F extends android.support.v4.app.Fragment> F host(F fragment) {
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Waits, running the app meanwhile, until every okhttputils request of the app has come back
     * and its answer has been handled (for answers a screen only keeps, showing nothing yet).
     */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher requests = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
