/*
 * Shows one dashboard widget as a view. The constructor builds most of the fixed children: the
 * background, header, banner, two error-state views, a loading indicator and a click-catching
 * cover. Visualizations are created later and swapped in by handleVizChanged. A WidgetWrapper
 * passed to setWidget holds the model, loaded data, error, resource, and the current and initial
 * visualization types. Data, error and resource callbacks update the error-state type and the
 * loading flag, then call layoutContent, which reruns sizeChanged to place every child. Two
 * visualization slots coexist: _viz for the chart and _rawDataViz for the flipped raw-data grid,
 * with _displayingRawData saying which one is selected. Header actions open the
 * change-visualization, overflow and statistical-function popups, and edits go through
 * applyUpdatedWidget or the editor callback, which register undo and redo blocks on the dashboard
 * or editor delegate.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as delegate for both its WidgetWrapper (setWidget assigns widgetDelegate) and its header
 * (the constructor calls setDelegate), so data callbacks and header button presses both arrive
 * here. Fields are declared both at the top and near the bottom of the class, and all of them are
 * instance state read by the layout pass in sizeChanged.
 */
public class WidgetView extends FlowLayoutItemView implements WidgetDelegate, WidgetHeaderDelegate
{

    // #region Members

    public static String advancedAnalyticsAction = "analyticsAction";
    /**
     * Together with advancedAnalyticsAction above, these are the action names that
     * widgetHeaderActionInvoked compares with equals; a header action string that matches none of
     * them is ignored.
     */
    public static String changeVizAction = "changeViz";
    public static String flipGridAction = "flipGrid";
    public static String minimizeAction = "minimize";
    public static String minimizedStateAction = "minimizedState";
    public static String overflowAction = "overflow";
    
    /**
     * Set by checkIfFlipGridEnabled and combined in sizeChanged with
     * featuresDelegate.showChangeVisualization before it reaches the header, so both must be true
     * for the change-visualization button to be enabled.
     */
    boolean _changeVizEnabled;
    /**
     * Id returned by CPPopupManager.showGrid for the change-visualization popup;
     * closeChangeVizPopup closes it and resets it to null, so null means no popup is being
     * tracked.
     */
    String _changeVizPopupContainerId;
    private boolean _disableVizAnimations;
    /**
     * True while the raw-data grid is the selected view. Only handleVizChanged writes it, setting
     * it for RAW_DATA and clearing it for any other type.
     */
    boolean _displayingRawData;
    private String _editorPopupId;
    /**
     * Written only by checkIfFlipGridEnabled and copied to the header on every layout. It ends up
     * true only when no alternative visualizations are available and the initial type is not GRID.
     */
    boolean _flipGridEnabled;
    /**
     * True when the initial type is PIVOT and the loaded data has at least one dimension column
     * and at least one row. Without it, a pivot widget offers neither change-visualization nor
     * flip-grid.
     */
    boolean _gridVizCanChangeToCategoryViz;
    /**
     * When true, checkIfFlipGridEnabled turns off both header tools whatever the data holds.
     */
    private boolean _hideHeaderTools;
    /**
     * Holds the OAuth helper while a re-authorization is running; the success callback and the
     * cancel callback both set it back to null.
     */
    private OAuthorizeHelper _oauthorizeHelper;
    /**
     * Id of the overflow list popup. Export, delete and the suspend-queries action use it to close
     * the list they were picked from.
     */
    private String _overflowPopupId;
    /**
     * Shared id for the modal dialogs opened from this view (forecast, linear regression and
     * credentials). Each new dialog overwrites it, so closePopup always targets the most recently
     * opened one.
     */
    String _popupId;
    /**
     * Set true at the end of setWidget and whenever the widget becomes maximized, and reset to
     * false at the end of every sizeChanged. While it is true, animateFlipGridChange switches
     * views without animating.
     */
    boolean _preventRawDataAnimation;
    QuickFiltersView _quickFiltersGrid;
    /**
     * Whether the raw-data grid is actually shown; changeRawDataVisibility is its only writer. It
     * can lag _displayingRawData: while the chart slides back in, this stays true until the
     * animation completes.
     */
    boolean _rawDataIsVisible;
    /**
     * Raw-data grid slot. It is replaced each time RAW_DATA is selected and is kept, hidden, after
     * flipping back to the chart.
     */
    BaseVisualization _rawDataViz;
    /**
     * Set by showBanner and cleared by hideBanner. sizeChanged reserves banner space only when
     * this is true and the chart, not the raw grid, is displayed.
     */
    boolean _showBanner;
    /**
     * Main visualization slot for every type other than RAW_DATA; handleVizChanged removes the old
     * view from the hierarchy before storing the new one.
     */
    BaseVisualization _viz;
    /**
     * Wrapper for the widget model and its loaded data, error, resource and type state. It is null
     * until setWidget runs and must be set before any data, error or popup method is called.
     */
    WidgetWrapper _widget;

    /**
     * Owner-side callbacks on a dashboard. When it is null, undo and redo, data reloads and quick
     * filter changes fall back to editorDelegate.
     */
    public WidgetViewDelegate dashboardDelegate;

    /**
     * Passed unchanged to the dashboard editor controller in editDataWidget.
     */
    public ArrayList dataSources;

    /**
     * Wrapped editor delegate; each use calls getValue and casts the result to
     * WidgetEditorDelegate.
     */
    public CPWeakObject editorDelegate;

    /**
     * Feature switches for this widget. When it is null, menu capabilities such as edit, copy,
     * duplicate, refresh, export and change-visualization default to enabled, while crosshairs and
     * hover tooltips default to disabled.
     */
    public WidgetViewFeaturesDelegate featuresDelegate;

    /**
     * ignoreMargin drops the outer theme margin in sizeChanged and animateFlipGridChange;
     * ignorePadding makes getWidgetPadding return zero.
     */
    public boolean ignoreMargin;
    public boolean ignorePadding;
    private boolean _isTemplate;

    /**
     * Stores the flag and returns the value just assigned.
     */
    public boolean setIsTemplate(boolean value)
    {
        return _isTemplate = value;
    }

    // #endregion

    // #region Properties

    public CancelableTooltipShowingBlock tooltipShowingBlock;

    /**
     * This field, tooltipShowingBlock above and widgetLinkingBlock below are copied onto each
     * visualization when handleVizChanged creates it. Changing them later does not reach a
     * visualization that already exists.
     */
    public WidgetClickedBlock widgetClickedBlock;

    public WidgetLinkingBlock widgetLinkingBlock;

    /**
     * Key under which selectWidget registers this view with RPSelectedWidgetViewManager.
     */
    public String widgetViewManagerKey;

    /**
     * While true, setWidget skips routing the wrapper's error, data or resource state, and
     * errorReceived returns at once.
     */
    boolean _providerNotSupported = false;
    /**
     * Fixed at construction. Inside the editor, UI interaction is not handled here, the header
     * runs in editor mode, quick filters enter edit mode, and the view-data button follows the
     * error state.
     */
    boolean _isInEditorView = false;
    /**
     * True when the widget model has a maximize-type dashboard link. Clicks then go to the
     * dashboard instead of selecting the widget, and the header keeps the link icon in place of
     * the maximize icon.
     */
    boolean _hasMaximizeLink = false;
    /**
     * One of RPErrorStateViewUtility's hidden, label or button constants. sizeChanged shows the
     * matching error view and hides the other one, and it hides quick filters whenever this is not
     * the hidden value.
     */
    int _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
    /**
     * Result of RPErrorStateViewUtility.canUserRequestAccessToDashboardAuthor for the last
     * file-not-found or authentication error. It adds the request-access action and lets
     * requestAccessSent swap that action to its resend form.
     */
    boolean _canRequestAccess = false;
    /**
     * Passed to flowLayout.minimize when the header title triggers minimizing; the constructor
     * sets it to true.
     */
    boolean _supportsFlowLayoutAnimations;

    /**
     * Builds the fixed child views, whose addView order sets their stacking, with the background
     * at the bottom. No visualization is made here; one is created when setWidget calls
     * handleVizChanged. With showInitialLoading the indicator starts at once, and _loading stays
     * set until a later state change hides it.
     */
    public WidgetView(String teamId, ArrayList fullPath, VisualizationType widgetType, String identifier, boolean showInitialLoading, boolean isInEditorView)
    {
        super(identifier);
        
        // Field instantiation/init
        _teamId = teamId;
        // _teamId and _fullPath are only handed on to the editor controller.
        _fullPath = fullPath;
        
        _isInEditorView = isInEditorView;
        
        _supportsFlowLayoutAnimations = true;
        
        // Setup
        setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
    
        // The view itself is left transparent. The visible fill, corner radius and selection
        // border live on _background, which applyTheme colors and sizeChanged insets by the widget
        // margin.
        _background = new CPView();
        addView(_background);
    
        _header = createVisualizationHeaderView();
        _header.setDelegate(this);
        _header.setIsInEditor(_isInEditorView);
    
        addView(_header);
    
        _bannerView = new WidgetBannerView();
        _bannerView.setIsHidden(true);
    
        addView(_bannerView);
    
        _widgetLabelErrorState = new RPLabelErrorStateView();
        _widgetLabelErrorState.setIsHidden(true);
    
        addView(_widgetLabelErrorState);
        
        _widgetButtonErrorState = new RPButtonErrorStateView(CPPopupPosition.BELOW);
        _widgetButtonErrorState.setIsHidden(true);
    
        addView(_widgetButtonErrorState);
    
        _loadingIndicatorContainer = new CPViewBase();
        // Cancel handler. It hides the indicator, marks the wrapper's load as cancelled so
        // widgetDataUpdated ignores later data and errorReceived leaves the indicator alone, and
        // asks the editor, when there is one, to stop reloading. setWidget builds an identical
        // handler when it swaps in the long-load indicator.
        _loadingIndicator = new ProgressDisplayView(true, null, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                toggleLoadingIndicator(false, true);
    
                _widget.dataLoadCancelled = true;
                if (editorDelegate != null)
                {
                    WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
                    delegate.cancelReloadData();
                }
            }
        });
        _loadingIndicatorContainer.addView(_loadingIndicator);
    
        addView(_loadingIndicatorContainer);
    
        // Thickness used both for the selection border and as a fixed inset around the content in
        // sizeChanged, so the content position does not depend on whether the border is drawn.
        _selectionBorderWidth = ThemeManager.theme().getBorderWidth1();
        // Cover over the content. Its clicks go through blockingViewClicked to widgetClicked, and
        // handleVizChanged raises it above each new visualization.
        _interactionBlockingView = new RPWidgetInteractionView();
        _interactionBlockingView.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                blockingViewClicked();
            }
        });
    
        addView(_interactionBlockingView);
    
        // Settings applied whenever the raw-data grid is shown, both in handleVizChanged and in
        // refresh: grand totals hidden, numbers right-aligned, text and dates left-aligned, and no
        // fixed left columns.
        _rawDataSettings = new GridVisualizationSettings();
        _rawDataSettings.setVisualizationType("GRID");
        _rawDataSettings.setHideGrandTotals(true);
        _rawDataSettings.setStyle(new GridVisualizationStyle());
        _rawDataSettings.setVisualizationType("GRID");
        _rawDataSettings.getStyle().setNumericAlignment(DashboardTextAlignment.RIGHT);
        _rawDataSettings.getStyle().setTextAlignment(DashboardTextAlignment.LEFT);
        _rawDataSettings.getStyle().setDateAlignment(DashboardTextAlignment.LEFT);
        _rawDataSettings.getStyle().setFixedLeftColumns(false);
    
        _showInitialLoading = showInitialLoading;
        if (_showInitialLoading)
        {
            toggleLoadingIndicator(true, true);
        }
    }

    /**
     * UI interaction is handled here only on a plain dashboard: not in edit mode, not inside the
     * editor and not maximized.
     */
    @Override
    protected boolean handlesUIInteraction()
    {
        return !getIsEditMode() && !_isInEditorView && !getIsMaximized();
    }

    /**
     * Hovering over the widget selects it, the same as a click when there is no maximize link.
     */
    @Override
    protected void handleMouseEnter(int x, int y)
    {
        super.handleMouseEnter(x, y);
        selectWidget();
    }

    /**
     * Selecting draws the border at alpha 51 of 255 over the theme foreground color. Outside edit
     * mode it also hides the cover so the visualization gets input; in edit mode the cover stays
     * to catch clicks. Deselecting clears adornments, removes the border and restores the cover.
     * The maximize icon is added or removed only when there is no maximize link, since that case
     * keeps the link icon set in setWidget.
     */
    public void toggleWidgetSelection(boolean isSelected)
    {
        if (isSelected)
        {
            // hook up hover events.
            _background.setBorderWidth(_selectionBorderWidth);
            _background.setBorderColor(ColorUtility.applyAlphaToNativeColor(51, ColorUtility.convertToNative(getTheme().getForegroundColor())));
            _interactionBlockingView.setIsHidden(!getIsEditMode());
            if (!_hasMaximizeLink)
            {
                _header.setMinimizedActionIcon(EMIcons.icons().getMaximizeIcon(), -1);
            }
        }
        else
        {
            // Hide Adornments when this view is not selected
            _viz.clearAdornments(false);
    
            // Remove Hover Events
            _background.setBorderWidth(0);
            _background.setBorderColor(ColorUtility.createNativeColor(0, 0, 0, 0));
            _interactionBlockingView.setIsHidden(false);
            if (!_hasMaximizeLink)
            {
                _header.setMinimizedActionIcon(null, -1);
            }
        }
    }

    /**
     * After the base handling, a click follows the same path as a click on the cover.
     */
    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        widgetClicked();
    }

    /**
     * Made once in the constructor; views with their own header override it.
     */
    protected WidgetHeaderView createVisualizationHeaderView()
    {
        return new WidgetHeaderView();
    }

    public WidgetHeaderView getHeaderView()
    {
        return _header;
    }

    /**
     * Whether sizeChanged applies the theme's widget corner radius to the background.
     */
    protected boolean getSupportsCornerRadius()
    {
        return ThemeManager.theme().getSupportsCornerRadius();
    }

    /**
     * Inner spacing used by sizeChanged and animateFlipGridChange; zero when ignorePadding is set.
     */
    protected int getWidgetPadding()
    {
        return ignorePadding ? 0 : getTheme().getWidgetPadding();
    }

    /**
     * Extra space left and right of the header.
     */
    protected int getAdditionalHeaderPadding()
    {
        return 0;
    }

    /**
     * Extra space above the header.
     */
    protected int getAdditionalVerticalHeaderPadding()
    {
        return 0;
    }

    /**
     * When true, maximizing creates the quick filters row; a subclass returning false keeps
     * maximized widgets without it.
     */
    protected boolean getShowQuickFiltersOnMaximized()
    {
        return true;
    }

    /**
     * While true, a maximized widget keeps the cover that takes its clicks.
     */
    protected boolean getDisableMaximizedInteraction()
    {
        return false;
    }

    /**
     * Runs on every layout before the header is placed; a hidden header takes no room.
     */
    protected void updateHeaderVisibility()
    {
        _header.setIsHidden(false);
    }


    /**
     * With a maximize link, a click asks the dashboard to open the widget at this item's index;
     * otherwise the widget just becomes selected.
     */
    protected void widgetClicked()
    {
        if (_hasMaximizeLink)
        {
            dashboardDelegate.widgetClickedAtIndex(info.index);
        }
        else
        {
            selectWidget();
        }
    }

    /**
     * Hands RPSelectedWidgetViewManager a CPWeakObject wrapping this view, under
     * widgetViewManagerKey.
     */
    public void selectWidget()
    {
        RPSelectedWidgetViewManager.registerSelectedWidget(widgetViewManagerKey, new CPWeakObject(WidgetView.this));
    }

    private void blockingViewClicked()
    {
        widgetClicked();
    }

    // #endregion

    // #region WidgetHeaderDelegate

    @Override
    public void widgetHeaderActionInvoked(String actionName)
    {
        // Minimize unregisters the onboarding callback before the dashboard minimizes. The
        // minimized-state action first drops the selection styling, then asks the dashboard to
        // open this widget's index.
        if (actionName.equals(changeVizAction))
        {
            showChangeVizPopup();
        }
        else if (actionName.equals(flipGridAction))
        {
            flipGrid();
        }
        else if (actionName.equals(minimizeAction))
        {
            EMOnBoardingUtility.unRegister();
            dashboardDelegate.minimize();
        }
        else if (actionName.equals(overflowAction))
        {
            showOverflowPopup();
        }
        else if (actionName.equals(minimizedStateAction))
        {
            toggleWidgetSelection(false);
            dashboardDelegate.widgetClickedAtIndex(info.index);
        }
        else if (actionName.equals(advancedAnalyticsAction))
        {
            showAdvancedAnalyticsPopup();
        }
    }

    /**
     * Collects up to three onboarding bubbles: drill-down when the visualization can drill down,
     * dashboard links when the model has an actions model, and change-visualization when its
     * header button is shown. Each bubble is skipped if it has been turned off. The bubbles are
     * registered rather than shown here; the registered block shows them later, and nothing is
     * registered when none apply.
     */
    public void showOnBoardingBalloons()
    {
        // A final holder lets the anonymous block read the list that is built below.
        final OnBoardingBalloonsState state = new OnBoardingBalloonsState();
        state.infos = new ArrayList();
    
        if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.DRILLDOWN) && _viz.canDrillDown())
        {
            EMOnBoardingInfo info = new EMOnBoardingInfo();
            info.relativeView = _viz;
            info.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.drillDown);
            info.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.drillDownMessage);
            info.bubbleId = EMOnBoardingFlags.DRILLDOWN;
            info.preferredWidth = NativeUIUtility.utility().densify(250);
            // Places the bubble at the horizontal centre, half a bubble width above the vertical
            // centre. For a 400 by 300 view and a preferred width of 250, x is 200 and y is 150 -
            // 125 = 25.
            info.x = _viz.getCurrentWidth() / 2;
            info.y = (_viz.getCurrentHeight() / 2) - (info.preferredWidth / 2);
    
            state.infos.add(info);
        }
    
        // Dashboard Link
        if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.DASHBOARD_LINK) && _widget.widget.getActionsModel() != null)
        {
            EMOnBoardingInfo info = new EMOnBoardingInfo();
            info.relativeView = _viz;
            info.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardLinks);
            info.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardLinksMessage);
            info.bubbleId = EMOnBoardingFlags.DASHBOARD_LINK;
            info.preferredWidth = NativeUIUtility.utility().densify(250);
            info.x = _viz.getCurrentWidth() / 2;
            info.y = (_viz.getCurrentHeight() / 2) - (info.preferredWidth / 2);
    
            state.infos.add(info);
        }
    
        // Change Visualization
        if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.CHANGE_VISUALIZATION) && !_header.getChangeVizButton().getIsHidden())
        {
            // This bubble anchors to the header button rather than the chart, and its capture
            // action clicks that button, which opens the change-visualization popup.
            EMOnBoardingInfo info = new EMOnBoardingInfo();
            info.relativeView = _header.getChangeVizButton();
            info.captureViewAction = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _header.getChangeVizButton().triggerClick();
                }
            };
            info.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeVisualization);
            info.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeVisualizationMessage);
            info.bubbleId = EMOnBoardingFlags.CHANGE_VISUALIZATION;
    
            state.infos.add(info);
        }
    
        if (state.infos.size() > 0)
        {
            EMOnBoardingUtility.register(new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    EMOnBoardingUtility.showOnBoardingBubble(state.infos);
                }
            });
        }
    }

    // #endregion

    // #region Private Methods

    public void hideHeaderToolsBeforeExport()
    {
        // Hides or restores the header tools around an export that the caller performs.
        _header.stripToolsForExport(true);
    }

    public void showHeaderToolsAfterExport()
    {
        _header.stripToolsForExport(false);
    }

    /**
     * The visualization is hidden during the minimize animation and shown again afterwards; both
     * calls do nothing before a visualization exists.
     */
    public void widgetMinimizeAnimationStarted()
    {
        if (_viz != null)
            _viz.setIsHidden(true);
    }

    public void widgetMinimizeAnimationCompleted()
    {
        if (_viz != null)
            _viz.setIsHidden(false);
    }

    /**
     * Refreshes the title, the drill path and the truncation indicator without reloading quick
     * filters.
     */
    public void widgetHeaderAnimationCompleted()
    {
        updateHeader(false);
    }

    /**
     * Closes the overflow list first, then runs the capture on the main thread.
     */
    private void exportImage()
    {
        CPPopupManager.closePopup(_overflowPopupId, false);
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                exportImageHelper();
            }
        });
    }

    /**
     * Strips the header tools so they are not captured and takes the screenshot asynchronously.
     * The callback passes the image, the title and the visualization's current size to the
     * dashboard delegate, then restores the tools. _isExporting is true between the start and the
     * callback.
     */
    private void exportImageHelper()
    {
        _header.stripToolsForExport(true);
        _isExporting = true;
    
        NativeUIUtility.utility().takeScreenshot(this, false, new ObjectBlock()
        {
            @Override
            public void invoke(Object image)
            {
                _isExporting = false;
                if (dashboardDelegate != null)
                {
                    dashboardDelegate.widgetViewTriggeredExportImage(WidgetView.this, (Bitmap)image, _widget.widget.getTitle(), _viz.getCurrentWidth(), _viz.getCurrentHeight());
                }
    
                _header.stripToolsForExport(false);
            }
        });
    
        if (_isExporting)
        {
        }
    }

    /**
     * A true sender means the title itself, which minimizes the flow layout when the header allows
     * it. Otherwise drill-up goes to the raw grid when it exists and is visible, else to the main
     * visualization.
     */
    @Override
    public void widgetHeaderTitleClicked(boolean sender, int drilldownEventBehavior)
    {
        if (sender)
        {
            if (_header.minimizeEnabled)
            {
                flowLayout.minimize(_supportsFlowLayoutAnimations);
            }
        }
        else
        {
            if (_rawDataViz != null && _rawDataIsVisible)
            {
                _rawDataViz.drillUp(drilldownEventBehavior);
            }
            else
            {
                _viz.drillUp(drilldownEventBehavior);
            }
        }
    }

    // #endregion

    // #region IWidgetDelegate

    @Override
    public void widgetTitleChanged(String title, String widgetDescription)
    {
        // Takes before and after snapshots around the title change. Each snapshot gets its own
        // clone of the Widget, so later edits to _widget.widget do not reach it.
        final WidgetTitleChangedState state = new WidgetTitleChangedState();
        state.oldWidget = _widget.clone();
        state.oldWidget.setWidget((Widget)_widget.widget.clone());
    
        _widget.widget.setTitle(title);
        _widget.widget.setDescription(widgetDescription);
    
        state.newWidget = _widget.clone();
        state.newWidget.setWidget((Widget)_widget.widget.clone());
    
        // In the editor, the change is reported and registered for undo and redo, both of which
        // replay a snapshot without reloading data. On a dashboard only the delegate is told, and
        // it receives the old snapshot's widget.
        if (_isInEditorView)
        {
            if (editorDelegate != null)
            {
                WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
                delegate.notifyWidgetUpdated(false);
    
                delegate.addUndoRedoChange(new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        applyWidget(state.oldWidget, false);
                    }
                }, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        applyWidget(state.newWidget, false);
                    }
                });
            }
        }
        else if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetTitleChanged(state.oldWidget.widget);
        }
    }

    // #endregion

    // #region Private Methods

    private void refreshDashboardWidgets()
    {
        // Reloads all widgets after credentials change; does nothing without a dashboard delegate.
        if (dashboardDelegate != null)
        {
            dashboardDelegate.refreshWidgets();
        }
    }

    /**
     * When the data source item wraps a resource item, the resource's data source is used,
     * otherwise the item's own. The next two methods apply the same rule to the title and the id.
     */
    private BaseDataSource getDataSourceFromWidget()
    {
        if (_widget.widget.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            return _widget._dashboard.getDataSource(_widget.widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId());
        }
        else
        {
            return _widget._dashboard.getDataSource(_widget.widget.getDataSpec().getDataSourceItem().getDataSourceId());
        }
    }

    private String getDsItemNameFromWidget()
    {
        if (_widget.widget.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            return _widget.widget.getDataSpec().getDataSourceItem().getResourceItem().getTitle();
        }
        else
        {
            return _widget.widget.getDataSpec().getDataSourceItem().getTitle();
        }
    }

    private String getResourceIdFromWidget()
    {
        if (_widget.widget.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            return _widget.widget.getDataSpec().getDataSourceItem().getResourceItem().getId();
        }
        else
        {
            return _widget.widget.getDataSpec().getDataSourceItem().getId();
        }
    }

    private void showOverflowPopup()
    {
        // Each capability defaults to true when there is no features delegate.
        boolean canEdit = featuresDelegate != null ? featuresDelegate.canEdit() : true;
        boolean canCopy = featuresDelegate != null ? featuresDelegate.canCopy() : true;
        boolean canDuplicate = featuresDelegate != null ? featuresDelegate.canDuplicate() : true;
        boolean canExportImage = featuresDelegate != null ? featuresDelegate.showExportImage() : true;
        boolean canExportExcel = featuresDelegate != null ? featuresDelegate.showExportToExcel() : true;
        boolean canRefresh = featuresDelegate != null ? featuresDelegate.showRefresh() : true;
    
        final ArrayList header_items = new ArrayList();
    
        // A disabled visualization cannot be edited, copied or duplicated
        if (_widget.getIsVisualizationDisabled())
        {
            // A disabled visualization loses edit, copy and duplicate whatever the delegate says;
            // rename goes too, because it is gated on canEdit.
            canEdit = false;
            canCopy = false;
            canDuplicate = false;
        }
    
        // Edit
        if (canEdit)
        {
            // Edit opens the editor on the live widget, with no restored widget, and a spacer
            // follows it.
            header_items.add(new CPPopupListOpenItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    editWidget(null);
                    return true;
                }
            }));
            header_items.add(new CPPopupListItemSpacer());
        }
    
        // Refresh
        if (getIsMaximized() && canRefresh)
        {
            // Refresh appears only when the widget is maximized and refreshing is allowed.
            header_items.add(new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    dashboardDelegate.refreshWidget(_widget.widget.getId());
                    return true;
                }
            }));
        }
    
        // Rename
        if (canEdit)
        {
            header_items.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    _header.editTitle();
                    return true;
                }
            }));
        }
    
        // Copy
        if (canCopy)
        {
            header_items.add(new CPPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copy), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    copyWidget();
                    return true;
                }
            }));
        }
    
        // Export Image
        if (getIsMaximized())
        {
            if (canExportImage)
            {
                // Image export and Excel export appear only in the maximized view. Excel goes
                // through getExportObjectBlock, which can stop it for restricted users.
                header_items.add(new CPPopupListItem(EMIcons.icons().getExportIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportImage), null, new CancellableObjectBlock()
                {
                    @Override
                    public boolean invoke(Object sender)
                    {
                        exportImage();
                        return true;
                    }
                }));
            }
    
            // Export Excel
            if (canExportExcel)
            {
                header_items.add(new CPPopupListItem(EMDataSourceIcons.icons().getExcelSmallIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportExcel), null, getExportObjectBlock(DashboardHeaderView.exportMaximizedWidgetExcelAction)));
            }
        }
    
        // Duplicate
        if (!getIsMaximized() && canEdit && canDuplicate)
        {
            // Duplicate is offered only when the widget is not maximized, and it needs both edit
            // and duplicate rights.
            header_items.add(new CPPopupListItem(EMIcons.icons().getDuplicateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicate), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    duplicateWidget();
                    return true;
                }
            }));
        }
    
        //////////////////////////////// Dashboard related Items /////////////////////////////////
        if (!getIsEditMode())
        {
            // Outside edit mode, a spacer separates the widget items from the dashboard items,
            // unless the list is empty or already ends with a spacer.
            if (header_items.size() > 0 && !(header_items.get(header_items.size() - 1) instanceof CPPopupListItemSpacer))
            {
                header_items.add(new CPPopupListItemSpacer());
            }
    
            // PIN/UNPIN FEATURE
            CPGridViewCellBase dummyCell = new CPGridViewCellBase("dummyCell");
            // A throwaway grid cell carries the dashboard identifier, so the shared pin helper can
            // add its pin or unpin item.
            dummyCell.setData(_widget._dashboard.getIdentifier());
            RPDashboardRepositoryNavigatorViewBase.addPinDashboardMenuItem(header_items, dummyCell, _widget._dashboard.getWorkspaceIdFromPath());
            //////////////////////////////// Repository Hook /////////////////////////////////
    
            final ExecutionBlock close_dash_action = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    ((DashboardView)flowLayout.getParent()).delegate.closeDashboardView();
                }
            };
    
            // Handed to the app-level extension along with the close-dashboard action. It sets
            // suspendAdornments on the wrapper and closes this list. The close action reaches the
            // dashboard delegate through flowLayout's parent, which it casts to DashboardView.
            final ExecutionBlock suspend_queries_action = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _widget.suspendAdornments = true;
                    CPPopupManager.closePopup(_overflowPopupId, false);
                }
            };
            EMApplication.getAppInfo().extendWidgetViewOverflowItems(_header.getOverflowButton(), header_items, _widget, suspend_queries_action, close_dash_action);
    
            //////////////////////////////// Repository Hook /////////////////////////////////
            //////////////////////////////// Dashboard related Items /////////////////////////////////
        }
    
        // Delete
        if (getIsEditMode())
        {
            // In edit mode, the delete item comes last, after a spacer when anything precedes it;
            // it closes the list itself and returns false.
            if (header_items.size() > 0)
            {
                header_items.add(new CPPopupListItemSpacer());
            }
            header_items.add(new CPPopupListDeleteItem(UIPathIcons.icons().getDeleteIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object sender)
                {
                    deleteWidget();
                    CPPopupManager.closePopup(_overflowPopupId, false);
                    return false;
                }
            }));
        }
    
        CPIconLabelButton btn = _header.getOverflowButton();
        // The overflow button is both the anchor and the source for the list, and the returned id
        // lets later actions close it.
        _overflowPopupId = CPPopupManager.showList(_header.getOverflowButton(), btn, header_items, CPPopupPosition.AUTO, null, null);
    }

    /**
     * Wraps an export action name. Outside embedded mode, the app may register a demo-user
     * restriction; when it does, the block returns false and nothing is exported. Otherwise it
     * closes the overflow list and forwards the action to the dashboard delegate's
     * headerActionInvoked.
     */
    private CancellableObjectBlock getExportObjectBlock(String action)
    {
        final ExportObjectState state = new ExportObjectState();
        state.action = action;
    
        return new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object sender)
            {
                boolean registered = false;
                if (!SdkUtility.isEmbedded())
                {
                    registered = EMApplication.getAppInfo().registerDemoUserRestriction();
                }
    
                if (registered)
                {
                    return false;
                }
    
                CPPopupManager.closePopup(_overflowPopupId, false);
    
                actionInvoked(state.action);
    
                return true;
            }
        };
    }

    private void actionInvoked(String action)
    {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.headerActionInvoked(action, null);
        }
    }

    /**
     * Builds the statistical functions list from the initial and current types. Each item's
     * checked state is captured when the list is built. Turning any checked item off removes all
     * post transformations, so forecast, regression and outliers are cleared together. Turning an
     * item on first checks availability against the loaded table and shows an alert when that
     * check fails.
     */
    private void showAdvancedAnalyticsPopup()
    {
        final AdvancedAnalyticsState state = new AdvancedAnalyticsState();
        final ArrayList items = new ArrayList();
        boolean forecastAvailable = VisualizationHelper.isForecastingOptionAvailableForVisualizationType(_widget.initialWidgetType, VisualizationHelper.resolveType(_widget.widget.getVisualizationSettings()));
        boolean linearRegressionAvailable = VisualizationHelper.isLinearRegressionOptionAvailableForVisualizationType(_widget.initialWidgetType, VisualizationHelper.resolveType(_widget.widget.getVisualizationSettings()));
        boolean outliersAvailable = VisualizationHelper.isOutliersOptionAvailableForVisualizationType(_widget.initialWidgetType, VisualizationHelper.resolveType(_widget.widget.getVisualizationSettings()));
    
        // Forecast Time Series
        if (forecastAvailable)
        {
            state.enabled = DataSpecHelper.isForecastingEnabled(_widget.widget);
            items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastTimeSeries), state.enabled, null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object o)
                {
                    if (state.enabled)
                    {
                        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionForecasting, EMGoogleAnalyticsConstants.labelDisabled);
    
                        Widget new_widget = DataSpecHelper.removeAllPostTransformations(_widget.widget);
                        applyUpdatedWidget(new_widget);
                    }
                    else
                    {
                        // Forecasting runs two checks: first the model and table must allow
                        // forecasting, then the table must hold enough data. Each failure shows
                        // its own alert.
                        Widget new_widget = _widget.widget;

                        // #region Forecasting Availability Check

                        IDataTableResult dataTableResult = null;

                        if (_widget.getData() != null)
                        {
                            dataTableResult = _widget.getData();
                        }

                        if (!DashboardModelUtils.isForecastingAvailable(new_widget, (dataTableResult == null) ? null : _widget.getData().getTable()))
                        {
                            // Forecasting is not available
                            CPPopupManager.alertRich(WidgetView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastTimeSeriesErrorMsg), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                        else if (!DashboardModelUtils.isForecastingSupportedByData(_widget.getData() != null ? _widget.getData().getTable() : null))
                            {
                                // Not enough data
                                CPPopupManager.alertRich(WidgetView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastTimeSeriesNotEnoughDataErrorMsg), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                            }
                            else

                                // #endregion

                                {
                                    // The dialog returns the updated Widget. Its callback logs the
                                    // event, closes the dialog and applies the widget with an undo
                                    // entry.
                                    TimeSeriesForecastViewController timeSeriesForecastViewController = new TimeSeriesForecastViewController(_widget.widget, _widget.getData().getTable(), new ObjectBlock()
                                    {
                                        @Override
                                        public void invoke(Object sender)
                                        {
                                            logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionForecasting, EMGoogleAnalyticsConstants.labelEnabled);
    
                                            CPPopupManager.closePopup(_popupId, true);
                                            applyUpdatedWidget((Widget)sender);
                                        }
                                    });
    
                                    // Dialog size is 455 by 400 units, scaled by densify.
                                    _popupId = CPPopupManager.showModalDialog(WidgetView.this, timeSeriesForecastViewController, true, NativeUIUtility.utility().densify(455), NativeUIUtility.utility().densify(400));
                                }
                    }
                    return true;
                }
            }, true));
        }
    
        // Linear Regression
        if (linearRegressionAvailable)
        {
            state.linearRegressionEnabled = DataSpecHelper.isLinearRegressionEnabled(_widget.widget);
            items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastLinearRegression), state.linearRegressionEnabled, null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object o)
                {
                    if (state.linearRegressionEnabled)
                    {
                        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionLinearRegression, EMGoogleAnalyticsConstants.labelDisabled);
    
                        Widget new_widget = DataSpecHelper.removeAllPostTransformations(_widget.widget);
                        applyUpdatedWidget(new_widget);
                    }
                    else
                    {
                        if (!DashboardModelUtils.isLinearRegressionAvailable(_widget.widget, (_widget.getData() == null) ? null : _widget.getData().getTable()))
                        {
                            // Linear Regression is not available
                            CPPopupManager.alertRich(WidgetView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastLinearRegressionErrorMsg), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                        else
                        {
                            // Bubble and scatter charts get a default regression computed from the
                            // table at once, with no dialog; other types open a 300 by 300 scaled
                            // dialog.
                            VisualizationType vizType = VisualizationHelper.resolveType(_widget.widget.getVisualizationSettings());
                            if (vizType != VisualizationType.BUBBLE_CHART && vizType != VisualizationType.SCATTER_CHART)
                            {
                                LinearRegressionForecastViewController lrfvc = new LinearRegressionForecastViewController(_widget.widget, new ObjectBlock()
                                {
                                    @Override
                                    public void invoke(Object sender)
                                    {
                                        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionLinearRegression, EMGoogleAnalyticsConstants.labelEnabled);
    
                                        CPPopupManager.closePopup(_popupId, true);
                                        applyUpdatedWidget((Widget)sender);
                                    }
                                });
                                _popupId = CPPopupManager.showModalDialog(WidgetView.this, lrfvc, true, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(300));
                            }
                            else
                            {
                                logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionLinearRegression, EMGoogleAnalyticsConstants.labelEnabled);
    
                                Widget new_widget = DataSpecHelper.addDefaultLinearRegression(_widget.widget, _widget.getData().getTable());
                                applyUpdatedWidget(new_widget);
                            }
                        }
                    }
                    return true;
                }
            }, true));
        }
    
        // Outliers
        if (outliersAvailable)
        {
            state.outliersEnabled = DataSpecHelper.isOutliersEnabled(_widget.widget);
            items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastDetectOutliers), (state.outliersEnabled), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object o)
                {
                    if (state.outliersEnabled)
                    {
                        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionOutliers, EMGoogleAnalyticsConstants.labelDisabled);
    
                        Widget new_widget = DataSpecHelper.removeAllPostTransformations(_widget.widget);
                        applyUpdatedWidget(new_widget);
                    }
                    else
                    {
                        if (!DashboardModelUtils.isOutliersAvailable(_widget.widget, (_widget.getData() == null) ? null : _widget.getData().getTable()))
                        {
                            // Outliers is not available
                            CPPopupManager.alertRich(WidgetView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastDetectOutliersErrorMsg), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                        else
                        {
                            // addDefaultOutliers checks the current state again and toggles it.
                            addDefaultOutliers();
                        }
                    }
                    return true;
                }
            }, true));
        }
    
        // The popup opens only when at least one function applies to this widget.
        if (items.size() > 0)
        {
            CPPopupManager.showList(_header.getStatisticalFunctionsButton(), _header.getStatisticalFunctionsButton(), items, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.statisticalFunctions), null);
        }
    }

    /**
     * Text boxes open the text editor on a clone. On save, the new widget replaces the live one,
     * undo is recorded, and the editor-close path runs with a reload. Other widgets first resolve
     * their catalog metadata asynchronously, taking the metadata id from the restored widget when
     * one is given, and then open the full editor.
     */
    public void editWidget(Widget restoredWidget)
    {
        final EditWidgetState state = new EditWidgetState();
        state.restoredWidget = restoredWidget;
    
        if (_widget.widgetType == VisualizationType.TEXT_BOX)
        {
            RPEditorTextVisualization.show(EMUtility.getRootView() != null ? EMUtility.getRootView() : this, (Widget)_widget.widget.clone(), getTheme(), new ObjectBlock()
            {
                @Override
                public void invoke(Object sender)
                {
                    WidgetWrapper old_widget = _widget.clone();
                    _widget.setWidget((Widget)sender);
                    addUndoRedoForEdit(old_widget, null, _widget.clone());
                    widgetEditorClosed(true);
                }
            });
        }
        else
        {
            Widget widget = state.restoredWidget == null ? _widget.widget : state.restoredWidget;
    
            String metadataId = widget.getMetadataId();
            RevealDataCatalogItemManager.manager().resolveMetadataItemAndRun(metadataId, new ObjectBlock()
            {
                @Override
                public void invoke(Object sender)
                {
                    editDataWidget(state.restoredWidget, (RevealDataCatalogItemMetadata)sender);
                }
            });
        }
    }

    private void editDataWidget(Widget restoredWidget, RevealDataCatalogItemMetadata metadata)
    {
        // The dashboard may cancel opening the editor; otherwise it is notified before the editor opens.
        WidgetEditorOpeningAction widgetEditorOpeningAction = dashboardDelegate == null ? null : dashboardDelegate.widgetEditorOpening(false, _widget.widget);
        // A cancelled opening stops here, before any state changes or notifications.
        if (widgetEditorOpeningAction != null && widgetEditorOpeningAction.getCancel())
        {
            return;
        }
    
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetEditorOpened(false, _widget.widget);
        }
    
        if (_widget.widgetType == VisualizationType.RAW_DATA)
        {
            // first trigger conversion away from Raw Data
            handleVizChanged(_widget.initialWidgetType, false, false);
        }
    
        // The conflict status comes from the dashboard and stays false inside the editor.
        boolean hasConflictedDashboard = false;
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetPutInEditMode(restoredWidget != null ? restoredWidget : _widget.widget);
            hasConflictedDashboard = dashboardDelegate.hasConflictedDashboard();
        }
    
        // Aligns the settings' type with the widget type before the wrapper is handed to the
        // editor.
        VisualizationHelper.updateSettingsType(_widget.widget.getVisualizationSettings(), _widget.widgetType);
    
        // A restored widget is edited on a cloned wrapper, so the live wrapper changes only when
        // the editor saves. Without one, the editor works directly on the live wrapper.
        WidgetWrapper widgetWrapper = (restoredWidget != null) ? _widget.clone() : _widget;
        if (restoredWidget != null)
        {
            widgetWrapper.setWidget(restoredWidget);
        }
        widgetWrapper.setItemMetadata(metadata);
    
        RPDashboardEditorViewController wec = new RPDashboardEditorViewController(_teamId, _fullPath, widgetWrapper, featuresDelegate, dataSources, hasConflictedDashboard, new ObjectBlock()
        {
            @Override
            public void invoke(Object sender)
            {
                // The data source list is copied before anything changes, so undo can restore the
                // sources as they were before this edit.
                final ArrayList prevDataSources = ArrayUtility.copyCPList(_widget._dashboard.getDataSources());
    
                final WidgetWrapper updated_widget = (WidgetWrapper)sender;
                // Undo is registered before _widget.copy overwrites the live model, so the
                // snapshot holds the state from before the edit.
                WidgetWrapper oldWidget = _widget.clone();
                oldWidget.setWidget((Widget)_widget.widget.clone());
                addUndoRedoForEdit(oldWidget, prevDataSources, updated_widget);
                _widget.copy(updated_widget);
    
                applyTheme();
                if (_quickFiltersGrid != null)
                {
                    _quickFiltersGrid.updateWidget(_widget.widget);
                }
    
                if (dashboardDelegate != null)
                {
                    // Global filters are re-created every time an editor closes
                    dashboardDelegate.updateGlobalFilters();
    
                    if (updated_widget.updatedDataSources != null)
                    {
                        dashboardDelegate.updateDataSources(updated_widget.updatedDataSources);
                    }
                }
            }
        }, new ObjectExecutionBlock()
        {
            @Override
            public Object invoke()
            {
                // Lets the dashboard decide how closing proceeds; returns null without a dashboard
                // delegate.
                return (dashboardDelegate == null) ? null : dashboardDelegate.widgetEditorClosing(false, _widget.widget);
            }
        }, new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean needsReload)
            {
                widgetEditorClosed(needsReload);
            }
        });
    
        // The editor opens full screen, anchored to the overflow button, and its id is kept for
        // widgetEditorClosed.
        _editorPopupId = CPPopupManager.showFullScreenModalDialog(_header.getOverflowButton(), wec, true);
    }

    /**
     * Closes the editor and refreshes: with needsReload the visualization is rebuilt from the
     * initial type, otherwise its settings are reapplied. A reload on a widget that is not in its
     * empty state also clears any error view. The dashboard is then told about the update and the
     * close.
     */
    private void widgetEditorClosed(boolean needsReload)
    {
        CPPopupManager.closePopup(_editorPopupId, true);
    
        refresh(needsReload);
        if (needsReload && !_widget.widgetIsEmptyState())
        {
            _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
            layoutContent();
        }
    
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetUpdated(_widget.widget);
            dashboardDelegate.widgetEditorClosed(false, _widget.widget, needsReload);
        }
    }

    public void copyWidget()
    {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetCopied(_widget.widget);
        }
    }

    private void duplicateWidget()
    {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetDuplicated(_widget.widget);
        }
    }

    /**
     * Undo restores the previous wrapper and, when given, the previous data source list; redo
     * reapplies the updated wrapper and its updatedDataSources. Both reload. The dashboard
     * delegate is preferred; the editor path restores only the wrapper, and with neither delegate
     * nothing is recorded.
     */
    private void addUndoRedoForEdit(WidgetWrapper prevWidget, ArrayList prevDataSource, WidgetWrapper updatedWidget)
    {
        final AddUndoRedoState state = new AddUndoRedoState();
        state.prevWidget = prevWidget;
        state.prevDataSources = prevDataSource;
        state.updatedWidget = updatedWidget;
    
        if (dashboardDelegate != null)
        {
            dashboardDelegate.addUndoRedoChange(new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyWidget(state.prevWidget, true);
                    if (state.prevDataSources != null)
                    {
                        dashboardDelegate.updateDataSources(state.prevDataSources);
                    }
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyWidget(state.updatedWidget, true);
                    if (state.updatedWidget.updatedDataSources != null)
                    {
                        dashboardDelegate.updateDataSources(state.updatedWidget.updatedDataSources);
                    }
                }
            });
        }
        else if (editorDelegate != null)
        {
            WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
            delegate.addUndoRedoChange(new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyWidget(state.prevWidget, true);
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyWidget(state.updatedWidget, true);
                }
            });
        }
    }

    /**
     * Copies a snapshot into the live wrapper; refresh then either rebuilds the visualization
     * (shouldReload) or reapplies its settings.
     */
    private void applyWidget(WidgetWrapper updatedWidget, boolean shouldReload)
    {
        _widget.copy(updatedWidget);
        refresh(shouldReload);
    }

    private void deleteWidget()
    {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.widgetDeleted(_widget.widget);
        }
    }

    /**
     * Toggles on the current state: enabled outliers are removed together with all other post
     * transformations, otherwise defaults are computed from the loaded table. Either way, the
     * result goes through applyUpdatedWidget with undo.
     */
    private void addDefaultOutliers()
    {
        Widget new_widget;
        if (DataSpecHelper.isOutliersEnabled(_widget.widget))
        {
            logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionOutliers, EMGoogleAnalyticsConstants.labelDisabled);
            new_widget = DataSpecHelper.removeAllPostTransformations(_widget.widget);
        }
        else
        {
            logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionOutliers, EMGoogleAnalyticsConstants.labelEnabled);
            new_widget = DataSpecHelper.addDefaultOutliers(_widget.widget, _widget.getData().getTable());
        }
        applyUpdatedWidget(new_widget);
    }

    private void applyUpdatedWidget(Widget updatedWidget)
    {
        applyUpdatedWidget(updatedWidget, true);
    }

    /**
     * The new Widget is placed in a clone of the wrapper that keeps the current and initial types
     * and the initial settings, so a statistical change does not switch the visualization. Undo,
     * when requested, snapshots the state before the copy. After copying, data is reloaded: the
     * dashboard gets a one-item widget list, otherwise the editor reloads.
     */
    private void applyUpdatedWidget(Widget updatedWidget, boolean addUndoRedo)
    {
        WidgetWrapper updatedCopy = _widget.clone();
    
        updatedCopy.setWidget(updatedWidget);
        updatedCopy.widgetType = _widget.widgetType;
        updatedCopy.initialWidgetType = _widget.initialWidgetType;
        updatedCopy.initialVisualizationSettings = _widget.initialVisualizationSettings;
    
        if (addUndoRedo)
        {
            WidgetWrapper prevWidget = _widget.clone();
            prevWidget.setWidget((Widget)_widget.widget.clone());
            addUndoRedoForEdit(prevWidget, null, updatedCopy);
        }
    
        _widget.copy(updatedCopy);
        if (_quickFiltersGrid != null)
        {
            _quickFiltersGrid.updateWidget(updatedWidget);
        }
    
        if (dashboardDelegate != null)
        {
            ArrayList widgets = new ArrayList();
            widgets.add(updatedWidget);
    
            dashboardDelegate.updateWidgetData(widgets);
        }
        else if (editorDelegate != null)
        {
            WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
            delegate.reloadWidgetData();
        }
    }

    // #endregion

    // #region Public Methods

    public void resetWidget(boolean resetStatistics)
    {
        // if _viz changed to rawData, _viz might not be null
        if (_viz != null)
        {
            // Both slots are reset, because a flipped widget holds a chart and a raw grid at the
            // same time.
            _viz.resetVisualization(resetStatistics);
        }
        if (_rawDataViz != null)
        {
            _rawDataViz.resetVisualization(resetStatistics);
        }
    }

    /**
     * Toggles between the raw grid and the initial type, animated and without preserving the data
     * type, then refreshes the header icons.
     */
    public void flipGrid()
    {
        if (!_displayingRawData)
        {
            handleVizChanged(VisualizationType.RAW_DATA, false, true);
        }
        else
        {
            handleVizChanged(_widget.initialWidgetType, false, true);
        }
        _header.updateIcons();
    }

    public void showFlipGrid(boolean animated)
    {
        // showFlipGrid and hideFlipGrid act only when the state differs, so repeated calls do
        // nothing.
        if (!_displayingRawData)
        {
            handleVizChanged(VisualizationType.RAW_DATA, false, animated);
        }
    }

    public void hideFlipGrid(boolean animated)
    {
        if (_displayingRawData)
        {
            handleVizChanged(_widget.initialWidgetType, false, animated);
        }
    }

    // #endregion

    // #region Visualization related properties and methods

    private void showChangeVizPopup()
    {
        // Turns off the change-visualization bubble, then builds a 4-column grid: a raw-data item
        // first unless the initial type is PIVOT, then each type allowed for the initial type. The
        // current type's item is bordered. A footer that restores the initial type is added only
        // when the current type differs. Picking the current type changes nothing.
        EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.CHANGE_VISUALIZATION);
    
        ArrayList items = new ArrayList();
    
        ArrayList availableTypes = getVisualizationItems();
        if (availableTypes == null)
        {
            return;
        }
    
        ChangeVisualizationFooter footer;
        if (_widget.initialWidgetType != _widget.widgetType)
        {
            footer = new ChangeVisualizationFooter(new PointExecutionBlock()
            {
                @Override
                public void invoke(int s, int t)
                {
                    handleVizChanged(_widget.initialWidgetType, true, true);
                    closeChangeVizPopup();
                }
            });
        }
        else
        {
            footer = null;
        }
    
        // Add RawData separately unless the initial viz is a pivot
        if (_widget.initialWidgetType != VisualizationType.PIVOT)
        {
            String rawDataVizType = VisualizationHelper.uniqueIdentifier(VisualizationType.RAW_DATA);
            // The raw-data item closes the popup before switching; the type items below leave it
            // open.
            CPPopupListItem gridItem = new CPPopupListItem(VizIcons.icons().getGridVisualizationIcon(), ColorUtility.createColor(255, 187, 187, 187), null, (VisualizationType.RAW_DATA == _widget.widgetType), CPPopupListItemSelectionMode.BORDER, rawDataVizType, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object o)
                {
                    VisualizationType vizType = VisualizationHelper.resolveTypeWithUID((String)o);
                    closeChangeVizPopup();
                    if (vizType != _widget.widgetType)
                    {
                        return handleVizChanged(vizType, true, true);
                    }
                    return true;
                }
            });
            items.add(gridItem);
        }
    
        // Finally (and always) display all available items
        for (int i = 0; i < availableTypes.size(); i++)
        {
            // Each store identifier is resolved to a type, which picks the icon and the selected
            // state.
            VisualizationType vt = VisualizationHelper.resolveTypeWithUID((String)availableTypes.get(i));
    
            CPPopupListItem item = new CPPopupListItem(VisualizationHelper.resolveVisualizationIcon(vt), -1, null, (vt == _widget.widgetType), CPPopupListItemSelectionMode.BORDER, VisualizationHelper.uniqueIdentifier(vt), new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object o)
                {
                    VisualizationType vizType = VisualizationHelper.resolveTypeWithUID((String)o);
                    if (vizType != _widget.widgetType)
                    {
                        return handleVizChanged(vizType, true, true);
                    }
                    return true;
                }
            });
            items.add(item);
        }
    
        // Re-build popup
        CPPopupHeader popupHeader = new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.generalVisualizations));
        // The popup's id is kept so closeChangeVizPopup can close it.
        _changeVizPopupContainerId = CPPopupManager.showGrid(_header.getChangeVizButton(), _header.getChangeVizButton(), items, 4, CPPopupPosition.AUTO, popupHeader, -1, -1, footer, null);
    }

    private void closeChangeVizPopup()
    {
        if (_changeVizPopupContainerId != null)
        {
            CPPopupManager.closePopup(_changeVizPopupContainerId, true);
            _changeVizPopupContainerId = null;
        }
    }

    /**
     * Switches to type vt. If the loaded result carries statistical functions the target cannot
     * show, it strips all post transformations and reloads instead, without switching. Otherwise
     * it builds a new visualization, replaces only the slot for vt, picks settings, binds the
     * wrapper, lays out and animates a flip. For example, flipping a bar chart to RAW_DATA keeps
     * the chart in _viz, fills _rawDataViz and sets _displayingRawData. It returns true on both
     * paths.
     */
    private boolean handleVizChanged(VisualizationType vt, boolean preserveDataType, boolean animate)
    {
        if (_widget != null && _widget.getData() != null && DataTableResultHelper.isResultWithStatisticalFunctions(_widget.widget, _widget.getData()) && !DataTableResultHelper.isResultSupportedByVisualization(_widget.getData(), vt))
        {
            Widget w = _widget.widget;
            Widget new_widget = DataSpecHelper.removeAllPostTransformations(w);
            applyUpdatedWidget(new_widget);
            return true;
        }
    
        // The new view copies the editor and maximized state and the three blocks, and
        // stateChanged lets it react before it is added.
        BaseVisualization v = VisualizationHelper.createVisualization(vt);
        v.isInEditorView = _isInEditorView;
        v.isMaximized = getIsMaximized();
        v.widgetClickedBlock = widgetClickedBlock;
        v.tooltipShowingBlock = tooltipShowingBlock;
        v.widgetLinkingBlock = widgetLinkingBlock;
        v.stateChanged();
    
        // Only the slot being replaced is removed, so switching to raw data keeps the chart and
        // switching away keeps the grid.
        if (vt == VisualizationType.RAW_DATA && _rawDataViz != null)
        {
            removeView(_rawDataViz);
        }
        else if (vt != VisualizationType.RAW_DATA && _viz != null)
        {
            removeView(_viz);
        }
    
        if (v != null && vt == VisualizationType.RAW_DATA || vt == VisualizationType.GRID)
        {
            GridVisualization grid = (GridVisualization)v;
            grid.setClientSorts(_widget.gridColumnSorts);
        }
    
        // alreadyLoaded is the inverse of preserveDataType: header flips (false) mark the data as
        // already loaded, while refresh and footer restores (true) do not.
        _widget.alreadyLoaded = !preserveDataType;
        _widget.widgetType = vt;
    
        // A pivot widget switched to another non-raw type gets fresh chart settings for that type.
        // Any other non-raw switch restores the initial settings, and raw data uses the fixed grid
        // settings and makes the grid visible.
        if (_widget.initialWidgetType == VisualizationType.PIVOT && vt != VisualizationType.RAW_DATA && _widget.initialWidgetType != vt)
        {
            final ChartVisualizationSettings vs = (ChartVisualizationSettings)VisualizationHelper.createSettings(vt);
            _widget.widget.setVisualizationSettings(vs);
        }
        else if (vt != VisualizationType.RAW_DATA)
        {
            _widget.widget.setVisualizationSettings(_widget.initialVisualizationSettings);
        }
        else
        {
            _widget.widget.setVisualizationSettings(_rawDataSettings);
            changeRawDataVisibility(false);
        }
    
        // Decide if will animate the data grid based on whether or not user flipped the grid
        _hidingRawData = false;
    
        // Only leaving raw data sets _hidingRawData; together with _displayingRawData it decides
        // whether animateFlipGridChange runs.
        if (vt == VisualizationType.RAW_DATA)
        {
            _displayingRawData = true;
            _rawDataViz = v;
        }
        else
        {
            if (_displayingRawData)
            {
                _hidingRawData = true;
            }
    
            _displayingRawData = false;
            _viz = v;
        }
    
        addView(v);
    
        // The chart is raised even when the raw grid was just added, so it covers the grid until
        // animateFlipGridChange slides it away or hides it.
        if (_viz != null)
        {
            _viz.bringToFront();
        }
        v.setWidget(_widget);
        layoutContent();
    
        // Image visualizations load their asset now when the wrapper already has a resource.
        if (vt == VisualizationType.IMAGE && _widget.resource != null)
        {
            _viz.loadAsset();
        }
    
        // The cover is raised after the new view so it stays on top.
        _interactionBlockingView.bringToFront();
    
        if (_displayingRawData || _hidingRawData)
        {
            animateFlipGridChange(animate);
        }
        _header.isShowingRawData = _displayingRawData;
        _header.updateIcons();
    
        return true;
    }

    /**
     * Closes any visualization popup, then either rebuilds from the initial type (preserving the
     * data type, not animated) or reapplies settings unless the raw grid is visible, updating the
     * header either way. With only a raw grid, it reapplies the raw settings and rebinds. Quick
     * filters rebuild their snapshot list in all cases.
     */
    public void refresh(boolean shouldResetVisualization)
    {
        if (_viz != null)
        {
            _viz.closePopup(false);
    
            if (shouldResetVisualization)
            {
                updateHeader(true);
                handleVizChanged(_widget.initialWidgetType, true, false);
            }
            else
            {
                if (!_rawDataIsVisible)
                {
                    _viz.refreshSettings();
                }
                updateHeader(true);
                layoutContent();
            }
        }
        else if (_rawDataViz != null)
        {
            _widget.widget.setVisualizationSettings(_rawDataSettings);
            _rawDataViz.setWidget(_widget);
        }
        if (_quickFiltersGrid != null)
        {
            _quickFiltersGrid.createFilterSnapshotList(null);
        }
    }

    public void setWidget(WidgetWrapper widget)
    {
        // Assigning the same wrapper again does nothing.
        if (_widget == widget)
        {
            return;
        }
    
        // The previous id and type let the code below decide whether to rebuild the visualization.
        VisualizationType prevType = VisualizationType.RAW_DATA;
        String prevId = "";
        WidgetWrapper oldWidget = _widget;
    
        if (oldWidget != null)
        {
            prevId = _widget.widget.getId();
            prevType = _widget.widgetType;
        }
    
        _widget = widget;
        _widget.widgetDelegate = this;
    
        _header.setTitleIsVisible(widget.widget.getIsTitleVisible());
        _header.setDashboardTitle(_widget._dashboard.getTitle());
    
        // if this widget has linking back to dashboard, disable hit testing
        _hasMaximizeLink = DashboardLinkingHelper.hasMaximizeDashboardLink(_widget.widget);
        // The cover hides on hover only outside edit mode and only when there is no maximize link.
        _interactionBlockingView.canHideOnMouseEnter = !getIsEditMode() && !_hasMaximizeLink;
    
        if (_hasMaximizeLink)
        {
            _header.setMinimizedActionIcon(EMIcons.icons().getLinkIcon(), ThemeManager.theme().getAccentColor().getColor());
        }
    
        // Pass the theme to the empty state views
        _widgetLabelErrorState.setTheme(DashboardThemeManager.getTheme(_widget.themeId));
        _widgetButtonErrorState.setTheme(DashboardThemeManager.getTheme(_widget.themeId));
    
        // Long-loading data sources get a replacement indicator that shows a may-take-time
        // message, with the same cancel handling as the constructor's.
        if (widgetMayTakeLongTimeToLoad())
        {
            _loadingIndicatorContainer.removeView(_loadingIndicator);
            _loadingIndicator = new ProgressDisplayView(true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingMayTakeTime), new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    toggleLoadingIndicator(false, true);
    
                    _widget.dataLoadCancelled = true;
                    if (editorDelegate != null)
                    {
                        WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
                        delegate.cancelReloadData();
                    }
                }
            });
            _loadingIndicatorContainer.addView(_loadingIndicator);
        }
    
        // With no data yet, the header shows just the title, or an empty string when there is no
        // title.
        if (_widget.getData() == null)
        {
            // Set throbber if in dashboards
            ArrayList parts = new ArrayList();
            String title = "";
            parts.add(_widget.widget.getTitle() != null ? _widget.widget.getTitle() : title);
    
            _header.setLabelParts(parts, true);
        }
    
        // The wrapper's state is routed in priority order: an error first, then loaded data, then
        // a resource, and only then the pending initial loading.
        if (!_providerNotSupported)
        {
            // Set label error if provider is not available
            if (_widget.getError() != null)
            {
                errorReceived(_widget.getError());
            }
            else if (_widget.getData() != null)
            {
                dataReceived(null);
            }
            else if (_widget.resource != null)
            {
                resourceReceived();
            }
            else if (_showInitialLoading)
            {
                _loading = true;
            }
        }
    
        // Resource-based widgets get no quick filters and show the view-data button. Others call
        // showQuickFilters, which creates the row only when the widget is maximized.
        if (_widget.widget.getDataSpec() != null && _widget.widget.getDataSpec() instanceof ResourceDataSpec)
        {
            hideQuickFilters();
            _header.toggleViewDataButton(true);
        }
        else
        {
            showQuickFilters();
        }
    
        // A different widget id, or a type change while a chart exists, rebuilds the
        // visualization; preserveDataType is true only while no chart exists yet and animations
        // are on. A new wrapper for the same widget and type only rebinds the existing chart.
        if (!prevId.equals(_widget.widget.getId()) || (_viz != null && prevType != widget.widgetType))
        {
            handleVizChanged(widget.widgetType, (_viz == null && !getDisableVizAnimations()), !getDisableVizAnimations());
        }
        else if (oldWidget != null && oldWidget != widget)
        {
            if (_viz != null)
            {
                _viz.setWidget(_widget);
            }
        }
    
        checkIfFlipGridEnabled();
    
        if (RPDatasourceHelper.couldTakeLongTimeToLoad(_widget.widget.getDataSpec().getDataSourceItem()))
        {
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingMayTakeTime);
        }
    
        // Theming runs last, so it covers the final set of children and ends with a layout pass.
        applyTheme();
    
        // Blocks the flip animation until the next layout pass.
        _preventRawDataAnimation = true;
    }

    public BaseVisualization getViz()
    {
        return _viz;
    }

    public BaseVisualization getRawDataViz()
    {
        return _rawDataViz;
    }

    /**
     * Null when no wrapper or model is set.
     */
    public String getWidgetId()
    {
        if (_widget != null && _widget.widget != null)
        {
            return _widget.widget.getId();
        }
        return null;
    }

    public WidgetWrapper getWidgetWrapper()
    {
        return _widget;
    }

    /**
     * Returns the store's type identifiers for the initial type, minus those the features delegate
     * disables. Returns null when the store has none, which callers treat as nothing to offer.
     */
    private ArrayList getVisualizationItems()
    {
        ArrayList items = VisualizationStore.getInstance().getVisualizationItems(_widget.initialWidgetType);
    
        if (items == null)
        {
            return null;
        }
    
        ArrayList filteredItems = new ArrayList();
        for (int i = 0, len = items.size(); i < len; i++)
        {
            if (featuresDelegate == null || featuresDelegate.isVisualizationTypeEnabled((String)items.get(i)))
            {
                filteredItems.add(items.get(i));
            }
        }
    
        return filteredItems;
    }

    /**
     * Decides the header tools from the loaded data; unless header tools are hidden, with no data
     * it leaves the flags unchanged. A pivot with two dimension columns, ten rows and a non-empty
     * type list enables change-visualization only. The same pivot with zero rows disables both. An
     * empty type list with initial type BAR enables flip-grid only.
     */
    private void checkIfFlipGridEnabled()
    {
        if (getHideHeaderTools())
        {
            _changeVizEnabled = false;
            _flipGridEnabled = false;
            return;
        }
    
        if (_widget.getData() != null)
        {
            // check if flip grid should be enabled
            _gridVizCanChangeToCategoryViz = _widget.initialWidgetType == VisualizationType.PIVOT && DataTableResultHelper.getDimensionColumnCount(_widget.getData()) > 0 && _widget.getData().getTable().getRowCount() > 0;
    
            ArrayList availableVizTypes = getVisualizationItems();
            if (availableVizTypes == null || availableVizTypes.size() <= 0)
            {
                // With no alternative types, only a widget whose initial type is not GRID can
                // flip.
                _flipGridEnabled = _widget.initialWidgetType != VisualizationType.GRID;
                _changeVizEnabled = false;
            }
            else
            {
                if (_widget.initialWidgetType == VisualizationType.PIVOT && !_gridVizCanChangeToCategoryViz)
                {
                    _changeVizEnabled = false;
                    _flipGridEnabled = false;
                }
                else
                {
                    _changeVizEnabled = true;
                    _flipGridEnabled = false;
                }
            }
        }
    }

    /**
     * Resets the wrapper for a new request (not cancelled, not loaded, data cleared) and resets
     * both visualizations without their statistics. It clears the error state and shows the
     * loading indicator, passing showError on as the flag that also hides the visualizations.
     */
    public void retrievingData(boolean showError)
    {
        // Reset for new request.
        _widget.dataLoadCancelled = false;
        _widget.alreadyLoaded = false;
        _widget.setData(null);
    
        // Reset Visualization and hide Loading Highlights/Error State
        resetWidget(false);
        hideErrorMessage();
    
        // Clear the Eror State
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
    
        // Display Loading State
        toggleLoadingIndicator(true, showError);
    
        layoutContent();
    }

    /**
     * True only when the item's properties contain the long-load flag and it reads as true; a
     * missing wrapper, model, data spec or item gives false.
     */
    private boolean widgetMayTakeLongTimeToLoad()
    {
        if (_widget != null && _widget.widget != null)
        {
            if (_widget.widget.getDataSpec() != null)
            {
                if (_widget.widget.getDataSpec().getDataSourceItem() != null)
                {
                    BaseDataSourceItem dsItem = _widget.widget.getDataSpec().getDataSourceItem();
                    return dsItem.getProperties().containsKey(EngineConstants.longLoadTimePropertyName) && dsItem.getProperties().getBoolValue(EngineConstants.longLoadTimePropertyName);
                }
            }
        }
        return false;
    }

    /**
     * Visualizations are hidden only when loading is shown and animateVisualization is true;
     * hiding the indicator always shows them again. sizeChanged checks _loading to lay out only
     * the indicator.
     */
    private void toggleLoadingIndicator(boolean showLoading, boolean animateVisualization)
    {
        // ShowLoading will determine if Loading State is added to the RPWidgetView or removed.
        _loading = showLoading;
        _loadingIndicatorContainer.setIsHidden(!showLoading);
    
        if (_viz != null)
        {
            _viz.setIsHidden(showLoading && animateVisualization);
        }
    
        if (_rawDataViz != null)
        {
            _rawDataViz.setIsHidden(showLoading && animateVisualization);
        }
    
        if (showLoading)
        {
            _loadingIndicator.start();
        }
        else
        {
            _loadingIndicator.stop();
        }
    }

    /**
     * Clears the error state, recomputes the header tools, and notifies whichever slot is
     * displayed. It then finishes loading through widgetDataUpdated and reloads quick filters with
     * the given calendar, which setWidget passes as null.
     */
    public void dataReceived(Calendar calendar)
    {
        hideErrorMessage();
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
        checkIfFlipGridEnabled();
    
        if (_viz != null && !_displayingRawData)
        {
            _viz.dataUpdated();
        }
        else if (_rawDataViz != null && _displayingRawData)
        {
            _rawDataViz.dataUpdated();
        }
    
        widgetDataUpdated(true);
    
        if (_quickFiltersGrid != null)
        {
            _quickFiltersGrid.reload(calendar);
        }
    }

    public void hideErrorMessage()
    {
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
    }

    /**
     * Shows the message in the label error view; layout is left to the caller.
     */
    public void showErrorMessage(String message)
    {
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE;
        _widgetLabelErrorState.setActionEmptyState(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, message, null, null, null);
    }

    /**
     * Shows the empty state in the label view when showViewData is true. For choropleth and
     * scatter maps with a region, the view is made transparent, and sizeChanged keeps the map
     * visible under it. The view-data button also shows for resource-based widgets.
     */
    public void toggleEmptyState(WidgetWrapper widget, boolean showViewData)
    {
        if (showViewData)
        {
            _widgetLabelErrorState.setTheme(widget.getTheme());
            _widgetLabelErrorState.setEmptyState();
            layoutContent();
    
            if (_widget != null && (_widget.widgetType == VisualizationType.CHOROPLETH_MAP || _widget.widgetType == VisualizationType.SCATTER_MAP) && !CPStringUtility.isNullOrEmpty(((GeoMapBaseVisualizationSettings)_widget.initialVisualizationSettings).getRegion()))
            {
                _widgetLabelErrorState.makeTransparent();
            }
        }
        _widgetErrorStateType = showViewData ? RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE : RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
        _header.toggleViewDataButton(showViewData || isAssetVisualization(widget.widget));
    }

    /**
     * The provider name from the metadata when it is available, otherwise the given default.
     */
    private String getProviderName(String defaultProviderName, DatasourceUIMetadata metadata)
    {
        return metadata != null ? DatasourceUIMetadata.getProviderName(metadata.getProviderKey()) : defaultProviderName;
    }

    /**
     * Finds the UI metadata for the widget's data source, using the resource item's source when
     * there is one. The last matching source wins, and null is returned when there is no item or
     * no match.
     */
    private DatasourceUIMetadata getDatasourceMetadata()
    {
        BaseDataSourceItem dsItem = _widget.widget.getDataSpec().getDataSourceItem();
        if (dsItem == null)
        {
            return null;
        }
    
        String dataSourceId = _widget.widget.getDataSpec().getDataSourceItem().getDataSourceId();
        if (_widget.widget.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            dataSourceId = _widget.widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
        }
    
        DatasourceUIMetadata datasourceMetadata = null;
        for (int i = 0; i < _widget._dashboard.getDataSources().size(); i++)
        {
            BaseDataSource ds = (BaseDataSource)_widget._dashboard.getDataSources().get(i);
            if (dataSourceId.equals(ds.getId()))
            {
                datasourceMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(ds.getProvider());
            }
        }
        return datasourceMetadata;
    }

    /**
     * In embedded mode, every error except an authentication error on a source the delegate lets
     * the user configure becomes OTHER and shows as a plain message. Errors are then routed to the
     * connect view, the provider message, the shared-file message, the host view, the
     * file-not-found view, or the raw message. The indicator is hidden unless the load was
     * cancelled.
     */
    public void errorReceived(ReportPlusError error)
    {
        if (_providerNotSupported)
        {
            return;
        }
    
        ReportPlusErrorCode errorCode = error.getErrorCode();
        if (SdkUtility.isEmbedded())
        {
            // Authentication errors are kept only when metadata exists and the features delegate
            // allows configuring that provider.
            boolean passwordError = errorCode == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED || errorCode == ReportPlusErrorCode.AUTHENTICATION_FAILED;
            boolean canConfigureDS = false;
            DatasourceUIMetadata metadata = getDatasourceMetadata();
            if (metadata != null && (featuresDelegate != null && featuresDelegate.canConfigureDataSource(metadata.getProviderKey())))
            {
                canConfigureDS = true;
            }
            if (!passwordError || !canConfigureDS)
            {
                errorCode = ReportPlusErrorCode.OTHER;
            }
        }
    
        // Cleared before routing; each branch sets the type it needs.
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
    
        if (errorCode == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED || errorCode == ReportPlusErrorCode.AUTHENTICATION_FAILED)
        {
            showPlugEmptyState(error);
        }
        else if (errorCode == ReportPlusErrorCode.DSNOT_REACHABLE_FROM_CLOUD)
        {
            String providerName = getProviderName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), getDatasourceMetadata());
            String noAccessStandardWeb = providerName + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.datasourceNotInWeb);
            showErrorMessage(noAccessStandardWeb);
        }
        else if (errorCode == ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED)
        {
            String noAccessToCloudFile = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailed);
            // The file name from the error replaces the %@ placeholder in the localized text.
            String fileName = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME);
            noAccessToCloudFile = NativeStringUtility.replace(noAccessToCloudFile, "%@", fileName);
            showErrorMessage(noAccessToCloudFile);
        }
        else if (errorCode == ReportPlusErrorCode.HOST_UNREACHABLE)
        {
            String host = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_HOST);
            showHostReachabilityError(host);
        }
        else if (errorCode == ReportPlusErrorCode.FILE_NOT_FOUND)
        {
            showFileNotFoundError(error);
        }
        else
        {
            showErrorMessage(error.getErrorMessage());
        }
    
        if (!_widget.dataLoadCancelled)
        {
            toggleLoadingIndicator(false, true);
        }
    
        updateHeader(true);
        layoutContent();
    }

    public void flushViz()
    {
        if (_viz != null)
        {
            _viz.flush();
        }
    }

    /**
     * The host name is the link text, and the action opens the app page given by RPUrlManager.
     */
    private void showHostReachabilityError(String hostName)
    {
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE;
    
        String noConnectionOnWeb = EMUtility.localizeProductString(EMLocalizationKeys.hostUnreachableOnWeb);
        ArrayList hyperlinks = new ArrayList();
        hyperlinks.add(new InteractionTrigger(hostName, null));
    
        String extraMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.useDesktopMobileVersionForVisualization);
        _widgetLabelErrorState.setActionEmptyState(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, noConnectionOnWeb, extraMessage, hyperlinks, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                NativeUIUtility.utility().openUrl(RPUrlManager.urlFor(RPUrlManager.APP));
            }
        });
    }

    /**
     * showCheckYourAccount needs the account-mismatch info to be present and equal to
     * EngineConstants.TRUE; supportsMatchingAccount is also true when that info is absent. With
     * matching support, the button view offers configuring the source, plus request access as a
     * second button when allowed. With only request access, that is the single button. With
     * neither, a label view shows the error with the not-found link.
     */
    private void showFileNotFoundError(ReportPlusError error)
    {
        String noAccessStandardWeb = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileNotFoundTitle);
        ArrayList hyperlinks = new ArrayList();
        hyperlinks.add(new InteractionTrigger(error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND), null));
    
        boolean showCheckYourAccount = error.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS) && error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS).equals(EngineConstants.TRUE);
        boolean supportsMatchingAccount = error.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS) ? error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS).equals(EngineConstants.TRUE) : true;
        String datasourceId = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID);
        BaseDataSource datasource = datasourceId != null ? _widget._dashboard.getDataSource(datasourceId) : null;
        _canRequestAccess = RPErrorStateViewUtility.canUserRequestAccessToDashboardAuthor(_widget._dashboard, datasource, getRequestAccessDataSourceItem(datasource));
        if (_canRequestAccess || supportsMatchingAccount)
        {
            _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE;
            String primaryActionTitle = null;
            ExecutionBlock primaryAction = null;
            boolean hasSingleAction = false;
    
            if (supportsMatchingAccount)
            {
                if (datasource != null)
                {
                    primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDs);
                    primaryActionTitle = NativeStringUtility.replace(primaryActionTitle, "%@", NativeEMLocalizeUtil.localize(datasource.getProvider()));
                    primaryAction = getConnectDataSourceExecutionBlock(error, datasource);
                }
                else
                {
                    primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerCannotBeDetected);
                }
    
                PathIcon icon = datasource == null ? null : DatasourceUIMetadata.getInstance().getMetadataForProvider(datasource.getProvider()).getIcon();
                _widgetButtonErrorState.setPrimaryAction(icon, primaryActionTitle, primaryAction);
                // When access can be requested, it becomes a second button beside configure;
                // otherwise configure is the single action.
                if (_canRequestAccess)
                {
                    primaryAction = new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            RPErrorStateViewUtility.sendRequestAccess(WidgetView.this, dashboardDelegate, _widgetButtonErrorState, _widget._dashboard);
                        }
                    };
                    _widgetButtonErrorState.setSecondaryAction(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess), primaryAction);
                }
                else
                {
                    hasSingleAction = true;
                }
            }
            else
            {
                primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess);
                _widgetButtonErrorState.setPrimaryAction(null, primaryActionTitle, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        RPErrorStateViewUtility.sendRequestAccess(WidgetView.this, dashboardDelegate, _widgetButtonErrorState, _widget._dashboard);
                    }
                });
                hasSingleAction = true;
            }
    
            _widgetButtonErrorState.setParameters(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, noAccessStandardWeb, hyperlinks, showCheckYourAccount ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkSelectedAccount) : null, hasSingleAction);
        }
        else
        {
            _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE;
            _widgetLabelErrorState.setActionEmptyState(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, noAccessStandardWeb, null, hyperlinks, null);
        }
    }

    /**
     * Returns the item, or its resource item when there is one, only when its data source id
     * matches the given source; otherwise returns null.
     */
    private BaseDataSourceItem getRequestAccessDataSourceItem(BaseDataSource datasource)
    {
        DataSpec spec = _widget.widget.getDataSpec();
        if (spec != null && datasource != null)
        {
            BaseDataSourceItem item = spec.getDataSourceItem();
            if (item != null && item.getResourceItem() != null)
            {
                item = item.getResourceItem();
            }
    
            if (item != null && item.getDataSourceId().equals(datasource.getId()))
            {
                return item;
            }
        }
        else
        {
            return null;
        }
    
        return null;
    }

    /**
     * Always uses the button view: a configure action when the source is found, otherwise a
     * provider-not-detected title with no action, plus request access when allowed. The link shows
     * the data source item's title.
     */
    private void showPlugEmptyState(ReportPlusError error)
    {
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE;
    
        BaseDataSource datasource = _widget._dashboard.getDataSource(error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID));
        _canRequestAccess = RPErrorStateViewUtility.canUserRequestAccessToDashboardAuthor(_widget._dashboard, datasource, getRequestAccessDataSourceItem(datasource));
    
        String authText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccessDataTitle);
        ArrayList hyperlinks = new ArrayList();
        hyperlinks.add(new InteractionTrigger(getDsItemNameFromWidget(), null));
    
        String primaryActionTitle = null;
        ExecutionBlock primaryAction = null;
        if (datasource != null)
        {
            primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDs);
            primaryActionTitle = NativeStringUtility.replace(primaryActionTitle, "%@", NativeEMLocalizeUtil.localize(datasource.getProvider()));
            primaryAction = getConnectDataSourceExecutionBlock(error, datasource);
        }
        else
        {
            primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerCannotBeDetected);
        }
    
        PathIcon primaryActionIcon = datasource == null ? null : DatasourceUIMetadata.getInstance().getMetadataForProvider(datasource.getProvider()).getIcon();
        _widgetButtonErrorState.setPrimaryAction(primaryActionIcon, primaryActionTitle, primaryAction);
    
        if (_canRequestAccess)
        {
            primaryAction = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    RPErrorStateViewUtility.sendRequestAccess(WidgetView.this, dashboardDelegate, _widgetButtonErrorState, _widget._dashboard);
                }
            };
            _widgetButtonErrorState.setSecondaryAction(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess), primaryAction);
        }
    
        String extraText = null;
    
        // Show the error message, except when authentication is not configured
        if (!CPStringUtility.isBlank(error.getErrorMessage()) && error.getErrorCode() != ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED)
        {
            // Long messages are cut to 100 characters.
            extraText = getTextWithMaxLength(error.getErrorMessage(), 100);
        }
        _widgetButtonErrorState.setParameters(EMIcons.icons().getPlugIcon(), EMLocalizationKeys.connect, authText, hyperlinks, extraText, !_canRequestAccess);
    }

    /**
     * Cuts text longer than maxLength, spending 3 of the characters on an ellipsis when maxLength
     * allows it. For 120 characters and a limit of 100, the result is the first 97 plus "...", 100
     * in total. With a limit of 3 or less, the text is cut without an ellipsis.
     */
    private static String getTextWithMaxLength(String text, int maxLength)
    {
        if (text.length() > maxLength)
        {
            if (maxLength > 3)
            {
                return CPStringUtility.substring(text, 0, maxLength - 3) + "...";
            }
            else
            {
                return CPStringUtility.substring(text, 0, maxLength);
            }
        }
        return text;
    }

    /**
     * On an authentication failure for the provider the user logged in with, it re-authorizes
     * through OAuth, requesting the missing scopes from the error split on spaces, and refreshes
     * all widgets on success. Otherwise it builds a credentials model and opens the selection
     * dialog: small for RVSelectCredentialsViewController and tall for any other controller.
     */
    private ExecutionBlock getConnectDataSourceExecutionBlock(final ReportPlusError error, final BaseDataSource datasource)
    {
        final ConnectDataSourceState state = new ConnectDataSourceState();
        state.error = error;
        state.datasource = datasource;
    
        return new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // The provider id carried by the error decides which path is taken.
                String providerKey = state.error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_ID);
    
                if (state.error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED && providerKey != null && providerKey.equals(EMUserFileManager.getUserFile().loginProviderIdentifier()))
                {
                    ArrayList missingScopes = null;
                    String missingScopesString = state.error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES);
                    if (missingScopesString != null)
                    {
                        missingScopes = ArrayUtility.toList(NativeStringUtility.split(missingScopesString, " "));
                    }
    
                    _oauthorizeHelper = OAuthorizeHelper.authorize(WidgetView.this, providerKey, missingScopes, null, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            refreshDashboardWidgets();
                            _oauthorizeHelper = null;
                        }
                    }, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            _oauthorizeHelper = null;
                        }
                    }, false);
                }
                else
                {
                    IAccountManager accountManager = ServiceProvider.accountManager(state.datasource);
                    SelectCredentialsFactory factory = new SelectCredentialsFactory(accountManager);
                    state.model = factory.createModel(state.datasource);
                    state.model.dashboardId = _widget._dashboard.getTags();
    
                    ViewControllerBase controller = RPDatasourceHelper.createSelectCredentialsViewController(_widget._dashboard, state.model, true, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            // After credentials are chosen, widgets refresh unless the model is an
                            // OAuth credentials one, except for one provider key that always
                            // refreshes; the dialog closes either way.
                            if (!(state.model instanceof SelectOAuthCredentials) || state.datasource.getProvider().equals(ProviderKeys.marketoProviderKey))
                            {
                                refreshDashboardWidgets();
                            }
                            CPPopupManager.closePopup(_popupId, false);
                        }
                    });
    
                    // A null controller opens nothing.
                    if (controller != null)
                    {
                        if (controller instanceof RVSelectCredentialsViewController)
                        {
                            _popupId = CPPopupManager.showSmallScreenModalDialog(WidgetView.this, controller, true);
                        }
                        else
                        {
                            _popupId = CPPopupManager.showTallScreenModalDialog(WidgetView.this, controller, true);
                        }
                    }
                }
            }
        };
    }

    /**
     * Analytics events are recorded only outside embedded mode.
     */
    private void logAnalytics(String category, String action, String label)
    {
        if (!SdkUtility.isEmbedded())
        {
            EMGoogleAnalyticsUtility.registerEvent(category, action, label);
        }
    }

    /**
     * Clears errors, hides the indicator unless the load was cancelled, lays out, then lets the
     * visualization load its asset.
     */
    public void resourceReceived()
    {
        hideErrorMessage();
        _widgetErrorStateType = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
    
        if (!_widget.dataLoadCancelled)
        {
            toggleLoadingIndicator(false, true);
        }
        layoutContent();
    
        if (_viz != null)
        {
            _viz.loadAsset();
        }
    }

    public void themeUpdated()
    {
        // Only the displayed view is told about the theme, judged by whether the raw grid is
        // visible.
        if (_viz != null && !_rawDataIsVisible)
        {
            _viz.themeUpdated();
        }
        else if (_rawDataViz != null && _rawDataIsVisible)
        {
            _rawDataViz.themeUpdated();
        }
    
        applyTheme();
    }

    // #endregion

    // #region IThemable

    public DashboardTheme getTheme()
    {
        // Before setWidget there is no wrapper, so the default theme is used.
        if (_widget != null)
        {
            return _widget.getTheme();
        }
        return DashboardThemeManager.getTheme(DashboardThemeManager.defaultThemeId);
    }

    // #endregion

    // #region layoutSubviews helpers

    public boolean setDisableVizAnimations(boolean disableAnimations)
    {
        _disableVizAnimations = disableAnimations;
        return _disableVizAnimations;
    }

    public boolean getDisableVizAnimations()
    {
        return _disableVizAnimations;
    }

    public boolean setHideHeaderTools(boolean hideHeaderTools)
    {
        _hideHeaderTools = hideHeaderTools;
        return _hideHeaderTools;
    }

    public boolean getHideHeaderTools()
    {
        return _hideHeaderTools;
    }

    // #endregion

    // #region Theming

    private void applyTheme()
    {
        // Colors the background and the loading container from the widget background color. The
        // container is made fully transparent (alpha 0) when the visualization asks for a
        // transparent background while loading. Ends with a layout pass.
        _background.setBackgroundColor(getTheme().resolveNativeColor(getTheme().getWidgetBackgroundColor()));
    
        int widgetColor = getTheme().resolveNativeColor(getTheme().getWidgetBackgroundColor());
    
        if (_viz != null && _viz.needsTransparentBackgroundWhenLoading())
        {
            widgetColor = ColorUtility.applyAlphaToNativeColor(0, widgetColor);
        }
    
        _loadingIndicatorContainer.setBackgroundColor(widgetColor);
    
        _header.applyTheme(getTheme());
        if (_widgetLabelErrorState != null)
        {
            _widgetLabelErrorState.applyTheme(getTheme());
        }
    
        if (_widgetButtonErrorState != null)
        {
            _widgetButtonErrorState.applyTheme(getTheme());
        }
    
        if (_quickFiltersGrid != null)
        {
            _quickFiltersGrid.applyTheme(getTheme());
        }
    
        layoutContent();
    }

    // #endregion

    // #region Public Methods

    public void updateView()
    {
        layoutContent();
        _header.updateIcons();
    }

    private void layoutContent()
    {
        // Layout runs only once the view has a size; before that, layout requests do nothing.
        if (getCurrentWidth() > 0 && getCurrentHeight() > 0)
        {
            sizeChanged(getCurrentWidth(), getCurrentHeight());
        }
    }

    // #endregion

    // #region FlowLayoutItemView

    @Override
    protected void editModeChanged()
    {
        // Passes edit mode on to the header, the visualization and the cover, then lays out again.
        super.editModeChanged();
        _header.setIsEditMode(getIsEditMode());
    
        _viz.setIsInEditMode(getIsEditMode());
        _interactionBlockingView.isEditMode = getIsEditMode();
        _interactionBlockingView.canHideOnMouseEnter = !getIsEditMode() && !_hasMaximizeLink;
    
        layoutContent();
    
        if (getIsEditMode())
        {
            // Keep the settings type in sync with the widget type
            VisualizationHelper.updateSettingsType(_widget.widget.getVisualizationSettings(), _widget.widgetType);
        }
    }

    @Override
    protected void maximizedChanged()
    {
        super.maximizedChanged();
    
        // The cover is hidden while maximized, unless getDisableMaximizedInteraction keeps it.
        _interactionBlockingView.setIsHidden(getIsMaximized() && !getDisableMaximizedInteraction());
    
        // Entering maximized blocks the flip animation until the next layout; leaving clears the
        // flag.
        _preventRawDataAnimation = getIsMaximized();
        // Leaving maximized tells both visualizations they lost focus and removes quick filters;
        // entering shows quick filters when allowed.
        if (!getIsMaximized())
        {
            _header.setIsMaximized(false);
            _interactionBlockingView.isMaximized = false;
    
            if (_viz != null)
            {
                _viz.visualizationLostFocus();
            }
            if (_rawDataViz != null)
            {
                _rawDataViz.visualizationLostFocus();
            }
            hideQuickFilters();
        }
        else
        {
            _header.setIsMaximized(true);
            _interactionBlockingView.isMaximized = true;
            if (getShowQuickFiltersOnMaximized())
            {
                showQuickFilters();
            }
        }
    }

    /**
     * Pushes the maximized flag into both visualizations and lets them react.
     */
    public void widgetStateChanged(boolean status)
    {
        if (_viz != null)
        {
            _viz.isMaximized = status;
            _viz.stateChanged();
        }
    
        if (_rawDataViz != null)
        {
            _rawDataViz.isMaximized = status;
            _rawDataViz.stateChanged();
        }
    }

    /**
     * The row is destroyed rather than hidden, so showQuickFilters builds a fresh one next time.
     */
    protected void hideQuickFilters()
    {
        if (_quickFiltersGrid != null)
        {
            removeView(_quickFiltersGrid);
            _quickFiltersGrid = null;
        }
    }

    protected void showQuickFilters()
    {
        // Quick filters exist only for a maximized widget with a wrapper. The row is created once
        // and re-themed on each call.
        if (_widget == null || !getIsMaximized())
        {
            return;
        }
    
        if (_quickFiltersGrid == null)
        {
            WidgetEditorDelegate delegate = null;
            if (editorDelegate != null)
            {
                delegate = (WidgetEditorDelegate)editorDelegate.getValue();
            }
    
            _quickFiltersGrid = new QuickFiltersView(_widget._dashboard, _widget.widget, delegate, featuresDelegate, new ApplyFiltersBlock()
            {
                @Override
                public void invoke(ArrayList currentSnapshots, FilterInfoSnapshot oldSnapshot, ArrayList newSnapshots)
                {
                    quickFilterApplied(currentSnapshots, oldSnapshot, newSnapshots);
                }
            }, _isInEditorView);
            addView(_quickFiltersGrid);
        }
        _quickFiltersGrid.applyTheme(getTheme());
        _quickFiltersGrid.setIsInsideEditor(_isInEditorView);
    }

    /**
     * On a dashboard, the delegate reloads data with the current snapshots. Inside the editor, it
     * records undo and redo and applies the first new snapshot immediately. Neither happens
     * outside the editor without a dashboard delegate.
     */
    private void quickFilterApplied(ArrayList currentSnapshots, FilterInfoSnapshot oldSnapshot, final ArrayList newSnapshots)
    {
        final QuickFilterAppliedState state = new QuickFilterAppliedState();
        state.oldSnapshots = oldSnapshot;
        state.newSnapshots = newSnapshots;
    
        WidgetEditorDelegate delegate = null;
        if (editorDelegate != null)
        {
            delegate = (WidgetEditorDelegate)editorDelegate.getValue();
        }
    
        if (dashboardDelegate != null)
        {
            dashboardDelegate.updateWidgetData(currentSnapshots);
        }
        else if (delegate != null && _isInEditorView)
        {
            delegate.addUndoRedoChange(new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyUndoRedoToWidgetFilter(state.oldSnapshots);
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    applyUndoRedoToWidgetFilter((FilterInfoSnapshot)state.newSnapshots.get(0));
                }
            });
            applyUndoRedoToWidgetFilter((FilterInfoSnapshot)newSnapshots.get(0));
        }
    }

    /**
     * Writes the snapshot's filter back into the model: for an XMLA element, into its XMLA filter;
     * otherwise into the data spec field matching the quick filter's field name, when one is
     * found. The row is updated without reapplying the filter, and the editor reloads data.
     */
    private void applyUndoRedoToWidgetFilter(FilterInfoSnapshot filterSnapshot)
    {
        WidgetEditorDelegate delegate = null;
        if (editorDelegate != null)
        {
            delegate = (WidgetEditorDelegate)editorDelegate.getValue();
        }
    
        Object filterRef = filterSnapshot instanceof QuickHierarchicalFilterSnapshot ? ((QuickHierarchicalFilterSnapshot)filterSnapshot).filterRef : ((QuickFilterSnapshot)filterSnapshot).filterRef;
    
        if (filterRef instanceof XmlaDimensionElement)
        {
            XmlaDimensionElement element = (XmlaDimensionElement)filterRef;
            if (element != null && element.getXmlaFilter() != null)
            {
                element.getXmlaFilter().setFilter((Filter)filterSnapshot.getFilter());
            }
        }
        else
        {
            QuickFilter quickFilter = (QuickFilter)filterRef;
        
            Field targetField = FiltersUtility.utility().getFieldForNameFromSpec(_widget.widget.getDataSpec(), quickFilter.getFieldName());
        
            if (targetField != null)
            {
                targetField.setFilter((Filter)filterSnapshot.getFilter());
            }
        }
    
        // Update quickFilterGrid, but do not invoke applyFilter again.
        _quickFiltersGrid.onApplyFilter(filterSnapshot);
        delegate.reloadWidgetData();
    }

    /// Grid Visualization related properties and methods
    private void changeRawDataVisibility(boolean isHidden)
    {
        // The only writer of _rawDataIsVisible; it also hides or shows the grid.
        _rawDataIsVisible = !isHidden;
    
        if (_rawDataViz != null)
        {
            _rawDataViz.setIsHidden(isHidden);
        }
    }

    /**
     * Slides the chart off or back over the raw grid; with no chart it only refreshes state.
     * Example: width 800, height 600, margin 8, padding 10, header 44 give top 52, left 18, width
     * 764, vH 582 and height 530. Showing raw data slides the chart from y 52 to y 582, then hides
     * it; hiding slides it back. Without animation, it switches at once.
     */
    private void animateFlipGridChange(boolean animated)
    {
        if (_viz == null)
        {
            widgetStateChanged(getIsMaximized());
            return;
        }
    
        final AnimateFlipGridState state = new AnimateFlipGridState();
    
        int padding = getWidgetPadding();
        // The margin here is the theme's shadow size, while sizeChanged uses the widget margin.
        int margin = ignoreMargin ? 0 : getTheme().resolveNativeSize(getTheme().getWidgetShadowSize());
    
        // By defult doesnt have tabs, so leave space for only header
        state.top = ThemeManager.theme().getLargeHitSize() + margin;
    
        // A quick filters row with items, or any row in the editor, pushes the content down by a
        // medium hit size plus padding.
        if (_quickFiltersGrid != null && (_quickFiltersGrid.getNumberOfItemsInGrid() > 0 || _isInEditorView))
        {
            state.top += ThemeManager.theme().getMediumHitSize() + padding;
        }
    
        state.left = margin + padding;
        state.vW = getCurrentWidth() - (margin * 2) - (padding * 2);
        state.vH = getCurrentHeight() - margin - padding;
    
        if (_displayingRawData)
        {
            changeRawDataVisibility(false);
            // Animates only when asked to, maximized, and not blocked by _preventRawDataAnimation.
            if (animated && !_preventRawDataAnimation && getIsMaximized())
            {
                _viz.setIsHidden(false);
                // Maintain _vizHeight OnStart
                measureView(_viz, state.left, state.top, state.vW, state.vH - state.top, 1.0);
                animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        measureView(_viz, state.left, state.vH, state.vW, state.vH - state.top, 1.0);
                    }
                }, new ExecutionBoolBlock()
                {
                    @Override
                    public void invoke(boolean finished)
                    {
                        _viz.setIsHidden(true);
                    }
                });
            }
            else
            {
                _viz.setIsHidden(true);
            }
        }
        else if (_hidingRawData)
        {
            _viz.setIsHidden(false);
            if (animated && !_preventRawDataAnimation && getIsMaximized())
            {
                measureView(_viz, state.left, state.vH, state.vW, state.vH - state.top, 1.0);
                animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        measureView(_viz, state.left, state.top, state.vW, state.vH - state.top, 1.0);
                    }
                }, new ExecutionBoolBlock()
                {
                    @Override
                    public void invoke(boolean finished)
                    {
                        changeRawDataVisibility(true);
                    }
                });
            }
            else
            {
                measureView(_viz, state.left, state.top, state.vW, state.vH - state.top, 1.0);
                changeRawDataVisibility(true);
            }
        }
    
        // Refresh widget state
        widgetStateChanged(getIsMaximized());
    }

    boolean isAssetVisualization(Widget widget)
    {
        return widget.getDataSpec() != null && widget.getDataSpec() instanceof ResourceDataSpec;
    }

    // #endregion

    // #region CPViewBase

    @Override
    public void sizeChanged(int width, int height)
    {
        // Lays out every child from the current size, state flags and error type; layoutContent
        // calls it after state changes. While loading, only the indicator is placed. Otherwise the
        // header, the error view or quick filters, the banner and the visualizations are stacked
        // from the top down, with y tracking the next free row. The cover always goes over the
        // remaining area, and the flip-animation block is lifted at the end.
        super.sizeChanged(width, height);
    
        // Under 100 scaled units tall, the widget counts as small: padding drops to a tenth, the
        // margin to 1 scaled unit, and the header to the small hit size. A padding of 20 becomes
        // 2.
        boolean isSmall = height < NativeUIUtility.utility().densify(100);
    
        int _space = getWidgetPadding();
        _space = isSmall ? (_space / 10) : _space;
    
        measureView(_loadingIndicatorContainer, 0, 0, width, height);
    
        int x_margin = ignoreMargin ? 0 : (isSmall ? NativeUIUtility.utility().densify(1) : getTheme().getWidgetMargin());
    
        int extra_offset = ThemeManager.theme().getPadding5();
        int widgetWidth = width - (2 * x_margin);
        int widgetHeight = height - (2 * x_margin);
    
        if (getSupportsCornerRadius())
        {
            _background.setCornerRadius(getTheme().getWidgetCornerRadius());
        }
    
        if (_widgetErrorStateType != RPErrorStateViewUtility.ERROR_STATE_HIDDEN)
        {
            _background.setBorderWidth(0);
        }
    
        measureView(_background, x_margin, x_margin, widgetWidth, widgetHeight);
    
        // Example, not small: width 300, height 200, margin 6, padding 12 and border 2 give a 288
        // by 188 background, content x 20, top 8, content width 260 and content height 172. A 32
        // header leaves 172 - 40 = 132 for the chart.
        int top = x_margin + _selectionBorderWidth;
        int x = x_margin + (_space + _selectionBorderWidth);
        int contentWidth = widgetWidth - 2 * _selectionBorderWidth - 2 * _space;
        int contentHeight = widgetHeight - 2 * _selectionBorderWidth - _space;
        int y = top;
    
        if (_loading) // Reached, when data is loading or effects are animating
        {
            int loadingSize = NativeUIUtility.utility().densify(40);
            int throbberWidth = _loadingIndicator.calculateWidth(loadingSize);
            int throbberHeight = loadingSize;
    
            // The throbber is centred in the whole view: a 40-wide throbber in a 300 by 200 view
            // sits at 130, 80.
            int throbberX = (width - throbberWidth) / 2;
            int throbberY = (height - throbberHeight) / 2;
    
            _loadingIndicator.measureView(_loadingIndicator, throbberX, throbberY, throbberWidth, throbberHeight);
            _loadingIndicatorContainer.bringToFront();
        }
        else
        {
            _loadingIndicatorContainer.setIsHidden(true);
    
            if (_widget != null)
            {
                int headerHeight = 0;
                if (getIsMaximized())
                {
                    headerHeight = ThemeManager.theme().getLargeHitSize();
                }
                else
                {
                    if (isSmall)
                    {
                        headerHeight = ThemeManager.theme().getSmallHitSize();
                    }
                    else
                    {
                        headerHeight = ThemeManager.theme().getMediumHitSize();
                    }
                }
    
                // Header tool flags are refreshed on every layout from the current state and the
                // feature switches.
                _header.setFlipGridIcon(_displayingRawData ? EMIcons.icons().getChangeVisualizationIcon() : VizIcons.icons().getGridVisualizationIcon());
                _header.flipGridEnabled = _flipGridEnabled;
                boolean visEnabled = featuresDelegate != null ? featuresDelegate.showChangeVisualization() : true;
                _header.changeVisualizationEnabled = _changeVizEnabled && visEnabled;
                _header.minimizeEnabled = featuresDelegate == null || featuresDelegate.isMinimizeEnabled();  
                if (featuresDelegate != null)
                {  
                  _header.showMenu = featuresDelegate.showMenu();
                }
    
                boolean showStatsGroup = false;
                if (featuresDelegate != null)
                {
                    showStatsGroup = featuresDelegate.showStatisticalFunctions();
                }
                else if (editorDelegate != null)
                {
                    WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
                    showStatsGroup = delegate.showStatisticalFunctions();
                }
                else
                {
                    showStatsGroup = true;
                }
                // Statistical functions need permission from the features delegate, else from the
                // editor delegate, else default to true, and also need support for the initial and
                // current types.
                _header.statisticalFunctionsEnabled = showStatsGroup && VisualizationHelper.isStatisticalFunctionsAvailableForVisualization(_widget.initialWidgetType, _widget.widgetType);
    
                // A hidden header takes no vertical space.
                this.updateHeaderVisibility();
                if (!_header.getIsHidden())
                {
                    int headerPadding = getAdditionalHeaderPadding();
                    y += getAdditionalVerticalHeaderPadding();
                    _header.triggerSizeChanged();
                    // The header spans almost the full width, inset only by
                    // getAdditionalHeaderPadding, not by the widget margin.
                    measureView(_header, headerPadding, y, width - _selectionBorderWidth - 2 * headerPadding, headerHeight);
    
                    y += headerHeight;
                }
            }
            else
            {
                y += _space;
            }
    
            // At most one error view is visible, chosen by _widgetErrorStateType. Both are hidden
            // for ERROR_STATE_HIDDEN.
            _widgetLabelErrorState.setIsHidden(_widgetErrorStateType != RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE);
            _widgetButtonErrorState.setIsHidden(_widgetErrorStateType != RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE);
    
            if (_isInEditorView)
            {
                // In the editor, view-data shows for any error state or for resource widgets.
                _header.toggleViewDataButton(_widgetErrorStateType != RPErrorStateViewUtility.ERROR_STATE_HIDDEN || isAssetVisualization(_widget.widget));
            }
    
            if (_quickFiltersGrid != null)
            {
                _quickFiltersGrid.setIsHidden(_widgetErrorStateType != RPErrorStateViewUtility.ERROR_STATE_HIDDEN);
    
                if (_isInEditorView)
                {
                    _quickFiltersGrid.enterEditMode();
                }
                else
                {
                    _quickFiltersGrid.endEditMode();
                }
    
                // The row takes space only when it has items or is in the editor.
                if (_quickFiltersGrid.getNumberOfItemsInGrid() > 0 || _isInEditorView)
                {
                    measureView(_quickFiltersGrid, extra_offset, y, width - (2 * extra_offset), ThemeManager.theme().getMediumHitSize());
                    y += ThemeManager.theme().getMediumHitSize() + _space;
                }
            }
    
            if (_rawDataViz != null)
            {
                // The raw grid is measured on every pass, then shown only if _rawDataIsVisible is
                // true.
                _rawDataViz.setIsHidden(false);
                measureView(_rawDataViz, x, y, contentWidth, contentHeight - y, 1.0);
                _rawDataViz.setIsHidden(!_rawDataIsVisible);
            }
    
            if (!_widgetLabelErrorState.getIsHidden())
            {
                if (_viz != null)
                {
                    // Choropleth and scatter maps with a region stay visible under the label view;
                    // other charts are hidden behind it.
                    if (_widget != null && (_widget.widgetType == VisualizationType.CHOROPLETH_MAP || _widget.widgetType == VisualizationType.SCATTER_MAP) && !CPStringUtility.isNullOrEmpty(((GeoMapBaseVisualizationSettings)_widget.initialVisualizationSettings).getRegion()))
                    {
                        _viz.setIsHidden(false);
                        measureView(_viz, x, y, contentWidth, contentHeight - y, 1.0);
                    }
                    else
                    {
                        _viz.setIsHidden(true);
                    }
                }
                measureView(_widgetLabelErrorState, x, y, contentWidth, contentHeight - y, 1.0);
                _widgetLabelErrorState.bringToFront();
            }
            else if (!_widgetButtonErrorState.getIsHidden())
            {
                if (_viz != null)
                {
                    _viz.setIsHidden(true);
                }
                measureView(_widgetButtonErrorState, x, y, contentWidth, contentHeight - y, 1.0);
                _widgetButtonErrorState.bringToFront();
            }
            else if (_viz != null)
            {
                if (!_displayingRawData && _showBanner)
                {
                    // The banner is capped at a quarter of the remaining height: with 132 left, it
                    // is capped at 33.
                    int bannerHeight = Math.min(_bannerView.getPreferredHeight(contentWidth), (contentHeight - y) / 4);
                    _bannerView.dirtySize();
                    measureView(_bannerView, x, y, contentWidth, bannerHeight);
                    y += bannerHeight + _space;
                }
                _bannerView.setIsHidden(!_showBanner);
    
                _viz.setIsHidden(false);
    
                // Visualizations that support scrollbar padding get that much extra width.
                int mw = _viz.getSupportsScrollbarPadding() ? ThemeManager.theme().getScrollbarPadding() + contentWidth : contentWidth;
                measureView(_viz, x, y, mw, contentHeight - y, 1.0);
                _viz.setIsHidden(_displayingRawData);
            }
        }
    
        // Position Top Level Interaction in Dashboard View
        measureView(_interactionBlockingView, x, y, contentWidth, contentHeight - y, 1.0);
    
        // Reset Private Property for Preventing Animation
        _preventRawDataAnimation = false;
    }

    // #endregion

    // #region IWidgetViewDelegate

    @Override
    public void retrievingWidgetData()
    {
        retrievingData(false);
    }

    @Override
    public void widgetDataUpdated(boolean reloadQuickFilters)
    {
        // Results that arrive after a cancel are ignored.
        if (_widget == null || _widget.dataLoadCancelled)
        {
            return;
        }
    
        updateHeader(reloadQuickFilters);
    
        toggleLoadingIndicator(false, true);
    
        layoutContent();
    }

    @Override
    public void widgetDrilledUp()
    {
        if (editorDelegate != null)
        {
            WidgetEditorDelegate delegate = (WidgetEditorDelegate)editorDelegate.getValue();
            delegate.widgetDrilledUp();
        }
    }

    @Override
    public void updateAllScriptingWidgets()
    {
        if (dashboardDelegate != null)
        {
            dashboardDelegate.updateScriptingWidgets();
        }
    }

    @Override
    public boolean crosshairsEnabled()
    {
        return featuresDelegate != null && featuresDelegate.crosshairsEnabled();
    }

    @Override
    public boolean hoverTooltipsEnabled()
    {
        return featuresDelegate != null && featuresDelegate.hoverTooltipsEnabled();
    }

    @Override
    public MapImageryType getMapImageryType()
    {
        // Without a features delegate, map imagery is UNSET, the token is empty and the URL is
        // null.
        return featuresDelegate == null ? MapImageryType.UNSET : featuresDelegate.getMapImageryType();
    }

    @Override
    public String getMapImageryProviderToken()
    {
        return featuresDelegate == null ? "" : featuresDelegate.getMapImageryProviderToken();
    }

    @Override
    public String getMapImageryUrl()
    {
        return featuresDelegate == null ? null : featuresDelegate.getMapImageryUrl();
    }

    @Override
    public void requestAccessSent()
    {
        // Acts only after request access was offered, swapping the button to its resend form.
        if (_canRequestAccess)
        {
            RPErrorStateViewUtility.swapRequestAccessToResend(this, dashboardDelegate, _widgetButtonErrorState, _widget._dashboard);
        }
    }

    // #endregion

    // #region Helpers

    private void updateHeader(boolean reloadQuickFilters)
    {
        // Set Ellipsis Warning Indicator
        if (_widget.getData() != null && _widget.getData().getTable().getTruncated())
        {
            // Truncated tables show a warning whose %@ placeholder is filled with the wrapper's
            // max cell count.
            String formattedIndicator = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showingFirstXValues), "%@", NativeStringUtility.toString(_widget.getData().getMaxCells()));
            _header.showWidgetIndicator(EMIcons.icons().getWarningAlertIcon(), formattedIndicator);
        }
        else
        {
            _header.hideWidgetIndicator();
        }
    
        _header.setDashboardTitle(_widget._dashboard.getTitle());
    
        // Set Path Indicator
        ArrayList labelParts = DataSpecHelper.getDrillLabelParts(_widget.widget.getVisualizationDataSpec(), _widget.widget.getTitle(), _widget.getData());
        // Header label parts come from DataSpecHelper.getDrillLabelParts over the visualization
        // data spec, title and data, and reloadQuickFilters is passed along with them.
        _header.setLabelParts(labelParts, reloadQuickFilters);
    
        // May have been set to hidden, need to ensure it gets visible again
        _header.setTitleIsVisible(_widget.widget.getIsTitleVisible());
        _header.setWidgetDescription(_widget.widget.getDescription());
    }

    // #endregion

    // #region Unload

    @Override
    public void unload()
    {
        // Unloads both visualizations, the quick filters and the indicator, then unregisters the
        // onboarding callbacks.
        super.unload();
    
        if (_viz != null)
        {
            _viz.unload();
        }
    
        if (_rawDataViz != null)
        {
            _rawDataViz.unload();
        }
    
        if (_quickFiltersGrid != null)
        {
            _quickFiltersGrid.unload();
        }
    
        if (_loadingIndicator != null)
        {
            _loadingIndicator.unload();
        }
        EMOnBoardingUtility.unRegister();
    }

    // #endregion

    @Override
    public boolean supportsOverflow()
    {
        // Overflow is offered only in edit mode or when maximized.
        return getIsEditMode() || getIsMaximized();
    }

    @Override
    public void triggerOverflow()
    {
        showOverflowPopup();
    }

    /**
     * Marks the banner as shown and hands it the content. Its close action runs the caller's block
     * first, then hideBanner. No layout is triggered here.
     */
    public void showBanner(PathIcon icon, String text, String buttonText, ObjectBlock action, boolean clearable, ExecutionBlock closed)
    {
        final ShowBannerState state = new ShowBannerState();
        state.closeAction = closed;
    
        _showBanner = true;
        _bannerView.show(icon, text, buttonText, action, clearable, new ExecutionBlock()
        {
            public void invoke()
            {
                if (state.closeAction != null)
                {
                    state.closeAction.invoke();
                }
                hideBanner();
            }
        });
    }

    /**
     * Triggers a size change so the banner's space is given back to the chart.
     */
    public void hideBanner()
    {
        _showBanner = false;
        triggerSizeChanged();
    }

    public boolean isVisualizationReadyToRender()
    {
        // Also true when no chart exists yet.
        return _viz == null || _viz.isReadyToRender();
    }

    @Override
    public boolean canMaximizeVisualization()
    {
        // Maximizing is allowed unless a features delegate forbids it.
        return featuresDelegate == null || featuresDelegate.canMaximizeVisualization();
    }

    // Properties
    public WidgetHeaderView _header;
    /**
     * Two error views: the label one for messages and empty states, the button one for connect and
     * request-access actions.
     */
    RPLabelErrorStateView _widgetLabelErrorState;
    RPButtonErrorStateView _widgetButtonErrorState;
    RPWidgetInteractionView _interactionBlockingView;

    // Data
    boolean _loading;
    /**
     * _loading tells sizeChanged to lay out only the indicator. _showInitialLoading comes from the
     * constructor and makes setWidget set _loading when it has nothing else to show.
     */
    boolean _showInitialLoading;

    CPView _background;
    ArrayList _fullPath;
    CPViewBase _loadingIndicatorContainer;
    /**
     * Replaced in setWidget for long-loading sources.
     */
    ProgressDisplayView _loadingIndicator;
    WidgetBannerView _bannerView;
    String _teamId;
    /**
     * Border width while selected, also used as a content inset in every layout.
     */
    int _selectionBorderWidth;
    GridVisualizationSettings _rawDataSettings;
    /**
     * True after leaving raw data until the next handleVizChanged; it selects the slide-back
     * branch in animateFlipGridChange.
     */
    boolean _hidingRawData;
    /**
     * These small state classes hold values that anonymous blocks read after the method that
     * created them has returned.
     */
    class AddUndoRedoState
    {
        public ArrayList prevDataSources;
        public WidgetWrapper prevWidget;
        public WidgetWrapper updatedWidget;
    }

    class AdvancedAnalyticsState
    {
        public boolean enabled;
        public boolean linearRegressionEnabled;
        public boolean outliersEnabled;
    }

    class AnimateFlipGridState
    {
        public int left;
        public int top;
        public int vH;
        public int vW;
    }

    class ConnectDataSourceState
    {
        public BaseDataSource datasource;
        public ReportPlusError error;
        public SelectCredentialsForDatasource model;
    }

    class EditWidgetState
    {
        public Widget restoredWidget;
    }

    class ExportObjectState
    {
        public String action;
    }

    class OnBoardingBalloonsState
    {
        public ArrayList infos;
    }

    class QuickFilterAppliedState
    {
        public ArrayList newSnapshots;
        public FilterInfoSnapshot oldSnapshots;
    }

    class ShowBannerState
    {
        public ExecutionBlock closeAction;
    }

    class WidgetTitleChangedState
    {
        public WidgetWrapper newWidget;
        public WidgetWrapper oldWidget;
    }

    /**
     * True from the start of a screenshot until its callback runs.
     */
    boolean _isExporting = false;

}
