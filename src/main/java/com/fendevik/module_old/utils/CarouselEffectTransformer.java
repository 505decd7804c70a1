package com.fendevik.module_old.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Carousel look for a pager whose neighbouring pages show beside the current one: pages away from
 * the centre shrink, fade and slide a little towards it.
 */
public class CarouselEffectTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private final int maxTranslation;

    public CarouselEffectTransformer(Context context) {
        maxTranslation = DensityUtil.dip2px(context, 20);
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        page.setTranslationX(-Math.signum(position) * offset * maxTranslation);
    }
}
