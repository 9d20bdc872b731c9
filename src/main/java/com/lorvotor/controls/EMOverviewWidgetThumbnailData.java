/*
 * A backing store for widget thumbnail data. Its factory overrides make every store built from
 * JSON or from an identifier the same type with this store's context id, and an identifier-built
 * store starts with no JSON.
 */
package com.lorvotor.controls;

class EMOverviewWidgetThumbnailData extends ActivityTrackingBackingStore
{
    public EMOverviewWidgetThumbnailData(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new EMOverviewWidgetThumbnailData(this.getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMOverviewWidgetThumbnailData emWidgetThumbnailData = new EMOverviewWidgetThumbnailData(this.getContextId(), null);
        emWidgetThumbnailData.setIdentifier(id);
        return emWidgetThumbnailData;
    }
}
