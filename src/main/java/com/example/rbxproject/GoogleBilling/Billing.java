/*
 * Connects to Google Play Billing to restore, detect and buy subscriptions. When a subscription is
 * confirmed, it marks the user pro through UserDefaultsController and restarts the app at
 * WelcomeActivity. initializeBillingConnection must run first: it stores the context, builds a
 * client with this object as purchase listener, creates the Mixpanel instance and records the
 * token of any existing subscription. querySkuDetailsAndLaunchPurchaseFlow remembers the chosen
 * sku and view labels, then launches the purchase, as a replacement of the recorded subscription
 * when there is one. Play then calls onPurchasesUpdated, which acknowledges the matching purchase;
 * the acknowledgement listener tracks an analytics event, saves the pro flag and restarts the
 * process.
 */
package com.example.rbxproject.GoogleBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.rbxproject.UserDefaultsController;
import com.example.rbxproject.WelcomeActivity;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing implements PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Shared by every method; checkSubscription replaces it with its own client.
     */
    private BillingClient mBillingClient;
    private Context context;
    /**
     * Set before each purchase flow so that onPurchasesUpdated can pick out the purchase of this
     * sku among all the updates Play reports.
     */
    private String selectedSku;
    /**
     * Holds the purchase token, not a sku, of the first subscription found at connection time. It
     * stays null when there is none, and that null decides whether a purchase is launched as new
     * or as a replacement.
     */
    private String currentSubscriptionSku;
    /**
     * Written just before acknowledgePurchase and read back by the acknowledgement listener, so
     * the two share the purchase through this field.
     */
    private Purchase selectedPurchase;
    /**
     * Both labels come from the purchase call and are only sent as analytics properties once the
     * purchase is acknowledged.
     */
    private String detailedView;
    private String view;
    private MixpanelAPI mixpanelAPI;
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Overwritten with the latest non-null details list from each lookup.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Restores a subscription bought earlier unless a promo code was used. It reads the context
     * field, which only initializeBillingConnection sets, so that call must come first.
     */
    public void checkSubscription(){
        if (!UserDefaultsController.getDidUsePromoCode(context)){
            final BillingClient finalBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {

                    })
                    .build();
            // From here on mBillingClient refers to this restore client, not the one made in
            // initializeBillingConnection.
            mBillingClient = finalBillingClient;
            finalBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only subscription purchases are asked for; one-time products never count
                        // as a restore.
                        finalBillingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.SkuType.SUBS)
                                        .build(),
                                (billingResult1, list) -> {
                                    // Any response other than OK falls through both branches,
                                    // leaving the stored pro flag as it was and showing no toast.
                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.d("testOffer", list.size() + " size");
                                        // Only a PURCHASED state counts. For example, a list
                                        // holding one PENDING purchase goes to the failure branch
                                        // and clears the pro flag.
                                        if (hasPurchasedItem(list)) {
                                            Toast.makeText(context, "Restored", Toast.LENGTH_SHORT).show();
                                            UserDefaultsController.saveIsUserPro(context, true);
                                            Intent newIntent = new Intent(context, WelcomeActivity.class);
                                            // Restarts the app process with WelcomeActivity as the
                                            // first screen, so the saved pro flag is read fresh on
                                            // start.
                                            ProcessPhoenix.triggerRebirth(context, newIntent);
                                            int index = 0;
                                            for (Purchase purchase : list) {
                                                Log.d("testOffer", purchase.getOriginalJson());
                                                Log.d("testOffer", " index" + index);
                                                index = index + 1;
                                            }
                                        } else {
                                            UserDefaultsController.saveIsUserPro(context, false);
                                            Toast.makeText(context, "Failed to restore", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                        );

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Toast.makeText(context, "Disconnected", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Must be called before any other method: it sets the context, the client and the analytics
     * instance that the rest rely on.
     */
    public void initializeBillingConnection(Context context) {
        this.context = context;
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The analytics event sent after an acknowledged purchase uses this instance.
        mixpanelAPI = MixpanelAPI.getInstance(context, MIX_PANEL_TOKEN);
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.SkuType.SUBS)
                                    .build(),
                            (billingResult1, list) -> {
                                // Only the first returned subscription is used. With an empty list
                                // the token stays null, and later purchases are launched without
                                // replacement parameters.
                                if (!list.isEmpty() && list.get(0) != null) {
                                    currentSubscriptionSku = list.get(0).getPurchaseToken();
                                    Log.d("TAG", "onBillingSetupFinished: " + currentSubscriptionSku);
                                    Log.d("TAG", "onSkuDetailsResponse:! " + currentSubscriptionSku);
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (list != null) {
            for (Purchase purchase : list) {
                Log.d("Billing", "onPurchasesUpdated:  " + purchase.getPurchaseToken());
                if (purchase.getSkus().get(0).equals(selectedSku)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    selectedPurchase = purchase;

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The outcome arrives in acknowledgePurchaseResponseListener below, which
                    // reads selectedPurchase as set on the line above.
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    Log.d("Billing", "onPurchasesUpdated: acknowledged " + purchase.getPurchaseToken());
                    return;
                }
            }
        }
    }
    /**
     * Does anything only on an OK response. It sends an on_become_pro event with the view labels,
     * the sku and, when present, the stored user id. It then saves the pro flag, resets the
     * confetti flag and restarts the app.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String token = selectedPurchase.getPurchaseToken();
                Bundle bundle = new Bundle();
                String originalJson = selectedPurchase.getOriginalJson();
                String signature = selectedPurchase.getSignature();
                JSONObject properties = new JSONObject();
                try {
                    properties.put("pro_view", view);
                    properties.put("pro_detailed_view",detailedView);
                    properties.put("pro_sub_type",selectedSku);
                    // The user id is added only when one is stored, so the event may go out
                    // without it.
                    if (UserDefaultsController.getUUID(context) != null){
                        properties.put("pro_user_id", UserDefaultsController.getUUID(context));
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed; the event is still tracked with whatever
                    // properties were added before the failure.
                    e.printStackTrace();
                }
                mixpanelAPI.track("on_become_pro", properties);
                UserDefaultsController.saveIsUserPro(context, true);
                UserDefaultsController.saveDidShowConfetti(context, false);
                Intent i = new Intent(context, WelcomeActivity.class);
                ProcessPhoenix.triggerRebirth(context, i);
            }
        }
    };

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
    }

    /**
     * Returns true as soon as one non-null purchase is in the PURCHASED state. A null or empty
     * list gives false.
     */
    private static boolean hasPurchasedItem(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up details for the two fixed subscription ids and launches the flow for the one equal
     * to sku. If sku is neither id, no flow starts and nothing is reported.
     */
    public void querySkuDetailsAndLaunchPurchaseFlow(Activity activity, String sku,
                                                     String view, String detailedView) {
        // Must be set before launching, since onPurchasesUpdated compares purchases against it.
        this.selectedSku = sku;

        if (mBillingClient.isReady()) {
            SkuDetailsParams skuDetailsParamss = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("monthly_id", "yearly_id"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            mBillingClient.querySkuDetailsAsync(skuDetailsParamss, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    billingResult.getResponseCode();
                }
            });
        }
        this.detailedView = detailedView;
        this.view = view;
        // The same two ids as above; details for any other sku are never requested.
        List<String> skuList = new ArrayList<>();
        skuList.add("monthly_id");
        skuList.add("yearly_id");
        SkuDetailsParams skuDetailsParamss = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // A recorded subscription token means the purchase is launched as a replacement of that
        // subscription.
        if (currentSubscriptionSku != null) {
            // An active subscription exists, so the new one replaces it
            mBillingClient.querySkuDetailsAsync(skuDetailsParamss, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (list != null) {
                        skuDetailsList = list;
                    } else {
                        return;
                    }
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // For example, a sku of yearly_id skips the monthly_id entry and launches
                        // with the yearly details, then stops the loop.
                        if (skuDetails.getSku().equals(sku)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams
                                    .newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams
                                            .newBuilder()
                                            .setOldSkuPurchaseToken(currentSubscriptionSku)
                                            .setReplaceSkusProrationMode(5)
                                            .build())
                                    .build();

                            // The result is delivered to the purchase listener of whichever client
                            // mBillingClient holds at this point.
                            mBillingClient.launchBillingFlow(activity, billingFlowParams);
                            break;
                        }
                    }
                }
            });
        } else {
            // No recorded subscription, so the purchase is launched as a new subscription with
            // only its details.
            mBillingClient.querySkuDetailsAsync(skuDetailsParamss, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (list != null) {
                        skuDetailsList = list;
                    } else {
                        return;
                    }
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(sku)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams
                                    .newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            mBillingClient.launchBillingFlow(activity, billingFlowParams);
                            break;
                        }
                    }
                }
            });
        }

    }

}
