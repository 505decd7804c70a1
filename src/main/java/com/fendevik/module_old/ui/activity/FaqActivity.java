/*
 * Parses the bundled FAQ JSON string into a list, shows each item as a numbered title, and hands
 * the tapped item to FaqDetailActivity through EventBus rather than through the intent.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.FaqEntity;
import com.fendevik.module_old.utils.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题：lists the titles of the FAQ items that FaqEntity.faq holds. A tap posts the item as a
 * sticky event and opens FaqDetailActivity, which shows it.
 */
public class FaqActivity extends BaseActivity {

    private List<FaqEntity> faqEntities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Util.setTitleBarWhiteTextBlack(this);
        // The list is parsed once and kept in the field so the click handler can index it.
        faqEntities = new Gson().fromJson(FaqEntity.faq, new TypeToken<List<FaqEntity>>() {
        }.getType());
        List<String> titles = new ArrayList<>();
        for (FaqEntity entity : faqEntities) {
            // Each row reads id, the 、 mark, then title; e.g. id 3 with title X gives "3、X".
            // Titles are added in list order, so a row position maps straight to its entity.
            titles.add(entity.getId() + "、" + entity.getTitle());
        }
        ListView listView = (ListView) findViewById(R.id.faq_listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.faq_listview_item, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sticky post keeps the latest item held by EventBus, so the detail screen can
                // still receive it after it starts and registers, even though the post happens
                // before startActivity.
                EventBus.getDefault().postSticky(faqEntities.get(position));
                startActivity(new Intent(FaqActivity.this, FaqDetailActivity.class));
            }
        });
        ImageView back_iv = (ImageView) findViewById(R.id.faq_toolbar_back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
