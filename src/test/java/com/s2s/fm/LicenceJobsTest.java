/*
 * Checks the subscription purchase path for a player. The match details screen starts several
 * activities, and the test skips ahead to the purchase screen among them and builds it. With no
 * purchase known, the buy button starts nothing. After a purchase is posted to the application's
 * billing lifecycle, the same button opens a VIEW page whose data names the product.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.s2s.fm.add.newbilling.BuySubscriptionActivity;
import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.NewMatchDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** J40: with general access a player's match details lead to the purchase screen; the store answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class LicenceJobsTest extends AppJobTest {

    @Test
    public void playerWithGeneralAccessIsOfferedTheSubscription() throws Exception {
        ActivityController<ActivitiesSectionActivity> hub = HubJobsTest.openHub("jonas", "jonas123");
        NewMatchDetailsActivity match = DetailsJobsTest.details(hub, "Eastside United");
        Intent offer = shadowOf(match).getNextStartedActivity();
        // Started intents are drained in order, and those for other screens are discarded until
        // the purchase screen's intent is found.
        while (offer != null && !offer.getComponent().getClassName().equals(BuySubscriptionActivity.class.getName())) {
            offer = shadowOf(match).getNextStartedActivity();
        }
        BuySubscriptionActivity buy = DetailsJobsTest.start(offer, BuySubscriptionActivity.class);

        buy.findViewById(R.id.buy_button).performClick();
        // The condition never holds, so the call only gives the click's work 300 ms to run.
        Host.settle(() -> false, 300);
        assertNull("not bought, and no store to buy from", shadowOf(buy).getNextStartedActivity());

        // Paid, set by the test alone: the store now reports the subscription as bought.
        Purchase paid = new Purchase("{\"productId\":\"s2s_subscription\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\"}", "");
        ((DefaultS2SApplication) buy.getApplication()).getBillingClientLifecycle().purchases
                .postValue(Collections.singletonList(paid));
        // LiveData.postValue delivers on the main thread, so this wait lets observers see the
        // purchase before the button is pressed again.
        Host.settle(() -> false, 300);
        buy.findViewById(R.id.buy_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(Host.settle(() -> shadowOf(buy).peekNextStartedActivity() != null, 3000));
        Intent page = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("sku=s2s_subscription"));
    }
}
