/*
 * Lets the user edit a QR code style (plain black, or one of ten palette colours, with or without
 * a logo) and previews each change by drawing a sample code into a fresh PNG. The current style
 * lives in styleType together with onColor, drawColor, logoPath and logoBM. The click handlers,
 * the grid listener and onActivityResult update these fields and call drawQRCode. A BaseTask
 * either loads the stored logo bitmap ("show") or uploads a newly picked image ("post"), and the
 * field type selects the branch in both doLongTask and updateUI. On save, the style is written
 * into the QRCodeStyleEntity that is returned as the activity result.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.QRCodeStyle_GridView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.QRCodeStyleEntity;
import com.fendevik.module_old.ui.entity.ValueEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.FileUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.QRCodeUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.fendevik.module_old.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码样式编辑
 */
public class QRCodeStyleActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;
    private LinearLayout normal_ll; //正常二维码样式
    private LinearLayout color_ll;  //二维码样式设置颜色

    private CheckBox normal_cb;
    private CheckBox color_cb;

    private ImageView qrcode_iv;
    private ImageView add_iv;
    private ImageView delete_iv;
    private NoScrollGridView gridView;
    private Button save_btn;
    private BaseTask task;
    /**
     * Holds "show" or "post". It must be set before each task.execute(), because doLongTask and
     * updateUI both branch on it.
     */
    private String type = "show";

    /**
     * colors, values and drawColors are parallel arrays indexed by grid position. colors[i] is the
     * hex string stored as onColor, values[i] is the cell drawable, and drawColors[i] is the same
     * colour as an opaque ARGB int; for example, "#eea418" pairs with 0xffeea418.
     */
    private String[] colors = {"#cccccc", "#eea418", "#ea6b1c", "#e64b8d", "#fe443f", "#3bc8bc", "#1eb753", "#3b4aad", "#8254f7", "#76473d"};
    private int[] values = {R.drawable.qrcodestyle_color_tab1, R.drawable.qrcodestyle_color_tab2, R.drawable.qrcodestyle_color_tab3, R.drawable.qrcodestyle_color_tab4, R.drawable.qrcodestyle_color_tab5,
            R.drawable.qrcodestyle_color_tab6, R.drawable.qrcodestyle_color_tab7, R.drawable.qrcodestyle_color_tab8, R.drawable.qrcodestyle_color_tab9, R.drawable.qrcodestyle_color_tab10};
    private int[] drawColors = {0xffcccccc, 0xffeea418, 0xffea6b1c, 0xffe64b8d, 0xfffe443f, 0xff3bc8bc, 0xff1eb753, 0xff3b4aad, 0xff8254f7, 0xff76473d};
    private QRCodeStyle_GridView_Adapter adapter;

    /**
     * Holds one entry per palette colour, in the same order as colors. Each entry's select flag
     * marks the highlighted grid cell.
     */
    private List<ValueEntity> valueEntities;
    private QRCodeStyleEntity styleEntity;

    /**
     * As the code sets it: 0 is black without a logo, 1 is a palette colour without a logo, 3 is
     * black with a logo, and 5 is a colour with a logo. Style 2 shows the image at qrcodeUrl, and
     * any value outside 0 to 5 leaves both check boxes unchecked.
     */
    private int styleType;  //二维码样式类型
    private String logoPath;  //logo图片路径
    private String ali_path; //待上传阿里云的本地图片路径
    private int drawColor;  //二维码码点颜色
    private String onColor; //二维码码点颜色值（十六进制）
    private String token;
    private Bitmap logoBM;  //logo位图
    private String qrcodeUrl;  //渐变二维码 网络地址
    private String qrcodeDemoFileName;  //二维码demo 本地文件名
    private String qrcodeDemoFilePath;  //二维码demo 本地文件路径
    private File dir;
    private File file;

    private int[] newOldColos; //记录新旧颜色（原rgb）

    /**
     * Reset to false at the end of the delete handler, so each palette check starts fresh.
     */
    private boolean hasContain = false;  //二维码码点颜色是否已包含

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcodestyle);

        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // May be null when the caller passes no entity; initData then creates an empty one.
        styleEntity = ((QRCodeStyleEntity)getIntent().getSerializableExtra("QRCodeStyleEntity"));
        qrcodeUrl = getIntent().getStringExtra("qrcodeUrl");
        // Must exist before initData fills it, because the grid listener and the click handlers
        // index into it.
        valueEntities = new ArrayList<>();
        initView();
        initData();
    }

    private void initView()
    {
        back_ll = ((LinearLayout)findViewById(R.id.qrcodestyle_ll_back));
        normal_ll = ((LinearLayout)findViewById(R.id.qrcodestyle_ll_normal));
        color_ll = ((LinearLayout)findViewById(R.id.qrcodestyle_ll_color));
        normal_cb = ((CheckBox)findViewById(R.id.qrcodestyle_cb_normal));
        color_cb = ((CheckBox)findViewById(R.id.qrcodestyle_cb_color));
        qrcode_iv = ((ImageView)findViewById(R.id.qrcodestyle_iv_logo));
        add_iv = ((ImageView)findViewById(R.id.qrcodestyle_iv_add));
        delete_iv = ((ImageView)findViewById(R.id.qrcodestyle_iv_delete));
        save_btn = ((Button)findViewById(R.id.qrcodestyle_btn_save));
        gridView = ((NoScrollGridView)findViewById(R.id.qrcodestyle_gridview));
        back_ll.setOnClickListener(this);
        add_iv.setOnClickListener(this);
        delete_iv.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        normal_ll.setOnClickListener(this);
        color_ll.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected cell does nothing. Otherwise the selection moves to
                // that single cell, the preview is redrawn in its colour, and the style becomes 5
                // only when a logo path is set and its bitmap is loaded; in every other case it
                // becomes 1.
                if(!valueEntities.get(position).isSelect())
                {
                    onColor = colors[position];
                    drawColor = drawColors[position];
                    for(int j=0;j<valueEntities.size();j++)
                    {
                        valueEntities.get(j).setSelect(false);
                    }
                    valueEntities.get(position).setSelect(true);
                    adapter.notifyData(valueEntities);
                    drawQRCode(drawColor, logoBM);
                    if(logoPath!=null&&!logoPath.equals("")&&logoBM!=null)
                    {
                        styleType = 5;
                    }
                    else
                    {
                        styleType = 1;
                    }
                }
            }
        });
    }

    private void initData()
    {
        // With no incoming entity, the screen starts as the plain black style 0.
        if(styleEntity==null)
        {
            styleEntity = new QRCodeStyleEntity();
            styleType = 0;
            onColor = "#000000";
        }
        else
        {
            styleType = styleEntity.getStyleType();
            logoPath = styleEntity.getLogoUrl();
            // Style 0 always previews in black, whatever onColor the entity holds.
            if(styleType==0)
            {
                onColor = "#000000";
            }
            else
            {
                onColor = styleEntity.getOnColor();
            }
        }
        // Sets the check boxes and grid visibility from the style. The grid stays visible only for
        // styles 1 and 4.
        if(styleType==0||styleType==3)
        {
            normal_cb.setChecked(true);
            color_cb.setChecked(false);
            gridView.setVisibility(View.GONE);
        }
        else if(styleType==1||styleType==4)
        {
            normal_cb.setChecked(false);
            color_cb.setChecked(true);
        }
        else
        {
            normal_cb.setChecked(false);
            color_cb.setChecked(false);
            gridView.setVisibility(View.GONE);
        }
        // Style 2 only loads the remote image. Style 5 does the same when qrcodeUrl is non-empty.
        // Otherwise it starts a "show" task to load the logo bitmap, shows the logo thumbnail and
        // the delete icon, and leaves the preview to be drawn in updateUI.
        if(styleType==2)
        {
            Glide.with(this)
                    .load(StringUtil.getInstance().translateFileUrl(qrcodeUrl))
                    .transform(new GlideRoundTransform(this, 3))
                    .into(qrcode_iv);
        }
        else if(styleType==5)
        {
            if(qrcodeUrl!=null&&!qrcodeUrl.equals("")) {
                Glide.with(this)
                        .load(StringUtil.getInstance().translateFileUrl(qrcodeUrl))
                        .transform(new GlideRoundTransform(this, 3))
                        .into(qrcode_iv);
            }
            else
            {
                drawColor = Color.parseColor(onColor);
                type = "show";
                task = new BaseTask(QRCodeStyleActivity.this, false, "");
                task.execute();
                Glide.with(this)
                        .load(StringUtil.getInstance().translateFileUrl(logoPath))
                        .transform(new GlideRoundTransform(this, 3))
                        .into(add_iv);
                delete_iv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // logoBM is still null at this point, so the preview is drawn without a logo.
            drawColor = Color.parseColor(onColor);
            drawQRCode(drawColor, logoBM);
        }

        // The match is an exact string comparison. For example, onColor "#000000" matches no
        // entry, so no cell starts selected.
        for(int i=0;i<colors.length;i++)
        {
            ValueEntity entity = new ValueEntity();
            entity.setKey(values[i]);
            if(colors[i].equals(onColor))
            {
                entity.setSelect(true);
            }
            else
            {
                entity.setSelect(false);
            }
            valueEntities.add(entity);
        }
        adapter = new QRCodeStyle_GridView_Adapter(this, valueEntities);
        gridView.setAdapter(adapter);
    }

    /**
     * 生成二维码
     * @param color 二维码颜色
     * @param logo  logo图片
     */
    private void drawQRCode(int color, Bitmap logo)
    {
        // Only when a logo is present are the colour's RGB components stored, into both the new
        // and the old fields of the entity. Without a logo, those fields keep their previous
        // values.
        if(logo!=null) {
            newOldColos = Utils.getRGBColor(color);
            styleEntity.setNewRedColor(newOldColos[0]);
            styleEntity.setNewGreenColor(newOldColos[1]);
            styleEntity.setNewBlueColor(newOldColos[2]);
            styleEntity.setOldRedColor(newOldColos[0]);
            styleEntity.setOldGreenColor(newOldColos[1]);
            styleEntity.setOldBlueColor(newOldColos[2]);
        }
        // Deleting the previous preview file keeps one sample PNG per redraw rather than letting
        // them pile up.
        if(qrcodeDemoFilePath!=null&&!qrcodeDemoFilePath.equals(""))
        {
            file = new File(qrcodeDemoFilePath);
            if(file.exists())
            {
                file.delete();
            }
        }
        dir = new File(Constant.QRCodeStyle_SDCard_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds followed by ".png", so each redraw
        // writes a new file.
        qrcodeDemoFileName = System.currentTimeMillis()+".png";
        file = new File(dir, qrcodeDemoFileName);
        if(file.exists())
        {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (Exception e) {

        }
        qrcodeDemoFilePath = file.getPath();
        //创建二维码
        if(QRCodeUtil.createQRImage("二维码样式", 220, 220, color, logo, qrcodeDemoFilePath))
        {
            Glide.with(this)
                    .load(file)
                    .transform(new GlideRoundTransform(this, 3))
                    .into(qrcode_iv);
        }
    }

    @Override
    public void onClick(View view) {
        if(view==back_ll)
        {
            finish();
        }
        else if(view==add_iv)
        {
            // A logo can be picked only while none is shown (the delete icon is hidden) and the
            // style is neither 2 nor 5. The picker result comes back to onActivityResult with
            // request code 101.
            if(!delete_iv.isShown()) {
                if (styleType != 2 && styleType != 5) {
                    Intent intent = new Intent();
                    intent.setClass(this, SelectPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("photoCount", 1);
                    intent.putExtra("type", "selectphoto");
                    startActivityForResult(intent, 101);
                } else {
                    ToastUtil.showMsgLongTime(this, "暂不支持对渐变样式的修改，请先选择其他样式");
                }
            }
        }
        else if(view==delete_iv)
        {
            // Clears the logo state and recycles the bitmap, then redraws without a logo. The
            // style then falls back to 1 if drawColor is one of the palette colours, otherwise to
            // 0. For example, Color.BLACK is not in drawColors, so a black code returns to style
            // 0.
            add_iv.setImageResource(R.drawable.style_add);
            logoPath = "";
            ali_path = "";
            delete_iv.setVisibility(View.GONE);
            if(logoBM!=null)
            {
                logoBM.recycle();
                logoBM = null;
            }
            drawQRCode(drawColor, logoBM);
            for(int i=0;i<drawColors.length;i++)
            {
                if(drawColor==drawColors[i])
                {
                    hasContain = true;
                }
            }
            if(hasContain)
            {
                styleType = 1;
                normal_cb.setChecked(false);
                color_cb.setChecked(true);
                gridView.setVisibility(View.VISIBLE);
                for(int i=0;i<colors.length;i++)
                {
                    if(colors[i].equals(onColor))
                    {
                        valueEntities.get(i).setSelect(true);
                    }
                    else
                    {
                        valueEntities.get(i).setSelect(false);
                    }
                }
                // A new adapter is built here, whereas the grid listener refreshes the existing
                // one through notifyData.
                adapter = new QRCodeStyle_GridView_Adapter(this, valueEntities);
                gridView.setAdapter(adapter);
            }
            else
            {
                styleType = 0;
                normal_cb.setChecked(true);
                color_cb.setChecked(false);
                gridView.setVisibility(View.GONE);
            }
            hasContain = false;
        }
        else if(view==save_btn)
        {
            // A non-empty ali_path means a freshly picked local image that has not been uploaded
            // yet. It is uploaded in "post" mode, and the result is finished in updateUI. Without
            // one, the entity is returned directly.
            if(ali_path!=null&&!ali_path.equals(""))
            {
                type = "post";
                task = new BaseTask(this, true, "图片保存中，请稍候...");
                task.execute();
            }
            else
            {
                // This branch saves the current logo URL, or an empty one when there is none.
                styleEntity.setOnColor(onColor);
                styleEntity.setStyleType(styleType);
                styleEntity.setLogoUrl(logoPath!=null?logoPath:"");
                Intent intent = new Intent();
                intent.putExtra("QRCodeStyleEntity", styleEntity);
                setResult(Activity.RESULT_OK, intent);
                finish();
                System.gc();
            }
        }
        else if(view==normal_ll)
        {
            // Tapping the row that is already checked does nothing. Otherwise the colour is forced
            // to black, and the style becomes 3 when a logo is set and loaded, or 0 when it is
            // not.
            if(!normal_cb.isChecked()) {
                normal_cb.setChecked(true);
                color_cb.setChecked(false);
                gridView.setVisibility(View.GONE);
                onColor = "#000000";
                drawColor = Color.BLACK;
                drawQRCode(drawColor, logoBM);
                if(logoPath!=null&&!logoPath.equals("")&&logoBM!=null)
                {
                    styleType = 3;
                }
                else
                {
                    styleType = 0;
                }
            }
        }
        else if(view==color_ll)
        {
            // Only clears the grid selection. onColor, drawColor, styleType and the preview stay
            // unchanged until a cell is tapped.
            if(!color_cb.isChecked()) {
                normal_cb.setChecked(false);
                color_cb.setChecked(true);
                gridView.setVisibility(View.VISIBLE);
                for(int i=0;i<valueEntities.size();i++)
                {
                    valueEntities.get(i).setSelect(false);
                }
                adapter.notifyData(valueEntities);
            }
        }
    }


    @Override
    public String doLongTask() {
        // In "show" mode, decodes the logo from logoPath into logoBM and returns an empty string.
        // In "post" mode, it returns the path produced by uploading ali_path with the token.
        if(type.equals("show"))
        {
            logoBM = FileUtil.getBitMBitmap(StringUtil.getInstance().translateFileUrl(logoPath));
            return "";
        }
        else
        {
            return AliOssFileUpload.getInstance().getOSSFilePath(token, ali_path);
        }
    }

    @Override
    public void updateUI(String logoPath) {
        super.updateUI(logoPath);
        // In "post" mode the parameter shadows the field. A non-empty value becomes the saved logo
        // URL and the entity is returned; an empty value shows a failure toast and keeps the
        // screen open.
        if(type.equals("show"))
        {
            drawQRCode(drawColor, logoBM);
        }
        else
        {
            if(logoPath!=null&&!logoPath.equals(""))
            {
                this.logoPath = logoPath;
                styleEntity.setOnColor(onColor);
                styleEntity.setStyleType(styleType);
                styleEntity.setLogoUrl(this.logoPath);
                Intent intent = new Intent();
                intent.putExtra("QRCodeStyleEntity", styleEntity);
                setResult(Activity.RESULT_OK, intent);
                finish();
                System.gc();
            }
            else
            {
                ToastUtil.showMsg(this, "图片保存失败，请稍后重试...");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for request 101 that carries data, and uses the first photo
        // because the picker was asked for one. The path is also copied into ali_path so that
        // saving uploads it. If decoding throws, the exception is logged, logoBM keeps its earlier
        // value and the preview is not redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && null != data) {
            List<SelectPhotoEntity1> photos = ((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
            logoPath = photos.get(0).url;
            ali_path = logoPath;
            Glide.with(this)
                    .load(StringUtil.getInstance().translateFileUrl(logoPath))
                    .transform(new GlideRoundTransform(this, 3))
                    .into(add_iv);
            delete_iv.setVisibility(View.VISIBLE);
            try {
                logoBM = FileUtil.decodeFile(logoPath);
                drawQRCode(drawColor, logoBM);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Picking a logo turns style 0 into 3 and style 1 into 5; every other style value is kept as is.
            if(styleType==0)
            {
                styleType = 3;
            }
            else if(styleType==1)
            {
                styleType = 5;
            }
        }
    }
}
