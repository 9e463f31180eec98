package shared.freight.core.base.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * The colour with its alpha set to fraction (0 transparent .. 1 opaque), as a toolbar fades in
     * while its bar scrolls. Values outside 0..1 are clamped; NaN (a zero scroll range) gives a
     * transparent colour.
     */
    public static int getAlphaColor(int color, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int alpha = Float.isNaN(f) ? 0 : Math.round(f * 255);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
