/*
 * Runs a popup in which a user creates a document schema, edits one, previews one to pick it, or
 * edits the child part of a parent schema. The static entry points build the view and seed a
 * working copy of the schema. That copy is resolved at once, cloned from an existing schema, set
 * directly, or delivered later through a registered callback. Every edit in the info or editor
 * subview calls ensureButtonState, which recomputes the parent and child dirty flags and enables
 * or disables commit. Committing saves the parent through a flow manager when needed, then the
 * child in checkChildSchemaForUpdates, and ends in endProgressAndClose. sizeChanged switches
 * between an editor-only layout, side-by-side panels on wide screens and tabs on narrow ones.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentSchemaEditorView   extends CPViewBase implements CPPopupViewDelegate, LinkedDocumentDelegate, CPPopupCloseDelegate {
	
	/**
	 * Fixed at construction; it picks the commit label, the commit path, whether dirty tracking
	 * runs, the dialog size and the corner radius.
	 */
	EMDocumentSchemaViewMode _viewMode;
	
	EMDocumentSchemaInfoView _infoView;
	EMDocumentSchemaEditorAreaView _editorAreaView;
	
	/**
	 * Working copy that both subviews edit and commit saves. It is assigned through
	 * setSchemaToUpdate, and stays null until a schema is resolved, cloned or delivered.
	 */
	EMDocumentSchema _schemaToUpdate;
	/**
	 * Both flags are recomputed from scratch by ensureButtonState and cleared by finishClosing.
	 * While either is true, canPopupClose refuses to close and asks about unsaved changes.
	 */
	boolean _parentSchemaIsDirty;
	boolean _childSchemaIsDirty;
	
	CPIconLabelButton _commitButton;
	/**
	 * Stays null when no editable workspace resolves in the constructor, so every use checks for
	 * null first.
	 */
	CPIconLabelButton _nameSchemaButton;
	CPButtonAreaView _buttonArea;
	
	/**
	 * True shows only the editor area, with the name button at the bottom left; false also shows
	 * the info area, whose name, description and group are compared in ensureButtonState and
	 * written on commit.
	 */
	boolean _shouldHideInfoArea;
	
	/**
	 * The parent flow is created only when the parent needs saving. A non-null value also tells
	 * checkChildSchemaForUpdates that a parent save ran and produced draft id mappings.
	 */
	EMDocumentSchemaFlowManager _schemaFlowManager;
	/**
	 * Created only when the child schema is dirty; it saves the child after the parent step.
	 * cleanupSchemaFlow unloads both managers.
	 */
	EMDocumentSchemaFlowManager _childSchemaFlowManager;
	
	ObjectBlock _finishedBlock;
	StringBlock _schemaUpdatedBlock;
	
	/**
	 * Schema id given to setSchemaId; unload passes it back when unregistering the callback.
	 */
	String _docId;
	String _listId;
	String _listDocType;
	
	/**
	 * Key returned by registerGenericCallback; it is set only when a non-empty, non-default schema
	 * id was registered.
	 */
	String _regKey;
	
	String _docType;
	
	/**
	 * True while the info and editor views live inside the tabbed view rather than directly in
	 * this view.
	 */
	boolean _smallMode;
	
	CPTabbedView _tabbedView;
	
	/**
	 * Builds the subviews, the buttons and the initial disabled state, but sets no schema. Each
	 * caller must then call setSchemaId, cloneFromExistingSchema or setSchema. Otherwise
	 * _schemaToUpdate stays null.
	 */
	private EMDocumentSchemaEditorView(String contextId, EMDocumentSchemaViewMode mode, String docType, String parentDocId, StringBlock schemaUpdatedBlock, ObjectBlock finishedBlock)
	{
		super(contextId);
		
		_schemaUpdatedBlock = schemaUpdatedBlock;
		_finishedBlock = finishedBlock;
		
		EMDocumentSchemaViewMode defaultMode = EMDocumentSchemaViewMode.__DEFAULT;
		
		_viewMode = mode;
		
		_docType = docType;
				
		this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
		
		// Both subviews get the same callback, so any edit in either one re-evaluates dirty state
		// and the commit button.
		_infoView = new EMDocumentSchemaInfoView(contextId, mode, docType, parentDocId, new ExecutionBlock() {

			@Override
			public void invoke() {
				ensureButtonState();
										
			}
			
		});
		
		_infoView.setClipToBounds(true);
		
		this.addView(_infoView);
		
		
		// viewmode should be Edit even when coming from create
		EMDocumentSchemaViewMode useMode = mode == EMDocumentSchemaViewMode.CREATE ? EMDocumentSchemaViewMode.EDIT : mode;
		
		_editorAreaView = new EMDocumentSchemaEditorAreaView(contextId, useMode, docType, parentDocId, new ExecutionBlock() {

			@Override
			public void invoke() {
				ensureButtonState();
										
			}
			
		});
		
		_editorAreaView.setClipToBounds(true);
		
		this.addView(_editorAreaView);
		
		// Starts hidden and empty; sizeChanged moves the info and editor views into it when the
		// width is not a large area.
		_tabbedView = new CPTabbedView(this.getContextId());
		_tabbedView.setIgnoreSmallScreenFillHeader(true);
		
		_tabbedView.setIsHidden(true);
		_tabbedView.ignoreShadow = true;
		_tabbedView.setSeparatorSize(0);
		this.addView(_tabbedView);
		
		_buttonArea = new CPButtonAreaView(this.getContextId());
		
		this.addView(_buttonArea);
		
		// Created through the button area so it gets that area's styling and sizing. It is then
		// added straight to this view, so sizeChanged positions it instead of the button area.
		_commitButton = _buttonArea.addRightButton(null, null, new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				commitButtonClicked();
										
			}
			
		}, CPIconButtonStyle.ACCENT);
		
		// clear the right button but still position it in the right of the container
		_buttonArea.clearRightButtons();
		
		// CREATE shows save, EDIT shows update and EDIT_CHILD_SCHEMA shows done. Any other mode,
		// such as PREVIEW_AND_SELECT, shows use.
		if (_viewMode == EMDocumentSchemaViewMode.CREATE)
		{
			_commitButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.save));
		}
		else if (_viewMode == EMDocumentSchemaViewMode.EDIT)
		{
			_commitButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.update));
		}
		else if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{
			_commitButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.done));
		}
		else
		{
			_commitButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.use));
		}
		
		
				
		this.addView(_commitButton);
		
		// The name button exists only when this lookup returns a workspace; without one the schema
		// cannot be named here.
		EMWorkspaceBase wId = EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(contextId, parentDocId);
		
		if (wId != null)
		{
			_nameSchemaButton = new CPIconLabelButton(this.getContextId(), _buttonArea.getButtonSizingGuideName(), CPIconButtonStyle.STANDARD_LINK);
			_nameSchemaButton.addClickHandler(new PointExecutionBlock() {

				@Override
				public void invoke(int x, int y) {

					switchDialogToSupportInfoArea();
											
				}
				
			});
						
			EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
			// The default schema for the doc type supplies the button's icon and its save-as-type
			// text.
			EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(docType, null);
			
			// When paywalled, the button shows the paid-feature badge, and clicking it opens the
			// paywall instead of the info area.
			if (EMPaywallSchemaView.isPaywalled(this.getContextId())) {
				_nameSchemaButton.setCustomIcon(null, defaultSchemaForDocType.resolveIcon(), EMIcons.icons().getPaidFeatureIcon(), null);
			}
			else{
				_nameSchemaButton.setIcon(defaultSchemaForDocType.getSchemaColoredIcon());
			}
			
			_nameSchemaButton.setText(defaultSchemaForDocType.getSchemaEditorSaveAsTypeDescription());
			
			this.addView(_nameSchemaButton);
		}
		
		// Commit stays disabled until ensureButtonState finds a change, or the mode always allows
		// it.
		_commitButton.disable();
		
	}
	
	/**
	 * Used by editChildSchema. It sets the given schema as the working copy without cloning it and
	 * keeps the info area hidden. toggleInfoArea(true) shows the name button, so it is hidden and
	 * disabled again right after.
	 */
	private void setSchema(EMDocumentSchema schema)
	{
		this.setSchemaToUpdate(schema);
		
		this.toggleInfoArea(true);
		
		// schema already has a name - don't allow it to change here
		if (_nameSchemaButton != null)
		{
			_nameSchemaButton.setIsHidden(true);
			_nameSchemaButton.disable();
		}
	}
	
	/**
	 * An empty id or the default id resolves the schema at once and clones it through
	 * updateSchema. Any other id registers this view for the document, so the schema arrives later
	 * in linkedDocumentReceived. Until then _schemaToUpdate is null.
	 */
	private void setSchemaId(String schemaId, String childSchemaId, String listId, String listDocType)
	{				
		_listId = listId;
		_listDocType = listDocType;
		
		_docId = schemaId;
		
		// set the childSchemaId so that when the schema is resolved, we
		// can start editing the child schema
		_editorAreaView.setChildSchemaIdToOpen(childSchemaId);
		
		if (CPStringUtility.isNullOrEmpty(schemaId) || CPStringUtility.areStringsEqual(schemaId, EMDocumentSchema.defaultSchemaId))
		{
			EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
			EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(_docType, schemaId);
			
			this.updateSchema(defaultSchemaForDocType);			
		}

		else if (schemaId != null) {
			EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
			_regKey = mgr.registerGenericCallback(schemaId, this);
		}
		
		
	}
	
	/**
	 * Opens the info area so the user can name the schema, unless the paywall applies; in that
	 * case the paywall is shown and nothing else changes.
	 */
	private void switchDialogToSupportInfoArea()
	{
		if (EMPaywallSchemaView.isPaywalled(this.getContextId())) {
			EMPaywallSchemaView.show(this.getContextId());
			
			return;
		}
		
		this.toggleInfoArea(false);
		
		// The dialog's calculated width depends on _shouldHideInfoArea, so the popup bounds are
		// invalidated to let it grow to fit the info area.
		if (this.getPopupId() != null)
		{
			this.markSizeDirty();
			
			CPPopupManagerBase manager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getPopupId());
			
			if (manager != null)
			{
				manager.invalidateBounds();
			}
			
		}
		
		this.setFocusToName();
		
		// With the info area now shown, an empty name counts in ensureButtonState and keeps commit
		// disabled.
		this.ensureButtonState();
	}
	
	/**
	 * The name button is visible and enabled exactly when the info area is hidden. The size change
	 * re-runs sizeChanged with the new layout.
	 */
	private void toggleInfoArea(boolean hideInfoArea)
	{
		
		_shouldHideInfoArea = hideInfoArea;
		
		if (_nameSchemaButton != null)
		{			
			if (hideInfoArea)
			{
				_nameSchemaButton.setIsHidden(false);
				_nameSchemaButton.enable();
			}
			else
			{
				_nameSchemaButton.setIsHidden(true);
				_nameSchemaButton.disable();
			}
		}
		
		
		this.triggerSizeChanged();
	}
	
	private void setParentSchema(EMDocumentSchema schema)
	{
		_editorAreaView.setParentSchema(schema);
	}
	
	/**
	 * Only the first delivered schema is used. Once _schemaToUpdate is set, later callback
	 * deliveries are ignored, so they cannot overwrite edits in progress. Edits go to the object
	 * returned by cloneObject, not to the delivered document.
	 */
	private void updateSchema(EMDocumentSchema schema)
	{
		// build a clone of the schema and record it as the schema to update
		if (schema != null && _schemaToUpdate == null )
		{
			schema = (EMDocumentSchema)schema.cloneObject(false);
			schema.useClonedLocalFields();
			
			this.setSchemaToUpdate(schema);
		}
		
	}
	
	/**
	 * Requires a non-null schema, because getHasName is called on it. Outside CREATE, an unnamed
	 * schema sets the info area hidden and shows the name button, and the user reaches the info
	 * area through that button. The field is set before both subviews receive the schema.
	 */
	private void setSchemaToUpdate(EMDocumentSchema schema) {
		_schemaToUpdate = schema;

		// this isn't just for schema creation, sometimes you can view an
		// existing schema that doesn't have a name.  so if this
		// is an unnamed schema, we need to show the info area to allow the user to
		// edit the information
		if (_viewMode != EMDocumentSchemaViewMode.CREATE && !_schemaToUpdate.getHasName())
		{
			this.toggleInfoArea(true);
		}
		
		_editorAreaView.setSchema(_schemaToUpdate);
		_infoView.setSchema(_schemaToUpdate);
	}



	/**
	 * Three cases. A default schema, or a schema that is itself a child, is copied at once and
	 * marked as a non-child. A named parent needs its child schema fetched first, so the working
	 * copy is only set once childSchemaLoadedForClone runs.
	 */
	private void cloneFromExistingSchema(final EMDocumentSchema existingSchema)
	{
		if (existingSchema.getIsDefaultSchema())
		{
			EMDocumentSchema dS = existingSchema.cloneForStartingPoint();
			dS.setIsChildSchema(false);
					
			this.setSchemaToUpdate(dS);
		}
		else
		{
			if (!existingSchema.getIsChildSchema())
			{
				EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
				
				// in order to mutate the parent fields to use as custom fields, we need the
				// default parent + child fields
				mgr.requestDocument(existingSchema.getChildSchemaId(), new ObjectBlock() {

					@Override
					public void invoke(Object object) {
						
						EMDocumentSchema childSchema = (EMDocumentSchema)object;
						
						childSchemaLoadedForClone(existingSchema, childSchema);						
					}
				});
			}
			else
			{
				EMDocumentSchema dS = existingSchema.cloneForStartingPoint();
				dS.setIsChildSchema(false);
						
				this.setSchemaToUpdate(dS);
			}
		}
	}
	
	/**
	 * The child clone goes to the editor area before the parent clone becomes the working copy, so
	 * the editor already holds the child when it receives the parent.
	 */
	private void childSchemaLoadedForClone(EMDocumentSchema existingSchema, EMDocumentSchema childSchema) {
		
		EMDocumentSchema parentClone = existingSchema.cloneForStartingPoint();
		
		EMDocumentSchema childClone = childSchema.cloneForStartingPoint();
				
		_editorAreaView.setClonedChildSchema(childClone);
		
		this.setSchemaToUpdate(parentClone);
	}



	/**
	 * The analytics event is recorded before the paywall check, so it also counts blocked
	 * attempts. When paywalled, the return value is the paywall popup's id rather than an editor
	 * id.
	 */
	public static String createNewSchemaFromExistingSchema(String contextId, EMDocumentSchema schemaToUse, String parentDocId, StringBlock schemaUpdatedBlock, ObjectBlock finishedBlock)
	{
		EMGoogleAnalyticsUtility.registerEvent(contextId, EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionClicked, EMGoogleAnalyticsConstants.labelDuplicateType);
		
		if (EMPaywallSchemaView.isPaywalled(contextId)) {
			return EMPaywallSchemaView.show(contextId);
		}
		
		EMDocumentSchemaViewMode mode = EMDocumentSchemaViewMode.CREATE;
		String docType = schemaToUse.getSchemaDocType();
				
		EMDocumentSchemaEditorView view = new EMDocumentSchemaEditorView(contextId, mode, docType, parentDocId, schemaUpdatedBlock, finishedBlock);	
		
		view.cloneFromExistingSchema(schemaToUse);
		
		return launchDialog(contextId, docType, mode, view);
	}
	
	/**
	 * Paywall rules: EDIT is blocked only when the resolved schema has a name, so unnamed schemas
	 * stay viewable. CREATE is always blocked, and other modes always pass. Returns the popup id.
	 */
	public static String show(String contextId, EMDocumentSchemaViewMode mode, final String docType, final String docId, final String childDocId, final String parentDocId, final String listId, final String listDocType, StringBlock schemaUpdatedBlock, ObjectBlock finishedBlock)
	{
		if (EMPaywallSchemaView.isPaywalled(contextId)) {
			if (mode == EMDocumentSchemaViewMode.EDIT) {
				EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(contextId);
				EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(docType, docId);
				
				// unnamed schemas can still be viewed in the schema editor
				if (defaultSchemaForDocType != null && defaultSchemaForDocType.getHasName())
				{
					return EMPaywallSchemaView.show(contextId);	
				}
				
			} else if (mode == EMDocumentSchemaViewMode.CREATE) {
				return EMPaywallSchemaView.show(contextId);
			}
		}
		
		EMDocumentSchemaEditorView view = new EMDocumentSchemaEditorView(contextId, mode, docType, parentDocId, schemaUpdatedBlock, finishedBlock);
	
		// Must run after construction. For an empty or default id the working schema is already
		// set before the dialog opens.
		view.setSchemaId(docId, childDocId, listId, listDocType);
		
		return launchDialog(contextId, docType, mode, view);
	}



	/**
	 * Title by mode: CREATE gives create, EDIT gives manageFields, and every other mode gives
	 * preview. The icon is null when no default schema resolves for the doc type.
	 */
	private static String launchDialog(String contextId, String docType,
			EMDocumentSchemaViewMode mode, EMDocumentSchemaEditorView view) {
		EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(contextId);
		EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(docType, null);
		final PathIcon icon = defaultSchemaForDocType != null ? defaultSchemaForDocType.getSchemaIcon() : null;
			
		String title;
		
		if (mode == EMDocumentSchemaViewMode.CREATE)
		{
			title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
		}
		else if (mode == EMDocumentSchemaViewMode.EDIT)
		{
			title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageFields);
		}
		else
		{
			title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview);
		}
				
		return CPPopupManager.showModalDialogWithView(EMUtility.rootView(contextId), view, title, icon, true);
	}



	/**
	 * Opens in EDIT_CHILD_SCHEMA mode with no callbacks, passes linkId where the other entry
	 * points pass the parent doc id, and sets the parent before the child schema. With useDialog
	 * false the popup is anchored above srcView, and it falls back to a modal when srcView is out
	 * of frame.
	 */
	public static String editChildSchema(
		CPViewBase srcView,
		EMDocumentSchema parentSchema, 
		EMDocumentSchema childSchema,
		String linkId,
		boolean useDialog)	
	{
		EMDocumentSchemaEditorView view = new EMDocumentSchemaEditorView(srcView.getContextId(), EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA, childSchema.getSchemaDocType(), linkId, null, null);
		
		view.setParentSchema(parentSchema);
		view.setSchema(childSchema);
				
		CPPopupPosition position = useDialog ? CPPopupPosition.MODAL : CPPopupPosition.ABOVE;
				
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.subtaskFields);
		String popupId = CPPopupManager.showContentPopup(srcView, useDialog ? null : srcView, view, -1, -1, position, title, null);
		
		CPLocalPopupManager mgr = (CPLocalPopupManager)CPPopupManager.manager(srcView.getContextId()).getPopupManagerById(popupId);
		mgr.setFallbackPositionWhenRelativeViewIsOutOfFrame(CPPopupPosition.MODAL);
		
		return popupId;
	}
	
	/**
	 * Non-null only between the start of a parent save in commitButtonClicked and
	 * cleanupSchemaFlow.
	 */
	public EMDocumentSchemaFlowManager getSchemaFlowManager()
	{
		return _schemaFlowManager;
	}
	
	/**
	 * PREVIEW_AND_SELECT reports the picked id and closes, but only when a schemaUpdatedBlock was
	 * given. EDIT_CHILD_SCHEMA saves nothing and only notifies and closes. CREATE and EDIT show
	 * progress and save. In the parent path, or in the child step if no parent save is needed, the
	 * save continues asynchronously.
	 */
	private void commitButtonClicked()
	{
		
		if (_viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT) {
			if (_schemaUpdatedBlock != null) {

				_schemaToUpdate.checkToAddToRecents(null);
				
				_schemaUpdatedBlock.invoke(_schemaToUpdate.getIdentifier());
				
				this.finishClosing();
			}
		}
		else if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{
			// this is just a cache operation, can just close 
			this.notifyFinished();
			this.finishClosing();
		}
		else
		{			
			if (_schemaToUpdate != null) {
				
				ProgressHelper.showProgress(this);
				
				String groupId = _infoView.resolveSelectedGroupId();
				
				boolean needToSelectSchemaAfterCommit = false;
				
				// Name, description, group and links are written only when the info area is
				// visible; otherwise the schema keeps its existing identity.
				if (!_shouldHideInfoArea)
				{
					String groupDocType = EMManager.docTypeForDocId(this.getContextId(), groupId);
					
					// A schema that was unnamed and is not the default gets a parent link to the
					// selected group, tagged with the doc type. It also drops its link to the
					// originating list, if one was given.
					if (!_schemaToUpdate.getHasName() && !_schemaToUpdate.getIsDefaultSchema()) {
													
						// add a parent link to the file
						DocumentLink documentLink = DocumentLink.createParentLink(groupDocType, groupId);
						documentLink.setStringProperty(EMDocumentSchema.schemaDocTypeProperty, _docType, null);
						_schemaToUpdate.addSingleLinkToAdd(documentLink);
						
						if (_listId != null) {
							_schemaToUpdate.addSingleLinkToRemoveById(_listId);
						}
					}
					
					// Computed before setName, so it records whether the schema was unnamed before
					// this commit.
					needToSelectSchemaAfterCommit = !_schemaToUpdate.getHasName();
					
					_schemaToUpdate.setName(NativeStringUtility.trim(_infoView.getName()));
					
					_schemaToUpdate.setDescription(NativeStringUtility.trim(_infoView.getDescription()));
					
					if (_schemaToUpdate.getIcon() == null) {
						_schemaToUpdate.setIconKey(EMDocumentSchemaManager.defaultSchemaIconKey);
					}
				}
				
				// parent schema hasn't changed - we might have built up a good cache but will complete already
				// unless we're saving the default schema - it will have links attached to it that need to be
				// attached from a created schema
				if (!_parentSchemaIsDirty && !_schemaToUpdate.getIsDefaultSchema()) {
					
					checkChildSchemaForUpdates(_schemaToUpdate.getIdentifier());
					
				}
				else
				{
					_schemaFlowManager = new EMDocumentSchemaFlowManager(this.getContextId(), _docType, _listId, _listDocType, groupId, new ListBlock() {

						@Override
						public void invoke(ArrayList documentIds) {
							// The first returned id is taken as the saved parent schema's id and
							// passed on to the child step.
							String parentId = (String)documentIds.get(0);
							
							
							checkChildSchemaForUpdates(parentId);						
						}
						}, new CloudErrorBlock() {

							@Override
							public void invoke(CloudError error) {
								
								couldNotUpdateSchema(error);
														
							}
						});
					
					// needs to happen so that they don't complete the post-creation operation
					// that will link the field to the schema
					if (needToSelectSchemaAfterCommit) {
						// For a schema being named now, each field is re-homed to the selected
						// group. A field not yet in a library but bound for one is retargeted to
						// the group, unless the target is an org. A field with a pending workspace
						// (non-org) add-link loses that link. A field in a non-org library loses
						// its library link if that library is editable. Fields with an org
						// destination are skipped. The non-skipped fields then get a parent link
						// to the group.
						ArrayList fieldIds = _schemaToUpdate.resolveFieldIds();
											
						for(int k = 0; k < fieldIds.size(); k++) {
							String key = (String)fieldIds.get(k);
							
							final EMDocumentField field = _schemaToUpdate.getFieldThatSupportsFieldKey(key);
							
							if (!field.resolveIsInLibrary()) {
							
								if (field.getNeedsToBeAddedToLibrary() != null) {
									
									String groupDocTypeToEvaluate = EMManager.docTypeForDocId(this.getContextId(), field.getNeedsToBeAddedToLibrary());
									
									// fields headed to an org library keep it, others move to the selected group
									if (!DocumentLink.isOrg(groupDocTypeToEvaluate))
									{
										field.setNeedsToBeAddedToLibrary(groupId);
									}
									
									continue;
								}
								else {
									// look to see if this field has already been created and is going
									// to be added to rootwork or parentinnerwork, if so let's remove
									// that link as we know add to a group
									ArrayList parentLinks = field.getAddLinks();
									
									boolean removedWorkspaceLink = false;
									
									if (parentLinks != null) {
										for(int t = 0; t < parentLinks.size(); t++) {
											DocumentLink link = (DocumentLink)parentLinks.get(t);
											
											String docType = link.getDocumentType();
											
											// only remove this link if it is in workspace (we don't want to remove rootwork/parent inner work
											// links that could have been added when a new schema is in an object - we still want those links)
											if (DocumentLink.isWorkspaceBase(docType) && !DocumentLink.isOrg(docType)) {
												field.addSingleLinkToRemoveById(link.getIdentifier());
												removedWorkspaceLink = true;
												break;
											}
										}
									}
									
									if (!removedWorkspaceLink) {
										continue;
									}
								}
							}
							else {
								String idToRemove = field.resolveLibraryId();
								
								String docTypeToLookAt = EMManager.docTypeForDocId(this.getContextId(), idToRemove);
								
								// let's say we're adding a field to a schema for an obj where it exists in a project,
								// the user then moves the object and we save without disconnecting - the obj will get
								// added to rootwork/parent inner work, so we shouldn't try to remove it in the project because
								// its inherited if its not in the project
								if (DocumentLink.isOrg(docTypeToLookAt)) {
									continue;
								}
								else
								{
									// If the library is not editable, the old link stays, but the
									// field still gets the new group link below.
									if (EMUserFileManager.canEdit(EMManager.getDocumentByIdWithSuffix(this.getContextId(), idToRemove)))
									{
										field.addSingleLinkToRemoveById(idToRemove);
									}
									
								}
								
							}
							
							String docTypeForNewLink = EMManager.docTypeForDocId(this.getContextId(), groupId);
							
							DocumentLink workspaceLink = DocumentLink.createParentLink(docTypeForNewLink, groupId);
							
							field.addSingleLinkToAdd(workspaceLink);
							
						}
					}				
					
					// Starts only after every field's links are adjusted, because the flow saves
					// the schema as it is at this point.
					_schemaFlowManager.startEditSchemaFlow(_schemaToUpdate);
				}
			}
		}
		
		
		
		// Runs on every click, whatever the path, and after any asynchronous save has only been
		// started. EDIT and EDIT_CHILD_SCHEMA log edited, PREVIEW_AND_SELECT logs selectedField,
		// and others log addedType.
		EMLinkedDocumentManager emManager = EMManager.managerForDocType(this.getContextId(), _schemaToUpdate.getSchemaDocType());
		String category = emManager != null ? emManager.getGoogleAnalyticsCategoryForDocument(_schemaToUpdate) : null;
		
		if (!CPStringUtility.isNullOrEmpty(category)) {
		
			if (_viewMode == EMDocumentSchemaViewMode.EDIT || _viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA) {
				EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelSchemaType);
			}
			else {
				
				if (_viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT) {
					EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, EMGoogleAnalyticsConstants.actionSelectedField, EMGoogleAnalyticsConstants.labelSchemaType);
				}
				else { 
					EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, EMGoogleAnalyticsConstants.actionAddedType, EMGoogleAnalyticsConstants.labelSchemaType);
				}
			}
		}
		
	}



	/**
	 * parentId is the saved or existing parent schema id. If the child is clean, the dialog closes
	 * at once. A dirty default child needs an id: a new one from the parent flow if it ran,
	 * otherwise the child id of the saved parent.
	 */
	private void checkChildSchemaForUpdates(final String parentId) {
		// check child schema
		if (_childSchemaIsDirty) {
			
			EMDocumentSchema childSchema = _editorAreaView.getChildSchemaToUpdate();
		
			if (childSchema.getIsDefaultSchema())
			{
				if (_schemaFlowManager != null)
				{
					// new child schema being created
					childSchema.setIdentifier(_schemaFlowManager.getNewChildSchemaId());
				}
				else
				{
					// scenario where we've edited the child schema, no parent changes, just the child schema, this id should be propagated
					childSchema.setIdentifier(EMDocumentSchemaManager.manager(this.getContextId())
							.resolveSchema(_docType, parentId).getChildSchemaId());
				}
				
				childSchema.setIsChildSchema(true);
			}
			
			ArrayList newFieldsToBeAdded = childSchema.resolveNewFields();
			
			// look to see if one of the fields is a parent field with a draft id needing a field key id
			if (newFieldsToBeAdded != null && newFieldsToBeAdded.size() > 0)
			{
				for(int k = 0; k < newFieldsToBeAdded.size(); k++)
				{
					EMDocumentField field = (EMDocumentField)newFieldsToBeAdded.get(k);
					
					// Drafts can only be resolved when a parent flow ran, because only that flow
					// yields draft-to-field-key mappings. Each match is replaced by the field from
					// the freshly resolved parent schema.
					if (_schemaFlowManager != null && !field.getIsDefaultField() && (field.getIsDraft() || field.getDraftId() != null))
					{
						HashMap draftIdMap = _schemaFlowManager.getDraftIdMappings();
						
						String localDraftId = field.getDraftId();
						
						if (draftIdMap != null && NativeDictionaryUtility.containsKey(draftIdMap, localDraftId))
						{
							String fieldKey = (String)draftIdMap.get(localDraftId);
						
							EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
							EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(_docType, parentId);						
						
							// found an ID, let's update this field with the ID
							childSchema.replacedDraftField(localDraftId, defaultSchemaForDocType.getFieldThatSupportsFieldKey(fieldKey));
						}
					}
				}
			}		
		
			// look to see if we have any default fields that are going to be added
			// using the parent user as the owner, so we can replace the default field 
			// with a clone of that field so it can be role modified
			
			ArrayList fieldsBeingAddedUsingParentUser = childSchema.resolveDefaultFieldsThatAreBeingAddedByUsingTheParentVersion();
			
			if (fieldsBeingAddedUsingParentUser != null)
			{
				for(int m = 0; m < fieldsBeingAddedUsingParentUser.size(); m++)
				{
					String fieldKey = (String)fieldsBeingAddedUsingParentUser.get(m);
					
					EMDocumentField field = childSchema.getFieldThatSupportsFieldKey(fieldKey);
					
					// The identifier is cleared and the default field is replaced by a clone of
					// the parent's version, attached to the parent schema, so it can be changed
					// per role.
					if (field != null && field.getIsBeingUsedByParent())
					{
						field.setIdentifier(null);
						
						EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
						EMDocumentSchema defaultSchemaForDocType = mgr.resolveSchema(_docType, parentId);

						EMDocumentField defaultParentField = defaultSchemaForDocType.getFieldThatSupportsFieldKey(fieldKey);
						
						if (defaultParentField != null)
						{
							EMDocumentField parentFieldClone = (EMDocumentField)defaultParentField.cloneObject(false);
							
							// need to reattach the field to the schema
							parentFieldClone.markFieldAsClonedForEditing(defaultSchemaForDocType);
							
							childSchema.replaceDefaultFieldWithField(parentFieldClone, true);
						}						
					}
				}
			}
		
			// Every parent draft mapping is applied to the child. Where a draft id was fixed, the
			// child gets a link to the real custom field.
			if (_schemaFlowManager != null)
			{
				HashMap draftIdMappings = _schemaFlowManager.getDraftIdMappings();
				
				ArrayList parentDraftIds = NativeDictionaryUtility.getKeys(draftIdMappings);
				
				for(int i = 0; i < parentDraftIds.size(); i++)
				{
					String parentDraftId = (String)parentDraftIds.get(i);
					
					String parentFieldId = (String)draftIdMappings.get(parentDraftId);
					
					if (childSchema.fixFieldDraftId(parentDraftId, parentFieldId))
					{
						childSchema.addSingleLinkToAdd(DocumentLink.createChildDocumentLink(DocumentLink.documentTypeCustomField, parentFieldId));
					}
				}
			}			
			
			
			String groupId = _infoView.resolveSelectedGroupId();
			
			// On success it reports parentId, not the child's id, so callers always receive the
			// parent schema id.
			_childSchemaFlowManager = new EMDocumentSchemaFlowManager(this.getContextId(), _docType, null, null, groupId, new ListBlock() {

				@Override
				public void invoke(ArrayList documentIds) {						
					endProgressAndClose(parentId);
				}
			}, new CloudErrorBlock() {

				@Override
				public void invoke(CloudError error) {
					
					couldNotUpdateSchema(error);
											
				}
			});
			
			_childSchemaFlowManager.startEditSchemaFlow(childSchema);
			
		}
		else
		{
			this.endProgressAndClose(parentId);
		}
	}



	/**
	 * Preview and child-editing modes always enable commit. Other modes rebuild both flags from
	 * scratch each call. Example: a name field " Bug " trims to "Bug"; against a schema named
	 * "Bug" that is no change. An empty trimmed name disables commit even when other edits exist.
	 */
	private void ensureButtonState()
	{
		if (_viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT)
		{
			_commitButton.enable();
			
			return;
		}
		
		if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{
			_commitButton.enable();
			
			return;
		}
		
		_parentSchemaIsDirty = false;
		_childSchemaIsDirty = false;
				
		boolean schemaNameNeedsToBeFixed = false;
		
		if (!_shouldHideInfoArea)
		{
			String name = NativeStringUtility.trim(_infoView.getName());
			
			schemaNameNeedsToBeFixed = CPStringUtility.isNullOrEmpty(name);
					
			if (!CPStringUtility.areStringsEqualTreatNullsAndEmptyAsEquals(name, _schemaToUpdate.getName())) {
				_parentSchemaIsDirty = true;
			}
			
			String description = NativeStringUtility.trim(_infoView.getDescription());
			
			if (!CPStringUtility.areStringsEqualTreatNullsAndEmptyAsEquals(description, _schemaToUpdate.getDescription())) {
				_parentSchemaIsDirty = true;
			}
			
			if (_infoView.isGroupDirty())
			{
				_parentSchemaIsDirty = true;
			}
		}
		
		if (checkSchemaIfDirty(_schemaToUpdate)) {
			_parentSchemaIsDirty = true;
		}
		
		EMDocumentSchema childSchema = _editorAreaView.getChildSchemaToUpdate();
		
		if (childSchema != null)
		{
			if (checkSchemaIfDirty(childSchema)) {
				_childSchemaIsDirty = true;
			}
		}
		
		if (!_childSchemaIsDirty && !_parentSchemaIsDirty)
		{
			_commitButton.disable();
			
			return;
		}
		
		this.markHasChanges(!schemaNameNeedsToBeFixed);
	}



	/**
	 * True when the schema's own dirty flag is set, or any of the new, edited or
	 * required-state/default-value change lists is non-empty.
	 */
	private boolean checkSchemaIfDirty(EMDocumentSchema schema) {
		if (schema.getIsDirty()) {
			return true;
		}
		
		ArrayList newFieldsToBeAdded = schema.resolveNewFields();
		
		ArrayList fieldsToBeEdited = schema.resolveFieldsThatWereEdited();
		
		ArrayList fieldsThatHaveRequiredStateValidatorsOrDefaultValueChanged = schema.resolveFieldsThatHavedRequiredStateOrDefaultValueChanged();
		
		if (newFieldsToBeAdded.size() > 0 || fieldsToBeEdited.size() > 0 || fieldsThatHaveRequiredStateValidatorsOrDefaultValueChanged.size() > 0)
		{
			return true;
		}
		return false;
	}



	/**
	 * Enables commit only when the name rule allows saving; dirty but unnamed leaves it disabled.
	 */
	private void markHasChanges(boolean canSave)
	{
		if (canSave)
		{
			_commitButton.enable();
		}
		else
		{
			_commitButton.disable();
		}
	}


	/**
	 * Progress is hidden and the id reported before the view notifies, releases its flow managers
	 * and closes. finishClosing clears the dirty flags, so this close is not blocked by
	 * canPopupClose.
	 */
	private void endProgressAndClose(String id) {
		ProgressHelper.hideProgress(this, false);
		
		if (_schemaUpdatedBlock != null) {
			_schemaUpdatedBlock.invoke(id);
		}
		
		this.notifyFinished();
		this.cleanupSchemaFlow();
		this.finishClosing();
		
	}



	/**
	 * Passes this view, so a child-editing caller can read its edited schemas.
	 */
	private void notifyFinished() {
		if (_finishedBlock != null) {
			_finishedBlock.invoke(this);
		}
		
	}



	/**
	 * The error is not shown or passed on. The dialog stays open with the user's edits so the
	 * commit can be tried again.
	 */
	private void couldNotUpdateSchema(CloudError error) {
		ProgressHelper.hideProgress(this, false);
		this.cleanupSchemaFlow();
	}
	

	/**
	 * The bottom row's height comes from the button area. In editor-only layout it grows to fit
	 * the name button plus padding10. Example: width 600, rightPadding 8, leftPadding 5, commit
	 * width 80 gives available = 600 - (16 + 5 + 80) = 499. A 520-wide name button is clamped to
	 * 499.
	 */
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		int theButtonAreaHeight = _buttonArea.getCalculatedHeight(newWidth);
		
		_commitButton.calculateSizeToFit();
		
		int buttonWidth = _commitButton.getCalculatedWidth();
		int buttonHeight = _commitButton.getCalculatedHeight();
		
		if (_shouldHideInfoArea)
		{
			int leftPadding = this.getCurrentTheme().getPadding5();
			int rightPadding = this.getCurrentTheme().getButtonAreaSpacing();
			
			
			int availableNameWidth = newWidth - (rightPadding * 2 + leftPadding + buttonWidth);
			
			int nH = 0;
			
			if (_nameSchemaButton != null)
			{
				_nameSchemaButton.calculateSizeToFit();
				nH = _nameSchemaButton.getCalculatedHeight();
			}
			
			theButtonAreaHeight = Math.max(theButtonAreaHeight, nH + this.getCurrentTheme().getPadding10());
			
			int theY = newHeight - theButtonAreaHeight;
			
			if (_nameSchemaButton != null)
			{
				int nW = _nameSchemaButton.getCalculatedWidth();
				
				measureView(_nameSchemaButton, leftPadding, ((theButtonAreaHeight - nH) / 2) + theY, Math.min(availableNameWidth, nW), nH, 1.0);
			}
			
			
			
			measureView(_commitButton, newWidth - rightPadding - buttonWidth, (theButtonAreaHeight / 2) - (buttonHeight / 2) + theY, buttonWidth, buttonHeight, 1.0);
		}
		else
		{
			// With the info area shown there is no name button, so commit is centered horizontally
			// in the bottom row.
			measureView(_commitButton, (newWidth / 2) - (buttonWidth / 2), ((theButtonAreaHeight / 2) - (buttonHeight / 2)) + newHeight - theButtonAreaHeight, buttonWidth, buttonHeight, 1.0);
		}
				
		measureView(_buttonArea, 0, newHeight - theButtonAreaHeight, newWidth, theButtonAreaHeight);
		
		// Editor-only layout fills the area above the buttons, inset by the outer padding, which
		// is zero when editing a child schema.
		if (_shouldHideInfoArea)
		{
			_tabbedView.setIsHidden(true);
			
			this.turnOnCornerRadius();
			
			int padding = this.getCurrentTheme().getOuterIslandPadding();
			
			if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
			{
				padding = 0;
			}
			
			int actualHeight = newHeight - theButtonAreaHeight - (padding * 2);
			int actualWidth = newWidth - padding - padding;
						
			this.measureView(_editorAreaView, padding, padding, actualWidth, actualHeight);
		}				
		else
		{
			// On a narrow width, the first pass moves both panels into tabs and removes their
			// corners. Each pass then sizes the tabbed view to everything above the button area.
			if (!this.getCurrentTheme().isLargeArea(newWidth)) {
				if (!_smallMode) {
					_smallMode = true;
					
					_infoView.setCornerRadius(0);
					_editorAreaView.setCornerRadius(0);
										
					_tabbedView.setIsHidden(false);
					
					this.removeView(_infoView);
					this.removeView(_editorAreaView);
					
					_tabbedView.addItem(_infoView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.details));
					_tabbedView.addItem(_editorAreaView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editor));
					_tabbedView.triggerSizeChanged();
				}
				
				this.measureView(_tabbedView, 0, 0, newWidth, newHeight - theButtonAreaHeight);
			}
			else {
				
				this.turnOnCornerRadius();
				
				// Returning to a wide width moves the panels back out of the tabs. Index 1 is
				// removed before index 0, because removing 0 first would shift the editor to index
				// 0.
				if (_smallMode) {
					_tabbedView.setIsHidden(true);
					
					_smallMode = false;
					
					_tabbedView.removeItemAtIndex(1);
					_tabbedView.removeItemAtIndex(0);
					
					this.addView(_infoView);
					this.addView(_editorAreaView);
					
				}
		
				int padding = this.getCurrentTheme().getOuterIslandPadding();
				
				int level1Width = this.getCurrentTheme().getLevel1Width();
				
				// we know its a large area we're working in now
				int actualHeight = newHeight - theButtonAreaHeight - (padding * 2);
				
				// Info panel takes level1Width at the left. Example: width 1000, padding 20,
				// level1 300, inner 10 gives left 330 and editor width 1000 - 330 - 20 = 650.
				this.measureView(_infoView, padding, padding, level1Width, actualHeight);
				
				int left = padding + level1Width + this.getCurrentTheme().getInnerIslandPadding();
				
				actualHeight = newHeight - theButtonAreaHeight - (padding * 2);
				int actualWidth = newWidth - left - padding;
								
				this.measureView(_editorAreaView, left, padding, actualWidth, actualHeight);
			}
		}
		
	}

	/**
	 * Child-schema editing uses square corners; every other mode uses the theme's item radius.
	 */
	private void turnOnCornerRadius() {
		double radius = this.getCurrentTheme().getItemCornerRadius();
		
		if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{
			radius = 0;
		}
		
		_infoView.setCornerRadius(radius);
		_editorAreaView.setCornerRadius(radius);
	}
	
	/**
	 * Medium width plus (level1 - sidebar), minus level1 and inner padding when the info area is
	 * hidden, minus two outer paddings in child mode. Example: 800 + (300 - 60) = 1040; hidden
	 * with inner 10 gives 730; child mode with outer 20 gives 690.
	 */
	@Override
	public int getCalculatedWidth()
	{
		int mediumModalDialogWidth = this.getCurrentTheme().getMediumDialogWidth();
		
		mediumModalDialogWidth = mediumModalDialogWidth + (this.getCurrentTheme().getLevel1Width() - this.getCurrentTheme().getSideBarSize());
		
		if (_shouldHideInfoArea)
		{
			mediumModalDialogWidth = mediumModalDialogWidth - this.getCurrentTheme().getLevel1Width() - this.getCurrentTheme().getInnerIslandPadding();
		}
		
		if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{
			int mediumDialogWidth = mediumModalDialogWidth - this.getCurrentTheme().getOuterIslandPadding() - this.getCurrentTheme().getOuterIslandPadding();
						
			return mediumDialogWidth;
		}
		 
		return mediumModalDialogWidth;
	}
	
	/**
	 * Child-schema editing uses the medium dialog height; every other mode uses the narrow height.
	 */
	@Override
	public int getCalculatedHeight()
	{			
		if (_viewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
		{	
			return this.getCurrentTheme().getMediumDialogHeight();
		}
				
		return this.getCurrentTheme().getNarrowDialogHeight();
	}
	
	/**
	 * Assigned by the popup manager; finishClosing and switchDialogToSupportInfoArea use it to
	 * find this popup.
	 */
	private String _popupId;
	@Override
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		
		return popupId;
	}
	
	@Override
	public String getPopupId()
	{
		return _popupId;
	}

	@Override
	public void popupFinishedShowing() {
		
	}

	@Override
	public void popupClosing() {
	}
	
	@Override
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
	{		
		// Each delivery goes to updateSchema, which keeps only the first.
		updateSchema((EMDocumentSchema)doc);
	}
	
	@Override
	public void linkedDocumentRemoved(String docId)
	{		
	}
	
	@Override
	public void linkedDocumentRequestFailed(String docId, CloudError error) 
	{
	}

	@Override
	public void cleanupAfterPopupCloses() {
		
	}

	/**
	 * While anything is dirty, the close is refused and the user is asked. The discard choice
	 * calls finishClosing, which clears the flags and closes again.
	 */
	@Override
	public boolean canPopupClose(String popupId) 
	{		
		if (_parentSchemaIsDirty || _childSchemaIsDirty)
		{
			foundUnsavedChanages();
			
			return false;
			
		}
		
		return true;
	}
	
	private void setFocusToName() {
		_infoView.setFocusToName();
		
	}
	
	/**
	 * When the visible name is empty, the first choice focuses the name field, because commit
	 * stays disabled without a name. Otherwise the first choice saves through commitButtonClicked.
	 * Discard closes without saving, and cancel leaves the popup open.
	 */
	private void foundUnsavedChanages() {
		
		if (!_shouldHideInfoArea && CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(_infoView.getName()))) {
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesMissingNameTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesMissingNameQuestion), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), 
					this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
													
							setFocusToName();		
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
							
							// discard
							finishClosing();
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
							// cancel
							
							// do nothing
						}
					});
		}
		else {
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesQuestion), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), 
					this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
													
							commitButtonClicked();		
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
							
							// discard
							finishClosing();
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object object) {
							// cancel
							
							// do nothing
						}
					});
		}
		
	}
	
	
	
	/**
	 * Flags are cleared before closing, so canPopupClose lets this close go through.
	 */
	private void finishClosing() {
		_parentSchemaIsDirty = false;
		_childSchemaIsDirty = false;
		
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}

	

	
	/**
	 * Releases both managers and nulls them, so the next commit starts fresh and
	 * checkChildSchemaForUpdates sees no earlier parent flow. It runs on success, on failure and
	 * on unload.
	 */
	private void cleanupSchemaFlow()
	{
		if (_schemaFlowManager != null) {
			_schemaFlowManager.unload();
			
			_schemaFlowManager = null;
		}
		
		if (_childSchemaFlowManager != null)
		{
			_childSchemaFlowManager.unload();
			
			_childSchemaFlowManager = null;
		}
		
	}
	
	/**
	 * Unregisters the schema callback only if one was registered, then unloads the subviews and
	 * any flow managers still running.
	 */
	@Override
	public void unload() {
		super.unload();
		
		if (_regKey != null)
		{
			EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
			mgr.unregisterGenericCallback(_regKey, _docId);
		}
		
		_infoView.unload();
		
		_editorAreaView.unload();
		
		this.cleanupSchemaFlow();
				
	}

	
}
