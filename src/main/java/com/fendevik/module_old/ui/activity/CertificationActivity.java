/*
 * Hosts one step of the user verification flow, chosen by the integer extra "open": phone, WeChat,
 * ID card photo, waiting for review, or passed. onCreate binds the toolbar, stores the phone extra
 * and then calls initData. initData clears any fragment already in the content container and adds
 * the matching fragment in one transaction. Only the phone step receives arguments, the phone
 * number under the key "phone".
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.fragment.CertificatedFragment;
import com.fendevik.module_old.ui.fragment.CertificationCardFragment;
import com.fendevik.module_old.ui.fragment.CertificationPhoneFragment;
import com.fendevik.module_old.ui.fragment.CertificationSuccessFragment;
import com.fendevik.module_old.ui.fragment.CertificationWechatFragment;
import com.fendevik.module_old.utils.Util;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCertificationToolbarBackIv;
    // 声明的常量，手机号认证、微信认证、证件照片认证、等待审核、已通过
    public static final int CERTIFICATION_PHONE = 1;
    public static final int CERTIFICATION_WECHAT = 2;
    public static final int CERTIFICATION_CARD = 3;
    public static final int CERTIFICATION_SUCCESS = 4;
    public static final int CERTIFICATION_PASS = 5;
    private TextView mCertificationToolbarTitleTv;
    private LinearLayout mCertificationContent;
    /**
     * Replaced in onCreate by the "phone" extra, which is null when the launching intent has none;
     * only the phone fragment receives it.
     */
    public String phone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        Util.setTitleBarWhiteTextBlack(this);
        initView();
        //获取用户的手机号码
        phone = getIntent().getStringExtra("phone");
        // initData must come after phone is read, because the phone fragment's arguments are built
        // from this field.
        initData();
    }

    private void initView() {
        //标题info
        mCertificationToolbarTitleTv = (TextView) findViewById(R.id.certification_toolbar_title_tv);
        //返回
        mCertificationToolbarBackIv = (ImageView) findViewById(R.id.certification_toolbar_back_iv);
        mCertificationToolbarBackIv.setOnClickListener(this);
        //显示区域
        mCertificationContent = (LinearLayout) findViewById(R.id.certification_content);

    }

    // 初始化界面的时候显示哪个fragment、增加fragment到布局里面
    private void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启一个事物
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments restored into the container after recreation are removed so only the new one shows.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored != null && restored.getId() == R.id.certification_content) {
                transaction.remove(restored);
            }
        }
        // Defaults to CERTIFICATION_PHONE when the extra is absent. A value outside 1 to 5 matches
        // no case, so nothing is added and the transaction, with the removals above, is never
        // committed.
        int open = getIntent().getIntExtra("open", CERTIFICATION_PHONE);
        switch (open) {
            case CERTIFICATION_PHONE:
                //手机号认证
                CertificationPhoneFragment phoneFragment = new CertificationPhoneFragment();
                Bundle phoneBundle = new Bundle();
                phoneBundle.putString("phone", phone);
                phoneFragment.setArguments(phoneBundle);
                // The fragment is added rather than replaced, so the removal loop above is what
                // keeps the container to one fragment.
                transaction.add(R.id.certification_content, phoneFragment);
                transaction.commit();
                break;
            case CERTIFICATION_WECHAT:
                //微信认证
                transaction.add(R.id.certification_content, new CertificationWechatFragment());
                transaction.commit();
                break;
            case CERTIFICATION_CARD:
                transaction.add(R.id.certification_content, new CertificationCardFragment());
                transaction.commit();
                break;
            case CERTIFICATION_SUCCESS:
                transaction.add(R.id.certification_content, new CertificationSuccessFragment());
                transaction.commit();
                break;
            case CERTIFICATION_PASS:
                transaction.add(R.id.certification_content, new CertificatedFragment());
                transaction.commit();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the only id checked.
        if (v.getId() == R.id.certification_toolbar_back_iv) {
            finish();
        }
    }
}
