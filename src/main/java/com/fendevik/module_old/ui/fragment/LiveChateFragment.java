/*
 * Shows one course's chat messages as a pull-to-refresh, load-more list, lets the user answer a
 * chosen message, and keeps the reply box above the soft keyboard. Each load creates a BaseTask
 * for this fragment: doLongTask builds the page request from currentPage, and updateUI parses the
 * JSON, updates the list and calls canLoadMore, which moves currentPage on. Picking a row, or a
 * nested record through recordToRecord, sets recordBean and parentRecord, and sendMsg needs both
 * before it can post. A global layout listener on the window's decor view moves the input box, and
 * onDestroyView removes that listener again.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.LiveChatListAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveChatEntity;
import com.fendevik.module_old.ui.view.EmojiEditText;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class LiveChateFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack, View.OnClickListener {
    private ListView mLiveChatLv;
    private EmojiEditText mLiveCommunicationEdit;
    private RefreshLoadMoreLayout mLiveChatRefresh;
    private ImageView mLiveCommunicationHeadIv, mLiveCommunicationSendIv;
    private LinearLayout liveChatNoResult;
    /**
     * True while the page being loaded replaces the list (first load or pull-to-refresh), false
     * for load-more; updateUI and canLoadMore both read it.
     */
    private boolean refresh;
    /**
     * currentPage is the zero-based page the next request asks for; canLoadMore raises it after
     * each page that is not the last. numPerPage is the page size sent with every request.
     */
    private int currentPage, numPerPage = 10;
    private BaseTask baseTask;
    private int courseId, wechatUserId;
    private View view;
    private String name, headImg, token;
    private LiveChatListAdapter liveChatListAdapter;
    private Gson gson = new Gson();
    /**
     * Record the reply answers: its id is sent as parentId and its roleId as toId.
     */
    private LiveChatEntity.RecordListBean recordBean;
    /**
     * Top-level row in the list that holds recordBean; after a successful send, the row with this
     * id is replaced by the record the server returns.
     */
    private LiveChatEntity.RecordListBean parentRecord;
    private FrameLayout mLiveEditFl;
    /**
     * True while the input box sits in its normal place; it makes the keyboard listener change the
     * margin once per show or hide, not on every layout pass.
     */
    private boolean isUp = true;

    private int heightDifference;
    /**
     * Kept so onDestroyView can detach it from the decor view, which lives on after this
     * fragment's view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_chat, container, false);
        initView(view);
        // Read here because doLongTask puts courseId into every page request.
        courseId = getArguments().getInt("courseId");
        mLiveCommunicationEdit.setHint("请选择一个读者留言回复");
        // The input stays disabled until a row is picked, because sendMsg reads recordBean, which
        // is null until then.
        mLiveCommunicationEdit.setEnabled(false);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Listens on the activity's decor view rather than on this fragment's view, so the whole
        // window's visible frame is measured.
        getSoftKeyboardHeight(getActivity().getWindow().getDecorView());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        wechatUserId = args.getInt("id");
        headImg = args.getString("img");
        name = args.getString("name");
        // Shows the user's avatar, cut to a circle, next to the input box.
        Glide.with(this).load(headImg).transform(new GlideCircleTransform(getActivity())).into(mLiveCommunicationHeadIv);
        initData();
    }

    /**
     * Starts the first load as a refresh of page 0; unlike onRefresh and onLoadMore, the BaseTask
     * here gets true and a loading message.
     */
    private void initData() {
        refresh = true;
        currentPage = 0;
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    public void initView(View view) {
        mLiveChatLv = view.findViewById(R.id.live_chat_lv);
        mLiveChatRefresh = view.findViewById(R.id.live_chat_refresh);
        mLiveCommunicationHeadIv = view.findViewById(R.id.live_communication_head_iv);
        mLiveCommunicationEdit = view.findViewById(R.id.live_communication_edit);
        mLiveCommunicationSendIv = view.findViewById(R.id.live_communication_send_iv);
        liveChatNoResult = view.findViewById(R.id.live_chat_no_result);
        mLiveCommunicationSendIv.setOnClickListener(this);
        // Pull-to-refresh and load-more both start enabled; canLoadMore turns load-more off once
        // the last page has arrived.
        mLiveChatRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true));
        mLiveChatLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row becomes the reply target, and the reply replaces that row later.
                LiveChatEntity.RecordListBean bean = liveChatListAdapter.getList().get(position);
                String name = bean.getName();
                recordBean = bean;
                mLiveCommunicationEdit.setHint("回复" + name);
                mLiveCommunicationEdit.setEnabled(true);
                parentRecord = bean;
            }
        });
        mLiveEditFl = view.findViewById(R.id.live_edit_fl);
    }

    /**
     * Returns the server's response for the page in currentPage, sent as a query string of
     * currentPage, numPerPage and courseId with the stored token.
     */
    @Override
    public String doLongTask() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("numPerPage", numPerPage);
        paramsMap.put("courseId", courseId);
        return HttpOperate.getInstance().pullLiveChat(StringUtil.getInstance().createLinkStirng(paramsMap), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result counts as a failed load: only the refresh and load-more indicators stop,
        // and the list and paging stay as they were.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getActivity(), "数据加载异常，请稍后重试...");
            canLoadMore(-1);
            return;
        }
        TypeToken<BaseEntity<LiveChatEntity>> typeToken = new TypeToken<BaseEntity<LiveChatEntity>>() {
        };
        BaseEntity<LiveChatEntity> baseEntity = gson.fromJson(result, typeToken.getType());
        if (baseEntity.getErrCode() == 0) {
            LiveChatEntity liveChatEntity = baseEntity.getData();
            // Runs before the list is handled, so currentPage moves on as soon as the page count
            // is known.
            canLoadMore(liveChatEntity.getPageCount());
            List<LiveChatEntity.RecordListBean> recordList = liveChatEntity.getRecordList();
            // The no-result view shows when there is no list at all, or when a refresh brings back
            // an empty one; an empty load-more page leaves the current list on screen.
            if (recordList == null || (recordList.size() == 0 && refresh)) {
                liveChatNoResult.setVisibility(View.VISIBLE);

            } else {
                liveChatNoResult.setVisibility(View.GONE);
                mLiveChatRefresh.setVisibility(View.VISIBLE);
            }
            // The first successful load creates the adapter with this fragment; later loads hand
            // the new page and the refresh flag to refreshOrLoad.
            if (liveChatListAdapter == null) {
                liveChatListAdapter = new LiveChatListAdapter(this, liveChatEntity.getRecordList());
                mLiveChatLv.setAdapter(liveChatListAdapter);
            } else {
                liveChatListAdapter.refreshOrLoad(refresh, liveChatEntity.getRecordList());
            }
        } else {
            ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
            canLoadMore(-1);
        }
    }


    /**
     * Sets the refresh and load-more state from the page count, where -1 means the load failed.
     * Example with pageCount 3: after a refresh currentPage is 0 and 1 >= 3 is false, so
     * currentPage becomes 1; after the next page it becomes 2; after page 2, 3 >= 3 is true, so
     * load-more is turned off and currentPage stays 2. A pageCount of 0 or 1 ends paging at once.
     */
    public void canLoadMore(int pageCount) {
        if (pageCount == -1) {
            mLiveChatRefresh.stopRefresh();
            mLiveChatRefresh.stopLoadMore();
            return;
        }
        if (refresh) {
            mLiveChatRefresh.stopRefresh();
            // A refresh restarts paging, so load-more is turned back on in case an earlier last
            // page turned it off.
            mLiveChatRefresh.setCanLoadMore(true);
        }
        if ((currentPage + 1) >= pageCount) {
            mLiveChatRefresh.stopLoadMoreNoMoreData(true);
            mLiveChatRefresh.setCanLoadMore(false);
        } else {
            mLiveChatRefresh.stopLoadMore();
            currentPage++;
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        currentPage = 0;
        baseTask = new BaseTask(this, false, "");
        baseTask.execute();
    }

    @Override
    public void netWorkError() {
        // Stops both indicators so the list does not stay in a loading state after a network
        // error.
        super.netWorkError();
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        baseTask = new BaseTask(this, false, "");
        baseTask.execute();
    }

    /**
     * Makes a nested record the reply target while parentRecord becomes the top-level row at
     * position, so the reply goes to that record but the returned record replaces the whole row. A
     * null record changes nothing.
     */
    public void recordToRecord(int position, LiveChatEntity.RecordListBean recordBean) {
        if (recordBean != null) {
            this.recordBean = recordBean;
            parentRecord = liveChatListAdapter.getList().get(position);
            String name = recordBean.getName();
            this.recordBean = recordBean;
            mLiveCommunicationEdit.setHint("回复" + name);
            mLiveCommunicationEdit.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.live_communication_send_iv) {
            // The send button stays unclickable until the request ends, so a second tap cannot
            // post the same reply again.
            if (mLiveCommunicationEdit.getText().length() > 0) {
                mLiveCommunicationSendIv.setClickable(false);
                sendMsg(mLiveCommunicationEdit.getText().toString().trim());
            }
        }
    }

    private void sendMsg(String msg) {
        // Takes the parent row now, so a row picked while the request runs does not change which
        // row the answer replaces.
        final LiveChatEntity.RecordListBean parent = parentRecord;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", msg);
        hashMap.put("courseId", courseId);
        hashMap.put("parentId", recordBean.getId());
        hashMap.put("toId", recordBean.getRoleId());
        // The map goes out as a JSON body, posted with the token header.
        String json = gson.toJson(hashMap);
        OkHttpUtils.postString()
                .url("https://app.example/liveapp/v1.0/privateChat/replyMessage")
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The button comes back in both outcomes, before the check that the screen
                        // still exists.
                        mLiveCommunicationSendIv.setClickable(true);
                        // The screen may be gone by the time the reply comes back.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showMsg(getContext(), "发送失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLiveCommunicationSendIv.setClickable(true);
                        if (getActivity() == null) {
                            return;
                        }
                        if (response == null) {
                            ToastUtil.showMsg(getContext(), "发送失败，请稍后重试...");
                            return;
                        }
                        TypeToken<BaseEntity<LiveChatEntity.RecordListBean>> typeToken = new TypeToken<BaseEntity<LiveChatEntity.RecordListBean>>() {
                        };
                        BaseEntity<LiveChatEntity.RecordListBean> baseEntity = gson.fromJson(response, typeToken.getType());
                        // An errCode of 0 means the reply was saved; any other code only shows a
                        // failure toast and keeps the typed text.
                        if (baseEntity.getErrCode() == 0) {
                            ToastUtil.showMsg(getContext(), "发送成功");
                            mLiveCommunicationEdit.setText("");
                            hideInput();
                            LiveChatEntity.RecordListBean data = baseEntity.getData();
                            // The server returns the updated record, which takes the place of the
                            // row that was picked, found by its id wherever it stands now.
                            List<LiveChatEntity.RecordListBean> rows = liveChatListAdapter.getList();
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).getId() == parent.getId()) {
                                    rows.set(i, data);
                                }
                            }
                            liveChatListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(getContext(), "发送失败，请稍后重试...");
                        }
                    }
                });
    }

    /**
     * Hides the soft keyboard through the decor view's window token, if an input method is active.
     */
    private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    public void onDestroyView() {
        // Cancels a page load that may still be running before the views go.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        // The listener sits on the activity's decor view, so it has to be removed here; left in
        // place, it would keep changing this fragment's views.
        if (keyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }


    /**
     * Registers a listener that detects the soft keyboard from the window's visible frame and
     * lifts the input box by the keyboard's height.
     */
    public void getSoftKeyboardHeight(final View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // Height hidden below the visible frame. Example: a 1920 px root with a visible
                // bottom of 1100 gives 820, which is above 1920 / 3 = 640, so the keyboard counts
                // as shown.
                heightDifference = screenHeight - rect.bottom;
                boolean visible = heightDifference > screenHeight / 3;
                if (visible) {
                    if (isUp) {
                        isUp = false;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLiveEditFl.getLayoutParams();
                        int viewHeight = view.getHeight();

                        int editFLHeight = mLiveEditFl.getHeight();
                        // The bottom margin is capped at the fragment's height minus the box
                        // height, so the box cannot rise past the fragment's top. Example: with a
                        // view of 1000 and a box of 100, a difference of 820 sets a margin of 820,
                        // and one of 950 sets 900.
                        if (heightDifference > (viewHeight - editFLHeight)) {
                            layoutParams.setMargins(0, 0, 0, viewHeight - editFLHeight);
                            mLiveEditFl.setLayoutParams(layoutParams);
                        } else {
                            layoutParams.setMargins(0, 0, 0, heightDifference);
                            mLiveEditFl.setLayoutParams(layoutParams);
                        }

                    }
                    // 键盘弹起时
                } else {
                    if (!isUp) {
                        isUp = true;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLiveEditFl.getLayoutParams();
                        // Only the bottom margin is reset; the other margins were set to 0 when
                        // the keyboard showed.
                        layoutParams.bottomMargin = 0;
                        mLiveEditFl.setLayoutParams(layoutParams);
                    }
                    // 键盘隐藏时
                }
            }
        };
        keyboardLayoutListener = l;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(l);
    }

}
