/*
 * Stores authentication objects as Android AccountManager accounts of a single account type, which
 * is read from an app string resource. The secret goes into the account password, encrypted under
 * one fixed key store alias by RsaEncryptionProvider, and the user name and optional domain go
 * into account user data. add maps AWS, two-legged OAuth and plain credentials onto the same user,
 * domain and password slots. When an account of that name already exists, add first removes it
 * through the asynchronous remove and re-adds it in the callback. get and getAll rebuild the typed
 * object in createCredsFromAccount, choosing the type from the account name through
 * AccountStorage.
 */
package com.lorvotor.controls;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;

import java.io.IOException;
import java.util.ArrayList;

/**
 * CredentialStorage class. Provides a mechanism to store credentials.
 */
public class CredentialStorage{

    /**
     * Read once in the constructor; every lookup goes through getAccounts, which filters on this
     * type, so accounts of other types are never seen.
     */
    private final String accountType;
    /**
     * The same alias is passed to encrypt in add and to decrypt in createCredsFromAccount, so the
     * two must stay in step for stored passwords to be read back.
     */
    private static final String KeyStoreEntryAlias = "rplus-key";

    /**
     * Keys under which the user name and domain are written as account user data;
     * createCredsFromAccount reads them back with the same keys.
     */
    public static final String USER_NAME ="username";
    public static final String DOMAIN = "domain";
    public static final String PASSWORD = "password";

    private RsaEncryptionProvider encryptionProvider;

    public CredentialStorage() {
        Context app = UIApplication.getAppContext();
        this.encryptionProvider = new RsaEncryptionProvider(app);

        // The resource id is looked up by name at runtime; if no string named account_type exists,
        // getIdentifier yields 0 and getString throws Resources.NotFoundException.
        this.accountType = app.getString(app.getResources().getIdentifier("account_type", "string", app.getPackageName()));
    }

    /**
     * Add credentials to the storage.
     * @param authObject The authentication object to be stored.
     * @param success The block to execute in case of success.
     * @param error The block to execute in case of error.
     */
    @SuppressWarnings("deprecation")
    public void add(AuthenticationInfo authObject, ExecutionBlock success, ExecutionBlock error){
        // The Name property becomes the account name, which is also what get and remove search by
        // and what is written back as the Id on success.
        String accountName = authObject.getProperty("Name");

        String user = null;
        String domain = null;
        String password = null;

        // AWS values are packed into the generic slots: key as user, session token as domain,
        // secret as the encrypted password.
        if(authObject instanceof AuthenticationAws){

            AuthenticationAws aws = (AuthenticationAws)authObject;

            user = aws.getKey();
            domain = aws.getSessionToken();
            password = aws.getSecret();
        }
        else if(authObject instanceof AuthenticationTwoLeggedOAuth){
            AuthenticationTwoLeggedOAuth twoLeggedOauth =(AuthenticationTwoLeggedOAuth) authObject;

            user = twoLeggedOauth.getClientId();
            password = twoLeggedOauth.getClientSecret();
        }
        else {
            AuthenticationCredentials creds =(AuthenticationCredentials) authObject;
            user = creds.getUser();
            domain = creds.getDomain();
            password = creds.getPassword();
        }

        final Bundle data = new Bundle();
        data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        data.putString(AccountManager.KEY_ACCOUNT_NAME,  accountName);
        data.putString(USER_NAME, user);

        // A null domain is left out of the bundle rather than stored, so getUserData returns null
        // for it when read back.
        if (domain != null)
            data.putString(DOMAIN, domain);


        final Account account = new Account(accountName,  accountType);
        final AccountManager manager = getAccountManager();

        // Encrypted before the branch so that both the replace path and the fresh-add path store
        // the same ciphertext.
        final String encryptedData = encryptionProvider.encrypt(KeyStoreEntryAlias, password);

        Account existingAccount = findAccount(accountName);
        if(existingAccount != null)
        {
            // delete old one and add again
            remove(accountName, new ExecutionBlock() {
                @Override
                public void invoke() {
                    // The Id property is set only when the account was actually created; a false
                    // result leaves authObject unchanged.
                    boolean result = manager.addAccountExplicitly(account, encryptedData, data);
                    if (result){
                        authObject.setProperty("Id", accountName);
                        success.invoke();
                    }
                    else{
                        error.invoke();
                    }
                }
            }, error);
        }
        else{
            boolean result = manager.addAccountExplicitly(account, encryptedData, data);
            if (result){
                authObject.setProperty("Id", accountName);
                success.invoke();
            }
            else{
                error.invoke();
            }
        }
    }

    /**
     * Returns null when no account of this type has the given name.
     */
    public AuthenticationInfo get(String accountName) {
        Account account = findAccount(accountName);
        if(account == null)
            return null;

        return createCredsFromAccount(account, getAccountManager());
    }

    /**
     * The concrete type is decided by the account name alone, not by anything stored with the
     * account, so a name that matches neither the AWS nor the OAuth pattern always comes back as
     * AuthenticationCredentials. Id and Name are both set to the account name.
     */
    private AuthenticationInfo createCredsFromAccount(Account account, AccountManager manager)
    {
        String user = manager.getUserData(account, USER_NAME);
        String domain = manager.getUserData(account,DOMAIN);
        String encryptedPassword = manager.getPassword(account);
        String decryptedPassword = encryptionProvider.decrypt(KeyStoreEntryAlias, encryptedPassword);

        // construct return type based on stored account name
        if(AccountStorage.matchesAwsAccountName(account.name)){
            AuthenticationAws aws = new AuthenticationAws();
            aws.setKey(user);
            aws.setSecret(decryptedPassword);
            aws.setSessionToken(domain);
            aws.setProperty("Id", account.name);
            aws.setProperty("Name", account.name);
            return aws;
        }
        else if(AccountStorage.matchesTwoLeggedOauthAccountName(account.name)){
            AuthenticationTwoLeggedOAuth twoLeggedOauth = new AuthenticationTwoLeggedOAuth();

            twoLeggedOauth.setClientId(user);
            twoLeggedOauth.setClientSecret(decryptedPassword);
            twoLeggedOauth.setProperty("Id", account.name);
            twoLeggedOauth.setProperty("Name", account.name);

            return twoLeggedOauth;
        }
        else{
            AuthenticationCredentials creds = new AuthenticationCredentials();
            creds.setUser(user);
            creds.setPassword(decryptedPassword);
            creds.setDomain(domain);
            creds.setProperty("Id", account.name);
            creds.setProperty("Name", account.name);

            return creds;
        }
    }

    /**
     * Remove credentials from storage for a specified account.
     * @param accountName The name of the stored account.
     * @param onSuccess The handler to invoke in case of success.
     * @param onError The handler to invoke in case of error.
     */
    public void remove(String accountName, final ExecutionBlock onSuccess, final ExecutionBlock onError){
        // Expects an existing account name; for an unknown name findAccount returns null, and
        // AccountManager.removeAccount rejects a null account with IllegalArgumentException.
        Account account = findAccount(accountName);
        AccountManager manager = getAccountManager();
        manager.removeAccount(account, new AccountManagerCallback<Boolean>(){
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                boolean result;
                try {
                    result = future.getResult();
                    if(result) {
                        onSuccess.invoke();
                    }
                    else{
                        onError.invoke();
                    }
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                    onError.invoke();
                } catch (IOException e) {
                    e.printStackTrace();
                    onError.invoke();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                    onError.invoke();
                }
            }
        }, null);
    }

    /**
     * Get all the available stored credentials.
     */
    public ArrayList getAll() {
        ArrayList all = new ArrayList<>();
        AccountManager manager = getAccountManager();

        Account [] accounts = getAccounts();
        final int len = accounts.length;
        for(int i = 0; i < len; i++)
        {
            all.add(createCredsFromAccount(accounts[i], manager));
        }

        return all;
    }

    private Account [] getAccounts() {
        AccountManager manager = getAccountManager();
        return manager.getAccountsByType(accountType);
    }

    /**
     * Linear scan with an exact, case-sensitive name match; returns the first match or null.
     */
    private Account findAccount(String accountName) {
        Account [] accounts = getAccounts();
        final int len = accounts.length;
        for(int i = 0; i < len; i++)
        {
            Account account = accounts[i];

            if (account.name.equals(accountName))
                return account;
        }
        return null;
    }

    private AccountManager getAccountManager() {
        return AccountManager.get(UIApplication.getAppContext());
    }
}
