/*
 * Shows a full-screen guide image once per calling screen and closes when the layout is tapped. A
 * caller invokes isNeedLead, which stores its simple class name. If the preference flag under that
 * name is not yet true, it starts this activity with the name and then sets the flag. initView
 * picks the image from that name.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/**
 * 引导页
 */
public class LeadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLeadLl;
    private ImageView mLeadIv;



    /**
     * Static so isNeedLead can record the caller's simple class name before starting this
     * activity; initView falls back to it when the intent carries no name.
     */
    private static String activityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);

        initView();
    }

    private void initView() {
        mLeadIv = (ImageView) findViewById(R.id.lead_iv);
        mLeadLl = (LinearLayout) findViewById(R.id.lead_ll);

        mLeadLl.setOnClickListener(this);

        // The intent extra takes priority; the static field covers an intent that arrives without
        // it.
        String name = getIntent().getStringExtra("activityName");
        if (name == null) {
            name = activityName;
        }
        // String.valueOf turns a null name into "null", so the switch does not throw; any
        // unmatched name means no image is set here.
        switch (String.valueOf(name)) {
            case "OperatingTemplatesActivity":      //管理模板
                mLeadIv.setImageResource(R.drawable.temp_lead);
                break;
            case "TemplateMakeBookActivity"://模板做书
                mLeadIv.setImageResource(R.drawable.makbook_lead);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lead_ll) {
            finish();
        }
    }

    public static void isNeedLead(Activity activity) {
        activityName = activity.getClass().getSimpleName();
        // The flag is keyed by the caller's simple class name, so each calling screen shows its
        // guide only once. It is written right after the start call, whether or not the guide is
        // later tapped.
        if (!SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(activity.getApplicationContext(), activityName)) {
            activity.startActivity(new Intent(activity, LeadActivity.class).putExtra("activityName", activityName));
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(activity.getApplicationContext(), activityName, true);
        }
    }

}
