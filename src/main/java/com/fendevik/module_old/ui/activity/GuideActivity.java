/*
 * Shows a first-launch guide as a ViewPager of full-screen images, one per entry in pics. Both the
 * skip and enter controls open MainActivity, store first_open as false in preferences and close
 * the guide. onPageSelected decides which of the two controls can be clicked.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.adapter.ViewPagerAdapter;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
@SuppressWarnings("deprecation")
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    /**
     * The array order is the page order, and its last index marks the page where the enter control
     * becomes active.
     */
    private static final int[] pics = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
    private int currentIndex;
    private LinearLayout jump_ll, start_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        views = new ArrayList<>();
        initView();
    }

    private void initView() {
        // A single params instance is shared by every page image, so each image fills its page.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        vp = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
        jump_ll = (LinearLayout) findViewById(R.id.guide_ll_jump);
        start_ll = (LinearLayout) findViewById(R.id.guide_ll_enter);
        jump_ll.setOnClickListener(this);
        start_ll.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int positon) {
        // Only the last page makes enter clickable and skip not clickable. Before any page change,
        // both are clickable, because setOnClickListener makes a view clickable.
        if (positon == (pics.length - 1)) {
            jump_ll.setClickable(false);
            start_ll.setClickable(true);
        } else {
            jump_ll.setClickable(true);
            start_ll.setClickable(false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        if (v == jump_ll || v == start_ll) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            // Setting first_open to false is what records that the guide has been seen.
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(GuideActivity.this, "first_open", false);
            // Finishing removes the guide from the back stack, so Back in MainActivity does not
            // return to it.
            finish();
        }
    }
}
