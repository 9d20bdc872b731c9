/*
 * Settings for a REST API data source: a hierarchy configuration built from a raw JSON map, the
 * name of the property that identifies a secondary data source, and the flag read through
 * getIsXmlaPretender.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import java.util.HashMap;

public class Configuration {

    public RestApiConfiguration setHierarchyConfiguration(RestApiConfiguration hierarchyConfiguration) { return _hierarchyConfiguration = hierarchyConfiguration; }
    public RestApiConfiguration getHierarchyConfiguration() { return _hierarchyConfiguration; }
    private RestApiConfiguration _hierarchyConfiguration;
    
    public String setSecondaryDataSourceIdProperty(String secondaryDataSourceIdProperty) { return _secondaryDataSourceIdProperty = secondaryDataSourceIdProperty; }
    public String getSecondaryDataSourceIdProperty() { return _secondaryDataSourceIdProperty; }
    private String _secondaryDataSourceIdProperty;
    
    public Configuration(String secondaryDataSourceIdProperty, HashMap hierarchyConfigurationJSON) {
        // The hierarchy configuration is always built here, so getHasHierarchy stays true unless
        // null is set later.
        setHierarchyConfiguration(new RestApiConfiguration(hierarchyConfigurationJSON));
        setSecondaryDataSourceIdProperty(secondaryDataSourceIdProperty);
    } /* ctor */

    public boolean getHasHierarchy() { 
        return getHierarchyConfiguration() != null; 
    } /* getHasHierarchy */

    public boolean setIsXmlaPretender(boolean isXmlaPretender) { return _isXmlaPretender = isXmlaPretender; }
    public boolean getIsXmlaPretender() { return _isXmlaPretender; }
    /**
     * Defaults to false until it is set.
     */
    private boolean _isXmlaPretender;
}
