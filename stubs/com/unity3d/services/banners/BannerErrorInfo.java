/* Stand-in for a Unity Ads banner error (an ad service, not rebuilt here); the stand-in never fails. */
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
