/*
 * Drives the resource library screen through Robolectric against served JSON answers and checks
 * what it shows, sends and starts. Each test first calls open, which serves the self-audit flag
 * and a four-record first page, builds the activity into the activity field and waits until three
 * rows carry the expected audit label. Tests then click views inside those rows or on the activity
 * and check the recorded request (query string or JSON body), the latest toast or the next started
 * activity. open must run before any step that reads activity or the list, since both come from
 * it.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import com.fendevik.module_old.ui.fragment.ResourceFragment;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

/** The editor's resource library: list, submit for audit one by one or in a batch, delete, search, open. */
public class ResourceListActivityTest extends JobTest {
    private static final String LIST = "/contentcenter/v1.0/resource/listPage4Adviser";
    private static final String SELF = "/usercenter/v1.0/adviser/getSelfAudit";
    /**
     * ALL is the first tab's first-page query with no name or audit filter; in every expected
     * query here the keys appear in alphabetical order, so the search test's resourceName and
     * auditState keys slot into it.
     */
    private static final String ALL = "currentPage=0&numPerPage=15&typeCode=MEDIA";

    private ResourceListActivity activity;

    /** Opens the library on its first tab, with its resources and whether the editor audits them. */
    private ListView open(int selfAudit) throws Exception {
        // selfAudit is spliced into the JSON as a number, so 1 makes rows offer 自主审核 and 0 makes
        // them offer 提交审核, as the wait below checks.
        serve("adviser.service.example" + SELF, "{'errCode':0,'data':{'selfAudit':" + selfAudit + "}}");
        // Record 11 is an unconverted audio at version 3 not yet audited ('-1'), 12 is an image
        // with one file, 13 a converted PDF with two page images already approved ('1'), and 14 a
        // zip with no audit state.
        serve("backend.example" + LIST, "{'errCode':0,'data':{'pageCount':1,'recordList':["
                + "{'resourceId':11,'resourceName':'第一章.mp3','typeCode':'AUDIO','auditState':'-1','version':3,'convertState':0},"
                + "{'resourceId':12,'resourceName':'封面.png','typeCode':'IMAGE','auditState':'-1','fileUrl':'https://files.example/c.png'},"
                + "{'resourceId':13,'resourceName':'讲义.pdf','typeCode':'PDF','auditState':'1','convertState':1,"
                + "'resourcePdfItems':[{'fileUrl':'https://files.example/p1.png'},{'fileUrl':'https://files.example/p2.png'}]},"
                + "{'resourceId':14,'resourceName':'旧稿.zip','typeCode':'ZIP'}]}}");
        // setup runs the activity up to resumed, so its fragments and their views exist when the
        // next line reads them.
        activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        // Fragment 0 is the first tab; its list is the one every test clicks into.
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.resource_list);
        // Waiting for both conditions means the rows are laid out and the self-audit flag was
        // asked for exactly once before any assertion runs.
        Screens.waitFor(() -> list.getChildCount() == 3 && backend.requests(SELF).size() == 1);
        // the rows show the answer on self audit once it came
        Screens.waitFor(() -> text(list, 0, R.id.resource_audit_tv).equals(selfAudit == 1 ? "自主审核" : "提交审核"));
        // The first tab's list request is read only after the wait, so it is present.
        assertEquals(ALL, query(LIST));
        return list;
    }

    @Test
    public void submitsOneResourceForAuditAndDeletesAnother() throws Exception {
        serve("api.example/contentcenter/v1.0/resource/submitOrRetractAudit", OK);
        serve("api.example/contentcenter/v1.0/resource/deleteById", OK);
        ContentValues upload = new ContentValues();
        upload.put("filename", "第二章.mp3");
        // Inserting one row into the uploads provider gives the screen one upload under way, which
        // the banner counts below.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ChooseResourceActivityTest.UPLOADS, upload);
        ListView list = open(0);
        assertEquals("批量提交审核", text(activity, R.id.resource_commit_btn));
        // the zip is no type the library shows
        assertEquals("第一章.mp3", text(list, 0, R.id.resource_name_tv));
        assertEquals("未审核", text(list, 0, R.id.resource_status_tv));
        assertEquals("提交审核", text(list, 0, R.id.resource_audit_tv));
        // Row 2 is resource 13, whose auditState '1' shows as 审核通过.
        assertEquals("审核通过", text(list, 2, R.id.resource_status_tv));

        Screens.click(list.getChildAt(0).findViewById(R.id.resource_audit_tv));
        JsonObject audit = sent("/contentcenter/v1.0/resource/submitOrRetractAudit");
        // The body carries resource 11, auditState 0 and the record's version 3; joining the three
        // values with spaces checks them in one assertion.
        assertEquals("11 0 3", audit.get("resourceId") + " " + audit.get("auditState") + " " + audit.get("version"));
        // After the served OK answer the row's status changes to 审核中.
        Screens.waitFor(() -> text(list, 0, R.id.resource_status_tv).equals("审核中"));

        // Row 1 is resource 12, the image; deletion sends its id as a query parameter, not a JSON
        // body.
        Screens.click(list.getChildAt(1).findViewById(R.id.resource_delete_tv));
        assertEquals("resourceId=12", query("/contentcenter/v1.0/resource/deleteById"));
        // The deleted row leaves the list, so three rows become two.
        Screens.waitFor(() -> list.getChildCount() == 2);

        // the upload under way shows as a banner that opens the uploads
        assertEquals("1个文件正在上传中...", text(activity, R.id.resource_upload_count));
        Screens.click(activity.findViewById(R.id.resource_upload_count));
        assertEquals(AddResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfAuditsTheTickedResourcesInABatchButNeedsOneTicked() throws Exception {
        serve("adviser.service.example/contentcenter/v1.0/resource/setupAudits4Adviser", OK);
        ListView list = open(1);
        assertEquals("自主审核", text(list, 0, R.id.resource_audit_tv));
        // With no row ticked, the batch button raises a toast instead of a batch request.
        Screens.click(activity.findViewById(R.id.resource_commit_btn));
        assertEquals("请选择审核资源", ShadowToast.getTextOfLatestToast());

        // Ticking rows 0 and 1 selects resources 11 and 12.
        Screens.click(list.getChildAt(0).findViewById(R.id.resource_to_audit_iv));
        Screens.click(list.getChildAt(1).findViewById(R.id.resource_to_audit_iv));
        Screens.click(activity.findViewById(R.id.resource_commit_btn));
        JsonObject batch = sent("/contentcenter/v1.0/resource/setupAudits4Adviser");
        // The ids go as a JSON array in ticking order, with auditState 1 for the self-audited
        // batch.
        assertEquals("[11,12] 1", batch.get("resourceIds") + " " + batch.get("auditState"));
        Screens.waitFor(() -> "提交审核成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list comes again, with nothing ticked
        assertEquals(ALL, query(LIST));
        // The fragment's batch selection is emptied once the reload comes back.
        Screens.waitFor(() -> ((ResourceFragment) activity.getSupportFragmentManager().getFragments().get(0)).getBatchAudit().isEmpty());
    }

    /** The queries of the six tabs' lists, once all came. */
    private List<String> queries() throws InterruptedException {
        List<String> queries = new ArrayList<>();
        // take is called six times on the list path, one request per tab, so callers test
        // membership rather than position.
        for (int i = 0; i < 6; i++) queries.add(backend.take(LIST).query);
        Screens.waitFor(() -> true);
        return queries;
    }

    @Test
    public void searchesAndFiltersEveryTabByNameAndAuditState() throws Exception {
        open(0);
        Screens.click(activity.findViewById(R.id.voice_toolbar_search_iv));
        EditText search = activity.findViewById(R.id.search_edit);
        // The typed word has spaces around it; the expected query carries it trimmed.
        search.setText(" 讲义 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> searched = queries();
        // Of the six reloads, the PDF tab's query carries the trimmed name.
        assertTrue(searched.toString(), searched.contains("currentPage=0&numPerPage=15&resourceName=讲义&typeCode=PDF"));
        Screens.click(activity.findViewById(R.id.search_filter_iv));
        // Picking filter option 3 makes every tab reload again; the IMAGE tab's query adds
        // auditState=2 alongside the kept name.
        Screens.pick(3);
        List<String> filtered = queries();
        assertTrue(filtered.toString(), filtered.contains("auditState=2&currentPage=0&numPerPage=15&resourceName=讲义&typeCode=IMAGE"));
    }

    @Test
    public void opensAPictureAndAPdfButNotAnAudioStillConverting() throws Exception {
        ListView list = open(0);
        // Row 0 is the audio with convertState 0, so tapping its surface raises the converting
        // toast instead of starting anything.
        Screens.click(((SwipeLayout) list.getChildAt(0)).getSurfaceView());
        assertEquals("资源转换中，请稍后", ShadowToast.getTextOfLatestToast());

        Screens.click(((SwipeLayout) list.getChildAt(1)).getSurfaceView());
        // The image opens PhotoImgActivity with its single fileUrl as a one-element list.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoImgActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("[https://files.example/c.png]", picture.getStringArrayListExtra("fileUrls").toString());
        Screens.click(((SwipeLayout) list.getChildAt(2)).getSurfaceView());
        // The PDF opens PreviewPhotoActivity with its two page images as a string array.
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2, pages.getStringArrayExtra("img_paths").length);
    }

    @Test
    public void playsAConvertedAudioOnceItIsPrepared() throws Exception {
        ListView list = open(0);
        // The list is served again with a single converted audio, and onRefresh below reloads the
        // first tab from it.
        serve("backend.example" + LIST, "{'errCode':0,'data':{'pageCount':1,'recordList':["
                + "{'resourceId':15,'resourceName':'第二章.mp3','typeCode':'AUDIO','auditState':'1','convertState':1,'fileUrl':'https://files.example/2.mp3'}]}}");
        ResourceFragment all = (ResourceFragment) activity.getSupportFragmentManager().getFragments().get(0);
        all.onRefresh();
        Screens.waitFor(() -> list.getChildCount() == 1);
        // The audio's URL is set up in Screens before the tap, with 60000 as its length in
        // milliseconds, so the player the tap creates can load it.
        Screens.media("https://files.example/2.mp3", 60000);
        List<MediaPlayer> players = new ArrayList<>();
        // The listener catches each player created after this point, so it is set before the tap
        // that creates one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a call out of order fails, as on a device
            players.add(player);
        });
        Screens.click(((SwipeLayout) list.getChildAt(0)).getSurfaceView());
        // Under EMULATE, start before prepare would fail, so a playing player shows the screen
        // prepared it first.
        Screens.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        // voicePostion holds the position of the row being played, here row 0.
        assertEquals(0, all.voicePostion);
    }
}
