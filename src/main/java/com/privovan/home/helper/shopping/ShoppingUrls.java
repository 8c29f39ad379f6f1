/*
 * Static helpers for the payment web flow: two methods build product and cart page URLs on the
 * configured download host. A third picks the display currency from preferences, and a fourth
 * injects bundled font faces into HTML before it is shown. The methods share no state and can be
 * called in any order.
 */
package com.privovan.home.helper.shopping;

import android.content.Context;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.CurrencyType;
import com.ralnofen.payment.util.PaymentConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShoppingUrls {
    public static String buildProductUrl(String promoIds, String productId, String currency, String imageUrl, String parentId) {
        if (!CommonUtils.isNullOrBlank(imageUrl)) {
            try {
                // Only imageUrl is percent-encoded, because it is itself a URL nested in a query
                // value. The other arguments are appended as given, so callers must pass
                // query-safe text. If encoding fails, the raw value is kept.
                imageUrl = URLEncoder.encode(imageUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // do nothing
            }
        }

        // With host H, promoIds "p1", productId "x" and currency "INR", this gives
        // H/payments/product?promoIds=p1&productId=x&currency=INR&storeType=TEST_PREP. The
        // imageUrl and parentId parameters follow only when they are non-blank.
        StringBuilder sb = new StringBuilder(160)
                .append(PaymentConfig.getInstance().getDownloadUrl())
                .append("/payments/product?")
                .append("promoIds=").append(promoIds)
                .append("&productId=").append(productId)
                .append("&currency=").append(currency)
                .append("&storeType=").append("TEST_PREP");

        if (!CommonUtils.isNullOrBlank(imageUrl)) {
            sb.append("&imageUrl=").append(imageUrl);
        }
        if (!CommonUtils.isNullOrBlank(parentId)) {
            sb.append("&parentId=").append(parentId);
        }
        return sb.toString();
    }

    public static String buildCartUrl(String promoId, String stepIds) {
        StringBuilder sb = new StringBuilder();
        // The cart URL always carries the base image URL as its image parameter, and promoId and
        // stepIds are appended unencoded.
        sb.append(PaymentConfig.getInstance().getDownloadUrl());
        sb.append("/payments/cart?promoId=").append(promoId);
        sb.append("&stepIds=").append(stepIds);
        sb.append("&image=").append(PrivoVanBaseUrlContainer.getImageUrl());
        return sb.toString();
    }

    public static CurrencyType getCurrency(Context context) {
        // Only an exact, case-sensitive "USD" preference selects USD, and any other stored value
        // falls back to INR; the context argument is not read.
        return AppPreferenceHelper.getCurrency().equals(CurrencyType.USD.name()) ? CurrencyType.USD : CurrencyType.INR;
    }

    public static String injectFontStyle(String customFontHtml) {
        // Null input returns an empty string instead of null.
        if (customFontHtml == null) {
            customFontHtml = "";
            return customFontHtml;
        }

        String fontTag = "</head>";
        int position = customFontHtml.indexOf(fontTag);
        // The styles are inserted only when the closing head tag is found past index 0. When the
        // tag is missing, the HTML is returned unchanged.
        if (position > 0) {
            StringBuilder builder = new StringBuilder(customFontHtml);
            // Placed just before the closing head tag so the faces load from the app's assets:
            // body text uses the regular face and b elements use the bold one.
            builder.insert(position, "<style> @font-face {" +
                    "font-family: 'eternofont';" +
                    " src: url('file:///android_asset/fonts/ralnofen-regular.otf');" +
                    " font-weight: normal;" +
                    " font-style: normal;}" +
                    "@font-face {" +
                    "font-family: 'eternofontBold';" +
                    " src: url('file:///android_asset/fonts/ralnofen-bold.otf');" +
                    " font-weight: bold;" +
                    " font-style: normal;}" +
                    "body {font-family: 'eternofont';}" +
                    "b {font-family: 'eternofontBold';" +
                    " font-style:bold;}" +
                    "</style>");

            customFontHtml = builder.toString();

        }

        return customFontHtml;
    }
}
