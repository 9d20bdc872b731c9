/*
 * Callbacks for a JSON editor: model and tree changes, preview data starting to update and
 * finished loading, and child elements loaded.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTree;

import java.util.ArrayList;

public interface JsonModelUpdateDelegate {
	void jsonModelUpdated(JSONEditorModel model, JSONTree tree);
	void jsonPreviewDataLoaded(WidgetWrapper wrapper);
	void jsonPreviewDataUpdating();
	void jsonChildrenLoaded(ArrayList el);
}
