/*
 * Shows and edits the setup of one QR code scene, starting from the scene passed in the launching
 * intent. A detail request fills the header, counts and message list, and a tab pager of
 * QRCodeResourceFragment pages lets the user pick messages. The type field decides what doLongTask
 * and updateUI do, so loading and saving share one task path. The message list initMessageEntities
 * is shared with the pages through their arguments and the addVoice and updateMessageInfo
 * callbacks, and it is the body sent on save. Results from the template, preview and book screens
 * come back through onActivityResult by request code.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.task.FileTask;
import com.fendevik.module_old.ui.adapter.QRCodeResource_ViewPager_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.entity.TemplateServeEntity;
import com.fendevik.module_old.ui.fragment.QRCodeResourceFragment;
import com.fendevik.module_old.ui.view.dialog.GuideQRCodeDetail_Dialog;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page callbacks and the share popup callback, so pages and the popup can push
 * changes back into this screen's message list or start sharing.
 */
public class QRCodeDetailActivity extends BaseActivity implements View.OnClickListener ,QRCodeResourceFragment.addVoiceCallBack,PopWindowManager.OnPopShare,QRCodeResourceFragment.updateMessageInfo{
    /**
     * The most recent load or save task; a new one replaces it on every refresh and save.
     */
    private BaseTask task;
    /**
     * Picks the branch in both doLongTask and updateUI: getQRCodeDetailInfo loads the scene and
     * any other value saves. It starts as a load because onCreate runs a task right away.
     */
    private String type = "getQRCodeDetailInfo";
    private LinearLayout back_ll,download_ll,guide_ll,numinfo_ll,book_ll,btemplate_ll,preview_ll,main_content;
    private Button save_btn;
    private Switch aSwitch;
    private ImageView share_iv,logo_iv,preview_iv;
    private TextView name_tv,saonum_tv,readernum_tv,browsenum_tv,bookname_tv,templatename_tv,preview_tv;

    private TabLayout mTabLayout;
    private ViewPager vp_content;
    private QRCodeResource_ViewPager_Adapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titlesList = new ArrayList<>();
    /**
     * Titles of the four tabs used when no template is chosen; each title is also passed to
     * QRCodeResourceFragment.newInstance for its page.
     */
    private static final String[] Contents = new String[]{"语音", "超级作者","应用","作品"};

    /**
     * Starts as the entity from the intent and is replaced by the server copy once the detail load
     * succeeds.
     */
    private QRCodeInfoEntity qrCodeInfoEntity;
    private LinearLayout refresh_ll;
    /**
     * Read once from the intent; the detail request and saveBook use this value, not the reloaded
     * entity.
     */
    private int sceneId;
    private Gson gson;
    /**
     * Template loaded from the server or returned by the picker; on save its id takes priority
     * over the scene's saved template id.
     */
    private OperatingTemplatesEntity templatesEntity;

    private String body;
    private Map<String,Object> maps;
    private String token;
    private FragmentManager fm;
    /**
     * Pages and titles for template mode, kept apart from fragmentList and titlesList so turning
     * the switch off can fall back to the plain pages.
     */
    private List<Fragment> templateFragments =new ArrayList<>();
    private List<String> templateTitles = new ArrayList<>();
    /**
     * True while template pages are in use; it decides the templetId sent on save and which page
     * list a preview result refreshes.
     */
    private boolean hasSelectTemplate = false;

    /**
     * Static count of selected messages, shown as the numerator of the save label out of 8, for
     * example 3/8.
     */
    public static int currentMessageNum;
    /**
     * Linked book id, sent as adviserBookId; it comes from the scene's book or the book picker,
     * which yields -1 if its extra is missing, and stays 0 if never set.
     */
    private int bookId;
    /**
     * Set only after saveBook succeeds; going back then returns RESULT_OK with hasOperator instead
     * of a plain finish.
     */
    private boolean isSaveBook = false;
    /**
     * Working copy of the selected messages; it is put into every page's arguments, handed to the
     * preview and sent as messages on save.
     */
    private List<MessageInfoEntity>  initMessageEntities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcodedetail);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The intent must carry a QRCodeInfoEntity under this key; getSceneId is called on it
        // right away, so a launch without it throws.
        qrCodeInfoEntity = (QRCodeInfoEntity) getIntent().getSerializableExtra("QRCodeInfoEntity");
        sceneId = qrCodeInfoEntity.getSceneId();
        gson = new Gson();
        fm = getSupportFragmentManager();
        // This token is sent as a header by every request on this screen.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // Views are bound before the task starts because updateUI and initData write into them.
        initView();
        // type still holds getQRCodeDetailInfo here, so this first task loads the scene detail;
        // initData runs only after that load succeeds.
        task = new BaseTask(this,true,"");
        task.execute();
        // Starts the behaviour record that onDestroy ends with behaviorEndRecord.
        StatisticsOperate.getInstance().behaviorStartRecord(this,"ConfigQRCode","二维码配置");

    }

    /**
     * Binds the views, routes every clickable area to onClick, and installs the switch listener
     * that moves between template and plain pages.
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_back);
        download_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_download);
        guide_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_guide);
        numinfo_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_numinfo);
        book_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_book);
        btemplate_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_btemplate);
        preview_ll = (LinearLayout) findViewById(R.id.qrcodedetail_ll_preview);
        save_btn  = (Button) findViewById(R.id.qrcodedetail_btn_save);
        share_iv  = (ImageView) findViewById(R.id.qrcodedetail_iv_share);
        logo_iv = (ImageView) findViewById(R.id.qrcodedetail_iv_logo);
        name_tv = (TextView) findViewById(R.id.qrcodedetail_tv_name);
        saonum_tv = (TextView) findViewById(R.id.qrcodedetail_tv_saonum);
        readernum_tv = (TextView) findViewById(R.id.qrcodedetail_tv_readernum);
        browsenum_tv = (TextView) findViewById(R.id.qrcodedetail_tv_browsenum);
        bookname_tv = (TextView) findViewById(R.id.qrcodedetail_tv_book);
        templatename_tv = (TextView) findViewById(R.id.qrcodedetail_tv_template);
        aSwitch = (Switch) findViewById(R.id.qrcodedetail_switch);
        mTabLayout = (TabLayout) this.findViewById(R.id.qrcodedetail_tabLayout);
        vp_content = (ViewPager) findViewById(R.id.qrcodedetail_viewpager);
        preview_iv = (ImageView) findViewById(R.id.qrcodedetail_iv_preview);
        preview_tv = (TextView) findViewById(R.id.qrcodedetail_tv_preview);
        main_content = (LinearLayout) findViewById(R.id.main_content);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);

        back_ll.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        download_ll.setOnClickListener(this);
        guide_ll.setOnClickListener(this);
        book_ll.setOnClickListener(this);
        btemplate_ll.setOnClickListener(this);
        preview_ll.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        refresh_ll.setOnClickListener(this);

        //监听
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on only shows the picker row and resets its label; the pages
                // change only after a template comes back from the picker or the server.
                if (b) {
                    btemplate_ll.setVisibility(View.VISIBLE);
                    templatename_tv.setText("选择模版");
                } else {
                    // Turning it off hides the picker and drops all template pages and titles
                    // before a new adapter is attached.
                    btemplate_ll.setVisibility(View.GONE);
                    if(templateFragments != null){
                        templateFragments.clear();
                    }
                    if(templateTitles != null){
                        templateTitles.clear();
                    }
                    // Old page views are removed and pending fragment transactions are flushed
                    // before the old adapter's data is destroyed, in the same order
                    // initTempletTabLayout uses.
                    vp_content.removeAllViewsInLayout();
                    fm.executePendingTransactions();
                    if(adapter != null){
                        adapter.DestroyAllData();
                    }
                    // If template pages were showing, the plain pages are rebuilt from Contents
                    // and the list is reset to the scene's saved messages, dropping picks made
                    // under the template.
                    if(hasSelectTemplate){
                        hasSelectTemplate = false;
                        initNotTempletTabLayout(Contents);
                        initMessageInfo();
                    }else{
                        // With no template in use, the existing plain pages are reused behind a
                        // fresh adapter and the tabs are rewritten from titlesList.
                        adapter = new QRCodeResource_ViewPager_Adapter(fm,fragmentList,titlesList);
                        vp_content.setAdapter(adapter);
                        updateLabelLayout(titlesList);
                        //绑定
                        mTabLayout.setupWithViewPager(vp_content);
                    }
                    // The plain set of four tabs is always shown in fixed mode.
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);

                }
            }
        });
    }

    /**
     * Fills the header from the loaded scene, resets the message list and then builds the pages. A
     * saved template id above zero starts a template fetch and builds template pages; otherwise
     * plain pages are built at once.
     */
    private void initData() {
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(qrCodeInfoEntity.getQrcodeUrl())).into(logo_iv);
        name_tv.setText(qrCodeInfoEntity.getSceneName());
        // The book is optional; without one, bookId keeps its previous value and the book label is
        // left as it is.
        if(qrCodeInfoEntity.getBook() != null){
            bookId = qrCodeInfoEntity.getBook().getBookId();
            bookname_tv.setText(qrCodeInfoEntity.getBook().getBookName());
        }

        // getCounts returns a boxed value that may be null, and null or zero hides the statistics
        // row. For example, a count of 5 shows the row with 5 as the scan count.
        if(qrCodeInfoEntity.getCounts()!= null && qrCodeInfoEntity.getCounts() > 0){
            numinfo_ll.setVisibility(View.VISIBLE);
            // Appending "" turns each number into text; setText with a bare int would be read as a
            // resource id.
            saonum_tv.setText(qrCodeInfoEntity.getCounts()+"");
            readernum_tv.setText(qrCodeInfoEntity.getBrowserCounts()+"");
            browsenum_tv.setText(qrCodeInfoEntity.getBrowseCounts()+"");
        }else{
            numinfo_ll.setVisibility(View.GONE);
        }

        // The message list is filled before any pages are built, because each page receives the
        // list in its arguments.
        initMessageInfo();

        if(qrCodeInfoEntity.getTempletId() > 0){
            hasSelectTemplate = true;
            // Checking the switch fires its listener, which shows the picker row with the default
            // label until onResponse writes in the template name.
            aSwitch.setChecked(true);
            //添加Tablayout动态添加Tab
            String url ="https://adviser.host.example/appcenter/v1.0/assistTemplet/getById?assistTempletId="+qrCodeInfoEntity.getTempletId();
            // The template details come from a separate request, so the pager stays empty until it
            // answers; a failure only shows a toast.
            OkHttpUtils.get().url(url).addHeader("Content-Type", "application/json").addHeader("token", token)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtil.showMsg(QRCodeDetailActivity.this, "数据加载失败，请稍后重试...");
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // errCode 0 means success; any other code shows the server message and
                        // leaves the template pages unbuilt, and a parse error is only logged.
                        if (object.getInt("errCode") == 0) {
                            templatesEntity = gson.fromJson(object.getString("data"),OperatingTemplatesEntity.class);
                            initTempletTabLayout(templatesEntity);
                        } else {
                            ToastUtil.showMsg(QRCodeDetailActivity.this, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }else{
            // With no template, the picker row is hidden and the four plain pages are built
            // straight away.
            btemplate_ll.setVisibility(View.GONE);
            initNotTempletTabLayout(Contents);
        }
    }

    /**
     * Rebuilds the plain pages. Each page gets channel id, scene id, hasTemplate false and the
     * current message list as arguments, and then a new adapter is bound to the tab layout.
     */
    private void initNotTempletTabLayout(String[] Contents) {
        // Cleared first so a rebuild after leaving template mode does not add a second set of
        // pages.
        fragmentList.clear();
        titlesList.clear();
        for (int i = 0,length = Contents.length; i < length; i++) {
            QRCodeResourceFragment fragment  = QRCodeResourceFragment.newInstance(Contents[i]);
            Bundle bundle = new Bundle();
            bundle.putInt("channelId",qrCodeInfoEntity.getChannelPartyId());
            bundle.putInt("sceneId",qrCodeInfoEntity.getSceneId());
            bundle.putBoolean("hasTemplate",false);
            // The list is cast to ArrayList to be stored as Serializable, so it must be an
            // ArrayList or null here.
            bundle.putSerializable("InitMessageInfoEntities", (ArrayList) initMessageEntities);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            // These tabs are temporary; setupWithViewPager below refills the tab layout from the
            // adapter.
            mTabLayout.addTab(mTabLayout.newTab().setText(Contents[i]));
            titlesList.add(Contents[i]);
        }

        // The previous adapter's data is destroyed before a new adapter takes its place.
        if(adapter != null){
            adapter.DestroyAllData();
        }

        adapter = new QRCodeResource_ViewPager_Adapter(fm, fragmentList, titlesList);
        vp_content.setAdapter(adapter);
        //绑定
        mTabLayout.setupWithViewPager(vp_content);
    }

    /**
     * Builds template pages from the template's serve list, appending two fixed service pages when
     * the list is short, and swaps them into the pager. The tab mode then depends on the page
     * count.
     */
    private void initTempletTabLayout(OperatingTemplatesEntity templatesEntity) {
        templatename_tv.setText(templatesEntity.getTempletName());
        List<TemplateServeEntity> serveEntities = templatesEntity.getAssistTempletServes();
        // A missing serve list is treated as empty, so the two added pages still appear.
        if(serveEntities == null){
            serveEntities = new ArrayList<>();
        }
        // For example, a template with 3 serves gives 5 pages, while one with 8 or more serves
        // gets no added pages.
        if(serveEntities.size() < 8){
            TemplateServeEntity vip = new TemplateServeEntity();
            vip.setServeName("个性化服务-作品");
            vip.setServeFrom("PRODUCT");
            serveEntities.add(vip);

            TemplateServeEntity recharge = new TemplateServeEntity();
            recharge.setServeName("个性化服务-应用");
            recharge.setServeFrom("APP");
            serveEntities.add(recharge);
        }

        for (int i = 0; i < serveEntities.size(); i++) {
            // Titles are appended and read back by index i, which matches only while
            // templateTitles starts empty; each caller clears it first or calls this while it is
            // still empty.
            templateTitles.add(serveEntities.get(i).getServeName());
            QRCodeResourceFragment fragment = QRCodeResourceFragment.newInstance(templateTitles.get(i));
            Bundle bundle = new Bundle();
            bundle.putSerializable("TemplateServeEntity",serveEntities.get(i));
            bundle.putInt("channelId",qrCodeInfoEntity.getChannelPartyId());
            bundle.putSerializable("InitMessageInfoEntities", (ArrayList) initMessageEntities);
            // Template pages get the serve entity and hasTemplate true, but no sceneId, unlike the
            // plain pages.
            bundle.putBoolean("hasTemplate",true);
            fragment.setArguments(bundle);
            templateFragments.add(fragment);
        }
        // Old page views are removed and pending transactions are flushed before the previous
        // adapter's data is destroyed.
        vp_content.removeAllViewsInLayout();
        fm.executePendingTransactions();
        if(adapter != null){
            adapter.DestroyAllData();
        }

        adapter = new QRCodeResource_ViewPager_Adapter(fm, templateFragments, templateTitles);
        vp_content.setAdapter(adapter);
        //绑定
        mTabLayout.setupWithViewPager(vp_content);
        // The tabs are rewritten from templateTitles after binding, so their texts follow this
        // list in order.
        updateLabelLayout(templateTitles);
        // More than 3 pages scroll. For example, 3 serves plus 2 added pages give 5 scrolling
        // tabs, and a single serve gives 3 fixed tabs.
        if(serveEntities.size() > 3){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else{
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        }
    }

    /**
     * Handles each click by comparing the view with the stored fields; request codes 101, 102 and
     * 103 started here are matched in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        if(view == back_ll){
            // After a successful book link, leaving reports RESULT_OK with hasOperator so the
            // caller can react.
            if(isSaveBook){
                Intent data = new Intent();
                data.putExtra("hasOperator",true);
                setResult(RESULT_OK,data);
                finish();
            }else{
                finish();
                System.gc();
            }
        }else if(view == download_ll){
            // Hands the translated QR image URL and the Constant.QRCode_SDCard_PATH target to a
            // FileTask.
            FileTask task = new FileTask(this,
                    StringUtil.getInstance().translateFileUrl(qrCodeInfoEntity.getQrcodeUrl()),Constant.QRCode_SDCard_PATH);
            task.execute();
        }else if(view == share_iv){
            // The first child of the content view anchors the share popup; registering this
            // activity as OnPopShare sends the user's choice to popShare.
            View parent = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
            PopWindowManager.getInstance().showSharePopWindow(this,parent);
            PopWindowManager.getInstance().setOnPopShare(this);
        }else if(view == btemplate_ll){
            //跳转选择模版界面
            Intent intent = new Intent();
            intent.setClass(this,OperatingTemplatesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,101);

        }else if(view == preview_ll){
            // Preview needs at least one selected message; a null or empty list only shows a
            // toast.
            if(initMessageEntities == null || initMessageEntities.size() == 0){
                ToastUtil.showMsg(this,"还未配置内容无法预览哦");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this,QRCodeResourcePreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type","qrcode");
            intent.putExtra("MessageInfoEntities", (ArrayList) initMessageEntities);
            startActivityForResult(intent,102);

        }else if(view == refresh_ll){
            // type is reset before the reload, because a save attempt may have left it as setNews.
            type = "getQRCodeDetailInfo";
            task = new BaseTask(this,true,"");
            task.execute();
        }else if(view == save_btn){
            // Saving is blocked while the list is empty, so this button never sends an empty
            // messages list.
            if(initMessageEntities == null || initMessageEntities.size() ==0){
                ToastUtil.showMsg(this,"请先配置二维码内容");
                return;
            }
            // Switching type to setNews makes doLongTask build and post the save body.
            type = "setNews";
            task = new BaseTask(this,true,"");
            task.execute();
        }else if(view == guide_ll){
            // A null or empty description shows a toast instead of the guide dialog.
            if(qrCodeInfoEntity.getDescription() == null || qrCodeInfoEntity.getDescription().equals("")){
                ToastUtil.showMsg(this,"暂无导读内容");
            }else{
                GuideQRCodeDetail_Dialog.Builder builder = new GuideQRCodeDetail_Dialog.Builder(this);
                builder.setMessage(qrCodeInfoEntity.getDescription());
                builder.create().show();
            }
        }else if(view == book_ll){
            //关联书本
            Intent intent = new Intent();
            intent.setClass(this,ChannelBooksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The book list is scoped by the scene's channel id.
            intent.putExtra("channelId",qrCodeInfoEntity.getChannelPartyId());
            startActivityForResult(intent,103);
        }
    }

    /**
     * Resets the working list to the scene's saved messages, updates the static counter and styles
     * the save and preview buttons as active or grey. For example, 3 saved messages give the 3/8
     * label with active styling, and none gives 0/8 in grey.
     */
    private void initMessageInfo() {
        // An existing list object is emptied in place; a new one is created only the first time.
        if(initMessageEntities != null){
            initMessageEntities.clear();
        }else{
            initMessageEntities=new ArrayList<>();
        }
        if(null != qrCodeInfoEntity.getMessages()){
            initMessageEntities.addAll(qrCodeInfoEntity.getMessages());
        }

        if(initMessageEntities == null){
            currentMessageNum = 0;
        }else{
            currentMessageNum = initMessageEntities.size();
        }

        if(initMessageEntities != null && initMessageEntities.size() != 0){
            save_btn.setBackgroundResource(R.drawable.audit_pass_bg);
            save_btn.setText("保存（"+initMessageEntities.size()+"/8）");

            preview_ll.setBackgroundResource(R.drawable.audit_fail_bg);
            preview_iv.setImageResource(R.drawable.icon_preview);
            preview_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
        }else{
            save_btn.setBackgroundResource(R.drawable.ccc_corner);
            save_btn.setText("保存（0/8）");

            preview_ll.setBackgroundResource(R.drawable.ccc_f5_corner);
            preview_iv.setImageResource(R.drawable.icon_preview_grey);
            preview_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
        }
    }

    /**
     * Returns the raw response text that updateUI then handles. For a save it builds a JSON body
     * from messages, scene id, version, book id and template id, and posts it with the token.
     */
    @Override
    public String doLongTask() {
        if (type.equals("getQRCodeDetailInfo")){
            return HttpOperate.getInstance().getQRCodeDetail4App(sceneId,token);
        }else{
            maps = new HashMap<>();
            maps.put("messages",initMessageEntities);
            maps.put("sceneId",qrCodeInfoEntity.getSceneId());
            maps.put("version",qrCodeInfoEntity.getVersion());
            maps.put("adviserBookId",bookId);
            // In template mode the template id comes from the loaded or picked template, or from
            // the scene when none has been loaded yet; outside template mode 0 is sent.
            if(hasSelectTemplate){
                maps.put("templetId",templatesEntity != null ? templatesEntity.getAssistTempletId() : qrCodeInfoEntity.getTempletId());
            }else{
                maps.put("templetId",0);
            }
            body = gson.toJson(maps);
            return HttpOperate.getInstance().setNewsByQRCode(body,token);
        }
    }

    @Override
    public void updateUI(String response) {
        super.updateUI(response);
        // On a load, success shows the content and replaces qrCodeInfoEntity before initData runs;
        // an error code or an empty response hides the main content.
        if (type.equals("getQRCodeDetailInfo")) {
            if (response != null && !response.equals("")) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errCode") == 0) {
                        main_content.setVisibility(View.VISIBLE);
                        // The server copy replaces the intent copy, but sceneId keeps the value
                        // read in onCreate.
                        qrCodeInfoEntity = gson.fromJson(object.getString("data"),QRCodeInfoEntity.class);
                        initData();
                    } else {
                        ToastUtil.showMsg(this, object.getString("message"));
                        main_content.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.showMsg(this, "数据加载失败，请稍后重试...");
                main_content.setVisibility(View.GONE);
            }

        }else{
            if (response != null && !response.equals("")) {
                try {
                    JSONObject object = new JSONObject(response);
                    // errCode 0 means the save was accepted; any other code shows the server
                    // message and the screen stays open.
                    if (object.getInt("errCode") == 0) {
                        StatisticsOperate.getInstance().eventRecord(this,"ConfigQRCode","配置二维码成功");
                        ToastUtil.showMsg(this,"保存成功");
                        // A makebook extra in the launching intent sends the user on to
                        // QRCodeCenterActivity; otherwise the caller receives RESULT_OK with
                        // hasOperator.
                        if(getIntent().getBooleanExtra("makebook",false)){
                            startActivity(new Intent(QRCodeDetailActivity.this,QRCodeCenterActivity.class));
                            finish();
                        }else{
                            Intent data = new Intent();
                            data.putExtra("hasOperator",true);
                            setResult(RESULT_OK,data);
                            finish();
                        }
                        System.gc();

                    } else {
                        ToastUtil.showMsg(this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.showMsg(this, "数据提交失败，请稍后重试...");
            }
        }

    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        main_content.setVisibility(View.GONE);
    }

    /**
     * Replaces every tab with one tab per title, in list order; it is called after
     * setupWithViewPager so the tab texts follow the given list.
     */
    private void updateLabelLayout(List<String> serveNames) {
        mTabLayout.removeAllTabs();
        for (int i = 0,length = serveNames.size(); i < length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(serveNames.get(i)));
        }
    }

    /**
     * 设置TabIndicator长度
     *
     * @param tabLayout
     */
    private void reflex(final TabLayout tabLayout) {
        // Posted so it runs after layout, when tab widths are known. For each tab view it reads
        // the private mTextView field by reflection, sizes the tab to the text width and splits
        // the leftover space into equal side margins.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        final TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setBackgroundResource(R.color.transparent);
                        tabView.setPadding(0, 0, 0, 0);
                        //拿到textview的宽度
                        int width = mTextView.getWidth();
                        // A text view not yet laid out reports width 0, so it is measured with
                        // unspecified specs (0, 0) to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距，使文字居中
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // For example, a 200 px tab with 80 px text gets width 80 and margins of
                        // 60 on each side; the tab width is read before the new params are
                        // applied.
                        params.leftMargin = (tabView.getWidth() - width) / 2;
                        params.rightMargin = (tabView.getWidth() - width) / 2;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Request 101 (template picker) clears the template lists, which initTempletTabLayout
            // appends to, builds the new template pages and resets the messages to the scene's
            // saved ones.
            if(requestCode == 101){
                if(data != null){
                    hasSelectTemplate = true;
                    templateFragments.clear();
                    templateTitles.clear();
                    templatesEntity = (OperatingTemplatesEntity) data.getSerializableExtra("OperatingTemplatesEntity");
                    initTempletTabLayout(templatesEntity);
                    initMessageInfo();
                }
            }else if(requestCode == 102){
                if(data != null){
                    if(initMessageEntities != null){
                        initMessageEntities.clear();
                    }
                    initMessageEntities = (List<MessageInfoEntity>) data.getSerializableExtra("MessageInfoEntities");
                    currentMessageNum = initMessageEntities.size();
                    save_btn.setText("保存（"+  currentMessageNum+ "/8）");
                    if(currentMessageNum == 0){
                        save_btn.setBackgroundResource(R.drawable.ccc_corner);
                        preview_ll.setBackgroundResource(R.drawable.ccc_f5_corner);
                        preview_iv.setImageResource(R.drawable.icon_preview_grey);
                        preview_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
                    }else{
                        save_btn.setBackgroundResource(R.drawable.audit_pass_bg);
                        save_btn.setText("保存（"+ initMessageEntities.size() +"/8）");
                        preview_ll.setBackgroundResource(R.drawable.audit_fail_bg);
                        preview_iv.setImageResource(R.drawable.icon_preview);
                        preview_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                    }
                    if(hasSelectTemplate){
                        for (int i = 0; i < templateFragments.size(); i++) {
                            QRCodeResourceFragment fragment =(QRCodeResourceFragment) templateFragments.get(i);
                            if(fragment != null){
                                fragment.refreshSelectStatus(initMessageEntities);
                            }
                        }

                    }else{
                        for (int i = 0; i < fragmentList.size(); i++) {
                            QRCodeResourceFragment fragment =(QRCodeResourceFragment) fragmentList.get(i);
                            if(fragment != null){
                                fragment.refreshSelectStatus(initMessageEntities);
                            }
                        }
                    }
                }
            }else if(requestCode == 103){
                // Request 103 (book picker) only updates the local book id and name; they reach
                // the server with the next save.
                if(data != null){
                    bookId = data.getIntExtra("bookId",-1);
                    bookname_tv.setText(data.getStringExtra("bookName"));
                }
            }
        }
    }

    /**
     * Takes the list a page supplies as the new working list and asks the first plain page to
     * reload.
     */
    @Override
    public void addVoice(List<MessageInfoEntity> templateMessagess) {
        if(initMessageEntities != null){
            initMessageEntities.clear();
        }
        initMessageEntities = templateMessagess;
        QRCodeResourceFragment resourceFragment = (QRCodeResourceFragment) fragmentList.get(0);
        if(resourceFragment != null){
            resourceFragment.refreshData();
        }
    }

    @Override
    public void popShare(String back) {
        if(back.equals("friend")){
            wechatShare(0);
        }else{
            wechatShare(1);
        }
    }

    /**
     * Builds a web page share message with the scene's display link, its name as title, its
     * description and a bundled thumbnail, then sends it through BaseApplication.api. flag 0
     * selects the chat scene and any other value the timeline.
     */
    private void wechatShare(int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = StringUtil.getInstance().translateFileUrl("http://app.host.example/webview/app/qrcodeDisplay.html?sceneId="+qrCodeInfoEntity.getSceneId());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = qrCodeInfoEntity.getSceneName();
        msg.description = qrCodeInfoEntity.getDescription();
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two shares made at
        // different moments get different ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void updateMessageInfo(String type, MessageInfoEntity messageInfoEntity) {
        if(initMessageEntities == null){
            initMessageEntities= new ArrayList<>();
        }
        if(type.equals("add")){
            currentMessageNum++;
            initMessageEntities.add(messageInfoEntity);
            save_btn.setText("保存（"+  currentMessageNum+ "/8）");
        }else{
            // The loop runs backwards so removing an entry does not shift entries that have not
            // yet been checked.
            for (int i = initMessageEntities.size() - 1; i >= 0; i--) {
                if(initMessageEntities.get(i).getFromId() == messageInfoEntity.getFromId()){
                    initMessageEntities.remove(i);
                    currentMessageNum--;
                }
            }
            save_btn.setText("保存（"+  currentMessageNum+ "/8）") ;
        }
        // Button styling follows the counter: 0 gives the grey look, and anything else gives the
        // active look with the list size in the label.
        if(currentMessageNum == 0){
            save_btn.setBackgroundResource(R.drawable.ccc_corner);
            preview_ll.setBackgroundResource(R.drawable.ccc_f5_corner);
            preview_iv.setImageResource(R.drawable.icon_preview_grey);
            preview_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
        }else{
            save_btn.setBackgroundResource(R.drawable.audit_pass_bg);
            save_btn.setText("保存（"+ initMessageEntities.size() +"/8）");
            preview_ll.setBackgroundResource(R.drawable.audit_fail_bg);
            preview_iv.setImageResource(R.drawable.icon_preview);
            preview_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the behaviour record started in onCreate.
        StatisticsOperate.getInstance().behaviorEndRecord(this,"ConfigQRCode");

    }

    /**
     * Posts the book id and scene id to the book-link endpoint while showing the progress dialog
     * from initUI. Both callbacks dismiss the dialog if it is showing, and only success sets
     * isSaveBook.
     */
    private void saveBook(){
        initUI(true,"");
        HashMap params = new HashMap();
        params.put("adviserBookId", bookId);
        params.put("sceneId", sceneId);
        String objJson = gson.toJson(params);
        HttpOperate.getInstance().okhttpPostString().url("https://adviser.host.example/channelcenter/v1.0/qrcodeScene/updateQrcodeBook")
                .addHeader("token", token)
                .content(objJson)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getApplicationContext(), "关联书本失败");

            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The response is parsed as BaseEntity, where errCode 0 means the book was linked;
                // otherwise the server message is shown.
                BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                if (entity.getErrCode() == 0) {
                    isSaveBook = true;
                    ToastUtil.showMsg(getApplicationContext(), "关联书本成功");
                } else {
                    ToastUtil.showMsg(getApplicationContext(), entity.getMessage());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back area: after a successful book link, the caller gets RESULT_OK with
        // hasOperator.
        if(isSaveBook){
            Intent data = new Intent();
            data.putExtra("hasOperator",true);
            setResult(RESULT_OK,data);
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
