package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMStoreManagerTest {

    @Test
    public void storeAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EMStoreManager store = new EMStoreManager("store-test");

        // Connecting checks the store's subscriptions: none is found, so none goes to validation.
        store.start(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(store._validatingPurcahse);
        assertNull(store._validateReceiptRequest);

        // The store offers no product, so no price is shown and no payment can start.
        store._productIdentifiers = new ArrayList<Object>(Arrays.asList("monthly"));
        store.startProductsRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store._subscriptions.size());
        assertNull(store.regularPrice("monthly"));
        assertFalse(store.startPayment("monthly"));
    }
}
