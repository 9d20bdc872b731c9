package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

/** 
/// A class that manages the in-app purchase flow: fetching the subscription, fetching the products, buying and restoring.
/// It shows progress, errors and the subscribe view while moving between its states.
*/
class EMStoreManagerBase implements IContextualManager, EMSubscriptionManagerDelegate
{
    /// <summary>
    /// Name used by the context manager for this manager.
    /// </summary>
    public static final String ContextManagerKey = "EMStoreManager";

    /**
     * Every asynchronous callback below checks _state first, so late, duplicate or out-of-order
     * results are logged and dropped instead of acting twice. STATE_IDLE is the only state from
     * which a purchase or restore may begin.
     */
    private static int STATE_NONE = 0;
    private static int STATE_FETCHING_SUBSCRIPTION = 1;
    private static int STATE_FETCHED_SUBSCRIPTION = 2;
    private static int STATE_FETCHING_PRODUCTS = 3;
    private static int STATE_IDLE = 4;
    private static int STATE_BUYING = 5;
    private static int STATE_REFRESHING_AND_RESTORING = 6;
    private static int STATE_END = 7;
    private int _state = STATE_NONE;

    private int screenMode;
    
    /**
     * Returns the value just assigned.
     */
    private int setScreenMode(int value) { return screenMode = value; }
    private int getScreenMode() { return screenMode; }
    
    protected String _productBaseKey;
    protected boolean _supportsTrial;
    EMSubscribeView _subscribeView;
    String _subRegId;
   
    protected ProcessInAppPurchaseReceiptResponse _receiptResponse;
    protected ArrayList _productIdentifiers;
    String _contextId;
    protected ILogger _logger;
    
    /// <summary>
    /// Class constructor.
    /// </summary>
    public EMStoreManagerBase(String contextId) {
        _contextId = contextId;
        _logger = LoggerFactory.getInstance().getLogger(ContextManagerKey);
    }

    /// <summary>
    /// The id of the context.
    /// </summary>
    public String getContextId() {
        return _contextId;
    }

   /// <summary>
   /// Returns the EMStoreManager associated with the context id.
   /// </summary>
   public static EMStoreManagerBase manager(String contextId) {
        return (EMStoreManagerBase)CPContextManager.resolveManager(contextId, ContextManagerKey);
   }

    private void showProgress(final ExecutionBlock cancelBlock) {
	    CPPopupManager.showFullScreenProgress(EMUtility.rootView(getContextId()), null,  new ExecutionBlock() {
            @Override
            public void invoke() {
                if (null != cancelBlock)
                    cancelBlock.invoke();
                hideProgress();
            }
        }); 
    }

    private void hideProgress() {
	    CPPopupManager.manager(this.getContextId()).hideFullScreenProgress();
    }

    /// <summary>
    /// Called to display an error message to the user.
    /// </summary>
    /// <param name="message">The message to be displayed.</param>
    /// <returns>Nothing</returns>	
    private void showError(String message) {
	    showError(message, new ExecutionBlock() {
            @Override
            public void invoke() {
                finish();
            }
        });
    }

    /// <summary>
    /// Called to display an error message to the user.
    /// </summary>
    /// <param name="message">The message to be displayed.</param>
    /// <param name="retryBlock">The action.</param>	
    /// <returns>Nothing</returns>	
    private void showError(String message, final ExecutionBlock retryBlock) {
	    // The caller's message is placed into the "%@" slot of the localized connection-error
	    // text.
	    message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseConnectionError), "%@", message);
	    // Apps that offer freemium get no sign-out button, so the dialog shows only OK.
	    String otherButtonTitle = EMUtility.appInfo(getContextId()).getOffersFreemium() == true ? null : NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut);

		CPPopupManager.ask(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message, 
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), otherButtonTitle, ThemeManager.theme(getContextId()).getAccentColor().getNative(),
            null, new ObjectBlock() {
            @Override
            public void invoke(Object value) {
                // OK runs retryBlock. The one-argument overload passes finish, so OK then only
                // closes the flow.
                retryBlock.invoke();
            }
            },  new  ObjectBlock() {
                 @Override
                 public void invoke(Object value) {
                     // finish runs first so the view and the listener are released before signing
                     // out.
                     finish();
                     EMUtility.signOut(getContextId());
                 }
             }
        );
    }

    private void showSubscribeView() { 
        // The view takes the current screen mode, so setScreenMode must run before this.
        _subscribeView = new EMSubscribeView(getContextId(), getScreenMode());
        _subscribeView.show();
    }

    /// <summary>
    /// Calls refresh the subscription.
    /// </summary>
    /// <returns>Nothing</returns>	
    private void callRefreshSubscription() {
        if (null != _subscribeView)
        {
            _subscribeView.hideProgress();
            _subscribeView.closeView();
        }

        // finish also clears _receiptResponse and sets the state to STATE_NONE before the
        // subscription is reloaded.
        finish(); 
        EMPaywallManager.reloadSubscription(true, true, true);
    }

    /// <summary>
    /// Expects to redirect a new in-app purchase, or switching accounts.
    /// </summary>
    /// <param name="forceRefresh">Whether to forcefully refresh the subscription purchase.</param>
    /// <returns>Nothing</returns>	
    public void startPurchaseFlow(boolean forceRefresh) {
        // The state is forced to STATE_NONE even if an earlier flow was midway, because
        // fetchSubscriptionAction only starts from STATE_NONE.
        if (_subscribeView != null) finish();
        _state = STATE_NONE;
		// cancelFetchProducts only acts in STATE_FETCHING_PRODUCTS. In any other state, cancelling
		// just hides the progress.
		showProgress(new ExecutionBlock() {
            @Override
            public void invoke() {
                cancelFetchProducts();
            }
        });
        fetchSubscriptionAction(forceRefresh);
    }

    private void fetchSubscriptionAction(boolean forceRefresh) {
        if (_state != STATE_NONE)
        {
            _logger.info("Can't fetch subscription right now");
            return;
        }

        // The state is set before processReceipt runs, so processInAppPurchaseReceiptSucceed and
        // processInAppPurchaseReceiptFailed are accepted even if the result arrives before
        // processReceipt returns.
        _state = STATE_FETCHING_SUBSCRIPTION;

        // A false result means no receipt is being processed, so the subscription already known to
        // the paywall manager decides the next screen.
        if (!processReceipt(forceRefresh))
        {
            EMSubscriptionBase sbs = EMPaywallManager.getSubscription(getContextId());
            // This branch covers a paid, unexpired subscription that is either in an app without
            // freemium or is not a trial. Here the device should hold a receipt, so the user is
            // told it is missing instead of being offered a purchase.
            if (!sbs.getIsFreeVersion() && !sbs.isExpired() && (!EMUtility.appInfo(getContextId()).getOffersFreemium() || !sbs.getTrial()))
            {
                // The state goes back to STATE_NONE so a later startPurchaseFlow passes the guard
                // in fetchSubscriptionAction.
                _state = STATE_NONE;
                _logger.info("The receipt wasn't found on the device, so will refresh after telling the user...");
                hideProgress();
                receiptNotFoundOnDevice();
            }
            else
            {
                _state = STATE_FETCHED_SUBSCRIPTION;
                fetchSubscriptionActionSucceed(sbs.isExpired() ? IAPSubscriptionAction.PURCHASE_NO_TRIAL : IAPSubscriptionAction.PURCHASE);
            }
        }
    }

    protected boolean processReceipt(boolean forceRefresh) {
        return false;
    }

    /// <summary>
    /// Called when no receipt was found on the device.
    /// </summary>
    /// <returns>Nothing</returns>	
    protected void receiptNotFoundOnDevice() {
    }

    /// <summary>
    /// On fetch subscription action succeed.
    /// </summary>
    /// <param name="action">The action.</param>
    /// <returns>Nothing</returns>	
    public void fetchSubscriptionActionSucceed(IAPSubscriptionAction action) {
        // This hides the progress shown by startPurchaseFlow. fetchProducts shows its own
        // progress.
        hideProgress();

        // After CHANGE_USER the state stays STATE_FETCHED_SUBSCRIPTION, not STATE_IDLE, so
        // startPurchase and startRestore refuse to run from that view.
        switch( action)
        {
            case PURCHASE:
                setScreenMode(EMSubscribeView.STATUS_PURCHASE);
                fetchProducts();
                break;
            case PURCHASE_NO_TRIAL:
                setScreenMode(EMSubscribeView.STATUS_EXPIRED);
                fetchProducts();
                break;
            case CHANGE_USER:
                setScreenMode(EMSubscribeView.STATUS_SWITCH_ACCOUNT);
                showSubscribeView();
                break;
            case CONTINUE:
                finish();
                break;
            // The OK button of this error dialog calls finish.
            default:showError("Unexpected state");
                break;
        }
    }

    protected void fetchProducts() {
        if (_state != STATE_FETCHED_SUBSCRIPTION)
        {
            _logger.info("Can't request products right now");
            return;
        }
        _state = STATE_FETCHING_PRODUCTS;

        _productIdentifiers = EMUtility.appInfo(getContextId()).getAppStoreKeys();
        _supportsTrial = EMPaywallManager.canStartTrial(null);
        _productBaseKey = EMUtility.appInfo(getContextId()).getAppStoreBaseKey();

        // The cancel block of this progress aborts only while the state is still
        // STATE_FETCHING_PRODUCTS.
        startProductsRequest();
	    showProgress(new ExecutionBlock() {
            @Override
            public void invoke() {
                cancelFetchProducts();
            }
        });
    }

    protected void startProductsRequest() {

    }

    protected void fetchProductsSucceeded() {
        if (_state != STATE_FETCHING_PRODUCTS)
        {
            _logger.info("Received products results when not expecting them.");
            return;
        }

        _state = STATE_IDLE;

        hideProgress();
        showSubscribeView();
    }

    protected void fetchProductsFailed(CPError error)
    {
        if (_state != STATE_FETCHING_PRODUCTS)
        {
            _logger.info("Received products failure when not expecting it.");
            return;
        }

        // The state is reset before the error dialog, whose OK button calls finish.
        _state = STATE_NONE;
        hideProgress();
        showError(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseFetchProductsFailed), "%@", error.getErrorMessage()));
    }

    /// <summary>
    /// Starts buying the product at the given index.
    /// </summary>
    /// <param name="productIndex">The product index.</param>
    /// <returns>Nothing</returns>	
    public void startPurchase(int productIndex) {

        if (_state != STATE_IDLE)
        {
            _logger.info("Can't buy right now");
            return;
        }

        _state = STATE_BUYING;

        // productIndex must be within the list loaded in fetchProducts, or get throws. The
        // elements must be Strings.
        String productIdentifier = (String)_productIdentifiers.get(productIndex);
        startPayment(productIdentifier);

        // The progress is shown on the subscribe view, not full screen. updateTransactionsFinished
        // hides it.
        _subscribeView.showProgress(null);
    }

    /// <summary>
    /// Starts the payment.
    /// </summary>
    /// <param name="productIdentifier">The product identifier.</param>
    /// <returns>Whether the payment was started.</returns>	
    public boolean startPayment(String productIdentifier) {
        return false;
    }

    /// <summary>
    /// Updates the transactions.
    /// </summary>
    /// <param name="args">The arguments.</param>
    /// <returns>Nothing</returns>	
    public void updateTransactionsFinished(UpdateTransactionsInfo args)
    {
        if (_state != STATE_BUYING)
        {
            _logger.info("UpdateTransactionsInfo received while not buying.");
            return;
        }

        String errorMessage = "";
        CPError receiptValidationError  = args.getReceiptValidationError();
        if( receiptValidationError != null)
            errorMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseReceiptValidationFailed), "%@", receiptValidationError.getErrorMessage());

        // A validation error takes precedence over cancellation and the transaction counts. The
        // state returns to STATE_IDLE so the user can try again.
        if ( receiptValidationError != null)
        {
            _state = STATE_IDLE;
            purchaseFailed(errorMessage);
            return;
        }

        if (args.isCancellation())
        {
            _state = STATE_IDLE;
            _subscribeView.hideProgress();
            return;
        }

        // Any purchased or restored transaction counts as success, even if others in the same
        // update failed.
        if (args.getPurchasedCount() > 0 || args.getRestoredCount() > 0)
        {
            // The "(Restore)" tag is added only when nothing was purchased, so all successful
            // transactions were restores.
            _logger.info("Purchase{} succeed, expiring at {}", args.getPurchasedCount() > 0 ? "" : "(Restore)", _receiptResponse != null ? _receiptResponse.getLastPeriodExpirationDate() : null );
            _state = STATE_END;
            // finish, called inside callRefreshSubscription, resets the state from STATE_END to
            // STATE_NONE.
            callRefreshSubscription();
            return;
        }

        if (args.getFailedCount() > 0)
        {
            _state = STATE_IDLE;
            purchaseFailed(purchaseErrorMessage(args));
            return;
        }

        // The state stays STATE_BUYING, so a later update for the same purchase is still accepted.
        _logger.info("Received updated transactions, but we're not interested in them. Maybe a 'deferred' or 'purchasing' intermediate state");
    }

    /// <summary>
    /// Processes the response of a successful in app purchase receipt request.
    /// </summary>
    /// <returns>Nothing.</returns>	
    public void processInAppPurchaseReceiptSucceed()
    {
        if (_state != STATE_FETCHING_SUBSCRIPTION)
        {
            _logger.info("Received processAppleReceipt response (succeeed) when not expecting it.");
            return;
        }

        // Moving to STATE_FETCHED_SUBSCRIPTION before branching is what lets fetchProducts accept
        // the PURCHASE and PURCHASE_NO_TRIAL outcomes.
        _state = STATE_FETCHED_SUBSCRIPTION;
        // _receiptResponse must already be set when this is called, because its fields are read
        // without a null check.
        ProcessInAppPurchaseReceiptResponse response = _receiptResponse;
        if (response.getSuccess())
        {
            if (!response.getHasActiveSubscription())
            {
                _logger.info("The receipt does not have an active subscription. Expired on: {}", response.getLastPeriodExpirationDate());
                if (response.getEligibleForAppStoreTrial())
                {
                    fetchSubscriptionActionSucceed(IAPSubscriptionAction.PURCHASE);
                }
                else
                {
                    fetchSubscriptionActionSucceed(IAPSubscriptionAction.PURCHASE_NO_TRIAL);
                }
            }
            else 
            {
                _logger.info("The receipt has an active subscription, expiring at {}. Continue...", response.getLastPeriodExpirationDate());
                fetchSubscriptionActionSucceed(IAPSubscriptionAction.CONTINUE);
            }
        }
        else if ("RECEIPT_ALREADY_ASSIGNED".equals(response.getErrorCode()))
        {
            fetchSubscriptionActionSucceed(IAPSubscriptionAction.CHANGE_USER);
        }
        else 
        {
            _state = STATE_NONE;
            String code = response.getErrorCode() != null ? response.getErrorCode() : "(null)";
            // Example: code "X1" and message "bad" fill "%1" and "%2" of the localized text. A
            // null code becomes "(null)" and a null message becomes "-".
            String message = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseFetchSubscriptionFailed), "%1", code), "%2", response.getErrorMessage() != null ? response.getErrorMessage() : "-");
            hideProgress(); 
            showError(message);
        }
    }

    /// <summary>
    /// Method invoked when ProcessInAppPurchaseReceiptFailed.
    /// </summary>
    /// <param name="error">The error.</param>
    /// <returns>Nothing</returns>	
    public void processInAppPurchaseReceiptFailed(CPError error) {
        if (_state != STATE_FETCHING_SUBSCRIPTION)
        {
            _logger.info("Received processAppleReceipt response (failed) when not expecting it. {}", error);
            return;
        }

        // A failed receipt check is treated as a new user, so the trial screen is shown.
        _logger.info("Process apple receipt failed, but we'll continue as if this is a new user (we'll offer trial even though later it will turn out to be unavailable for him). Error Message: {}. NativeError: {}", error.getErrorMessage(), error.getNativeError());
        _state = STATE_FETCHED_SUBSCRIPTION;

        fetchSubscriptionActionSucceed(IAPSubscriptionAction.PURCHASE);
    }

    /// <summary>
    /// Builds the error message for failed purchase transactions.
    /// </summary>
    /// <param name="args">The UpdateTransactionsInfo.</param>
    /// <returns>The error message.</returns>	
    String purchaseErrorMessage(UpdateTransactionsInfo args) {
        if (args.getErrors() != null && args.getErrors().size() != 0)
        {
            String errorsString = "";
            // Each message gets a trailing newline, and the last one is cut off below. Example:
            // errors "A" and "B" build "A\nB\n", which becomes "A\nB".
            for (int i = 0 ; i < args.getErrors().size(); i++)
                errorsString += ((CPError)args.getErrors().get(i)).getErrorMessage() + "\n";

            return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseFailed), "%@", NativeStringUtility.substring(errorsString, 0, errorsString.length() - 1));
        }

        return "No error detail available for purchase error";
    }

    /// <summary>
    /// Called when a purchase fails displaying an alert dialog with the reason.
    /// </summary>
    /// <param name="message">The error message to show the user.</param>
    /// <returns>Nothing</returns>	
    public void purchaseFailed(String message)
    {
        // Without a subscribe view, the failure is not shown.
        if (null != _subscribeView)
        {
            _subscribeView.hideProgress();
            _subscribeView.showError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message);
        }
    }

    /// <summary>
    /// Starts the restore process.
    /// </summary>
    /// <returns>Nothing</returns>	
    public void startRestore() {
        if (_state != STATE_IDLE)
        {
            _logger.info("Can't restore right now");
            return;
        }
        _state = STATE_REFRESHING_AND_RESTORING;

        // Only one subscription listener is kept. Any earlier registration is removed before a new
        // one is added.
        if(_subRegId != null)
            EMPaywallManager.unregisterSubscriptionListener(this.getContextId(), _subRegId);

        // The refreshed subscription is reported through subscriptionUpdated.
        _subRegId = EMPaywallManager.registerSubscriptionListener(this.getContextId(), true, false, this);
	    showProgress(null);
    }

    /// <summary>
    /// Invoked when subscription updated.
    /// </summary>
    /// <returns>Nothing</returns>	
    @Override
    public void subscriptionUpdated()
    {
        // The listener is removed before the state check, so each registration is delivered at
        // most once, whatever the state.
        EMPaywallManager.unregisterSubscriptionListener(this.getContextId(), _subRegId);
        _subRegId = null;

        if (_state != STATE_REFRESHING_AND_RESTORING)
        {
            _logger.info("Cannot process license refresh right now");
            return;
        }

        // If the refreshed subscription is already paid and unexpired, the store restore is
        // skipped.
        if (EMPaywallManager.hasSubscription(getContextId()) && !EMPaywallManager.getSubscription(getContextId()).getIsFreeVersion() && !EMPaywallManager.getSubscription(getContextId()).isExpired())
        {
            _state = STATE_END;
            restoreSucceed();
            return;
        }

        // Otherwise the restore is handed to restore.
        restore();
    }

    /// <summary>
    /// Restores the purchases.
    /// </summary>
    /// <returns>Nothing</returns>	
    public void restore() {
    }

    /// <summary>
    /// Method invoked when a restore succeeds updating the state and calling refresh subscription.
    /// </summary>
    /// <returns>Nothing</returns>	
    protected void restoreSucceed() {
        if (_state != STATE_REFRESHING_AND_RESTORING)
        {
            _logger.info("Restore result received when not restoring.");
            return;
        }

        // _receiptResponse must be set before this is called, because it is read without a null
        // check.
        if (_receiptResponse.getHasActiveSubscription())
        {
            _state = STATE_END;
            callRefreshSubscription();
        }
        else
        {
            // Back to STATE_IDLE so the user can retry or buy from the same view.
            _state = STATE_IDLE;
            hideProgress();
            _subscribeView.showError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.restorePurchases), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseRestoreFoundNoSubscriptions), "%@", EMUtility.getProductName(getContextId())));
        }
    }

    /// <summary>
    /// Method invoked when a restore fails updating the state and hiding the progress indicator in the view.
    /// </summary>
    /// <param name="error">The error.</param>
    /// <returns>Nothing</returns>	
    protected void restoreFailed(CPError error) {
        if (_state != STATE_REFRESHING_AND_RESTORING)
        {
            _logger.info("Restore result failure received when not restoring.");
            return;
        }

        _state = STATE_IDLE;
        hideProgress();
   
        _subscribeView.showError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.restorePurchases), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseRestoreFailed), "%@", error.getErrorMessage()));
    }

    /// <summary>
    /// Method invoked when processing a receipt.
    /// </summary>
    /// <returns>Nothing</returns>	
    protected void processingReceipt() {
        if (_subscribeView != null)
            _subscribeView.showProgress(NativeEMLocalizeUtil.localize(EMLocalizationKeys.validatingPurchase));
    }

    /// <summary>
    /// Checks the existing purchases.
    /// </summary>
    /// <returns>Nothing</returns>	
    public void checkPurchases(Object un) {
    }

    /// <summary>
    /// Method invoked when the context is removed.
    /// </summary>
    /// <returns>Nothing</returns>	
    @Override
    public void contextRemoved() {
    }

    /// <summary>
    /// Cancels the fetch products.
    /// </summary>
    /// <returns>Nothing</returns>	
    protected void cancelFetchProducts() {
        if (_state != STATE_FETCHING_PRODUCTS)
        {
            _logger.info("Request to cancel fetching products, but not in that state now.");
            return; // the fetch products request might have been cancelled, but the request came later
        }

        _state = STATE_NONE;
        finish(); 
    }

    /// <summary>
    /// Cancels the fetch subscription.
    /// </summary>
    /// <returns>Nothing</returns>	
    protected void cancelFetchSubscription() {
        if (_state != STATE_FETCHING_SUBSCRIPTION)
        {
            _logger.info("Request to cancel fetching subscription, but not in that state now.");
            return; // the fetch subscription request might have been cancelled, but the request came later
        }

        _state = STATE_NONE;
        finish(); 
    }

    /// <summary>
    /// Called when the context is reset.
    /// </summary>
    /// <returns>Nothing</returns>	
    @Override
    public void contextReset() {
    }

    /// <summary>
    /// Get a string with the title of the specified product.
    /// </summary>
    /// <param name="productId">The product id.</param>
    /// <returns>A title string.</returns>	
    public String title(String productId) {
        return "";
    }

    /// <summary>
    /// Get a string with the price of the specified product.
    /// </summary>
    /// <param name="productId">The product id.</param>
    /// <returns>A price string.</returns>	
    public String regularPrice(String productId) {
        return "";
    }

    /// <summary>
    /// Gets the subscription period of the specified product.
    /// </summary>
    /// <param name="productId">The product id.</param>
    /// <returns>The subscription period.</returns>	
    public SubscriptionPeriod subscriptionPeriod(final String productId) {
        return null;
    }

    /// <summary>
    /// Gets the trial period of the specified product.
    /// </summary>
    /// <param name="productId">The product id.</param>
    /// <returns>The trial period.</returns>	
    public SubscriptionPeriod trialPeriod(String productId) {
        return null;
    }

    /// <summary>
    /// Calls finish.
    /// </summary>
    /// <returns>Nothing.</returns>	
    public void finish() {
        // Each release step below is guarded by a null check, so calling finish again does nothing
        // more.
        _state = STATE_NONE;
	    setScreenMode(EMSubscribeView.STATUS_PURCHASE);

	    _receiptResponse = null;
	
        if (null != _subRegId)
        {
            EMPaywallManager.unregisterSubscriptionListener(this.getContextId(), _subRegId);
            _subRegId = null;
        }

        if (null != _subscribeView)
        {
            _subscribeView.closeView();
            _subscribeView = null;
        }
    }

    /// <summary>
    /// Starts the manager.
    /// </summary>
    /// <param name="parameters">The start parameters of the Context Manager.</param>
    /// <returns>Nothing</returns>	
    public void start(Object parameters) {
    }

    /// <summary>
    /// Gets the trial text.
    /// </summary>
    /// <returns>The trial text.</returns>	
    public String trialText() {
	    // "%1" is replaced by the trial length and "%2" by the product name.
	    return NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseTrialOffer), "%1",
			    NativeEMLocalizeUtil.localize(EMUtility.appInfo(getContextId()).getProductTrialLengthKey(false))), "%2",
		    EMUtility.getProductName(getContextId()));
    }

    /// <summary>
    /// Gets the period string key.
    /// </summary>
    /// <param name="sp">The subscription period.</param>
    /// <returns>A String.</returns>	
    private String periodStringKey(SubscriptionPeriod sp) {	
	    // Exactly one unit selects the singular key, and any larger count selects the plural.
	    boolean pl =  sp.getNumberOfUnits() > 1; 

	    switch(sp.getPeriod()) {
		    case DAY:
			    return pl ? EMLocalizationKeys.days : EMLocalizationKeys.day;
		    case WEEK:
			    return pl ? EMLocalizationKeys.weeks : EMLocalizationKeys.week;
		    case MONTH:
			    return pl ? EMLocalizationKeys.months : EMLocalizationKeys.month;
		    case YEAR:
			    return pl ? EMLocalizationKeys.years : EMLocalizationKeys.year;
	    }

	    // Only the four handled periods have a unit key.
	    return "???";
    }
    
    /// <summary>
    /// Gets the date when the last paid period expires.
    /// </summary>
    /// <returns>The date when the purchase expires.</returns>	
    public Calendar lastPeriodExpirationDate() {
	    // This is null before a receipt response exists and after finish.
	    if (_receiptResponse == null)
		    return null;
	    return _receiptResponse.getLastPeriodExpirationDate();
    }

    /// <summary>
    /// Gets the account email address that owns the purchase.
    /// </summary>
    /// <returns>The purchase owner.</returns>	
    public String signInAsEMail() {
	    if (_receiptResponse == null)
		    return null;
	    return _receiptResponse.getPurchaseOwner();
    }

    /// <summary>
    /// Creates a label showing the price and the subscription period of a product.
    /// </summary>
    /// <param name="itemIndex">The product index.</param>
    /// <returns>A string.</returns>	
    public String label(int itemIndex) {	
	    String productIdentifier = (String)_productIdentifiers.get(itemIndex);
	    String regPrice = regularPrice(productIdentifier);

	    String period;
	    SubscriptionPeriod sp = subscriptionPeriod(productIdentifier);
		
	    // A null price gives a null label, although subscriptionPeriod has already been called.
	    if (regPrice == null)
		    return null;

	    if (sp == null)
	    {
		    // Without a period, the last part of the product identifier is shown.
		    String[] parts = NativeStringUtility.split(productIdentifier, ".");
		    // Example: "app.pro.yearly" gives "yearly". An identifier without a dot is used whole.
		    period = parts[parts.length - 1];
	    }
	    else
	    {
		    String unitText = periodStringKey(sp);
		    int numberOfUnits = sp.getNumberOfUnits();
		    // Example: price "4.99" with 3 monthly units gives "4.99 / 3 " followed by the
		    // localized plural. With 1 unit no number is shown.
		    String units = numberOfUnits > 1 ? sp.getNumberOfUnits() + " " : "";
		    period = units + NativeEMLocalizeUtil.localize(unitText);
	    }

	    return regPrice + " / " + period;
    }
}
