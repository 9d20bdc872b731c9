/*
 * Builds the modal dialog that duplicates a task or turns it into a template, where the user ticks
 * checkbox rows to pick which parts are copied. Tracked checkbox cells live in three structures:
 * _cells keeps grid order, _cellsTable maps identifiers to cells, and _checkedStates maps
 * identifiers to booleans, while reloadData feeds the visible part of _cells to the grid's data
 * source. Checkbox changes arrive through cellCheckedStateChanged, which stores the new state,
 * shows or hides the notify row and resyncs the "all" box. The commit button or Enter calls
 * createDuplicate, which turns the checked options into field names and sends them to the task
 * manager or the template manager, and their callbacks hide progress and close the popup. In
 * template mode with no section id, a count aggregate is loaded first and keeps the commit button
 * disabled until it returns a usable count.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoDuplicateTaskView
    extends CPViewBase
    implements CPPopupViewDelegate, CPCheckedItemStateDelegate
{

    private String _itemId;
EMTaskPath _taskPath;
    SPEvoDuplicateMode _mode;
    private ListStringBlock _completedCallback;
    
    /**
     * Maps each tracked checkbox identifier to a Boolean. It is written on every change and read
     * by updateAllState and isCellChecked.
     */
    private HashMap _checkedStates;
    /**
     * Maps each identifier to its tracked checkbox cell. It is used for lookups by key and is
     * iterated when the duplicate request is built.
     */
    private HashMap _cellsTable;
    /**
     * Holds the tracked cells in creation order, which becomes the grid's row order once hidden
     * cells are filtered out.
     */
    private ArrayList<CPViewBase> _cells;
/**
 * Count aggregate for template mode. It is loaded in checkAggregate and unloaded after processing
 * or when the popup closes.
 */
EMSearchGroupingInfo _totalTaskGrouping;
    /**
     * True while the template-mode item count is pending, and it keeps the commit button disabled.
     */
    boolean _aggregatesLoading;
    
    /**
     * While this is true, the subtasks row is hidden and subtask ids are added to every request,
     * whatever the checkbox holds.
     */
    private static final boolean RequireSubtasks = true;
    
    /**
     * Set through setPopupId. closePopup does nothing while this is null or empty.
     */
    private String _popupId;
    
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    private CPGridView _grid;
    /**
     * Created only in duplicate mode, so it is null for templates, and every use checks for that.
     */
    private CPDialogTextBox _taskNameView;
    /**
     * This cell sits above the grid and is not in _cells or _cellsTable, but toggling it writes
     * its key into _checkedStates.
     */
    CPGridViewItemCheckBoxCell _allCheckboxCell;
    CPGridViewItemCell _labelCell;
    
    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _commitButton;
    
    public SPEvoDuplicateTaskView(String contextId, String itemId, EMTaskPath taskPath, SPEvoDuplicateMode mode, ListStringBlock completedCallback) {
        super(contextId);
        
        SPEvoDuplicateMode __default = SPEvoDuplicateMode.__DEFAULT;
        
        this._itemId = itemId;
        this._taskPath = taskPath;
        this._mode = mode;
        this._completedCallback = completedCallback;
        this._checkedStates = new HashMap();
        this._cellsTable = new HashMap();
        this._cells = new ArrayList();
        
        // Only template mode without a section id checks the item count. The flag is set before
        // the request so that updateButtons, at the end of the constructor, leaves the commit
        // button disabled.
        if (this._mode == SPEvoDuplicateMode.TASK_TEMPLATE && this._taskPath.getSectionId() == null) {
            this._aggregatesLoading = true;
            this.checkAggregate();
        }
        CPTheme theme = ThemeManager.theme(contextId);
        
        if (SPEvoDuplicateTaskView.supportsNameTextbox(this._mode)) {
            EMTask task = EMTaskManager.manager(contextId).getTask(this._itemId);
            // Replaces the "%@" placeholder in the localized title with the task's current name,
            // which prefills the new name.
            String title = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateTaskTitle), "%@", task.getName());
            this._taskNameView = new CPDialogTextBox(this.getContextId(), false, CPTheme.itemGuideStyleMedium, "title");
            this._taskNameView.setText(title);
            // While the text box has focus, the close combo closes the dialog and Enter commits,
            // using the same commands the view exposes.
            this._taskNameView.getTextView().setKeyboardCommands(this.createKeyCommands());
            // Each edit re-evaluates the commit button, so an empty or whitespace-only name
            // disables it.
            this._taskNameView.registerTextChanged(new ExecutionBlock() {
                
                public void invoke()
                {
                    SPEvoDuplicateTaskView.this.updateButtons();
                }
                
            });
            this.addView(this._taskNameView);
        }
        
        this._labelCell = new CPGridViewItemCell(this.getContextId(), CPTheme.itemGuideStyleLarge, "dupHeader");
        this._labelCell.setBackgroundColor(this.getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        this._labelCell.setOverrideFontSize(this.getCurrentTheme().getFontSizeH4());
        this._labelCell.setFont(this.getCurrentTheme().getBoldFont());
        this._labelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateTaskPrompt));
        // The header row is disabled so it can't be interacted with, but it keeps full opacity.
        this._labelCell.disable();
        this._labelCell.setIgnoreDisabledOpacity(true);
        this.addView(this._labelCell);
        
        // Untracked, because the "all" row lives outside the grid and its checked state is derived
        // in updateAllState.
        this._allCheckboxCell = this.createCheckBoxCell(EMLocalizationKeys.all, false, false);
        this.addView(this._allCheckboxCell);
        
        // The single column's data is a list of ready-made cells, so the grid shows the cell views
        // themselves as rows.
        CPGridViewColumnDefinition column = new CPGridViewColumnDefinition(this.getContextId(), null, null);
        
        column.setDataIsListOfCells(true);
        this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(column);
        
        this._grid = new CPGridView(contextId);
        this._grid.rowSeparatorHeight = 0;
        this._grid.gridBottomInset = theme.getDisplayAreaPadding();
        this._grid.headerHeight = 0;
        this.addView(this._grid);
        
        // The creation order here is the row order: assignees, notify, attachments, dependencies,
        // description, dates, priority, subtasks. The second argument is each row's default
        // checked state.
        this.createCheckBoxCell(EMLocalizationKeys.assignees, true, true);
        // The notify row is checked by default and visible only in duplicate mode. In template
        // mode it starts unchecked and hidden, so it is never sent.
        CPGridViewItemCheckBoxCell notifyCell = this.createCheckBoxCell(EMLocalizationKeys.notifyTaskAssignees, this.getSupportsNotifyAssignees(), true);
        
        notifyCell.setIsHidden(!this.getSupportsNotifyAssignees());
        notifyCell.setIndent(true);
        this.createCheckBoxCell(EMLocalizationKeys.attachments, false, true);
        this.createCheckBoxCell(EMLocalizationKeys.dependencies, true, true);
        this.createCheckBoxCell(EMLocalizationKeys.description, true, true);
        this.createCheckBoxCell(EMLocalizationKeys.dates, false, true);
        this.createCheckBoxCell(EMLocalizationKeys.priority, true, true);
        CPGridViewItemCheckBoxCell subTasksCell = this.createCheckBoxCell(EMLocalizationKeys.subtasks, true, true);
        
        // Subtasks are always copied, so the option is not shown
        subTasksCell.setIsHidden(SPEvoDuplicateTaskView.RequireSubtasks);
        // Runs after every tracked cell exists, so the data source already holds the visible rows
        // when the grid receives it.
        this.reloadData();
        this._grid.setDataSource(this._dsh);
        this._buttonArea = new CPButtonAreaView(this.getContextId());
        this.addView(this._buttonArea);
        // The label reads "duplicate task" in duplicate mode and "continue" for templates, and a
        // click commits at once.
        this._commitButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(SPEvoDuplicateTaskView.getActionKey(this._mode)), new PointExecutionBlock() {




            public void invoke(int x, int y)
            {
                SPEvoDuplicateTaskView.this.createDuplicate();
            }




        }, CPIconButtonStyle.ACCENT);
        // Sets the initial enabled state now that the button exists, combining the name check with
        // the aggregate flag.
        this.updateButtons();
    }

    void checkAggregate()
    {
        // Requests the task-group count aggregate for this item, and processAggregates runs when
        // the grouping finishes.
        this._totalTaskGrouping = EMTaskGroupManager.manager(this.getContextId()).getTaskGroupCountAggregate(this._itemId);
        EMTaskManager tManager = EMTaskManager.manager(this.getContextId());
        
        tManager.groupBy(this._totalTaskGrouping, new ExecutionBlock() {
            
            public void invoke()
            {
                SPEvoDuplicateTaskView.this.processAggregates();
            }
            
        });
    }

    void processAggregates()
    {
        // Only the first aggregate entry is read. With no entries, the total stays 0.
        ArrayList aggValues = _totalTaskGrouping.getAggregateValues();
        long totalCount = 0;
        
        if (aggValues.size() > 0) {
            CPJSONObject firstAgg = CPJSONObject.createFromJSONObject(aggValues.get(0));
            
            totalCount = firstAgg.resolveLongForKey(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
        }
        
        // A count of 0, or a count above maxTasksInTemplate, blocks template creation. With a
        // maximum of M, M+1 items shows the subtitle message filled with M, while 0 shows the
        // no-items message. In both cases the alert's button closes the dialog.
        if (totalCount == 0 || totalCount > EMTaskManager.maxTasksInTemplate) {
            String alertMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorNoItems);
            
            if (totalCount > 0) {
                alertMessage = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorSubTitle), Integer.toString(EMTaskManager.maxTasksInTemplate));
            }
            CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorTitle), alertMessage, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                
                public void invoke(Object action)
                {
                    SPEvoDuplicateTaskView.this.closePopup();
                }
                
            });
        } else {
            // Only a valid count clears the loading flag, so on the error path the commit button
            // stays disabled.
            this._aggregatesLoading = false;
            this.updateButtons();
        }
        // The grouping is unloaded on both paths, and cleanupAfterPopupCloses unloads it again if
        // the field is still set.
        this._totalTaskGrouping.unload();
    }

    private void reloadData()
    {
        // Rebuilds the data list from _cells, skipping hidden cells. The grid still needs its own
        // reloadData to redraw.
        ArrayList newData = new ArrayList();
        
        for (int i = 0; i < this._cells.size(); i++) {
            CPViewBase cell = this._cells.get(i);
            
            if (!cell.getIsHidden()) {
                newData.add(cell);
            }
        }
        this._dsh.setData(newData);
    }

    //CPCheckedItemStateDelegate
    
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell checkedItem, CPCheckedState newState)
    {
        boolean isChecked = newState == CPCheckedState.CHECKED;
        boolean requireReload = false;
        
        // The changed cell's state is stored first, so updateAllState below already sees it.
        this._checkedStates.put(checkedItem.getIdentifier(), isChecked);
        // Toggling "all" copies its state to every tracked cell, including hidden ones such as
        // subtasks and, in template mode, notify.
        if (checkedItem.getIdentifier().equals(EMLocalizationKeys.all)) {
            for (int i = 0; i < this._cells.size(); i++) {
                // This cast holds because only createCheckBoxCell adds to _cells, and it adds
                // checkbox cells only.
                CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)(this._cells.get(i));
                
                this._checkedStates.put(cell.getIdentifier(), isChecked);
            }
            requireReload = true;
        }
        
        // In duplicate mode, changing assignees or "all" shows the notify row only while the new
        // state is checked. Checking also stores notify as checked, while unchecking hides notify
        // but leaves its stored state as it was.
        if (this.getSupportsNotifyAssignees() && (checkedItem.getIdentifier().equals(EMLocalizationKeys.assignees) || checkedItem.getIdentifier().equals(EMLocalizationKeys.all))) {
            CPGridViewItemCheckBoxCell notifyCell = (CPGridViewItemCheckBoxCell)(this._cellsTable.get(EMLocalizationKeys.notifyTaskAssignees));
            
            notifyCell.setIsHidden(!isChecked);
            if (isChecked) {
                this._checkedStates.put(notifyCell.getIdentifier(), isChecked);
            }
            requireReload = true;
        }
        // Both the data list and the grid are refreshed, because the set of visible rows may have
        // changed.
        if (requireReload) {
            this.reloadData();
            this._grid.reloadData();
        }
        this.updateAllState();
    }

    private void updateAllState()
    {
        // The "all" box is checked only when every visible tracked cell is checked, and hidden
        // cells are ignored. For example, the hidden, unchecked notify row in template mode does
        // not clear it.
        ArrayList keys = NativeDictionaryUtility.getKeys(this._cellsTable);
        
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)(keys.get(i));
            CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)(this._cellsTable.get(key));
            // The unboxing relies on every key in _cellsTable having an entry in _checkedStates,
            // which createCheckBoxCell writes for each tracked cell.
            boolean checked = (Boolean)(this._checkedStates.get(key));
            
            if (!cell.getIsHidden() && !checked) {
                this._allCheckboxCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
                return;
            }
        }
        this._allCheckboxCell.getCheckBox().setChecked(CPCheckedState.CHECKED);
    }

    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell checkedItem)
    {
        // Identifiers with no stored state report NOT_CHECKED, for example the "all" cell before
        // it is first toggled.
        if (NativeDictionaryUtility.containsKey(this._checkedStates, checkedItem.getIdentifier())) {
            boolean checked = (Boolean)(this._checkedStates.get(checkedItem.getIdentifier()));
            
            if (checked) {
                return CPCheckedState.CHECKED;
            }
            return CPCheckedState.NOT_CHECKED;
        }
        return CPCheckedState.NOT_CHECKED;
    }

    /**
     * Creates a checkbox row whose state delegate is this view. Only tracked rows are registered
     * in _checkedStates, _cellsTable and _cells, and untracked rows are returned without being
     * placed anywhere.
     */
    private CPGridViewItemCheckBoxCell createCheckBoxCell(String identifier, boolean defaultChecked, boolean track)
    {
        CPGridViewItemCheckBoxCell checkboxCell = new CPGridViewItemCheckBoxCell(this.getContextId(), CPTheme.itemGuideStyleLarge, identifier);
        checkboxCell.getCheckBox().setChecked(defaultChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
        checkboxCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(identifier));
        // The whole cell toggles the box, and toggling does not select the cell.
        checkboxCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        checkboxCell.setCheckedStateSelectsCell(false);
        checkboxCell.lock = true;
        checkboxCell.setCornerRadius(0);
        checkboxCell.setCheckedStateDelegate(this);
        if (track) {
            this._checkedStates.put(identifier, defaultChecked);
            this._cellsTable.put(identifier, checkboxCell);
            this._cells.add(checkboxCell);
        }
        return checkboxCell;
    }

    private void createDuplicate()
    {
        // The request always carries the name field. It then adds a status reset to to-do for
        // duplicates, or the document type for templates, followed by fields for each visible
        // checked option.
        EMDocumentDuplicationInfo dupInfo = new EMDocumentDuplicationInfo();
        
        dupInfo.addDocumentId(this._itemId);
        dupInfo.addField(EMTask.defaultNameKey);
        if (this._mode == SPEvoDuplicateMode.DUPLICATE_TASK) {
            dupInfo.addFieldWithValue(EMTask.statusKey, EMTask.eMTaskStateToDo);
        } else {
            dupInfo.addField(DocumentLink.documentTypeKey);
        }
        
        ArrayList keys = NativeDictionaryUtility.getKeys(this._cellsTable);
        
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)(keys.get(i));
            CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)(this._cellsTable.get(key));
            // A hidden row counts as unchecked even if its stored state is checked, so a hidden
            // notify row never adds notifyAssignees.
            boolean checked = cell.getCheckBoxState() == CPCheckedState.CHECKED && !cell.getIsHidden();
            
            // Subtasks are forced on while RequireSubtasks is true, even though that row is
            // hidden.
            if (key.equals(EMLocalizationKeys.subtasks)) {
                checked = checked || SPEvoDuplicateTaskView.RequireSubtasks;
            }
            if (!checked) {
                continue;
            }
            // Each option maps to one or more field names. Description and attachments both add
            // the cards collection property, so it is requested when either one is checked.
            if (key.equals(EMLocalizationKeys.assignees)) {
                dupInfo.addField("assignees");
            } else if (key.equals(EMLocalizationKeys.notifyTaskAssignees)) {
                dupInfo.addField("notifyAssignees");
            } else if (key.equals(EMLocalizationKeys.attachments)) {
                dupInfo.addField(EMTask.cardsCollectionProperty);
                dupInfo.addField(EMTask.attachmentsKey);
            } else if (key.equals(EMLocalizationKeys.dependencies)) {
                dupInfo.addField(SPEvoTaskDependencyField.predecessorsKey);
                dupInfo.addField(SPEvoTaskDependencyField.successorsKey);
            } else if (key.equals(EMLocalizationKeys.description)) {
                dupInfo.addField(EMTask.descriptionKey);
                dupInfo.addField(EMTask.formattingBlockKey);
                dupInfo.addField(EMTask.richTextBlocksKey);
                dupInfo.addField(EMTask.hasDescriptionKey);
                dupInfo.addField(EMTask.cardsCollectionProperty);
            } else if (key.equals(EMLocalizationKeys.dates)) {
                dupInfo.addField(EMTask.startDateKey);
                dupInfo.addField(EMTask.dueDateKey);
            } else if (key.equals(EMLocalizationKeys.priority)) {
                dupInfo.addField(EMTask.priorityKey);
            } else if (key.equals(EMLocalizationKeys.subtasks)) {
                dupInfo.addField(EMTaskManager.taskIdsCollectionKey);
            }
        }
        // In duplicate mode, the typed name is set as this document's name value. The text is sent
        // as typed, without trimming.
        if (this._taskNameView != null) {
            dupInfo.addDocumentFieldWithValue(this._itemId, EMTask.defaultNameKey, this._taskNameView.getText());
        }
        // Progress is shown before the asynchronous call, and each success or error handler hides
        // it.
        ProgressHelper.showProgress(this);
        this.executeAction(dupInfo);
    }

    public ArrayList getSupportedKeyCommands()
    {
        // Returns a new command list on each call, matching the commands installed on the name
        // text box.
        return this.createKeyCommands();
    }

    private ArrayList createKeyCommands()
    {
        ArrayList commands = new ArrayList();
        
        commands.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
            
            public void invoke(CPKeyCombo combo)
            {
                SPEvoDuplicateTaskView.this.closePopup();
            }
            
        }));
        // Enter is ignored while the commit button is disabled, so the same empty-name and loading
        // checks apply as for the button.
        commands.add(new CPKeyCommand(new CPKeyCombo(android.view.KeyEvent.KEYCODE_ENTER), new CPKeyboardCommandBlock() {
            
            public void invoke(CPKeyCombo combo)
            {
                if (SPEvoDuplicateTaskView.this._commitButton.isDisabled()) {
                    return;
                }
                SPEvoDuplicateTaskView.this.createDuplicate();
            }
            
        }));
        return commands;
    }

    private void closePopup()
    {
        // Closing is skipped when there is no popup id or the popup is no longer open, so repeated
        // calls do nothing extra.
        if (!CPStringUtility.isNullOrEmpty(this.getPopupId()) && CPPopupManager.manager(this.getContextId()).isPopupOpen(this.getPopupId())) {
            CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
        }
    }

    private void executeAction(EMDocumentDuplicationInfo dupInfo)
    {
        // Duplicate mode sends dupInfo to the task manager. Template mode builds a task-group
        // template from the item, the request's select value and the task path, then creates a
        // draft template in the path's workspace.
        if (this._mode == SPEvoDuplicateMode.DUPLICATE_TASK) {
            EMTaskManager.manager(this.getContextId()).duplicate(dupInfo, new ObjectBlock() {
                
                public void invoke(Object taskId)
                {
                    SPEvoDuplicateTaskView.this.onDuplicateCreated((String) taskId);
                }
                
            }, new CloudErrorBlock() {



                public void invoke(CloudError error)
                {
                    SPEvoDuplicateTaskView.this.onError(error);
                }

            });
        } else {
            EMTemplateManager.manager(this.getContextId()).createAndAddDraftTemplateDocument(EMTaskGroupManager.manager(this.getContextId()).createTaskGroupTemplate(this._itemId, dupInfo.getSelectValue(), null, this._taskPath), this._taskPath.workspaceId, new StringBlock() {
                
                public void invoke(String obj)
                {
                    SPEvoDuplicateTaskView.this.onTemplateCreated(obj);
                }
                
            }, new CloudErrorBlock() {



                public void invoke(CloudError error)
                {
                    SPEvoDuplicateTaskView.this.onError(error);
                }

            });
        }
    }

    private void onTemplateCreated(String templateId)
    {
        if (this._completedCallback != null) {
            // The first argument is passed as null and the new template id as the second.
            this._completedCallback.invoke(null, templateId);
        }
        ProgressHelper.hideProgress(this, false);
        this.closePopup();
    }

    private void onError(CloudError error)
    {
        // Progress is hidden and a generic error is shown, but the dialog stays open so the user
        // can try again.
        ProgressHelper.hideProgress(this, false);
        EMUtility.utility(this.getContextId()).showGenericError(this, null, error);
    }

    private void onDuplicateCreated(String taskId)
    {
        // Progress is hidden before the id check, so both the failure path and the success path
        // clear it.
        ProgressHelper.hideProgress(this, false);
        // A null or empty id is treated as a failure and routed to onError with a blank
        // CloudError, which leaves the dialog open. Otherwise the dialog closes and the new task's
        // dialog opens.
        if (CPStringUtility.isNullOrEmpty(taskId)) {
            this.onError(new CloudError());
            return;
        }
        this.closePopup();
        EMTaskManager.manager(this.getContextId()).showTaskDialog(taskId);
    }

    private String getCurrentText()
    {
        // Returns the trimmed name text. A null or empty value is returned unchanged.
        String current = this._taskNameView.getText();
        
        if (!CPStringUtility.isNullOrEmpty(current)) {
            current = NativeStringUtility.trim(current);
        }
        return current;
    }

    private void updateButtons()
    {
        // && binds tighter than ||, so the button is disabled when a name box exists and its
        // trimmed text is empty, or whenever aggregates are loading. For example, a name of three
        // spaces disables it.
        boolean disabled = this._taskNameView != null && CPStringUtility.isNullOrEmpty(this.getCurrentText()) || this._aggregatesLoading;
        
        // enable or disable is called only when the state actually changes.
        if (disabled != this._commitButton.isDisabled()) {
            if (disabled) {
                this._commitButton.disable();
            } else {
                this._commitButton.enable();
            }
        }
    }

    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        
        CPTheme theme = this.getCurrentTheme();
        // Lays out from top to bottom: the optional name box, the label row, the "all" row, then
        // the grid, with the button area pinned at the bottom. actualHeight tracks the height left
        // below cursorY.
        int actualHeight = newHeight;
        int space = theme.getDisplayAreaPadding();
        int spaceVert = theme.getPadding5();
        int cursorY = 0;
        
        if (this._taskNameView != null) {
            int _textAreaHeight = theme.getSmallHitSize();
            
            this.measureView(this._taskNameView, space, space, newWidth - space * 2, _textAreaHeight);
            // cursorY moves past the name box and a vertical gap. actualHeight shrinks by the same
            // amount and is clamped at zero.
            cursorY = space + _textAreaHeight + spaceVert;
            actualHeight = Math.max(actualHeight - cursorY, 0);
        }
        
        this._labelCell.calculateSizeToFit();
        int labelCellHeight = this._labelCell.getCalculatedHeight();
        
        this.measureView(this._labelCell, 0, cursorY, newWidth, labelCellHeight);
        cursorY += labelCellHeight;
        actualHeight = Math.max(actualHeight - labelCellHeight, 0);
        
        this._allCheckboxCell.calculateSizeToFit();
        int selectAllHeight = this._allCheckboxCell.getCalculatedHeight();
        
        this.measureView(this._allCheckboxCell, 0, cursorY, newWidth, selectAllHeight);
        cursorY += selectAllHeight + theme.getPadding10();
        actualHeight = Math.max(actualHeight - selectAllHeight - theme.getPadding10(), 0);
        
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(newWidth);
        
        // The button area's top is cursorY plus the remaining height minus its own height, which
        // puts it at the bottom. For example, newHeight 500 with cursorY 150 leaves 350, so a
        // 60-high button area is placed at 440.
        this.measureView(this._buttonArea, 0, actualHeight - buttonAreaHeight + cursorY, newWidth, buttonAreaHeight);
        actualHeight = Math.max(actualHeight - buttonAreaHeight, 0);
        // The grid fills what remains between the "all" row and the button area.
        this.measureView(this._grid, 0, cursorY, newWidth, actualHeight);
    }

    public static String show(String contextId, String itemId, EMTaskPath taskPath, SPEvoDuplicateMode mode, ListStringBlock completedCallback)
    {
        CPViewBase rootView = EMUtility.rootView(contextId);
        SPEvoDuplicateTaskView controller = new SPEvoDuplicateTaskView(contextId, itemId, taskPath, mode, completedCallback);
        CPTheme theme = ThemeManager.theme(contextId);
        // Template mode gets the medium dialog height and duplicate mode the narrow height. The
        // result of showModalDialogWithView is returned unchanged.
        int height = mode == SPEvoDuplicateMode.TASK_TEMPLATE ? theme.getMediumDialogHeight() : theme.getNarrowDialogHeight();
        
        return CPPopupManager.showModalDialogWithView(rootView, controller, NativeEMLocalizeUtil.localize(SPEvoDuplicateTaskView.getScreenTitleKey(mode)), SPEvoDuplicateTaskView.getScreenIcon(mode), null, true, false, false, theme.getSmallDialogWidth(), height);
    }

    private static boolean supportsNameTextbox(SPEvoDuplicateMode mode)
    {
        return mode == SPEvoDuplicateMode.DUPLICATE_TASK;
    }

    private static String getScreenTitleKey(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK) {
            return EMLocalizationKeys.duplicateTask;
        }
        return EMLocalizationKeys.saveAsTemplate;
    }

    private static String getActionKey(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK) {
            return EMLocalizationKeys.duplicateTask;
        }
        return EMLocalizationKeys.continueLabel;
    }

    private boolean getSupportsNotifyAssignees()
    {
        return this._mode == SPEvoDuplicateMode.DUPLICATE_TASK;
    }

    private static PathIcon getScreenIcon(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK) {
            return EMIcons.icons().getDuplicateIcon();
        }
        return EMIcons.icons().getTemplatesIcon();
    }

    //CPPopupViewDelegate
    
    public String setPopupId(String popupId)
    {
        // Returns the same id that it stores.
        this._popupId = popupId;
        return popupId;
    }

    public String getPopupId()
    {
        return this._popupId;
    }

    public void popupFinishedShowing()
    {
        // Focuses the name box and selects all of its text, so typing replaces the prefilled name.
        if (this._taskNameView != null) {
            this._taskNameView.setFocus();
            this._taskNameView.getTextView().selectAllText();
        }
    }

    /**
     * Unloads the aggregate grouping if one was created, which covers a popup closed before
     * processAggregates ran.
     */
    public void cleanupAfterPopupCloses()
    {
        if (this._totalTaskGrouping != null) {
            this._totalTaskGrouping.unload();
        }
    }

    public void popupClosing()
    {}
    
}
