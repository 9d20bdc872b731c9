/*
 * Process-wide static registry mapping names to service objects. The map is created on first use
 * and filled with the local and remote account managers. Callers can add or replace entries and
 * look them up by name, and accountManager picks remote or local depending on whether the data
 * source should use the server engine.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.HashMap;

public class ServiceProvider
{
    private static HashMap _services;

    private static HashMap getServicesCache()
    {
        if (_services == null)
        {
            // The map must be assigned before createDefaultServices, because registerService calls
            // back into getServicesCache; without this, that call would recurse forever.
            _services = new HashMap();
            createDefaultServices();
        }

        return _services;
    }

    private static void createDefaultServices()
    {
        AccountManagerLocal localManager = new AccountManagerLocal();
        AccountManagerRemote remoteManager = new AccountManagerRemote();

        registerService(ServiceNames.accountManagerLocal, localManager);
        registerService(ServiceNames.accountManagerRemote, remoteManager);
    }

    /**
     * A repeated identifier replaces the earlier service.
     */
    public static void registerService(String identifier, Object service)
    {
        getServicesCache().put(identifier, service);
    }

    /**
     * Returns null when nothing is registered under the identifier.
     */
    public static Object getService(String identifier)
    {
        Object result = null;
        if (NativeDictionaryUtility.containsKey(getServicesCache(), identifier))
            result = getServicesCache().get(identifier);
        return result;
    }

    public static IAccountManager accountManager(BaseDataSource dataSource)
    {
        String id = RPDatasourceHelper.dataSourceShouldUseServerEngine(dataSource) ? ServiceNames.accountManagerRemote : ServiceNames.accountManagerLocal;
        return (IAccountManager)getService(id);
    }

    /**
     * Always resolves to the local account manager, whatever data source is in use.
     */
    public static IAccountManager getAccountManagerPlatformDefault()
    {
        return (IAccountManager)getService(ServiceNames.accountManagerLocal);
    }
}
