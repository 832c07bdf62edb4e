// Stand-in for the maker's billing class MyInApp: there is no store to buy from, so it answers as if billing
// were ready and nothing had been bought. Only a test may report a purchase (purchaseMadeForTest).
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.util.Log;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInApp {
    private static final String TAG = "MyInApp";
    // The stand-in's catalogue price, formatted as the store would for a French-speaking user.
    private static final String CATALOGUE_PRICE = "1,99 €";
    private static final Pattern NUMBER = Pattern.compile("(\\d+)(?:([.,])(\\d+))?");

    public interface OnEvent {
        void hasAdsRemoved();

        void reactiveAds();

        void skuInAvaliable();
    }

    private final OnEvent onEvent;

    // The activity would host the store's purchase screen; there is none here.
    public MyInApp(Activity activity, OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public boolean isSub() {
        return false;
    }

    public String getFormattedPrice(String sku, boolean sub) {
        return CATALOGUE_PRICE;
    }

    /**
     * Billing is ready at once. Nothing was ever bought, so hasAdsRemoved is not called.
     */
    public void checkAvaliableSku(ParamGestionApp paramGestionApp) {
        onEvent.skuInAvaliable();
    }

    /**
     * The purchase flow has no store behind it and ends unpaid: nothing changes.
     */
    public void askRemoveOrSubAds(ParamGestionApp paramGestionApp) {
        Log.i(TAG, "askRemoveOrSubAds: no store here, the purchase ends unpaid");
    }

    /**
     * The formatted price times factor, written like the input: same currency text around the number,
     * same decimal separator, two decimals. round rounds to the nearest cent, otherwise the cents are
     * cut. A price with no number is returned unchanged. "1,99 €" x 3 gives "5,97 €".
     */
    public String priceX(String price, boolean round, double factor) {
        if (price == null)
            return null;
        Matcher m = NUMBER.matcher(price);
        if (!m.find())
            return price;
        String separator = m.group(2) != null ? m.group(2) : (price.contains(",") ? "," : ".");
        BigDecimal value = new BigDecimal(m.group(1) + (m.group(3) != null ? "." + m.group(3) : ""));
        BigDecimal result = value.multiply(BigDecimal.valueOf(factor))
                .setScale(2, round ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        String text = result.toPlainString().replace(".", separator);
        return price.substring(0, m.start()) + text + price.substring(m.end());
    }

    /**
     * Only tests call this: it reports a purchase as the store would after a payment.
     */
    public void purchaseMadeForTest() {
        Log.i(TAG, "purchase made (test)");
        onEvent.hasAdsRemoved();
    }
}
