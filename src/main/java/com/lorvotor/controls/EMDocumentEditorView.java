/*
 * Builds a scrollable form for one linked document out of per-field editor views, driven by the
 * document's schema. ensureUI first resolves the schema's child schema, either from the schema
 * manager's cache or through an async request that re-enters ensureUI when it finishes. It then
 * syncs the field views for the top, middle and bottom bands into _loadedUILookup and unloads any
 * view whose key is no longer produced. updateUI pushes the edit state into every view and
 * rebuilds the flat focus order, so it must run after ensureUI has filled _uidsInOrder.
 * sizeChanged stacks the bands inside the scroll container, and the focus methods walk the
 * "key_index" ids that updateUI built.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentEditorView extends CPViewBase implements CPScrollViewDelegate, DynamicFocusableContainer {
    /**
     * Focus id for the schema-type button. It contains no underscore, so it cannot equal any
     * field-derived id, since those are always built as key + "_" + index.
     */
    private static String schemaButtonFocusId = "sbfid";

    CPScrollView _scrollView;
    CPViewBase _container;
    CPIconLabelButton _addFieldButton;
    /**
     * The constructor replaces this default with VIEW; setViewMode changes it afterwards.
     */
    EMDocumentSchemaViewMode _viewMode = EMDocumentSchemaViewMode.__DEFAULT;

    /**
     * Field keys of each band in layout order, cleared and refilled by every ensureUI pass;
     * sizeChanged lays the views out in this order.
     */
    ArrayList _topUIIds;
    ArrayList _middleUIIds;
    ArrayList _bottomUIIds;

    /**
     * Last canEdit value passed to updateUI. Internal rebuilds (child schema arrival, an added
     * field, a view's ensure-UI callback) reuse it so they keep the current editability.
     */
    boolean _prevCanEdit = false;
    EMDocumentSchema _schema;
    /**
     * Working clone of the child schema. Each field view receives it through childSchemaReady on
     * creation and again on every reuse.
     */
    EMDocumentSchema _childSchemaToUpdate;
    EMDocumentSchema _parentSchema;
    String _titleFieldId;
    String _docType;
    String _buttonSizingGude;
    boolean _canInteractWithAttachments;
    EMDocumentPath _location;
    String _workspaceId;
    EMLinkedDocumentSuggestionHelper _schemaSuggestionHelper;
    CPGridViewItemIconCell _designSchemaTitleView;
    CPViewBase _designTitleSep;
    CPIconLabelButton _schemaTypeButton;
    ObjectBlock _schemaTypeClickedAction;

    /**
     * Flat focus order and id-to-view map, rebuilt from scratch by each updateUI call;
     * _currentFocusedUID is an entry of this order or null.
     */
    ArrayList _focusIdsInOrder;
    HashMap _focusViewsLookup;
    String _currentFocusedUID;

    ExecutionBlock _enterBlock;
    CallbackBlock _escapeBlock;
    ExecutionBlock _documentUpdatedBlock;
    ExecutionBlock _sizeChangedBlock;
    ExecutionBlock _prepareReadyBlock;
    ExecutionBlock _fieldsModifiedBlock;
    /**
     * Non-null only while a prepareToSave call is waiting; holds the views that have not yet
     * answered.
     */
    HashMap _fieldsNotReady;
    CPViewBase _registeredDropView;

    /**
     * Document with no content whose schema is set locally by setSchema; it stands in as the
     * edited document when the form is shown from a bare schema.
     */
    EMLinkedDocument _emptyDoc;
    ObjectExecutionBlock _resolveDocumentBlock;
    /**
     * Keys of every created view across all three bands, in top, middle, bottom order.
     * _loadedUILookup maps each key to its view and owns those views until they are unloaded.
     */
    ArrayList _uidsInOrder;
    HashMap _loadedUILookup;

    /**
     * Last viewport rectangle pushed to the field views, compared against the scroll view by
     * verifyScrollViewViewport.
     */
    private CPRect _scrollViewViewport;
    CPTextViewKeyboardDelegate _keyboardDelegate;

    /**
     * _childSchemaRefId and _childSchemaId identify the reference held in the schema manager.
     * _isChildSchemaLoaded stops ensureUI from fetching again, and _childSchemaIdToOpen is a
     * one-shot request to open the child schema editor.
     */
    String _childSchemaRefId;
    String _childSchemaId;
    boolean _isChildSchemaLoaded;
    String _childSchemaIdToOpen;

    public EMDocumentEditorView(String contextId, String docType, String workspaceId, String buttonSizingGuide,
                                ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock documentUpdatedBlock) {
        super(contextId);
        // Starts in VIEW mode; edit or preview modes must be set through setViewMode before
        // setSchema or ensureUI for them to shape the UI.
        _viewMode = EMDocumentSchemaViewMode.VIEW;
        _workspaceId = workspaceId;
        setIsFocusable(true);
        _docType = docType;
        _buttonSizingGude = buttonSizingGuide;
        _resolveDocumentBlock = resolveDocumentBlock;
        _documentUpdatedBlock = documentUpdatedBlock;
        _loadedUILookup = new HashMap<String, EMDocumentFieldFormView>();
        _topUIIds = new ArrayList<String>();
        _middleUIIds = new ArrayList<String>();
        _bottomUIIds = new ArrayList<String>();
        _focusIdsInOrder = new ArrayList<String>();
        _uidsInOrder = new ArrayList<String>();
        _focusViewsLookup = new HashMap<String, CPViewBase>();
        _scrollViewViewport = new CPRect(0f, 0f, 0f, 0f);
        // This view holds the scroll view, and the scroll view holds _container. Field views and
        // buttons go into _container so they scroll together. The design title and its separator
        // are added to this view directly, so they stay fixed above the scroll area.
        _scrollView = new CPScrollView(getContextId());
        _scrollView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setScrollbarsAlwaysVisible(false, true);
        _scrollView.setScrollDelegate(this);
        addView(_scrollView);
        _container = new CPViewBase(getContextId());
        _container.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.addView(_container);

        _schemaTypeButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _schemaTypeButton.setIgnoreDisabledOpacity(true);
        _schemaTypeButton.setRestOpacity(1);
        _schemaTypeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                schemaTypeClicked();
            }
        });
        _container.addView(_schemaTypeButton);

        // The design title is only built when the manager returns a title, so every later use
        // null-checks _designSchemaTitleView. The separator is created in the same branch.
        String designTitle = EMManager.managerForDocType(getContextId(), _docType).resolveDesignEditorTitle();
        if (designTitle != null) {
            _designSchemaTitleView = new CPGridViewItemIconCell(getContextId(), CPTheme.itemGuideStyleSmall, "x");
            _designSchemaTitleView.setBackgroundColor(CPTheme.clearColor().getNative());
            _designSchemaTitleView.setCornerRadius(0);
            _designSchemaTitleView.setFont(getCurrentTheme().getBoldFont());
            _designSchemaTitleView.disable();
            _designSchemaTitleView.setIcon(EMIcons.icons().getEditIcon());
            _designSchemaTitleView.setSupportsInteractionOpacity(false);
            _designSchemaTitleView.getTextLabel().setText(designTitle.toUpperCase());
            _designSchemaTitleView.setRestOpacity(getCurrentTheme().getDisabledOpacity());
            _designSchemaTitleView.setIconRestOpacity(getCurrentTheme().getDisabledOpacity());
            addView(_designSchemaTitleView);
            _designTitleSep = new CPViewBase(getContextId());
            _designTitleSep.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
            addView(_designTitleSep);
        }

        // Creates the suggestion helper when a workspace id was given; with a null workspace the
        // helper stays null.
        ensureSchemaSuggestionHelper();
    }

    /**
     * Does nothing until registerSchemaTypeButtonClicked has supplied an action; the button itself
     * is passed as the argument.
     */
    private void schemaTypeClicked() {
        if (_schemaTypeClickedAction != null) {
            _schemaTypeClickedAction.invoke(_schemaTypeButton);
        }
    }

    /**
     * ensureUI reads this action to decide whether the schema-type button is enabled and shows its
     * drop-down, so registering it before ensureUI affects that pass.
     */
    public void registerSchemaTypeButtonClicked(ObjectBlock action) {
        _schemaTypeClickedAction = action;
    }

    public EMLinkedDocumentSuggestionHelper getSchemaSuggestionHelper() {
        return _schemaSuggestionHelper;
    }

    /**
     * Forces the next ensureUI to resolve the child schema again. It releases the manager
     * reference and unloads the working clone, so views see a fresh clone after the rebuild.
     */
    public void notifySchemaChanged() {
        _isChildSchemaLoaded = false;
        cleanupChildSchema();
        if (_childSchemaToUpdate != null) {
            _childSchemaToUpdate.unload();
            _childSchemaToUpdate = null;
        }
    }

    /**
     * Keeps the helper in step with _workspaceId. A null workspace drops the helper, a helper
     * whose group id already matches is kept, and otherwise the old helper is unloaded and a new
     * one is created. Views only receive the new helper through updateLocation or on creation.
     */
    public void ensureSchemaSuggestionHelper() {
        if (_workspaceId == null) {
            resetSchemaSuggestionHelper();
            return;
        }
        if (_schemaSuggestionHelper != null) {
            if (CPStringUtility.areStringsEqual(_workspaceId, _schemaSuggestionHelper.getGroupId())) {
                return;
            }
            _schemaSuggestionHelper.unload();
        }
        _schemaSuggestionHelper = new EMDocumentSchemaSuggestionHelper(getContextId(), _docType, _workspaceId, null);
    }

    /**
     * Unloads and clears the helper; calling it while the helper is null is a no-op.
     */
    public void resetSchemaSuggestionHelper() {
        if (_schemaSuggestionHelper != null) {
            _schemaSuggestionHelper.unload();
        }
        _schemaSuggestionHelper = null;
    }

    /**
     * Only stores the mode. Its effect shows on the next ensureUI, updateUI and sizeChanged, and
     * the add-field button appears only if the mode is an edit mode when setSchema runs.
     */
    public void setViewMode(EMDocumentSchemaViewMode viewMode) {
        _viewMode = viewMode;
    }

    /**
     * Stored and handed to views created later; views that already exist keep the blocks they were
     * given.
     */
    public void registerEnterEscapeBlocks(ExecutionBlock enter, CallbackBlock escape) {
        _enterBlock = enter;
        _escapeBlock = escape;
    }

    public void registerSizeChangedBlock(ExecutionBlock b) {
        _sizeChangedBlock = b;
    }

    /**
     * Asks every loaded view to prepare and fires readyBlock once all of them have answered. A
     * call made while another is still pending is ignored, and its readyBlock never runs. With no
     * loaded views readyBlock runs at once. With three views it runs after the third callback.
     */
    public void prepareToSave(ExecutionBlock readyBlock) {
        if (_prepareReadyBlock == null) {
            _prepareReadyBlock = readyBlock;
            // The pending set is filled before any view is asked, so a callback that arrives
            // during the loop already finds its key to remove.
            _fieldsNotReady = NativeDictionaryUtility.copyDictionary(_loadedUILookup);
            ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
            if (allKeys.size() == 0) {
                _fieldsNotReady = null;
                _prepareReadyBlock = null;
                readyBlock.invoke();
                return;
            }
            for (int i = 0; i < allKeys.size(); i++) {
                String key = (String) allKeys.get(i);
                EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
                view.prepareToSave(new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        EMDocumentField field = (EMDocumentField) obj;
                        fieldIsReadyToSave(field);
                    }
                });
            }
        }
    }

    /**
     * Each answer removes the field's lookup key, which must match the key the view is stored
     * under. The pending state is cleared before readyBlock runs, so the block itself may start a
     * new prepareToSave.
     */
    private void fieldIsReadyToSave(EMDocumentField field) {
        NativeDictionaryUtility.removeValue(_fieldsNotReady, field.getLookupKey());
        if (_fieldsNotReady.size() == 0) {
            _fieldsNotReady = null;
            _prepareReadyBlock.invoke();
            _prepareReadyBlock = null;
        }
    }

    /**
     * Reaches only the views loaded at this moment; views created by later ensureUI passes are not
     * given this block.
     */
    public void registerCancelBlock(CallbackBlock cancelBlock) {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.registerCancelBlock(cancelBlock);
        }
    }

    /**
     * Rebuilds against the empty document; does nothing until setSchema has supplied _schema.
     */
    public void ensureUI() {
        if (_schema != null) {
            ensureUI(_emptyDoc, _schema);
        }
    }

    /**
     * Skips a null document or a document without a schema, so no UI is built in those cases.
     */
    public void ensureUI(EMLinkedDocument doc) {
        if (doc != null) {
            EMDocumentSchema schema = doc.getSchema();
            if (schema != null) {
                ensureUI(doc, schema);
            }
        }
    }

    /**
     * Async success path of the child schema request. If this view was unloaded meanwhile, the
     * result is dropped. Otherwise it caches the schema, rebuilds with the last canEdit value and
     * requests a relayout.
     */
    private void childSchemaLoaded(EMLinkedDocument doc, EMDocumentSchema schema, EMDocumentSchema childSchema) {
        if (getIsUnloaded()) {
            return;
        }

        cacheChildSchema(childSchema);
        _isChildSchemaLoaded = true;
        ensureUI(doc, schema);
        updateUI(_prevCanEdit, false);
        triggerSizeChanged();
    }

    /**
     * Supplies an already cloned child schema and marks it loaded, so ensureUI will not fetch one.
     * _childSchemaId stays unset, so cleanupChildSchema releases nothing and the open-child
     * request cannot match.
     */
    public void setClonedChildSchema(EMDocumentSchema childSchema) {
        _childSchemaToUpdate = childSchema;
        _isChildSchemaLoaded = true;
    }

    /**
     * Registers a reference under a freshly generated id, so the manager keeps the shared schema
     * while this editor uses it. Views edit a clone with its own local fields instead of the
     * shared instance.
     */
    private void cacheChildSchema(EMDocumentSchema schema) {
        _childSchemaRefId = NativeStringUtility.generateUID();
        _childSchemaId = schema.getIdentifier();
        EMDocumentSchemaManager.manager(getContextId()).addRef(_childSchemaRefId, schema, false);
        _childSchemaToUpdate = (EMDocumentSchema) schema.cloneObject(false);
        _childSchemaToUpdate.useClonedLocalFields();
    }

    /**
     * Releases the manager reference taken by cacheChildSchema. Both ids are cleared, so a second
     * call does nothing.
     */
    private void cleanupChildSchema() {
        if (_childSchemaId != null) {
            EMDocumentSchemaManager.manager(getContextId()).removeReference(_childSchemaRefId, _childSchemaId);
            _childSchemaRefId = null;
            _childSchemaId = null;
        }
    }

    /**
     * Marks the child schema as loaded even on failure, so the form is built once without it
     * instead of requesting again on every ensureUI. _childSchemaToUpdate keeps whatever it held,
     * possibly null.
     */
    private void failedToLoadChildSchema(EMLinkedDocument doc, EMDocumentSchema schema) {
        _isChildSchemaLoaded = true;
        ensureUI(doc, schema);
        updateUI(_prevCanEdit, false);
        triggerSizeChanged();
    }

    /**
     * Returns the working clone, which is null until a child schema is cached or set.
     */
    public EMDocumentSchema getChildSchemaToUpdate() {
        return _childSchemaToUpdate;
    }

    /**
     * One-shot request that ensureUI honours only when this id equals the cached child schema id.
     */
    public void setChildSchemaIdToOpen(String schemaId) {
        _childSchemaIdToOpen = schemaId;
    }

    /**
     * Child schema gate: resolution is skipped while editing the child schema itself, for a schema
     * that is a child, or once resolution is done. A cached schema is used synchronously.
     * Otherwise the request's callbacks call ensureUI again, and this pass returns without
     * building any view.
     */
    public void ensureUI(final EMLinkedDocument doc, final EMDocumentSchema schema) {
        if (_viewMode != EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA && !schema.getIsChildSchema() && !_isChildSchemaLoaded) {
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            String childSchemaId = schema.getChildSchemaId();
            EMDocumentSchema cachedChildSchema = manager.resolveSchema(_docType, childSchemaId);
            if (cachedChildSchema == null) {
                manager.requestDocument(childSchemaId, new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        EMDocumentSchema childSchema = (EMDocumentSchema) obj;
                        childSchemaLoaded(doc, schema, childSchema);
                    }
                }, new StringObjectBlock() {
                    @Override
                    public void invoke(String error, Object additionalInfo) {
                        failedToLoadChildSchema(doc, schema);
                    }
                }, false, false, doc.getIdentifier());
                // Nothing is built yet; childSchemaLoaded or failedToLoadChildSchema rebuilds once
                // the request completes.
                return;
            }
            // The flag is set before caching, so a re-entrant ensureUI triggered from the manager
            // would skip this branch.
            _isChildSchemaLoaded = true;
            cacheChildSchema(cachedChildSchema);
        }

        // Consumes the open request, so only the first rebuild after setChildSchemaIdToOpen opens
        // the editor, and only on views newly created in this pass.
        boolean openChild = false;
        if (_childSchemaId != null && CPStringUtility.areStringsEqual(_childSchemaIdToOpen, _childSchemaId)) {
            _childSchemaIdToOpen = null;
            openChild = true;
        }

        // Copy of the loaded keys. ensureUIForIds removes every key it still wants, so whatever
        // remains is stale. For example, with {a, b, c} loaded and the schema now yielding a and
        // c, b is left and unloaded below.
        HashMap existing = NativeDictionaryUtility.copyDictionary(_loadedUILookup);
        // Header per mode: edit modes show the design title, preview hides both header items, and
        // the other modes show the schema-type button. That button is enabled with a drop-down
        // only when a click action is registered.
        if (getIsEditSchemaMode()) {
            _schemaTypeButton.setIsHidden(true);
            setDesignTitleHiddenState(false);
        }
        else if (_viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT) {
            _schemaTypeButton.setIsHidden(true);
            setDesignTitleHiddenState(true);
        }
        else {
            setDesignTitleHiddenState(true);

            _schemaTypeButton.setIsHidden(false);
            _schemaTypeButton.setText(schema.resolveDisplayName());
            PathIcon icon = schema.resolveIcon();
            _schemaTypeButton.setIcon(icon);
            _schemaTypeButton.update();
            if (_schemaTypeClickedAction != null) {
                _schemaTypeButton.showDropDownButton();
                _schemaTypeButton.enable();
            }
            else {
                _schemaTypeButton.disable();
                _schemaTypeButton.hideDropDownButton();
            }
        }


        // Refilled by the three calls below in top, middle, bottom order. That order becomes the
        // focus order in updateUI and the order used by addAllImages and setFocus.
        _uidsInOrder.clear();

        ensureUIForIds(schema, doc, EMDocumentFieldFormView.fieldLocationTop, schema.getTopOfFormOrderedFieldIds(), _topUIIds, existing, _loadedUILookup, openChild);
        ensureUIForIds(schema, doc, EMDocumentFieldFormView.fieldLocationMiddle, schema.getMiddleOfFormOrderedFieldIds(), _middleUIIds, existing, _loadedUILookup, openChild);
        ensureUIForIds(schema, doc, EMDocumentFieldFormView.fieldLocationBottom, schema.getBottomOfFormOrderedFieldIds(), _bottomUIIds, existing, _loadedUILookup, openChild);

        // Removes stale views from the lookup and the container, detaches any registered drop
        // handler and unloads them; the stale keys are already absent from _uidsInOrder.
        ArrayList allKeys = NativeDictionaryUtility.getKeys(existing);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            NativeDictionaryUtility.removeValue(_loadedUILookup, key);
            _container.removeView(view);
            if (_registeredDropView != null) {
                view.unregisterDropHandler(_registeredDropView);
            }
            view.unload();
        }
    }

    /**
     * The separator is created together with the title, so checking the title alone covers both.
     */
    private void setDesignTitleHiddenState(boolean hidden) {
        if (_designSchemaTitleView != null) {
            _designTitleSep.setIsHidden(hidden);
            _designSchemaTitleView.setIsHidden(hidden);
        }
    }

    /**
     * Kept for views created later and pushed to every view loaded now; showFieldPicker also reads
     * it.
     */
    public void setParentSchema(EMDocumentSchema schema) {
        _parentSchema = schema;
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.setParentSchema(_parentSchema);
        }
    }

    /**
     * The add-field button is created once, and only if an edit mode is active at this call. Views
     * created earlier keep the resolve block they received on construction. Only views created
     * after this call use the new one.
     */
    public void setSchema(EMDocumentSchema schema) {
        if (_addFieldButton == null && getIsEditSchemaMode()) {
            _addFieldButton = new CPIconLabelButton(getContextId(), _buttonSizingGude, CPIconButtonStyle.STANDARD_LINK);
            _addFieldButton.setIcon(EMIcons.icons().getPlusIcon());
            _addFieldButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.field));
            _addFieldButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    showFieldPicker();
                }
            });
            _container.addView(_addFieldButton);
        }
        _schema = schema;
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), _docType);
        // A document with no content carries the schema locally. Replacing _resolveDocumentBlock
        // makes doesDocumentHaveChanges and the save checks work on this empty document instead of
        // the block given to the constructor.
        _emptyDoc = (EMLinkedDocument) docManager.createDocument(null);
        _emptyDoc.setSchemaLocally(_schema);
        _resolveDocumentBlock = new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return resolveEmptyDoc();
            }
        };
        refreshEditSchemaModeUI();
        triggerSizeChanged();
    }

    /**
     * Collects candidates for the picker. First come the middle default fields the schema has
     * removed. Then come parent schema fields that are missing from this schema and are not
     * default fields, filtered by permission. Only _schema is offered as a source schema.
     */
    private void showFieldPicker() {
        ArrayList fieldsAvailable = new ArrayList<EMDocumentField>();
        ArrayList defaultRemoved = _schema.resolveRemovedMiddleDefaultFields();
        if (defaultRemoved != null) {
            for (int i = 0; i < defaultRemoved.size(); i++) {
                EMDocumentField field = (EMDocumentField) defaultRemoved.get(i);
                field.setPickerSectionTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultFields));
                fieldsAvailable.add(field);
            }
        }

        // A schema held in a library resolves permissions and the picker workspace against the
        // library id instead of the editor's workspace.
        String ws = _workspaceId;
        if (_schema.resolveIsInLibrary()) {
            ws = _schema.resolveLibraryId();
        }

        if (_parentSchema != null) {
            boolean canEditFieldsFromParent = EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(getContextId(), ws) != null;

            ArrayList parentIds = _parentSchema.resolveFieldIds();
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), _docType);
            String sectionTitle = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldsFromMain), docManager.resolveDocumentTypeName(null, false));
            for (int i = 0; i < parentIds.size(); i++) {
                String fieldId = (String) parentIds.get(i);
                EMDocumentField existing = _schema.getFieldThatSupportsFieldKey(fieldId);
                if (existing == null) {
                    EMDocumentField field = _parentSchema.getFieldThatSupportsFieldKey(fieldId);
                    if (field != null && !field.getIsDefaultField()) {
                        boolean canSeeInPicker = canEditFieldsFromParent;
                        // Library fields are hidden when their library document cannot be found.
                        // They are shown when it is in the user's organisation, even without edit
                        // rights. Otherwise the workspace permission decides. For example, a
                        // library that is found but not in the same organisation falls back to
                        // canEditFieldsFromParent.
                        if (field.isFieldInLibrary()) {
                            String libId = field.resolveLibraryId();
                            if (EMManager.getDocumentByIdWithSuffix(getContextId(), libId) == null) {
                                canSeeInPicker = false;
                            } else if (EMManager.isDocumentInSameOrgAsUser(getContextId(), libId)) {
                                canSeeInPicker = true;
                            }
                        }

                        if (canSeeInPicker) {
                            field.setPickerSectionTitle(sectionTitle);
                            fieldsAvailable.add(field);
                        }
                    }
                }
            }
        }
        ArrayList validSourceSchemas = new ArrayList<EMDocumentSchema>();
        validSourceSchemas.add(_schema);
        EMDocumentFieldAddFieldPicker.show(getContextId(),
                _addFieldButton,
                CPPopupPosition.RIGHT,
                validSourceSchemas,
                _docType,
                ws,
                EMDocumentFieldViewMode.CREATE_IN_SCHEMA,
                null,
                _schema.resolveListOfCustomFieldIds(),
                fieldsAvailable,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        EMDocumentField field = (EMDocumentField) obj;
                        addFieldToSchema(field);
                    }
                });
    }

    /**
     * Only a field that is not a draft and already has an identifier gets a child link queued on
     * the schema. The rebuild then creates its view, and listeners and layout are notified.
     */
    private void addFieldToSchema(EMDocumentField field) {
        _schema.addField(field);
        if (!field.getIsDraft() && field.getIdentifier() != null) {
            DocumentLink link = DocumentLink.createChildDocumentLink(field.getDocType(), field.getIdentifier());
            _schema.addSingleLinkToAdd(link);
        }
        refreshEditSchemaModeUI();
        notifyFieldsModified();
        triggerSizeChanged();
    }

    /**
     * Rebuilds the views and then reapplies the last canEdit value, so the focus order includes
     * new views. Field views also trigger it through registerEnsureUICallback.
     */
    private void refreshEditSchemaModeUI() {
        ensureUI();
        updateUI(_prevCanEdit, false);
    }

    private EMLinkedDocument resolveEmptyDoc() {
        return _emptyDoc;
    }

    /**
     * Every document change also requests a relayout, whether or not an update block is
     * registered.
     */
    private void notifyDocumentUpdated() {
        if (_documentUpdatedBlock != null) {
            _documentUpdatedBlock.invoke();
        }
        triggerSizeChanged();
    }

    /**
     * _titleFieldId is set even when the title field's view was filtered out. In that case the
     * lookup returns null, just as before any title field is seen.
     */
    public EMDocumentFieldFormView resolveTitleEditorView() {
        if (_titleFieldId != null) {
            EMDocumentFieldFormView titleEditor = (EMDocumentFieldFormView) _loadedUILookup.get(_titleFieldId);
            return titleEditor;
        }
        return null;
    }

    /**
     * The view is only marked for resizing when someone listens. Without a registered block, a
     * field's size change has no effect here.
     */
    private void notifyEditorSizeChanged() {
        if (_sizeChangedBlock != null) {
            markViewAsNeedSizeChanged();
            _sizeChangedBlock.invoke();
        }
    }

    public void registerNotifyWhenFieldsModifedBlock(ExecutionBlock b) {
        _fieldsModifiedBlock = b;
    }

    private void notifyFieldsModified() {
        if (_fieldsModifiedBlock != null) {
            _fieldsModifiedBlock.invoke();
        }
    }

    /**
     * Both EDIT and EDIT_CHILD_SCHEMA count as schema editing for button creation, header choice,
     * padding and view creation.
     */
    public boolean getIsEditSchemaMode() {
        return _viewMode == EMDocumentSchemaViewMode.EDIT || _viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA;
    }

    /**
     * Syncs one band. Wanted keys go into orderedTrackingIds and _uidsInOrder and are struck from
     * the stale set. Missing views are created and stored in dictionaryToAdd, and existing views
     * are updated in place. Keys whose field cannot be resolved are skipped silently.
     */
    private void ensureUIForIds(EMDocumentSchema schema,
                                final EMLinkedDocument doc,
                                String type,
                                ArrayList fieldIds,
                                ArrayList orderedTrackingIds,
                                HashMap lookupToTrackRemovedValues,
                                HashMap dictionaryToAdd,
                                boolean openChildSchema) {
        orderedTrackingIds.clear();
        if (fieldIds != null && fieldIds.size() > 0) {
            for (int i = 0; i < fieldIds.size(); i++) {
                String key = (String) fieldIds.get(i);
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(key, true);
                if (field != null) {
                    if (field.getIsTitleField()) {
                        _titleFieldId = key;
                    }
                    // A removed default field still gets a view while editing the schema, except
                    // in the middle band, where removed middle defaults are offered by the field
                    // picker instead. A document, when given, can further veto a field for the
                    // current mode.
                    boolean shouldCreateView = !schema.isDefaultFieldRemoved(field) || (getIsEditSchemaMode() && !CPStringUtility.areStringsEqual(type, EMDocumentFieldFormView.fieldLocationMiddle));
                    if (shouldCreateView) {
                        if (doc != null) {
                            shouldCreateView = field.documentSupportsField(doc, _viewMode);
                        }
                    }
                    if (shouldCreateView) {
                        _uidsInOrder.add(key);
                        orderedTrackingIds.add(key);
                        NativeDictionaryUtility.removeValue(lookupToTrackRemovedValues, key);
                        if (NativeDictionaryUtility.containsKey(dictionaryToAdd, key) == false) {
                            // New views copy this editor's current settings (child schema, scroll
                            // view, blocks, keyboard delegate, viewport, attachments flag, helper,
                            // location, workspace, parent schema), so they match views that
                            // received setters earlier.
                            final EMDocumentFieldFormView view = new EMDocumentFieldFormView(getContextId(), schema, _docType, key, type, _buttonSizingGude, getIsEditSchemaMode(), _resolveDocumentBlock, new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    notifyDocumentUpdated();
                                }
                            });

                            view.registerFieldModifiedBlock(new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    notifyFieldsModified();
                                }
                            });

                            view.childSchemaReady(_childSchemaToUpdate);
                            view.setFocusManagerContainerId(getContainerId());
                            view.setScrollView(_scrollView);
                            view.registerEnterEscapeBlocks(_enterBlock, _escapeBlock);
                            view.registerSizeChangedBlock(new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    notifyEditorSizeChanged();
                                }
                            });
                            view.setKeyboardDelegate(_keyboardDelegate);
                            view.setScrollViewViewport(_scrollViewViewport);
                            view.setCanInteractWithAttachments(_canInteractWithAttachments);
                            view.setSchemaSuggestionHelper(_schemaSuggestionHelper);
                            if (_location != null) {
                                view.updateLocation(_location);
                            }
                            // Only middle-band views in edit mode get the y-to-field lookup,
                            // because fieldIdForLocation scans only the middle band.
                            if (getIsEditSchemaMode()) {
                                if (CPStringUtility.areStringsEqual(type, EMDocumentFieldFormView.fieldLocationMiddle)) {
                                    view.registerFieldIdForLocationCallback(new StringForLayoutNumberBlock() {
                                        @Override
                                        public String invoke(int y) {
                                            return fieldIdForLocation(y);
                                        }
                                    });
                                }
                            }
                            view.registerEnsureUICallback(new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    refreshEditSchemaModeUI();
                                }
                            });

                            // Images added from any view's editor provider are fanned out to every
                            // loaded view.
                            view.getEditorProvider().registerAddImageCards(new ListBlock() {
                                @Override
                                public void invoke(ArrayList images) {
                                    addAllImages(images);
                                }
                            });
                            view.setWorkspaceId(_workspaceId);
                            view.setParentSchema(_parentSchema);
                            _container.addView(view);
                            dictionaryToAdd.put(key, view);

                            if (openChildSchema) {
                                view.getEditorProvider().openChildSchemaEditor();
                            }
                        }
                        else {
                            EMDocumentFieldFormView view = (EMDocumentFieldFormView) dictionaryToAdd.get(key);
                            view.setSchema(schema);
                            view.setParentSchema(_parentSchema);
                            view.childSchemaReady(_childSchemaToUpdate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks _uidsInOrder, so only views created by the last ensureUI receive the images, including
     * the view they came from.
     */
    private void addAllImages(ArrayList images) {
        for (int iUid = 0; iUid < _uidsInOrder.size(); iUid++) {
            String key = (String) _uidsInOrder.get(iUid);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.getEditorProvider().addImageCards(images);
        }
    }

    /**
     * Returns the first middle-band key whose vertical span contains y, edges included. For a view
     * at y 100 with height 40, any y from 100 to 140 matches, and at 140 a following view that
     * starts at 140 loses to this one. It returns null outside every span.
     */
    private String fieldIdForLocation(int y) {
        for (int iUID = 0; iUID < _middleUIIds.size(); iUID++) {
            String key = (String) _middleUIIds.get(iUID);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            if (view.getCurrentY() <= y && view.getCurrentY() + view.getCurrentHeight() >= y) {
                return key;
            }
        }
        return null;
    }

    /**
     * Rebuilds focus order on every call: the schema button comes first if visible, then each
     * view's visible focusable elements. An id's suffix is the element's position in the view's
     * list, counting hidden ones. For elements [a, hidden b, c] under key "t", the ids are "t_0"
     * and "t_2".
     */
    public void updateUI(boolean canEdit, boolean onlyUpdateViewsThatSupportPartialRequest) {
        _prevCanEdit = canEdit;
        _focusIdsInOrder.clear();
        _focusViewsLookup.clear();

        if (_schemaTypeButton != null && !_schemaTypeButton.getIsHidden()) {
            _focusIdsInOrder.add(schemaButtonFocusId);
            _focusViewsLookup.put(schemaButtonFocusId, _schemaTypeButton);
        }

        ArrayList orderedIds = _uidsInOrder;
        for (int iId = 0; iId < orderedIds.size(); iId++) {
            String key = (String) orderedIds.get(iId);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.updateUI(canEdit, onlyUpdateViewsThatSupportPartialRequest);

            ArrayList focusables = view.getFocusableElements();
            if (focusables != null) {
                for (int iE = 0; iE < focusables.size(); iE++) {
                    CPViewBase focusView = (CPViewBase) focusables.get(iE);
                    if (focusView.getIsHidden()) {
                        continue;
                    }
                    String fid = key + "_" + Integer.toString(iE);
                    _focusIdsInOrder.add(fid);
                    _focusViewsLookup.put(fid, focusView);
                }
            }
        }
        markViewAsNeedSizeChanged();
    }

    /**
     * A location supplies the workspace id. A null location keeps the old workspace id but is
     * still passed to every view. The helper is re-checked before being pushed, so views may
     * receive a new or null helper.
     */
    public void updateLocation(EMDocumentPath location) {
        _location = location;
        if (_location != null) {
            _workspaceId = _location.workspaceId;
        }
        ensureSchemaSuggestionHelper();
        ArrayList ids = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < ids.size(); i++) {
            String key = (String) ids.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.updateLocation(_location);
            view.setWorkspaceId(_workspaceId);
            view.setSchemaSuggestionHelper(_schemaSuggestionHelper);
        }
    }

    public int getPadding() {
        return getCurrentTheme().getPadding20();
    }

    /**
     * Stacks the layout top to bottom in container coordinates: header, top band, middle band,
     * add-field button, padding, bottom band. Edit modes use the smaller right padding; if
     * getPadding20 gives 20 and getPadding10 gives 10, a width of 400 leaves 360, or 370 in edit
     * mode.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int y = getPadding();
        int left = getPadding();
        int right = getPadding();
        if (getIsEditSchemaMode()) {
            right = getCurrentTheme().getPadding10();
        }
        int usableWidth = width - (left + right);

        // Edit and preview modes start the fields flush at the top unless a visible header below
        // moves y down.
        if (getIsEditSchemaMode() || _viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT) {
            y = 0;
        }

        int offsetYForScrollView = 0;
        // The design title sits on this view, not in the scroll view, so the scroll view is moved
        // down by its height plus the separator. y is reset to padding inside the scroll content.
        if (_designSchemaTitleView != null && _designSchemaTitleView.getIsHidden() == false) {
            int vInset = getCurrentTheme().getPadding5();
            int hInset = getCurrentTheme().getPadding10();
            int height0 = _designSchemaTitleView.getSizingGuide().getHeight();
            measureView(_designSchemaTitleView, hInset, vInset, usableWidth, height0, 1.0);

            int offset = vInset + height0 + vInset;
            int separatorHeight = getCurrentTheme().getBorderWidth1();
            measureView(_designTitleSep, 0, offset, width, separatorHeight, 1.0);
            y = getPadding();
            offsetYForScrollView = offset + separatorHeight;
        }

        // The button is moved left by its icon padding and half its inset, so its icon lines up
        // with the field column. It is centred on half the hit size below vInset, and fields start
        // at vInset plus that hit size. With vInset 5 and a hit size 30, the centre sits at 20 and
        // fields start at 35.
        if (!_schemaTypeButton.getIsHidden()) {
            int vInset = getCurrentTheme().getPadding5();
            int hInset = getCurrentTheme().getVerySmallHitSize();
            _schemaTypeButton.calculateSizeToFit();
            int buttonHeight = _schemaTypeButton.getCalculatedHeight();
            int buttonWidth = _schemaTypeButton.getCalculatedWidth();
            int buttonLeft = left - (_schemaTypeButton.getIconEdgePadding() + _schemaTypeButton.getHInset() / 2);
            _container.measureView(_schemaTypeButton, buttonLeft, vInset + hInset / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1.0);
            y = vInset + hInset;
        }

        boolean isSmallArea = getCurrentTheme().isSmallArea(width);

        ArrayList widgets = _topUIIds;
        for (int i = 0; i < widgets.size(); i++) {
            String key = (String) widgets.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            int neededHeight = view.layoutUI(usableWidth, isSmallArea);
            layoutFormView(view, left, y, usableWidth, neededHeight);
            // Views returning zero or less are still placed but do not move the next view down.
            if (neededHeight > 0) {
                y += neededHeight;
            }
        }

        // First pass: find the widest label across all middle views, so the second pass gives
        // every middle field the same label width and the values line up.
        ArrayList middle = _middleUIIds;
        int longest = 0;
        for (int i = 0; i < middle.size(); i++) {
            String key = (String) middle.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            int l = view.calculateLabelSize(usableWidth);
            longest = Math.max(longest, l);
        }

        for (int i = 0; i < middle.size(); i++) {
            String key = (String) middle.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.setLabelWidth(longest);
            int neededHeight = view.layoutUI(usableWidth, isSmallArea);
            layoutFormView(view, left, y, usableWidth, neededHeight);
            if (neededHeight > 0) {
                y += neededHeight;
            }
        }

        // The add-field button, which exists only in edit modes, sits directly under the middle
        // band.
        if (_addFieldButton != null) {
            _addFieldButton.calculateSizeToFit();
            int buttonWidth = _addFieldButton.getCalculatedWidth();
            int buttonHeight = _addFieldButton.getCalculatedHeight();
            _container.measureView(_addFieldButton, left, y, buttonWidth, buttonHeight, 1.0);
            y += buttonHeight;
        }

        y += getPadding();
        ArrayList bottomWidths = _bottomUIIds;
        for (int i = 0; i < bottomWidths.size(); i++) {
            String key = (String) bottomWidths.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            int neededHeight = view.layoutUI(usableWidth, isSmallArea);
            layoutFormView(view, left, y, usableWidth, neededHeight);
            if (neededHeight > 0) {
                y += neededHeight;
            }
        }

        // The content height is at least the viewport height, so a short form still fills the
        // scroll view. The viewport is re-checked because resizing can change it without a scroll
        // event.
        measureView(_scrollView, 0, offsetYForScrollView, width, height - offsetYForScrollView, 1.0);
        _scrollView.setContentSize(width, Math.max(height, y));
        verifyScrollViewViewport();
    }

    /**
     * Stores the frame on the view before measuring; the view's own frameOpacity is kept rather
     * than forced to full.
     */
    private void layoutFormView(EMDocumentFieldFormView view, int x, int y, int w, int h) {
        view.frameX = x;
        view.frameY = y;
        view.frameW = w;
        view.frameH = h;
        _container.measureView(view, x, y, w, h, view.frameOpacity);
    }

    /**
     * Forwards the result to every loaded view; each view decides what applies to its field.
     */
    public void updateValidationState(EMValidationResult result) {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.updateValidationState(result);
        }
    }

    /**
     * Reaches only views loaded at this moment; later views are not given the popup id.
     */
    public void setOwningPopupId(String guid) {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.setOwningPopupId(guid);
        }
    }

    /**
     * True as soon as one loaded view reports a dirty editor; false when nothing is loaded.
     */
    public boolean areAnyEditorsDirty() {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            if (view.getIsEditorDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Busy and error both block saving through isDocumentInAStateToSave.
     */
    public boolean areAnyEditorsBusyOrInErrorState() {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            if (view.getIsEditorBusy() || view.getIsInErrorState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of keys, in lookup key order, whose views are in an error state; it is
     * empty when none are.
     */
    public ArrayList resolveFieldIdsInErrorState() {
        ArrayList fieldsInErrorState = new ArrayList<String>();
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            if (view.getIsInErrorState()) {
                fieldsInErrorState.add(key);
            }
        }
        return fieldsInErrorState;
    }

    /**
     * Asks every loaded view to write its editor content into the document.
     */
    public void ensureDocumentIsFilled() {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.ensureDocumentIsFilled();
        }
    }

    /**
     * Only one drop view is tracked. Switching to another view first detaches the old one from all
     * loaded views. ensureUI uses the tracked view to detach handlers from views it unloads.
     */
    public void registerDropHandler(CPViewBase forView) {
        if (_registeredDropView != null && _registeredDropView != forView) {
            unregisterDropHandler(_registeredDropView);
        }
        _registeredDropView = forView;
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.registerDropHandler(forView);
        }
    }

    /**
     * Clears the tracked view whatever view was passed, so passing a different view still forgets
     * the registered one.
     */
    public void unregisterDropHandler(CPViewBase forView) {
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.unregisterDropHandler(forView);
        }
        _registeredDropView = null;
    }

    /**
     * Stored for views created later and pushed to every loaded view.
     */
    public void setCanInteractWithAttachments(boolean canInteractWithAttachments) {
        _canInteractWithAttachments = canInteractWithAttachments;
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.setCanInteractWithAttachments(canInteractWithAttachments);
        }
    }

    /**
     * Stored for views created later and pushed to every loaded view.
     */
    public void setKeyboardDelegate(CPTextViewKeyboardDelegate kb) {
        _keyboardDelegate = kb;
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            view.setKeyboardDelegate(kb);
        }
    }

    /**
     * Unloads every field view and drops all callbacks. It also unloads the helper and releases
     * the child schema reference, so async results arriving afterwards are dropped by the
     * getIsUnloaded check.
     */
    public void unload() {
        super.unload();
        ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
        for (int i = 0; i < allKeys.size(); i++) {
            String key = (String) allKeys.get(i);
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            if (_registeredDropView != null) {
                view.unregisterDropHandler(_registeredDropView);
            }
            view.unload();
        }
        _registeredDropView = null;
        _enterBlock = null;
        _escapeBlock = null;
        _documentUpdatedBlock = null;
        _sizeChangedBlock = null;
        _resolveDocumentBlock = null;
        _prepareReadyBlock = null;
        if (_schemaSuggestionHelper != null) {
            _schemaSuggestionHelper.unload();
            _schemaSuggestionHelper = null;
        }

        cleanupChildSchema();
    }

    /**
     * Returns the live list that ensureUI clears and refills, not a snapshot.
     */
    public ArrayList getBottomUIIds() {
        return _bottomUIIds;
    }

    /**
     * Returns null for keys without a loaded view.
     */
    public EMFieldEditorViewProvider resolveEditorProviderForId(String id) {
        if (NativeDictionaryUtility.containsKey(_loadedUILookup, id)) {
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(id);
            if (view != null) {
                return view.getEditorProvider();
            }
        }
        return null;
    }

    /**
     * Pushes a fresh rectangle to all views only when offset or size changed, which avoids work on
     * every layout. A new object is created rather than changing the one views already hold.
     */
    private void verifyScrollViewViewport() {
        int useX = _scrollView.getContentOffsetX();
        int useY = _scrollView.getContentOffsetY();
        double width = _scrollView.getViewportWidth();
        double height = _scrollView.getViewportHeight();
        if (useX != _scrollViewViewport.x || useY != _scrollViewViewport.y || width != _scrollViewViewport.width || height != _scrollViewViewport.height) {
            _scrollViewViewport = new CPRect(useX, useY, (float) width, (float) height);
            ArrayList allKeys = NativeDictionaryUtility.getKeys(_loadedUILookup);
            for (int i = 0; i < allKeys.size(); i++) {
                String key = (String) allKeys.get(i);
                EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
                view.setScrollViewViewport(_scrollViewViewport);
            }
        }
    }

    // ------------------------------------ ScrollViewDelegate ---------------------------------- //

    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {
    }

    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {
    }

    public void scrollViewDidEndScrollingAnimation(CPScrollViewBase scrollView) {
    }

    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean didDecelerate) {
    }

    /**
     * Scrolling is the only delegate event used; it keeps each view's viewport current.
     */
    public void scrollViewDidScroll(CPScrollViewBase scrollView) {
        verifyScrollViewViewport();
    }

    public void scrollViewDidZoom(CPScrollViewBase scrollView) {
    }

    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView) {
        return null;
    }

    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase zoomView, float scale) {
    }

    // --------------- DynamicFocusableContainer ----------------- //

    public boolean containerHasFocusableElements() {
        // Always reports focusable content, even before any focus ids exist; the focus handlers
        // then receive a null id.
        return true;
    }

    /**
     * Focuses the first id, or clears focus when updateUI has produced no ids.
     */
    public void containerGotForwardFocus() {
        String fid = null;
        if (_focusIdsInOrder.size() > 0) {
            fid = (String) _focusIdsInOrder.get(0);
        }
        applyFocusToCurrentFocusId(fid);
    }

    /**
     * Focuses the last id, so backward navigation enters at the bottom of the form; with no ids it
     * clears focus.
     */
    public void containerGotBackwardFocus() {
        String fid = null;
        if (_focusIdsInOrder.size() > 0) {
            fid = (String) _focusIdsInOrder.get(_focusIdsInOrder.size() - 1);
        }
        applyFocusToCurrentFocusId(fid);
    }

    private void applyFocusToCurrentFocusId(String fid) {
        applyFocusToCurrentFocusId(fid, false);
    }

    /**
     * No-op when the id is unchanged. The previous view loses focus first. Manual focus skips
     * elementGotFocus because the element already holds it, but scrolling still runs. An id
     * missing from the lookup is stored as current without focusing or scrolling anything.
     */
    private void applyFocusToCurrentFocusId(String fid, boolean isManual) {
        if (CPStringUtility.areStringsEqual(fid, _currentFocusedUID) == false) {
            if (_currentFocusedUID != null) {
                CPViewBase existing = (CPViewBase) _focusViewsLookup.get(_currentFocusedUID);
                if (existing != null) {
                    existing.elementLostFocus();
                }
            }
            _currentFocusedUID = fid;
            if (_currentFocusedUID != null) {
                CPViewBase view = (CPViewBase) _focusViewsLookup.get(_currentFocusedUID);
                if (view != null) {
                    if (isManual == false) {
                        view.elementGotFocus();
                    }

                    CPScrollView sv = _scrollView;
                    int currentOffset = sv.getContentOffsetY();
                    int height = sv.getCurrentHeight();
                    int visibleMax = currentOffset + height;

                    CPPoint pt = view.translatePoint(new CPPoint(0.0f, 0.0f), _container);
                    int relativeTop = (int) pt.y;
                    int viewHeight = view.getCurrentHeight();
                    int relativeBottom = relativeTop + viewHeight;

                    // A view taller than the viewport scrolls to its top when that top is below
                    // the visible area. It aligns its bottom with the viewport bottom when its
                    // midpoint is above the current offset. With height 500, offset 1000, top 100
                    // and height 800, the midpoint 500 is above 1000, so it scrolls to 400.
                    if (viewHeight > height) {
                        if (relativeTop > visibleMax) {
                            sv.scrollTo(0, relativeTop);
                        }
                        else if (relativeBottom - viewHeight / 2 <= currentOffset) {
                            sv.scrollTo(0, relativeBottom - height);
                        }
                    }
                    else {
                        // A view that fits is scrolled up to its top when that top is above the
                        // visible area, or just far enough to show its bottom. With offset 0,
                        // height 500, top 480 and height 60, the bottom 540 is past 500, so it
                        // scrolls to 40.
                        if (relativeTop < currentOffset) {
                            sv.scrollTo(0, relativeTop);
                        }
                        else if (relativeBottom > visibleMax) {
                            sv.scrollTo(0, relativeTop - (height - viewHeight));
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes this container the active element and then targets element 0 of the first view. If
     * that element is hidden, the id is not in the lookup, and only the current id changes.
     */
    public void setFocus() {
        CPFocusManager fm = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();
        if (fm != null) {
            fm.setCurrentActiveElement(this, false);
        }
        if (_uidsInOrder != null && _uidsInOrder.size() > 0) {
            String key = (String) _uidsInOrder.get(0);
            final EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
            applyFocusToCurrentFocusId(view.getFieldId() + "_" + Integer.toString(0), false);
        }
    }

    /**
     * Uses the field's lookup key, so the field must already have a view and a visible element 0
     * for anything to receive focus.
     */
    public void setFocusToField(EMDocumentField field) {
        CPFocusManager fm = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager();
        if (fm != null) {
            fm.setCurrentActiveElement(this, false);
        }
        applyFocusToCurrentFocusId(field.getLookupKey() + "_" + Integer.toString(0), false);
    }

    public void clearFocus() {
        applyFocusToCurrentFocusId(null);
    }

    /**
     * Losing container focus also blurs the current inner element and forgets it, so forward or
     * backward entry starts afresh.
     */
    public void elementLostFocus() {
        super.elementLostFocus();
        applyFocusToCurrentFocusId(null);
    }

    /**
     * A field view maps to its element 0. Any other element is matched against the focus lookup
     * first. Failing that, the views that claim the element are tried, and for them the last
     * matching view with a known element 0 id wins.
     */
    public void elementInContainerGotManualFocus(CPViewBase element) {
        if (element instanceof EMDocumentFieldFormView) {
            EMDocumentFieldFormView view = (EMDocumentFieldFormView) element;
            applyFocusToCurrentFocusId(view.getFieldId() + "_" + Integer.toString(0), true);
        }
        else {
            for (int i = 0; i < _focusIdsInOrder.size(); i++) {
                String fid = (String) _focusIdsInOrder.get(i);
                CPViewBase viewCheck = (CPViewBase) _focusViewsLookup.get(fid);
                if (element == viewCheck) {
                    applyFocusToCurrentFocusId(fid, true);
                    return;
                }
            }
            for (int i = 0; i < _uidsInOrder.size(); i++) {
                String key = (String) _uidsInOrder.get(i);
                EMDocumentFieldFormView view = (EMDocumentFieldFormView) _loadedUILookup.get(key);
                if (view.doesElementBelongToEditor(element)) {
                    String fid = view.getFieldId() + "_" + Integer.toString(0);
                    if (NativeDictionaryUtility.containsKey(_focusViewsLookup, fid)) {
                        applyFocusToCurrentFocusId(fid, true);
                    }
                }
            }
        }
    }

    /**
     * indexOf returns -1 when the current id is absent, so the next index is 0; from the last id,
     * or with an empty list, it returns -1.
     */
    private int indexToMoveNext() {
        int indexOfCurrent = _focusIdsInOrder.indexOf(_currentFocusedUID);
        int count = _focusIdsInOrder.size();
        int toCheckIndex = indexOfCurrent + 1;
        if (toCheckIndex < count) {
            return toCheckIndex;
        }
        return -1;
    }

    /**
     * With the current id absent, indexOf gives -1 and the check fails on -2, so no previous move
     * is offered.
     */
    private int indexToMovePrev() {
        int indexOfCurrent = _focusIdsInOrder.indexOf(_currentFocusedUID);
        int toCheckIndex = indexOfCurrent - 1;
        if (toCheckIndex >= 0) {
            return toCheckIndex;
        }
        return -1;
    }

    /**
     * Without a current id, focus enters from the first element; at the last element nothing
     * moves.
     */
    private void moveFocusNext() {
        if (_currentFocusedUID != null) {
            int toCheckIndex = indexToMoveNext();
            if (toCheckIndex != -1) {
                applyFocusToCurrentFocusId((String) _focusIdsInOrder.get(toCheckIndex));
            }
        }
        else {
            containerGotForwardFocus();
        }
    }

    /**
     * Without a current id, focus enters from the last element; at the first element nothing
     * moves.
     */
    private void moveFocusPrev() {
        if (_currentFocusedUID != null) {
            int toCheckIndex = indexToMovePrev();
            if (toCheckIndex >= 0) {
                applyFocusToCurrentFocusId((String) _focusIdsInOrder.get(toCheckIndex));
            }
        }
        else {
            containerGotBackwardFocus();
        }
    }

    /**
     * Next and previous commands are only offered when a move is possible, so the focus manager
     * can leave this container at either end. The focused element's own commands are appended
     * after them.
     */
    public ArrayList getSupportedKeyCommands() {
        ArrayList result = super.getSupportedKeyCommands();

        if (indexToMoveNext() != -1) {
            result.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    moveFocusNext();
                }
            }));
        }

        if (indexToMovePrev() != -1) {
            result.add(new CPKeyCommand(new CPKeyCombo("Previous Section", 61, false, true, false), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    moveFocusPrev();
                }
            }));
        }

        if (_currentFocusedUID != null) {
            CPViewBase view = (CPViewBase) _focusViewsLookup.get(_currentFocusedUID);
            ArrayList viewResults = view != null ? view.getSupportedKeyCommands() : null;
            if (viewResults != null) {
                ArrayUtility.addToCPReadOnlyList(result, viewResults);
            }
        }
        return result;
    }

    /**
     * CREATE mode always counts as changed once a document resolves. Otherwise nested dirty state
     * or any dirty editor decides, and a null document counts as unchanged.
     */
    public boolean doesDocumentHaveChanges() {
        EMLinkedDocument doc = (EMLinkedDocument) _resolveDocumentBlock.invoke();
        if (doc == null) {
            return false;
        }
        return _viewMode == EMDocumentSchemaViewMode.CREATE || doc.getIsDirtyNested() || areAnyEditorsDirty();
    }

    /**
     * Prefers the schema from setSchema over the document's own schema. Required-field checks
     * receive the loaded views, and any busy or erroring editor blocks saving.
     */
    public boolean isDocumentInAStateToSave() {
        EMLinkedDocument doc = (EMLinkedDocument) _resolveDocumentBlock.invoke();
        if (doc == null) {
            return false;
        }
        EMDocumentSchema schema = _schema != null ? _schema : doc.getSchema();
        return schema.areRequiredFieldsSet(doc, _viewMode == EMDocumentSchemaViewMode.CREATE, _loadedUILookup) && !areAnyEditorsBusyOrInErrorState();
    }

    /**
     * Returns null when no document resolves; otherwise the schema lists the required fields that
     * are still unset, using the same schema choice as the save check.
     */
    public ArrayList resolveNotSetRequiredFieldIds() {
        EMLinkedDocument doc = (EMLinkedDocument) _resolveDocumentBlock.invoke();
        if (doc != null) {
            EMDocumentSchema schema = _schema != null ? _schema : doc.getSchema();
            return schema.resolveNotSetRequiredFields(doc, _viewMode == EMDocumentSchemaViewMode.CREATE, _loadedUILookup);
        }
        return null;
    }

}
