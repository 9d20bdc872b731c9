/*
 * Wraps an EMDocumentEditorView for schemas under a header strip in the item background colour.
 * The setters forward to the editor, and when the editor reports a size change this view re-runs
 * the editor's layout. The header has no height in edit-schema mode and takes the editor's padding
 * otherwise.
 */
package com.lorvotor.controls;

//--------------------------------------------------------------------------------------------------------------------
//	EMDocumentSchemaEditorAreaView
//--------------------------------------------------------------------------------------------------------------------

public class EMDocumentSchemaEditorAreaView extends CPView
{
/**
 * modifiedBlock goes straight to the editor, which calls it when fields are modified. The sizing
 * guide comes from getSizingGuide, which subclasses can override.
 */
public EMDocumentSchemaEditorAreaView(String contextId, EMDocumentSchemaViewMode viewMode, String renderContainerId, String documentId, ExecutionBlock modifiedBlock)
{
	super(contextId);
	
	this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
	
	_editor = new EMDocumentEditorView(contextId, renderContainerId, documentId, this.getSizingGuide(), null, null);
	_editor.registerNotifyWhenFieldsModifedBlock(modifiedBlock);
	_editor.setViewMode(viewMode);
	
	_editor.registerSizeChangedBlock(new ExecutionBlock()
	{
		@Override
		public void invoke()
		{
			EMDocumentSchemaEditorAreaView.this.updateSize();
		}
	});
	
	this.addView(_editor);
	
	// header space is to set the area color.
	
	_headerArea = new CPViewBase(this.getContextId());
	_headerArea.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
	this.addView(_headerArea);
}
		
public void setClonedChildSchema(EMDocumentSchema schema)
{
	_editor.setClonedChildSchema(schema);
}

public EMDocumentSchema getChildSchemaToUpdate()
{
	return _editor.getChildSchemaToUpdate();
}

public void setChildSchemaIdToOpen(String sid)
{
	_editor.setChildSchemaIdToOpen(sid);
}

private void updateSize()
{
	_editor.triggerSizeChanged();
}

public void setSchema(EMDocumentSchema schema)
{
	_editor.setSchema(schema);
}

public void setParentSchema(EMDocumentSchema parentSchema)
{
	_editor.setParentSchema(parentSchema);
}

@Override
public void sizeChanged(int w, int h)
{
	super.sizeChanged(w, h);
	
	// Example: outside edit-schema mode, with editor padding 15, the header covers y 0 to 15 and
	// the editor fills the rest below it.
	int hh = _editor.getIsEditSchemaMode() ? 0 : _editor.getPadding();
	
	this.measureView(_headerArea, 0, 0, w, hh, 1.0d);
	
	this.measureView(_editor, 0, hh, w, h - hh, 1.0d);
}

//--------------------------------------------------------------------------------------------------------------------
//	getSizingGuide
//--------------------------------------------------------------------------------------------------------------------

protected String getSizingGuide()
{
	return CPTheme.buttonGuideStyleMedium;
}

@Override
public void unload()
{
	super.unload();
	
	_editor.unload();
}

EMDocumentEditorView _editor;
CPViewBase _headerArea;
}
