/*
 * Shows the audit screen, whose tabs for Q&A, cards, comments and votes are enabled by a server
 * response. On creation it reads the token, builds all four fragments and starts a `BaseTask`
 * whose `doLongTask` fetches the tab configuration. `updateUI` parses that response, makes visible
 * only the enabled tabs and the dividers between them, removes any fragments the manager already
 * holds, and attaches the first enabled tab in a fixed order. Tab clicks then attach each fragment
 * on its first visit and switch fragments with show/hide, tracked by `currentFragment`. A failed
 * or empty load shows a hint whose refresh area repeats the request.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditTabEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.AuditCardFragment;
import com.fendevik.module_old.ui.fragment.AuditCommentFragment;
import com.fendevik.module_old.ui.fragment.AuditQaFragment;
import com.fendevik.module_old.ui.fragment.AuditVoteFragment;
import com.fendevik.module_old.utils.RefreshUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

public class AuditActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAuditToolbarTitleTv;
    private ImageView mAuditToolbarBackIv;
    private TextView mAuditQaTv;
    private TextView mAuditCardTv;
    private TextView mAuditCommentTv;
    private LinearLayout mAuditContentLl;
    private TextView mAuditVoteTv;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private LinearLayout mTabLl;
    /**
     * Dividers between adjacent visible tabs; updateUI turns each one on only when there is a
     * visible tab on both sides of it.
     */
    private View mAuditView1, mAuditView2, mAuditView3;
    private FragmentManager manager;
    private AuditCommentFragment commentFragment;
    private AuditCardFragment cardFragment;
    private AuditQaFragment qaFragment;
    private AuditVoteFragment voteFragment;
    /**
     * Null until updateUI attaches the first enabled tab; tab clicks hide whatever it points to.
     */
    private BaseFragment currentFragment;
    /**
     * Read once in onCreate and reused by every tab request, including retries from the refresh
     * hint.
     */
    private String token;
    private BaseTask baseTask;
    public static final int AUDIT_QA = 1;
    public static final int AUDIT_CARD = 2;
    public static final int AUDIT_COMMENT = 3;
    public static final int AUDIT_VOTE = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_audit);
        // The application context is used so that the token lookup does not depend on this
        // activity.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token");
        // initView must come first, because the load started by initData ends in updateUI, which
        // touches every view.
        initView();
        initData();
    }

    private void initView() {
        mAuditToolbarTitleTv = (TextView) findViewById(R.id.audit_toolbar_title_tv);
        mAuditToolbarBackIv = (ImageView) findViewById(R.id.audit_toolbar_back_iv);
        mAuditToolbarBackIv.setOnClickListener(this);
        mAuditQaTv = (TextView) findViewById(R.id.audit_qa_tv);
        mAuditQaTv.setOnClickListener(this);
        mAuditCardTv = (TextView) findViewById(R.id.audit_card_tv);
        mAuditCardTv.setOnClickListener(this);
        mAuditCommentTv = (TextView) findViewById(R.id.audit_comment_tv);
        mAuditCommentTv.setOnClickListener(this);
        mAuditContentLl = (LinearLayout) findViewById(R.id.audit_content_ll);
        mAuditVoteTv = (TextView) findViewById(R.id.audit_vote_tv);
        mAuditVoteTv.setOnClickListener(this);
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);
        mTabLl = (LinearLayout) findViewById(R.id.tab_ll);
        mAuditView1 = findViewById(R.id.audit_view1);
        mAuditView2 = findViewById(R.id.audit_view2);
        mAuditView3 = findViewById(R.id.audit_view3);
    }

    private void initData() {
        getIntent().getIntExtra("auditType", AUDIT_QA);
        // All four fragments are created up front, but each one is attached to the container only
        // when its tab is first shown.
        commentFragment = new AuditCommentFragment();
        cardFragment = new AuditCardFragment();
        qaFragment = new AuditQaFragment();
        // The Q&A tab reads its appId from its arguments: it is handed this screen's extras.
        qaFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        voteFragment = new AuditVoteFragment();
        // Shared by the click handlers and updateUI, so every transaction runs against the same
        // fragment manager.
        manager = getSupportFragmentManager();
        tabData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.audit_toolbar_back_iv) {
            this.finish();
        } else if (id == R.id.audit_qa_tv) {
            // Clicking the tab that is already current does nothing, which avoids showing and
            // hiding the same fragment in one transaction.
            if (currentFragment != qaFragment) {
                mAuditQaTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction transaction = manager.beginTransaction();
                // The fragment is added only on its first visit; later visits just show it, so its
                // view and state stay alive while it is hidden.
                if (!manager.getFragments().contains(qaFragment)) {
                    transaction.add(R.id.audit_content_ll, qaFragment);
                }
                transaction.show(qaFragment);
                transaction.hide(currentFragment);
                transaction.commit();
                currentFragment = qaFragment;
            }
        } else if (id == R.id.audit_card_tv) {
            if (currentFragment != cardFragment) {
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction transaction = manager.beginTransaction();
                if (!manager.getFragments().contains(cardFragment)) {
                    transaction.add(R.id.audit_content_ll, cardFragment);
                }
                transaction.show(cardFragment);
                transaction.hide(currentFragment);
                transaction.commit();
                currentFragment = cardFragment;
            }
        } else if (id == R.id.audit_comment_tv) {
            if (currentFragment != commentFragment) {
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                FragmentTransaction transaction = manager.beginTransaction();
                if (!manager.getFragments().contains(commentFragment)) {
                    transaction.add(R.id.audit_content_ll, commentFragment);
                }
                transaction.show(commentFragment);
                transaction.hide(currentFragment);
                transaction.commit();
                currentFragment = commentFragment;
            }
        } else if (id == R.id.audit_vote_tv) {
            if (currentFragment != voteFragment) {
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                FragmentTransaction transaction = manager.beginTransaction();
                if (!manager.getFragments().contains(voteFragment)) {
                    transaction.add(R.id.audit_content_ll, voteFragment);
                }
                transaction.show(voteFragment);
                transaction.hide(currentFragment);
                transaction.commit();
                currentFragment = voteFragment;
            }
        } else if (id == R.id.hint_ll_refresh) {
            // The refresh area reruns the whole tab load, which rebuilds the tab bar and the
            // attached fragment from scratch.
            tabData();
        }
    }

    /**
     * 加载顶部tab数据
     */
    private void tabData() {
        // Each call creates a new task; the string from doLongTask is what updateUI interprets.
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    @Override
    public String doLongTask() {
        // The first argument is an empty string and the token is the only identifying value sent;
        // the raw response is parsed in updateUI.
        return HttpOperate.getInstance().auditTab("", token);
    }

    @Override
    public void updateUI(String result) {
        // An empty response shows the error hint with its refresh area and leaves the tabs as they
        // were.
        if (TextUtils.isEmpty(result)) {
            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), "数据加载失败，请稍后重试。");
            return;
        }
        Gson gson = new Gson();
        // A TypeToken is needed because the generic argument is erased at runtime; without it,
        // data would not be built as an AuditTabEntity.
        BaseEntity<AuditTabEntity> entity = gson.fromJson(result, new TypeToken<BaseEntity<AuditTabEntity>>() {
        }.getType());
        if (entity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            AuditTabEntity data = entity.getData();
            // When no tab is enabled, the empty hint replaces the tab bar and nothing is attached,
            // so currentFragment stays as it was.
            if (data.isBookcard() || data.isComment() || data.isQa() || data.isVote()) {
                mHintLl.setVisibility(View.GONE);
                mTabLl.setVisibility(View.VISIBLE);
            } else {
                RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                return;
            }
            // The dividers follow the tab order: view1 appears after Q&A when any later tab is
            // visible, view2 after cards when comments or votes are visible, and view3 after
            // comments when votes are visible. For example, with only Q&A and votes enabled, the
            // bar shows Q&A, view1 and votes.
            if (data.isQa()) {
                mAuditQaTv.setVisibility(View.VISIBLE);
                if (data.isBookcard() || data.isVote() || data.isComment()) {
                    mAuditView1.setVisibility(View.VISIBLE);
                }
            }
            if (data.isBookcard()) {
                mAuditCardTv.setVisibility(View.VISIBLE);
                if (data.isVote() || data.isComment()) {
                    mAuditView2.setVisibility(View.VISIBLE);
                }
            }
            if (data.isComment()) {
                mAuditCommentTv.setVisibility(View.VISIBLE);
                if (data.isVote()) {
                    mAuditView3.setVisibility(View.VISIBLE);
                }
            }
            if (data.isVote()) {
                mAuditVoteTv.setVisibility(View.VISIBLE);
            }
            // Visibility calls above only ever turn views on, so the order of these checks matters
            // only for the dividers and not for the tabs themselves.
            FragmentTransaction transaction = manager.beginTransaction();
            // Everything the manager holds is removed first, whether restored after recreation or
            // added by an earlier load, so the add below never stacks a second copy in the
            // container; null entries in the list are skipped.
            for (Fragment restored : manager.getFragments()) {
                if (restored != null) {
                    transaction.remove(restored);
                }
            }
            // The first enabled tab in the order Q&A, cards, comments, votes becomes current. For
            // example, with cards and votes enabled, the cards fragment is attached and
            // highlighted, and the votes fragment waits for its first click.
            if (data.isQa()) {
                transaction.add(R.id.audit_content_ll, qaFragment);
                mAuditQaTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                transaction.show(qaFragment);
                currentFragment = qaFragment;
            } else if (data.isBookcard()) {
                transaction.add(R.id.audit_content_ll, cardFragment);
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                transaction.show(cardFragment);
                currentFragment = cardFragment;
            } else if (data.isComment()) {
                transaction.add(R.id.audit_content_ll, commentFragment);
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.black));
                transaction.show(commentFragment);
                currentFragment = commentFragment;
            } else if (data.isVote()) {
                transaction.add(R.id.audit_content_ll, voteFragment);
                mAuditQaTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCardTv.setTextColor(getResources().getColor(R.color.black));
                mAuditCommentTv.setTextColor(getResources().getColor(R.color.black));
                mAuditVoteTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                transaction.show(voteFragment);
                currentFragment = voteFragment;
            }
            // One commit applies all the removals together with the single add and show.
            transaction.commit();
        } else {
            // A non-zero errCode shows the same refresh hint as an empty response, but the toast
            // carries the server's message.
            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), entity.getMessage());
        }
    }
}
