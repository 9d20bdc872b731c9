/*
 * Displays one workspace, team, organization, user home or the shared-with-me entry as a grid cell
 * that can expand as a tree. dataSet re-registers the cell with the linked-document manager for
 * the workspace id held as the cell's data. linkedDocumentReceived then passes each delivered
 * document to updateUI, which sets the label, icon, indent and expandability. The registration id
 * and the workspace id it was made for are kept together, so that unregister, which runs from both
 * dataSet and cleanup, detaches from the same manager.
 */
package com.lorvotor.controls;

public abstract class EMExpandableTeamBaseCell extends EMDocumentBasedItemCell implements LinkedDocumentDelegate
{
    public EMExpandableTeamBaseCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);

        // The extra icon sits in the content container and gets space only while it is visible;
        // layoutCenterContentArea places it left of the text.
        _homeIcon = new PathIconView();
        _homeIcon.outlineOnly = false;
        getContentContainer().addView(_homeIcon);
        setExpansionType(CPGridViewItemExpandableType.TREE);
        setHasSeparator(false);
        setCornerRadius(0);
    }

    private boolean _isNonVisualCell;
    public boolean setIsNonVisualCell(boolean value)
    {
        _isNonVisualCell = value;
        return value;
    }
    public boolean getIsNonVisualCell()
    {
        return _isNonVisualCell;
    }

    private String _userFileDisplayName;
    public String setUserFileDisplayName(String value)
    {
        _userFileDisplayName = value;
        return value;
    }
    public String getUserFileDisplayName()
    {
        return _userFileDisplayName;
    }

    PathIconView _homeIcon;
    boolean _useCustomPadding;

    @Override
    protected int getIndentPadding()
    {
        // When custom padding is on, the indent becomes the sizing guide's left-edge padding and
        // left-edge indent support is turned off, so team rows and indented child workspaces line
        // up with each other.
        if (_useCustomPadding)
            return getSizingGuide().getLeftEdgePadding();
        return super.getIndentPadding();
    }

    @Override
    protected boolean getSupportsLeftEdgeIndentPadding()
    {
        if (_useCustomPadding)
            return false;
        return super.getSupportsLeftEdgeIndentPadding();
    }

    private boolean _alwaysDisplayWorkspaceIcon;
    public boolean setAlwaysDisplayWorkspaceIcon(boolean value)
    {
        _alwaysDisplayWorkspaceIcon = value;
        return value;
    }
    public boolean getAlwaysDisplayWorkspaceIcon()
    {
        return _alwaysDisplayWorkspaceIcon;
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // A recycled cell may still be registered for its previous workspace id, so that
        // registration is dropped before the new data is used.
        unregister();

        // Non-visual cells stop here, after unregistering, so they never hold a callback.
        if (getIsNonVisualCell())
            return;

        if (getShouldHaveOverflow())
            setOverflowVisiblity(true);

        if (getManager() != null)
        {
            // Any linkedDocumentReceived call made while registration is running updates the UI
            // but skips triggerSizeChanged.
            _ignoreSizeChange = true;
            // The id used to register is kept so that unregister asks the same manager to remove
            // the callback, even if the cell's data changes later.
            _regWorkspaceId = getWorkspaceId();
            _regId = getManager().registerGenericCallback(_regWorkspaceId, this);
            _ignoreSizeChange = false;

            setExpansionHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);

            setupTeam();
        }
        else if (CPStringUtility.areStringsEqual(getWorkspaceId(), DocumentLink.sharedWithMe))
        {
            // With no manager, only the shared-with-me id is drawn, with a fixed localized label
            // and no subtitle.
            setExpansionHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);

            // With alwaysDisplayWorkspaceIcon set, the icon goes in the standard icon view;
            // otherwise it goes in the extra icon beside the text.
            if (getAlwaysDisplayWorkspaceIcon())
            {
                getIconView().setIsHidden(false);
                setIcon(EMIcons.icons().getShareIcon());
                getIconView().render(false);
            }
            else
            {
                _homeIcon.setIcon(EMIcons.icons().getShareIcon());
                _homeIcon.render(false);
                _homeIcon.setIsHidden(false);
            }

            getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe));
            getSubTextLabel().setText("");

            if (_isSelectedCallback != null)
                setSelectedState(_isSelectedCallback.invoke(getWorkspaceId()));
        }
    }

    /**
     * Hook run after each successful registration; it does nothing at this level.
     */
    protected void setupTeam()
    {

    }

    protected void setupNonTeam()
    {

    }

    /**
     * Team rows are flat (level 0) and use custom padding, and they open in whatever expanded
     * state the team's user state has saved.
     */
    private void markExpandable()
    {
        setIsExpandable(true);
        setIndent(false);
        setIndentLevel(0);
        setIsExpanded(getIsTeamExpanded());
        _useCustomPadding = true;
    }

    protected boolean isExpandableTeam(EMWorkspaceBase workspace)
    {
        // Requires an EMTeam with at least one workspace id and an app that supports workspaces;
        // null or any other workspace type gives false.
        if (workspace != null && workspace instanceof EMTeam && ((EMTeam)workspace).getWorkspaceIds().size() > 0 && EMApplication.getAppInfo().getSupportsWorkspaces())
            return true;

        return false;
    }

    protected void updateUI(EMWorkspaceBase thisWorkspace)
    {
        // User documents show the display-name override unless it is blank, and fall back to the
        // alternate name; every other type shows its name.
        if (DocumentLink.isUser(thisWorkspace.getDocType()))
        {
            if (!CPStringUtility.isBlank(getUserFileDisplayName()))
                getTextLabel().setText(getUserFileDisplayName());
            else
                getTextLabel().setText(thisWorkspace.getAlternateName());
        }
        else
            getTextLabel().setText(thisWorkspace.getName());

        // The extra icon starts hidden, and only the org and user branches below show it again;
        // the subtitle stays empty except for an org on the always-display path.
        _homeIcon.setIsHidden(true);
        String org = "";

        if (isExpandableTeam(thisWorkspace))
        {
            markExpandable();
            if (getAlwaysDisplayWorkspaceIcon())
            {
                setIcon(null);
                getIconView().setIsHidden(true);
            }
        }
        else
        {
            // A non-expandable row resets all tree state, because a recycled cell may have been an
            // expandable team before.
            setIsExpandable(false);
            setIndent(false);
            setIndentLevel(0);
            _useCustomPadding = false;

            if (getAlwaysDisplayWorkspaceIcon())
            {
                getIconView().setIsHidden(false);
                PathIcon icon = null;

                if (DocumentLink.isOrg(thisWorkspace.getDocType()))
                {
                    icon = EMIcons.icons().getOrganizationIcon();
                    org = NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
                }
                else if (DocumentLink.isUser(thisWorkspace.getDocType()))
                    icon = EMIcons.icons().getHomeIcon();
                else
                    icon = EMIcons.icons().getWorkspaceIcon();

                setIcon(icon);
                getIconView().render(false);
            }
            else
            {
                if (DocumentLink.isOrg(thisWorkspace.getDocType()))
                {
                    _homeIcon.setIcon(EMIcons.icons().getOrganizationIcon());
                    _homeIcon.render(false);
                    _homeIcon.setIsHidden(false);
                }
                else if (DocumentLink.isUser(thisWorkspace.getDocType()))
                {
                    _homeIcon.setIcon(EMIcons.icons().getHomeIcon());
                    _homeIcon.render(false);
                    _homeIcon.setIsHidden(false);
                }
                else if (getUserHasChildWorkspaces())
                {
                    // A plain workspace is pushed in one level when the user file reports child
                    // workspaces, so it reads as nested under the rows above it.
                    setIndent(true);
                    setIndentLevel(1);
                    _useCustomPadding = true;
                }
            }
        }

        getSubTextLabel().setText(org);

        // The selection callback is asked about this workspace's identifier each time the document
        // arrives.
        if (_isSelectedCallback != null)
            setSelectedState(_isSelectedCallback.invoke(thisWorkspace.getIdentifier()));
    }

    protected boolean getUserHasChildWorkspaces()
    {
        // With no user file loaded, the answer is false.
        EMUserFile user = EMUserFileManager.getUserFile();
        if (user != null)
            return user.getHasChildWorkspaces();

        return false;
    }

    public boolean setIsTeamExpanded(boolean value)
    {
        EMWorkspaceBase workspace = getWorkspace();
        // The value is stored inverted as the collapsed flag, and only for an EMTeam; otherwise
        // nothing is stored, but the value is still returned.
        if (workspace != null && workspace instanceof EMTeam)
            ((EMTeam)workspace).getUserState().setTeamCollapsed(!value);
        return value;
    }

    public boolean getIsTeamExpanded()
    {
        EMWorkspaceBase workspace = getWorkspace();
        // Non-expandable workspaces always report collapsed.
        if (isExpandableTeam(workspace))
            return !(((EMTeam)workspace).getUserState().getTeamCollapsed());

        return false;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        // Example: icon size 24 and height 40 give yOffset 20 - 12 = 8; with padding 5 the text
        // then starts 29 further right and is 29 narrower.
        PathIconView icon = _homeIcon.getIsHidden() ? null : _homeIcon;

        if (icon != null)
        {
            int margin = layoutGuide.getButtonGuide().getIconSize();
            int yOffset = height / 2 - margin / 2;

            getContentContainer().measureView(icon, x, yOffset, margin, margin, 1.0);

            margin += ThemeManager.theme().getPadding5();

            x += margin;
            width -= margin;
        }

        super.layoutCenterContentArea(x, width, height, layoutGuide);

    }

    protected String getWorkspaceId()
    {
        // The cell's data is the workspace id string.
        return (String)getData();
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        unregister();
    }

    String _regId;
    protected void unregister()
    {
        if (_regId != null)
            EMManager.managerByDocIdWithSuffix(_regWorkspaceId).unregisterGenericCallback(_regId, _regWorkspaceId);
        _regId = null;
    }

    String _regWorkspaceId;
    protected EMLinkedDocumentManager getManager()
    {
        return EMManager.managerByDocIdWithSuffix(getWorkspaceId());
    }

    protected EMWorkspaceBase getWorkspace()
    {
        return (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getWorkspaceId());
    }

    StringBlock _navigateBlock;
    public void setNavigateBlock(StringBlock value)
    {
        _navigateBlock = value;
    }

    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        // An empty workspace id, or no navigate block, means a click does nothing beyond the base
        // handling.
        if (getWorkspaceId().length() > 0 && _navigateBlock != null)
            _navigateBlock.invoke(getWorkspaceId());
    }

    CancellableStringBlock _isSelectedCallback;
    public void setSelectedCallback(CancellableStringBlock value)
    {
        _isSelectedCallback = value;
    }

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        // Delivered documents are treated as workspaces; the size change is only signalled outside
        // registration.
        updateUI((EMWorkspaceBase)doc);

        if (!_ignoreSizeChange)
            triggerSizeChanged();
    }

    protected String getDocumentIdentifier()
    {
        return getWorkspaceId();
    }

    protected String getDocumentType()
    {
        return EMManager.docTypeForDocId(getWorkspaceId());
    }

    protected boolean getShouldHaveOverflow()
    {
        return true;
    }

    @Override
    protected boolean getSupportsShadow()
    {
        return true;
    }

    public void linkedDocumentRemoved(String documentId) {}
    public void linkedDocumentRequestFailed(String documentId, CloudError error) {}

    boolean _ignoreSizeChange;
}
