/*
 * Keeps auto-saved dashboard JSON keyed by document id in long-term storage, cached in a static
 * object that ensureStoredDashboards loads on first use. Saving stamps the document's modified
 * time in seconds, puts it into the cache and persists the whole map. Deleting persists only when
 * the id was present. Restoring builds a DashboardDocument from the stored JSON, or passes null,
 * and the contextId overloads ignore their context and delegate.
 */
package com.lorvotor.controls;

public class DashboardRecoveryService
{
	private static CPJSONObject _storedDashboards = null;
	public static String storageKey = "autoSavedDashboards";
	
	private static void ensureStoredDashboards()
	{
		if (_storedDashboards == null)
		{
			_storedDashboards = CPLongTermMemoryStorageUtility.getJson(storageKey);
		}
	}
	
	public static void saveBackup(String documentID, DashboardDocument dashboardDoc)
	{
		ensureStoredDashboards();
		
		dashboardDoc.setValueForKey("modified", NativeDateUtility.convertDateToTimeInSeconds(NativeDateUtility.now()));
		dashboardDoc.saveToBackingStore();
		_storedDashboards.setJSONForKey(documentID, dashboardDoc);
		CPLongTermMemoryStorageUtility.saveJson(storageKey, _storedDashboards);
	}

	public static void saveBackup(String contextId, String documentID, DashboardDocument dashboardDoc) { saveBackup(documentID, dashboardDoc); }
	
	public static void deleteBackup(String documentID)
	{
		ensureStoredDashboards();
		
		if (_storedDashboards.containsKey(documentID))
		{
			_storedDashboards.removeForKey(documentID);
			CPLongTermMemoryStorageUtility.saveJson(storageKey, _storedDashboards);
		}
	}

	public static void deleteBackup(String contextId, String documentID) { deleteBackup(documentID); }
	
	public static void restoreBackup(String documentID, ObjectBlock completion)
	{
		ensureStoredDashboards();
		
		if (_storedDashboards.containsKey(documentID))
		{
			CPJSONObject data = _storedDashboards.resolveJSONForKey(documentID);
			DashboardDocument restoredDashboard = new DashboardDocument(data);
			completion.invoke(restoredDashboard);
		}
		else
		{
			// The completion is called straight away in both cases, with null when no backup
			// exists for the id.
			completion.invoke(null);
		}
	}

	public static void restoreBackup(String contextId, String documentID, ObjectBlock completion) { restoreBackup(documentID, completion); }
}
