/*
 * Shows one member in an overview grid cell: a team icon, the member name and, for workspace or
 * project groups, the member's role, beside a content area that subclasses fill through
 * updateUIWithData and layoutOtherContent. dataSet binds the member data and subscribes to its
 * updates under a per-cell key that cleanup removes. Every update goes through updateUI, where the
 * subclass's boolean result decides whether the no-data label is hidden. sizeChanged picks a
 * stacked small layout or a side-by-side wide one. Selection swaps the text foreground color and
 * restores it afterwards, and clicks reach the registered callback only once data is bound.
 */
package com.lorvotor.controls;

public abstract class SPEvoOverviewMembersWidgetCellViewBase extends CPGridViewItemCellBase
{
    // region Members
    EMTeamIconView _membersIconView;
    CPLabel _membersNameLabel;
    CPLabel _memberRoleLabel;
    ProgressDisplayView _progressView;
    CPLabel _noDataLabel;
    
    CPViewBase _sep;
    
    /**
     * _foregroundColor is a clone of the theme foreground taken at construction.
     * _backupForegroundColor is non-null only while the cell is selected, and holds the color that
     * clearSelectedState restores.
     */
    CPThemeColor _foregroundColor;
    CPThemeColor _backupForegroundColor;
    // endregion
    
    // region Private
    String _regId;
    // endregion
    
    // region Block Members
    ObjectBlock _selectionChangedCallback;
    // endregion
    
    // region Initialization
    public SPEvoOverviewMembersWidgetCellViewBase(String contextId, String identifier)
    {
        super(contextId, CPTheme.itemGuideStyleMedium, identifier);
                
        setBorderWidth(getCurrentTheme().getBorderWidth1());
        setBorderColor(getCurrentTheme().getDividerColor().getNative());
        
        // Labels
        _membersNameLabel = new CPLabel(getContextId());
        _membersNameLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        // Clipping matters because layoutMemberArea caps each label's width at the space left
        // after the icon.
        _membersNameLabel.setTextClipping(true);
        getContentContainer().addView(_membersNameLabel);
        
        // Role
        _memberRoleLabel = new CPLabel(getContextId());
        _memberRoleLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _memberRoleLabel.setTextClipping(true);
        getContentContainer().addView(_memberRoleLabel);
        
        // No Data
        _noDataLabel = new CPLabel(getContextId());
        _noDataLabel.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getRegularFont());
        _noDataLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData));
        // Hidden until updateUI learns that the subclass has nothing to show.
        _noDataLabel.setIsHidden(true);
        getContentContainer().addView(_noDataLabel);
        
        // Icon View
        _membersIconView = new EMTeamIconView(getContextId());
        getContentContainer().addView(_membersIconView);
        
        // The separator is visible only in small mode, where it divides the member area from the
        // content below.
        _sep = new CPViewBase(getContextId());
        _sep.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        getContentContainer().addView(_sep);
        
        // Progress View
        _progressView = new ProgressDisplayView(getContextId(), true, null, null);
        // Stays hidden until a subclass calls startProgress while its data is loading.
        _progressView.setIsHidden(true);
        getContentContainer().addView(_progressView);
        
        // A unique key per cell, so that registerDataUpdated and unregisterDataUpdated on shared
        // data touch only this cell's callback.
        _regId = NativeStringUtility.generateUID();
        
        _foregroundColor = this.getCurrentTheme().getForegroundColor().clone();
    }
    
    /**
     * Visibility and animation are switched together, so a hidden spinner is never left running by
     * stopProgress.
     */
    protected void startProgress() {
        this._progressView.setIsHidden(false);
        this._progressView.start();
    }
    
    protected void stopProgress() {
        this._progressView.setIsHidden(true);
        this._progressView.stop();
    }
    // endregion
    
    // region Selectable
    public void registerForSelectionCallback(ObjectBlock executionBlock)
    {
        // Only one callback is kept, and a later registration replaces it.
        _selectionChangedCallback = executionBlock;
    }
    
    protected void applySelectedState(CPThemeColorSet selectedColors)
    {
        super.applySelectedState(selectedColors);
        
        // Foreground (Changes to the Selected Foreground Color)
        if (_backupForegroundColor == null)
        {
            // The backup is taken only on the first selection, so repeated apply calls cannot
            // overwrite the color to restore with the selected one.
            _backupForegroundColor = _foregroundColor;
        }
        
        // Change Specific Properties
        setColor(selectedColors.getSelectedForeground()); // Text
    }
    
    protected void clearSelectedState()
    {
        super.clearSelectedState();
        
        // Restore the States
        if (_backupForegroundColor != null)
        {
            // Nulling the backup after restoring lets the next selection capture it again.
            setColor(_backupForegroundColor);
            _backupForegroundColor = null;
        }
    }
    
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        
        // Clicks on a cell with no bound data are ignored, and the callback receives this cell.
        SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData)getData(); // If we have data then it is OK to perform the click event below
        if (data != null && _selectionChangedCallback != null)
        {
            _selectionChangedCallback.invoke(this);
        }
    }
    // endregion
    
    // region Content
    protected void dataSet()
    {
        super.dataSet();
                
        SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData)getData();
        if (data != null)
        {
            // The name comes from the resolved member, while the icon is keyed by the raw member
            // id.
            EMMember actualMember = data.resolveMember();
            
            _membersNameLabel.setText(actualMember.getName());
            _membersIconView.setMemberId(data.getMemberId());
            
            // Later state changes arrive through dataWasUpdated, so loading and loaded states
            // reach the subclass through the same updateUI path as the first bind.
            data.registerDataUpdated(_regId, new IntBlock()
            {
                public void invoke(int param)
                {
                    dataWasUpdated(param);
                }
            });
            
            // Role
            String groupId = data.getGroupId();
            // A role appears only when the group is a workspace or project, the document is found,
            // the member belongs to it and has a role. In every other case the role label is
            // hidden, which also makes layoutMemberArea center the name alone.
            String docType = EMManager.docTypeForDocId(getContextId(), groupId);
            String roleText = null;
            if (DocumentLink.isWorkspace(docType) || DocumentLink.isProject(docType))
            {
                // Role of the member in the workspace or project
                EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
                if (workspace != null)
                {
                    EMMember workspaceMember = workspace.memberForId(data.getMemberId());
                    if (workspaceMember != null && workspaceMember.getRole() != null)
                    {
                        roleText = EMMember.resolveNameForRole(workspaceMember.getRole());
                    }
                }
            }
            
            if (roleText != null)
            {
                _memberRoleLabel.setText(roleText);
                _memberRoleLabel.setIsHidden(false);
            }
            else
            {
                _memberRoleLabel.setIsHidden(true);
            }
            
            // Data still loading is rendered as stateNotLoaded, and anything else as stateReady.
            updateUI(data.getIsLoading() ? EMOverviewWidgetViewProvider.stateNotLoaded : EMOverviewWidgetViewProvider.stateReady, data);
            // Selection is restored from the data because cells are reused for different items.
            setSelectedState(data.getIsSelected());
        }
    }
    
    public void ensureSelectedState()
    {
        // Re-applies the data's selection flag without rebinding or re-registering for updates.
        SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData)getData();
        if (data != null)
        {
            setSelectedState(data.getIsSelected());
        }
    }
    
    private void dataWasUpdated(int state)
    {
        // After the content is updated, a size change is triggered so that layout can follow the
        // new content.
        updateUI(state, (SPEvoOverviewMemberWidgetData)getData());
        triggerSizeChanged();
    }
    
    private void updateUI(int state, SPEvoOverviewMemberWidgetData data)
    {
        // updateUIWithData returns true when something is shown, which hides the no-data label.
        // The by-status cell, for example, returns true while loading or when its chart has data.
        _noDataLabel.setIsHidden(updateUIWithData(state, data));
    }
    
    protected abstract boolean updateUIWithData(int state, SPEvoOverviewMemberWidgetData data);
    // endregion
    
    // region Triggers
    protected void cleanup()
    {
        super.cleanup();
        
        // Cleanup by unregistering the method
        SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData)getData();
        if (data != null)
        {
            // Uses the same _regId that dataSet registered with, so the shared data stops calling
            // back into this cell.
            data.unregisterDataUpdated(_regId);
        }
    }
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        if (SPEvoOverviewMembersWidgetViewBase.isSmallMode(width))
        {
            // Line Separator
            _sep.setIsHidden(false);
            
            // Small mode stacks the parts vertically: a 72-unit member strip on top, the separator
            // along its bottom edge inset by padding15 on both sides, and content in the rest. For
            // example, a 195-unit cell leaves 123 units for content.
            int memStackHeight = NativeUIUtility.utility().densify(72);
            layoutMemberArea(width, memStackHeight);
            
            int sepHeight = getCurrentTheme().getBorderWidth1();
            int sepPadding = getCurrentTheme().getPadding15();
            measureView(_sep, sepPadding, memStackHeight-sepHeight, width-(sepPadding*2), sepHeight, 1f);
            
            layoutContent(0, memStackHeight, width, height-memStackHeight, true);
        }
        else
        {
            // No Line Separator
            _sep.setIsHidden(true);
            
            // In wide mode the member area sits on the left at full height, and the content starts
            // where the name label ends.
            int memStackWidth = layoutMemberArea(width, height);
            layoutContent(memStackWidth, 0, width-memStackWidth, height, false);
        }
    }
    
    private int layoutMemberArea(int width, int height)
    {
        int iconSize = getCurrentTheme().getSmallHitSize();
        int iconPadding = getCurrentTheme().getPadding15();
        // The icon is vertically centered at x = iconPadding.
        getContentContainer().measureView(_membersIconView, iconPadding, (height/2)-(iconSize/2), iconSize, iconSize, 1f);
        
        int labelContentX = iconPadding+iconSize+getCurrentTheme().getPadding10();
        // For example, with width 300, icon 40, padding15 at 15 and padding10 at 10, the labels
        // start at x 65 and may be at most 220 wide.
        int maxLabelSize = (width-labelContentX)-iconPadding; // w/ padding
        int nameLabelY, nameLabelWidth, nameLabelHeight, roleLabelWidth, roleLabelHeight;
        
        // Measure Label
        _membersNameLabel.calculateSizeToFit();
        
        nameLabelWidth = Math.min(_membersNameLabel.getCalculatedWidth(), maxLabelSize);
        nameLabelHeight = _membersNameLabel.getCalculatedHeight();
        
        // Update y according to whether we are showing role or not
        if (!_memberRoleLabel.getIsHidden())
        {
            // Measure Role
            _memberRoleLabel.calculateSizeToFit();
            
            roleLabelWidth = Math.min(_memberRoleLabel.getCalculatedWidth(), maxLabelSize);
            roleLabelHeight = _memberRoleLabel.getCalculatedHeight();
            
            // Name and role are centered as one block, with the role directly below the name. For
            // example, with height 72, name 20 and role 16, the name sits at y 18 and the role at
            // y 38.
            nameLabelY = (height/2)-((nameLabelHeight+roleLabelHeight)/2);
            getContentContainer().measureView(_memberRoleLabel, labelContentX, nameLabelY+nameLabelHeight, roleLabelWidth, roleLabelHeight, getCurrentTheme().getDisabledOpacity());
        }
        else
        {
            // Only Name centered
            nameLabelY = (height/2)-(nameLabelHeight/2);
        }
        
        getContentContainer().measureView(_membersNameLabel, labelContentX, nameLabelY, nameLabelWidth, nameLabelHeight, 1f);
        
        // The returned width ends at the name label's right edge; the role label's width does not
        // enter it.
        return labelContentX+nameLabelWidth;
    }
    
    /**
     * The subclass content is laid out first, then the progress view and the no-data label over
     * the same area.
     */
    private void layoutContent(int x, int y, int width, int height, boolean isSmall)
    {
        // Content
        layoutOtherContent(x, y, width, height, isSmall);
        
        // Progress
        layoutProgress(x, y, width, height, isSmall);
        
        // No data
        _noDataLabel.calculateSizeToFit();
        int noDataWidth = _noDataLabel.getCalculatedWidth();
        int noDataHeight = _noDataLabel.getCalculatedHeight();
        // In small mode the no-data label is centered. In wide mode it is right-aligned with the
        // display area padding and vertically centered.
        if (isSmall)
        {
            getContentContainer().measureView(_noDataLabel, (x+(width/2))-(noDataWidth/2), (y+(height/2))-(noDataHeight/2), noDataWidth, noDataHeight, getCurrentTheme().getDisabledOpacity());
        }
        else
        {
            int padding = getCurrentTheme().getDisplayAreaPadding();
            getContentContainer().measureView(_noDataLabel, (x+width)-(noDataWidth+padding), (y+(height/2))-(noDataHeight/2), noDataWidth, noDataHeight, getCurrentTheme().getDisabledOpacity());
        }
    }
    
    protected abstract void layoutOtherContent(int x, int y, int width, int height, boolean isSmall);
    
    protected void layoutProgress(int x, int y, int width, int height, boolean isSmall) 
    {
        // The spinner is a square half the content height. In wide mode its left edge at
        // x+width-height+height/4 centers it inside the rightmost height-by-height square. For
        // example, with height 100 it is 50 wide and starts 75 units before the right edge.
        int progressHeight = (int)((double)height / 2);
        int halfProgressHeight = progressHeight / 2;
        
        if (isSmall)
        {
            // Center in the mid of the view
            getContentContainer().measureView(_progressView, (x+(width/2))-halfProgressHeight, (y+(height/2))-halfProgressHeight, progressHeight, progressHeight, 1f);
        }
        else
        {
            // Put at the end of the content area
            getContentContainer().measureView(_progressView, ((x+width)-height)+halfProgressHeight, (y+(height/2))-halfProgressHeight, progressHeight, progressHeight, 1f);
        }
    }
    
    /**
     * The progress view is unloaded explicitly along with the cell.
     */
    public void unload()
    {
        super.unload();
        
        // Loading View
        _progressView.unload();
    }
    // endregion
}
