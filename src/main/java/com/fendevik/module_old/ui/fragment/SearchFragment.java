/*
 * Shows one tab of search results, either books, QR codes or app-mall items, picked by mContent,
 * in a paged list that loads more as the user scrolls. The host calls refreshView with the first
 * response and the keyword. Later pages and retries go through requestData, which fills params for
 * doLongTask to pick an endpoint, and the reply comes back to updateUI. analyticalData parses
 * every reply, appends records to the list for the current mode, and reports the total count to
 * the host activity through EntityNum. currentPage is shared state: page 0 means a fresh result
 * set, and it advances only while records remain.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AppMallDetailActivity;
import com.fendevik.module_old.ui.activity.BookInfoActivity;
import com.fendevik.module_old.ui.activity.NewAppmalDetailActivity;
import com.fendevik.module_old.ui.activity.QRCodeDetailActivity;
import com.fendevik.module_old.ui.adapter.Search_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack {

    /**
     * Holds the last started request so doLongTask and updateUI can run against the params and
     * token set before it.
     */
    private BaseTask task;
    private String token;
    /**
     * Server-reported total for the current keyword; comparing it with the loaded list size
     * decides whether more pages exist.
     */
    private int totalCount;
    /**
     * Index of the last tapped row, kept so onActivityResult can update that same book after its
     * detail screen returns.
     */
    public int currentPosition;
    private EntityNum entityNum;
    private List<BookInfoEntity> booksEntities;
    private List<QRCodeInfoEntity> qrCodeInfoEntities;
    private List<AppMallDetailEntity> appEntities;

    private Gson gson;
    private ListView listView;
    /**
     * Mode selector compared in every branch: "书刊" means books, "二维码" means QR codes, and any
     * other value, including this default, falls to the app-mall mode.
     */
    public String mContent = "???";
    private Search_ListView_Adapter adapter;

    private LinearLayout refresh_ll;
    private TextView hint_tv;
    protected RefreshLoadMoreLayout mRefreshloadmore;

    private Map<String, Object> maps;
    private String params;
    private String keyword;
    private int numPerPage = 20;
    /**
     * Zero-based page to request next; it is public and never reset here, so a caller starting a
     * new search must set it to 0 for old rows to be cleared.
     */
    public int currentPage = 0;

    /**
     * The content string must be set before the fragment is used, because every request, parse and
     * click branches on it.
     */
    public static SearchFragment newInstance(String content) {
        SearchFragment fragment = new SearchFragment();
        fragment.mContent = content;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement EntityNum, otherwise this cast throws
        // ClassCastException at attach time.
        entityNum = (EntityNum) getActivity();
        booksEntities = new ArrayList<>();
        qrCodeInfoEntities = new ArrayList<>();
        appEntities = new ArrayList<>();
        gson = new Gson();
        // The token is read once per attach and reused by every later request in doLongTask.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search, null);

        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Pull-to-refresh is turned off, so only the automatic load-more path (onLoadMore) and the
        // retry panel can trigger requests.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);

        listView = (ListView) view.findViewById(R.id.search_listview);

        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);

        // The retry panel reloads the same page with the progress dialog shown, because error
        // paths on page 0 leave currentPage unchanged.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes straight into the list for the current mode, which stays valid
                // because the adapter is bound to that same list object.
                currentPosition = position;
                Intent intent = new Intent();

                if (mContent.equals("书刊")) {
                    intent.setClass(getContext(), BookInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("BookInfoEntity", booksEntities.get(position));
                    // Request code 101 is the only result handled in onActivityResult, where it
                    // brings back a changed cover image for the tapped book.
                    startActivityForResult(intent, 101);
                } else if (mContent.equals("二维码")) {
                    intent.setClass(getContext(), QRCodeDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("QRCodeInfoEntity", qrCodeInfoEntities.get(position));
                    startActivity(intent);
                } else {
                    //直播时间表跳转至新详情页面
                    if ("LIVE_TIMETABLE".equals(appEntities.get(position).getTypeCode())) {
                        Intent intent1 = new Intent(getContext(), NewAppmalDetailActivity.class);
                        intent1.putExtra("appId", appEntities.get(position).getAppId() + "");
                        intent1.putExtra("typeCode", appEntities.get(position).getTypeCode());
                        intent1.putExtra("position", position);
                        startActivityForResult(intent1, 111);
                        return;
                    }
                    // LIVE items take the same new detail screen path as LIVE_TIMETABLE, with
                    // request code 111, which onActivityResult ignores.
                    if ("LIVE".equals(appEntities.get(position).getTypeCode())) {
                        Intent intent1 = new Intent(getContext(), NewAppmalDetailActivity.class);
                        intent1.putExtra("appId", appEntities.get(position).getAppId() + "");
                        intent1.putExtra("typeCode", appEntities.get(position).getTypeCode());
                        intent1.putExtra("position", position);
                        startActivityForResult(intent1, 111);
                        return;
                    }
                    // Every other app type opens the older detail screen, which also receives a
                    // display type name converted from the type code.
                    intent.setClass(getContext(), AppMallDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("appId", appEntities.get(position).getAppId() + "");
                    intent.putExtra("typeName", AppMallTypeConversionUtils.getTypeNameFromTypeCode(appEntities.get(position).getTypeCode()));
                    intent.putExtra("position", position);
                    intent.putExtra("typeCode", appEntities.get(position).getTypeCode());
                    startActivity(intent);
                }
            }
        });
        listView.setFocusable(false);

        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the query for the next page from currentPage, numPerPage and the stored keyword. If
     * URL encoding throws, the exception is swallowed, so the search key is simply left out of the
     * map.
     */
    private void requestData(boolean isdialog) {
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        try {
            if (mContent.equals("书刊")) {
                maps.put("bookName", URLEncoder.encode(keyword, "UTF-8"));
            } else if (mContent.equals("二维码")) {
                maps.put("sceneName", URLEncoder.encode(keyword, "UTF-8"));
            } else {
                maps.put("title", URLEncoder.encode(keyword, "UTF-8"));
            }
        } catch (Exception e) {
        }
        // Flattens the map into the params string that doLongTask reads, so it must be set before
        // the task runs.
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(SearchFragment.this, isdialog, "数据加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Chooses the endpoint by mode so the reply's recordList matches the entity type
        // analyticalData parses for that mode.
        if (mContent.equals("书刊")) {
            return HttpOperate.getInstance().getBookList(params, token);
        } else if (mContent.equals("二维码")) {
            return HttpOperate.getInstance().getMyQRCodeList(params, token);
        } else {
            return HttpOperate.getInstance().getAppListForSearch(params, token);
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // The load-more spinner is stopped first, so it ends whether the reply is empty, an error
        // or data.
        mRefreshloadmore.stopLoadMore();
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            // Failures on later pages keep the rows already shown and only toast. Only a failure
            // on the first page swaps the list for the retry panel.
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        analyticalData(result);
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    /**
     * Entry point for a new search: the host passes the first response plus the keyword. An empty
     * response still reports a count of 0 to the host for this mode.
     */
    public void refreshView(String result, String keyword) {
        if (result == null || result.equals("")) {
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            if (mContent.equals("书刊")) {
                entityNum.sendNum("books", 0);
            } else if (mContent.equals("二维码")) {
                entityNum.sendNum("qrcode", 0);
            } else {
                entityNum.sendNum("app", 0);
            }
        } else {
            analyticalData(result);
        }
        // The keyword is stored after parsing so later load-more and retry requests reuse it.
        // Before the first refreshView call, keyword is null.
        this.keyword = keyword;
    }

    /**
     * Parses one page: errCode 0 with totalCount above 0 shows the list and appends recordList to
     * the mode's list. totalCount 0 on page 0 shows the no-result hint instead of the retry panel,
     * and then sendNum is not called.
     */
    private void analyticalData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("errCode") == 0) {
                JSONObject data = obj.getJSONObject("data");
                totalCount = data.getInt("totalCount");
                if (totalCount > 0) {
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    JSONArray recordList = data.getJSONArray("recordList");
                    if (mContent.equals("书刊")) {
                        entityNum.sendNum("books", totalCount);
                        // Only a first-page reply clears old rows; later pages append to them.
                        if (currentPage == 0) {
                            booksEntities.clear();
                        }
                        for (int i = 0, l = recordList.length(); i < l; i++) {
                            BookInfoEntity entity = gson.fromJson(recordList.optString(i), BookInfoEntity.class);
                            booksEntities.add(entity);
                        }
                        // The adapter is created once, on the first successful parse, and bound to
                        // the mode's list; after that it is only refreshed with notifyData.
                        if (adapter == null) {
                            adapter = new Search_ListView_Adapter(getContext(), booksEntities, mContent);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyData(booksEntities);
                        }
                        // Example with totalCount 45 and numPerPage 20: after page 0, 20 < 45, so
                        // currentPage becomes 1; after page 1, 40 < 45, so it becomes 2; after
                        // page 2, 45 is not less than 45, so load-more is switched off and
                        // currentPage stays 2.
                        if (totalCount > booksEntities.size()) {
                            currentPage++;
                            mRefreshloadmore.setCanLoadMore(true);
                        } else {
                            mRefreshloadmore.setCanLoadMore(false);
                        }
                    } else if (mContent.equals("二维码")) {
                        entityNum.sendNum("qrcode", totalCount);
                        if (currentPage == 0) {
                            qrCodeInfoEntities.clear();
                        }
                        for (int i = 0, l = recordList.length(); i < l; i++) {
                            QRCodeInfoEntity entity = gson.fromJson(recordList.optString(i), QRCodeInfoEntity.class);
                            qrCodeInfoEntities.add(entity);
                        }
                        if (adapter == null) {
                            // The trailing null arguments only select the QR-code overload of the
                            // adapter constructor and notifyData. The app branch below passes two
                            // nulls for the same reason.
                            adapter = new Search_ListView_Adapter(getContext(), qrCodeInfoEntities, mContent, null);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyData(qrCodeInfoEntities, null);
                        }
                        if (totalCount > qrCodeInfoEntities.size()) {
                            currentPage++;
                            mRefreshloadmore.setCanLoadMore(true);
                        } else {
                            mRefreshloadmore.setCanLoadMore(false);
                        }
                    } else {
                        entityNum.sendNum("app", totalCount);
                        if (currentPage == 0) {
                            appEntities.clear();
                        }
                        for (int i = 0, l = recordList.length(); i < l; i++) {
                            AppMallDetailEntity entity = gson.fromJson(recordList.optString(i), AppMallDetailEntity.class);
                            appEntities.add(entity);
                        }
                        if (adapter == null) {
                            adapter = new Search_ListView_Adapter(getContext(), appEntities, mContent, null, null);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyData(appEntities, null, null);
                        }
                        if (totalCount > appEntities.size()) {
                            currentPage++;
                            mRefreshloadmore.setCanLoadMore(true);
                        } else {
                            mRefreshloadmore.setCanLoadMore(false);
                        }
                    }
                } else {
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ToastUtil.showMsg(getContext(), obj.getString("message"));
                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties one mode's list and refreshes the adapter. Unlike the sendNum keys, the keys here
     * are plural ("books", "qrcodes", "apps"), and any other value does nothing.
     */
    public void clearData(String model) {
        if (model.equals("books")) {
            if (booksEntities != null) {
                booksEntities.clear();
            }
            if (adapter != null) {
                adapter.notifyData(booksEntities);
            }
        } else if (model.equals("qrcodes")) {
            if (qrCodeInfoEntities != null) {
                qrCodeInfoEntities.clear();
            }
            if (adapter != null) {
                adapter.notifyData(qrCodeInfoEntities, null);
            }
        } else if (model.equals("apps")) {
            if (appEntities != null) {
                appEntities.clear();
            }
            if (adapter != null) {
                adapter.notifyData(appEntities, null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only a successful return from the book detail screen (request 101) carrying data is
        // applied. It relies on currentPosition still pointing at the row that was tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == 101
                && data != null) {
            String imgPath = data.getStringExtra("imgPath");
            booksEntities.get(currentPosition).setCoverImg(
                    imgPath);
            adapter.notifyData(booksEntities);
        }
    }

    /**
     * Callback implemented by the host activity, which receives the mode key ("books", "qrcode" or
     * "app") and that mode's result count after each parsed reply or empty first result.
     */
    public interface EntityNum {
        void sendNum(String model, int num);
    }
}
