/*
 * Builds a modal dialog that saves a workspace as a custom template. The constructor seeds a draft
 * template from the workspace's name and description and shows it in a details panel for name,
 * description and save location. Beside that panel sits a scrollable list holding a members
 * checkbox and the views of the config providers resolved for the workspace's document type. Each
 * provider is asked in turn to gather assets and parameters, both to validate the save button and
 * to build the template that is uploaded. Layout starts in sizeChanged: it pins the button area,
 * lets layoutLevel3Nav place the details panel inline or as a sliding popover, then stacks the
 * scroll content. Three shared flags drive that panel, and every mode change goes through
 * ensureLevel3PopoverMode.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides a way for a user to customize the content of his/her template before saving it.
 */
public class EMWorkspaceConfigTemplateView 
    extends CPViewBase
    implements CPPopupViewDelegate, CPCheckedItemStateDelegate, EMWorkspaceConfigViewTemplateDelegate
{
    /**
     * True when the inline details panel takes horizontal space from the content. sizeChanged
     * forces it true on large screens, and toggleLevel3Expansion flips it while the panel is
     * inline.
     */
    boolean _isLevel3Expanded;
    /**
     * True when the details view is hosted by the popover container rather than the inline
     * container; only ensureLevel3PopoverMode changes it.
     */
    boolean _isLevel3InPopoverMode;
    
    /**
     * Whether the popover is slid open. It flips on each popover-mode toggle and is reset to false
     * by every mode change.
     */
    boolean _isLevel3PopoverModeExpanded;
    /**
     * Id handed over by the popup manager through setPopupId; closePopup needs it to close this
     * dialog.
     */
    private String _popupId;
    /**
     * Set in sizeChanged to the inverse of the theme's large-screen flag. It picks the inner
     * island padding and makes the popover open by itself once the popup has shown.
     */
    boolean _isSmallMode;
    /**
     * Last width seen by layoutLevel3Nav. It starts at zero, so the first layout with a nonzero
     * width re-checks popover mode, and after that only a width change does.
     */
    int _previousMW;
    
    /**
     * Gap in density-scaled pixels left below the other-content header before the first provider
     * in that section.
     */
    int _sectionSepSize;
    
    //layout/structure
    String _wsId;
    /**
     * Whether any provider contributed a template asset. It starts true, is recomputed by
     * valuesChanged, and together with details validity decides whether Save is enabled.
     */
    boolean _hasAsset;
    boolean _isProject;
    /**
     * In-memory draft shown by the details view. It is never uploaded itself; createTemplate
     * builds a separate template.
     */
    EMTemplate _templateDraft;
    /**
     * Key the draft is registered under in the template manager; the same key is released in
     * unload.
     */
    String _templateRefId;
    EMProjectTemplateCreateDetailsView _detailsView;
    /**
     * Maps a cell identifier to a Boolean checked state. cellCheckedStateChanged writes it and
     * isCellChecked reads it; identifiers missing from it read as not checked.
     */
    HashMap _checkedStates;
    CPContentView _level3InlineModeContainer;
    CPView _mainContainer;
    CPView _scrollContainer;
    CPScrollView _contentScrollView;
    CPIconButton _expandCollapseSideBarButton;
    CPGridViewItemCell _labelCell;
    /**
     * Config providers in display order, resolved once in the constructor; null after unload.
     */
    ArrayList _configProviders;
    CPGridViewItemSectionHeaderCell _otherContentHeaderCell;
    EMTemplateMembersCell _memberCell;
    CPViewBase _membersSpacer;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _commitButton;
    /**
     * Shade laid over the content while the popover is open; a click on it collapses the popover.
     */
    CPInteractionView _level3InterceptView;
    CPView _level3PopoverModeContainer;
    /**
     * Corner radius of the popover, also used to tuck the shade under the popover's rounded right
     * edge.
     */
    int _level3PopoverCornerRadius;
    EMRightAlignedAnimatingView _level3PopoverClippingContainer;
    
    /**
     * Creates a new {@link EMWorkspaceConfigTemplateView}
     * @param contextId the context id
     * @param workspaceId the workspace id
     */
    public EMWorkspaceConfigTemplateView(String contextId, String workspaceId)
    {
        super(contextId);
        
        // set up the view
        setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
        // 2 density-independent units, converted once to device pixels for use in
        // layoutScrollWithOffset.
        _sectionSepSize = NativeUIUtility.utility().densify(2);
        _wsId = workspaceId;
        _hasAsset = true;
        
        // The workspace is looked up by id and dereferenced at once for its type, name and
        // description, so the id must resolve to a document.
        EMWorkspaceBaseManager manager = (EMWorkspaceBaseManager)EMManager.managerByDocIdWithSuffix(getContextId(),_wsId);
        
        EMWorkspaceBase page = (EMWorkspaceBase)manager.resolveDocumentById(_wsId);
        
        _isProject = DocumentLink.isProject(page.getDocType());
        
        _templateDraft = new EMTemplate(getContextId());
        _templateDraft.setName(page.getName());
        _templateDraft.setDescription(page.getDescription());
        // Each draft uses the same fixed identifier, which also serves as the reference key below
        // and in unload.
        _templateDraft.setIdentifier(EMTemplate.templateDraftID);
        _templateRefId = EMTemplate.templateDraftID;
        
        // register the draft with the template manager without making the manager its owner
        EMTemplateManager.manager(getContextId()).addRef(_templateRefId, _templateDraft, false);
        
        // The first callback re-checks the Save button whenever the details view reports a change.
        // The second forwards the details view's flag to toggleLevel3Expansion as
        // fromTopLevelButton.
        _detailsView = new EMProjectTemplateCreateDetailsView(getContextId(), _wsId, 
            new EMTemplateViewInfo(getContextId(), _templateRefId, page.getDocType(), true, null, null), 
            new ExecutionBoolBlock()
            {
                public void invoke(boolean arg0)
                {
                    EMWorkspaceConfigTemplateView.this.updateButtons();
                }
            }, 
            new ExecutionBoolBlock()
            {
                public void invoke(boolean arg0)
                {
                    EMWorkspaceConfigTemplateView.this.toggleLevel3Expansion(arg0);
                }
            });
        
        _detailsView.getNameView().setTitleCellText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateName));
        // The draft is registered above before the details view is told to load it by its
        // reference id.
        _detailsView.toggleEditMode(true);
        _detailsView.templateLoaded(_templateRefId);
        
        _checkedStates = new HashMap();

        _level3InlineModeContainer = new CPContentView();

        _level3InlineModeContainer.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
        _level3InlineModeContainer.setCornerRadius(getCurrentTheme().getIslandCornerRadius());
        _level3InlineModeContainer.addContentView(_detailsView);

        addView(_level3InlineModeContainer);
        
        _mainContainer = new CPView(contextId);
        _mainContainer.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        addView(_mainContainer);
        
        _scrollContainer = new CPView(contextId);
        _scrollContainer.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        
        _contentScrollView = new CPScrollView(getContextId());
        // Pinch gestures are turned off, so the list only scrolls.
        _contentScrollView.setPinchGestureEnabled(false);
        _mainContainer.addView(_contentScrollView);        
        
        // add our container view to the scroll view
        _contentScrollView.addView(_scrollContainer);
        
        _expandCollapseSideBarButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _expandCollapseSideBarButton.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        // Passing true means the button never forces popover mode; the panel becomes a popover
        // only when the theme lacks inline support.
        _expandCollapseSideBarButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int arg0, int arg1) {
                EMWorkspaceConfigTemplateView.this.toggleLevel3Expansion(true);
            }});
        _mainContainer.addView(_expandCollapseSideBarButton);

        // _isLevel3Expanded is still false here, so the toggle starts with the collapsed icon and
        // "open" tooltip.
        ensureExpandCollapseState(_isLevel3Expanded);
        
        _labelCell = new CPGridViewItemCell(getContextId(), getSizingGuide(), "saveTemplateHeader");
        _labelCell.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        _labelCell.setOverrideFontSize(getCurrentTheme().getFontSizeH4());
        _labelCell.setFont(getCurrentTheme().getMediumFont());
        
        _labelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customTemplateHeaderLabel));
        
        // the header is informational only, so it is disabled but keeps its full opacity
        _labelCell.disable();
        // The header is disabled so it ignores input, but it keeps full opacity so it does not
        // look greyed out.
        _labelCell.setIgnoreDisabledOpacity(true);
        _mainContainer.addView(_labelCell);
                    
        // ask the app what config providers it has, and get them setup
        _configProviders = EMUtility.appInfo(contextId).resolveWorkspaceAssetConfigProviders(page.getDocType(), contextId);
        
        // Each provider builds its rows inside the scroll container and receives this view as its
        // delegate; the rows are positioned later by layoutScrollWithOffset.
        for (int i = 0; i < _configProviders.size(); i++)
        {
            EMWorkspaceAssetConfigProviderBase providerBase = (EMWorkspaceAssetConfigProviderBase) _configProviders.get(i);
            providerBase.createProviderViews(_scrollContainer, getSizingGuide());
            providerBase.viewDelegate = this;
        }
        
        // other content
        _otherContentHeaderCell = new CPGridViewItemSectionHeaderCell(contextId, getSizingGuide(), "otherHeaderCell");
        
        _otherContentHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.otherContent));
        _otherContentHeaderCell.setFont(getCurrentTheme().getMediumFont());
        _otherContentHeaderCell.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _otherContentHeaderCell.setOverrideFontSize(getCurrentTheme().getFontSizeH4());
        _otherContentHeaderCell.setCornerRadius(0.0);
        _scrollContainer.addView(_otherContentHeaderCell);
        
        _memberCell = new EMTemplateMembersCell(getContextId(), _wsId, getSizingGuide(), "memberCell");
        // The members box starts unchecked; createTemplate reads the box's state directly to
        // decide whether members are included.
        _memberCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
        _memberCell.setCheckedStateSelectsCell(false);
        _memberCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        _memberCell.setCornerRadius(0.0);
        // This view answers the cell's checked-state queries through _checkedStates.
        _memberCell.setCheckedStateDelegate(this);
        _scrollContainer.addView(_memberCell);
        
        _membersSpacer = new CPViewBase(getContextId());
        _membersSpacer.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _scrollContainer.addView(_membersSpacer);
        
        _buttonArea = new CPButtonAreaView(getContextId());
        addView(_buttonArea);
        
        // The Save button is the only path to createTemplate.
        _commitButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), new PointExecutionBlock() {
            public void invoke(int arg0, int arg1) {
                EMWorkspaceConfigTemplateView.this.createTemplate();
            }}, CPIconButtonStyle.ACCENT);
        
        // level 3 iteraction interecept
        _level3InterceptView = new CPInteractionView(getContextId());
        
        _level3InterceptView.setBackgroundColor(getCurrentTheme().getPopupShadeColor().getNative());
        // A click on the shade calls the toggle with false, which keeps popover mode and flips the
        // popover from open to closed.
        _level3InterceptView.addClickHandler(new PointExecutionBlock() {
            public void invoke(int arg0, int arg1) {
                EMWorkspaceConfigTemplateView.this.toggleLevel3Expansion(false);
            }});

        // Interaction opacity is turned off so the shade does not change look when pressed.
        _level3InterceptView.setSupportsInteractionOpacity(false);
        addView(_level3InterceptView);
        
        //popover mode
        _level3PopoverModeContainer = new CPView(getContextId());
        
        _level3PopoverCornerRadius = getCurrentTheme().getIslandCornerRadius();
        _level3PopoverClippingContainer = new EMRightAlignedAnimatingView(getContextId(), _level3PopoverModeContainer);
        
        _level3PopoverClippingContainer.setCornerRadius(_level3PopoverCornerRadius);
        addView(_level3PopoverClippingContainer);
        
        // An initial gather sets _hasAsset and the Save button from the providers' starting
        // selections before the first display.
        valuesChanged();
    }
    
    /**
     * gets the sizing guide to use for the options and link view buttons
     * @return the sizing guide to use for the options and link view buttons
     */
    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }
    
    /**
     * Ensures that the current state of the expanding button matches the level 3 expansion state
     * @param isIconExpanded true if the icon should indicate that the panel is expanded
     */
    public void ensureExpandCollapseState(boolean isIconExpanded)
    {
        // The icon and tooltip show the next action: the "on" icon with a collapse tooltip when
        // expanded, the "off" icon with an open tooltip otherwise.
        if (isIconExpanded)
        {
            _expandCollapseSideBarButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
            _expandCollapseSideBarButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCollapseSidebar), null);
        }
        else
        {
            _expandCollapseSideBarButton.setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
            _expandCollapseSideBarButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipOpenSidebar), null);
        }
        
        _expandCollapseSideBarButton.update();
        // A re-layout is requested after each call; ensureLevel3PopoverMode and
        // toggleLevel3Expansion also call this method.
        triggerSizeChanged();
    }
    
    /**
     * updates the button state to make sure that the button is disabled if the contents of your view are not valid or there is nothing checked
     */
    private void updateButtons()
    {
        // The button is created late in the constructor, so callbacks from the details view that
        // arrive earlier find it null and are ignored.
        if (_commitButton != null)
        {
            // we'll disable the button if the contents are invalid or there are no assets
            boolean shouldBeDisabled = true;

            // Save is enabled only when the details are valid and at least one asset was gathered;
            // for example, a valid name with no assets keeps it disabled.
            if (_detailsView.isValid() && _hasAsset)
            {
                shouldBeDisabled = false;
            }

            // if our disabled state is different than what it is currently, make a change
            if (shouldBeDisabled != _commitButton.isDisabled())
            {
                if (shouldBeDisabled)
                {
                    _commitButton.disable();
                }
                else
                {
                    _commitButton.enable();
                }                
            }
        }        
    }

    /**
     * updates the button state to make sure that the button is disabled if the contents of your view are not valid
     */
    public void valuesChanged()
    {
        // A throwaway gather with a fresh info object (members not included) serves only to learn
        // which assets are selected; the parameters are dropped.
        HashMap templateAssets = new HashMap();
        CPJSONObject parameters = new CPJSONObject();
        // The team flag is true only when the details view's save location equals the team
        // document type.
        gatherSettings(new EMCustomTemplateInfo(), templateAssets, parameters, CPStringUtility.areStringsEqual(_detailsView.getSaveToLocation(), DocumentLink.documentTypeTeam));

        // An empty asset map gives false, which disables Save in updateButtons.
        _hasAsset = NativeDictionaryUtility.getKeys(templateAssets).size() > 0;

        // notify the name and description view of all our tempalte assets
        _detailsView.setCurrentAssets(templateAssets);
        
        updateButtons();
    }
    
    /**
     * 
     * @param info the template info where items are applied
     * @param templateAssets the template assets
     * @param parameters the template parameters
     * @param restrictToTeam true if the template is saved to the team
     * @return true if any config provider requires the template to be restricted to its parent
     */
    boolean gatherSettings(EMCustomTemplateInfo info, HashMap templateAssets, CPJSONObject parameters, boolean restrictToTeam)
    {
        // get restricted data
        boolean hasLegacyRestrictions = false;

        // Every provider is asked, even after one reports a restriction, so each writes its assets
        // and parameters into the shared map and JSON object.
        for (int i = 0; i < _configProviders.size(); i++)
        {
            EMWorkspaceAssetConfigProviderBase providerBase = (EMWorkspaceAssetConfigProviderBase) _configProviders.get(i);
            
            boolean includeMembers = false;
            if (providerBase.getSupportsMembers())
            {
                includeMembers = info.includeMembers;
            }
            
            boolean hasRestrictions = providerBase.gatherSettingsAndCheckIfRestrictToParent(info, templateAssets, parameters, restrictToTeam);
            
            // Latches the result: once any provider returns true it stays true; for example,
            // providers returning false, true, false give true.
            if (!hasLegacyRestrictions)
            {
                hasLegacyRestrictions = hasRestrictions;
            }
        }
        
        return hasLegacyRestrictions;
    }
    
    /**
     * Shows a full-screen progress, builds the template from the members box, the providers and
     * the details view, picks a destination and uploads it. onTemplateCreated or onError hides the
     * progress.
     */
    private void createTemplate()
    {
        CPPopupManager.showFullScreenProgress(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.creatingTemplate), null);

        EMWorkspaceCustomTemplateInfo info = new EMWorkspaceCustomTemplateInfo();
        
        // add in general settings
        info.includeMembers = _memberCell.getCheckBoxState() == CPCheckedState.CHECKED;        
        boolean restrictToTeam = CPStringUtility.areStringsEqual(_detailsView.getSaveToLocation(), DocumentLink.documentTypeTeam);

        HashMap templateAssets = new HashMap();
        CPJSONObject parameters = new CPJSONObject();
        gatherSettings(info, templateAssets, parameters, restrictToTeam);        

        EMWorkspaceBaseManager manager = (EMWorkspaceBaseManager)EMManager.managerByDocIdWithSuffix(getContextId(),_wsId);
        EMWorkspaceBase workspaceBase = (EMWorkspaceBase)manager.resolveDocumentById(_wsId);
        
        // The workspace manager turns the id, info and assets into item info, and the template
        // manager creates the template from that.
        EMTemplate template = EMTemplateManager.manager(getContextId()).createTemplateFromInfo(manager.createCustomTemplateItemInfo(_wsId, info, templateAssets));
        
        // set data that surfaced from our custom name, description, and restriction view
        template.setName(_detailsView.getNameView().getName());
        
        String description = _detailsView.getNameView().getDescription();
        
        // An empty or null description leaves the template's description unchanged.
        if (!CPStringUtility.isNullOrEmpty(description))
        {
            template.setDescription(description);
        }
        
        template.setThumbnailInfo(_detailsView.getThumbnailInstructions());
                
        // Member ids are stored as metadata only when the members box is checked.
        if (info.includeMembers)
        {
            EMWorkspaceTemplateMetadata metadata = new EMWorkspaceTemplateMetadata(getContextId());
            metadata.setAggregateMembers(_memberCell.getMemberIds());
                    
            template.setMetadata(metadata);
        }        
        
        // add in parameters if we have them
        if (parameters.getKeys().size() > 0)
        {
            template.setJSONForKey(EMLinkedDocument.templateParametersKey, parameters);
        }
        
        // by default the template goes into the parent workspace
        String destinationIdToCreateTemplateInto = workspaceBase.getParentWorkspaceIdFromPath();
        
        // check for override on destination id
        String destinationString = _detailsView.getSaveToLocation();
        
        // do we want the template to go in the org?
        if (CPStringUtility.areStringsEqual(DocumentLink.documentTypeOrg, destinationString))
        {
            // Org and user-file destinations skip the restricted parent; every other location,
            // team included, goes to the parent workspace and is restricted to it.
            destinationIdToCreateTemplateInto = EMUserFile.resolveOrgId(getContextId());
        }
        // do we want the template to go in our user file?
        else if (CPStringUtility.areStringsEqual(DocumentLink.documentTypeUserFile, destinationString))
        {
            destinationIdToCreateTemplateInto = EMUserFileManager.getUserFile(getContextId()).getIdentifier();
        }
        // else, it goes in the parent workspace
        else
        {
            // make sure that the restriction is set to our parent
            template.setRestrictedParentId(destinationIdToCreateTemplateInto);
        }        
        
        // Upload runs asynchronously. The success callback receives the new template's id, and the
        // error callback receives the cloud error.
        EMTemplateManager.manager(getContextId()).addTemplateDocument(
            template, 
            destinationIdToCreateTemplateInto, 
            new StringBlock()
            {
                public void invoke(String arg0)
                {
                    EMWorkspaceConfigTemplateView.this.onTemplateCreated(arg0);
                }
            }, 
            new CloudErrorBlock()
            {
                public void invoke(CloudError arg0)
                {
                	EMWorkspaceConfigTemplateView.this.onError(arg0);
                }
            });
    }
    
    /**
     * Hides the progress, shows a success message, may show a one-time confirmation, and then
     * closes this dialog.
     */
    private void onTemplateCreated(String templateId)
    {
        // hide the progress, and show the success message
        CPPopupManager.manager(getContextId()).hideFullScreenProgress();
        CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreated), null, null);
        
        // let the user know the template is created, unless they dismissed this confirmation before
        String dismissKey = _isProject ?
            "pTempCreate" : "wTempCreate";

        // Separate dismiss keys for projects and workspaces mean that dismissing one confirmation
        // does not hide the other.
        if (!EMUserFileManager.getUserFile(getContextId()).getUserState().isConfirmDismissed(dismissKey))
        {
            String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateConfirmTitle);
            String description = _isProject ?
                EMLocalizationKeys.templateConfirmProjectDescription :
                EMLocalizationKeys.templateConfirmWorkspaceDescription;

            PathIcon dialogIcon = _isProject ?
                EMIcons.icons().getCustomProjectTemplateDialogIcon() :
                EMIcons.icons().getCustomWorkspaceTemplatesDialogIcon();

            // The dismiss key is handed to the dialog together with the title, description and
            // icon chosen for the project or workspace case.
            EMConfirmDialog dialog = new EMConfirmDialog(getContextId(), 
                    title, NativeEMLocalizeUtil.localize(description), dialogIcon, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
                    null, 
                    false, 
                    dismissKey, 
                    false);
            
            dialog.show();
        }
        // The dialog closes whether or not the confirmation is shown.
        closePopup();
    }
    
    /**
     * The progress is hidden first, so the error alert is not covered by it.
     */
    private void onError(CloudError error)
    {
        CPPopupManager.manager(getContextId()).hideFullScreenProgress();
        
        switch(error.getErrorCode())
        {
        // Error code 412 gets its own handling: an analytics event and a "template too large"
        // alert.
        case 412:
            EMGoogleAnalyticsUtility.registerEvent(getContextId(), 
                    EMGoogleAnalyticsConstants.categoryTemplates, 
                    EMGoogleAnalyticsConstants.templateSizeExceeded);

            CPPopupManager.alert(this, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateTooLarge), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateTooLargeDetails), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
                    null,
                    null);
            break;
            
        default:
            // Any other error code goes to the app's generic error display.
            EMUtility.utility(getContextId()).showGenericError(this, null, error);
            break;
        }
    }
    
    /**
     * @see com.lorvotor.controls.CPViewBase#sizeChanged(int, int)
     */
    @Override
    public void sizeChanged(int maxWidth, int maxHeight)
    {
        super.sizeChanged(maxWidth, maxHeight);
        // On large screens the toggle button is hidden and the inline panel is forced open, so
        // there is nothing to toggle.
        boolean supportsLevel3Inline = getCurrentTheme().getIsLargeScreen();
        _isSmallMode = !supportsLevel3Inline;
        _expandCollapseSideBarButton.setIsHidden(supportsLevel3Inline);
        
        int outerIslandPadding = 0;
        int cornerRadius = 0;
        int alignment = 0;
        
        if (!_isSmallMode)
        {
            _isLevel3Expanded = true;
            outerIslandPadding = getCurrentTheme().getOuterIslandPadding();
            cornerRadius = getCurrentTheme().getIslandCornerRadius();
            
            // change the cell's alignment
            alignment = -1;
        } 
        
        // The value is -1 on large screens and 0 otherwise.
        _labelCell.setCustomLeftEdgePadding(alignment);                   
        
        _mainContainer.setCornerRadius(cornerRadius);
        
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(maxWidth);
        
        // The button area spans the full width at the bottom; for example, with height 600 and a
        // 60 px button area it sits at y 540, leaving a body height of 540.
        measureView(_buttonArea, 0, maxHeight - buttonAreaHeight, maxWidth, buttonAreaHeight);        
        
        int bodyHeight = maxHeight - buttonAreaHeight;
        
        int oldContentOffsetX = outerIslandPadding;
        int oldContentOffsetY = outerIslandPadding;
        
        // layoutLevel3Nav returns the width the panel takes. With padding 16, a panel of 300 and
        // inner padding 12, the content starts at x 328 and is maxWidth − 344 wide.
        int newContentOffsetX = oldContentOffsetX + layoutLevel3Nav(oldContentOffsetX, oldContentOffsetY, maxWidth, bodyHeight - outerIslandPadding);
        int contentWidth = maxWidth - newContentOffsetX - outerIslandPadding;
        // Padding is taken off the top and bottom, then the button area; for example, 600 − 16 −
        // 16 − 60 = 508.
        int contentHeight = maxHeight - outerIslandPadding - outerIslandPadding - buttonAreaHeight;
        
        measureView(_mainContainer, newContentOffsetX, oldContentOffsetY, contentWidth, contentHeight);
        
        int headerHeight = 0;
        int headerLeftInset = 0;
        
        // size the label to fit
        _labelCell.calculateSizeToFit();
        headerHeight = _labelCell.getCalculatedHeight();
                
        // if the expand/collapse buuon is showing, arrange it
        if (!_expandCollapseSideBarButton.getIsHidden())
        {
            // center the sidebar button vertically in the header
            int calculatedToggleSize = _expandCollapseSideBarButton.getSizingGuide().getSize();
            
            // Centres the toggle in the header; for example, a 48 px header and a 32 px toggle
            // give y = 8, and the label is then inset by the toggle size plus padding.
            _mainContainer.measureView(_expandCollapseSideBarButton, getCurrentTheme().getPadding3(), (headerHeight - calculatedToggleSize) / 2, calculatedToggleSize, calculatedToggleSize, 1.0);

            // now let's inset the label cell    
            headerLeftInset = calculatedToggleSize + getCurrentTheme().getPadding3();
        }

        // measure the scroll
        measureView(_mainContainer, newContentOffsetX, oldContentOffsetY, contentWidth, contentHeight);
        _mainContainer.measureView(_labelCell, headerLeftInset, 0, contentWidth - headerLeftInset, headerHeight);
        
        int scrollHeight = contentHeight - headerHeight;
        // The scroll view fills what is left below the header, so its height is the content height
        // minus the label height.
        _mainContainer.measureView(_contentScrollView, 0, headerHeight, contentWidth, scrollHeight, 1.0);
        
        layoutScrollWithOffset(0, contentWidth, scrollHeight);
    }
    
    /**
     * Stacks the scroll content top to bottom from verticalContentOffset: the members cell, a
     * spacer, providers in the main section, then the other-content header and its providers. It
     * sets the content size to at least the viewport height.
     */
    void layoutScrollWithOffset(int verticalContentOffset, int contentWidth, int sv_h)
    {
        int runningTotal = verticalContentOffset;
        
        int memberSize = _memberCell.getCalculatedHeight();
        _scrollContainer.measureView(_memberCell, 0, runningTotal, contentWidth, memberSize);
        
        // Providers lay out from this running y and each returns the y just below its own views.
        runningTotal += memberSize;
         
        // add in spacing
        // this makes the background on the scroll view show
        int spacing = getCurrentTheme().getPadding10();
        // The spacer uses the main background, so a band of that colour separates members from the
        // provider rows.
        _scrollContainer.measureView(_membersSpacer, 0, runningTotal, contentWidth, spacing);
        runningTotal += spacing;
            
        //common content
        for (int i = 0; i < _configProviders.size(); i++)
        {
            EMWorkspaceAssetConfigProviderBase providerBase = (EMWorkspaceAssetConfigProviderBase) _configProviders.get(i);
            
            if (!providerBase.getAddToOtherAssetSection())
            {
                // First pass: only providers outside the other-asset section, in list order.
                runningTotal = providerBase.layoutProviderViews(_scrollContainer, runningTotal, contentWidth);
            }
        }
        
        // other
        boolean wroteOthers = false;
        
        for (int i = 0; i < _configProviders.size(); i++)
        {
            EMWorkspaceAssetConfigProviderBase providerBase = (EMWorkspaceAssetConfigProviderBase) _configProviders.get(i);
            
            // Second pass: the shared header is placed once, just before the first provider in the
            // other-asset section. When there is no such provider, the header is never positioned.
            if (providerBase.getAddToOtherAssetSection())
            {
                // Add a "other content" section header if we haven't got one yet
                if (!wroteOthers)
                {
                    spacing = getCurrentTheme().getPadding10();
                    runningTotal += spacing;
                    
                    _scrollContainer.measureView(_otherContentHeaderCell, 0, runningTotal, contentWidth, _otherContentHeaderCell.getCalculatedHeight());
                    // The next row starts below the header plus the section gap.
                    runningTotal += _otherContentHeaderCell.getCalculatedHeight() + _sectionSepSize;
                    
                    wroteOthers = true;
                }

                runningTotal = providerBase.layoutProviderViews(_scrollContainer, runningTotal, contentWidth);
            }
        }
        
        // The content is never shorter than the viewport; for example, a viewport of 400 with 250
        // px of rows gives a content height of 400.
        _contentScrollView.setContentSize(contentWidth, Math.max(sv_h, runningTotal));
    }
    
    /**
     * Rearranges the scroll content when it is scrolled near its end before an animation of the given offset
     * @param animationOffset the offset of the upcoming animation
     */
    @Override
    public void prepForAnimation(int animationOffset)
    {
        // are we overscrolled?
        int dist = -1;
        int contentHeight = 0;

        // The content height is read here and compared with the viewport height below.
        contentHeight = _contentScrollView.getContentHeight();

        int contentOffsetY = _contentScrollView.getContentOffsetY();
        int currentHeight = _contentScrollView.getCurrentHeight();

        // The distance left below the viewport; for example, content 1000, offset 550 and viewport
        // 400 give 50.
        dist = contentHeight - (contentOffsetY + currentHeight);

        // Only scrollable content that is already within animationOffset of its end is shifted.
        // With a distance of 50 and an offset of 80, the rows are laid out from −30, which moves
        // them up by 30.
        if (_contentScrollView.getContentHeight() > _contentScrollView.getCurrentHeight() && dist <= animationOffset)
        {
            int contentWidth = _contentScrollView.getCurrentWidth();

            // rearrange the content to account for the offset
            layoutScrollWithOffset(dist - animationOffset, contentWidth, _contentScrollView.getCurrentHeight());

        }
    }

    /**
     * Animates the scroll container so that it nicely animates over the top of the button
     * @param animationCompleted - called when the animation completes
     */
    public void animateScollContainer(final ExecutionBoolBlock animationCompleted)
    {
        // Lays the rows out again from offset 0 inside the animation, moving any content shifted
        // by prepForAnimation back into place. The caller's block runs on completion.
        _scrollContainer.animate(getCurrentTheme().getAnimationDuration(), 
            new ExecutionBlock()
            {
                public void invoke()
                {
                    layoutScrollWithOffset(0, _contentScrollView.getCurrentWidth(), _contentScrollView.getCurrentHeight());
                }
            }, 
            animationCompleted);
    }    
    
    /**
     * @see com.lorvotor.controls.CPCheckedItemStateDelegate#cellCheckedStateChanged(com.lorvotor.controls.CPGridViewItemCheckBoxCell, com.lorvotor.controls.CPCheckedState)
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState)
    {
        // update the checked state
        boolean isChecked = newState == CPCheckedState.CHECKED;
        // The entry is keyed by cell identifier, so a repeated change for the same cell overwrites
        // the earlier one.
        _checkedStates.put(cell.getIdentifier(), Boolean.valueOf(isChecked));
    }

    /** 
     * @see com.lorvotor.controls.CPCheckedItemStateDelegate#isCellChecked(com.lorvotor.controls.CPGridViewItemCheckBoxCell)
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        // return what we think the cell state should be
        if (NativeDictionaryUtility.containsKey(_checkedStates, cell.getIdentifier()))
        {
            // The stored value is a Boolean written by cellCheckedStateChanged; only true maps to
            // CHECKED.
            boolean isChecked = ((Boolean)_checkedStates.get(cell.getIdentifier())).booleanValue();
            
            if (isChecked)
            {
                return CPCheckedState.CHECKED;
            }
        }
        
        return CPCheckedState.NOT_CHECKED;

    }
        
    /**
     * The panel width comes from the theme's sidebar size and is shared by the inline and popover
     * layouts.
     */
    int getLevel3NavWidth()
    {
        return getCurrentTheme().getSideBarSize();
    }

    /**
     * Places the details panel and its shade for the current mode. It returns the horizontal space
     * the inline panel takes from the content, which is 0 in popover mode, when collapsed, or
     * before the details view exists.
     */
    private int layoutLevel3Nav(int x, int y, int maxWidth, int height)
    {
        if (_detailsView != null)
        {
            // Popover mode is re-checked from the theme's inline-support flag only when the width
            // changes, so a toggle the user made is not undone on every layout.
            if (_previousMW != maxWidth)
            {
                _previousMW = maxWidth;
                ensureLevel3PopoverMode(!getCurrentTheme().getSupportsLevel3Inline());
            }
            
            int innerIslandPadding;
            
            if (!_isSmallMode)
            {
                int outerIslandPadding = getCurrentTheme().getOuterIslandPadding();
                innerIslandPadding = getCurrentTheme().getInnerIslandPadding();
                // On large screens the panel height also loses the outer padding, matching the
                // bottom inset of the content area.
                height -= outerIslandPadding;
            }
            else
            {
                innerIslandPadding = 0;
            }
            
            int level3NavWidth = getLevel3NavWidth();
            // The inline container is always sized to the panel width, even when the details view
            // lives in the popover.
            measureView(_level3InlineModeContainer, x, y, level3NavWidth, height, 1.0);
            _level3PopoverClippingContainer.setFinalWidth(level3NavWidth);
            
            if (_isLevel3InPopoverMode)
            {
                if (_isLevel3PopoverModeExpanded)
                {
                    // An open popover covers the panel area, and the shade begins a corner radius
                    // left of the panel's right edge; for example, x 16, panel 300 and radius 12
                    // put the shade at 304.
                    measureView(_level3PopoverClippingContainer, x, y, level3NavWidth, height, 1.0);
                    
                    // the intercept view starts under the rounded corner of the popover
                    measureView(_level3InterceptView, x + level3NavWidth - _level3PopoverCornerRadius, y, maxWidth + _level3PopoverCornerRadius, height, 1.0);
                }
                else
                {
                    // A closed popover has zero width, and the shade keeps its place but is drawn
                    // fully transparent.
                    measureView(_level3PopoverClippingContainer, x, y, 0, height, 1.0);
                    measureView(_level3InterceptView, x - level3NavWidth + level3NavWidth, y, maxWidth, height, 0.0);
                }
                
                _level3PopoverModeContainer.measureView(_detailsView, 0, 0, level3NavWidth, height, 1.0);
            }
            else
            {
                // In inline mode the shade collapses to nothing, and the popover clipper is
                // zero-width.
                measureView(_level3InterceptView, 0, 0, 0, 0, 0.0);
                measureView(_level3PopoverClippingContainer, x, y, 0, height, 1.0);
                _level3InlineModeContainer.measureView(_detailsView, 0, 0, level3NavWidth, height, 1.0);
                
                // only the expanded inline panel takes horizontal space from the content
                if (_isLevel3Expanded)
                {
                    // The expanded inline panel pushes the content right by its width plus the
                    // inner padding.
                    return level3NavWidth + innerIslandPadding;
                }
            }
        }
        
        return 0;
    }

    /**
     * Chooses the panel mode, then flips either the popover's open state or the inline expansion,
     * and animates a re-layout. Any call not made from the top-level button forces popover mode.
     */
    private void toggleLevel3Expansion(boolean fromTopLevelButton)
    {
        if (_detailsView != null)
        {
            boolean expandingOrExpanded = !(fromTopLevelButton);
            boolean popoverMode = !getCurrentTheme().getSupportsLevel3Inline();
            
            if (expandingOrExpanded)
            {
                popoverMode = true;
            }
            
            // A change of mode re-lays out at once, before the toggle below is animated.
            if (ensureLevel3PopoverMode(popoverMode))
            {
                triggerSizeChanged();
            }
            
            if (_isLevel3InPopoverMode)
            {
                // A fresh switch into popover mode has reset this flag to false, so the first
                // toggle after it opens the popover.
                _isLevel3PopoverModeExpanded = !_isLevel3PopoverModeExpanded;
                
                // show the intercept view when the popover expands
                if (_isLevel3PopoverModeExpanded)
                {
                    // The shade is shown before the slide-in, while hiding waits for
                    // finishedAnimatingLevel3 so the shade stays visible as the popover slides
                    // out.
                    _level3InterceptView.setIsHidden(false);
                }
            }
            else
            {
                // toggle the inline state and update the button to match
                _isLevel3Expanded = !_isLevel3Expanded;
                // The toggle icon is updated to match, since this method also requests the
                // re-layout.
                ensureExpandCollapseState(_isLevel3Expanded);
            }
            
            // animate!
            animate(getCurrentTheme().getVisualizeAnimationDuration(), 
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        // The layout runs inside the animation block, so the new panel and content
                        // frames are animated.
                        EMWorkspaceConfigTemplateView.this.triggerSizeChanged();
                    }
                }, 
                new ExecutionBoolBlock()
                {
                    public void invoke(boolean completed)
                    {
                        // Runs at the end whether or not the animation completed.
                        EMWorkspaceConfigTemplateView.this.finishedAnimatingLevel3();
                    }
                });
        }
    }
    
    private void finishedAnimatingLevel3()
    {
        if (_detailsView == null)
        {
            return;
        }
        
        // hide the intercept view once the popover has collapsed
        if (_isLevel3InPopoverMode && !_isLevel3PopoverModeExpanded)
        {
            // The shade is hidden only once the popover is fully closed.
            _level3InterceptView.setIsHidden(true);
        }
    }
    
    /**
     * Moves the details view between the inline and popover containers when the requested mode
     * differs. It returns true only when the mode actually changed.
     */
    private boolean ensureLevel3PopoverMode(boolean shouldBeInPopover)
    {
        if ((_detailsView != null) &&
            (_isLevel3InPopoverMode != shouldBeInPopover))
        {
            _isLevel3InPopoverMode = shouldBeInPopover;
            _detailsView.setIsInPopoverMode(shouldBeInPopover);
            
            if (shouldBeInPopover)
            {
                // The details view is taken out of the inline container before it is added to the
                // popover, so it has a single parent at a time.
                _level3InlineModeContainer.removeContent();
                _level3PopoverModeContainer.addView(_detailsView);                
                // The toggle shows collapsed because a new popover starts closed.
                ensureExpandCollapseState(false);
            }
            else
            {
                _level3PopoverModeContainer.removeView(_detailsView);
                _level3InlineModeContainer.addContentView(_detailsView);
                // Returning inline restores the icon for the current inline expansion.
                ensureExpandCollapseState(_isLevel3Expanded);
            }
            
            _level3InterceptView.setIsHidden(true);
            // Any mode change leaves the popover closed, with its shade hidden above.
            _isLevel3PopoverModeExpanded = false;
            return true;
        }
        
        return false;
    }    
    
    /** closes the dialog */
    private void closePopup()
    {
        // Nothing happens when no popup id was assigned or the popup is already closed.
        if (!CPStringUtility.isNullOrEmpty(getPopupId()) &&
            CPPopupManager.manager(getContextId()).isPopupOpen(getPopupId()))
        {
            CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
        }
    }
    
    /**
     * Shows the {@link EMWorkspaceConfigTemplateView}
     * @param contextId the context id
     * @param workspaceId the workspace id
     * @return the id of the created popup
     */
    public static String show(String contextId, String workspaceId)
    {
        // The dialog's size comes from the theme's medium width and narrow height.
        CPTheme theme = ThemeManager.theme(contextId);
        return CPPopupManager.showModalDialogWithView(EMUtility.rootView(contextId), 
            new EMWorkspaceConfigTemplateView(contextId, workspaceId), 
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsTemplate), 
            EMIcons.icons().getTemplatesIcon(), 
            null, 
            true, 
            false, 
            false, 
            theme.getMediumDialogWidth(), 
            theme.getNarrowDialogHeight());
    }

    /**
     * @see com.lorvotor.controls.CPPopupViewDelegate#setPopupId(java.lang.String)
     */
    public String setPopupId(String pid)
    {
        // The id is stored and returned unchanged.
        _popupId = pid;
        
        return pid;
    }

    /**
     * @see com.lorvotor.controls.CPPopupViewDelegate#getPopupId()
     */
    public String getPopupId()
    {
        return _popupId;
    }

    /**
     * @see com.lorvotor.controls.CPPopupViewDelegate#popupFinishedShowing()
     */
    public void popupFinishedShowing()
    {
        // On small screens the popover opens by itself once the popup has shown. The toggle with
        // false picks popover mode and flips the closed popover to open.
        if (_isSmallMode && !_isLevel3PopoverModeExpanded)
        {
            toggleLevel3Expansion(false);
        }
    }
    
    /**
     * @see com.lorvotor.controls.CPViewBase#unload()
     */
    @Override
    public void unload()
    {
        super.unload();
        
        // Releases the draft registered in the constructor, passing the reference key as both
        // arguments.
        EMTemplateManager.manager(getContextId()).removeReference(_templateRefId, _templateRefId);
        
        // unload the config providers
        if (_configProviders != null)
        {
            // Each provider unloads its own views; clearing the list afterwards makes a repeated
            // unload skip this loop.
            for (int i = 0; i < _configProviders.size(); i++)
            {
                EMWorkspaceAssetConfigProviderBase providerBase = (EMWorkspaceAssetConfigProviderBase) _configProviders.get(i);
                providerBase.unload();
            }
            
            _configProviders = null;
        }
    }
    
    /**
     * @see com.lorvotor.controls.CPPopupViewDelegate#popupClosing()
     */
    public void popupClosing()
    {
    }
    
    /**
     * @see com.lorvotor.controls.CPPopupViewDelegate#cleanupAfterPopupCloses()
     */
    public void cleanupAfterPopupCloses()
    {
    }
}
