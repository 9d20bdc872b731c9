/*
 * Metadata section header whose section cell is a breadcrumb path header on the item background
 * colour. getSectionCell creates that path cell and adds it once. updateBreadCrumbs and
 * setBackAction forward to the path cell, so getSectionCell must have run before either is called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMetadataSectionPathHeaderCell extends RPMetadataViewSectionHeaderCell
{
    public RVMetadataSectionPathHeaderCell(String title, ObjectBlock pencilActionBlock)
    {
        super(title, pencilActionBlock);
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }    
        
    RVSectionPathHeaderCell _sectionCell;
    
    @Override
    protected RPGridViewRequiredSectionHeaderCell getSectionCell()
    {
        if (_sectionCell == null)
        {
            _sectionCell = new RVSectionPathHeaderCell("section_header_cell");
            addView(_sectionCell);
        }
        
        return _sectionCell;
    }
    
    boolean _isInsideFolder;

    public boolean getIsInsideFolder()
    {
        return _isInsideFolder;
    }
    
    public void updateBreadCrumbs(ArrayList breadCrumbs)
    {
        _sectionCell.updateBreadCrumbs(breadCrumbs);

        // Any breadcrumb means the header is inside a folder; an empty list means the top level.
        _isInsideFolder = breadCrumbs.size() > 0;
    }

    public void setBackAction(ExecutionBlock action)
    {
        _sectionCell.setBackAction(action);
    }

    /**
     * Empty body, so calls to set the required state have no effect on this header.
     */
    @Override
    public void setIsRequired(boolean isRequired)
    {
    }
}
