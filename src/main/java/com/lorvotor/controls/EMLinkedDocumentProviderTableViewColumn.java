/*
 * A column definition for a linked-document provider grid. When a createHeaderBlock is present it
 * builds the header cell; otherwise a header cell is dequeued or created under a per-column
 * identifier, and the column's header settings are copied onto it on every call. Before data is
 * set on a provider cell, beforeDataSet gives it the provider key and a section id. That id is the
 * column's group id if one is set, otherwise the section key that the datasource helper gives for
 * the cell's section.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderTableViewColumn extends CPGridViewColumnDefinition
{
    /**
     * Passed to each header cell the column creates.
     */
    String _sizingGuide;
    public boolean disableHeader;
    public PathIcon headerIcon;
    public ObjectBlock headerButtonAction;
    public String onboardingKey;
    /**
     * When non-null, used as the section id for every provider cell in this column, in place of
     * the datasource section key.
     */
    private String _groupId;
    String _providerKey;
    
    public EMLinkedDocumentProviderTableViewColumn(String key, String sizingGuide, String providerKey)
    {
        super(key);
        _sizingGuide = sizingGuide;
        _providerKey = providerKey;
    }
    
    public String setGroupId(String groupId)
    {
        _groupId = groupId;
        return _groupId;
    }
    
    public String getGroupId()
    {
        return _groupId;
    }
    
    public void updateProviderKey(String providerKey)
    {
    	_providerKey = providerKey;
    }
 
    public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath cellPath)
    {
        // A header block takes precedence, and none of the header settings below are applied to
        // its cell.
        if(this.createHeaderBlock != null)
        {
            return this.createHeaderBlock.invoke(gridView, cellPath);
        }
        else
        {
            // The reuse identifier is "header" plus the column key, so each column reuses only its
            // own header cells; the cast expects every cell queued under it to be this header
            // type.
            EMLinkedDocumentProviderTableViewHeaderCell cell = (EMLinkedDocumentProviderTableViewHeaderCell)gridView.dequeueReusableCellWithIdentifier("header" + this.getKey());
    
            if(cell == null)
            {
                cell = new EMLinkedDocumentProviderTableViewHeaderCell(_sizingGuide, "header" + this.getKey());
                // Disabling happens only when a cell is created, not when one is reused.
                if(disableHeader)
                {
                    cell.disable();
                }
            }
            
            // These settings are reapplied to new and reused cells alike, so a reused cell
            // reflects this column's current values.
            cell.registerAction(headerButtonAction);
            cell.providerKey = _providerKey;
            // The header cell later compares this column key with the provider's sort key to pick
            // its sort order.
            cell.setData(this.getKey());
            cell.setText(headerText);
            cell.setIcon(headerIcon);
            cell.setOnboardingKey(onboardingKey);
            
            return cell;
        }
    }
    
    protected void beforeDataSet(CPGridViewCellBase cellBase, CPCellPath cellPath, CPGridViewDatasourceHelper datasourceHelper)
    {
        super.beforeDataSet(cellBase, cellPath, datasourceHelper);
        
        if(cellBase instanceof EMLinkedDocumentProviderCellBase)
        {
            EMLinkedDocumentProviderCellBase providerCell = (EMLinkedDocumentProviderCellBase)cellBase;
            
            String sectionIdentifier = this.getGroupId();
            if(sectionIdentifier == null)
            {
                // Fallback, e.g. with no group id and section index 2, the helper's key for
                // section 2 is used.
                sectionIdentifier = datasourceHelper.resolveSectionKey(cellPath.sectionIndex);
            }
            
            providerCell.setProviderId(_providerKey, sectionIdentifier);
        }
    }
}
