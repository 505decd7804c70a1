/*
 * Shows a paged, searchable list of question-and-answer items for review, and lets the reviewer
 * approve, reject or answer each item and play its voice content. initData starts a BaseTask for
 * this fragment. doLongTask builds the list query from currentPage, numPerPage, appId and the
 * search text, and updateUI parses a JSON reply into the adapter. onRefresh and onLoadMore differ
 * only in resetting the page and in the refresh flag that later steps read. Audit and answer
 * successes remove the affected row locally and fetch page 0 again once no rows are left. One
 * MediaPlayer plays one item at a time, while a self-rescheduling runnable animates the tapped
 * icon until playback stops.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.VideoRecordingActivity;
import com.fendevik.module_old.ui.adapter.AuditQaAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditQaEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

/**
 * Registered under the router path /old/qa, and acts as its own callback for the player, the
 * adapter's row actions, the refresh layout, view clicks, popup choices and reply results.
 */
@Route(path = "/old/qa")
public class AuditQaFragment extends BaseFragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AuditQaAdapter.PlayVoice, RefreshLoadMoreLayout.CallBack
        , View.OnClickListener, PopWindowManager.OnPopClick, QaReplyDialogFragment.AnswerSuccess {
    private View view;
    /**
     * currentPage is sent with each list request and is reset to 0 by onRefresh. After a reply it
     * takes whatever RefreshUtils.canLoadMore returns, and onLoadMore then requests that page.
     * numPerPage fixes the page size at 10.
     */
    private int currentPage = 0, numPerPage = 10;
    private ListView mAuditQaList;
    private RefreshLoadMoreLayout mAuditQaRefresh;
    private int appId;
    private String token;
    private Gson gson = new Gson();
    private AuditQaAdapter auditQaAdapter;
    /**
     * True for a first load or pull-to-refresh and false for load-more. updateUI, refreshEmpty and
     * refreshError use it to decide whether to clear rows and show hints.
     */
    private boolean refresh;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    /**
     * Each what==0 message advances level and sets the playing icon's drawable level to level % 3,
     * so it cycles 0, 1, 2, 0. For example, the fourth tick gives level 4 and drawable level 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                level++;
                if (imageView != null)
                    imageView.getDrawable().setLevel(level % 3);
            }
        }
    };
    private MediaPlayer mediaPlayer;
    private ImageView imageView;
    /**
     * Adapter position of the item being prepared or played, or -1 when none. A tap on that same
     * position stops playback instead of restarting it.
     */
    private int currentMedia = -1;
    private ImageView mCloseSearchIv;
    private LinearLayout mHintLl;
    private EditText mAuditQaSearchEt;
    private boolean isFirst = true;
    private EditText modifyTitleEt;
    private TextView modifyTitleTv;
    /**
     * Row whose voice answer is being recorded. popClick sets it before starting the recorder and
     * toReply reads it; -1 means no pending row.
     */
    private int answerPosition = -1;
    private PopupWindow popupWindow;
    private LinearLayout mAuditQaSearchLl;
    private ImageView mHintLlIv;
    /**
     * Animation tick counter; only its value modulo 3 reaches the drawable, and onCompletion and
     * clickPlayer reset it to 0.
     */
    private int level;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_qa, container, false);
        initView(view);
        // The token is read before onRefresh because the first request built in doLongTask passes
        // it to auditQaList.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences
                (getContext(), "token");
        onRefresh();
        return view;
    }

    public static AuditQaFragment newInstance() {
        return new AuditQaFragment();
    }

    private void initView(View source) {
        mHintLlRefresh = (LinearLayout) source.findViewById(R.id.hint_ll_refresh);
        mHintTvHint = (TextView) source.findViewById(R.id.hint_tv_hint);
        mAuditQaSearchEt = (EditText) source.findViewById(R.id.audit_qa_search_et);
        mAuditQaSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断为是否搜索动作
                    // A search restarts from page 0 with the current text, and returning true
                    // consumes the editor action.
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        mAuditQaSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {//当不为空时显示清空按钮。
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mCloseSearchIv.setVisibility(View.GONE);
                }
            }
        });
        mAuditQaSearchLl = (LinearLayout) source.findViewById(R.id.audit_qa_search_ll);
        mAuditQaList = (ListView) source.findViewById(R.id.audit_qa_list);
        mAuditQaRefresh = (RefreshLoadMoreLayout) source.findViewById(R.id.audit_qa_refresh);
        // Both pull-to-refresh and load-more are enabled, and this fragment receives onRefresh and
        // onLoadMore.
        mAuditQaRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true).canRefresh(true));
        mHintLlIv = (ImageView) source.findViewById(R.id.hint_ll_iv);

        mHintLlRefresh.setOnClickListener(this);
        mHintLl = (LinearLayout) source.findViewById(R.id.hint_ll);


        mCloseSearchIv = (ImageView) source.findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
    }

    /**
     * Builds the query map and returns the raw reply body of auditQaList. totalStatus is always 2,
     * and the page fields come from currentPage and numPerPage.
     */
    @Override
    public String doLongTask() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("numPerPage", numPerPage);
        map.put("appId", appId);
        map.put("totalStatus",2);
        // A blank search sends no keywords; any other text is trimmed and URL-encoded.
        if (!TextUtils.isEmpty(mAuditQaSearchEt.getText().toString().trim())) {
            String keyword = mAuditQaSearchEt.getText().toString().trim();
            map.put("keywords", StringUtil.getInstance().toURLEncoding(keyword));
        }
        return HttpOperate.getInstance().auditQaList(StringUtil.getInstance().createLinkStirng(map), token);
    }

    /**
     * Starts over from page 0. Setting refresh makes an empty or failed result show a hint instead
     * of leaving the old rows in place.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
        refresh = true;
        initData();
    }

    /**
     * Requests currentPage as last set by updateUI, without resetting it. With refresh false, an
     * empty or failed page leaves the existing rows and hints alone.
     */
    @Override
    public void onLoadMore() {
        refresh = false;
        initData();
    }

    /**
     * An empty body and a non-zero errCode both pass -1 as the page count to
     * RefreshUtils.canLoadMore and, during a refresh, show the retry layout. Only errCode 0
     * changes the list.
     */
    @Override
    public void updateUI(String string) {
        super.updateUI(string);
        if (TextUtils.isEmpty(string)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
            RefreshUtils.canLoadMore(mAuditQaRefresh, -1, currentPage, refresh);
            refreshError();
            return;
        }
        BaseEntity<AuditQaEntity> baseEntity = gson.fromJson(string,
                new TypeToken<BaseEntity<AuditQaEntity>>() {
                }.getType());
        if (baseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            AuditQaEntity entity = baseEntity.getData();
            int pageCount = entity.getPageCount();
            // currentPage becomes the value canLoadMore returns for the reported page count, so
            // the next onLoadMore asks for that page.
            currentPage = RefreshUtils.canLoadMore(mAuditQaRefresh, pageCount, currentPage, refresh);
            List<AuditQaEntity.RecordListBean> list = baseEntity.getData().getRecordList();
            // An empty first page clears the rows, shows the hint and stops. An empty load-more
            // page still goes to the adapter.
            if (refreshEmpty(list)) {
                if (auditQaAdapter != null)
                    auditQaAdapter.refreshOrLoadMore(new ArrayList<AuditQaEntity.RecordListBean>(), true);
                return;
            }
            mHintLl.setVisibility(View.GONE);
            // The adapter is built once, on the first non-empty page. Every later page goes
            // through refreshOrLoadMore with the refresh flag passed along.
            if (auditQaAdapter == null) {
                auditQaAdapter = new AuditQaAdapter(this, list, this);
                mAuditQaList.setAdapter(auditQaAdapter);
            } else {
                auditQaAdapter.refreshOrLoadMore(list, refresh);
            }
        } else {
            refreshError();
            RefreshUtils.canLoadMore(mAuditQaRefresh, -1, currentPage, refresh);
            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        RefreshUtils.canLoadMore(mAuditQaRefresh, -1, currentPage, refresh);
    }

    /**
     * A list counts as empty when it is null or has zero rows, and only during a refresh. On
     * load-more an empty page returns false, so the caller carries on to the adapter.
     */
    private boolean refreshEmpty(List<AuditQaEntity.RecordListBean> list) {
        if ((list == null || list.size() == 0) && refresh) {
            mHintLl.setVisibility(View.VISIBLE);
            mHintTvHint.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Load-more failures leave the list and hints untouched; only a refresh failure shows the
     * retry layout.
     */
    private void refreshError() {
        if (refresh) {
            mHintLl.setVisibility(View.VISIBLE);
            mHintLlRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Retry reuses the page and the refresh flag of the failed attempt instead of resetting
        // them.
        if (id == R.id.hint_ll_refresh) {
            initData();
        } else if (id == R.id.close_search_iv) {
            // Clearing the text also hides the clear button through the search watcher, before
            // page 0 is reloaded.
            mAuditQaSearchEt.setText("");
            onRefresh();
        }
    }

    private void initData() {
        // appId is read again from the arguments on every load, so the fragment needs arguments
        // set. A missing appId key reads as 0.
        appId = getArguments().getInt("appId");
        new BaseTask(this, true, "数据加载中，请稍后...").execute();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Stops the icon animation and frees currentMedia, so a later tap on the same row plays it
        // again instead of counting as a stop.
        mHandler.removeCallbacks(runnable);
        currentMedia = -1;
        level = 0;
        if (imageView != null)
            imageView.getDrawable().setLevel(level);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Reached after prepareAsync in clickPlayer; playback and the 500 ms icon animation start
        // together.
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    @Override
    public void clickPlayer(String content, ImageView image, int position) {
        // A tap on a different row resets the previous row's icon, points imageView at the new one
        // and reuses a single, lazily created player.
        if (currentMedia != position) {
            currentMedia = position;
            level = 0;
            mHandler.removeCallbacks(runnable);
            if (imageView != null)
                imageView.getDrawable().setLevel(level);
            imageView = image;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            try {
                // reset returns the shared player to its idle state, so a new data source can be
                // set even while another clip was loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(content));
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
            // Tapping the same row again acts as stop.
            stopPlayer();
        }
    }

    @Override
    public void clickPass(int position) {
        // Approval sends an empty reason and asks for no confirmation.
        toAudit("", true, position);
    }

    @Override
    public void clickNo(int position) {
        modifyTitle(position);
    }

    @Override
    public void clickAnswer(int position) {
        // The dialog's callback ignores the position and reloads the whole list from page 0.
        QaReplyDialogFragment newFragment = new QaReplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", auditQaAdapter.getList().get(position).getQaProductId());
        bundle.putInt("position", position);
        newFragment.setArguments(bundle);
        newFragment.setAnswerSuccess(new QaReplyDialogFragment.AnswerSuccess() {
            @Override
            public void answerSuccess(int position) {
                onRefresh();
            }
        });
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft, "ft");
    }

    @Override
    public void statusChange(String label, boolean status, int position) {
    }

    private void stopPlayer() {
        // Acts only while playing: it stops the animation, clears the icon and frees currentMedia.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mHandler.removeCallbacks(runnable);
            imageView.getDrawable().setLevel(0);
            mediaPlayer.stop();
            currentMedia = -1;
        }
    }

    public void modifyTitle(final int position) {
        View contentView = View.inflate(getContext(), R.layout.popup_audit_refuse_layout, null);
        modifyTitleEt = (EditText) contentView.findViewById(R.id.makebook_modify_title_et);
        modifyTitleTv = (TextView) contentView.findViewById(R.id.makebook_modify_title_tv);
        // The counter starts at 0/200 and follows the text length. The LengthFilter below caps
        // input at 200 characters, the counter's limit.
        modifyTitleTv.setText(Html.fromHtml("<font color=\"#666666\">" + 0 + "</font>/200"));
        modifyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                modifyTitleTv.setText(Html.fromHtml("<font color=\"#666666\">" + s.length() + "</font>/200"));
            }
        });
        modifyTitleEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200)});
        Button cancel = (Button) contentView.findViewById(R.id.makebook_modify_title_cancel_btn);
        Button save = (Button) contentView.findViewById(R.id.makebook_modify_title_save_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only reason is refused, and the popup stays open so the
                // reviewer can type one.
                if (TextUtils.isEmpty(modifyTitleEt.getText().toString().trim())) {
                    ToastUtil.showMsg(getContext(), "请输入拒绝理由");
                    return;
                }
                toAudit(modifyTitleEt.getText().toString().trim(), false, position);
            }
        });
        // The popup fills the screen over a translucent backdrop. It takes focus for the keyboard
        // and closes on an outside touch.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((getActivity()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * isPass true approves the item (state 1, empty reason); false rejects it (state 2) with the
     * given reason. The body is sent as JSON.
     */
    private void toAudit(String text, final boolean isPass, final int position) {
        // initUI shows the progress dialog that both callbacks dismiss.
        initUI(true, "数据上传中，请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("advisorAuditReason", text);
        map.put("advisorAuditState", !isPass ? 2 : 1);
        // position is the row index at the time of the tap, and the success path uses it again to
        // remove that row.
        map.put("qaProductId", auditQaAdapter.getList().get(position).getQaProductId());
        String param = gson.toJson(map);

        HttpOperate.getInstance().okhttpPostString()
                .url("https://api.example/resourcecenter/v1.0/qaProduct/advisorAudit")
                .tag(this)
                .addHeader("token", token)
                .content(param).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getContext(), "审核失败");
            }

            @Override
            public void onResponse(String str, int id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.showMsg(getContext(), "审核失败");
                    return;
                }
                BaseEntity entity = gson.fromJson(str, BaseEntity.class);
                if (entity.getErrCode() == 0) {
                    stopPlayer();
                    // Subscribers under the upcomingRefresh tag are notified with an empty
                    // payload.
                    EventBus.getDefault().post("", "upcomingRefresh");
                    ToastUtil.showMsg(getContext(), "审核成功");
                    // Only the reject path opens the popup, so checking isPass first keeps the
                    // approve path away from popupWindow.
                    if (!isPass && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // The row is removed locally rather than reloaded, and onRefresh fetches page
                    // 0 once no rows are left.
                    auditQaAdapter.getList().remove(position);
                    if (auditQaAdapter.getList().size() == 0) {
                        auditQaAdapter.notifyDataSetChanged();
                        onRefresh();
                    } else {
                        auditQaAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showMsg(getContext(), entity.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the animation loop and releases the player so neither outlives the view. imageView
        // is dropped because it belongs to the destroyed list.
        mHandler.removeCallbacks(runnable);
        imageView = null;
        currentMedia = -1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Sends one tick message and schedules itself again 500 ms later, until removeCallbacks stops
     * it. onPrepared starts the loop.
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
    public void popClick(String result, String flag, int position) {
        // Image opens the reply dialog for the row. Voice stores the row in answerPosition, then
        // opens VideoRecordingActivity with productId -2 under request code 113.
        if ("Image".equals(result)) {
            QaReplyDialogFragment newFragment = new QaReplyDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("id", auditQaAdapter.getList().get(position).getQaProductId());
            newFragment.setArguments(bundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            newFragment.show(ft, "ft");
        } else if ("Voice".equals(result)) {
            Intent intent = new Intent(getContext(), VideoRecordingActivity.class);
            intent.putExtra("productId", -2);
            answerPosition = position;
            startActivityForResult(intent, 113);
        }
    }

    @Override
    public void answerSuccess(int position) {
        answerPosition = -1;
        auditQaAdapter.getList().remove(position);
        auditQaAdapter.notifyDataSetChanged();
        if (auditQaAdapter.getList().size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 113 is used. A null intent is ignored, and an empty path
        // reports a save failure.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            if (data != null) {
                // videoTime defaults to -1 when absent and is sent as voiceSec.
                long recordTime = data.getLongExtra("videoTime", -1);
                String path = data.getStringExtra("videoPath");
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showMsg(getContext(), "音频保存失败");
                    return;
                }
                toReply(path, recordTime);
            }
        }
    }

    private void toReply(final String voicePath, final long voiceTime) {
        // The upload and the answer request block, so they run on a worker thread. The result goes
        // back through mHandler before the adapter is touched.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences
                        (getContext(), "token");
                // The recorded file is uploaded first, and the returned path is sent as aContent
                // with aType VOICE.
                String translateUrl = AliOssFileUpload.getInstance().getOSSFilePath(token, voicePath);
                Map<String, Object> map = new HashMap<>();
                map.put("aContent", translateUrl);
                map.put("qaProductId", auditQaAdapter.getList().get(answerPosition).getQaProductId());
                map.put("aType", "VOICE");
                map.put("voiceSec", voiceTime);
                String listData = new Gson().toJson(map);
                final String string = HttpOperate.getInstance().answerQa(listData, token);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(string)) {
                            ToastUtil.showMsg(getContext(), "上传回答失败。");
                        } else {
                            BaseEntity entity = gson.fromJson(string, BaseEntity.class);
                            if (entity.getErrCode() == 0) {
                                // With a known row, the answer is removed locally. Otherwise, the
                                // whole list is reloaded from page 0.
                                if (answerPosition != -1) {
                                    auditQaAdapter.getList().remove(answerPosition);
                                    auditQaAdapter.notifyDataSetChanged();
                                    answerPosition = -1;
                                    if (auditQaAdapter.getList().size() == 0) {
                                        onRefresh();
                                    }
                                } else {
                                    onRefresh();
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }
}
