/*
 * Collects field values in arrival order and records whether the source was cut short, for
 * GlobalFilterResultBuilder.getValuesResult to read.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IFieldDataLoader;

import java.util.ArrayList;

public class InMemoryFieldDataLoader implements IFieldDataLoader {

    private ArrayList values = new ArrayList();

    private boolean truncated;


    public void addValue(Object value) {
        values.add(value);
    }

    public void finished(boolean truncated){
        this.truncated = truncated;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getValues(){
        return values;
    }

    public boolean getIsTruncated(){
        return truncated;
    }
}
