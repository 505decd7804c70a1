package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Choosing which of the author's approved voices a product plays. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuthorVoiceActivityTest {
    private static final String LIST = "/voicemessage/v1.0/merchantVideo/getMerchantVideoList4Adviser";

    private final File data = new File("target/backend-data/AuthorVoiceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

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
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"videoId\":1,\"videoShortName\":\"序言\",\"videoType\":1,\"videoSize\":512},"
                + "{\"videoId\":2,\"videoShortName\":\"一\",\"videoFullName\":\"第一章 全文朗读\",\"videoType\":1}]}}");
        AuthorVoiceActivity activity = open();
        ListView list = activity.findViewById(R.id.authorvoice_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        Backend.Request listed = backend.take(LIST);
        assertEquals("currentPage=0&merchantId=6&numPerPage=20&videoState=3", listed.query);
        assertEquals("editor-token", listed.headers.get("token"));
        assertEquals("第一章 全文朗读", text(list, 1, R.id.item_tv_name));
        assertTrue(checked(list, 1));

        // one at a time; untick it and nothing is chosen
        Screens.click(list.getChildAt(0));
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        Screens.click(list.getChildAt(0));
        Screens.click(activity.findViewById(R.id.authorvoice_btn_commit));
        assertEquals("请选择作者音频文件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Screens.click(list.getChildAt(0));
        Screens.click(activity.findViewById(R.id.authorvoice_btn_commit));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("soundId", 0));
    }

    @Test
    public void aFailedListOffersARetry() throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":30001,\"message\":\"作者不存在\"}");
        AuthorVoiceActivity activity = open();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("作者不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.authorvoice_ll_content).getVisibility());
        backend.take(LIST);
        Screens.click(retry);
        assertEquals("currentPage=0&merchantId=6&numPerPage=20&videoState=3", backend.take(LIST).query);
    }
}
