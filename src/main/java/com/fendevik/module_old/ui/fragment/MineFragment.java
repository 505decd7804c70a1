/*
 * Shows the signed-in user's account screen: profile, reader, application and QR code counts, cash
 * balances, unread messages and real-name certification state, with entry points to the related
 * screens. Every request carries the stored token, and none is sent while the token is empty.
 * getNetData picks a response handler by an integer sign, 1 to 6, and records each answered sign
 * in a shared bitmask so the loading dialog closes once all six have replied. Certification info
 * comes through its own request and is kept in a field, which the click handlers and the cash
 * screen later read. Logout and error code 603 both lead to the login screen, and a successful
 * login returns here to reload everything.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AboutActivity;
import com.fendevik.module_old.ui.activity.BasicInformationActivity;
import com.fendevik.module_old.ui.activity.CashActivity;
import com.fendevik.module_old.ui.activity.CashListActivity;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.activity.EarningsActivity;
import com.fendevik.module_old.ui.activity.FaqActivity;
import com.fendevik.module_old.ui.activity.FeedbackActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.MessageActivity;
import com.fendevik.module_old.ui.activity.MineSettingActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.CurrentVersion;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AdviserInfoEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.CertificationInfoEntity;
import com.fendevik.module_old.ui.entity.MineCashEntity;
import com.fendevik.module_old.ui.entity.MineCommonCountEntity;
import com.fendevik.module_old.ui.view.CommonSettingWidget;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every tappable row in the layout and as the receiver of the
 * share popup's choice.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, PopWindowManager.OnPopShare {

    private View view;
    private ImageView mineNewmsgIv;
    private CommonSettingWidget mineShareAppWidget;
    private CommonSettingWidget mineFeedbackHelpWidget;
    private RelativeLayout mineAboutRaysWidget;
    private Button mineLogoutBtn;
    private TextView mineCanCrashTv;
    private TextView mineAccoutMoneyTv;
    private TextView mineHistoryCashTv;
    private ImageView mineCashRecordIv;
    private TextView mineCashRecordTv;
    private LinearLayout mineCanCrashLl;
    private ImageView mineImmediatelyCrashIv;
    private ImageView mineHeadImgIv;
    private LinearLayout mineUserNameLl;
    private TextView mineUserNameTv;
    private LinearLayout mineFaqLl;
    private LinearLayout mineUserCountLl;
    private TextView mineUserCountTv;
    private LinearLayout mineApplicationCountLl;
    private TextView mineApplicationCountTv;
    private LinearLayout mineQrcodeCountLl;
    private TextView mineQrcodeCountTv;
    private LinearLayout mineBookEarningsLl;
    private LinearLayout mineWorksEarningsLl;
    private LinearLayout mineAdmirationEarningsLl;
    private LinearLayout mineTaskEarningsLl;
    private TextView MineUnReaderText;
    private ImageView mineSettingIv;
    private TextView mCertificationTv;
    private LinearLayout mCertificationLl;
    private TextView mNoCertificationTv;
    private LinearLayout mNoCertificationLl;
    /**
     * Login token read from preferences; it is sent as a header, and while it is null or empty
     * every request method returns without sending.
     */
    private String token;
    /**
     * Last profile loaded under sign 1; still null until that response arrives, and read by the
     * cash and certification click handlers.
     */
    private AdviserInfoEntity userInfo;
    /**
     * Certification info from the most recent successful certification response; null until one
     * arrives or when the server sends no data.
     */
    private CertificationInfoEntity data;
    /**
     * Bitmask of the signs that have answered, one bit per sign from bit 1 to bit 6; bit 0 is
     * never set.
     */
    private int count;
    private TextView aboutParamTv;
    private ImageView aboutVersionIv;

    /**
     * One parser shared by every response callback in this fragment.
     */
    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Fields are assigned first because setOnclick and the scaling below work on the views
        // that assignViews finds.
        assignViews(view);
        // init receives the activity before scale is applied to the new view tree.
        SupportMultipleScreensUtil.init(getActivity());
        SupportMultipleScreensUtil.scale(view);
        setOnclick();
        return view;
    }


    /**
     * Looks up each view by id and keeps it in a field; the share, about and both certification
     * rows get their listeners here, and the rest get theirs in setOnclick, all going to onClick.
     */
    private void assignViews(View view) {
        mineNewmsgIv = (ImageView) view.findViewById(R.id.mine_newmsg_iv);
        mineShareAppWidget = (CommonSettingWidget) view.findViewById(R.id.mine_share_app_widget);
        mineShareAppWidget.setOnClickListener(this);
        mineFeedbackHelpWidget = (CommonSettingWidget) view.findViewById(R.id.mine_feedback_help_widget);
        mineAboutRaysWidget = (RelativeLayout) view.findViewById(R.id.mine_about_rays_widget);
        mineAboutRaysWidget.setOnClickListener(this);
        mineLogoutBtn = (Button) view.findViewById(R.id.mine_logout_btn);
        mineCanCrashTv = (TextView) view.findViewById(R.id.mine_can_crash_tv);
        mineAccoutMoneyTv = (TextView) view.findViewById(R.id.mine_accout_money_tv);
        mineHistoryCashTv = (TextView) view.findViewById(R.id.mine_history_cash_tv);
        mineCashRecordIv = (ImageView) view.findViewById(R.id.mine_cash_record_iv);
        mineCashRecordTv = (TextView) view.findViewById(R.id.mine_cash_record_tv);
        mineCanCrashLl = (LinearLayout) view.findViewById(R.id.mine_can_crash_ll);
        mineImmediatelyCrashIv = (ImageView) view.findViewById(R.id.mine_immediately_crash_iv);
        mineHeadImgIv = (ImageView) view.findViewById(R.id.mine_head_img_iv);
        mineUserNameLl = (LinearLayout) view.findViewById(R.id.mine_user_name_ll);
        mineUserNameTv = (TextView) view.findViewById(R.id.mine_user_name_tv);
        mineFaqLl = (LinearLayout) view.findViewById(R.id.mine_faq_ll);
        mineUserCountLl = (LinearLayout) view.findViewById(R.id.mine_user_count_ll);
        mineUserCountTv = (TextView) view.findViewById(R.id.mine_user_count_tv);
        mineApplicationCountLl = (LinearLayout) view.findViewById(R.id.mine_application_count_ll);
        mineApplicationCountTv = (TextView) view.findViewById(R.id.mine_application_count_tv);
        mineQrcodeCountLl = (LinearLayout) view.findViewById(R.id.mine_qrcode_count_ll);
        mineQrcodeCountTv = (TextView) view.findViewById(R.id.mine_qrcode_count_tv);
        mineBookEarningsLl = (LinearLayout) view.findViewById(R.id.mine_book_earnings_ll);
        mineWorksEarningsLl = (LinearLayout) view.findViewById(R.id.mine_works_earnings_ll);
        mineAdmirationEarningsLl = (LinearLayout) view.findViewById(R.id.mine_admiration_earnings_ll);
        mineTaskEarningsLl = (LinearLayout) view.findViewById(R.id.mine_task_earnings_ll);
        MineUnReaderText = (TextView) view.findViewById(R.id.mine_unread_count_text);
        mineSettingIv = (ImageView) view.findViewById(R.id.mine_setting_iv);
        mCertificationTv = view.findViewById(R.id.certification_tv);
        mCertificationLl = view.findViewById(R.id.certification_ll);
        mCertificationLl.setOnClickListener(this);
        mNoCertificationTv = view.findViewById(R.id.no_certification_tv);
        mNoCertificationLl = view.findViewById(R.id.no_certification_ll);
        mNoCertificationLl.setOnClickListener(this);
        aboutParamTv = view.findViewById(R.id.about_param_tv);
        aboutVersionIv = view.findViewById(R.id.about_version_iv);
    }

    private void setOnclick() {
        mineBookEarningsLl.setOnClickListener(this);
        mineWorksEarningsLl.setOnClickListener(this);
        mineAdmirationEarningsLl.setOnClickListener(this);
        mineTaskEarningsLl.setOnClickListener(this);
        mineCashRecordIv.setOnClickListener(this);
        mineCashRecordTv.setOnClickListener(this);
        mineImmediatelyCrashIv.setOnClickListener(this);
        mineLogoutBtn.setOnClickListener(this);
        mineFeedbackHelpWidget.setOnClickListener(this);
        MineUnReaderText.setOnClickListener(this);
        mineNewmsgIv.setOnClickListener(this);
        mineFaqLl.setOnClickListener(this);
        mineSettingIv.setOnClickListener(this);
        mineHeadImgIv.setOnClickListener(this);
        mineUserNameLl.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The token has to be read before any request is made, because both request methods return
        // early on an empty token.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        getCertificationData();
        initData();
    }

    private void initData() {
        // With no stored token the login screen opens, no loading dialog is shown and the requests
        // below are skipped.
        if (TextUtils.isEmpty(token)) {
            toLogin();
        } else {
            count = 0;
            initUI(true, "数据加载中，请稍后...");
        }

        // Each request is paired with a sign that getNetData uses to choose a handler: 1 profile,
        // 2 QR code count, 3 cash, 4 unread count, 5 reader count, 6 application count.
        String userUrl = "https://backend.example/usercenter/v1.0/adviser/getInfo";
        getNetData(userUrl, new TypeToken<BaseEntity<AdviserInfoEntity>>() {
        }, 1);

        String userErCode = "https://backend.example/channelcenter/v1.0/qrcodeScene/getQrcodeCounts4PCAdviser";
        getNetData(userErCode, new TypeToken<BaseEntity<MineCommonCountEntity>>() {
        }, 2);

        String userCash = "https://backend.example/settlementcenter/v1.0/account/getAccountSituation";
        getNetData(userCash, new TypeToken<BaseEntity<MineCashEntity>>() {
        }, 3);

        String userUnReader = "https://backend.example/message/v1.0/notify/getUnReadCountByAdviser";
        getNetData(userUnReader, new TypeToken<BaseEntity<MineCommonCountEntity>>() {
        }, 4);

        String userReader = "https://backend.example/readercenter/v1.0/reader/getReaderCount";
        getNetData(userReader, new TypeToken<BaseEntity<Integer>>() {
        }, 5);

        String userApplication = "https://backend.example/appcenter/v1.0/app/countByAdviser";
        getNetData(userApplication, new TypeToken<BaseEntity<MineCommonCountEntity>>() {
        }, 6);
        // The version label and the new-version badge are set from local data, so they update even
        // when no token is present.
        aboutParamTv.setText(CurrentVersion.getVerName(getContext()));

        // The badge shows only when the stored flag hasNewVersion is true.
        Boolean isHasVersion = SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(getContext(), "hasNewVersion");
        if (isHasVersion) {
            aboutVersionIv.setVisibility(View.VISIBLE);
        } else {
            aboutVersionIv.setVisibility(View.GONE);
        }
    }

    /**
     * Generic GET whose type token tells Gson the concrete data type; the sign has to match that
     * type, because the switch below casts the data to the type expected for that sign.
     */
    private <T> void getNetData(String url, final TypeToken<BaseEntity<T>> typeToken, final int sign) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Tagging with this fragment lets onDestroyView cancel all of its calls in one step.
        OkHttpUtils.get().url(url)
                .addHeader("token", token)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only closes the loading dialog; it does not set its sign bit.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Marks the sign of every response that arrives on any request, including ones
                // started from onResume and onActivityResult. The loading dialog is dismissed once
                // all six signs have answered, and the marks then go back to zero.
                count |= 1 << sign;
                // Signs 1 to 6 set bits 2, 4, 8, 16, 32 and 64, which add up to 0x7E (126); for
                // example sign 3 sets 1 << 3 = 8, and the dialog closes only once all six bits are
                // present.
                if ((count & 0x7E) == 0x7E) {
                    count = 0;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // The sign bit is set before parsing, so any response that arrives counts as
                // answered whatever its content.
                BaseEntity<T> baseEntity = gson.fromJson(response, typeToken.getType());
                Log.i("test" + sign, response);
                // Gson gives null for an empty body, which leads to the generic load-failure
                // toast.
                if (baseEntity == null) {
                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                    return;
                }
                // Only error code 0 carries usable data; a null data field on that path also shows
                // the load-failure toast.
                if (baseEntity.getErrCode() == 0) {
                    T data = baseEntity.getData();
                    if (baseEntity.getData() != null) {
                        // Signs outside 1 to 6 fall through the switch without any effect.
                        switch (sign) {
                            case 1:
                                initUserInfo((AdviserInfoEntity) data);
                                break;
                            case 2:
                                initErCodeInfo((MineCommonCountEntity) data);
                                break;
                            case 3:
                                initCashInfo((MineCashEntity) data);
                                break;
                            case 4:
                                initUnreaderCount((MineCommonCountEntity) data);
                                break;
                            case 5:
                                initReaderInfo((Integer) data);
                                break;
                            case 6:
                                initApplicationInfo((MineCommonCountEntity) data);
                                break;
                        }
                    } else {
                        ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                    }
                } else if (baseEntity.getErrCode() == 603) {
                    // Error code 603 opens the login screen, whose result comes back through
                    // onActivityResult with request code 103.
                    toLogin();
                } else if (baseEntity.getErrCode() == 20060002) {
                    // This code gets a fixed prompt telling the user to bind a WeChat account on
                    // the PC side.
                    ToastUtil.showMsg(getContext(), "请去PC端绑定微信账号");
                } else {
                    // For any other code the toast is the server message with the numeric code
                    // appended, for example a message "fail" and code 500 show "fail500".
                    ToastUtil.showMsg(getContext(), baseEntity.getMessage() + baseEntity.getErrCode());
                }
            }
        });
    }


    private void initReaderInfo(Integer data) {
        // Concatenating with "" turns the Integer into its decimal text.
        mineUserCountTv.setText(data + "");
    }

    private void initApplicationInfo(MineCommonCountEntity data) {
        mineApplicationCountTv.setText(data.getCount() + "");
    }

    private void initUnreaderCount(MineCommonCountEntity data) {
        // A zero count hides the unread badge; the text is set either way, so it is correct
        // whenever the badge shows again.
        if (data.getCount() == 0) {
            MineUnReaderText.setVisibility(View.GONE);
        } else {
            MineUnReaderText.setVisibility(View.VISIBLE);
        }
        MineUnReaderText.setText(data.getCount() + "");
    }

    private void initCashInfo(MineCashEntity data) {
        // Amounts get at least one integer digit and always two decimals with no grouping, so 0.5
        // shows as "¥0.50" and 1234.567 as "¥1234.57".
        DecimalFormat decimalFormat = new DecimalFormat("########0.00");
        mineCanCrashTv.setText("¥" + decimalFormat.format(data.getAmount()));
        mineAccoutMoneyTv.setText("¥" + decimalFormat.format(data.getAccountBalance()));
        mineHistoryCashTv.setText("¥" + decimalFormat.format(data.getSumWithDrawAmount()));

    }

    private void initErCodeInfo(MineCommonCountEntity data) {
        mineQrcodeCountTv.setText(data.getCount() + "");
    }

    private void initUserInfo(AdviserInfoEntity data) {
        // Kept for later use: the cash screen receives it as a sticky event, and the certification
        // flow reads its phone number.
        userInfo = data;
        // 保存用户ID
        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(getActivity(), "userId", data.getPartyId());
        // The head image path goes through translateFileUrl before loading; the same circular
        // drawable serves as placeholder and as error image, and the loaded bitmap is cropped to a
        // circle.
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getHeadUrl())).asBitmap().error(R.drawable.header_circle_icon)
                .placeholder(R.drawable.header_circle_icon).transform(new GlideCircleTransform(getContext())).into(mineHeadImgIv);
        mineUserNameTv.setText(data.getPartyName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 103 comes from toLogin; on either of these codes the token is read again
        // and everything reloads only when the returned intent reports hasLogin as true.
        if (requestCode == 103 || requestCode == 1102) {
            if (data != null) {
                boolean hasLogin = data.getBooleanExtra("hasLogin", false);
                if (hasLogin) {
                    // The login screen is expected to have stored the new token, so it is reloaded
                    // before initData sends requests with it.
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                    initData();
                } else {
                    ToastUtil.showMsg(getActivity(), "您还未登录");
                }
            }
        }
        // Checked apart from the request code: result code 885 refreshes only the unread count
        // under sign 4.
        if (resultCode == 885) {
            String userUnReader = "https://backend.example/message/v1.0/notify/getUnReadCountByAdviser";
            getNetData(userUnReader, new TypeToken<BaseEntity<MineCommonCountEntity>>() {
            }, 4);
        }
    }

    private void toLogin() {
        // The login screen is started for a result under request code 103, which onActivityResult
        // handles.
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 103);
    }

    @Override
    public void onDestroyView() {
        // Cancels every call tagged with this fragment in getNetData and getCertificationData
        // before the views are released.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the four earnings rows open the same screen and
        // differ only in the type extra they pass.
        int viewId = view.getId();
        if (viewId == R.id.mine_book_earnings_ll) {
            Intent intentEarningBook = new Intent(getActivity(), EarningsActivity.class);
            intentEarningBook.putExtra("type", EarningsFragment.BOOK);
            startActivity(intentEarningBook);
        } else if (viewId == R.id.mine_works_earnings_ll) {
            Intent intentEarningWorks = new Intent(getActivity(), EarningsActivity.class);
            intentEarningWorks.putExtra("type", EarningsFragment.WORK);
            startActivity(intentEarningWorks);
        } else if (viewId == R.id.mine_admiration_earnings_ll) {
            Intent intentEarningAdmiration = new Intent(getActivity(), EarningsActivity.class);
            intentEarningAdmiration.putExtra("type", EarningsFragment.ADMIRATION);
            startActivity(intentEarningAdmiration);
        } else if (viewId == R.id.mine_task_earnings_ll) {
            Intent intentEarningTask = new Intent(getActivity(), EarningsActivity.class);
            intentEarningTask.putExtra("type", EarningsFragment.TASK);
            startActivity(intentEarningTask);
        } else if (viewId == R.id.mine_cash_record_iv || viewId == R.id.mine_cash_record_tv) {
            startActivity(new Intent(getActivity(), CashListActivity.class));
        } else if (viewId == R.id.mine_immediately_crash_iv) {
            // The cash screen is started before the sticky events are posted, and each object is
            // posted only when it has loaded.
            startActivity(new Intent(getActivity(), CashActivity.class));
            // Sticky events are kept by EventBus, so CashActivity still receives the loaded user
            // info and certification data even though it starts before they are posted.
            if (userInfo != null) {
                EventBus.getDefault().postSticky(userInfo);
            }
            if (data != null) {
                EventBus.getDefault().postSticky(data);
            }
        } else if (viewId == R.id.mine_logout_btn) {
            // Clears the token in memory and in preferences and turns off auto-login, so every
            // request is skipped until a new login succeeds.
            token = null;
            SharePreferencesOperate.getInstance().WriteStringToPreferences(getContext(), "token", "");
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getContext(), "isAutoLogin", false);
            toLogin();
        } else if (viewId == R.id.mine_feedback_help_widget) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (viewId == R.id.mine_head_img_iv || viewId == R.id.mine_user_name_ll) {
            startActivity(new Intent(getActivity(), BasicInformationActivity.class));
        } else if (viewId == R.id.mine_newmsg_iv || viewId == R.id.mine_unread_count_text) {
            // Opened for a result under request code 985.
            startActivityForResult(new Intent(getActivity(), MessageActivity.class), 985);
        } else if (viewId == R.id.mine_faq_ll) {
            startActivity(new Intent(getActivity(), FaqActivity.class));
        } else if (viewId == R.id.mine_setting_iv) {
            startActivity(new Intent(getActivity(), MineSettingActivity.class));
        } else if (viewId == R.id.certification_ll) {
            // State 0 opens the certification screen in its success mode; any other state, and a
            // missing data object, open it in its pass mode.
            if (data != null && data.getState() == 0) {
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                intent.putExtra("open", CertificationActivity.CERTIFICATION_SUCCESS);
                startActivity(intent);
            } else {   //1,已认证,2未认证
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                intent.putExtra("open", CertificationActivity.CERTIFICATION_PASS);
                startActivity(intent);
            }
        } else if (viewId == R.id.no_certification_ll) {
            // The null checks come before the comparison with 2, so that comparison never unboxes
            // a null state.
            if (data == null || data.getState() == null || data.getState() == 2 || TextUtils.isEmpty(data.getWechatOpenId())) {
                //未实名认证
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                intent.putExtra("open", CertificationActivity.CERTIFICATION_PHONE);
                // Passes an empty string as the phone number when the profile has not loaded yet.
                intent.putExtra("phone", (userInfo == null ? "" : userInfo.getPhoneNum()) + "");
                startActivity(intent);
            } else {
                //审核不通过
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                // Reached only when certification data exists, its state is present and not 2, and
                // a WeChat open id is set.
                intent.putExtra("open", CertificationActivity.CERTIFICATION_CARD);
                startActivity(intent);
            }
        } else if (viewId == R.id.mine_about_rays_widget) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (viewId == R.id.mine_share_app_widget) {
            // The first child of the activity's content frame anchors the share popup.
            View rootView = ((ViewGroup) (getActivity().findViewById(android.R.id.content))).getChildAt(0);
            PopWindowManager.getInstance().showSharePopWindow(getActivity(), rootView);
            // Registers this fragment so the popup's choice comes back through popShare.
            PopWindowManager.getInstance().setOnPopShare(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the profile, cash, certification and unread data are
        // fetched again; their responses set count bits just as the initial load does.
        String userUrl = "https://backend.example/usercenter/v1.0/adviser/getInfo";
        getNetData(userUrl, new TypeToken<BaseEntity<AdviserInfoEntity>>() {
        }, 1);

        String userCash = "https://backend.example/settlementcenter/v1.0/account/getAccountSituation";
        getNetData(userCash, new TypeToken<BaseEntity<MineCashEntity>>() {
        }, 3);

        getCertificationData();
        String userUnReader = "https://backend.example/message/v1.0/notify/getUnReadCountByAdviser";
        getNetData(userUnReader, new TypeToken<BaseEntity<MineCommonCountEntity>>() {
        }, 4);
    }

    private void getCertificationData() {
        String certificationUrl = "https://backend.example/usercenter/v1.0/authenticate/getAuthenticateInfo";
        // Returns without a request when no token is stored, which leaves both certification rows
        // as the layout set them.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        OkHttpUtils.get().url(certificationUrl).addHeader("token", token).tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // An empty body is ignored, so the rows keep their previous state.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                BaseEntity<CertificationInfoEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CertificationInfoEntity>>() {
                }.getType());
                // Codes other than 0 change neither the field nor the rows.
                int errCode = baseEntity.getErrCode();
                if (errCode == 0) {
                    // The field is replaced before the rows are updated, so click handlers read
                    // the same object the rows were drawn from.
                    data = baseEntity.getData();
                    // Missing data or a null state shows the uncertified row. State 0 and state 1
                    // show the certified row with its own label. Any other state shows the
                    // uncertified row.
                    if (data == null || data.getState() == null) {
                        mCertificationLl.setVisibility(View.GONE);
                        mNoCertificationLl.setVisibility(View.VISIBLE);
                    } else {
                        // equals compares the boxed state with the boxed literal, so a state that
                        // does not equal 0 moves on to the next check.
                        if (data.getState().equals(0)) {
                            //实名认证中
                            mCertificationLl.setVisibility(View.VISIBLE);
                            mNoCertificationLl.setVisibility(View.GONE);
                            mCertificationTv.setText("实名认证中");
                        } else if (data.getState().equals(1)) {
                            //已认证
                            mCertificationLl.setVisibility(View.VISIBLE);
                            mNoCertificationLl.setVisibility(View.GONE);
                            mCertificationTv.setText("已实名");
                        } else {
                            mCertificationLl.setVisibility(View.GONE);
                            mNoCertificationLl.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            // Network failures are ignored, leaving the rows and the certification field
            // unchanged.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    @Override
    public void popShare(String flag) {
        // The popup's flag "friend" shares to a chat session, and any other flag shares to the
        // timeline.
        if (flag.equals("friend")) {
            wechatShare(0);
        } else {
            wechatShare(1);
        }
    }


    /**
     * 微信分享网页
     *
     * @param flag 0：分享到微信好友，1：分享到微信朋友圈
     */
    private void wechatShare(int flag) {
        // Builds a webpage share whose link, title, description and thumbnail are fixed, and
        // varies only the target scene.
        WXWebpageObject webpage = new WXWebpageObject();
        // The download page link goes through translateFileUrl before it is sent.
        webpage.webpageUrl = StringUtil.getInstance().translateFileUrl("https://share.example/webview/app/downloadApp.html");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "使用“Demo现代编辑”，踏上精英编辑蜕变之旅";
        msg.description = "Get基于纸书的衍生知识内容服务解决方案，获取“现代纸书”制作工具";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each share request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 selects WXSceneSession; any other value selects WXSceneTimeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Sent through the WeChat API instance kept in BaseApplication.
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The certification handler touches the row views, so it runs only after the view exists;
        // a visibility hint given before onCreateView sends no request.
        if (isVisibleToUser && getView() != null) {
            getCertificationData();
        }
    }
}
