/*
 * Shows one group member's profile and a paged list of their moments, and lets the viewer remove
 * the member from the group or switch their gag on or off. The member and an entry mode come in
 * through the launching intent, and in "quit" mode the admin controls are hidden. Pages are
 * requested through requestData, fetched in doLongTask and merged into momentsInfoEntityList by
 * updateUI, and the pull-to-refresh callbacks share currentPage and type with the parser. Voice
 * items in the list call clickPlayer, which drives one shared MediaPlayer and a 500 ms handler
 * loop that animates the tapped icon. On leaving, the activity can report whether the member was
 * removed and their final gag state.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.MemberDetail_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NestedListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersDetailActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MemberDetail_ListView_Adapter.PlayVoice, View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private MemberDetail_ListView_Adapter adapter;

    private LinearLayout back_ll, caveat_ll,hint_ll,gossip_ll;
    private Button remove_btn;
    private TextView gossip_tv, name_tv, num_tv;
    private ImageView logo_iv;
    private NestedListView listView;
    private BaseTask task;
    private Gson gson;
    private Map<String, Object> maps;
    /**
     * type is "refresh" or "loadmore" and tells updateUI whether to clear the list before
     * appending. It starts as "loadmore", so the first page just appends to the empty list.
     * fromType holds the intent's "type" extra and is compared with "quit".
     */
    private String params, token, type = "loadmore", fromType;
    /**
     * currentPage is the zero-based page to request next and advances only after a page is merged;
     * numPerPage stays 20. level counts animation ticks for the playing icon, and currentMedia
     * holds the id of the item being played, or -1 when none is.
     */
    private int currentPage = 0, numPerPage = 20, level = 0, memberId, totalCount = 0, currentMedia = -1;

    private List<MomentsInfoEntity> momentsInfoEntityList;
    private GroupMemberEntity groupMemberEntity;

    /**
     * The player is created on the first voice tap and reused for every later item; imageView is
     * the icon currently being animated.
     */
    private MediaPlayer mediaPlayer;
    private ImageView imageView;
    /**
     * isGag mirrors the gag state as last confirmed by the server. hasOperator decides whether
     * leaving sets a result. hasClick blocks a second gag request while one is in flight.
     */
    private boolean isGag=false,hasOperator=false,hasClick=false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Util.implantTitleBar(this);
        setContentView(R.layout.activity_membersdetail);
        fromType = getIntent().getStringExtra("type");
        // The member entity must be in the intent, because its id is read here and its fields
        // drive initData and both requests.
        groupMemberEntity = (GroupMemberEntity) getIntent().getSerializableExtra("GroupMemberEntity");
        momentsInfoEntityList = new ArrayList<>();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        memberId = groupMemberEntity.getMemberId();
        gson = new Gson();
        initView();
        initData();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.membersdetail_ll_back);
        remove_btn = (Button) findViewById(R.id.membersdetail_btn_remove);
        gossip_tv = (TextView) findViewById(R.id.membersdetail_tv_gossip);
        logo_iv = (ImageView) findViewById(R.id.membersdetail_iv_logo);
        name_tv = (TextView) findViewById(R.id.membersdetail_tv_name);
        num_tv = (TextView) findViewById(R.id.membersdetail_tv_num);
        hint_ll = (LinearLayout) findViewById(R.id.membersdetail_ll_hint);
        caveat_ll = (LinearLayout) findViewById(R.id.membersdetail_ll_caveat);
        gossip_ll = (LinearLayout) findViewById(R.id.membersdetail_ll_gossip);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this);
        config.canRefresh(true);
        mRefreshloadmore.init(config);
        listView = (NestedListView) findViewById(R.id.membersdetail_listview);
        back_ll.setOnClickListener(this);
        remove_btn.setOnClickListener(this);
        gossip_tv.setOnClickListener(this);
    }

    private void initData() {
        Glide.with(this).load(groupMemberEntity.getAvatar()).transform(new GlideCircleTransform(this)).into(logo_iv);
        name_tv.setText(groupMemberEntity.getNickname());
        // In "quit" mode the hint panel and both admin controls are hidden and isGag stays false.
        // Otherwise the hint panel stays visible unless the member has no warnings and no gag, the
        // warning row shows only when warnCount is above zero, and the gag row shows only when
        // gagged. Example: warnCount 0 and gagged shows the hint and gag rows but not the warning
        // row.
        if (fromType.equals("quit")) {
            hint_ll.setVisibility(View.GONE);
            remove_btn.setVisibility(View.GONE);
            gossip_tv.setVisibility(View.GONE);
        } else {
            isGag=groupMemberEntity.isGag();
            if(isGag){
                gossip_tv.setText("取消禁言");
            }else{
                gossip_tv.setText("禁言");
            }
            hint_ll.setVisibility(View.VISIBLE);
            if (groupMemberEntity.getWarnCount()>0){
                caveat_ll.setVisibility(View.VISIBLE);
                num_tv.setText("已被警告"+groupMemberEntity.getWarnCount()+"次");
                if (isGag){
                    gossip_ll.setVisibility(View.VISIBLE);
                }else{
                    gossip_ll.setVisibility(View.GONE);
                }
            }else{
                caveat_ll.setVisibility(View.GONE);
                if (isGag){
                    gossip_ll.setVisibility(View.VISIBLE);
                }else{
                    gossip_ll.setVisibility(View.GONE);
                    hint_ll.setVisibility(View.GONE);
                }
            }
        }
        // Loads page 0 with show set to true; the refresh and load-more callbacks pass false.
        requestData(true);
    }

    @Override
    public void onClick(View v) {
        // Back reports a result only after a confirmed gag change, with hasRemove false and the
        // current isGag; with hasOperator false no result is set.
        if (v == back_ll) {
            if(hasOperator){
                Intent intent = new Intent();
                intent.putExtra("hasRemove", false);
                intent.putExtra("isGossip", isGag);
                setResult(RESULT_OK, intent);
            }
            finish();
        }else if (v==remove_btn) {
            // Removal goes through a confirmation dialog, and only its positive button sends the
            // request.
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("是否将 " + groupMemberEntity.getNickname() + " 移除出群");
            builder.setHintShow(false);
            builder.setTitle("");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // memberId travels as a query parameter with the token header. On errCode 0
                    // the activity finishes with hasRemove true; on any other code the server's
                    // message is shown, and a body that fails to parse is only logged.
                    OkHttpUtils.get().url("https://service.example/groupapp/v1.0/member/remove?")
                            .addParams("memberId", memberId + "")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("token", token)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showMsg(MembersDetailActivity.this, "操作失败，请稍后重试...");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int errCode = jsonObject.getInt("errCode");
                                        if (errCode == 0) {
                                            ToastUtil.showMsg(MembersDetailActivity.this, "操作成功");
                                            Intent intent = new Intent();
                                            intent.putExtra("hasRemove", true);
                                            intent.putExtra("isGossip", isGag);
                                            setResult(RESULT_OK, intent);
                                            MembersDetailActivity.this.finish();
                                        } else {
                                            ToastUtil.showMsg(MembersDetailActivity.this, jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else if(v==gossip_tv) {
            // hasClick is set before sending and cleared in both callbacks, so taps made during
            // the request are ignored.
            if (!hasClick){
                hasClick=true;
                maps = new HashMap<>();
                // The request asks for the opposite of the current state: isGag false sends "isGag"
                // true. Local state only flips once errCode 0 comes back.
                maps.put("isGag", !isGag);
                maps.put("memberId", memberId);
                params = gson.toJson(maps);
                OkHttpUtils
                        .postString()
                        .url("https://service.example/groupapp/v1.0/member/setGagOrNot4Adviser")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("token", token)
                        .content(params)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showMsg(MembersDetailActivity.this, "操作失败，请稍后重试...");
                                hasClick=false;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                hasClick=false;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int errCode = jsonObject.getInt("errCode");
                                    if (errCode == 0) {
                                        // hasOperator is flipped, not set, so two successful
                                        // changes bring it back to false. Leaving then reports no
                                        // result, and the member is back in their starting gag
                                        // state.
                                        hasOperator=!hasOperator;
                                        ToastUtil.showMsg(MembersDetailActivity.this, "操作成功");
                                        if(isGag){
                                            isGag=false;
                                            gossip_tv.setText("禁言");
                                        }else{
                                            isGag=true;
                                            gossip_tv.setText("取消禁言");
                                        }
                                        // Re-applies the visibility rules from initData for the
                                        // new isGag value.
                                        hint_ll.setVisibility(View.VISIBLE);
                                        if (groupMemberEntity.getWarnCount()>0){
                                            caveat_ll.setVisibility(View.VISIBLE);
                                            num_tv.setText("已被警告"+groupMemberEntity.getWarnCount()+"次");
                                            if (isGag){
                                                gossip_ll.setVisibility(View.VISIBLE);
                                            } else {
                                                gossip_ll.setVisibility(View.GONE);
                                            }
                                        } else {
                                            caveat_ll.setVisibility(View.GONE);
                                            if (isGag) {
                                                gossip_ll.setVisibility(View.VISIBLE);
                                            } else {
                                                gossip_ll.setVisibility(View.GONE);
                                                hint_ll.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showMsg(MembersDetailActivity.this, jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 向服务器发送请求，获取数据
     */
    private void requestData(boolean show) {
        // maps and params are shared fields that the gag request also writes. Here params is built
        // by createLinkStirng from currentPage, numPerPage and memberId, and doLongTask reads it
        // later.
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        maps.put("memberId", memberId);
        params = StringUtil.getInstance().createLinkStirng(maps);
        // A new BaseTask is created for every request.
        task = new BaseTask(this, show, "加载中，请稍候...");
        task.execute();
    }

    /**
     * Reads the shared params field, so it sends whatever requestData last stored there, together
     * with the stored token.
     */
    @Override
    public String doLongTask() {
        //http方法获取成员动态列表，返回结果信息
        return HttpOperate.getInstance().getMemberMomentsListInfo(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Both pull indicators are stopped before parsing, so they end even when the result is
        // empty or reports an error.
        mRefreshloadmore.stopLoadMore();
        mRefreshloadmore.stopRefresh();
        if (!(result == null || result.equals(""))) {
            try {
                JSONObject jsonData = new JSONObject(result);
                int errCode = jsonData.getInt("errCode");
                if (errCode == 0) {
                    JSONObject jsonObject = jsonData.getJSONObject("data");
                    totalCount = jsonObject.getInt("totalCount");
                    JSONArray jsonArray = jsonObject.getJSONArray("recordList");
                    if (jsonArray != null) {
                        // Only a refresh clears the list, and only once a recordList has arrived,
                        // so a refresh that fails leaves the old items in place.
                        if (type.equals("refresh") && momentsInfoEntityList != null) {
                            momentsInfoEntityList.clear();
                        }
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            String json = jsonArray.optString(i);
                            MomentsInfoEntity entity = gson.fromJson(json, MomentsInfoEntity.class);
                            momentsInfoEntityList.add(entity);
                        }
                        // The adapter is built once, on the first successful page, with the
                        // activity as its voice callback; later pages go through notifyData.
                        if (adapter == null) {
                            adapter = new MemberDetail_ListView_Adapter(MembersDetailActivity.this, momentsInfoEntityList);
                            listView.setAdapter(adapter);
                            adapter.setPlayVoice(MembersDetailActivity.this);
                        } else {
                            adapter.notifyData(momentsInfoEntityList);
                        }
                        // Paging example: with totalCount 45 and 20 per page, three loads leave
                        // 20, 40 and then 45 items. currentPage goes 0 to 1 to 2, and on the third
                        // load 45 is not above 45, so both directions switch to no-more-data.
                        if (totalCount > momentsInfoEntityList.size()) {
                            currentPage++;
                        } else {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    } else {
                        ToastUtil.showMsg(MembersDetailActivity.this, "暂无数据");
                    }
                } else {
                    ToastUtil.showMsg(MembersDetailActivity.this, jsonData.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A null or empty result string is treated as a failed fetch.
            ToastUtil.showMsg(MembersDetailActivity.this, "信息获取失败");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the animation loop, resets the icon to level 0 and sets currentMedia to -1, so
        // tapping the same item again starts it from the beginning.
        mHandler.removeCallbacks(runnable);
        level = 0;
        currentMedia = -1;
        if (imageView != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached after prepareAsync in clickPlayer; playback and the icon animation start
        // together.
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    @Override
    public void clickPlayer(String address, ImageView iv, int currentId) {
        // A different item stops the old animation, resets the old icon, takes over the new one
        // and restarts the shared player with the new source. reset() returns the player to its
        // idle state, which MediaPlayer requires before setDataSource on a player that has already
        // been used.
        if (currentMedia != currentId) {
            currentMedia = currentId;
            level = 0;
            mHandler.removeCallbacks(runnable);
            if (imageView != null) {
                imageView.getDrawable().setLevel(level);
            }
            imageView = iv;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            try {
                mediaPlayer.reset();
                address = StringUtil.getInstance().translateFileUrl(address);
                mediaPlayer.setDataSource(address);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Tapping the same item again stops it only if it is actually playing; a tap while it
            // is still preparing does nothing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mHandler.removeCallbacks(runnable);
                imageView.getDrawable().setLevel(0);
                mediaPlayer.stop();
                currentMedia = -1;
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick advances level and shows level % 3, so the icon cycles 1, 2, 0, 1 and so
            // on, starting from 1.
            if (msg.what == 0) {
                level++;
                if (imageView != null) {
                    imageView.getDrawable().setLevel(level % 3);
                }
            }
        }
    };

    /**
     * Sends one tick message and reschedules itself every 500 ms until removeCallbacks in
     * onCompletion, clickPlayer or onDestroy cancels it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            mHandler.postDelayed(runnable, 500);
        }
    };

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0; updateUI clears the old list when the new page arrives.
        type = "refresh";
        currentPage = 0;
        requestData(false);
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        mRefreshloadmore.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Load more keeps currentPage, which updateUI already advanced after the last merged page.
        type = "loadmore";
        requestData(false);
    }

    //点击硬件返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the back row when a gag change was made, then leaves the key to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(hasOperator){
                    Intent intent = new Intent();
                    intent.putExtra("hasRemove", false);
                    intent.putExtra("isGossip", isGag);
                    setResult(RESULT_OK, intent);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels the tick loop and releases the player; mediaPlayer is set to null so later calls
        // see no player.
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
