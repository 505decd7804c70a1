/*
 * Shows a share card for a live course (host avatar, name, course title, time and QR image), all
 * read from the "data" bundle extra. The card can be sent to WeChat as a picture. The save button
 * opens PopWindowManager's share popup and registers this activity as its listener. popShare then
 * picks chat or timeline, and wechatShare renders shareLiveLl to a bitmap, adds a 150×150 JPEG
 * thumbnail and sends the request through BaseApplication.api.
 */
package com.fendevik.module_old.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseAppcompatActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.fendevik.module_old.utils.ViewToImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveShareActivity extends BaseAppcompatActivity implements View.OnClickListener, PopWindowManager.OnPopShare {

    private LinearLayout shareLiveLl;
    private TextView mShareToolbarTitleTv;
    private ImageView mShareToolbarBackIv;
    private ImageView mShareHeadIv;
    private TextView mShareNameTv;
    private TextView mShareTittleTv;
    private TextView mShareTimeTv;
    private ImageView mShareQrcodeIv;
    private Button mShareSaveBtn;
    private FrameLayout mLiveShareFl;
    private LinearLayout mLiveShareLl;
    private String courseName;

    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources work on this screen; the setting is process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setTitleBarWhiteTextBlack(this);

        setContentView(R.layout.activity_share_live);
        initView();
        initData();
    }

    private void initData() {

        // A missing "data" extra makes bundle null and the next line throws NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("data");
        courseName = bundle.getString("courseName");
        String name;
        String startTime;
        String endTime;
        String qrcode;
        String img;
        boolean hasTime;
        qrcode = bundle.getString("qrcode");
        name = bundle.getString("name");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        img = bundle.getString("img");
        // Without a "hasTime" entry the time range is shown.
        hasTime = bundle.getBoolean("hasTime", true);

        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(img)).transform(new GlideCircleTransform(getApplicationContext())).into(mShareHeadIv);
        try {
            if (hasTime) {
                // Both times must match this pattern; a start of 09:00:00 and an end of 10:30:00
                // render as the full start date and time followed by "-10:30", since the end shows
                // only hours and minutes.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = format.parse(startTime);
                Date endDate = format.parse(endTime);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String start = format1.format(startDate);
                SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
                String end = format2.format(endDate);
                mShareTimeTv.setText("时间：" + start + "-" + end);
            } else {
                mShareTimeTv.setText("时间：备课中，持续更新");
            }
            // These setters sit inside the try, so a ParseException leaves name, title and QR
            // image unset.
            mShareNameTv.setText(name);
            mShareTittleTv.setText(courseName);


            createQr(qrcode);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void createQr(String qrCode) {
        //加载二维码图片
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(qrCode)).into(mShareQrcodeIv);
    }

    private void initView() {

        shareLiveLl = (LinearLayout) findViewById(R.id.share_live_ll);
        SupportMultipleScreensUtil.init(this);
        SupportMultipleScreensUtil.scale(shareLiveLl);

        mShareToolbarTitleTv = (TextView) findViewById(R.id.share_toolbar_title_tv);
        mShareToolbarBackIv = (ImageView) findViewById(R.id.share_toolbar_back_iv);
        mShareToolbarBackIv.setOnClickListener(this);
        mShareHeadIv = (ImageView) findViewById(R.id.share_head_iv);
        mShareNameTv = (TextView) findViewById(R.id.share_name_tv);
        mShareTittleTv = (TextView) findViewById(R.id.share_tittle_tv);
        mShareTimeTv = (TextView) findViewById(R.id.share_time_tv);
        mShareQrcodeIv = (ImageView) findViewById(R.id.share_qrcode_iv);
        mShareSaveBtn = (Button) findViewById(R.id.share_save_btn);
        mShareSaveBtn.setOnClickListener(this);
        mLiveShareFl = (FrameLayout) findViewById(R.id.live_share_fl);
        mLiveShareLl = (LinearLayout) findViewById(R.id.live_share_ll);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_save_btn) {//弹出分享窗口
            // The first child of the content frame is this activity's root layout and is handed to
            // the popup as its anchor.
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            View view = contentView.getChildAt(0);
            PopWindowManager.getInstance().showSharePopWindow(this, view);
            PopWindowManager.getInstance().setOnPopShare(this);
        } else if (id == R.id.share_toolbar_back_iv) {
            finish();
        }
    }

    /**
     * 微信分享
     *
     * @param flag 0 分享给好友，其他分享到朋友圈
     */
    private void wechatShare(int flag) {
        // Captures the whole card, QR code included, as the image to share; a null bitmap aborts
        // with a toast.
        Bitmap bmp = ViewToImageUtils.loadBitmapFromView(shareLiveLl);

        if (bmp == null) {
            ToastUtil.showMsg(getApplicationContext(), "分享失败");
            return;
        }

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is scaled to a fixed 150×150 whatever the card's aspect ratio, and it is
        // made before bmp is recycled because scaling reads bmp's pixels.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 sends to a chat session; any other value posts to the timeline.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void popShare(String flag) {
        // Only "friend" selects chat; any other string goes to the timeline, and a null flag
        // throws NullPointerException.
        if (flag.equals("friend")) {
            wechatShare(0);
        } else {
            wechatShare(1);
        }
    }
}
