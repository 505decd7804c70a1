/*
 * Shows the live list as three fragment pages in a ViewPager under a TabLayout: upcoming (预告),
 * live (直播) and past (往期). The back button finishes the screen, and the add button opens
 * CreateLiveBaseInfoActivity. initTab registers the fragments with the adapter and adds the tabs.
 * It then queues a reflective restyle of the tab text and links the tabs to the pager.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.Common_Fragment_ViewPager_Adapter;
import com.fendevik.module_old.ui.fragment.HistoryLiveFragment;
import com.fendevik.module_old.ui.fragment.NoticesLiveFragment;
import com.fendevik.module_old.ui.fragment.OnLiveFragment;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Field;

public class LiveListActivity extends AppCompatActivity {

    private ViewPager vp_content;
    private LinearLayout back_ll;
    private TextView add_tv;
    private TabLayout mTabLayout;
    private Common_Fragment_ViewPager_Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_live);

        initView();
        initTab();

    }


    private void initView() {
        back_ll = findViewById(R.id.live_ll_back);
        add_tv = findViewById(R.id.live_tv_add);
        mTabLayout = findViewById(R.id.live_tabLayout);
        vp_content = findViewById(R.id.live_viewpager);

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Runs after finish; it only asks the JVM for a collection, which may be ignored.
                System.gc();
            }
        });
        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LiveListActivity.this, CreateLiveBaseInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void initTab() {
        // Fragment order must match the tab order below: upcoming, live, past.
        adapter = new Common_Fragment_ViewPager_Adapter(getSupportFragmentManager());
        adapter.addFragment(new NoticesLiveFragment(),"预告");
        adapter.addFragment(new OnLiveFragment(),"直播");
        adapter.addFragment(new HistoryLiveFragment(),"往期");
        vp_content.setAdapter(adapter);

        mTabLayout.addTab(mTabLayout.newTab().setText("预告"));
        mTabLayout.addTab(mTabLayout.newTab().setText("直播"));
        mTabLayout.addTab(mTabLayout.newTab().setText("往期"));
        // Only posts a Runnable here, so the restyle runs after setupWithViewPager has run and the
        // tab views exist.
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(vp_content);
    }



    /**
     * 通过反射设置标签文字的背景和字号
     */
    private void reflex(final TabLayout tabs) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // The TabLayout's first child is the strip holding one view per tab. Each tab
                    // view's private "mTextView" field is read reflectively and given a
                    // transparent background and a 14sp text size. If the field is missing, the
                    // stack trace is printed and the remaining tabs keep their default style.
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView mTextView = (TextView) textViewField.get(tabView);
                        mTextView.setBackgroundResource(R.color.transparent);
                        mTextView.setTextSize(14);
                        tabView.invalidate();

                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
