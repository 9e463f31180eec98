// Replaces the youth Banner 1.4 click listener (com.youth.banner.listener, not served by a
// registry).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A tap on the page at position (0 = the first image). */
    void OnBannerClick(int position);
}
