/*
 * Callbacks through which the XMLA metadata cell reports row refreshes, visibility toggles, edit
 * requests and label edits.
 */
package com.lorvotor.controls;

public interface RVMetadataEditorXmlaDelegate
{
	void updateFieldAtRow(boolean dataChange, int section, int row);
	void toggleVisibility(RPEditorXmlaCell xmlaCell, IRPEditorXMLAFieldWrapper field);
	void openEditor(IRPEditorXMLAFieldWrapper field);
	void labelUpdated(IRPEditorXMLAFieldWrapper field, String label);
}
