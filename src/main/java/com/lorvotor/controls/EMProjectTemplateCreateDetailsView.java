/*
 * Builds the settings panel used when creating a template from a workspace. It holds a header with
 * a sidebar toggle, a save-to dropdown or a fixed label, and a thumbnail preview with a picker.
 * The constructor looks up the source workspace from _originalGroupId to set the default
 * destination and which destinations are offered, builds the views, then calls updateSaveTo. A
 * popup choice goes through saveToSelected into updateSaveTo, and getSaveToLocation returns it.
 * setCurrentAssets and the picker both end in setThumbnailInstructions, and the layout overrides
 * stack the views top to bottom, passing a running y.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMProjectTemplateCreateDetailsView extends EMTemplateDetailsView
{
    /**
     * Asset map from the last setCurrentAssets call, keyed by document type; whether a key is
     * present decides if the thumbnail instructions are rebuilt.
     */
    HashMap _currentAssets;
    /**
     * Current thumbnail instructions; null until setCurrentAssets or the picker sets them.
     */
    EMDocumentThumbnailInstructions _instructions;
    /**
     * When true, layoutHeader shows the header label and sidebar button; otherwise both are hidden
     * and the header gets zero height.
     */
    boolean _popoverMode;
    
    String _originalGroupId;
    ExecutionBoolBlock  _toggleBlock;
    /**
     * Destination document type; starts as the user-file type and becomes the team type for
     * project workspaces.
     */
    String _currentSaveTo;
    /**
     * If either of these flags is true, layout shows the save-to dropdown; if both are false it
     * shows the read-only label. saveToClicked also uses them to pick which list items to add.
     */
    boolean _canSaveToOrg;
    boolean _canSaveToWorkspace;
    /**
     * Asset config providers for the workspace's document type; used to map thumbnail types to
     * asset types and passed to the picker.
     */
    ArrayList _configProviders;
    
    CPLabel _headerLabel;      
    CPIconButton _expandCollapseSideBarButton;
    
    CPGridViewItemDropDownCell _saveToCell;
    CPViewBase _saveToLabelContainer;
    CPOverflowLabel _saveToLabel;
    
    CPGridViewItemSectionHeaderCell _thumbHeader;
    CPGridViewItemCell _thumbBackground;
    CPView _thumbInteractiveView;
    CPView _thumbContainer;
    EMDocumentThumbnailView _thumbnailView;
    
    
    public EMProjectTemplateCreateDetailsView(String contextId, String originalGroupId, EMTemplateViewInfo templateViewInfo, ExecutionBoolBlock dismissHandler, ExecutionBoolBlock toggleBlock) {
        super(contextId, templateViewInfo, dismissHandler);
        
        _originalGroupId = originalGroupId;
        _toggleBlock = toggleBlock;
        _currentSaveTo = DocumentLink.documentTypeUserFile;
        // Org admins may save to the organization, unless the project branch below turns this off.
        _canSaveToOrg = EMUserFile.isOrgAdmin(getContextId());
        String saveToText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToPersonalTemplates);
        
        EMWorkspaceBase workspace = (EMWorkspaceBase)((EMWorkspaceBaseManager)EMManager.managerByDocIdWithSuffix(getContextId(), _originalGroupId)).resolveDocumentById(_originalGroupId);
        // A project workspace saves into its parent team and offers no other choice, so layout
        // shows the label instead of the dropdown.
        if (DocumentLink.isProject(workspace.getDocType()))
        {
            _currentSaveTo = DocumentLink.documentTypeTeam;
            _canSaveToWorkspace = false;
            _canSaveToOrg = false;
            
            EMTeam workspaceTeam = EMTeamManager.resolveTeamOrTeamInfo(getContextId(), workspace.getParentWorkspaceIdFromPath());
            if (workspaceTeam != null)
            {
                // The label names the parent team; if the team can't be resolved, the
                // personal-templates text stays.
                saveToText = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToWorkspaceTemplates), workspaceTeam.getName());
            }
        }

        _configProviders = EMUtility.appInfo(getContextId()).resolveWorkspaceAssetConfigProviders(workspace.getDocType(), getContextId());
        
        _headerLabel = new CPLabel(getContextId());
        _headerLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings));
        _headerLabel.setFont(getCurrentTheme().getFontSizeH4(), getCurrentTheme().getMediumFont());
        _headerLabel.setTextColor(getCurrentTheme().getLevel3ColorSet().getForeground().getNative());
        getContentContainer().addView(_headerLabel);

        _expandCollapseSideBarButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _expandCollapseSideBarButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
        _expandCollapseSideBarButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCollapseSidebar), null);
        _expandCollapseSideBarButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { toggleExpansion(); } });
        getContentContainer().addView(_expandCollapseSideBarButton);
        
        _saveToCell = new CPGridViewItemDropDownCell(contextId, CPTheme.itemGuideStyleLarge, "saveTo");
        _saveToCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToNoEllipsis));
        _saveToCell.setCornerRadius(0);
        _saveToCell.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { saveToClicked(); } });
        getContentContainer().addView(_saveToCell);
        
        _saveToLabelContainer = new CPViewBase(contextId);
        _saveToLabelContainer.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        getContentContainer().addView(_saveToLabelContainer);
        
        _saveToLabel = new CPOverflowLabel(contextId);
        _saveToLabel.setTextWrapping(true);
        // Long destination text wraps and is clipped after five lines.
        _saveToLabel.setNumberOfLinesToClipBy(5);
        _saveToLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        ArrayList styles = new ArrayList();
        // Bold markers in the localized text are pulled out into styles, then rebuilt as a styled
        // string that uses the theme's bold font.
        String styledText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(saveToText, styles);
        _saveToLabel.setStyledText(CPLabelTextStyle.buildLocalizedParamString(styledText, styles, getCurrentTheme().getBoldFont(), 0, 0));
        _saveToLabelContainer.addView(_saveToLabel);
        
        _thumbHeader = new CPGridViewItemSectionHeaderCell(getContextId(), getSizingGuide(), "headerCell");
        _thumbHeader.setIgnoreDisabledOpacity(false);
        _thumbHeader.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
        _thumbHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseAThumbnail).toUpperCase());
        getContentContainer().addView(_thumbHeader);
        
        _thumbBackground = new CPGridViewItemCell(contextId, CPTheme.itemGuideStyleLarge, "thumbBG");
        _thumbBackground.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _thumbBackground.setCornerRadius(0);
        // A click anywhere in the thumbnail cell opens the picker, not just a click on the
        // preview.
        _thumbBackground.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { showThumbnailOptions(); } });
        getContentContainer().addView(_thumbBackground);
        
        _thumbInteractiveView = new CPView(getContextId());
        _thumbInteractiveView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        _thumbInteractiveView.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
        _thumbBackground.addView(_thumbInteractiveView);
        
        _thumbContainer = new CPView(getContextId());
        _thumbContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        // Clipping keeps the rendered thumbnail inside the rounded corners.
        _thumbContainer.setClipToBounds(true);
        _thumbInteractiveView.addView(_thumbContainer);
        
        _thumbnailView = new EMDocumentThumbnailView(contextId);
        _thumbContainer.addView(_thumbnailView);
        
        // Sets the dropdown button text to match the starting destination.
        updateSaveTo();
    }
    
    public String getSaveToLocation() { return _currentSaveTo; }
    
    void saveToClicked()
    {
        ArrayList items = new ArrayList();
        
        // Each list item carries its document type as the value passed to this block, so one block
        // serves every item.
        CancellableObjectBlock block = new CancellableObjectBlock() { public boolean invoke(Object arg) { saveToSelected((String)arg); return true; } };
        
        if (_canSaveToWorkspace)
        {
            // An item is marked selected when its type equals _currentSaveTo, so the current
            // choice shows as checked. The order is workspace, personal, organization, and
            // personal is added every time.
            items.add(new CPPopupListItem(getContextId(), null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToWorkspaceTemplate), CPStringUtility.areStringsEqual(DocumentLink.documentTypeTeam, _currentSaveTo), DocumentLink.documentTypeTeam, block));
        }
        
        items.add(new CPPopupListItem(getContextId(), null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.personal), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToUserFileTemplate), CPStringUtility.areStringsEqual(DocumentLink.documentTypeUserFile, _currentSaveTo), DocumentLink.documentTypeUserFile, block));
        
        if (_canSaveToOrg)
        {
            items.add(new CPPopupListItem(getContextId(), null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToOrgTemplate), CPStringUtility.areStringsEqual(DocumentLink.documentTypeOrg, _currentSaveTo), DocumentLink.documentTypeOrg, block));
        }
     
        // The list is anchored to, and opens below, the dropdown's right button.
        CPPopupManager.showList(_saveToCell.getRightButton(), _saveToCell.getRightButton(), items, CPPopupPosition.BELOW, null, null);
    }
    
    void saveToSelected(String at)
    {
        _currentSaveTo = at;
        updateSaveTo();
    }
    
    /**
     * Maps the destination to its label: team gives workspace, org gives organization, and any
     * other value gives personal. The size is retriggered because the new text can change the
     * button width.
     */
    void updateSaveTo()
    {
        String key = EMLocalizationKeys.personal;
        
        if (CPStringUtility.areStringsEqual(_currentSaveTo, DocumentLink.documentTypeTeam))
        {
            key = EMLocalizationKeys.workspace;
        }
        else if (CPStringUtility.areStringsEqual(_currentSaveTo, DocumentLink.documentTypeOrg))
        {
            key = EMLocalizationKeys.organization;
        }
        
        _saveToCell.getRightButton().setText(NativeEMLocalizeUtil.localize(key));
        _saveToCell.triggerSizeChanged();
    }
    
    private void toggleExpansion()
    {
        // With no toggle block, the sidebar button does nothing.
        if (_toggleBlock != null) { _toggleBlock.invoke(false); }
    }
    
    public void setIsInPopoverMode(boolean val) { _popoverMode = val; }
    
    public EMDocumentThumbnailInstructions getThumbnailInstructions() { return _instructions; }
    
    /**
     * On the first call, when there are no instructions yet, the thumbnail type is overview if
     * that feature is on, otherwise task group, and instructions are always requested. Later calls
     * map the thumbnail type to its asset type and rebuild only when the asset's presence
     * disagrees with getIsEmpty. For example, empty instructions plus a newly present key rebuild,
     * non-empty instructions plus a removed key rebuild, and anything else keeps the current
     * preview.
     */
    public void setCurrentAssets(HashMap currentAssets)
    {
        _currentAssets = currentAssets;
        
        String docTypeToCheck;
        String thumbDocType;
        boolean updateInstructions;
        if (_instructions == null)
        {
            thumbDocType = EMFeaturesUtility.isFeatureEnabled(getContextId(), EMFeaturesUtility.overviewsV2Preview) ? DocumentLink.documentTypeOverview : DocumentLink.documentTypeTaskGroup;
            docTypeToCheck = thumbDocType;
            updateInstructions = true;
        }
        else
        {
            thumbDocType = _instructions.getDocType();
            
            docTypeToCheck = getAssetDocTypeForThumbDocType(thumbDocType);
            // Refresh when the current thumbnail no longer matches whether the asset exists
            updateInstructions = (NativeDictionaryUtility.containsKey(_currentAssets, docTypeToCheck) && _instructions.getIsEmpty()) || (!NativeDictionaryUtility.containsKey(_currentAssets, docTypeToCheck) && !_instructions.getIsEmpty());
        }
        
        if (updateInstructions)
        {
            // The team manager builds instructions from the source group, the asset type to check,
            // the thumbnail type and the asset map.
            setThumbnailInstructions(EMTeamManager.manager(getContextId()).getTemplateThumbnailInstructions(_originalGroupId, docTypeToCheck, thumbDocType, _currentAssets));
        }
    }
    
    /**
     * Scans the providers in order and returns the doc type of the first one whose thumbnail type
     * matches. With no match the input comes back unchanged, so the thumbnail type is used as its
     * own asset type.
     */
    String getAssetDocTypeForThumbDocType(String thumbDocType)
    {
        for(int i = 0; i < _configProviders.size(); i++)
        {
            EMWorkspaceAssetConfigProviderBase provider = (EMWorkspaceAssetConfigProviderBase)_configProviders.get(i);
            
            if (CPStringUtility.areStringsEqual(thumbDocType, provider.getThumbDocType())) { return provider.getDocType(); }
        }
        
        return thumbDocType;
    }

    void showThumbnailOptions()
    {
        // Opens the picker on the interactive view with the current type preselected, and routes
        // the picked instructions to setThumbnailInstructions. It reads _instructions, so
        // setCurrentAssets must have run before the cell is clicked.
        EMWorkspaceConfigThumbnailPickerView.show(_thumbInteractiveView, _configProviders, _currentAssets, _originalGroupId, _instructions.getDocType(), new ObjectBlock() { public void invoke(Object arg) { setThumbnailInstructions((EMDocumentThumbnailInstructions)arg); } });
    }
    
    /**
     * Gives the group id itself when the doc type's manager is the workspace's own manager.
     * Otherwise it gives the first collection id under the workspace, or null when there is none.
     */
    String getThumbnailId(String docType)
    {
        String thumbId = null;
        
        EMWorkspaceBaseManager workspaceMan = (EMWorkspaceBaseManager)EMManager.managerByDocIdWithSuffix(getContextId(), _originalGroupId);
        EMWorkspaceBase workspace = (EMWorkspaceBase)workspaceMan.resolveDocumentById(_originalGroupId);
        if (workspaceMan != null)
        {
            EMLinkedDocumentManager thumbMan = EMManager.managerForDocType(getContextId(), docType);
            if (thumbMan == workspaceMan)
            {
                thumbId = _originalGroupId;
            }
            else
            {
                ArrayList ids = thumbMan.getCollectionIdsForParentDocument(workspace);
                if (ids.size() > 0)
                {
                    thumbId = (String)ids.get(0);
                }
            }
        }
        
        return thumbId;
    }
    
    /**
     * Stores the instructions and re-renders the preview right away, so the picker and
     * setCurrentAssets share one update path.
     */
    void setThumbnailInstructions(EMDocumentThumbnailInstructions instructions)
    {
        _instructions = instructions;
        _thumbnailView.setInstructions(_instructions);
        _thumbnailView.render(false);
    }
    
    /**
     * In popover mode the row is one small hit size tall. The button and label are centred
     * vertically in it, and the label starts after the button plus the icon-label padding. The
     * label width is capped at w minus the guide's edge and indent paddings. Outside popover mode
     * the header returns height 0.
     */
    protected int layoutHeader(int w, int extTop)
    {
        int h = 0;
        
        if (_popoverMode)
        {  
            CPItemLayoutGuide guide = getCurrentTheme().resolveItemGuide(getSizingGuide());
            
            _headerLabel.setIsHidden(false);
            
            h = getCurrentTheme().getSmallHitSize();
            int x = getCurrentTheme().getDisplayAreaPadding();
            
            if (_expandCollapseSideBarButton != null)
            {
                _expandCollapseSideBarButton.setIsHidden(false);
                int btnSize = _expandCollapseSideBarButton.getCalculatedHeight();
                
                // The button is shifted left by its inset and icon padding so the icon itself
                // lines up with the display padding; e.g. padding 16, inset 6, icon padding 4
                // gives x = 6.
                x = getCurrentTheme().getDisplayAreaPadding() - (_expandCollapseSideBarButton.getHInset() + _expandCollapseSideBarButton.getIconEdgePadding());
                getContentContainer().measureView(_expandCollapseSideBarButton, x, h / 2 - btnSize / 2, btnSize, btnSize, 1.0);
                
                x += (btnSize + guide.getButtonGuide().getIconLabelPadding());
            }
            
            _headerLabel.calculateSizeToFit();
            int lW = Math.min(_headerLabel.getCalculatedWidth(), w - (guide.getLeftEdgePadding() + guide.getIndentPadding() + guide.getRightEdgePadding()));
            int lH = _headerLabel.getCalculatedHeight();
            getContentContainer().measureView(_headerLabel, x, h / 2 - lH / 2, lW, lH, getCurrentTheme().getRestOpacity());
        }
        else
        {
            _headerLabel.setIsHidden(true);
            _expandCollapseSideBarButton.setIsHidden(true);
        }
        
        return h;
    }

    protected int layoutAdditionalDetails(int y, int w)
    {
        y = super.layoutAdditionalDetails(y, w);
        // Adds a fixed gap between the base class's details and the save-to row.
        y += getCurrentTheme().getPadding10();
        
        int h;
        if (_canSaveToOrg || _canSaveToWorkspace)
        {
            h = _saveToCell.getCalculatedHeight();
            getContentContainer().measureView(_saveToCell, 0, y, w, h);
            y += h;
        }
        else
        {
            int padding = getCurrentTheme().getPadding10();
            
            // The label is inset 14 density units on each side. Its container is the label height
            // plus padding10 above and below, with the label centred and drawn at disabled opacity
            // so it reads as fixed.
            int lX = NativeUIUtility.utility().densify(14);
            int lW = w - (lX * 2);
            
            _saveToLabel.calculateSize(lW);
            int lH = _saveToLabel.getCalculatedHeight();
            
            h = lH + (padding * 2);
            
            getContentContainer().measureView(_saveToLabelContainer, 0, y, w, h);
            
            _saveToLabelContainer.measureView(_saveToLabel, lX, h / 2 - lH / 2, lW, lH, getCurrentTheme().getDisabledOpacity());
            
            y += h;
        }
        
        // The thumbnail cell is budgeted at 180 density units, and the container limits below are
        // taken from that.
        int thumbH = NativeUIUtility.utility().densify(180);
        
        getContentContainer().measureView(_thumbHeader, 0, y, w, _thumbHeader.getSizingGuide().getHeight());
        y += _thumbHeader.getSizingGuide().getHeight();
        
        // Both limits remove padding10 per side, and the width also removes the padding3 frame
        // border per side.
        int containerMaxHeight = thumbH - getCurrentTheme().getPadding10() * 2;
        int containerMaxWidth = w - getCurrentTheme().getPadding10() * 2;
        containerMaxWidth -= (getCurrentTheme().getPadding3() * 2);
        
        float docW = EMDocumentThumbnailView.resolveRelativeWidth(false);
        float docH = EMDocumentThumbnailView.resolveRelativeHeight(false);
        
        // Fit the thumbnail's aspect ratio into the available area
        float containerWidth = containerMaxWidth;
        // Fits the document aspect ratio by width first, then by height if that is too tall. For
        // example, width 300 at docW 4, docH 3 gives height 225; with a 160 limit the height
        // becomes 160 and the width 213.33, which is truncated when cast below.
        float containerHeight = (int)(containerWidth * (docH / docW));
        
        if (containerHeight > containerMaxHeight)
        {
            containerHeight = containerMaxHeight;
            containerWidth = containerHeight * (docW / docH);
        }
        
        // The frame adds padding3 on every side of the container, matching the offset used when
        // placing _thumbContainer.
        int thumbnailViewWidth = (int)containerWidth + (getCurrentTheme().getPadding3() * 2);
        int thumbnailViewHeight = (int)containerHeight + (getCurrentTheme().getPadding3() * 2);
        
        h = thumbnailViewHeight;
        // The cell height is the frame height plus padding10 above and below, so the frame sits
        // inside with even margins.
        h += (getCurrentTheme().getPadding10() * 2);
        
        getContentContainer().measureView(_thumbBackground, 0, y, w, h);
        
        // The frame is centred horizontally and placed padding10 below the cell's top.
        _thumbBackground.measureView(_thumbInteractiveView, (w - thumbnailViewWidth) / 2, getCurrentTheme().getPadding10(), thumbnailViewWidth, thumbnailViewHeight);
        _thumbInteractiveView.measureView(_thumbContainer, getCurrentTheme().getPadding3(), getCurrentTheme().getPadding3(), (int)containerWidth, (int)containerHeight);
        
        _thumbContainer.measureView(_thumbnailView, 0, 0, (int)containerWidth, (int)containerHeight);
        
        y += h;
        
        // Returns the y just below the thumbnail cell, where any later content starts.
        return y;
    }
}
