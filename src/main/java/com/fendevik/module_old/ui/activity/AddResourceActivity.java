/*
 * Shows the resources currently being uploaded, read from a content provider, with a count of them
 * in a label. initData queries the provider once to fill the list adapter, then registers a
 * ContentObserver on the same URI so later changes refresh the count; onDestroy unregisters it.
 * Every way of leaving the screen, the commit button, the toolbar back icon and the system back
 * key, posts the string event "addRes" on the default EventBus.
 */
package com.fendevik.module_old.ui.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.AddResourceListAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.view.MyRefreshLoadMoreLayout;

import org.greenrobot.eventbus.EventBus;

public class AddResourceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUploadToolbarTitleTv;
    private ImageView mUploadToolbarBackIv;
    private ListView mUploadList;
    private MyRefreshLoadMoreLayout mUploadRefresh;
    private Button mUploadCommitBtn;
    private TextView mUploadCountTv;
    // 上传资源内容提供者的地址
    private static final Uri NOTIFY_URI = Uri.parse("content://com.fendevik.adviser/resource");
    private AddResourceListAdapter adapter;
    /**
     * Kept in a field so onDestroy can unregister the same observer instance.
     */
    private ContentObserver mResourceObserver;

    public int voicePostion = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resource);
        initView();
        initData();
    }

    private void initData() {
        Cursor cursor = getContentResolver().query(NOTIFY_URI, null, null, null, null);
        // 注册内容观察者
        getContentResolver().registerContentObserver(NOTIFY_URI, false, mResourceObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Each change re-queries and closes the cursor after counting; only the label is
                // updated, and the adapter keeps the cursor from the first query.
                Cursor cursor = getContentResolver().query(NOTIFY_URI, null, null, null, null);
                if (cursor == null) {
                    mUploadCountTv.setText("正在上传（0）");
                } else {
                    mUploadCountTv.setText("正在上传（" + cursor.getCount() + "）");
                    cursor.close();
                }
            }
        });
        // A null cursor from the provider is shown as a count of 0.
        if (cursor == null) {
            mUploadCountTv.setText("正在上传（0）");
        } else {
            mUploadCountTv.setText("正在上传（" + cursor.getCount() + "）");
        }
        adapter = new AddResourceListAdapter(this, cursor);
        mUploadList.setAdapter(adapter);
    }

    private void initView() {
        mUploadToolbarTitleTv = (TextView) findViewById(R.id.upload_toolbar_title_tv);
        mUploadToolbarBackIv = (ImageView) findViewById(R.id.upload_toolbar_back_iv);
        mUploadToolbarBackIv.setOnClickListener(this);
        mUploadList = (ListView) findViewById(R.id.upload_list);
        mUploadRefresh = (MyRefreshLoadMoreLayout) findViewById(R.id.upload_refresh);
        mUploadCommitBtn = (Button) findViewById(R.id.upload_commit_btn);
        mUploadCommitBtn.setOnClickListener(this);
        mUploadCountTv = (TextView) findViewById(R.id.upload_count_tv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upload_commit_btn) {
            // finish only schedules the activity's end, so the event on the next line is still
            // posted.
            finish();
            EventBus.getDefault().post("addRes");
        } else if (id == R.id.upload_toolbar_back_iv) {
            finish();
            EventBus.getDefault().post("addRes");
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before the default back handling finishes the activity, matching the two click
        // paths.
        EventBus.getDefault().post("addRes");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mResourceObserver != null) {
            getContentResolver().unregisterContentObserver(mResourceObserver);
        }
        super.onDestroy();
    }

    public void setUploadCount(final int count) {
    }
}
