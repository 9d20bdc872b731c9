/*
 * Provides the form editor for a task's subtasks field. It creates an SPEvoSubtasksFieldEditor,
 * keeps the editor's schema suggestion helper and owning popup id in step, lays the editor out at
 * its calculated height, and pushes the task's subtasks into it on updateUI. The child schema
 * reported by childSchemaReady is kept in _childSchema and handed to the editor on each update.
 * The overflow menu gains Rename and, for an editable workspace, Button Action. Both popups write
 * the chosen value to the field and then invalidate the UI.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksSubtasksFieldEditorViewProvider extends EMFieldEditorViewProvider
{
    public SPEvoTasksSubtasksFieldEditorViewProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    //region Base overrides

    protected CPViewBase createEditor(String contextId)
    {
        // The editor calls back through notifyEditorSizeChanged whenever its size changes.
        SPEvoSubtasksFieldEditor editor = new SPEvoSubtasksFieldEditor(getContextId(), CPTheme.itemGuideStyleMedium, new ExecutionBlock()
        {
            public void invoke()
            {
                notifyEditorSizeChanged();
            }
        });
        // The helper is set both here and in schemaSuggestionHelperUpdated, so the editor holds
        // the current helper whether it was created before or after an update.
        editor.setSchemaSuggestionHelper(getSchemaSuggestionHelper());
        return editor;
    }

    protected void schemaSuggestionHelperUpdated()
    {
        super.schemaSuggestionHelperUpdated();

        SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();
        // The helper can update before any editor has been created.
        if (editor != null)
        {
            editor.setSchemaSuggestionHelper(getSchemaSuggestionHelper());
        }
    }

    public ArrayList getFocusableElements()
    {
        ArrayList ret = new ArrayList();
        SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();
        // Unlike schemaSuggestionHelperUpdated, this method, layoutUI, setOwningPopupId and
        // updateUI need the editor to exist already.
        editor.fillFocusableElements(ret);
        return ret;
    }

    public int layoutUI(CPViewBase owningView, int top, int left, int maxWidth)
    {
        int ret;

        SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();
        // The height is computed from the available width, and the editor is measured at that
        // height. The height is returned to the caller.
        ret = editor.getCalculatedHeight(maxWidth);
        owningView.measureView(editor, top, left, maxWidth, ret, 1.0);

        return ret;
    }

    public void setOwningPopupId(String popupId)
    {
        super.setOwningPopupId(popupId);

        SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();
        editor.setOwningPopupId(popupId);
    }

    public void childSchemaReady(EMDocumentSchema schema)
    {
        super.childSchemaReady(schema);

        // Stays null until this runs; updateUI passes it to the editor as it is.
        _childSchema = schema;
    }

    public void updateUI(boolean canEdit, final boolean ignoreCompareToPrevious)
    {
        // The document and path are cast to EMTask and EMTaskPath, so this provider needs a task
        // document.
        EMTask task = (EMTask)getDocument();

        final SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();

        EMTaskPath schedulePath = (EMTaskPath)getPath();

        // The editor's change callback invalidates the UI.
        editor.setSubtasks(canEdit, getIsEditSchemaMode(), _childSchema, task.getIdentifier(), getSchema(), schedulePath, getWorkspaceId(), task.getTaskIds(), new ExecutionBlock()
        {
            public void invoke()
            {
                invalidateUI();
            }
        });
    }

    public PathIcon getIndicatorIcon()
    {
        return EMIcons.icons().getSubtaskIcon();
    }

    public int resolveNumberOfItemsForIndicatorDisplay()
    {
        EMTask task = (EMTask)getDocument();
        if (task != null)
        {
            // The indicator shows the number of subtask ids. Without a document, it falls back to
            // the base count.
            return task.getTaskIds().size();
        }

        return super.resolveNumberOfItemsForIndicatorDisplay();
    }

    public void addOverflowOptionsToFormViewOverflow(ArrayList items)
    {
        super.addOverflowOptionsToFormViewOverflow(items);

        //region Rename
        CPPopupListDrillItem item = new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock()
        {
            public boolean invoke(Object info)
            {
                renameField((CPPopupListViewDrillItemCell)info);

                return false;
            }
        });
        items.add(item);
        //endregion Rename

        if (EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(getContextId(), getWorkspaceId()) != null)
        {
            //region Button Action
            item = new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.buttonAction), EMIcons.icons().getButtonActionIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.buttonAction), null, new CancellableObjectBlock()
            {
                public boolean invoke(Object info)
                {
                    changeButtonAction((CPPopupListViewDrillItemCell)info);

                    return false;
                }
            });
            // Added only when resolveWorkspaceIfCanEditButIgnoreProjects returns a workspace.
            items.add(item);
            //endregion Button Action
        }
    }

    //endregion Base overrides

    //region Setters

    private void changeButtonAction(CPPopupListViewDrillItemCell view)
    {
        // Builds a schema picker for the subtasks button action and shows it as a popup list
        // anchored on the menu cell.
        SPEvoTaskSubtasksField field = (SPEvoTaskSubtasksField)getField();

        ArrayList<String> candidateSchemaIds = new ArrayList<String>();

        String childSchemaId = getSchema().getChildSchemaId();
        // The default schema is offered as a candidate only when the child schema is not already
        // the default.
        if (CPStringUtility.areStringsEqual(childSchemaId, EMDocumentSchema.defaultSchemaId) == false)
        {
            candidateSchemaIds.add(EMDocumentSchema.defaultSchemaId);
        }

        String mainSchemaId = field.getMainSchemaId();

        if (mainSchemaId != null)
        {
            // A main schema that resolves but is marked removed is dropped. One that does not
            // resolve at all (null) is kept.
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(DocumentLink.documentTypeTask, mainSchemaId);
            if (schema != null && schema.getIsRemoved())
            {
                //the selected schema was removed, fall back to the child schema
                mainSchemaId = null;
            }
        }

        // The preselected entry is the main schema, or the child schema when there is none.
        // Example: if main schema A is removed, mainSchemaId becomes null and the child schema is
        // preselected.
        String selectedSchemaId = mainSchemaId;
        if (selectedSchemaId == null)
        {
            selectedSchemaId = getSchema().getChildSchemaId();
        }

        // Holds the child and main schema ids, whichever are non-null; it holds the same id twice
        // when they are equal.
        ArrayList<String> staticIds = new ArrayList<String>();
        if (childSchemaId != null)
        {
            staticIds.add(childSchemaId);
        }
        if (mainSchemaId != null)
        {
            staticIds.add(mainSchemaId);
        }

        EMLinkedDocumentSuggestionHelper helper = getSchemaSuggestionHelper();

        ArrayList docIds = helper.resolveDocIdsToShow(candidateSchemaIds, staticIds, getWorkspaceId());

        // The schema the user picks goes to schemaSelected.
        ArrayList items = helper.buildPopupItemsList(docIds, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickButtonActionTitle), EMDocumentCustomTypeProvider.customTypeViewModePickerReadOnly, helper.getGroupId(), null, null, selectedSchemaId, new StringBlock()
        {
            public void invoke(String schemaId)
            {
                schemaSelected(schemaId);
            }
        });

        CPPopupListItemLabel label = new CPPopupListItemLabel(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.buttonActionDescriptionSubtasks));
        // A wrapped label is as tall as its text, so the text starts at its top.
        label.setShouldWrap(true);
        // The description label is inserted at index 0 so it heads the list above the schema
        // items.
        items.add(0, label);

        CPPopupManager.showList(view, view, items, CPPopupPosition.AUTO, null, null);
    }

    private void schemaSelected(String schemaId)
    {
        SPEvoTaskSubtasksField field = (SPEvoTaskSubtasksField)getField();
        // Stores the pick as the field's main schema id; invalidateUI then refreshes the editor.
        field.setMainSchemaId(schemaId);

        invalidateUI();
    }

    private void renameField(CPViewBase view)
    {
        // The editor popup is prefilled with the field's current name.
        CPPopupManager.showTextEditorPopup(view, getField().getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.name), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock()
        {
            public void invoke(String value)
            {
                finishRenaming(value);
            }
        });
    }

    private void finishRenaming(String newName)
    {
        // Stores the string the popup returns as it is, then invalidates the UI so the new name
        // shows.
        getField().setName(newName);

        invalidateUI();
    }

    //endregion Setters

    //region Properties

    EMDocumentSchema _childSchema;

    //endregion Properties

    //region Overrides

    public void openChildSchemaEditor()
    {
        // Forwards the request only when the editor has been created.
        SPEvoSubtasksFieldEditor editor = (SPEvoSubtasksFieldEditor)getEditor();
        if (editor != null)
        {
            editor.openChildSchemaEditor();
        }
    }

    //endregion Overrides
}
