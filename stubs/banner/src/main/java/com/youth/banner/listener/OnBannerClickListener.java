// Stand-in for Banner 1.4.x (com.youth.banner): a tap on a page; position counts from 1 (the first image is 1).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
