/*
 * Shows one question-and-answer item passed in through the intent: the asker's avatar, text and up
 * to two images, and, when the item is audited, the answer as text with images or as a playable
 * voice clip. Tapping the voice frame starts or stops one MediaPlayer that prepares
 * asynchronously. While it plays, a self-reposting Runnable feeds a Handler that cycles the voice
 * icon's drawable level. The pull-down opens a pop window whose statusChange callback posts a top
 * or show-status change, and the like row posts a praise. Each successful post sets a flag, and
 * those flags make leaving through the back row or the back key return RESULT_OK with the current
 * top, show status and like state.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener, the MediaPlayer prepared and completion
 * listener, and the pop window's OnPopClick callback, so all these events arrive in the methods
 * below.
 */
public class QADetailActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, PopWindowManager.OnPopClick {

    private LinearLayout back_ll;
    //用户（提问）
    private ImageView qlogo_iv, top_iv;
    private TextView qcreatedname_tv, qtime_tv, qcontent_tv;
    private NoScrollGridView qgridView;
    //管家（回答）
    private ImageView alogo_iv, avoice_iv;
    private ImageView pulldown_iv;
    private TextView acreatedname_tv, atime_tv, aType_tv, acontent_tv, voicetime_tv;
    private NoScrollGridView agridView;
    private FrameLayout voice_fl, acontent_fl;
    //点赞
    private TextView num_tv, likenum_tv;
    private ImageView like_iv;
    private LinearLayout like_ll;

    private MediaPlayer mediaPlayer;
    private ImageAdapter qAdapter,aAdapter;
    private Gson gson;
    private Map<String, Object> maps;
    /**
     * url and params are shared by statusChange and clickPraise and are overwritten on every
     * request; token is read once in onCreate and sent as the header of every request.
     */
    private String url, params, token;
    private QAInfoEntity qaInfoEntity;
    /**
     * Each array has two fixed slots, one per picture, and a slot stays null when its picture is
     * empty. For example, if only pic2 is set, the adapter gets {null, pic2}.
     */
    private String[] qImagePaths = new String[2];
    private String[] aImagePaths = new String[2];
    /**
     * level drives the voice icon animation: the Handler increments it on each tick, and it is
     * reset to 0 when playback starts or completes.
     */
    private int level = 0;
    /**
     * hasOperator is set after a successful top or show-status change, and hasLike after a
     * successful praise; together they decide whether a result is returned on exit.
     */
    private boolean hasOperator = false;
    private boolean hasLike = false;
    /**
     * praising is true while a praise request is in flight, so a second tap on the like row cannot
     * send a duplicate request.
     */
    private boolean praising = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qadetail);
        // Every later method dereferences qaInfoEntity, so the starting intent must carry this
        // extra.
        qaInfoEntity = (QAInfoEntity) getIntent().getSerializableExtra("QAInfoEntity");
        gson = new Gson();
        //获取token
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(QADetailActivity.this, "token");
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.qadetail_ll_back);
        qlogo_iv = (ImageView) findViewById(R.id.item_iv_qlogo);
        alogo_iv = (ImageView) findViewById(R.id.item_iv_alogo);
        avoice_iv = (ImageView) findViewById(R.id.item_iv_voice);
        pulldown_iv = (ImageView) findViewById(R.id.item_iv_pulldown);
        qcreatedname_tv = (TextView) findViewById(R.id.item_tv_qcreatedname);
        qtime_tv = (TextView) findViewById(R.id.item_tv_qcreatedtime);
        qcontent_tv = (TextView) findViewById(R.id.item_tv_qcontent);
        acreatedname_tv = (TextView) findViewById(R.id.item_tv_acreatedname);
        atime_tv = (TextView) findViewById(R.id.item_tv_acreatedtime);
        acontent_tv = (TextView) findViewById(R.id.item_tv_acontent);
        num_tv = (TextView) findViewById(R.id.item_tv_num);
        likenum_tv = (TextView) findViewById(R.id.item_tv_likenum);
        aType_tv = (TextView) findViewById(R.id.item_tv_atype);
        voicetime_tv = (TextView) findViewById(R.id.item_tv_duration);
        qgridView = (NoScrollGridView) findViewById(R.id.item_qgridview);
        agridView = (NoScrollGridView) findViewById(R.id.item_agridview);
        acontent_fl = (FrameLayout) findViewById(R.id.item_fl_acontent);
        voice_fl = (FrameLayout) findViewById(R.id.item_fl_voice);
        like_iv = (ImageView) findViewById(R.id.item_iv_like);
        like_ll = (LinearLayout) findViewById(R.id.item_ll_like);
        top_iv = (ImageView) findViewById(R.id.item_iv_top);
        back_ll.setOnClickListener(this);
        pulldown_iv.setOnClickListener(this);
        voice_fl.setOnClickListener(this);
        like_ll.setOnClickListener(this);
    }

    /**
     * 设置控件数据
     */
    private void initData() {
        //用户（提问）
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(qaInfoEntity.getqUserLogo())).transform(new GlideCircleTransform(this)).into(qlogo_iv);
        qcreatedname_tv.setText(qaInfoEntity.getqUserName());
        qtime_tv.setText(qaInfoEntity.getqCreatedDate());
        if (qaInfoEntity.isTop()) {
            top_iv.setVisibility(View.VISIBLE);
        } else {
            top_iv.setVisibility(View.GONE);
        }
        qcontent_tv.setText(qaInfoEntity.getqContent());
        // The question grid is shown when at least one of the two pictures is non-null and
        // non-empty; only the non-empty pictures are copied into their slots.
        if (!((qaInfoEntity.getqPic1() == null || qaInfoEntity.getqPic1().equals("")) && (qaInfoEntity.getqPic2() == null || qaInfoEntity.getqPic2().equals("")))) {
            qgridView.setVisibility(View.VISIBLE);
            if (!(qaInfoEntity.getqPic1() == null || qaInfoEntity.getqPic1().equals("")))
                qImagePaths[0] = qaInfoEntity.getqPic1();
            if (!(qaInfoEntity.getqPic2() == null || qaInfoEntity.getqPic2().equals("")))
                qImagePaths[1] = qaInfoEntity.getqPic2();
            qAdapter = new ImageAdapter(QADetailActivity.this, qImagePaths, false);
            qgridView.setAdapter(qAdapter);
        } else {
            qgridView.setVisibility(View.GONE);
        }

        //管家（回答）
        if (qaInfoEntity.isAudit()) {
            acontent_fl.setVisibility(View.VISIBLE);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(qaInfoEntity.getaUserLogo())).transform(new GlideCircleTransform(this)).into(alogo_iv);
            acreatedname_tv.setText(qaInfoEntity.getaUserName());
            atime_tv.setText(qaInfoEntity.getaCreatedDate());
            // The answer type chooses the layout: TEXT shows the content and pictures, and VOICE
            // shows the voice frame. Any other value runs neither branch.
            if (qaInfoEntity.getaType().equals("TEXT")) {
                voice_fl.setVisibility(View.GONE);
                acontent_tv.setText(qaInfoEntity.getaContent());
                if (!((qaInfoEntity.getaPic1() == null || qaInfoEntity.getaPic1().equals("")) && (qaInfoEntity.getaPic2() == null || qaInfoEntity.getaPic2().equals("")))) {
                    agridView.setVisibility(View.VISIBLE);
                    if (!(qaInfoEntity.getaPic1() == null || qaInfoEntity.getaPic1().equals("")))
                        aImagePaths[0] = qaInfoEntity.getaPic1();
                    if (!(qaInfoEntity.getaPic2() == null || qaInfoEntity.getaPic2().equals("")))
                        aImagePaths[1] = qaInfoEntity.getaPic2();
                    aAdapter = new ImageAdapter(QADetailActivity.this, aImagePaths, false);
                    agridView.setAdapter(aAdapter);
                } else {
                    agridView.setVisibility(View.GONE);
                }
            } else if (qaInfoEntity.getaType().equals("VOICE")) {
                voice_fl.setVisibility(View.VISIBLE);
                agridView.setVisibility(View.GONE);
                // For voice answers, aContent holds the audio file path, which onClick passes to
                // the player, so the text line shows aUserTitle instead.
                acontent_tv.setText(qaInfoEntity.getaUserTitle());
                voicetime_tv.setText("" + qaInfoEntity.getVoiceSec());
            }
            // showStatus 2 gives the paid-view label and any other value the limited-free label;
            // statusChange uses the same mapping after a change.
            if (qaInfoEntity.getShowStatus() == 2)
                aType_tv.setText("付费查看");
            else
                aType_tv.setText("限时免费");
            likenum_tv.setText("" + qaInfoEntity.getPraiseNum());
            if (qaInfoEntity.isPraise())
                like_iv.setImageResource(R.drawable.icon_like_red);
            else
                like_iv.setImageResource(R.drawable.icon_like);
        } else {
            acontent_fl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            // A result is set only when something changed on this screen; otherwise the caller
            // receives Android's default result, RESULT_CANCELED.
            if (hasOperator || hasLike) {
                Intent data = new Intent();
                data.putExtra("isTop", qaInfoEntity.isTop());
                data.putExtra("showStatus", qaInfoEntity.getShowStatus());
                data.putExtra("hasLike", hasLike);
                setResult(RESULT_OK, data);
            }
            finish();
        } else if (v == pulldown_iv) {
            PopWindowManager.getInstance().setOnPopClick(QADetailActivity.this);
            // The pop window is given the current paid state and top state so it can show both
            // options in their present form.
            if (qaInfoEntity.getShowStatus() == 2)
                PopWindowManager.getInstance().showQAPop(QADetailActivity.this, pulldown_iv, 140, 100, 0, true, qaInfoEntity.isTop());
            else
                PopWindowManager.getInstance().showQAPop(QADetailActivity.this, pulldown_iv, 140, 100, 0, false, qaInfoEntity.isTop());
        } else if (v == voice_fl) {
            // A tap during playback stops the player, cancels the pending animation tick and
            // resets the icon to level 0. The next tap goes to the else branch and prepares the
            // clip again from the start.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mHandler.removeCallbacks(runnable);
                avoice_iv.getDrawable().setLevel(0);
                mediaPlayer.stop();
            } else {
                level = 0;
                // Pending ticks are removed before a new start so that two animation loops never
                // run at once.
                mHandler.removeCallbacks(runnable);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                }
                try {
                    // reset returns the reused player to the idle state, which setDataSource
                    // requires after an earlier stop or completion.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(qaInfoEntity.getaContent()));
                    // prepareAsync returns at once; playback and the icon animation begin in
                    // onPrepared.
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showMsg(QADetailActivity.this, "操作失败，请稍后重试...");
                }
            }
        } else if (v == like_ll) {
            // Praise only goes one way: there is no unlike path, so a tap does nothing once the
            // item is praised or while a request is pending.
            if (!qaInfoEntity.isPraise() && !praising) {
                clickPraise();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On natural end of playback, the animation loop stops and the icon returns to level 0,
        // the same as a manual stop.
        mHandler.removeCallbacks(runnable);
        level = 0;
        avoice_iv.getDrawable().setLevel(level);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        // Posting the runnable once starts its 500 ms loop, which keeps going until
        // removeCallbacks is called.
        mHandler.post(runnable);
    }

    @Override
    public void statusChange(final String type, boolean status, int i) {
        maps = new HashMap<>();
        maps.put("qaItemId", qaInfoEntity.getQaItemId());
        if (type.equals("置顶") || type.equals("取消置顶")) {
            maps.put("isTop", status);
            url = "https://api.example/groupapp/v1.0/groupQaItem/setTopOrNot4Adviser";
        } else if (type.equals("付费查看") || type.equals("限时免费")) {
            // A requested paid view is sent as showStatus 2 and limited-free as 1, matching the
            // labels used in initData.
            if (status)
                maps.put("showStatus", 2);
            else
                maps.put("showStatus", 1);
            url = "https://api.example/groupapp/v1.0/groupQaItem/setShowStatus4Adviser";
        }
        params = gson.toJson(maps);
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showMsg(QADetailActivity.this, "操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("errCode") == 0) {
                                // Flags and local state change only when errCode is 0; otherwise
                                // the server's message is shown and the entity keeps its old
                                // values.
                                hasOperator = true;
                                ToastUtil.showMsg(QADetailActivity.this, "操作成功");
                                if (type.equals("置顶") || type.equals("取消置顶")) {
                                    // The entity is updated from the requested status rather than
                                    // re-read from the server, so the screen and the returned
                                    // extras show the new state.
                                    qaInfoEntity.setTop(status);
                                    if (qaInfoEntity.isTop())
                                        top_iv.setVisibility(View.VISIBLE);
                                    else
                                        top_iv.setVisibility(View.GONE);
                                } else if (type.equals("付费查看") || type.equals("限时免费")) {
                                    if (status)
                                        qaInfoEntity.setShowStatus(2);
                                    else
                                        qaInfoEntity.setShowStatus(1);
                                    // The label is derived again from the stored showStatus, so it
                                    // follows the same 2-means-paid rule as initData.
                                    if (qaInfoEntity.getShowStatus() == 2)
                                        aType_tv.setText("付费查看");
                                    else
                                        aType_tv.setText("限时免费");
                                }
                            } else {
                                ToastUtil.showMsg(QADetailActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(QADetailActivity.this, "操作失败，请稍后重试...");
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The condition holds when either flag is set, the same as the back row's check, so
            // the back key returns the same extras as the back row.
            if (!(!hasOperator && !hasLike)) {
                Intent data = new Intent();
                data.putExtra("isTop", qaInfoEntity.isTop());
                data.putExtra("showStatus", qaInfoEntity.getShowStatus());
                data.putExtra("hasLike", hasLike);
                setResult(RESULT_OK, data);
            }
        }
        // The default back handling finishes the activity, which is why the result must be set
        // before this call.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点赞
     */
    private void clickPraise() {
        maps = new HashMap<>();
        maps.put("appId", qaInfoEntity.getAppId());
        maps.put("favorTypeCode", "PRAISE");
        maps.put("targetCode", "QA");
        maps.put("targetId", qaInfoEntity.getQaProductId());
        params = gson.toJson(maps);
        // praising is raised before the request and lowered in both callbacks, so any outcome
        // allows another attempt.
        praising = true;
        OkHttpUtils.postString().url("https://api.example/groupapp/v1.0/groupTopicFavor/like4Adviser")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        praising = false;
                        ToastUtil.showMsg(QADetailActivity.this, "操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // The flag is cleared before parsing, so a malformed response still
                            // unblocks the like row.
                            praising = false;
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("errCode") == 0) {
                                hasLike = true;
                                ToastUtil.showMsg(QADetailActivity.this, "操作成功");
                                qaInfoEntity.setPraise(true);
                                // The count is increased locally, not fetched again; a count of 5
                                // becomes 6 on screen and in the entity returned to the caller.
                                qaInfoEntity.setPraiseNum(qaInfoEntity.getPraiseNum() + 1);
                                like_iv.setImageResource(R.drawable.icon_like_red);
                                likenum_tv.setText("" + qaInfoEntity.getPraiseNum());
                            } else {
                                ToastUtil.showMsg(QADetailActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(QADetailActivity.this, "操作失败，请稍后重试...");
                        }
                    }
                });
    }

    /**
     * Each what-0 message advances level, and level % 3 sets the icon's drawable level to 0, 1 or
     * 2 in turn. For example, ticks 1 through 4 give levels 1, 2, 0, 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                level++;
                avoice_iv.getDrawable().setLevel(level % 3);
            }
        }
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each run sends one tick message and then schedules itself again, which makes a loop
            // that only removeCallbacks(runnable) can stop.
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(runnable, 500); // 每隔0.5s执行
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so no drawable updates happen after destroy, and the player is
        // stopped and released to free its resources.
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Left empty; this screen reacts to the pop window only through statusChange.
     */
    @Override
    public void popClick(String type, String value, int position) {
    }
}
