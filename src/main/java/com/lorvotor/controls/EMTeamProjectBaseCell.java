/*
 * Base cell for a row showing one workspace or project, whose cell data is the workspace id with
 * suffix. Setting data registers the cell for document callbacks under that id, applies the
 * optional selected state and calls the `setupProject` hook. Each received document refreshes the
 * title and sub-text. `cleanup` unregisters, and a click passes the id to the navigate block.
 */
package com.lorvotor.controls;

public class EMTeamProjectBaseCell extends EMDocumentBasedItemCell implements LinkedDocumentDelegate{
	
	String _regId;
	String _regWorkspaceId;
	StringBlock _navigateBlock;
	CancellableStringBlock _isSelectedBlock;
	/**
	 * True only while registering, so a document delivered during registration updates the labels
	 * without triggering a size change.
	 */
	boolean _ignoreSizeChange;
	
	public EMTeamProjectBaseCell(	String itemStyle, 
									String identifier, 
									StringBlock navigateBlock, 
									CancellableStringBlock isSelectedBlock)
	{
		// Square corners and one indent level set up the row as a nested list entry.
		super(itemStyle, identifier);
		
		this._navigateBlock = navigateBlock; 
		this._isSelectedBlock = isSelectedBlock;
		this.setCornerRadius(0);
		this.setIndent(true);
		this.setIndentLevel(1);
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
	}
	

	protected int getIndentPadding()
	{
		return this.getSizingGuide().getLeftEdgePadding();
	}
	
	protected EMWorkspaceBase getWorkspace(){
		return (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getWorkspaceId());
	}
	
	protected String getWorkspaceId(){
		return (String)this.getData();
	}

	protected void dataSet(){
		super.dataSet();

		// The id is stored because `unregister` later uses this stored value rather than its
		// parameter.
		this._regWorkspaceId = this.getWorkspaceId();

		this._ignoreSizeChange = true;
		this._regId = EMManager.managerByDocIdWithSuffix(this._regWorkspaceId).registerGenericCallback(this._regWorkspaceId, this);
		this._ignoreSizeChange = false;
	
		if (this._isSelectedBlock != null)
			this.setSelectedState(this._isSelectedBlock.invoke(this._regWorkspaceId));

		this.setupProject(this._regWorkspaceId);
	}
	
	protected void cleanup() {
		super.cleanup();

		this.unregister(this._regWorkspaceId);
	}
	
	protected void unregister(String workspaceId)
	{
		// `_regId` is null when the cell was never registered, so no unregister call is made then;
		// both fields are cleared either way.
		if (this._regId != null)
		{
			EMManager.managerByDocIdWithSuffix(this._regWorkspaceId).unregisterGenericCallback(this._regId, this._regWorkspaceId);
		}
		this._regId = null;
		this._regWorkspaceId = null;
	}
	
	protected void updateUI(EMWorkspaceBase workspace) {
		this.getTextLabel().setText(workspace.getName());
		// The team name is shown as sub-text only for a project whose workspace id from the path
		// is set but not loaded, and whose team name is non-null. Every other case clears the
		// sub-text.
		if (DocumentLink.isProject(workspace.getDocType()) && workspace.getWorkspaceIdFromPath() != null && EMManager.getDocumentByIdWithSuffix(workspace.getWorkspaceIdFromPath()) == null && workspace.getTeamName() != null)
			this.getSubTextLabel().setText(workspace.getTeamName());
		else
			this.getSubTextLabel().setText(null);
	}
	
	/**
	 * Hook for subclasses, called at the end of `dataSet` with the registered workspace id; it
	 * does nothing here.
	 */
	protected void setupProject(String workspaceId) {}

	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		this.navigate(this.getWorkspaceId());
	}
	
	protected void navigate(String workspaceId){
		if (this._navigateBlock != null)
			this._navigateBlock.invoke(workspaceId);
	}

	//### linkeddocumentdelegate
	public void linkedDocumentReceived(LinkedDocument linkedDocument,
			boolean isExternallyUpdated) {
		this.updateUI((EMWorkspaceBase)linkedDocument);

		if(this._ignoreSizeChange == false){			
			this.triggerSizeChanged();
		}
	}

	protected String getDocumentIdentifier()
	{
		return this.getWorkspaceId();
	}
	protected String getDocumentType()
	{
		return EMManager.docTypeForDocId(this.getWorkspaceId());
	}
	public void linkedDocumentRemoved(String documentId) {		
	}
	public void linkedDocumentRequestFailed(String documentId,
			CloudError cloudError) {		
	}
}
