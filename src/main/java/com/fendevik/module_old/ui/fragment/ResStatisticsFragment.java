/*
 * Loads three top-five rankings for the fragment_res_statistics screen and draws each as rows of
 * name, count and progress bar. onCreateView reads the saved token, calls initUI with a loading
 * message, then starts three GET requests at once (browse ranking, purchase ranking, QR code scan
 * ranking), each sending the token as a header. Every callback, success or error, calls
 * closeLoadingDialog once, and the inherited dialog is dismissed only when the shared counter
 * reaches three. Browse and purchase results share one block of five rows, and onClick switches
 * between them using the cached lists and the isBrowser flag. QR code results fill a second block
 * of five rows.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ResStatisticsBrowserEntity;
import com.fendevik.module_old.ui.entity.ResStatisticsBuyEntity;
import com.fendevik.module_old.ui.entity.ResStatisticsQrcodeEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Owns every row view and the cached ranking lists, and is the click listener for the two tab
 * labels.
 */
public class ResStatisticsFragment extends BaseFragment implements View.OnClickListener {

    private View view;//主视图
    private TextView mResScanTv;// 浏览榜
    private TextView mResBuyTv;// 购买榜
    private LinearLayout mResThickOneLl;// 需求 厚部分 第一条 容器
    private ProgressBar mResThickOnePb;// 需求 厚部分 第一条 进度条
    private TextView mResThickOneNameTv;// 需求 厚部分 第一条 应用名称
    private TextView mResThickOneCountTv;// 需求 厚部分 第一条 应用次数
    private LinearLayout mResThickTwoLl;// 需求 厚部分 第二条 容器
    private ProgressBar mResThickTwoPb;// 需求 厚部分 第二条 进度条
    private TextView mResThickTwoNameTv;// 需求 厚部分 第二条 应用名称
    private TextView mResThickTwoCountTv;// 需求 厚部分 第二条 应用次数
    private LinearLayout mResThickThreeLl;// 需求 厚部分 第三条 容器
    private ProgressBar mResThickThreePb;// 需求 厚部分 第三条 进度条
    private TextView mResThickThreeNameTv;// 需求 厚部分 第三条 应用名称
    private TextView mResThickThreeCountTv;// 需求 厚部分 第三条 应用次数
    private LinearLayout mResThickFourLl;// 需求 厚部分 第四条 容器
    private ProgressBar mResThickFourPb;// 需求 厚部分 第四条 进度条
    private TextView mResThickFourNameTv;// 需求 厚部分 第四条 应用名称
    private TextView mResThickFourCountTv;// 需求 厚部分 第四条 应用次数
    private LinearLayout mResThickFiveLl;// 需求 厚部分 第五条 容器
    private ProgressBar mResThickFivePb;// 需求 厚部分 第五条 进度条
    private TextView mResThickFiveNameTv;// 需求 厚部分 第五条 应用名称
    private TextView mResThickFiveCountTv;// 需求 厚部分 第五条 应用次数
    private TextView mResQrcodeTv;// 需求 粗部分 二维码
    private LinearLayout mResThickLl;// 需求 大容器
    private TextView mResBoldOneTitleTv;// 需求 粗部分 第一条 二维码名称
    private ProgressBar mResBoldOnePb;// 需求 粗部分 第一条 进度条
    private TextView mResBoldOneCountTv;// 需求 粗部分 第一条 二维码次数
    private FrameLayout mResBoldOneFl;// 需求 粗部分 第一条 容器
    private TextView mResBoldTwoTitleTv;// 需求 粗部分 第二条 二维码名称
    private ProgressBar mResBoldTwoPb;// 需求 粗部分 第二条 进度条
    private TextView mResBoldTwoCountTv;// 需求 粗部分 第二条 二维码次数
    private FrameLayout mResBoldTwoFl;// 需求 粗部分 第二条 容器
    private TextView mResBoldThreeTitleTv;// 需求 粗部分 第三条 二维码名称
    private ProgressBar mResBoldThreePb;// 需求 粗部分 第三条 进度条
    private TextView mResBoldThreeCountTv;// 需求 粗部分 第三条 二维码次数
    private FrameLayout mResBoldThreeFl;// 需求 粗部分 第三条 容器
    private TextView mResBoldFourTitleTv;// 需求 粗部分 第四条 二维码名称
    private ProgressBar mResBoldFourPb;// 需求 粗部分 第四条 进度条
    private TextView mResBoldFourCountTv;// 需求 粗部分 第四条 二维码次数
    private FrameLayout mResBoldFourFl;// 需求 粗部分 第四条 容器
    private TextView mResBoldFiveTitleTv;// 需求 粗部分 第五条 二维码名称
    private ProgressBar mResBoldFivePb;// 需求 粗部分 第五条 进度条
    private TextView mResBoldFiveCountTv;// 需求 粗部分 第五条 二维码次数
    private FrameLayout mResBoldFiveFl;// 需求 粗部分 第五条 容器
    private LinearLayout mResBoldLl;// 需求 粗部分 大容器
    /**
     * Read once in onCreateView and sent as the "token" header on all three requests, so it must
     * be set before any request starts.
     */
    private String token;// token
    /**
     * A single Gson instance parses all three responses; each call passes its own TypeToken,
     * because a BaseListEntity's element type is lost at runtime without one.
     */
    private Gson gson = new Gson();//解析对象
    /**
     * Reset to 0 before the requests start and raised once per finished request; with three
     * requests the dialog closes on the third call, whatever order they finish in.
     */
    private int netFinish;//初始化网络请求标识
    /**
     * Kept after the browse request succeeds so the rows can be redrawn from memory when the user
     * switches back to this tab, with no new request.
     */
    private List<ResStatisticsBrowserEntity> browserData;//浏览榜数据
    /**
     * Filled only by a successful purchase response and never shown on arrival; onClick reads it
     * when the purchase tab is chosen, and while it is null that tab shows the "未知" placeholder.
     */
    private List<ResStatisticsBuyEntity> buyData;//购买榜数据
    /**
     * Starts true, so the shared rows first show browse data; onClick uses it to ignore taps on
     * the tab that is already active.
     */
    private boolean isBrowser;//是否显示是浏览榜

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local view is the one passed to initView and returned, so every widget field points
        // into the newly inflated layout.
        View view = inflater.inflate(R.layout.fragment_res_statistics, container, false);
        initView(view);
        // Read before any request is built, because each request copies the token into its header
        // when it is created.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        isBrowser = true;
        // The counter must be zero before the three requests run, or closeLoadingDialog would miss
        // the exact value 3 and the dialog would stay open.
        netFinish = 0;
        initUI(true, "数据加载中，请稍后...");
        // The three calls only queue asynchronous requests and return at once; their callbacks can
        // arrive in any order after the view has been returned.
        initResBrowser();
        initResBuy();
        initQrcodeScan();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mResScanTv = (TextView) view.findViewById(R.id.res_scan_tv);
        mResScanTv.setOnClickListener(this);
        mResBuyTv = (TextView) view.findViewById(R.id.res_buy_tv);
        mResBuyTv.setOnClickListener(this);
        mResThickOnePb = (ProgressBar) view.findViewById(R.id.res_thick_one_pb);
        mResThickOneNameTv = (TextView) view.findViewById(R.id.res_thick_one_name_tv);
        mResThickOneCountTv = (TextView) view.findViewById(R.id.res_thick_one_count_tv);
        mResThickOneLl = (LinearLayout) view.findViewById(R.id.res_thick_one_ll);
        mResThickTwoPb = (ProgressBar) view.findViewById(R.id.res_thick_two_pb);
        mResThickTwoNameTv = (TextView) view.findViewById(R.id.res_thick_two_name_tv);
        mResThickTwoCountTv = (TextView) view.findViewById(R.id.res_thick_two_count_tv);
        mResThickTwoLl = (LinearLayout) view.findViewById(R.id.res_thick_two_ll);
        mResThickThreePb = (ProgressBar) view.findViewById(R.id.res_thick_three_pb);
        mResThickThreeNameTv = (TextView) view.findViewById(R.id.res_thick_three_name_tv);
        mResThickThreeCountTv = (TextView) view.findViewById(R.id.res_thick_three_count_tv);
        mResThickThreeLl = (LinearLayout) view.findViewById(R.id.res_thick_three_ll);
        mResThickFourPb = (ProgressBar) view.findViewById(R.id.res_thick_four_pb);
        mResThickFourNameTv = (TextView) view.findViewById(R.id.res_thick_four_name_tv);
        mResThickFourCountTv = (TextView) view.findViewById(R.id.res_thick_four_count_tv);
        mResThickFourLl = (LinearLayout) view.findViewById(R.id.res_thick_four_ll);
        mResThickFivePb = (ProgressBar) view.findViewById(R.id.res_thick_five_pb);
        mResThickFiveNameTv = (TextView) view.findViewById(R.id.res_thick_five_name_tv);
        mResThickFiveCountTv = (TextView) view.findViewById(R.id.res_thick_five_count_tv);
        mResThickFiveLl = (LinearLayout) view.findViewById(R.id.res_thick_five_ll);
        mResThickLl = (LinearLayout) view.findViewById(R.id.res_thick_ll);
        mResQrcodeTv = (TextView) view.findViewById(R.id.res_qrcode_tv);
        mResBoldOneTitleTv = (TextView) view.findViewById(R.id.res_bold_one_title_tv);
        mResBoldOnePb = (ProgressBar) view.findViewById(R.id.res_bold_one_pb);
        mResBoldOneCountTv = (TextView) view.findViewById(R.id.res_bold_one_count_tv);
        mResBoldOneFl = (FrameLayout) view.findViewById(R.id.res_bold_one_fl);
        mResBoldTwoTitleTv = (TextView) view.findViewById(R.id.res_bold_two_title_tv);
        mResBoldTwoPb = (ProgressBar) view.findViewById(R.id.res_bold_two_pb);
        mResBoldTwoCountTv = (TextView) view.findViewById(R.id.res_bold_two_count_tv);
        mResBoldTwoFl = (FrameLayout) view.findViewById(R.id.res_bold_two_fl);
        mResBoldThreeTitleTv = (TextView) view.findViewById(R.id.res_bold_three_title_tv);
        mResBoldThreePb = (ProgressBar) view.findViewById(R.id.res_bold_three_pb);
        mResBoldThreeCountTv = (TextView) view.findViewById(R.id.res_bold_three_count_tv);
        mResBoldThreeFl = (FrameLayout) view.findViewById(R.id.res_bold_three_fl);
        mResBoldFourTitleTv = (TextView) view.findViewById(R.id.res_bold_four_title_tv);
        mResBoldFourPb = (ProgressBar) view.findViewById(R.id.res_bold_four_pb);
        mResBoldFourCountTv = (TextView) view.findViewById(R.id.res_bold_four_count_tv);
        mResBoldFourFl = (FrameLayout) view.findViewById(R.id.res_bold_four_fl);
        mResBoldFiveTitleTv = (TextView) view.findViewById(R.id.res_bold_five_title_tv);
        mResBoldFivePb = (ProgressBar) view.findViewById(R.id.res_bold_five_pb);
        mResBoldFiveCountTv = (TextView) view.findViewById(R.id.res_bold_five_count_tv);
        mResBoldFiveFl = (FrameLayout) view.findViewById(R.id.res_bold_five_fl);
        mResBoldLl = (LinearLayout) view.findViewById(R.id.res_bold_ll);
    }

    /**
     * 点击响应事件
     */
    @Override
    public void onClick(View v) {
        // Only the two tab labels are wired to this listener in initView, so any other id falls
        // through and nothing happens.
        int id = v.getId();
        if (id == R.id.res_scan_tv) {// 切换到浏览榜
            if (!isBrowser) {// 浏览榜与购买榜tab显示切换
                isBrowser = true;
                mResScanTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
                mResBuyTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                // Clears the first bar and hides rows two to five, so a shorter list on this tab
                // cannot leave rows from the other tab on screen; initResThick makes each row it
                // fills visible again.
                mResThickOnePb.setMax(0);
                mResThickTwoLl.setVisibility(View.GONE);
                mResThickThreeLl.setVisibility(View.GONE);
                mResThickFourLl.setVisibility(View.GONE);
                mResThickFiveLl.setVisibility(View.GONE);
                // Shows at most five entries, stopping early for shorter lists; for example, three
                // entries fill rows one to three while rows four and five stay hidden.
                if (browserData != null && browserData.size() > 0) {// 数据不为空时，更新视图
                    for (int i = 0; i < 5; i++) {
                        if (i >= browserData.size()) {
                            break;
                        }
                        initResThick(i, browserData.get(i).getAppTitle(), browserData.get(i).getRecordNum());
                    }
                } else {
                    // With no cached data, the first row shows "未知" and 0, which also sets every
                    // bar's maximum to 0.
                    initResThick(0, "未知", 0);
                }
            }
        } else if (id == R.id.res_buy_tv) {// 切换到购买榜
            if (isBrowser) {// 浏览榜与购买榜tab显示切换
                isBrowser = false;
                // Same reset as the browse branch: clear the first bar and hide rows two to five
                // before filling the rows from buyData.
                mResThickOnePb.setMax(0);
                mResScanTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mResBuyTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
                mResThickTwoLl.setVisibility(View.GONE);
                mResThickThreeLl.setVisibility(View.GONE);
                mResThickFourLl.setVisibility(View.GONE);
                mResThickFiveLl.setVisibility(View.GONE);
                // buyData is still null if the purchase request failed, returned an empty body or
                // a nonzero error code, so the else branch shows the placeholder.
                if (buyData != null && buyData.size() > 0) {// 数据不为空时，更新视图
                    for (int i = 0; i < 5; i++) {
                        if (i >= buyData.size()) {
                            break;
                        }
                        initResThick(i, buyData.get(i).getAppName(), buyData.get(i).getCount());
                    }
                } else {
                    initResThick(0, "未知", 0);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化 需求 厚部分 数据 浏览排行榜单
     */
    private void initResBrowser() {
        // 浏览排行榜单
        OkHttpUtils.get().url("https://api.example/analysisengine/v1.0/appRecord/listBrowseTop5").
                addHeader("token", token).
                tag(this).
                build()
                .execute(new StringCallback() {
                    // A failed browse request still counts toward closing the dialog and puts the
                    // placeholder in the first row.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                        initResThick(0, "未知", 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        // An empty body is not parsed; it gets the same placeholder as a failure.
                        if (TextUtils.isEmpty(response)) {
                            initResThick(0, "未知", 0);
                            return;
                        }
                        // Parsed into a list wrapper whose error code decides the branch; 0 is the
                        // only code treated as success.
                        BaseListEntity<ResStatisticsBrowserEntity> dataEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ResStatisticsBrowserEntity>>() {
                        }.getType());
                        switch (dataEntity.getErrCode()) {
                            case 0:// 返回数据正常
                                // Stored even when empty or null, so a later switch back to the
                                // browse tab takes the same branch that was taken here.
                                browserData = dataEntity.getData();
                                if (browserData != null && browserData.size() > 0) {
                                    // These rows are drawn even if the user has already moved to
                                    // the purchase tab, because the callback does not check
                                    // isBrowser.
                                    for (int i = 0; i < 5; i++) {
                                        if (i >= browserData.size()) {// 容错
                                            break;
                                        }
                                        initResThick(i, browserData.get(i).getAppTitle(), browserData.get(i).getRecordNum());
                                    }
                                } else {
                                    initResThick(0, "未知", 0);
                                }
                                break;
                            default:
                                initResThick(0, "未知", 0);
                                break;
                        }
                    }
                });
    }

    /**
     * 初始化 需求 厚部分 数据 购买排行榜单
     */
    private void initResBuy() {
        // 购买排行榜单
        OkHttpUtils.get().url("https://api.example/tradecenter/v1.0/orderForm/getAppSalesTop5ByAdviser").
                addHeader("token", token).
                tag(this).
                build()
                .execute(new StringCallback() {
                    // A failed purchase request only counts toward closing the dialog; no row
                    // changes, because the purchase rows are drawn only from onClick.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            // Returning early leaves buyData unchanged, null on first load.
                            return;
                        }
                        BaseListEntity<ResStatisticsBuyEntity> dataEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ResStatisticsBuyEntity>>() {
                        }.getType());
                        switch (dataEntity.getErrCode()) {
                            case 0:// 返回数据正常
                                // Any nonzero code matches no case, so buyData keeps its previous
                                // value.
                                buyData = dataEntity.getData();
                                break;
                        }
                    }
                });
    }

    /**
     * 初始化 需求 粗部分 数据 热门二维码扫码排行榜
     */
    private void initQrcodeScan() {
        // 热门二维码扫码排行榜
        OkHttpUtils.get().url("https://api.example/analysisengine/v1.0/adviserStatis/topQrCodesOfScan?number=5").
                addHeader("token", token).
                tag(this).
                build()
                .execute(new StringCallback() {
                    // A failed QR code request counts toward closing the dialog and shows the
                    // placeholder in the first QR code row.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                        initResBold(0, "未知", 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            initResBold(0, "未知", 0);
                            return;
                        }
                        BaseListEntity<ResStatisticsQrcodeEntity> dataEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ResStatisticsQrcodeEntity>>() {
                        }.getType());
                        switch (dataEntity.getErrCode()) {
                            case 0:// 返回数据正常
                                // Unlike the two tab lists, this list is kept only in a local
                                // variable, because no other method redraws the QR code rows.
                                List<ResStatisticsQrcodeEntity> qrcodeData = dataEntity.getData();
                                if (qrcodeData != null && qrcodeData.size() > 0) {
                                    // Fills at most five rows, in list order, stopping early when
                                    // the list is shorter.
                                    for (int i = 0; i < 5; i++) {
                                        if (i >= qrcodeData.size()) {
                                            break;
                                        }
                                        initResBold(i, qrcodeData.get(i).getQrCodeName(), qrcodeData.get(i).getCount());
                                    }
                                } else {
                                    initResBold(0, "未知", 0);
                                }
                                break;
                            default:
                                initResBold(0, "未知", 0);
                                break;
                        }
                    }
                });
    }

    /**
     * 关闭Loading对话框
     */
    private void closeLoadingDialog() {
        // Called exactly once from every success and error callback of the three requests, so the
        // count equals the number of finished requests.
        netFinish++;
        if (netFinish == 3) {// 三个网络请求都完成时，关闭对话框
            // dialog belongs to BaseFragment; it is checked for null and for being shown, so this
            // method does not depend on how initUI created it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 需求 厚部分
     *
     * @param postion 列表位置
     * @param name    名称
     * @param count   次数
     */
    private void initResThick(int postion, String name, int count) {
        // Position 0 must be drawn first, because it sets the maximum for all five bars; the fill
        // loops always call positions in order 0, 1, 2, and so on.
        switch (postion) {
            case 0:// 刷新第一条数据
                // The first entry's count becomes the maximum of every bar, so later rows are
                // drawn relative to it; for example, a first count of 40 and a second of 10 fill
                // the second bar to a quarter.
                mResThickOnePb.setMax(count);
                mResThickTwoPb.setMax(count);
                mResThickThreePb.setMax(count);
                mResThickFourPb.setMax(count);
                mResThickFivePb.setMax(count);
                mResThickOnePb.setProgress(count);
                mResThickOneNameTv.setText(name);
                // Appending an empty string turns the int into its decimal text for setText.
                mResThickOneCountTv.setText(count + "");
                break;
            case 1:// 刷新第二条数据
                // Rows two to five become visible only when data reaches them, undoing the hiding
                // done in onClick.
                mResThickTwoLl.setVisibility(View.VISIBLE);
                mResThickTwoPb.setProgress(count);
                mResThickTwoNameTv.setText(name);
                mResThickTwoCountTv.setText(count + "");
                break;
            case 2:// 刷新第三条数据
                mResThickThreeLl.setVisibility(View.VISIBLE);
                mResThickThreePb.setProgress(count);
                mResThickThreeNameTv.setText(name);
                mResThickThreeCountTv.setText(count + "");
                break;
            case 3:// 刷新第四条数据
                mResThickFourLl.setVisibility(View.VISIBLE);
                mResThickFourPb.setProgress(count);
                mResThickFourNameTv.setText(name);
                mResThickFourCountTv.setText(count + "");
                break;
            case 4:// 刷新第五条数据
                mResThickFiveLl.setVisibility(View.VISIBLE);
                mResThickFivePb.setProgress(count);
                mResThickFiveNameTv.setText(name);
                mResThickFiveCountTv.setText(count + "");
                break;
        }
    }

    /**
     * 需求 粗部分
     *
     * @param postion 列表位置
     * @param title   名称
     * @param count   次数
     */
    private void initResBold(int postion, String title, int count) {
        // Same scheme as initResThick for the QR code block: position 0 sets the maximum for all
        // five bars, and the other positions fill one row each.
        switch (postion) {
            case 0:// 刷新第一条数据
                // The first QR code's count is the shared maximum; for example, counts 50 and 25
                // fill the first bar fully and the second bar half.
                mResBoldOnePb.setMax(count);
                mResBoldTwoPb.setMax(count);
                mResBoldThreePb.setMax(count);
                mResBoldFourPb.setMax(count);
                mResBoldFivePb.setMax(count);
                mResBoldOnePb.setProgress(count);
                mResBoldOneTitleTv.setText(title);
                mResBoldOneCountTv.setText(count + "");
                break;
            case 1:// 刷新第二条数据
                // In this block a title and its bar frame are separate views, so both must be made
                // visible for the row to appear.
                mResBoldTwoTitleTv.setVisibility(View.VISIBLE);
                mResBoldTwoFl.setVisibility(View.VISIBLE);
                mResBoldTwoPb.setProgress(count);
                mResBoldTwoTitleTv.setText(title);
                mResBoldTwoCountTv.setText(count + "");
                break;
            case 2:// 刷新第三条数据
                mResBoldThreeTitleTv.setVisibility(View.VISIBLE);
                mResBoldThreeFl.setVisibility(View.VISIBLE);
                mResBoldThreePb.setProgress(count);
                mResBoldThreeTitleTv.setText(title);
                mResBoldThreeCountTv.setText(count + "");
                break;
            case 3:// 刷新第四条数据
                mResBoldFourTitleTv.setVisibility(View.VISIBLE);
                mResBoldFourFl.setVisibility(View.VISIBLE);
                mResBoldFourPb.setProgress(count);
                mResBoldFourTitleTv.setText(title);
                mResBoldFourCountTv.setText(count + "");
                break;
            case 4:// 刷新第五条数据
                mResBoldFiveTitleTv.setVisibility(View.VISIBLE);
                mResBoldFiveFl.setVisibility(View.VISIBLE);
                mResBoldFivePb.setProgress(count);
                mResBoldFiveTitleTv.setText(title);
                mResBoldFiveCountTv.setText(count + "");
                break;
        }
    }

}
