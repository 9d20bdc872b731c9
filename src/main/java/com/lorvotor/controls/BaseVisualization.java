/*
 * Base view for a dashboard visualization: it holds the widget wrapper, shows a centred "no data"
 * label, runs drill up and drill down, links to other dashboards and manages tooltip popups. Data
 * arrives through setWidget or reloadDataFromDataLayer, whose success callback dataUpdatedBlock
 * calls dataUpdated and then reloadData, the hook subclasses override to draw. Pointer events
 * wired by hookupAdornerEvents reach showHoverAdorners, which asks subclasses for the items at a
 * point; createAndDisplayAdorners then shows them at once or after a short timer, and
 * displayTooltipHelper builds the popup list, adding drill and link actions for clicks. The fields
 * _popupId, _lastTooltipPoint, _timerInitiationPoint and _useInstantHoverInteractions are shared
 * across these calls so that repeated hovers don't reopen the same popup. A dashboard link keeps
 * its request in the _link fields until the target file arrives, fails or is cancelled.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class BaseVisualization extends CPViewBase implements EMRevealFileDelegate
{
	//region Members

	public static float ANIMATION_DURATION = 0.5F;
	public static int TOOLTIP_OFFSET = 15;

	/**
	 * Holds the widget, its data and theme; applyTheme, getTheme, drillUp and
	 * reloadDataFromDataLayer dereference it without a null check, so setWidget must run before
	 * them.
	 */
	protected WidgetWrapper widgetWrapper;

	/**
	 * Id of the open tooltip popup, or null when none; displayTooltipHelper uses it to find the
	 * popup manager and update it in place instead of opening a second popup.
	 */
	protected String _popupId;
	protected boolean _hasMutliTooltipItems;
	/**
	 * Set by displayTooltipHelper; while true, the chart's mouse-leave handler does not start the
	 * clear timer, so a click tooltip stays open.
	 */
	protected boolean _isClickTooltip;
	protected boolean _useInstantHoverInteractions = false; //Set when tooltips were shown for items so further hovers display immediately
	/**
	 * (-1, -1) means no tooltip is shown; cleanPopup restores this value.
	 */
	protected CPPoint _lastTooltipPoint = new CPPoint(-1, -1); //Set when showing the tooltips

	/**
	 * Set by updateCategoryAction to the first action parameter value that equals the category
	 * column identifier, and passed on to the link popup.
	 */
	protected String categoryField;
	/**
	 * The action matched to the category column; displayTooltipHelper leaves it out of the link
	 * menu so it isn't listed twice.
	 */
	protected Action categoryAction;

	/**
	 * Together with _listerDashboardId identifies the file-notification registration;
	 * unregisterListener acts only when both are non-null and clears both.
	 */
	String _listenerGuid;
	String _listerDashboardId;
	/**
	 * The _link fields keep the pending request from linkDashboard, because revealFileReceived
	 * only gets the file and must rebuild the link popup from them.
	 */
	Action _linkAction;
	int _linkIndex;
	IDataTableResult _linkData;
	VisualizationDataSpec _linkVizSpec;
	DashboardActionTriggerType _linkTrigger;
	String _categoryLinkValue;
	/**
	 * _linkCancelled makes revealFileReceived ignore a file that arrives after the user cancels;
	 * _linkReceived tells linkDashboard the file came in while it was still registering.
	 */
	boolean _linkCancelled;
	boolean _linkReceived;

	/**
	 * Delays hover tooltips; both timers are created lazily on first use, and closePopup drops
	 * this one.
	 */
	CPTimer _showAdornersTimer;
	CPTimer _clearInstantInteractionsTimer;
	CPPoint _timerInitiationPoint = new CPPoint(-1, -1); //Set when the show adorners timer is started. Further prevents timers to be started when hovering over the same point again.

	public boolean isMaximized;
	/**
	 * When true, linkDashboard shows an error instead of following the link.
	 */
	public boolean isInEditorView;

	/**
	 * Consulted by interceptTooltipShowing; returning false suppresses the tooltip.
	 */
	public CancelableTooltipShowingBlock tooltipShowingBlock;
	/**
	 * Returns true when it handles a dashboard link itself, which skips the built-in file request
	 * in linkDashboard.
	 */
	public WidgetLinkingBlock widgetLinkingBlock;
	/**
	 * Invoked by widgetClicked without a null check, so it must be set before clicks are routed
	 * there.
	 */
	public WidgetClickedBlock widgetClickedBlock;

	public void flush()
	{

	}

	private boolean _isInEditMode;

	/**
	 * The hooks fire only on a real change, so setting the same value twice calls nothing; the
	 * return value is the argument, not the previous state.
	 */
	public boolean setIsInEditMode(boolean value)
	{
		if (_isInEditMode != value)
		{
			_isInEditMode = value;
			if (_isInEditMode)
			{
				editModeEntered();
			}
			else
			{
				editModeExited();
			}
		}

		return value;
	}

	public boolean getIsInEditMode()
	{
		return _isInEditMode;
	}

	/**
	 * Empty hooks that setIsInEditMode calls only when the mode actually flips.
	 */
	public void editModeEntered()
	{

	}

	public void editModeExited()
	{

	}

	//Label shown when there is no data
	CPLabel _noDataLabel = new CPLabel();

    /**
     * Delegates with a null context id.
     */
    public BaseVisualization() { this((String)null); }

    /**
     * The no-data label starts hidden and lives as a subview; the error block forwards to
     * handleDataUpdateError, so subclass overrides of that method take effect.
     */
    public BaseVisualization(String contextId)
    {
        super(contextId);
        _noDataLabel.setIsHidden(true);
        addView(_noDataLabel);
        errorUpdatingDataBlock = new DataLayerErrorBlock() {
			@Override
			public void invoke(ReportPlusError error) {
				handleDataUpdateError(error);
			}
		};
    }

    /**
     * Passed to loadDataFromDataLayer as the failure callback; assigning another block replaces
     * the error handling for data loads.
     */
    public DataLayerErrorBlock errorUpdatingDataBlock;

    /**
     * Shows an error popup on the root view only when both the error and its message are non-null;
     * any other failure passes silently.
     */
    protected void handleDataUpdateError(ReportPlusError error)
    {
        if (error != null && error.getErrorMessage() != null)
        {
            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null);
        }
        
    }
    
    /**
     * Clears alreadyLoaded before dataUpdated sets it back to true after reloadData, so the flag
     * reads false while the reload runs.
     */
    public ExecutionBlock dataUpdatedBlock = new ExecutionBlock()
    {
    	public void invoke()
    	{
    		widgetWrapper.alreadyLoaded = false;
    		dataUpdated();
    	}
    };

	//endregion

	//region Lifecycle

	protected boolean hasData()
	{
		// True only when the table holds more rows than its totals row: with a totals row, 1 row
		// gives 1 > 1, false, and 2 rows give true; without one, a single row is enough.
		boolean result = false;

		if (widgetWrapper != null)
		{
			if (widgetWrapper.getData() != null)
			{
				IDataTable table = widgetWrapper.getData().getTable();

				int totalsRowCount = table.hasTotalsRow() ? 1 : 0;
				if (table.getRowCount() > totalsRowCount)
				{
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Call this method to toggle displaying and hiding the "no data" label. 
	 * @param isHidden
	 */
	protected void toggleNoData(boolean isHidden)
	{
		_noDataLabel.setIsHidden(isHidden);
		layoutLabel();
	}

	/**
	 * Centres the label using its fitted size: in a 400x300 view a 100x20 label lands at x = 150,
	 * y = 140; a label wider than the view gets a negative x.
	 */
	void layoutLabel()
	{
		_noDataLabel.calculateSizeToFit();
		int height = _noDataLabel.getCalculatedHeight();
		int width = _noDataLabel.getCalculatedWidth();
		int x = (getCurrentWidth() - width) / 2;
		int y = (getCurrentHeight() - height) / 2;

		measureView(_noDataLabel, x, y, width, height);
	}

	/**
	 * Resets the localized text, re-centres the label and closes any tooltip without animation,
	 * since its position was computed for the old size.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		_noDataLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData));
		layoutLabel();

		clearAdornments(false);
	}

	//Overridden by subclasses
	public void refreshSettings()
	{
	}

	/**
	 * Does nothing without a wrapper; reruns dataUpdated only when data is loaded and loadAsset
	 * only when a resource is set, after settings and theme.
	 */
	public void refresh()
	{
		if (widgetWrapper != null)
		{
			applySettings();
			applyTheme();

			if (widgetWrapper.getData() != null)
			{
				dataUpdated();
			}

			if (widgetWrapper.resource != null)
			{
				loadAsset();
			}
		}
	}


	public void resetVisualization(boolean bRefresh)
	{

	}

	/**
	 * Requires widgetWrapper to be set.
	 */
	public DashboardTheme getTheme()
	{
		return widgetWrapper.getTheme();
	}
	//endregion

	//region Appearance
	public void applyTheme()
	{
		// Colours change only when the wrapper has a theme id; the label colour comes from the
		// dashboard theme while its font comes from the global ThemeManager.
		if (widgetWrapper.themeId != null)
		{
			setBackgroundColor(ColorUtility.convertToNative(getTheme().getWidgetBackgroundColor()));

			if (_noDataLabel != null)
			{
				_noDataLabel.setTextColor(getTheme().resolveNativeColor(getTheme().getForegroundColor()));
				_noDataLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
			}
		}
	}

	/**
	 * Reloads only when data is present, so drawn data picks up the new theme colours.
	 */
	public void themeUpdated()
	{
		applyTheme();

		if (widgetWrapper != null && widgetWrapper.getData() != null)
			reloadData();
	}

	public void applySettings()
	{

	}

	public void loadAsset()
	{

	}
	//endregion

	public boolean hasWidgetWrapper()
	{
		return widgetWrapper != null;
	}

	/**
	 * Hands the widget to this visualization: its settings and theme are applied, and data that is
	 * already loaded is shown.
	 */
	public void setWidget(WidgetWrapper wrapper)
	{
		widgetWrapper = wrapper;
		applySettings();
		applyTheme();
		// When hasData is false reloadData is skipped here, so the no-data label keeps whatever
		// state it already had.
		if (hasData())
			reloadData();
	}

	//region Data

	public void dataUpdated()
	{
		// Unlike dataUpdatedBlock, this checks the wrapper for null before setting alreadyLoaded.
		reloadData();

		if (widgetWrapper != null)
			widgetWrapper.alreadyLoaded = true;
	}

	public void stateChanged()
	{
		//Close the popup with stale events while making any state changes
		clearAdornments(false);
	}

	/**
	 * The base version only hides the no-data label; subclasses override it to draw and may show
	 * the label instead.
	 */
	protected void reloadData()
	{
        toggleNoData(true);
	}

	public float getVisualizationAnimationDuration()
	{
		return ANIMATION_DURATION;
	}

	/**
	 * The base view is always ready.
	 */
	public boolean isReadyToRender()
    {
		return true;
    }

    /**
     * The wrapper loads the data and reports back through dataUpdatedBlock on success or
     * errorUpdatingDataBlock on failure.
     */
    public void reloadDataFromDataLayer(boolean providing)
	{
		widgetWrapper.loadDataFromDataLayer(providing, dataUpdatedBlock, errorUpdatingDataBlock);
	}
	//endregion

	//region Drilling

	public void drillUp(int levels)
	{
		// Snapshots the widget, applies one drill-up step per level to the spec in place, tells
		// the delegate only when levels > 0, then reloads; with levels 0 it still snapshots and
		// reloads.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDrillUp);

		//Keep a copy of the widget as it was before drilling
		widgetWrapper.widgetCopy = (Widget)widgetWrapper.widget.clone();

		for (int i = 0; i < levels; i++)
		{
			DataSpecHelper.drillUp(widgetWrapper.widget.getVisualizationDataSpec());
		}

		if (levels > 0 && widgetWrapper.widgetDelegate != null)
		{
			widgetWrapper.widgetDelegate.widgetDrilledUp();
		}

		reloadDataFromDataLayer(true);
	}

	/**
	 * The snapshot is taken before DataSpecHelper changes the spec in place, using the clicked
	 * cell of the current data to pick the next level.
	 */
	protected void drillDown(int columnIndex, int rowIndex)
	{
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDrillDown);

		//Keep a copy of the widget as it was before drilling
		widgetWrapper.widgetCopy = (Widget)widgetWrapper.widget.clone();
		VisualizationDataSpec dataSpec = widgetWrapper.widget.getVisualizationDataSpec();
		DataSpecHelper.drillDown(dataSpec, widgetWrapper.getData(), columnIndex, rowIndex);

		reloadDataFromDataLayer(true);
	}

	/**
	 * Checks the label column at row 0; since the base getLabelColumnIndex returns -1, this is
	 * false unless a subclass overrides it.
	 */
	public boolean canDrillDown()
	{
		boolean result = false;
		IDataTableResult data = widgetWrapper.getData();
		if (data != null)
		{
			int labelColumnIndex = getLabelColumnIndex();
			if (labelColumnIndex >= 0)
			{
				result = DataSpecHelper.canDrillDown(widgetWrapper.widget, data, labelColumnIndex, 0);
			}
		}
		return result;
	}

	protected boolean canDrillUp(IDataTableResult data)
	{
		return DataSpecHelper.canDrillUp(widgetWrapper.widget.getVisualizationDataSpec(), data);
	}

	/**
	 * Negative indexes return false without calling the helper; the tooltip path passes
	 * getRowIndex and getLabelColumnIndex, both -1 by default.
	 */
	protected boolean canDrillDown(IDataTableResult data, int columnIndex, int rowIndex)
	{
		boolean result = false;

		if (rowIndex >= 0 && columnIndex >= 0)
		{
			result = DataSpecHelper.canDrillDown(widgetWrapper.widget, data, columnIndex, rowIndex);
		}

		return result;
	}

	/**
	 * Negative rows are ignored; the event gets the clicked cell plus one cell for every column of
	 * that row.
	 */
	protected  void widgetClicked(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0)
			return;

		RVDataCell currentCell = createDataCell(widgetWrapper.getData(), rowIndex, columnIndex);

		RVDataCell[] rowCells = null;

		int columnCount = DataTableResultHelper.getColumnCount(widgetWrapper.getData());
		rowCells = new RVDataCell[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			rowCells[i] = createDataCell(widgetWrapper.getData(), rowIndex, i);
		}

		widgetClickedBlock.invoke(widgetWrapper.widget, currentCell, rowCells);
	}
	//endregion

	//region Tooltips

	/*
	 * Adorner Creation and Popup Shows
	 */
	protected void createAndDisplayAdorners(Object item, int x, int y, boolean isClick)
	{
		//Passing false by default so the tooltips display after a slight delay
		createAndDisplayAdorners(item, x, y, isClick, false);
	}

	/**
	 * Anonymous timer blocks can only read final locals, so this final holder carries the hover
	 * values into the deferred display.
	 */
	class AdornerClosure
	{
		public Object item;
		public int x;
		public int y;
		public boolean isClick;
		public CPPoint tooltipPoint;
	}

	/**
	 * Clicks close any open popup and show at once; hovers return early when the same origin
	 * already has a live popup or a queued timer, and otherwise show now (instant mode or on
	 * request) or after the timer. Example: a hover at (10, 20) starts the timer and records (10,
	 * 20); a second hover there returns, until displayTooltipHelper resets the point to (-1, -1).
	 */
	protected void createAndDisplayAdorners(Object item, int x, int y, boolean isClick, boolean shouldImmediatelyCreateAndDisplay)
	{
		//Capture the state used by the deferred display below
		final AdornerClosure closure = new AdornerClosure();
		closure.item = item;
		closure.x = x;
		closure.y = y;
		closure.isClick = isClick;

		// A null item or missing data means nothing to show; no open popup is closed here.
		if (closure.item == null || widgetWrapper.getData() == null)
			return;

		// Subclasses may move the origin, and every duplicate check below compares this point, not
		// the raw x and y.
		closure.tooltipPoint = getTooltipOriginPoint(closure.item, closure.x, closure.y);

		if (closure.isClick)
		{
			if (_showAdornersTimer != null && _showAdornersTimer.getIsActive())
				_showAdornersTimer.stop();

			// Closed without animation and _popupId cleared, so displayTooltipHelper builds a new
			// popup for the click instead of updating the old one.
			CPPopupManager.closePopup(_popupId, false);
			_popupId = null;

			displayTooltipHelper(closure.item, closure.x, closure.y, closure.tooltipPoint, closure.isClick);
			invalidateAdornments(closure.item, closure.x, closure.y, true);

			return;
		}

		if ((_lastTooltipPoint.x == closure.tooltipPoint.x && _lastTooltipPoint.y == closure.tooltipPoint.y)) //If the tooltip point is same as last displayed point, don't show popups
		{
			if (!canShowTooltips() && !closure.isClick)
				return;

			// A popup still registered under the id stays as it is; if it has closed, the code
			// falls through and shows it again.
			if (_popupId != null)
			{
				if (CPPopupManager.getPopupManagerById(_popupId) != null)
					return;
			}
		}

		// A timer is already queued for this exact origin.
		if (_timerInitiationPoint.x == closure.tooltipPoint.x && _timerInitiationPoint.y == closure.tooltipPoint.y)
			return;

		//Immediately display tooltip
		if (_useInstantHoverInteractions || shouldImmediatelyCreateAndDisplay)
		{
			displayTooltipHelper(closure.item, closure.x, closure.y, closure.tooltipPoint, false);
			// Instant mode stays on only while the shown list is non-empty; the cast means item
			// must be an ArrayList here.
			_useInstantHoverInteractions = ((ArrayList)closure.item).size() > 0;

			invalidateAdornments(closure.item, closure.x, closure.y, closure.isClick);
		}
		//Otherwise display after a short delay
		else
		{
			// Recorded before the timer starts so repeated hovers on the same point don't restart
			// it.
			_timerInitiationPoint = closure.tooltipPoint;
			if (_showAdornersTimer == null)
				_showAdornersTimer = new CPTimer();

			// Restarting cancels a timer queued for an earlier point, so only the latest hover is
			// shown.
			if (_showAdornersTimer.getIsActive())
				_showAdornersTimer.stop();

			// The tick block is empty; only the completion block does work.
			_showAdornersTimer.start(.25, new AnimationTickBlock()
			{
				public void invoke(double progress)
				{

				}
			}, new ExecutionBlock()
			{
				public void invoke()
				{
					displayTooltipHelper(closure.item, closure.x, closure.y, closure.tooltipPoint, false);
					_useInstantHoverInteractions = ((ArrayList)closure.item).size() > 0;

					invalidateAdornments(closure.item, closure.x, closure.y, closure.isClick);
				}
			});
		}
	}

	/**
	 * Empty hook called after each display with the same item and point; isClick is true on the
	 * click path.
	 */
	protected void invalidateAdornments(Object item, int x, int y, boolean isClick)
	{
	}

	/**
	 * Builds the item list from subclass hooks, appends drill and link actions for clicks, then
	 * either updates the open popup, opens a new one or closes it. Both points are reset before
	 * the early returns, so a suppressed tooltip still counts as shown for the duplicate check.
	 */
	private void displayTooltipHelper(Object item, int x, int y, CPPoint tooltipPoint, boolean isClick)
	{
		final DisplayTooltipClosure closure = new DisplayTooltipClosure();
		closure.isClick = isClick;

		//Reset the timer point and cache the point being shown so the same tooltip isn't shown again
		_timerInitiationPoint = new CPPoint(-1, -1);
		_lastTooltipPoint = tooltipPoint;

		//Ensures hover tooltips don't display when not allowed
		if (!canShowTooltips() && !closure.isClick)
			return;

		if (item == null)
			return;

		IDataTableResult data = widgetWrapper.getData();

		if (data == null)
			return;

		CPPopupListManager manager = null;

		if (_popupId != null)
			manager = (CPPopupListManager)CPPopupManager.getPopupManagerById(_popupId);

		// The id is known but its popup has closed, so the stale state is reset and a new popup is
		// created below.
		if (manager == null)
		{
			if (_popupId != null)
				cleanPopup();
		}

		// Recomputed on every display so categoryAction matches the current spec when the link
		// list is filtered below.
		updateCategoryAction();

		String parentTitle = getTooltipParentTitle(item);
		String title = getTooltipTitle(item);
		ArrayList items = extractToolTipInfo(item);

		closure.rowIndex = getRowIndex(item);
		closure.colIndex = getLabelColumnIndex();

		_isClickTooltip = closure.isClick;

		if (closure.isClick)
		{
			ArrayList tooltipMenuItems = new ArrayList();

			if (canDrillUp(data))
			{
				Action action = new Action();
				VisualizationDataSpec dataSpec = widgetWrapper.widget.getVisualizationDataSpec();
				String drillUpString = null;

				//Checks if we should show a drill up for single level data hierarchy or a normal drill up
				if (DataSpecHelper.isSingleLevelDateHierarchy(dataSpec))
				{
					drillUpString = DataSpecHelper.getSingleLevelDateHierarchyDrillUpLabel(dataSpec);
				}
				else
				{
					ArrayList drillLabelParts = DataSpecHelper.getDrillLabelParts(dataSpec, widgetWrapper.widget.getTitle(), widgetWrapper.getData());
					// Takes the next-to-last label part: parts [A, B, C] give index 1, B; a single
					// part gives max(-1, 0) = 0.
					drillUpString = (String)drillLabelParts.get(Math.max(drillLabelParts.size() - 2, 0));
				}

				// The localized text holds a "%@" placeholder that is replaced by the level name.
				String actionText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.drillUpTo), "%@", drillUpString);
				action.setProcessedTitle(actionText);
				TooltipActionPopupItem item1 = new TooltipActionPopupItem(action, null, EMIcons.icons().getUpArrowIcon(), new CancellableObjectBlock()
				{
					public boolean invoke(Object modifiedAction)

					{
						drillUp(1);

						closePopup(true);

						return true;
					}
				});

				tooltipMenuItems.add(item1);
			}
			if (canDrillDown(data, closure.colIndex, closure.rowIndex))
			{
				EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.DRILLDOWN);

				Action action = new Action();
				// Falls back to the title when the parent title is empty; parentTitle must be
				// non-null, which the base hook ("") satisfies.
				String drillDownString = parentTitle.equals("") ? title : parentTitle;
				String actionText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.drillDownTo), "%@", drillDownString);
				action.setProcessedTitle(actionText);
				TooltipActionPopupItem item1 = new TooltipActionPopupItem(action, null, EMIcons.icons().getDownArrowIcon(), new CancellableObjectBlock()
				{
					public boolean invoke(Object modifiedAction)
					{
						drillDown(closure.colIndex, closure.rowIndex);
						closePopup(true);

						return true;
					}
				});
				tooltipMenuItems.add(item1);
			}

			// Link actions need a real row, because their titles are filled from that row's
			// fields.
			if (widgetWrapper.widget.getActionsModel() != null && closure.rowIndex > -1)
			{
				for (int i = 0; i < widgetWrapper.widget.getActionsModel().getActions().size(); i++)
				{
					// The trigger does not depend on i, so either every action except
					// categoryAction is listed or none is.
					if (widgetWrapper.widget.getActionsModel().getTrigger() == DashboardActionTriggerType.SELECT_ROW)
					{
						Action action = widgetWrapper.widget.getActionsModel().getActions().get(i);

						//Don't show duplicates of the category action and append the rest
						if (action != categoryAction)
						{
							// The filled title is stored on the model's own Action object.
							action.setProcessedTitle(DashboardLinkingHelper.buildTextWithFieldVariables(data, widgetWrapper.widget.getVisualizationDataSpec(), action.getTitle(), closure.rowIndex, false));

							TooltipActionPopupItem linkItem = new TooltipActionPopupItem(action, null, EMIcons.icons().getLinkIcon(), new CancellableObjectBlock()
							{
								public boolean invoke(Object modifiedAction)
								{
									// Uses the action handed back by the popup item, which may
									// differ from the loop's action.
									linkDashboard((Action)modifiedAction, widgetWrapper.widget.getActionsModel().getTrigger(), widgetWrapper.getData(), widgetWrapper.widget.getVisualizationDataSpec(), closure.rowIndex, null);

									return true;
								}
							});
							tooltipMenuItems.add(linkItem);
						}
					}
				}
			}

			// Null info uses the menu alone, an empty list takes the menu items, and a non-empty
			// list gets a spacer, a bold header and then the menu.
			if (tooltipMenuItems.size() > 0)
			{
				if (items == null)
					items = tooltipMenuItems;
				else if (items.size() == 0)
					ArrayUtility.addToCPReadOnlyList(items, tooltipMenuItems);
				else
				{
					CPPopupListItemSpacer spacer = new CPPopupListItemSpacer(true);
					items.add(spacer);

					//Add a header for the items and the items
					CPPopupListItemLabel label = new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tools), ThemeManager.theme().getItemBackgroundColor(), true);
					label.fontSize = ThemeManager.theme().getFontSizeSecondary();
					label.font = ThemeManager.theme().getBoldFont();
					label.itemHeight = TooltipPopupItem.getTootltipItemHeight();
					items.add(label);

					ArrayUtility.addToCPReadOnlyList(items, tooltipMenuItems);
				}
			}
		}

		//Set up the tooltip header
		if (useTooltipHeader())
		{
			// An open popup keeps its header and only retitles it; cleanPopup nulls _header, so a
			// new one is made after each close.
			if (_header != null && manager != null)
				_header.setTitle(title);
			else
				_header = new TooltipPopupHeader(title);

			_header.setFont(ThemeManager.theme().getBoldFont());
			_header.setColorOfIcon(getTooltipHeaderIconColor(item));
		}

		// Returns false for negative indexes, so with the base getRowIndex of -1 no tooltip shows
		// unless a subclass overrides it.
		boolean proceedWithShowingTooltips = interceptTooltipShowing(closure.rowIndex, closure.colIndex);

		//Use this method to add custom tooltip items and modify existing ones 
		ArrayList updatedItems = updateTooltipItems(items);

		// Shows only when not vetoed, the list is non-null, and it is non-empty or empty lists are
		// allowed; otherwise an open popup is closed so no stale tooltip remains.
		if (proceedWithShowingTooltips && updatedItems != null && (canDisplayEmptyTooltips() || updatedItems.size() > 0))
		{
			CPPopupPosition preferredLocation = getTooltipPreferredPopupLocation(item, x, y);
			CPPopupPosition secondaryPreferredLocation = getTooltipPreferredSecondaryPopupLocation(item, x, y);

			CPPoint secondaryTooltipOrigin = getSecondaryTooltipOriginPoint(item, x, y);

			if (manager != null)
			{
				// The open popup is updated and moved rather than recreated, so hovering across
				// the chart slides one tooltip along.
				manager.updateItems(updatedItems);

				manager.movePopup((int)tooltipPoint.x, (int)tooltipPoint.y, (int)secondaryTooltipOrigin.x, (int)secondaryTooltipOrigin.y, preferredLocation);
			}
			else
			{
				beforeShowTooltip();

				// The point callback routes back into showHoverAdorners without animation.
				CPTooltipListPopupManager popupManager = new CPTooltipListPopupManager(getTooltipRelativeView(), null, null, updatedItems, preferredLocation, secondaryPreferredLocation, closure.isClick, _header,  (int)tooltipPoint.x, (int)tooltipPoint.y, (int)secondaryTooltipOrigin.x, (int)secondaryTooltipOrigin.y, null, new PointExecutionBlock()
				{
					public void invoke(int x, int y)
					{
						showHoverAdorners(x, y, false);
					}
				});

				_popupId = CPPopupManager.showPopup(getTooltipRelativeView(), popupManager);

				// Click tooltips switch on instant mode and start the clear timer on close,
				// leaving popup state to be reset when that timer's clearAdornments runs; hover
				// tooltips reset it at once.
				CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock()
				{
					public void invoke()
					{
						afterCloseTooltip(closure.isClick);

						if (closure.isClick) //Clicking (touch) won't continually update the popup positions as moving 
						{
							_useInstantHoverInteractions = true;
							startClearInstantInteractionsTimer();
						}
						else
						{
							cleanPopup();
						}
					}
				});
			}
		}
		else if (manager != null)
		{
			closePopup(true);
		}
	}

	protected void afterCloseTooltip(boolean isClick)
	{

	}

	/*
	 * Code to allow for modified tooltip position processing
	 */
	protected CPPoint getTooltipOriginPoint(Object item, int x, int y)
	{
		// Default origin is the raw pointer position.
		return new CPPoint(x, y);
	}

	protected CPPopupPosition toolTipPreferredPopupLocation()
	{
		return CPPopupPosition.RIGHT;
	}

	/**
	 * By default the fallback origin equals the primary one.
	 */
	protected CPPoint getSecondaryTooltipOriginPoint(Object item, int x, int y)
	{
		return getTooltipOriginPoint(item, x, y);
	}

	protected CPPopupPosition getTooltipPreferredPopupLocation(Object item, int x, int y)
	{
		return toolTipPreferredPopupLocation();
	}

	/**
	 * The fallback side is the opposite of the preferred one, so RIGHT gives LEFT; other values
	 * pass through unchanged.
	 */
	protected CPPopupPosition getTooltipPreferredSecondaryPopupLocation(Object item, int x, int y)
	{
		CPPopupPosition location = getTooltipPreferredPopupLocation(item, x, y);

		switch (location)
		{
			case ABOVE:
				return CPPopupPosition.BELOW;
			case BELOW:
				return CPPopupPosition.ABOVE;
			case LEFT:
				return CPPopupPosition.RIGHT;
			case RIGHT:
				return CPPopupPosition.LEFT;
			default:
				return location;
		}
	}
	/**
	 * Runs only before a new popup is created, not when an open one is updated.
	 */
	protected void beforeShowTooltip()
	{

	}

	//Overridden in subclasses to get the tooltips at a given point
	protected ArrayList getTooltipItemsAtPoint(int x, int y)
	{
		// Null means nothing at the point, which makes showHoverAdorners start the clear timer.
		return null;
	}

	/**
	 * False means an empty list suppresses the popup.
	 */
	protected boolean canDisplayEmptyTooltips()
	{
		return false;
	}

	protected boolean rowHasParent(Object item)
	{
		return false;
	}

	//Overridden to remove null entries from the tooltip items
	protected void removeNullTooltipObjects(Object objects)
	{

	}

	/**
	 * The flag decides whether the close animates; the pending show timer is also stopped.
	 */
	public void clearAdornments(boolean animatePopupClosing)
	{
		closePopup(animatePopupClosing);
	}

	/**
	 * Cancels a queued show and, after a delay, turns instant mode off and closes the tooltip; a
	 * running clear timer is left alone, so repeated leave events don't push it back.
	 */
	protected void startClearInstantInteractionsTimer()
	{
		//Prevents any show timers that are queued from updating the view
		if (_showAdornersTimer != null && _showAdornersTimer.getIsActive())
		{
			// Reset so the same point can start a new show timer later.
			_timerInitiationPoint = new CPPoint(-1, -1);
			_showAdornersTimer.stop();
		}

		if (_clearInstantInteractionsTimer == null)
			_clearInstantInteractionsTimer = new CPTimer();

		if (_clearInstantInteractionsTimer.getIsActive())
			return;

		_clearInstantInteractionsTimer.start(.25, new AnimationTickBlock()
		{
			public void invoke(double progress)
			{

			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				_useInstantHoverInteractions = false;
				clearAdornments(true);
			}
		});
	}

	//Clears the tooltips immediately, unless a clear timer is already running
	protected void startClearMobileInteractionsForZoom()
	{
		//Prevents any show timers that are queued from updating the view
		if (_showAdornersTimer != null && _showAdornersTimer.getIsActive())
		{
			_timerInitiationPoint = new CPPoint(-1, -1);
			_showAdornersTimer.stop();
		}

		if (_clearInstantInteractionsTimer == null)
			_clearInstantInteractionsTimer = new CPTimer();

		// With a clear already pending the timer finishes the job; otherwise the tooltip is
		// cleared right away.
		if (_clearInstantInteractionsTimer.getIsActive())
			return;

        _useInstantHoverInteractions = false;
        clearAdornments(true);
	}

	/**
	 * Hover updates go to showHoverAdorners, mouse-leave starts the clear timer and touch-up
	 * re-shows tooltips as clicks.
	 */
	public void hookupAdornerEvents(ChartBase chart)
	{
		chart.addUpdateAdornmentsHandler(new PointBoolExecutionBlock()
		{
			public void invoke(int x, int y, boolean animate)
			{
				showHoverAdorners(x, y, animate);
			}
		});

		chart.addCanvasMouseLeaveHandler(new PointBoolExecutionBlock()
		{
			public void invoke(int x, int y, boolean animate)
			{
				// Click tooltips ignore mouse-leave and close through their own close callback.
				if (_isClickTooltip)
					return;

				startClearInstantInteractionsTimer();
			}
		});

		//On mobile, this is used to allow for tooltips to fire after touch up
		chart.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				//Only re-showing tooltips while instant hover interactions are active
				if (_useInstantHoverInteractions)
				{
					// Shown immediately as a click, so the action menu is included.
					ArrayList items = getTooltipItemsAtPoint(x, y);
					removeNullTooltipObjects(items);
					createAndDisplayAdorners(items, x, y, true, true);
				}
			}
		});
	}

	/**
	 * Returns null without touching the popup while adornments are suspended; otherwise returns
	 * the items found, empty or not.
	 */
	protected Object showHoverAdorners(int x, int y, boolean animate)
	{
		if (widgetWrapper != null && widgetWrapper.suspendAdornments)
			return null;

		ArrayList itemsAtPoint = getTooltipItemsAtPoint(x, y);
		
		//Must check whether there are items at the point
		if (itemsAtPoint == null || itemsAtPoint.size() <=0)
		{
			// No items here, so the tooltip is cleared after the delay rather than at once.
			startClearInstantInteractionsTimer();
		}
		else
		{
			//Prevents clearing the tooltips if new ones to be shown
			if (_clearInstantInteractionsTimer != null && _clearInstantInteractionsTimer.getIsActive())
				_clearInstantInteractionsTimer.stop();

			removeNullTooltipObjects(itemsAtPoint);

			createAndDisplayAdorners(itemsAtPoint, x, y, false, animate);
		}

		return itemsAtPoint;
	}

	//Override this method to conditionally prevent tooltip showing
	protected boolean canShowTooltips()
	{
		return true;
	}

	/**
	 * Shared across updates of one popup; cleanPopup nulls it.
	 */
	TooltipPopupHeader _header;

	/**
	 * The base returns null, so a click tooltip then shows only the action menu.
	 */
	protected ArrayList extractToolTipInfo(Object item)
	{
		return null;
	}

	public int getMaxNumberOfSeries()
	{
		return 30;
	}

	protected boolean useTooltipHeader()
	{
		return true;
	}

	protected int getTooltipHeaderIconColor(Object item)
	{
		return -1;
	}

	protected String getTooltipTitle(Object item)
	{
		return "";
	}

	protected String getTooltipParentTitle(Object item)
	{
		return "";
	}


	/**
	 * -1 by default, which turns off drill-down checks and makes interceptTooltipShowing return
	 * false.
	 */
	protected int getLabelColumnIndex()
	{
		return -1;
	}

	/**
	 * Returning null suppresses the popup and closes one that is open.
	 */
	protected ArrayList updateTooltipItems(ArrayList items)
	{
		return items;
	}

	protected int getRowIndex(Object item)
	{
		return -1;
	}

	protected int getRowParentIndex(Object item)
	{
		return -1;
	}

	/**
	 * Popups are positioned relative to this view by default.
	 */
	protected CPViewBase getTooltipRelativeView()
	{
		return this;
	}

	/**
	 * Builds the same cells as widgetClicked and lets tooltipShowingBlock decide; without a block
	 * the tooltip shows.
	 */
	protected boolean interceptTooltipShowing(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0 || columnIndex < 0)
			return false;

		if (tooltipShowingBlock != null)
		{
			RVDataCell currentCell = createDataCell(widgetWrapper.getData(), rowIndex, columnIndex);

			RVDataCell[] rowCells = null;

			int columnCount = DataTableResultHelper.getColumnCount(widgetWrapper.getData());

			rowCells = new RVDataCell[columnCount];
			for (int i = 0; i < columnCount; i++)
			{
				rowCells[i] = createDataCell(widgetWrapper.getData(), rowIndex, i);
			}

			return tooltipShowingBlock.invoke(widgetWrapper.widget, currentCell, rowCells);
		}

		return true;
	}

	/**
	 * Clears the category fields on every call, then finds the category column by spec type and
	 * takes the first action parameter that matches its identifier.
	 */
	private void updateCategoryAction()
	{
		categoryAction = null;
		categoryField = null;
		_categoryLinkValue = null;

		// Without actions all three fields stay null.
		if (widgetWrapper.widget.getActionsModel() == null || widgetWrapper.widget.getActionsModel().getActions().size() <= 0)
			return;

		DimensionColumnSpec columnSpec = null;

		VisualizationDataSpec visualizationSpec = widgetWrapper.widget.getVisualizationDataSpec();
		if (visualizationSpec instanceof CategoryVisualizationDataSpec)
		{
			CategoryVisualizationDataSpec categoryVisualizationDataSpec = (CategoryVisualizationDataSpec)visualizationSpec;
			columnSpec = categoryVisualizationDataSpec.getCategory();
		}
		else if (visualizationSpec instanceof SingleValueCategoryVisualizationDataSpec)
		{
			SingleValueCategoryVisualizationDataSpec singleValueCategoryVisualizationDataSpec = (SingleValueCategoryVisualizationDataSpec)visualizationSpec;
			columnSpec = singleValueCategoryVisualizationDataSpec.getCategory();
		}
		else if (visualizationSpec instanceof PivotVisualizationDataSpec)
		{
			PivotVisualizationDataSpec stackedVisualizationDataSpec = (PivotVisualizationDataSpec)visualizationSpec;
			// A pivot with zero or several columns has no single category, so nothing matches.
			if (stackedVisualizationDataSpec.getColumns().size() == 1)
				columnSpec = stackedVisualizationDataSpec.getColumns().get(0);
		}

		if (columnSpec == null)
			return;

		for (int i = 0; i < widgetWrapper.widget.getActionsModel().getActions().size(); i++)
		{
			Action action = widgetWrapper.widget.getActionsModel().getActions().get(i);
			for (int j = 0; j < action.getParameters().size(); j++)
			{
				ActionParameter parameter = action.getParameters().get(j);
				// Comparison is by exact string equality; the first match ends both loops.
				if (parameter.getValue() != null && parameter.getValue().equals(columnSpec.getIdentifier()))
				{
					categoryAction = action;
					categoryField = parameter.getValue();
					return;
				}
			}
		}
	}


	/**
	 * A negative column gives an empty cell; a negative row gives a cell with only the column's
	 * name and label and a null value.
	 */
	protected RVDataCell createDataCell(IDataTableResult data, int rowIndex, int columnIndex)
	{
		RVDataCell currentCell;

		if (columnIndex < 0)
			return new RVDataCell(null, null, "", "");

		TableColumn currentColumn = DataTableResultHelper.getColumnAtIndex(widgetWrapper.getData(), columnIndex);

		if (rowIndex < 0) //No row, only the column information is available
			return new RVDataCell(null, null, currentColumn.getName(), currentColumn.getLabel());

		Object currentValue = DataTableResultHelper.getCellValue(widgetWrapper.getData(), rowIndex, columnIndex);
		String textValue = DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), rowIndex, columnIndex);

		currentCell = new RVDataCell(currentValue, textValue, currentColumn.getName(), currentColumn.getLabel());

		return currentCell;
	}

	/**
	 * In the editor only an error is shown; URL actions fill field variables into the URL and open
	 * it; dashboard actions go to widgetLinkingBlock or to a file request with a cancellable
	 * progress overlay. The popup is closed on every path.
	 */
	public void linkDashboard(final Action linkAction, final DashboardActionTriggerType triggerType, final IDataTableResult data, final VisualizationDataSpec vizSpec, final int rowIndex, String categoryValue)
	{
		if (!isInEditorView)
		{
			EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDashboardLinked);

			_categoryLinkValue = categoryValue;
			if (linkAction.getType() == DashboardActionTargetType.OPEN_URL)
			{
				final String url = DashboardLinkingHelper.buildTextWithFieldVariables(data, vizSpec, linkAction.getUrl(), rowIndex, true);
				NativeUIUtility.utility().openUrl(url);
			}
			else //dashboard
			{
				//Continue with the default linking unless the linking block handles it
				boolean shouldContinueLink = true;
				if (widgetLinkingBlock != null)
				{
				
					// The block's callback supplies the document and a completion block, which go
					// to retrievedDashboardForLinking.
					shouldContinueLink = !widgetLinkingBlock.invoke(linkAction, categoryValue, new DoubleObjectBlock()
					{
						public void invoke(Object result, Object revealFile)
						{
							retrievedDashboardForLinking((DashboardDocument)result, rowIndex, linkAction, triggerType, data, vizSpec, (ObjectBlock)revealFile);
						}

					});
				}
				
				if (shouldContinueLink)
				{
					// Stored before registering because the file can be delivered during
					// registerForNotifications.
					_linkAction = linkAction;
					_linkIndex = rowIndex;
					_linkData = data;
					_linkVizSpec = vizSpec;
					_linkTrigger = triggerType;
					_linkCancelled = false;
					_linkReceived = false;

					// Cancelling the progress overlay calls cancelLinkedDashboardRequest.
					ProgressHelper.showProgress(this, null, new ExecutionBlock()
					{
						public void invoke()
						{
							cancelLinkedDashboardRequest();
						}
					}, false, true);

					_listerDashboardId = DashboardLinkingHelper.getTargetDashboardId(_linkAction);
					_listenerGuid = EMRevealFileManager.registerForNotifications(_listerDashboardId, this);

					// If the file came during registration, _listenerGuid was still null when
					// revealFileReceived tried to unregister, so the unregister is completed here.
					if (_linkReceived) //Unregister as may have been received while performing registration
						unregisterListener();
				}
			}
		}
		else
		{
			CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.actionNotAvailableInEditor), null, null);
		}

		this.closePopup(true);
	}

	/**
	 * A null document does nothing; otherwise the link popup gets the current category field and
	 * link value.
	 */
	private void retrievedDashboardForLinking(DashboardDocument document, int rowIndex, Action linkAction, DashboardActionTriggerType triggerType, IDataTableResult data, VisualizationDataSpec vizSpec, ObjectBlock completionBlock)
	{
		if (document == null)
			return; //----- Early Return

		DashboardLinkingHelper.createDashboardLinkPopup(this.widgetWrapper._dashboard, document, linkAction, triggerType, data, vizSpec, rowIndex, this.categoryField, _categoryLinkValue, completionBlock);
	}

	/**
	 * Also stops and drops the show timer so a queued hover can't reopen the popup after it
	 * closes.
	 */
	public void closePopup(boolean animated)
	{
		if (_popupId != null)
			CPPopupManager.closePopup(_popupId, animated);

		cleanPopup();

		if (_showAdornersTimer != null)
		{
			_showAdornersTimer.stop();
			_showAdornersTimer = null;
		}
	}

	/**
	 * Resets state only; closing the popup itself is left to the caller.
	 */
	void cleanPopup()
	{
		_popupId = null;
		_header = null;
		_lastTooltipPoint = new CPPoint(-1, -1);
	}

	public void revealFileRemoved(String revealFileId)
	{

	}

	/**
	 * Ignored after a cancel; otherwise builds the link popup from the stored request, hides the
	 * progress when it completes and unregisters.
	 */
	public void revealFileReceived(EMRevealFile file, boolean isPlaceholder)
	{
		if (_linkCancelled)
			return; //----- Early Return

		_linkReceived = true;
		DashboardDocument document = (DashboardDocument)file;

		// Carries this view to the completion block that hides the progress overlay.
		final RevealFileClosure closure = new RevealFileClosure();
		closure.relativeView = this;

		DashboardLinkingHelper.createDashboardLinkPopup(this.widgetWrapper._dashboard, document, _linkAction, _linkTrigger, _linkData, _linkVizSpec, _linkIndex, this.categoryField, _categoryLinkValue, new ExecutionBlock()
		{
			public void invoke()
			{
				ProgressHelper.hideProgress(closure.relativeView, true);
			}
		});

		unregisterListener();
	}

	class RevealFileClosure
	{
		public BaseVisualization relativeView;
	}

	/**
	 * Hides the progress, reports the missing dashboard and unregisters.
	 */
	public void revealFileRequestFailed(String dashboardId, CloudError cloudError)
	{
		ProgressHelper.hideProgress(this, true);

		CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkedDashboardNotFound), null, null);

		unregisterListener();
	}

	/**
	 * The flag is set first so a file that arrives late is ignored.
	 */
	private void cancelLinkedDashboardRequest()
	{
		_linkCancelled = true;

		ProgressHelper.hideProgress(this, true);

		unregisterListener();
	}

	/**
	 * Safe to call repeatedly: the second call finds the ids null and does nothing.
	 */
	private void unregisterListener()
	{
		if (_listerDashboardId != null && _listenerGuid != null)
		{
			EMRevealFileManager.unregisterNotifications(_listenerGuid, _listerDashboardId);
			_listenerGuid = null;
			_listerDashboardId = null;
		}
	}

	/**
	 * Final holder so the menu item callbacks and the close callback can read the click flag and
	 * indexes.
	 */
	class DisplayTooltipClosure
	{
		public boolean isClick;
		public int rowIndex, colIndex;
	}
	
	/**
	 * Drops any pending link registration and closes an open tooltip without animation.
	 */
	@Override
	public void unload()
	{
		super.unload();

		unregisterListener();

		//Remove the tooltip popup if one is already open
		if (_popupId != null)
		{
			CPPopupManager.closePopup(_popupId, false);
			_popupId = null;
		}
	}

	public boolean needsTransparentBackgroundWhenLoading()
	{
		return false;
	}

	public boolean getSupportsScrollbarPadding()
	{
		return false;
	}

	public void visualizationLostFocus()
	{

	}
	//endregion

}
