/*
 * A headerless table display that uses the compact data source helper and, when a resize leaves
 * the loaded columns no longer matching the available width, rebuilds the UI instead of resizing
 * normally.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentCompactListView extends EMLinkedDocumentProviderTableDisplayView
{
    boolean _ignore;
    
    String _visType;

    public EMLinkedDocumentCompactListView(String contextId, String vtName)
    {
        super(contextId);
        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _visType = vtName;
        // Zero header height leaves no room for a header row.
        this.getGridView().headerHeight = 0;
    }

    public String getViewType()
    {
        return _visType;
    }

    protected EMLinkedDocumentProviderTableDSH createDSH(String sizingGuide, ExecutionBlock refreshBlock, CloudErrorBlock errorBlock, ObjectBlock columnPickerBlock)
    {
        return new EMLinkedDocumentCompactListViewDSH(sizingGuide, refreshBlock, errorBlock, columnPickerBlock);
    }

    public void sizeChanged(int width, int height)
    {
        // _ignore blocks re-entry: sizeChanged calls raised while updateUI runs take the normal
        // resize path instead of rebuilding again.
        if (!_ignore)
        {
            EMLinkedDocumentCompactListViewDSH dsh = (EMLinkedDocumentCompactListViewDSH)getDSH();
            if (dsh != null && !dsh.checkColumnsFit())
            {
                _ignore = true;
                // we only resize though UI updates if the columns don't fit. i.e., overflow
                updateUI();
                _ignore = false;
                return;
            }
        }
        super.sizeChanged(width, height);
    }
}
