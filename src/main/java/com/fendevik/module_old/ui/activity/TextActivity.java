/*
 * Displays a block of text taken either from the "text" extra or from the file text of a sticky
 * RecordListBean event. A null bean closes the screen.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.ResourceEntity;
import com.fendevik.module_old.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TextActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextToolbarTitleTv;
    private ImageView mTextToolbarBackIv;
    private TextView mTextTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_text);
        initView();
        // Registering delivers any sticky bean right away, so initView must run first. The "text"
        // extra is applied after this, so when both are present and non-empty, the extra's text
        // wins.
        EventBus.getDefault().register(this);
        String text = getIntent().getStringExtra("text");
        if(!TextUtils.isEmpty(text)){
            mTextTv.setText(text);
        }
    }

    private void initView() {
        mTextToolbarTitleTv = (TextView) findViewById(R.id.text_toolbar_title_tv);
        mTextToolbarBackIv = (ImageView) findViewById(R.id.text_toolbar_back_iv);
        mTextToolbarBackIv.setOnClickListener(this);
        mTextTv = (TextView) findViewById(R.id.text_tv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_toolbar_back_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true)
    public void getMyText(ResourceEntity.RecordListBean recordListBean){
        // A null bean finishes the screen; an empty file text leaves whatever text is already
        // shown.
        if(recordListBean!=null){
            String fileText = recordListBean.getFileText();
            if(!TextUtils.isEmpty(fileText)){
                mTextTv.setText(fileText);
            }
        }else{
            finish();
        }
        // The consumed event is removed so it is not redelivered to later subscribers.
        EventBus.getDefault().removeStickyEvent(recordListBean);

    }
}
