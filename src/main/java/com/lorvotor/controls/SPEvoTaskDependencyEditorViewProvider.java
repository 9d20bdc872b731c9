/*
 * Connects the task dependency editor to the form that hosts a field. Each inner block turns an
 * editor callback into a call on this provider: size changes, opening a dependency, deleting one,
 * refreshing the picker, and fetching the current document. Deleting changes the document through
 * `SPEvoTaskDependencyField`, then redraws the editor and notifies the form. `_canEdit` is stored
 * by the public `updateUI` and reused by the private one, so the editable state survives redraws
 * that the editor triggers itself.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskDependencyEditorViewProvider extends EMFieldEditorViewProvider
{
	/**
	 * Lets the editor report that it changed size, so the host can lay it out again.
	 */
	class EditorSizeChangedBlock implements ExecutionBlock
	{
		public void invoke()
		{
			notifyEditorSizeChanged();
		}
	}
	class OpenDependencyBlock implements CallbackBlock
	{
		public void invoke(final ExecutionBlock callback)
		{
			onOpenDependencyClick(callback);
		}
	}
	/**
	 * The editor passes the dependency as `Object`, along with a flag for which list it came from
	 * (true means successors).
	 */
	class DeleteDependencyBlock extends ObjectBoolBlock
	{
		public void invoke(Object object, boolean successor)
		{
			onDeleteDependency((EMDocumentDependency)object, successor);
		}
	}
	class UpdatePickerBlock implements ExecutionBlock
	{
		public void invoke()
		{
			updatePicker();
		}
	}
	/**
	 * Hands the editor a way to fetch the current document at the time it is needed, rather than a
	 * fixed reference.
	 */
	class DocumentBlock extends ObjectExecutionBlock
	{
		public Object invoke()
		{
			return getDocument();
		}
	}
	
	public SPEvoTaskDependencyEditorViewProvider(String contextId,EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	protected CPViewBase createEditor(String contextId)
	{
		// The editor takes the theme's item background, with the theme's foreground colour laid
		// over it.
		CPThemeColorSet colorSet = new CPThemeColorSet(getCurrentTheme().getItemBackgroundColor().getColor());
		colorSet.setForeground(getCurrentTheme().getForegroundColor());
		
		return new SPEvoTaskDependencyFieldEditor(getContextId(), CPTheme.itemGuideStyleSmall, colorSet, new EditorSizeChangedBlock(), new OpenDependencyBlock(), new DeleteDependencyBlock(), new UpdatePickerBlock());
	}
	
	public ArrayList getFocusableElements()
	{
		ArrayList focusableElements = new ArrayList();
		// The add button is the only element offered for keyboard focus. This cast, like the
		// others, relies on `getEditor` returning the editor built by `createEditor`.
		focusableElements.add(((SPEvoTaskDependencyFieldEditor)getEditor()).getAddButton());
		return focusableElements;
	}
	
	private void updatePicker()
	{
		// Redraws first so the editor shows the current lists, then tells the form that the
		// document changed.
		updateUI();
		notifyDocumentUpdated();
	}
	
	private void onDeleteDependency(EMDocumentDependency dependency, boolean isSuccessor)
	{
		// If the schema has no dependency field, nothing is removed, but the UI is still redrawn
		// and the form is still notified.
		EMLinkedDocument doc = getDocument();
		SPEvoTaskDependencyField dependencyField = SPEvoTaskDependencyField.resolveForDocument(doc);
		if (dependencyField != null)
		{
			if (isSuccessor)
			{
				dependencyField.removeSuccessor(doc, dependency);
			}
			else
			{
				dependencyField.removePredecessor(doc, dependency);
			}
		}
		this.updateUI();
		notifyDocumentUpdated();
	}
	
	public void updateValidationState(EMValidationResult result)
	{
		super.updateValidationState(result);
		SPEvoTaskDependencyFieldEditor depEditor = (SPEvoTaskDependencyFieldEditor)getEditor();
		depEditor.updateValidationState(result);
	}
	
	public void setOwningPopupId(String id){
		super.setOwningPopupId(id);
		SPEvoTaskDependencyFieldEditor depEditor = (SPEvoTaskDependencyFieldEditor)getEditor();
		depEditor.setOwningPopupId(id);
	}
	
	private void onOpenDependencyClick(ExecutionBlock callback)
	{
		// Passes the editor's callback on to the close handling, so the callback is run as part of
		// closing.
		triggerCloseBlock(callback);
	}
	
	public int layoutUI(CPViewBase containerView, int xDist, int yDist, int availableWidth)
	{
		SPEvoTaskDependencyFieldEditor depEditor = (SPEvoTaskDependencyFieldEditor)getEditor();
		// The height depends on the available width, and it is returned so the container can place
		// the next field below this one.
		int height = depEditor.getCalculatedHeight(availableWidth);
		containerView.measureView(depEditor, xDist, yDist, availableWidth, height, 1.0);
		return height;
	}
	
	//Override this to update the UI from the document.
	boolean _canEdit;
	/**
	 * `isSecondary` is accepted but not used here.
	 */
	public void updateUI(boolean canEdit, boolean isSecondary)
	{
		_canEdit = canEdit;
		updateUI();
	}
	
	private void updateUI()
	{
		EMTask doc = (EMTask)getDocument();
		SPEvoTaskDependencyFieldEditor depEditor = (SPEvoTaskDependencyFieldEditor)getEditor();
		SPEvoTaskDependencyField dependencyField = SPEvoTaskDependencyField.resolveForDocument(doc);
		if (dependencyField != null)
		{
			// The second argument is true only for tasks that are not new. The lists are read
			// fresh from the document on every redraw.
			depEditor.setDependencies(_canEdit, !doc.isNewTask, dependencyField.getPredecessors(doc), dependencyField.getSuccessors(doc), (EMTaskPath)getPath(), new DocumentBlock());
		}
	}	
}
