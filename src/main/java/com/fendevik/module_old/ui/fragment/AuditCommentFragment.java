/*
 * Lists comments awaiting review in pages of ten, with keyword search, pull-to-refresh and
 * load-more, and lets the user select comments and send one pass or reject decision for all of
 * them. onRefresh and onLoadMore set refresh and currentPage, then initData starts a BaseTask on
 * this fragment; doLongTask builds the query from those fields and the search box, and updateUI
 * parses the returned string into the adapter. selectItem holds the selection shared with
 * AuditCommentAdapter, which is built with this fragment and reports checkbox changes through
 * refreshChoose. The audit button opens a confirmation dialog whose choice drives auditComment,
 * and a successful reply reloads the list from page 0.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.AuditCommentAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditCommentEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 审核评论
 */
public class AuditCommentFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private LinearLayout mHintLlRefresh;
    private LinearLayout mAuditCommentSearchLl;
    private ListView mAuditCommentList;
    private RefreshLoadMoreLayout mAuditCommentRefresh;
    private TextView mAuditCommentBatchTv;
    private ImageView mCloseSearchIv;
    private ImageView mAuditCommentBatchIv;
    private TextView mAuditCommentAuditTv;
    private LinearLayout mAuditCommentBatchLl;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private EditText mAuditCommentSearchEt;
    /**
     * Public and flipped by the batch button; each flip is followed by notifyDataSetChanged, so
     * the adapter created with this fragment can redraw its rows with the new value.
     */
    public boolean isBatch;
    /**
     * Comments picked for batch audit; auditComment sends exactly these ids. The list is emptied
     * on every refresh, every load-more and every successful audit.
     */
    public ArrayList<AuditCommentEntity.RecordListBean.CommentsBean> selectItem = new ArrayList<>();
    /**
     * True when the pending request replaces the list, false when it appends a page; the failure
     * paths read it to decide whether to roll back currentPage.
     */
    private boolean refresh;
    /**
     * Zero-based page index sent to the server; numPerPage stays at 10.
     */
    private int currentPage = 0;
    private int numPerPage = 10;
    private BaseTask baseTask;
    private View view;
    private String token;
    private Gson gson = new Gson();
    /**
     * Whether the select-all box is currently shown checked; every reload resets it to false.
     */
    private boolean isAll = false;
    private AuditCommentAdapter adapter;
    /**
     * Blocks a second batch submission: set before the dialog opens, and cleared when the dialog
     * is cancelled or when the request finishes either way.
     */
    private boolean isAudit;
    private boolean isFirst = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_comment, container, false);
        initView(view);
        // The token is read before onRefresh because doLongTask passes it to the list request and
        // auditComment sends it as a header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        onRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        //网络连接失败，刷新
        mHintLlRefresh = view.findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        //网络错误提示语
        mHintTvHint = view.findViewById(R.id.hint_tv_hint);
        //搜索输入框
        mAuditCommentSearchEt = view.findViewById(R.id.audit_comment_search_et);
        mAuditCommentSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key reloads from page 0 with the current text; returning
                // true consumes the action, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        mAuditCommentSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box has text.
                if (s.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mCloseSearchIv.setVisibility(View.GONE);
                }
            }
        });
        //批量管理
        mAuditCommentBatchTv = view.findViewById(R.id.audit_comment_batch_tv);
        mAuditCommentBatchTv.setOnClickListener(this);
        //搜索
        mAuditCommentSearchLl = view.findViewById(R.id.audit_comment_search_ll);
        //列表
        mAuditCommentList = view.findViewById(R.id.audit_comment_list);
        //刷新或加载
        mAuditCommentRefresh = view.findViewById(R.id.audit_comment_refresh);
        // Config(this) makes the layout call back onRefresh and onLoadMore on this fragment.
        mAuditCommentRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true));
        //全选
        mAuditCommentBatchIv = view.findViewById(R.id.audit_comment_batch_iv);
        mAuditCommentBatchIv.setOnClickListener(this);
        //批量审核
        mAuditCommentAuditTv = view.findViewById(R.id.audit_comment_audit_tv);
        mAuditCommentAuditTv.setOnClickListener(this);
        //底部批量管理布局
        mAuditCommentBatchLl = view.findViewById(R.id.audit_comment_batch_ll);
        //网络错误、无数据
        mHintLl = view.findViewById(R.id.hint_ll);
        mCloseSearchIv = view.findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hint_ll_refresh) {
            //刷新
            onRefresh();
        } else if (id == R.id.audit_comment_batch_tv) {
            //批量管理
            if (isBatch) {
                //隐藏批量审核布局
                isBatch = false;
                mAuditCommentBatchLl.setVisibility(View.GONE);
                mAuditCommentBatchTv.setText("批量管理");
            } else {
                //显示批量审核布局
                isBatch = true;
                mAuditCommentBatchLl.setVisibility(View.VISIBLE);
                mAuditCommentBatchTv.setText("取消批量");
            }
            // adapter stays null until the first non-empty successful load, so there may be no
            // rows to redraw yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.audit_comment_batch_iv) {
            //全选，如果已经全部选中，取消选择，反之全部选择
            if (adapter == null) {
                return;
            }
            // Selecting adds every comment of every loaded record, for example two records with 3
            // and 2 comments add 5 entries; the other branch removes each of those same comments
            // and sets the box back to unchecked.
            if (!isAll) {
                isAll = true;
                for (AuditCommentEntity.RecordListBean bean : adapter.getList()) {
                    for (AuditCommentEntity.RecordListBean.CommentsBean comment : bean.getComments()) {
                        selectItem.add(comment);
                    }
                    adapter.notifyDataSetChanged();
                    mAuditCommentBatchIv.setImageResource(R.drawable.box_select);
                }

            } else {
                isAll = false;
                for (AuditCommentEntity.RecordListBean bean : adapter.getList()) {
                    for (AuditCommentEntity.RecordListBean.CommentsBean comment : bean.getComments()) {
                        selectItem.remove(comment);
                    }
                    adapter.notifyDataSetChanged();
                    mAuditCommentBatchIv.setImageResource(R.drawable.box_normal);
                }
            }
        } else if (id == R.id.audit_comment_audit_tv) {
            //批量审核
            if (!isAudit) {
                // An empty selection is rejected before the dialog; isAudit is set first so that a
                // second tap while the dialog is open shows the in-progress toast instead.
                if (selectItem.size() == 0) {
                    ToastUtil.showMsg(getContext(), "请勾选要审核的评论");
                    return;
                }
                isAudit = true;
                auditCommentDialog();
            } else {
                ToastUtil.showMsg(getContext(), "正在认证中");
            }
        } else if (id == R.id.close_search_iv) {
            //清除搜索框信息
            mAuditCommentSearchEt.setText("");
            onRefresh();
        }
    }

    /**
     * Pass calls auditComment(true) and reject calls auditComment(false); cancelling the dialog
     * clears isAudit so the user can try again, while either button leaves isAudit for the request
     * callbacks to clear.
     */
    private void auditCommentDialog() {

        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage("建议符合主题并且合法的读书卡片才审核通过");
        builder.setTitle("审核是否通过？");
        builder.setHintShow(false);

        builder.setPositiveButton("通过", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isAudit = true;
                auditComment(true);
            }
        });

        builder.setNegativeButton("不通过", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                auditComment(false);
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                isAudit = false;
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh() {
        //刷新列表
        refresh = true;
        // A refresh always restarts at page 0. onLoadMore advances currentPage and sets refresh to
        // false instead.
        currentPage = 0;
        initData();
        // The selection and the select-all icon are reset because the list contents are being
        // replaced.
        isAll = false;
        selectItem.clear();
        mAuditCommentBatchIv.setImageResource(R.drawable.box_normal);
    }

    @Override
    public void onLoadMore() {
        //加载更多
        refresh = false;
        // Example: after page 0 has loaded this asks for page 1; if that request fails, updateUI
        // or netWorkError brings currentPage back to 0, so the next load-more asks for page 1
        // again.
        currentPage++;
        initData();
        isAll = false;
        selectItem.clear();
        mAuditCommentBatchIv.setImageResource(R.drawable.box_normal);
    }

    private void initData() {
        // A new task object is created for every request.
        baseTask = new BaseTask(this, true, "数据加载中,请稍后...");
        baseTask.execute();
    }

    /**
     * 批量审核评论
     */
    private void auditComment(boolean isPass) {
        initUI(true, "提交审核中...");
        HashMap<String, Object> param = new HashMap<>();
        ArrayList<Integer> commentId = new ArrayList<>();
        // Each selected comment is flagged with setAudit(true) while the request is pending; both
        // callbacks set the flag back to false.
        for (AuditCommentEntity.RecordListBean.CommentsBean item : selectItem) {
            //添加审核中标记
            commentId.add(item.getCommentId());
            item.setAudit(true);
        }

        // The body is JSON such as {"commentIds":[12,15],"status":1}, where status 1 means pass
        // and 2 means reject.
        param.put("commentIds", commentId);
        if (!isPass) {
            param.put("status", 2);
        } else {
            param.put("status", 1);
        }

        Gson gson = new Gson();
        String content = gson.toJson(param);
        // Posts the JSON with the token header; tag(this) links the request to this fragment.
        HttpOperate.getInstance().okhttpPostString().tag(this).
                url("https://api.example/bookcard/v1.0/cardComment/auditCardCommentBatch").addHeader("token", token)
                .content(content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure isAudit is cleared so the button works again, and the selection is
                // kept so the user can resubmit.
                isAudit = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //去除审核中标记
                for (AuditCommentEntity.RecordListBean.CommentsBean item : selectItem) {
                    item.setAudit(false);
                }

                ToastUtil.showMsg(getContext(), "提交失败...");
            }

            @Override
            public void onResponse(String response, int id) {
                isAudit = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                //去除审核中标记
                for (AuditCommentEntity.RecordListBean.CommentsBean item : selectItem) {
                    item.setAudit(false);
                }

                // An empty body counts as a failure and keeps the selection.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(getContext(), "提交失败...");
                    return;
                }
                BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                // errCode 0 means success: the selection is dropped and the list reloads from page
                // 0. Any other code shows the server message and keeps the selection.
                if (baseEntity.getErrCode() == 0) {
                    //审核成功刷新列表
                    selectItem.clear();
                    onRefresh();
                } else {
                    ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                }
            }
        });
    }


    @Override
    public String doLongTask() {
        // Sends currentPage and numPerPage, plus URL-encoded keywords only when the trimmed search
        // text is not empty; createLinkStirng joins the map into the query passed to
        // auditCommentList.
        HashMap<String, Object> param = new HashMap<>();
        param.put("currentPage", currentPage);
        param.put("numPerPage", numPerPage);
        if (!TextUtils.isEmpty(mAuditCommentSearchEt.getText().toString().trim())) {
            String keyWord = mAuditCommentSearchEt.getText().toString().trim();
            param.put("keywords", StringUtil.getInstance().toURLEncoding(keyWord));
        }
        return HttpOperate.getInstance().auditCommentList(StringUtil.getInstance().createLinkStirng(param), token);
    }

    @Override
    public void updateUI(String content) {
        super.updateUI(content);
        // An empty body is treated as a failed load: RefreshUtils.canLoadMore gets -1 for the page
        // count, and a failed load-more rolls currentPage back one page.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试。");
            RefreshUtils.canLoadMore(mAuditCommentRefresh, -1, currentPage, refresh);
            if (!refresh)
                currentPage--;
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            return;
        }

        // The TypeToken keeps the generic argument, so Gson builds getData() as an
        // AuditCommentEntity instead of a plain map.
        BaseEntity<AuditCommentEntity> baseEntity = gson.fromJson(content, new TypeToken<BaseEntity<AuditCommentEntity>>() {
        }.getType());
        if (baseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            AuditCommentEntity auditCommentEntity = baseEntity.getData();
            // The server's page count goes to RefreshUtils.canLoadMore together with currentPage
            // and refresh; the error paths pass -1 instead.
            RefreshUtils.canLoadMore(mAuditCommentRefresh, auditCommentEntity.getPageCount(), currentPage, refresh);
            List<AuditCommentEntity.RecordListBean> auditCommentList = auditCommentEntity.getRecordList();
            // When this returns true, the empty hint has been handled, and the list is emptied.
            if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, auditCommentList, refresh)) {
                if (adapter != null)
                    adapter.refreshOrLoadMore(new ArrayList<AuditCommentEntity.RecordListBean>(), true);
                return;
            }
            // For a non-empty page, the first successful load creates the adapter with this
            // fragment and the list; later loads go through refreshOrLoadMore, which replaces or
            // appends according to refresh.
            mHintLl.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new AuditCommentAdapter(this, auditCommentList);
                mAuditCommentList.setAdapter(adapter);
            } else {
                adapter.refreshOrLoadMore(auditCommentList, refresh);
            }
        } else {
            // A non-zero errCode is handled like an empty response, including the page rollback,
            // and then shows the server message.
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            RefreshUtils.canLoadMore(mAuditCommentRefresh, -1, currentPage, refresh);
            if (!refresh)
                currentPage--;
            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // A network error undoes a load-more the same way, so the failed page is requested again
        // next time.
        RefreshUtils.canLoadMore(mAuditCommentRefresh, -1, currentPage, refresh);
        if (!refresh)
            currentPage--;
    }

    /**
     * 每次点击checkbox刷新全选框
     */
    public void refreshChoose(boolean isSelect) {


        // If the box was checked, any checkbox change unchecks it; otherwise it becomes checked
        // once the adapter's getCount equals its getSelectCount.
        if (isAll) {
            isAll = false;
            mAuditCommentBatchIv.setImageResource(R.drawable.box_normal);
        } else {
            if (adapter.getCount() == adapter.getSelectCount()) {
                isAll = true;
                mAuditCommentBatchIv.setImageResource(R.drawable.box_select);
            }
        }

    }
}
