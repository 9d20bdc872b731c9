/*
 * An editor view with the fixed title "Data". It passes no features delegate and leaves layout to
 * its base class.
 */
package com.lorvotor.controls;

public class RPEditorDataView extends RPEditorViewBase
{
    public RPEditorDataView(WidgetEditorDelegate editorDelegate)
    {
        super(editorDelegate, null);
    }
    
    public void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);        
    }
    
    
    public String getTitle()
    {
        return "Data";
    }
}
