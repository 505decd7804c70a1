/*
 * Lists a merchant's author media page by page, lets the user play an item, and returns the chosen
 * item's id to the caller. requestData packs paging and filter values into params and starts a
 * BaseTask; doLongTask fetches with those params and the token, and updateUI parses the JSON, adds
 * records to videoInfoEntities and advances currentPage. The type field, set by onRefresh or
 * onLoadMore, decides whether the list is cleared before new records are added. Audio items play
 * through one reused MediaPlayer while a self-reposting runnable cycles the tapped icon's drawable
 * level; other items open VideoPlayActivity. The commit button returns the selected record's id as
 * "soundId".
 */
package com.fendevik.module_old.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.AuthorVoice_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者声音
 */

public class AuthorVoiceActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener, RefreshLoadMoreLayout.CallBack, AuthorVoice_ListView_Adapter.PlayVoice {
    private ListView listView;
    private List<VideoInfoEntity> videoInfoEntities;
    private AuthorVoice_ListView_Adapter adapter;
    /**
     * Starts as "loadmore" so the first response is appended to the empty list; onRefresh switches
     * it to "refresh", which makes updateUI clear the list before adding the new page.
     */
    private String type = "loadmore";
    private RefreshLoadMoreLayout mRefreshloadmore;
    /**
     * currentPage is zero-based and advances only after a page arrives while more records remain;
     * numPerPage is sent as the page size.
     */
    private int currentPage = 0, numPerPage = 20;
    private BaseTask task;
    /**
     * merchantId and voiceId come from the intent, with -1 when absent; voiceId is handed to the
     * adapter, and soundId holds the id returned on commit.
     */
    private int merchantId, voiceId, soundId;
    /**
     * params is written by requestData and read later by doLongTask, so each fetch uses the values
     * from the latest requestData call.
     */
    private String token, params;
    private Map<String, Object> maps;
    private LinearLayout back_ll;
    private Button commit_btn;
    /**
     * Icon of the item now playing; the handler animates it and onCompletion resets it.
     */
    private ImageView imageView;
    private MediaPlayer mediaPlayer;
    private String fileurl;
    private int totalCount;
    private Gson gson;
    private LinearLayout refresh_ll, content_ll;
    private TextView hint_tv;
    /**
     * Animation counter; the drawable level shown is this value mod 3.
     */
    private int level = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_authorvoice);

        merchantId = getIntent().getIntExtra("merchantId", -1);
        voiceId = getIntent().getIntExtra("selectVoice", -1);
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        videoInfoEntities = new ArrayList<>();
        initView();
        // The first load shows the progress message; refresh and load-more requests pass false.
        requestData(true);
    }

    private void initView() {
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(AuthorVoiceActivity.this).
                autoLoadMore());
        mRefreshloadmore.setCanRefresh(true);
        listView = (ListView) findViewById(R.id.authorvoice_listview);
        back_ll = (LinearLayout) findViewById(R.id.authorvoice_ll_back);
        commit_btn = (Button) findViewById(R.id.authorvoice_btn_commit);
        content_ll = (LinearLayout) findViewById(R.id.authorvoice_ll_content);
        back_ll.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == commit_btn) {
            // Scans every record; if several are marked selected, the id of the last one wins.
            // Nothing is returned unless at least one is selected.
            boolean isSelect = false;
            for (int i = 0; i < videoInfoEntities.size(); i++) {
                if (videoInfoEntities.get(i).isSelect()) {
                    isSelect = true;
                    soundId = videoInfoEntities.get(i).getVideoId();
                }
            }
            if (isSelect) {
                Intent intent = new Intent();
                intent.putExtra("soundId", soundId);
                setResult(RESULT_OK, intent);
                finish();
                System.gc();
            } else {
                ToastUtil.showMsg(AuthorVoiceActivity.this, "请选择作者音频文件");
            }
        } else if (v == refresh_ll) {
            // The retry area reloads using the current page and type.
            requestData(true);
        }
    }

    private void requestData(boolean isShow) {
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        maps.put("merchantId", merchantId);
        maps.put("videoState", 3);
        // The map is turned into a query string and stored in params for doLongTask.
        params = StringUtil.getInstance().createLinkStirng(maps);

        task = new BaseTask(this, isShow, "数据加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getAuthorVoice(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Both indicators are stopped on every response, whichever one started the request.
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("errCode");
                if (errCode == 0) {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    totalCount = jsonObject_data.getInt("totalCount");
                    // Only a positive totalCount updates the list; zero leads to the empty hint
                    // below.
                    if (totalCount > 0) {
                        content_ll.setVisibility(View.VISIBLE);
                        // Clearing only when type is refresh keeps earlier pages during load-more
                        // and replaces them after a pull to refresh.
                        if (type.equals("refresh") && videoInfoEntities != null) {
                            videoInfoEntities.clear();
                        }
                        JSONArray jsonArray = jsonObject_data
                                .getJSONArray("recordList");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            VideoInfoEntity entity = gson.fromJson(
                                    jsonArray.optString(i),
                                    VideoInfoEntity.class);
                            videoInfoEntities.add(entity);
                        }
                        // The adapter is created once over the shared list with this activity as
                        // its play callback; later pages only notify it.
                        if (adapter == null) {
                            adapter = new AuthorVoice_ListView_Adapter(
                                    AuthorVoiceActivity.this, videoInfoEntities, voiceId);
                            listView.setAdapter(adapter);
                            adapter.setPlayVoice(this);
                        } else {
                            adapter.notifyData(videoInfoEntities);
                        }
                        // Paging stops once the list holds every record. Example: totalCount 45
                        // with pages of 20 gives 20 then 40 records, moving currentPage to 1 and
                        // then 2; the third page brings the list to 45, so no-more-data is
                        // signalled and currentPage stays 2.
                        if (totalCount > videoInfoEntities.size()) {
                            currentPage++;
                        } else {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    } else {
                        ToastUtil.showMsg(AuthorVoiceActivity.this, "暂无作者语音");
                        // The empty hint replaces the content only on the first page; on later
                        // pages the records already shown stay visible.
                        if (currentPage == 0) {
                            content_ll.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showMsg(AuthorVoiceActivity.this,
                            jsonObject.getString("message"));
                    // On a server error on the first page the content is hidden and the retry area
                    // is shown; the parse-failure and empty-reply branches below do the same.
                    if (currentPage == 0) {
                        content_ll.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(AuthorVoiceActivity.this, "数据加载失败，请稍后重试");
                if (currentPage == 0) {
                    content_ll.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } else {
            ToastUtil.showMsg(AuthorVoiceActivity.this, "数据加载失败，请稍后重试");
            if (currentPage == 0) {
                content_ll.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if (currentPage == 0) {
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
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
        // Load-more requests the page currentPage already points to, because updateUI advanced it
        // after the previous page.
        type = "loadmore";
        requestData(false);
    }

    @Override
    public void clickPlayer(int position, ImageView imageView) {
        fileurl = StringUtil.getInstance().translateFileUrl(videoInfoEntities.get(position).getVideoPath());
        // 播放音频
        if (videoInfoEntities.get(position).getVideoType() == 1) {
            this.imageView = imageView;
            level = 0;
            // Stopping the runnable and resetting the level before switching icons keeps the
            // previous animation from driving the new icon.
            mHandler.removeCallbacks(runnable);
            if (imageView != null)
                imageView.getDrawable().setLevel(level);
            // The player is created once and reused; reset puts it back in the idle state so a new
            // data source can be set even while another clip is playing.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ToastUtil.showMsg(AuthorVoiceActivity.this, "音频加载失败，请稍后重试");
                        // Returning false makes MediaPlayer call onCompletion afterwards, which
                        // stops the animation.
                        return false;
                    }
                });
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(fileurl);
                // Preparation runs asynchronously; playback and the animation start only in
                // onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showMsg(AuthorVoiceActivity.this, "音频加载失败，请稍后重试");
            }
        } else {
            VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
            videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(fileurl));
            videoPlayEntity.setTitle(videoInfoEntities.get(position).getVideoShortName());
            Intent intent = new Intent();
            intent.setClass(AuthorVoiceActivity.this, VideoPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPlayEntity", videoPlayEntity);
            startActivity(intent);
        }
    }

    /**
     * Sends one tick and reschedules itself every 500 ms until removeCallbacks stops it, so it
     * runs from onPrepared until completion, a new tap or destroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(runnable, 500);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick advances the counter and shows level mod 3, cycling the icon
                    // through levels 1, 2, 0, 1 and so on.
                    level++;
                    if (AuthorVoiceActivity.this.imageView != null) {
                        AuthorVoiceActivity.this.imageView.getDrawable().setLevel(level % 3);

                    }
                    break;
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the ticks and puts the icon back at level 0.
        mHandler.removeCallbacks(runnable);
        level = 0;
        if (imageView != null)
            imageView.getDrawable().setLevel(level);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed before the player is released so no tick runs after teardown,
        // and releasing the player frees its resources.
        mHandler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
