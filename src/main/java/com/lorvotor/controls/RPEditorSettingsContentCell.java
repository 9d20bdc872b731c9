/*
 * A grid cell that hosts a view supplied by its RPEditorSettingsInfo. The view is added on the
 * first dataSet and removed in onDetached, so the next dataSet attaches the view from the new
 * info. The view fills the whole cell on every size change. Focus goes to the view when it
 * overrides focus, and its key commands come first in the cell's list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsContentCell extends CPGridViewCellBase
{
    // <editor-fold desc="Constructor">

    public RPEditorSettingsContentCell(String name)
    {
        super(name);

        setCapturesTabFocus(true);
    }

    public RPEditorSettingsContentCell(String contextId, String name)
    {
        this(name);
        _contextId = contextId;
    }

    // </editor-fold>

    // <editor-fold desc="Properties">

    RPEditorSettingsContentView _content = null;

    // </editor-fold>

    // <editor-fold desc="Methods">

    public void elementGotFocus()
    {
        // When the content view overrides focus, it handles the focus instead of the base cell. On
        // losing focus, the base cell is always told, and the view is told as well.
        if (_content != null && _content.overridesFocus())
        {
            _content.elementGotFocus();
        }
        else
        {
            super.elementGotFocus();
        }
    }

    public void elementLostFocus()
    {
        super.elementLostFocus();

        if (_content != null && _content.overridesFocus())
        {
            _content.elementLostFocus();
        }
    }

    public ArrayList getSupportedKeyCommands()
    {
        // The content view's commands come first, followed by the base cell's.
        ArrayList commands = (_content == null) ? new ArrayList() : _content.getSupportedKeyCommands();

        ArrayList baseCommands = super.getSupportedKeyCommands();
        for (int i = 0; i < baseCommands.size(); i++)
        {
            commands.add((CPKeyCommand)baseCommands.get(i));
        }

        return  commands;
    }

    protected void dataSet()
    {
        super.dataSet();

        // Only the first dataSet after construction or detachment takes a view. A later dataSet
        // with another info keeps the view already attached.
        if (_content == null)
        {
            _content = ((RPEditorSettingsInfo)getData()).contentCellView;
            addView(_content);
        }
    }

    public void onDetached()
    {
        super.onDetached();

        if (_content != null)
        {
            removeView(_content);
            _content = null;
        }
    }

    public void sizeChanged(int width, int height) {
    	super.sizeChanged(width, height);

        // The info's view is checked, but the attached _content is what gets sized to fill the
        // cell.
        if (((RPEditorSettingsInfo) getData()).contentCellView != null)
        {
            measureView(_content, 0, 0, width, height);
        }
    }

    // </editor-fold>
}
