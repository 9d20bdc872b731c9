/*
 * Abstract XMLA-style provider model built on the OAuth provider model that fixes several behavior
 * flags: widgets are not updated when the data source changes, the default measures group is
 * disabled, a date filter is mandatory and dimension search runs locally. Subclasses still decide
 * which fields count as dates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;

public abstract class CDataXmlaPretenderProviderModelBase extends CDataOAuthProviderModel
        implements IXmlaPretenderProviderModel {

    public CDataXmlaPretenderProviderModelBase(String providerKey) {
        super(providerKey);
    }

    public boolean getAllowsUpdateWidgetWhenChangingDataSource() {
        return false;
    }
    
    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() {
        return true;
    }

    @Override
    public abstract boolean isDateField(String fullName);

    @Override
    public boolean getIsDateFilterMandatory() {
        return true;    
    }

    public boolean getUseLocalDimensionSearch() {
        return true;
    }
}
