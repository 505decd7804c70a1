/*
 * Shows a live chat room and lets the user send text into it. The flow starts with an HTTP request
 * for room parameters, using the stored token and the course and user ids from the arguments. If
 * the room is closed, only the closed panel is shown. Otherwise it initializes the IM SDK, logs
 * in, sets the profile and joins the group. Only after the join do the conversation and the list
 * adapter exist, and only then does it register on EventBus for incoming message lists. Until
 * then, sending does nothing and received batches are dropped. A global layout listener on the
 * window lifts the input bar above the soft keyboard, and onDestroyView undoes the request,
 * subscription and listener.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.LiveInteractionListAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.GetChatRomeEntity;
import com.fendevik.module_old.ui.view.EmojiEditText;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.InitBusiness;
import com.fendevik.module_old.utils.LoginBusiness;
import com.fendevik.module_old.utils.MessageEvent;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveInteractionFragment extends BaseFragment implements View.OnClickListener{

    private ImageView mLiveCommunicationHeadIv;
    private EmojiEditText mLiveCommunicationEdit;
    private ImageView mLiveCommunicationSendIv;
    private FrameLayout mLiveEditFl;
    private ListView mLiveInteractionLv;
    private String headImg;
    private View inflate;
    /**
     * Pixels between the root view height and the bottom of the visible window frame, recomputed
     * on every layout pass.
     */
    private int heightDifference;
    /**
     * True while the keyboard is treated as hidden. It makes the margin change run once per show
     * and once per hide, not on every layout pass.
     */
    private boolean isUp = true;
    private Gson gson = new Gson();
    private String token;
    private int courseId,wechatUserId;
    private LiveInteractionListAdapter adapter;
    private TIMConversation conversation;
    private String name;
    private LinearLayout interactionCloseFl;
    /**
     * Kept so onDestroyView can detach the listener from the activity's decor view, which outlives
     * this fragment's view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_live_interactions, container, false);
        initView(inflate);
        // The listener goes on the activity's decor view, because the visible display frame of the
        // whole window is what shrinks when the keyboard opens.
        getSoftKeyboardHeight(getActivity().getWindow().getDecorView());
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The token and arguments must be read before settingIM, which puts token, courseId and
        // wechatUserId into the request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        Bundle arguments = getArguments();
        wechatUserId = arguments.getInt("id");
        headImg = arguments.getString("img");
        courseId = arguments.getInt("courseId");
        name = arguments.getString("name");
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(headImg)).transform(new GlideCircleTransform(getActivity())).into(mLiveCommunicationHeadIv);
        settingIM();
    }

    //配置IM
    public void settingIM() {
        // The request is tagged with this fragment so onDestroyView can cancel it by tag.
        OkHttpUtils
                .get()
                .url("https://api.example/liveapp/v1.0/live/getChatRoomParam")
                .tag(this)
                .addHeader("token", token)
                .addParams("courseId", courseId + "")
                .addParams("id", wechatUserId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null response, a transport error or a non-zero errCode all leave the
                        // screen unchanged and start no IM setup.
                        if (response == null) {

                        } else {
                            BaseEntity<GetChatRomeEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<GetChatRomeEntity>>() {
                            }.getType());
                            if (entity.getErrCode() == 0) {
                                final GetChatRomeEntity data = entity.getData();
                                // Any value other than 1 counts as closed: the closed panel is
                                // shown and the IM SDK is never initialized.
                                if(data.isOpen() != 1){ //未开启聊天室
                                    interactionCloseFl.setVisibility(View.VISIBLE);
                                    return;
                                }
                                interactionCloseFl.setVisibility(View.GONE);
                                // 1.初始化SDK
                                InitBusiness.start(getContext(), TIMLogLevel.INFO.ordinal());
                                // 2. 初始化配置
                                TIMUserConfig config = new TIMUserConfig();
                                config = MessageEvent.getInstance().init(config);
                                TIMManager.getInstance().setUserConfig(config);
                                // Login needs the user signature from the response. Profile update
                                // and group join run only after login succeeds, in that order of
                                // calls.
                                LoginBusiness.loginIm("3_" + wechatUserId, data.getUserSig(), new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        ToastUtil.showMsg(getContext(), "进入聊天室失败...");
                                    }


                                    @Override
                                    public void onSuccess() {
                                        setUserPropile();
                                        addChatRoom(data.getGroupId());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void addChatRoom(String groupId) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "live", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showMsg(getContext(), "进入聊天室失败...");
            }

            @Override
            public void onSuccess() {
                // The join callback can arrive after the fragment's view is destroyed. Returning
                // here avoids touching views that no longer exist and avoids registering on
                // EventBus.
                if (getView() == null) {
                    return;
                }
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                // EventBus registration happens only once the group is joined. Messages are
                // therefore delivered only after the adapter below is created on the same
                // callback.
                addMessage();
                adapter = new LiveInteractionListAdapter(LiveInteractionFragment.this, headImg, name);
                mLiveInteractionLv.setAdapter(adapter);
                mLiveInteractionLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mLiveInteractionLv.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Auto-scroll stays on while the last row is visible, so new messages
                        // follow the bottom. Scrolling up switches it off. Example: first 10,
                        // visible 5, total 15 is at the bottom, so ALWAYS_SCROLL; first 3, visible
                        // 5, total 15 is not, so NORMAL.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            mLiveInteractionLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        } else {
                            mLiveInteractionLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        }
                    }
                });
            }
        });
    }

    //设置聊天消息
    private void addMessage() {
        //注册消息接收，在onDestroyView中移除
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels the room request, drops the EventBus subscription and removes the keyboard
        // listener. Late callbacks and layout passes then cannot reach this fragment's views.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        if (keyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }
    // 设置用户属性
    private void setUserPropile() {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        // The nickname is the arguments' name with a fixed suffix, and the face URL is the raw
        // headImg. Both success and failure of the update are ignored.
        param.setNickname(name + "&&ADVISER");
        param.setFaceUrl(headImg);
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    private void initView(View view) {
        mLiveCommunicationHeadIv = (ImageView) view.findViewById(R.id.live_communication_head_iv);
        mLiveCommunicationEdit = (EmojiEditText) view.findViewById(R.id.live_communication_edit);
        mLiveCommunicationEdit.breakWatch = true;
        mLiveCommunicationSendIv = (ImageView) view.findViewById(R.id.live_communication_send_iv);
        mLiveCommunicationSendIv.setOnClickListener(this);
        mLiveEditFl = (FrameLayout) view.findViewById(R.id.live_edit_fl);
        mLiveInteractionLv = (ListView) view.findViewById(R.id.live_interaction_lv);
        mLiveCommunicationEdit.setOnClickListener(this);
        interactionCloseFl = (LinearLayout) view.findViewById(R.id.live_interaction_close_fl);//聊天室未开启
    }


    @Override
    public void onClick(View v) {
        // Only the send button acts. Empty input gets a prompt instead of a send.
        if (v.getId() == R.id.live_communication_send_iv) {
            if (TextUtils.isEmpty(mLiveCommunicationEdit.getText())) {
                ToastUtil.showMsg(getActivity(), "请输入聊天内容");
            } else {
                sendMsg();
            }
        }
    }

    private void sendMsg() {
        // Before the group join succeeds, conversation is null and pressing send does nothing.
        if (conversation != null) {
            final TIMMessage timMessage = new TIMMessage();
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(mLiveCommunicationEdit.getText().toString());
            // A non-zero result from addElement means the text element was not attached, so
            // nothing is sent.
            if (timMessage.addElement(textElem) != 0) {
                return;
            }
            conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    // Error code 80001 gets its own message. Every other failure code shows the
                    // generic send-failed toast.
                    if (i == 80001) {
                        ToastUtil.showMsg(getContext(), "请勿发送敏感词汇");
                    } else {
                        ToastUtil.showMsg(getContext(), "发送失败");
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    // Only the first element of the sent message is checked. The input is cleared,
                    // the keyboard hidden and the message appended only when that element is
                    // non-empty text.
                    if (timMessage.getElement(0).getType() == TIMElemType.GroupSystem) {
                        //群系统类型
                        return;
                    } else if (timMessage.getElement(0).getType() == TIMElemType.Text) {
                        if (TextUtils.isEmpty(((TIMTextElem) timMessage.getElement(0)).getText())) {

                        } else {
                            mLiveCommunicationEdit.setText("");
                            hideInput();
                            ArrayList<TIMMessage> list = new ArrayList<TIMMessage>();
                            list.add(timMessage);
                            adapter.loadMyMessage(list);
                        }
                    }
                }
            });
        }
    }


    //隐藏键盘
    private void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getWindow().getDecorView();
        // The keyboard is hidden through the decor view's window token, so it works whichever view
        // holds focus.
        if (inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Subscribe
    public void onReceivedMessage(List<TIMMessage> timMessage) {
        if (timMessage.size() > 0) {
            if (!(timMessage.get(0) instanceof TIMMessage)) {
                return;
            }
        }
        ArrayList<TIMMessage> chatMessages = new ArrayList<TIMMessage>();
        // The label lets the inner element loop skip the whole message. Example: batch [text
        // "hi"], [image], [text ""] shows only the first.
        nextMessage:
        for (TIMMessage tim : timMessage) {
            for (int i = 0; i < tim.getElementCount(); i++) {
                TIMElem elem = tim.getElement(i);
                // A message with a non-text element, or an empty text, is left out; the other
                // messages of the batch are shown.
                if (elem.getType() != TIMElemType.Text) {
                    continue nextMessage;
                } else {
                    TIMTextElem element = (TIMTextElem) elem;
                    if (TextUtils.isEmpty(element.getText())) {
                        continue nextMessage;
                    }
                }
            }
            chatMessages.add(tim);
        }
        // Batches arriving before the adapter exists are dropped rather than queued.
        if(adapter != null){
            adapter.loadMyMessage(chatMessages);
        }
    }

    public void getSoftKeyboardHeight(final View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getRootView().getHeight();
                // Example: root height 1920 and visible bottom 1100 give a difference of 820. That
                // is above 1920 / 3 = 640, so the keyboard counts as shown.
                heightDifference = height - rect.bottom;
                boolean visible = heightDifference > height / 3;
                if (visible) {
                    if (isUp) {
                        //当前为状态为键盘没有弹起
                        isUp = false;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLiveEditFl.getLayoutParams();
                        int fragmentHeight = inflate.getHeight();
                        int barHeight = mLiveEditFl.getHeight();
                        // The bottom margin is capped at fragment height minus bar height so the
                        // bar never leaves the top of the fragment. Example: fragment 900, bar
                        // 100, difference 820 gives a margin of 800, not 820.
                        if (heightDifference > fragmentHeight - barHeight) {
                            params.setMargins(0, 0, 0, fragmentHeight - barHeight);
                            mLiveEditFl.setLayoutParams(params);
                        } else {
                            params.setMargins(0, 0, 0, heightDifference);
                            mLiveEditFl.setLayoutParams(params);
                        }
                    }

                } else {
                    // When the difference drops to a third of the root height or less, the margin
                    // is reset once and isUp is restored for the next keyboard show.
                    if (!isUp) {
                        isUp = true;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLiveEditFl.getLayoutParams();
                        params.bottomMargin = 0;
                        mLiveEditFl.setLayoutParams(params);
                    }
                }
            }
        };

        keyboardLayoutListener = onGlobalLayoutListener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
