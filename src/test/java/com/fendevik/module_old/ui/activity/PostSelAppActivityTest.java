package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.serve;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Choosing the app that a new post carries. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class PostSelAppActivityTest {
    private final File data = new File("target/backend-data/PostSelAppActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static String app(int id, String title) {
        return "{\"appId\":" + id + ",\"title\":\"" + title + "\",\"appTypeDto\":{\"typeName\":\"问答\"}}";
    }

    @Test
    public void choosesAnApp() throws Exception {
        Screens.logIn(data);
        serve(data, "backend.example/appcenter/v1.0/app/getList4AdviserQrcode",
                "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":[" + app(31, "名师答疑") + "," + app(32, "共读打卡") + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostSelAppActivity.class).putExtra("channelId", 5);
        PostSelAppActivity activity = Robolectric.buildActivity(PostSelAppActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.app_listview) != null
                && ((ListView) activity.findViewById(R.id.app_listview)).getChildCount() == 2);
        assertTrue(backend.take("/appcenter/v1.0/app/getList4AdviserQrcode").query.contains("channelId=5"));
        click(activity.findViewById(R.id.selapp_btn_commit));
        assertEquals("请选择一个应用或一个超级作者作品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(((ListView) activity.findViewById(R.id.app_listview)).getChildAt(1));
        click(activity.findViewById(R.id.selapp_btn_commit));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("应用", result.getStringExtra("type"));
        assertEquals(32, result.getIntExtra("attachAppId", 0));
        assertEquals("共读打卡 问答", result.getStringExtra("title") + " " + result.getStringExtra("typename"));
    }
}
