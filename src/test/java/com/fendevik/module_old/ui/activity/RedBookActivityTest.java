/*
 * Tests RedBookActivity, which loads the editor's level and total reward from a task-info request
 * and holds main-line and week tabs in a ViewPager, each listing tasks and acting on them through
 * dialogs and backend calls. Each test serves answers into a per-class data directory read by the
 * Backend rule. It logs in by writing a token to preferences and opens the activity as the home
 * tab does. backend.take returns a recorded request, so its query and token header can be checked.
 * The tests cover starting and claiming main tasks, claiming and starting week tasks under level
 * and prerequisite rules, and a failed load that shows retry and permission views.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.MainTaskFragment;
import host.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The task book: the editor's level and rewards, the main-line tasks and this week's tasks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class RedBookActivityTest {
    /**
     * Host and prefix for the task lists and the task info; the path is appended.
     */
    private static final String TASKS = "backend.example/raystask/v1.0/";
    private static final String MAIN_LIST = "/raystask/v1.0/mainlineTask/getMainTaskList";
    private static final String WEEK_LIST = "/raystask/v1.0/weekTask/getWeektaskList";
    /**
     * Reply for begin and claim calls, which carry no data.
     */
    private static final String OK = "{\"errCode\":0,\"message\":\"ok\"}";

    /**
     * The same directory is given to Screens.serve and to the Backend rule, so answers served here
     * are the ones the rule replies with.
     */
    private final File data = new File("target/backend-data/RedBookActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Every request is expected to carry this token as its token header. Permission state 0 with
     * task-info state 0 lets the task book load normally.
     */
    @Before
    public void logIn() throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "adviser.company.example/raystask/v1.0/mainlineTask/getPermission", "{\"errCode\":0,\"data\":{\"state\":0}}");
        baseInfo(0);
    }

    /**
     * Level 2, total bonus 120 and week progress 2 of 3. The state is a parameter because the last
     * test reloads with state 1, a closed task book.
     */
    private void baseInfo(int state) throws Exception {
        Screens.serve(data, TASKS + "raystask/getAdviserTaskInfo", "{\"errCode\":0,\"data\":{\"adviserLevel\":2,\"totalReceivedBonus\":120,"
                + "\"state\":" + state + ",\"allWeekRecievedBonus\":\"30\",\"over12Weeks\":false,"
                + "\"weekTaskProgress\":{\"finishedTaskCount\":2,\"totalTaskCount\":3}}}");
    }

    /** Serves the whole list of tasks as one page. */
    private void serve(String path, String... tasks) throws Exception {
        // totalCount equals the number of tasks given, so one page holds the whole list.
        Screens.serve(data, TASKS + path, "{\"errCode\":0,\"data\":{\"totalCount\":" + tasks.length
                + ",\"recordList\":[" + String.join(",", tasks) + "]}}");
    }

    /** A task worth 5 yuan, done in 3 steps; its code is "T" and the id. */
    private static String task(int id, String name, int level, int state, String extra) {
        // task(11, name, 2, 2, "") gives taskCode T11, child id 11, level 2, bonus 5, state 2 and
        // finishTimes 3. extra is pasted in as is, so it must start with a comma.
        return "{\"taskCode\":\"T" + id + "\",\"pcloudWeektaskChildId\":" + id + ",\"taskName\":\"" + name
                + "\",\"taskLevel\":" + level + ",\"taskBonus\":5,\"state\":" + state + ",\"finishTimes\":3" + extra + "}";
    }

    /** As the home tab's task book entry opens it. */
    private static RedBookActivity open() {
        // CLEAR_TOP matches the home tab's way of opening the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedBookActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(RedBookActivity.class, intent).setup().get();
    }

    /** Swipes to the week tab once the tabs are there. */
    private static ListView weekTab(RedBookActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.redbook_viewpager);
        // The tabs exist only once the pager has an adapter, so the swipe waits for it.
        Screens.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        return list(activity, R.id.weektask_listview);
    }

    /** The tab's list, once the tabs are there. */
    private static ListView list(RedBookActivity activity, int id) throws Exception {
        // The tab fragments add their views later, so findViewById returns null until then.
        Screens.waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void tapTask(ListView list, int row) {
        // Each row's operator button is what the task actions hang on.
        Screens.click(list.getChildAt(row).findViewById(R.id.item_btn_operator));
    }

    @Test
    public void showsLevelAndRewardAndStartsAMainTask() throws Exception {
        // State 2 is a task not yet started, shown as "做任务" on the button.
        serve("mainlineTask/getMainTaskList", task(11, "建一个读者群", 2, 2, ",\"taskDesc\":\"在书刊中建群\""));
        RedBookActivity activity = open();
        ListView main = list(activity, R.id.maintask_listview);
        Screens.waitFor(() -> main.getChildCount() == 1);
        // The reward is totalReceivedBonus behind a yuan sign, and the level is adviserLevel after
        // "LV.".
        assertEquals("¥120", ((TextView) activity.findViewById(R.id.redbook_tv_reward)).getText().toString());
        assertEquals("LV.2", ((TextView) activity.findViewById(R.id.redbook_tv_level)).getText().toString());
        assertEquals("做任务", Screens.text(main, 0, R.id.item_btn_operator));
        // The list asks for the first page of 20.
        assertEquals("currentPage=0&numPerPage=20", backend.take(MAIN_LIST).query);
        assertEquals("editor-token", backend.take("/raystask/v1.0/raystask/getAdviserTaskInfo").headers.get("token"));
        Screens.click(activity.findViewById(R.id.redbook_iv_top));
        // The top image opens a web page that displays a PDF.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("Url").contains("pdfDisplay.html?fileUrl="));

        tapTask(main, 0);
        // Tapping a task not yet started opens a dialog with its name, its bonus of 5 as 5.0元, and
        // its description.
        assertEquals("建一个读者群", Screens.text(ShadowDialog.getLatestDialog(), R.id.name));
        assertEquals("5.0元", Screens.text(ShadowDialog.getLatestDialog(), R.id.money));
        assertEquals("在书刊中建群", Screens.text(ShadowDialog.getLatestDialog(), R.id.desc));
        Screens.serve(data, "host.example/task/v1.0/mainlineTask/beginMainlineTask", OK);
        // The list answer is replaced before confirming, so the reload after the task starts shows
        // it started, with 1 of 3 done.
        serve("mainlineTask/getMainTaskList", task(11, "建一个读者群", 2, 1, ",\"isStart\":1,\"currentTimes\":1"));
        Screens.clickInDialog(R.id.positiveButton);
        Backend.Request begin = backend.take("/task/v1.0/mainlineTask/beginMainlineTask");
        // A main task is begun by its taskCode.
        assertEquals("taskCode=T11", begin.query);
        assertEquals("editor-token", begin.headers.get("token"));
        Screens.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful start, the main list is asked for again from page 0.
        assertEquals("currentPage=0&numPerPage=20", backend.take(MAIN_LIST).query);
        // The button shows currentTimes over finishTimes, here 1 of 3.
        Screens.waitFor(() -> "进行中1/3".equals(Screens.text(main, 0, R.id.item_btn_operator)));
        // The reload replaces the row rather than adding a second one.
        assertEquals(1, main.getAdapter().getCount());
    }

    @Test
    public void claimingAMainTaskRewardRaisesRewardAndLevel() throws Exception {
        // State 15 is a task whose reward can be claimed, shown as "领奖励".
        serve("mainlineTask/getMainTaskList", task(11, "建一个读者群", 2, 15, ""));
        Screens.serve(data, "host.example/task/v1.0/mainlineTask/receiveMainlineTaskBonus", OK);
        RedBookActivity activity = open();
        ListView main = list(activity, R.id.maintask_listview);
        Screens.waitFor(() -> main.getChildCount() == 1);
        assertEquals("领奖励", Screens.text(main, 0, R.id.item_btn_operator));

        // Served before the tap so the reload after claiming sees state 20.
        serve("mainlineTask/getMainTaskList", task(11, "建一个读者群", 2, 20, ""));
        // No dialog is confirmed here; the tap itself sends the claim.
        tapTask(main, 0);
        assertEquals("taskCode=T11", backend.take("/task/v1.0/mainlineTask/receiveMainlineTaskBonus").query);
        TextView reward = activity.findViewById(R.id.redbook_tv_reward);
        // The served task info still says 120 and level 2, so ¥125 is the screen's own sum: 120
        // plus the task's bonus of 5. The level shown also moves from 2 to 3.
        Screens.waitFor(() -> reward.getText().toString().equals("¥125"));
        assertEquals("LV.3", ((TextView) activity.findViewById(R.id.redbook_tv_level)).getText().toString());
        // State 20 shows "已入袋" in the row's money field.
        Screens.waitFor(() -> "已入袋".equals(Screens.text(main, 0, R.id.item_tv_money)));
    }

    @Test
    public void claimingTheLastWeekTaskRewardCompletesTheWeek() throws Exception {
        serve("mainlineTask/getMainTaskList", task(11, "建一个读者群", 2, 20, ""));
        serve("weekTask/getWeektaskList", task(21, "分享一本书", 0, 15, ",\"partyLevelNeeded\":1"));
        // The week info supplies the badge, week name and week bonus shown in the completion
        // dialog.
        Screens.serve(data, "adviser.example/raystask/v1.0/weekTask/getWeektaskInfo",
                "{\"errCode\":0,\"data\":{\"badgeName\":\"阅读推广徽章\",\"weektaskName\":\"第一周\",\"weektaskBonus\":10}}");
        Screens.serve(data, "adviser.example/raystask/v1.0/weekTask/receiveWeektaskBonus", "{\"errCode\":0,\"data\":{\"isComplete\":true}}");
        RedBookActivity activity = open();
        ListView week = weekTab(activity);
        Screens.waitFor(() -> week.getChildCount() == 1);
        // The header shows weekTaskProgress as finished over total, 2 of 3.
        assertEquals("本周任务(2/3)", ((TextView) activity.findViewById(R.id.weektask_tv_taskinfo)).getText().toString());
        assertEquals("currentPage=0&numPerPage=20", backend.take(WEEK_LIST).query);
        // The week info is fetched when the week tab loads, before any claim.
        backend.take("/raystask/v1.0/weekTask/getWeektaskInfo");

        tapTask(week, 0);
        Backend.Request claim = backend.take("/raystask/v1.0/weekTask/receiveWeektaskBonus");
        // A week task is claimed by its child id, not by its taskCode.
        assertEquals("pcloudWeektaskChildId=21", claim.query);
        assertEquals("editor-token", claim.headers.get("token"));
        // isComplete true brings up a dialog built from the week info; waiting for its title view
        // waits for that dialog, not an earlier one.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals("第一周", Screens.text(ShadowDialog.getLatestDialog(), R.id.title));
        assertEquals("阅读推广徽章", Screens.text(ShadowDialog.getLatestDialog(), R.id.message));
        // weektaskBonus 10 is shown as +10元.
        assertEquals("+10元", Screens.text(ShadowDialog.getLatestDialog(), R.id.money));
        assertEquals("本周任务(3/3)", ((TextView) activity.findViewById(R.id.weektask_tv_taskinfo)).getText().toString());
        // The header moves to 3 of 3 and the reward to 125, which is 120 plus the task's 5, not
        // the week's 10, without new task info being served.
        assertEquals("¥125", ((TextView) activity.findViewById(R.id.redbook_tv_reward)).getText().toString());
        assertEquals("已入袋", Screens.text(week, 0, R.id.item_tv_money));
    }

    @Test
    public void weekTasksStartOnlyWhenTheirLevelAndMainTaskAllow() throws Exception {
        // Four week tasks. Task 21 needs party level 3, above the editor's level 2. Task 22 has
        // task level 4. Task 23 names a prerequisite in beforeTask. Task 24 is in progress with
        // state 1.
        serve("weekTask/getWeektaskList", task(21, "读书打卡", 0, 2, ",\"partyLevelNeeded\":3"),
                task(22, "发一条动态", 4, 2, ",\"partyLevelNeeded\":1"),
                task(23, "分享一本书", 0, 2, ",\"partyLevelNeeded\":1,\"beforeTask\":\"先读完一章\""),
                task(24, "写书评", 0, 1, ",\"partyLevelNeeded\":1,\"currentTimes\":1"));
        RedBookActivity activity = open();
        ListView week = weekTab(activity);
        Screens.waitFor(() -> week.getChildCount() == 4);
        // A party level above the editor's shows the task as locked.
        assertEquals("未开启", Screens.text(week, 0, R.id.item_btn_operator));

        tapTask(week, 0);
        // The locked task's dialog names the level whose tasks must be finished.
        assertEquals("需完成所有Level3等级的任务后方可解锁开启任务，加油吧！", Screens.text(ShadowDialog.getLatestDialog(), R.id.message));
        tapTask(week, 1);
        // A task of level 4 waits on the main-line tasks of that level.
        assertEquals("需完成主线任务中，等级为4的任务后方可解锁开启任务，加油吧！", Screens.text(ShadowDialog.getLatestDialog(), R.id.message));
        tapTask(week, 3);
        assertEquals("写书评", Screens.text(ShadowDialog.getLatestDialog(), R.id.name));
        // Tapping a task already in progress only says to look on the PC side.
        assertEquals("请去PC端查看相关信息", Screens.text(ShadowDialog.getLatestDialog(), R.id.desc));
        // None of these three taps begins a week task.
        assertTrue(backend.requests("/raystask/v1.0/weekTask/beginWeektask").isEmpty());

        tapTask(week, 2);
        // The prerequisite text is shown in the confirm dialog, which still allows starting.
        assertEquals("先读完一章", Screens.text(ShadowDialog.getLatestDialog(), R.id.message));
        Screens.serve(data, "adviser.example/raystask/v1.0/weekTask/beginWeektask", OK);
        Screens.clickInDialog(R.id.positiveButton);
        // A week task is begun by its child id.
        assertEquals("pcloudWeektaskChildId=23", backend.take("/raystask/v1.0/weekTask/beginWeektask").query);
        // The served list is unchanged, so the in-progress text with 0 of 3 comes from the screen
        // marking the row started itself; with no currentTimes, progress is 0.
        Screens.waitFor(() -> "进行中0/3".equals(Screens.text(week, 2, R.id.item_btn_operator)));
    }

    @Test
    public void aFailedLoadOffersRetryAndAScreenWithoutPermissionSaysSo() throws Exception {
        // The task info fails with a message, and the permission answer has state 5.
        Screens.serve(data, TASKS + "raystask/getAdviserTaskInfo", "{\"errCode\":500,\"message\":\"任务服务繁忙\"}");
        Screens.serve(data, "adviser.company.example/raystask/v1.0/mainlineTask/getPermission", "{\"errCode\":0,\"data\":{\"state\":5}}");
        RedBookActivity activity = open();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("任务服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.redbook_coordinator).getVisibility());
        // After the failed load the main content is hidden and the permission view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_ll).getVisibility());
        backend.take("/raystask/v1.0/raystask/getAdviserTaskInfo");

        // the task book has closed (state 1): the main-line tab shows its notice and asks for no list
        baseInfo(1);
        Screens.click(retry);
        Screens.waitFor(() -> activity.findViewById(R.id.redbook_coordinator).getVisibility() == View.VISIBLE);
        // The retry sends the task info request again, with the token.
        assertEquals("editor-token", backend.take("/raystask/v1.0/raystask/getAdviserTaskInfo").headers.get("token"));
        list(activity, R.id.maintask_listview);
        // The check looks inside the MainTaskFragment's own view, so the hint and refresh views
        // are that tab's.
        View main = activity.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof MainTaskFragment).findFirst().get().getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.hint_iv_hint).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.refreshloadmore).getVisibility());
        // A closed task book shows the hint, hides the list and never asks for the main list.
        assertTrue(backend.requests(MAIN_LIST).isEmpty());
    }
}
