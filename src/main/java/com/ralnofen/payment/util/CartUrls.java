package com.ralnofen.payment.util;

import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Utilities class for building cart urls
 */

public class CartUrls {
    /**
     * For base "B", currency "INR" and promo "P1" this gives "B/carts?&currency=INR&promoid=P1"; a
     * blank promo leaves off the last part.
     */
    public static String getCartUrl(String promoId,String selectedCurrency){
        String cartUrl = "/carts?";
        cartUrl = PaymentConfig.getInstance().getDownloadUrl() + cartUrl;
        cartUrl=cartUrl+"&currency="+selectedCurrency;
        if(!CommonUtils.isNullOrBlank(promoId)){
            cartUrl=cartUrl+"&promoid="+promoId;
        }
        return cartUrl;
    }
}
