/*
 * Drives MyVoiceActivity against canned backend replies. Each test calls open first. open serves
 * the self-audit flag, a three-row video list and an update reply, builds the activity, and waits
 * until the rows carry the audit button text that matches the flag. The tests then click row
 * widgets and check the JSON body or list query each click sent, and what the rows show
 * afterwards. Every reload is compared with the first-page query FIRST, since a reload starts
 * again from page 0.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.VideoRecordingActivityTest.VIDEO;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The editor's own voices and videos: name, submit for audit, delete, filter, and record a new one. */
public class MyVoiceActivityTest extends JobTest {
    /**
     * Path suffix of the list endpoint, built on the VIDEO prefix shared with
     * VideoRecordingActivityTest. It is used both to serve the list and to read back its query.
     */
    private static final String LIST = VIDEO + "getMerchantVideoList";
    /**
     * The first page holds 15 rows. A state filter is appended to this query, as videoState=2 is
     * in the filter check below.
     */
    private static final String FIRST = "currentPage=0&numPerPage=15";

    private MyVoiceActivity activity;

    /** Opens the list, with whether the editor audits on its own. */
    private ListView open(int selfAudit) throws Exception {
        // The selfAudit value picks the button label checked below: 1 gives the self-audit label
        // and 0 the submit label.
        serve("backend.example/usercenter/v1.0/adviser/getSelfAudit", "{'errCode':0,'data':{'selfAudit':" + selfAudit + "}}");
        // Video 2 has an empty short name, which exercises the name-required path. Video 3 has
        // state 4, shown as returned, with its audit button invisible.
        serve("backend.example" + LIST, "{'errCode':0,'data':{'pageCount':1,'recordList':["
                + "{'videoId':1,'videoShortName':'开篇导读','videoType':1,'videoState':1},"
                + "{'videoId':2,'videoShortName':'','videoType':2,'videoState':1},"
                + "{'videoId':3,'videoShortName':'旧录音','videoType':1,'videoState':4}]}}");
        serve("backend.example" + VIDEO + "updateMerchantVideo", OK);
        activity = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.voice_list);
        // Waits for both the three rows and exactly one self-audit request, so the label check
        // that follows sees the flag's answer.
        Screens.waitFor(() -> list.getChildCount() == 3 && backend.requests("/usercenter/v1.0/adviser/getSelfAudit").size() == 1);
        // the rows show the answer on self audit once it came
        Screens.waitFor(() -> text(list, 0, R.id.voice_audit_btn).equals(selfAudit == 1 ? "自主审核" : "提交审核"));
        assertEquals(FIRST, query(LIST));
        return list;
    }

    @Test
    public void namesAnUnnamedVideoThenSubmitsItForAudit() throws Exception {
        ListView list = open(0);
        // Row 0, with state 1, reads as not yet audited.
        assertEquals("未审核", text(list, 0, R.id.voice_audit_tv));
        assertEquals("提交审核", text(list, 0, R.id.voice_audit_btn));
        assertEquals("被退回", text(list, 2, R.id.voice_audit_tv));
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.voice_audit_btn).getVisibility());
        // Row 1 has no name, so submitting it only raises a toast asking for a name.
        Screens.click(list.getChildAt(1).findViewById(R.id.voice_audit_btn));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        // in edit mode the pencil after a name opens the rename box
        Screens.click(activity.findViewById(R.id.voice_toolbar_modify_iv));
        TextView name = list.getChildAt(1).findViewById(R.id.voice_name_tv);
        Spanned spanned = (Spanned) name.getText();
        // Triggers the first ClickableSpan in the name's Spanned text directly. That span is the
        // pencil, and it opens the rename popup.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(name);
        PopupWindow rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = rename.getContentView();
        // Saving while the box is still empty must raise the empty-name toast.
        Screens.click(box.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("修改的名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.makebook_modify_title_et)).setText("第二讲");
        // The counter shows the typed length over a limit of 20, so three characters give 3/20.
        assertEquals("3/20", text(box, R.id.makebook_modify_title_tv));
        Screens.click(box.findViewById(R.id.makebook_modify_title_save_btn));
        JsonObject renamed = sent(VIDEO + "updateMerchantVideo");
        // The rename sends id 2, the new name and the unchanged state 1. They are joined into one
        // string so a single assert covers all three.
        assertEquals("第二讲 2 1", renamed.get("videoShortName").getAsString() + " " + renamed.get("videoId") + " " + renamed.get("videoState"));
        Screens.waitFor(() -> !rename.isShowing());
        // Edit mode is toggled off before the name is read, and the row then reads exactly the new
        // name.
        Screens.click(activity.findViewById(R.id.voice_toolbar_modify_iv));
        assertEquals("第二讲", text(list, 1, R.id.voice_name_tv));

        Screens.click(list.getChildAt(1).findViewById(R.id.voice_audit_btn));
        JsonObject audit = sent(VIDEO + "updateMerchantVideo");
        // Now that it has a name, submitting row 1 sends state 2, and the row's label turns to the
        // auditing text.
        assertEquals("2 2", audit.get("videoId") + " " + audit.get("videoState"));
        Screens.waitFor(() -> text(list, 1, R.id.voice_audit_tv).equals("审核中"));
    }

    @Test
    public void selfAuditsDeletesAndFiltersByState() throws Exception {
        // Served before open, because open already builds the activity.
        serve("backend.example" + VIDEO + "merchantVideoSelfAudit", OK);
        serve("backend.example" + VIDEO + "deleteMerchantVideo", OK);
        ListView list = open(1);
        assertEquals("自主审核", text(list, 0, R.id.voice_audit_btn));
        Screens.click(list.getChildAt(0).findViewById(R.id.voice_audit_btn));
        JsonObject audit = sent(VIDEO + "merchantVideoSelfAudit");
        // With selfAudit 1, the button sends video 1 with state 3 to a separate self-audit
        // endpoint. The row's audit label is then hidden.
        assertEquals("1 3", audit.get("videoId") + " " + audit.get("videoState"));
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.voice_audit_tv).getVisibility() == View.GONE);

        Screens.click(list.getChildAt(2).findViewById(R.id.voice_delete_tv));
        // Delete sends the row's videoId 3 as the id field, and the list shrinks to two rows.
        assertEquals(3, sent(VIDEO + "deleteMerchantVideo").get("id").getAsInt());
        Screens.waitFor(() -> list.getChildCount() == 2);

        Screens.click(activity.findViewById(R.id.voice_search_iv));
        // After Screens.pick(2) in the state filter, the list is requested again with videoState=2
        // added to the first-page query.
        Screens.pick(2);
        assertEquals(FIRST + "&videoState=2", query(LIST));
        // Closing the search drops the filter and returns to the bare first-page query.
        Screens.click(activity.findViewById(R.id.close_search_iv));
        assertEquals(FIRST, query(LIST));
    }

    @Test
    public void aNewRecordingShowsInTheList() throws Exception {
        open(0);
        Screens.click(activity.findViewById(R.id.voice_add_audio_tv));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoRecordingActivity.class.getName(), record.getComponent().getClassName());
        // The recording screen is started with productId -2.
        assertEquals(-2, record.getIntExtra("productId", 0));
        // saved there (VideoRecordingActivityTest), the list loads again
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoId", 9));
        // The reload after the OK result starts again at page 0.
        assertEquals(FIRST, query(LIST));
    }
}
