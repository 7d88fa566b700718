package com.bp.ads;

import android.text.TextUtils;

/**
 * 调用实际的广告请求函数之前，统一通过这个帮助类的resolveAdUnitId函数来取实际的广告ID
 */
public class AdStringHelper {

    /**
     * 获得广告源ID
     * @param adUnitId 原始广告ID
     * @param adType 广告类型
     * @return 广告ID
     */
    public static String resolveAdUnitId(String adUnitId, int adType) {
        // Empty or null input returns "" before the type is looked at, so an unknown type does not
        // throw in that case.
        if (TextUtils.isEmpty(adUnitId)) {
            return "";
        }

        // Callers pass 1 for native, 2 for interstitial, 3 for banner and 5 for app-open. Any
        // value outside 1 to 5 throws RuntimeException. Every branch returns its input unchanged,
        // so resolving an ID twice gives the same result.
        switch (adType) {
            case 1:
                return applyNativeFormat(adUnitId);
            case 2:
                return applyInterstitialFormat(adUnitId);
            case 3:
                return applyBannerFormat(adUnitId);
            case 4:
                return applyFormat4(adUnitId);
            case 5:
                return applyAppOpenFormat(adUnitId);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * 原生广告源ID，目前原样返回
     * @param adUnitId 原始广告ID
     * @return 广告ID
     */
    private static String applyNativeFormat(String adUnitId) {
        return adUnitId;
    }

    /**
     * 插页广告源ID，目前原样返回
     * @param adUnitId 原始广告ID
     * @return 广告ID
     */
    private static String applyInterstitialFormat(String adUnitId) {
        return adUnitId;
    }

    /**
     * BANNER广告源ID，目前原样返回
     * @param adUnitId 原始广告ID
     * @return 广告ID
     */
    private static String applyBannerFormat(String adUnitId) {
        return adUnitId;
    }

    /**
     * 类型4的广告源ID，目前原样返回
     * @param adUnitId 原始广告ID
     * @return 广告ID
     */
    private static String applyFormat4(String adUnitId) {
        return adUnitId;
    }

    /**
     * 开屏广告源ID，目前原样返回
     * @param adUnitId 原始广告ID
     * @return 广告ID
     */
    private static String applyAppOpenFormat(String adUnitId) {
        return adUnitId;
    }
}
