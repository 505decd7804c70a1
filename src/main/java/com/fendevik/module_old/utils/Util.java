/*
 * Static Android helpers that work on strings, bitmaps, system services and status-bar styling,
 * and turn products, apps and videos into MessageInfoEntity objects whose URL is built from a type
 * code. The status-bar methods split by API level: Lollipop and M use the window's own status-bar
 * colour, KitKat falls back to a translucent bar with a coloured view or tint behind it, and
 * setActionBarColor routes through setTranslucentStatus. The entity builders copy fields, then
 * choose a URL path; getMessageInfoEntityFromApp delegates that choice to getUrl. Every URL
 * carries the shared Constant.adviserId, so that value should be set before any builder runs.
 */
package com.fendevik.module_old.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.SystemBarTintManager;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class Util {
    /**
     * 获取文件目录名称,不包含全路径
     *
     * @param dirPath 待解析的文件[目录]绝对路径
     * @return 文件目录名称
     */
    public static String getDir(String dirPath) {
        // Drops the last segment, then keeps the segment before it, so "/a/b/c.txt" gives "/a/b"
        // and then "b"; the path must contain at least one '/', because lastIndexOf returns -1
        // otherwise and substring(0, -1) throws.
        String subDirPath = dirPath.substring(0, dirPath.lastIndexOf('/'));
        int begin = subDirPath.lastIndexOf('/') + 1;
        return subDirPath.substring(begin, subDirPath.length());
    }

    /**
     * Joins the list with commas and returns null for a null or empty list, not an empty string.
     */
    public static String stringListToString(ArrayList<String> mDatas) {
        if(null!=mDatas&&mDatas.size()>0){
            StringBuffer logStr = new StringBuffer();
            for (String log : mDatas) {
                logStr.append(log+",");
            }
            // Every element is followed by a comma, so the last comma is always the trailing one;
            // ["a","b"] builds "a,b," and is cut to "a,b".
            return logStr.toString().substring(0,logStr.toString().lastIndexOf(","));
        }
        return null;
    }

    /**
     * Draws the resource image onto a new ARGB bitmap of the same size and writes the number
     * centred over it in 20px bold white text, giving a badge-style icon.
     */
    public static Drawable createDrawable(Context context, int resId, int number) {

        Bitmap icBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int width = icBitmap.getWidth();
        int height = icBitmap.getHeight();
        Bitmap newIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newIcon);
        Paint iconPaint = new Paint();
        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, width, height);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(icBitmap, src, dst, iconPaint);

        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        countPaint.setTextSize(20f);
        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
        countPaint.setColor(Color.WHITE);
        countPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = countPaint.getFontMetricsInt();
        // 文本居中绘制
        int baseline = (dst.bottom + dst.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(String.valueOf(number), dst.centerX(), baseline, countPaint);
        canvas.save();
        canvas.restore();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), newIcon);
        // The decoded source bitmap is no longer needed once copied onto newIcon; the returned
        // drawable holds only newIcon.
        icBitmap.recycle();
        return bitmapDrawable;
    }

    /**
     * Scans at most 40 running services and returns true if one has the upload service class name
     * that is checked below.
     */
    public static boolean isServiceWork(Context mContext) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals("com.fendevik.adviser.ui.upload.UploadService")) {
                isWork= true;
                break;
            }
        }
        return isWork;
    }
    /**
     * 设置透明状态栏 加字体颜色黑色
     */
    public static void setTitleBarWhiteTextBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window=activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加flag标识，系统栏背景可绘制
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.white));//设置状态栏，系统栏背景色
            // setSystemUiVisibility replaces the decor view's whole flag set, so any layout flags
            // set earlier, such as those from implantTitleBar, are cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 适配沉浸式状态栏
     *
     * @param activity
     * @param colorId
     */
    public static void setTitleBarColor(Activity activity, int colorId) {
        // On Lollipop and above the window paints the bar itself; the content's first child is
        // then marked fitsSystemWindows so it is padded below the bar rather than drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            // Stays 0 if the platform dimension is not found, in which case the inserted view has
            // zero height.
            int statusBarHeight = 0;
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            int mStatusColor = activity.getResources().getColor(colorId);
            View mChildView = mContentView.getChildAt(0);
            // A first child exactly as tall as the status bar is taken to be a bar view from an
            // earlier call, so it is recoloured instead of a second bar being stacked on top.
            if (mChildView != null && mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == statusBarHeight) {
                //已有状态栏高度的视图，直接着色
                mChildView.setBackgroundColor(mStatusColor);
                return;
            }
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
            // add view
            View statusView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setBackgroundColor(mStatusColor);
            mContentView.addView(statusView, 0, lp);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 设置沉浸式的状态栏
     *
     * @param activity
     * @param colorId
     * @param needsTransformActionbar 是否使用透明的Actionbar
     */
    public static void setActionBarColor(Activity activity, int colorId, boolean needsTransformActionbar) {
        // Only API 23+ without a transparent action bar uses the window's status-bar colour; every
        // other case, including API levels below KitKat, goes through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !needsTransformActionbar) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                setTranslucentStatus(activity, true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorId);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        // Sets or clears only the translucent-status bit and writes the attributes back; the
        // change takes effect only through setAttributes.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * 设置禁止EditText输入空格
     *
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        // Blocks an input chunk only when it is exactly one space; a pasted "a b" still goes
        // through, and returning null keeps the source as typed.
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the EditText's existing filters, such as a length limit, with this
        // single one.
        editText.setFilters(new InputFilter[]{filter});
    }
/**
 * 判断当前手机是否处于通话状态
 */
    public static boolean isTelephonyCalling(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook (a call in progress) or ringing both count as calling; only the idle state
        // returns false.
        if(TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState() || TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState()){
            return true;
        }
        return false;
    }
    /**
     * 适配沉浸式状态栏
     */
    public static void implantTitleBar(Activity activity){
        // Lets the layout extend under a transparent status bar on Lollipop and above;
        // LAYOUT_STABLE keeps the reported insets the same when the bars change visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //View,根据可见性变化应用窗口插图
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //标识，提供应用窗口插图
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置应用程序和系统分担的颜色。
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }
    /**
     * dp to pixel 将 dp 转换成 pixel
     *
     * @param context 上下文
     * @param dp      dp 值
     * @return pixel 值
     */
    public static float dpToPx(Context context, final float dp) {
        // Scales by the screen density, so 2dp at a density of 3.0 gives 6.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
    /**
     * Builds a product message without channel or scene; the cover image fills the picture, cover
     * and poster fields alike.
     */
    public static MessageInfoEntity getMessageInfoEntityFromSuperProduct(ProductInfoEntity infoEntity){
        MessageInfoEntity baseInfoEntity=new MessageInfoEntity();
        baseInfoEntity.setFromId(infoEntity.getProductId());
        baseInfoEntity.setFromType(infoEntity.getProductTypeCode());
        baseInfoEntity.setTypeCode("PRODUCT");
        baseInfoEntity.setTitle(infoEntity.getProductName());
        baseInfoEntity.setPicUrl(infoEntity.getCoverImg());
        baseInfoEntity.setCoverImg(infoEntity.getCoverImg());
        baseInfoEntity.setPosterPicUrl(infoEntity.getCoverImg());
        baseInfoEntity.setSoundId(infoEntity.getVideoId());
        baseInfoEntity.setMerchantId(infoEntity.getCreatedUser());
        baseInfoEntity.setSoundStatus(infoEntity.isHasVideo());
        // The product type code must be non-null, since equals is called on it; "QA" with product
        // id 7 gives "/application/-1/foranswer/ask/7?adviserId=" followed by the adviser id.
        if (infoEntity.getProductTypeCode().equals("QA")){
            baseInfoEntity.setUrl("/application/-1/foranswer/ask/"+
                    infoEntity.getProductId()+"?adviserId="+ Constant.adviserId);
        }else {
            baseInfoEntity.setUrl("/product/display/"+
                    infoEntity.getProductId()+"?adviserId="+Constant.adviserId+"&proType="+infoEntity.getProductTypeCode());
        }
        return baseInfoEntity;
    }
    /**
     * Same field mapping as getMessageInfoEntityFromSuperProduct, but the URL is prefixed with
     * "/C" plus the channel and carries the scene id.
     */
    public static MessageInfoEntity getMessageInfoEntityFromProduct(ProductInfoEntity infoEntity, int channelId, int sceneId){
        MessageInfoEntity baseInfoEntity=new MessageInfoEntity();
        baseInfoEntity.setFromId(infoEntity.getProductId());
        baseInfoEntity.setFromType(infoEntity.getProductTypeCode());
        baseInfoEntity.setTypeCode("PRODUCT");
        baseInfoEntity.setTitle(infoEntity.getProductName());
        baseInfoEntity.setPicUrl(infoEntity.getCoverImg());
        baseInfoEntity.setCoverImg(infoEntity.getCoverImg());
        baseInfoEntity.setPosterPicUrl(infoEntity.getCoverImg());
        baseInfoEntity.setSoundId(infoEntity.getVideoId());
        baseInfoEntity.setMerchantId(infoEntity.getCreatedUser());
        baseInfoEntity.setSoundStatus(infoEntity.isHasVideo());
        if (infoEntity.getProductTypeCode().equals("QA")){
            // soundId is added only for a positive video id; for example, channel 3, scene 5,
            // product 7, type "X" and video 0 give
            // "/C3/product/display/7?adviserId=…&sceneId=5&proType=X".
            if (infoEntity.getVideoId()>0) {
                baseInfoEntity.setUrl("/C" + channelId + "/application/-1/foranswer/ask/" +
                        infoEntity.getProductId() + "?adviserId=" + Constant.adviserId + "&sceneId=" + sceneId + "&soundId=" + infoEntity.getVideoId());
            }else {
                baseInfoEntity.setUrl("/C" + channelId + "/application/-1/foranswer/ask/" +
                        infoEntity.getProductId() + "?adviserId=" + Constant.adviserId + "&sceneId=" + sceneId);
            }
        }else {
            if(infoEntity.getVideoId()>0) {
                baseInfoEntity.setUrl("/C" + channelId + "/product/display/" +
                        infoEntity.getProductId() + "?adviserId=" + Constant.adviserId + "&sceneId=" + sceneId + "&proType=" + infoEntity.getProductTypeCode()
                        + "&soundId=" + infoEntity.getVideoId());
            }else {
                baseInfoEntity.setUrl("/C" + channelId + "/product/display/" +
                        infoEntity.getProductId() + "?adviserId=" + Constant.adviserId + "&sceneId=" + sceneId + "&proType=" + infoEntity.getProductTypeCode());
            }
        }
        return baseInfoEntity;
    }
    /**
     * The app's type code becomes fromType while typeCode is fixed to "APP"; the transverse image
     * feeds the picture and poster fields and the square image feeds the cover.
     */
    public static MessageInfoEntity getMessageInfoEntityFromApp(AppMallDetailEntity infoEntity,int channelId,int sceneId){
        MessageInfoEntity baseInfoEntity=new MessageInfoEntity();
        baseInfoEntity.setFromId(infoEntity.getAppId());
        baseInfoEntity.setTypeCode("APP");
        baseInfoEntity.setFromType(infoEntity.getTypeCode());
        baseInfoEntity.setTitle(infoEntity.getTitle());
        baseInfoEntity.setPicUrl(infoEntity.getTransverseImg());
        baseInfoEntity.setCoverImg(infoEntity.getSquareImg());
        baseInfoEntity.setPosterPicUrl(infoEntity.getTransverseImg());
        baseInfoEntity.setUrl(getUrl(infoEntity.getTypeCode(),infoEntity.getAppId(),"/C"+channelId,sceneId));
        return baseInfoEntity;
    }
    /**
     * Maps an app type code to its page path; channelId already holds the "/C" prefix, and every
     * branch appends adviserId, sceneId and isPreview=1.
     */
    private static String getUrl(String type,int appId,String channelId,int sceneId){
        // type must be non-null because equals is called on it; "KK" with app 9, "/C3" and scene 5
        // gives "*kk/C3/A9/questionnaire?adviserId=…&sceneId=5&isPreview=1".
        if (type.equals("KK")) {
            return "*kk" + channelId + "/A" + appId + "/questionnaire?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("LIVE")) {
            return "*live" + channelId + "/A"+ appId +"/liveinfo?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("ACTIVITY")) {
            // ACTIVITY, GROUP, VOICE_MSG and unknown types start with the bare channel path
            // instead of a starred prefix.
            return  channelId + "/application/" + appId + "/propaganda?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("NAIRE")||type.equals("DA")) {
            return  "*qn" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("SPECIAL")) {
            return  "*st" + channelId + "/A"+ appId +"/special?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("VOTE")) {
            return  "*vt" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("BM")) {
            return "*mt" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("RECITE_WORD")) {
            return "*wd" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("EF")) {
            return  "*tb" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("TUTOR")) {
            return  "*cc" + channelId + "/A"+ appId +"/list?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("ITEM_BANK")) {
            return  "*pretest" + channelId + "/A"+ appId +"?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("GROUP")) {
            return  channelId + "/application/"+ appId +"/redirect/group?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("ZSCORE")) {
            return  "*zscore" + channelId + "/A"+ appId +"/search?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("VOICE_MSG")) {
            return  channelId + "/application/"+ appId +"/voicemail?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("BOOKCARD")) {
            return  "*card" + channelId + "/A"+ appId +"/home?adviserId=" + Constant.adviserId+"&sceneId="+sceneId+"&isPreview=1";
        }else if (type.equals("INTERACT")) {
            return  "*interact"+channelId +"/A"+ appId +"/home?adviserId=" + Constant.adviserId +"&sceneId="+sceneId+"&isPreview=1";
        }else {
            // Any type not listed falls through to a generic display page and passes the raw type
            // back as appType.
            return  channelId +"/application/"+ appId +"/display?adviserId=" + Constant.adviserId +"&sceneId="+sceneId+"&isPreview=1"+"&appType="+type;
        }
    }
    /**
     * Videos have no images of their own, so fixed image addresses are used; both the source type
     * and the type code are "RECORD".
     */
    public static MessageInfoEntity getMessageInfoEntityFromVideo(VideoInfoEntity infoEntity,int channelId, int sceneId){
        MessageInfoEntity baseInfoEntity=new MessageInfoEntity();

        baseInfoEntity.setFromId(infoEntity.getVideoId());
        baseInfoEntity.setFromType("RECORD");
        baseInfoEntity.setTypeCode("RECORD");
        baseInfoEntity.setTitle(infoEntity.getVideoShortName());
        baseInfoEntity.setPicUrl("https://cdn.example/oss/uploadfe/jpg/85212e64d51267fe21ad1891243655e9.jpg");
        baseInfoEntity.setCoverImg("https://cdn.example/oss/uploadfe/jpg/f590d28843f1584493ed53e529f7eb23.jpg");
        baseInfoEntity.setPosterPicUrl("https://cdn.example/oss/uploadfe/jpg/85212e64d51267fe21ad1891243655e9.jpg");
        baseInfoEntity.setUrl("/C"+channelId+"/mediaplay?videoId="+infoEntity.getVideoId()+"&adviserId="+Constant.adviserId+"&sceneId="+sceneId);
        return baseInfoEntity;
    }
}
