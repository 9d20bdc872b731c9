package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Delegate class for the WidgetView
 *
 */
public interface WidgetViewDelegate{

    ///**
	// Tells the delegate to refresh all widgets.
	// */

    void refreshWidgets();

    ///**
	// Tells the delegate to refresh the given widget.
	//
	// @param {String} widgetID The widget identifier.
	// */

    void refreshWidget(String widgetID);

    ///**
	// Tells the delegate a widget was updated.
	//
	// @param {Widget} widget The widget that was updated.
	// */

    void widgetUpdated(Widget widget);

    ///**
	// Tells the delegate a exported image was available.
	//
	// @param {Bitmap} image The exported image.
	// @param {String} title The widget title.
	// @param {int} windowWidth The window width.
	// @param {int} windowHeight The window height.
	// */

    void widgetViewTriggeredExportImage(WidgetView widgetView, Bitmap image, String title, int windowWidth, int windowHeight);

    ///**
	// Asks the delegate if the widget editing should be allowed.
	//
	// @param {boolean} isAdd If set to <code>true</code> a new widget is being added otherwise an existing widget.
	// @param {Widget} widget The widget.
	//
	// @return {WidgetEditorOpeningAction} Whether to allow or prevent from running the editor.
	// */

    WidgetEditorOpeningAction widgetEditorOpening(boolean isAdd, Widget widget);

    ///**
	// Tells the delegate a widget is being edited.
	//
	// @param {boolean} isAdd If set to <code>true</code> a new widget is being added otherwise an existing widget.
	// @param {Widget} widget The widget.
	// */

    void widgetEditorOpened(boolean isAdd, Widget widget);

    ///**
	// Asks the delegate if the widget editing should be closed.
	//
	// @param {boolean} isAdd If set to <code>true</code> a new widget is being added otherwise an existing widget.
	// @param {Widget} widget The widget.
	//
	// @return {WidgetEditorClosingAction} Whether to allow or prevent from closing the editor.
	// */

    WidgetEditorClosingAction widgetEditorClosing(boolean isAdd, Widget widget);

    ///**
	// Tells the delegate a widget was edited.
	//
	// @param {boolean} isAdd If set to <code>true</code> a new widget is being added otherwise an existing widget.
	// @param {Widget} widget The widget.
	// @param {boolean} isDirty If set to <code>true</code> the dashboard document is dirty.
	// */

    void widgetEditorClosed(boolean isAdd, Widget widget, boolean isDirty);

    ///**
	// Tells the delegate a widget wants to be put in edit mode.
	//
	// @param {Widget} widget The widget.
	// */

    void widgetPutInEditMode(Widget widget);


    ///**
	// Tells the delegate a widget wants to be put in copy mode.
	//
	// @param {Widget} widget The widget.
	// */

    void widgetCopied(Widget widget);


    ///**
	// Tells the delegate a request for access was sent.
	// */

    void requestAccessSent();

    ///**
	// Notifies delegate of a global filter being added.
	//
	// @param {globalFilter} globalFilter Global filter added.
	// @param {int} index Index of where it was added.
	//
	// */

    void globalFilterAdded(GlobalFilter globalFilter, int index);


    ///**
	// Notifies delegate of a global filter being deleted.
	//
	// @param {globalFilter} globalFilter Global filter deleted..
	// @param {int} index Index of where it was deleted.
	//
	// */
    void globalFilterDeleted(GlobalFilter globalFilter, int index);


    ///**
	// Notifies delegate of a global filter being updated.
	//
	// @param {globalFilter} globalFilter Global filter updated.
	// @param {int} index Index of where global filter was when updated.
	//
	// */

    void globalFilterUpdated(GlobalFilter globalFilter, int index);


    ///**
	// Returns the current widget being maximized.
	//
	// */
    Widget getMaximizedWidget();


    ///**
	// Determines whether this instance has conflicted dashboard.
	//
	// */

    boolean hasConflictedDashboard();


    ///**
	// Tells the delegate a widget was deleted.
	//
	// @param {Widget} widget The widget.
	// */

    void widgetDeleted(Widget widget);

    ///**
	// Widget was duplicated.
	//
	// @param {widget} widget The widget.
	// */

    void widgetDuplicated(Widget widget);

    ///**
	// Update the global filters for the current dashboard.
	//
	// */

    void updateGlobalFilters();

    ///**
	// Asks the delegate to update the given data sources.
	//
	// */
    void updateDataSources(ArrayList dataSources);

    /**
     * Takes the same untyped ArrayList as updateDataSources, so element types are not checked at
     * compile time.
     */
    void updateWidgetData(ArrayList dataSources);

    /**
     * Takes no arguments, so the implementer decides which widgets to update.
     */
    void updateScriptingWidgets();

    /**
     * The undo and redo blocks arrive together as one change. Each should reverse the other so the
     * history stays consistent.
     */
    void addUndoRedoChange(ExecutionBlock undoBlock, ExecutionBlock redoBlock);

    void minimize();

    /**
     * The index is a position, not a widget identifier.
     */
    void widgetClickedAtIndex(int index);

    /**
     * actionId names the invoked header action. cell is the popup list cell it came from.
     */
    void headerActionInvoked(String actionId, CPPopupListViewCellBase cell);

    /**
     * Reports only a title change, separately from the broader widgetUpdated notification.
     */
    void widgetTitleChanged(Widget widget);
}
