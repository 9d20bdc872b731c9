/*
 * Provider model for the Slingshot provider key. As an XMLA-pretender model, it lets widgets
 * update when the data source changes, treats no field as a date and makes date filters optional.
 */
package com.lorvotor.reportplus.datalayer.providers.slingshot;

import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SlingshotProviderModel extends BaseProviderModel implements IXmlaPretenderProviderModel
{
    public SlingshotProviderModel()
    {
        super(ProviderKeys.slingshotProviderKey);
    }

    /**
     * False keeps the default measures group. The Slingshot Analytics model returns true here.
     */
    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() {return false;}

    @Override
    public boolean getAllowsUpdateWidgetWhenChangingDataSource(){return true;}

    @Override
    public boolean isDateField(String fieldName) {
        return false;
    }

    @Override
    public boolean getIsDateFilterMandatory() {
        return false;
    }
}
