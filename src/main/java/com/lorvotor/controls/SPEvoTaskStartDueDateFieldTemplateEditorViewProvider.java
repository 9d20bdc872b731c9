/*
 * Edits the start and due date offsets of a template task inside a form. createEditor builds a
 * template date picker whose callbacks route to offsetUpdated and offsetCleared. These change the
 * task's SPEvoTaskTemplateParameters, then updateButton refreshes the picker with the task and the
 * path's list id, and notifyDocumentUpdated reports the change. The dirty state comes from those
 * template parameters. layoutUI sizes the picker and shifts it left.
 */
package com.lorvotor.controls;

class SPEvoTaskStartDueDateFieldTemplateEditorViewProvider extends EMFieldEditorViewProvider
{

    /**
     * A fieldId equal to the startDate key targets the start offset, and any other id targets the
     * due offset.
     */
    void offsetCleared(String fieldId)
    {
        EMTask task = (EMTask)getDocument();
        String flagProperty;
        boolean existingValue;

        if (CPStringUtility.areStringsEqual(fieldId, EMLocalizationKeys.startDate) == true)
        {
            existingValue = ((SPEvoTaskTemplateParameters)task.getTemplateParameters()).getHasStartDateOffset();
            flagProperty = SPEvoTaskTemplateParameters.startDateOffsetProperty;
        }
        else
        {
            existingValue = ((SPEvoTaskTemplateParameters)task.getTemplateParameters()).getHasDueDateOffset();
            flagProperty = SPEvoTaskTemplateParameters.dueDateOffsetProperty;
        }

        // Acts only when an offset is set, so clearing an unset offset causes no refresh or update
        // notification.
        if (existingValue == true)
        {
            ((SPEvoTaskTemplateParameters)task.getTemplateParameters()).removePropertyAndUpdate(flagProperty, null);
            updateButton();
            notifyDocumentUpdated();
        }
    }

    /**
     * Uses the same start-or-due choice as offsetCleared, but it always refreshes and notifies.
     */
    void offsetUpdated(String fieldId, int offset)
    {
        EMTask task = (EMTask)getDocument();

        if (CPStringUtility.areStringsEqual(fieldId, EMLocalizationKeys.startDate) == true)
        {
            ((SPEvoTaskTemplateParameters)task.getTemplateParameters()).setStartDateOffset(offset);
        }
        else
        {
            ((SPEvoTaskTemplateParameters)task.getTemplateParameters()).setDueDateOffset(offset);
        }

        updateButton();
        notifyDocumentUpdated();
    }

    public boolean getIsEditorDirty()
    {
        // With no task, the superclass decides whether the editor is dirty.
        EMTask task = (EMTask)getDocument();

        if (task != null)
        {
            SPEvoTaskTemplateParameters taskTemplateParameters =
                (SPEvoTaskTemplateParameters)task.getTemplateParameters();

            // A task with no template parameters counts as clean.
            if (taskTemplateParameters != null)
            {
                return taskTemplateParameters.getIsDirty();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return super.getIsEditorDirty();
        }
    }

    protected CPViewBase createEditor(String fieldName)
    {
        // The picker's two callbacks forward the edited property as the field id.
        SPEvoTemplateTaskDatePickerView view =
            new SPEvoTemplateTaskDatePickerView(getContextId(),
                fieldName,
                new StringObjectBlock()
                {
                    public void invoke(String prop, Object value_)
                    {
                        // The value must be an Integer, or the cast throws.
                        offsetUpdated(prop, ((Integer)value_).intValue());
                    }
                },
                new StringBlock()
                {
                    public void invoke(String prop)
                    {
                        offsetCleared(prop);
                    }
                });

        return view;
    }

    public SPEvoTaskStartDueDateFieldTemplateEditorViewProvider(String contextId,
        EMDocumentSchema schema,
        String docType,
        String fieldId,
        String layoutId,
        boolean isEditSchemaMode,
        ObjectExecutionBlock resolveDocumentBlock,
        ExecutionBlock updatedBlock)
    {
        super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    private void updateButton()
    {
        // Assumes getEditor returns the picker from createEditor, and passes the path's list id
        // with the task.
        EMTask task = (EMTask)getDocument();
        ((SPEvoTemplateTaskDatePickerView)getEditor()).setTask(task, getPath().listId);
    }

    /**
     * The picker is enabled only when canEdit is true; every other refresh disables it.
     * documentLoadFailed is not used.
     */
    public void updateUI(boolean canEdit, boolean documentLoadFailed)
    {
        // Refreshes the picker's task state before toggling it.
        updateButton();

        SPEvoTemplateTaskDatePickerView date = ((SPEvoTemplateTaskDatePickerView)getEditor());

        if (canEdit == true)
        {
            date.enable();
        }
        else
        {
            date.disable();
        }
    }

    public int layoutUI(CPViewBase parentView, int x_, int y_, int availableWidth)
    {
        SPEvoTemplateTaskDatePickerView templatePicker = (SPEvoTemplateTaskDatePickerView)getEditor();

        // need to calculate it
        templatePicker.calculateSizeToFit();

        // Read only after calculateSizeToFit, which fills these values.
        int width = templatePicker.getCalculatedWidth();
        int height = templatePicker.getCalculatedHeight();

        // Shifts x left by icon edge padding, half the horizontal inset and densified 5. For
        // example, padding 8, inset 10 and densify(5)=10 give x_ - 23.
        parentView.measureView(templatePicker,
            x_ - (templatePicker.getStartButton().getIconEdgePadding()
                + templatePicker.getStartButton().getHInset() / 2
                + NativeUIUtility.utility().densify(5)),
            y_, width, height, 1.0);

        // The picker height is returned as the vertical space used.
        int result = height;

        return result;
    }

}
