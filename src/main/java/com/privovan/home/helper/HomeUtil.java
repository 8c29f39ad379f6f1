/*
 * Small shared helpers for the home screens. They cover a wrapping id counter, currency lookup and
 * price labelling driven by the stored currency preference, an elapsed-time clock, and recording
 * and evaluating course sync validity. The price helpers share getCurrencyType, so only a stored
 * USD preference switches them away from INR.
 */
package com.privovan.home.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privovan.epubexam.model.entity.product.Price;
import com.privovan.home.R;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.SyncValidMem;
import com.privovan.home.model.manager.SyncValidManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.CurrencyType;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeUtil {
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    private static final String TAG = HomeUtil.class.getSimpleName();

    /**
     * Hands out ids 1 through 0xFFFFFF in turn across threads; the compare-and-set loop retries if
     * another thread moved the counter first. At 0xFFFFFF it returns that value and resets the
     * counter to 1.
     */
    public static int nextId() {
        int current;
        int next;
        do {
            current = idCounter.get();
            next = current + 1;
            if (next > 0xFFFFFF) {
                next = 1;
            }
        } while (!idCounter.compareAndSet(current, next));
        return current;
    }

    /**
     * Returns the first price in the preferred currency, or null for a null list or when nothing
     * matches.
     */
    public static Price findPriceForCurrency(List<? extends Price> prices, Context context) {
        Price priceCurrency = null;
        if (prices != null) {
            CurrencyType currency = getCurrencyType(context);
            for (Price price : prices) {
                if (price.getCurrency().equals(currency)) {
                    priceCurrency = price;
                    break;
                }
            }
        }
        return priceCurrency;
    }

    /**
     * Any stored value other than the USD name, including an unrecognised code, maps to INR.
     */
    public static CurrencyType getCurrencyType(Context context) {
        String currency = AppPreferenceHelper.getCurrency();
        CurrencyType currencyType = CurrencyType.INR;
        if (currency.equals(CurrencyType.USD.name())) {
            currencyType = CurrencyType.USD;
        }
        return currencyType;
    }

    /**
     * A free item gets the free label on a transparent background. Otherwise the currency prefix
     * is added, so "499" shows as "Rs. 499" for INR or "$  499" for USD.
     */
    public static void bindPrice(TextView textView, String price, boolean isFree) {
        if (isFree) {
            textView.setText(CommonUtils.getApplication().getString(R.string.free_price_label));
            textView.setBackgroundColor(CommonUtils.getApplication().getResources().getColor(R.color.transparent_background_color));

            textView.setVisibility(View.VISIBLE);
        } else {
            CurrencyType currencyType = getCurrencyType(CommonUtils.getApplication());
            switch (currencyType) {
                case USD:
                    price = "$  ".concat(price);
                    break;
                case INR:
                    price = "Rs. ".concat(price);
                    break;
            }

            textView.setText(price);
            textView.setBackgroundResource(R.drawable.price_drawable_box);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set by callers. elapsedSeconds truncates, so 2500 ms after this mark it reads 2.
     */
    public static long startTimeMillis = 0;

    public static long elapsedSeconds() {
        return (System.currentTimeMillis() - startTimeMillis) / 1000;
    }

    public static void updateSyncValid(String courseId, SyncType type, Long expMills, int state) {

        Logger.debug(TAG, "Sync Id  : " + courseId + " sync state : " + state + "exp mills " + expMills);
        SyncValidMem mem = new SyncValidMem(courseId, type);
        mem.setExpDate(expMills);
        mem.setState(state);
        SyncValidManager.getInstance().updateSyncValidMemData(mem);

    }

    /**
     * Returns 2 once a non-zero expiry is in the past and 0 otherwise, so an expiry of 0 never
     * expires. 2 is the state CourseErrorView.showErrorState shows the validity message for.
     */
    public static int syncValidity(Long expMills) {
        int state = 0;
        long currentTime = System.currentTimeMillis();
        if (expMills != 0 && (currentTime - expMills) > 0) {
            state = 2;

        }
        return state;
    }
}
