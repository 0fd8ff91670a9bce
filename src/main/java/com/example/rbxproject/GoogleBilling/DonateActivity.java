/*
 * Shows a window of three donation cards, each buying a fixed product through the anjlab
 * BillingProcessor, and records the outcome in MySession. onCreate builds and initializes the
 * processor before the cards are wired up, onActivityResult passes purchase results to it, and
 * onDestroy releases it. The purchase and error callbacks set the session's purchased flag and
 * show a styled snackbar message.
 */
package com.example.rbxproject.GoogleBilling;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.example.rbxproject.R;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.snackbar.Snackbar;

public class DonateActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    BillingProcessor bp;
    private PaymentsClient mPaymentsClient;
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 1;
    public static final String KEY = "YOUR_PLAY_LICENSE_KEY";
    private boolean readyToPurcahse = false;
    private MySession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        session = new MySession(DonateActivity.this);

        // The activity acts as the handler, so the purchase, error and initialization callbacks
        // below all come from this processor.
        bp = new BillingProcessor(this, KEY,this);
        bp.initialize();
        getCardItems();

        ImageButton exitButton = findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonateActivity.this.finish();
            }
        });




        // Sizes the window to 80% of the real display width and 67% of its height. For example, a
        // 1080×2400 display gives a window of 864×1608 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout((int) (width*.8),(int)(height*.67));
    }

    private void getCardItems(){

        CardView card0 = findViewById(R.id.card_donation0);
        card0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                // Each card buys its own fixed product id: ripple, current or wave.
                bp.purchase(DonateActivity.this, "ripple");
            }
        });
        CardView card1 = findViewById(R.id.card_donation1);
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                    bp.purchase(DonateActivity.this, "current");
            }
        });

        CardView card2 = findViewById(R.id.card_donation2);
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                bp.purchase(DonateActivity.this, "wave");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor returns true when it handled the result itself; only other results reach
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The processor is released before super.onDestroy.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        session.setUserPurchased(true);
        showCustomToast("Thank you for your donation!");
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        showCustomToast("Something went wrong!");
        // An error clears the purchased flag even if an earlier purchase had set it.
        session.setUserPurchased(false);
    }

    @Override
    public void onBillingInitialized() {
        // Set once the processor reports that it is initialized.
        readyToPurcahse = true;
    }


    public void showCustomToast(String toastMessage) {
        //custom toast message shown as a styled snackbar
        View parentLayout = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parentLayout, toastMessage.toString(), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        // Anchors the message to the bottom_navigation view found inside the content layout.
        snackbar.setAnchorView(parentLayout.findViewById(R.id.bottom_navigation));
        snackbar.show();
    }

}
