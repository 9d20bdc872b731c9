package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

/**
 * Field cell in the calculated field editor. In the values section, a spec without an identifier
 * is the "add aggregation" placeholder.
 */
public class RPCalcFieldEditorPostFieldCell extends RPEditorFieldCellBase
{
    boolean _isDummyCell;
    boolean _isXmla;

    /**
     * Initializes a new instance of the {@link RPCalcFieldEditorPostFieldCell} class. Uses "RPCalcPostFieldCell" as the cell identifier
     * for reusability purposes.
     *
     * @param overflowClickedAction represents Execution block that will get invoked if the overflow action is invoked.
     * @param isXmla indicates whether the fields come from an XMLA source.
     */

    public RPCalcFieldEditorPostFieldCell( ObjectBlock overflowClickedAction, boolean isXmla)
    {
        // The shared identifier lets cells be reused, so dataSet must reset everything the other
        // branch changes.
        super("RPCalcPostFieldCell");

        // set the action
        this.overflowClickedAction = overflowClickedAction;

        this.setShouldSteaFocusFromTextEditors(false);
        this.setCornerRadius(0);

        this._isXmla = isXmla;
    }
    /**
     * This method checks to see if this cell should be "disabled" or not. If it is calculated or can have an aggregation set, it draws
     * the calculated notification. If it is a full cell, indicate its ready for a drop into it.
     *
     */
    //region instance methods

    protected void dataSet()
    {
        super.dataSet();

        // set the data
        BaseColumnSpec spec = (BaseColumnSpec)this.getData();

        // The overflow button and aggregation labels apply only to the values section.
        boolean showOverflowActionBtn = RPCalcFieldEditorView.isValuesSection(spec.getLocation());

        //null field ID means this is the "ADD AGGREGATION" button
        boolean isDummyCell = showOverflowActionBtn && spec.getIdentifier() == null;

        if (isDummyCell)
        {
            _isDummyCell = true;
            getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addAggregation));
            getTextLabel().setTextColor(ThemeManager.theme().getHintTextColor().getNative());
            getTextLabel().setTextAlignment(17);
            getSubTextLabel().setText("");

            // Disabled so it takes no interaction, but still drawn at full opacity.
            disable();
            this.setIgnoreDisabledOpacity(true);
        }
        else
        {
            // Reset because a reused cell may last have shown the placeholder.
            _isDummyCell = false;
            enable();
            // The alignment is restored for the same reason as the color below.
            getTextLabel().setTextAlignment(3);

            //reset TextColor to foreground, for when we add dummy cell (for ADD AGGREGATION)
            getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());

            // draw the info
            String caption = spec.getDisplayCaption();

            // load up the field
            this.setField(spec.getDisplayType(), spec.getFormatting(), caption, spec.getDescription());

            setOverflowVisiblity(showOverflowActionBtn);

            // A calculated field shows the calculated subtext instead of any aggregation label.
            if (spec.getIsCalculated())
            {
                setIsCalculatedSubText();
            }
            // xmla fields get no aggregation label
            else if (showOverflowActionBtn && !_isXmla)
            {
                // label the caption with the chosen aggregation
                caption = FilterUtility.getAggregationLabel(caption, spec.getAggregation(), false);
                getTextLabel().setText(caption);

                // The subtext is the localized name of the serialized aggregation type.
                getSubTextLabel().setText(NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(spec.getAggregation())));
            }
            else
            {
                // Cleared so a reused cell does not keep earlier subtext.
                getSubTextLabel().setText("");
            }
        }
    }

    /**
     * Determines if this cell should process UI interaction. The dummy cell does not.
     *
     * @return a value indicating whether we can process this interaction
     */
    protected boolean handlesUIInteraction()
    {
        return !_isDummyCell;
    }

    //the dummy cell has no left content
    public boolean getHasLeftContent()
    {
        return !_isDummyCell;
    }
}
