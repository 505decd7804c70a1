/*
 * Lists the resources a user can attach to a QR code page: voice recordings, products or apps. It
 * loads them one page of 20 at a time and marks the rows that already appear in the host's message
 * list. onAttach reads the arguments and casts the host activity to the two callback interfaces.
 * initData, the retry view and onLoadMore call requestData, which picks an endpoint from the
 * template or from mContent and starts a BaseTask; updateUI parses the string result into
 * entities, appends them to the tab's list and hands that list to a lazily created adapter. Row
 * taps come back through the adapter interfaces: selecting or deselecting sends an "add" or
 * "remove" message to the host while fewer than 8 messages are counted, audio rows share one
 * MediaPlayer with a handler-driven icon animation, and a finished product recording returns
 * through onActivityResult to rewrite matching message urls and call addVoice.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.QRCodeDetailActivity;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.activity.VideoRecordingActivity;
import com.fendevik.module_old.ui.adapter.ProductResourceByQRCode_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.RecommendApp_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.RecommendMerchant_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.VideoQRCodeResource_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.ui.entity.TemplateServeEntity;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter registers this fragment as its listener when updateUI or refreshData first creates
 * it, so which callbacks arrive depends on the list this tab shows. clickPlayer and
 * onRecordItemSelect check video_Adapter, recordOrPlay and onWorksItemSelect check pro_Adapter,
 * onProductItemSelect checks super_Adapter and onAppItemSelect checks app_Adapter.
 */
public class QRCodeResourceFragment extends LazyLoadFragment implements
        RefreshLoadMoreLayout.CallBack, VideoQRCodeResource_ListView_Adapter.PlayVoice, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, ProductResourceByQRCode_ListView_Adapter.VoiceOperator,
        VideoQRCodeResource_ListView_Adapter.OnRecordItemSelectClick, RecommendMerchant_ListView_Adapter.OnProductItemSelectClick,
RecommendApp_ListView_Adapter.OnAppItemSelectClick,ProductResourceByQRCode_ListView_Adapter.OnWorksItemSelectClick{
    /**
     * Replaced by a new BaseTask on every requestData call; only the latest one is kept.
     */
    private BaseTask task;
    private Gson gson;
    /**
     * Only the voice branch of updateUI and the refreshData callback read this: when it is
     * "refresh" they clear videoInfoEntities before adding the new page. refreshData sets it to
     * "refresh" and onLoadMore sets it back to "loadmore"; initData and the retry view leave it
     * unchanged.
     */
    private String type = "loadmore";// 默认是加载更多的数据
    /**
     * currentPage is the zero-based page index sent with each request. updateUI raises it only
     * after a page is appended and totalCount still exceeds the list size, and several paths reset
     * it to 0. For example, with totalCount 45 the list holds 20 after page 0 (next page 1), 40
     * after page 1 (next page 2) and 45 after page 2, when no more data is signalled. level drives
     * the playback icon animation; channelId and sceneId come from the arguments.
     */
    private int currentPage = 0, numPerPage = 20, totalCount, level = 0,
            channelId, sceneId;
    /**
     * url and params are built by requestData and read by doLongTask; recordOrPlay also stores a
     * product's audio address in url. token is read in onAttach and sent with every request.
     */
    private String url, token, params;
    /**
     * When true, templateServeEntity must be set, and its serve source alone picks the endpoint
     * and list type: "APP" for apps, anything else for products. mContent is then not consulted by
     * requestData, updateUI, onLoadMore or refreshSelectStatus.
     */
    private boolean hasTemplate = false;// 模板中或者自己是不是已经设置了模板和自定义的项
    /**
     * Messages already chosen for the QR code. A row is shown as selected when its id equals a
     * message's fromId and the message's typeCode is "APP", "PRODUCT" or "RECORD" to match the row
     * kind. updateUI walks this list for every row, so it must be non-null once a page with rows
     * arrives; refreshSelectStatus replaces it.
     */
    private List<MessageInfoEntity> initMessageEntities;
    /**
     * Query parameters from the last requestData call; refreshData turns them into params again.
     */
    private Map<String, Object> maps;
    /**
     * Each adapter is created on the first page that has rows and is afterwards given the same
     * list through notifyData. A null adapter also tells the click handlers and onLoadMore that
     * nothing is loaded yet.
     */
    private RecommendApp_ListView_Adapter app_Adapter;
    private ProductResourceByQRCode_ListView_Adapter pro_Adapter;
    private VideoQRCodeResource_ListView_Adapter video_Adapter;
    private RecommendMerchant_ListView_Adapter super_Adapter;
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private ListView listView;
    private TextView hint_tv;
    /**
     * productInfoEntities is shared by the super_Adapter and pro_Adapter branches, and the tab
     * decides which adapter wraps it. All three lists are created empty in onAttach and grow by
     * one page per successful response.
     */
    public List<AppMallDetailEntity> appEntities;
    public List<ProductInfoEntity> productInfoEntities;
    private List<VideoInfoEntity> videoInfoEntities;
    /**
     * Read only when hasTemplate is true; it supplies the serve source and the optional serve code
     * that is sent as typeCode.
     */
    private TemplateServeEntity templateServeEntity;
    /**
     * Sets mContent on the new instance directly and sets no arguments. channelId, sceneId, the
     * template and the preselected messages therefore come only from arguments the caller attaches
     * before onAttach runs.
     */
    public static QRCodeResourceFragment newInstance(String content) {
        QRCodeResourceFragment fragment = new QRCodeResourceFragment();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value replaces the one newInstance set only when it is non-null; a restore
        // without the key keeps the field's current value.
        if (savedInstanceState != null && savedInstanceState.getString("mContent") != null) {
            mContent = savedInstanceState.getString("mContent");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here because newInstance keeps mContent in a field instead of the arguments, so a
        // recreated fragment would otherwise start with the field's default.
        outState.putString("mContent", mContent);
    }

    /**
     * Both refer to the host activity and are set in onAttach. callBack receives the whole message
     * list after a recording completes, and update receives single add or remove changes.
     */
    private addVoiceCallBack callBack;
    private updateMessageInfo update;
    private LinearLayout refresh_ll;
    private ImageView imageView;
    /**
     * currentPosition is the product row last sent to VideoRecordingActivity, and onActivityResult
     * reads it back. currentMedia is the row whose audio is loaded in mediaPlayer, or -1 for none;
     * a tap on that same row stops playback instead of reloading it.
     */
    private int currentPosition = -1,currentMedia=-1;
    /**
     * Created on the first audio tap, shared by the voice and product lists, and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the message most recently built from a row for the add or remove call.
     */
    private MessageInfoEntity messageInfoEntity;


    /**
     * Called with the whole initMessageEntities list after a recording with status 3 has updated
     * the matching product messages.
     */
    public interface addVoiceCallBack {
        void addVoice(List<MessageInfoEntity> messageInfoEntities);
    }
    /**
     * action is "add" when a row becomes selected and "remove" when it is deselected; msg is built
     * from that row with this fragment's channelId and sceneId.
     */
    public interface updateMessageInfo {
        void updateMessageInfo(String action,MessageInfoEntity msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts use the activity rather than the context argument and throw
        // ClassCastException if the host does not implement the interface, so any host must
        // implement both addVoiceCallBack and updateMessageInfo.
        callBack = (addVoiceCallBack) getActivity();
        update= (updateMessageInfo) getActivity();

        // Without arguments the fields keep their defaults: channelId and sceneId stay 0,
        // hasTemplate stays false, and templateServeEntity and initMessageEntities stay null. With
        // arguments, a missing channelId or sceneId becomes -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelId = bundle.getInt("channelId", -1);
            sceneId = bundle.getInt("sceneId", -1);
            hasTemplate = bundle.getBoolean("hasTemplate");
            if (hasTemplate) {
                // Read only when hasTemplate is true, since every use of templateServeEntity sits
                // behind that flag.
                templateServeEntity = (TemplateServeEntity) bundle.getSerializable("TemplateServeEntity");
            }
            initMessageEntities = (List<MessageInfoEntity>) bundle.getSerializable("InitMessageInfoEntities");
        }
        gson = new Gson();
        // Requests use this stored copy rather than rereading preferences each time.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");

        // Created here so the lists exist before any response arrives; updateUI and the adapters
        // append to and display these same objects.
        videoInfoEntities = new ArrayList<>();
        productInfoEntities = new ArrayList<>();
        appEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_qrcoderesource, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Load-more is enabled and pull-to-refresh is disabled, so onLoadMore is the paging entry
        // point and onRefresh has nothing to do.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).canLoadMore(true));
        mRefreshloadmore.setCanRefresh(false);
        listView = (ListView) view.findViewById(R.id.qrcoderesource_listview);
        // refresh_ll is the retry view that showRetry shows when the first page fails; hint_tv is
        // the empty-result notice shown when totalCount is 0 on the first page.
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        // A tap repeats the request at the current page. The retry view is only made visible while
        // currentPage is 0, so this reloads the first page.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The first load goes through the same path as paging, with currentPage still 0 and type
        // unchanged.
        requestData(true);
    }

    /**
     * Each branch builds a fresh maps, turns it into a query string through createLinkStirng and
     * sets url; doLongTask reads both fields. isRefresh is only passed on to BaseTask.
     */
    private void requestData(boolean isRefresh) {
        if (hasTemplate) {
            // 有某项的模板或者自定义
            if (templateServeEntity.getServeFrom().equals("APP")) {
                // 应用
                maps = new HashMap<>();
                maps.put("channelId", channelId);
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                // typeCode is added only when the serve code is non-null and non-empty; otherwise
                // the server receives only channelId and the paging values.
                if (templateServeEntity.getServeCode() != null && !templateServeEntity.getServeCode().equals("")) {
                    maps.put("typeCode", templateServeEntity.getServeCode());
                }
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/appcenter/v1.0/app/getList4AdviserQrcode?";
            } else {
                maps = new HashMap<>();
                maps.put("channelId", channelId);
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                if (templateServeEntity.getServeCode() != null && !templateServeEntity.getServeCode().equals("")) {
                    maps.put("typeCode", templateServeEntity.getServeCode());
                }
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/resourcecenter/v1.0/product/getPro4AdviserByType?";
            }
        } else {
            // Without a template, mContent picks one of four requests. The voice list sends no
            // channelId and filters with videoState 3. The "超级作者" and "作品" tabs share an endpoint
            // and differ only in superOnly.
            if (mContent.equals("语音")) {
                maps = new HashMap<>();
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                maps.put("videoState", 3);
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList?";
            } else if (mContent.equals("超级作者")) {
                maps = new HashMap<>();
                maps.put("channelId", channelId);
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                maps.put("superOnly", true);
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/resourcecenter/v1.0/product/getPro4AdviserByType?";
            } else if (mContent.equals("应用")) {
                maps = new HashMap<>();
                maps.put("channelId", channelId);
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/appcenter/v1.0/app/list4QrcodeEx?";
            } else if (mContent.equals("作品")) {
                maps = new HashMap<>();
                maps.put("channelId", channelId);
                maps.put("currentPage", currentPage);
                maps.put("numPerPage", numPerPage);
                maps.put("superOnly", false);
                params = StringUtil.getInstance().createLinkStirng(maps);
                url = "https://api.example/resourcecenter/v1.0/product/getPro4AdviserByType?";
            }
        }
        // A new task is built for each request, and the previous task object is dropped.
        task = new BaseTask(this, isRefresh, "");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Sends url, params and token through HttpOperate and returns the response body as a
        // string.
        return HttpOperate.getInstance().getResourceByQRCodeDetail(url, params, token);
    }

    @Override
    public void updateUI(String result) {
        // Parses the response as JSON with errCode, data.totalCount and data.recordList. It turns
        // each record into the entity for the current list, preselects matches from
        // initMessageEntities, appends, and then either advances currentPage or marks the end of
        // the data.
        super.updateUI(result);
        // Refresh is stopped on every outcome. Load-more is stopped on success, on a server error
        // or unreadable response, and on an empty or null result.
        mRefreshloadmore.stopRefresh();
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any errCode other than 0 shows the server's message. A JSONException is handled
                // like a failed request.
                if (jsonObject.getInt("errCode") == 0) {
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    // recordList is read only when totalCount is positive; a zero count leads to
                    // the empty-data branch below instead.
                    JSONObject data = jsonObject.getJSONObject("data");
                    totalCount = data.getInt("totalCount");
                    if (totalCount > 0) {
                        JSONArray recordList = data.getJSONArray("recordList");

                        // 此处判断是有模板或者自定义的判断
                        if (hasTemplate) {
                            if (templateServeEntity.getServeFrom().equals("APP")) {
                                // 应用
                                AppMallDetailEntity appEntity;
                                // Each record is parsed with Gson and then compared with every
                                // initMessageEntities entry, so a page of 20 rows against 8
                                // messages costs 160 comparisons. Any match sets the row selected;
                                // with no match the row keeps the parsed value.
                                int length = recordList.length();
                                for (int i = 0; i < length; i++) {
                                    appEntity = gson.fromJson(recordList.optString(i), AppMallDetailEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            if (appEntity.getAppId() == initMessageEntities.get(pos).getFromId()
                                                    && initMessageEntities.get(pos).getTypeCode().equals("APP")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                appEntity.setSelect(true);
                                            }
                                    }
                                    // Rows are appended, never replaced, in this branch; only the
                                    // voice branch clears its list, and only when type is
                                    // "refresh".
                                    appEntities.add(appEntity);
                                }
                                // The first page creates the adapter and registers this fragment
                                // for item clicks; later pages reuse it through notifyData on the
                                // same list.
                                if (app_Adapter == null) {
                                    app_Adapter = new RecommendApp_ListView_Adapter(getContext(), appEntities);
                                    listView.setAdapter(app_Adapter);
                                    app_Adapter.setOnItemSelectClick(this);
                                } else {
                                    app_Adapter.notifyData(appEntities);
                                }
                                // Compares the running list size with totalCount. With totalCount
                                // 25, after a first page of 20 the next page becomes 1 and
                                // load-more stays enabled. After the second page adds 5, 25 is no
                                // longer greater, so load-more stops with no more data.
                                if (totalCount > appEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            } else {
                                // 作品
                                ProductInfoEntity productInfoEntity;
                                int length = recordList.length();
                                for (int i = 0; i < length; i++) {
                                    // Same matching as the app branch, but on productId and the
                                    // "PRODUCT" message type.
                                    productInfoEntity = gson.fromJson(recordList.optString(i), ProductInfoEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            if (productInfoEntity.getProductId() == initMessageEntities.get(pos).getFromId()
                                                    && initMessageEntities.get(pos).getTypeCode().equals("PRODUCT")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                productInfoEntity.setSelect(true);
                                            }
                                    }
                                    productInfoEntities.add(productInfoEntity);
                                }
                                if (super_Adapter == null) {
                                    // This adapter gets "resource" here and "qrcode" in the "超级作者"
                                    // branch; the same productInfoEntities list backs both.
                                    super_Adapter = new RecommendMerchant_ListView_Adapter(getContext(), productInfoEntities,"resource");
                                    listView.setAdapter(super_Adapter);
                                    super_Adapter.setOnItemSelectClick(this);
                                } else {
                                    super_Adapter.notifyData(productInfoEntities);
                                }
                                if (totalCount > productInfoEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            }
                        } else {
                            if (mContent.equals("语音")) {
                                VideoInfoEntity voiceEntity;
                                // The list is emptied first only when refreshData has set type to
                                // "refresh"; during normal paging the new page is appended.
                                if (type.equals("refresh")) {
                                    if (videoInfoEntities != null) {
                                        videoInfoEntities.clear();
                                    }
                                }
                                int length = recordList.length();
                                for (int i = 0; i < length; i++) {
                                    voiceEntity = gson.fromJson(recordList.optString(i), VideoInfoEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            // Voice rows match on videoId against messages of type
                                            // "RECORD".
                                            if (voiceEntity.getVideoId() == initMessageEntities.get(pos).getFromId()
                                                    && initMessageEntities.get(pos).getTypeCode().equals("RECORD")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                voiceEntity.setSelect(true);
                                            }
                                    }
                                    videoInfoEntities.add(voiceEntity);
                                }
                                if (video_Adapter == null) {
                                    // Besides item clicks, the voice adapter is given this
                                    // fragment through setPlayVoice; clickPlayer checks this
                                    // adapter and list.
                                    video_Adapter = new VideoQRCodeResource_ListView_Adapter(getContext(), videoInfoEntities);
                                    listView.setAdapter(video_Adapter);
                                    video_Adapter.setPlayVoice(this);
                                    video_Adapter.setOnItemSelectClick(this);
                                } else {
                                    video_Adapter.notifyData(videoInfoEntities);
                                }
                                if (totalCount > videoInfoEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    // Unlike the other branches of updateUI, reaching the end of
                                    // the voice list also stops refresh with no more data.
                                    mRefreshloadmore.stopRefreshNoMoreData(true);
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            } else if (mContent.equals("超级作者")) {
                                int length = recordList.length();
                                ProductInfoEntity productInfoEntity;
                                for (int i = 0; i < length; i++) {
                                    productInfoEntity = gson.fromJson(recordList.optString(i), ProductInfoEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            if (productInfoEntity.getProductId() == initMessageEntities.get(pos).getFromId() &&
                                                    initMessageEntities.get(pos).getTypeCode().equals("PRODUCT")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                productInfoEntity.setSelect(true);
                                            }
                                    }
                                    productInfoEntities.add(productInfoEntity);
                                }
                                if (super_Adapter == null) {
                                    super_Adapter = new RecommendMerchant_ListView_Adapter(getContext(), productInfoEntities,"qrcode");
                                    listView.setAdapter(super_Adapter);
                                    super_Adapter.setOnItemSelectClick(this);
                                } else {
                                    super_Adapter.notifyData(productInfoEntities);
                                }
                                if (totalCount > productInfoEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            } else if (mContent.equals("应用")) {
                                AppMallDetailEntity appEntity;
                                int length = recordList.length();
                                for (int i = 0; i < length; i++) {
                                    appEntity = gson.fromJson(recordList.optString(i), AppMallDetailEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            if (appEntity.getAppId() == initMessageEntities.get(pos).getFromId()
                                                    && initMessageEntities.get(pos).getTypeCode().equals("APP")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                appEntity.setSelect(true);
                                            }
                                    }
                                    appEntities.add(appEntity);
                                }
                                if (app_Adapter == null) {
                                    app_Adapter = new RecommendApp_ListView_Adapter(getContext(), appEntities);
                                    listView.setAdapter(app_Adapter);
                                    app_Adapter.setOnItemSelectClick(this);
                                } else {
                                    app_Adapter.notifyData(appEntities);
                                }
                                if (totalCount > appEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            } else if (mContent.equals("作品")) {
                                ProductInfoEntity productInfoEntity;
                                int length = recordList.length();
                                for (int i = 0; i < length; i++) {
                                    productInfoEntity = gson.fromJson(recordList.optString(i), ProductInfoEntity.class);
                                    for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                            if (productInfoEntity.getProductId() == initMessageEntities.get(pos).getFromId()
                                                    && initMessageEntities.get(pos).getTypeCode().equals("PRODUCT")) {
                                                // 表明同一个id和同一个来源且已经被选中
                                                productInfoEntity.setSelect(true);
                                            }
                                    }
                                    productInfoEntities.add(productInfoEntity);
                                }
                                if (pro_Adapter == null) {
                                    // pro_Adapter is also given this fragment through
                                    // setPlayVoice; recordOrPlay checks this adapter and its list.
                                    pro_Adapter = new ProductResourceByQRCode_ListView_Adapter(getContext(),productInfoEntities);
                                    listView.setAdapter(pro_Adapter);
                                    pro_Adapter.setPlayVoice(this);
                                    pro_Adapter.setOnItemSelectClick(this);
                                } else {
                                    pro_Adapter.notifyData(productInfoEntities);
                                }
                                if (totalCount > productInfoEntities.size()) {
                                    currentPage++;
                                    mRefreshloadmore.stopLoadMore();
                                } else {
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            }
                        }
                    } else {
                        // A zero or negative totalCount shows a toast. On the first page the list
                        // is hidden and hint_tv is shown instead of the retry view; on later pages
                        // the rows already loaded stay visible.
                        ToastUtil.showMsg(getContext(), "暂无数据");
                        if (currentPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                    showRetry();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
                showRetry();
            }
        } else {
            // A null or empty response is handled the same way as a server error.
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
            showRetry();
        }
    }

    @Override
    public void netWorkError() {
        // After the base class has handled the network error, the same retry path is used as for a
        // failed parse.
        super.netWorkError();
        showRetry();
    }

    /** Stops load-more, and puts the retry view in place of the list while no page has loaded. */
    private void showRetry() {
        mRefreshloadmore.stopLoadMore();
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Empty because initView disables pull-to-refresh; the voice list is reloaded through
     * refreshData instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Before requesting the next page, currentPage falls back to 0 while this tab's adapter or
        // list is still empty, so a load-more after a failed or empty first load asks for page 0
        // again.
        type = "loadmore";
        if (hasTemplate) {
            if (templateServeEntity.getServeFrom().equals("APP")) {
                if (app_Adapter == null || appEntities == null || appEntities.size() == 0) {
                    currentPage = 0;
                }
            } else {
                if (super_Adapter == null || productInfoEntities == null || productInfoEntities.size() == 0) {
                    currentPage = 0;
                }
            }
        }else{
            if (mContent.equals("语音")) {
                if (video_Adapter == null || videoInfoEntities == null || videoInfoEntities.size() == 0) {
                    currentPage = 0;
                }
            } else if (mContent.equals("超级作者")) {
                if (super_Adapter == null || productInfoEntities == null || productInfoEntities.size() == 0) {
                    currentPage = 0;
                }
            } else if (mContent.equals("应用")) {
                if (app_Adapter == null || appEntities == null || appEntities.size() == 0) {
                    currentPage = 0;
                }
            } else if (mContent.equals("作品")) {
                if (pro_Adapter == null || productInfoEntities == null || productInfoEntities.size() == 0) {
                    currentPage = 0;
                }
            }
        }
        // Passes false as the refresh flag to BaseTask; the paging state comes from the fields.
        requestData(false);
    }

    @Override
    public void clickPlayer(String action, String path, ImageView img, String title, int pos) {
        if (video_Adapter != null && videoInfoEntities != null && videoInfoEntities.size() > pos) {
            if (action.equals("voice")) {
                // A different row starts new playback, and the same row stops it if it is playing.
                // currentMedia is updated before the path is checked.
                if(currentMedia!=pos){
                    currentMedia=pos;
                    if (path != null && !path.equals("")) {
                        // The animation is stopped and the previous row's icon is reset to level 0
                        // before imageView switches to the tapped row.
                        level = 0;
                        mHandler.removeCallbacks(runnable);
                        if (imageView != null) {
                            imageView.getDrawable().setLevel(level);
                        }
                        imageView = img;
                        // The player is created once, with this fragment as its prepared and
                        // completion listener.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setOnCompletionListener(this);
                            mediaPlayer.setOnPreparedListener(this);
                        }
                        try {
                            // reset returns a reused player to the idle state, which setDataSource
                            // requires. prepareAsync returns at once, and onPrepared starts
                            // playback later.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(path));
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        } catch (IOException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        }
                    } else {
                        ToastUtil.showMsg(getContext(), "暂无音频资源");
                    }
                }else{
                    // Only a playing player is stopped; the stopped player is reset before its
                    // next setDataSource.
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mHandler.removeCallbacks(runnable);
                        imageView.getDrawable().setLevel(0);
                         mediaPlayer.stop();
                        currentMedia=-1;
                    }
                }
            } else {
                VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(path));
                videoPlayEntity.setTitle(title);
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoPlayActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if VideoPlayActivity is already running in the
                // task, the activities above it are closed and it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("VideoPlayEntity", videoPlayEntity);
                startActivity(intent);
            }
        } else {
            // With no adapter or an out-of-range position, the list is reloaded from page 0 with
            // the refresh flag.
            currentPage = 0;
            requestData(true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(runnable);
        level = 0;
        currentMedia = -1;
        if (imageView != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback and the animation loop start together once async preparation finishes; the
        // first tick runs without delay.
        mediaPlayer.start();
        mHandler.post(runnable);
    }


    /**
     * Each message with what 0 advances level and shows level % 3 on the icon's drawable. As level
     * goes 1, 2, 3, 4 the icon shows levels 1, 2, 0, 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                level++;
                if (imageView != null) {
                    imageView.getDrawable().setLevel(level % 3);
                }
            }
        }
    };

    /**
     * Chooses the tab's endpoint and list. It is assigned directly by newInstance rather than read
     * from the arguments, and kept in the saved state when the system recreates the fragment. It
     * must be one of "语音", "超级作者", "应用" or "作品" for a request to be built when there is no
     * template.
     */
    public String mContent = "???";

    /**
     * 每500毫秒发送一次消息，刷新播放动画
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A new message is sent on each tick, and the runnable then reposts itself after 500
            // ms, so the loop runs until removeCallbacks removes it.
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            mHandler.postDelayed(runnable, 500);
        }
    };


    @Override
    public void recordOrPlay(String action, int currentPosition, ImageView img) {
        if (pro_Adapter != null && productInfoEntities != null && productInfoEntities.size() > currentPosition) {
            if (action.equals("play")) {
                if(this.currentMedia!=currentPosition){  // 此音频与原音频不一致
                    this.currentMedia=currentPosition;
                    // The product's audio address is kept in url, the same field requestData
                    // rebuilds before each list request.
                    url = productInfoEntities.get(currentPosition).getVideoUrl();
                    if (url != null && !url.equals("")) {
                        level = 0;
                        mHandler.removeCallbacks(runnable);
                        if (imageView != null) {
                            imageView.getDrawable().setLevel(level);
                        }
                        imageView = img;
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setOnCompletionListener(this);
                            mediaPlayer.setOnPreparedListener(this);
                        }
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(url));
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        } catch (IOException e) {
                            e.printStackTrace();
                            currentMedia=-1;
                        }
                    } else {
                        ToastUtil.showMsg(getContext(), "暂无音频资源");
                    }
                }else{
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mHandler.removeCallbacks(runnable);
                        imageView.getDrawable().setLevel(0);
                        mediaPlayer.stop();
                        currentMedia=-1;
                    }
                }
            } else {
                // Stored so onActivityResult can find the recorded row.
                this.currentPosition = currentPosition;
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoRecordingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("productId", productInfoEntities.get(currentPosition).getProductId());
                // Request code 101 is the only one that onActivityResult handles.
                startActivityForResult(intent, 101);
            }
        } else {
            currentPage = 0;
            requestData(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                int videoStatus = data.getIntExtra("videoStatus", 2);
                productInfoEntities.get(currentPosition).setVideoState(videoStatus);
                productInfoEntities.get(currentPosition).setVideoUrl(data.getStringExtra("videoPath"));
                productInfoEntities.get(currentPosition).setVideoId(data.getIntExtra("videoId", 0));
                pro_Adapter.notifyData(productInfoEntities);
                // Status 3 is the only value that updates the linked messages. Each "PRODUCT"
                // message whose fromId equals the recorded productId gets "&soundId=<id>" appended
                // to its url, replacing any earlier soundId. For example, a url ending "?a=1" with
                // soundId 57 becomes "?a=1&soundId=57".
                if (videoStatus == 3) {
                    // 录音完成后更新对应消息的录音信息并回调
                    if (initMessageEntities != null) {
                        for (int i = 0; i < initMessageEntities.size(); i++) {
                            if (initMessageEntities.get(i).getFromId() == productInfoEntities.get(currentPosition).getProductId()
                                    && "PRODUCT".equals(initMessageEntities.get(i).getTypeCode())) {
                                // 说明是录制的那个作品
                                initMessageEntities.get(i).setSoundId(data.getIntExtra("videoId", 0));
                                initMessageEntities.get(i).setSoundStatus(true);
                                String soundId="&soundId="+initMessageEntities.get(i).getSoundId();
                                String originalString=initMessageEntities.get(i).getUrl();
                                if (originalString != null) {
                                    // replaceAll removes every earlier "&soundId=" followed by an
                                    // optional minus and digits, wherever it appears. For example,
                                    // "?a=1&soundId=12&b=2" becomes "?a=1&b=2", and after the
                                    // append it ends "&b=2&soundId=57".
                                    originalString = originalString.replaceAll("&soundId=-?\\d*", "");
                                }
                                initMessageEntities.get(i).setUrl(originalString+soundId);
                            }
                        }
                    }
                    // Called even when initMessageEntities is null, in which case the host
                    // receives null.
                    callBack.addVoice(initMessageEntities);
                }
            }
        }
    }

    @Override
    public void onAppItemSelect(int pos) {
        if (app_Adapter != null && appEntities != null && appEntities.size() > pos) {
            if (appEntities.get(pos).isSelect()) {
                // 已经被选中，现在是取消选中
                appEntities.get(pos).setSelect(false);
                app_Adapter.notifyData(appEntities);
                messageInfoEntity = Util.getMessageInfoEntityFromApp(appEntities.get(pos), channelId, sceneId);
                update.updateMessageInfo("remove",messageInfoEntity);
            } else {
                if (QRCodeDetailActivity.currentMessageNum < 8) {
                    appEntities.get(pos).setSelect(true);
                    app_Adapter.notifyData(appEntities);
                    messageInfoEntity = Util.getMessageInfoEntityFromApp(appEntities.get(pos), channelId, sceneId);
                    update.updateMessageInfo("add",messageInfoEntity);
                } else {
                    ToastUtil.showMsg(getContext(), "您当前已选满8个");
                }
            }
        } else {
            currentPage = 0;
            requestData(true);
        }
    }

    @Override
    public void onProductItemSelect(int pos) {
        if (super_Adapter != null && productInfoEntities != null && productInfoEntities.size() > pos) {
            if (productInfoEntities.get(pos).isSelect()) {
                // 已经被选中，现在是取消选中
                productInfoEntities.get(pos).setSelect(false);
                super_Adapter.notifyData(productInfoEntities);
                messageInfoEntity = Util.getMessageInfoEntityFromProduct(productInfoEntities.get(pos), channelId, sceneId);
                update.updateMessageInfo("remove",messageInfoEntity);
            } else {
                if (QRCodeDetailActivity.currentMessageNum < 8) {
                    productInfoEntities.get(pos).setSelect(true);
                    super_Adapter.notifyData(productInfoEntities);
                    messageInfoEntity = Util.getMessageInfoEntityFromProduct(productInfoEntities.get(pos), channelId, sceneId);
                    update.updateMessageInfo("add",messageInfoEntity);
                } else {
                    ToastUtil.showMsg(getContext(), "您当前已选满8个");
                }
            }
        } else {
            currentPage = 0;
            requestData(true);
        }
    }

    @Override
    public void onRecordItemSelect(int pos) {
        if (video_Adapter != null && videoInfoEntities != null && videoInfoEntities.size() > pos) {
            if (videoInfoEntities.get(pos).isSelect()) {
                // 已经被选中，现在是取消选中
                videoInfoEntities.get(pos).setSelect(false);
                video_Adapter.notifyData(videoInfoEntities);
                messageInfoEntity = Util.getMessageInfoEntityFromVideo(videoInfoEntities.get(pos), channelId, sceneId);
                update.updateMessageInfo("remove",messageInfoEntity);
            } else {
                if (QRCodeDetailActivity.currentMessageNum < 8) {
                    videoInfoEntities.get(pos).setSelect(true);
                    video_Adapter.notifyData(videoInfoEntities);
                    messageInfoEntity = Util.getMessageInfoEntityFromVideo(videoInfoEntities.get(pos), channelId, sceneId);
                    update.updateMessageInfo("add",messageInfoEntity);
                } else {
                    ToastUtil.showMsg(getContext(), "您当前已选满8个");
                }
            }
        } else {
            currentPage = 0;
            requestData(true);
        }
    }

    @Override
    public void onWorksItemSelect(int pos) {
        if (pro_Adapter != null && productInfoEntities != null && productInfoEntities.size() > pos) {
            if (productInfoEntities.get(pos).isSelect()) {
                // 已经被选中，现在是取消选中
                productInfoEntities.get(pos).setSelect(false);
                pro_Adapter.notifyData(productInfoEntities);
                messageInfoEntity = Util.getMessageInfoEntityFromProduct(productInfoEntities.get(pos), channelId, sceneId);
                update.updateMessageInfo("remove",messageInfoEntity);
            } else {
                if (QRCodeDetailActivity.currentMessageNum < 8) {
                    productInfoEntities.get(pos).setSelect(true);
                    pro_Adapter.notifyData(productInfoEntities);
                    messageInfoEntity = Util.getMessageInfoEntityFromProduct(productInfoEntities.get(pos), channelId, sceneId);
                    update.updateMessageInfo("add",messageInfoEntity);
                } else {
                    ToastUtil.showMsg(getContext(), "您当前已选满8个");
                }
            }
        } else {
            currentPage = 0;
            requestData(true);
        }
    }

    /**
     * 语音数据的刷新
     */
    public void refreshData() {
        if (mContent.equals("语音")) {
            currentPage = 0;
            type = "refresh";
            // The request below does not read these two fields; it adds currentPage, numPerPage
            // and videoState itself.
            params = StringUtil.getInstance().createLinkStirng(maps);
            url = "https://api.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList?";
            OkHttpUtils.get().url("https://api.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList?").
                    addParams("currentPage", "" + currentPage)
                    .addParams("numPerPage", "" + numPerPage).
                    addParams("videoState", "3").addHeader("Content-Type",
                    "application/json").addHeader("token", token).build().
                    execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null && !response.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getInt("errCode") == 0) {
                                        mRefreshloadmore.setVisibility(View.VISIBLE);
                                        refresh_ll.setVisibility(View.GONE);
                                        hint_tv.setVisibility(View.GONE);
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        totalCount = data.getInt("totalCount");
                                        if (totalCount > 0) {
                                            JSONArray recordList = data.getJSONArray("recordList");
                                            VideoInfoEntity voiceEntity;
                                            // type was set to "refresh" just above, so the old
                                            // rows are cleared unless onLoadMore changed type
                                            // before this response arrived.
                                            if (type.equals("refresh")) {
                                                if (videoInfoEntities != null) {
                                                    videoInfoEntities.clear();
                                                }
                                            }
                                            int length = recordList.length();
                                            for (int i = 0; i < length; i++) {
                                                voiceEntity = gson.fromJson(recordList.optString(i), VideoInfoEntity.class);
                                                for (int pos = 0; pos < initMessageEntities.size(); pos++) {
                                                        if (voiceEntity.getVideoId() == initMessageEntities.get(pos).getFromId()
                                                                && initMessageEntities.get(pos).getTypeCode().equals("RECORD")) {
                                                            // 表明同一个id和同一个来源且已经被选中
                                                            voiceEntity.setSelect(true);
                                                        }
                                                }
                                                videoInfoEntities.add(voiceEntity);
                                            }
                                            if (video_Adapter == null) {
                                                video_Adapter = new VideoQRCodeResource_ListView_Adapter(getContext(), videoInfoEntities);
                                                listView.setAdapter(video_Adapter);
                                                video_Adapter.setPlayVoice(QRCodeResourceFragment.this);
                                                video_Adapter.setOnItemSelectClick(QRCodeResourceFragment.this);
                                            } else {
                                                video_Adapter.notifyData(videoInfoEntities);
                                            }
                                            // Unlike updateUI, this callback does not call
                                            // stopLoadMore when more rows remain; it only signals
                                            // the end of the data.
                                            if (totalCount > videoInfoEntities.size()) {
                                                currentPage++;
                                            } else {
                                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                            }
                                        } else {
                                            ToastUtil.showMsg(getContext(), "暂无数据");
                                            if (currentPage == 0) {
                                                mRefreshloadmore.setVisibility(View.GONE);
                                                refresh_ll.setVisibility(View.GONE);
                                                hint_tv.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                                        // On a server error on the first page, the views fall back
                                        // to the retry view, as in showRetry, without stopping
                                        // load-more.
                                        if (currentPage == 0) {
                                            mRefreshloadmore.setVisibility(View.GONE);
                                            refresh_ll.setVisibility(View.VISIBLE);
                                            hint_tv.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
                                    if (currentPage == 0) {
                                        mRefreshloadmore.setVisibility(View.GONE);
                                        refresh_ll.setVisibility(View.VISIBLE);
                                        hint_tv.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
                                if (currentPage == 0) {
                                    mRefreshloadmore.setVisibility(View.GONE);
                                    refresh_ll.setVisibility(View.VISIBLE);
                                    hint_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }
    /**
     * Replaces the selection list. The previous list object is cleared before the field points at
     * the new one, so any other holder of the old list sees it emptied. Each loaded row of the
     * tab's kind is then reset and reselected by the same id and type matching that updateUI uses.
     * With no adapter yet, only the list is stored, and the next page uses it.
     */
    public void refreshSelectStatus(List<MessageInfoEntity> messageInfoEntities){
        if(initMessageEntities != null){
            initMessageEntities.clear();
        }
        initMessageEntities=messageInfoEntities;
        if(hasTemplate){
            // 有某项的模板或者自定义
            if (templateServeEntity.getServeFrom().equals("APP")) {
                if (app_Adapter != null) {
                    // Each row is unmarked first, so rows missing from the new list lose their
                    // selection.
                    for (int i=0;i<appEntities.size();i++){
                        appEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (appEntities.get(i).getAppId() == initMessageEntities.get(j).getFromId() &&
                                        initMessageEntities.get(j).getTypeCode().equals("APP")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    appEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    app_Adapter.notifyData(appEntities);
                }
            } else {
                // 作品
                if (super_Adapter != null) {
                    for (int i=0;i<productInfoEntities.size();i++){
                        productInfoEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (productInfoEntities.get(i).getProductId() ==initMessageEntities.get(j).getFromId() &&
                                        initMessageEntities.get(j).getTypeCode().equals("PRODUCT")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    productInfoEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    super_Adapter.notifyData(productInfoEntities);
                }
            }
        } else {
            if (mContent.equals("语音")) {
                if(video_Adapter!=null){
                    for (int i=0;i<videoInfoEntities.size();i++){
                        videoInfoEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (videoInfoEntities.get(i).getVideoId()==initMessageEntities.get(j).getFromId() &&
                                        initMessageEntities.get(j).getTypeCode().equals("RECORD")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    videoInfoEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    video_Adapter.notifyData(videoInfoEntities);
                }
            } else if (mContent.equals("超级作者")) {
                if(super_Adapter!=null){
                    for (int i=0;i<productInfoEntities.size();i++){
                        productInfoEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (productInfoEntities.get(i).getProductId() ==initMessageEntities.get(j).getFromId() &&
                                        initMessageEntities.get(j).getTypeCode().equals("PRODUCT")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    productInfoEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    super_Adapter.notifyData(productInfoEntities);
                }
            } else if (mContent.equals("应用")) {
                if(app_Adapter!=null){
                    for (int i=0;i<appEntities.size();i++){
                        appEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (appEntities.get(i).getAppId() == initMessageEntities.get(j).getFromId()
                                        && initMessageEntities.get(j).getTypeCode().equals("APP")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    appEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    app_Adapter.notifyData(appEntities);
                }
            } else if (mContent.equals("作品")) {
                if(pro_Adapter!=null){
                    for (int i=0;i<productInfoEntities.size();i++){
                        productInfoEntities.get(i).setSelect(false);
                        for(int j=0;j<initMessageEntities.size();j++){
                                if (productInfoEntities.get(i).getProductId() ==initMessageEntities.get(j).getFromId()
                                        && initMessageEntities.get(j).getTypeCode().equals("PRODUCT")) {
                                    // 表明同一个id和同一个来源且已经被选中
                                    productInfoEntities.get(i).setSelect(true);
                                }
                        }
                    }
                    pro_Adapter.notifyData(productInfoEntities);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
