// Replaces the youth Banner 1.4 page animations (com.youth.banner.Transformer, not served by a
// registry): only the one the app picks, ZoomOut.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> ZoomOut = ZoomOutTransformer.class;

    /** Pages shrink and fade as they move off the centre. */
    public static class ZoomOutTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float gap = page.getWidth() * (1 - scale) / 2;
            page.setTranslationX(position < 0 ? gap : -gap);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
