/*
 * Runs the chat panel of a live lesson: it logs in to the Tencent IM SDK, joins the lesson's
 * group, shows incoming text messages and sends the user's own messages to that group. The chain
 * of calls runs settingIM, then login, then setUserPropile, then addChatRoom; only after the group
 * join succeeds is the conversation set, the EventBus subscription made and the list adapter
 * created. Public methods such as changeLiveState, changeVideoState, changePPTState and changeJob
 * turn lesson events into "$$ACTION$$" control texts through sendSystemMsg. sendSystemMsg also
 * posts a record to the server. A global layout listener lifts the input bar above the soft
 * keyboard.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LiveShareActivity;
import com.fendevik.module_old.ui.adapter.LiveInteractionNewListAdapter;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.lecturer.LiveOperator;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.InitBusiness;
import com.fendevik.module_old.utils.LoginBusiness;
import com.fendevik.module_old.utils.MessageEvent;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also receives share choices from a popup through popShare, which turns them into WeChat share
 * requests.
 */
public class NewLiveInteractionFragment extends BaseFragment implements View.OnClickListener, PopWindowManager.OnPopShare {

    private ListView mMessageList;
    private ImageView mMessageBannedIv;
    private ImageView mMessageShareIv;
    private EditText mMessageContentEt;
    private TextView mMessagePostTv;
    private LinearLayout mMessageSendLl;
    private LinearLayout mLiveInteractionCloseFl;
    /**
     * True while the keyboard is treated as hidden; the layout listener only changes margins when
     * this flag flips, so repeated layout passes in the same state do nothing.
     */
    private boolean isUp = true;
    /**
     * Message kinds understood by sendSystemMsg; each picks the action name and payload format of
     * the control text.
     */
    public static final int LIVE_STATE = 0;
    public static final int CHANGE_PPT = 1;
    public static final int CHANGE_VIDEO = 2;
    public static final int BANNED_CHAT = 3;
    public static final int SEND_JOB = 4;
    private static final int BANNED_PERSON = 5;
    private LiveInteractionNewListAdapter adapter;
    private LinearLayout interactionCloseFl;
    private String groupId;
    private Gson gson = new Gson();
    private TIMConversation conversation;
    private String headImg;
    private String name;
    private String userSign;
    private String userId;
    private String courseName;
    private String token;
    private int courseId;
    /**
     * Number of failed group-join attempts in a row; addChatRoom stops retrying once it reaches 5
     * and resets it to 0 on success.
     */
    private int cout;
    /**
     * Set before a send and cleared on every exit path of sendMsg and its callback, so a second
     * tap or IME send while a message is in flight is ignored.
     */
    private boolean isSend;
    private int wechatUserId;
    /**
     * Last video status passed to changeVideoState other than 2 or 3; status 3 reports it instead
     * of 3 itself.
     */
    private int videoState;
    /**
     * True when chat for the whole class is closed; starts from the "isOpen" argument and flips on
     * each tap of the banned icon.
     */
    private boolean isBanned;
    /**
     * Ids of users banned one by one in this session; personBanner appends to it and then
     * refreshes the adapter.
     */
    public ArrayList<String> bannerWechats = new ArrayList<>();
    private String type;
    private View view;
    private View inflate;
    /**
     * Pixels of the window hidden below the visible frame, recomputed on each global layout pass.
     */
    private int heightDifference;
    private Bundle arguments;
    /**
     * Kept so onDestroyView can remove the listener from the activity's decor view, which outlives
     * this fragment's views.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The keyboard listener goes on the activity's decor view rather than the inflated layout,
        // because only the whole window shows how much the keyboard covers.
        inflate = inflater.inflate(R.layout.fragment_live_message, container, false);
        initView(inflate);
        getSoftKeyboardHeight(getActivity().getWindow().getDecorView());
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have been given arguments; each value below is read from that
        // bundle and a missing string key yields null.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        arguments = getArguments();
        headImg = arguments.getString("img");
        courseId = arguments.getInt("courseId");
        name = arguments.getString("name");
        groupId = arguments.getString("groupId");
        userSign = arguments.getString("userSign");
        // An isOpen of 0 means chat is open; any other value starts the fragment in the banned
        // state.
        int isOpen = arguments.getInt("isOpen");
        if (isOpen == 0) {
            isBanned = false;
            mMessageBannedIv.setImageResource(R.drawable.communication_open_icon);
        } else {
            isBanned = true;
            mMessageBannedIv.setImageResource(R.drawable.communication_close_icon);
        }
        courseName = arguments.getString("courseName");
        userId = arguments.getString("userId");
        type = arguments.getString("type");
        interactionCloseFl.setVisibility(View.GONE);
        // Starts the IM login chain; messages can only be sent or shown once it reaches a
        // successful group join.
        settingIM();
    }

    public void settingIM() {
        // Initialises the SDK and installs the user config from MessageEvent before login, so the
        // config is in place when the session starts.
        InitBusiness.start(getContext(), TIMLogLevel.INFO.ordinal());
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
        LoginBusiness.loginIm(userId, userSign, new TIMCallBack() {//登录IM
            @Override
            public void onError(int code, String desc) {
                // On login failure it retries at once, with no delay or limit, for as long as the
                // fragment still has its view.
                if (getView() != null) {
                    settingIM();
                }
            }

            @Override
            public void onSuccess() {
                setUserPropile();
            }
        });
    }

    private void addChatRoom(final String groupId) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "live", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

                // Retries up to five attempts in total: the first failure sets cout to 1 and
                // retries, and the fifth failure sets it to 5 and stops.
                cout += 1;
                if (cout < 5) {
                    addChatRoom(groupId);
                }
            }

            @Override
            public void onSuccess() {
                // Skips setup if the view is gone, so no adapter is created or subscriber
                // registered after onDestroyView.
                if (getView() == null) {
                    return;
                }
                cout = 0;
                conversation = TIMManager.getInstance().
                        getConversation(
                                TIMConversationType.Group,  //会话类型：群组
                                groupId);//群组Id
                // The EventBus subscription starts here, after join; onReceivedMessage still
                // checks for a null adapter because the adapter is made on the next line.
                addMessage();

                // The adapter gets this fragment, the user's head image and name; sent and
                // received messages both reach it through loadMyMessage.
                adapter = new LiveInteractionNewListAdapter(NewLiveInteractionFragment.this, headImg, name);
                mMessageList.setAdapter(adapter);
                //始终滚动到最后一个item；手动滑到以前的消息时，在滚动监听中切换为普通模式
                mMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                mMessageList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView arg0, int arg1) {
                        //1.scrollState--SCROLL_STATE_FLING ,惯性滑动:滑动之后 停止操作,松开手指,
                        //2.SCROLL_STATE_IDLE  静止状态:完全停止
                        //3.SCROLL_STATE_TOUCH_SCROLL  触摸滑动,手指正按在屏幕上
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visiableItemCount, int totalItemCount) {
                        // For example, with first visible item 10, 5 visible and 15 in total, 10 +
                        // 5 equals 15, so the list is at the bottom and new messages scroll into
                        // view; scrolled higher, it stays put.
                        if (firstVisibleItem + visiableItemCount == totalItemCount) {
                            //如果所有的项目加起来等于所有的总数,说明它滑到底了
                            mMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        } else {
                            mMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        }
                    }
                });
            }
        });
    }

    private void addMessage() {
        //注册消息监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending OkHttpUtils requests tagged with this fragment, then stops the EventBus
        // callbacks and the keyboard listener, so neither touches views that no longer exist.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        if (keyboardLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    private void setUserPropile() {
        // Sets the IM nickname and avatar from the arguments; the group join goes ahead whether
        // this succeeds or fails.
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(name);
        param.setFaceUrl(headImg);
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                addChatRoom(groupId);
            }

            @Override
            public void onSuccess() {
                addChatRoom(groupId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //发送信息
        if (id == R.id.message_post_tv || id == R.id.live_communication_send_iv) {
            // Same checks as the IME send action in initView: drop the tap if a send is in flight
            // or the box is empty.
            if (isSend) {
                return;
            }
            if (TextUtils.isEmpty(mMessageContentEt.getText())) {
                ToastUtil.showMsg(getActivity(), "\u8bf7\u8f93\u5165\u804a\u5929\u5185\u5bb9");
                return;
            }
            isSend = true;
            sendMsg();
        //分享
        } else if (id == R.id.message_share_iv) {
            // Sharing needs a "qrcode" argument; without it a toast is shown and nothing opens.
            if (TextUtils.isEmpty(arguments.getString("qrcode"))) {
                ToastUtil.showMsg(getContext(), "\u5206\u4eab\u4e8c\u7ef4\u7801\u751f\u6210\u5931\u8d25");
                return;
            }
            if (TextUtils.isEmpty(arguments.getString("startTime"))
                    || TextUtils.isEmpty(arguments.getString("endTime"))) {
                // Marks the bundle with hasTime false when either time is missing; the same bundle
                // object is then passed to the share screen.
                arguments.putBoolean("hasTime", false);
            }
            Intent intent = new Intent(getContext(), LiveShareActivity.class);
            intent.putExtra("data", arguments);
            startActivity(intent);
        //禁言
        } else if (id == R.id.message_banned_iv) {
            HashMap<String, Object> map = new HashMap<>();
            // Flips the class ban; 1 means banned and 0 means open, both in the server upload and
            // in the control message.
            isBanned = !isBanned;
            LiveOperator.getInstance().uploadLiveSpeakRecord(token, courseId, isBanned ? 1 : 0);
            map.put("status", isBanned ? 1 : 0);
            if (isBanned) {
                mMessageBannedIv.setImageResource(R.drawable.communication_close_icon);
            } else {
                mMessageBannedIv.setImageResource(R.drawable.communication_open_icon);
            }
            sendSystemMsg(NewLiveInteractionFragment.BANNED_CHAT, map);
        }
    }

    private void sendMsg() {
        // With no conversation yet (group not joined) the send is dropped and the in-flight flag
        // cleared at once.
        if (conversation != null) {
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(mMessageContentEt.getText().toString());
            // A non-zero return from addElement means the element was not added, so nothing is
            // sent.
            if (msg.addElement(elem) != 0) {
                isSend = false;
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {
                    isSend = false;
                    // Error code 80001 gets its own toast text; every other code gets a generic
                    // failure toast.
                    if (code == 80001){
                        ToastUtil.showMsg(getContext(), "\u8bf7\u52ff\u53d1\u9001\u654f\u611f\u8bcd\u6c47");
                    }else {
                        ToastUtil.showMsg(getContext(), "\u53d1\u9001\u5931\u8d25");
                    }
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    // The echoed message is checked by its first element only; group system
                    // messages and empty texts just clear the flag.
                    if (msg.getElement(0).getType() == TIMElemType.GroupSystem) {
                        //群系统消息
                        isSend = false;
                        return;
                    }
                    if (msg.getElement(0).getType() == TIMElemType.Text) {
                        //获取文本消息Element
                        TIMTextElem textElem = (TIMTextElem) msg.getElement(0);
                        if (TextUtils.isEmpty(textElem.getText())){
                            isSend = false;
                            return;
                        }
                        // After a successful text send it reports the speak event, clears the box,
                        // hides the keyboard and adds the sent message to the list itself.
                        LiveOperator.getInstance().uploadAppLiveRed(token, LiveOperator.TYPE_SPEAK, courseId);
                        mMessageContentEt.setText("");
                        hideInput();
                        ArrayList<TIMMessage> timMessages = new ArrayList<>();
                        timMessages.add(msg);
                        adapter.loadMyMessage(timMessages);
                        isSend = false;
                    }
                }
            });
        } else {
            isSend = false;
        }

    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input method service means there is no keyboard to hide.
        if (imm == null) {
            return;
        }
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Subscribe
    public void onReceivedMessage(List<TIMMessage> obj) {
        // A List subscriber matches any List posted on EventBus, so a batch whose first item is
        // not a TIMMessage is ignored; an empty list passes and loads nothing.
        if (obj.size() > 0 && !(obj.get(0) instanceof TIMMessage)) {
            return;
        }
        ArrayList<TIMMessage> chatMessages = new ArrayList<>();
        // The label lets one bad element skip the whole message: a message is kept only if every
        // element is non-empty text without the control prefix.
        nextMessage:
        for (TIMMessage msg : obj) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() != TIMElemType.Text) {
                    continue nextMessage;
                }
                TIMTextElem textElem = (TIMTextElem) msg.getElement(i);
                String text = textElem.getText();
                // Texts starting with "$$ACTION$$" are the control messages built in
                // sendSystemMsg, and they are not added to the chat list; the other messages of
                // the batch are.
                if (TextUtils.isEmpty(text) || text.startsWith("$$ACTION$$")) {
                    continue nextMessage;
                }
            }
            chatMessages.add(msg);
        }
        if (adapter != null) {
            adapter.loadMyMessage(chatMessages);
        }
    }

    public void getSoftKeyboardHeight(final View rootView) {
        // 监听软键盘弹出
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                //获取当前窗口实际的可见区域
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = rootView.getRootView().getHeight();
                // For example, a 1920 px screen with a visible bottom of 1100 gives a difference
                // of 820, which is more than 1920 / 3 = 640, so the keyboard counts as shown.
                heightDifference = screenHeight - r.bottom;
                boolean visible = screenHeight - r.bottom > screenHeight / 3;
                if (visible) {
                    if (isUp) {

                        isUp = false;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMessageSendLl.getLayoutParams();
                        int rootViewHeight = inflate.getHeight();
                        int sendViewLayoutHeight = mMessageSendLl.getHeight();

                        // Caps the bottom margin so the input bar stays inside this fragment: with
                        // a 900 px root and a 100 px bar, a difference of 820 exceeds 800, so the
                        // margin is 800; a difference of 700 would be used as is.
                        if (heightDifference > rootViewHeight - sendViewLayoutHeight) {
                            mMessageContentEt.setSingleLine(true);
                            params.setMargins(0, 0, 0, rootViewHeight - sendViewLayoutHeight);
                            mMessageSendLl.requestLayout();
                        } else {
                            mMessageContentEt.setSingleLine(true);
                            params.setMargins(0, 0, 0, heightDifference);
                            mMessageSendLl.requestLayout();
                        }
                    }
                } else {
                    // On keyboard hide the margin goes back to 0 and the text box is allowed more
                    // than one line again.
                    if (!isUp) {
                        isUp = true;
                        mMessageContentEt.setSingleLine(false);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMessageSendLl.getLayoutParams();
                        params.bottomMargin = 0;
                        mMessageSendLl.requestLayout();
                    }
                }
            }
        };
        keyboardLayoutListener = globalLayoutListener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Binds the views and their listeners; mMessagePostTv is looked up after the text watcher is
     * added, which works because the watcher only reads it when the text changes.
     */
    private void initView(View inflate) {
        mMessageList = (ListView) inflate.findViewById(R.id.message_list);
        mMessageBannedIv = (ImageView) inflate.findViewById(R.id.message_banned_iv);
        mMessageShareIv = (ImageView) inflate.findViewById(R.id.message_share_iv);

        mMessageContentEt = (EditText) inflate.findViewById(R.id.message_content_et);
        mMessageContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard send action runs the same guards as the post button and always
                // returns true for it, so the IME does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isSend) {
                        return true;
                    }
                    if (TextUtils.isEmpty(mMessageContentEt.getText())) {
                        ToastUtil.showMsg(getActivity(), "\u8bf7\u8f93\u5165\u804a\u5929\u5185\u5bb9");
                        return true;
                    }
                    isSend = true;
                    sendMsg();

                    return true;
                }
                return false;
            }
        });
        mMessageContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The post label turns to the selected colour when there is text and back to grey
                // when the box is empty.
                if (s.length() > 0) {
                    mMessagePostTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                } else {
                    mMessagePostTv.setTextColor(getResources().getColor(R.color.text_grey));
                }
            }
        });
        mMessagePostTv = (TextView) inflate.findViewById(R.id.message_post_tv);
        mMessagePostTv.setOnClickListener(this);
        mMessageSendLl = (LinearLayout) inflate.findViewById(R.id.message_send_ll);
        mLiveInteractionCloseFl = (LinearLayout) inflate.findViewById(R.id.live_interaction_close_fl);


        mMessageBannedIv.setOnClickListener(this);
        mMessageShareIv.setOnClickListener(this);
        // Looks up the same view id as mLiveInteractionCloseFl; onActivityCreated hides it through
        // this field.
        interactionCloseFl = (LinearLayout) inflate.findViewById(R.id.live_interaction_close_fl);
    }

    private void sendSystemMsg(final int msgType, final HashMap<String, Object> map) {
        // Does nothing before the group is joined: both the server record and the control message
        // need a conversation.
        if (conversation != null) {

            TIMMessage msg = new TIMMessage();
            TIMTextElem actionElem = new TIMTextElem();
            // Control texts have the form "$$ACTION$$" + action + "$$" + payload, e.g.
            // "$$ACTION$$CHANGE_PPT_INDEX$$index=4"; onReceivedMessage leaves such texts out of
            // the chat list.
            String actionText = "";
            HashMap<String, Object> systemMap = new HashMap<>();
            // This map is the JSON record posted to the server by uploadLiveRecord; for
            // BANNED_CHAT, SEND_JOB and BANNED_PERSON it carries only timestamp and courseId.
            systemMap.put("timestamp", System.currentTimeMillis());
            systemMap.put("courseId", courseId);
            switch (msgType) {
                case LIVE_STATE:
                    systemMap.put("action", "CHANGE_LIVE_STATUS");
                    systemMap.put("payload", "type=" + map.get("type") + "&status=" + map.get("status"));
                    actionText = "$$ACTION$$" + "CHANGE_LIVE_STATUS" + "$$type=" + map.get("type") + "&status=" + map.get("status");
                    break;
                case CHANGE_PPT:
                    systemMap.put("action", "CHANGE_PPT_INDEX");
                    systemMap.put("payload", "index=" + map.get("index"));
                    actionText = "$$ACTION$$" + "CHANGE_PPT_INDEX" + "$$index=" + map.get("index");
                    break;
                case CHANGE_VIDEO:
                    systemMap.put("action", "CHANGE_VIDEO_STATUS");
                    Integer state = (Integer) map.get("status");
                    // Status arrives boxed as an Integer from the map, so equals compares values;
                    // a missing status would fail on this call.
                    if (state.equals(2)) {
                        systemMap.put("payload", "status=" + map.get("status") + "&currentTime=" + map.get("currentTime"));
                        actionText = "$$ACTION$$" + "CHANGE_VIDEO_STATUS" + "$$status=" + map.get("status") + "&currentTime=" + map.get("currentTime");
                    } else if (state.equals(3)) {
                        systemMap.put("payload", "status=" + videoState + "&currentTime=" + map.get("currentTime"));
                        LiveOperator.getInstance().uploadLiveRecord(token, gson.toJson(systemMap));
                        return;
                    } else {
                        systemMap.put("payload", "status=" + map.get("status") + "&currentTime=" + map.get("currentTime"));
                        actionText = "$$ACTION$$" + "CHANGE_VIDEO_STATUS" + "$$status=" + map.get("status") + "&currentTime=" + map.get("currentTime");
                    }
                    break;
                case BANNED_CHAT:
                    actionText = "$$ACTION$$" + "CHAT_BANNED_CHAT" + "$$status=" + map.get("status");
                    break;
                case SEND_JOB:
                    // The homework action has an empty payload, so the map may be null here, as
                    // changeJob passes.
                    actionText = "$$ACTION$$" + "ASSIGN_HOMEWORK" + "$$";
                    break;
                case BANNED_PERSON:
                    actionText = "$$ACTION$$" + "BANNED_ONE_CHAT" + "$$wechatUserId=" + map.get("wechatUserId");
                    break;
            }
            LiveOperator.getInstance().uploadLiveRecord(token, gson.toJson(systemMap));
            actionElem.setText(actionText);

            //将elem添加到消息
            if (msg.addElement(actionElem) != 0) {
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {
                    if (code == 80001){
                        ToastUtil.showMsg(getContext(), "\u8bf7\u52ff\u53d1\u9001\u654f\u611f\u8bcd\u6c47");
                    }else {
                        ToastUtil.showMsg(getContext(), "\u53d1\u9001\u5931\u8d25");
                    }
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    // On success the echo is only logged; control messages are never added to the
                    // local chat list.
                    if (msg.getElement(0).getType() == TIMElemType.GroupSystem) {
                        //群系统消息
                        return;
                    }
                    if (msg.getElement(0).getType() == TIMElemType.Text) {
                        //获取文本消息Element
                        TIMTextElem textElem = (TIMTextElem) msg.getElement(0);
                        Log.i("testinfo", textElem.getText());
                    }
                }
            });
        }
    }

    /**
     * 头部状态消息
     *
     * @param status 状态
     * @param type   类型
     */
    public void changeLiveState(int status, String type) {
        // Sends the lesson state as a control message with payload "type=<type>&status=<status>".
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("type", type);
        sendSystemMsg(NewLiveInteractionFragment.LIVE_STATE, map);
    }

    /**
     * 视频状态消息
     *
     * @param status      状态
     * @param currentTime 当前时间
     */
    public void changeVideoState(int status, long currentTime) {
        HashMap<String, Object> map = new HashMap<>();
        // Remembers every status except 2 and 3, so a later status 3 can report the state the
        // video was in.
        if (status != 3 && status != 2) {
            videoState = status;
        }
        // Only statuses 0, 1 and 3 are sent, each with the time in whole seconds: 125400 ms
        // becomes 125; status 2 and any other value send nothing.
        if (status == 0) {
            map.put("status", 0);
            map.put("currentTime", currentTime / 1000);
            sendSystemMsg(NewLiveInteractionFragment.CHANGE_VIDEO, map);
        }
        if (status == 1) {
            map.put("status", 1);
            map.put("currentTime", currentTime / 1000);
            sendSystemMsg(NewLiveInteractionFragment.CHANGE_VIDEO, map);
        }
        if (status == 3) {
            map.put("status", 3);
            map.put("currentTime", currentTime / 1000);
            sendSystemMsg(NewLiveInteractionFragment.CHANGE_VIDEO, map);
        }
    }

    /**
     * ppt下标消息
     *
     * @param index 下标
     */
    public void changePPTState(int index) {
        // Sends the current slide index, which receivers get as "index=<index>".
        HashMap map = new HashMap();
        map.put("index", index);
        sendSystemMsg(NewLiveInteractionFragment.CHANGE_PPT, map);
    }

    /**
     * 发送作业消息
     */
    public void changeJob() {
        // No payload is needed for homework, so the map is null.
        sendSystemMsg(NewLiveInteractionFragment.SEND_JOB, null);
    }


    // target: 0 分享给好友，其它分享到朋友圈
    private void wechatShare(int target) {
        // Builds a web page share for this course with the course name as title and a thumbnail
        // decoded from a drawable, and hands it to the WeChat API held by BaseApplication.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "https://wechat.example/live/info/" + courseId + "/invite";
        WXMediaMessage webpageMessage = new WXMediaMessage(webpageObject);
        webpageMessage.title = courseName;
        webpageMessage.description = "\u8fc7\u6765\u56f4\u89c2" + name + "\u7684\u76f4\u64ad\u5427";
        webpageMessage.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.share_icon));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = webpageMessage;
        // Target 0 shares to a chat session; any other value shares to the timeline.
        req.scene = target == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void popShare(String type) {
        // Only the exact string "friend" picks a chat share; any other type goes to the timeline.
        if (type.equals("friend")) {
            wechatShare(0);
        } else {
            wechatShare(1);
        }
    }

    /**
     * Asks for confirmation before banning one student; only the positive button has any effect.
     */
    public void personBanner(final String wechatId, String studentName) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage("\u786e\u8ba4\u8981\u7981\u8a00\n\u5b66\u5458\uff1a" + studentName + "\uff1f");
        builder.setHintShow(false);
        builder.setPositiveButton("\u786e\u8ba4",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        // Once confirmed it reports the ban to the server, sends the BANNED_PERSON
                        // control message and records the id locally. The adapter is refreshed so
                        // the list can reflect the ban.
                        LiveOperator.getInstance().uploadPersonSpeakRecord(token, courseId, wechatId);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("wechatUserId", wechatId);
                        sendSystemMsg(BANNED_PERSON, map);
                        bannerWechats.add(wechatId);
                        adapter.notifyDataSetChanged();
                    }
                });

        builder.setNegativeButton("\u53d6\u6d88",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
