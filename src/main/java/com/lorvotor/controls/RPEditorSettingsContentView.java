/*
 * Base view for content embedded in a settings content cell; by default it does nothing on
 * calculateSizeToFit and returns false from overridesFocus, so the hosting cell handles focus
 * itself.
 */
package com.lorvotor.controls;

public class RPEditorSettingsContentView extends CPInteractionView
{
    // <editor-fold desc="Methods">

    public void calculateSizeToFit(int toWidth)
    {
    }

    public boolean overridesFocus()
    {
        return false;
    }

    // </editor-fold>
}
