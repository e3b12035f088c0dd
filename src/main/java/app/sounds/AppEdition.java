/*
 * Maps each purchasable edition of the app to its store product id and builds the id lists used
 * for store queries. It also assembles the key string passed to the billing helper at activity
 * creation. Lookups go from id to edition with a linear scan in declaration order, so declaration
 * order decides which constant wins when two share an id.
 */
package app.sounds;

import java.util.ArrayList;
import java.util.List;

public enum AppEdition {
    AD_FREE("net.syvovel.watersounds.adfree"),
    SUBSCRIPTION_MONTHLY_LEGACY("rain_sounds_pro_monthly"),
    SUBSCRIPTION_ANNUAL_LEGACY("rain_sounds_pro_annual"),
    SUBSCRIPTION_MONTHLY("rain_sounds_monthly_2"),
    /**
     * SUBSCRIPTION_ANNUAL and ANNUAL_PROMOTION carry the same id, so fromProductId always resolves
     * that id to SUBSCRIPTION_ANNUAL, the earlier constant.
     */
    SUBSCRIPTION_ANNUAL("rain_sounds_annual_intro_offer"),
    MONTHLY_PROMOTION("rain_sounds_pro_monthly_promotion"),
    ANNUAL_PROMOTION("rain_sounds_annual_intro_offer"),
    ANNUAL_PROMO_1("rain_sounds_annual_promo1"),
    ANNUAL_PROMO_2("rain_sounds_annual_promo2"),
    ANNUAL_PROMO_3("rain_sounds_annual_promo3"),
    ANNUAL_DISCOUNT_1("rain_sounds_pro_yearly_discount_1"),
    ANNUAL_DISCOUNT_2("rain_sounds_pro_yearly_discount_2"),
    ANNUAL_DISCOUNT_3("rain_sounds_pro_yearly_discount_3"),
    MARKETING_PROMO_ANNUAL_60("marketing_promo_annual_60"),
    MARKETING_PROMO_ANNUAL_75("marketing_promo_annual_75"),
    ANNUAL_TRIAL("rain_sounds_pro_annual_trial"),
    WEEKLY("rain_sounds_pro_weekly");

    AppEdition(String productId) {
        this.productId = productId;
    }

    private String productId;

    /**
     * The int 7 is joined by string concatenation, so it ends up as one more text character at the
     * end of the prefix.
     */
    private static String getKeyPrefix() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAisGj8/+M+cm39N6QFNxb/VEgbdOrvrcFl8/nWDonnxT" + 7;
    }

    private static String getKeyPart2() {
        return "hWnGHfoklMysaXaANxPvhSHEyXE0ALOkVhyG7x1+FNcWXzlyaTjHirYsnht85LVJ9DZqJWG+6VakdicXx10GmDCk6jsWwOioiTl02lbgQVZdY6yKMc7hRnUsmVjhMaLkJ6kAyiR6oNsqsaczkSqyv5El6MqByxklpG+WeiRFCaxJUogeBC5uXvbzR8Zsps7X9xKY4mJ1YMn8WjEGAHxDNZ2m4BQi3Y";
    }

    /**
     * Joins three pieces in a fixed order: prefix, second part, then the byte-reversed third part.
     * Changing any piece or the order changes the key the billing helper receives.
     */
    public static String getPublicKey() {
        return getKeyPrefix() + getKeyPart2() + reverseText();
    }

    /**
     * Returns the first constant whose id equals the argument, or null when none match. Callers
     * must check for null, as onPurchasesUpdated does.
     */
    public static AppEdition fromProductId(String id) {
        for(AppEdition edition: values()) {
            if (edition.getId().equals(id)) {
                return edition;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding only the ad-free id; it is used for the in-app product query.
     */
    public static List<String> getAdFreeIds() {
        List<String> result = new ArrayList<>();
        result.add(AD_FREE.getId());
        return result;
    }

    /**
     * Lists every constant except AD_FREE, in declaration order, for the subscription query.
     * Because two constants share an id, that id appears twice in the result.
     */
    public static List<String> getSubscriptionIds() {
        List<String> result = new ArrayList<>();
        result.add(SUBSCRIPTION_MONTHLY_LEGACY.getId());
        result.add(SUBSCRIPTION_ANNUAL_LEGACY.getId());
        result.add(SUBSCRIPTION_MONTHLY.getId());
        result.add(SUBSCRIPTION_ANNUAL.getId());
        result.add(MONTHLY_PROMOTION.getId());
        result.add(ANNUAL_PROMOTION.getId());
        result.add(ANNUAL_PROMO_1.getId());
        result.add(ANNUAL_PROMO_2.getId());
        result.add(ANNUAL_PROMO_3.getId());
        result.add(ANNUAL_DISCOUNT_1.getId());
        result.add(ANNUAL_DISCOUNT_2.getId());
        result.add(ANNUAL_DISCOUNT_3.getId());
        result.add(MARKETING_PROMO_ANNUAL_60.getId());
        result.add(MARKETING_PROMO_ANNUAL_75.getId());
        result.add(ANNUAL_TRIAL.getId());
        result.add(WEEKLY.getId());
        return result;
    }

    /**
     * Copies the bytes in reverse order, index i taking byte length-1-i. For "abc" this gives
     * "cba". It relies on the platform default charset for both encoding and decoding.
     */
    private static String reverseText() {
        String text = "BAQADIQcfA7jzvhwH3h9+VgJnXGnl48Jwx7fU+aIT3C6nwb3/U44WUXgyWskFV+C4mEe2BG30eCrgIMnxV";
        final byte[] bytes = text.getBytes();
        final byte[] reversedBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            reversedBytes[i] = bytes[bytes.length - i - 1];
        }
        return new String(reversedBytes);
    }

    public String getId() {
        return productId;
    }
}
