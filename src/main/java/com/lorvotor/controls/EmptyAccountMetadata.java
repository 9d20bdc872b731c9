/*
 * Represents the no-account choice with a fixed marker id, localized "authentication not needed"
 * copy, account type EMPTY and a localized anonymous-login description.
 */
package com.lorvotor.controls;

public class EmptyAccountMetadata extends AccountMetadata {
    public static String accountId = "_NO_ACCOUNT_";

    public EmptyAccountMetadata() {
        super(accountId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.authenticationNotNeededCopy));
    }

    public AccountType getAccountType() {
        return AccountType.EMPTY;
    }

    public String getAccountDescription() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.loginAnon);
    }
}
