/*
 * Builds a settings page that turns general AI features on or off and edits a free-text AI
 * context, either for an organization or for the current user. The constructor decides once, from
 * the id it is given, whether it edits an org document and whether the user may administer it, and
 * every later read and write branches on that choice. The general-features switch stores its flag
 * at once and asks for a new layout. sizeChanged then stacks the visible cells top to bottom,
 * showing the two feature description cells only while the switch is on. The AI context is written
 * only on Save or through saveChanges, and the enabled state of the Save button serves as the
 * unsaved-changes flag read by hasChanges.
 */
package com.lorvotor.controls;

public class EMTeamAISettingsView extends EMPrimaryNavigationViewBase
{
    /**
     * Id passed in by the caller; it is looked up with a suffix to find an org document.
     */
    String _teamId;
    /**
     * Set once in the constructor; it chooses whether reads and writes go to _org or to the
     * current user's state.
     */
    boolean _isOrg;
    /**
     * Assigned only for an org; on a user page it stays false and is always read together with
     * _isOrg.
     */
    boolean _canAdmin;
    /**
     * Non-null only when _isOrg is true; the org branches use it without a null check.
     */
    EMOrg _org;
    /**
     * Initial switch position: the inverse of the org's disabled flag, or whatever the user's file
     * allows.
     */
    boolean _generalAIFeaturesEnabled;
    
    CPIconButton _helpButton1;
    
    CPGridViewItemSectionHeaderCell _headerCell;
    
    CPView _sepView1;
    
    EMSettingsSwitchCell _generalFeaturesCell;
    
    CPGridViewItemCell _genFeatureCell1;
    CPGridViewItemCell _genFeatureCell2;
    
    CPGridViewItemCell _dataAnalyticsCell;
    
    CPView _sepView2;
    
    EMSettingsDialogTextBoxCell _aiContextTextBox;
    
    public EMTeamAISettingsView(String teamId, EMPrimaryNavigationViewItem navItem)
    {
        super(navItem);
        
        // Set when a user page belongs to an org that has switched general AI features off; the
        // switch and its separator are then hidden.
        boolean hideGeneralFeatures = false;
        
        _teamId = teamId;
        
        _isOrg = false;
        
        // The id may not resolve to a document. Then _isOrg stays false and the page edits user
        // settings, the same as for any other non-org id.
        LinkedDocument orgDoc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), _teamId);
        
        {
            if((orgDoc != null) && (DocumentLink.isOrg(orgDoc.getDocType()) == true))
            {
                _isOrg = true;
                _canAdmin = EMUserFileManager.canAdmin(orgDoc);
                
                _org = (EMOrg)orgDoc;
                
                // The org stores a disabled flag, so it is inverted for the switch: disabled true
                // gives enabled false.
                _generalAIFeaturesEnabled = !(_org.getGeneralAIFeaturesDisabled());
            }
            else
            {
                _generalAIFeaturesEnabled = EMUserFile.canUseGeneralAIFeatures(getContextId());
                
                String orgId = EMUserFile.resolveOrgId(getContextId());
                
                // A user with no resolvable org id skips the org lookup, and the switch stays
                // visible.
                if(CPStringUtility.isNullOrEmpty(orgId) == false)
                {
                    EMOrg userOrg = (EMOrg)EMOrgManager.manager(getContextId()).resolveDocumentById(orgId);
                    
                    // A null org, or an org with features enabled, leaves hideGeneralFeatures
                    // false.
                    if((userOrg != null) && (userOrg.getGeneralAIFeaturesDisabled() == true))
                    {
                        hideGeneralFeatures = true;
                    }
                }
            }
        }
        
        // Header
        
        _helpButton1 = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _helpButton1.setIcon(EMIcons.icons().getHelpIcon());
        // The help button opens a fixed learning-center page through the platform's URL handler.
        _helpButton1.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                NativeUIUtility.utility().openUrl("https://learning.example/learning-center");
            }
        });
        
        _headerCell = new CPGridViewItemSectionHeaderCell(getContextId(), this.getSizingGuide(), "header");
        _headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsOrgHeaderTitle));
        // Wrapping on and clipping off let a long localized title grow the header, whose height
        // sizeChanged reads back through calculateCellHeight.
        _headerCell.getTextLabel().setTextWrapping(true);
        _headerCell.getTextLabel().setTextClipping(false);
        
        _headerCell.addAdditionalRightButton(_helpButton1);
        
        addView(_headerCell);
        
        // Sep View
        
        _sepView1 = new CPView(getContextId());
        _sepView1.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        // This separator is laid out directly under the switch, so it shares the switch's hidden
        // state.
        _sepView1.setIsHidden(hideGeneralFeatures);
        
        addView(_sepView1);
        
        // General AI Features
        
        _generalFeaturesCell = new EMSettingsSwitchCell(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsGeneralFeaturesTitle), _generalAIFeaturesEnabled, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean value) {
                generalAISettingsSwitchValueChanged(value);
            }
        }, null, "generalAI");
        
        // Clicking anywhere on the cell flips the switch, not only on the switch control itself.
        _generalFeaturesCell.setCellClickChangesSwitchValue(true);
        _generalFeaturesCell.setIsHidden(hideGeneralFeatures);
        
        addView(_generalFeaturesCell);
        
        // These two description cells start visible; sizeChanged hides or shows them from the
        // switch value on every layout.
        _genFeatureCell1 = new CPGridViewItemCell(getContextId(), this.getSizingGuide(), "summary");
        _genFeatureCell1.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsSummarizationTitle));
        _genFeatureCell1.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsSummarizationSubtitle));
        // Highlights off, square corners and the default cursor; no click handler is attached to
        // these rows here.
        _genFeatureCell1.setDisableBackgroundHighlights(true);
        _genFeatureCell1.setCornerRadius(0.0);
        _genFeatureCell1.setCursor(CPCursors.DEFAULT);
        
        addView(_genFeatureCell1);
        
        _genFeatureCell2 = new CPGridViewItemCell(getContextId(), this.getSizingGuide(), "actionItems");
        _genFeatureCell2.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsActionItemsTitle));
        _genFeatureCell2.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsActionItemsSubtitle));
        _genFeatureCell2.setDisableBackgroundHighlights(true);
        _genFeatureCell2.setCornerRadius(0.0);
        _genFeatureCell2.setCursor(CPCursors.DEFAULT);
        
        addView(_genFeatureCell2);
        
        // Data Analytics
        
        _dataAnalyticsCell = new CPGridViewItemCell(getContextId(), this.getSizingGuide(), "dataAnalytics");
        _dataAnalyticsCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsAnalyticsFeaturesTitle));
        _dataAnalyticsCell.setDisableBackgroundHighlights(true);
        _dataAnalyticsCell.setCornerRadius(0.0);
        _dataAnalyticsCell.setCursor(CPCursors.DEFAULT);
        
        addView(_dataAnalyticsCell);
        
        // Sep View2
        
        _sepView2 = new CPView(getContextId());
        _sepView2.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        
        addView(_sepView2);
        
        // AI Context
         
        _aiContextTextBox = new EMSettingsDialogTextBoxCell(getContextId(), this.getSizingGuide(), "aiContext");
        
        // Title and hint text differ only by whether the page edits an org or the current user.
        if(_isOrg == true)
        {
            _aiContextTextBox.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsAIContextOrgTitle));
            _aiContextTextBox.getTextBox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsAIContextOrgHintText));
        }
        else
        {
            _aiContextTextBox.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsAIContextUserTitle));
            _aiContextTextBox.getTextBox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aISettingsAIContextUserHintText));
        }
        
        _aiContextTextBox.getTextBox().topAligned = true;
        // Input is capped at 500 characters, with a localized remaining-characters message.
        _aiContextTextBox.getTextBox().setCharacterLimit(500);
        _aiContextTextBox.getTextBox().setCharacterLimitText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xCharactersRemaining));
        
        // The stored context is filled in before the change handler is registered; the button
        // state is then set once explicitly further down.
        _aiContextTextBox.getTextBox().setText(getCurrentAIContext());
        _aiContextTextBox.getTextBox().registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke(){
                onAIContextTextBoxChanged();
            }
        });
        
        _aiContextTextBox.getButton().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.save));
        _aiContextTextBox.getButton().addClickHandler(new PointExecutionBlock(){
            @Override
            public void invoke(int x, int y) {
                onClickSaveContext();
            }
        });
        
        // Non-admins of an org can read the org context but not edit it, while a user page always
        // stays editable.
        if((_isOrg == true) && (_canAdmin == false))
        {
            _aiContextTextBox.getTextBox().disable();
        }
        
        addView(_aiContextTextBox);
        
        // Must run after the box holds the stored context, because it compares the two to decide
        // whether Save starts enabled.
        initializeSaveAIContextEnabledState();
        
        // Without chat support the analytics row, the second separator and the AI context box are
        // hidden, and sizeChanged then skips them.
        if(EMApplicationInfo.appInfo(this.getContextId()).getSupportsEmilyChat() == false)
        {
            _sepView2.setIsHidden(true);
            
            _dataAnalyticsCell.setIsHidden(true);
            
            _aiContextTextBox.setIsHidden(true);
        }
    }
    
    /**
     * Save is disabled for an org the user cannot administer. Otherwise it is enabled only while
     * the box differs from the stored context, with null and empty treated as equal, so a stored
     * null and an empty box leave it disabled. hasChanges and saveChanges read this state.
     */
    private void initializeSaveAIContextEnabledState()
    {
        boolean cannotAdminOrg = false;
        
        if(_isOrg == true) 
        {
            if(_canAdmin == false)
            {
                cannotAdminOrg = true;
            }
        }
        
        if(cannotAdminOrg == true)
        {
            _aiContextTextBox.getButton().disable();
        }
        else
        {
            if(CPStringUtility.areStringsEqualTreatNullsAndEmptyAsEquals(getCurrentAIContext(), _aiContextTextBox.getTextBox().getText()) == true)
            {
                // No changes
                
                _aiContextTextBox.getButton().disable();
            }
            else
            {
                // Has Changes
                
                _aiContextTextBox.getButton().enable();
            }
        }
    }
    
    private void onAIContextTextBoxChanged()
    {
        // Runs on each edit, so Save turns on as soon as the text differs and turns off again if
        // the edit restores the stored value.
        initializeSaveAIContextEnabledState();
    }
    
    /**
     * Writes the box text to the org or to the current user's state; with no user file nothing is
     * written. The re-check at the end disables Save once the stored value matches the box.
     */
    private void onClickSaveContext()
    {
        String aiContext = _aiContextTextBox.getTextBox().getText();
        
        if(_isOrg == true)
        {
            _org.setAIContext(aiContext);
        }
        else
        {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
            
            if(userFile != null)
            {
                userFile.getUserState().setAIContext(aiContext);
            }
        }
        
        initializeSaveAIContextEnabledState();
    }
    
    /**
     * Sizing guide passed to the cells built in the constructor.
     */
    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }
    
    @Override
    public int getCalculatedHeight()
    {
        return getCurrentTheme().getMediumDialogHeight();
    }
    
    @Override
    public int getCalculatedWidth()
    {
        return getCurrentTheme().getMediumDialogWidth();
    }
    
    /**
     * The switch value is stored inverted as a disabled flag, so on gives false. For an org the
     * change is written only when the user can administer it, and for a user only when a user file
     * with a user state exists. The relayout runs in every case so the feature cells follow the
     * switch.
     */
    private void generalAISettingsSwitchValueChanged(boolean value)
    {
        if(_isOrg == true && _canAdmin == true)
        {
            _org.setGeneralAIFeaturesDisabled(value == false);
        }
        
        if(_isOrg == false)
        {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
            
            if((userFile != null) && (userFile.getUserState() != null))
            {
                userFile.getUserState().setGeneralAIFeaturesDisabled(value == false);
            }
        }
        
        triggerSizeChanged();
    }
    
    /**
     * Returns null on a user page when no user file exists, which the Save check treats like an
     * empty string.
     */
    private String getCurrentAIContext()
    {
        if(_isOrg == true)
        {
            return _org.getAIContext();
        }
        else
        {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
            
            if(userFile != null)
            {
                return userFile.getUserState().getAIContext();
            }
        }
        
        return null;
    }
    
    /**
     * Lays the children out top to bottom at full width, moving curY past each visible one.
     * Example with header 40, switch 50 and border width 1: header at 0, switch at 40, separator
     * at 90, first feature cell at 91.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int curY = 0;
        
        // The live value read from the switch cell decides whether the feature cells are shown.
        boolean generalAISettingOn = _generalFeaturesCell.getSwitchValue();
        
        boolean hideGenFeatures = (generalAISettingOn == true) ? false : true;
        
        // Header Cell
        
        _headerCell.calculateSizeToFit();
        int headerSize = _headerCell.calculateCellHeight(width);

        measureView(_headerCell, 0, curY, width, headerSize);
        
        curY += headerSize;
        
        // A hidden switch means its separator is hidden too, so both are skipped together.
        if(_generalFeaturesCell.getIsHidden() == false)
        {
            // General AI Features Switch
            
            _generalFeaturesCell.calculateSizeToFit();
            int generalFeatureSize = _generalFeaturesCell.calculateCellHeight(width);

            measureView(_generalFeaturesCell, 0, curY, width, generalFeatureSize);
            
            curY += generalFeatureSize;
            
            // Sep View 1
            
            measureView(_sepView1, 0, curY, width, getCurrentTheme().getBorderWidth1());
            
            curY += getCurrentTheme().getBorderWidth1();
        }
        
        _genFeatureCell1.setIsHidden(hideGenFeatures);
        _genFeatureCell2.setIsHidden(hideGenFeatures);
        
        if(generalAISettingOn == true)
        {
            // General Feature 1
            
            _genFeatureCell1.calculateSizeToFit();
            int genFeature1Size = _genFeatureCell1.calculateCellHeight(width);

            measureView(_genFeatureCell1, 0, curY, width, genFeature1Size);
            
            // A border-width gap follows each feature cell; no separator view is placed in it.
            curY += (genFeature1Size + getCurrentTheme().getBorderWidth1());
            
            // General Feature 2
            
            _genFeatureCell2.calculateSizeToFit();
            int genFeature2Size = _genFeatureCell2.calculateCellHeight(width);

            measureView(_genFeatureCell2, 0, curY, width, genFeature2Size);
            
            curY += (genFeature2Size + getCurrentTheme().getBorderWidth1());
        }
        
        if(_dataAnalyticsCell.getIsHidden() == false)
        {
            // Data Analytics
            
            if(_generalFeaturesCell.getIsHidden() == false)
            {
                // Extra padding goes above the analytics row only when the switch section sits
                // above it.
                curY += getCurrentTheme().getPadding10();
            }
            
            _dataAnalyticsCell.calculateSizeToFit();
            int dataAnalyticsSize = _dataAnalyticsCell.calculateCellHeight(width);

            measureView(_dataAnalyticsCell, 0, curY, width, dataAnalyticsSize);
            
            curY += dataAnalyticsSize;
        }
        
        if(_sepView2.getIsHidden() == false)
        {
            // Sep View 2
            
            measureView(_sepView2, 0, curY, width, getCurrentTheme().getBorderWidth1());
            
            curY += getCurrentTheme().getBorderWidth1();
        }
        
        if(_aiContextTextBox.getIsHidden() == false)
        {
            // AI Context Text View
            
            int aiContextTextSize = _aiContextTextBox.calculateCellHeight(width);

            measureView(_aiContextTextBox, 0, curY, width, aiContextTextSize);

            curY += getCurrentTheme().getBorderWidth1();
        }
    }
    
    /**
     * Unsaved AI context shows as an enabled Save button, so that alone counts as a change even
     * when the base reports none.
     */
    @Override
    public boolean hasChanges()
    {
        if(super.hasChanges() == true)
        {
            return true;
        }
        
        if(_aiContextTextBox.getButton().isDisabled() == false)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * The base save runs first and its result is returned. When AI context is pending, it is
     * written and the continuation is then invoked here.
     */
    @Override
    public boolean saveChanges(ExecutionBlock continuationBlock, CloudErrorBlock errorBlock)
    {
        boolean result = super.saveChanges(continuationBlock, errorBlock);
        
        if(_aiContextTextBox.getButton().isDisabled() == false)
        {
            onClickSaveContext();
            
            if(continuationBlock != null)
            {
                continuationBlock.invoke();
            }
        }
        
        return result;
    }
}
