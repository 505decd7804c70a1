/*
 * Shows two top-five statistics panels, one for books and one for QR codes, and each panel has a
 * two-tab switch. On view creation the fragment reads a saved token and fires four GET requests.
 * The book-read and QR-scan responses are drawn straight into their panels because those tabs
 * start selected, while the other two responses are only cached. Every callback feeds a shared
 * counter that closes the loading dialog once the fourth has returned. Tab clicks redraw a panel
 * from the cached lists through initBookThick or initBookBold, which scale all five bars against
 * the first entry's count.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.fendevik.module_old.ui.entity.BookStatisticsQrReaderEntity;
import com.fendevik.module_old.ui.entity.BookStatisticsQrScanEntity;
import com.fendevik.module_old.ui.entity.BookStatisticsReadEntity;
import com.fendevik.module_old.ui.entity.BookStatisticsReaderEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class BookStatisticsFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    /**
     * True while the book panel shows readData from bookRead; false while it shows readerData from
     * bookReader. onClick flips it, and only when the other tab is tapped.
     */
    private boolean isRead;//图书热度   阅读量  浏览量
    /**
     * True while the QR panel shows qrScanData from bookQrcodeScan; false while it shows
     * qrReaderData from bookQrcodeReader.
     */
    private boolean isQrScan;//二维码热度  扫描量  阅读量
    /**
     * Counts finished callbacks. onCreateView starts exactly four requests, and each one ends in a
     * single onError or onResponse, so the dialog is dismissed when this reaches 4.
     */
    private int netFinish;//网络请求计数器
    private Gson gson = new Gson();

    /**
     * Sent as the "token" header on all four requests, so it must be set before they are fired.
     */
    private String token;

    private TextView mBookScanTypeTv;
    private TextView mBookScanPurTv;
    private ProgressBar mBookThickOnePb;
    private TextView mBookThickOneNameTv;
    private TextView mBookThickOneCountTv;
    private LinearLayout mBookThickOneLl;
    private ProgressBar mBookThickTwoPb;
    private TextView mBookThickTwoNameTv;
    private TextView mBookThickTwoCountTv;
    private LinearLayout mBookThickTwoLl;
    private ProgressBar mBookThickThreePb;
    private TextView mBookThickThreeNameTv;
    private TextView mBookThickThreeCountTv;
    private LinearLayout mBookThickThreeLl;
    private ProgressBar mBookThickFourPb;
    private TextView mBookThickFourNameTv;
    private TextView mBookThickFourCountTv;
    private LinearLayout mBookThickFourLl;
    private ProgressBar mBookThickFivePb;
    private TextView mBookThickFiveNameTv;
    private TextView mBookThickFiveCountTv;
    private LinearLayout mBookThickFiveLl;
    private LinearLayout mBookThickLl;
    private TextView mBookQrcodeScanTv;
    private TextView mBookQrcodeReaderTv;
    private TextView mBookBoldOneTitleTv;
    private ProgressBar mBookBoldOnePb;
    private TextView mBookBoldOneCountTv;
    private FrameLayout mBookBoldOneFl;
    private TextView mBookBoldTwoTitleTv;
    private ProgressBar mBookBoldTwoPb;
    private TextView mBookBoldTwoCountTv;
    private FrameLayout mBookBoldTwoFl;
    private TextView mBookBoldThreeTitleTv;
    private ProgressBar mBookBoldThreePb;
    private TextView mBookBoldThreeCountTv;
    private FrameLayout mBookBoldThreeFl;
    private TextView mBookBoldFourTitleTv;
    private ProgressBar mBookBoldFourPb;
    private TextView mBookBoldFourCountTv;
    private FrameLayout mBookBoldFourFl;
    private TextView mBookBoldFiveTitleTv;
    private ProgressBar mBookBoldFivePb;
    private TextView mBookBoldFiveCountTv;
    private FrameLayout mBookBoldFiveFl;
    private LinearLayout mBookBoldLl;

    /**
     * Cached results, each null until its request returns errCode 0. readerData and qrReaderData
     * are only drawn when the user switches to their tab.
     */
    private List<BookStatisticsQrReaderEntity> qrReaderData;
    private List<BookStatisticsQrScanEntity> qrScanData;
    private List<BookStatisticsReadEntity> readData;
    private List<BookStatisticsReaderEntity> readerData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before any request is fired, because the callbacks and the placeholder
        // calls write into these fields.
        View view = inflater.inflate(R.layout.fragment_book_statistics, container, false);
        initView(view);
        // Read from SharedPreferences under the key "token" before the four request methods run,
        // since each of them adds it as a header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Resets the tab state and the counter on every view creation, so both panels start on
        // their first tab and the count starts from zero for this batch of four requests.
        isRead = true;
        isQrScan = true;
        netFinish = 0;
        // Passes a loading message ("Data loading, please wait...") to the base class.
        // closeLoadingDialog later dismisses the inherited dialog.
        initUI(true, "数据加载中，请稍后...");
        // The four calls return at once and their callbacks can arrive in any order. The netFinish
        // counter, not call order, decides when loading ends.
        bookRead();
        bookReader();
        bookQrcodeScan();
        bookQrcodeReader();
        return view;
    }

    private void initView(View view) {
        mBookScanTypeTv = (TextView) view.findViewById(R.id.book_scan_type_tv);
        mBookScanTypeTv.setOnClickListener(this);
        mBookScanPurTv = (TextView) view.findViewById(R.id.book_scan_pur_tv);
        mBookScanPurTv.setOnClickListener(this);
        mBookThickOnePb = (ProgressBar) view.findViewById(R.id.book_thick_one_pb);
        mBookThickOneNameTv = (TextView) view.findViewById(R.id.book_thick_one_name_tv);
        mBookThickOneCountTv = (TextView) view.findViewById(R.id.book_thick_one_count_tv);
        mBookThickOneLl = (LinearLayout) view.findViewById(R.id.book_thick_one_ll);
        mBookThickTwoPb = (ProgressBar) view.findViewById(R.id.book_thick_two_pb);
        mBookThickTwoNameTv = (TextView) view.findViewById(R.id.book_thick_two_name_tv);
        mBookThickTwoCountTv = (TextView) view.findViewById(R.id.book_thick_two_count_tv);
        mBookThickTwoLl = (LinearLayout) view.findViewById(R.id.book_thick_two_ll);
        mBookThickThreePb = (ProgressBar) view.findViewById(R.id.book_thick_three_pb);
        mBookThickThreeNameTv = (TextView) view.findViewById(R.id.book_thick_three_name_tv);
        mBookThickThreeCountTv = (TextView) view.findViewById(R.id.book_thick_three_count_tv);
        mBookThickThreeLl = (LinearLayout) view.findViewById(R.id.book_thick_three_ll);
        mBookThickFourPb = (ProgressBar) view.findViewById(R.id.book_thick_four_pb);
        mBookThickFourNameTv = (TextView) view.findViewById(R.id.book_thick_four_name_tv);
        mBookThickFourCountTv = (TextView) view.findViewById(R.id.book_thick_four_count_tv);
        mBookThickFourLl = (LinearLayout) view.findViewById(R.id.book_thick_four_ll);
        mBookThickFivePb = (ProgressBar) view.findViewById(R.id.book_thick_five_pb);
        mBookThickFiveNameTv = (TextView) view.findViewById(R.id.book_thick_five_name_tv);
        mBookThickFiveCountTv = (TextView) view.findViewById(R.id.book_thick_five_count_tv);
        mBookThickFiveLl = (LinearLayout) view.findViewById(R.id.book_thick_five_ll);
        mBookThickLl = (LinearLayout) view.findViewById(R.id.book_thick_ll);
        mBookQrcodeScanTv = (TextView) view.findViewById(R.id.book_qrcode_scan_tv);
        mBookQrcodeScanTv.setOnClickListener(this);
        mBookQrcodeReaderTv = (TextView) view.findViewById(R.id.book_qrcode_reader_tv);
        mBookQrcodeReaderTv.setOnClickListener(this);
        mBookBoldOneTitleTv = (TextView) view.findViewById(R.id.book_bold_one_title_tv);
        mBookBoldOnePb = (ProgressBar) view.findViewById(R.id.book_bold_one_pb);
        mBookBoldOneCountTv = (TextView) view.findViewById(R.id.book_bold_one_count_tv);
        mBookBoldOneFl = (FrameLayout) view.findViewById(R.id.book_bold_one_fl);
        mBookBoldTwoTitleTv = (TextView) view.findViewById(R.id.book_bold_two_title_tv);
        mBookBoldTwoPb = (ProgressBar) view.findViewById(R.id.book_bold_two_pb);
        mBookBoldTwoCountTv = (TextView) view.findViewById(R.id.book_bold_two_count_tv);
        mBookBoldTwoFl = (FrameLayout) view.findViewById(R.id.book_bold_two_fl);
        mBookBoldThreeTitleTv = (TextView) view.findViewById(R.id.book_bold_three_title_tv);
        mBookBoldThreePb = (ProgressBar) view.findViewById(R.id.book_bold_three_pb);
        mBookBoldThreeCountTv = (TextView) view.findViewById(R.id.book_bold_three_count_tv);
        mBookBoldThreeFl = (FrameLayout) view.findViewById(R.id.book_bold_three_fl);
        mBookBoldFourTitleTv = (TextView) view.findViewById(R.id.book_bold_four_title_tv);
        mBookBoldFourPb = (ProgressBar) view.findViewById(R.id.book_bold_four_pb);
        mBookBoldFourCountTv = (TextView) view.findViewById(R.id.book_bold_four_count_tv);
        mBookBoldFourFl = (FrameLayout) view.findViewById(R.id.book_bold_four_fl);
        mBookBoldFiveTitleTv = (TextView) view.findViewById(R.id.book_bold_five_title_tv);
        mBookBoldFivePb = (ProgressBar) view.findViewById(R.id.book_bold_five_pb);
        mBookBoldFiveCountTv = (TextView) view.findViewById(R.id.book_bold_five_count_tv);
        mBookBoldFiveFl = (FrameLayout) view.findViewById(R.id.book_bold_five_fl);
        mBookBoldLl = (LinearLayout) view.findViewById(R.id.book_bold_ll);
    }

    @Override
    public void onClick(View v) {
        // Selects the reads tab of the book panel. The guard ignores taps on the tab that is
        // already active, so the panel is not redrawn needlessly.
        if (v.getId() == R.id.book_scan_type_tv) {//阅读量
            if (!isRead) {
                isRead = true;
                // Swaps the red and pink drawables so the active tab is drawn in red.
                mBookScanTypeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
                mBookScanPurTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                // Clears the shared bar maximum and hides rows two to five. The refill below makes
                // visible only the rows that have data; with three cached entries, rows one to
                // three show and rows four and five stay hidden.
                mBookThickOnePb.setMax(0);
                mBookThickTwoLl.setVisibility(View.GONE);
                mBookThickThreeLl.setVisibility(View.GONE);
                mBookThickFourLl.setVisibility(View.GONE);
                mBookThickFiveLl.setVisibility(View.GONE);
                if (readData != null && readData.size() > 0) {
                    // Draws at most five rows and stops early for shorter lists. Index 0 must come
                    // first, because initBookThick sets every bar's maximum there.
                    for (int i = 0; i < 5 && i < readData.size(); i++) {
                        initBookThick(i, readData.get(i).getJournalName(), readData.get(i).getCount());
                    }
                } else {
                    // With no cached list, row one shows "未知" (unknown) with 0, so its bar has a
                    // maximum and progress of 0.
                    initBookThick(0, "未知", 0);
                }
            }
        } else if (v.getId() == R.id.book_scan_pur_tv) {//浏览量
            // Selects the views tab and redraws the book panel from readerData. If bookReader
            // failed or returned nothing, readerData is still null and the placeholder is shown.
            if (isRead) {
                isRead = false;
                mBookScanTypeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mBookScanPurTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
                mBookThickOnePb.setMax(0);
                mBookThickTwoLl.setVisibility(View.GONE);
                mBookThickThreeLl.setVisibility(View.GONE);
                mBookThickFourLl.setVisibility(View.GONE);
                mBookThickFiveLl.setVisibility(View.GONE);
                if (readerData != null && readerData.size() > 0) {
                    for (int i = 0; i < 5 && i < readerData.size(); i++) {
                        initBookThick(i, readerData.get(i).getJournalName(), readerData.get(i).getCount());
                    }
                } else {
                    initBookThick(0, "未知", 0);
                }
            }
        } else if (v.getId() == R.id.book_qrcode_scan_tv) {//扫描量
            // Selects the scans tab of the QR panel. Unlike the book rows, the QR rows keep their
            // titles outside the FrameLayouts, so the titles are hidden separately.
            if (!isQrScan) {
                isQrScan = true;
                mBookQrcodeScanTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
                mBookQrcodeReaderTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                mBookBoldOnePb.setMax(0);
                mBookBoldTwoFl.setVisibility(View.GONE);
                mBookBoldThreeFl.setVisibility(View.GONE);
                mBookBoldFourFl.setVisibility(View.GONE);
                mBookBoldFiveFl.setVisibility(View.GONE);
                mBookBoldTwoTitleTv.setVisibility(View.GONE);
                mBookBoldThreeTitleTv.setVisibility(View.GONE);
                mBookBoldFourTitleTv.setVisibility(View.GONE);
                mBookBoldFiveTitleTv.setVisibility(View.GONE);
                if (qrScanData != null && qrScanData.size() > 0) {
                    for (int i = 0; i < 5 && i < qrScanData.size(); i++) {
                        initBookBold(i, qrScanData.get(i).getQrCodeName(), qrScanData.get(i).getCount());
                    }
                } else {
                    initBookBold(0, "未知", 0);
                }
            }
        } else if (v.getId() == R.id.book_qrcode_reader_tv) {//阅读量
            // Selects the QR reads tab and draws qrReaderData, using the scene name and user count
            // of each entry as the row label and value.
            if (isQrScan) {
                isQrScan = false;
                mBookQrcodeScanTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mBookQrcodeReaderTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
                mBookBoldOnePb.setMax(0);
                mBookBoldTwoFl.setVisibility(View.GONE);
                mBookBoldThreeFl.setVisibility(View.GONE);
                mBookBoldFourFl.setVisibility(View.GONE);
                mBookBoldFiveFl.setVisibility(View.GONE);
                mBookBoldTwoTitleTv.setVisibility(View.GONE);
                mBookBoldThreeTitleTv.setVisibility(View.GONE);
                mBookBoldFourTitleTv.setVisibility(View.GONE);
                mBookBoldFiveTitleTv.setVisibility(View.GONE);
                if (qrReaderData != null && qrReaderData.size() > 0) {
                    for (int i = 0; i < 5 && i < qrReaderData.size(); i++) {
                        initBookBold(i, qrReaderData.get(i).getSceneName(), qrReaderData.get(i).getUserCount());
                    }
                } else {
                    initBookBold(0, "未知", 0);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 获取图书阅读量
     */
    private void bookRead() {
        // Asks for the top five, to match the five rows. The response is drawn at once into the
        // book panel, which starts on this tab.
        OkHttpUtils
                .get()
                .url("https://adviser.example/analysisengine/v1.0/adviserStatis/readBookTop?topNum=5")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request still counts toward the four callbacks, then shows the
                        // placeholder row.
                        closeLoadingDialog();
                        initBookThick(0, "未知", 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        // An empty body is not parsed. The placeholder is shown instead, and
                        // readData keeps its earlier value.
                        if (TextUtils.isEmpty(response)) {
                            initBookThick(0, "未知", 0);
                            return;
                        }
                        // The TypeToken keeps the generic type, so Gson builds
                        // BookStatisticsReadEntity items rather than untyped maps.
                        BaseListEntity<BookStatisticsReadEntity> data = gson.fromJson(response, new TypeToken<BaseListEntity<BookStatisticsReadEntity>>() {
                        }.getType());
                        // Only errCode 0 stores the list. Any other code leaves readData unchanged
                        // and shows the placeholder.
                        if (data.getErrCode() == 0) {
                            readData = data.getData();
                            if (readData != null && readData.size() > 0) {
                                for (int i = 0; i < 5 && i < readData.size(); i++) {
                                    initBookThick(i, readData.get(i).getJournalName(), readData.get(i).getCount());
                                }
                            } else {
                                initBookThick(0, "未知", 0);
                            }
                        } else {
                            initBookThick(0, "未知", 0);
                        }
                    }
                });
    }

    /**
     * 获取图书浏览量
     */
    private void bookReader() {
        // Fetches the views list only into readerData. Nothing is drawn here, because the book
        // panel starts on the reads tab.
        OkHttpUtils
                .get()
                .url("https://adviser.example/analysisengine/v1.0/adviserStatis/topBooksOfUv?number=5")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors still count toward closing the dialog. readerData stays as it
                        // was, so a later switch to this tab shows whatever is cached, or the
                        // placeholder if nothing is.
                        closeLoadingDialog();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        BaseListEntity<BookStatisticsReaderEntity> data = gson.fromJson(response, new TypeToken<BaseListEntity<BookStatisticsReaderEntity>>() {
                        }.getType());
                        if (data.getErrCode() == 0) {
                            // Stored only on errCode 0. onClick reads this list when the views tab
                            // is chosen.
                            readerData = data.getData();
                        }

                    }
                });
    }

    /**
     * 获取二维码扫描量
     */
    private void bookQrcodeScan() {
        // Top five QR codes by scans. The response is drawn straight into the QR panel, which
        // starts on this tab.
        OkHttpUtils
                .get()
                .url("https://adviser.example/analysisengine/v1.0/adviserStatis/topQrCodesOfScan?topNum=5&type=1")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Counts this callback, then shows the "未知" placeholder in QR row one.
                        closeLoadingDialog();
                        initBookBold(0, "未知", 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            initBookBold(0, "未知", 0);
                            return;
                        }
                        // Writes the raw response to the log under the tag "test" before it is
                        // parsed.
                        Log.i("test", response);
                        BaseListEntity<BookStatisticsQrScanEntity> data = gson.fromJson(response, new TypeToken<BaseListEntity<BookStatisticsQrScanEntity>>() {
                        }.getType());
                        // errCode 0 caches the list and draws up to five rows. An empty list or
                        // any other code falls back to the placeholder.
                        if (data.getErrCode() == 0) {
                            qrScanData = data.getData();
                            if (qrScanData != null && qrScanData.size() > 0) {
                                for (int i = 0; i < 5 && i < qrScanData.size(); i++) {
                                    initBookBold(i, qrScanData.get(i).getQrCodeName(), qrScanData.get(i).getCount());
                                }
                            } else {
                                initBookBold(0, "未知", 0);
                            }
                        } else {
                            initBookBold(0, "未知", 0);
                        }
                    }
                });
    }

    /**
     * 获取二维码阅读量
     */
    private void bookQrcodeReader() {
        // Fetches the QR reads list into qrReaderData only. It is drawn when the user taps the QR
        // reads tab.
        OkHttpUtils
                .get()
                .url("https://adviser.example/analysisengine/v1.0/adviserStatis/attentionUserTop?number=5")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors only advance the counter. qrReaderData keeps its current value.
                        closeLoadingDialog();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        BaseListEntity<BookStatisticsQrReaderEntity> data = gson.fromJson(response, new TypeToken<BaseListEntity<BookStatisticsQrReaderEntity>>() {
                        }.getType());
                        if (data.getErrCode() == 0) {
                            // Cached for onClick; entries supply getSceneName and getUserCount.
                            qrReaderData = data.getData();
                        }
                    }
                });
    }

    /**
     * Called first in every callback, whether it succeeds or fails. It is the one place that can
     * dismiss the dialog.
     */
    private void closeLoadingDialog() {
        netFinish++;
        // The test is for exactly 4, so the dialog closes on the last of the four callbacks
        // whatever their order or outcome. Tab clicks never change the counter.
        if (netFinish == 4) {
            // Checks the inherited dialog for null and visibility before dismissing it, so there
            // is no dismiss call when none is open.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Fills row i of the book panel, for i from 0 to 4; other indexes fall through the switch and
     * change nothing.
     */
    private void initBookThick(int i, String str, int num) {
        switch (i) {
            // The first entry's count becomes the maximum of all five bars, so later rows are
            // drawn relative to it. With counts 200 and 50, row one is full and row two is a
            // quarter full. Android clamps progress to the maximum, so a later count above the
            // first shows as a full bar.
            case 0:
                // The maximum is set before setProgress, because progress set against a smaller
                // maximum would be clamped.
                mBookThickOnePb.setMax(num);
                mBookThickTwoPb.setMax(num);
                mBookThickThreePb.setMax(num);
                mBookThickFourPb.setMax(num);
                mBookThickFivePb.setMax(num);
                mBookThickOnePb.setProgress(num);
                mBookThickOneNameTv.setText(str);
                // Appending an empty string turns the int count into the label text.
                mBookThickOneCountTv.setText(num + "");
                break;
            case 1:
                // Rows two to five are shown only when an entry reaches their index, which
                // reverses the hiding done in onClick.
                mBookThickTwoLl.setVisibility(View.VISIBLE);
                mBookThickTwoPb.setProgress(num);
                mBookThickTwoNameTv.setText(str);
                mBookThickTwoCountTv.setText(num + "");
                break;
            case 2:
                mBookThickThreeLl.setVisibility(View.VISIBLE);
                mBookThickThreePb.setProgress(num);
                mBookThickThreeNameTv.setText(str);
                mBookThickThreeCountTv.setText(num + "");
                break;
            case 3:
                mBookThickFourLl.setVisibility(View.VISIBLE);
                mBookThickFourPb.setProgress(num);
                mBookThickFourNameTv.setText(str);
                mBookThickFourCountTv.setText(num + "");
                break;
            case 4:
                mBookThickFiveLl.setVisibility(View.VISIBLE);
                mBookThickFivePb.setProgress(num);
                mBookThickFiveNameTv.setText(str);
                mBookThickFiveCountTv.setText(num + "");
                break;
        }
    }

    /**
     * Same rules as initBookThick, for the QR panel: index 0 sets every bar's maximum, indexes 1
     * to 4 show their row, and other indexes do nothing.
     */
    private void initBookBold(int i, String str, int num) {
        switch (i) {
            case 0:
                // The first entry's count sets the maximum of all five bars, so it must be drawn
                // before the other rows. A count of 0 leaves every bar empty.
                mBookBoldOnePb.setMax(num);
                mBookBoldTwoPb.setMax(num);
                mBookBoldThreePb.setMax(num);
                mBookBoldFourPb.setMax(num);
                mBookBoldFivePb.setMax(num);
                mBookBoldOnePb.setProgress(num);
                mBookBoldOneTitleTv.setText(str);
                mBookBoldOneCountTv.setText(num + "");
                break;
            case 1:
                // Each QR row has a separate title view and a FrameLayout holding the bar and
                // count. Both must be made visible, because onClick hides them separately.
                mBookBoldTwoTitleTv.setVisibility(View.VISIBLE);
                mBookBoldTwoFl.setVisibility(View.VISIBLE);
                mBookBoldTwoPb.setProgress(num);
                mBookBoldTwoTitleTv.setText(str);
                mBookBoldTwoCountTv.setText(num + "");
                break;
            case 2:
                mBookBoldThreeTitleTv.setVisibility(View.VISIBLE);
                mBookBoldThreeFl.setVisibility(View.VISIBLE);
                mBookBoldThreePb.setProgress(num);
                mBookBoldThreeTitleTv.setText(str);
                mBookBoldThreeCountTv.setText(num + "");
                break;
            case 3:
                mBookBoldFourTitleTv.setVisibility(View.VISIBLE);
                mBookBoldFourFl.setVisibility(View.VISIBLE);
                mBookBoldFourPb.setProgress(num);
                mBookBoldFourTitleTv.setText(str);
                mBookBoldFourCountTv.setText(num + "");
                break;
            case 4:
                mBookBoldFiveTitleTv.setVisibility(View.VISIBLE);
                mBookBoldFiveFl.setVisibility(View.VISIBLE);
                mBookBoldFivePb.setProgress(num);
                mBookBoldFiveTitleTv.setText(str);
                mBookBoldFiveCountTv.setText(num + "");
                break;
        }
    }
}
