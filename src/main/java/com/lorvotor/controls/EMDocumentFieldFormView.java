/*
 * Shows one document-schema field as a grid cell in a form, placed at the top, middle or bottom of
 * the form according to a location code. The constructor builds the labels, required markers,
 * separator, overflow button and drag handle that fit that location and edit-schema mode, and
 * takes its editor views from an EMFieldEditorViewProvider; most public methods just forward to
 * that provider. updateUI copies names, required state and removed state from the schema onto the
 * views, and layoutUI places the views and returns the height used. In edit-schema mode, overflow
 * actions and drag reordering change the schema and then refresh through invalidateUI, which
 * updates the cell, asks the parent to rebuild and lay out, and fires the modified callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentFieldFormView extends CPGridViewCellBase
{
	/**
	 * Built from the field in the constructor. It stays null when the field cannot be found or the
	 * field gives no provider, so each forwarding method checks it first.
	 */
	EMFieldEditorViewProvider _editorProvider;
	CPIconButton _overflowButton;
	CPIconLabelButton _addFieldBackButton;
	CPLabel _bottomFieldLabel;
	CPViewBase _sepView;
	/**
	 * Maps each individual field id to its name label. It is only created for the middle location,
	 * so it is null elsewhere and calculateLabelSize then returns 0.
	 */
	HashMap _fieldLabels;
	/**
	 * Same keys as _fieldLabels; each value is an error-coloured asterisk whose visibility
	 * updateUI decides.
	 */
	HashMap _requiredMarkers;

	EMDocumentSchema _schema;
	String _fieldId;
	String _docType;
	String _buttonSizingGuide;
	String _overflowPopupId;
	String _location;
	String _wsid;

	/**
	 * Location codes are compared by string equality. A location matching none of the three gets
	 * no label or separator and is laid out by the last branch of layoutUI.
	 */
	public static String fieldLocationTop = "t";
	public static String fieldLocationMiddle = "m";
	public static String fieldLocationBottom = "b";

	/**
	 * Invoked by notifySomethingChanged after any schema change, drag end or finished edit.
	 */
	ExecutionBlock _fieldModifiedBlock;
	/**
	 * Asks the owner to lay out again; also handed to the editor provider so editor size changes
	 * reach the same owner.
	 */
	ExecutionBlock _sizeChangedBlock;

	/**
	 * Turns a vertical drag position into the id of the field cell under it, or null when over
	 * none.
	 */
	StringForLayoutNumberBlock _fieldIdLookupCallback;
	/**
	 * Field id last seen under the drag, so a swap happens only when the target changes rather
	 * than on every move.
	 */
	String _lastOverFieldId;
	/**
	 * Snapshot of the middle field order taken at drag start; restored when the drag is cancelled
	 * or leaves all fields, cleared when the drag ends.
	 */
	ArrayList _originalOrder;

	ExecutionBlock _ensureUICallback;
	private boolean _isSmallMode;
	/**
	 * Last width given to layoutUI, reused by triggerLayoutUI to repeat the same layout.
	 */
	int _aw;
	private int _labelWidth;
	PathIconView _reorderThumbView;
	EMDocumentSchema _parentSchema;
	boolean _isEditSchemaMode;
	ObjectExecutionBlock _resolveDocumentBlock;
	CPScrollView _scrollView;

	/**
	 * @param contextId Passed into the base class.
	 * @param schema Stored property of schema.
	 * @param docType Stored property of docType
	 * @param fieldId Stored property of fieldId
	 * @param location Stored property of location
	 * @param buttonSizingGuide Stored property of buttonSizingGuide
	 * @param isEditSchemaMode Stored property of isEditSchemaMode
	 * @param resolveDocumentBlock Stored property of resolveDocumentBlock
	 * @param callbackBlock Passed into the field's form view provider
	 */
	public EMDocumentFieldFormView(String contextId, EMDocumentSchema schema, String docType, String fieldId, String location, String buttonSizingGuide, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock callbackBlock)
	{
		super(contextId, "x");

		this._isEditSchemaMode = isEditSchemaMode;
		this._resolveDocumentBlock = resolveDocumentBlock;

		this.setIsFocusable(false);

		this._schema = schema;

		this._fieldId = fieldId;
		this._location = location;
		this._docType = docType;
		this._buttonSizingGuide = buttonSizingGuide;

		// prep fields
		EMDocumentField cpiField = this.getField();
		if (cpiField != null)
		{
			// Middle cells get one label and one marker for each individual field id; both start
			// without text placement and updateUI decides what shows.
			if (CPStringUtility.areStringsEqual(location, EMDocumentFieldFormView.fieldLocationMiddle))
			{
				this._fieldLabels = new HashMap();
				this._requiredMarkers = new HashMap();

				ArrayList fieldIds = cpiField.resolveAllInvdividualFieldIdsForDisplayInFormView();

				for (int i = 0; i < fieldIds.size(); i++)
				{
					String fieldId2 = (String)fieldIds.get(i);

					CPLabel label1 = new CPLabel(this.getContextId());
					label1.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
					this.addView(label1);

					this._fieldLabels.put(fieldId2, label1);

					CPLabel requiredMarker = new CPLabel(this.getContextId());
					requiredMarker.setText("*");
					requiredMarker.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
					requiredMarker.setTextColor(this.getCurrentTheme().getErrorColorTextOnly().getNative());
					this.addView(requiredMarker);

					this._requiredMarkers.put(fieldId2, requiredMarker);
				}
			}

			// create the label
			if (CPStringUtility.areStringsEqual(location, EMDocumentFieldFormView.fieldLocationBottom))
			{
				this._bottomFieldLabel = new CPLabel(this.getContextId());
				this._bottomFieldLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getBoldFont());
				this.addView(this._bottomFieldLabel);
			}

			// Top and bottom cells get a divider. The top one starts hidden and is only shown
			// while the add-back button is displayed.
			if (!CPStringUtility.areStringsEqual(location, EMDocumentFieldFormView.fieldLocationMiddle))
			{
				this._sepView = new CPViewBase(this.getContextId());
				this._sepView.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
				this._sepView.setIsHidden(CPStringUtility.areStringsEqual(location, EMDocumentFieldFormView.fieldLocationTop));
				this.addView(this._sepView);
			}

			// create the editor viewbase
			this._editorProvider = cpiField.createFormViewProvider(schema, this._docType, buttonSizingGuide, isEditSchemaMode, resolveDocumentBlock, callbackBlock);
			if (this._editorProvider != null)
			{
				// Changes made inside the editors refresh the cell and notify listeners through
				// the same path as overflow actions.
				this._editorProvider.registerInvalidateUIBlock(new ExecutionBlock()
				{
					public void invoke()
					{
						invalidateUI();
					};
				});

				// add the edit views
				{
					// Editors are added as direct children because the provider's layoutUI
					// measures them within this cell.
					ArrayList editors = this._editorProvider.getEditors();
					if (editors != null)
					{
						for (int e = 0; e < editors.size(); e++)
						{
							this.addView((CPViewBase)editors.get(e));
						}
					}
				}
			}

			if (this._isEditSchemaMode)
			{
				this._overflowButton = new CPIconButton(this.getContextId(), buttonSizingGuide, CPIconButtonStyle.STANDARD);
				this._overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
				// The button shows if any of these holds: the field can be edited, it is an
				// editable default, it can be removed, or it is a default that has been removed.
				this._overflowButton.setIsHidden(!cpiField.getCanEdit() && !(cpiField.getCanBeEdited() && cpiField.getIsDefaultField()) && !cpiField.getCanBeRemoved() && !this._schema.isDefaultFieldRemoved(cpiField));
				this._overflowButton.addClickHandler(new PointExecutionBlock()
				{
					public void invoke(int x, int y)
					{
						overflowClicked();
					}
				});
				this.addView(this._overflowButton);

				// The drag handle exists only where getDraggable allows dragging: edit mode and
				// the middle location.
				if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationMiddle))
				{
					this._reorderThumbView = new PathIconView(this.getContextId());
					this._reorderThumbView.outlineOnly = false;
					this._reorderThumbView.setIcon(EMIcons.icons().getDragHandleIcon());
					this.addView(this._reorderThumbView);
				}
			}
		}
	}

	public void childSchemaReady(EMDocumentSchema schema)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.childSchemaReady(schema);
		}
	}

	public EMLinkedDocumentSuggestionHelper setSchemaSuggestionHelper(EMLinkedDocumentSuggestionHelper schemaSuggestionHelper)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setSchemaSuggestionHelper(schemaSuggestionHelper);
		}
		return schemaSuggestionHelper;
	}

	public EMLinkedDocumentSuggestionHelper getSchemaSuggestionHelper()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getSchemaSuggestionHelper();
		}
		return null;
	}

	public String setWorkspaceId(String value)
	{
		this._wsid = value;

		if (this._editorProvider != null)
		{
			this._editorProvider.setWorkspaceId(value);
		}

		return value;
	}
	public String getWorkspaceId()
	{
		return this._wsid;
	}
	public String resolveLibId()
	{
		EMDocumentSchema schema = this.getSchema();
		String parentLibId = null;
		if (schema != null)
		{
			parentLibId = schema.getParentWorkspaceIdFromPath();
		}
		if (parentLibId == null)
		{
			return this.getWorkspaceId();
		}
		else
		{
			return parentLibId;
		}
	}

	public String getFieldId()
	{
		return this._fieldId;
	}

	public void setFocusManagerContainerId(String containerId)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setFocusManagerContainerId(containerId);
		}
	}

	public void setParentSchema(EMDocumentSchema parentSchema)
	{
		this._parentSchema = parentSchema;
	}

	private void overflowClicked()
	{
		EMDocumentField cpiField = this.getField();

		// bc counts items added since the last spacer. A new group adds a spacer only when bc > 0
		// and then resets it. For example, the edit item sets bc to 1, so the reset item that
		// follows gets a spacer first and bc goes back to 0.
		int bc = 0;

		ArrayList items = new ArrayList();
		// Every edit, default, parent and library option is nested here; provider options and
		// remove are added whatever this returns.
		if (cpiField.getCanBeEdited())
		{
			if (cpiField.getCanEdit())
			{
				CPPopupListDrillItem editItem = new CPPopupListDrillItem(this.getContextId(), null, EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
				{
					public boolean invoke(Object popup)
					{
						return editField((CPViewBase)popup);
					} 
				});
				editItem.setHideDrillIcon(true);
				items.add(editItem);
				bc++;
			}
			else if (cpiField.getIsRemoved())
			{
			}

			// Default and library options need a workspace from resolveLibId; without one, only
			// provider and remove options can follow.
			String wsId = this.resolveLibId();
			if (wsId != null)
			{
				boolean canUseLibOrProject = this.supportsLibrary();

				// don't show options about defaults if this is an optional default, or not a default
				if (cpiField.getIsDefaultField() && !cpiField.getIsOptionalDefaultField())
				{
					// only show this if something has been added, or modified
					if (cpiField.getIdentifier() != null || cpiField.getIsDirtyNested())
					{
						if (bc > 0)
						{
							items.add(new CPPopupListItemSpacer(this.getContextId()));
							bc = 0;
						}

						// set back to the default
						items.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getRevertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.resetFieldToDefault), null, new CancellableObjectBlock()
						{
							public boolean invoke(Object s)
							{
								switchToDefault();
								return true;
							} 
						}));
					}

					// if parent has a different version of the field, then add option to use parent's
					// first find a field in parent that supports same key
					if (this._parentSchema != null)
					{
						EMDocumentField parentField = this._parentSchema.getFieldThatSupportsFieldKey(cpiField.getLookupKey(), false);
						// Offered when the parent holds a non-removed field for the same lookup
						// key whose identifier differs from this one, or whose identifier is null
						// while it has nested changes.
						if (parentField != null && !parentField.getIsRemoved() && (!CPStringUtility.areStringsEqual(parentField.getIdentifier(), cpiField.getIdentifier()) || (parentField.getIdentifier() == null && parentField.getIsDirtyNested())))
						{
							boolean okToShowParent = false;

							// is field in parent in library?
							okToShowParent = parentField.resolveIsInLibrary();
							if (!okToShowParent)
							{
								if (canUseLibOrProject)
								{
									if (wsId != null)
									{
										okToShowParent = true;
									}
									else
									{
										okToShowParent = false;
									}
								}
							}
							else
							{
								// verify that group still exists
								String parentWsId = parentField.resolveLibraryId();
								if (EMManager.getDocumentByIdWithSuffix(this.getContextId(), parentWsId) == null)
								{
									okToShowParent = false;
								}
							}
							if (okToShowParent)
							{
								if (bc > 0)
								{
									items.add(new CPPopupListItemSpacer(this.getContextId()));
									bc = 0;
								}

								// use the parent's field
								items.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getInheritanceIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.useSameFieldAsParent), null, new CancellableObjectBlock()
								{
									public boolean invoke(Object s)
									{
										switchToParentVersion();
										return true;
									} 
								}));
							}
						}
					}
					if (canUseLibOrProject)
					{
						if (bc > 0)
						{
							items.add(new CPPopupListItemSpacer(this.getContextId()));
							bc = 0;
						}

	        			EMDocumentFieldManager manager = EMDocumentFieldManager.manager(this.getContextId());
	        			String title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docTypeLibrary), manager.resolveTypeName(this._docType, true));

	        			// pick from library
						items.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getLibraryIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickFromLibrary), null, new CancellableObjectBlock()
						{
							public boolean invoke(Object s)
							{
								pickFieldFromLibrary();
								return true;
							} 
						}));
					}
				}

				// Add-to-library needs all of these: an identifier or draft state, editable, not
				// already in a library, no pending add, library support, and not an optional
				// default.
				if (cpiField.getIdentifier() != null || cpiField.getIsDraft())
				{
					if (cpiField.getCanEdit())
					{
						if (!cpiField.resolveIsInLibrary())
						{
							if (cpiField.getNeedsToBeAddedToLibrary() == null)
							{
								if (canUseLibOrProject)
								{
									if (!cpiField.getIsOptionalDefaultField())
									{
										if (bc > 0)
										{
											items.add(new CPPopupListItemSpacer(this.getContextId()));
										}

										// Unlike the edit item, this drill item hides its back
										// button, and its handler always returns false after
										// showing the library editor.
										CPPopupListDrillItem libItem = new CPPopupListDrillItem(this.getContextId(), null, EMIcons.icons().getAddtolibraryIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addToLibrary), null, new CancellableObjectBlock()
										{
											public boolean invoke(Object popup)
											{
												addFieldToLibrary((CPViewBase)popup);
												return false;
											} 
										});
										libItem.setHideDrillDownBackButton(true);
										items.add(libItem);
									}
								}
							}
						}
					}
				}
			}
		}
		// The provider may append field-type-specific options before the remove item.
		if (this._editorProvider != null)
		{
			this._editorProvider.addOverflowOptionsToFormViewOverflow(items);
		}
		// Remove is always last, set apart by a spacer when anything comes before it.
		if (cpiField.getCanBeRemoved())
		{
			if (items.size() > 0)
			{
				items.add(new CPPopupListItemSpacer(this.getContextId(), false));
			}
			items.add(new CPPopupListDeleteItem(this.getContextId(), EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock()
			{
				public boolean invoke(Object s)
				{
					removeField();
					return true;
				} 
			}));
		}

		// The id is kept so doneUpdatingField can close the popup; editField replaces it with the
		// editor popup's id.
		this._overflowPopupId = CPPopupManager.showList(this._overflowButton, this._overflowButton, items, CPPopupPosition.LEFT, null, null);
	}
	private boolean supportsLibrary()
	{
		// True only when EMManager resolves an editable workspace for resolveLibId, ignoring
		// projects.
		boolean canUseLibOrProject = false;

		String wsId = this.resolveLibId();
		if (EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(this.getContextId(), wsId) != null)
		{
			canUseLibOrProject = true;
		}

		return canUseLibOrProject;
	}
	private void switchToParentVersion()
	{
		// Takes the parent field that supports this field's lookup key and passes ensureNotClone
		// as true, so the schema gets the parent's field through replaceDefaultFieldWithField.
		EMDocumentField cpiField = this.getField();

		// first find a field in parent that supports same key
		EMDocumentField parentField = this._parentSchema.getFieldThatSupportsFieldKey(cpiField.getLookupKey());

		this.replaceFieldDontClone(parentField, true);
	}

	private void switchToDefault()
	{
		// Resets through the schema; the field is looked up again by id on the next getField, so
		// invalidateUI shows the default.
		this.getSchema().resetFieldToDefault(this.getField());
		this.invalidateUI();
	}

	private void pickFieldFromLibrary()
	{
		EMDocumentField cpiField = this.getField();

		// The current identifier, when present, is passed as the only preselected id; otherwise
		// the picker gets null.
		ArrayList selectedIds = null;
		if (cpiField.getIdentifier() != null)
		{
			selectedIds = new ArrayList();
			selectedIds.add(cpiField.getIdentifier());
		}

		String wsId = this.resolveLibId();

		new EMDocumentCustomTypesPickerNavigationItem(
				this.getContextId(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickTaskFieldTitle),
				DocumentLink.documentTypeCustomField,
				this._docType,
				wsId,
				selectedIds,
				EMDocumentCustomTypeProvider.customTypeViewModePickerReadOnly, 
				new BoolForObjectBlock()
				{
					public boolean invoke(Object item)
					{
						EMDocumentField field = (EMDocumentField)item;
						// Keeps the picker to fields with the same special key as this one, so a
						// replacement fits the same slot.
						return supportsShowingItemInFieldPicker(field);
					} 
				}, 
				new ObjectBlock()
				{
					public void invoke(Object item)
					{
						// The picked field goes to replaceDefaultFieldWith, while
						// switchToParentVersion uses replaceDefaultFieldWithField.
						replaceField((EMDocumentField)item);
					}
				}).show();
	}

	private void replaceField(EMDocumentField field)
	{
		this.getSchema().replaceDefaultFieldWith(field);
		this.invalidateUI();
	}
	private void replaceFieldDontClone(EMDocumentField field, boolean ensureNotClone)
	{
		this.getSchema().replaceDefaultFieldWithField(field, ensureNotClone);
		this.invalidateUI();
	}

	private boolean supportsShowingItemInFieldPicker(EMDocumentField f)
	{
		// we must support same special key, as we are
		return CPStringUtility.areStringsEqual(f.getSpecialFieldKey(), this.getField().getSpecialFieldKey());
	}

	public void registerFieldModifiedBlock(ExecutionBlock executionBlock)
	{
		this._fieldModifiedBlock = executionBlock;
	}

	private void notifySomethingChanged()
	{
		if (this._fieldModifiedBlock != null)
		{
			this._fieldModifiedBlock.invoke();
		}
	}

	/**
	 * Prepares the field against the schema, then pushes an EDIT_IN_SCHEMA editor as a local popup
	 * anchored to the menu item's popup. The overflow popup id becomes the editor's, so
	 * doneUpdatingField closes the editor. Returns false when an editor was shown and true when
	 * the field gave none.
	 */
	private boolean editField(CPViewBase popup)
	{
		EMDocumentField cpiField = this.getField();

		cpiField.prepFieldToBeEdited(this.getSchema());

		EMDocumentFieldEditorBase editor = cpiField.createFieldEditor(EMDocumentFieldViewMode.EDIT_IN_SCHEMA, new ObjectBlock()
		{
			public void invoke(Object updatedField)
			{
				doneUpdatingField((EMDocumentField)updatedField);
			} 
		});

		if (editor != null)
		{
			CPContentPopupManager popupManager = new CPContentPopupManager(popup, popup, editor, -1, -1, null, CPPopupPosition.LEFT, true, null, true);

			editor.setPopupId(CPPopupManager.pushLocalPopup(this.getContextId(), popupManager, null));

			this._overflowPopupId = editor.getPopupId();

			return false;
		}
		else
		{
			return true;
		}
	}
	private void addFieldToLibrary(CPViewBase popup)
	{
		EMDocumentField cpiField = this.getField();

		// The editor's callback only notifies listeners; the new identifier it receives is not
		// applied here.
		EMDocumentFieldEditorBase editor = cpiField.createFieldEditor(EMDocumentFieldViewMode.ADD_FIELD_TO_LIBRARY, new ObjectBlock()
		{
			public void invoke(Object newIdentifier)
			{
				// just notify that something changed, the identifier added
				notifySomethingChanged();
			} 
		});

		if (editor != null)
		{
			// The editor is told which library to add to and shows a message built from the
			// localized text and the document type name.
			editor.setGroupId(this.resolveLibId());
			editor.setInfoMessage(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addToLibraryDelayedMessage), EMManager.managerForDocType(this.getContextId(), this._docType).resolveDocumentTypeName(null, false)));
			CPPopupManager.showContentPopup(popup, popup, editor, -1, -1, CPPopupPosition.BELOW, null, null);
		}
	}

	private void doneUpdatingField(EMDocumentField updatedField)
	{
		// Order matters. The schema first checks required and default values on the updated field,
		// then updateUI and layout show them, then the popup closes, then the parent re-lays out
		// and listeners are told.
		EMDocumentSchema mySchema = this.getSchema();
		mySchema.checkFieldForRequiredAndDefaultValues(updatedField);

		this.updateUI(false, false);
		this.triggerLayoutUI();

		CPPopupManager.manager(this.getContextId()).closePopup(this._overflowPopupId, true);
		this.triggerParentToLayout();

		// just notify that something changed, value may have been added/edited/removed
		this.notifySomethingChanged();
	}

	private void removeField()
	{
		// Removing a default may only mark it removed; updateUI then hides the cell or shows an
		// add-back button depending on mode and location.
		this.getSchema().removeField(this.getField());
		this.invalidateUI();
	}

	private void addFieldBackButton()
	{
		// Called from the add-back button; updateUI removes that button once the schema no longer
		// reports the default as removed.
		this.getSchema().addField(this.getField());
		this.invalidateUI();
	}

	/**
	 * Shared tail of every schema change: refresh this cell, let the parent rebuild its cells, lay
	 * out again, then notify.
	 */
	private void invalidateUI()
	{
		this.updateUI(false, false);
		this.ensureParentUI();
		this.triggerParentToLayout();
		this.notifySomethingChanged();
	}

	// begin - drag and drop
	protected boolean getDraggable()
	{
		// Only middle cells in edit-schema mode can be dragged.
		return this._isEditSchemaMode && CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationMiddle);
	}
	protected boolean allowDragToStart(int x1, int x2)
	{
		return true;
	}
	protected boolean getSupportsAutoScroll()
	{
		return true;
	}

	protected void dragStarted(ExecutionBlock cancel)
	{
		// The order is copied so later swaps do not change the snapshot; the dragged cell fades to
		// 0.25 opacity until reorderEnd.
		this._originalOrder = ArrayUtility.copyCPList(this._schema.getMiddleOfFormOrderedFieldIds());
		this.frameOpacity = 0.25;
		this.triggerParentToLayout();
		super.dragStarted(cancel);
	}

	protected void reorderEnd(int x, int y, boolean b)
	{
		this.frameOpacity = 1d;
		// When the third argument is true, the snapshot order is put back and animated into place;
		// otherwise the swapped order stays and only a layout runs. Either way the snapshot is
		// cleared and listeners are told.
		if (b)
		{
			this.revertFieldsBackToOriginal();
			this.animateFieldsToPlace();
		}
		else
		{
			this.triggerParentToLayout();
		}
		this._originalOrder = null;
		this.notifySomethingChanged();
		super.reorderEnd(x, y, b);
	}

	private void triggerParentToLayout()
	{
		if (this._sizeChangedBlock != null)
		{
			this._sizeChangedBlock.invoke();
		}
	}

	protected CPScrollView getAutoScrollView()
	{
		return this._scrollView;
	}

	protected void checkForVerticalDragMove(int y)
	{
		super.checkForVerticalDragMove(y);

		if (this._fieldIdLookupCallback != null)
		{
			// Example: order [a, b, c], this cell is a, and the pointer moves over c, so i1 = 0
			// and i2 = 2 go to swapOrderedFieldId. Over its own cell, the indexes match and
			// nothing moves, though the id is still remembered. Leaving every field restores the
			// snapshot.
			String fieldId = this._fieldIdLookupCallback.invoke(y);
			if (!CPStringUtility.areStringsEqual(this._lastOverFieldId, fieldId))
			{
				this._lastOverFieldId = fieldId;

				if (fieldId != null)
				{
					// rearrange the fields to drop here
					ArrayList fieldIds = this._schema.getMiddleOfFormOrderedFieldIds();
					int i1 = fieldIds.indexOf(this._fieldId);
					int i2 = fieldIds.indexOf(fieldId);
					if (i1 == i2)
					{
						return; // location is the same, do nothing.
					}
					this._schema.swapOrderedFieldId(i1, i2);
				}
				else
				{
					this.revertFieldsBackToOriginal();
				}

				this.animateFieldsToPlace();
			}
		}
	}

	private void revertFieldsBackToOriginal()
	{
		if (this._originalOrder != null)
		{
			// Another copy is passed so the schema never holds the snapshot list itself and later
			// reverts still see the original order.
			this._schema.updateOrderedFieldList(ArrayUtility.copyCPList(this._originalOrder));
		}
	}

	private void animateFieldsToPlace()
	{
		// The parent is rebuilt first, then its layout pass runs inside an animation of the
		// theme's duration so cells slide to their new places.
		this.ensureParentUI();
		((CPViewBase)this.getParent()).animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
		{
			public void invoke()
			{
				triggerParentToLayout();
			}
		}, null);
	}

	public void registerFieldIdForLocationCallback(StringForLayoutNumberBlock executionBlock)
	{
		this._fieldIdLookupCallback = executionBlock;
	}

	public void registerEnsureUICallback(ExecutionBlock executionBlock)
	{
		this._ensureUICallback = executionBlock;
	}

	public void ensureParentUI()
	{
		if (this._ensureUICallback != null)
		{
			this._ensureUICallback.invoke();
		}
	}
	// end - drag and drop

	public CPGridViewCellBase clone()
	{
		// Builds a fresh cell for the same schema, field id and location with no callback, copies
		// the sizing state, and rebuilds with replaceEditors true so the copy has its own editors.
		EMDocumentFieldFormView clone = new EMDocumentFieldFormView(this.getContextId(), this.getSchema(), this._docType, this._fieldId, this._location, this._buttonSizingGuide, this._isEditSchemaMode, this._resolveDocumentBlock, null);
		clone._isSmallMode = this._isSmallMode;
		clone._aw = this._aw;
		clone.setLabelWidth(this.getLabelWidth());
		clone.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
		clone.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		clone.updateUI(false, true);
		return clone;
	}

	public EMDocumentSchema setSchema(EMDocumentSchema value)
	{
		// The provider gets the new schema before it is stored here, so both see it before the
		// next getField.
		if (this._editorProvider != null)
		{
			this._editorProvider.setSchema(value);
		}
		this._schema = value;
		return value;
	}
	public EMDocumentSchema getSchema()
	{
		return this._schema;
	}

	public EMFieldEditorViewProvider getEditorProvider()
	{
		return this._editorProvider;
	}

	public EMDocumentField getField()
	{
		EMDocumentSchema schema = this.getSchema();
		if (schema != null)
		{
			// The field is looked up by id on each call rather than cached, so schema changes and
			// replacements show up at once.
			return schema.getFieldThatSupportsFieldKey(this._fieldId, true);
		}
		return null;
	}

	public void updateUI(boolean hasFlipped, boolean replaceEditors)
	{
		EMDocumentField cpiField = this.getField();
		if (cpiField != null)
		{
			// set label text
			if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationBottom))
			{
				// Bottom cells show the field name in upper case; a null name stays null.
				String text = cpiField.getName();
				if (text != null)
				{
					text = text.toUpperCase();
				}
				this._bottomFieldLabel.setText(text);
			}
			else if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationMiddle))
			{
				EMDocumentSchema schema = this.getSchema();
				ArrayList ids = cpiField.resolveAllInvdividualFieldIdsForDisplayInFormView();
				for (int i = 0; i < ids.size(); i++)
				{
					String fieldId1 = (String)ids.get(i);

					CPLabel fieldLabel = (CPLabel)this._fieldLabels.get(fieldId1);
					CPLabel requiredMarker = (CPLabel)this._requiredMarkers.get(fieldId1);

					// A supported id shows its label as the resolved name plus a colon, and its
					// editor. The marker shows when the schema requires it, or when the field asks
					// the schema to mark it and currently supports required for that id. An
					// unsupported id hides label, marker and editor.
					if (cpiField.supportsProperty(fieldId1))
					{
						String name = cpiField.resolveNameForFieldId(fieldId1);
						if (name != null)
						{
							name += ":";
						}
						fieldLabel.setIsHidden(false);
						fieldLabel.setText(name);

						boolean showRequiredMarker = false;
						if (schema != null)
						{
							if (schema.isFieldRequired(cpiField, fieldId1))
							{
								showRequiredMarker = true;
							}
						}
						if (!showRequiredMarker && cpiField.getSchemaShouldMarkThisFieldAsRequired())
						{
							if (cpiField.currentlySupportsRequired(fieldId1))
							{
								showRequiredMarker = true;
							}
						}
						requiredMarker.setIsHidden(!showRequiredMarker);

						CPViewBase editorViewBase = this._editorProvider.resolveEditorForFieldId(fieldId1);
						if (editorViewBase != null)
						{
							editorViewBase.setIsHidden(false);
						}
					}
					else
					{
						CPViewBase editorViewBase = this._editorProvider.resolveEditorForFieldId(fieldId1);
						if (editorViewBase != null)
						{
							editorViewBase.setIsHidden(true);
						}

						fieldLabel.setIsHidden(true);
						requiredMarker.setIsHidden(true);
					}
				}
			}

			// update
			if (this._editorProvider != null)
			{
				this._editorProvider.updateUI(hasFlipped, replaceEditors);
			}

			// handle special display
			if (!this.getSchema().isDefaultFieldRemoved(cpiField))
			{
				this.setIsHidden(false);

				// field is no longer removed, so drop the add back button
				if (this._addFieldBackButton != null)
				{
					this.removeView(this._addFieldBackButton);
					this._addFieldBackButton.unload();
					this._addFieldBackButton = null;

					if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationTop))
					{
						this._sepView.setIsHidden(true);
					}
					if (this._editorProvider != null)
					{
						this._editorProvider.toggleEditorVisibility(false);
					}
					if (this._bottomFieldLabel != null)
					{
						this._bottomFieldLabel.setIsHidden(false);
					}
					if (this._overflowButton != null)
					{
						this._overflowButton.setIsHidden(false);
					}
				}
			}
			else // needs to be added back
			{
				// A removed default is hidden outside edit mode and in the middle; top and bottom
				// cells in edit mode instead show a plus button named after the field that adds it
				// back.
				if (!this._isEditSchemaMode || CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationMiddle))
				{
					this.setIsHidden(true);
				}
				else
				{
					if (this._addFieldBackButton == null)
					{
						this._addFieldBackButton = new CPIconLabelButton(this.getContextId(), this._buttonSizingGuide, CPIconButtonStyle.STANDARD_LINK);
						this._addFieldBackButton.setText(cpiField.getName());
						this._addFieldBackButton.setIcon(EMIcons.icons().getPlusIcon());
						this._addFieldBackButton.addClickHandler(new PointExecutionBlock()
						{
							public void invoke(int x, int y)
							{
								addFieldBackButton();
							}
						});
						this.addView(this._addFieldBackButton);
					}
					if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationTop))
					{
						this._sepView.setIsHidden(false);
					}
					if (this._editorProvider != null)
					{
						this._editorProvider.toggleEditorVisibility(true);
					}
					if (this._bottomFieldLabel != null)
					{
						this._bottomFieldLabel.setIsHidden(true);
					}
					if (this._overflowButton != null)
					{
						this._overflowButton.setIsHidden(true);
					}
				}
			}
		}
	}

	public void prepareToSave(ObjectBlock callbackBlock)
	{
		// A hidden cell or one without a provider skips the editors and calls back at once with
		// the current field.
		if (this._editorProvider != null && !this.getIsHidden())
		{
			this._editorProvider.prepareToSave(callbackBlock);
		}
		else
		{
			if (callbackBlock != null)
			{
				callbackBlock.invoke(this.getField());
			}
		}
	}

	public ArrayList getFocusableElements()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getFocusableElements();
		}
		return null;
	}
	public boolean doesElementBelongToEditor(CPViewBase element)
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.doesElementBelongToEditor(element);
		}
		return false;
	}

	public int calculateLabelSize(int aw)
	{
		// Returns the widest visible label measured against aw, so the owner can line up labels
		// across cells; for widths 60 and 84 it returns 84.
		if (this._fieldLabels != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(this._fieldLabels);
			int labelWidth = 0;
			for (int i = 0; i < keys.size(); i++)
			{
				String fieldKey = (String)keys.get(i);
				CPLabel label = (CPLabel)this._fieldLabels.get(fieldKey);
				if (!label.getIsHidden())
				{
					label.calculateSizeToFit(aw);
					labelWidth = Math.max(labelWidth, label.getCalculatedWidth());
				}
			}
			return labelWidth;
		}
		return 0;
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// Only a cloned cell being dragged in edit mode lays itself out again on resize, using the
		// last stored width.
		if (this._isEditSchemaMode && this.isCloneDraggingCell)
		{
			this.triggerLayoutUI();
		}
	}
	private void triggerLayoutUI()
	{
		this.layoutUI(this._aw, this._isSmallMode);
	}

	public int setLabelWidth(int value)
	{
		this._labelWidth = value;
		return value;
	}
	public int getLabelWidth()
	{
		return this._labelWidth; 
	}

	public int layoutUI(int aw, boolean forceSmall)
	{
		// The width and small flag are stored before the hidden check so triggerLayoutUI can
		// repeat this call; a hidden cell uses no height.
		this._aw = aw;

		this._isSmallMode = forceSmall;

		if (this.getIsHidden())
			return 0;

		int gridX = 0;
		int width3 = aw;
		int sep = this.getCurrentTheme().getPadding5();

		int imageSize = 0;
		// The overflow button is a square at the right edge, sized by its own width; the content
		// width shrinks by that size plus padding. With aw 300, size 32 and padding 5, width3 is
		// 263.
		if (this._overflowButton != null)
		{
			// layout the overflow button
			this._overflowButton.calculateSizeToFit();
			imageSize = this._overflowButton.getCalculatedWidth();

			this.measureView(this._overflowButton, aw - imageSize, gridX, imageSize, imageSize, 1);

			width3 -= sep + imageSize;
		}

		// While the add-back button shows, it replaces all other content; the height returned
		// includes the divider for top cells.
		if (this._addFieldBackButton != null)
		{
			this._addFieldBackButton.calculateSizeToFit();
			int addBackWidth = this._addFieldBackButton.getCalculatedWidth();
			int addBackHeight = this._addFieldBackButton.getCalculatedHeight();

			this.measureView(this._addFieldBackButton, gridX, 0, addBackWidth, addBackHeight, 1);

			if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationTop))
			{
				int sh = this.getCurrentTheme().getBorderWidth1();
				this.measureView(this._sepView, 0, addBackHeight, aw, sh, 1);
				addBackHeight += sh;
			}

			return addBackHeight;
		}
		else if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationBottom))
		{
			if (this._editorProvider != null)
			{
				int sh = this.getCurrentTheme().getBorderWidth1();
				this.measureView(this._sepView, 0, 0, aw, sh, 1);

				int x = sep;
				int y = sh + this.getCurrentTheme().getPadding5();
				this._bottomFieldLabel.setIsHidden(false);
				this._bottomFieldLabel.calculateSizeToFit(width3);
				int fieldLabelWidth = this._bottomFieldLabel.getCalculatedWidth();
				int fieldLabelHeight = this._bottomFieldLabel.getCalculatedHeight();

				if (imageSize > 0)
				{
					// center on the overflow button, rather than the top
					y = sh + ((imageSize / 2) - (fieldLabelHeight / 2));
				}

				this.layoutLabel(this._bottomFieldLabel, null, x, y, fieldLabelWidth, fieldLabelHeight, this.getCurrentTheme().getDisabledOpacity());

				y += fieldLabelHeight + this.getCurrentTheme().getPadding5();
				x = sep;
				int editorHeight = this._editorProvider.layoutUI(this, x, y, width3);
				if (editorHeight > 0)
					return y + editorHeight + this.getCurrentTheme().getPadding10();
			}

			this._bottomFieldLabel.setIsHidden(true);
			return 0;
		}
		else if (CPStringUtility.areStringsEqual(this._location, EMDocumentFieldFormView.fieldLocationMiddle))
		{
			// first, let's see if the labels and edit views fit side-by-side, or if we need to stack on top of each other
			int x = sep;

			// Labels are drawn at disabled opacity unless the drag handle exists, which only
			// happens in edit mode.
			double opacity = this.getCurrentTheme().getDisabledOpacity();
			int thumbIconSize = 0;
			if (this._reorderThumbView != null)
			{
				opacity = 1;
				thumbIconSize = this.getCurrentTheme().getSmallIconSize();
				x += thumbIconSize;
			}

			boolean stackLabels = false;
			if (this._editorProvider != null)
			{
				// Stacks when the width left beside the shared label column is below the editors'
				// minimum. With width3 263 and label width 100, ew is 163, so a minimum of 200
				// forces stacking; small mode always stacks.
				int ew = width3 - this.getLabelWidth();
				if (ew < this._editorProvider.getMinWidth())
				{
					stackLabels = true;
				}
			}
			stackLabels = stackLabels || this._isSmallMode;

			if (stackLabels)
			{
				EMDocumentField cpiField = this.getField();
				if (cpiField != null)
				{
					int y = 0;
					ArrayList ids = cpiField.resolveAllInvdividualFieldIdsForDisplayInFormView();
					int w = width3 - x;

					int height = 0;
					boolean firstElement = true;
					int actualSpace = this.getCurrentTheme().getPadding5();
					// Each visible id gets a label row one button-guide height tall with the label
					// centred vertically, then its editors below at the same x, then padding.
					for (int i = 0; i < ids.size(); i++)
					{
						String fieldKeyId = (String)ids.get(i);

						CPLabel fieldLabel = (CPLabel)this._fieldLabels.get(fieldKeyId);
						if (!fieldLabel.getIsHidden())
						{
							CPLabel requiredMarker = (CPLabel)this._requiredMarkers.get(fieldKeyId);

							fieldLabel.calculateSizeToFit();
							int labelWidth = fieldLabel.getCalculatedWidth();
							int labelHeight = fieldLabel.getCalculatedHeight();

							int heightToUse = this.getCurrentTheme().resolveButtonGuide(this._buttonSizingGuide).getSize();
							this.layoutLabel(fieldLabel, requiredMarker, x, y + (heightToUse/2)-(labelHeight/2), labelWidth, labelHeight, opacity);

							// The drag handle lines up with the first visible row only.
							if (firstElement && this._reorderThumbView != null)
							{
								this.measureView(this._reorderThumbView, sep, y + ((heightToUse/2)-(thumbIconSize/2)), thumbIconSize, thumbIconSize, 1);
							}

							height += heightToUse;
							y += heightToUse;

							if (this._editorProvider != null)
							{
								int hh = this._editorProvider.layoutUI(fieldKeyId, this, x, y, w);
								height += hh + actualSpace;
								y += hh + actualSpace;
							}

							firstElement = false;
						}
					}
					return height;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				EMDocumentField cpiField = this.getField();
				if (cpiField != null)
				{
					int y = 0;
					ArrayList ids = cpiField.resolveAllInvdividualFieldIdsForDisplayInFormView();
					int height = 0;
					boolean firstElement = true;
					// Labels use the shared label width so all rows line up; editors start that
					// width plus padding to the right, and each row's height comes from the editor
					// alone.
					for (int i = 0; i < ids.size(); i++)
					{
						String fieldKeyId = (String)ids.get(i);

						CPLabel fieldLabel = (CPLabel)this._fieldLabels.get(fieldKeyId);
						if (!fieldLabel.getIsHidden())
						{
							CPLabel requiredMarker = (CPLabel)this._requiredMarkers.get(fieldKeyId);

							fieldLabel.calculateSizeToFit();
							int labelWidth = this.getLabelWidth();
							int labelHeight = fieldLabel.getCalculatedHeight();

							int heightToUse = this.getCurrentTheme().resolveButtonGuide(this._buttonSizingGuide).getSize();
							this.layoutLabel(fieldLabel, requiredMarker, x, y + (heightToUse/2)-(labelHeight/2), labelWidth, labelHeight, opacity);

							if (firstElement && this._reorderThumbView != null)
							{
								this.measureView(this._reorderThumbView, sep, y + ((heightToUse/2)-(thumbIconSize/2)), thumbIconSize, thumbIconSize, 1);
							}

							int x2 = x + labelWidth + this.getCurrentTheme().getPadding20();
							int w2 = width3 - x2;
							if (this._editorProvider != null)
							{
								int hh = this._editorProvider.layoutUI(fieldKeyId, this, x2, y, w2);
								height += hh;
								y += hh;
							}

							firstElement = false;
						}
					}
					return height;
				}
				else
				{
					return 0;
				}
			}
		}
		else
		{
			// Any other location lets the editors fill the full width from the origin; without a
			// provider one button height is reserved.
			if (this._editorProvider != null)
			{
				return this._editorProvider.layoutUI(this, 0, 0, width3);
			}
			else
			{
				return this.getCurrentTheme().resolveButtonGuide(this._buttonSizingGuide).getSize();
			}
		}
	}

	private void layoutLabel(CPLabel label, CPLabel requiredMarker, int x, int y, int w, int h, double opacity)
	{
		this.measureView(label, x, y, w, h, opacity);

		if (requiredMarker != null && !requiredMarker.getIsHidden())
		{
			// The marker sits right after the label's measured text width, not after the width
			// assigned to the label.
			int wn = label.getCalculatedWidth();
			requiredMarker.calculateSizeToFit();
			this.measureView(requiredMarker, x + wn, y, requiredMarker.getCalculatedWidth(), requiredMarker.getCalculatedHeight(), 1);
		}
	}

	public void updateValidationState(EMValidationResult result)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.updateValidationState(result);
		}
	}

	public void setOwningPopupId(String popupId)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setOwningPopupId(popupId);
		}
	}

	public void setScrollViewViewport(CPRect rect)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setScrollViewViewport(rect);
		}
	}
	public void setScrollView(CPScrollView scrollView)
	{
		// Kept as the view that auto-scrolls during a drag, and forwarded to the editors.
		this._scrollView = scrollView;
		if (this._editorProvider != null)
		{
			this._editorProvider.setScrollView(scrollView);
		}
	}

	public void updateLocation(EMDocumentPath path)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setDocumentPath(path);
		}
	}

	public void unload()
	{
		// The base view unloads first, then the provider releases its editors.
		super.unload();

		if (this._editorProvider != null)
		{
			this._editorProvider.cleanup();
		}
	}

	public void registerEnterEscapeBlocks(ExecutionBlock enterBlock, CallbackBlock escapeBlock)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.registerEnterEscapeBlocks(enterBlock, escapeBlock);
		}
	}
	public void registerSizeChangedBlock(ExecutionBlock sizeChanged)
	{
		// Stored for triggerParentToLayout and also given to the provider.
		this._sizeChangedBlock = sizeChanged;

		if (this._editorProvider != null)
		{
			this._editorProvider.registerSizeChangedBlock(sizeChanged);
		}
	}
	public void registerCancelBlock(CallbackBlock cancelBlock)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.registerCancelBlock(cancelBlock);
		}
	}

	public void registerDropHandler(CPViewBase popup)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.registerDropHandler(popup);
		}
	}
	public void unregisterDropHandler(CPViewBase popup)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.unregisterDropHandler(popup);
		}
	}

	public boolean setCanInteractWithAttachments(boolean value)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setCanInteractWithAttachments(value);
		}
		return value;
	}
	public boolean getCanInteractWithAttachments()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getCanInteractWithAttachments();
		}
		return false;
	}
	public void setKeyboardDelegate(CPTextViewKeyboardDelegate keyboardDelegate)
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.setKeyboardDelegate(keyboardDelegate);
		}
	}

	public boolean getIsEditorDirty()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getIsEditorDirty();
		}
		return false;
	}
	public boolean getIsEditorBusy()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getIsBusy();
		}
		return false;
	}
	public boolean getIsInErrorState()
	{
		if (this._editorProvider != null)
		{
			return this._editorProvider.getIsInErrorState();
		}
		return false;
	}

	public void ensureDocumentIsFilled()
	{
		if (this._editorProvider != null)
		{
			this._editorProvider.ensureDocumentIsFilled();
		}
	}
}
