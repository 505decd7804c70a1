package cn.belmelor.module_auditing.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.belmelor.module_auditing.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The to-do list: what the backend has waiting for the editor, by kind. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpcommingActivityTest {
    private static final String LIST = "/message/v1.0/backlog/getBacklogListByPage";

    private final File data = new File("target/backend-data/UpcommingActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private void serve(String records) throws Exception {
        File file = new File(data, "api.example" + LIST + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"errCode\":0,\"message\":\"ok\",\"data\":{\"pageCount\":1,\"recordList\":["
                + records + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String countOfRow(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_upcoming_count)).getText().toString();
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 350, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    @Test
    public void showsWhatTheBackendHasWaitingAndReloadsOnPull() throws Exception {
        serve("{\"targetId\":11,\"typeCode\":\"GROUP\",\"title\":\"读书会\",\"newCount\":2,\"waitCount\":3},"
                + "{\"targetId\":12,\"typeCode\":\"BOOKCARD\",\"title\":\"图说\",\"newCount\":4,\"waitCount\":0},"
                + "{\"targetId\":13,\"typeCode\":\"QA\",\"title\":\"问答\",\"newCount\":0,\"waitCount\":5}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");

        UpcommingActivity activity = Robolectric.buildActivity(UpcommingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_upcomming);
        waitFor(() -> list.getChildCount() == 3);

        assertEquals("2条新动态 | 3条新评论", countOfRow(list, 0));
        assertEquals("4个新卡片", countOfRow(list, 1));
        assertEquals("5条新作者回复", countOfRow(list, 2));
        Backend.Request sent = backend.take(LIST);
        assertEquals("editor-token", sent.headers.get("token"));
        assertEquals("currentPage=0&numPerPage=15", sent.query);

        // the editor cleared everything: pulling the list down asks again and shows the empty view
        serve("");
        pullDown(activity.findViewById(R.id.srl_upcoming));
        waitFor(() -> activity.findViewById(R.id.ll_upcoming_default).getVisibility() == View.VISIBLE);
        assertEquals("currentPage=0&numPerPage=15", backend.take(LIST).query);
        assertEquals(View.GONE, list.getVisibility());
    }
}
