/*
 * Lists a board's sections, registering with the board manager for updates when constructed and
 * showing progress until the first board arrives. Each received board sets the section ids to
 * show, takes a reference on the board once, and puts in a placeholder section when a regular
 * board has none. unload unregisters and releases that reference. New sections go through the
 * section manager, and the new id is then marked as newly added.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBoardSectionListNavigationView extends EMItemListNavigationViewBase implements EMBoardBaseDelegate
{
    public EMBoardSectionListNavigationView(String boardDocId, String boardDocType, EMPrimaryNavigationViewItem item)
    {
        super(item, boardDocId);
        
        _boardDocType = boardDocType;
        EMBoardBaseManager boardManager = this.getBoardManager();
        
        _boardSectionDocType = boardManager.getSectionDocType();
        _boardId = boardDocId;
        
        this.showProgress();
        
        // The registration key is kept for unregistering in unload.
        _regKey = boardManager.registerForBoardUpdateNotifications(_boardId, this);
        
        if (item.getSelectionManager() != null)
        {
            item.getSelectionManager().setSectionDocType(_boardSectionDocType);
        }
    }
    
    String _boardSectionDocType;
    String _boardDocType;
    
    public EMBoardBaseManager getBoardManager()
    {
        return (EMBoardBaseManager)EMManager.managerForDocType(this.getContextId(), _boardDocType);
    }
    
    public EMBoardSectionManagerBase getSectionManager()
    {
        return (EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(), _boardSectionDocType);
    }
    
    String _boardId;
    EMBoardSectionBase _placeholderGroup;
    
    String _refBoard;
    
    /**
     * The add footer appears only when the user can edit the board and the board is not a special
     * one.
     */
    protected boolean getHasFooter()
    {
        return EMUserFileManager.canEdit(this.getBoardManager().getDocumentOrInfo(_boardId)) && !this.getBoardManager().isSpecialBoardId(_boardId);
    }
    
    protected String getFooterText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
    }
    
    protected String getAddDocumentHintText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionName);
    }
    
    /**
     * On success the new section id is marked as newly added; the error callback does nothing.
     */
    protected void finishAddingDocument(String docIdentifierToSelect)
    {
        this.getSectionManager().addSectionToBoard(docIdentifierToSelect, _boardId, new StringBlock()
                                                   {
                                                       public void invoke(String sectionId)
                                                       {
                                                           EMBoardSectionListNavigationView.this.setNewlyAddedDocumentId(sectionId);
                                                       }
                                                   },
                                                   new CloudErrorBlock()
                                                   {
                                                       public void invoke(CloudError error)
                                                       {
                                                       }
                                                   });
    }
    
    /**
     * The placeholder key maps to the locally created placeholder section, not to a manager
     * lookup.
     */
    protected ActivityTrackingBackingStore getDocumentById(String docId)
    {
        if (docId.equals(EMLinkedDocumentProviderUserState.KEY_PLACEHOLDER))
        {
            return _placeholderGroup;
        }
        
        return this.getSectionManager().getSection(docId);
    }
    
    String _regKey;
    
    /**
     * Releases the board reference only if updatedBoardReceived took one.
     */
    public void unload()
    {
        super.unload();
        
        this.getBoardManager().unregisterBoardNotifications(_regKey, _boardId);
        
        if (!CPStringUtility.isNullOrEmpty(_refBoard))
        {
            this.getBoardManager().removeReference(_refBoard, _boardId);
        }
    }
    
    boolean _singleSection;
    protected boolean getIsSingleItem()
    {
        return _singleSection;
    }
    
    public void updatedBoardReceived(EMBoardBase board)
    {
        ArrayList sectionIds = board.getSectionIds();
        
        _singleSection = sectionIds.size() == 1;
        
        // The reference is taken on the first board received, and its key is kept for unload.
        if (CPStringUtility.isNullOrEmpty(_refBoard))
        {
            _refBoard = CPStringUtility.generateUniquieID();
            this.getBoardManager().addRef(_refBoard, board, false);
        }
        
        // Example: zero sections on a regular board gives the single id KEY_PLACEHOLDER, shown as
        // a single item; the placeholder section is created once and reused.
        if (sectionIds.size() == 0 && !this.getBoardManager().isSpecialBoardId(_boardId))
        {
            _singleSection = true;
            
            sectionIds = new ArrayList();
            sectionIds.add(EMLinkedDocumentProviderUserState.KEY_PLACEHOLDER);
            
            if (_placeholderGroup == null)
            {
                _placeholderGroup = (EMBoardSectionBase)this.getSectionManager().createDocument(null);
                _placeholderGroup.setIdentifier(EMLinkedDocumentProviderUserState.KEY_PLACEHOLDER);
            }
        }
        
        this.updateData(sectionIds);
        this.hideProgress();
    }
}
