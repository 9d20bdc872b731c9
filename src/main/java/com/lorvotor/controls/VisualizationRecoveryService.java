/*
 * Keeps JSON backups of widgets under their ids inside one object in long-term storage under
 * storageKey. The object is loaded on first use and cached in a static field, and every save or
 * delete writes the whole object back. The overloads taking contextId ignore it and delegate.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public class VisualizationRecoveryService {
	public static String storageKey = "autoSavedVisualizations";
	private static CPJSONObject _storedVisualizations;
	
	/**
	 * Loaded only once; writes to the same key from outside this class are not reread.
	 */
	private static void ensureStoredVisualizations() {
		if (_storedVisualizations == null) {
			_storedVisualizations = CPLongTermMemoryStorageUtility.getJson(storageKey);
		}
	}
	
	public static void saveBackup(String visualizationID, Widget visualization) {
		ensureStoredVisualizations();
		_storedVisualizations.setJSONForKey(visualizationID, CPJSONObject.createFromJSONObject(visualization.toJson()));
		CPLongTermMemoryStorageUtility.saveJson(storageKey, _storedVisualizations);
	}

	public static void saveBackup(String contextId, String visualizationID, Widget visualization) { saveBackup(visualizationID, visualization); }
	
	public static void deleteBackup(String visualizationID){
		ensureStoredVisualizations();
		_storedVisualizations.removeForKey(visualizationID);
		CPLongTermMemoryStorageUtility.saveJson(storageKey, _storedVisualizations);
	}

	public static void deleteBackup(String contextId, String visualizationID) { deleteBackup(visualizationID); }
	
	/**
	 * Calls completion synchronously with the restored widget, or with null when no backup exists
	 * for the id.
	 */
	public static void restoreBackup(String visualizationID, ObjectBlock completion) {
		ensureStoredVisualizations();
		if (_storedVisualizations.containsKey(visualizationID)) {
			Widget visualization = Widget.fromJson(_storedVisualizations.resolveJSONForKey(visualizationID).getJSONObject());
			completion.invoke(visualization);
		}
		else {
			completion.invoke(null);
		}
	}

	public static void restoreBackup(String contextId, String visualizationID, ObjectBlock completion) { restoreBackup(visualizationID, completion); }
}
