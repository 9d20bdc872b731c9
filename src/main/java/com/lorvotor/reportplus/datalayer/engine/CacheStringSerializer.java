/*
 * Turns cached tables into strings and back: the stored form is a fixed type tag followed by the
 * table's JSON, and reading it rebuilds a ClientDataTable.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class CacheStringSerializer implements ICacheObjectSerializer<String> {
    /**
     * The trailing space is part of the tag, so it is 13 characters long and deserialize strips
     * exactly those before parsing the JSON.
     */
    static final String typeTag = "TABULAR_DATA ";

    @Override
    public String serialize(Object obj) {
        if(!(obj instanceof IDataTable)) {
            throw new IllegalArgumentException("Unknown object type.");
        }

        return String.format("%s%s", typeTag, NativeDataLayerUtility.serializeToJson(((DataTable)obj).toJson(), null));
    }

    @Override
    public Object deserialize(String serializedData) {
        if(!serializedData.startsWith(typeTag)) {
            throw new IllegalArgumentException("Tag \"" + typeTag + "\" not found in serialized data.");
        }

        HashMap data = NativeJSONUtility.deserialize(serializedData.substring(typeTag.length()));
        if(data != null) {
            return ClientDataTable.fromJSON(data);
        }

        // Reached when the text after the tag parses to null; the caller then gets null rather
        // than an exception.
        return null;
    }

}
