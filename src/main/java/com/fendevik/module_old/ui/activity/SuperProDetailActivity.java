/*
 * Shows one product's cover, name, author and price from the intent's ProductInfoEntity and turns
 * it into a MessageInfoEntity when the action button is pressed. The "type" extra decides both the
 * button label and where that entity goes. "home" sends it, wrapped in a one-item list, to the
 * preview screen; any other value, including a missing one, returns it to the caller. The screen
 * closes after either path.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;

/**
 * 超级作品详情：shows the ProductInfoEntity of the intent. With type "list" (from the product list)
 * the button returns the product as a "MessageInfoEntity" with RESULT_OK; with type "home" it
 * opens the response preview in "superdetail" mode to make a QR code with the product.
 */
public class SuperProDetailActivity extends BaseActivity implements View.OnClickListener {

    private String type;
    private ProductInfoEntity infoEntity;
    private ImageView back_iv;
    private Button operator_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_superprodetail);
        type = getIntent().getStringExtra("type");
        infoEntity = (ProductInfoEntity) getIntent().getSerializableExtra("ProductInfoEntity");

        back_iv = (ImageView) findViewById(R.id.superprodetail_iv_back);
        ImageView cover_iv = (ImageView) findViewById(R.id.superprodetail_iv_cover);
        TextView name_tv = (TextView) findViewById(R.id.superprodetail_tv_name);
        TextView merchant_tv = (TextView) findViewById(R.id.superprodetail_tv_merchant);
        TextView price_tv = (TextView) findViewById(R.id.superprodetail_tv_price);
        operator_btn = (Button) findViewById(R.id.superprodetail_btn_operator);
        back_iv.setOnClickListener(this);
        operator_btn.setOnClickListener(this);

        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(infoEntity.getCoverImg()))
                .placeholder(R.drawable.ic_stub_square).error(R.drawable.ic_error_square).into(cover_iv);
        name_tv.setText(infoEntity.getProductName());
        merchant_tv.setText("作者：" + infoEntity.getMerchantName());
        // The price shows the first specification's advised price; with null or empty
        // specifications it reads ¥0.00.
        if (infoEntity.getSpecification() != null && infoEntity.getSpecification().size() != 0) {
            price_tv.setText("¥" + infoEntity.getSpecification().get(0).getAdvisePrice());
        } else {
            price_tv.setText("¥0.00");
        }
        // Only "home" gets the make-QR-code label; any other type reads as choosing the product.
        operator_btn.setText("home".equals(type) ? "生成二维码" : "选择该作品");
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == operator_btn) {
            // Both branches use this one conversion, so the preview and the caller receive the
            // same entity.
            MessageInfoEntity messageInfoEntity = Util.getMessageInfoEntityFromSuperProduct(infoEntity);
            if ("home".equals(type)) {
                ArrayList<MessageInfoEntity> messageInfoEntities = new ArrayList<>();
                messageInfoEntities.add(messageInfoEntity);
                Intent intent = new Intent();
                intent.setClass(this, QRCodeResourcePreviewActivity.class);
                // With CLEAR_TOP, if a preview screen is already in the task, the screens above
                // it, this one included, are closed rather than stacking a second preview on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "superdetail");
                intent.putExtra("MessageInfoEntities", messageInfoEntities);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("MessageInfoEntity", messageInfoEntity);
                setResult(RESULT_OK, intent);
            }
            // Both branches finish here. After "home" the back button does not lead to this screen
            // from the preview, and the list caller gets its result as soon as this screen closes.
            finish();
        }
    }
}
