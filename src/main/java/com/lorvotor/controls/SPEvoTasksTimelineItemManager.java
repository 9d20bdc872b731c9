/*
 * Keeps Gantt row, bar and dependency models in step with the cells of a grid view so a timeline
 * chart can draw task and section bars beside the grid. Each time the grid measures a cell,
 * onCellMeasured finds or creates a row keyed by task id (or special cell identifier) plus section
 * index and refreshes its bar, prompt and offset. onCellDetaching removes that row again. Two
 * nesting counters track layout brackets from the grid engine: _inLayoutCount defers dependency
 * rebuilding and redraw until the outermost layout change ends, and _overallLayoutCount parks
 * removed rows in _tempRemovedRowsCache so a cell that is detached and re-measured in the same
 * layout keeps its row object. updateDependencies rebuilds the arrows between task bars from the
 * TaskTimelineItem kept per task row, reusing items from the previous pass.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

class SPEvoTasksTimelineItemManager extends GanttItemManager implements GridLayoutChangeDelegate
{

    /**
     * Bar key given to every bar that verifyTaskBar creates, for task and section rows alike;
     * addBarTaskName, removeBarTaskName and getTaskBar find the labelled bar by matching it.
     */
    private static final String BarKey = "Pill";

    /**
     * Joins the id part and the section index in every row key, so task "t1" in section 2 gets the
     * key "t1%2"; getTaskIdFromRowKey splits at its first occurrence.
     */
    private static final String RowKeySeparator = "%";

    /**
     * Only setGridView assigns this, so the engine's layoutChangeDelegate link always moves
     * together with it.
     */
    private CPGridView _gridView;

    /**
     * Set when a model change arrives while a layout-change bracket is open; the outermost
     * onLayoutChangeEnded, or onAnimationStarted when an animation runs, consumes it and does the
     * deferred rebuild.
     */
    private boolean _hasInLayoutChange;

    /**
     * Nesting depth of onLayoutChangeStarted/onLayoutChangeEnded calls; while it is above zero,
     * invalidateLayoutHelper only records that a change is pending.
     */
    private int _inLayoutCount;

    /**
     * One TaskTimelineItem per task row key, supplying the predecessor and successor lists for
     * updateDependencies; each is disposed when its row is removed or on unload.
     */
    private HashMap _taskNotifications = new HashMap();

    /**
     * Every live row keyed by row key, holding task rows and the fixed rows of special cells.
     */
    private HashMap _rows = new HashMap();

    /**
     * Maps a task id to the array of its row keys, since one task can appear in several sections,
     * e.g. "t1" -> ["t1%0", "t1%3"]; the arrays are replaced with new ones on add and remove,
     * never resized in place.
     */
    private HashMap _taskIdToTaskKeys = new HashMap();

    /**
     * Current dependency items keyed by the predecessor row key followed directly by the successor
     * row key.
     */
    private HashMap _dependencies = new HashMap();

    /**
     * Holds the previous generation of items only during updateDependencies, where the two maps
     * are swapped so unchanged items can be reused; it is empty between rebuilds.
     */
    private HashMap _tempDependencies = new HashMap();

    /**
     * Duration passed to the last onAnimationStarting; onAnimationStarted uses it once and resets
     * it to zero.
     */
    private double _animationDuration = 0;

    /**
     * Nesting depth of onLayoutStarting/onLayoutEnded; while it is above zero, removed rows go to
     * _tempRemovedRowsCache instead of being dropped.
     */
    private int _overallLayoutCount = 0;

    private SPEvoTasksTimelineChartView _view;

    /**
     * Rows removed during the current overall layout, by row key; getOrCreateGanttTaskRow revives
     * one if its key is measured again, and onLayoutEnded discards whatever is left.
     */
    private HashMap _tempRemovedRowsCache = new HashMap();

    /**
     * Read once at construction; when false, no dependency items are kept and no bar is allowed to
     * add dependencies.
     */
    private boolean _supportsDependencies = EMApplication.getAppInfo().getSupportsDependencies();

    private boolean _isTaskNameDisplayed = true;

    /**
     * Text shown in a task row that has no bar; rows count as dateless when their prompt ends with
     * this text.
     */
    private String _noDatesPrompt;

    /**
     * The shapes are built once and shared by all bars, which lets verifyTaskBar detect a state
     * change by comparing references.
     */
    private BarShapeImplementation _sectionShape;

    private BarShapeImplementation _pillToDoShape;

    private BarShapeImplementation _pillInProgressShape;

    private BarShapeImplementation _pillInReviewShape;

    private BarShapeImplementation _pillBlockedShape;

    private BarShapeImplementation _pillCompletedShape;

    /**
     * Builds a section shape at the theme's rest opacity and one fully opaque pill shape per task
     * state, each coloured by EMTask.colorForTaskState.
     */
    public SPEvoTasksTimelineItemManager(SPEvoTasksTimelineChartView view, String noDatesPrompt)
    {
        this._view = view;
        this._noDatesPrompt = noDatesPrompt;

        CPTheme theme = ThemeManager.theme();

        this._sectionShape = createShape("SectionBar", theme.getForegroundColor(), theme.getRestOpacity());

        this._pillToDoShape = createShape(BarKey, EMTask.colorForTaskState(EMTask.eMTaskStateToDo), 1.0);
        this._pillInProgressShape = createShape(BarKey, EMTask.colorForTaskState(EMTask.eMTaskStateInProgress), 1.0);
        this._pillInReviewShape = createShape(BarKey, EMTask.colorForTaskState(EMTask.eMTaskStateInReview), 1.0);
        this._pillBlockedShape = createShape(BarKey, EMTask.colorForTaskState(EMTask.eMTaskStateBlocked), 1.0);
        this._pillCompletedShape = createShape(BarKey, EMTask.colorForTaskState(EMTask.eMTaskStateCompleted), 1.0);
    }

    public CPGridView getGridView()
    {
        return this._gridView;
    }

    /**
     * Detaches this manager as layout delegate from the old grid engine before attaching to the
     * new one, so only the current grid drives it; passing the grid already set does nothing, and
     * null just detaches. Returns the argument.
     */
    public CPGridView setGridView(CPGridView value)
    {
        if (value != this._gridView)
        {
            if (this._gridView != null)
            {
                this._gridView.getEngine().layoutChangeDelegate = null;
            }
            this._gridView = value;
            if (this._gridView != null)
            {
                this._gridView.getEngine().layoutChangeDelegate = this;
            }
        }

        return value;
    }

    public static void log(String s)
    {
    }

    /**
     * Puts names back on existing models after name display is turned on. Rows without bars get a
     * prompt: sections their header text, dateless task rows "name - prompt". Rows with bars get
     * the section header text or task name on their pill bars. A row whose task or header text
     * cannot be found is left as it is.
     */
    private void addBarTaskName()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(this._rows);

        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            GanttRowItem row = (GanttRowItem) this._rows.get(key);

            int sectionIndex = SPEvoTasksTimelineItemManager.getSectionIndex(row);

            if (row.getBars() == null || row.getBars().length == 0)
            {
                // Found a Section
                if (sectionIndex >= 0)
                {
                    // Set the Empty Row Prompt to the Name of the Section
                    row.setEmptyRowPrompt(this.getSectionText(sectionIndex));
                }

                // Found a task without dates
                else if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), this._noDatesPrompt))
                {
                    // Add the Name of the Task to the Prompt
                    String taskId = this.getTaskIdFromRow(row);
                    if (!CPStringUtility.isNullOrEmpty(taskId))
                    {
                        EMTask task = EMTaskManager.getTask(taskId);
                        if (task != null)
                        {
                            row.setEmptyRowPrompt(task.getName() + " - " + this._noDatesPrompt);
                        }
                    }
                }

                continue;
            }

            // Section rows are checked before task ids because getTaskIdFromRowKey would return
            // "section" for a key such as "section%2".
            String labelText = null;

            if (sectionIndex >= 0)
            {
                labelText = this.getSectionText(sectionIndex);
            }
            else
            {
                String taskId = this.getTaskIdFromRow(row);
                if (!CPStringUtility.isNullOrEmpty(taskId))
                {
                    EMTask task = EMTaskManager.getTask(taskId);
                    if (task != null)
                    {
                        labelText = task.getName();
                    }
                }
            }

            if (labelText == null)
            {
                continue;
            }

            for (int j = 0; j < row.getBars().length; j++)
            {
                GanttBarItem bar = row.getBars()[j];

                if (bar.getBarKey().equals(BarKey))
                {
                    bar.setBarText(labelText);
                }
            }
        }
    }

    /**
     * The key becomes the shape name, and the fill brush is built from the theme colour and the
     * given opacity.
     */
    private BarShapeImplementation createShape(String key, CPThemeColor colorValue, double opacity)
    {
        BarShapeImplementation shape = new BarShapeImplementation();
        shape.setShape(key);

        shape.setFill(XPlatformUtility.createBrush(colorValue, opacity));
        return shape;
    }

    /**
     * Acts only on a real change: existing rows are relabelled in place and the layout is
     * invalidated; rows measured later read the flag in updateRow and updateSection.
     */
    public boolean setIsTaskNameDisplayed(boolean value)
    {
        if (value != this._isTaskNameDisplayed)
        {
            this._isTaskNameDisplayed = value;

            if (value)
            {
                this.addBarTaskName();
            }
            else
            {
                this.removeBarTaskName();
            }

            this.invalidateLayout(true);
        }
        return value;
    }

    public boolean getIsTaskNameDisplayed()
    {
        return this._isTaskNameDisplayed;
    }

    /**
     * Copies every stored dependency item into an array in the key order that
     * NativeDictionaryUtility.getKeys returns.
     */
    public GanttDependencyItem[] getDependenciesInView(double start, double end)
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(this._dependencies);

        GanttDependencyItem[] result = new GanttDependencyItem[keys.size()];

        for (int i = 0; i < result.length; i++)
        {
            String key = (String) keys.get(i);
            result[i] = (GanttDependencyItem) this._dependencies.get(key);
        }

        return result;
    }

    /**
     * A row cached during the current overall layout is revived as the same object, keeping its
     * bars, offset and fixed flag, instead of being rebuilt; otherwise a new row carrying only the
     * key is made. Either way the row is registered in _rows before it is returned.
     */
    private GanttRowItem getOrCreateGanttTaskRow(String rowKey)
    {
        GanttRowItem row;
        if (!NativeDictionaryUtility.containsKey(this._rows, rowKey))
        {
            if (this._overallLayoutCount > 0 && NativeDictionaryUtility.containsKey(this._tempRemovedRowsCache, rowKey))
            {
                row = (GanttRowItem) this._tempRemovedRowsCache.get(rowKey);
                NativeDictionaryUtility.removeValue(this._tempRemovedRowsCache, rowKey);
            }
            else
            {
                row = new GanttRowItem();
                row.setRowKey(rowKey);
            }

            this._rows.put(rowKey, row);
        }
        else
        {
            row = (GanttRowItem) this._rows.get(rowKey);
        }

        return row;
    }

    /**
     * Builds a set of row keys, each mapped to BarKey: every section row plus one key per section
     * for each linked task. With 2 dependencies and 3 sections that is 6 task keys and 3 section
     * keys, fewer if ids repeat. Returns an empty map when the task has no list in that direction
     * or no grid or data source is set.
     */
    public HashMap getInvalidDependencyKeys(EMTask task, boolean fromPredecessors)
    {
        HashMap invalidDependencyKeys = new HashMap();

        ArrayList dependencies = fromPredecessors ? task.getPredecessors() : task.getSuccessors();
        CPGridView gridView = this.getGridView();
        if (dependencies != null && gridView != null)
        {
            CPGridViewDatasourceHelper source = gridView.getDataSource();
            if (source != null)
            {
                int cachedNumberOfSections = source.getNumberOfSectionsInGrid();

                for (int i = 0; i < dependencies.size(); i++)
                {
                    EMTaskDependency dep = (EMTaskDependency) dependencies.get(i);
                    String taskId = dep.getIdentifier();

                    for (int j = 0; j < cachedNumberOfSections; j++)
                    {
                        String rowKey = taskId + RowKeySeparator + j;
                        invalidDependencyKeys.put(rowKey, BarKey);
                    }
                }

                // add row key for every section
                for (int c = 0; c < cachedNumberOfSections; c++)
                {
                    String rowKey = "section" + RowKeySeparator + c;
                    invalidDependencyKeys.put(rowKey, BarKey);
                }
            }
        }

        return invalidDependencyKeys;
    }

    /**
     * Linear search by reference through every row's bars; returns null when no row holds the bar.
     */
    public GanttRowItem getRowForBar(GanttBarItem bar)
    {
        GanttRowItem result = null;

        ArrayList keys = NativeDictionaryUtility.getKeys(this._rows);

        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            GanttRowItem row = (GanttRowItem) this._rows.get(key);

            GanttBarItem[] bars = row.getBars();
            if (bars != null)
            {
                for (int j = 0; j < bars.length; j++)
                {
                    if (bars[j] == bar)
                    {
                        return row;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns every row held, in key order from NativeDictionaryUtility.getKeys.
     */
    public GanttRowItem[] getRowItemsInView(double top, double bottom)
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(this._rows);

        GanttRowItem[] result = new GanttRowItem[keys.size()];

        for (int i = 0; i < result.length; i++)
        {
            String key = (String) keys.get(i);

            result[i] = (GanttRowItem) this._rows.get(key);
        }

        return result;
    }

    /**
     * Rows whose key does not start with KEY_SECTION followed by the separator give -1; otherwise
     * the text after the separator is parsed, with -1 as the fallback when it is not a number.
     */
    public static int getSectionIndex(GanttRowItem row)
    {
        if (!NativeStringUtility.startsWith(row.getRowKey(), SPEvoTasksViewUserState.KEY_SECTION + RowKeySeparator))
        {
            return -1;
        }
        else
        {
            int startIndex = (SPEvoTasksViewUserState.KEY_SECTION.length()) + 1;
            String index = NativeStringUtility.substring(row.getRowKey(), startIndex, row.getRowKey().length() - startIndex);
            return NativeStringUtility.convertToInt(index, -1);
        }
    }

    /**
     * Reads the label of the section's header cell; returns null when there is no grid, the header
     * cell is not available, or it is not a CPGridViewItemCell.
     */
    private String getSectionText(int section)
    {
        if (this._gridView != null)
        {
            CPGridViewCellBase cell = this._gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), section, 0));

            CPGridViewItemCell infoCell = (CPGridViewItemCell) Caster.dynamicCast(cell, CPGridViewItemCell.class);

            if (infoCell != null)
            {
                return infoCell.getTextLabel().getText();
            }
        }
        return null;
    }

    

    /**
     * Uses the cell identifier in place of a task id, e.g. an "add" cell in section 1 gives
     * "add%1".
     */
    private String getSpecialRowKey(CPGridViewCellBase cell)
    {
        return (cell.getIdentifier() + RowKeySeparator + Integer.toString(cell.path.sectionIndex));
    }

    /**
     * Same layout as a special key but with the task id, so the same task in two sections gets two
     * distinct rows.
     */
    private String getTaskKey(SPEvoTasksViewCellBase cell)
    {
        String taskId = cell.getTaskId();
        return taskId + RowKeySeparator + cell.path.sectionIndex;
    }

    public static String getTaskIdFromRow(GanttRowItem row)
    {
        return getTaskIdFromRowKey(row.getRowKey());
    }

    /**
     * Returns the text before the first separator, or null for a null or empty key or one without
     * a separator.
     */
    public static String getTaskIdFromRowKey(String rowKey)
    {
        if (!GanttStringUtilities.isNullOrEmpty(rowKey))
        {
            int index = NativeStringUtility.indexOf(rowKey, RowKeySeparator);

            if (index >= 0)
            {
                String result = NativeStringUtility.substring(rowKey, 0, index);
                return result;
            }
        }

        return null;
    }

    /**
     * Content height minus the header, matching the header offset that onCellMeasured subtracts
     * from row tops.
     */
    public double getTotalHeight()
    {
        if (this._gridView == null)
        {
            return 0;
        }
        else
        {
            return this._gridView.getContentHeight() - this._gridView.headerHeight;
        }
    }

    

    /**
     * Inside a layout-change bracket the change is only flagged, so many measurements give one
     * rebuild; otherwise dependencies are rebuilt first so the redraw uses current row offsets.
     */
    public void invalidateLayoutHelper()
    {
        if (this._inLayoutCount > 0)
        {
            this._hasInLayoutChange = true;
        }
        else
        {
            this.updateDependencies();
            this.invalidateLayout(true);
        }
    }

    /**
     * These identifiers mark cells that are not tasks but still get a fixed row, keyed by
     * getSpecialRowKey.
     */
    private boolean isSpecialRowCell(CPGridViewCellBase cell)
    {
        String key = cell.getIdentifier();
        if (key == null)
        {
            return false;
        }

        switch (key)
        {
            case "section":
            case "empty":
            case "loading":
            case "add":
                return true;
            default:
                return false;
        }
    }

    public void onAnimationEnding()
    {

    }

    /**
     * When a change was deferred during a bracket and the coming animation has a duration, the
     * rebuild and redraw run through the panel's model animation. The duration is reset every
     * time, so a later start without onAnimationStarting does not animate.
     */
    public void onAnimationStarted()
    {
        if (this._hasInLayoutChange && this._animationDuration > 0)
        {
            this._hasInLayoutChange = false;

            this._view.getPanel().animateModels(this._animationDuration,
                    new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            updateDependencies();
                            invalidateLayout(true);
                        }
                    }, null);
        }

        this._animationDuration = 0;
    }

    /**
     * Redraws first with current models, then stores the duration that onAnimationStarted reads.
     */
    public void onAnimationStarting(double duration)
    {
        this.invalidateLayout(true);
        this._animationDuration = duration;
    }

    public void onCellAttached(CPGridViewCellBase cell)
    {
        SPEvoTasksViewCellBase taskCell = (SPEvoTasksViewCellBase) Caster.dynamicCast(cell, SPEvoTasksViewCellBase.class);
        if (taskCell != null)
        {
        }
    }

    /**
     * Builds the row key exactly as onCellMeasured does, so detaching removes the same row that
     * measuring created.
     */
    public void onCellDetaching(CPGridViewCellBase cell)
    {
        SPEvoTasksViewCellBase taskCell = (SPEvoTasksViewCellBase) Caster.dynamicCast(cell, SPEvoTasksViewCellBase.class);
        if (taskCell != null)
        {
            String taskKey = this.getTaskKey(taskCell);
            this.removeGanttRow(taskKey);
        }
        else if (this.isSpecialRowCell(cell))
        {
            this.removeGanttRow(this.getSpecialRowKey(cell));
        }
    }

    /**
     * Main entry from the grid engine. A task cell without a task loses its row. A new task row
     * gets a TaskTimelineItem and is added to its id's key list before updateRow, so the first
     * update can already cache dependencies. Special cells get a fixed row without hover, and only
     * section cells get a bar. Finally the row's offset and height are stored, and the layout is
     * invalidated when the model or offset changed.
     */
    public void onCellMeasured(CPGridViewCellBase pCell, int left, int top, int width, int height, double progress)
    {
        SPEvoTasksViewCellBase pTaskCell = (SPEvoTasksViewCellBase) Caster.dynamicCast(pCell, SPEvoTasksViewCellBase.class);
        boolean modelChanged = false;
        GanttRowItem row = null;
        if (pTaskCell != null)
        {
            SPEvoTasksViewCellBase taskCell = pTaskCell;
            EMTask task = taskCell.getTask();

            String taskKey = this.getTaskKey(taskCell);

            if (task == null)
            {
                this.removeGanttRow(taskKey);
            }
            else
            {
                boolean rowExists = NativeDictionaryUtility.containsKey(this._rows, taskKey);

                row = this.getOrCreateGanttTaskRow(taskKey);

                if (!rowExists)
                {
                    row.setSupportsEmptyRowHover(true);
                    modelChanged = true;

                    String taskId = taskCell.getTaskId();
                    TaskTimelineItem notification = new TaskTimelineItem(taskId, this, row, pCell.path.sectionIndex);
                    this._taskNotifications.put(taskKey, notification);

                    // Appends by copying into a longer array, e.g. ["t1%0"] plus "t1%2" gives
                    // ["t1%0", "t1%2"].
                    if (!NativeDictionaryUtility.containsKey(this._taskIdToTaskKeys, taskId))
                    {
                        String[] arr = new String[]
                        {
                            taskKey
                        };
                        this._taskIdToTaskKeys.put(taskId, arr);
                    }
                    else
                    {
                        String[] arr = (String[]) this._taskIdToTaskKeys.get(taskId);
                        String[] newArr = new String[arr.length + 1];

                        for (int i = 0; i < arr.length; i++)
                        {
                            newArr[i] = arr[i];
                        }

                        newArr[arr.length] = taskKey;
                        this._taskIdToTaskKeys.put(taskId, newArr);
                    }
                }

                if (this.updateRow(task, row))
                {
                    modelChanged = true;
                }
            }
        }
        else if (this.isSpecialRowCell(pCell))
        {
            String rowKey = this.getSpecialRowKey(pCell);
            boolean rowExists = NativeDictionaryUtility.containsKey(this._rows, rowKey);
            // A new special row always counts as a model change, even if it never gets a bar.
            modelChanged = !rowExists;
            row = this.getOrCreateGanttTaskRow(rowKey);
            row.setSupportsEmptyRowHover(false);
            if (!rowExists)
            {
                row.setIsFixed(true);
            }

            String key = pCell.getIdentifier();
            if (key.equals("section"))
            {
                if (this.updateSection(pCell.path.sectionIndex, row))
                {
                    modelChanged = true;
                }
            }
        }

        if (row != null)
        {
            // Offsets are relative to the area below the grid header, e.g. top 140 with a 40 high
            // header gives offset 100.
            top -= pCell.gridView.headerHeight;

            // A change of height alone does not trigger invalidation; only a moved offset or a
            // model change does.
            boolean changed = row.getRowOffset() != top || modelChanged;
            row.setRowOffset(top);
            row.setRowHeight(height);
            if (changed)
            {
                this.invalidateLayoutHelper();
            }
        }

    }

    /**
     * Must pair with onLayoutChangeStarted; the deferred rebuild runs only when the outermost
     * bracket closes.
     */
    public void onLayoutChangeEnded()
    {
        this._inLayoutCount--;

        if (this._inLayoutCount == 0)
        {
            if (this._hasInLayoutChange)
            {
                this._hasInLayoutChange = false;
                this.updateDependencies();
                this.invalidateLayout(true);
            }
        }
    }

    public void onLayoutChangeStarted()
    {
        this._inLayoutCount++;
    }

    /**
     * At the end of the outermost layout, cached rows that were not revived are dropped for good.
     * If the selected bar belonged to one of them, matched by row key, the selection and its
     * tooltip are cleared, since removeGanttRow left that decision for this point.
     */
    public void onLayoutEnded()
    {
        this._overallLayoutCount--;

        if (this._overallLayoutCount == 0)
        {
            boolean shouldUnselect = false;

            if (this._view != null)
            {
                GanttBarKey selected = this._view.getChartView().getSelectedBar();
                if (selected != null)
                {
                    ArrayList keys = NativeDictionaryUtility.getKeys(this._tempRemovedRowsCache);
                    for (int i = 0; i < keys.size(); i++)
                    {
                        String key = (String) keys.get(i);
                        GanttRowItem row = (GanttRowItem) this._tempRemovedRowsCache.get(key);
                        if (row.getRowKey().equals(selected.getRowKey()))
                        {
                            shouldUnselect = true;
                            break;
                        }
                    }
                }
            }

            this._tempRemovedRowsCache.clear();

            if (shouldUnselect)
            {
                this._view.getChartView().setSelectedBar(null);
                this._view.getChartView().hideCurrentToolTip();
            }
        }
    }

    public void onLayoutStarting()
    {
        this._overallLayoutCount++;
    }

    /**
     * Mirror of addBarTaskName: section prompts are cleared, dateless task prompts go back to the
     * bare prompt, and pill bars lose their text.
     */
    private void removeBarTaskName()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(this._rows);

        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            GanttRowItem row = (GanttRowItem) this._rows.get(key);

            if (row.getBars() == null || row.getBars().length == 0)
            {
                if (SPEvoTasksTimelineItemManager.getSectionIndex(row) >= 0)
                {
                    row.setEmptyRowPrompt(null);
                }

                // Found a task without dates
                // Show the Prompt without a name
                else if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), this._noDatesPrompt))
                {
                    row.setEmptyRowPrompt(this._noDatesPrompt);
                }

                continue;
            }

            for (int j = 0; j < row.getBars().length; j++)
            {
                GanttBarItem bar = row.getBars()[j];

                if (bar.getBarKey().equals(BarKey))
                {
                    bar.setBarText(null);
                }
            }
        }
    }

    /**
     * Reports each bar's removal to the base class before the array is dropped; any non-null
     * array, even an empty one, counts as a change.
     */
    private boolean removeBars(GanttRowItem row)
    {
        boolean changed = row.getBars() != null;

        if (changed)
        {
            for (int i = 0; i < row.getBars().length; i++)
            {
                this.onGanttBarRemoved(row.getRowKey(), row.getIsFixed(), row.getBars()[i].getBarKey());
            }

            row.setBars(null);
        }

        return changed;
    }

    /**
     * Disposes the row's TaskTimelineItem and takes its key out of the id map, dropping the id
     * when this was its last key. During a layout the row is cached for reuse and the selection is
     * left for onLayoutEnded; outside a layout the selection is cleared at once if it was on this
     * row. Keys that are not held do nothing.
     */
    private void removeGanttRow(String taskKey)
    {
        if (NativeDictionaryUtility.containsKey(this._taskNotifications, taskKey))
        {
            TaskTimelineItem notification = (TaskTimelineItem) this._taskNotifications.get(taskKey);
            NativeDictionaryUtility.removeValue(this._taskNotifications, taskKey);

            notification.dispose();

            String taskId = notification.getTaskId();

            if (NativeDictionaryUtility.containsKey(this._taskIdToTaskKeys, taskId))
            {
                String[] arr = (String[]) this._taskIdToTaskKeys.get(taskId);

                // A single matching key removes the whole entry rather than leaving an empty
                // array.
                if (arr.length == 1 && arr[0].equals(taskKey))
                {
                    NativeDictionaryUtility.removeValue(this._taskIdToTaskKeys, taskId);
                }
                else
                {
                    for (int i = 0; i < arr.length; i++)
                    {
                        if (arr[i].equals(taskKey))
                        {
                            String[] newArr = new String[arr.length - 1];

                            for (int j = 0; j < arr.length; j++)
                            {
                                if (j != i)
                                {
                                    // Entries after the removed one shift down by one, e.g.
                                    // removing "b" at index 1 from ["a","b","c"] maps j=0 to 0 and
                                    // j=2 to 1, giving ["a","c"].
                                    int newIndex = j < i ? j : j - 1;
                                    newArr[newIndex] = arr[j];
                                }
                            }

                            this._taskIdToTaskKeys.put(taskId, newArr);
                            break;
                        }
                    }
                }
            }
        }

        if (NativeDictionaryUtility.containsKey(this._rows, taskKey))
        {
            GanttRowItem row = (GanttRowItem) this._rows.get(taskKey);
            this.onGanttRowRemoved(taskKey, row.getIsFixed());
            NativeDictionaryUtility.removeValue(this._rows, taskKey);

            if (this._overallLayoutCount > 0)
            {
                this._tempRemovedRowsCache.put(taskKey, row);
            }
            else
            {
                if (this._view != null)
                {
                    if (this._view.getChartView().getSelectedBar() != null && this._view.getChartView().getSelectedBar().getRowKey().equals(taskKey))
                    {
                        this._view.getChartView().setSelectedBar(null);
                        this._view.getChartView().hideCurrentToolTip();
                    }
                }

            }
            // Invalidation runs only when a row was actually removed.
            this.invalidateLayoutHelper();
        }
    }

    /**
     * States other than the five known ones fall back to the To Do shape.
     */
    private BarShapeImplementation shapeForTaskState(String status)
    {
        if (status.equals(EMTask.eMTaskStateToDo))
        {
            return this._pillToDoShape;
        }
        else if (status.equals(EMTask.eMTaskStateInProgress))
        {
            return this._pillInProgressShape;
        }
        else if (status.equals(EMTask.eMTaskStateInReview))
        {
            return this._pillInReviewShape;
        }
        else if (status.equals(EMTask.eMTaskStateBlocked))
        {
            return this._pillBlockedShape;
        }
        else if (status.equals(EMTask.eMTaskStateCompleted))
        {
            return this._pillCompletedShape;
        }

        return this._pillToDoShape;
    }

    /**
     * Disposes every TaskTimelineItem and empties that map; rows, key lists and dependency items
     * stay as they are.
     */
    public void unload()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(this._taskNotifications);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            TaskTimelineItem item = (TaskTimelineItem) this._taskNotifications.get(key);
            item.dispose();
        }

        this._taskNotifications.clear();
    }

    /**
     * Swaps the two maps so the previous items sit in _tempDependencies, then asks each task row
     * for its predecessors and successors; the successor pass moves still-valid items back into
     * _dependencies. Keys left over in the old map are reported through onDependencyRemoved and
     * cleared, so every removed arrow is reported once.
     */
    private void updateDependencies()
    {
        if (!this._supportsDependencies)
        {
            this._dependencies.clear();
            return;
        }

        HashMap temp = this._tempDependencies;
        this._tempDependencies = this._dependencies;
        this._dependencies = temp;

        this._dependencies.clear();

        ArrayList keys = NativeDictionaryUtility.getKeys(this._taskNotifications);

        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            TaskTimelineItem notification = (TaskTimelineItem) this._taskNotifications.get(key);

            this.updateDependencies(notification.getRow(), notification.getPredecessors(), false);
            this.updateDependencies(notification.getRow(), notification.getSuccessors(), true);

        }

        keys = NativeDictionaryUtility.getKeys(this._tempDependencies);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            this.onDependencyRemoved(key);
        }
        this._tempDependencies.clear();

    }

    /**
     * Returns the first bar keyed "Pill", or null when the row has no such bar, as with dateless
     * task rows.
     */
    private GanttBarItem getTaskBar(GanttRowItem row)
    {
        if (row.getBars() != null)
        {
            for (int i = 0; i < row.getBars().length; i++)
            {
                GanttBarItem bar = row.getBars()[i];

                if (bar.getBarKey().equals("Pill"))
                {
                    return bar;
                }
            }
        }

        return null;
    }

    /**
     * Returns the dependencies of a bar for which no arrow is visible. For each linked task id,
     * every row of that task with a bar is tried; the key is built from the other row key and this
     * bar's row key, in an order set by the successor flag, and checked with the view. Ids with no
     * rows, or with rows that have no bars, are always returned.
     */
    public ArrayList getOutOfViewDependencies(String id, GanttBarItem myBar, ArrayList dependencies, boolean successor)
    {
        ArrayList keys = new ArrayList();

        for (int i = 0; i < dependencies.size(); i++)
        {
            EMTaskDependency dependency = (EMTaskDependency) dependencies.get(i);
            String taskId = dependency.getIdentifier();

            boolean invalid = true;
            if (NativeDictionaryUtility.containsKey(this._taskIdToTaskKeys, taskId))
            {
                String[] arr = (String[]) this._taskIdToTaskKeys.get(taskId);

                for (int k = 0; k < arr.length; k++)
                {
                    String key2 = arr[k];
                    TaskTimelineItem other = (TaskTimelineItem) this._taskNotifications.get(key2);
                    GanttRowItem otherRow = other.getRow();
                    GanttBarItem otherBar = this.getTaskBar(otherRow);
                    if (otherBar != null)
                    {
                        GanttRowItem row = this.getRowForBar(myBar);
                        String itemRowKey = row.getRowKey();

                        String key = successor ? (key2 + itemRowKey) : (itemRowKey + key2);

                        if (this._view.isDependencyVisible(key))
                        {
                            invalid = false;
                            break;
                        }
                    }
                }
            }

            if (invalid)
            {
                keys.add(dependency);
            }
        }

        return keys;
    }

    /**
     * For one direction of one task row, counts the linked tasks that have no row with a bar and
     * stores that count on the bar as out of view. Only the successor pass builds items, one per
     * successor row, so a successor shown in two sections gets two arrows. Rows without a bar are
     * skipped entirely.
     */
    private void updateDependencies(GanttRowItem row, String[] dependencies, boolean successor)
    {
        GanttBarItem bar = this.getTaskBar(row);
        if (bar == null)
        {
            return;
        }

        int invalidCount = 0;

        for (int i = 0; i < dependencies.length; i++)
        {
            String id = dependencies[i];
            boolean invalid = true;
            if (NativeDictionaryUtility.containsKey(this._taskIdToTaskKeys, id))
            {
                String[] arr = (String[]) this._taskIdToTaskKeys.get(id);

                for (int k = 0; k < arr.length; k++)
                {
                    String key2 = arr[k];
                    TaskTimelineItem other = (TaskTimelineItem) this._taskNotifications.get(key2);
                    GanttRowItem otherRow = other.getRow();
                    GanttBarItem otherBar = this.getTaskBar(otherRow);
                    if (otherBar != null)
                    {
                        // A dependency counts as in view once any row of the linked task has a
                        // bar, even if other rows do not.
                        invalid = false;

                        // dependency items are only built from the predecessor's side
                        if (successor)
                        {
                            String key = row.getRowKey() + key2;

                            GanttDependencyItem item = null;
                            if (NativeDictionaryUtility.containsKey(this._tempDependencies, key))
                            {
                                item = (GanttDependencyItem) this._tempDependencies.get(key);
                                NativeDictionaryUtility.removeValue(this._tempDependencies, key);
                            }
                            else
                            {
                                // Only new items get keys, row keys, bar keys and direction flags;
                                // reused items keep theirs, and both kinds get fresh offsets and
                                // dates below.
                                item = new GanttDependencyItem();
                                item.setIsPredecessorStart(false);
                                item.setIsSuccessorStart(true);

                                item.setKey(key);
                                item.setPredecessorRowKey(row.getRowKey());
                                item.setPredecessorBarKey(bar.getBarKey());
                                item.setSuccessorRowKey(otherRow.getRowKey());
                                item.setSuccessorBarKey(otherBar.getBarKey());
                            }

                            this._dependencies.put(key, item);

                            double rowHeight = row.getRowHeight();
                            // Arrows attach at the vertical centre of each row, e.g. offset 100
                            // and height 40 give 120; they run from the predecessor's bar end to
                            // the successor's bar start.
                            item.setPredecessorBarOffset(row.getRowOffset() + (rowHeight / 2));
                            item.setPredecessorDate(bar.getEnd());

                            rowHeight = otherRow.getRowHeight();
                            item.setSuccessorBarOffset(otherRow.getRowOffset() + (rowHeight / 2));
                            item.setSuccessorDate(otherBar.getStart());
                        }
                    }
                }
            }

            if (invalid)
            {
                invalidCount++;
            }
        }

        if (successor)
        {
            bar.setOutOfViewSuccessors(invalidCount);
        }
        else
        {
            bar.setOutOfViewPredecessors(invalidCount);
        }
    }

    /**
     * Brings one task row up to date and reports whether anything visible changed. The bar is 20
     * density units high, and moving and resizing follow edit permission, as does hover on an
     * empty row. The "name - prompt" text is used only when the row ends up without bars. A
     * changed dependency cache also counts as a change.
     */
    public boolean updateRow(EMTask task, GanttRowItem row)
    {
        CPDateTime start = task.getStartDate();
        CPDateTime end = task.getDueDate();

        String taskName = this._isTaskNameDisplayed ? task.getName() : null;

        BarShapeImplementation shape = this.shapeForTaskState(task.getState());

        boolean canMove = EMUserFileManager.canEdit(task);
        boolean canResize = canMove;
        boolean taskBarUpdated = this.verifyTaskBar(row, NativeUIUtility.utility().densify(20), shape, start, end, taskName, canMove, canResize);

        if (row.getSupportsEmptyRowHover() != canMove)
        {
            row.setSupportsEmptyRowHover(canMove);
            taskBarUpdated = true;
        }

        String emptyRowPrompt = null;

        if (row.getBars() == null || row.getBars().length == 0)
        {
            emptyRowPrompt = this._isTaskNameDisplayed ? task.getName() + " - " + this._noDatesPrompt : this._noDatesPrompt;
        }

        if (!CPStringUtility.areStringsEqual(emptyRowPrompt, row.getEmptyRowPrompt()))
        {
            row.setEmptyRowPrompt(emptyRowPrompt);
            taskBarUpdated = true;
        }

        // Only rows created through onCellMeasured have a TaskTimelineItem, so for other rows the
        // dependency cache is not checked.
        if (NativeDictionaryUtility.containsKey(this._taskNotifications, row.getRowKey()))
        {
            TaskTimelineItem item = (TaskTimelineItem) this._taskNotifications.get(row.getRowKey());

            // don't invalidate unless the cached dependencies are invalid
            if (this._supportsDependencies)
            {
                boolean cacheInvalid = item.cacheDependencies(task);
                if (cacheInvalid)
                {
                    taskBarUpdated = true;
                }
            }
        }

        return taskBarUpdated;
    }

    /**
     * Public entry that refreshes a section row only when it is already held; otherwise it returns
     * false.
     */
    public boolean updateSection(int section)
    {
        String key = "section" + RowKeySeparator + section;
        if (NativeDictionaryUtility.containsKey(this._rows, key))
        {
            GanttRowItem row = (GanttRowItem) this._rows.get(key);
            return this.updateSection(section, row);
        }

        return false;
    }

    /**
     * Gives a section row a thin bar (4 density units) built from aggregate dates over the
     * section's tasks; it cannot be moved or resized. The header text becomes the prompt only when
     * both aggregate dates are missing and names are displayed. Returns whether the bar or the
     * prompt changed.
     */
    private boolean updateSection(int section, GanttRowItem row)
    {
        SPEvoTasksProvider taskProvider = this._view.getTaskProvider();
        String sectionName = this._gridView.getDataSource().resolveSectionKey(section);
        Calendar earliestStartDate = SPEvoTasksTimelineView.getAggregateDate(taskProvider, false, sectionName);
        Calendar latestEndDate = SPEvoTasksTimelineView.getAggregateDate(taskProvider, true, sectionName);

        CPTheme theme = ThemeManager.theme();

        String sectionText = this._isTaskNameDisplayed ? this.getSectionText(section) : null;
        String emptyRowPrompt = NativeNullableUtility.isNullDateTime(latestEndDate) && NativeNullableUtility.isNullDateTime(earliestStartDate) ? sectionText : null;

        String barText = this._isTaskNameDisplayed ? sectionText : null;
        if (!this._isTaskNameDisplayed)
        {
            emptyRowPrompt = null;
        }
        BarShapeImplementation shape = this._sectionShape;

        CPDateTime start = CPDateTime.createFromNullableDateTime(latestEndDate, true, false);
        CPDateTime end = CPDateTime.createFromNullableDateTime(earliestStartDate, true, false);

        boolean barsDidChange = this.verifyTaskBar(row, NativeUIUtility.utility().densify(4), shape, start, end, barText, false, false);

        if (!CPStringUtility.areStringsEqual(emptyRowPrompt, row.getEmptyRowPrompt()))
        {
            row.setEmptyRowPrompt(emptyRowPrompt);
            barsDidChange = true;
        }

        return barsDidChange;
    }

    /**
     * Keeps a single bar per row: when there are no bars it creates one keyed BarKey, otherwise it
     * updates the first bar. Dates, text, shape and the three permission flags are each compared
     * before being set, so the result is true only on a real change. When both dates are missing,
     * any bars are removed instead.
     */
    private boolean verifyTaskBar(GanttRowItem row, double height, BarShapeImplementation shape, CPDateTime start, CPDateTime end, String taskName, boolean canMove, boolean canResize)
    {
        boolean startNonNull = start != null;
        boolean endNonNull = end != null;

        if (startNonNull || endNonNull)
        {
            boolean taskBarChanged = false;
            GanttBarItem taskBar;
            if (row.getBars() == null)
            {
                taskBar = new GanttBarItem();
                taskBar.setBarKey(BarKey);
                taskBar.setBarHeight(height);
                taskBar.setMiddleHeight(this._gridView.rowHeight);
                row.setBars(new GanttBarItem[]
                {
                    taskBar
                });
                taskBarChanged = true;
            }
            else
            {
                taskBar = row.getBars()[0];
            }

            // a missing date falls back to the other one
            Calendar startRaw = startNonNull ? start.getRawDate() : end.getRawDate();
            // With both dates, day 3 to day 5 gives a bar from day 3 to day 6 after the step
            // below; with only one date, day 3 gives day 3 to day 4.
            Calendar endRaw = startNonNull && endNonNull ? end.getRawDate() : startNonNull ? start.getRawDate() : end.getRawDate();

            // advance by a day
            endRaw = NativeDateUtility.addToUTCDate(endRaw, 0, 0, 1, 0, 0, 0);

            // Both ends get the same adjustment after the extra day, so the comparison below works
            // on the same basis as the stored values.
            startRaw = GanttDateUtilities.adjustTimezoneNeutralUTCDate(startRaw);
            endRaw = GanttDateUtilities.adjustTimezoneNeutralUTCDate(endRaw);

            if (!GanttDateUtilities.areLocalDatesEqual(taskBar.getStart(), startRaw) || !GanttDateUtilities.areLocalDatesEqual(taskBar.getEnd(), endRaw))
            {
                taskBar.setStart(startRaw);
                taskBar.setEnd(endRaw);
                taskBarChanged = true;
            }

            if (!CPStringUtility.areStringsEqual(taskBar.getBarText(), taskName))
            {
                taskBar.setBarText(taskName);
                taskBarChanged = true;
            }

            // Shapes are compared by reference, which works because each state maps to a single
            // shared instance.
            if (shape != taskBar.getMiddleShape())
            {
                taskBar.setMiddleShape(shape);
                taskBarChanged = true;

            }

            boolean eligibleForDependencies = canResize && this._supportsDependencies;

            // The three flags are compared and written together, so a change to any one of them
            // writes all three and marks the bar changed.
            if (eligibleForDependencies != taskBar.getCanAddDependencies() || canResize != taskBar.getCanResize() || canMove != taskBar.getCanMove())
            {
                taskBar.setCanAddDependencies(eligibleForDependencies ? true : false);
                taskBar.setCanResize(canResize);
                taskBar.setCanMove(canMove);
                taskBarChanged = true;
            }
            

            return taskBarChanged;
        }
        else
        {
            return this.removeBars(row);
        }
    }
}
