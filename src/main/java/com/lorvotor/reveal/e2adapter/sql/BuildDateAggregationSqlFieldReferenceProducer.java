package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.engine.ISqlFieldReferenceProducer;

import java.util.HashMap;

/**
 * Simple IDataLayer.ISqlFieldReferenceProducer which allows fields to be mapped by a table.
 */
class BuildDateAggregationSqlFieldReferenceProducer implements ISqlFieldReferenceProducer {
    /**
     * Field name to SQL text. Only String values are ever returned from it.
     */
    private HashMap mapping;

    /**
     * Constructor for new instances.
     *
     * @param mapping Defines how fields should be mapped.
     */
    public BuildDateAggregationSqlFieldReferenceProducer(HashMap mapping) {
        this.mapping = mapping;
    }

    @Override
    public String fieldReferenceSql(String fieldName, DataLayerErrorBlock errorHandler) {
        // Returns the mapped SQL when the value is a String. Otherwise, unmapped names included,
        // it returns null: no SQL for the field.
        Object mapped = this.mapping.get(fieldName);
        if (mapped instanceof String) {
            return (String) mapped;
        }
        return null;
    }
}
