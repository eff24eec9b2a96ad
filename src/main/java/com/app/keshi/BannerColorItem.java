/*
 * Holds one image URL, set by the constructor and public for direct reads.
 */
package com.app.keshi;

// 首页轮播背后的背景图：每条轮播广告一条（广告的 banner_color）
public class BannerColorItem {
    public String imageUrl;

    public BannerColorItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
