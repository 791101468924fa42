/* Stand-in for a Unity Ads banner size (an ad service, not rebuilt here). */
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
