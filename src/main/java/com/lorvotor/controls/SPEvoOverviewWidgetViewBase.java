/*
 * Base class for overview widget cells. The constructor runs setupWidgetView, which adds the
 * progress and empty-state overlay. dataSet can register the widget with the overview manager and
 * the workspace's manager, and cleanup unregisters with the saved handles. sizeChanged lays out a
 * lazily created header title, subclass header buttons and the overlay below the header. Overview,
 * user state and workspace lookups all start from the cell data, which must be an
 * SPEvoOverviewWidgetPath.
 */
package com.lorvotor.controls;

public abstract class SPEvoOverviewWidgetViewBase extends CPContentDraggableBucketViewCell implements SPEvoOverviewDelegate, LinkedDocumentDelegate {

    /**
     * Side spacing captured once at construction and used as the header label's left inset.
     */
    int _sidePadding;

    public SPEvoOverviewWidgetViewBase(String cellIdentifier) {
        super(cellIdentifier);
        this.setupWidgetView();
    }

    public SPEvoOverviewWidgetViewBase(String cellIdentifier, boolean createGrid) {
        super(cellIdentifier, createGrid);
        this.setupWidgetView();
    }

    /**
     * Called from both constructors, before any subclass field initializers run, so overrides
     * reached from here must not rely on subclass fields.
     */
    protected void setupWidgetView() {

        if (this.getSupportsGrid()) {
            this.getGrid().setNeverUseTopAndBottomSpacing(true);
        }

        _sidePadding = this.getSideSpacing();

        this.disable();

        _stateView = new EMProgresssAndEmptyStateView(true);
        this.getContentContainer().addView(_stateView);

    }

    public abstract String getLookupId();

    public abstract String getGoogleAnalyticsLabel();

    /**
     * _oid and _tid remember which ids were registered, and _regOid and _regTid hold the returned
     * handles that cleanup needs to unregister.
     */
    String _oid;
    String _tid;
    String _regOid;
    String _regTid;

    /**
     * Creates the title label once, and only when the header height is positive; a zero height
     * leaves it null, so sizeChanged skips header layout. A null title gives a label with no text.
     */
    protected void ensureHeader() {
        if (_headerLabel == null) {
            int headerHeight = this.getHeaderHeight();
            if (headerHeight > 0) {
                _headerLabel = new CPOverflowLabel();
                _headerLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
                String title = this.getTitle();
                if (title != null) {
                    title = title.toUpperCase();
                    _headerLabel.setText(title);
                }

                this.getContentContainer().addView(_headerLabel);
            }
        }
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        // Registration is opt-in: both flags default to false, so a subclass must override them to
        // receive overview or workspace callbacks.
        boolean notifyWhenOverviewUpdates = this.getNotifyWhenOverviewUpdates();

        if (notifyWhenOverviewUpdates) {
            _oid = this.getOverviewId();
            if (_oid != null) {
                _regOid = SPEvoOverviewManager.register(_oid, this);
            }
        }

        boolean notifyWhenWorkspaceUpdates = this.getNotifyWhenWorkspaceUpdates();

        if (notifyWhenWorkspaceUpdates) {
            _tid = this.getWorkspaceId();
            if (_tid != null) {
                // The workspace manager is looked up from the workspace id, and cleanup repeats
                // that lookup to unregister.
                _regTid = EMManager.managerByDocIdWithSuffix((_tid)).registerGenericCallback(_tid, this);
            }
        }
    }

    protected boolean getNotifyWhenOverviewUpdates() {
        return false;

    }

    protected boolean getNotifyWhenWorkspaceUpdates() {
        return false;
    }

    CPIconLabelButton _headerButton;

    protected CPIconLabelButton getHeaderButton() {
        return _headerButton;
    }

    /**
     * Adds a link-style button to the content container; layoutHeaderButtons places it at the
     * right of the header.
     */
    protected void registerHeaderButton(PathIcon icon, String title, PointExecutionBlock block) {
        _headerButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
        _headerButton.setIcon(icon);
        _headerButton.setText(title);
        _headerButton.addClickHandler(block);
        CPView cv = this.getContentContainer();
        cv.addView(_headerButton);
    }

    public void setPopupId(String popupId) {
        _ownerPopupId = popupId;
    }

    // make sure to set if launched from a popup
    String _ownerPopupId;

    /**
     * Acts only when setPopupId has recorded the owning popup.
     */
    protected void closeOwnerPopup(boolean animated) {
        if (_ownerPopupId != null) {
            CPPopupManager.closePopup(_ownerPopupId, true);
        }
    }

    @Override
    protected boolean getCanEdit() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    EMProgresssAndEmptyStateView _stateView;

    protected int getStateViewTopOffset() {
        return 0;
    }

    /**
     * The empty-state hooks return null by default; subclasses override them to fill the overlay
     * shown by showEmptyState.
     */
    protected PathIcon getEmptyStateIcon() {
        return null;
    }

    protected String getEmptyStateTitle() {
        return null;
    }

    protected String getEmptyStateMessage() {
        return null;
    }

    /**
     * Showing either overlay triggers a relayout, so the state view is measured over the current
     * content; hiding does not.
     */
    protected void showProgress() {
        _stateView.showProgress();
        this.triggerSizeChanged();
    }

    protected void hideProgress() {
        _stateView.hideProgress();
    }

    protected void showEmptyState() {
        _stateView.showEmptyState(this.getEmptyStateIcon(), this.getEmptyStateTitle(), this.getEmptyStateMessage());
        this.triggerSizeChanged();
    }

    protected void hideEmptyState() {
        _stateView.hideEmptyState();
    }

    protected void stopProgress() {
        _stateView.stopProgress();
    }

    @Override
    protected int getSepSize() {
        return 0;
    }

    public int getSidePadding() {
        return _sidePadding;
    }

    /**
     * The header title gets the space that layoutHeaderButtons leaves, minus the side padding, and
     * is centred vertically. With width 320, an 80-wide button, padding 12, header 44 and label
     * height 20, the label gets x 12, width 228 and y 12.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        this.ensureHeader();

        if (_headerLabel != null) {
            int headerlabelWidth = this.layoutHeaderButtons(0, width, this.getHeaderHeight());

            headerlabelWidth = headerlabelWidth - _sidePadding;
            int heightCalc = _headerLabel.calculateSize(headerlabelWidth);

            this.getContentContainer().measureView(_headerLabel, _sidePadding, this.getHeaderHeight() / 2 - heightCalc / 2, headerlabelWidth, heightCalc, ThemeManager.theme().getRestOpacity());
        }
        int hh = getHeaderHeight();

        CPViewBase measureView = _stateView;
        measureView(measureView, 0, hh, width, height - hh, 1.0);
        this.getContentContainer().measureView(measureView, 0, hh, width, height - hh, 1.0);
    }

    /**
     * Right-aligns the optional header button and returns its left edge, or the full width when
     * there is none. With width 320, an 80 by 24 button and header 44, the button goes at x 240, y
     * 22 - 12 = 10, and 240 is returned.
     */
    protected int layoutHeaderButtons(int right, int width, int headerHeight) {
        int top = 0;
        int left = width;

        if (_headerButton != null) {
            _headerButton.calculateSizeToFit();
            int buttonwidth = _headerButton.getCalculatedWidth();
            int buttonheight = _headerButton.getCalculatedHeight();
            CPView measureView = _headerButton;
            measureView(measureView, left - buttonwidth, top + headerHeight / 2 - buttonheight / 2, buttonwidth, buttonheight, 1.0);

            return left - buttonwidth;
        }

        return left;
    }

    CPOverflowLabel _headerLabel;

    @Override
    protected int getDefaultHeaderHeight() {
        return 0;
    }

    @Override
    protected int getHeaderHeight() {
        return ThemeManager.theme().getMediumHitSize();
    }

    protected SPEvoOverview getOverview() {
        return SPEvoOverviewManager.getOverview(this.getOverviewId());
    }

    /**
     * Returns null when the overview manager has no overview for this widget's id.
     */
    protected SPEvoOverviewUserState getUserState() {

        SPEvoOverviewUserState userState = null;
        SPEvoOverview overview = this.getOverview();
        if (overview != null) {
            userState = overview.getUserState();
        }

        return userState;
    }

    protected String getOverviewId() {
        return this.getWidgetPath().overviewId;
    }

    protected EMWorkspaceBase getWorkspace() {
        return (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(this.getWorkspaceId());
    }

    protected String getWorkspaceId() {
        return this.getWidgetPath().teamId;
    }

    /**
     * The cast requires setData to have received an SPEvoOverviewWidgetPath, as
     * SPEvoOverviewWidgetColumn supplies.
     */
    private SPEvoOverviewWidgetPath getWidgetPath() {
        return (SPEvoOverviewWidgetPath) this.getData();
    }


    @Override
    protected void cleanup() {
        super.cleanup();

        this.hideProgress();

        // Handles are cleared after unregistering, so a repeated cleanup does not unregister
        // twice.
        if (_regOid != null) {
            SPEvoOverviewManager.unregister(_regOid, _oid);
            _regOid = null;
        }

        if (_regTid != null) {
            EMManager.managerByDocIdWithSuffix(_tid).unregisterGenericCallback(_regTid, _tid);
            _regTid = null;
        }
    }

    @Override
    public void linkedDocumentReceived(LinkedDocument linkedDocument, boolean isExternallyUpdated) {
        this.workspaceReceived((EMWorkspaceBase) linkedDocument);
    }

    @Override
    public void linkedDocumentRequestFailed(String identifier, CloudError error) {
    }

    @Override
    public void linkedDocumentRemoved(String identifier) {
    }


    public void workspaceReceived(EMWorkspaceBase workspace) {
    }

    @Override
    public void overviewReceived(SPEvoOverview overview) {
    }

    @Override
    public void unload() {
        super.unload();
        if (_stateView != null) {
            _stateView.unload();
        }
    }
}
