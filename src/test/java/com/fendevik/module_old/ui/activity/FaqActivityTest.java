/*
 * Drives the question list under Robolectric and follows its first row into the answer screen. The
 * list must hold ten numbered titles. A click on row 0 records an intent, and that intent builds
 * the detail activity. The detail shows the title without its number, and its answer layout mixes
 * text children with pictures.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevik.module_old.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Common questions: the list of titles, and one answer opened with its text and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FaqActivityTest {

    @Test
    public void listsTheQuestionsAndShowsTheAnswerOfOne() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ListView list = faq.findViewById(R.id.faq_listview);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1、提交审核的内容怎么知道审核结果？", list.getAdapter().getItem(0));

        // A null view is enough because only the list's item-click listener at position 0 is
        // exercised. The started screen is not run by itself, so the recorded intent is taken to
        // build it.
        list.performItemClick(null, 0, 0);
        FaqDetailActivity detail = Robolectric.buildActivity(FaqDetailActivity.class,
                shadowOf(faq).getNextStartedActivity()).setup().get();
        assertEquals("提交审核的内容怎么知道审核结果？",
                ((TextView) detail.findViewById(R.id.faq_detail_title_tv)).getText().toString());
        LinearLayout answer = detail.findViewById(R.id.faq_detail_content_layout);
        assertEquals("审核结果出来后可以通过以下几个途径知道审核结果：", ((TextView) answer.getChildAt(0)).getText().toString());
        // Child 3 being an ImageView shows that the answer interleaves pictures with its text
        // rows.
        assertTrue(answer.getChildAt(3) instanceof ImageView);
    }
}
