/*
 * Lets the user pick either one app or one merchant product, using two fragment pages in a
 * ViewPager with tabs, and returns the choice to the caller as an activity result. onCreate reads
 * the channelId extra and initView passes it to both fragments, reuses any fragments restored by
 * the FragmentManager, and wires the pager to the tabs. On commit, onClick scans the selection
 * flags in both fragments' lists, accepts exactly one selected item, and packs its details into
 * the result Intent. Each fragment's selection callback asks the other fragment to update its
 * view.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.Common_Fragment_ViewPager_Adapter;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.ui.fragment.RecommendAppFragment;
import com.fendevik.module_old.ui.fragment.RecommendMerchantFragment;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Field;
import java.util.List;

public class PostSelAppActivity extends FragmentActivity implements View.OnClickListener,RecommendAppFragment.AppItemSelect,RecommendMerchantFragment.MerchantItemClick {
    private TabLayout mTabLayout;
    private ViewPager vp_content;
    private Common_Fragment_ViewPager_Adapter adapter;
    /**
     * Tab titles: index 0 labels the app page and index 1 the merchant page. The same index is
     * used for the adapter and for the tabs, so the order must match the order of addFragment
     * calls.
     */
    private static final String[] CONTENT = new String[]{
            "应用",
            "超级作者作品"
    };
    /**
     * Created eagerly, but initView may swap these for restored instances. onClick reads selection
     * lists from whatever these fields hold.
     */
    private RecommendAppFragment appFragment = new RecommendAppFragment();
    private RecommendMerchantFragment merchantFragment = new RecommendMerchantFragment();
    private Button cancel_btn,commit_btn;//取消、提交
    private int channelId;//频道ID

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postselapp);
        Util.setActionBarColor(this, R.color.transparent,true);
        // Defaults to -1 when the caller omits the extra, and is forwarded unchanged to both
        // fragments.
        channelId = getIntent().getIntExtra("channelId",-1);
        initView();
    }
    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.selapp_tabLayout);
        vp_content = (ViewPager) findViewById(R.id.selapp_viewpager);
        cancel_btn = (Button) findViewById(R.id.selapp_btn_cancel);
        commit_btn = (Button) findViewById(R.id.selapp_btn_commit);
        cancel_btn.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        // One Bundle object is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId",channelId);
        appFragment.setArguments(bundle);
        merchantFragment.setArguments(bundle);
        // After recreation the FragmentManager already holds the previous fragments. Reusing them
        // keeps the fields pointing at the instances actually shown, whose lists onClick inspects.
        // The fresh instances given the Bundle above are then discarded.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof RecommendAppFragment) {
                    appFragment = (RecommendAppFragment) f;
                } else if (f instanceof RecommendMerchantFragment) {
                    merchantFragment = (RecommendMerchantFragment) f;
                }
            }
        }
        adapter = new Common_Fragment_ViewPager_Adapter(getSupportFragmentManager());
        adapter.addFragment(appFragment,CONTENT[0]);
        adapter.addFragment(merchantFragment,CONTENT[1]);
        vp_content.setAdapter(adapter);
        mTabLayout.addTab(mTabLayout.newTab().setText(CONTENT[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(CONTENT[1]));
        // reflex only posts a Runnable, so its adjustments run after setupWithViewPager and after
        // the tabs have been laid out.
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(vp_content);
    }
    /**
     * 下划线优化及左右间距
     */
    private void reflex(final TabLayout tabLayout){
        // Posting defers the work until the tab views have real widths, which the margin math
        // below depends on.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //反射拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView view = (TextView) mTextViewField.get(tabView);
                        view.setBackgroundResource(R.color.transparent);
                        tabView.setPadding(0,0,0,0);
                        //测量mTextView的宽度
                        int width = 0;
                        width = view.getWidth();
                        // A zero width means the text has not been laid out yet. measure(0, 0)
                        // uses UNSPECIFIED specs in both dimensions, which gives the text's
                        // natural size.
                        if (width == 0) {
                            view.measure(0, 0);
                            width = view.getMeasuredWidth();
                        }
                        //tab宽度设为文字宽度，剩余宽度平分为左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // The tab shrinks to the text width and the leftover space is split evenly
                        // into margins, for example a 360 px tab with 100 px of text gets width
                        // 100 and margins of 130 on each side. Odd leftovers lose one pixel to
                        // integer division.
                        params.leftMargin = (tabView.getWidth()-width)/2;
                        params.rightMargin = (tabView.getWidth()-width)/2;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == cancel_btn){
            finish();
            System.gc();
        }else if(v == commit_btn){
            // Each loop keeps the last selected entry it finds, so with several flags set, the
            // highest index wins.
            AppMallDetailEntity appInfoEntity = null;
            ProductInfoEntity productInfoEntity = null;
            if (appFragment.appEntities != null) {
                for (int i = 0; i < appFragment.appEntities.size(); i++) {
                    if (appFragment.appEntities.get(i).isSelect()) {
                        appInfoEntity = appFragment.appEntities.get(i);
                    }
                }
            }
            // Search results are scanned after the main list, so a selected search result
            // overrides a selection in the main list. The merchant lists below follow the same
            // order.
            if(appFragment.searchEntities != null){
                for(int i = 0;i<appFragment.searchEntities.size();i++){
                    if(appFragment.searchEntities.get(i).isSelect()){
                        appInfoEntity = appFragment.searchEntities.get(i);
                    }
                }
            }
            if(merchantFragment.productInfoEntities != null){
                for (int i = 0; i < merchantFragment.productInfoEntities.size(); i++){
                    if(merchantFragment.productInfoEntities.get(i).isSelect()){
                        productInfoEntity = merchantFragment.productInfoEntities.get(i);
                    }
                }

            }
            if(merchantFragment.searchEntities != null){
                for(int i = 0;i<merchantFragment.searchEntities.size();i++){
                    if(merchantFragment.searchEntities.get(i).isSelect()){
                        productInfoEntity = merchantFragment.searchEntities.get(i);
                    }
                }
            }
            // Exactly one of the two kinds must be selected: none, or one of each, shows a message
            // and keeps the activity open.
            if(appInfoEntity == null && productInfoEntity == null){
                ToastUtil.showMsg(this,"请选择一个应用或一个超级作者作品");
                return;
            }else if(appInfoEntity != null && productInfoEntity != null){
                ToastUtil.showMsg(this,"只能二选一");
                return;
            }
            Intent intent = new Intent();
            // The caller tells the two cases apart by the type extra. App results carry
            // attachAppId, product results carry productId plus the author name and price, and
            // both carry logo, typename and title.
            if(appInfoEntity != null){
                intent.putExtra("type","应用");
                intent.putExtra("attachAppId",appInfoEntity.getAppId());//appId
                intent.putExtra("logo",appInfoEntity.getSquareImg());//图标
                intent.putExtra("typename",appInfoEntity.getAppTypeDto().getTypeName());//类别
                intent.putExtra("title",appInfoEntity.getTitle());//名称
            }else{
                intent.putExtra("type","商品");
                intent.putExtra("productId",productInfoEntity.getProductId());//商品id
                intent.putExtra("logo",productInfoEntity.getCoverImg());//图标
                intent.putExtra("typename",productInfoEntity.getProductTypeDto().getTypeName());//类别
                intent.putExtra("title",productInfoEntity.getProductName());//名称
                intent.putExtra("name",productInfoEntity.getMerchantName());//作者
                // The price string is derived from the product's specification by StringUtil
                // rather than read from a single field.
                intent.putExtra("price", StringUtil.getInstance().getProductRetailPrice(productInfoEntity.getSpecification()));//价格
            }
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    /**
     * Called by the app fragment when its selection changes, so the merchant page can update its
     * view.
     */
    @Override
    public void appItemSelect() {
        merchantFragment.updateView();
    }

    /**
     * The reverse direction: a merchant click makes the app page update its view.
     */
    @Override
    public void merchantItemClick() {
        appFragment.updateView();
    }
}
