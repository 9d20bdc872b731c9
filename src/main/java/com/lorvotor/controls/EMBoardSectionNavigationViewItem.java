/*
 * Navigation entry for one board section. It stores the section document type and the section id;
 * the id serves as the document id, the path and the unique identifier. Its display view asks the
 * manager for that document type for the board type and builds an EMBoardNavigationView with it.
 */
package com.lorvotor.controls;

class EMBoardSectionNavigationViewItem extends EMWorkspaceItemNavigationViewItem{
	
	  String _boardSectionDocType;
	  String _sectionId;

	  public EMBoardSectionNavigationViewItem(String context, String sectionDocType,String wsId, String sectionId){
	        // The wsId argument goes only to the superclass; it is not kept in this class.
	        super(context, wsId);
	        _boardSectionDocType = sectionDocType;
	        _sectionId = sectionId;
	    }

	    public String getDocType() { return _boardSectionDocType;  }

	    public String getDocumentId(){  return _sectionId;  }

	    public String getAnalyticsPath(){ return  this.getDocType(); }

	    public EMPrimaryNavigationViewBase createDisplayView()
	    {	
	        
	        // The cast requires the manager registered for the stored document type to be an
	        // EMBoardSectionManagerBase.
	        EMBoardSectionManagerBase viewManager = (EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(),_boardSectionDocType);
	        return new EMBoardNavigationView(this, viewManager.getBoardDocumentType());
	    }

	    public String getTitle() 
	    {
	        return null;
	    }

	    public boolean getSupportsAnyChildViewItem() 
	    {
	       return true;
	    }

	    public String getPath(){ return this.getDocumentId(); }

	    public String getUniqueIdentifier(){ return this.getPath(); }

}
