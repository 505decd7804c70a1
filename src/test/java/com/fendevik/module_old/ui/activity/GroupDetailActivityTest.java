/*
 * Drives the group page in Robolectric against canned backend replies. Each test serves JSON for
 * the group and for the tab it needs, opens the page for group 11, moves the pager to a tab and
 * waits for that tab's list to fill. It then clicks rows, menus and dialogs and checks both the
 * views and the requests the backend received. The static builders post, page, question and member
 * compose the reply bodies. When a test expects a reload it re-serves the path right before the
 * action. Results from screens the page starts are fed back through back, so a test can check how
 * a returned flag changes a row or a tab count.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.clickInPopup;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import com.fendevik.module_old.ui.fragment.MomentsFragment;
import host.Screens;

import com.google.gson.JsonObject;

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
import java.util.Arrays;
import java.util.TreeSet;

/**
 * A reader group's page and its four tabs: posts (MomentsFragment), questions (QAFragment), posts and
 * comments waiting for audit (AuditFragment) and members (MembersFragment).
 */
public class GroupDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Full keys for serve, host included; backend.take and sent look requests up by path alone, so
     * the host in these constants only picks which served reply answers.
     */
    static final String INFO = "backend.example/groupapp/v1.0/group/get4Wechat4Adviser";
    static final String MOMENTS = "backend.example/groupapp/v1.0/topic/list4Adviser";
    static final String AUDITS = "backend.example/groupapp/v1.0/topic/getAuditList4Adviser";
    static final String QAS = "backend.example/groupapp/v1.0/groupQaItem/list4Adviser";
    /**
     * No host here, because the members tab is answered from two hosts and each test prefixes the
     * host it serves.
     */
    static final String MEMBERS = "/groupapp/v1.0/member/list4WeMgt4Adviser";
    /**
     * The bare success reply served for the write calls: like, pin, delete, audit and reply.
     */
    public static final String OK = "{\"errCode\":0}";
    /**
     * Its topicNum, askNum, toAuditNum and memberNum of 2, 1, 3 and 4 become the tab titles.
     * channelId 5 and groupTypeId 2 are expected again as extras of the post and announcement
     * screens.
     */
    static final String GROUP = "{\"errCode\":0,\"data\":{\"appId\":11,\"channelId\":5,\"groupTypeId\":2,"
            + "\"groupName\":\"读书会\",\"description\":\"一起读书\",\"regulation\":\"友善发言\",\"topicNum\":2,"
            + "\"askNum\":1,\"toAuditNum\":3,\"memberNum\":4,\"members\":["
            + "{\"memberTypeCode\":\"MASTER\",\"nickname\":\"王老师\",\"avatar\":\"https://files.example/w.png\"},"
            + "{\"memberTypeCode\":\"ADMIN\",\"nickname\":\"小李\",\"avatar\":\"https://files.example/l.png\"}]}}";

    private GroupDetailActivity activity;

    /**
     * One post with content 动态 plus its id and praiseNum 2. more is pasted raw before the closing
     * brace, so it must start with a comma, as in post(102, ",\"top\":true").
     */
    static String post(int id, String more) {
        return "{\"topicId\":" + id + ",\"appId\":11,\"topicContentTypeCode\":\"NEWS\",\"topicContent\":\"动态" + id
                + "\",\"createdUserName\":\"读者" + id + "\",\"createdDate\":\"2020-01-01 10:00:00\",\"praiseNum\":2" + more + "}";
    }

    /** A page of records, with the counts each list reads. */
    static String page(String... records) {
        // totalCount is the number of records passed, so page() yields totalCount 0 and an empty
        // recordList; the empty search and empty audit tests rely on that.
        return "{\"errCode\":0,\"data\":{\"isEndPage\":true,\"pageCount\":1,\"totalCount\":" + records.length
                + ",\"recordList\":[" + String.join(",", records) + "]}}";
    }

    static String question(int id) {
        // qaProductId is always id plus 10, so question(41) carries 51; every question has the
        // same text answer and one like.
        return "{\"qaItemId\":" + id + ",\"qaProductId\":" + (id + 10) + ",\"appId\":11,\"showStatus\":1,\"isTop\":false,"
                + "\"qUserName\":\"读者\",\"qContent\":\"问题" + id + "\",\"isAudit\":true,\"aType\":\"TEXT\","
                + "\"aUserName\":\"王老师\",\"aContent\":\"七岁以上\",\"praiseNum\":1}";
    }

    /**
     * As in post, more is appended raw and must start with a comma, e.g. ",\"warnCount\":2".
     */
    static String member(int id, String name, String type, String more) {
        return "{\"memberId\":" + id + ",\"nickname\":\"" + name + "\",\"memberTypeCode\":\"" + type + "\"" + more + "}";
    }

    /**
     * Serves the group first and only then builds the page. The wait ends when main_content is
     * shown, which the announcement test shows stays GONE until the group has loaded.
     */
    private void open(boolean showPop) throws Exception {
        serve(INFO, GROUP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("showPop", showPop).putExtra("push", false).putExtra("GroupId", 11);
        activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.main_content).isShown());
    }

    /** Opens the group as its list does and goes to a tab, whose list then shows the given rows. */
    private void openTab(int tab, int list, int rows) throws Exception {
        // Keeps a posts reply a test has already written into data; otherwise it serves posts 101
        // and 102, so every tab test has the posts tab's data at hand.
        if (!new File(data, MOMENTS + ".json").exists()) serve(MOMENTS, page(post(101, ""), post(102, "")));
        open(false);
        ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).setCurrentItem(tab);
        waitFor(() -> list(list) != null && list(list).getChildCount() == rows);
    }

    /**
     * Searches the whole activity, so an id used in more than one tab resolves to the first match
     * found.
     */
    private ListView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * getChildAt counts laid-out child views; since no test scrolls, child n is list position n.
     */
    private View row(int list, int row) {
        return list(list).getChildAt(row);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads from the window's decor view, so views outside the pager, such as the header and
     * members labels, are found too.
     */
    private String label(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next screen started, or
     * null if none was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen opened with this intent comes back with a result. */
    private void back(Intent started, Intent result) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    }

    /**
     * Titles join the tab name and its count, for example 动态(2).
     */
    private String tab(int i) {
        return ((TabLayout) activity.findViewById(R.id.groupdetail_tabLayout)).getTabAt(i).getText().toString();
    }

    @Test
    public void showsTheGroupWithItsCountsAndPosts() throws Exception {
        openTab(0, R.id.moments_listview, 2);
        // The group request must carry appId=11, taken from the GroupId extra, together with the
        // editor token header.
        Backend.Request info = backend.take("/groupapp/v1.0/group/get4Wechat4Adviser");
        assertEquals("appId=11", info.query);
        assertEquals("editor-token", info.headers.get("token"));
        assertTrue(backend.take("/groupapp/v1.0/topic/list4Adviser").query.contains("appId=11"));
        assertEquals("读书会", label(R.id.groupdetail_tv_name));
        assertEquals("王老师", label(R.id.groupdetail_tv_groupname));
        // With one MASTER and one ADMIN in GROUP, the header's right-hand strip is expected to
        // hold exactly one child.
        assertEquals(1, ((LinearLayout) view(R.id.groupdetail_ll_right)).getChildCount());
        assertEquals("动态(2)问答(1)审核(3)成员(4)", tab(0) + tab(1) + tab(2) + tab(3));
        assertEquals("动态101", text(row(R.id.moments_listview, 0), R.id.item_tv_content));
    }

    @Test
    public void publishesAPostAndCountsIt() throws Exception {
        // open does not serve posts, so this test serves them itself before opening.
        serve(MOMENTS, page(post(101, ""), post(102, "")));
        // opened from the list row's post area: the choice of post comes up once the group is there
        open(true);
        // With showPop true the post choice pops up by itself; its second entry starts the voice
        // post screen for appId 11.
        clickInPopup(R.id.pop_ll_tab2);
        Intent voice = next();
        assertEquals(PostVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(11, voice.getIntExtra("appId", 0));

        click(view(R.id.groupdetail_btn_post));
        // The first entry starts the graphic screen with type Image and the group's channelId 5.
        clickInPopup(R.id.pop_ll_tab1);
        Intent graphic = next();
        assertEquals(PostGraphicActivity.class.getName(), graphic.getComponent().getClassName());
        assertEquals("Image", graphic.getStringExtra("type"));
        assertEquals(5, graphic.getIntExtra("channelId", 0));

        // the new post is counted and the posts are asked again
        serve(MOMENTS, page(post(103, ""), post(101, ""), post(102, "")));
        // hasPost raises the post count from 2 to 3 and makes the page fetch posts again, which
        // now returns three rows.
        back(graphic, new Intent().putExtra("hasPost", true));
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 3);
        assertEquals("动态(3)", tab(0));
    }

    @Test
    public void opensTheAnnouncementOnlyOnceTheGroupHasLoaded() throws Exception {
        // No group reply is served here, so loading fails and the failure toast appears while
        // main_content stays GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("GroupId", 11);
        activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitFor(() -> "数据加载失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.main_content).getVisibility());
        // Before the group has loaded, the announcement button only asks for a reload and starts
        // nothing.
        click(view(R.id.groupdetail_tv_notices));
        assertEquals("请重新加载数据", ShadowToast.getTextOfLatestToast());

        serve(INFO, GROUP);
        // After the group is served, the refresh area retries the load.
        click(view(R.id.hint_ll_refresh));
        waitFor(() -> view(R.id.main_content).isShown());
        click(view(R.id.groupdetail_tv_notices));
        Intent announce = next();
        assertEquals(GroupAnnounceActivity.class.getName(), announce.getComponent().getClassName());
        assertEquals(2, announce.getIntExtra("groupTypeId", 0));
        // introduce carries the group's description and regulate its regulation.
        assertEquals("一起读书友善发言", announce.getStringExtra("introduce") + announce.getStringExtra("regulate"));
    }

    @Test
    public void likesAPost() throws Exception {
        serve("api.example/groupapp/v1.0/groupTopicFavor/like4Adviser", OK);
        openTab(0, R.id.moments_listview, 2);
        // Row 1 is post 102. A like raises its count from praiseNum 2 to 3, and the request names
        // target 102 with favor type PRAISE on a TOPIC.
        click(row(R.id.moments_listview, 1).findViewById(R.id.item_ll_like));
        waitFor(() -> text(row(R.id.moments_listview, 1), R.id.item_tv_likenum).equals("3"));
        JsonObject like = sent("/groupapp/v1.0/groupTopicFavor/like4Adviser");
        assertEquals(102, like.get("targetId").getAsInt());
        assertEquals("PRAISE TOPIC", like.get("favorTypeCode").getAsString() + " " + like.get("targetCode").getAsString());
    }

    @Test
    public void pinsAndDeletesPostsFromTheMenu() throws Exception {
        serve("api.example/groupapp/v1.0/topic/setTopOrNot4Adviser", OK);
        serve("api.example/groupapp/v1.0/topic/delete4Adviser", OK);
        openTab(0, R.id.moments_listview, 2);
        // Served before the pin, because pinning reloads the posts; post 102 comes back first with
        // top set.
        serve(MOMENTS, page(post(102, ",\"top\":true"), post(101, "")));
        click(row(R.id.moments_listview, 1).findViewById(R.id.item_iv_pulldown));
        // The first menu entry pins; afterwards row 0 must show the top mark.
        clickInPopup(R.id.pop_ll_tab1);
        waitFor(() -> row(R.id.moments_listview, 0).findViewById(R.id.item_iv_top).isShown());
        JsonObject pin = sent("/groupapp/v1.0/topic/setTopOrNot4Adviser");
        assertEquals(102, pin.get("topicId").getAsInt());
        assertTrue(pin.get("isTop").getAsBoolean());

        // After the reload row 1 is post 101. The third menu entry deletes it. The served reply
        // still lists two posts, yet the list drops to one row, so the row is removed without a
        // reload, and the post count falls from 2 to 1.
        click(row(R.id.moments_listview, 1).findViewById(R.id.item_iv_pulldown));
        clickInPopup(R.id.pop_ll_tab3);
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 1);
        assertEquals("topicId=101", backend.take("/groupapp/v1.0/topic/delete4Adviser").query);
        assertEquals("动态(1)", tab(0));
    }

    @Test
    public void deletesTwoPostsOneRightAfterTheOther() throws Exception {
        serve("api.example/groupapp/v1.0/topic/delete4Adviser", OK);
        openTab(0, R.id.moments_listview, 2);
        for (int row = 0; row < 2; row++) {
            // Plain performClick with no settling in between, so both deletes are sent before
            // either reply is handled.
            row(R.id.moments_listview, row).findViewById(R.id.item_iv_pulldown).performClick();
            // The menu is taken from the application's latest popup window, which is the one the
            // previous click just opened.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ll_tab3).performClick();
        }
        String first = backend.take("/groupapp/v1.0/topic/delete4Adviser").query;
        String second = backend.take("/groupapp/v1.0/topic/delete4Adviser").query;
        // The two deletes may reach the backend in either order, so a sorted set compares them.
        assertEquals("[topicId=101, topicId=102]", new TreeSet<>(Arrays.asList(first, second)).toString());
        Screens.settle();
        // After settling, both removals must have been applied, leaving the adapter empty.
        assertEquals(0, list(R.id.moments_listview).getAdapter().getCount());
    }

    @Test
    public void searchesPostsAndRefusesAnEmptyKeyword() throws Exception {
        openTab(0, R.id.moments_listview, 2);
        click(view(R.id.iv_search));
        // Searching with an empty box only toasts; this test asserts no search request.
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        serve(MOMENTS, page(post(102, "")));
        ((EditText) view(R.id.et_search)).setText("推荐");
        click(view(R.id.iv_search));
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 1);
        // The first list request is the load made on opening and is discarded, so the next one is
        // the search that must carry keywords=推荐.
        backend.take("/groupapp/v1.0/topic/list4Adviser");
        assertTrue(backend.take("/groupapp/v1.0/topic/list4Adviser").query.contains("keywords=推荐"));
        click(view(R.id.iv_clear));
        // Clearing the keyword brings the list back to two rows.
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 2);
    }

    @Test
    public void opensAPostAndShowsWhatWasDoneThere() throws Exception {
        openTab(0, R.id.moments_listview, 2);
        list(R.id.moments_listview).performItemClick(row(R.id.moments_listview, 0), 0, 0);
        Intent open = next();
        assertEquals(MomentsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, ((MomentsInfoEntity) open.getSerializableExtra("MomentsInfoEntity")).getTopicId());
        // Returning msgNum 2 and hasLike true sets the row's comment count to 2 and raises its
        // likes from 2 to 3.
        back(open, new Intent().putExtra("msgNum", 2).putExtra("hasLike", true));
        waitFor(() -> text(row(R.id.moments_listview, 0), R.id.item_tv_msgnum).equals("2"));
        assertEquals("3", text(row(R.id.moments_listview, 0), R.id.item_tv_likenum));
    }

    @Test
    public void opensAPostFoundAfterASearchThatFoundNone() throws Exception {
        openTab(0, R.id.moments_listview, 2);
        View hint = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // The hint is looked up inside the posts fragment's own view, so the view checked
            // belongs to the posts tab.
            if (tab instanceof MomentsFragment) hint = tab.getView().findViewById(R.id.hint_tv_hint);
        }
        // An empty page makes the search find nothing: a toast appears and the hint is shown.
        serve(MOMENTS, page());
        ((EditText) view(R.id.et_search)).setText("没有");
        click(view(R.id.iv_search));
        waitFor(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hint.isShown());

        serve(MOMENTS, page(post(102, "")));
        ((EditText) view(R.id.et_search)).setText("推荐");
        click(view(R.id.iv_search));
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 1);
        assertFalse(hint.isShown());
        // Row 0 of the searched list is post 102, not post 101 from before the search, so the
        // detail screen must receive 102.
        list(R.id.moments_listview).performItemClick(row(R.id.moments_listview, 0), 0, 0);
        Intent open = next();
        assertEquals(102, ((MomentsInfoEntity) open.getSerializableExtra("MomentsInfoEntity")).getTopicId());
        back(open, new Intent().putExtra("msgNum", 2).putExtra("hasLike", true));
        // The returned result updates the found post while the list stays at one row.
        waitFor(() -> list(R.id.moments_listview).getChildCount() == 1
                && text(row(R.id.moments_listview, 0), R.id.item_tv_msgnum).equals("2"));
        assertEquals("动态102", text(row(R.id.moments_listview, 0), R.id.item_tv_content));
        assertEquals("3", text(row(R.id.moments_listview, 0), R.id.item_tv_likenum));
    }

    @Test
    public void showsTheQuestionsAndReloadsThemWhenOnePinned() throws Exception {
        serve(QAS, page(question(41), question(42)));
        openTab(1, R.id.qa_listview, 2);
        assertTrue(backend.take("/groupapp/v1.0/groupQaItem/list4Adviser").query.contains("appId=11"));
        // Joins the question, the answer and the label shown for the TEXT answer type of row 0.
        assertEquals("问题41七岁以上限时免费", text(row(R.id.qa_listview, 0), R.id.item_tv_qcontent)
                + text(row(R.id.qa_listview, 0), R.id.item_tv_acontent) + text(row(R.id.qa_listview, 0), R.id.item_tv_atype));

        // Row 1 is question 42.
        list(R.id.qa_listview).performItemClick(row(R.id.qa_listview, 1), 1, 0);
        Intent open = next();
        assertEquals(42, ((QAInfoEntity) open.getSerializableExtra("QAInfoEntity")).getQaItemId());
        // Served with 42 first, because returning isTop makes the tab reload its questions.
        serve(QAS, page(question(42), question(41)));
        back(open, new Intent().putExtra("isTop", true));
        waitFor(() -> text(row(R.id.qa_listview, 0), R.id.item_tv_qcontent).equals("问题42"));
    }

    @Test
    public void approvesAndRejectsWaitingPostsOneByOne() throws Exception {
        serve(AUDITS, page(post(201, ""), post(202, ""), post(203, "")));
        serve("adviser.example/groupapp/v1.0/topic/auditTopic", OK);
        openTab(2, R.id.audit_lv_topic, 3);
        // The waiting list is asked for posts by passing topicTypeCode=TOPIC.
        assertTrue(backend.take("/groupapp/v1.0/topic/getAuditList4Adviser").query.contains("topicTypeCode=TOPIC"));
        click(row(R.id.audit_lv_topic, 0).findViewById(R.id.item_iv_pulldown));
        // The first entry approves row 0, which is post 201, with auditState 1. The list drops
        // from 3 to 2, the audit count goes from 3 to 2 and the post count from 2 to 3.
        clickInPopup(R.id.pop_ll_tab1);
        waitFor(() -> list(R.id.audit_lv_topic).getChildCount() == 2);
        JsonObject approved = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(201, approved.get("topicId").getAsInt());
        assertEquals(1, approved.get("auditState").getAsInt());
        assertEquals("审核(2)动态(3)", tab(2) + tab(0));

        click(row(R.id.audit_lv_topic, 0).findViewById(R.id.item_iv_pulldown));
        // The second entry rejects. It opens a dialog; its first reason is chosen and then
        // committed, sending auditState 2 with that reason's text.
        clickInPopup(R.id.pop_ll_tab2);
        clickInDialog(R.id.dialog_ll_tab1);
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(() -> list(R.id.audit_lv_topic).getChildCount() == 1);
        JsonObject rejected = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(2, rejected.get("auditState").getAsInt());
        assertEquals(activity.getString(R.string.dialog_audit_tab1), rejected.get("auditReason").getAsString());

        // a verdict given on the post's own page takes it off the list too
        list(R.id.audit_lv_topic).performItemClick(row(R.id.audit_lv_topic, 0), 0, 0);
        Intent open = next();
        assertEquals(AuditDetailActivity.class.getName(), open.getComponent().getClassName());
        // A verdict returned from the detail screen for a TOPIC removes the last row, so the audit
        // count reaches 0.
        back(open, new Intent().putExtra("hasAudit", true).putExtra("auditType", "TOPIC"));
        waitFor(() -> list(R.id.audit_lv_topic).getChildCount() == 0);
        assertEquals("审核(0)", tab(2));
    }

    @Test
    public void auditsTheChosenWaitingPostsInABatch() throws Exception {
        serve(AUDITS, page(post(201, ""), post(202, ""), post(203, "")));
        serve("adviser.example/groupapp/v1.0/topic/batAuditTopic", OK);
        openTab(2, R.id.audit_lv_topic, 3);
        // The audit button switches the list to batch choosing with checkboxes; pressing pass with
        // nothing ticked only toasts.
        click(view(R.id.audit_btn_audit));
        click(view(R.id.groupdetail_tv_pass));
        assertEquals("请先勾选要审核数据", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row(R.id.audit_lv_topic, 2).findViewById(R.id.item_checkbox).isShown());
        click(row(R.id.audit_lv_topic, 0).findViewById(R.id.item_checkbox));
        click(row(R.id.audit_lv_topic, 2).findViewById(R.id.item_checkbox));
        // Posts 201 and 203 are ticked and sent as one comma-joined string. The list keeps only
        // 202, and the counts move from 3 to 1 for audit and from 2 to 4 for posts.
        click(view(R.id.groupdetail_tv_pass));
        waitFor(() -> list(R.id.audit_lv_topic).getChildCount() == 1);
        JsonObject batch = sent("/groupapp/v1.0/topic/batAuditTopic");
        assertEquals("201,203", batch.get("topicIds").getAsString());
        assertEquals(1, batch.get("auditState").getAsInt());
        // The batch bar is hidden again once the batch is done.
        assertEquals(View.GONE, view(R.id.groupdetail_ll_auditbottom).getVisibility());
        assertEquals("审核(1)动态(4)", tab(2) + tab(0));
    }

    @Test
    public void repliesToAnApprovedComment() throws Exception {
        serve(AUDITS, page());
        serve("backend.example/groupapp/v1.0/topic/comment4Adviser", OK);
        openTab(2, R.id.audit_lv_topic, 0);
        // An empty waiting list makes the audit tab toast that it has no posts to audit.
        waitFor(() -> "暂无动态审核数据".equals(ShadowToast.getTextOfLatestToast()));
        serve(AUDITS, page(post(301, ",\"auditState\":1"), post(302, ",\"auditState\":1")));
        // The comment list is served with two comments already approved (auditState 1), so batch
        // audit finds nothing waiting.
        click(view(R.id.audit_btn_comment));
        waitFor(() -> list(R.id.audit_lv_comment).getChildCount() == 2);
        click(view(R.id.audit_btn_audit));
        assertEquals("暂无待审核数据", ShadowToast.getTextOfLatestToast());

        // Replying to row 1 sends parentId 302 with the dialog text, and the row leaves the list,
        // going from 2 rows to 1.
        click(row(R.id.audit_lv_comment, 1).findViewById(R.id.item_btn_reply));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("谢谢支持");
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(() -> list(R.id.audit_lv_comment).getChildCount() == 1);
        JsonObject reply = sent("/groupapp/v1.0/topic/comment4Adviser");
        assertEquals(302, reply.get("parentId").getAsInt());
        assertEquals("谢谢支持", reply.get("topicContent").getAsString());
    }

    @Test
    public void showsTheMembersAndThoseWhoQuit() throws Exception {
        // The backend.example host answers with the current members.
        serve("backend.example" + MEMBERS, page(member(61, "王老师", "MASTER", ""), member(63, "小明", "COMMON", ",\"warnCount\":2")));
        // The adviser.example host answers with one member who quit, together with the reason.
        serve("adviser.example" + MEMBERS, page(member(71, "小红", "COMMON", ",\"userState\":3,\"quitReason\":\"太忙\"")));
        openTab(3, R.id.members_listview, 2);
        // The quit count comes from the adviser reply's single record, while the member count
        // shows the two current members.
        waitFor(() -> label(R.id.members_tv_quit).equals("退圈1人"));
        assertEquals("组织成员：2人", label(R.id.members_tv_num));
        assertEquals("群主", text(row(R.id.members_listview, 0), R.id.item_tv_type));
        // The second member's warnCount of 2 makes the warning mark show on the row.
        assertTrue(row(R.id.members_listview, 1).findViewById(R.id.item_iv_caveat).isShown());
        for (Backend.Request request : backend.requests(MEMBERS)) {
            // Only requests sent to adviser.example carry quitOnly=true; those to the other host
            // carry quitOnly=false.
            assertTrue(request.query.contains("quitOnly=" + request.host.equals("adviser.example")));
        }
        // The checkbox switches the list to the members who quit, whose row shows the quit reason.
        click(view(R.id.members_cb));
        waitFor(() -> list(R.id.members_listview).getChildCount() == 1);
        assertEquals("该成员已主动退圈，理由：太忙", text(row(R.id.members_listview, 0), R.id.item_tv_type));

        // On the members tab the post button reads 成员统计 and opens the statistics screen for appId
        // 11.
        assertEquals("成员统计", label(R.id.groupdetail_btn_post));
        click(view(R.id.groupdetail_btn_post));
        Intent statistics = next();
        assertEquals(MemberStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(11, statistics.getIntExtra("appId", 0));
    }

    @Test
    public void opensAMemberAndDropsTheRemovedOne() throws Exception {
        serve("backend.example" + MEMBERS, page(member(61, "王老师", "MASTER", ""), member(63, "小明", "COMMON", "")));
        openTab(3, R.id.members_listview, 2);
        list(R.id.members_listview).performItemClick(row(R.id.members_listview, 1), 1, 0);
        Intent open = next();
        // A COMMON member is opened with type normal.
        assertEquals("normal", open.getStringExtra("type"));
        assertEquals(63, ((GroupMemberEntity) open.getSerializableExtra("GroupMemberEntity")).getMemberId());
        back(open, new Intent().putExtra("hasRemove", true));
        waitFor(() -> list(R.id.members_listview).getChildCount() == 1);
        assertEquals("组织成员：1人", label(R.id.members_tv_num));
        // The tab count comes from memberNum 4 in GROUP, not from the list size, so removing one
        // member shows 3 there while the list label shows 1.
        assertEquals("成员(3)", tab(3));
    }
}
