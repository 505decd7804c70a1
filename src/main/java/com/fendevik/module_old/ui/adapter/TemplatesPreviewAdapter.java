/*
 * Shows a list of operating templates in a ViewPager as a carousel that keeps going: each page
 * shows the template's preview image, loaded by Glide from a translated file URL with rounded
 * corners, and the template's name. The constructor copies the given list, so later changes to the
 * caller's list are not seen. instantiateItem maps each virtual page position onto that copy with
 * a modulo, and destroyItem removes the page view again.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplatesPreviewAdapter extends PagerAdapter {
    private List<OperatingTemplatesEntity> entities = new ArrayList<>();
    private Activity activity;
    private List<View> views = new ArrayList<>();

    public TemplatesPreviewAdapter(Activity activity, List<OperatingTemplatesEntity> entities) {
        this.activity = activity;
        if (null != entities) {
            this.entities.addAll(entities);
        }
        for (int i = 0; i < 6; i++) {
            views.add(View.inflate(activity, R.layout.templates_preview_vp_item, null));
        }
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE pages lets the user keep swiping far past the last template.
        // An empty list must report 0, because the modulo in instantiateItem would otherwise
        // divide by zero.
        return entities.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //此方法创建item的内容
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //container是当前ViewPager容器，position为当前item的位置
        View view = View.inflate(activity, R.layout.templates_preview_vp_item, null);
        // Wraps the virtual position onto the real list; for example, with 3 templates, position 7
        // shows entry 1.
        OperatingTemplatesEntity entity = entities.get(position % entities.size());
        ImageView preview_iv = (ImageView) view.findViewById(R.id.templates_preview_iv);
        TextView name_tv = (TextView) view.findViewById(R.id.templates_name_tv);

        Glide.with(activity).
                load(StringUtil.getInstance().translateFileUrl(entity.getEffectUrl()))
                .transform(new GlideRoundTransform(activity, 10)).into(preview_iv);
        name_tv.setText(entity.getTempletName());
        container.addView(view);
        return view;
    }

    //此方法用来销毁item
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
