/*
 * Exposes one Facebook Ads entity, chosen by entityName, as a REST-backed hierarchy source that
 * supports neither column selection nor filtering. The static createConfiguration builds its
 * configuration before the superclass constructor runs. It reads two bundled JSON resources, one
 * shared and one specific to the entity. The root name, id field and entity-to-foreign-key map go
 * straight to SimpleXmlaHierarchyHelper.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class FacebookAdsEntitiesProvider extends SimpleXmlaHierarchyHelper {

    public FacebookAdsEntitiesProvider(String entityName, String rootName, String idFieldName, HashMap entityToForeignKey) {
        super(createConfiguration(entityName), entityName, rootName, null, idFieldName, entityToForeignKey);
    }

    /**
     * JsonUtility.merge combines facebook-commons.json with the entity file; for entityName ads
     * the file read is facebook-ads.json. An empty map is passed because no external parameter
     * objects are supplied.
     */
    private static RestApiConfiguration createConfiguration(String entityName) {
        HashMap commons = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("facebook-commons.json"));
        HashMap config = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource("facebook-" + entityName + ".json"));
        JsonUtility.merge(config, commons);
        return new RestApiConfiguration(config, new HashMap());
    }

    /**
     * Both overrides return false, so callers get no column selection or filtering for these
     * entities.
     */
    @Override
    public boolean isColumnSelectionSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem) {
        return false;
    }

    @Override
    public boolean isFilterSupported(BaseDataSource baseDataSource, BaseDataSourceItem baseDataSourceItem, Field field, Filter filter) {
        return false;
    }

    @Override
    public String getProviderKey() {
        return "FACEBOOK_ADS_ENTITIES";
    }

}
