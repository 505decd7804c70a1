/*
 * Drives the group-post audit screen end to end. The backend, fed from this class's data folder,
 * answers the post list and both audit calls, and the test opens the two-tab activity for app 21
 * in group mode. It then checks what the rows show and what each click sends. The steps depend on
 * their order: each approval or rejection removes a row, so the video is found at row 0 once the
 * first post is gone. The batch step needs the list answer swapped for an empty one before the
 * list is fetched again.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;
import cn.belmelor.module_auditing.mvp.view.SampleCoverVideo;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Approving and rejecting the posts of a reader group, one at a time and in a batch. */
public class AuditGroupFragmentTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "api.example/groupapp/v1.0/topic/getAuditList4Adviser";

    /**
     * Builds one post record. The extra text is pasted in just before the closing brace, so it
     * must begin with a comma or be empty; for id 102 the author name comes out as 读者102.
     */
    private static String post(int id, String type, String extra) {
        return "{\"topicId\":" + id + ",\"topicContentTypeCode\":\"" + type + "\",\"createdUserName\":\"读者" + id
                + "\",\"createdDate\":\"2026-12-01 10:00:00\"" + extra + "}";
    }

    @Test
    public void approvesAndRejectsPostsOneByOneAndInABatch() throws Exception {
        // Three posts: 101 is text with two pictures, 102 is a video, and 103 is plain text.
        serve(LIST, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + post(101, "NEWS", ",\"topicContent\":\"今天读完了第三章\",\"topicPic\":[\"https://files.example/a.jpg\",\"https://files.example/b.jpg\"]") + ","
                + post(102, "VIDEO", ",\"topicVideoList\":[{\"videoUrl\":\"https://media.example/v.mp4\"}]") + ","
                + post(103, "NEWS", ",\"topicContent\":\"推荐给大家\"") + "]}}");
        serve("api.example/groupapp/v1.0/topic/auditTopic", OK);
        serve("api.example/groupapp/v1.0/topic/batAuditTopic", OK);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 21).putExtra("param2", AuditTwoTabActivity.GROUP);
        AuditTwoTabActivity activity = Robolectric.buildActivity(AuditTwoTabActivity.class, intent).setup().get();
        View posts = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = posts.findViewById(R.id.audit_common_list);
        Screens.waitFor(() -> list.getChildCount() == 3);
        // The regex keeps only an appId parameter that follows an &. If the query has no such
        // parameter, the whole query is compared and the assertion fails.
        assertEquals("appId=21", backend.take("/groupapp/v1.0/topic/getAuditList4Adviser").query.replaceAll(".*&(appId=\\d+).*", "$1"));

        // text with pictures, and a video
        assertEquals("读者101", Screens.text(list, 0, R.id.audit_common_name_tv));
        assertEquals(View.VISIBLE, Screens.rowView(list, 0, R.id.audit_common_img2_iv).getVisibility());
        assertEquals(View.VISIBLE, Screens.rowView(list, 1, R.id.item_player).getVisibility());
        // Screens.media is handed the video address and 60000 before the fullscreen click creates
        // the player.
        Screens.media("https://media.example/v.mp4", 60000);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer Robolectric creates, so the wait below can see the one the
        // fullscreen click starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Screens.click(((SampleCoverVideo) Screens.rowView(list, 1, R.id.item_player)).getFullscreenButton());
        Screens.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());

        // approve the first post
        Screens.click(Screens.rowView(list, 0, R.id.btn_pass));
        JsonObject approved = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(101, approved.get("topicId").getAsInt());
        assertEquals(1, approved.get("auditState").getAsInt());
        // Approving removes the row, which leaves 102 and 103.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // reject the video with a reason and the author told
        Screens.click(Screens.rowView(list, 0, R.id.btn_nopass));
        // The first tab picks the reason whose text is sent below as auditReason.
        Screens.clickInDialog(R.id.dialog1_ll_tab1);
        Screens.clickInDialog(R.id.dialog1_check);
        Screens.clickInDialog(R.id.dialog1_btn_commit);
        JsonObject rejected = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(102, rejected.get("topicId").getAsInt());
        // A rejection sends state 3, where an approval sends 1.
        assertEquals(3, rejected.get("auditState").getAsInt());
        assertEquals(activity.getString(R.string.audit_dialog_audit_tab1), rejected.get("auditReason").getAsString());
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // batch: select all and approve; the list is asked again and comes back empty
        serve(LIST, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[]}}");
        Screens.click(activity.findViewById(R.id.tv_twotab_batch));
        Screens.click(posts.findViewById(R.id.audit_common_batch_iv));
        Screens.click(posts.findViewById(R.id.audit_common_audit_tv));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        JsonObject batch = sent("/groupapp/v1.0/topic/batAuditTopic");
        // Ids travel as one string, and with only post 103 left it holds a single id.
        assertEquals("103", batch.get("topicIds").getAsString());
        assertEquals(1, batch.get("auditState").getAsInt());
        // The empty-list hint shows once the refetched list comes back empty.
        Screens.waitFor(() -> posts.findViewById(R.id.hint_ll).getVisibility() == View.VISIBLE);
    }
}
