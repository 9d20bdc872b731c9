/*
 * Base for provider models that keep two values in a data source's property bag: an account ID and
 * a configuration value whose key each subclass supplies through getCfgPropertyName.
 * setupDataSource writes both values from a site and a provider. copyProperties copies the
 * configuration value and the display name from a metadata item. subsiteIdentifier reads the
 * configuration value back. Subclasses must supply the property key, the cloud provider type and
 * the way an account ID is obtained from a token state.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ISubsiteProviderModel;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public abstract class CDataOAuthProviderModel extends BaseProviderModel
    implements IProviderBaseDataSource, ISubsiteProviderModel
{
    protected CDataOAuthProviderModel(String providerKey)
    {
        super(providerKey);

    }

    /**
     * The same getCfgPropertyName key is used here, in subsiteIdentifier and in copyProperties, so
     * a subclass that changes the key changes where all three read and write.
     */
    public void setupDataSource(BaseDataSource dashboard, SharePointSubsite site, ProviderBase provider)
    {
        // set the account ID
        dashboard.getProperties().setObjectValue(
            EngineConstants.accountIdPropertyName,
            LinkedInOAuthProvider.accountId(provider.convertToString()));
        dashboard.getProperties().setObjectValue(getCfgPropertyName(), site.getSecondaryResource());
    }

    public String subsiteIdentifier(BaseDataSource dashboard)
    {
        // The cast fails if something other than a String was stored under the configuration key.
        return (String) dashboard.getProperties().getObjectValue(getCfgPropertyName());
    }

    public void copyProperties(MetadataItem item, BaseDataSource dashboard)
    {        
        // Only the configuration value and the display name are copied; an account ID already on
        // the data source is left as it is.
        String secondaryResource = (String) item.getProperties().getObjectValue(getCfgPropertyName());
        dashboard.getProperties().setObjectValue(getCfgPropertyName(), secondaryResource);
        dashboard.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, item.getDisplayName());
    }

    /**
     * Integration specific properties requiring a property/value pair
     * @return the property name to store the value
     */
    abstract public String getCfgPropertyName();

    abstract public CloudProviderType getCloudProviderType();

    /**
     * Abstract method to return the ID for the user
     */
    abstract public String accountId(TokenState tokenStatus);  
}
