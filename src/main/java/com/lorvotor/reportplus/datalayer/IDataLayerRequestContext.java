/*
 * Supplies an application context id and user context for a data layer request.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDataLayerRequestContext
{
    String getApplicationContextId();
    IDataLayerUserContext getUserContext();
}
