/*
 * Copies cached tabular data so a separate table can be handed out. Any object that is not an
 * IDataTable is rejected with a RuntimeException naming its class.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.ClientDataTable;
import com.lorvotor.reportplus.datalayer.IDataTable;

public class CacheObjectCloner implements ICacheObjectCloner {
    public Object clone(Object obj) {
        if(!(obj instanceof IDataTable)) {
            throw new RuntimeException("Wrong argument type provided (" + obj.getClass().getSimpleName() + ").");
        }

        return ClientDataTable.copy((IDataTable) obj);
    }
}
