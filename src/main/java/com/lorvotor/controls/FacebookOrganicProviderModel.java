/*
 * Provider model for organic Facebook data, built on the XMLA-pretender base with the organic
 * provider key. It reads account ids from the token state through FacebookOAuthProvider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class FacebookOrganicProviderModel
        extends CDataXmlaPretenderProviderModelBase {
    /**
     * This field is public and non-final, so other code can reassign the name that
     * getCfgPropertyName returns.
     */
    public static String CFG_PROPERTY_NAME = "Id";

    public FacebookOrganicProviderModel() {
        super(ProviderKeys.facebookOrganicProviderKey);
    }

    @Override
    public String getCfgPropertyName() {
        return CFG_PROPERTY_NAME;
    }

    @Override
    public CloudProviderType getCloudProviderType() {
        return  CloudProviderType.FACEBOOK_ORGANIC;
    }

    @Override
    public String accountId(TokenState tokenState) {
        return FacebookOAuthProvider.accountId(tokenState);
    }

    @Override
    public boolean isDateField(String fieldName) {
        // No field is ever treated as a date field.
        return false;
    }
}
