/*
 * Edits the schema settings of a checkbox field: a drop-down cell that opens a colour picker, and
 * a checkbox that sets the field's stored default value. setupUI builds the colour cell and adds
 * it to the container view, layoutAdditionalContent places it, and the default-value editor
 * methods create, fill and place the checkbox. A change to either the colour or the default is
 * written to the field from getField and followed by ensureButtonState. Picking a colour also
 * re-applies the field's value to the default-value editor when one exists.
 */
package com.lorvotor.controls;

public class EMDocumentCheckboxFieldEditor extends EMDocumentFieldEditorBase
{

    /**
     * Created in setupUI; layoutAdditionalContent, updateColorPickerUI and showColorPicker all
     * read it, so setupUI must run before them.
     */
    CPGridViewItemDropDownCell _colorPicker;

    public EMDocumentCheckboxFieldEditor (String contextId,	EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock saveBlock)
    {
        super (contextId, field, viewMode, saveBlock);
    }

    @Override
    protected void setupNewField (EMDocumentField newField)
    {
        super.setupNewField (newField);
    }

    @Override
    protected void setupUI (EMDocumentField field)
    {
        _colorPicker = createDropDownCell ("cp", EMLocalizationKeys.color);
        _colorPicker.addClickHandler (new PointExecutionBlock ()
        {
            public void invoke (int iX, int iY)
            {
                showColorPicker ();
            }
        });
        _colorPicker.getRightButton ().setIcon (EMIcons.icons ().getColorPickerIcon ());
        getContainerView ().addView (_colorPicker);

        // Shows the field's current colour on the cell's icon before the user picks anything.
        updateColorPickerUI ((EMDocumentCheckboxField)field);

        // Users without edit rights still see the colour but cannot open the picker.
        if (!getCanEdit ())
        {
            _colorPicker.disable ();
        }
    }

    @Override
    protected int layoutAdditionalContent (int iStartX, int iStartY, int iAvailableWidth, int iBottomMargin, boolean bDoLayout)
    {
        // The height comes from the cell's sizing guide and is returned with the bottom margin
        // even when bDoLayout is false, so callers can measure without placing: a 40 high cell
        // with an 8 margin returns 48.
        int iCellHeight = _colorPicker.getSizingGuide ().getHeight ();

        if (bDoLayout)
        {
            // The cell is placed at x 0 across the full current width; iStartX and iAvailableWidth
            // are not used.
            getContainerView ().measureView (
                _colorPicker,
                0,
                iStartY,
                getCurrentWidth (),
                iCellHeight,
                1.0
            );
        }

        return iCellHeight + iBottomMargin;
    }

    @Override
    protected CPViewBase createDefaultValueEditor (final ExecutionBlock callback)
    {
        return new CPCheckBox (
            getContextId (),
            CPTheme.buttonGuideStyleMedium,
            new ExecutionBoolBlock ()
        {
            public void invoke (boolean bChecked)
            {
                checkBoxValChanged (bChecked, callback);
            }
        }
        );
    }

    /**
     * A checked box stores 1 as the default and an unchecked box stores null, so no default is
     * kept. The callback runs only after the field and button state are updated.
     */
    private void checkBoxValChanged (boolean bChecked, ExecutionBlock callback)
    {
        EMDocumentCheckboxField field = (EMDocumentCheckboxField)getField ();
        if (bChecked)
        {
            field.setDefaultLongValueToStoreOnSchema (1);
        }
        else
        {
            field.setDefaultLongValueToStoreOnSchema (null);
        }

        ensureButtonState ();

        callback.invoke ();
    }

    @Override
    protected void ensureDefaultValueInEditor (CPViewBase editor)
    {
        CPCheckBox checkBox = (CPCheckBox)editor;
        EMDocumentCheckboxField field = (EMDocumentCheckboxField)getField ();

        // The stored default may be null or 1; it is passed as is, so updateUIWithVal decides how
        // null is shown.
        field.updateUIWithVal (checkBox, field.getDefaultLongValueToStoreOnSchema (), true);
        ensureButtonState ();
    }

    @Override
    protected void layoutDefaultValueEditor (
        CPViewBase theContainer,
        CPViewBase editor,
        int iX,
        int iY,
        int iAvailableWidth,
        int iAvailableHeight
    )
    {
        CPCheckBox checkBox = (CPCheckBox)editor;
        editor.calculateSizeToFit ();

        int iWidth = editor.getCalculatedWidth ();
        int iHeight = editor.getCalculatedHeight ();

        // Shifted left by the checkbox's horizontal inset so its visible box lines up with iX, and
        // centred vertically: with 40 available and a 24 high box, y is iY + 8.
        theContainer.measureView (
            editor,
            iX - checkBox.getHInset (),
            iY + ((iAvailableHeight / 2) - (iHeight / 2)),
            iWidth,
            iHeight,
            1.0
        );
    }

    private void updateColorPickerUI (EMDocumentCheckboxField field)
    {
        CPThemeColorSet color = field.getColorSet ();
        _colorPicker.getRightButton ().setIconColor (color.getNative ());
    }

    private void showColorPicker ()
    {
        EMDocumentCheckboxField field = (EMDocumentCheckboxField)getField ();

        CPUserColorPickerView.show (
            _colorPicker.getRightButton (),
            null,
            new IntBlock ()
        {
            public void invoke (int iColorIndex)
            {
                colorPicked (iColorIndex);
            }
        },
            field.getColorIndex ()
        );
    }

    /**
     * Stores the picked colour index on the field, then refreshes the cell icon and button state.
     */
    private void colorPicked (int iColorIndex)
    {
        EMDocumentCheckboxField field = (EMDocumentCheckboxField)getField ();
        field.setColorIndex (iColorIndex);
        updateColorPickerUI (field);

        ensureButtonState ();

        CPViewBase defEditor = getDefaultValueEditor ();
        // The default-value editor may not exist yet, so it is refreshed only when present.
        if (defEditor != null)
        {
            ensureDefaultValueInEditor (defEditor);
        }
    }
}
