/*
 * Shows a paged, searchable list of the user's audio and video items and lets the user play,
 * rename, delete and submit each one for audit, or add new items by recording or by picking a
 * video. Loading goes through initData, which starts a BaseTask. The overridden doLongTask builds
 * the query from currentPage, the search text and the videoState filter, and updateUI parses the
 * reply, updates paging through canLoadMore, and fills or extends the adapter. A fresh load sets
 * refresh to true and currentPage to 0 before calling initData, while load-more only clears
 * refresh, relying on the page that canLoadMore already advanced. Row actions arrive from the
 * adapter through the ClickItemView callbacks, post JSON with the stored token, and then patch the
 * local row instead of reloading the list. Audio plays through one lazily created MediaPlayer
 * whose prepared and completion callbacks move the voicePostion marker and redraw the rows.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bigkoo.pickerview.OptionsPickerView;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.MyVoiceListAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.entity.VoiceRefreshEntity;
import com.fendevik.module_old.ui.view.MyRefreshLoadMoreLayout;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, media player listener, pull-to-refresh callback and adapter row
 * callback, so every interaction is routed back into the methods and shared fields below.
 */
public class MyVoiceActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, RefreshLoadMoreLayout.CallBack, MyVoiceListAdapter.ClickItemView {

    //列表适配器
    private MyVoiceListAdapter adapter;
    //数据操作类
    private BaseTask baseTask;
    //是否需要刷新前面的数据
    private boolean refresh;
    //当前页码和页数
    private int currentPage = 0, numPerPage = 15;
    //Json解析工具类
    private Gson gson = new Gson();

    /**
     * Created again on each modifyTitle call; the save and cancel clicks in onClick act on
     * whichever popup was shown last.
     */
    private PopupWindow popupWindow;
    private EditText modifyTitleEt;
    private TextView modifyTitleTv;
    private String token;
    /**
     * Row index captured when the rename popup opens, and later passed to postTitle when the user
     * taps save.
     */
    private int modifyPosition;
    /**
     * -10 means no state filter: doLongTask omits the videoState parameter for it. The picker sets
     * 1, 2 or 3, which are sent as they are.
     */
    private int videoState = -10;
    /**
     * Tracks whether the search bar is shown, so the toolbar search icon can toggle it. The list's
     * swipe handler keeps this flag in step with the bar's visibility.
     */
    private boolean search = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_my_voice);
        //初始化加载控件
        initView();
        // The token must be read before selfAudit and initData run, because both send it as a
        // request header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        refresh = true;
        currentPage = 0;
        selfAudit();
        //加载数据
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the request code used both for recording and for the picked-video upload, so
        // returning from either one reloads the list. A null data intent leaves the list as it is.
        if (requestCode == 113) {
            if (data != null) {
                onRefresh();
            }
        }
    }
    //加载控件
    private TextView mVoiceToolbarTitleTv;
    private ImageView mVoiceToolbarBackIv;
    private ImageView mVoiceToolbarModifyIv;
    private ImageView mVoiceToolbarSearchIv;
    private ListView mVoiceList;
    private MyRefreshLoadMoreLayout mVoiceRefresh;
    private EditText mVoiceSearchEdit;
    private ImageView mVoiceSearchIv;
    private LinearLayout mVoiceSearchLayout;
    private TextView mVoiceAddAudioTv;
    private TextView mVoiceAddVideoTv;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private ImageView mCloseSearchIv;

    private void initView() {
        mVoiceToolbarTitleTv = (TextView) findViewById(R.id.voice_toolbar_title_tv);
        mVoiceToolbarBackIv = (ImageView) findViewById(R.id.voice_toolbar_back_iv);
        mVoiceToolbarBackIv.setOnClickListener(this);
        mVoiceToolbarModifyIv = (ImageView) findViewById(R.id.voice_toolbar_modify_iv);
        mVoiceToolbarModifyIv.setOnClickListener(this);
        mVoiceToolbarSearchIv = (ImageView) findViewById(R.id.voice_toolbar_search_iv);
        mVoiceToolbarSearchIv.setOnClickListener(this);
        mVoiceList = (ListView) findViewById(R.id.voice_list);
        mVoiceList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the starting point. Each move then compares against the
                // previous Y position, not the first one, because startY is reset after every move
                // event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getRawX();
                    startY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move of more than 10 raw pixels upward hides the search bar. A move of
                    // more than 10 pixels downward shows it again, but only when search text is
                    // present.
                    if (startY - event.getRawY() > 10) {
                        //上移隐藏
                        mVoiceSearchLayout.setVisibility(View.GONE);
                        search = false;
                    } else if (startY - event.getRawY() < -10) {
                        //下移不隐藏
                        if (!TextUtils.isEmpty(mVoiceSearchEdit.getText())) {
                            mVoiceSearchLayout.setVisibility(View.VISIBLE);
                            search = true;
                        }
                    }
                    startY = event.getRawY();
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally.
                return false;
            }
        });
        mVoiceRefresh = findViewById(R.id.voice_refresh);
        // Both pull-to-refresh and load-more are enabled here. canLoadMore later switches
        // load-more off once the last page has arrived.
        mVoiceRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true)
        );
        mVoiceSearchEdit = (EditText) findViewById(R.id.voice_search_edit);
        mVoiceSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a fresh load from page 0. The query text
                // itself is read later in doLongTask.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索事件
                    refresh = true;
                    currentPage = 0;
                    initData();
                    return true;
                }
                return false;
            }
        });
        mVoiceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The close icon stays visible while there is text, or while a state filter is
                // active even if the text is empty. It is hidden only when both are cleared.
                if (s.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    if (videoState == -10) {
                        mCloseSearchIv.setVisibility(View.GONE);
                    }
                }
            }
        });
        mVoiceSearchIv = (ImageView) findViewById(R.id.voice_search_iv);
        mVoiceSearchIv.setOnClickListener(this);
        mVoiceSearchLayout = (LinearLayout) findViewById(R.id.voice_search_layout);
        mVoiceAddAudioTv = (TextView) findViewById(R.id.voice_add_audio_tv);
        mVoiceAddAudioTv.setOnClickListener(this);
        mVoiceAddVideoTv = (TextView) findViewById(R.id.voice_add_video_tv);
        mVoiceAddVideoTv.setOnClickListener(this);
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);
        mCloseSearchIv = (ImageView) findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
    }

    private void initData() {
        //运行后台任务
        baseTask = new BaseTask(this, true, "数据加载中，请稍后");
        // A new task is created on every load because each BaseTask instance is executed only once
        // here. The reference is kept so that onDestroy can cancel it.
        baseTask.execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_search_iv) {
            //清除输入框内容，并重新调整数据
            videoState = -10;
            mVoiceSearchEdit.setText("");
            onRefresh();
        } else if (id == R.id.makebook_modify_title_cancel_btn) {
            // Cancel clears the field before dismissing. The dismiss listener then restores the
            // window alpha.
            modifyTitleEt.setText("");
            popupWindow.dismiss();
        } else if (id == R.id.makebook_modify_title_save_btn) {
            // An empty name is rejected locally with a toast and no request is sent. The popup's
            // length filter caps names at 20 characters.
            if (TextUtils.isEmpty(modifyTitleEt.getText())) {
                ToastUtil.showMsg(this, "修改的名字不能为空");
            } else {
                postTitle(modifyTitleEt.getText().toString(), modifyPosition);
            }
        } else if (id == R.id.voice_toolbar_back_iv) {
            this.finish();
        } else if (id == R.id.voice_toolbar_modify_iv) {
            //点击进入编辑模式
            isModify = !isModify;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.voice_search_iv) {
            // The keyboard is hidden first so it does not cover the picker dialog.
            hideInput();
            //搜索
            showTypePicker();
        } else if (id == R.id.voice_toolbar_search_iv) {
            // search tracks whether the bar is shown; the swipe handler keeps it in step.
            if (search) {
                search = false;
                //搜索影藏
                mVoiceSearchLayout.setVisibility(View.GONE);
            } else {
                search = true;
                mVoiceSearchLayout.setVisibility(View.VISIBLE);
                //搜索出现
            }
        } else if (id == R.id.voice_add_audio_tv) {
            //录音
            Intent intent = new Intent(this, VideoRecordingActivity.class);
            // Requests code 113 so that onActivityResult reloads the list when the recording
            // screen returns data.
            intent.putExtra("productId", -2);
            startActivityForResult(intent, 113);
        } else if (id == R.id.voice_add_video_tv) {
            //上传视频
            RxGalleryFinal
                    .with(this)
                    .radio()
                    .video()
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                        @Override
                        protected void onEvent(ImageRadioResultEvent imageMultipleResultEvent) throws Exception {
                            // The picked video's original path is passed on to saveVideo, which
                            // opens the same recording screen in upload mode.
                            saveVideo(imageMultipleResultEvent.getResult().getOriginalPath());
                        }
                    })
                    .openGallery();
        } else if (id == R.id.hint_ll_refresh) {
            //重新加载界面
            onRefresh();
        }
    }

    private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // hideSoftInputFromWindow is only attempted when the input method reports that it is
            // active. The window token comes from the decor view, so no particular focused field
            // is needed.
            if (inputMethodManager.isActive()) {
                //强制隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    private void saveVideo(String originalPath) {
        // An empty or null path is ignored, so no upload screen opens.
        if (!TextUtils.isEmpty(originalPath)) {
            Intent intent = new Intent(this, VideoRecordingActivity.class);
            intent.putExtra("productId", -2);
            intent.putExtra("videoUpload", true);
            intent.putExtra("videoPath", originalPath);
            // Uses the same request code 113 as recording, so a finished upload also triggers a
            // refresh.
            startActivityForResult(intent, 113);
        }
    }

    @Override
    public String doLongTask() {
        // Runs off the main thread inside BaseTask. It reads the search EditText directly and
        // returns the raw response string that updateUI receives.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("numPerPage", numPerPage);
        if (!TextUtils.isEmpty(mVoiceSearchEdit.getText())) {
            try {
                // The trimmed search text is URL-encoded as UTF-8. If the encoding fails, the name
                // parameter is simply left out and the request goes ahead unfiltered by name.
                paramsMap.put("videoShortName", URLEncoder.encode(mVoiceSearchEdit.getText().toString().trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (videoState != -10) {
            paramsMap.put("videoState", videoState);
        }
        // The parameters go through createLinkStirng, and the result is sent with the token
        // through HttpOperate.
        return HttpOperate.getInstance().getAdviserVoiceList(StringUtil.getInstance().createLinkStirng(paramsMap), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result counts as a failure. canLoadMore(-1) stops both spinners without
        // touching currentPage, and refreshError decides which hint view to show from the refresh
        // flag.
        if (TextUtils.isEmpty(result)) {
            canLoadMore(-1);
            ToastUtil.showMsg(this, "数据加载失败，请稍后重试");

            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        } else {
            VoiceRefreshEntity entity = gson.fromJson(result, VoiceRefreshEntity.class);
            if (entity.getErrCode() == 0) {
                mHintLlRefresh.setVisibility(View.GONE);
                VoiceRefreshEntity.DataBean dataBean = entity.getData();
                // Paging is updated before the list is checked. This means currentPage has already
                // advanced even if this page turns out to be empty.
                canLoadMore(dataBean.getPageCount());
                List<VideoInfoEntity> list = dataBean.getRecordList();
                //根据结果判读展示
                if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, list, refresh)) {
                    mVoiceList.setVisibility(View.GONE);
                    return;
                } else {
                    mVoiceList.setVisibility(View.VISIBLE);
                    mHintLl.setVisibility(View.GONE);
                }
                // The first successful load creates the adapter in single-swipe mode. Later loads
                // reuse it and pass the refresh flag so it can replace the rows or append to them.
                if (adapter == null) {
                    adapter = new MyVoiceListAdapter(this, list, this);
                    adapter.setMode(Attributes.Mode.Single);
                    mVoiceList.setAdapter(adapter);
                } else {
                    adapter.refreshAndLoad(refresh, list);  // 调用封装好的刷新/加载更多方法
                }
            } else {
                canLoadMore(-1);
                ToastUtil.showMsg(this, entity.getMessage());
            }
        }
    }

    /**
     * 控制是否需要加载更多
     *
     * @param pageCount
     */
    public void canLoadMore(int pageCount) {
        // -1 is the error value passed by updateUI and netWorkError. It only stops the refresh and
        // load-more animations.
        if (pageCount == -1) {
            mVoiceRefresh.stopRefresh();
            mVoiceRefresh.stopLoadMore();
            return;
        }
        // After a refresh, load-more is switched back on, since a previous last page may have
        // disabled it.
        if (refresh) {
            mVoiceRefresh.stopRefresh();
            mVoiceRefresh.setCanLoadMore(true);
        }
        // currentPage counts pages that have already arrived, starting from 0. With pageCount 3,
        // the loads request pages 0, 1 and 2, advancing currentPage to 1 and then 2. On page 2,
        // 2+1 >= 3 stops load-more. A pageCount of 0 stops it at once.
        if (currentPage + 1 >= pageCount) {
            // 没有更多数据，停止加载更多
            mVoiceRefresh.stopLoadMoreNoMoreData(true);
            mVoiceRefresh.setCanLoadMore(false);
        } else {
            // 停止加载更多，并显示新加载的数据
            mVoiceRefresh.stopLoadMore();
            currentPage++;
        }
    }

    /**
     * 点击视频或语音播放
     *
     * @param type
     * @param url
     * @param title
     */
    public void clickPlayer(String type, String url, String title) {
        // Only the exact string "voice" plays inline. Any other type opens the video player.
        if (type.equals("voice")) {
            if (url != null && !url.equals("")) {
                // A single player is created lazily and reused. cliclItem and onDestroy set it
                // back to null after releasing it, so the next click builds a new one.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    //设置音频流的类型
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                }
                try {
                    //重置多媒体
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(url));
                    //异步装载流媒体 准备播放音频
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(this, "暂无音频资源");
            }
        } else {
            //播放视频
            VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
            videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(url));
            videoPlayEntity.setTitle(title);
            Intent intent = new Intent();
            intent.setClass(this, VideoPlayActivity.class);
            // CLEAR_TOP reuses an existing VideoPlayActivity instance in the task, if there is
            // one, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPlayEntity", videoPlayEntity);
            startActivity(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // -1 marks that nothing is playing. The rows are redrawn so that any playing indicator is
        // cleared.
        voicePostion = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // clickPosition holds the row tapped before preparation began, so the row marked as
        // playing is the one the user chose.
        voicePostion = clickPosition;
        adapter.notifyDataSetChanged();
        mediaPlayer.start();
    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Every fresh load goes through the same reset: refresh set to true and page 0.
        // Close-search, the retry hint and returns with code 113 all reuse this method.
        currentPage = 0;
        initData();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // On a network error, the spinners are stopped while the current page and list are kept.
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        // currentPage is left as it is, because canLoadMore already advanced it to the next page
        // when the previous one arrived.
        refresh = false;
        initData();
    }

    @Override
    public void deleteResource(final int position) {
        // initUI shows the progress dialog that both callbacks dismiss.
        initUI(true, "删除中");
        VideoInfoEntity entity = adapter.getItem(position);
        HashMap<String, Object> postMap = new HashMap<>();
        // The body is JSON of the form {"id": videoId}. The token goes in a header.
        postMap.put("id", entity.getVideoId());
        String stringMap = gson.toJson(postMap);
        OkHttpUtils.postString()
                .url("https://backend.example/voicemessage/v1.0/merchantVideo/deleteMerchantVideo")
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(stringMap)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                        ToastUtil.showMsg(MyVoiceActivity.this, "删除失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(MyVoiceActivity.this, "删除失败，请稍后重试");
                        } else {
                            BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                            if (entity.getErrCode() == 0) {
                                // On success the row at the captured position is removed locally
                                // instead of reloading the list.
                                adapter.getList().remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showMsg(MyVoiceActivity.this, entity.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void auditResource(final int position) {
        // An item without a name cannot be submitted. A toast is shown and no request is sent.
        if (TextUtils.isEmpty(adapter.getItem(position).getVideoShortName())) {
            ToastUtil.showMsg(this, "请输入名称");
        } else {
            initUI(true, "提交审核中");
            VideoInfoEntity entity = adapter.getItem(position);
            HashMap<String, Object> postMap = new HashMap<>();
            // hasSelfAudit chooses both the state and the endpoint. When true, state 3 is sent to
            // the self-audit endpoint. Otherwise state 2 is sent to the general update endpoint.
            // The flag stays false until the selfAudit response arrives.
            if (hasSelfAudit) {
                postMap.put("videoState", 3);
            } else {
                postMap.put("videoState", 2);
            }
            postMap.put("videoId", entity.getVideoId());
            String stringMap = gson.toJson(postMap);
            Log.i("test", stringMap);
            OkHttpUtils.postString()
                    .url(hasSelfAudit ? "https://backend.example/voicemessage/v1.0/merchantVideo/merchantVideoSelfAudit" : "https://backend.example/voicemessage/v1.0/merchantVideo/updateMerchantVideo")
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(stringMap)
                    .tag(this)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            if (dialog != null)
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            ToastUtil.showMsg(MyVoiceActivity.this, "提交审核失败，请稍后重试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (dialog != null)
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            if (TextUtils.isEmpty(response)) {
                                ToastUtil.showMsg(MyVoiceActivity.this, "提交审核失败，请稍后重试");
                            } else {
                                Log.i("test", response);
                                BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                                // The local row is set to the same state value that was sent, so
                                // the list matches the server without a reload.
                                if (entity.getErrCode() == 0) {
                                    VideoInfoEntity entity1 = adapter.getList().get(position);
                                    if (hasSelfAudit) {
                                        entity1.setVideoState(3);
                                    } else {
                                        entity1.setVideoState(2);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMsg(MyVoiceActivity.this, entity.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * This is the only player instance. It is null before the first voice play and after each
     * release.
     */
    private MediaPlayer mediaPlayer;
    //是否正在编辑视频
    public boolean isModify;
    //点击音频某一项时的位置
    public int voicePostion = -1;
    //上次点击的位置
    private int clickPosition = -1;

    //每一项的点击事件
    @Override
    public void cliclItem(int position) {
        // Recorded before anything else so that onPrepared can later mark this row as playing.
        clickPosition = position;
        //再次点击正在播放的项时只停止播放
        if (voicePostion == position) {
            // Tapping the row that is already playing sets voiceEnd, which suppresses the replay
            // below. The tap therefore stops playback without restarting it.
            voiceEnd = true;
        }
        VideoInfoEntity entity = adapter.getItem(position);
        if (voicePostion == -1) {
            //什么操作也不做，没有声音播放
        } else {
            //正在播放，点击其他项时停止播放
            if (mediaPlayer != null) {
                // A playing player is stopped and fully released, not just paused, so the next
                // voice click builds a fresh player.
                if (mediaPlayer.isPlaying()) {
                    //对象在播放音频
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    voicePostion = -1;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Type 1 plays inline as audio unless this tap was meant to stop it. Type 2 opens the
        // video player. Other types do nothing.
        if (entity.getVideoType() == 1 && !voiceEnd) {
            clickPlayer("voice", entity.getVideoPath(), entity.getVideoShortName());
        } else if (entity.getVideoType() == 2) {
            clickPlayer("video", entity.getVideoPath(), entity.getVideoShortName());
        }
        // Cleared after each tap so that only the tap on the playing row is affected.
        voiceEnd = false;
    }

    //点击名称修改
    @Override
    public void modifyTitle(int position) {
        // The position is saved for the save click in onClick, which passes it on to postTitle.
        modifyPosition = position;
        View contentView = View.inflate(this, R.layout.popup_makebook_modify_title, null);
        modifyTitleEt = (EditText) contentView.findViewById(R.id.makebook_modify_title_et);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        titleTv.setText("修改语音名称");
        modifyTitleEt.setText(adapter.getItem(position).getVideoShortName());
        modifyTitleTv = (TextView) contentView.findViewById(R.id.makebook_modify_title_tv);
        ((FrameLayout) contentView.findViewById(R.id.modify_fl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The counter shows the prefilled length out of 20, and the watcher below keeps it current
        // as the user types.
        modifyTitleTv.setText(modifyTitleEt.length() + "/20");
        modifyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                modifyTitleTv.setText(s.length() + "/20");
            }
        });
        // LengthFilter blocks typing beyond 20 characters, which matches the counter's limit.
        modifyTitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        contentView.findViewById(R.id.makebook_modify_title_cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.makebook_modify_title_save_btn).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView,
                (int) Util.dpToPx(this, 271), (int) Util.dpToPx(this, 162));
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every way the popup can close, including save, cancel, a tap on the frame or an outside
        // tap, ends here and restores full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // The activity window is dimmed while the popup is open.
        setBackgroundAlpha(0.5f);
        //展位模式
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //名称提交
    private void postTitle(final String message, final int position) {
        initUI(true, "修改中");
        VideoInfoEntity entity = adapter.getItem(position);
        HashMap<String, Object> postMap = new HashMap<>();
        // Renaming always sends state 1 along with the new name and the id.
        postMap.put("videoState", 1);
        postMap.put("videoId", entity.getVideoId());
        postMap.put("videoShortName", message);
        String stringMap = gson.toJson(postMap);
        OkHttpUtils.postString()
                .url("https://backend.example/voicemessage/v1.0/merchantVideo/updateMerchantVideo")
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(stringMap)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                        ToastUtil.showMsg(MyVoiceActivity.this, "提交审核失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(MyVoiceActivity.this, "提交审核失败，请稍后重试");
                        } else {
                            BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                            if (entity.getErrCode() == 0) {
                                // On success the local row takes the new name and state 1, and the
                                // popup is closed. On failure it stays open for another try.
                                VideoInfoEntity entity1 = adapter.getList().get(position);
                                entity1.setVideoState(1);
                                entity1.setVideoShortName(message);
                                adapter.notifyDataSetChanged();
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            } else {
                                ToastUtil.showMsg(MyVoiceActivity.this, entity.getMessage());
                            }
                        }
                    }
                });
    }

    private void showTypePicker() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                refresh = true;
                currentPage = 0;
                // The picker's option order must match these cases. Index 0 clears the state
                // filter and hides the close icon only when there is no search text. Indexes 1 to
                // 3 become the videoState values directly and show the close icon so the filter
                // can be cleared.
                switch (options1) {
                    case 0:
                        videoState = -10;
                        if (mVoiceSearchEdit.getText().length() == 0) {
                            mCloseSearchIv.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        videoState = 1;
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        videoState = 2;
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        videoState = 3;
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        break;
                }
                // The page and refresh flag are reset above, so the filtered list loads from page
                // 0.
                initData();
            }
        })
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#f66b5d"))
                .build();
        // The options come from voiceStatusList. Its order determines which videoState each index
        // selects in the switch above.
        pvOptions.setPicker(AppMallTypeConversionUtils.voiceStatusList);
        pvOptions.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the player so that its native resources do not outlive the activity.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                //对象在播放音频
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            voicePostion = -1;
        }
        // Cancels every OkHttp request tagged with this activity, so their callbacks do not run
        // against destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            // The running list task is cancelled with interruption.
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }

    /**
     * 点击位置
     */
    private float startX;
    private float startY;
    private boolean voiceEnd = false;
    private int oldFirstItem;
    /**
     * Read by auditResource to choose the submit state and endpoint. It is false until the
     * selfAudit response sets it.
     */
    public boolean hasSelfAudit = false;

    /**
     * 获得是否需要审核
     */
    private void selfAudit() {
        // Sends a GET with the token to learn whether this account can approve its own items.
        OkHttpUtils.get().url("https://backend.example/usercenter/v1.0/adviser/getSelfAudit?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token).build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("errCode") == 0) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // A value of 0 means no self-audit. Any other value enables it.
                                // The rows are redrawn when the adapter already exists.
                                if (object.getInt("selfAudit") == 0) {
                                    hasSelfAudit = false;
                                } else {
                                    hasSelfAudit = true;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored, which leaves hasSelfAudit false.
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1.0
     * restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
