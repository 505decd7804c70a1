/*
 * Hosts three child screens for a live session (interaction, share and chat) behind three tabs,
 * each with a colored label and an underline view. onAttach reads the live name and number for the
 * header, and onCreateView starts a BaseTask whose doLongTask asks for the user's profile with the
 * stored token. When updateUI gets errCode 0, it stores the WeChat user id, logo and name, and
 * initFragment then builds the three children with those values and the course id. Tab clicks and
 * toShare swap the shown child by hiding and showing it through childFragmentManager and
 * currentFragment, which only initFragment sets.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MineUserInfoEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

public class LiveCommunicationFragment extends BaseFragment implements View.OnClickListener {
    private FragmentManager childFragmentManager;
    private TextView mLiveCommunicationInteractTv, mLiveCommunicationShareTv, mLiveCommunicationChatTv, name_tv, num_tv;
    private LinearLayout mLiveCommunicationContentFl;
    /**
     * The child shown now; a tab switch hides it before showing the new one.
     */
    private Fragment currentFragment;
    private LiveInteractionFragment liveInteractionFragment;
    private LiveChateFragment liveChateFragment;
    private LiveShareFragment liveShareFragment;
    private View view, liveCommunicationChatView, liveCommunicationShareView, liveCommunicationINteractView;
    private BaseTask baseTask;
    private int wechatUserId;
    /**
     * logo, userName and wechatUserId come from the profile response and go to every child as img,
     * name and id.
     */
    private String logo, userName, liveName, liveNum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveName = arguments.getString("liveName");
            liveNum = arguments.getString("liveNum");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_communication, container, false);
        initView(view);
        // No child screens are created here; they wait for the profile to arrive in updateUI.
        baseTask = new BaseTask(this, false, "");
        baseTask.execute();
        return view;
    }

    /**
     * Builds the three children with one shared bundle and adds them all to the content container,
     * hiding all three and then showing only the starting one. Because all three stay added, later
     * switches only hide and show, so each child keeps its own state.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", wechatUserId);
        bundle.putString("img", logo);
        bundle.putString("name", userName);
        Bundle arguments = getArguments();
        // courseId falls back to 0 when no arguments were given.
        bundle.putInt("courseId", arguments != null ? arguments.getInt("courseId") : 0);
        // On a second call the old children are removed first, so the container does not hold two
        // sets.
        if (liveChateFragment != null) {
            getChildFragmentManager().beginTransaction().remove(liveChateFragment)
                    .remove(liveInteractionFragment).remove(liveShareFragment).commit();
        }
        liveChateFragment = new LiveChateFragment();
        liveChateFragment.setArguments(bundle);
        liveInteractionFragment = new LiveInteractionFragment();
        liveInteractionFragment.setArguments(bundle);
        liveShareFragment = new LiveShareFragment();
        liveShareFragment.setArguments(bundle);

        childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.live_communication_content_fl, liveInteractionFragment);
        transaction.add(R.id.live_communication_content_fl, liveShareFragment);
        transaction.add(R.id.live_communication_content_fl, liveChateFragment);
        transaction.hide(liveInteractionFragment);
        transaction.hide(liveShareFragment);
        transaction.hide(liveChateFragment);
        liveCommunicationShareView.setVisibility(View.GONE);
        // A type of "share" opens the share tab; any other type, or no arguments, opens
        // interaction. The chat tab is never the one shown first.
        if (arguments != null) {
            String type = arguments.getString("type");
            if ("share".equals(type)) {
                mLiveCommunicationShareTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                liveCommunicationShareView.setVisibility(View.VISIBLE);
                transaction.show(liveShareFragment);
                currentFragment = liveShareFragment;
            } else {
                mLiveCommunicationInteractTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                liveCommunicationINteractView.setVisibility(View.VISIBLE);
                transaction.show(liveInteractionFragment);
                currentFragment = liveInteractionFragment;
            }
        } else {
            mLiveCommunicationInteractTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            liveCommunicationINteractView.setVisibility(View.VISIBLE);
            transaction.show(liveInteractionFragment);
            currentFragment = liveInteractionFragment;

        }
        transaction.commit();

    }

    public void initView(View view) {
        mLiveCommunicationInteractTv = view.findViewById(R.id.live_communication_interact_tv);
        mLiveCommunicationInteractTv.setOnClickListener(this);
        mLiveCommunicationShareTv = view.findViewById(R.id.live_communication_share_tv);
        mLiveCommunicationShareTv.setOnClickListener(this);
        mLiveCommunicationChatTv = view.findViewById(R.id.live_communication_chat_tv);
        mLiveCommunicationChatTv.setOnClickListener(this);
        mLiveCommunicationContentFl = view.findViewById(R.id.live_communication_content_fl);
        liveCommunicationChatView = view.findViewById(R.id.live_communication_chat_view);
        liveCommunicationShareView = view.findViewById(R.id.live_communication_share_view);
        liveCommunicationINteractView = view.findViewById(R.id.live_communication_interact_view);
        name_tv = view.findViewById(R.id.live_communication_tv_name);
        num_tv = view.findViewById(R.id.live_communication_tv_num);
        name_tv.setText(liveName);
        num_tv.setText(liveNum);
    }


    @Override
    public void onClick(View v) {
        // Every tab label turns grey and every underline is hidden first, so only the clicked tab
        // is highlighted afterwards.
        int grey = getResources().getColor(R.color.text_grey);
        int select = getResources().getColor(R.color.main_tab_tv_select);
        mLiveCommunicationInteractTv.setTextColor(grey);
        mLiveCommunicationShareTv.setTextColor(grey);
        mLiveCommunicationChatTv.setTextColor(grey);
        liveCommunicationChatView.setVisibility(View.GONE);
        liveCommunicationShareView.setVisibility(View.GONE);
        liveCommunicationINteractView.setVisibility(View.GONE);
        int viewId = v.getId();
        if (viewId == R.id.live_communication_interact_tv) {
            mLiveCommunicationInteractTv.setTextColor(select);
            liveCommunicationINteractView.setVisibility(View.VISIBLE);
            // Nothing is committed when the tapped tab is the one already shown.
            if (currentFragment != liveInteractionFragment) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.show(liveInteractionFragment);
                transaction.commit();
                currentFragment = liveInteractionFragment;
            }
        } else if (viewId == R.id.live_communication_share_tv) {
            mLiveCommunicationShareTv.setTextColor(select);
            liveCommunicationShareView.setVisibility(View.VISIBLE);
            if (currentFragment != liveShareFragment) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.show(liveShareFragment);
                transaction.commit();
                currentFragment = liveShareFragment;
            }
        } else if (viewId == R.id.live_communication_chat_tv) {
            mLiveCommunicationChatTv.setTextColor(select);
            liveCommunicationChatView.setVisibility(View.VISIBLE);
            if (currentFragment != liveChateFragment) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.show(liveChateFragment);
                transaction.commit();
                currentFragment = liveChateFragment;
            }
        }
    }

    @Override
    public String doLongTask() {
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        return HttpOperate.getInstance().getMineInfo(token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null result only shows a toast; no children are built, so the content area stays
        // empty.
        if (result == null) {
            ToastUtil.showMsg(getContext(), "数据加载失败,请稍后重试...");
            return;
        }
        Gson gson = new Gson();
        TypeToken<BaseEntity<MineUserInfoEntity>> typeToken = new TypeToken<BaseEntity<MineUserInfoEntity>>() {
        };
        BaseEntity<MineUserInfoEntity> baseEntity = gson.fromJson(result, typeToken.getType());
        // A parse that yields null leaves the screen as it is, with no toast.
        if (baseEntity == null) {
            return;
        }
        // Any nonzero errCode shows a toast and builds no children.
        if (baseEntity.getErrCode() == 0) {
            MineUserInfoEntity userInfoEntity = baseEntity.getData();
            wechatUserId = userInfoEntity.getWechatUserId();
            logo = userInfoEntity.getWechatLogo();
            userName = userInfoEntity.getName();
            initFragment();
        } else {
            ToastUtil.showMsg(getContext(), "未绑定微信，互动功能暂不可用");

        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the profile load if it may still be running.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Switches to the share tab from outside the tab bar, much like a tap on the share label,
     * except that the share label is set to the selected color without being greyed first. It
     * depends on initFragment having run.
     */
    public void toShare() {
        int grey = getResources().getColor(R.color.text_grey);
        mLiveCommunicationInteractTv.setTextColor(grey);
        mLiveCommunicationChatTv.setTextColor(grey);
        liveCommunicationChatView.setVisibility(View.GONE);
        liveCommunicationINteractView.setVisibility(View.GONE);
        mLiveCommunicationShareTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
        liveCommunicationShareView.setVisibility(View.VISIBLE);
        if (currentFragment != liveShareFragment) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            transaction.show(liveShareFragment);
            transaction.commit();
            currentFragment = liveShareFragment;
        }
    }
}
