/*
 * A settings row that inflates common_setting_widget into itself and exposes its icon, title,
 * parameter text, arrow and switch. The two-argument constructor reads the CommonSettingWidget XML
 * attributes and applies them through the same public setters callers use later. The other
 * constructors only inflate the row and apply no attributes.
 */
package com.fendevik.module_old.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;

public class CommonSettingWidget extends LinearLayout {

    /**
     * Values accepted by showRight and by the rightShow attribute.
     */
    public static final int SHOWARROW = 0;
    public static final int SHOWSWITCH = 1;
    public static final int SHOWNONE = 2;

    private ImageView settingArrowIv;
    private ImageView settingIconIv;
    private TextView settingTitleTv;
    private SettingSwitch settingSwitch;
    private TextView settingParamTv;

    public CommonSettingWidget(Context context) {
        super(context);
        initView();
    }

    public CommonSettingWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Without attributes the row keeps the defaults from its layout.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CommonSettingWidget);
        // Defaults when an attribute is missing: icon shown, arrow on the right, icon left
        // unchanged (-1), and empty title and parameter text.
        boolean showIconIv = a.getBoolean(R.styleable.CommonSettingWidget_showIcon,true);
        String title = a.getString(R.styleable.CommonSettingWidget_titleString);
        int showRight = a.getInt(R.styleable.CommonSettingWidget_rightShow,SHOWARROW);
        int iconSrc = a.getResourceId(R.styleable.CommonSettingWidget_iconSrc,-1);
        String paramText = a.getString(R.styleable.CommonSettingWidget_paramText);
        showIconIv(showIconIv);
        showRight(showRight);
        setTitleText(title);
        setIconSrc(iconSrc);
        setParamText(paramText);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        a.recycle();
    }

    public CommonSettingWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Inflates the layout into this LinearLayout, so the lookups below search the inflated
        // children.
        View view = View.inflate(getContext(), R.layout.common_setting_widget, this);
        settingArrowIv = (ImageView) view.findViewById(R.id.setting_arrow_iv);
        settingIconIv = (ImageView) view.findViewById(R.id.setting_icon_iv);
        settingTitleTv = (TextView) view.findViewById(R.id.setting_title_tv);
        settingSwitch = (SettingSwitch) view.findViewById(R.id.setting_switch);
        settingParamTv = (TextView) view.findViewById(R.id.setting_param_tv);
    }

    public TextView getSettingParamTv() {
        return settingParamTv;
    }

    public ImageView getSettingArrowIv() {
        return settingArrowIv;
    }

    public ImageView getSettingIconIv() {
        return settingIconIv;
    }

    public TextView getSettingTitleTv() {
        return settingTitleTv;
    }

    public SettingSwitch getSettingSwitch() {
        return settingSwitch;
    }

    public void setOnCheckedChangeListner(CompoundButton.OnCheckedChangeListener listner){
        // Forwards to the inner switch whether or not the switch is currently visible.
        settingSwitch.setOnCheckedChangeListener(listner);
    }

    public void showIconIv(boolean isSHow){
        settingIconIv.setVisibility(isSHow ? VISIBLE : GONE);
    }


    public void showRight(int show){
        // Any value other than the three constants leaves both views as they are.
        switch (show){
            case SHOWARROW:
                settingArrowIv.setVisibility(VISIBLE);
                settingSwitch.setVisibility(GONE);
                break;
            case SHOWSWITCH:
                settingArrowIv.setVisibility(GONE);
                settingSwitch.setVisibility(VISIBLE);
                break;
            case SHOWNONE:
                settingArrowIv.setVisibility(GONE);
                settingSwitch.setVisibility(GONE);
                break;
        }
    }

    public void setIconSrc(int src){
        // -1 means no icon was given, so the current one is kept; the drawable is set as the
        // background, not as the image source.
        if (src != -1) settingIconIv.setBackgroundResource(src);
    }

    /**
     * A null text becomes an empty string, so the view shows nothing.
     */
    public void setTitleText(String text){ settingTitleTv.setText(text == null ? "" : text);}

    public void setParamText(String text){ settingParamTv.setText(text == null ? "" : text);}

}
