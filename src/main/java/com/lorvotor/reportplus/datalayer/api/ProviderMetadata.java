/*
 * Describes what a data provider can do: flags for authentication modes, account types, blending,
 * calculated fields and server-side aggregation, plus a list of data source properties and the
 * function names allowed in calculated fields. An instance is made in one of three ways: the
 * no-arg constructor sets working defaults, the map constructor reads each field from a JSON map
 * with its own fallback, and the copy constructor duplicates another instance. toJson writes every
 * field back under the same keys the map constructor reads, so its output can be fed back in, and
 * clone goes through the copy constructor. Every setter returns the value it stored.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.CloneListUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderMetadata extends MetadataItem {

    private boolean _isResourceBased;
    public boolean setIsResourceBased(boolean value)
    { return _isResourceBased = value; }
    public boolean getIsResourceBased()
    { return _isResourceBased; }

    private boolean _isOAuthBased;
    public boolean setIsOAuthBased(boolean value)
    { return _isOAuthBased = value; }
    public boolean getIsOAuthBased()
    { return _isOAuthBased; }

    private boolean _isAnonymousAuthenticationSupported;
    public boolean setIsAnonymousAuthenticationSupported(boolean value)
    { return _isAnonymousAuthenticationSupported = value; }
    public boolean getIsAnonymousAuthenticationSupported()
    { return _isAnonymousAuthenticationSupported; }

    private boolean _isWindowsCurrentUserAuthenticationSupported;
    public boolean setIsWindowsCurrentUserAuthenticationSupported(boolean value)
    { return _isWindowsCurrentUserAuthenticationSupported = value; }
    public boolean getIsWindowsCurrentUserAuthenticationSupported()
    { return _isWindowsCurrentUserAuthenticationSupported; }

    /**
     * Stays null after the no-arg constructor, and after the map constructor when the
     * DataSourceProperties key is absent, so callers must check for null before iterating.
     */
    private ArrayList<PropertyDescriptor> _dataSourceProperties;
    public ArrayList<PropertyDescriptor> setDataSourceProperties(ArrayList<PropertyDescriptor> value)
    { return _dataSourceProperties = value; }
    public ArrayList<PropertyDescriptor> getDataSourceProperties()
    { return _dataSourceProperties; }

    /**
     * One of the four account-type flags that getCredentialsNotSupported combines, so changing any
     * one of them can flip that result.
     */
    private boolean _allowsGenericAccountType;
    public boolean setAllowsGenericAccountType(boolean value)
    { return _allowsGenericAccountType = value; }
    /**
     * True when the provider allows no account type at all, so no credentials can be asked for.
     */
    public boolean getCredentialsNotSupported()
    {
        // With the no-arg defaults, generic is true and the other three are false, so this returns
        // false; it turns true only when all four flags are false.
        return !_allowsGenericAccountType && !_allowsOAuthAccountType && !_allowsAwsAccountType && !_allowsTwoLeggedOAuthAccountType;
    }

    public boolean getAllowsGenericAccountType()
    { return _allowsGenericAccountType; }

    private boolean _allowsOAuthAccountType;
    public boolean setAllowsOAuthAccountType(boolean value)
    { return _allowsOAuthAccountType = value; }
    public boolean getAllowsOAuthAccountType()
    { return _allowsOAuthAccountType; }

    private boolean _allowsAwsAccountType;
    public boolean setAllowsAwsAccountType(boolean value)
    { return _allowsAwsAccountType = value; }
    public boolean getAllowsAwsAccountType()
    { return _allowsAwsAccountType; }
    
    private boolean _allowsTwoLeggedOAuthAccountType;
    public boolean setAllowsTwoLeggedOAuthAccountType(boolean value)
    { return _allowsTwoLeggedOAuthAccountType = value; }
    public boolean getAllowsTwoLeggedOAuthAccountType()
    { return _allowsTwoLeggedOAuthAccountType; }

    private boolean _isBlendingSupported;
    public boolean setIsBlendingSupported(boolean value)
    { return _isBlendingSupported = value; }
    public boolean getIsBlendingSupported()
    { return _isBlendingSupported; }

    private boolean _isMachineLearningIntegrationSupported;
    public boolean setIsMachineLearningIntegrationSupported(boolean value)
    { return _isMachineLearningIntegrationSupported = value; }
    public boolean getIsMachineLearningIntegrationSupported()
    { return _isMachineLearningIntegrationSupported; }

    /**
     * Pairs with the function-name list in _supportedPreCalculatedFunctions; the no-arg
     * constructor and the map constructor both start this flag as true.
     */
    private boolean _preCalculatedFieldsSupported;

    public boolean setPreCalculatedFieldsSupported(boolean value) {
        return _preCalculatedFieldsSupported = value;
    }

    public boolean getPreCalculatedFieldsSupported() {
        return _preCalculatedFieldsSupported;
    }

    private boolean _postCalculatedFieldsSupported;

    public boolean setPostCalculatedFieldsSupported(boolean value) {
        return _postCalculatedFieldsSupported = value;
    }

    public boolean getPostCalculatedFieldsSupported() {
        return _postCalculatedFieldsSupported;
    }

    private boolean _serverSideAggregationSupported;

    public boolean setServerSideAggregationSupported(boolean value) {
        return _serverSideAggregationSupported = value;
    }

    public boolean getServerSideAggregationSupported() {
        return _serverSideAggregationSupported;
    }

    /**
     * Read alongside _serverSideAggregationSupported; the no-arg constructor sets it false, while
     * the map constructor falls back to true.
     */
    private boolean _serverSideAggregationOptional;

    public boolean setServerSideAggregationOptional(boolean value) {
        return _serverSideAggregationOptional = value;
    }

    public boolean getServerSideAggregationOptional() {
        return _serverSideAggregationOptional;
    }

    /**
     * Names of functions allowed in pre-calculated fields; the no-arg constructor gives an empty
     * list, not null.
     */
    private ArrayList<String> _supportedPreCalculatedFunctions;

    public ArrayList<String> setSupportedPreCalculatedFunctions(ArrayList<String> value) {
        return _supportedPreCalculatedFunctions = value;
    }

    public ArrayList<String> getSupportedPreCalculatedFunctions() {
        return _supportedPreCalculatedFunctions;
    }

    private ArrayList<String> _supportedPostCalculatedFunctions;

    public ArrayList<String> setSupportedPostCalculatedFunctions(ArrayList<String> value) {
        return _supportedPostCalculatedFunctions = value;
    }

    public ArrayList<String> getSupportedPostCalculatedFunctions() {
        return _supportedPostCalculatedFunctions;
    }

    /**
     * The no-arg constructor does not set this, so it keeps Java's default of false there.
     */
    private boolean _sameDatasourceServerSideCompositeSupported;

    public boolean setSameDatasourceServerSideCompositeSupported(boolean value) {
        return _sameDatasourceServerSideCompositeSupported = value;
    }

    public boolean getSameDatasourceServerSideCompositeSupported() {
        return _sameDatasourceServerSideCompositeSupported;
    }

    /**
     * Only the generic account type is allowed; blending, machine learning integration and both
     * kinds of calculated fields are on; server-side aggregation is off. The resource, OAuth,
     * anonymous, Windows and same-datasource composite flags keep Java's false, and the property
     * list stays null.
     */
    public ProviderMetadata() {
        this.setAllowsGenericAccountType(true);
        this.setAllowsOAuthAccountType(false);
        this.setAllowsAwsAccountType(false);
        this.setAllowsTwoLeggedOAuthAccountType(false);
        this.setIsBlendingSupported(true);
        this.setIsMachineLearningIntegrationSupported(true);

        // Empty lists rather than null, so callers can add function names without creating the
        // list first.
        this.setSupportedPreCalculatedFunctions(new ArrayList<String>());
        this.setSupportedPostCalculatedFunctions(new ArrayList<String>());
        this.setPreCalculatedFieldsSupported(true);
        this.setPostCalculatedFieldsSupported(true);
        this.setServerSideAggregationSupported(false);
        this.setServerSideAggregationOptional(false);
    }

    /**
     * MetadataItem reads its own keys from the same map before the fields below are loaded.
     */
    public ProviderMetadata(HashMap json) {
        super(json);

        this.setIsResourceBased(JsonUtility.loadBool(json, "IsResourceBased"));

        this.setIsOAuthBased(JsonUtility.loadBool(json, "IsOAuthBased"));

        this.setIsAnonymousAuthenticationSupported(JsonUtility.loadBool(json, "IsAnonymousAuthenticationSupported"));

        this.setIsWindowsCurrentUserAuthenticationSupported(JsonUtility.loadBool(json, "IsWindowsCurrentUserAuthenticationSupported"));

        // The list is rebuilt only when the key exists; each entry is turned into a map by
        // getJsonObject and wrapped in a PropertyDescriptor, keeping the JSON order.
        if (JsonUtility.containsKey(json, "DataSourceProperties")) {
            ArrayList dataSourcePropertiesProxy = NativeDataLayerUtility.getJsonList(json, "DataSourceProperties");
            // A new list is set first, so that the loop can append to it through the getter.
            this.setDataSourceProperties(new ArrayList<PropertyDescriptor>());
            int len0 = (dataSourcePropertiesProxy.size());
            for (int i0 = 0; i0 < len0; i0++)
            {
                PropertyDescriptor item = new PropertyDescriptor(NativeDataLayerUtility.getJsonObject((dataSourcePropertiesProxy).get(i0)));
                (this.getDataSourceProperties()).add(item);
            }
        }

        // The third argument is the fallback given to loadBool; with none of the four account keys
        // present, only the generic type is allowed, as with the no-arg constructor.
        this.setAllowsGenericAccountType(JsonUtility.loadBool(json, "AllowsGenericAccountType", true));

        this.setAllowsOAuthAccountType(JsonUtility.loadBool(json, "AllowsOAuthAccountType", false));

        this.setAllowsAwsAccountType(JsonUtility.loadBool(json, "AllowsAwsAccountType", false));
        
        this.setAllowsTwoLeggedOAuthAccountType(JsonUtility.loadBool(json, "AllowsTwoLeggedOAuthAccountType", false));

        // Blending and machine learning fall back to false here, while the no-arg constructor sets
        // both true, so an empty map and new ProviderMetadata() differ on these two flags.
        this.setIsBlendingSupported(JsonUtility.loadBool(json, "IsBlendingSupported", false));

        this.setIsMachineLearningIntegrationSupported(JsonUtility.loadBool(json, "IsMachineLearningIntegrationSupported", false));

        this.setSupportedPreCalculatedFunctions(JsonUtility.loadStringList(json, "SupportedPreCalculatedFunctions"));

        this.setSupportedPostCalculatedFunctions(JsonUtility.loadStringList(json, "SupportedPostCalculatedFunctions"));

        this.setPreCalculatedFieldsSupported(JsonUtility.loadBool(json, "PreCalculatedFieldsSupported", true));

        this.setPostCalculatedFieldsSupported(JsonUtility.loadBool(json, "PostCalculatedFieldsSupported", true));

        this.setServerSideAggregationSupported(JsonUtility.loadBool(json, "ServerSideAggregationSupported", false));

        // Falls back to true, whereas the no-arg constructor sets false.
        this.setServerSideAggregationOptional(JsonUtility.loadBool(json, "ServerSideAggregationOptional", true));

        this.setSameDatasourceServerSideCompositeSupported(JsonUtility.loadBool(json, "SameDatasourceServerSideCompositeSupported", false));
    }

    /**
     * MetadataItem copies its own fields first; the boolean flags are then copied one by one.
     */
    public ProviderMetadata(ProviderMetadata source) {
        super(source);
        this.setIsResourceBased(source.getIsResourceBased());
        this.setIsOAuthBased(source.getIsOAuthBased());
        this.setIsAnonymousAuthenticationSupported(source.getIsAnonymousAuthenticationSupported());
        this.setIsWindowsCurrentUserAuthenticationSupported(source.getIsWindowsCurrentUserAuthenticationSupported());
        // Each list goes through CloneListUtils.cloneList with a new ArrayList as the target,
        // rather than handing the source's list straight to the setter.
        this.setDataSourceProperties(CloneListUtils.cloneList(source.getDataSourceProperties(), new ArrayList<PropertyDescriptor>()));

        this.setAllowsGenericAccountType(source.getAllowsGenericAccountType());
        this.setAllowsOAuthAccountType(source.getAllowsOAuthAccountType());
        this.setAllowsAwsAccountType(source.getAllowsAwsAccountType());
        this.setAllowsTwoLeggedOAuthAccountType(source.getAllowsTwoLeggedOAuthAccountType());

        this.setIsBlendingSupported(source.getIsBlendingSupported());

        this.setIsMachineLearningIntegrationSupported(source.getIsMachineLearningIntegrationSupported());

        this.setSupportedPreCalculatedFunctions(CloneListUtils.cloneList(source.getSupportedPreCalculatedFunctions(), new ArrayList<String>()));

        this.setSupportedPostCalculatedFunctions(CloneListUtils.cloneList(source.getSupportedPostCalculatedFunctions(), new ArrayList<String>()));

        this.setPreCalculatedFieldsSupported(source.getPreCalculatedFieldsSupported());

        this.setPostCalculatedFieldsSupported(source.getPostCalculatedFieldsSupported());

        this.setServerSideAggregationSupported(source.getServerSideAggregationSupported());

        this.setServerSideAggregationOptional(source.getServerSideAggregationOptional());

        this.setSameDatasourceServerSideCompositeSupported(source.getSameDatasourceServerSideCompositeSupported());
    }

    /**
     * Starts from the map MetadataItem builds and adds this class's keys, each spelled as the map
     * constructor reads it.
     */
    public HashMap toJson() {
        HashMap json = super.toJson();
        JsonUtility.saveBool(json, "IsResourceBased", this.getIsResourceBased());

        JsonUtility.saveBool(json, "IsOAuthBased", this.getIsOAuthBased());

        JsonUtility.saveBool(json, "IsAnonymousAuthenticationSupported", this.getIsAnonymousAuthenticationSupported());

        JsonUtility.saveBool(json, "IsWindowsCurrentUserAuthenticationSupported", this.getIsWindowsCurrentUserAuthenticationSupported());

        JsonUtility.saveContainer(json, "DataSourceProperties", this.getDataSourceProperties());

        JsonUtility.saveBool(json, "AllowsGenericAccountType", this.getAllowsGenericAccountType());

        JsonUtility.saveBool(json, "AllowsOAuthAccountType", this.getAllowsOAuthAccountType());

        JsonUtility.saveBool(json, "AllowsAwsAccountType", this.getAllowsAwsAccountType());
        
        JsonUtility.saveBool(json, "AllowsTwoLeggedOAuthAccountType", this.getAllowsTwoLeggedOAuthAccountType());

        JsonUtility.saveBool(json, "IsBlendingSupported", this.getIsBlendingSupported());

        JsonUtility.saveBool(json, "IsMachineLearningIntegrationSupported", this.getIsMachineLearningIntegrationSupported());

        JsonUtility.saveStringList(json, "SupportedPreCalculatedFunctions", this.getSupportedPreCalculatedFunctions());

        JsonUtility.saveStringList(json, "SupportedPostCalculatedFunctions", this.getSupportedPostCalculatedFunctions());

        JsonUtility.saveBool(json, "PreCalculatedFieldsSupported", this.getPreCalculatedFieldsSupported());

        JsonUtility.saveBool(json, "PostCalculatedFieldsSupported", this.getPostCalculatedFieldsSupported());

        JsonUtility.saveBool(json, "ServerSideAggregationSupported", this.getServerSideAggregationSupported());

        JsonUtility.saveBool(json, "ServerSideAggregationOptional", this.getServerSideAggregationOptional());

        JsonUtility.saveBool(json, "SameDatasourceServerSideCompositeSupported", this.getSameDatasourceServerSideCompositeSupported());

        return json;
    }

    /**
     * Returns a new ProviderMetadata built by the copy constructor from this one.
     */
    public Object clone() {
        return new ProviderMetadata(this);
    }
}
