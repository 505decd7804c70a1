/*
 * Serves the recent and popular topic lists, opens the topic chooser for appId 21 and waits until
 * both lists are filled. It then checks the rows, the request sent, and that tapping a popular
 * topic returns its name as the result.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing a topic for a post from the app's recent and popular topics. */
public class LabelSelectActivityTest extends BooksJob {

    @Test
    public void aPopularTopicTappedGoesBack() throws Exception {
        serve("backend.example/groupapp/v1.0/topic/getTagUsedRecently4Adviser", "{\"errCode\":0,\"data\":[{\"tagName\":\"共读\",\"topicNum\":3}]}");
        serve("backend.example/groupapp/v1.0/topic/getHotTagUsed4Adviser",
                "{\"errCode\":0,\"data\":[{\"tagName\":\"城南旧事\",\"topicNum\":9},{\"tagName\":\"读后感\",\"topicNum\":5}]}");
        LabelSelectActivity screen = Robolectric.buildActivity(LabelSelectActivity.class, new Intent(app(), LabelSelectActivity.class).putExtra("appId", 21)).setup().get();
        ListView recent = screen.findViewById(R.id.label_lv_recently);
        ListView hot = screen.findViewById(R.id.label_lv_hot);
        Screens.waitFor(() -> recent.getChildCount() == 1 && hot.getChildCount() == 2);
        assertEquals("共读", Screens.text(recent, 0, R.id.item_tv_name));
        // The popular topic's topicNum of 5 is shown as 5个话题.
        assertEquals("5个话题", Screens.text(hot, 1, R.id.item_tv_num));
        Backend.Request sent = backend.take("/groupapp/v1.0/topic/getHotTagUsed4Adviser");
        // The popular list is requested with the appId extra and the editor token header.
        assertEquals("appId=21", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        // Tapping row 1 of the popular list sets the result's tagName to that topic's name.
        assertEquals("读后感", shadowOf(screen).getResultIntent().getStringExtra("tagName"));
    }
}
