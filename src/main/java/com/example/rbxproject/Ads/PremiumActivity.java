/*
 * Reads the pro flag from UserDefaultsController to decide which buttons the screen shows. The
 * purchase buttons call Billing with a product id and the view and details extras read in
 * onCreate. One Billing is connected in onCreate, before any button exists, and both offers share
 * it. Restore runs on a separate Billing, and manage opens the store's subscription page. Back and
 * close take one exit path, which goes to MainActivity only when the screen was opened from
 * onboarding.
 */
package com.example.rbxproject.Ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.GoogleBilling.Billing;
import com.example.rbxproject.GoogleBilling.DonateActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;

/**
 * The premium screen: offers the monthly and yearly subscriptions through Billing, restores a
 * subscription bought before, and sends pro users to the store's subscription page. The extras
 * "view" and "details" name the screen and button that opened it; they are reported with a
 * purchase.
 */
public class PremiumActivity extends AppCompatActivity {

    /**
     * Product ids passed to Billing for the purchase flow; they must match the subscriptions set
     * up in the store.
     */
    public static final String MONTHLY_SKU = "monthly_id";
    public static final String YEARLY_SKU = "yearly_id";
    /**
     * The "view" extra of every call from onboarding; nothing is left under this screen then.
     */
    private static final String ONBOARDING_VIEW = "Onboarding";

    private Billing billing;
    private String view;
    private String details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // Either extra may be missing and then stays null; it is passed to Billing as it is and
        // compared null-safely in close().
        view = getIntent().getStringExtra("view");
        details = getIntent().getStringExtra("details");

        billing = new Billing();
        // The connection is started here, before setButtons, so it is already under way by the
        // time a button can be tapped.
        billing.initializeBillingConnection(this);

        setButtons();
    }

    private void setButtons() {
        // Read only once, when the screen is built. A purchase made here does not change the
        // visible buttons until the activity is created again.
        boolean isPro = UserDefaultsController.getIsUserPro(this);

        TextView title = findViewById(R.id.premium_title);
        Button monthlyButton = findViewById(R.id.premium_monthly_button);
        Button yearlyButton = findViewById(R.id.premium_yearly_button);
        Button manageButton = findViewById(R.id.premium_manage_button);
        TextView restoreButton = findViewById(R.id.premium_restore_button);
        TextView donateButton = findViewById(R.id.premium_donate_button);
        ImageButton closeButton = findViewById(R.id.premium_close_button);

        // Pro users only get the way to their subscription; the others get the offers and restore.
        title.setText(isPro ? R.string.premium_pro_title : R.string.premium_title);
        monthlyButton.setVisibility(isPro ? View.GONE : View.VISIBLE);
        yearlyButton.setVisibility(isPro ? View.GONE : View.VISIBLE);
        restoreButton.setVisibility(isPro ? View.GONE : View.VISIBLE);
        manageButton.setVisibility(isPro ? View.VISIBLE : View.GONE);

        monthlyButton.setOnClickListener(v -> billing.querySkuDetailsAndLaunchPurchaseFlow(
                PremiumActivity.this, MONTHLY_SKU, view, details));
        yearlyButton.setOnClickListener(v -> billing.querySkuDetailsAndLaunchPurchaseFlow(
                PremiumActivity.this, YEARLY_SKU, view, details));
        manageButton.setOnClickListener(v -> openManageSubscription());
        restoreButton.setOnClickListener(v -> restorePurchase());
        donateButton.setOnClickListener(v ->
                startActivity(new Intent(PremiumActivity.this, DonateActivity.class)));
        closeButton.setOnClickListener(v -> close());
    }

    /**
     * checkSubscription replaces its Billing's client with one whose purchase listener does
     * nothing, so the restore runs on a Billing of its own and the offer buttons keep theirs.
     */
    private void restorePurchase() {
        Billing restoreBilling = new Billing();
        restoreBilling.initializeBillingConnection(this);
        restoreBilling.checkSubscription();
    }

    private void openManageSubscription() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?package=" + getPackageName()));
        // If no app handles the link, startActivity throws, and a toast is shown instead of a
        // crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.premium_no_store, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Onboarding finishes itself before opening this screen, so closing goes into the app; from
     * anywhere else it returns to the screen that opened it.
     */
    private void close() {
        // The constant comes first, so a missing extra (a null view) simply skips the jump to
        // MainActivity.
        if (ONBOARDING_VIEW.equals(view)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button instead of the default finish, so a user
        // from onboarding still lands in MainActivity.
        close();
    }
}
