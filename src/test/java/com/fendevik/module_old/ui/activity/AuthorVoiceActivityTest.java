/*
 * Tests the voice picker that chooses one of a merchant's approved author voices. open() starts
 * AuthorVoiceActivity for merchant 6 with voice 2 preselected. The served list is checked against
 * the exact query and the rendered rows, and then single-choice ticking and the committed result
 * are driven through taps.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.VideoRecordingActivityTest.VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing which of the author's approved voices a product plays. */
public class AuthorVoiceActivityTest extends JobTest {
    private static final String LIST = VIDEO + "getMerchantVideoList4Adviser";
    /**
     * Exact query expected for the first list load: page 0 of 20 rows for merchant 6, filtered by
     * videoState=3.
     */
    private static final String QUERY = "currentPage=0&merchantId=6&numPerPage=20&videoState=3";

    /**
     * merchantId picks whose voices are listed and selectVoice the videoId ticked on arrival, so
     * row 1 (videoId 2) starts checked.
     */
    private static AuthorVoiceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorVoiceActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("merchantId", 6).putExtra("selectVoice", 2);
        return Robolectric.buildActivity(AuthorVoiceActivity.class, intent).setup().get();
    }

    private static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.item_checkbox)).isChecked();
    }

    @Test
    public void changesTheChosenVoiceAndHandsItBack() throws Exception {
        serve("backend.example" + LIST, "{'errCode':0,'data':{'totalCount':2,'recordList':["
                + "{'videoId':1,'videoShortName':'序言','videoType':1},"
                + "{'videoId':2,'videoShortName':'一','videoFullName':'第一章 全文朗读','videoType':1}]}}");
        AuthorVoiceActivity activity = open();
        ListView list = activity.findViewById(R.id.authorvoice_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(QUERY, query(LIST));
        // Row 1 has a full name, and that is what its name view shows rather than its short name.
        assertEquals("第一章 全文朗读", text(list, 1, R.id.item_tv_name));
        assertTrue(checked(list, 1));

        // one at a time; untick it and nothing is chosen
        Screens.click(list.getChildAt(0));
        // Ticking row 0 clears row 1, so at most one voice is chosen. A second tap on row 0 leaves
        // none, and committing with none only toasts and keeps the screen open.
        assertTrue(checked(list, 0) && !checked(list, 1));
        Screens.click(list.getChildAt(0));
        Screens.click(activity.findViewById(R.id.authorvoice_btn_commit));
        assertEquals("请选择作者音频文件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Screens.click(list.getChildAt(0));
        Screens.click(activity.findViewById(R.id.authorvoice_btn_commit));
        // With row 0 ticked, the commit returns RESULT_OK and hands back that row's videoId, 1, as
        // soundId.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("soundId", 0));
    }
}
