/*
 * Resource item metadata that adds a content type string to MetadataItem, is read from and written
 * to a JSON map under the key ContentType, and is copied through clone.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ResourceItemMetadata extends MetadataItem {

    private String _contentType;
    public String setContentType(String value)
    { return _contentType = value; }
    public String getContentType()
    { return _contentType; }

    /**
     * Leaves the content type null; the MetadataItem fields get whatever its no-arg constructor
     * sets.
     */
    public ResourceItemMetadata() {
    }

    public ResourceItemMetadata(ResourceItemMetadata source) {
        super(source);
        this.setContentType(source.getContentType());
    }

    public ResourceItemMetadata(HashMap json) {
        super(json);
        this.setContentType(JsonUtility.loadString(json, "ContentType"));
    }

    public HashMap toJson() {
        HashMap json = super.toJson();
        JsonUtility.saveJsonObject(json, "ContentType", this.getContentType());
        return json;
    }

    public Object clone() {
        return new ResourceItemMetadata(this);
    }
}
