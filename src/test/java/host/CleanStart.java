package host;

import android.app.Activity;
import android.os.AsyncTask;

import com.fendevik.module_old.ui.common.ScreenManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;

/**
 * The Robolectric host's part of starting each test as a new run of the app (a plugin, named in
 * META-INF/services). All tests share one JVM, and with it what the app keeps in static fields,
 * which a new process would not have: the screens the tests left open stay registered on the event
 * buses and on ScreenManager's stack (they would get the events of later tests), a sticky event
 * nobody took stays, and work still under way (okhttputils calls, AsyncTasks) would hand its answer
 * to the next test's main looper. Before each test's application is set up, this lets that work
 * end (Robolectric then empties the looper) and empties those static holders.
 */
public class CleanStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 10000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new ArrayList<>(CleanStart.<Map<Object, ?>>field(bus, "typesBySubscriber").keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
        org.simple.eventbus.EventBus simple = org.simple.eventbus.EventBus.getDefault();
        for (Object subscriber : new ArrayList<>(CleanStart.<Map<Object, ?>>field(simple, "subscribers").keySet())) {
            simple.unregister(subscriber);
        }
        CleanStart.<List<Activity>>field(ScreenManager.getScreenManager(), "activityStack").clear();
    }

    private static boolean busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) return true;
        // the client the last app gave okhttputils, if any (getInstance() would make one)
        OkHttpUtils utils = field(OkHttpUtils.class, "instance");
        Dispatcher calls = utils == null ? null : utils.getOkHttpClient().dispatcher();
        return calls != null && calls.runningCallsCount() + calls.queuedCallsCount() > 0;
    }

    /** A private field of the object (or a static one of the class), which no public member shows. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
