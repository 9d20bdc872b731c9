/*
 * Base class for objects that create and manage the editor views of one document field in a form.
 * The constructor resolves the field from the schema, asks the createEditor hooks for one editor
 * per individual field id, and keeps the editors in a list and an id lookup. Most other methods
 * loop over that list or hand work to callbacks the host registers for update, enter, escape, size
 * change, invalidation and image cards. Subclasses supply editors and layout by overriding the
 * hooks, whose base versions return null, 0 or false, or do nothing. cleanup unloads the editors
 * and drops most callbacks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMFieldEditorViewProvider {

	// Members

	String _contextId;
	String _fieldId;
	String _docType;
	ExecutionBlock _updatedBlock;
	ObjectExecutionBlock _resolveDocumentBlock;
	ExecutionBlock _enterBlock;
	CallbackBlock _escapeBlock;
	ExecutionBlock _sizeChangedBlock;
	EMDocumentPath _documentPath;
	private ListBlock _addImagesBlock;
	EMDocumentSchema _schema;
	private String _workspaceId;
	/**
	 * _editors keeps creation order and is what the loops act on. _editorLookup maps each
	 * individual field id to its editor.
	 */
	ArrayList _editors;
	HashMap _editorLookup;
	boolean _isEditSchemaMode;
	String _dropTargetId;
	private boolean _canInteractWithAttachments;

	EMLinkedDocumentSuggestionHelper _schemaSuggestionHelper;

	ExecutionBlock _invalidateUIBlock;

	// Constructor

	public EMFieldEditorViewProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {
		_contextId = contextId;
		_schema = schema;
		_fieldId = fieldId;
		_docType = docType;
		_resolveDocumentBlock = resolveDocumentBlock;
		_updatedBlock = updatedBlock;
		_isEditSchemaMode = isEditSchemaMode;
		_editors = new ArrayList();
		_editorLookup = new HashMap();

		// getField needs the schema set before this line, and its result is called on directly.
		// Because createEditor is a virtual call from this constructor, a subclass override runs
		// before the subclass's own field initializers and constructor body.
		ArrayList fieldIds = getField().resolveAllInvdividualFieldIdsForDisplayInFormView();
		for (int i = 0; i < fieldIds.size(); i++) {
			String fId = (String)fieldIds.get(i);

			CPViewBase editor = createEditor(fId, layoutId);

			// Ids for which no editor is made are left out of both collections. If an id repeats,
			// the lookup keeps the later editor while the list holds both.
			if (editor != null) {
				_editors.add(editor);

				_editorLookup.put(fId, editor);
			}
		}
	}

	// Methods

	abstract public void updateUI(boolean scrolled, boolean shouldAnimate);

	/**
	 * Returns the first editor created, or null when none was made.
	 */
	protected CPViewBase getEditor() {
		if (_editors != null && _editors.size() > 0) {
			return (CPViewBase)_editors.get(0);
		}

		return null;
	}

	public CPViewBase resolveEditorForFieldId(String fieldId) {
		// Check if view already generated.
		if (NativeDictionaryUtility.containsKey(_editorLookup, fieldId)) {
			return (CPViewBase)_editorLookup.get(fieldId);
		}

		return null;
	}

	/**
	 * Stores the helper, runs the schemaSuggestionHelperUpdated hook so subclasses can react, and
	 * returns the argument.
	 */
	public EMLinkedDocumentSuggestionHelper setSchemaSuggestionHelper(EMLinkedDocumentSuggestionHelper schemaSuggestionHelper) {
		_schemaSuggestionHelper = schemaSuggestionHelper;

		schemaSuggestionHelperUpdated();

		return schemaSuggestionHelper;
	}

	public EMLinkedDocumentSuggestionHelper getSchemaSuggestionHelper() {
		return _schemaSuggestionHelper;
	}

	protected void schemaSuggestionHelperUpdated() {
	}

	public void registerInvalidateUIBlock(ExecutionBlock invalidateUIBlock) {
		_invalidateUIBlock = invalidateUIBlock;
	}

	/**
	 * Each editor is flagged to recompute its size before the host's invalidation block runs, so
	 * the host sees the editors already marked.
	 */
	public void invalidateUI() {
		for (int i = 0; i < _editors.size(); i++) {
			CPViewBase view = (CPViewBase)_editors.get(i);

			view.markViewAsNeedSizeChanged();
		}

		if (_invalidateUIBlock != null) {
			_invalidateUIBlock.invoke();
		}
	}

	public void setKeyboardDelegate(CPTextViewKeyboardDelegate keyboardDelegate) {
	}

	public void setFocusManagerContainerId(String focusManagerContainerId) {
		for (int i = 0; i < _editors.size(); i++) {
			CPViewBase editor = (CPViewBase)_editors.get(i);
			editor.setParentContainerId(focusManagerContainerId);
		}
	}

	public void setScrollView(CPScrollView scrollView) {
	}

	public void setScrollViewViewport(CPRect viewport) {
	}

	public void setOwningPopupId(String popupId) {
	}

	public void toggleEditorVisibility(boolean isHidden) {
		for (int i = 0; i < _editors.size(); i++) {
			CPViewBase view = (CPViewBase)_editors.get(i);
			view.setIsHidden(isHidden);
		}
	}

	public boolean getIsEditSchemaMode() {
		return _isEditSchemaMode;
	}

	public void registerEnterEscapeBlocks(ExecutionBlock enterBlock, CallbackBlock escapeBlock) {
		_enterBlock = enterBlock;
		_escapeBlock = escapeBlock;
	}

	public void registerSizeChangedBlock(ExecutionBlock sizeChangedBlock) {
		_sizeChangedBlock = sizeChangedBlock;
	}

	public void triggerEnterAction() {
		if (_enterBlock != null) {
			_enterBlock.invoke();
		}
	}

	public void triggerCloseBlock(ExecutionBlock finalBlock) {
		if (_escapeBlock != null) {
			_escapeBlock.invoke(finalBlock);
		}
	}

	public void notifyEditorSizeChanged() {
		if (_sizeChangedBlock != null) {
			_sizeChangedBlock.invoke();
		}
	}

	public String getContextId() {
		return _contextId;
	}

	public CPTheme getCurrentTheme() {
		return ThemeManager.theme(getContextId());
	}

	public ArrayList getEditors() {
		return _editors;
	}

	public EMDocumentPath getPath() {
		return _documentPath;
	}

	public String setWorkspaceId(String workspaceId) {
		_workspaceId = workspaceId;
		return workspaceId;
	}

	public String getWorkspaceId() {
		return _workspaceId;
	}

	/**
	 * A path equal to the stored one is ignored, so documentPathChanged fires only on a real
	 * change. When no path is stored yet, any value, null included, is stored and the hook fires.
	 */
	public void setDocumentPath(EMDocumentPath documentPath) {
		if (_documentPath != null && _documentPath.equals(documentPath)) {
			return;
		}

		_documentPath = documentPath;

		documentPathChanged(documentPath);
	}

	protected void documentPathChanged(EMDocumentPath documentPath) {
	}

	/**
	 * The base chain ends in createEditor(layoutId) returning null, so a provider that overrides
	 * neither overload makes no editors.
	 */
	protected CPViewBase createEditor(String fieldId, String layoutId) {
		return createEditor(layoutId);
	}

	protected CPViewBase createEditor(String layoutId) {
		return null;
	}

	public ArrayList getFocusableElements() {
		ArrayList focusableElements = new ArrayList();

		ArrayUtility.addToCPReadOnlyList(focusableElements, _editors);

		return focusableElements;
	}

	public boolean doesElementBelongToEditor(CPViewBase element) {
		for (int i = 0; i < _editors.size(); i++) {
			CPViewBase editor = (CPViewBase)_editors.get(i);

			if (editor == element) {
				return true;
			}
		}

		return false;
	}

	public boolean getIsInErrorState() {
		return false;
	}

	public void registerAddImageCards(ListBlock addImagesBlock) {
		_addImagesBlock = addImagesBlock;
	}

	/**
	 * A registered block takes precedence over the addImageCards hook. Exactly one of them fills
	 * the fresh list, which is returned even if left empty.
	 */
	public ArrayList resolveAllImageCards() {
		ArrayList resolvedCards = new ArrayList();

		if (_addImagesBlock != null) {
			_addImagesBlock.invoke(resolvedCards);
		}
		else {
			addImageCards(resolvedCards);
		}

		return resolvedCards;
	}

	public void addImageCards(ArrayList resolvedCards) {
	}

	public EMDocumentSchema setSchema(EMDocumentSchema schema) {
		_schema = schema;
		return schema;
	}

	public EMDocumentSchema getSchema() {
		return _schema;
	}

	protected String getFieldId() {
		return _fieldId;
	}

	public EMDocumentField getField() {
		EMDocumentSchema schema = getSchema();

		if (schema != null) {
			return schema.getFieldThatSupportsFieldKey(_fieldId, true);
		}

		return null;
	}

	protected String getDocType() {
		return _docType;
	}

	public int getMinWidth() {
		return NativeUIUtility.utility().densify(250);
	}

	protected EMLinkedDocument getDocument() {
		if (_resolveDocumentBlock != null) {
			return (EMLinkedDocument)_resolveDocumentBlock.invoke();
		}

		return null;
	}

	protected void notifyDocumentUpdated() {
		if (_updatedBlock != null) {
			_updatedBlock.invoke();
		}
	}

	public void registerCancelBlock(CallbackBlock cancelBlock) {
	}

	public void openChildSchemaEditor() {
	}

	public void childSchemaReady(EMDocumentSchema childSchema) {
	}

	public boolean getIsEditorDirty() {
		return false;
	}

	public boolean getEditorHasValue() {
		return false;
	}

	public boolean getIsBusy() {
		return false;
	}

	public void ensureDocumentIsFilled() {
	}

	public int layoutUI(String layoutId, CPViewBase contentView, int x, int y, int width) {
		return layoutUI(contentView, x, y, width);
	}

	public int layoutUI(CPViewBase contentView, int x, int y, int width) {
		return 0;
	}

	public void updateValidationState(EMValidationResult validationResult) {
	}

	/**
	 * Calls the completion block at once with the current field. Subclasses that need asynchronous
	 * work override this.
	 */
	public void prepareToSave(final ObjectBlock completionBlock) {
		completionBlock.invoke(getField());
	}

	/**
	 * After cleanup the editor list is empty, so loop-based methods such as invalidateUI and
	 * toggleEditorVisibility have nothing to act on.
	 */
	public void cleanup() {
		for (int i = 0; i < _editors.size(); i++) {
			CPViewBase editor = (CPViewBase)_editors.get(i);
			editor.unload();
		}

		_editors.clear();

		_resolveDocumentBlock = null;

		_updatedBlock = null;
		_enterBlock = null;
		_escapeBlock = null;

		_schemaSuggestionHelper = null;
	}

	/**
	 * Registers at most once: while _dropTargetId is set, later calls do nothing. The base
	 * getDropHandler returns null, so only subclasses that supply a handler register. The drop
	 * label is the localized template filled with the field's name.
	 */
	public void registerDropHandler(CPViewBase dropView) {
		if (_dropTargetId == null) {
			EMExternalDropHandler dropHandler = getDropHandler();

			if (dropHandler != null) {
				EMDocumentField field = getField();

				_dropTargetId = dropView.registerExternalDropTargetView(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropCustomName), field.getName()), dropHandler);
			}
		}
	}

	public EMExternalDropHandler getDropHandler() {
		return null;
	}

	/**
	 * Clearing the id allows registerDropHandler to register again.
	 */
	public void unregisterDropHandler(CPViewBase dropView) {
		if (_dropTargetId != null) {
			dropView.unregisterDropTargetView(_dropTargetId);
			_dropTargetId = null;
		}
	}

	public boolean setCanInteractWithAttachments(boolean canInteractWithAttachments) {
		_canInteractWithAttachments = canInteractWithAttachments;
		return canInteractWithAttachments;
	}

	public boolean getCanInteractWithAttachments() {
		return _canInteractWithAttachments;
	}

	/**
	 * Delegates to the field, passing the document from the resolve block; the document is null
	 * when no block was given.
	 */
	public int resolveNumberOfItemsForIndicatorDisplay() {
		EMDocumentField field = getField();
		EMLinkedDocument document = getDocument();

		return field.numberOfItemsToDisplayInIndicator(document);
	}

	public PathIcon getIndicatorIcon() {
		EMDocumentField field = getField();

		return field.getIndicatorIcon();
	}

	public void addOverflowOptionsToFormViewOverflow(ArrayList completion) {
	}
}
