/*
 * Provider model for the Slingshot Analytics key. It answers like the Slingshot model in every
 * case except one: it disables the XMLA default measures group.
 */
package com.lorvotor.reportplus.datalayer.providers.slingshotanalytics;

import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SlingshotAnalyticsProviderModel extends BaseProviderModel implements IXmlaPretenderProviderModel {

    public SlingshotAnalyticsProviderModel()
    {
        super(ProviderKeys.slingshotAnalyticsProviderKey);
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() {return true;}

    @Override
    public boolean getAllowsUpdateWidgetWhenChangingDataSource(){return true;}

    /**
     * Returns false for every field name, including null, so no field is handled as a date.
     */
    @Override
    public boolean isDateField(String fieldName) {
        return false;
    }

    @Override
    public boolean getIsDateFilterMandatory() {
        return false;
    }

}
