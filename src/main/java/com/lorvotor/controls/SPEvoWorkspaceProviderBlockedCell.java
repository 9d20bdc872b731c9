/*
 * Cell that shows a workspace's blocked-task status as a custom button, and clicking it opens the
 * aggregate's blocked filter.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderBlockedCell extends SPEvoWorkspaceProviderTableViewCell
{

    public SPEvoWorkspaceProviderBlockedCell(String docId, String groupId) {
		super(docId, groupId);
	}
    
    protected CPIconButton createButton() {
    	return new SPEvoTaskAggregateStatusButton(getStatusType(), getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
    }
    protected String getStatusType() { return SPEvoTaskAggregateStatusButton.statusTypeBlocked;}
    protected void buttonClicked()
    {
        getAggregate().showBlockedFilter();
    }
    
    protected int getCellContentType() {
    	return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }
    
    /**
     * The cast requires the content button to be the SPEvoTaskAggregateStatusButton that
     * createButton returns.
     */
    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        ((SPEvoTaskAggregateStatusButton)getContentButton()).setAggreate(aggregate);
        
    }

}
