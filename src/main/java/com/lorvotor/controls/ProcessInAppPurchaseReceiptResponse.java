/*
 * Holds the parsed result of processing an in-app purchase receipt: success, subscription and
 * trial flags, original app version, sandbox flag, last expiration date, and an error code with
 * the purchase owner email. Instances come either from empty() or from a JSON response. All
 * setters are private, so callers can only read the values once construction ends.
 */
package com.lorvotor.controls;

import java.util.Calendar;

/**

 A class used to hold the response to process in app purchase recipt

 */
class ProcessInAppPurchaseReceiptResponse   {
    /**
     * Defaults for the no-receipt case are success true, no active subscription and trial
     * eligibility; every other field stays false or null.
     */
    public static ProcessInAppPurchaseReceiptResponse empty() {
        ProcessInAppPurchaseReceiptResponse obj = new ProcessInAppPurchaseReceiptResponse();
        obj.setHasActiveSubscription(false);
        obj.setEligibleForAppStoreTrial(true);
        obj.setSuccess(true);
        return obj;
    }
    /**
     * Private, so empty() is the only way in this class to get an instance without JSON.
     */
    private ProcessInAppPurchaseReceiptResponse() {
        super();
    }
    /**

     Creates an instance from the JSON object

     @param json the JSON that contains receipt info

     */
    public ProcessInAppPurchaseReceiptResponse(CPJSONObject json){
        // success is read from the top level. Receipt fields are read only when a receipt object
        // is present; otherwise the flags stay false and the strings and the date stay null.
        this.setSuccess(json.resolveBoolForKey ("success"));
        CPJSONObject receipt = json.resolveJSONForKey ("receipt");
        if (receipt != null)
        {
            this.setHasActiveSubscription(receipt.resolveBoolForKey ("hasActiveSubscription"));
            this.setEligibleForAppStoreTrial(receipt.resolveBoolForKey ("eligibleForAppStoreTrial"));
            this.setOriginalAppVersion(receipt.resolveStringForKey ("originalAppVersion"));
            this.setSandboxReceipt(receipt.resolveBoolForKey ("sandboxReceipt"));

            String lastSubscriptionExpDate = receipt.resolveStringForKey ("lastSubscriptionExpirationDate");
            // A missing expiration string gives a null date; otherwise the string is parsed as a
            // UTC time in the RFC 3339 format and the raw Calendar is kept.
            this.setLastPeriodExpirationDate(lastSubscriptionExpDate == null ? null :
                    CPDateTime.createFromUTCTimeString(lastSubscriptionExpDate,CPDateTime.getRFC3339FormatString()).getRawDate ());
        }
        // Error details are read independently of the receipt block, so a single response can fill
        // both the receipt fields and the error code.
        CPJSONObject error = json.resolveJSONForKey ("error");
        if (error != null)
        {
            this.setErrorCode(error.resolveStringForKey ("errorCode"));
            // The purchase owner comes from the email key of the error object.
            this.setPurchaseOwner(error.resolveStringForKey ("email"));
        }
    }
    /**

     The success flag for obtaining the validating receipt info

     */
    private boolean _TmpSuccess = false;
    /**
     * Each setter returns the value it has just stored.
     */
    private boolean setSuccess(boolean newValue) {
        this._TmpSuccess = newValue;
        return this._TmpSuccess;
    }
    public boolean getSuccess() {
        return this._TmpSuccess;
    }
    /**

     The flag indicating that this is a current active subscription

     */
    private boolean _TmpHasActiveSubscription = false;
    private boolean setHasActiveSubscription(boolean newValue) {
        this._TmpHasActiveSubscription = newValue;
        return this._TmpHasActiveSubscription;
    }
    public boolean getHasActiveSubscription() {
        return this._TmpHasActiveSubscription;
    }
    /**

     The flag indicating that the user is eligible for trial

     */
    private boolean _TmpEligibleForAppStoreTrial = false;
    private boolean setEligibleForAppStoreTrial(boolean newValue) {
        this._TmpEligibleForAppStoreTrial = newValue;
        return this._TmpEligibleForAppStoreTrial;
    }
    public boolean getEligibleForAppStoreTrial() {
        return this._TmpEligibleForAppStoreTrial;
    }
    /**

     The last period expiration date. Only set if the receipt could be vaidated.

     */
    private Calendar _TmpLastPeriodExpirationDate;
    /**
     * Stays null when the receipt object or its expiration key is absent.
     */
    private Calendar setLastPeriodExpirationDate(Calendar newValue) {
        this._TmpLastPeriodExpirationDate = newValue;
        return this._TmpLastPeriodExpirationDate;
    }
    public Calendar getLastPeriodExpirationDate() {
        return this._TmpLastPeriodExpirationDate;
    }
    private String _TmpPurchaseOwner;
    private String setPurchaseOwner(String newValue) {
        this._TmpPurchaseOwner = newValue;
        return this._TmpPurchaseOwner;
    }
    public String getPurchaseOwner() {
        return this._TmpPurchaseOwner;
    }
    private String _TmpErrorCode;
    private String setErrorCode(String newValue) {
        this._TmpErrorCode = newValue;
        return this._TmpErrorCode;
    }
    public String getErrorCode() {
        return this._TmpErrorCode;
    }
    private String _TmpErrorMessage;
    private String setErrorMessage(String newValue) {
        this._TmpErrorMessage = newValue;
        return this._TmpErrorMessage;
    }
    public String getErrorMessage() {
        return this._TmpErrorMessage;
    }
    private String _TmpOriginalAppVersion;
    private String setOriginalAppVersion(String newValue) {
        this._TmpOriginalAppVersion = newValue;
        return this._TmpOriginalAppVersion;
    }
    public String getOriginalAppVersion() {
        return this._TmpOriginalAppVersion;
    }
    private boolean _TmpSandboxReceipt = false;
    private boolean setSandboxReceipt(boolean newValue) {
        this._TmpSandboxReceipt = newValue;
        return this._TmpSandboxReceipt;
    }
    public boolean getSandboxReceipt() {
        return this._TmpSandboxReceipt;
    }
}
