/*
 * Out-of-box template details form that adds three controls below the base details: a multi-select
 * department list, a single-select sub-department list and an optional thumbnail picker. Each
 * selection is kept in a field and calls notifyDetailsChanged, and additionalDetailsIsValid
 * requires all of them. templateDocumentLoaded records the template document id, which the
 * thumbnail picker needs, and prefills the name and description once. layoutAdditionalDetails
 * stacks the cells below the base layout. The create view reads the results through getDepartment,
 * getSubDepartment and getThumbnailInfo.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EMOutOfBoxTemplateDetailsViewBase extends EMTemplateDetailsView
{
    CPGridViewItemSectionHeaderCell _departmentHeader;
    CPGridViewItemDropDownCell _departmentCell;
    CPGridViewItemDropDownCell _departmentSectionCell;
    CPGridViewItemSectionHeaderCell _thumbnailHeader;
    CPGridViewItemDropDownCell _thumbnailCell;

    /**
     * _docId stays null until templateDocumentLoaded runs, and until then thumbnail picks are
     * ignored; _defaultSet makes the name and description prefill happen only once.
     */
    String _docId;
    boolean _defaultSet;

    //object dictionary
    HashMap _selectedDeps = new HashMap();
    String _currentSubDepartment;
    EMDocumentThumbnailInstructions _currentThumbnailInfo;
    
    public EMOutOfBoxTemplateDetailsViewBase(String contextId, EMTemplateViewInfo templateInfo, ExecutionBoolBlock detailsEnabledBlock)
    {
        super(contextId, templateInfo, detailsEnabledBlock);

        _departmentHeader = new CPGridViewItemSectionHeaderCell(getContextId(), getSizingGuide(), "headerCell");
        _departmentHeader.setIgnoreDisabledOpacity(false);
        _departmentHeader.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
        _departmentHeader.getTextLabel().setText("DEPARTMENT");
        getContentContainer().addView(_departmentHeader);

        _departmentCell = new CPGridViewItemDropDownCell(getContextId(), this.getSizingGuide(), "department");
        _departmentCell.getTextLabel().setText("Main");
        _departmentCell.setButtonText("Select Department");
        _departmentCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                departmentClicked();
            }
        });
        getContentContainer().addView(_departmentCell);

        _departmentSectionCell = new CPGridViewItemDropDownCell(getContextId(), this.getSizingGuide(), "section");
        _departmentSectionCell.getTextLabel().setText("Sub");
        _departmentSectionCell.setButtonText("Select Section");
        _departmentSectionCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y)
            {
                departmentSectionClicked();
            }
        });
        getContentContainer().addView(_departmentSectionCell);
        
        
        // The thumbnail cells exist only when thumbnail selection is supported; otherwise they
        // stay null, and layout checks the same flag before touching them.
        if (getSupportsThumbnailSelection())
        {
            _thumbnailHeader = new CPGridViewItemSectionHeaderCell(getContextId(), getSizingGuide(), "thumbnailHeaderCell");
            _thumbnailHeader.setIgnoreDisabledOpacity(false);
            _thumbnailHeader.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
            _thumbnailHeader.getTextLabel().setText("THUMBNAIL");
            getContentContainer().addView(_thumbnailHeader); 
            
            _thumbnailCell = new CPGridViewItemDropDownCell(getContextId(), this.getSizingGuide(), "thumbnail");
            _thumbnailCell.getTextLabel().setText("Thumbnail");
            _thumbnailCell.setButtonText("Select Thumbnail");
            _thumbnailCell.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y)
                {
                    thumbnailClicked();
                }
            });
            getContentContainer().addView(_thumbnailCell);
        }
    }
    
    /**
     * Appends the stored value of each selected department key with no separator, in the key order
     * returned for the HashMap. For example, keys a and b give stored(a) followed by stored(b).
     * With no departments selected, the result is an empty string.
     */
    public String getDepartment()
    {    
        StringBuilder builder = new StringBuilder();
        ArrayList keys = NativeDictionaryUtility.getKeys(this._selectedDeps);
        
        for(int i = 0; i < keys.size(); i++)
        {
            String value = (String)keys.get(i);
            
            builder.append(EMUserHelper.getStoredDepartmentValue(value));            
        }
        
        return builder.toString();
    }
    
    public String getSubDepartment()
    {        
        return _currentSubDepartment;
    }
    
    public EMDocumentThumbnailInstructions getThumbnailInfo()
    {
        return _currentThumbnailInfo;
    }
    
    /**
     * Builds one list entry for each supported department, checked when its key is already in
     * _selectedDeps; a pick toggles that key through departmentSelected.
     */
    private void departmentClicked()
    {
        ArrayList<CPPopupListItem> items = new ArrayList<>();
        ArrayList supportedDepartments = EMUserHelper.supportedDepartments();
        
        for (int i = 0; i < supportedDepartments.size(); i++)
        {
            final String key = (String) supportedDepartments.get(i);
            CPPopupListItem listItem = new CPPopupListItem(getContextId(), null, 0, EMUserHelper.getFriendlyDepartment(key, null), null, NativeDictionaryUtility.containsKey(_selectedDeps, key), key, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object data)
                {
                    departmentSelected(((String)data));
                    return false;
                }
            });
            
            // Radial indicators with multiple selection allowed let several departments be checked
            // in one list.
            listItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
            listItem.allowMultipleSelection=true;
            listItem.alwaysShowRadialSelectionIndicator = true;
            
            items.add(listItem);
        }
        
        CPPopupManager.showList(_departmentCell.getRightButton(),
                _departmentCell.getRightButton(),
                items,
                CPPopupPosition.BELOW,
                null,
                null);
    }
    
    /**
     * Toggles membership: picking a selected key removes it, and picking any other key adds it.
     */
    void departmentSelected(String key)
    {
        if (NativeDictionaryUtility.containsKey(_selectedDeps, key))
        {
            NativeDictionaryUtility.removeValue(_selectedDeps, key);
            
        }else{
            _selectedDeps.put(key, "");
        }
                       
        notifyDetailsChanged(false);
    }
    
    void departmentSectionClicked()
    {
        ArrayList<CPPopupListItem> items = new ArrayList<>();
        ArrayList<String> templateTypes = EMTemplate.getOutOfBoxDepartmentSubTypes();
        
        for (int i = 0; i < templateTypes.size(); i++)
        {
            final String key = templateTypes.get(i);
            
            // Only the entry matching the current sub-department is shown checked, and the titles
            // are the localized keys.
            CPPopupListItem listItem = new CPPopupListItem(getContextId(), null, 0, NativeEMLocalizeUtil.localize(key), null, CPStringUtility.areStringsEqual(_currentSubDepartment, key), key, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object data)
                {
                    subDepartmentSelected(((String)data));
                    return true;
                }
            });
            
            items.add(listItem);
        }
        
        CPPopupManager.showList(_departmentSectionCell.getRightButton(),
                _departmentSectionCell.getRightButton(),
                items,
                CPPopupPosition.BELOW,
                null,
                null);
    }
   
    
     void subDepartmentSelected(String key)
    {
        // A single value: a new pick replaces the previous one, and the button shows its localized
        // text.
        _currentSubDepartment  = key;
        
        _departmentSectionCell.setButtonText(NativeEMLocalizeUtil.localize(key));
        
        notifyDetailsChanged(false);
    }
     
     /**
      * Offers five fixed document types as thumbnail sources, with plain English titles.
      */
     void thumbnailClicked()
     {
         ArrayList<CPPopupListItem> items = new ArrayList<>();
         
         items.add(createThumbnailItem("Overview", DocumentLink.documentTypeOverview));
         items.add(createThumbnailItem("Pins", DocumentLink.documentTypeBoard));
         items.add(createThumbnailItem("Discussions", DocumentLink.documentTypeDiscussion));
         items.add(createThumbnailItem("Tasks", DocumentLink.documentTypeTaskGroup));
         items.add(createThumbnailItem("Dashboards", DocumentLink.documentTypeRevealBoard));

         CPPopupManager.showList(_thumbnailCell.getRightButton(),
                 _thumbnailCell.getRightButton(),
                 items,
                 CPPopupPosition.BELOW,
                 null,
                 null);
     }
     
     
     /**
      * Entries are never pre-checked; the document type is the item data passed back to
      * thumbnailSelected.
      */
     CPPopupListItem createThumbnailItem(String title, final String type)
     {
         return new CPPopupListItem(getContextId(), null, 0, title, null, false, type, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object data)
                {
                    thumbnailSelected(((String)data));
                    return true;
                }
            });
     }
     
    @Override
    public void templateDocumentLoaded(String docId)
    {        
        // The id is stored on every call, but defaults are applied only on the first call where
        // the name view exists.
        _docId = docId;
        
        if (getNameView() != null && !_defaultSet)
        {
            _defaultSet = true;
            
            // The document is expected to be available from the template doc type's manager,
            // because doc is used without a null check.
            EMLinkedDocument doc = (EMLinkedDocument)getManager().resolveDocumentById(_docId);
            String description = resolveDocumentDescription(doc);
            
            getNameView().setName(doc.getName());
            getNameView().setDescription(description);
            
            // Copies the document's name and description into the template record and saves it, so
            // the stored template matches the form.
            EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(getViewInfo().getTemplateId());
            
            template.setName(doc.getName());
            template.setDescription(description);
            
            EMTemplateManager.manager(getContextId()).updateDocument(template, null, true, null, null);
        }
        
        // The base handling runs after the defaults are set.
        super.templateDocumentLoaded(docId);
    }
    
    void thumbnailSelected(String type)
    {
        // Ignored until the template document id is known. The first collection of the chosen type
        // inside the document becomes the thumbnail source. If the document has none, the pick
        // changes nothing, and the button text stays as it was.
        if (!CPStringUtility.isNullOrEmpty(_docId))
        {
            EMLinkedDocument doc = (EMLinkedDocument)getManager().resolveDocumentById(_docId);
            EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), type);
            
            if (manager != null)
            {
                ArrayList ids = manager.getCollectionIdsForParentDocument(doc);
                
                if (ids.size() > 0)
                {    
                    // The button shows the raw document type value, not the list title.
                    _thumbnailCell.setButtonText(type);
                    setThumbnailInfo(manager.createThumbnailInstructions(((String)ids.get(0)), false));
                }
            }            
        }
    }
    
    /**
     * Storing the instructions and notifying lets the create view re-render its preview.
     */
    protected void setThumbnailInfo(EMDocumentThumbnailInstructions instructions)
    {
        _currentThumbnailInfo = instructions;
        notifyDetailsChanged(false);
    }
    
    @Override
    protected boolean additionalDetailsIsValid()
    {
        // Valid only when the base details are valid, at least one department is selected, a
        // sub-department is set, and a thumbnail is chosen if thumbnail selection is supported.
        ArrayList keySet = NativeDictionaryUtility.getKeys(_selectedDeps);
        
        return super.additionalDetailsIsValid() && 
                keySet.size() > 0  && !
                CPStringUtility.isNullOrEmpty(_currentSubDepartment) &&
                (!getSupportsThumbnailSelection() || _currentThumbnailInfo != null);
    }
    
    protected EMLinkedDocumentManager getManager()
    {
        return EMManager.managerForDocType(getContextId(), getViewInfo().getTemplateDocType());
                
    }
    
    protected abstract String resolveDocumentDescription(EMLinkedDocument doc);
    
    /**
     * The constructor reads this flag, so an override runs before the subclass's own fields are
     * initialized and must not depend on them; it must also return the same value later, when
     * layout reads it.
     */
    protected boolean getSupportsThumbnailSelection()
    {
        return true;
    }
    
    /**
     * Places each cell at full width with its sizing guide's height, moving y down after each one.
     * For example, starting at y 100 with heights 30, 44 and 44 and no thumbnail gives 218. The
     * returned y is the bottom of the last cell.
     */
    @Override
    protected int layoutAdditionalDetails(int y, int width)
    {
        y = super.layoutAdditionalDetails(y, width);

        getContentContainer().measureView(_departmentHeader, 0, y, width, this._departmentHeader.getSizingGuide().getHeight());

        y += _departmentHeader.getSizingGuide().getHeight();

        getContentContainer().measureView(_departmentCell, 0, y, width, this._departmentCell.getSizingGuide().getHeight());
        
        y += _departmentCell.getSizingGuide().getHeight();

        getContentContainer().measureView(_departmentSectionCell, 0, y, width, this._departmentSectionCell.getSizingGuide().getHeight());

        y += _departmentSectionCell.getSizingGuide().getHeight();
        
        if (getSupportsThumbnailSelection())
        {
            getContentContainer().measureView(_thumbnailHeader, 0, y, width, this._thumbnailHeader.getSizingGuide().getHeight());

            y += _thumbnailHeader.getSizingGuide().getHeight();

            getContentContainer().measureView(_thumbnailCell, 0, y, width, this._thumbnailCell.getSizingGuide().getHeight());

            y += _thumbnailCell.getSizingGuide().getHeight();            
        }

        return y;
    }
}
