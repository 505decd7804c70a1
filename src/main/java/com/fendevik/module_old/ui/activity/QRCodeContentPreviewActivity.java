/*
 * Shows one QR code record passed in the starting intent under the key "QRCodeInfoEntity": its
 * image, its scene name and its list of messages. onCreate reads the record first, then initView
 * finds the views and wires the three click targets, then initData fills them from the record. A
 * tap on the logo starts a FileTask with the image's translated URL and the fixed path
 * Constant.QRCode_SDCard_PATH. A tap on the config area opens QRCodeDetailActivity with the same
 * record and closes this screen.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.FileTask;
import com.fendevik.module_old.ui.adapter.QRCodeContentPreview_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.view.NestedListView;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.List;

public class QRCodeContentPreviewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll, config_ll;
    private ImageView logo_iv;
    private TextView name_tv;
    private NestedListView listView;
    private QRCodeInfoEntity qrCodeInfoEntity;
    private List<MessageInfoEntity> messageInfoEntities;
    private QRCodeContentPreview_Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcodecontentpreview);
        // The extra must be present, because a null entity makes the getMessages call below throw;
        // initData reads this field as well, so both calls must come after this line.
        qrCodeInfoEntity = (QRCodeInfoEntity) getIntent().getSerializableExtra("QRCodeInfoEntity");
        messageInfoEntities = qrCodeInfoEntity.getMessages();
        initView();
        initData();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.preview_ll_back);
        config_ll = (LinearLayout) findViewById(R.id.preview_ll_config);
        logo_iv = (ImageView) findViewById(R.id.preview_iv_logo);
        name_tv = (TextView) findViewById(R.id.preview_tv_name);
        listView = (NestedListView) findViewById(R.id.preview_listview);
        back_ll.setOnClickListener(this);
        config_ll.setOnClickListener(this);
        logo_iv.setOnClickListener(this);
    }

    private void initData() {
        // The same translated URL is used here for display and in onClick for the FileTask, so
        // both point at one file; the square stub shows while the image loads and when loading
        // fails.
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(qrCodeInfoEntity.getQrcodeUrl())).error(R.drawable.ic_stub_square).placeholder(R.drawable.ic_stub_square).into(logo_iv);
        name_tv.setText(qrCodeInfoEntity.getSceneName());
        adapter = new QRCodeContentPreview_Adapter(this, messageInfoEntities);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
            System.gc();
        } else if (v == logo_iv) {
            new FileTask(this, StringUtil.getInstance().translateFileUrl(qrCodeInfoEntity.getQrcodeUrl()), Constant.QRCode_SDCard_PATH).execute();
        } else if (v == config_ll) {
            Intent intent = new Intent();
            intent.setClass(this, QRCodeDetailActivity.class);
            // If a QRCodeDetailActivity is already in the task, CLEAR_TOP removes the activities
            // above it; the finish call below also closes this preview when no such instance
            // exists.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("QRCodeInfoEntity", qrCodeInfoEntity);
            startActivity(intent);
            finish();
            System.gc();
        }
    }
}
