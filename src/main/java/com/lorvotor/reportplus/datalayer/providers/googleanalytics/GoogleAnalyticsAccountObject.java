package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

/*
 *  Google analytics account
 *  results: {
 *ACCOUNT_ID: <String>
 *	Account ID of the requested table
 *
 *ACCOUNT_NAME: <String>
 *	Name of the account
 *
 *ACCOUNT_KIND: <String>
 *	The kind of the account (f.e. ANALYTICS#ACCOUNT).
 *
 *ACCOUNT_STARRED: <Boolean>
 *Boolean value indicating whether the account is ‘starred’ or not.
 *
 *   	*/
public class GoogleAnalyticsAccountObject {

    private String _accountId;
    /**
     * Setters return the argument they store, not the previous value.
     */
    public String setAccountId(String accountId){ _accountId=accountId;return accountId;}
    public String getAccountId(){ return _accountId; }

    private  String _accountName;
    public String setAccountName(String accountName){ _accountName=accountName;return accountName;}
    public String getAccountName(){ return _accountName; }

    private  String _accountKind;
    public String setAccountKind(String accountKind){ _accountKind=accountKind;return accountKind;}
    public String getAccountKind(){ return _accountKind; }

    private  boolean _accountStarred;
    public boolean setAccountStarred(boolean accountStarred){ _accountStarred=accountStarred;return accountStarred;}
    public boolean getAccountStarred(){ return _accountStarred; }

    /**
     * Arguments pass straight to the setters without checks, so null strings are stored as given.
     */
    public GoogleAnalyticsAccountObject(String accountId,String accountName, String kind, boolean starred)
    {
        this.setAccountId(accountId);
        this.setAccountName(accountName);
        this.setAccountKind(kind);
        this.setAccountStarred(starred);
    }



}
