/*
 * Runs a search screen that sends one keyword to three backends (books, QR codes, apps) and shows
 * each answer in its own SearchFragment tab. A keyword comes from the text field's IME action, the
 * search icon or a history label; requestData URL-encodes it into three query strings, and a
 * BaseTask is started to fetch them. updateUI hands each response to its fragment. Fragments
 * report item counts back through sendNum, which appends them to the tab labels, and resetTab
 * strips them before a new search. Past keywords come from DBManager and show as buttons in a
 * FlowLayout; a keyword is stored only when at least one response is non-empty.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.db.DBManager;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.QRCodeResource_ViewPager_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.SearchFragment;
import com.fendevik.module_old.ui.view.FlowLayout;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,SearchFragment.EntityNum{
    private ImageView search_iv,clear_iv,delete_iv;
    private EditText search_et;
    private TextView cancel_tv,historyhint_tv,hint_tv;
    private TabLayout mTabLayout;
    private LinearLayout history_ll,refresh_ll;
    private FlowLayout flowLayout;
    private ViewPager content_vp;
    private QRCodeResource_ViewPager_Adapter adapter;
    private String keyword;
    private DBManager dbmgr;
    private Gson gson;
    private Map<String,Object> maps;
    /**
     * requestData writes the three *Params strings and doLongTask reads them. doLongTask writes
     * booksResult and qrcodeResult and updateUI reads them, while the app response travels as
     * doLongTask's return value.
     */
    private String token,booksResult,qrcodeResult,bookParams,qrcodeParams,appParams;
    /**
     * Order matches CONTENT: index 0 books, 1 QR codes, 2 apps. updateUI, clearListData, sendNum
     * and resetTab all address tabs by these positions.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> historys;
    private BaseTask task;
    /**
     * No code in this class changes these, so every search asks each backend for page 0 with 20
     * items per page.
     */
    private int currentPage = 0,numPerPage = 20;

    /**
     * The length of this array sets how many fragments and tabs initData builds and how many query
     * strings requestData builds.
     */
    private static final  String[] CONTENT = new String[] {"书刊", "二维码", "应用"};
    private List<String> titlesList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_search);
        gson = new Gson();
        dbmgr = new DBManager(this);
        // Read once at creation and sent with each of the three requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"token");
        // initView must run before initData, because initData uses the tab layout, pager, flow
        // layout and history views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        search_iv = (ImageView) findViewById(R.id.search_iv_search);
        clear_iv = (ImageView) findViewById(R.id.search_iv_clear);
        delete_iv = (ImageView) findViewById(R.id.search_iv_delete);

        search_et = (EditText) findViewById(R.id.search_et_search);
        cancel_tv = (TextView) findViewById(R.id.search_tv_cancel);
        historyhint_tv = (TextView) findViewById(R.id.search_tv_historyhint);

        mTabLayout = (TabLayout)findViewById(R.id.search_tabLayout);
        content_vp = (ViewPager)findViewById(R.id.search_viewpager);
        history_ll = (LinearLayout)findViewById(R.id.search_ll_history);
        flowLayout = (FlowLayout) findViewById(R.id.search_flow);

        refresh_ll = (LinearLayout)findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView)findViewById(R.id.hint_tv_hint);

        search_iv.setOnClickListener(this);
        clear_iv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        delete_iv.setOnClickListener(this);

        //搜索
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send and search IME actions start a search, but the listener returns
                // true for every action, so the event is always treated as handled.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = search_et.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces becomes "" and shows
                    // the prompt toast instead of searching.
                    if (keyword != null && !keyword.equals("")){
                        history_ll.setVisibility(View.GONE);
                        //收起键盘
                        hideSoftInput();
                        // Tab labels are reset before the request so counts from the previous
                        // keyword do not stay up while the new results load.
                        resetTab();
                        requestData(true);
                    }else ToastUtil.showMsg(SearchActivity.this,"请输入关键字进行搜索");
                }
                return true;
            }
        });
        // The field takes focus when the screen opens.
        search_et.setFocusable(true);
        search_et.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view == cancel_tv){
            finish();
        }else if (view == search_iv){
            keyword = search_et.getText().toString().trim();
            if (keyword != null && !keyword.equals("")){
                history_ll.setVisibility(View.GONE);
                resetTab();
                requestData(true);
            }else ToastUtil.showMsg(SearchActivity.this,"请输入关键字进行搜索");
        }else if (view == clear_iv){//点击清除搜索内容

            // Clearing returns the screen to its starting state: empty field, hidden clear icon,
            // plain tab names, empty lists, history reloaded from the database, keyboard shown
            // again.
            search_et.setText("");
            clear_iv.setVisibility(View.GONE);
            resetTab();
            clearListData();
            history_ll.setVisibility(View.VISIBLE);
            refreshHistoryData();
            showSoftInput();
        }else if (view == delete_iv){//清除搜索历史，然后刷新搜索历史
            // All stored history is removed, and the view is set to the empty state directly
            // instead of being reloaded from the database.
            dbmgr.deleteAllDataFromSearchHistory();

            historyhint_tv.setText("暂无搜索历史");
            historyhint_tv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            delete_iv.setVisibility(View.GONE);
            flowLayout.removeAllViews();
        }
    }

    /**
     * Builds one query string per tab from the same keyword and page values, then starts the
     * background fetch; show is passed to BaseTask along with the loading message.
     */
    private void requestData(boolean show){
        for (int i = 0;i < CONTENT.length;i++) {
            switch (i){
                case 0:
                    // Each case replaces the shared maps field with a new map, so no key from one
                    // backend's query leaks into the next.
                    maps = new HashMap<>();
                    maps.put("currentPage",currentPage);
                    maps.put("numPerPage",numPerPage);
                    try {
                        // URLEncoder turns a space into "+" and non-ASCII characters into %XX
                        // bytes of their UTF-8 form, so "a b" is sent as "a+b"; if encoding
                        // throws, the map has no keyword entry.
                        maps.put("bookName",URLEncoder.encode(keyword,"UTF-8"));
                    }catch (Exception e){}
                    bookParams = StringUtil.getInstance().createLinkStirng(maps);
                    break;
                case 1:
                    maps = new HashMap<>();
                    maps.put("currentPage",currentPage);
                    maps.put("numPerPage",numPerPage);
                    try {
                        maps.put("sceneName",URLEncoder.encode(keyword,"UTF-8"));
                    }catch (Exception e){}
                    qrcodeParams = StringUtil.getInstance().createLinkStirng(maps);
                    break;
                case 2:
                    maps = new HashMap<>();
                    maps.put("currentPage",currentPage);
                    maps.put("numPerPage",numPerPage);
                    try {
                        maps.put("title",URLEncoder.encode(keyword,"UTF-8"));
                    }catch (Exception e){}
                    appParams = StringUtil.getInstance().createLinkStirng(maps);
                    break;
            }
        }
        // A new BaseTask is created for each search.
        task = new BaseTask(this, show, "数据加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        booksResult = HttpOperate.getInstance().getBookList(bookParams,token);
        qrcodeResult = HttpOperate.getInstance().getMyQRCodeList(qrcodeParams,token);
        return HttpOperate.getInstance().getAppListForSearch(appParams,token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        for (int i = 0;i < fragmentList.size();i ++){
            SearchFragment fragment = (SearchFragment) fragmentList.get(i);
            // Each fragment's currentPage is set back to 0 before it receives the answer for the
            // new keyword.
            fragment.currentPage = 0;
            switch (i){
                case 0:
                    fragment.refreshView(booksResult,keyword);
                    break;
                case 1:
                    fragment.refreshView(qrcodeResult,keyword);
                    break;
                case 2:
                    fragment.refreshView(result,keyword);
                    break;
            }
        }
        // The keyword is saved and the clear icon shown when any response is non-null and
        // non-empty; for example books "" , QR codes null and apps "[]" still saves it, because
        // "[]" is not empty.
        if ((booksResult != null && !booksResult.equals("")) || (qrcodeResult != null && !qrcodeResult.equals(""))
                || (result != null && !result.equals(""))){
            dbmgr.insertDataToSearchHistory(keyword);
            clear_iv.setVisibility(View.VISIBLE);
        }
    }

    private void initData(){
        for (int i = 0; i< CONTENT.length; i++) {
            Fragment fragment = new SearchFragment();
            // The SearchFragment created on the line above is replaced here by the one from
            // newInstance.
            fragment = SearchFragment.newInstance(CONTENT[i]);
            fragmentList.add(fragment);
            mTabLayout.addTab(mTabLayout.newTab().setText(CONTENT[i]));
            titlesList.add(CONTENT[i]);
        }
        adapter = new QRCodeResource_ViewPager_Adapter(getSupportFragmentManager(), fragmentList, titlesList);
        content_vp.setAdapter(adapter);
        // 保留全部页面，切换时不重新创建
        content_vp.setOffscreenPageLimit(3);
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(content_vp);

        //根据搜索历史来判断显示是什么
        historys = dbmgr.selectAllDataFromSearchHistory();
        // A null or empty history list gives the empty-state text and hides the delete icon.
        if (historys != null && historys.size() != 0){
            historyhint_tv.setText("搜索历史");
            historyhint_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
            delete_iv.setVisibility(View.VISIBLE);
            for (int i = 0;i < historys.size();i ++) {
                Button tv = buildLabel(historys.get(i));
                flowLayout.addView(tv);
                // Height is set after addView because a newly built Button has no layout params
                // until a parent assigns them.
                tv.getLayoutParams().height = DensityUtil.dip2px(this,28);
                tv.setGravity(Gravity.CENTER);
            }
        }else {
            historyhint_tv.setText("暂无搜索历史");
            historyhint_tv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            delete_iv.setVisibility(View.GONE);
        }
    }

    //在fragment里调用接口
    @Override
    public void sendNum(String tag,int num) {
        // sendNum("qrcode", 5) makes the second tab read "二维码 5"; any tag other than "books" or
        // "qrcode" labels the third tab.
        if (tag.equals("books")){
            mTabLayout.getTabAt(0).setText("书刊 "+num);
        }else if (tag.equals("qrcode")){
            mTabLayout.getTabAt(1).setText("二维码 "+num);
        }else mTabLayout.getTabAt(2).setText("应用 "+num);
    }
    //重置tab名称
    private void resetTab(){
        mTabLayout.getTabAt(0).setText("书刊");
        mTabLayout.getTabAt(1).setText("二维码");
        mTabLayout.getTabAt(2).setText("应用");
    }
    //重置tab里的列表
    private void clearListData(){
        // Each index gets its own tag: books, qrcodes, apps.
        for (int i = 0;i < fragmentList.size();i ++){
            SearchFragment fragment = (SearchFragment) fragmentList.get(i);
            switch (i){
                case 0:
                    if (fragment != null)fragment.clearData("books");
                    break;
                case 1:
                    if (fragment != null)fragment.clearData("qrcodes");
                    break;
                case 2:
                    if (fragment != null)fragment.clearData("apps");
                    break;
            }
        }
    }

    //刷新历史记录
    private void refreshHistoryData(){
        // The heading and delete icon are set without checking the database first, then the labels
        // are rebuilt from it.
        historyhint_tv.setText("搜索历史");
        historyhint_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
        delete_iv.setVisibility(View.VISIBLE);
        historys = dbmgr.selectAllDataFromSearchHistory();
        // Old labels are removed before re-adding so entries are not duplicated.
        flowLayout.removeAllViews();
        for (int i = 0;i < historys.size();i ++) {
            Button tv = buildLabel(historys.get(i));
            flowLayout.addView(tv);
            tv.getLayoutParams().height = DensityUtil.dip2px(this,28);
            tv.setGravity(Gravity.CENTER);
        }
    }

    //通过反射修改tab文字的背景和字号
    private void reflex(final TabLayout tabLayout){
        // Posting delays the work until the TabLayout has created its children. Child 0 is the tab
        // strip, and each tab view's private mTextView field is read by reflection to get a
        // transparent background and 14sp text. If a lookup throws, the trace is printed and the
        // tabs not yet reached keep their default look.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setBackgroundResource(R.color.transparent);
                        mTextView.setTextSize(14);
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

    /**
     * Builds one history button with 8dp side padding and a 14sp label. Tapping it searches for
     * that word: the word becomes the keyword, fills the field with the cursor at its end, hides
     * the keyboard and calls requestData.
     */
    private Button buildLabel(final String word) {
        final Button tv = new Button(this);
        tv.setText(word);
        tv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv.setPadding(DensityUtil.dip2px(this,8),0,DensityUtil.dip2px(this,8),0);
        tv.setBackgroundResource(R.drawable.word_tv_bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history_ll.setVisibility(View.GONE);
                keyword = word;
                search_et.setText(keyword);
                search_et.setSelection(keyword.length());
                //收起键盘
                hideSoftInput();
                requestData(true);
            }
        });
        return tv;
    }

    /**
     * Uses the window token of whichever view has focus; HIDE_NOT_ALWAYS leaves the keyboard open
     * if it was shown with SHOW_FORCED.
     */
    private void hideSoftInput(){
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getCurrentFocus().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focusable in touch mode is set so that requestFocus can succeed while the device is in touch
     * mode.
     */
    private void showSoftInput(){
        search_et.setFocusable(true);
        search_et.setFocusableInTouchMode(true);
        // Clearing focus and then requesting it again makes the field take focus anew.
        // showSoftInput opens the keyboard for the field and leaves it open if it is already showing.
        search_et.clearFocus();
        search_et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(search_et, 0);
    }
}
