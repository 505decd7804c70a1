/*
 * Shows operating templates as a carousel and hands the chosen one on according to the intent's
 * type. The list arrives as a sticky EventBus event once onCreate registers. loadData installs the
 * adapter and then consumes that event. On confirm, the current page index modulo the list size
 * picks the template. Type 0 returns it as a result and posts it. Type 1 opens the QR code
 * creation screen and forwards that screen's result with code 999. Type 2 returns the template id,
 * name and remark as a result.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.TemplatesPreviewAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.utils.CarouselEffectTransformer;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 传递类型type  从一键做书和模找做书按传不同的type
 * 运营模板/做书预览
 */
public class TemplatesPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager templatesVp;
    private Button templatesPreviewBtn;
    private ImageView backIv;
    private List<OperatingTemplatesEntity> list;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_preview);
        type = getIntent().getIntExtra("type",0);
        templatesVp = (ViewPager) findViewById(R.id.templates_preview_vp);
        templatesPreviewBtn = (Button) findViewById(R.id.templates_preview_btn);
        backIv = (ImageView) findViewById(R.id.templates_toolbar_back_iv);
        backIv.setOnClickListener(this);
        templatesPreviewBtn.setOnClickListener(this);

        // Adds a scaled gap between pages.
        templatesVp.setPageMargin(SupportMultipleScreensUtil.getScaleLValue(10));
        int offscreenPageLimit = 3;
        // With clipping off, neighbouring pages can draw outside the current page's bounds.
        boolean clipChildren = false;
        templatesVp.setClipChildren(clipChildren);
        templatesVp.setOffscreenPageLimit(offscreenPageLimit);
        // Registered last because the sticky list is delivered on registration and loadData needs
        // templatesVp already found.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void loadData(List<OperatingTemplatesEntity> list) {
        templatesVp.setPageTransformer(false, new CarouselEffectTransformer(this));// 设置动画效果
        templatesVp.setAdapter(new TemplatesPreviewAdapter(this, list));// 设置adapter
        int position = getIntent().getIntExtra("position", 0);
        // The start index is shifted by five full rounds of the list. For example, with 4
        // templates and position 2, current is 2 + 20 = 22, and onClick's 22 % 4 = 2 maps back to
        // the same template.
        int offset = list.size() * 5;
        int current = position+offset;
        templatesVp.setCurrentItem(current);
        this.list = list;
        // Removing the consumed sticky event stops it from being redelivered to later subscribers.
        EventBus.getDefault().removeStickyEvent(list);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.templates_preview_btn) {
            getIntent();
            // A tap before the list has arrived is ignored.
            if (this.list == null) { return; }
            int currentItem = templatesVp.getCurrentItem();
            // Taking the index modulo the list size turns the shifted pager index back into a list
            // index.
            OperatingTemplatesEntity operatingTemplatesEntity = this.list.get(currentItem%this.list.size());
            if(type==0){
                intent = new Intent();
                intent.putExtra("OperatingTemplatesEntity",operatingTemplatesEntity);
                setResult(RESULT_OK, intent);
                finish();
                // Posted after finish() is requested, as a normal event, so only subscribers
                // registered at that moment receive it.
                EventBus.getDefault().post(operatingTemplatesEntity);
            }
            if(type==1){
                StatisticsOperate.getInstance().eventRecord(getApplicationContext(),"tempmakebookchoosesuccess", "模板做书选择模板成功");
                intent = new Intent(this, MakebookCreateQrCodeActivity.class);
                intent.putExtra("tempId",operatingTemplatesEntity.getAssistTempletId());
                intent.putExtra("tempName",operatingTemplatesEntity.getTempletName());
                intent.putExtra("tempDes",operatingTemplatesEntity.getRemark());
                // Request code 111 is matched in onActivityResult.
                startActivityForResult(intent,111);
                // Posted sticky so the next screen can pick up the template whenever it registers.
                EventBus.getDefault().postSticky(operatingTemplatesEntity);
            }
            if(type==2){
                StatisticsOperate.getInstance().eventRecord(getApplicationContext(),"makebookchoosesuccess", "一键做书选择模板做书成功");
                intent = new Intent(this, ScanBookResultActivity.class);
                intent.putExtra("tempId",operatingTemplatesEntity.getAssistTempletId());
                intent.putExtra("tempName",operatingTemplatesEntity.getTempletName());
                intent.putExtra("tempDes",operatingTemplatesEntity.getRemark());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.templates_toolbar_back_iv) {
            // For type 1 the toolbar back returns RESULT_OK. For other types it finishes without
            // setting a result.
            if(type==1){
                setResult(RESULT_OK, null);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result code the QR code screen returns, its data is passed up with code 999 and
        // this screen closes too.
        if(requestCode==111){
            setResult(999,data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(type==1){
            setResult(RESULT_OK, null);
        } else {
            // For types other than 1, the system back key reports a cancel, unlike the toolbar
            // back button.
            setResult(RESULT_CANCELED, null);
        }
        super.onBackPressed();
    }
}
