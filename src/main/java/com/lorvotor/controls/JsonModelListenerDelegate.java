/*
 * Lets a component ask its owner for the current JSON editor model.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;

public interface JsonModelListenerDelegate {
	JSONEditorModel getJsonModel();
}
