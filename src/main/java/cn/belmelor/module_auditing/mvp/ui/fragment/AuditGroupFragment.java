/*
 * Shows a refreshable, paged list of group topics awaiting audit, lets the user pass or reject one
 * item or a batch, and plays an item's voice clip. List requests go to the injected presenter from
 * the refresh and load-more listeners, with appId and topicType taken from the arguments; the View
 * methods showLoading, hideLoading, loadFinish, showEmpty and showError handle the results. One
 * MediaPlayer serves every row: currentMedia holds the playing position (-1 for none), imageView
 * holds that row's icon, and a Handler runnable cycles the icon's drawable level every 500 ms
 * while a clip plays. Playback stops after each audit action, on hiding, in onStop and in
 * onDestroyView, which also releases the player.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.R2;
import cn.belmelor.module_auditing.di.component.DaggerAuditGroupComponent;
import cn.belmelor.module_auditing.di.module.AuditGroupModule;
import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.presenter.AuditGroupPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;
import cn.belmelor.module_auditing.mvp.ui.dialog.AuditDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import me.jessyan.armscomponent.commonres.dialog.LoadingDialog;
import me.jessyan.armscomponent.commonsdk.utils.CommonRefreshUtils;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

import org.simple.eventbus.Subscriber;

/**
 * 审核-群组
 */
@Route(path = "/audit/group")
public class AuditGroupFragment extends BaseFragment<AuditGroupPresenter> implements AuditGroupContract.View , MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
    /**
     * Set through AuditGroupFragment_MembersInjector.injectAdapter when the component injects this
     * fragment, so it must not be private.
     */
    @Inject
    AuditGroupAdapter adapter;
    Unbinder unbinder;

    /**
     * Read from the "appId" argument in initData and sent with every list request.
     */
    private int appId;
    /**
     * initData replaces this default with the bundle's "topicType" value before the first request.
     */
    private String topicType = "TOPIC";
    @BindView(R2.id.hint_ll_refresh)
    LinearLayout hintLlRefresh;
    @BindView(R2.id.hint_tv_hint)
    TextView hintTvHint;
    @BindView(R2.id.hint_ll)
    LinearLayout hintLl;
    @BindView(R2.id.audit_common_list)
    RecyclerView auditCommonList;
    @BindView(R2.id.audit_common_refresh)
    SmartRefreshLayout auditCommonRefresh;
    @BindView(R2.id.audit_common_batch_iv)
    ImageView auditCommonBatchIv;
    @BindView(R2.id.audit_common_nopass_tv)
    TextView auditCommonNopassTv;
    @BindView(R2.id.audit_common_audit_tv)
    TextView auditCommonAuditTv;
    @BindView(R2.id.audit_common_batch_ll)
    LinearLayout auditCommonBatchLl;
    /**
     * The modal loading dialog; it is nulled after each dismiss, so a non-null value means one was
     * shown.
     */
    private LoadingDialog dialog;
    /**
     * Set by loadFinish and cleared when a refresh starts; while set, hideLoading marks the list
     * as having no more data.
     */
    private boolean isFinishLoad;


    /**
     * Created on the first clickPlayer call, reused for later clips through reset, and released
     * only in onDestroyView.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Voice icon of the row that was tapped last; its drawable level is the animation frame.
     */
    private ImageView imageView;
    /**
     * Adapter position of the clip being prepared or played, or -1 when none; compared directly
     * with the int position in clickPlayer.
     */
    private double currentMedia = -1;
    /**
     * Tick counter for the icon; level % 3 picks the frame, so after 4 ticks the frame is 4 % 3 =
     * 1.
     */
    private int level;
    /**
     * Set when a swipe refresh or load-more starts, so showLoading shows no modal dialog on top of
     * the refresh header or footer; hideLoading clears it.
     */
    boolean isFresh ;
    /**
     * Consumes the what == 0 ticks that runnable sends and advances the frame of the current icon.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                level++;
                if (imageView != null){
                    imageView.getDrawable().setLevel(level % 3);
                }
            }
        }
    };

    /**
     * Sends one tick at once and reposts itself 500 ms later, so once onPrepared posts it, it
     * loops until removeCallbacks is called.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Message msg=new Message();
            msg.what=0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(runnable, 500);
        }
    };

    public static AuditGroupFragment newInstance() {
        return new AuditGroupFragment();
    }

    /**
     * Builds the component with an AuditGroupModule holding this view and injects the presenter
     * and adapter.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerAuditGroupComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .auditGroupModule(new AuditGroupModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared fragment_audit_common layout; the binding must happen here so the
        // fields exist before initData.
        View view = inflater.inflate(R.layout.fragment_audit_common, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Requires arguments carrying "appId" and "topicType"; both are read once and used for
        // every request.
        Bundle bundle = getArguments();
        appId = bundle.getInt("appId");
        topicType = bundle.getString("topicType");
        auditCommonRefresh.setEnableRefresh(true);
        auditCommonRefresh.setEnableLoadMore(true);
        // Both paths set isFresh so no modal dialog appears; refresh asks with true and load-more
        // with false, and only refresh clears the no-more-data latch so paging can resume after
        // loadFinish.
        auditCommonRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isFresh = true;
                mPresenter.getAuditGroupList(false,appId,topicType);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isFresh = true;
                isFinishLoad = false;
                auditCommonRefresh.setNoMoreData(false);
                mPresenter.getAuditGroupList(true,appId,topicType);
            }
        });
        ArmsUtils.configRecyclerView(auditCommonList, new LinearLayoutManager(getContext()));
        auditCommonList.setAdapter(adapter);
        // Child clicks are routed by view id; the data item is fetched by position from the
        // fragment's adapter field, which the listener's own adapter parameter shadows, hence the
        // qualified AuditGroupFragment.this.adapter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewid = view.getId();
                if (viewid == R.id.btn_pass){//审核通过
                    mPresenter.auditGroup(AuditGroupFragment.this.adapter.getData().get(position),AuditGroupPresenter.AUDIT_PASS,"");
                    closeVoice();
                } else if (viewid == R.id.btn_nopass){//审核不通过
                    AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
                    builder.setAuditCheckBoxShow(true);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A ticked checkbox selects AUDIT_WARMING instead of AUDIT_REFUSE; the
                            // reason text comes from the dialog builder.
                            mPresenter.auditGroup(AuditGroupFragment.this.adapter.getData().get(position),builder.checkBox.isChecked() ? AuditGroupPresenter.AUDIT_WARMING : AuditGroupPresenter.AUDIT_REFUSE,builder.reason);
                            closeVoice();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else if (viewid == R.id.item_fl_voice){
                    // The icon is found inside the clicked voice view, and the position is passed
                    // so that a second tap on the same row stops the clip.
                    ImageView iv_image = view.findViewById( R.id.item_iv_voice );
                    String topicContent = AuditGroupFragment.this.adapter.getData().get(position).getTopicContent();
                    clickPlayer(StringUtil.getInstance().translateFileUrl(topicContent),iv_image,position);
                }
            }
        });
        // Starts the first load through onRefresh as if the user had pulled down.
        auditCommonRefresh.autoRefresh();
    }

    /**
     * The String "all" shows the batch bar and puts the adapter in batch mode, any other String
     * hides it, and any non-String value changes nothing.
     */
    @Override
    public void setData(@Nullable Object data) {
        if (data instanceof String){
            if ("all".equals(data)){
                auditCommonBatchLl.setVisibility(View.VISIBLE);
                adapter.setBatch(true);
            }else {
                auditCommonBatchLl.setVisibility(View.GONE);
                adapter.setBatch(false);
            }
        }


    }

    @Override
    public void showLoading() {
        // Skipped during a swipe refresh or load-more, and when a dialog is already up, so dialogs
        // never stack.
        if (isFresh || (dialog != null && dialog.isShowing())){
            return;
        }
        dialog = new LoadingDialog(getActivity(), R.style.loadingdialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        isFresh = false;
    }

    @Override
    public void hideLoading() {
        // Finishes both the refresh and the load-more indicator whichever one started, then
        // reapplies the no-more-data state if loadFinish has latched it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        isFresh = false;
        auditCommonRefresh.finishLoadMore();
        auditCommonRefresh.finishRefresh();
        if (isFinishLoad){
            auditCommonRefresh.setNoMoreData(true);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {

    }


    @Override
    public void onDestroyView() {
        // Ticks are removed before the player is released so no callback touches a released player
        // or an unbound icon; currentMedia is reset so a new view starts from no clip.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (mediaPlayer != null) {
            mHandler.removeCallbacks(runnable);
            mediaPlayer.release();
            mediaPlayer = null;
            currentMedia = -1;
        }
        super.onDestroyView();
        this.unbinder.unbind();
    }

    /**
     * A tap on hint_ll_refresh returns with no action; the select-all icon delegates to
     * adapter.setAll, whose result comes back through allChange.
     */
    @OnClick({R2.id.hint_ll_refresh, R2.id.audit_common_batch_iv, R2.id.audit_common_nopass_tv, R2.id.audit_common_audit_tv})
    public void onViewClicked(View view) {
        int viewid = view.getId();
        if (viewid == R.id.hint_ll_refresh) {
            return;
        }
        if (viewid == R.id.audit_common_batch_iv) { //全选
            adapter.setAll();
        } else if (viewid == R.id.audit_common_nopass_tv) {//批量审核不通过
            AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
            builder.setAuditCheckBoxShow(true);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Batch reject: the same checkbox rule as a single reject, but auditBatchGroup
                    // takes no item, so the items it covers are chosen by the presenter.
                    mPresenter.auditBatchGroup(builder.checkBox.isChecked() ? AuditGroupPresenter.AUDIT_WARMING : AuditGroupPresenter.AUDIT_REFUSE,builder.reason);
                    closeVoice();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (viewid == R.id.audit_common_audit_tv) {//批量审核通过
            toBatchAuditDialog();
        }
    }

    /**
     * Latched until the next refresh; see isFinishLoad.
     */
    @Override
    public void loadFinish() {
        isFinishLoad = true;
        auditCommonRefresh.setNoMoreData(true);
    }

    /**
     * With fresh false the empty hint panel is shown through CommonRefreshUtils; with fresh true
     * the panel is hidden.
     */
    @Override
    public void showEmpty(boolean fresh) {
        if (!fresh){
            CommonRefreshUtils.refreshEmpty(hintLl, hintTvHint, hintLlRefresh);
        }else {
            hintLl.setVisibility(View.GONE);
        }
    }

    /**
     * Same split as showEmpty, but it shows the error hint.
     */
    @Override
    public void showError(boolean fresh) {
        if (!fresh){
            CommonRefreshUtils.refreshError(hintLl, hintLlRefresh, hintTvHint);
        }else {
            hintLl.setVisibility(View.GONE);
        }
    }

    /**
     * A new position stops the old animation, resets the old icon to frame 0, switches imageView
     * and prepares the new URL asynchronously; onPrepared starts it. Example: tap row 2,
     * currentMedia becomes 2; tap row 5, reset cuts clip 2 and loads 5; tap row 5 again,
     * closeVoice stops it.
     */
    public void clickPlayer(String voice, ImageView iv_image, int postion){
        if (currentMedia != postion){
            currentMedia = postion;
            level=0;
            mHandler.removeCallbacks(runnable);
            if (imageView != null){
                imageView.getDrawable().setLevel(level);
            }
            imageView = iv_image;
            // The player and its listeners are set up once; later clips reuse the same instance.
            if(mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            // reset returns a reused player to its idle state so setDataSource is allowed. Errors
            // are logged and currentMedia is cleared, so tapping the same item again retries it.
            try {
                //重置多媒体
                mediaPlayer.reset();
                //为多媒体对象设置播放音频源
                mediaPlayer.setDataSource(voice);
                mediaPlayer.prepareAsync();//异步的方式装载流媒体文件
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
        }else {
            closeVoice();
        }

    }

    /*关闭音乐*/
    private void closeVoice(){
        // Acts while a clip is preparing or playing; reset also cancels a pending prepare so
        // onPrepared does not start it.
        if(mediaPlayer!= null && currentMedia != -1){
            mHandler.removeCallbacks(runnable);
            // imageView is non-null here because currentMedia leaves -1 only in clickPlayer, right
            // after imageView is assigned.
            imageView.getDrawable().setLevel(0);
            mediaPlayer.reset();
            currentMedia = -1;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(runnable);
        level=0;
        currentMedia = -1;
        if (imageView != null){
            imageView.getDrawable().setLevel(level);
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback and the icon animation begin together, only after asynchronous preparation
        // succeeds.
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    /**
     * Receives the "changechoose" bus event and shows the select-all icon as checked or unchecked.
     */
    @Subscriber(tag = "changechoose")
    public void allChange(boolean selectAll){
        if (selectAll){
            auditCommonBatchIv.setImageResource(R.drawable.box_select);
        }else {
            auditCommonBatchIv.setImageResource(R.drawable.box_normal);
        }

    }

    /**
     * Confirmation for batch pass; the dialog is dismissed, then auditBatchGroup runs with
     * AUDIT_PASS and an empty reason.
     */
    private void toBatchAuditDialog(){
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setTitle("是否确认批量审核通过？");
        builder.setMessage("");
        builder.setContentMinHeight(1);
        builder.setHintShow(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.auditBatchGroup(AuditGroupPresenter.AUDIT_PASS,"");
                closeVoice();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            adapter.checkSelect();
        }else {
            closeVoice();
        }
    }

    @Override
    public void onStop() {
        closeVoice();
        super.onStop();
    }
}
