package com.s2s.fm.add.newbilling;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.s2s.fm.R;
import com.s2s.fm.gpbl.fragment.BuyFragment;
import com.s2s.fm.utility.BaseFragmentActivity;
import com.s2s.fm.viewmodel.BillingViewModel;

/**
 * The purchase screen LicenceHelper opens for a user with general access: it hosts the order
 * fragment (BuyFragment, bound to BillingViewModel) and opens the Google Play subscriptions page
 * when the view model asks for it.
 */
public class BuySubscriptionActivity extends BaseFragmentActivity {

    private static final String TAG = "BuySubscription";
    private static final String PLAY_STORE_SUBSCRIPTIONS = "https://play.google.com/store/account/subscriptions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_subscription_activity);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BuyFragment fragment = (BuyFragment) getSupportFragmentManager().findFragmentById(R.id.buy_fragment_container);
        if (fragment == null) {
            fragment = new BuyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.buy_fragment_container, fragment).commitNow();
        }
        // The fragment owns the view model, so the same instance its layout talks to is observed.
        BillingViewModel model = new ViewModelProvider(fragment).get(BillingViewModel.class);
        model.openPlayStoreSubscriptionsEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String sku) {
                openPlayStoreSubscriptions(sku);
            }
        });
    }

    /**
     * With a SKU the page of that subscription opens, without one the list of all subscriptions.
     */
    private void openPlayStoreSubscriptions(String sku) {
        String url = sku == null ? PLAY_STORE_SUBSCRIPTIONS
                : PLAY_STORE_SUBSCRIPTIONS + "?sku=" + sku + "&package=" + getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app opens " + url, e);
        }
    }
}
