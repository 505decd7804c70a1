/*
 * Shows one moment post, handed in as the "MomentsInfoEntity" intent extra, together with its
 * paged comment list, and lets the user comment, attach up to two photos, like the post and play
 * its voice clip. The header is filled once from the passed entity. Comment loading and comment
 * posting both go through BaseTask, which calls doLongTask in the background and then updateUI.
 * The shared `type` field chooses which of the two runs, so it must be set before each
 * task.execute. Likes go straight through OkHttpUtils. On leaving, the new comment count and like
 * flag are returned to the caller only if something changed.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.adapter.MomentsDetail_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.entity.TopicVideoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.DateUtil;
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

/**
 * 说说详情
 */
public class MomentsDetailActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, RefreshLoadMoreLayout.CallBack,
        MomentsDetail_ListView_Adapter.MoreCommentClick, ImageAdapter.CallBackDelete {

    /*顶部头像*/
    private ImageView logo_iv;
    /*置顶标志*/
    private ImageView top_iv;
    /*精华标志*/
    private ImageView digest_iv;
    /*语音标志*/
    private ImageView voice_iv;
    /*下拉菜单*/
    private ImageView pulldown_iv;
    /*创建人名称*/
    private TextView createdname_tv;
    /*日期*/
    private TextView time_tv;
    /*说说内容*/
    private TextView content_tv;
    /*点赞人数*/
    private TextView likenum_tv;
    /*语音时长*/
    private TextView voicetime_tv;
    /*图片网格视图*/
    private NoScrollGridView gridView;
    /*待发送图片网格视图*/
    private NoScrollGridView post_gridView;
    /*语音*/
    private FrameLayout voice_fl;
    /*视频*/
    private RelativeLayout video_rl;
    /*链接附件*/
    private LinearLayout attach_ll;
    /*点赞*/
    private LinearLayout like_ll;
    /*附件类型图片*/
    private ImageView attachlogo_iv;
    /*名称*/
    private TextView attachname_tv;
    /*类型*/
    private TextView attachtype_tv;
    /*返回*/
    private LinearLayout back_ll;
    /*主要内容*/
    private LinearLayout content_ll;
    /*评论数量*/
    private TextView commentnum_tv;
    /**
     * Comment rows. Tapping a row makes the next comment a reply to that row.
     */
    private NoScrollListView listView;
    /**
     * Pull-to-refresh is switched off in initView, so this layout is used only for load-more
     * paging.
     */
    protected RefreshLoadMoreLayout mRefreshloadmore;
    /*发布评论*/
    private TextView post_tv;
    /*编辑框*/
    private EditText comment_et;
    /*照相*/
    private ImageView camera_iv;
    /*点赞*/
    private ImageView like_iv;
    /*数据请求*/
    private BaseTask task;
    /**
     * Serializes the post and like request bodies and parses each comment record in updateUI.
     */
    private Gson gson;
    /**
     * Request parameter map. requestData, doLongTask and clickPraise each rebuild it before use.
     */
    private Map<String, Object> maps;
    /**
     * A query string for comment loading, or a JSON body for posting and liking. It is written
     * just before the request that reads it.
     */
    private String params;
    private String token;
    /**
     * Is "get" to load comments; any other value makes doLongTask and updateUI take the
     * comment-post branch. It is set back to "get" after a successful post and before each
     * load-more.
     */
    private String type = "get";
    /**
     * Captured from the edit box on the UI thread when post is tapped, so the background task
     * never reads the view.
     */
    private String commentContent;
    private int appId;
    private int topicId;
    /**
     * The id the new comment replies to. It starts as the post's topic id, becomes a comment's
     * topic id when that row is tapped, and is reset after a successful post.
     */
    private int parentId;
    /**
     * Counter for the voice icon. Its value modulo 3 cycles the drawable level through 0, 1 and 2.
     */
    private int level = 0;
    /**
     * Zero-based page to request next. It only advances when the server reports more pages, and it
     * is reset to 0 after a post so the list reloads from the top.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    /**
     * How many more photos the picker may return: 2 with none chosen, 1 with one chosen, 0 with
     * two chosen.
     */
    private int imageTotal=2;
    /**
     * Remote paths from uploading the selected photos. They are kept so a post can reuse them when
     * their count still matches the selection.
     */
    private List<String> imgUploadUrls = new ArrayList<>();
    /**
     * The two slots shown by postAdapter. Each holds a chosen photo's local url or one of the
     * marker strings "post_add1" and "post_add2", which the grid treats as an add button.
     */
    private String[] imgPaths = new String[2];
    /**
     * Photos picked for the next comment. Stays null until the first pick returns.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;
    /**
     * Loaded comment rows. They are cleared only when page 0 arrives, so later pages append.
     */
    private List<MomentsInfoEntity> momentsInfoEntities;
    private MomentsDetail_ListView_Adapter momentsDetailAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Index of the comment opened in CommentDetailActivity, read back when request 101 returns.
     */
    private int currentPosition = -1;
    /**
     * Server flag from the last page. When true, load-more is turned off.
     */
    private boolean isEndPage = false;
    /**
     * Comment total in the header. It starts from the entity, grows with each post and with counts
     * reported back from CommentDetailActivity, and is returned to the caller.
     */
    private int msgNum;
    private ImageAdapter adapter;
    /**
     * Built over imgPaths with the deletable flag. Because it holds that same array, later slot
     * changes only need notifyDataSetChanged.
     */
    private ImageAdapter postAdapter;
    private MomentsInfoEntity momentsInfoEntity;
    /**
     * This flag and hasLike decide whether back navigation sets RESULT_OK with msgNum and hasLike.
     */
    private boolean hasPostComment =false;
    private boolean hasLike =false;
    /**
     * True while a like request is in flight, so repeated taps send only one request.
     */
    private boolean praising = false;
    /**
     * Message 0 advances level and applies level % 3 to the voice icon drawable, giving a
     * three-frame animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    level++;
                    voice_iv.getDrawable().setLevel(level % 3);
                    break;
            }
        }
    };
    /**
     * Sends message 0 and reposts itself every 500 ms until removeCallbacks runs. For example,
     * posts at 0, 500 and 1000 ms drive levels 1, 2 and 0.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(runnable, 500);
        }
    };

    /**
     * The entity extra must be present: appId, topicId, parentId, initView and initData all read
     * it before the first page is requested with the loading dialog.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_momentsdetail);
        momentsInfoEntity = (MomentsInfoEntity) getIntent().getSerializableExtra("MomentsInfoEntity");
        gson = new Gson();
        appId = momentsInfoEntity.getAppId();
        topicId = momentsInfoEntity.getTopicId();
        parentId = momentsInfoEntity.getTopicId();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        momentsInfoEntities = new ArrayList<>();
        initView();
        initData();
        requestData(true);
    }

    /**
     * 布局初始化
     */
    private void initView() {
        logo_iv = (ImageView) findViewById(R.id.item_iv_logo);
        top_iv = (ImageView) findViewById(R.id.item_iv_top);
        digest_iv = (ImageView) findViewById(R.id.item_iv_digest);
        voice_iv = (ImageView) findViewById(R.id.item_iv_voice);
        pulldown_iv = (ImageView) findViewById(R.id.item_iv_pulldown);
        video_rl = (RelativeLayout) findViewById(R.id.item_rl_video);
        createdname_tv = (TextView) findViewById(R.id.item_tv_createdusername);
        time_tv = (TextView) findViewById(R.id.item_tv_createdtime);
        content_tv = (TextView) findViewById(R.id.item_tv_content);
        likenum_tv = (TextView) findViewById(R.id.item_tv_likenum);
        voicetime_tv = (TextView) findViewById(R.id.item_tv_duration);
        voice_fl = (FrameLayout) findViewById(R.id.item_fl_voice);
        gridView = (NoScrollGridView) findViewById(R.id.item_gridview);
        post_gridView = (NoScrollGridView) findViewById(R.id.post_gridview);
        attach_ll = (LinearLayout) findViewById(R.id.item_ll_attach);
        attachlogo_iv = (ImageView) findViewById(R.id.item_iv_attachlogo);
        attachname_tv = (TextView) findViewById(R.id.item_tv_attachname);
        attachtype_tv = (TextView) findViewById(R.id.item_tv_attachtype);
        back_ll = (LinearLayout) findViewById(R.id.momentsdetail_ll_back);
        content_ll = (LinearLayout) findViewById(R.id.momentsdetail_ll_content);
        commentnum_tv = (TextView) findViewById(R.id.momentsdetail_tv_num);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Only load-more is enabled, which is why onRefresh does nothing.
        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this);
        //设置是否支持下拉刷新
        config.canRefresh(false);
//初始化配置
        mRefreshloadmore.init(config);
        listView = (NoScrollListView) findViewById(R.id.momentsdetail_listview);
        camera_iv = (ImageView) findViewById(R.id.momentsdetail_iv_camera);
        comment_et = (EditText) findViewById(R.id.momentsdetail_et_content);
        post_tv = (TextView) findViewById(R.id.momentsdetail_tv_post);
        like_iv = (ImageView) findViewById(R.id.item_iv_like);
        like_ll = (LinearLayout) findViewById(R.id.item_ll_like);
        back_ll.setOnClickListener(this);
        content_ll.setOnClickListener(this);
        voice_fl.setOnClickListener(this);
        camera_iv.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        like_ll.setOnClickListener(this);
        video_rl.setOnClickListener(this);
        // The hint shows "@" plus the comment author's name, so the user can see who the comment
        // will answer.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentId = momentsInfoEntities.get(position).getTopicId();
                comment_et.setHint("@" + momentsInfoEntities.get(position).getCreatedUserName());
                showKeyBoard();
            }
        });
        post_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only marker slots open the picker; tapping a chosen photo does nothing.
                // photoCount limits the pick to imageTotal, and the result comes back under
                // request 102.
                if(imgPaths[position].equals("post_add1")||imgPaths[position].equals("post_add2")){
                    Intent intent = new Intent();
                    intent.setClass(MomentsDetailActivity.this, SelectPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("photoCount",imageTotal);
                    intent.putExtra("type", "selectphoto");
                    startActivityForResult(intent,102);
                }
            }
        });
    }

    /**
     * Fills the header purely from the passed entity, with no network call.
     */
    private void initData() {
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getCreatedUserLogo()))
                .transform(new GlideCircleTransform(this)).into(logo_iv);
        createdname_tv.setText(momentsInfoEntity.getCreatedUserName());
        time_tv.setText(DateUtil.getInstance().momentsTimeShow(momentsInfoEntity.getCreatedDate()));
        if (momentsInfoEntity.isTop()) {
            top_iv.setVisibility(View.VISIBLE);
        } else {
            top_iv.setVisibility(View.GONE);
        }
        if (momentsInfoEntity.isDigest()) {
            digest_iv.setVisibility(View.VISIBLE);
        } else {
            digest_iv.setVisibility(View.GONE);
        }

        video_rl.setVisibility(View.GONE);

        // Three layouts. "NEWS" shows text and images. "VOICE" shows the duration, an optional
        // description and images. Any other type shows text plus the video block only when the
        // video list is non-empty.
        if (momentsInfoEntity.getTopicContentTypeCode().equals("NEWS")) {
            voice_fl.setVisibility(View.GONE);
            content_tv.setVisibility(View.VISIBLE);
            StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getTopicContent());
            if (momentsInfoEntity.getTopicPic() != null && momentsInfoEntity.getTopicPic().length >= 1) {
                gridView.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(this, momentsInfoEntity.getTopicPic(), false);
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else if (momentsInfoEntity.getTopicContentTypeCode().equals("VOICE")) {
            voice_fl.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the numeric duration into display text.
            voicetime_tv.setText("" + momentsInfoEntity.getVoiceSec());
            if (momentsInfoEntity.getVoiceDesc() != null) {
                content_tv.setVisibility(View.VISIBLE);
                StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getVoiceDesc());
            } else {
                content_tv.setVisibility(View.GONE);
            }
            if (momentsInfoEntity.getTopicPic() != null && momentsInfoEntity.getTopicPic().length >= 1) {
                gridView.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(this, momentsInfoEntity.getTopicPic(), false);
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            voice_fl.setVisibility(View.GONE);
            content_tv.setVisibility(View.VISIBLE);
            StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getTopicContent());
            gridView.setVisibility(View.GONE);
            if (momentsInfoEntity.getTopicVideoList() != null && momentsInfoEntity.getTopicVideoList().size() >= 1) {
                video_rl.setVisibility(View.VISIBLE);
            } else {
                video_rl.setVisibility(View.GONE);
            }
        }
        // Makes links that getMomentsItemContent put in the content respond to taps.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        likenum_tv.setText(momentsInfoEntity.getPraiseNum() + "");
        if (momentsInfoEntity.isPraise()) {
            like_iv.setImageResource(R.drawable.icon_like_red);
        } else {
            like_iv.setImageResource(R.drawable.icon_like);
        }
        // When both are set, the app attachment is shown and the product is ignored.
        if (momentsInfoEntity.getAttachApp() == null && momentsInfoEntity.getAttachProduct() == null) {
            attach_ll.setVisibility(View.GONE);
        } else {
            attach_ll.setVisibility(View.VISIBLE);
            if (momentsInfoEntity.getAttachApp()!=null){
                Glide.with(this).load(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getAttachApp().getAppCoverImg())).into(attachlogo_iv);
                attachname_tv.setText(momentsInfoEntity.getAttachApp().getAppName());
                attachtype_tv.setText(momentsInfoEntity.getAttachApp().getAppTypeName());
            }else{
                Glide.with(this).load(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getAttachProduct().getCoverImg())).into(attachlogo_iv);
                attachname_tv.setText(momentsInfoEntity.getAttachProduct().getProductName());
                attachtype_tv.setText(momentsInfoEntity.getAttachProduct().getProductTypeName());
            }
        }

        msgNum = momentsInfoEntity.getCommentNum();
        commentnum_tv.setText("全部评论（" + msgNum + "）");
    }

    @Override
    public void onClick(View view) {
        // Same result logic as the back key in onKeyDown: the caller gets msgNum and hasLike only
        // after a comment or like happened here.
        if (view == back_ll) {
            if(hasPostComment||hasLike){
                Intent intent = new Intent();
                intent.putExtra("msgNum", msgNum);
                intent.putExtra("hasLike",hasLike);
                setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        } else if (view == content_ll) {
            // Tapping the main content returns the comment target to the post itself and restores
            // the default hint.
            parentId = momentsInfoEntity.getTopicId();
            comment_et.setHint("写评论（100字内）");
            showKeyBoard();
        } else if (view == voice_fl) {
            // Acts as a toggle. While playing, it stops playback, halts the animation and resets
            // the icon to frame 0.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mHandler.removeCallbacks(runnable);
                voice_iv.getDrawable().setLevel(0);
                mediaPlayer.stop();
                currentPosition = -1;
            } else {
                // Removing any pending runnable first keeps only one 500 ms loop alive once
                // onPrepared posts it again.
                level = 0;
                mHandler.removeCallbacks(runnable);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                }
                try {
                    // reset returns a reused player to idle so setDataSource is allowed. For voice
                    // posts, the clip's file reference is stored in topicContent. Playback starts
                    // in onPrepared.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getTopicContent()));
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (view == camera_iv) {
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount",imageTotal);
            intent.putExtra("type", "selectphoto");
            startActivityForResult(intent,102);
        } else if (view == post_tv) {
            hideKeyBoard();
            // Empty text is rejected before any upload or request. Otherwise the type switches to
            // post and the task runs with its own progress message.
            commentContent = comment_et.getText().toString();
            if (commentContent == null || commentContent.equals("")) {
                ToastUtil.showMsg(this, "请输入评论内容");
                return;
            }
            type = "post";
            task = new BaseTask(this, true, "发布评论中，请稍候...");
            task.execute();
        }  else if (view == like_ll) {
            // Only an unliked post with no request in flight sends a like. There is no unlike
            // path.
            if (!momentsInfoEntity.isPraise() && !praising) {
                clickPraise();
            }
        }  else if(view == video_rl){
            // Only the first video is used. If its convert state is false, the player is not
            // opened and a toast says it is still transcoding.
            if(momentsInfoEntity.getTopicVideoList().get(0).isConvertState()){
                VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getTopicVideoList().get(0).getVideoUrl()));
                videoPlayEntity.setTitle(momentsInfoEntity.getTopicVideoList().get(0).getFileName());
                Intent intent = new Intent();
                intent.setClass(this, VideoPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VideoPlayEntity", videoPlayEntity);
                startActivity(intent);
            }else {
                ToastUtil.showMsg(this,"视频正在转码中...");
            }
        }
    }

    /**
     * Builds the comment-list query from appId, topicId, currentPage and numPerPage (20 per page).
     * flag is passed to BaseTask with the loading message.
     */
    private void requestData(boolean flag) {
        maps = new HashMap<>();
        maps.put("appId", appId);
        maps.put("topicId", topicId);
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, flag, "数据加载中，请稍候...");
        task.execute();
    }

    /**
     * Runs off the UI thread. The get branch fetches one comment page with the saved query. The
     * other branch builds the comment JSON, uploading photos first when needed.
     */
    @Override
    public String doLongTask() {
        if (type.equals("get")) {
            return HttpOperate.getInstance().getCommentListFromMomentsDetail(params, token);
        } else {
            maps = new HashMap<>();
            maps.put("appId", appId);
            maps.put("parentId", parentId);
            maps.put("topicContent", commentContent);
            // Uploaded paths are cleared after a successful post or when the selection changes, so
            // a retry after a failed post reuses them instead of uploading the same photos again.
            if(imgUploadUrls!=null&&imgUploadUrls.size()!=0&&selectPhotoEntityList!=null
                    &&imgUploadUrls.size()==selectPhotoEntityList.size()){
                maps.put("topicPic", imgUploadUrls);
            }else {
                // Each selected photo is uploaded in order, and null results are skipped. If one
                // of two uploads fails, the comment is posted with one picture; the count mismatch
                // then forces both to be uploaded again on the next post.
                imgUploadUrls.clear();
                if(selectPhotoEntityList!=null&&selectPhotoEntityList.size()>0){
                    for(int i=0;i<selectPhotoEntityList.size();i++){
                        String path = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntityList.get(i).url);
                        if(path!=null){
                            imgUploadUrls.add(path);
                        }
                    }
                    maps.put("topicPic", imgUploadUrls);
                }
            }
            params = gson.toJson(maps);
            return HttpOperate.getInstance().postComment(params, token);
        }
    }

    /**
     * Runs after doLongTask and branches on the same `type` value, so `type` must not change while
     * a task is running.
     */
    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (type.equals("get")) {
            // The load-more spinner is stopped on every get result, including failures.
            mRefreshloadmore.stopLoadMore();
            if (result != null && !result.equals("")) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    int errCode = rootObject.getInt("errCode");
                    if (errCode == 0) {
                        // Clearing on page 0 lets the reload after a post replace the list instead
                        // of duplicating it.
                        if (currentPage == 0) {
                            momentsInfoEntities.clear();
                        }
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        isEndPage = dataObject.getBoolean("isEndPage");
                        JSONArray recordArray = dataObject.getJSONArray("recordList");
                        if (recordArray != null && recordArray.length() != 0) {
                            int length = recordArray.length();
                            for (int i = 0; i < length; i++) {
                                MomentsInfoEntity momentsInfoEntity = gson.fromJson(recordArray.optString(i), MomentsInfoEntity.class);
                                momentsInfoEntities.add(momentsInfoEntity);
                            }
                            // The adapter is created on the first non-empty page, which also
                            // registers the more-comments callback. Later pages only refresh it.
                            if (momentsDetailAdapter == null) {
                                momentsDetailAdapter = new MomentsDetail_ListView_Adapter(this, momentsInfoEntities);
                                listView.setAdapter(momentsDetailAdapter);
                                momentsDetailAdapter.setMoreCommentClick(this);
                            } else {
                                momentsDetailAdapter.notifyData(momentsInfoEntities);
                            }
                        } else {
                            ToastUtil.showMsg(this, "暂无评论");
                        }

                        // For example, page 0 returning isEndPage false sets currentPage to 1 for
                        // the next onLoadMore. isEndPage true turns load-more off.
                        if (isEndPage) {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        } else {
                            currentPage++;
                        }
                    } else {
                        ToastUtil.showMsg(this, rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(this, "数据加载失败，请稍后重试...");
            }
        } else {
            // After a successful post, the photo selection, upload list and target are cleared,
            // and the count goes up by one. The type is set back to get and page 0 is reloaded
            // without a dialog.
            if (result != null && !result.equals("")) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    int errCode = rootObject.getInt("errCode");
                    if (errCode == 0) {
                        ToastUtil.showMsg(MomentsDetailActivity.this, "评论成功");
                        hasPostComment = true;
                        if(selectPhotoEntityList!=null){
                            selectPhotoEntityList.clear();//清空
                        }
                        imageTotal=2;
                        imgUploadUrls.clear();
                        post_gridView.setVisibility(View.GONE);
                        msgNum++;
                        commentnum_tv.setText("全部评论（" + msgNum + "）");
                        comment_et.setText("");
                        comment_et.setHint("写评论（100字内）");
                        parentId = momentsInfoEntity.getTopicId();
                        type = "get";
                        currentPage = 0;
                        requestData(false);
                    } else {
                        ToastUtil.showMsg(this, rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(this, "评论发布失败，请稍后重试...");
            }
        }
    }

    /**
     * Playback ended: the animation loop stops and the icon returns to frame 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(runnable);
        level = 0;
        voice_iv.getDrawable().setLevel(level);
    }

    /**
     * Called once prepareAsync finishes. Playback starts, and the icon animation starts with it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    /**
     * Left empty because refresh is disabled in the layout config.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Stops the load-more spinner so paging can be retried after a network failure.
     */
    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
    }

    /**
     * Forces the get branch, then fetches page currentPage without the loading dialog.
     */
    @Override
    public void onLoadMore() {
        type = "get";
        requestData(false);
    }

    /**
     * Remembers the row so request 101's result updates the right entry, then opens that comment's
     * detail.
     */
    @Override
    public void commentClick(int position) {
        currentPosition = position;
        Intent intent = new Intent();
        intent.setClass(MomentsDetailActivity.this, CommentDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MomentsInfoEntity", momentsInfoEntities.get(position));
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // addNum defaults to 0. For example, msgNum 5 with addNum 2 gives 7. The same amount
            // is added to the row's own count, and its sub-comment list is replaced with the
            // returned one.
            if (requestCode == 101) {
                if (data != null) {
                    int addNum = data.getIntExtra("addNum", 0);
                    hasPostComment = true;
                    msgNum = msgNum + addNum;
                    commentnum_tv.setText("全部评论（" + msgNum + "）");
                    momentsInfoEntities.get(currentPosition).setCommentNum(momentsInfoEntities.get(currentPosition).getCommentNum() + addNum);
                    List<MomentsInfoEntity> subList = (List<MomentsInfoEntity>) data.getSerializableExtra("MomentsInfoEntities");
                    momentsInfoEntities.get(currentPosition).setCommentList(subList);
                    momentsDetailAdapter.notifyData(momentsInfoEntities);
                }
            } else if (requestCode == 102) {
                // Cleared because the selection is changing, so earlier uploads no longer match
                // it.
                imgUploadUrls.clear();
                if(selectPhotoEntityList==null){
                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                }else{
                    selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
                }
                int length = selectPhotoEntityList.size();
                // With one photo, slot 1 becomes an add marker and one more pick is allowed.
                // Otherwise both slots hold photos and imageTotal is 0. For example, picking one
                // photo and then another gives two photos and no add slot.
                if(length==1){
                    imgPaths[0] = selectPhotoEntityList.get(0).url;
                    imgPaths[1] ="post_add2";
                    imageTotal=1;
                }else{
                    imageTotal=0;
                    for (int i=0;i<length;i++){
                        imgPaths[i]=selectPhotoEntityList.get(i).url;
                    }
                }
                // The adapter is created once and wired for deletes. Later picks only notify,
                // because the same imgPaths array is edited in place.
                if(postAdapter==null){
                    postAdapter = new ImageAdapter(this, imgPaths, true);
                    post_gridView.setAdapter(postAdapter);
                    postAdapter.setCallBackDelete(this);
                }else{
                    postAdapter.notifyDataSetChanged();
                }
                post_gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the photo and discards uploads. With none left, the grid hides, slot 0 becomes
     * "post_add1" and two picks are allowed again. Otherwise the remaining photo moves to slot 0;
     * for example, deleting index 0 of two moves the second photo forward.
     */
    @Override
    public void imageDelete(int position) {
        if(selectPhotoEntityList!=null){
            imgUploadUrls.clear();
            selectPhotoEntityList.remove(position);
            if(selectPhotoEntityList.size()==0){
                post_gridView.setVisibility(View.GONE);
                imgPaths[0] = "post_add1";
                imgPaths[1] ="";
                imageTotal=2;
            }else{
                imgPaths[0] = selectPhotoEntityList.get(0).url;
                imgPaths[1] ="post_add2";
                imageTotal=1;
            }
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) comment_et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Hides the keyboard using the edit box's window token, and only when the input method
        // reports itself active.
        if (comment_et != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (im.isActive()) {
                im.hideSoftInputFromWindow(comment_et.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * The back key repeats the back button's result logic before finishing. super.onKeyDown is
     * still called afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(hasPostComment||hasLike){
                        Intent intent = new Intent();
                        intent.putExtra("msgNum", msgNum);
                        intent.putExtra("hasLike",hasLike);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    System.gc();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a PRAISE favor on the TOPIC target as a JSON body with the token header. praising is
     * set before sending and cleared in both callbacks.
     */
    private void clickPraise() {
        maps = new HashMap<>();
        maps.put("appId",momentsInfoEntity.getAppId());
        maps.put("favorTypeCode","PRAISE");
        maps.put("targetCode","TOPIC");
        maps.put("targetId",momentsInfoEntity.getTopicId());
        praising = true;
        params = gson.toJson(maps);OkHttpUtils.postString().url("https://api.example/groupapp/v1.0/groupTopicFavor/like4Adviser")
                .addHeader("Content-Type","application/json")
                .addHeader("token",token)
                .content(params).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                praising = false;
                ToastUtil.showMsg(MomentsDetailActivity.this, "操作失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                praising = false;
                try {
                    JSONObject rootObject = new JSONObject(response);
                    int errCode = rootObject.getInt("errCode");
                    if (errCode == 0) {
                        // On success, the local entity and header are updated (count plus one, red
                        // icon), and hasLike makes the caller get a result.
                        hasLike = true;
                        ToastUtil.showMsg(MomentsDetailActivity.this, "操作成功");
                        momentsInfoEntity.setPraise(true);
                        momentsInfoEntity.setPraiseNum(momentsInfoEntity.getPraiseNum() + 1);
                        like_iv.setImageResource(R.drawable.icon_like_red);
                        likenum_tv.setText(momentsInfoEntity.getPraiseNum() + "");
                    } else {
                        ToastUtil.showMsg(MomentsDetailActivity.this, rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the animation loop and releases the media player so no callbacks touch views after the
     * activity is destroyed.
     */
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
