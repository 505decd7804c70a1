/*
 * Hosts the app's five-tab home screen and routes the user into login, registration, live
 * scheduling, book creation and app updates. onCreate sends first-time users to the guide and
 * stops there; otherwise it builds the views and tabs, then either offers to install an already
 * downloaded APK or asks the server for a newer version, and finally follows any push extras.
 * Login state is read from the stored "token" preference, which is re-read at each decision point
 * because other screens change it. Results from child screens return through onActivityResult and
 * refresh the Home fragment, found by its "Home" tag.
 */
package com.fendevik.module_old.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.GuideActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.OperatingTemplatesActivity;
import com.fendevik.module_old.ui.activity.RegisterActivity;
import com.fendevik.module_old.ui.activity.ScanActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.CurrentVersion;
import com.fendevik.module_old.ui.common.DownLoadManager;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.common.WindowChange;
import com.fendevik.module_old.ui.entity.VersionInfoEntity;
import com.fendevik.module_old.ui.fragment.AppMallFragment;
import com.fendevik.module_old.ui.fragment.BooksFragment;
import com.fendevik.module_old.ui.fragment.HomeFragment;
import com.fendevik.module_old.ui.fragment.MineFragment;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.ui.view.TabFragmentHost;
import com.fendevik.module_old.ui.view.dialog.Main_Hint_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_Hint_Dialog;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.Utils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements HomeFragment.AddBook{

    //实现onActivityResult的接口
    public interface OnTabFragmentResultListener {
        /**
         * Callback shape for handing onActivityResult data on to a tab fragment; the fragment
         * supplies the request and result codes along with the returned intent.
         */
        void onTabFragmentResult(int requestCode, int resultCode, Intent data);
    }

    public static boolean isForeground = true;

    /**
     * TABS, tabTitle, tabImages and ClassTab are parallel arrays indexed by tab position. TABS
     * gives the tags that onTabChanged and findFragmentByTag look up. Index 2 is a placeholder tab
     * that setTabhost hides.
     */
    private final static String TABS[] = {"Home", "Books", "And", "AppMall","Mine"};
    private final static String tabTitle[] = {"首页", "书刊", "新增", "应用","我的"};
    private final static int tabImages[] = {R.drawable.main_home_bg, R.drawable.main_books_bg,
            R.drawable.main_mine_bg,R.drawable.main_appmall_bg,R.drawable.main_mine_bg};
    /**
     * The middle entry reuses BooksFragment only to fill the hidden slot at index 2 so that five
     * tabs are laid out.
     */
    private Class ClassTab[] = {HomeFragment.class, BooksFragment.class,BooksFragment.class,AppMallFragment.class,MineFragment.class};
    public TabFragmentHost mTabHost;
    private FrameLayout frameLayout;
    private LinearLayout bottom_ll;
    private ImageButton add_btn;
    private LayoutInflater mInflater;
    private List<LinearLayout> linearLayouts;
    private TabWidget tabWidget;
    private LinearLayout hint_ll;
    private ImageView hint_iv;
    private View hint_view;
    private int width = 0;
    /**
     * Static, so the double-back timer persists across instances; it starts at 0, so the first
     * back press always only shows the toast.
     */
    private static long exitTime = 0;
    private String token,alarmwarnlist,noticelist,tasklist;
    private int tabid = 0,noticelistCount,tasklistCount;
    private boolean hasClick;
    private RedBook_Hint_Dialog.Builder builder;
    private Bundle bundle;
    private Gson gson;
    private File file;
    public boolean toBooks = false;

    /**
     * Lint suppressions cover the colour resource use and Display.getRealSize, which needs a newer
     * API level.
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true, so a missing preference counts as a first launch. Returning
        // before setContentView leaves every view field null, which is why updateView checks
        // hint_ll for null.
        if (SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this, "first_open", true)) {
            //首次打开先看引导页
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_main);
        bundle = getIntent().getExtras();
        // The activity is registered with the shared screen manager; Constant.width publishes the
        // real screen width for code elsewhere that reads it.
        ScreenManager.getScreenManager().pushActivity(this);
        Point outSizePoint = new Point();
        // getRealSize includes system decorations, so width is the full physical width in pixels.
        // It feeds the bottom bar width and the popup size and position.
        getWindowManager().getDefaultDisplay().getRealSize(outSizePoint);
        width = outSizePoint.x;
        Constant.width = width;
        mInflater = LayoutInflater.from(this);
        linearLayouts = new ArrayList<>();
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // initView must run before setTabhost because the tab setup uses views and the inflater
        // prepared here.
        initView();
        setTabhost();
        // A stored "apkPath" means an update download has already finished. In that case the
        // version check is skipped and the user is offered the install instead.
        String path = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"apkPath");
        if (path == null || path.equals("")){
            getVersionInfo();
        }else {
            file = new File(Uri.parse(path).getPath());
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("新版本已下载完成，是否安装");
            builder.setHintShow(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialog.dismiss();
                    DownLoadManager.getInstance(MainActivity.this);
                    DownLoadManager.openAPKFile(MainActivity.this,path);
                }
            });
            // Cancelling removes the downloaded file and resets "downloadId" to 0 and "apkPath" to
            // empty. The next launch then checks for a new version again, and getVersionInfo will
            // start a fresh download.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (file.exists()){
                        file.delete();
                    }
                    SharePreferencesOperate.getInstance().WriteLongToPreferences(MainActivity.this,"downloadId",0);
                    SharePreferencesOperate.getInstance().WriteStringToPreferences(MainActivity.this,"apkPath","");
                }
            });
            builder.create().show();
        }
        // Push navigation runs after the UI is built, so the routed screen opens on top of this
        // one.
        pushJump();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.main_fl);
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        bottom_ll = (LinearLayout) findViewById(R.id.main_ll_bottom);
        add_btn = (ImageButton) findViewById(R.id.main_btn_add);
        hint_ll = (LinearLayout) findViewById(R.id.main_ll_hint);
        hint_view = findViewById(R.id.main_view_hint);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottom_ll.getLayoutParams();
        // The bottom container gets one fifth of the screen width, the same as each of the five
        // equal-weight tabs, so it lines up with the hidden middle tab.
        layoutParams.width = width / 5;
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read again on each tap because the user may have logged in or out
                // since onCreate. Request code 101 (login) and 102 (live timetable) are told apart
                // in onActivityResult.
                token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(MainActivity.this,"token");
                if (token == null || token.equals("")){
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 101);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LiveTimetableActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 102);
                }
            }
        });
        // A missing or empty token shows the login hint bar and also the register/login dialog
        // below; a logged-in user sees neither.
        if (token == null || token.equals("")){
            hint_ll.setVisibility(View.VISIBLE);
        }else {
            hint_ll.setVisibility(View.GONE);
        }
        hint_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 101);
            }
        });
        if (token == null || token.equals("")){
            Main_Hint_Dialog.Builder builder = new Main_Hint_Dialog.Builder(this);
            builder.setMessage(R.string.main_hint_dialog);
            builder.setPositiveButton("立即注册",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, RegisterActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("from", "main");
                            // Code 103 makes onActivityResult pass the returned username and
                            // password on to the login screen.
                            startActivityForResult(intent, 103);
                        }
                    });

            builder.setNegativeButton("去登录",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 101);
                        }
                    });

            //创建
            builder.create().show();
        }
    }

    /**
     * Builds the tab indicators from the parallel arrays and registers one fragment class per tab.
     * It then makes the tabs share the width equally, hides the middle one and selects tab tabid.
     */
    public void setTabhost() {
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < tabTitle.length; i++) {
            linearLayouts.add((LinearLayout) mInflater.inflate(R.layout.main_tab_item, null));
            TextView tv = (TextView) linearLayouts.get(i).findViewById(R.id.tab_name);
            tv.setText(tabTitle[i]);
            ImageView iv = (ImageView) linearLayouts.get(i).findViewById(R.id.tab_icon);
            iv.setImageResource(tabImages[i]);
            // Icons are forced to 22dp square whatever size the drawable has.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int)dpToPx(22), (int) dpToPx(22));
            iv.setLayoutParams(lp2);
        }

        for (int i = 0; i < linearLayouts.size(); i++) {
                Bundle bundle;
                bundle = new Bundle();
                // Each tab gets a new, empty Bundle as its fragment arguments.
                mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(linearLayouts.get(i)), ClassTab[i], bundle);
        }

        tabWidget = mTabHost.getTabWidget();

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View v = tabWidget.getChildAt(i);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
            param.width = LinearLayout.LayoutParams.MATCH_PARENT;
            param.height = LinearLayout.LayoutParams.MATCH_PARENT;
            param.weight = 1.0f;
            // The middle tab keeps its space because it is INVISIBLE, not GONE. This leaves a gap
            // under the add button.
            if (i == 2){
                v.setVisibility(View.INVISIBLE);
            }
        }

        try {
            // TabHost.setCurrentTab does nothing when the index equals the stored current tab, so
            // the stored value is set to differ from tabid: 1 when tabid is 0, otherwise 0. This
            // makes the call below really switch. getDeclaredField only searches the runtime class
            // itself; if the field is not found, the exception is printed and setup continues.
            Field currenttab = mTabHost.getClass().getDeclaredField("mCurrentTab");

            currenttab.setAccessible(true);
            if (tabid == 0){//第一次进走这里，把当前显示Tab设为1
                currenttab.setInt(mTabHost, 1);
            }else {
                currenttab.setInt(mTabHost, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置默认选择的tab
        mTabHost.setCurrentTab(tabid);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Switching back to Home while logged in reloads its live data and upcoming list.
                // Logged-out users get no reload.
                if (tabId.equals("Home")){
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(MainActivity.this, "token");
                    if (token != null && !token.equals("")) {
                        HomeFragment f = (HomeFragment) getSupportFragmentManager().findFragmentByTag("Home");
                        f.refreshLiveData();
                        f.getUpcomingList();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Tracks a double back press within 2000 ms. Example: first press at 10000 ms
                // gives 10000-0 ≥ 2000, so the stored value becomes 10000 and the toast shows. A
                // second press at 11500 ms gives 1500 < 2000, so the app exits. A second press at
                // 13000 ms gives 3000 and only restarts the timer.
                exitTime = System.currentTimeMillis() - exitTime;

                if (exitTime >= 2000) {
                    exitTime = System.currentTimeMillis();
                    Toast.makeText(MainActivity.this, "请再按一次返回键退出", Toast.LENGTH_SHORT).show();
                } else {
                    // Before exiting, "downloadId" is reset to 0 so a download that never finished
                    // is not treated as in progress on the next launch. The statistics session is
                    // also closed.
                    SharePreferencesOperate.getInstance().WriteLongToPreferences(this,"downloadId",0);
                    StatisticsOperate.getInstance().baseInfoEndRecord(this);
                    this.finish();
                    System.exit(0);
                    System.gc();
                }
                // Returning true consumes every back press, so the default back handling never
                // closes the activity.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled child screens leave this screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101){
                if (data != null){
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
                    boolean hasLogin = data.getBooleanExtra("hasLogin",false);
                    // After login the Home tab is selected. The hint bar is hidden and Home
                    // reloads only if the login screen reports hasLogin.
                    mTabHost.setCurrentTab(0);
                    if (hasLogin){
                        hint_ll.setVisibility(View.GONE);
                        ((HomeFragment)getSupportFragmentManager().findFragmentByTag("Home")).refreshData();
                    }
                }
            }else if (requestCode == 102){
                // The timetable screen reports an upload through the "upload" extra; only then
                // does Home refresh its live data.
                if (data != null && data.getBooleanExtra("upload",false)){
                    mTabHost.setCurrentTab(0);
                    ((HomeFragment)getSupportFragmentManager().findFragmentByTag("Home")).refreshLiveData();
                }
            }else if (requestCode == 103){
                if (data != null) {
                    // Registration chains into login, pre-filled with the new credentials. The
                    // login result then comes back here as request 101.
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("username",data.getStringExtra("username"));
                    intent.putExtra("password",data.getStringExtra("password"));
                    startActivityForResult(intent, 101);
                }
            }
        }
    }

    /**
     * Called from outside to reflect a completed login. The null check covers the first-launch
     * path, where initView never ran.
     */
    public void updateView(){
        if (hint_ll != null){
            hint_ll.setVisibility(View.GONE);
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        }
    }

    /**
     * 接口回调函数
     * @param view
     * 调用fragment函数
     */
    @Override
    public void addBook(ImageView view) {
        // Dims the window before showing the popup; the popup's dismiss listener restores the
        // brightness, so every path that closes it undims the screen.
        WindowChange.getInstance().lightoff(this);
        // Records in preferences that the add-book action has been used.
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"clickAddBook",true);
        showPopWindow(bottom_ll);
    }

        /**
         * dp转px
         * @param dp
         * @return
         */
    private float dpToPx(float dp){
        // Converts using the current display density, e.g. 22dp at density 3.0 gives 66px; callers
        // cast the float to int, which truncates.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 显示新增选项弹框
     */
    private void showPopWindow(View v){
        //加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.pop_add_layout,null);
        LinearLayout ll_1 = (LinearLayout)view.findViewById(R.id.pop_ll_tab1);
        LinearLayout ll_2 = (LinearLayout)view.findViewById(R.id.pop_ll_tab2);
        LinearLayout ll_delete = (LinearLayout)view.findViewById(R.id.pop_ll_delete);
        TextView tv_1,tv_2;
        tv_1 = (TextView) view.findViewById(R.id.tab1_tv);
        tv_2 = (TextView) view.findViewById(R.id.tab2_tv);
        // Spans 3 to 4 colour exactly one character, the one at index 3 of each label, each label
        // in its own colour.
        SpannableString spannableString1 = new SpannableString("条形码已申请成功");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#f66b5d"));
        spannableString1.setSpan(colorSpan1,3,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_1.setText(spannableString1);
        SpannableString spannableString2 = new SpannableString("条形码未申请成功");
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#62a0e2"));
        spannableString2.setSpan(colorSpan2,3,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_2.setText(spannableString2);
        //设置宽度和高度
        final PopupWindow popupWindow = new PopupWindow(view,width, (int) dpToPx(180),true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowChange.getInstance().lighton(MainActivity.this);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside close the popup. Returning false lets the event continue through
                // the normal handling.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationDownToTop);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x = (width - 200dp)/2 and y = anchor top - 150dp + anchor height. Example at density 3
        // with width 1080: x = (1080-600)/2 = 240. With the anchor at y 1800 and 150px tall: y =
        // 1800-450+150 = 1500.
        popupWindow.showAtLocation(v,Gravity.NO_GRAVITY,(width - (int)dpToPx(200))/2,location[1] - (int) dpToPx(150)+v.getHeight());
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title","添加现代纸书");
                // The two options open different screens with a "type" extra: 2 for the scan flow,
                // 1 for the template flow. Both close the popup after starting the screen.
                intent.putExtra("type",2);
                intent.setClass(MainActivity.this,ScanActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title","模板做书");
                intent.putExtra("type",1);
                intent.setClass(MainActivity.this, OperatingTemplatesActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the server for the newest version record. Network errors are ignored, and a nonzero
     * errCode or malformed JSON only skips the prompt.
     */
    private void getVersionInfo(){
        GetBuilder getBuilder = OkHttpUtils.get()
                .url("https://adviser.example/commoncenter/v1.0/appVersion/getNewOne?")
                .addParams("typeCode", "Android_RAYSAdviser")
                .addHeader("Content-Type", "application/json");
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errCode = jsonObject.getInt("errCode");
                    if (errCode == 0){
                        String data = jsonObject.getString("data");
                        final VersionInfoEntity infoEntity = gson.fromJson(data,VersionInfoEntity.class);
                        // Compares the server's integer version number with the installed version
                        // code. Only a strictly greater value counts as new, and its name and
                        // download URL are stored for other screens.
                        if (infoEntity.getVersionNo() > CurrentVersion.getVerCode(MainActivity.this)){
                            //有新版本,将信息保存到本地
                            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(MainActivity.this,"hasNewVersion",true);
                            SharePreferencesOperate.getInstance().WriteStringToPreferences(MainActivity.this,"newVersionName",infoEntity.getVersionNumber());
                            SharePreferencesOperate.getInstance().WriteStringToPreferences(MainActivity.this,"apkUrl",infoEntity.getUrl());
                            StringBuffer strinfo = new StringBuffer();
                            strinfo.append("当前版本: V").append(CurrentVersion.getVerName(MainActivity.this)).append("\n");
                            strinfo.append("发现新版本: ").append(infoEntity.getVersionNumber()).append("\n");
                            strinfo.append("新版本更新特性: ").append(infoEntity.getUpdateLog()).append("\n");
                            CommonDialog.Builder builder = new CommonDialog.Builder(MainActivity.this);
                            builder.setTitle("版本更新");
                            builder.setMessage(strinfo.toString());
                            builder.setHintShow(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.dismiss();
                                    //是否需要重新下载
                                    if (SharePreferencesOperate.getInstance().ReadLongFromPreferences(MainActivity.this,"downloadId") == 0){
                                        Toast.makeText(MainActivity.this, "已在后台下载！", Toast.LENGTH_SHORT).show();
                                        DownLoadManager.getInstance(MainActivity.this).DownLoad(StringUtil.getInstance().translateFileUrl(infoEntity.getUrl()));
                                    }else {
                                        String path1 = SharePreferencesOperate.getInstance().ReadStringFromPreferences(MainActivity.this,"apkPath");
                                        if (path1 == null || path1.equals("")) {
                                            Toast.makeText(MainActivity.this, "后台已经在下载，请耐心等待！", Toast.LENGTH_SHORT).show();
                                        }else {
                                            DownLoadManager.getInstance(MainActivity.this);
                                            DownLoadManager.openAPKFile(MainActivity.this,path1);
                                        }
                                    }
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {
                            //没有新版本
                            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(MainActivity.this,"hasNewVersion",false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // While Constant.isAddBook is set, each resume switches to the Books tab (index 1) so it
        // reloads. The flag is not cleared here.
        if (Constant.isAddBook){
            mTabHost.setCurrentTab(1);//刷新书刊
        }
    }

    public void refreshImage(){
        // Hides the hint image; does nothing while hint_iv is null.
        if (hint_iv != null){
            hint_iv.setVisibility(View.GONE);
        }
    }

    private void pushJump(){
        if (bundle != null){
            // Push extras drive routing. A missing "param2" (default -1) means no jump, 6 opens
            // the upcoming screen, and any other value opens the two-tab screen with both params.
            int param2 = bundle.getInt("param2",-1);
            if (param2 == -1){
                return;
            }
            if (param2 == 6){
                Utils.navigation(this,"/audit/Upcoming");
            }else {
                Utils.navigationWithDoubleInt(this,"/audit/twoTab",bundle.getInt("param1"),bundle.getInt("param2"));
            }
        }
    }
}
