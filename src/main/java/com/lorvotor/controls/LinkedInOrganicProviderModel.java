/*
 * Provider model for the organic provider key, built on the XMLA-pretender base, that adds its
 * config property name, cloud type, account id lookup and date field names.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class LinkedInOrganicProviderModel extends CDataXmlaPretenderProviderModelBase{
    public LinkedInOrganicProviderModel(){
        super(ProviderKeys.linkedInOrganicProviderKey);
    }

    /**
     * Static and not final, so reassigning it changes what every instance's getCfgPropertyName
     * returns.
     */
    public static String CFG_PROPERTY_NAME = "CompanyId";
    public String getCfgPropertyName(){
        return CFG_PROPERTY_NAME; 
    }
    
    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.LINKED_IN_ORGANIC;
    }
    @Override
    public String accountId(TokenState tokenState){
        return LinkedInOAuthProvider.accountId(tokenState);
    }
    /**
     * Matches these two names exactly and case-sensitively; a null name throws.
     */
    public boolean isDateField(String fieldName){
        return fieldName.equals("IntervalStartTime") || fieldName.equals("UsageStartTime");
    }
}
