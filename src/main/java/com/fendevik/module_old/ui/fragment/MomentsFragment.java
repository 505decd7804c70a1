/*
 * Shows a paged list of group moments, a keyword search over them, and playback of voice clips
 * attached to list items. The field operator selects the mode, "baseinfo" or "search", and each
 * mode has its own entity list and page counter. requestData builds query parameters from the
 * current mode. doLongTask fetches with them, and updateUI parses the JSON, appends entries, binds
 * or notifies the adapter, and advances the page counter unless the server reports the last page.
 * One lazily created MediaPlayer plays clips, while a self-reposting runnable cycles the tapped
 * icon's drawable level until playback ends or is stopped. Like and comment changes returned from
 * the detail screen are written back into the tapped entry.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.MomentsDetailActivity;
import com.fendevik.module_old.ui.adapter.Moments_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.interfacelist.TableStatusChange;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 群动态界面
*/
public class MomentsFragment extends LazyLoadFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Moments_ListView_Adapter.ItemChildClickEvent, RefreshLoadMoreLayout.CallBack {

    /**
     * Read from the "appId" argument and sent with every request; it stays 0 when no arguments are
     * set.
     */
    private int appId;

    /**
     * The host activity, cast in onAttach; attaching to an activity that does not implement the
     * interface throws ClassCastException.
     */
    private TableStatusChange tableStatusChange;

    private LinearLayout content_ll;

    private LinearLayout search_ll;

    private LinearLayout refresh_ll;

    private TextView hint_tv;

    private ImageView search_iv; //搜索图标

    private EditText search_et; //搜索栏

    private ImageView clear_iv; //清空图标

    private Gson gson;

    /**
     * Last-page flag for the default list only; search pages use a local flag, so clearSearch can
     * restore the default list's load-more state from this field.
     */
    private boolean isEndPage;

    private boolean showPop;

    protected RefreshLoadMoreLayout mRefreshloadmore;

    private ListView listView;

    private Moments_ListView_Adapter adapter;

    private List<MomentsInfoEntity> momentsInfoEntities;

    private List<MomentsInfoEntity> searchEntities;

    private BaseTask task;

    private Map<String, Object> maps;

    private String token;

    private String params;

    private String url;

    /**
     * "refresh" clears momentsInfoEntities before the next successful default page is appended;
     * "loadmore" appends to what is already there.
     */
    private String type = "loadmore";

    /**
     * Either "baseinfo" or "search"; it picks the request page counter, the list that receives
     * results, and which views change on empty or failed loads.
     */
    private String operator = "baseinfo"; //请求操作

    /**
     * Page index requested next for the default list. It advances only after a page that is not
     * the last arrives, and the empty and failure handlers treat 0 as "nothing shown yet".
     */
    private int currentPage = 0;

    private int numPerPage = 20;

    /**
     * Tick counter for the voice icon animation; the drawable gets level % 3, so ticks 1, 2, 3, 4
     * give levels 1, 2, 0, 1.
     */
    private int level = 0;

    /**
     * Icon of the item whose clip is loading or playing; its level is reset when another item is
     * tapped or playback ends.
     */
    private ImageView imageView;

    /**
     * Row tapped last; onActivityResult uses it to find the entry to update.
     */
    private int currentPosition = -1;

    //搜索关键字
    private String keyword;

    /**
     * Search counterpart of currentPage, reset to 0 at the start of each new search.
     */
    private int currentSearchPage = 0;

    private MediaPlayer mediaPlayer;

    /**
     * List position of the clip being played, or -1 when none, so a second tap on the same row can
     * be told apart from a tap on another row.
     */
    private int currentMedia = -1;

    /**
     * Runs on the thread that created the fragment. Each message with what 0 advances the icon by
     * one level.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                level++;
                if (imageView != null) {
                    imageView.getDrawable().setLevel(level % 3);
                }
            }
        }
    };

    /**
     * Sends one tick and then re-posts itself 500 ms later, so the animation keeps going until
     * removeCallbacks(runnable) is called.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);

            // 递归调用本runable对象，实现每隔一段时间执行一次runable对象
            mHandler.postDelayed(runnable, 500);
        }
    };

    /**
     * Reads the arguments and creates the lists, Gson instance and token that every request and
     * response handler uses.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            appId = bundle.getInt("appId");
            showPop = bundle.getBoolean("showPop");
        }

        tableStatusChange = (TableStatusChange) getActivity();

        gson = new Gson();

        momentsInfoEntities = new ArrayList<>();

        searchEntities = new ArrayList<>();

        // The token is read once here, so a token stored later is not seen by this fragment.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_moments, null);

        content_ll = (LinearLayout) view.findViewById(R.id.moments_ll_content);

        search_ll = (LinearLayout) view.findViewById(R.id.moments_ll_search);

        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);

        // The fragment itself is the callback, so onRefresh and onLoadMore below are driven by
        // this layout.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());

        //不使用下拉刷新功能
        mRefreshloadmore.setCanRefresh(false);

        listView = (ListView) view.findViewById(R.id.moments_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so the result from the detail screen can be applied to the same entry.
                currentPosition = position;

                Intent intent = new Intent();
                intent.setClass(getContext(), MomentsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The entity comes from the list of the current mode, because the adapter is bound
                // to that list and the positions match it.
                if (operator.equals("baseinfo"))
                    intent.putExtra("MomentsInfoEntity", momentsInfoEntities.get(position));
                else intent.putExtra("MomentsInfoEntity", searchEntities.get(position));

                // The request code 101 is the one onActivityResult checks.
                startActivityForResult(intent, 101);
            }
        });

        // 刷新界面
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);

        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);

        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries in whatever mode is current, with the press-click flag set.
                requestData(true);
            }
        });

        // 搜索
        search_iv = (ImageView) view.findViewById(R.id.iv_search);

        search_et = (EditText) view.findViewById(R.id.et_search);

        clear_iv = (ImageView) view.findViewById(R.id.iv_clear);

        search_iv.setOnClickListener(new View.OnClickListener() {//点击搜索加载数据
            @Override
            public void onClick(View v) {
                // The trimmed text becomes the search keyword; blank input only shows a toast and
                // changes no state.
                keyword = search_et.getText().toString().trim();

                if (keyword == null || keyword.equals(""))
                    ToastUtil.showMsg(getContext(), "请输入关键字进行搜索");
                else {
                    // Switching to search mode, clearing old results and restarting at page 0
                    // makes updateUI build a fresh adapter for the first page.
                    operator = "search";
                    if (searchEntities != null) searchEntities.clear();
                    currentSearchPage = 0;
                    requestData(true);
                }
            }
        });

        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        //点击虚拟键盘“搜索”键加载数据
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send and search IME actions start a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_et.getText().toString().trim();

                    if (keyword == null || keyword.equals(""))
                        ToastUtil.showMsg(getContext(), "请输入关键字进行搜索");
                    else {
                        operator = "search";
                        if (searchEntities != null) searchEntities.clear();
                        currentSearchPage = 0;
                        requestData(true);
                    }
                }
                // True is returned for every action, so the editor action is always consumed.
                return true;
            }
        });

        return view;
    }


    @Override
    public void initData() {
        // The first load is the default list at page 0.
        requestData(false);
    }

    /**
     * Builds numPerPage, appId and the mode's page index into a map and stores the linked
     * parameter string in a field, because doLongTask takes no arguments and reads it from there.
     * For example, in default mode after two non-last pages the map holds numPerPage 20, the appId
     * and currentPage 2.
     */
    private void requestData(boolean isPressClick){
        maps = new HashMap<>();
        maps.put("numPerPage", numPerPage);
        maps.put("appId", appId);

        if (operator.equals("search")) { //搜索
            maps.put("currentPage", currentSearchPage);
            if (keyword != null && !keyword.isEmpty()) {
                try {
                    // The keyword is URL-encoded as UTF-8; if encoding throws, the request goes
                    // out without keywords.
                    maps.put("keywords", URLEncoder.encode(keyword, "UTF-8"));
                } catch (Exception e) {
                }
            }
            // The clear icon appears on any search request, giving the way back to the default
            // list.
            clear_iv.setVisibility(View.VISIBLE);
        } else {
            maps.put("currentPage", currentPage);
        }
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, isPressClick, "加载中，请稍候...");
        task.execute();
    }

    /**
     * Uses the params and token fields, so requestData must set params before the task runs.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getGroupMomentsListInfo(params, token);
    }

    @Override
    public void updateUI(String result) {
        // The mode is read when the response arrives, not when the request was made.
        super.updateUI(result);

        // The load-more indicator is stopped before any branch, so it ends on success, on empty
        // results and on failure.
        mRefreshloadmore.stopLoadMore();
        if (operator.equals("search")) { //搜索

            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errCode 0 means success; any other code shows the server's message through
                    // showLoadFailed.
                    if (jsonObject.getInt("errCode") == 0) {

                        JSONObject obj = jsonObject.getJSONObject("data");
                        // A missing "data" or "recordList" throws JSONException and ends in the
                        // failure path.
                        JSONArray jsonArray = obj.getJSONArray("recordList");

                        // Each search page is appended to searchEntities. The first page builds a
                        // new adapter over it; later pages only notify that adapter.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            content_ll.setVisibility(View.VISIBLE);
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.GONE);

                            MomentsInfoEntity momentsInfoEntity;
                            int len = jsonArray.length();
                            for (int j = 0; j < len; j++) {
                                // Each element is re-serialised with optString so Gson can map it
                                // to the entity class.
                                momentsInfoEntity = gson.fromJson(jsonArray.optString(j), MomentsInfoEntity.class);
                                //添加到动态集
                                searchEntities.add(momentsInfoEntity);
                            }

                            if (currentSearchPage == 0) {
                                adapter = new Moments_ListView_Adapter(this, getContext(), searchEntities);
                                listView.setAdapter(adapter);
                                adapter.setPlayVoice(this);
                            } else {
                                adapter.notifyData(searchEntities);
                            }

                            //判断是否到了最后一页
                            boolean isEnd = obj.getBoolean("isEndPage");
                            if (isEnd) { //是否加载更多
                                mRefreshloadmore.setCanLoadMore(false);
                            } else {
                                // The page advances only when more remain. For example, a first
                                // search page that is not the last sets currentSearchPage to 1,
                                // and the next onLoadMore asks for page 1.
                                currentSearchPage++;
                                mRefreshloadmore.setCanLoadMore(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "暂无搜索结果");

                            // An empty later page keeps the results already shown; only an empty
                            // first page swaps the list for the hint.
                            if (currentSearchPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        showLoadFailed(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed("动态信息获取失败");
                }
            } else {
                showLoadFailed("动态信息获取失败");
            }
        } else { //默认 or 刷新
            if (result != null && !result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errCode") == 0) {
                        //添加新的集合前清空以前集合
                        if (type.equals("refresh") && momentsInfoEntities != null) momentsInfoEntities.clear();

                        JSONObject obj = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = obj.getJSONArray("recordList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            content_ll.setVisibility(View.VISIBLE);
                            search_ll.setVisibility(View.VISIBLE);
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.GONE);

                            MomentsInfoEntity momentsInfoEntity;
                            int len = jsonArray.length();
                            for (int j = 0; j < len; j++) {
                                momentsInfoEntity = gson.fromJson(jsonArray.optString(j), MomentsInfoEntity.class);
                                //添加到动态集
                                momentsInfoEntities.add(momentsInfoEntity);
                            }

                            // The adapter is reused across default pages. It is created only while
                            // an activity is attached, because the adapter needs it as its
                            // context.
                            if (adapter == null) {
                                if (getActivity() != null) {
                                    adapter = new Moments_ListView_Adapter(this, getActivity(), momentsInfoEntities);
                                    listView.setAdapter(adapter);
                                    adapter.setPlayVoice(this);
                                }
                            } else {
                                adapter.notifyData(momentsInfoEntities);
                            }

                            //判断是否到了最后一页
                            isEndPage = obj.getBoolean("isEndPage");
                            if (isEndPage) { //是否加载更多
                                mRefreshloadmore.setCanLoadMore(false);
                            } else {
                                currentPage++;
                                mRefreshloadmore.setCanLoadMore(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "暂无动态数据");

                            // An empty first default page also hides the search bar, since there
                            // is nothing to search.
                            if (currentPage == 0) {
                                content_ll.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                                search_ll.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        showLoadFailed(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed("动态信息获取失败");
                }
            } else {
                showLoadFailed("动态信息获取失败");
            }
        }
    }

    /** A failed load: the toast, and the retry view when no page of the current mode has loaded. */
    private void showLoadFailed(String message) {
        // Later pages that fail only toast, so results already loaded stay visible.
        ToastUtil.showMsg(getContext(), message);
        if (operator.equals("search")) {
            if (currentSearchPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        } else if (currentPage == 0) {
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
            search_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the load-more indicator and shows the retry view only when no page of the current mode
     * has loaded. In search mode the search bar stays visible.
     */
    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();

        if (operator.equals("search") && currentSearchPage == 0) { //搜索
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
        else if(!operator.equals("search") && currentPage == 0){
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
            search_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the icon loop, resets the icon to level 0 and clears currentMedia, so the next tap on
     * the same row starts playback again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(runnable);

        level = 0;
        currentMedia = -1;
        if (imageView != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    /**
     * Called once prepareAsync has buffered the clip; playback and the icon animation start
     * together.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    /**
     * Adapter callback with two cases. The url "isTop" resets to the default list and reloads page
     * 0; any other url toggles voice playback for the row at currentPos.
     */
    @Override
    public void clickPlayer(String url, ImageView iv, int currentPos) {
        if (url.equals("isTop")) { //是否回到顶部
            operator = "baseinfo";
            type = "refresh";
            currentPage = 0;

            search_et.setText("");
            clear_iv.setVisibility(View.GONE);

            requestData(false);
        } else {
            // Tapping a different row switches clips. For example, with row 1 playing, a tap on
            // row 3 sets currentMedia to 3, resets row 1's icon to level 0, and loads row 3's url
            // into the player.
            if (currentMedia != currentPos) {
                currentMedia = currentPos;
                level = 0;
                mHandler.removeCallbacks(runnable);
                if (imageView != null) {
                    imageView.getDrawable().setLevel(level);
                }

                imageView = iv;
                // The player is created once, and its listeners are registered with it at that
                // time.
                if (mediaPlayer == null) {
                    // 设置音频流的类型
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 设置监听
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                }

                try {
                    // Reset puts the reused player back into its initial state, which
                    // setDataSource requires after earlier playback or a stop.
                    mediaPlayer.reset();//把各项参数恢复到初始状态
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();//进行缓冲
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    currentMedia = -1;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    currentMedia = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    currentMedia = -1;
                }
            } else {
                // A second tap on the same row stops only a clip that is actually playing; while
                // the clip is still preparing, the tap does nothing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mHandler.removeCallbacks(runnable);
                    imageView.getDrawable().setLevel(0);
                    mediaPlayer.stop();
                    // Clearing currentMedia sends the next tap through the reset and prepare
                    // branch, which a stopped player needs before it can play again.
                    currentMedia = -1;
                }
            }
        }
    }

    /**
     * 清空搜索结果，返回到默认的动态列表
     */
    public void clearSearch() {
        // Acts only in search mode. It rebinds a new adapter to momentsInfoEntities without a
        // network request and restores load-more from isEndPage; searchEntities is kept until the
        // next search clears it.
        if (operator.equals("search")) {
            operator = "baseinfo";
            type = "loadmore"; //加载的是默认情况下

            search_et.setText("");
            clear_iv.setVisibility(View.GONE);

            //切换到默认的状态
            content_ll.setVisibility(View.VISIBLE);
            mRefreshloadmore.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.GONE);
            hint_tv.setVisibility(View.GONE);
            adapter = new Moments_ListView_Adapter(this, getContext(), momentsInfoEntities);
            listView.setAdapter(adapter);
            adapter.setPlayVoice(this);

            if (isEndPage)
                mRefreshloadmore.setCanLoadMore(false);
            else mRefreshloadmore.setCanLoadMore(true);
        }
    }

    /**
     * Resets to page 0 and marks the next successful page as a replacement of the list.
     */
    @Override
    public void onRefresh() {
        //刷新
        type = "refresh";
        currentPage = 0;
        requestData(false);
    }

    /**
     * Requests the current mode's page counter, which updateUI has already advanced past the last
     * page shown.
     */
    @Override
    public void onLoadMore() {
        type = "loadmore";
        requestData(false);
    }

    /**
     * Applies the detail screen's result to the entry at currentPosition in the list of the
     * current mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                int msgNum = data.getIntExtra("msgNum", -1);
                boolean isLike = data.getBooleanExtra("hasLike", false);
                // currentPosition indexes the list shown when the moment was opened.
                List<MomentsInfoEntity> shown = operator.equals("baseinfo") ? momentsInfoEntities : searchEntities;
                // A like adds exactly one to the count; for example, 5 becomes 6.
                if (isLike) {
                    shown.get(currentPosition).setPraise(true);
                    shown.get(currentPosition).setPraiseNum(shown.get(currentPosition).getPraiseNum() + 1);
                }
                // msgNum replaces the comment count outright; without the extra the count becomes
                // -1.
                shown.get(currentPosition).setCommentNum(msgNum);
                adapter.notifyData(shown);
            }
        }
    }

    /**
     * Passes "moments", an empty string and 1 to the host activity's status callback.
     */
    public void updateTable() {
        tableStatusChange.updateTableStatus("moments", "", 1);
    }

    /**
     * Public entry that leaves search mode and reloads the default list from page 0, replacing it
     * on success. Unlike clearSearch, it does not clear the search field or rebind the adapter.
     */
    public void updateMomentsList() {
        currentPage = 0;
        type = "refresh";
        operator = "baseinfo";

        requestData(false);
    }

    /**
     * Stops the icon loop and releases the player; the field is set to null so a later tap would
     * create a new player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null)
            mHandler.removeCallbacks(runnable);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
