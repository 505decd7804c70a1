/*
 * Shows a paged, searchable list of cards awaiting audit, and lets the user audit one card on a
 * separate screen or many cards at once. Each refresh or load-more sets currentPage and refresh,
 * then runs a BaseTask built on this fragment. doLongTask sends the page request, and updateUI or
 * netWorkError handle the result, rolling currentPage back when a load-more fails. In batch mode
 * the checked rows are kept in selectItem, which toBatchAudit sends in one POST; success clears
 * the selection and reloads from page 0. initView must bind the views before onRefresh or
 * doLongTask run, since both read them.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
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
import com.fendevik.module_old.ui.activity.AuditCardActivity;
import com.fendevik.module_old.ui.adapter.AuditCardAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditCardEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AuditCardFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private View view;
    private ImageView mCloseSearchIv;
    private LinearLayout mHintLl;
    private RefreshLoadMoreLayout mAuditCardRefresh;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private EditText mAuditCardSearchEt;
    private TextView mAuditCardBatchTv;
    private LinearLayout mAuditCardSearchLl;
    private ListView mAuditCardList;
    private ImageView mAuditCardBatchIv;
    private TextView mAuditCardAuditTv;
    private LinearLayout mAuditCardBatchLl;
    /**
     * Public so other code can read whether batch mode is on; only the batch text button toggles
     * it, and the same button shows or hides the batch bar.
     */
    public boolean isBatch;
    private String token;
    private BaseTask baseTask;
    /**
     * True when the running load replaces the list from page 0 and false for a load-more.
     * updateUI, the error paths and refreshEmpty all branch on it, so it must be set before
     * initData.
     */
    private boolean refresh;
    private AuditCardAdapter adapter;
    /**
     * Mirrors the select-all icon: box_select when true and box_normal when false. Every path here
     * that changes one of them also changes the other.
     */
    private boolean isAll;
    /**
     * Set while a batch audit request is in flight, so the audit button ignores taps until either
     * callback clears it.
     */
    private boolean isAudit;
    /**
     * Cards checked in batch mode; the batch audit sends their card ids. A refresh empties it,
     * while a load-more keeps it.
     */
    public ArrayList<AuditCardEntity.RecordListBean> selectItem = new ArrayList<>();

    /**
     * Zero-based page index sent as currentPage; onLoadMore raises it before loading, and the
     * failure paths lower it again.
     */
    private int currentPage = 0;
    private int numPerPage = 10;
    private Gson gson = new Gson();
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_card, container, false);
        initView(view);
        // The token is read before the first load because doLongTask and the batch audit both send
        // it as the token header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Loads page 0 only after initView, since onRefresh and doLongTask touch the bound views.
        onRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mHintLlRefresh = view.findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = view.findViewById(R.id.hint_tv_hint);
        mAuditCardSearchEt = view.findViewById(R.id.audit_card_search_et);
        mAuditCardSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reloads from page 0, and doLongTask then picks up
                // the field's trimmed text as the keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        mAuditCardSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds text.
                if (editable.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mCloseSearchIv.setVisibility(View.GONE);
                }
            }
        });
        mAuditCardBatchTv = view.findViewById(R.id.audit_card_batch_tv);
        mAuditCardBatchTv.setOnClickListener(this);
        mAuditCardSearchLl = view.findViewById(R.id.audit_card_search_ll);
        mAuditCardList = view.findViewById(R.id.audit_card_list);
        mAuditCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), AuditCardActivity.class);
                // The tapped card is posted as a sticky EventBus event before the activity starts,
                // so a subscriber that registers later still receives it; onActivityResult matches
                // request code 111.
                EventBus.getDefault().postSticky(adapter.getItem(i));
                startActivityForResult(intent, 111);
            }
        });
        mAuditCardBatchIv = view.findViewById(R.id.audit_card_batch_iv);
        mAuditCardBatchIv.setOnClickListener(this);
        mAuditCardAuditTv = view.findViewById(R.id.audit_card_audit_tv);
        mAuditCardAuditTv.setOnClickListener(this);
        mAuditCardBatchLl = view.findViewById(R.id.audit_card_batch_ll);
        mCloseSearchIv = view.findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
        mAuditCardRefresh = view.findViewById(R.id.audit_card_refresh);
        // Pull-to-refresh and load-more are both enabled; the layout calls back into onRefresh and
        // onLoadMore.
        mAuditCardRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canRefresh(true)   // 有刷新
                .canLoadMore(true));
        mHintLl = view.findViewById(R.id.hint_ll);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.audit_card_audit_tv) {
            // Does nothing while isAudit is set; with no card checked, the user gets a prompt
            // instead of the dialog.
            if (!isAudit) {
                if (selectItem.size() == 0) {
                    ToastUtil.showMsg(getContext(), "请勾选要审核的卡片");
                    return;
                }
                toBatchAuditDialog();
            }
        } else if (id == R.id.hint_ll_refresh) {
            onRefresh();
        } else if (id == R.id.audit_card_batch_tv) {
            if (isBatch) {//退出批量整理，认为是全部退出
                isBatch = false;
                mAuditCardBatchLl.setVisibility(View.GONE);
                mAuditCardBatchTv.setText("批量管理");
            } else {//进入批量整理
                isBatch = true;
                mAuditCardBatchLl.setVisibility(View.VISIBLE);
                mAuditCardBatchTv.setText("取消批量");
            }
            // The adapter is null until the first non-empty page arrives, so the redraw is skipped
            // before then.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.audit_card_batch_iv) {
            // Select-all clears selectItem first, so a row that was already checked is not added
            // twice. The second tap empties selectItem entirely, including rows picked one by one.
            if (adapter != null && !isAll) {
                isAll = true;
                mAuditCardBatchIv.setImageResource(R.drawable.box_select);
                selectItem.clear();
                selectItem.addAll(adapter.getList());
                adapter.notifyDataSetChanged();
            } else if (adapter != null && isAll) {
                isAll = false;
                mAuditCardBatchIv.setImageResource(R.drawable.box_normal);
                selectItem.removeAll(adapter.getList());
                selectItem.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.close_search_iv) {
            // Clearing the text fires the watcher, which hides this icon, and the reload then runs
            // without a keyword.
            mAuditCardSearchEt.setText("");
            onRefresh();
        }
    }

    /**
     * 显示审核对话框
     */
    private void toBatchAuditDialog() {
        // The pass button calls toBatchAudit(true) and the fail button calls toBatchAudit(false);
        // cancelling the dialog sends nothing.
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage("建议符合主题并且合法的读书卡片才审核通过");
        builder.setTitle("审核是否通过？");
        builder.setHintShow(false);
        builder.setPositiveButton("通过",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toBatchAudit(true);
                    }
                });
        builder.setNegativeButton("不通过",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        toBatchAudit(false);
                        dialog.dismiss();
                    }
                });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 批量审核卡片
     */
    private void toBatchAudit(boolean isPass) {
        // Marks the request as running and calls initUI with the progress text before anything is
        // sent.
        isAudit = true;
        initUI(true, "批量审核中...");
        ArrayList<Integer> cardIds = new ArrayList<>();
        for (AuditCardEntity.RecordListBean auditCard : selectItem) {
            cardIds.add(auditCard.getCardId());
        }
        // The body holds the list of card ids, plus auditState -1 only for a rejection; a pass
        // sends no auditState. Example: rejecting cards 12 and 15 sends cardIds [12, 15] with
        // auditState -1.
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("cardIds", cardIds);
        if (!isPass)//审核不通过
            hashMap.put("auditState", -1);
        String content = gson.toJson(hashMap);
        // The request is tagged with this fragment so onDestroyView can cancel it.
        HttpOperate.getInstance().okhttpPostString().url("https://adviser.example/bookcard/v1.0/card/auditCardBatch4Mp").tag(this).addHeader("token", token).
                content(content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks first clear isAudit and dismiss the dialog, so a failure does not
                // leave the audit button locked.
                isAudit = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getContext(), "审核失败");
            }

            @Override
            public void onResponse(String response, int id) {
                isAudit = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty body counts as a failure. A non-zero errCode shows the server's message
                // and keeps the selection, so the user can retry.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(getContext(), "审核失败");
                    return;
                }
                BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                if (baseEntity.getErrCode() == 0) {
                    // On success the selection is dropped and the list reloads from page 0, which
                    // also resets the select-all icon.
                    selectItem.clear();
                    onRefresh();
                } else {
                    ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                }
            }
        });
    }

    private void initData() {
        // A new BaseTask is built for every load, with this fragment and a loading message;
        // doLongTask and updateUI are this fragment's side of it.
        baseTask = new BaseTask(this, true, "数据加载中,请稍后...");
        baseTask.execute();
    }

    @Override
    public void onRefresh() {
        // Starts over at page 0 and drops every checked card and the select-all state, because the
        // rows they refer to are replaced.
        currentPage = 0;
        refresh = true;
        initData();
        isAll = false;
        mAuditCardBatchIv.setImageResource(R.drawable.box_normal);
        selectItem.clear();
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // The page is advanced before the task starts, so doLongTask requests it; it also serves
        // as the page index passed to RefreshUtils in updateUI.
        currentPage++;
        initData();
        // Select-all is cleared because the new page's rows are not checked, but earlier picks in
        // selectItem are kept.
        isAll = false;
        mAuditCardBatchIv.setImageResource(R.drawable.box_normal);
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // Example: the third page with keyword tea sends currentPage 2, numPerPage 10 and the
        // URL-encoded keyword, joined by createLinkStirng. A blank or whitespace-only field adds
        // no keywords entry.
        parameters.put("currentPage", currentPage);
        parameters.put("numPerPage", numPerPage);
        if (!TextUtils.isEmpty(mAuditCardSearchEt.getText().toString().trim())) {
            String keyword = mAuditCardSearchEt.getText().toString().trim();
            parameters.put("keywords", StringUtil.getInstance().toURLEncoding(keyword));
        }
        return HttpOperate.getInstance().auditCardList(StringUtil.getInstance().createLinkStirng(parameters), token);
    }


    @Override
    public void updateUI(String response) {
        super.updateUI(response);
        // An empty response reports a page count of -1 to RefreshUtils, and a failed load-more
        // undoes its increment so the same page is requested next time. Example: page 0 is shown,
        // load-more moves to 1, the failure returns to 0, and the next load-more requests 1 again.
        if (TextUtils.isEmpty(response)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试。");
            RefreshUtils.canLoadMore(mAuditCardRefresh, -1, currentPage, refresh);
            if (!refresh)
                currentPage--;
            refreshError();
            return;
        }
        BaseEntity<AuditCardEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<AuditCardEntity>>() {
        }.getType());
        if (baseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            AuditCardEntity auditCardEntity = baseEntity.getData();
            // The server's page count and the current page go to RefreshUtils together with
            // refresh.
            RefreshUtils.canLoadMore(mAuditCardRefresh, auditCardEntity.getPageCount(), currentPage, refresh);
            List<AuditCardEntity.RecordListBean> recordListBeans = auditCardEntity.getRecordList();
            // An empty first page shows the empty hint and empties an existing adapter. An empty
            // load-more page is not caught here; it goes on to refreshOrLoadMore with an empty
            // list.
            if (refreshEmpty(recordListBeans)) {
                if (adapter != null)
                    adapter.refreshOrLoadMore(new ArrayList<AuditCardEntity.RecordListBean>(), true);
                return;
            }
            mHintLl.setVisibility(View.GONE);
            // The adapter is created from the first non-empty page and reused afterwards, with
            // refresh choosing between replacing and appending rows.
            if (adapter == null) {
                adapter = new AuditCardAdapter(this, recordListBeans);
                mAuditCardList.setAdapter(adapter);
            } else {
                adapter.refreshOrLoadMore(recordListBeans, refresh);
            }
        } else {
            refreshError();
            RefreshUtils.canLoadMore(mAuditCardRefresh, -1, currentPage, refresh);
            if (!refresh)
                currentPage--;
            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
        }

    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Same page rollback as in updateUI, but without showing the retry hint.
        RefreshUtils.canLoadMore(mAuditCardRefresh, -1, currentPage, refresh);
        if (!refresh)
            currentPage--;
    }

    /**
     * Returns true only for a null or empty list during a refresh, after showing the empty hint.
     */
    private boolean refreshEmpty(List<? extends Object> list) {
        // 没有数据
        if ((list == null || list.size() == 0) && refresh) {
            mHintLl.setVisibility(View.VISIBLE);
            mHintTvHint.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void refreshError() {
        // Shows the retry hint only when a refresh failed; a failed load-more keeps the rows
        // already shown.
        if (refresh) {
            mHintLl.setVisibility(View.VISIBLE);
            mHintLlRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the OkHttp calls tagged with this fragment, including the batch audit, and stops
        // the running load task before the views are released.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the screen opened by a row tap scrolls back to the top and reloads from
        // page 0; any other result leaves the list as it is.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            mAuditCardList.setSelection(0);
            onRefresh();
        }
    }

    /**
     * 刷新全选状态
     */
    public void refreshChoose() {
        // Called as single rows are toggled. If isAll is set, any call clears it; otherwise isAll
        // is set once selectItem holds as many cards as the adapter shows, for example 10 of 10.
        if (isAll) {
            isAll = false;
            mAuditCardBatchIv.setImageResource(R.drawable.box_normal);
        } else if (selectItem.size() == adapter.getCount()) {
            isAll = true;
            mAuditCardBatchIv.setImageResource(R.drawable.box_select);
        }
    }


}
