// Stand-in for Tencent IM SDK's TIMManager. The IM service is not available here, so this is a
// small chat server kept in this process: users log in with an identifier and a signature, join
// groups, keep a profile, and a message sent to a group reaches the message listeners of this
// process when its logged-in user is a member of that group and is not the sender.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    private static final String TAG = "TIMManager";
    private static final TIMManager instance = new TIMManager();

    private TIMLogLevel logLevel;
    private String loginUser;
    private int lastMsgId;
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Starts the SDK; its log lines go out at the given level. Login needs it first. */
    public void init(TIMLogLevel level) {
        logLevel = level;
        log("initialised");
    }

    /** The stand-in has no per-user settings to apply. */
    public void setUserConfig(TIMUserConfig config) {
    }

    /** Listeners of this process; they get the group messages of the logged-in user. */
    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** Logs in; the stand-in accepts any non-empty signature, as it holds no signing key. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (logLevel == null) {
            fail(callBack, ERR_NOT_INITIALIZED, "sdk not initialised");
        } else if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            fail(callBack, ERR_INVALID_PARAMETERS, "identifier and userSig are required");
        } else {
            loginUser = identifier;
            profile(identifier);
            log("login " + identifier);
            post(callBack::onSuccess);
        }
    }

    /** A conversation whose messages are sent as the user logged in now (groups are the only type). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer, loginUser);
    }

    void joinGroup(String groupId, TIMCallBack callBack) {
        if (loginUser == null) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(groupId)) {
            fail(callBack, ERR_INVALID_PARAMETERS, "groupId is required");
        } else {
            Set<String> members = groups.get(groupId);
            if (members == null) {
                members = new HashSet<>();
                groups.put(groupId, members);
            }
            members.add(loginUser);
            log(loginUser + " joined " + groupId);
            post(callBack::onSuccess);
        }
    }

    /** Sets the given name and face of the logged-in user; null ones stay as they are. */
    void modifyProfile(String nickName, String faceUrl, TIMCallBack callBack) {
        if (loginUser == null) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMUserProfile profile = profile(loginUser);
        if (nickName != null) {
            profile.nickName = nickName;
        }
        if (faceUrl != null) {
            profile.faceUrl = faceUrl;
        }
        post(callBack::onSuccess);
    }

    void sendGroupMessage(String sender, String groupId, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final Set<String> members = groups.get(groupId);
        if (sender == null) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (members == null || !members.contains(sender)) {
            fail(callBack, ERR_NOT_GROUP_MEMBER, sender + " is not a member of " + groupId);
        } else if (msg.getElementCount() == 0) {
            fail(callBack, ERR_INVALID_PARAMETERS, "empty message");
        } else {
            msg.msgId = String.valueOf(++lastMsgId);
            msg.senderProfile = profile(sender).copy();
            log(sender + " sent message " + msg.msgId + " to " + groupId);
            post(() -> callBack.onSuccess(msg));
            if (loginUser != null && !loginUser.equals(sender) && members.contains(loginUser)) {
                post(() -> deliver(msg));
            }
        }
    }

    private void deliver(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(listeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    private TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }

    private void fail(TIMCallBack callBack, int code, String desc) {
        log("error " + code + ": " + desc);
        post(() -> callBack.onError(code, desc));
    }

    private void fail(TIMValueCallBack<?> callBack, int code, String desc) {
        log("error " + code + ": " + desc);
        post(() -> callBack.onError(code, desc));
    }

    /** Results come on the main thread, after the call returns, as from the service. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void log(String msg) {
        if (logLevel != null) {
            Log.println(logLevel.priority, TAG, msg);
        }
    }
}
