/*
 * Shows one filter as a grid cell, with a title, the current range text and a hidden error button,
 * and lets the user connect, edit or delete that filter. dataSet reads the FilterInfoSnapshot
 * bound to the cell, picks colors from the dashboard or application theme, and then chooses
 * between three states: a connect state for global filters inside the widget editor, edit mode, or
 * normal display. A tap on the cell either binds a disconnected global filter to the edited widget
 * or hands the snapshot to the parent FiltersGridViewBase. The overflow button builds a popup list
 * of edit, disconnect and delete actions. Those actions change the dashboard or widget model,
 * register undo/redo block pairs with a delegate, reload widget data and refresh the grid through
 * FiltersInEditModeDelegate. calculateSizeToFit caches the width that getCalculatedWidth reports,
 * and sizeChanged places the title above whichever button is visible.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

/**
 * Every method casts getData() to FilterInfoSnapshot, so the cell must only be given snapshots of
 * that type.
 */
public class FiltersGridCell extends CPGridViewItemCell
{
	/**
	 * Holds the id returned by showModalDialogWithView; the editor callbacks use it to close their
	 * dialog, and each new binding editor overwrites it.
	 */
	String _popupId;
	/**
	 * Written only in dataSet's inside-editor branch for global filters. It decides whether a tap
	 * connects the filter, whether setEditorAppearance shows the connect label, and whether
	 * calculateSizeToFit reserves room for the overflow button.
	 */
	boolean _globalFilterIsDisconnected = false;
	/**
	 * Horizontal inset of the title and the buttons; calculateSizeToFit counts it on both sides.
	 */
	int _padding = ThemeManager.theme().getPadding15();
	/**
	 * Set by the constructor and by enterEditMode/exitEditMode. When false, calculateSizeToFit
	 * reserves no width for the overflow button.
	 */
	boolean _isInEditMode;
	/**
	 * dataSet checks this for null before using it, but updateWidgetData and dateFilterUpdated
	 * call it directly.
	 */
	FiltersInEditModeDelegate _filterDelegate;
	/**
	 * Used without a null check by the tap handler, deleteVisualizationFilter and
	 * dashboardFilterUpdated; the disconnect menu item is the only place that checks it.
	 */
	WidgetEditorDelegate _editorDelegate;
	CPLabel _titleLabel;
	CPIconLabelButton _dropDownButton;
	CPIconLabelButton _errorButton;
	/**
	 * Width cached by calculateSizeToFit; it stays 0 until that method has run once.
	 */
	int _calcW;

	/**
	 * The isInEditMode argument only sets the first overflow visibility; dataSet later switches
	 * state from the delegate's flags.
	 */
	public FiltersGridCell(String reuseIdentifier, boolean isInEditMode, FiltersInEditModeDelegate filterDelegate, WidgetEditorDelegate editorDelegate)
	{
		super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

		_isInEditMode = isInEditMode;
		_filterDelegate = filterDelegate;
		_editorDelegate = editorDelegate;

		// Taps are ignored while the error button is visible.
		addClickHandler(new PointExecutionBlock() { @Override public void invoke(final int xIn, final int yIn)
        {
            if (_errorButton.getIsHidden())
            {
                FilterInfoSnapshot info = (FilterInfoSnapshot) FiltersGridCell.this.getData();

                // A disconnected global filter can only happen inside the widget editor, so the
                // edited widget comes from the editor delegate.
                if (_globalFilterIsDisconnected)
                {
                    GlobalFilter filter = (GlobalFilter) info.getFilter();

                    Widget widget = _editorDelegate.getWidgetProxy().widget;

                    DashboardModelUtils.isWidgetBoundToGlobalFilter(widget, filter);
                    // When a binding can be built automatically it is applied at once with no
                    // second binding. A null result makes the user pick the connection in the
                    // binding editor instead.
                    Binding binding = FiltersUtility.utility().createWidgetToGlobalFilterBinding(widget, filter);

                    if (binding == null) {
                        showBindingEditor(widget, info, filter);
                    }
                    else {
                        globalFilterConnected(widget, filter, binding, null);
                    }
                }
                else
                {
                    // Any other tap is handled by the grid view's parent, which must be a
                    // FiltersGridViewBase or the cast throws; a null parent skips the action.
                    FiltersGridViewBase base = (FiltersGridViewBase)FiltersGridCell.this.gridView.getParent();

                    if (base != null)
                    {
                        base.setCellClickAction(info, FiltersGridCell.this);
                    }
                }
            }
        }});

		_titleLabel = new CPLabel();
		addView(_titleLabel);

		// Disabled and told to ignore the disabled opacity, so it shows the range text without
		// acting as a button of its own.
		_dropDownButton = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.MINIMAL, true);
		_dropDownButton.disable();
		_dropDownButton.setIgnoreDisabledOpacity(true);
		addView(_dropDownButton);

		// Starts hidden, which is what lets the tap handler run. sizeChanged lays it out only when
		// the drop-down button is hidden.
		_errorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.MINIMAL, false);
		_errorButton.setIsHidden(true);
		_errorButton.setText("Error");
		_errorButton.setIcon(EMIcons.icons().getErrorAlertIcon());
		_errorButton.disable();
		_errorButton.setIgnoreDisabledOpacity(true);
		addView(_errorButton);

		// The first overflow visibility follows the constructor flag; enterEditMode, exitEditMode
		// and setEditorAppearance change it later.
		setOverflowVisiblity(isInEditMode);

	}

	/**
	 * Finds the data source behind the filter. For a tabular global filter it takes the item from
	 * its data spec, for an XMLA global filter it takes the item directly, and for a widget filter
	 * it takes the item from the widget's data spec. For any other GlobalFilter subclass item
	 * stays null and the method returns null.
	 */
	private BaseDataSource getDataSource(FilterInfoSnapshot info)
    {
		BaseDataSource result = null;
		BaseDataSourceItem item = null;

		if (info.getFilter() instanceof GlobalFilter)
        {
			GlobalFilter filter = (GlobalFilter)info.getFilter();

			if (filter instanceof TabularGlobalFilter) {
				item = ((TabularGlobalFilter)filter).getDataSpec().getDataSourceItem();
			}
			else if (filter instanceof XmlaGlobalFilter) {
				item = ((XmlaGlobalFilter)filter).getDataSourceItem();
			}
		}
		else if (info.getFilter() instanceof Filter)
        {
			item = info.widget.getDataSpec().getDataSourceItem();
		}

		if (item != null)
        {
			// A resource item, when present, supplies the id in place of the item's own. An item
			// whose resource item has id R is looked up as R, not by the item's id.
			String dataSourceId = ((item.getResourceItem() != null) ? item.getResourceItem() : item).getDataSourceId();
			result = DashboardDocumentUtils.getDataSource(info.dashboard.getDataSources(), dataSourceId);
		}

		return result;
	}

	/**
	 * Opens a modal binding editor between the widget and a global filter. Date global filters
	 * carry a second binding for the range's other end, so they get the two-binding date editor;
	 * others get the single-binding editor. A null first result means the user disconnected, and
	 * any other result connects with the returned bindings.
	 */
	private void showBindingEditor(Widget widgetIn, FilterInfoSnapshot infoIn, GlobalFilter globalFilterIn)
    {
		// Local holder so the anonymous callbacks can reach the widget and filter after this
		// method returns.
		final class ShowBindingEditorClosure
        {
			public Widget widget;
			public GlobalFilter globalFilter;
		}

		final ShowBindingEditorClosure closure = new ShowBindingEditorClosure();
		closure.widget = widgetIn;
		closure.globalFilter = globalFilterIn;

		FilterConnectionEditorViewBase editor = null;

		// The existing binding or bindings are passed in so the editor opens on the current
		// connection.
		Binding binding = FiltersUtility.utility().getBinding(closure.widget, closure.globalFilter);

		if (closure.globalFilter instanceof DateGlobalFilter) {
            Binding binding2 = FiltersUtility.utility().getSecondBinding(closure.widget, closure.globalFilter);

            editor = new DateFilterConnectionEditorView((DateGlobalFilter)closure.globalFilter, closure.widget, binding, binding2, infoIn, new DoubleObjectBlock() { @Override public void invoke(Object result, Object result2)
            {
                if (result == null) {
                    globalFilterDisconnected(closure.widget, closure.globalFilter);
                }
                else {
                    globalFilterConnected(closure.widget, closure.globalFilter, (Binding)result, (Binding)result2);
                }

                // _popupId is read when the callback runs, which is after the assignment below has
                // stored this dialog's id.
                CPPopupManager.closePopup(_popupId, true);
            }}, new ExecutionBlock() { @Override public void invoke()
            {

            }}, null);
        }
		else {

            editor = new GlobalFilterConnectionEditorView(closure.globalFilter, closure.widget, binding, infoIn, new ObjectBlock() { @Override public void invoke(Object result)
            {
                if (result == null) {
                    globalFilterDisconnected(closure.widget, closure.globalFilter);
                }
                else {
                    globalFilterConnected(closure.widget, closure.globalFilter, (Binding)result, null);
                }

                CPPopupManager.closePopup(_popupId, true);
            }}, new ExecutionBlock() { @Override public void invoke()
            {

            }}, null);
        }

		// The editor is built before the dialog opens, so the id can be stored only after
		// construction; the callbacks run later and read it then.
		_popupId = CPPopupManager.showModalDialogWithView(FiltersGridCell.this, editor, editor.getFilterTitle(), EMIcons.icons().getFilterOutlineIcon(), null, true, true);
	}

	/**
	 * Creates the DataSpecBindings container when the spec has none, then replaces this filter's
	 * bindings with the new one or two. binding2In is null for non-date filters.
	 */
	private void globalFilterConnected(Widget widgetIn, GlobalFilter globalFilterIn, Binding binding1In, Binding binding2In)
    {
		if (widgetIn.getDataSpec().getBindings() == null) {
			widgetIn.getDataSpec().setBindings(new DataSpecBindings());
		}

		// replaceBindings returns a list, which is written back into the container rather than
		// being changed in place here.
		widgetIn.getDataSpec().getBindings().setBindings(DashboardModelUtils.replaceBindings(widgetIn.getDataSpec().getBindings().getBindings(), globalFilterIn, binding1In, binding2In));

		updateWidgetData();
	}

	/**
	 * Removes the widget's binding to the filter through FiltersUtility, then refreshes the same
	 * way as a connect.
	 */
	private void globalFilterDisconnected(Widget widgetIn, GlobalFilter globalFilterIn)
    {
		FiltersUtility.utility().disconnectWidgetFromGlobalFilter(widgetIn, globalFilterIn);

		updateWidgetData();
	}

	/**
	 * Reloads the edited widget's data first and then rebuilds the grid, so the refreshed cells
	 * see the new bindings. Both delegates must be non-null.
	 */
	private void updateWidgetData()
    {
		_editorDelegate.reloadWidgetData();
		_filterDelegate.updateGrid();
	}

	/**
	 * Restyles and re-wires the cell each time data is assigned. Because cells are reused by
	 * identifier, everything that depends on the snapshot is reset here.
	 */
	@Override
	protected void dataSet()
    {
		final class DataSetClosure
        {
			public FilterInfoSnapshot snapshot;
		}

		DataSetClosure closure = new DataSetClosure();

		// The base class runs first, before getData() is read back as the snapshot.
		super.dataSet();

		closure.snapshot = (FilterInfoSnapshot)getData();

		DashboardTheme theme;

		// Global-filter snapshots may have no widget. A widget with a custom background color gets
		// a theme variant built on that color.
		if (closure.snapshot.widget != null && closure.snapshot.widget.getCustomBackgroundColor() != null)
        {
			theme = DashboardThemeManager.getThemeWithWidgetBackground(closure.snapshot.themeId, closure.snapshot.widget.getCustomBackgroundColor());
		}
		else {
			theme = DashboardThemeManager.getTheme(closure.snapshot.themeId);
		}

		Typeface font = ThemeManager.theme().getRegularFont();

		int backColor = theme.getWidgetBackgroundColor();
		int buttonColor = theme.getForegroundColor();
		int font0c = theme.getForegroundColor();

		// The application theme takes precedence and replaces all three colors. The
		// dashboard-background option only changes the back color and keeps the theme's
		// foreground.
		if (closure.snapshot.useApplicationTheme)
        {
			backColor = ThemeManager.theme().getMainBackgroundColor().getColor();
			buttonColor = ThemeManager.theme().getForegroundColor().getColor();
			font0c = ThemeManager.theme().getForegroundColor().getColor();
		}
		else if (closure.snapshot.useDashboardBackground)
        {
			backColor = theme.getDashboardBackgroundColor();
		}

		setBackgroundColor(ColorUtility.convertToNative(backColor));

		String titleText = closure.snapshot.getFilterFriendlyName();

		// The title uses the text color at the theme's 40% opacity, while the drop-down text uses
		// the full button color.
		_titleLabel.setTextColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(font0c, DashboardTheme.OPACITY_40)));
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_titleLabel.setText(titleText);

		_dropDownButton.setFont(font);
		_dropDownButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
		_dropDownButton.setText(closure.snapshot.filterRangeText);
		_dropDownButton.setColor(ColorUtility.convertToNative(buttonColor));

		// The overflow button resolves its color through the theme instead of
		// ColorUtility.convertToNative.
		getOverFlowButton().setColor(theme.resolveNativeColor(buttonColor));

		// Replaced on every dataSet so a reused cell's overflow menu acts on the current snapshot,
		// not the one it showed before.
		overflowClickedAction = new ObjectBlock() { @Override public void invoke(Object param)
        {
			overflowButtonClicked(closure.snapshot);
		}};

		// Inside the widget editor, a global filter shows connected or disconnected state and
		// _isInEditMode is left as it was. Otherwise the delegate's edit-mode flag decides, and a
		// null delegate means normal display.
		if (_filterDelegate != null && _filterDelegate.getIsInsideEditor() && closure.snapshot.isGlobalFilter)
        {
			GlobalFilter filter = (GlobalFilter)closure.snapshot.getFilter();
			// Connected means the edited widget already has a binding to this global filter.
			boolean widgetContainsFilter = DashboardModelUtils.isWidgetBoundToGlobalFilter(_editorDelegate.getWidgetProxy().widget, filter);

			_globalFilterIsDisconnected = !widgetContainsFilter;
			setEditorAppearance();
		}
		else if (_filterDelegate != null && _filterDelegate.getIsInEditMode())
        {
			enterEditMode();
		}
		else
        {
			exitEditMode();
		}
	}

	/**
	 * Builds the overflow menu. A global filter gets Edit, then Disconnect inside the editor, or a
	 * spacer and Delete outside it. A widget filter gets only Delete. For example, a global filter
	 * outside the editor yields Edit, spacer, Delete, while a widget filter yields a single
	 * Delete.
	 */
	private void overflowButtonClicked(final FilterInfoSnapshot infoIn)
    {
		final class OverflowButtonClickedClosure
        {
			public FilterInfoSnapshot info;
			public FiltersGridDSH dsh;
		}

		final OverflowButtonClickedClosure closure = new OverflowButtonClickedClosure();
		closure.info = infoIn;

		ArrayList items = new ArrayList();

		// The grid view's data source must be a FiltersGridDSH; it supplies the delegates used by
		// the menu actions.
		closure.dsh = (FiltersGridDSH)gridView.getDataSource();

		if (closure.info.isGlobalFilter)
        {
			// Inside the editor, Edit reopens the binding editor for the edited widget; on a
			// dashboard it opens the filter settings dialog.
			items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItem)
            {
				if (closure.dsh.filtersInEditModeDelegate.getIsInsideEditor())
                {
					showBindingEditor(closure.dsh.widgetEditorDelegate.getWidgetProxy().widget, closure.info, (GlobalFilter) closure.info.getFilter());
                }
                else {
                    showGlobalFilterSettings(infoIn);
                }
				return true;
			}}));
		}

		if (closure.info.isGlobalFilter)
        {
			if (closure.dsh.filtersInEditModeDelegate.getIsInsideEditor())
            {
				items.add(new CPPopupListItem(EMIcons.icons().getPlugIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.disconnect), null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItem)
                {
					// With no editor delegate the item closes the menu without changing anything.
					if (_editorDelegate != null)
                    {
						Widget widget = _editorDelegate.getWidgetProxy().widget;
						GlobalFilter filter = (GlobalFilter)closure.info.getFilter();

						FiltersUtility.utility().getBinding(widget, filter);
						FiltersUtility.utility().disconnectWidgetFromGlobalFilter(widget, filter);

						_editorDelegate.reloadWidgetData();
						closure.dsh.filtersInEditModeDelegate.updateGrid();
					}

					return true;
				}}));
			}
			else {
				// The Edit item is already in the list for global filters, so the spacer is always
				// added on this path.
				if (items.size() > 0) {
					items.add(new CPPopupListItemSpacer());
				}

				items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItem)
                {
					deleteDashboardFilter(closure.info);
					return true;
				}}));
			}
		}
		else {
			// No item has been added before this point for widget filters, so no spacer appears.
			if (items.size() > 0) {
				items.add(new CPPopupListItemSpacer());
			}

			items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItem)
            {
				deleteVisualizationFilter(closure.info);
				return true;
			}}));
		}

		// The list is anchored to the overflow button.
		CPPopupManager.showList(getOverFlowButton(), items, null);
	}

	/**
	 * Removes a dashboard-level filter's snapshot. The widgets connected to the filter are
	 * collected first, and the same list is refreshed after the delete, the undo and the redo.
	 * Undo and redo are registered only when a dashboard delegate exists, but the removal runs
	 * either way.
	 */
	private void deleteDashboardFilter(final FilterInfoSnapshot snapshotIn)
    {
		final class DeleteDashboardFilterClosure
        {
			public FilterInfoSnapshot snapshot;
			public FiltersGridDSH dsh;
			public ArrayList connectedWidgets;
		}

		final DeleteDashboardFilterClosure closure = new DeleteDashboardFilterClosure();
		closure.snapshot = snapshotIn;

		closure.dsh = (FiltersGridDSH)gridView.getDataSource();

		GlobalFilter globalFilter = (GlobalFilter)closure.snapshot.getFilter();

		closure.connectedWidgets = FiltersUtility.utility().getConnectedWidgetsForFilter(globalFilter, closure.dsh.filtersInEditModeDelegate.getCurrentDashboard());

		if (closure.dsh.dashboardDelegate != null)
        {
			// The first block is the undo: it reinserts the snapshot at originalIndex so it
			// returns to its old position. The second block is the redo and removes it again.
			closure.dsh.dashboardDelegate.addUndoRedoChange(new ExecutionBlock() { @Override public void invoke()
            {
				closure.dsh.filtersInEditModeDelegate.insertSnapshot(closure.snapshot.originalIndex, closure.snapshot);
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				closure.dsh.dashboardDelegate.updateWidgetData(closure.connectedWidgets);}},
				new ExecutionBlock() { @Override public void invoke()
            {
				closure.dsh.filtersInEditModeDelegate.removeSnapshot(closure.snapshot);
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				closure.dsh.dashboardDelegate.updateWidgetData(closure.connectedWidgets);
				
			}});
		}

		// The delete itself: the grid is refreshed before the connected widgets reload.
		closure.dsh.filtersInEditModeDelegate.removeSnapshot(closure.snapshot);
		closure.dsh.filtersInEditModeDelegate.updateGrid();

		// Records an analytics event for the removed filter.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelRemovedFilter);

		// Widgets are refreshed only when there is a dashboard delegate to refresh them.
		if (closure.dsh.dashboardDelegate != null)
        {
			closure.dsh.dashboardDelegate.updateWidgetData(closure.connectedWidgets);
		}
	}

	/**
	 * Deletes a widget-level filter from the widget's data spec and registers undo/redo with the
	 * editor delegate. Tabular specs hold quick filters plus a field filter. XMLA specs hold
	 * dimension elements that carry an XmlaFilter. The values needed to restore each case are
	 * saved in the closure before they are cleared.
	 */
	private void deleteVisualizationFilter(final FilterInfoSnapshot infoIn)
    {
		final class DeleteVisualizationFilterClosure
        {
			public FilterInfoSnapshot info;
			public FiltersGridDSH dsh;
			public TabularDataSpec spec;
			public XmlaDataSpec spec1;
			public QuickFilterSnapshot snapshot;
			public QuickFilter qf;
			public XmlaDimensionElement xe;
			public XmlaFilter xmlaFilter;
			public Filter fieldFilter;
		}

		DeleteVisualizationFilterClosure closure = new DeleteVisualizationFilterClosure();
		closure.info = infoIn;

		closure.dsh = (FiltersGridDSH)gridView.getDataSource();

		// getIsTabular decides the casts: tabular data must be a QuickFilterSnapshot and its spec
		// a TabularDataSpec.
		if (closure.info.widget.getDataSpec().getIsTabular())
        {
			closure.snapshot = (QuickFilterSnapshot)closure.info;
			closure.spec = (TabularDataSpec)closure.snapshot.widget.getDataSpec();
			closure.qf = (QuickFilter)closure.snapshot.filterRef;
			closure.fieldFilter = closure.snapshot.filterField.getFilter();

			// The undo appends the quick filter and the snapshot to the ends of their lists rather
			// than their old positions.
			_editorDelegate.addUndoRedoChange(new ExecutionBlock() { @Override public void invoke()
            {
				closure.spec.getQuickFilters().add(closure.qf);
				closure.dsh.filtersInEditModeDelegate.getSnapshotList().add(closure.snapshot);
				closure.snapshot.filterField.setFilter(closure.fieldFilter);
				closure.snapshot.filter = closure.fieldFilter;
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				_editorDelegate.reloadWidgetData();
			}}, new ExecutionBlock() { @Override public void invoke()
            {
				closure.spec.getQuickFilters().remove(closure.qf);
				FiltersUtility.utility().removeSnapshot(closure.snapshot, closure.dsh.filtersInEditModeDelegate.getSnapshotList());
				closure.snapshot.filterField.setFilter(null);
				closure.snapshot.filter = null;
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				_editorDelegate.reloadWidgetData();
			}});

			// The deletion itself runs only after the undo/redo pair is registered.
			FiltersUtility.utility().removeSnapshot(closure.snapshot, closure.dsh.filtersInEditModeDelegate.getSnapshotList());
			closure.spec.getQuickFilters().remove(closure.qf);
			closure.snapshot.filterField.setFilter(null);
			closure.snapshot.filter = null;
		}
		else {
			closure.xe = null;

			// An XMLA snapshot is either hierarchical, with an element-typed filterRef, or a flat
			// QuickFilterSnapshot whose filterRef is cast to the element.
			if (closure.info instanceof QuickHierarchicalFilterSnapshot) {
				closure.xe = ((QuickHierarchicalFilterSnapshot)closure.info).filterRef;
			}
			else {
				closure.xe = (XmlaDimensionElement)((QuickFilterSnapshot)closure.info).filterRef;
			}

			closure.spec1 = (XmlaDataSpec)closure.info.widget.getDataSpec();
			closure.xmlaFilter = closure.xe.getXmlaFilter();

			_editorDelegate.addUndoRedoChange(new ExecutionBlock() { @Override public void invoke()
            {
				closure.xe.setXmlaFilter(closure.xmlaFilter);
				closure.spec1.getFilters().add(closure.xe);
				closure.dsh.filtersInEditModeDelegate.getSnapshotList().add(closure.info);
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				_editorDelegate.reloadWidgetData();
			}}, new ExecutionBlock() { @Override public void invoke()
            {
				closure.xe.setXmlaFilter(null);
				FiltersUtility.utility().removeSnapshot(closure.info, closure.dsh.filtersInEditModeDelegate.getSnapshotList());
				FiltersUtility.utility().removeXmlaFilter(closure.spec1, closure.xe);
				closure.dsh.filtersInEditModeDelegate.updateGrid();
				_editorDelegate.reloadWidgetData();
			}});

			// replaceXmlaDataFilter runs while the element still holds its filter; the element is
			// then cleared and removed from the spec.
			FiltersUtility.utility().replaceXmlaDataFilter(closure.spec1, closure.xe);
			closure.xe.setXmlaFilter(null);
			FiltersUtility.utility().removeSnapshot(closure.info, closure.dsh.filtersInEditModeDelegate.getSnapshotList());
			FiltersUtility.utility().removeXmlaFilter(closure.spec1, closure.xe);
		}

		// Both branches end the same way: grid refresh, analytics event, then a reload of the
		// widget data.
		closure.dsh.filtersInEditModeDelegate.updateGrid();

		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelRemovedFilter);

		_editorDelegate.reloadWidgetData();
	}

	/**
	 * Opens the large settings dialog: the date controller for date filters, the generic one
	 * otherwise. On completion the controller returns the original and modified snapshots. The
	 * edit is applied at once from orig to mod, and with a dashboard delegate an undo (mod back to
	 * orig) and a redo (orig to mod) are also registered.
	 */
	private void showGlobalFilterSettings(final FilterInfoSnapshot info)
    {
		final class ShowGlobalFilterSettingsClosure
        {
			public Object orig;
			public Object mod;
			public FiltersGridDSH dsh;
		}

		final ShowGlobalFilterSettingsClosure closure = new ShowGlobalFilterSettingsClosure();

		closure.dsh = (FiltersGridDSH)gridView.getDataSource();

		final boolean isDateFilter = info.isDateFilter;


        CPPopupManager.showLargeScreenModalDialog(this, isDateFilter
                ? new DateFilterSettingsViewController(
                                closure.dsh.filtersInEditModeDelegate,
                                closure.dsh.widgetEditorDelegate,
                                info,
                                new DoubleObjectBlock()
                        {
                            @Override
                            public void invoke(Object orig, Object mod)
                            {
                                // Stored in the closure so the undo/redo blocks can read them when
                                // they run.
                                closure.orig = orig;
                                closure.mod = mod;

                                if (closure.dsh.dashboardDelegate != null)
                                {
                                    closure.dsh.dashboardDelegate
                                               .addUndoRedoChange(new ExecutionBlock()
                                                                    {
                                                                            @Override
                                                                            public void invoke()
                                                                            {
                                                                                // Undo applies the change in reverse, with the
                                                                                // modified snapshot as the starting point and the
                                                                                // original as the target.
                                                                                dateFilterUpdated(
                                                                                        (FilterInfoSnapshot) closure.mod,
                                                                                        (FilterInfoSnapshot) closure.orig);
                                                                            }
                                                                    },
                                                                  new ExecutionBlock()
                                                                    {
                                                                            @Override
                                                                            public void invoke()
                                                                            {
                                                                                dateFilterUpdated(
                                                                                        (FilterInfoSnapshot) closure.orig,
                                                                                        (FilterInfoSnapshot) closure.mod);
                                                                            }
                                                                    });
                                }

                                // Applies the edit now, independent of whether undo was recorded.
                                dateFilterUpdated((FilterInfoSnapshot) closure.orig, (FilterInfoSnapshot) closure.mod);
                            }
                        },
                                new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {

                                    }
                                })
                : new GlobalFilterSettingsViewController(
                                closure.dsh.filtersInEditModeDelegate,
                                closure.dsh.widgetEditorDelegate,
                                info,
                                new DoubleObjectBlock()
                        {
                            @Override
                            public void invoke(Object orig, Object mod)
                            {
                                closure.orig = orig;
                                closure.mod = mod;

                                if (closure.dsh.dashboardDelegate != null)
                                {
                                    closure.dsh.dashboardDelegate
                                               .addUndoRedoChange(new ExecutionBlock()
                                                                    {
                                                                            @Override
                                                                            public void invoke()
                                                                            {
                                                                                dashboardFilterUpdated(
                                                                                        (FilterInfoSnapshot) closure.mod,
                                                                                        (FilterInfoSnapshot) closure.orig);
                                                                            }
                                                                    },
                                                                  new ExecutionBlock()
                                                                    {
                                                                            @Override
                                                                            public void invoke()
                                                                            {
                                                                                dashboardFilterUpdated(
                                                                                        (FilterInfoSnapshot) closure.orig,
                                                                                        (FilterInfoSnapshot) closure.mod);
                                                                            }
                                                                    });
                                }

                                // Non-date filters follow the same pattern but go through
                                // dashboardFilterUpdated.
                                dashboardFilterUpdated((FilterInfoSnapshot) closure.orig, (FilterInfoSnapshot) closure.mod);
                            }
                        },
                                new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {

                                    }
                                }), true);
	}

	/**
	 * Turns the snapshot's dirty widget ids into Widget objects in id order, taking the first
	 * widget with each id. Ids with no match are skipped. For example, ids [b, x] over widgets [a,
	 * b, c] give [b], and a repeated id yields that widget twice.
	 */
	private ArrayList getDirtyWidgets(FilterInfoSnapshot snapshotIn)
    {
		ArrayList widgets = new ArrayList();

		for (int dirtyCntr = 0; dirtyCntr < snapshotIn.dirtyWidgetIds.size(); dirtyCntr++)
        {
			for (int widgetCntr = 0; widgetCntr < snapshotIn.dashboard.getWidgets().size(); widgetCntr++)
            {
				Widget widget = (Widget)snapshotIn.dashboard.getWidgets().get(widgetCntr);

				if (widget.getId().equals(snapshotIn.dirtyWidgetIds.get(dirtyCntr)))
                {
					widgets.add(snapshotIn.dashboard.getWidgets().get(widgetCntr));
					break;
				}
			}
		}

		return widgets;
	}

	/**
	 * Applies an edited dashboard filter. The delegate's updateSnapshot returns the connected
	 * widgets, and the dirty widgets are added to that list. Inside the editor only the edited
	 * widget reloads, and the grid refreshes only when some widget is connected. On a dashboard
	 * the connected widgets reload and the grid always refreshes.
	 */
	private void dashboardFilterUpdated(FilterInfoSnapshot origIn, FilterInfoSnapshot modIn)
    {
		// A flat snapshot whose filter now has a hierarchy is converted before setData, so the
		// cell and the delegate both hold the hierarchical form.
		if (modIn.hasHierarchy && modIn instanceof GlobalFilterSnapshot) {
			modIn = FiltersUtility.utility().convertToHierarchicalSnapshot((GlobalFilterSnapshot)modIn);
		}

		setData(modIn);

		FiltersGridDSH dsh = (FiltersGridDSH)gridView.getDataSource();
		FiltersInEditModeDelegate filterDelegate = dsh.filtersInEditModeDelegate;
		ArrayList connectedWidgets = filterDelegate.updateSnapshot(modIn);

		FiltersGridViewBase.addWidgets(connectedWidgets, getDirtyWidgets(modIn));

		if (filterDelegate.getIsInsideEditor())
        {
			_editorDelegate.reloadWidgetData();

			if (connectedWidgets.size() > 0) {
				filterDelegate.updateGrid();
			}
		}
		else {
			// Outside the editor this path requires a dashboard delegate.
			dsh.dashboardDelegate.updateWidgetData(connectedWidgets);
			filterDelegate.updateGrid();
		}
	}

	/**
	 * Applies an edited date filter. A global one is located by id in the dashboard's filter list,
	 * replaced there, and its connected widgets are gathered. A widget filter refreshes only its
	 * own widget. The range text is recomputed, stored as the first selected value, and expanded
	 * to a date span for custom ranges before the snapshot replaces the old one.
	 */
	private void dateFilterUpdated(FilterInfoSnapshot origIn, FilterInfoSnapshot modIn)
    {
		FiltersGridDSH dataSource = (FiltersGridDSH)gridView.getDataSource();
		FiltersInEditModeDelegate currentFilterDelegate = dataSource.filtersInEditModeDelegate;
		ArrayList filtersList = currentFilterDelegate.getSnapshotList();
		ArrayList connectedWidgets = new ArrayList();

		if (modIn.isGlobalFilter)
        {
			DateGlobalFilter newFilter = (DateGlobalFilter)modIn.getFilter();
			modIn.filterRangeText = FiltersUtility.utility().convertDateRuleTypeToString(newFilter.getRuleType());

			int pos = -1;

			// The id match also fixes modIn.filterIndex to the filter's position in the dashboard
			// list.
			for (int globalFiltersCntr = 0; globalFiltersCntr < origIn.dashboard.getGlobalFilters().size(); globalFiltersCntr++)
            {
				if (((GlobalFilter)origIn.dashboard.getGlobalFilters().get(globalFiltersCntr)).getId().equals(newFilter.getId()))
                {
					modIn.filterIndex = globalFiltersCntr;
					pos = globalFiltersCntr;
					break;
				}
			}

			// The dashboard's list slot now holds the new filter object, so connected widgets read
			// the edited rule.
			origIn.dashboard.getGlobalFilters().set(pos, newFilter);

			connectedWidgets = FiltersUtility.utility().getConnectedWidgetsForFilter(newFilter, currentFilterDelegate.getCurrentDashboard());
		}
		else {
			Filter updatedFilter = (Filter)modIn.getFilter();

			modIn.filterRangeText = FiltersUtility.utility().convertRuleTypeToString(updatedFilter);
			connectedWidgets.add(modIn.widget);
		}

		FiltersGridViewBase.addWidgets(connectedWidgets, getDirtyWidgets(modIn));

		// Written before the custom-range expansion below, so the stored value stays the rule text
		// while only the displayed text becomes the date span.
		modIn.selectedFilterValues.set(0, modIn.filterRangeText);

		// A custom range is shown as its from and to dates in ISO 8601 date-only form, joined by "
		// - ".
		if (modIn.filterRangeText.equals("CustomRange")) {
			modIn.filterRangeText = DateUtility.convertDateToDateOnlyISO8601(modIn.dateRange.getFrom()) + " - " + DateUtility.convertDateToDateOnlyISO8601(modIn.dateRange.getTo());
		}

		setData(modIn);

		// Puts the updated snapshot into the delegate's list in place of the old one.
		FiltersUtility.utility().replaceSnapshot(modIn, filtersList);

		if (_filterDelegate.getIsInsideEditor()) {
			_editorDelegate.reloadWidgetData();
		}
		else {
			dataSource.dashboardDelegate.updateWidgetData(connectedWidgets);
		}

		currentFilterDelegate.updateGrid();
	}

	/**
	 * The width is the widest of the title, drop-down and error button, plus _padding on both
	 * sides, plus the small hit size when the overflow button is shown. With _padding 10, a title
	 * of 120, a drop-down of 90 and a hit size of 30 in edit mode, the result is 120 + 20 + 30 =
	 * 170.
	 */
	@Override
	public void calculateSizeToFit()
    {
		super.calculateSizeToFit();

		_titleLabel.calculateSizeToFit();
		_dropDownButton.calculateSizeToFit();
		_errorButton.calculateSizeToFit();

		int padding = (_padding * 2);

		// No overflow room is reserved for a disconnected global filter, where setEditorAppearance
		// hides the button, or outside edit mode.
		if ((((FilterInfoSnapshot)getData()).isGlobalFilter && _globalFilterIsDisconnected) || ! _isInEditMode) {
			// no buttons
		}
		else {
			padding += ThemeManager.theme().getSmallHitSize();
		}

		_calcW = Math.max(_dropDownButton.getCalculatedWidth(), _titleLabel.getCalculatedWidth());
		_calcW = Math.max(_errorButton.getCalculatedWidth(), _calcW) + padding;
	}

	@Override
	public int getCalculatedWidth()
	{
		return _calcW;
	}

	public void enterEditMode()
    {
		_isInEditMode = true;
		setOverflowVisiblity(true);
	}

	public void exitEditMode()
    {
		_isInEditMode = false;
		setOverflowVisiblity(false);
	}

	/**
	 * A disconnected filter shows the localized connect text without the drop-down arrow and hides
	 * the overflow menu, so tapping the cell is the only action. A connected filter shows its
	 * range text and the menu.
	 */
	private void setEditorAppearance()
    {
		if (_globalFilterIsDisconnected)
        {
			_dropDownButton.hideDropDownButton();
			_dropDownButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect));
			setOverflowVisiblity(false);
		}
		else {
			_dropDownButton.showDropDownButton();
			_dropDownButton.setText(((FilterInfoSnapshot)getData()).filterRangeText);
			setOverflowVisiblity(true);
		}
	}

	/**
	 * Buttons sit against the bottom edge at hIn minus their height, with the drop-down taking
	 * precedence over the error button, and the title stays at the top inset. When both are hidden
	 * the title is centered: with hIn 60 and a title height of 20, y is 30 - 10 = 20.
	 */
	@Override
	public void sizeChanged(int wIn, int hIn)
    {
		super.sizeChanged(wIn, hIn);

		_titleLabel.calculateSizeToFit();
		int titleH = _titleLabel.getCalculatedHeight();
		int titleW = _titleLabel.getCalculatedWidth();
		int y = ThemeManager.theme().getPadding5();

		if (! _dropDownButton.getIsHidden())
        {
			_dropDownButton.calculateSizeToFit();
			int ddH = _dropDownButton.getCalculatedHeight();
			int ddW = _dropDownButton.getCalculatedWidth();
			measureView(_dropDownButton, _padding, (hIn - ddH), ddW, ddH, 1.0);
		}
		else if (! _errorButton.getIsHidden())
        {
			_errorButton.calculateSizeToFit();

			int errorH = _errorButton.getCalculatedHeight();
			int errorW = _errorButton.getCalculatedWidth();
			measureView(_errorButton, _padding, (hIn - errorH), errorW, errorH, 1.0);
		}
		else {
			y = ((hIn/2) - (titleH/2));
		}

		// The title is shifted 2 density-scaled pixels right of the buttons and drawn at the
		// theme's rest opacity, while the buttons get 1.0.
		measureView(_titleLabel, (_padding + NativeUIUtility.utility().densify(2)), y, titleW, titleH, ThemeManager.theme().getRestOpacity());
	}
}
