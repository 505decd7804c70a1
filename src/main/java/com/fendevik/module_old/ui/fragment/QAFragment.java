/*
 * Shows a paged list of question-and-answer entries for the appId passed in the arguments, and
 * lets the user play each entry's audio. requestData stores the query in the params field and
 * starts a BaseTask; doLongTask sends those params with the saved token, and updateUI parses the
 * reply. The type and currentPage fields decide whether a successful page replaces the list or is
 * appended to it, and which empty or retry view appears when nothing is loaded yet. One shared
 * MediaPlayer serves every row: its prepared and completion callbacks start and stop a 500 ms
 * handler loop that animates the tapped row's icon. Opening a row starts QADetailActivity with
 * request code 101, and the result either patches that row in place or reloads from page 0.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.QADetailActivity;
import com.fendevik.module_old.ui.adapter.QA_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAFragment extends LazyLoadFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, QA_ListView_Adapter.PlayVoice, RefreshLoadMoreLayout.CallBack {
    protected RefreshLoadMoreLayout mRefreshloadmore;
    /**
     * Set to "refresh" so the next successful response clears the list before adding rows;
     * "loadmore" appends instead. Each entry point sets it before calling requestData.
     */
    private String type = "loadmore";
    /**
     * Zero-based page sent with the request. It advances only after a successful page when more
     * rows remain. While it is 0, nothing has been loaded yet, so failures swap the list for the
     * retry or hint views.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    private ListView listView;
    private QA_ListView_Adapter adapter;
    /**
     * Animation tick counter; the drawable shows level % 3, so ticks 1, 2, 3, 4 give levels 1, 2,
     * 0, 1.
     */
    private int appId, level = 0;
    private int totalCount = 0;
    /**
     * Row position whose audio is preparing or playing, or -1 when none; a second tap on the same
     * position stops playback instead of restarting it.
     */
    private int currentMedia = -1;
    private BaseTask task;
    private LinearLayout refresh_ll;
    private String token, url, params;
    private Gson gson;
    private Map<String, Object> maps;
    private MediaPlayer mediaPlayer;
    /**
     * Icon of the row currently animated; it is kept so it can be reset to level 0 when another
     * row starts or playback ends.
     */
    private ImageView imageView;
    private TextView hint_tv;
    /**
     * Row last opened in the detail screen; onActivityResult patches this index of
     * qaInfoEntityList.
     */
    private int currentPosition;
    private List<QAInfoEntity> qaInfoEntityList;
    /**
     * Each what == 0 message is one animation step; imageView is null-checked because a tick can
     * arrive before any row was tapped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     * Sends one tick and then reposts itself after 500 ms, so it keeps running until onCompletion,
     * clickPlayer or onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            mHandler.postDelayed(runnable, 500);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null){
            appId = bundle.getInt("appId");
        }
        gson = new Gson();
        qaInfoEntityList = new ArrayList<>();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_qa, null);
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        listView = (ListView) view.findViewById(R.id.qa_listview);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                Intent intent = new Intent();
                intent.setClass(getContext(), QADetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("QAInfoEntity", qaInfoEntityList.get(position));
                startActivityForResult(intent, 101);
            }
        });
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Loads the first page with the progress dialog shown.
        requestData(true);
    }

    /**
     * Packs currentPage, numPerPage and appId into the params field, which doLongTask reads. A new
     * BaseTask is created for every request.
     */
    private void requestData(boolean isDialog) {
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        maps.put("appId", appId);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, isDialog, "加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getGroupQAListInfo(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        mRefreshloadmore.stopLoadMore();
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(getContext(), "问答信息获取失败");
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errCode = jsonObject.getInt("errCode");
            if (errCode == 0) {
                // Clearing waits until errCode is 0, so a failed refresh keeps the old rows on
                // screen.
                if (type.equals("refresh")) {
                    if (qaInfoEntityList != null) {
                        qaInfoEntityList.clear();
                    }
                }
                JSONObject obj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = obj.getJSONArray("recordList");
                // An empty page shows the no-data hint instead of the retry layout on page 0. On
                // later pages only the toast appears.
                if (jsonArray == null || jsonArray.length() == 0) {
                    ToastUtil.showMsg(getContext(), "暂无问答数据");
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each array element is taken back as a JSON string and mapped to QAInfoEntity
                    // by Gson.
                    QAInfoEntity qaInfoEntity = gson.fromJson(jsonArray.optString(i), QAInfoEntity.class);
                    qaInfoEntityList.add(qaInfoEntity);
                }
                // The adapter is created once and registered as the PlayVoice source. Later pages
                // hand it the same, now longer, list.
                if (adapter == null) {
                    adapter = new QA_ListView_Adapter(getContext(), qaInfoEntityList);
                    listView.setAdapter(adapter);
                    adapter.setPlayVoice(this);
                } else {
                    adapter.notifyData(qaInfoEntityList);
                }
                totalCount = obj.getInt("totalCount");
                // More rows remain while totalCount exceeds loaded rows. With 45 in total: after
                // the first page of 20, currentPage becomes 1 and load-more stays on. After the
                // third page (45 rows), load-more turns off and currentPage stays 2.
                if (totalCount > qaInfoEntityList.size()) {
                    ++currentPage;
                    mRefreshloadmore.setCanLoadMore(true);
                } else {
                    mRefreshloadmore.setCanLoadMore(false);
                }
            } else {
                // A non-zero errCode shows the server's message; on page 0 it falls back to the
                // retry layout.
                ToastUtil.showMsg(getContext(), jsonObject.getString("message"));

                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is handled like a failed request.
            e.printStackTrace();
            ToastUtil.showMsg(getContext(), "问答信息获取失败");
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {//MediaPlayer的处理事件
        mHandler.removeCallbacks(runnable);
        level = 0;
        currentMedia = -1;
        if (imageView != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    @Override
    public void clickPlayer(String mediaUrl, ImageView imageView, int position) {
        if (mediaUrl.equals("isTop")) {//是否置顶
            type = "refresh";
            currentPage = 0;
            requestData(false);
        } else {
            if (currentMedia != position) {//播放音乐
                currentMedia = position;
                level = 0;
                mHandler.removeCallbacks(runnable);
                if (this.imageView != null) {
                    this.imageView.getDrawable().setLevel(level);
                }
                this.imageView = imageView;
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(QAFragment.this);//MediaPlayer的回调
                    mediaPlayer.setOnPreparedListener(QAFragment.this);
                }
                try {//设置音频文件到MediaPlayer对象中
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mediaUrl);
                    mediaPlayer.prepareAsync();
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
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mHandler.removeCallbacks(runnable);
                    this.imageView.getDrawable().setLevel(0);
                    mediaPlayer.stop();
                    currentMedia = -1;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        type = "refresh";
        currentPage = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        type = "loadmore";
        requestData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                boolean isTop = data.getBooleanExtra("isTop", false);
                if (isTop) {//是否置顶
                    if (!qaInfoEntityList.get(currentPosition).isTop()){
                        type = "refresh";
                        currentPage = 0;
                        requestData(false);
                    }else {
                        qaInfoEntityList.get(currentPosition).setTop(isTop);
                        qaInfoEntityList.get(currentPosition).setShowStatus(data.getIntExtra("showStatus", 1));
                        if (data.getBooleanExtra("hasLike", false)){
                            qaInfoEntityList.get(currentPosition).setPraise(true);
                            qaInfoEntityList.get(currentPosition).setPraiseNum(qaInfoEntityList.get(currentPosition).getPraiseNum() +1);
                        }
                        adapter.notifyData(qaInfoEntityList);
                    }
                } else {
                    if (qaInfoEntityList.get(currentPosition).isTop()){
                        type = "refresh";
                        currentPage = 0;
                        requestData(false);
                    }else {
                        qaInfoEntityList.get(currentPosition).setTop(isTop);
                        qaInfoEntityList.get(currentPosition).setShowStatus(data.getIntExtra("showStatus", 1));
                        if (data.getBooleanExtra("hasLike", false)){
                            qaInfoEntityList.get(currentPosition).setPraise(true);
                            qaInfoEntityList.get(currentPosition).setPraiseNum(qaInfoEntityList.get(currentPosition).getPraiseNum() +1);
                        }
                        adapter.notifyData(qaInfoEntityList);
                    }

                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
