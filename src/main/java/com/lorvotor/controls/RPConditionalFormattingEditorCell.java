/*
 * Base for conditional formatting editor cells: it sends the cell's settings data, cleanup and
 * enabled state to the abstract UI methods that each subclass implements, and each subclass
 * reports its resulting formatting style.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingStyle;

public abstract class RPConditionalFormattingEditorCell extends RPEditorSettingsBaseCell {

    @Override
    protected void cleanup()
    {
        // The parent's cleanup runs first, then the subclass releases its own UI.
        super.cleanup();

        cleanUpUI();
    }

    public RPConditionalFormattingEditorCell(String identifier, String sizingGuide)
    {
        super(identifier, sizingGuide);
    }

    public RPConditionalFormattingEditorCell(String identifier, String sizingGuide, String detail)
    {
        super(identifier, sizingGuide);
    }

    @Override
    protected void dataSet()
    {
        // The cell's data must be an RPEditorSettingsInfo, since it is cast to one before being
        // passed to configureInfoSettings.
        super.dataSet();

        configureInfoSettings((RPEditorSettingsInfo)getData());
    }

    public abstract void configureInfoSettings(RPEditorSettingsInfo info);
    public abstract void cleanUpUI();
    public abstract void disableUI();
    public abstract void enableUI();
    public abstract ConditionalFormattingStyle getFormattingStyle();

    @Override
    protected void itemDisabledStateSet(boolean isDisabled)
    {
        // Maps the disabled flag to disableUI or enableUI so subclasses need not check the flag
        // themselves.
        if (isDisabled)
        {
            disableUI();
        } else
        {
            enableUI();
        }
    }
}
