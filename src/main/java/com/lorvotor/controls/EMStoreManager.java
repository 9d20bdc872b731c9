package com.lorvotor.controls;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * {@Link StoreManager} implementation for Google Play.
 */
public class EMStoreManager extends EMStoreManagerBase {

    BillingClient _billingClient;

    //used to store reference to activity object needed to run the data requests or transactions from.
    Activity _mActivity;

    //Google Response Arrays for Subscription product info.
    List<ProductDetails> _subscriptions;

    /**
     * Non-null while a receipt validation is running and used as the guard against starting a
     * second one.
     */
    LorvotorProcessGoogleReceiptRequest _validateReceiptRequest;
    /**
     * Holds the purchase being validated until validation succeeds, so restore can resend it after
     * a failure.
     */
    Purchase _validatingPurcahse;


    /**
     * Constructor: Creates an instance of the store manager for a given context.
     *
     * @param contextId The context id associated with this manager.
     */
    public  EMStoreManager(String contextId) {
        super(contextId);
    }

    /**
     * Perform any actions needed to take over management of the store. You should not call this method as it is managed internally by the
     * context.
     *
     * @param context The context that has taken ownership of the StoreManager.
     */
    @Override
    public void start(Object context) {
        //this sets up the services needed for perform purchase requests
        _mActivity = (Activity)context;

        // A new client is built on each start; contextReset ends the previous one first through
        // killConnections.
        _billingClient = BillingClient.newBuilder((Activity)context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()) //used to receive product purchased notifications and simple messages
                .build();
        //start the connection and check current purchase status
        StartConnection();
    }

    /**
     * This message is send from the context when it was reset. You should use this method to dispose of any session specific data.
     */
    @Override
    public void contextReset()
    {
        super.contextReset();

        //when this happpens we want to clear any existing product request information.
        //and reset our connection state!

        this.killConnections(); //kill off everything and get back to a pure state!;

        //then start over as if the context start event was fired.
        if(_mActivity != null)
        {
            // Without a remembered activity the manager stays stopped until checkPurchases or a
            // product request starts it.
            this.start(_mActivity);
        }
    }

    /**
     * Remove the connections.
     */
    private void killConnections()
    {
        // finish cancels any pending receipt request before the client is ended.
        finish(); //kill anything on the way

        if(_billingClient != null)
        {
            _billingClient.endConnection();
        }
        //reset to nothing..
        _billingClient = null;
    }

    /**
     * This method is sent from the context when it was removed from the ContextManager. You should use this method to do final cleanup.
     */
    @Override
    public void contextRemoved() {
        super.contextRemoved();

        //the context may be being destroyed, kill off any connections right away.
        killConnections();
    }

    /**
     * Check for any active subscriptions.
     *
     * @param context Context that has taken ownership of the StoreManager. Allows the context to be refreshed in cases where the previous
     * context is invalid.
     */
    @Override
    public void checkPurchases(Object context) {

        if(IsBillingClientConnected())
        {
            //check for subscriptions..
            _billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // true routes results through the quiet query path rather than
                            // notifying listeners of failures.
                            HandlePurchaseResponse(billingResult,list,true);
                        }
                    }
            );

        }
        else if(_billingClient != null)
        {
            //re connect may have died..
            StartConnection();
        }
        else
        {
            //this may not have been initialized..
            //since this can get called before initialization.
            //then start over as if the context start event was fired.
            if(context != null)
            {
                // The context is used only when no client exists yet.
                this.start(context);
            }
        }
    }


    /**
     * Send a request to the app store to get the product information.
     */
    @Override
    protected void startProductsRequest() {
        super.startProductsRequest();

        //verify we are connected and can continue...
        if(IsBillingClientConnected())
        {
            List<QueryProductDetailsParams.Product> list = new ArrayList<>();

            for ( int i = 0; i < _productIdentifiers.size(); i++)
            {
                // Product identifiers are cast to String and all queried as subscriptions.
                String productId = (String) _productIdentifiers.get(i);
                //fill our list
                list.add(
                        QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
            }

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(list)
                            .build();

            _logger.info("Getting SKUs." );

            //use our response listener to handle our product details collection..
            _billingClient.queryProductDetailsAsync(queryProductDetailsParams, (responseCode, prodDetailsList) -> {
                        // A non-OK response leaves _subscriptions unchanged and reports neither
                        // success nor cancellation.
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            _subscriptions = prodDetailsList.getProductDetailsList();


                            // Success is reported on the main thread.
                            NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                                public void invoke() {
                                    fetchProductsSucceeded();
                                }
                            });
                        }
                    }
            );
        }
        else
        {
            //nope, try again.
            cancelFetchProducts();

            //go get an activity context and run through the start sequence all over again.
            start(ContextHelper.getActivityContext(null));
        }
    }


    /**
     * handle details lookup.
     * @param skuName
     * @return
     */
    private ProductDetails GetSubscriptionDetails(String skuName)
    {
        //find it, this looks funny but its the way google does it.
        //the product info is the colleciton of subscriptions.
        for (ProductDetails detail : _subscriptions)
        {
            // Callers check _subscriptions for null first; the first product with a matching id
            // wins.
            if(detail.getProductId().equals(skuName))
            {
                return detail;
            }
        }

        return  null;
    }

    /**
     * Start the purchase
     *
     * @param productIdentifier Product identifier to purchase.
     * @return true if the purchase was started successfully, false otherwise.
     */
    @Override
    public boolean startPayment(String productIdentifier) {
        //get the sku for the trial.
        //without this we will bail.. its the "key" for a specific subscription.
        ProductDetails.SubscriptionOfferDetails targetSubscription = GetSkuDetail(productIdentifier);

        if(targetSubscription != null)
        {
            //we go one!
            _logger.info("Showing Billing Flows." );
            List productDetailsParamsList = new ArrayList<>();

            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(GetSubscriptionDetails(productIdentifier))
                            .setOfferToken(targetSubscription.getOfferToken())
                            .build()
            );

            //get the user info to attach the correct account and allow google to verify for us....
            //get the inf TK user id so that Google be sure the same account is being used here since multiple users can work on the same device.
            String inf_userId = EMUserFileManager.userId(_contextId);
            // Only the second "_"-separated segment of the user id is used, e.g. "a_42_x" gives
            // "42"; with no underscore the whole id stays.
            String[] splitUserId = inf_userId.split("_");

            //get the second item, its not 99 percent accurate or anything since it would be possible for numbers to wrap around and mess up
            if(splitUserId.length >= 2)inf_userId = splitUserId[1];  //replace our new user id with the half one or whatever is found.

            // The account id sent to Google is that segment plus "_ts_" and the current UTC ticks,
            // e.g. "42_ts_<ticks>".
            BillingFlowParams billingFlowParams =  BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(inf_userId + "_ts_" + NativeDateUtility.getTicksForDate(NativeDateUtility.utcNow()))
                    .build();

            BillingResult result = _billingClient.launchBillingFlow(_mActivity, billingFlowParams);

            // OK only means the billing UI was shown; the purchase result arrives later through
            // purchasesUpdatedListener.
            if( result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                //everything is A-OK.
                return  true;
            }
        }
    
        return false;
    }

    /**
     * Initiate the restore process.
     */
    @Override
    public void restore() {
        // Restore only resends the last purchase whose validation did not succeed; it never
        // queries the store.
        if(_validatingPurcahse != null)
        {
            _logger.info("Starting Restore" );

            ValidateReceipt(_validatingPurcahse);
        }
        else
        {
            //unable to find any purchases to restore.
            restoreFailed( new CPError("There are no purchases to restore."));
        }
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // false routes results through the path that notifies listeners, since these follow a
            // launched billing flow.
            HandlePurchaseResponse(billingResult,list, false);   //not from the check purchases step
        }
    };

    // Reports the outcome of acknowledging a purchase with google.
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                //go one to the next task.
                _logger.info("Purchase Acknowledged Successfully.");
                // Only a successful acknowledgement reports a completed transaction, with one
                // success; a failed one is only logged and listeners hear nothing.
                NotifyTransationStatus(1,null,null);
            }
            else
            {
                _logger.info( "Error Acknowledging Purchase: " + billingResult.getDebugMessage() );
            }
        }
    };



    /**
     * return trial periods if any...
     *
     * @param productIdentifier Identifier of product to check.
     * @return Trial period if product has one, null otherwise.
     */
    @Override
    public SubscriptionPeriod trialPeriod(String productIdentifier)
    {
        //this will check the version info and grab some information about trails if any have been returned
        //and if there is a trial period then return it, if not then just get out.

        EMVersionManager mgr = EMVersionManager.manager(this.getContextId());
        VersionInfo info     = mgr.getVersionInfo();

        // The trial length comes from the version info, not from the store's offer phases; missing
        // info or zero days means no trial.
        if(info != null && info.getTrialLengthDays() > 0) {
            return new SubscriptionPeriod(PeriodUnit.DAY, info.getTrialLengthDays());
        }

        return null;
    }

    /**
     * @param productIdentifier Identifier of product to check.
     * @return Localized product name.
     */
    @Override
    public String title(String productIdentifier) {
        if(_subscriptions != null)
        {
            ProductDetails targetSubscription = GetSubscriptionDetails(productIdentifier);
            if(targetSubscription != null)
            {
                return targetSubscription.getTitle();
            }
        }

        return null;
    }

    /**
     * @param productIdentifier Identifier of product to check.
     * @return Localized regular price string, null otherwise.
     */
    @Override
    public String regularPrice(String productIdentifier)
    {
        ProductDetails.SubscriptionOfferDetails targetSubscription = GetSkuDetail(productIdentifier);
        if(targetSubscription != null)
        {
            return getPricing(targetSubscription).getFormattedPrice();
        }

        return null;
    }

    //small helper, the last pricing phase is the regular price
    private ProductDetails.PricingPhase getPricing(ProductDetails.SubscriptionOfferDetails targetSubscription)
    {
        if(targetSubscription != null)
        {
            int i = targetSubscription.getPricingPhases().getPricingPhaseList().size();
            // The last pricing phase is the regular price; with phases [free trial, intro,
            // regular] the size is 3 and index 2 is taken.
            return targetSubscription.getPricingPhases().getPricingPhaseList().get(i-1);
        }

        return null;
    }

    /**
     * @param productIdentifier Identifier of product to check.
     * @return Returns details of regular subscription period.
     */
    @Override
    public SubscriptionPeriod subscriptionPeriod(String productIdentifier) {
        //get the details and determine period if any
        ProductDetails.SubscriptionOfferDetails targetSubscription = GetSkuDetail(productIdentifier);
        if(targetSubscription != null)
        {
            // The period is read from the last (regular) pricing phase, e.g. "P1Y" gives YEAR 1.
            return GetPeriod(getPricing(targetSubscription).getBillingPeriod());
        }

        return null;
    }


    /**
     * Override this method to finish any background purchase operations inProgress
     */
    @Override
    public void finish() {
        super.finish();

        //need to also kill any http request we have if it was in place..
        if(_validateReceiptRequest != null)
        {
            _validateReceiptRequest.cancel();
        }
        // Nulling the request reopens the in-flight guard in ValidateReceipt.
        _validateReceiptRequest = null;
    }

    /*
    This will start the connection to google and accept requests to do work.
    Optionally we can also see if any purchases have been made in the past so we can validate them on our server.
     */
    private void StartConnection()
    {
        // Only starts from CLOSED or DISCONNECTED; while CONNECTING or CONNECTED it returns.
        // _billingClient must be non-null here, as start and checkPurchases ensure.
        if(_billingClient.getConnectionState() != BillingClient.ConnectionState.CLOSED &&
                _billingClient.getConnectionState() != BillingClient.ConnectionState.DISCONNECTED)
        {
            //cant talk to google right now, try later..
            return;
        }

        //start it up
        _billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Setup failures are only ignored here; the next checkPurchases or product request
                // retries the connection.
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    _logger.info("Billing Client Connected");
                    //we should check to see if any purchases have been made in the past, and we need valid receipts....
                    //in case the app was killed and purchases would have been lost.
                    checkPurchases(null);
                }

            }
            @Override
            public void onBillingServiceDisconnected() {
                //disconnect, try again next time?
                _logger.info("Billing Client Disconnected");
            }
        });
    }

    /**
     * Return state of the connection. Use this method to determine the current connection state.
     * @returns True if the connection is open, False if the connection is closed or in the process of opening or closing.
     */
    private boolean IsBillingClientConnected()
    {
        //check and make sure we haven't been wrapped up...
        if(_billingClient != null && _billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)
        {
        return  true;
        }

        return false;
    }



    /**
     * Notify the product manager that we are finished or have a intermediate status.
     */
    private void NotifyTransationStatus( int successor, ArrayList errors, CPError error)
    {
        //Generate information for the listeners and prepare for processing.
        final UpdateTransactionsInfo updateInfo = new UpdateTransactionsInfo(successor,0,errors != null ? errors.size() : 0,errors,error);

        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
            public void invoke() {
                //handle the notification on the main thread so we dont explode the worker thread.
                updateTransactionsFinished(updateInfo);
            }
        });
    }


    /**
     * This is sent by google after a transaction has been completed or by checks for current purchases.
     * @param billingResult
     * @param purchases
     */
    private void HandlePurchaseResponse(BillingResult billingResult, List<Purchase> purchases, boolean  fromQuery )
    {
        List<Purchase> validPurchases = new ArrayList<>();
        boolean sendingReceipt = false;
        ArrayList errors = new ArrayList<CPError>();

        if(purchases != null)
        {

            // A non-null empty list returns here before any notification, in both the query and
            // the live purchase path.
            if(purchases.size() <= 0)
            {
                _logger.info("No Purchases found.");
                return;
            }

            for (Purchase purchase : purchases) {
                // The response code is checked per purchase; if it is not OK nothing is kept,
                // errors stays empty, and the live path reports zero successes with no errors.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    //this gets called for each product that has purchased.
                    validPurchases.add(purchase);

                    _logger.info("Purchased.");

                    //good to go!
                    sendingReceipt = true;

                    // Acknowledge purchase and grant the user the subscription if not already already.
                    //we need to go through our backend to validate things... so we aren't so hacky and get good data.
                }
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            _logger.info("Purchase Cancelled.");

            // Cancellation is reported with an empty message and error code -2; this branch is
            // reached only when the purchase list is null.
            CPError error = new CPError("");
            error.setErrorCode(-2);
            errors.add(error);

        }
        else
        {
            errors.add(new CPError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorProcessingPurchase)));
            _logger.info(billingResult.getDebugMessage());
        }

        //wrap all this up so the call goes out on the proper thread
        if(fromQuery)
        {
            //this one has to kick off the request from the main thread.
            if(sendingReceipt)
            {
                // In the query path only a found receipt leads to work; errors and empty results
                // are never reported to listeners.
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                    public void invoke() {
                        // Only the first valid purchase is passed on for validation.
                        ValidateReceipt(validPurchases.get(0));
                    }
                });
            }
        }
        else
        {
            //here we are calling a method on the main thread...
            boolean finalSendingReceipt = sendingReceipt;
            NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                public void invoke() {
                    if (finalSendingReceipt) {
                        // processingReceipt is signalled only for live purchases, before
                        // validation starts.
                        processingReceipt();
                        ValidateReceipt(validPurchases.get(0));
                    }
                    else
                    {
                        // Without a receipt, the live path reports the result so the caller's
                        // purchase flow can end.
                        NotifyTransationStatus(validPurchases.size(),errors, null);
                    }
                }
            });
        }
    }

    /**
     * Need to finish off this purchases so we don't have unacknowledged payments. This has to happen right away before the next sequence is allowed to start.
     * @param purchase
     */
    private void ValidateReceipt(Purchase purchase)
    {
        //this is called after our handle response call with the purchase object
        //we will let google know what our game plan is.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            if(!purchase.isAcknowledged())
            {
                //This means we need to start processing so we should be called on the main thread and
                //go do a web call on the background thread and then return our result back to be main again.

                //process a receipt with our server,
                //See if you already have a request running
                //grab a safe boolean and see if we already have a request
                if(_validateReceiptRequest == null)
                {
                    //we are clear to proceed
                    _logger.info("Validating Purchase with our server.");
                    // A non-null _validateReceiptRequest acts as the in-flight guard: a purchase
                    // arriving while one is being validated is dropped, not queued.
                    _validatingPurcahse = purchase;

                    // The receipt sent for validation is the purchase's original JSON; success and
                    // failure come back through the two blocks below.
                    _validateReceiptRequest = new LorvotorProcessGoogleReceiptRequest(this.getContextId(),purchase.getOriginalJson(),new RequestSuccessBlock() {
                        @Override
                        public void invoke(RequestBase request, Object response) {

                            //notify the success with the saved off purcahse.
                            OnValidateReceiptComplete(purchase);
                        }
                    },new RequestErrorBlock(){

                        @Override
                        public void invoke(RequestBase request, CloudError error) {

                            //notify the fails with the saved off purcahse.
                            OnValidateReceiptError( error);
                        }
                    });

                    //kickoff the request
                    _validateReceiptRequest.execute();
                }
            }
        }
        else
        {
            //not sure what this means for a subscription product
            _logger.info("Purchase is in PENDING state, this shouldnt be possible for subscription products.");
        }
    }

    /**
     * Calledby the http request delegates thta the validation was complete. we need to acknowledge th purchase to google right away
     * @param purchase
     */
    private void OnValidateReceiptComplete(Purchase purchase)
    {
        //release the lock and the double check
        _logger.info("Purchase Validated on our Server");
        // Both fields are cleared before acknowledging so a new validation can start and restore
        // has nothing left to resend.
        _validateReceiptRequest = null;
        _validatingPurcahse = null;

        //acknowledge the purchase with google..
        AcknowledgePurchase(purchase);
    }

    /**
     * Calledby the http request delegates that the validation was not successful.
     * @param cloudError
     */
    private void OnValidateReceiptError(CloudError cloudError)
    {
        _logger.info("Error Validating Purchase on our Server");
        _logger.error("Receipt could not be processed:", cloudError, cloudError.getErrorMessage());

        //release the request, this ends our processing.
        _validateReceiptRequest = null;

        //notify listeners of the cancel...
        CPError error = new CPError("Receipt could not be processed", cloudError.getErrorMessage(), null);
        // _validatingPurcahse is left set on failure, so a later restore resends this same
        // purchase.
        NotifyTransationStatus(0,null,error);
    }

    /**
     * set the acknowledged flag for this purchase object. so we dont fetch it over and over. This should make queryPurchasesAsync calls better behaved.
     * @param purchase
     */
    private void AcknowledgePurchase(Purchase purchase )
    {
        _logger.info("Acknowledging Purchase.");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The outcome arrives asynchronously in acknowledgePurchaseResponseListener.
        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener); //best defined above.
    }

    /*
    internal helper method for parsing period
     */
    private SubscriptionPeriod GetPeriod(String timePeriod)
    {
        // Parses an ISO 8601 period such as "P1M": the last letter picks the unit and the digits
        // between the leading P and that letter are the length, so "P1M" gives MONTH 1 and "P3D"
        // gives DAY 3.
        SubscriptionPeriod result;

        //get the last character..
        String ending = timePeriod.substring((timePeriod.length() - 1), timePeriod.length());
        // Only single-unit periods parse here; a combined form such as "P1Y2M" leaves non-digits
        // in this substring and parseInt throws.
        int len = Integer.parseInt(timePeriod.substring(1, timePeriod.length() - 1));

        if (ending.toUpperCase().equals("D"))
        {
            result = new SubscriptionPeriod(PeriodUnit.DAY, len);
        }
        else if (ending.toUpperCase().equals("W"))
        {
            result = new SubscriptionPeriod(PeriodUnit.WEEK, len);
        }
        else if (ending.toUpperCase().equals("M"))
        {
            result = new SubscriptionPeriod(PeriodUnit.MONTH, len);
        }
        else if (ending.toUpperCase().equals("Y"))
        {
            result = new SubscriptionPeriod(PeriodUnit.YEAR, len);
        }
        else
        {
            // An unrecognised unit letter yields null rather than an exception.
            result = null;
        }

        return result;
    }

    /**
     * helper method for trial and regular matching
     * @return
     */
    private ProductDetails.SubscriptionOfferDetails GetSkuDetail(String skuName)
    {
        //all of the good stuff is hiding in there mate.
        if(_subscriptions != null && GetSubscriptionDetails(skuName) != null)
        {
            for (ProductDetails.SubscriptionOfferDetails skuOffer : GetSubscriptionDetails(skuName).getSubscriptionOfferDetails())
            {
                // The tag must equal "trial" exactly, case included.
                Boolean isTrialOffer = false;
                //see if this is a trial or regular.
                for (String tag: skuOffer.getOfferTags())
                {
                    if (tag.equals("trial"))
                    {
                        isTrialOffer = true;
                    }
                }

                //grab the right one and kick out this guy.

                if (isTrialOffer && _supportsTrial || !isTrialOffer && !_supportsTrial)
                {
                    return skuOffer;
                }
            }
        }

        return null;
    }
}
