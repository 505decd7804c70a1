/*
 * Collects the basic details for a new live app (name, platform, labels, cover image, publicity
 * image and introduction), checks them when Save is pressed, packs them into a LiveAppDto and
 * opens CreateLiveCourseActivity for the next step. Defaults for the platform, labels and both
 * images are filled in by initView, so a user can save without visiting the selection screens.
 * Each selection screen is started with its own request code (101 to 105), and onActivityResult
 * updates the matching fields. Once a save has passed the checks, leaving by the back row or the
 * back key asks for confirmation. Either way out ends in exitOperator, which clears the stored
 * course rows and preference flags.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.db.DBManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.LiveAppDto;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.Util;

import java.util.List;

/**
 * All clicks on this screen go to this one listener, which tells controls apart by comparing view
 * identity.
 */
public class CreateLiveBaseInfoActivity extends Activity implements View.OnClickListener{
    private LinearLayout back_ll,platform_ll,tag_ll,validity_ll;
    private TextView platform_tv,tag_tv,validity_tv;
    private EditText projectname_et,projectintroduct_et;
    private ImageView page_iv,publicity_iv,pagehint1_iv,pagehint2_iv,pagehint3_iv,publicityhint1_iv,publicityhint2_iv,
            publicityhint3_iv,publicityhint4_iv;
    private FrameLayout page1_fl,page2_fl,publicity1_fl,publicity2_fl,publicity3_fl;
    /**
     * page_path and publicity_path hold the image address that will be saved. They start at the
     * first preset tile, change when another tile is tapped, and are replaced by the picker's
     * address after a photo is chosen.
     */
    private String projectName,page_path,publicity_path,tagName,projectIntroduct,startTime,endTime,platformName,token;
    /**
     * Holds the most recent photo picker result. Only its first entry is used, since the picker is
     * always asked for one photo.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;
    private Button save_btn;
    /**
     * Set to true only after a save passes every check, and never set back to false. From then on
     * both exit paths show the confirmation dialog first.
     */
    private boolean hasBaseInfo = false;
    /**
     * Start from the stored defaults and are replaced by the values returned from the platform
     * (103) and label (104) screens. A missing extra in a result gives -1.
     */
    private int proLabelId,depLabelId,purLabelId,platformId;
    private DBManager dbmgr;
    /**
     * Created once in onCreate and reused. A save fills every field again, so changes made between
     * saves are carried over.
     */
    private LiveAppDto liveBaseInfoEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_createlivebaseinfo);
        // Read before anything else needs it. exitOperator uses this token to choose which course
        // rows to delete.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        dbmgr = new DBManager(this);
        liveBaseInfoEntity = new LiveAppDto();
        initView();
        // Paired with behaviorEndRecord in onDestroy under the same "CreateLiveApp" key. The
        // screen's visit is recorded between these two calls.
        StatisticsOperate.getInstance().behaviorStartRecord(this,"CreateLiveApp","创建直播应用");
    }

    /**
     * Must run after setContentView, because every findViewById call here looks up the layout set
     * there.
     */
    private void initView(){
        back_ll = (LinearLayout)findViewById(R.id.livebaseinfo_ll_back);
        platform_ll = (LinearLayout)findViewById(R.id.livebaseinfo_ll_platform);
        tag_ll = (LinearLayout)findViewById(R.id.livebaseinfo_ll_tag);
        validity_ll = (LinearLayout)findViewById(R.id.livebaseinfo_ll_validity);

        platform_tv = (TextView)findViewById(R.id.livebaseinfo_tv_platform);
        tag_tv = (TextView)findViewById(R.id.livebaseinfo_tv_tag);
        validity_tv = (TextView)findViewById(R.id.livebaseinfo_tv_validity);

        projectname_et = (EditText)findViewById(R.id.livebaseinfo_et_projectname);
        projectintroduct_et = (EditText)findViewById(R.id.livebaseinfo_et_projectintroduct);

        page_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_cover);
        publicity_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_publicity);

        save_btn = (Button)findViewById(R.id.livebaseinfo_btn_save);

        page1_fl = (FrameLayout)findViewById(R.id.livebaseinfo_fl_cover1);
        page2_fl = (FrameLayout)findViewById(R.id.livebaseinfo_fl_cover2);
        pagehint1_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_coverhint1);
        pagehint2_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_coverhint2);
        pagehint3_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_coverhint3);

        publicity1_fl = (FrameLayout)findViewById(R.id.livebaseinfo_fl_publicity1);
        publicity2_fl = (FrameLayout)findViewById(R.id.livebaseinfo_fl_publicity2);
        publicity3_fl = (FrameLayout)findViewById(R.id.livebaseinfo_fl_publicity3);
        publicityhint1_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_publicity1);
        publicityhint2_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_publicity2);
        publicityhint3_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_publicity3);
        publicityhint4_iv = (ImageView)findViewById(R.id.livebaseinfo_iv_publicity4);

        // The tick hint images are not registered. Only the rows, the two large image views, the
        // save button and the five preset tiles respond to taps.
        back_ll.setOnClickListener(this);
        platform_ll.setOnClickListener(this);
        tag_ll.setOnClickListener(this);
        validity_ll.setOnClickListener(this);
        page_iv.setOnClickListener(this);
        publicity_iv.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        page1_fl.setOnClickListener(this);
        page2_fl.setOnClickListener(this);
        publicity1_fl.setOnClickListener(this);
        publicity2_fl.setOnClickListener(this);
        publicity3_fl.setOnClickListener(this);

        // These defaults match the first cover tile and the first publicity tile, so the image
        // checks on save pass even if the user never touches an image.
        page_path = "https://oss.files.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg";
        publicity_path = "https://oss.files.example/oss/uploadfe/jpg/77b45cc5fe97fa62d0c30c6932e15def.jpg";
        // The platform and labels come from stored defaults. If nothing is stored, the null or
        // empty checks on save stop the user and show a prompt.
        platformName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"DefaultPlatformName");
        platformId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this,"DefaultPlatformId");
        platform_tv.setText(platformName);
        tagName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"DefaultLabels");
        proLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this,"DefaultProLabelId");
        depLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this,"DefaultDepLabelId");
        purLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this,"DefaultPurLabelId");
        tag_tv.setText(tagName);
    }

    @Override
    public void onClick(View view) {
        // Behaves the same as the hardware back key in onKeyDown: a dialog appears only when
        // hasBaseInfo is true, otherwise the screen exits at once.
        if (view == back_ll) {
            if (hasBaseInfo) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("正在创建直播应用，是否退出？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                exitOperator();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                exitOperator();
            }
        }else if(view == platform_ll){
            // The platform chosen here comes back through onActivityResult with request code 103.
            Intent intent = new Intent();
            intent.setClass(this, PlatformListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 103);
        }else if(view == tag_ll){
            // Sends the current label ids and label text so the label screen can open with the
            // current choice. The reply comes back under request code 104.
            Intent intent = new Intent();
            intent.setClass(this, AppLabelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("proLabelId",proLabelId);
            intent.putExtra("depLabelId",depLabelId);
            intent.putExtra("purLabelId",purLabelId);
            intent.putExtra("labels",tagName);
            startActivityForResult(intent, 104);
        }else if(view == validity_ll) {
            // validity selection has no action
        }else if(view == page_iv){
            // Asks the picker for a single photo. Request code 101 tells onActivityResult to treat
            // the result as the cover image.
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount",1);
            intent.putExtra("type","selectphoto");
            startActivityForResult(intent, 101);
        }else if(view == publicity_iv){
            // Same picker request as the cover, but request code 102 sends the result to the
            // publicity image instead.
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount",1);
            intent.putExtra("type","selectphoto");
            startActivityForResult(intent, 102);
        }else if(view == save_btn){
            // Checks run in a fixed order: name, platform, labels, cover, publicity, then
            // introduction. The first one that fails shows its own toast and stops the save. Text
            // is trimmed first, so input made only of spaces counts as empty.
            projectName = projectname_et.getText().toString().trim();
            if(projectName == null || projectName.equals("")){
                ToastUtil.showMsg(this,"请输入应用名称");
            }else if(platformName == null || platformName.equals("")){
                ToastUtil.showMsg(this,"请选择运营平台");
            }else if(tagName == null || tagName.equals("")){
                ToastUtil.showMsg(this,"请选择标签");
            }else if(page_path == null || page_path.equals("")){
                ToastUtil.showMsg(this,"请选择封面图");
            }else if(publicity_path == null || publicity_path.equals("")){
                ToastUtil.showMsg(this,"请选择宣传图");
            }else{
                projectIntroduct = projectintroduct_et.getText().toString().trim();
                if(projectIntroduct == null || projectIntroduct.equals("")){
                    ToastUtil.showMsg(this,"请输入应用简介");
                }else{
                    // Set before the next screen starts, so returning from it without an upload
                    // and then pressing back asks for confirmation.
                    hasBaseInfo = true;
                    liveBaseInfoEntity.setTitle(projectName);
                    liveBaseInfoEntity.setChannelId(platformId);
                    liveBaseInfoEntity.setProLabelId(proLabelId);
                    liveBaseInfoEntity.setDepLabelId(depLabelId);
                    liveBaseInfoEntity.setPurLabelId(purLabelId);
                    liveBaseInfoEntity.setRemark(projectIntroduct);
                    liveBaseInfoEntity.setSquareImg(page_path);
                    liveBaseInfoEntity.setTransverseImg(publicity_path);
                    Intent intent = new Intent();
                    intent.setClass(this, CreateLiveCourseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The whole entity is passed as one extra under the "LiveAppDto" key. The next
                    // screen's reply comes back as request code 105.
                    intent.putExtra("LiveAppDto",liveBaseInfoEntity);
                    startActivityForResult(intent,105);
                }
            }
        }else if(view == page1_fl){
            // A tap on a tile whose tick is already visible does nothing. Otherwise the tile shows
            // its tick, hides the other tile's tick and sets page_path to that tile's preset
            // image.
            if(!pagehint1_iv.isShown()){
                pagehint1_iv.setVisibility(View.VISIBLE);
                pagehint2_iv.setVisibility(View.GONE);
                page_path = "https://oss.files.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg";
            }
        }else if(view == page2_fl){
            if(!pagehint2_iv.isShown()){
                pagehint2_iv.setVisibility(View.VISIBLE);
                pagehint1_iv.setVisibility(View.GONE);
                page_path = "https://oss.files.example/oss/uploadfe/jpg/6c8e40fd74260167ff84f0309e113c80.jpg";
            }
        }else if(view == publicity1_fl){
            // The three publicity tiles act as a single choice: showing one tick hides the other
            // two and sets publicity_path to that tile's preset image.
            if(!publicityhint1_iv.isShown()){
                publicityhint1_iv.setVisibility(View.VISIBLE);
                publicityhint2_iv.setVisibility(View.GONE);
                publicityhint3_iv.setVisibility(View.GONE);
                publicity_path = "https://oss.files.example/oss/uploadfe/jpg/77b45cc5fe97fa62d0c30c6932e15def.jpg";
            }
        }else if(view == publicity2_fl){
            if(!publicityhint2_iv.isShown()){
                publicityhint1_iv.setVisibility(View.GONE);
                publicityhint2_iv.setVisibility(View.VISIBLE);
                publicityhint3_iv.setVisibility(View.GONE);
                publicity_path = "https://oss.files.example/oss/uploadfe/jpg/56b6464c47a9c6287169b583c73e56fa.jpg";
            }
        }else if(view == publicity3_fl){
            if(!publicityhint3_iv.isShown()){
                publicityhint1_iv.setVisibility(View.GONE);
                publicityhint2_iv.setVisibility(View.GONE);
                publicityhint3_iv.setVisibility(View.VISIBLE);
                publicity_path = "https://oss.files.example/oss/uploadfe/jpg/e4e4a8b8a628c42f94c5e68daa285b93.jpg";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker or a null data intent,
        // leaves all fields as they were.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 101){
                if(data != null){
                    if(selectPhotoEntityList != null){
                        // Empties the old list before the field is pointed at the new list from
                        // the picker.
                        selectPhotoEntityList.clear();
                    }
                    selectPhotoEntityList = (List<SelectPhotoEntity1>)data.getSerializableExtra("selectPhotos");
                    // Only the first selected photo is used, which matches the photoCount of 1
                    // sent with the request.
                    page_path = selectPhotoEntityList.get(0).url;
                    // Shows the chosen image center-cropped, with rounded corners from
                    // GlideRoundTransform given 3.
                    Glide.with(this).load(page_path)
                            .transform(new GlideRoundTransform(this,3))
                            .centerCrop().into(page_iv);
                    // Shows the third hint and makes the preset tiles unclickable. Without this,
                    // tapping a tile would put a preset address back over the user's own photo.
                    pagehint1_iv.setVisibility(View.GONE);
                    pagehint2_iv.setVisibility(View.GONE);
                    pagehint3_iv.setVisibility(View.VISIBLE);
                    page1_fl.setClickable(false);
                    page2_fl.setClickable(false);
                }
            }else if(requestCode == 102){
                if(data != null){
                    if(selectPhotoEntityList != null){
                        selectPhotoEntityList.clear();
                    }
                    selectPhotoEntityList = (List<SelectPhotoEntity1>)data.getSerializableExtra("selectPhotos");
                    publicity_path = selectPhotoEntityList.get(0).url;
                    Glide.with(this).load(publicity_path)
                            .transform(new GlideRoundTransform(this,3))
                            .centerCrop().into(publicity_iv);
                    // Same as the cover case: the fourth hint marks a custom image, and the three
                    // preset tiles are disabled so they cannot replace publicity_path.
                    publicityhint1_iv.setVisibility(View.GONE);
                    publicityhint2_iv.setVisibility(View.GONE);
                    publicityhint3_iv.setVisibility(View.GONE);
                    publicityhint4_iv.setVisibility(View.VISIBLE);
                    publicity1_fl.setClickable(false);
                    publicity2_fl.setClickable(false);
                    publicity3_fl.setClickable(false);
                }
            }else if(requestCode == 103){
                if(data != null){
                    platformName = data.getStringExtra("platformName");
                    // If the extra is missing, platformId becomes -1. The entity and the label
                    // text are updated at once as well.
                    platformId = data.getIntExtra("platformId",-1);
                    liveBaseInfoEntity.setChannelId(platformId);
                    platform_tv.setText(platformName);
                }
            }else if(requestCode == 104){
                if(data != null) {
                    // Each missing label id becomes -1. Save copies these ids into the entity
                    // again anyway, so the latest result is the one sent on.
                    proLabelId = data.getIntExtra("proLabelId",-1);
                    depLabelId = data.getIntExtra("depLabelId",-1);
                    purLabelId = data.getIntExtra("purLabelId",-1);
                    liveBaseInfoEntity.setProLabelId(proLabelId);
                    liveBaseInfoEntity.setDepLabelId(depLabelId);
                    liveBaseInfoEntity.setPurLabelId(purLabelId);
                    tagName = data.getStringExtra("labels");
                    tag_tv.setText(tagName);
                }
            }else if(requestCode == 105){
                if(data != null){
                    // This screen closes only when the next step reports an upload. It then
                    // returns the same data intent to its own caller. With upload false or
                    // missing, the user stays here and can edit the details again.
                    boolean uploaded = data.getBooleanExtra("upload",false);
                    if(uploaded){
                        setResult(Activity.RESULT_OK,data);
                        finish();
                        System.gc();
                    }
                }
            }
        }
    }

    /**
     * Only the back key is handled here. Every other key, and any action other than key down, goes
     * to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    // Same dialog and exit logic as the back row in onClick. Both paths must stay
                    // matched, or the two ways of leaving will act differently.
                    if (hasBaseInfo) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(this);
                        builder.setMessage("正在创建直播应用，是否退出？");
                        builder.setHintShow(false);
                        builder.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        exitOperator();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        exitOperator();
                    }
                    // handled here so the default back handling does not close the activity behind the dialog
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both exit paths end here, whether or not the dialog was shown. It deletes the course rows
     * stored under the token and resets the charging, amount and sign-up field flags kept in
     * preferences. The successful upload path for request 105 finishes without calling this
     * method, so it leaves these values in place.
     */
    private void exitOperator(){
        dbmgr.deleteDataFromLiveCourseByToken(token);
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"tollstatus",false);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"amount","");
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"signstatus",false);
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"namestatus",false);
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"phonestatus",false);
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"emailstatus",false);
        finish();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Ends the statistics record started in onCreate. This runs on every way out, since each
        // exit path calls finish.
        super.onDestroy();
        StatisticsOperate.getInstance().behaviorEndRecord(this,"CreateLiveApp");
    }

}
