/*
 * A settings row that shows its text wrapped, drawn in the theme's accent text color, and carries
 * an optional context id.
 */
package com.lorvotor.controls;

public class RPEditorSettingsActionCell extends RPEditorSettingsBaseCell
{
    public RPEditorSettingsActionCell(String name)
    {
        super(name);

        setTextWrapping(true);

        // centered horizontally and vertically
        getTextLabel().setTextAlignment(17);
        getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
    }

    public RPEditorSettingsActionCell(String contextId, String name)
    {
        this(name);
        _contextId = contextId;
    }
}
