/*
 * Builds client URLs from the settings held by DownloadUrls. Image URLs come from templates filled
 * with the configured dimensions and quality, and payment URLs get a fixed query string. A
 * currency lookup reads app preferences. Both URL builders call DownloadUrls.getInstance, so
 * DownloadUrls.initialize must have run first.
 */
package com.ralnofen.download.helper;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.CurrencyType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Formatter;

/**
 * Utilities
 *
 */

public class DownloadUtils {

    public static enum ImageType {
        ICON,
        FULL,
        BANNER,
        BACKGROUND
    }

    /**
     * Resolve Image URL's - fill the template with the configured dimensions and quality
     */
    public static String resolveImageUrl(String imageUrl, ImageType imageType,
                                         boolean highQuality){

        // Null or blank input returns null before DownloadUrls is touched.
        if(CommonUtils.isNullOrBlank(imageUrl)){
            return null;
        }

        if(imageType == null){
            imageType = ImageType.ICON;
        }

        String resolvedImageUrl = imageUrl;
        String imgDimens = null, imgQuality = null, baseUrl = null;

        baseUrl = DownloadUrls.getInstance().getImageBaseUrl();

        // Get Image Dimensions as per Type
        switch (imageType) {
            case ICON:
                // getImageDimens must be non-null here, so image dimensions have to be given to
                // the builder before this method is used.
                imgDimens = DownloadUrls.getInstance().getImageDimens().getImageDimensionsIcon();
                break;

            case FULL:
                imgDimens = DownloadUrls.getInstance().getImageDimens().getImageDimensionsFull();
                break;

            case BACKGROUND:
                imgDimens = DownloadUrls.getInstance().getImageDimens().getImageDimensionsBackground();
                break;

            case BANNER:
                imgDimens = DownloadUrls.getInstance().getImageDimens().getImageDimensionsBanner();
                break;

            default:
                imgDimens = DownloadUrls.getInstance().getImageDimens().getImageDimensionsIcon();
                break;
        }

        // Get Image Quality
        if(highQuality){
            imgQuality = DownloadUrls.getInstance().getImageDimens().getImageQualitiesHigh();
        }else{
            imgQuality = DownloadUrls.getInstance().getImageDimens().getImageQuality();
        }

        // Placeholder {0} takes the dimensions and {1} the quality, and every occurrence is
        // replaced. A null setting leaves its placeholder in place. Example: img/{0}/{1}/a.jpg
        // with 100x100 and q80 becomes img/100x100/q80/a.jpg.
        if(imgDimens != null){
            resolvedImageUrl = resolvedImageUrl.replace("{0}", imgDimens);
        }

        if(imgQuality != null){
            resolvedImageUrl = resolvedImageUrl.replace("{1}", imgQuality);
        }

        // Check to see if the imageBaseUrl needs to be prepended, in case the received resolvedImageUrl url
        // is not complete.
        if(!resolvedImageUrl.startsWith("http://") && !resolvedImageUrl.startsWith("https://")){
            resolvedImageUrl = baseUrl + resolvedImageUrl;
        }

        return resolvedImageUrl;
    }

    /**
     * Build Payment URL
     */
    public static String buildPaymentUrl(String promoIds, String productId,
                                          String currency, String storeType, String imageUrl,
                                          boolean directPay, boolean isPartInLibrary){

        // Only imageUrl is URL-encoded, and the other values go into the query as given. UTF-8 is
        // always supported, so the catch branch is not reached in practice.
        if(!CommonUtils.isNullOrBlank(imageUrl)){
            try {
                imageUrl = URLEncoder.encode(imageUrl, "utf-8");
            }catch(UnsupportedEncodingException enc){
                // Muted
            }
        }

        // A null locale means no localized formatting. %s prints booleans as true or false and a
        // null argument as null.
        Formatter paymentUrl = new Formatter(new StringBuilder(160), null);
        paymentUrl.format("%s/payments/product?",
                DownloadUrls.getInstance().getPaymentBaseUrl()
        );
        // Example result:
        // <base>/payments/product?promoIds=P&productId=X&currency=INR&storeType=S&directPay=true&isPartInLibrary=false,
        // with &imageUrl= appended last when present.
        paymentUrl.format("promoIds=%s&", promoIds);
        paymentUrl.format("productId=%s&", productId);
        paymentUrl.format("currency=%s&", currency);
        paymentUrl.format("storeType=%s&", storeType);
        paymentUrl.format("directPay=%s&", directPay);
        paymentUrl.format("isPartInLibrary=%s", isPartInLibrary);

        if(!CommonUtils.isNullOrBlank(imageUrl)){
            paymentUrl.format("&imageUrl=%s", imageUrl);
        }

        return paymentUrl.toString();
    }

    public static CurrencyType getCurrency()
    {
        // Returns USD only when the stored preference equals the enum name exactly. Any other
        // value gives INR.
        if (AppPreferenceHelper.getCurrency().equals(CurrencyType.USD.name()))
        {
            return CurrencyType.USD;
        } else
            return CurrencyType.INR;
    }

}
