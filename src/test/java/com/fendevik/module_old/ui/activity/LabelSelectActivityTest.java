package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Choosing a topic for a post from the app's recent and popular topics. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LabelSelectActivityTest {
    private final File data = new File("target/backend-data/LabelSelectActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void aPopularTopicTappedGoesBack() throws Exception {
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/getTagUsedRecently4Adviser", "{\"errCode\":0,\"data\":[{\"tagName\":\"共读\",\"topicNum\":3}]}");
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/getHotTagUsed4Adviser",
                "{\"errCode\":0,\"data\":[{\"tagName\":\"城南旧事\",\"topicNum\":9},{\"tagName\":\"读后感\",\"topicNum\":5}]}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelSelectActivity.class).putExtra("appId", 21);
        LabelSelectActivity screen = Robolectric.buildActivity(LabelSelectActivity.class, intent).setup().get();
        ListView recent = screen.findViewById(R.id.label_lv_recently);
        ListView hot = screen.findViewById(R.id.label_lv_hot);
        Screens.waitFor(() -> recent.getChildCount() == 1 && hot.getChildCount() == 2);
        assertEquals("共读", Screens.text(recent, 0, R.id.item_tv_name));
        assertEquals("5个话题", Screens.text(hot, 1, R.id.item_tv_num));
        Backend.Request sent = backend.take("/groupapp/v1.0/topic/getHotTagUsed4Adviser");
        assertEquals("appId=21", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("读后感", shadowOf(screen).getResultIntent().getStringExtra("tagName"));
    }
}
