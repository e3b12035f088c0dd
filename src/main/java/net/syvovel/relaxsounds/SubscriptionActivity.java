/*
 * Screen offering an annual and a monthly subscription. onCreate builds the title, buttons and
 * terms text. The price rows fill in later as SKU details arrive through the base class, which
 * always queries them on setup. A new purchase turns off ads, stores the ad-free flag and restarts
 * the app at the home screen in a fresh task.
 */
package net.syvovel.relaxsounds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.safedk.android.utils.Logger;

import java.util.Set;

import net.syvovel.relaxsounds.ads.AdManager;
import net.syvovel.relaxsounds.subscription.AnnualSubscriptionSku;
import net.syvovel.relaxsounds.subscription.MonthlySubscription;
import net.syvovel.relaxsounds.util.FontUtils;
import net.syvovel.relaxsounds.util.SharedPrefs;
import net.syvovel.watersounds.R;

public class SubscriptionActivity extends BillingActivity {

    /**
     * These hold only the SKU strings used to launch each subscription flow and to match incoming
     * details.
     */
    private final AnnualSubscriptionSku getAnnualSubscription = new AnnualSubscriptionSku();
    private final MonthlySubscription getMonthlySubscription = new MonthlySubscription();

    @SuppressLint("SetTextI18n")
    private void setupAnnualInfo(final SkuDetails skuDetails) {
        final TextView textTitle = findViewById(R.id.priceYearly);
        // Strips a fixed suffix from the store title before appending the localized price. For
        // example, the title "Yearly (Rain Sounds - Sleep & Relax)" with price "$9.99" gives
        // "Yearly - $9.99".
        textTitle.setText(skuDetails.getTitle().replace(" (Rain Sounds - Sleep & Relax)", "") + " - " + skuDetails.getPrice());

        final TextView textDescription = findViewById(R.id.descYearly);
        textDescription.setText(skuDetails.getDescription());
    }

    private void setupButtons() {
        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());
        findViewById(R.id.subscribeYearly).setOnClickListener(v -> initiateSubscriptionFlow(getAnnualSubscription.getSku()));
        findViewById(R.id.subscribeMonthly).setOnClickListener(v -> initiateSubscriptionFlow(getMonthlySubscription.getSku()));
    }

    @SuppressLint("SetTextI18n")
    private void setupMonthlyPriceInfo(final SkuDetails skuDetails) {
        final TextView textTitle = findViewById(R.id.priceMonthly);
        // Uses the same title trimming as the annual row; a store title without that exact suffix
        // is shown unchanged.
        textTitle.setText(skuDetails.getTitle().replace(" (Rain Sounds - Sleep & Relax)", "") + " - " + skuDetails.getPrice());

        final TextView textDescription = findViewById(R.id.descMonthly);
        textDescription.setText(skuDetails.getDescription());
    }

    private void setupSubscriptionTerms() {
        TextView textView = findViewById(R.id.subscriptionTerms);
        // The movement method makes links in the HTML terms clickable. API 24 and up use the
        // fromHtml call with a flag; older versions use the one-argument form.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(getString(R.string.subscription_terms), Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(getString(R.string.subscription_terms)));
    }

    private void setupTitle() {
        final FontUtils.FontType fontType = FontUtils.FontType.DIDOT_MEDIUM;
        FontUtils.setFont((TextView) findViewById(R.id.textTitle), fontType);

        final TextView descriptionView = findViewById(R.id.textDescription);
        // The description is parsed as HTML with the one-argument form on every API level.
        descriptionView.setText(Html.fromHtml(getString(R.string.subscription_description)));

    }

    @Override
    protected boolean automaticallyFetchSkuDetails() {
        return true;
    }

    @Override
    public void onConsumeFinished(String purchaseToken, int result) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the setup calls, since each one looks up its views by id.
        setContentView(R.layout.activity_subscription);
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, the window may extend past the screen edges and system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setupTitle();
        setupButtons();
        setupSubscriptionTerms();
    }

    @Override
    public void onErrorDuringPurchase(int errorCode) {

    }

    @Override
    protected void onInAppPurchaseDetailLoaded(final SkuDetails inAppSkuDetails) {
        // The SKU match ignores case. The two checks are independent, and details for any other
        // SKU are ignored.
        if (inAppSkuDetails.getSku().equalsIgnoreCase(getAnnualSubscription.getSku())) {
            setupAnnualInfo(inAppSkuDetails);
        }
        if (inAppSkuDetails.getSku().equalsIgnoreCase(getMonthlySubscription.getSku())) {
            setupMonthlyPriceInfo(inAppSkuDetails);
        }
    }

    @Override
    protected void onOwnedPurchasesLoaded(Set<ProductId> products, final boolean isNewPurchase) {
        // Acts only on a new purchase with at least one known product, so restored or empty
        // updates leave the screen open.
        if (!products.isEmpty() && isNewPurchase) {
            AdManager.Companion.disableAds();
            SharedPrefs.put(SharedPrefs.AD_FREE_PURCHASED, true);
            // finish runs before the home activity starts; the NEW_TASK and CLEAR_TASK flags also
            // remove every other activity in the task.
            finish();
            safedkStartActivity(SubscriptionActivity.this, new Intent(SubscriptionActivity.this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    // Logs the call through SafeDK before starting the activity; a null intent is ignored
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onNetworkErrorDuringPurchase() {

    }
}
