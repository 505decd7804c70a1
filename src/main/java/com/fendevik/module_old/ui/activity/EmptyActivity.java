/*
 * Minimal screen that shows only a toolbar: its title comes from the starting intent's "title"
 * string extra, and its back icon finishes the activity.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;

public class EmptyActivity extends BaseActivity {

    private TextView emptytitleTv;
    private ImageView emptyBackIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        emptytitleTv =  findViewById(R.id.empty_toolbar_title_tv);
        emptyBackIv =  findViewById(R.id.empty_toolbar_back_iv);
        Intent intent = getIntent();
        // If the caller passes no "title" extra, getStringExtra returns null, and that value goes
        // to setText as is. The title is read only once, here in onCreate.
        String title = intent.getStringExtra("title");
        emptytitleTv.setText(title);
        emptyBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
