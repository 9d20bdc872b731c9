/*
 * Shows a modal dialog in which the user picks which templatable fields of a task carry over,
 * either when duplicating one task or when saving a task group as a template. The constructor
 * builds a header, an "all" checkbox, a search box, a grid and a commit button, then loadData
 * collects schema ids. It gets them from the task and its subtasks through batched task and schema
 * loads, or from the template helper when the item is a task group. schemasReady then fills
 * _fields, _checkedStates and the sorted list the grid shows. Checked states are keyed by field
 * lookup key and are shared by grid cells, the "all" cell and createDuplicateInfo, which turns
 * them into an EMDocumentDuplicationInfo and either duplicates the task or hands it to the
 * template helper.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTemplateTaskView extends CPViewBase implements CPPopupViewDelegate, CPCheckedItemStateDelegate, CPGridViewCellSetupDelegate
{
    /**
     * Id of the pending task batch request; it is cleared in batchTasksLoaded and cancelled by
     * cleanupBatch if the popup closes first.
     */
    String _batchTasksRequestId;
    /**
     * Fields of the helper's migration child schema that createDuplicateInfo queues for migration;
     * created lazily, so it stays null when none qualify.
     */
    ArrayList _childMigrateTemplateFields;
    /**
     * Lookup key to field for every SUPPORTED field of the loaded schemas, rebuilt by
     * schemasReady; its keys drive the "all" toggle.
     */
    HashMap _fields;
    /**
     * This flag and the one below decide in sizeChanged whether the warning banner is shown and
     * takes space from the grid.
     */
    boolean _hasInaccessibleField;
    boolean _hasNonLibraryField;
    /**
     * Fields of the helper's migration schema queued in createDuplicateInfo; passed to
     * createTemplate, null if none qualify.
     */
    ArrayList _migrateTemplateFields;
    private String _popupId;
    EMLinkedDocumentBatchManager _schemaBatchManager;
    /**
     * Schema id to the unique ref id registered with the schema manager in listSchemaIdsReady;
     * templateCreationComplete removes each reference.
     */
    HashMap _schemaRefIds;
    /**
     * Schema id to one task id that uses it, so each distinct schema is requested once; a later
     * task with the same schema replaces the earlier task id.
     */
    HashMap _schemasIdsToLoad;
    ArrayList _sortedFields;
    SPEvoCreateTaskTemplateHelper _templateHelper;
    /**
     * Count aggregate for the task group, held only until processAggregates unloads it and sets it
     * to null.
     */
    EMSearchGroupingInfo _totalTaskGrouping;
    private String _itemId;
    EMTaskPath _taskPath;
    SPEvoDuplicateMode _mode;
    private ListStringBlock _completedCallback;
    ArrayList _visCols;
    /**
     * Schema ids whose fields are listed; in the task path the task's own schema comes first, and
     * subtask schemas are appended after loading, so an id may appear twice.
     */
    ArrayList _loadedSchemaIds;
    /**
     * Lookup key to Boolean selection; a key with no entry was never offered, and
     * createDuplicateInfo skips such SUPPORTED fields.
     */
    private HashMap _checkedStates;
    /**
     * Used as a set (values are empty strings) of fields outside any library that a nameless
     * loaded schema also supports.
     */
    HashMap _nonLibraryFields;
    /**
     * Set of fields whose library document could not be resolved; these are always disabled and
     * unchecked.
     */
    HashMap _inaccessibleFields;
    boolean _canMigrateFields;
    /**
     * Keeps the commit button disabled until processAggregates accepts the group's task count.
     */
    boolean _aggregatesLoading;
    private CPDialogTextBox _taskNameView;
    CPGridViewItemCell _labelCell;
    CPGridViewItemCheckBoxCell _allCheckboxCell;
    int _searchHeight;
    int _searchPadding;
    CPDialogTextBox _searchBox;
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    private CPGridView _grid;
    CPViewBase _fieldWarningContainer;
    CPLabel _fieldWarningLabel;
    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _commitButton;

    public SPEvoTemplateTaskView(String contextId, String itemId, EMTaskPath taskPath, SPEvoDuplicateMode mode, ListStringBlock completedCallback, ArrayList visCols)
    {
        super(contextId);

        _itemId = itemId;
        _taskPath = taskPath;
        _mode = mode;
        _completedCallback = completedCallback;
        _visCols = visCols;

        _loadedSchemaIds = new ArrayList();
        _checkedStates = new HashMap();
        _nonLibraryFields = new HashMap();
        _inaccessibleFields = new HashMap();
        // Migration is allowed in duplicate mode, or in template mode when the workspace resolves
        // as editable; a null resolution in template mode means fields outside a library get
        // disabled.
        _canMigrateFields = _mode == SPEvoDuplicateMode.DUPLICATE_TASK || NativeObjectUtility.notEq(EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(this.getContextId(), taskPath.workspaceId), null);

        // The count check applies only to template mode on a path with no section id; it keeps the
        // commit button off until the count comes back.
        if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE && NativeObjectUtility.eq(_taskPath.getSectionId(), null))
        {
            _aggregatesLoading = true;
            checkAggregate();
        }

        final CPTheme theme = ThemeManager.theme(contextId);
        // May be null when _itemId names a task group; loadData then takes the group path, and the
        // name box below is only built in duplicate mode, where the task is read.
        EMTask taskToDuplicate = EMTaskManager.manager(contextId).getTask(_itemId);

        if (supportsNameTextbox(_mode))
        {
            String defaultText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateTaskTitle);
            // The localized title carries a "%@" placeholder that is replaced with the source
            // task's name.
            String formattedString = NativeStringUtility.replace(defaultText, "%@", taskToDuplicate.getName());
            _taskNameView = new CPDialogTextBox(this.getContextId(), false, CPTheme.itemGuideStyleMedium, "title");
            _taskNameView.setText(formattedString);
            _taskNameView.getTextView().setKeyboardCommands(this.createKeyCommands());
            // An empty name disables the commit button, so every edit re-runs updateButtons.
            _taskNameView.registerTextChanged(new ExecutionBlock()
            {
                public void invoke()
                {
                    updateButtons();
                }
            });

            this.addView(_taskNameView);
        }

        // The progress indicator stays up until schemasReady, the template completion or onError
        // hides it.
        ProgressHelper.showProgress(this);

        _labelCell = new CPGridViewItemCell(this.getContextId(), this.getSizingGuide(), "dupHeader");
        _labelCell.setBackgroundColor(this.getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        _labelCell.setOverrideFontSize(this.getCurrentTheme().getFontSizeH4());
        _labelCell.setFont(this.getCurrentTheme().getBoldFont());
        _labelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateTaskPrompt));
        // The header is disabled so it takes no input, and the opacity override keeps it from
        // looking dimmed.
        _labelCell.disable();
        _labelCell.setIgnoreDisabledOpacity(true);
        this.addView(_labelCell);

        // The identifier EMLocalizationKeys.all is what cellCheckedStateChanged compares against
        // to tell this cell from field cells.
        _allCheckboxCell = createCheckBoxCellDefaults(EMLocalizationKeys.all);
        _allCheckboxCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all));
        _allCheckboxCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
        this.addView(_allCheckboxCell);

        _searchHeight = this.getCurrentTheme().getSmallHitSize();
        _searchPadding = this.getCurrentTheme().getPadding10();
        _searchBox = new CPDialogTextBox(this.getContextId(), false, this.getSizingGuide(), "x");
        _searchBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
        // Each edit re-filters the grid from the full sorted list.
        _searchBox.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                searchTextChanged();
            }
        });

        //add search icon
        _searchBox.setIcon(UIPathIcons.icons().getSearchIcon());
        _searchBox.setOverrideHintTextOpacity(this.getCurrentTheme().getRestOpacity());
        _searchBox.addButton(EMIcons.icons().getCloseCircleIcon(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new ExecutionBlock()
        {
            public void invoke()
            {
                clearSearchBox();
            }
        }
        );
        // The clear button stays hidden until searchTextChanged sees non-blank text.
        _searchBox.toggleButton(false);
        _searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
        this.addView(_searchBox);

        // Every grid cell is a checkbox cell whose delegate is this view, so checks on grid rows
        // and on the "all" cell reach cellCheckedStateChanged alike.
        CreateNewCellBlock newCellBlock = new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String identifier)
            {
                return createCell(identifier);
            }
        };
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this.getContextId(), this, newCellBlock);
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);
        _grid = new CPGridView(contextId);
        _grid.gridBottomInset = theme.getDisplayAreaPadding();
        // No column header is drawn; the label cell above acts as the heading.
        _grid.headerHeight = 0;
        this.addView(_grid);

        // The warning banner exists only in template mode; both parts start hidden and sizeChanged
        // decides whether to show them.
        if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE)
        {
            _fieldWarningContainer = new CPViewBase(this.getContextId());
            _fieldWarningContainer.setIsHidden(true);
            _fieldWarningContainer.setBackgroundColor(this.getCurrentTheme().getInfoBackgroundColor().getNative());
            this.addView(_fieldWarningContainer);

            _fieldWarningLabel = new CPLabel(this.getContextId());
            _fieldWarningLabel.setIsHidden(true);
            _fieldWarningLabel.setTextWrapping(true);
            _fieldWarningLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
            _fieldWarningLabel.setTextColor(this.getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
            this.addView(_fieldWarningLabel);

            // With migration allowed, the banner names the target workspace and bolds the marked
            // segments; otherwise it says fields can't be saved to the library.
            if (_canMigrateFields)
            {
                String localized = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsMoveToWorkspaceLibraryWarnging), EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(this.getContextId(), taskPath.workspaceId).getName());
                ArrayList segments = new ArrayList();

                String styleKey = CPLabelTextStyle.parseLocalizedStringForBoldStyling(localized, segments);

                _fieldWarningLabel.setStyledText(CPLabelTextStyle.buildLocalizedParamString(styleKey, segments, this.getCurrentTheme().getBoldFont(), 0, 0));
            }
            else
            {
                _fieldWarningLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noPermissionsToSaveFieldsToLibrary));
            }
        }

        _buttonArea = new CPButtonAreaView(this.getContextId());
        this.addView(_buttonArea);
        // Duplicate mode labels the button with the duplicate action; template mode uses a
        // continue label.
        String ctrlText = NativeEMLocalizeUtil.localize(SPEvoTemplateTaskView.getActionKey(_mode));
        _commitButton = _buttonArea.addCenterButton(null, ctrlText, new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                createDuplicateInfo();
            }
        }, CPIconButtonStyle.ACCENT);
        // This runs after _commitButton exists, because updateButtons dereferences it.
        this.updateButtons();

        // Loading runs last, because the synchronous path reaches schemasReady, which needs _dsh
        // and _grid already built.
        loadData(taskToDuplicate, taskPath.workspaceId);

    }

    /**
     * Grid cells use the same defaults as the "all" cell; the identifier is passed on as given.
     */
    private CPGridViewCellBase createCell(String modelItem)
    {
        CPGridViewItemCheckBoxCell cell = this.createCheckBoxCellDefaults(modelItem);
        return cell;
    }

    /**
     * A field is disabled when its library is inaccessible, or when it lies outside a library and
     * migration isn't allowed.
     */
    boolean isFieldDisabled(String lookupKey)
    {
        return (!_canMigrateFields && NativeDictionaryUtility.containsKey(_nonLibraryFields, lookupKey)) || NativeDictionaryUtility.containsKey(_inaccessibleFields, lookupKey);
    }

    /**
     * Called as a cell is bound to a field: it draws the check, the enabled state, the name, the
     * description and the icon from the shared maps.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        CPGridViewItemCheckBoxCell checkCell = (CPGridViewItemCheckBoxCell)cell;
        EMDocumentField field = (EMDocumentField)checkCell.getData();

        if (NativeObjectUtility.notEq(field, null))
        {
            boolean isDisabled = isFieldDisabled(field.getLookupKey());
            // The && stops before the map lookup for disabled fields, which may have no entry;
            // schemasReady gives every enabled field an entry, so the unboxing finds a value.
            boolean isChecked = !isDisabled && (Boolean)_checkedStates.get(field.getLookupKey());
            checkCell.getCheckBox().setChecked(isChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);

            if (isDisabled)
            {
                checkCell.disable();
            }
            else
            {
                checkCell.enable();
            }

            checkCell.getTextLabel().setText(field.getName());
            checkCell.getSubTextLabel().setText(field.getDescription());
            checkCell.setIcon(field.resolveIcon());
        }
    }

    /**
     * The whole cell toggles the check, and checking does not select the row, so selection and
     * checked state stay separate.
     */
    private CPGridViewItemCheckBoxCell createCheckBoxCellDefaults(String identifier)
    {
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(this.getContextId(), this.getSizingGuide(), identifier);
        cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        cell.setCheckedStateSelectsCell(false);
        cell.setCornerRadius(0);
        cell.setCheckedStateDelegate(this);
        return cell;
    }

    void searchTextChanged()
    {
        _dsh.getData().size();
        // Trimmed text is used, so a search of only spaces counts as no filter and shows every
        // field.
        String searchText = NativeStringUtility.trim(_searchBox.getText());
        _searchBox.toggleButton(CPStringUtility.isNullOrEmpty(searchText) == false);

        ArrayList newFields = new ArrayList();
        boolean isFilter = searchText.length() > 0;

        // The filter always starts from the full sorted list, so widening a search restores fields
        // and the alphabetical order is kept.
        for (int i = 0;i < _sortedFields.size();i++)
        {
            EMDocumentField field = (EMDocumentField)_sortedFields.get(i);
            if (isFilter)
            {
                // A field matches on its name, or on its description when that is non-empty; for
                // example "due" keeps a field whose description contains "due" even if its name
                // doesn't.
                if (NativeStringUtility.contains(field.getName(), searchText) || (NativeObjectUtility.notEq(field.getDescription(), null) && field.getDescription().length() > 0 && NativeStringUtility.contains(field.getDescription(), searchText)))
                {
                    newFields.add(field);
                }
            }
            else
            {
                newFields.add(field);
            }
        }

        _dsh.setData(newFields);
        _grid.reloadData();
        // Focus moves to the first row only when a filter produced results; otherwise the grid
        // keeps no focused cell.
        if (isFilter && newFields.size() > 0)
        {
            //set the focus back into the first cell
            _grid.setFocusToCell(new CPCellPath(0, 0, 0));
        }
        else
        {
            //remove focus from grid
            _grid.clearFocusCell();
        }

        // The grid is made the active keyboard element whatever the result, so arrow keys act on
        // the list right after typing.
        CPKeyboardEventManager.manager(this.getContextId()).getCurrentFocusManager().setCurrentActiveElement(_grid, true);
    }

    private void clearSearchBox()
    {
        _searchBox.setText("");
    }

    protected String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    /**
     * Gathers the schema ids whose fields are offered; groupId is the workspace id used by the
     * template helper.
     */
    void loadData(EMTask taskToDuplicate, final String groupId)
    {
        boolean schemasReady = false;

        if (NativeObjectUtility.notEq(taskToDuplicate, null))
        {
            // The task's own schema is listed first, and it is resolved synchronously below.
            _loadedSchemaIds.add(taskToDuplicate.getSchemaId());

            // Only a task with subtasks needs more schemas; otherwise the lists are ready at once.
            if (NativeObjectUtility.notEq(taskToDuplicate.getTaskIds(), null) && taskToDuplicate.getTaskIds().size() > 0)
            {
                ArrayList taskIdsToLoad = new ArrayList();
                ArrayList taskIds = taskToDuplicate.getTaskIds();
                _schemasIdsToLoad = new HashMap();
                EMTaskManager taskManager = EMTaskManager.manager(this.getContextId());

                for (int i = 0;i < taskIds.size();i++)
                {
                    String taskId = (String)taskIds.get(i);
                    EMTask task = taskManager.getTask(taskId);
                    // Subtasks missing from the cache are batch-requested; cached ones with a
                    // schema id go straight into the schema map.
                    if (NativeObjectUtility.eq(task, null))
                    {
                        taskIdsToLoad.add(taskId);
                    }
                    else if (!CPStringUtility.isNullOrEmpty(task.getSchemaId()))
                    {
                        _schemasIdsToLoad.put(task.getSchemaId(), taskId);
                    }
                }

                // Three outcomes: wait for missing tasks, load schemas already known with
                // batchTasksLoaded(null), or finish now because no subtask has a schema.
                if (taskIdsToLoad.size() != 0)
                {
                    _batchTasksRequestId = taskManager.requestDocuments(taskIdsToLoad, null, false, new ListBlock()
                    {
                        public void invoke(ArrayList list)
                        {
                            batchTasksLoaded(list);
                        }
                    }, new CloudErrorBlock()
                    {
                        public void invoke(CloudError error)
                        {
                            onError(error);
                        }
                    }
                    );
                }
                else if (_schemasIdsToLoad.size() != 0)
                {
                    batchTasksLoaded(null);
                }
                else
                {
                    schemasReady = true;
                }
            }
            else
            {
                schemasReady = true;
            }

            // In template mode the helper gets no task group or provider callback; it only creates
            // the template and reports completion or error.
            if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE)
            {
                _templateHelper = new SPEvoCreateTaskTemplateHelper(this.getContextId(), groupId, null, null, new StringBlock()
                {
                    public void invoke(String templateId)
                    {
                        templateCreationComplete(templateId);
                    }
                }, new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        onError(error);
                    }
                }
                );

                EMDocumentSchema firstSchema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(DocumentLink.documentTypeTask, taskToDuplicate.getSchemaId());

                // When the top-level schema has no name, the helper is told to migrate fields from
                // this schema and its child schema, which createDuplicateInfo matches by
                // identifier.
                if (CPStringUtility.isNullOrEmpty(firstSchema.getName()))
                {
                    _templateHelper.setMigrationSchemaId(taskToDuplicate.getSchemaId());
                    _templateHelper.setMigrationChildSchemaId(taskToDuplicate.getSchema().getChildSchemaId());
                }
            }
        }
        else
        {
            // A null task means _itemId is a task group; schemas arrive through the helper's
            // provider callback in listSchemaIdsReady, so schemasReady stays false here.
            EMTaskGroupManager.manager(this.getContextId()).requestDocument(_itemId, new ObjectBlock()
            {
                public void invoke(Object arg)
                {
                    taskGroupReady((EMTaskGroup)arg, groupId);
                }
            }
            );
        }

        if (schemasReady)
        {
            schemasReady();
        }
    }

    /**
     * Merges freshly loaded subtasks into _schemasIdsToLoad, which loadData created before any
     * request could finish; null means every subtask was cached.
     */
    void batchTasksLoaded(ArrayList loadedTasks)
    {
        _batchTasksRequestId = null;
        if (NativeObjectUtility.notEq(loadedTasks, null))
        {
            for (int i = 0;i < loadedTasks.size();i++)
            {
                EMTask task = (EMTask)loadedTasks.get(i);
                if (!CPStringUtility.isNullOrEmpty(task.getSchemaId()))
                {
                    _schemasIdsToLoad.put(task.getSchemaId(), task.getIdentifier());
                }
            }
        }

        // Schemas are loaded as linked documents: the schema ids are the documents and the task
        // ids are their references, and batchSchemasLoaded follows.
        ArrayList schemaIds = NativeDictionaryUtility.getKeys(_schemasIdsToLoad);
        if (schemaIds.size() > 0)
        {
            ArrayList taskIds = NativeDictionaryUtility.getValues(_schemasIdsToLoad);
            _schemaBatchManager = new EMLinkedDocumentBatchManager(this.getContextId(), DocumentLink.documentTypeSchema, DocumentLink.documentTypeTask, new ListBlock()
                {
                    public void invoke(ArrayList loadedIds)
                    {
                        batchSchemasLoaded(loadedIds);
                    }
                }
            );

            _schemaBatchManager.setRefDocIds(taskIds);
            _schemaBatchManager.setDocumentIdsToLoad(schemaIds);
        }
        else
        {
            // No subtask has a schema, so only the task's own schema is listed.
            schemasReady();
        }
    }

    /**
     * Appends the ids the batch manager loaded; a subtask sharing the parent's schema repeats an
     * id, which the lookup-key maps in schemasReady absorb.
     */
    void batchSchemasLoaded(ArrayList loadedIds)
    {
        for (int i = 0;i < loadedIds.size();i++)
        {
            String schemaId = (String)loadedIds.get(i);
            _loadedSchemaIds.add(schemaId);
        }
        schemasReady();
    }

    /**
     * For a task group the helper is built with the group id; its first callback passes a provider
     * id once the group's schema ids are known.
     */
    void taskGroupReady(EMTaskGroup taskGroup, String groupId)
    {
        _templateHelper = new SPEvoCreateTaskTemplateHelper(this.getContextId(), groupId, taskGroup.getIdentifier(), new StringBlock()
            {
                public void invoke(String providerId)
                {
                    listSchemaIdsReady(providerId);
                }
            }, new StringBlock()
            {
                public void invoke(String templateId)
                {
                    templateCreationComplete(templateId);
                }
            }, new CloudErrorBlock()
            {
                public void invoke(CloudError error)
                {
                    onError(error);
                }
            }
        );
    }

    /**
     * Builds the field list from every loaded schema, so a field shared by several schemas is
     * shown once, under its lookup key.
     */
    void schemasReady()
    {
        ProgressHelper.hideProgress(this, true);

        _fields = new HashMap();
        EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(this.getContextId());

        for (int i = 0;i < _loadedSchemaIds.size();i++)
        {
            String schemaId = (String)_loadedSchemaIds.get(i);
            EMDocumentSchema schema = sManager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
            ArrayList fieldIds = schema.resolveOrderedIds();

            for (int j = 0;j < fieldIds.size();j++)
            {
                String lookupKey = (String)fieldIds.get(j);
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(lookupKey);

                // Only SUPPORTED fields are offered; SUPPORTED_HIDDEN and NOT_SUPPORTED fields are
                // handled only in createDuplicateInfo.
                if (NativeObjectUtility.notEq(field, null) && field.getSupportsTemplating() == EMDocumentTemplateSupport.SUPPORTED)
                {
                    _fields.put(lookupKey, field);

                    if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE)
                    {
                        // The library check runs before the checked-state decision, so the
                        // inaccessible and non-library sets are current when it is tested.
                        checkIfIsInALibrary(field, schema.getHasName());
                    }

                    // The preselected default is stored once per key and never overwrites an
                    // earlier entry; disabled fields get no entry.
                    if (!NativeDictionaryUtility.containsKey(_inaccessibleFields, field.getLookupKey()) && !NativeDictionaryUtility.containsKey(_checkedStates, field.getLookupKey()) && (_canMigrateFields || !NativeDictionaryUtility.containsKey(_nonLibraryFields, field.getLookupKey())))
                    {
                        _checkedStates.put(field.getLookupKey(), field.getPreselectedForTemplate());
                    }
                }
            }
        }

        ArrayList sortedEntries = NativeDictionaryUtility.getValues(_fields);

        CPObjectSortConverter wrapper = new CPObjectSortConverter(new StringForObjectBlock()
            {
                public String invoke(Object sort)
                {
                    EMDocumentField field = (EMDocumentField)sort;
                    return field.getName();
                }
            }
            , null, null);
        // Fields are sorted by name via the converter; this list is the source for both the
        // unfiltered grid and every search.
        _sortedFields = NativeSortUtility.sortListAlpha(wrapper, sortedEntries, true);
        // The data helper is filled before the grid gets it as data source, and the size pass then
        // places the warning banner now that the library flags are known.
        this.reloadData();
        _grid.setDataSource(_dsh);
        this.triggerSizeChanged();
    }

    /**
     * Returns without loading when the provider is missing or not ready.
     */
    private void listSchemaIdsReady(String providerId)
    {
        final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerId);
        if (NativeObjectUtility.eq(provider, null) || !provider.getIsReady())
        {
            return;
        }

        _schemaRefIds = new HashMap();
        EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(this.getContextId());
        ArrayList schemaIds = provider.getSchemaIds();

        for (int i = 0;i < schemaIds.size();i++)
        {
            String schemaId = (String)schemaIds.get(i);
            EMDocumentSchema schema = sManager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
            // Each schema gets its own unique ref id so the schema manager keeps it while the
            // dialog is open; templateCreationComplete releases it with the same pair.
            String refId = CPStringUtility.generateUniquieID();
            _schemaRefIds.put(schemaId, refId);
            sManager.addRef(refId, schema, false);
            _loadedSchemaIds.add(schemaId);
        }

        schemasReady();
    }

    void checkAggregate()
    {
        // The aggregate counts tasks in the group; groupBy calls processAggregates when the count
        // is in.
        _totalTaskGrouping = EMTaskGroupManager.manager(this.getContextId()).getTaskGroupCountAggregate(_itemId);

        EMTaskManager.manager(this.getContextId()).groupBy(_totalTaskGrouping, new ExecutionBlock()
            {
                public void invoke()
                {
                    processAggregates();
                }
            }
        );
    }

    /**
     * Checks that the group holds at least one task and no more than
     * EMTaskManager.maxTasksInTemplate before enabling commit.
     */
    void processAggregates()
    {
        ArrayList groups = _totalTaskGrouping.getAggregateValues();
        long count = 0;

        if (groups.size() > 0)
        {
            // Only the first aggregate value is read; with no values the count stays 0 and counts
            // as an empty group.
            CPJSONObject total = CPJSONObject.createFromJSONObject(groups.get(0));
            count = total.resolveLongForKey(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
        }

        // A zero count shows the "no items" message; a count above the limit shows the subtitle
        // with the limit inserted. Either alert closes the popup and leaves the commit button
        // disabled.
        if (count > EMTaskManager.maxTasksInTemplate || count == 0)
        {
            final String cancelString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
            final String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorTitle);
            String errorString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorNoItems);
            if (count > 0)
            {
                String baseSub = NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreateErrorSubTitle);
                errorString = CPStringUtility.updateStringWithParams(baseSub, Integer.toString(EMTaskManager.maxTasksInTemplate));
            }
            final String subtitle = errorString;

            CPPopupManager.alert(this, title, subtitle, cancelString, null, new ObjectBlock()
                {
                    public void invoke(Object button)
                    {
                        closePopup();
                    }
                }
            );
        }
        else
        {
            _aggregatesLoading = false;
            this.updateButtons();
        }

        // The grouping is unloaded and nulled here, so cleanupAfterPopupCloses won't unload it
        // again.
        _totalTaskGrouping.unload();
        _totalTaskGrouping = null;
    }

    /**
     * Resets the helper's data to the full sorted list, dropping any filter; callers must reload
     * the grid themselves.
     */
    private void reloadData()
    {
        _dsh.setData(_sortedFields);
    }

    /**
     * Clicks do nothing; selection comes only through the checkbox delegate.
     */
    public void cellClicked(CPGridViewCellBase cellSelected)
    {
    }

    /**
     * Records the new state of a field cell, or of every enabled field when the "all" cell
     * changed, then recomputes the "all" cell.
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState)
    {
        boolean selected = newState == CPCheckedState.CHECKED;

        if (cell.getIdentifier().equals(EMLocalizationKeys.all))
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(_fields);
            for (int i = 0;i < keys.size();i++)
            {
                String lookupKey = (String)keys.get(i);

                // Disabled fields are skipped, so "all" never checks a field that can't be saved.
                if (!NativeDictionaryUtility.containsKey(_inaccessibleFields, lookupKey) && (_canMigrateFields || !NativeDictionaryUtility.containsKey(_nonLibraryFields, lookupKey)))
                {
                    _checkedStates.put(lookupKey, selected);
                }
            }

            // Search is cleared and the full list reloaded so the user sees every field the toggle
            // changed.
            this.clearSearchBox();
            this.reloadData();
            _grid.reloadData();
        }
        else
        {
            EMDocumentField field = (EMDocumentField)cell.getData();
            _checkedStates.put(field.getLookupKey(), selected);
        }

        this.updateAllState();
    }

    /**
     * Sorts a field into the inaccessible or non-library set; only fields with an identifier that
     * aren't optional default fields and aren't already inaccessible are examined.
     */
    private void checkIfIsInALibrary(EMDocumentField field, boolean isTopLevelSchema)
    {
        if (!CPStringUtility.isNullOrEmpty(field.getIdentifier()) && !field.getIsOptionalDefaultField() && !NativeDictionaryUtility.containsKey(_inaccessibleFields, field.getLookupKey()))
        {
            String librarySourceId = field.resolveLibraryId();
            // For a schema whose getHasName is false, a field naming a library must resolve
            // locally; if it doesn't, the field is marked inaccessible and unchecked.
            if (!isTopLevelSchema && !CPStringUtility.isNullOrEmpty(librarySourceId))
            {
                LinkedDocument libraryDoc = EMManager.getDocumentByIdWithSuffix(this.getContextId(), librarySourceId);
                if (NativeObjectUtility.eq(libraryDoc, null))
                {
                    if (NativeObjectUtility.notEq(_fieldWarningLabel, null))
                    {
                        //'Some fields will not be saved to the library because you don't have permission.'
                        _fieldWarningLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noPermissionsToSaveSomeFields));
                    }
                    _inaccessibleFields.put(field.getLookupKey(), "");
                    _checkedStates.put(field.getLookupKey(), false);

                    // An inaccessible field must not also count as non-library, so it is removed
                    // there and the non-library flag recomputed.
                    if (NativeDictionaryUtility.containsKey(_nonLibraryFields, field.getLookupKey()))
                    {
                        _nonLibraryFields.remove(field.getLookupKey());
                        _hasNonLibraryField = _nonLibraryFields.size() > 0;
                    }

                    _hasInaccessibleField = true;

                    return;
                }
            }

            // A field outside any library counts as non-library when any loaded schema without a
            // name supports its identifier; the first match ends the search.
            if (!field.isFieldInLibrary())
            {
                EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(this.getContextId());

                for (int z = 0;z < _loadedSchemaIds.size();z++)
                {
                    String schemaId = (String)_loadedSchemaIds.get(z);
                    EMDocumentSchema schema = sManager.resolveSchema(DocumentLink.documentTypeTask, schemaId);

                    if (NativeObjectUtility.notEq(schema, null) && !schema.getHasName())
                    {
                        String fieldKey = field.getIdentifier();
                        EMDocumentField currentField = schema.getFieldThatSupportsFieldKey(fieldKey);

                        if (NativeObjectUtility.notEq(currentField, null))
                        {
                            _nonLibraryFields.put(field.getLookupKey(), "");
                            _hasNonLibraryField = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * "All" is checked only when no enabled field is unchecked. For example, with one disabled
     * false key and two true keys it becomes CHECKED; an empty map also gives CHECKED.
     */
    private void updateAllState()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(_checkedStates);
        for (int i = 0;i < keys.size();i++)
        {
            String lookupKey = (String)keys.get(i);
            if (!(Boolean)_checkedStates.get(lookupKey) && !isFieldDisabled(lookupKey))
            {
                _allCheckboxCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
                return;
            }
        }
        _allCheckboxCell.getCheckBox().setChecked(CPCheckedState.CHECKED);
    }

    /**
     * A field with no entry reads as unchecked.
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        EMDocumentField field = (EMDocumentField)cell.getData();
        if (NativeDictionaryUtility.containsKey(_checkedStates, field.getLookupKey()))
        {
            boolean isChecked = (Boolean)_checkedStates.get(field.getLookupKey());
            if (isChecked)
            {
                return CPCheckedState.CHECKED;
            }
            else
            {
                return CPCheckedState.NOT_CHECKED;
            }
        }
        return CPCheckedState.NOT_CHECKED;
    }

    private void addKeysToDuplicateInfo(EMDocumentDuplicationInfo dupInfo, ArrayList keys)
    {
        for (int j = 0;j < keys.size();j++)
        {
            String key = (String)keys.get(j);
            dupInfo.addField(key);
        }
    }

    /**
     * Builds the duplication request by walking every field id of every loaded schema, using
     * resolveFieldIds instead of the display order, and choosing per field whether to copy its
     * keys, write its default or skip it.
     */
    private void createDuplicateInfo()
    {
        EMDocumentDuplicationInfo dupInfo = new EMDocumentDuplicationInfo();
        dupInfo.addDocumentId(_itemId);

        // The schema id is always copied so the copy keeps the same schema.
        dupInfo.addField(EMLinkedDocument.schemaIdKey);
        ArrayList alreadySet = new ArrayList();
        EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(this.getContextId());

        for (int i = 0;i < _loadedSchemaIds.size();i++)
        {
            String schemaId = (String)_loadedSchemaIds.get(i);
            EMDocumentSchema schema = sManager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
            ArrayList fieldIds = schema.resolveFieldIds();

            for (int j = 0;j < fieldIds.size();j++)
            {
                String lookupKey = (String)fieldIds.get(j);
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(lookupKey);
                if (NativeObjectUtility.notEq(field, null))
                {
                    ArrayList keys = field.getTemplateFieldKeys();
                    // Migration also covers unchecked non-library fields when migration is
                    // allowed.
                    boolean shouldMigrate = _canMigrateFields && NativeDictionaryUtility.containsKey(_nonLibraryFields, field.getLookupKey());

                    boolean needsKeySetting = false;
                    boolean isChecked = false;

                    if (field.getSupportsTemplating() == EMDocumentTemplateSupport.SUPPORTED_HIDDEN)
                    {
                        //hidden fields are always kept
                        isChecked = true;
                    }
                    else if (field.getSupportsTemplating() == EMDocumentTemplateSupport.SUPPORTED)
                    {
                        // A checked field copies its template keys. An unchecked one with a
                        // default value and template keys gets that default written instead, and
                        // an unchecked one without both is dropped.
                        if (NativeDictionaryUtility.containsKey(_checkedStates, lookupKey))
                        {
                            boolean isSelected = (Boolean)_checkedStates.get(lookupKey);
                            if (isSelected)
                            {
                                isChecked = true;
                            }
                            else
                            {
                                //check if it has a default value set. If it doesnt, skip it.
                                if (schema.doesFieldHaveDefaultValue(field) && NativeObjectUtility.notEq(keys, null) && keys.size() > 0)
                                {
                                    needsKeySetting = true;
                                }
                            }
                        }

                        //field was not offered for selection, move on.
                        else
                        {
                            // The continue also skips the migration step below for fields never
                            // offered.
                            continue;
                        }
                    }
                    else if (field.getSupportsTemplating() == EMDocumentTemplateSupport.NOT_SUPPORTED)
                    {
                        //allow fields that are required to be kept. otherwise ignore
                        if (schema.isFieldRequired(field))
                        {
                            if (schema.doesFieldHaveDefaultValue(field) && NativeObjectUtility.notEq(keys, null) && keys.size() > 0)
                            {
                                needsKeySetting = true;
                            }
                            else
                            {
                                isChecked = true;
                            }
                        }
                    }

                    if (isChecked)
                    {
                        this.addKeysToDuplicateInfo(dupInfo, keys);
                    }
                    else if (needsKeySetting)
                    {
                        field.setDefaultValueOnTemplateInfo(schema, dupInfo);
                    }

                    // Queues the field for migration only in template mode with a helper, when
                    // migration is allowed or the field is an optional default, and when it has an
                    // identifier and is copied, defaulted or outside a library.
                    if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE && NativeObjectUtility.notEq(_templateHelper, null) && (_canMigrateFields || field.getIsOptionalDefaultField()) && !CPStringUtility.isNullOrEmpty(field.getIdentifier()) && (isChecked || shouldMigrate || needsKeySetting))
                    {
                        // Fields go to the main or child migration list by matching the schema
                        // identifier; fields of other schemas are not migrated.
                        if (CPStringUtility.areStringsEqual(_templateHelper.getMigrationSchemaId(), schema.getIdentifier()))
                        {
                            if (NativeObjectUtility.eq(_migrateTemplateFields, null))
                            {
                                _migrateTemplateFields = new ArrayList();
                            }
                            _migrateTemplateFields.add(field);
                        }
                        //else, the child schema
                        else if (CPStringUtility.areStringsEqual(_templateHelper.getMigrationChildSchemaId(), schema.getIdentifier()))
                        {
                            if (NativeObjectUtility.eq(_childMigrateTemplateFields, null))
                            {
                                _childMigrateTemplateFields = new ArrayList();
                            }
                            _childMigrateTemplateFields.add(field);
                        }
                    }
                }
            }
        }

        if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE)
        {
            // Template mode also copies the document type and lets the helper add its schema id
            // field; duplicate mode copies the notify-assignees field.
            dupInfo.addField(DocumentLink.documentTypeKey);
            _templateHelper.addSchemaIdField(dupInfo);
        }
        else
        {
            dupInfo.addField("notifyAssignees");
        }

        // Only duplicate mode has a name box, so only it overrides the copy's name with the typed
        // text.
        if (NativeObjectUtility.notEq(_taskNameView, null))
        {
            dupInfo.addDocumentFieldWithValue(_itemId, EMTask.defaultNameKey, _taskNameView.getText());
        }

        // Progress stays up until onDuplicateCreated, templateCreationComplete or onError hides
        // it.
        ProgressHelper.showProgress(this);
        this.executeAction(dupInfo);
    }

    public ArrayList getSupportedKeyCommands()
    {
        return createKeyCommands();
    }

    /**
     * Builds the key bindings used both by the name box and by this view: the close combo
     * dismisses the dialog and Enter commits.
     */
    private ArrayList createKeyCommands()
    {
        ArrayList itemKeys = new ArrayList();

        itemKeys.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock()
            {
                public void invoke(CPKeyCombo combo)
                {
                    closePopup();
                }
            }
        ));

        itemKeys.add(new CPKeyCommand(new CPKeyCombo(android.view.KeyEvent.KEYCODE_ENTER), new CPKeyboardCommandBlock()
            {
                public void invoke(CPKeyCombo combo)
                {
                    // Enter commits only while the button is enabled, so it obeys the same
                    // empty-name and pending-count rules as the button.
                    if (NativeObjectUtility.notEq(_commitButton, null) && !_commitButton.isDisabled())
                    {
                        createDuplicateInfo();
                    }
                }
            }
        ));
        return itemKeys;
    }

    /**
     * Closes only when a popup id was stored and that popup is still open, so repeated calls from
     * alerts, errors and completion do nothing after the first.
     */
    private void closePopup()
    {
        if (!CPStringUtility.isNullOrEmpty(this.getPopupId()) && CPPopupManager.manager(this.getContextId()).isPopupOpen(this.getPopupId()))
        {
            CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
        }
    }

    /**
     * Duplicate mode asks the task manager for a copy and hands the new id to onDuplicateCreated;
     * template mode builds group template info from the request's select value and passes it to
     * the helper with both migration lists.
     */
    private void executeAction(EMDocumentDuplicationInfo dupInfo)
    {
        if (_mode == SPEvoDuplicateMode.DUPLICATE_TASK)
        {
            EMTaskManager.manager(this.getContextId()).duplicate(dupInfo, new ObjectBlock()
            {
                public void invoke(Object arg)
                {
                    String newTaskId = (String)arg;
                    onDuplicateCreated(newTaskId);
                }
            },
            new CloudErrorBlock()
            {
                public void invoke(CloudError error)
                {
                    onError(error);
                }
            }
            );
        }
        else
        {
            EMTemplateItemInfo templateInfo = EMTaskGroupManager.manager(this.getContextId()).createTaskGroupTemplate(_itemId, dupInfo.getSelectValue(), null, _taskPath);
            if (NativeObjectUtility.notEq(_templateHelper, null))
            {
                _templateHelper.createTemplate(templateInfo, _migrateTemplateFields, _childMigrateTemplateFields, _taskPath.workspaceId);
            }
        }
    }

    /**
     * Passes the visible columns and new template id to the caller, then releases the schema
     * references taken in listSchemaIdsReady before closing.
     */
    void templateCreationComplete(String templateId)
    {
        if (NativeObjectUtility.notEq(_completedCallback, null))
        {
            _completedCallback.invoke(_visCols, templateId);
        }

        if (NativeObjectUtility.notEq(_schemaRefIds, null))
        {
            ArrayList schemaIds = NativeDictionaryUtility.getKeys(_schemaRefIds);
            for (int i = 0;i < schemaIds.size();i++)
            {
                String schemaId = (String)schemaIds.get(i);
                EMDocumentSchemaManager.manager(this.getContextId()).removeReference((String)_schemaRefIds.get(schemaId), schemaId);
            }
        }

        ProgressHelper.hideProgress(this, false);
        this.closePopup();
    }

    /**
     * Any failure hides progress and shows a generic error whose dismissal closes the dialog.
     */
    private void onError(CloudError error)
    {
        ProgressHelper.hideProgress(this, false);

        final SPEvoTemplateTaskView _this = this;
        EMUtility.utility(this.getContextId()).showGenericError(this, new ExecutionBlock()
        {
            public void invoke()
            {
                _this.closePopup();
            }
        }, error);
    }

    private void onDuplicateCreated(String newId)
    {
        ProgressHelper.hideProgress(this, false);

        // An empty id from the duplicate call is treated as a failure and goes to the error path.
        if (CPStringUtility.isNullOrEmpty(newId))
        {
            this.onError(new CloudError());
            return;
        }

        // The popup closes before the new task's dialog opens.
        this.closePopup();
        EMTaskManager.manager(this.getContextId()).showTaskDialog(newId);
    }

    /**
     * Returns the name text trimmed; null or empty text is returned unchanged.
     */
    private String getCurrentText()
    {
        String trimText = _taskNameView.getText();
        if (!CPStringUtility.isNullOrEmpty(trimText))
        {
            trimText = NativeStringUtility.trim(trimText);
        }

        return trimText;
    }

    /**
     * The button is disabled while a name box exists and its trimmed text is empty, or while the
     * count check is pending; it is toggled only when the state differs.
     */
    private void updateButtons()
    {
        boolean shouldDisable = (NativeObjectUtility.notEq(_taskNameView, null) && CPStringUtility.isNullOrEmpty(this.getCurrentText())) || _aggregatesLoading;
        if (shouldDisable != _commitButton.isDisabled())
        {
            if (shouldDisable)
            {
                _commitButton.disable();
            }
            else
            {
                _commitButton.enable();
            }
        }
    }

    /**
     * Lays out the views top down and gives the grid whatever height is left. For example, with
     * height 600, no name box, a 40 label, a 50 "all" row, padding 10, a 36 search box and a 60
     * button area, the grid gets y 146 and height 394, and the buttons sit at 540.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        final CPTheme theme = this.getCurrentTheme();

        int padding = theme.getDisplayAreaPadding();
        int smallPadding = theme.getPadding5();
        int addPadding = theme.getPadding10();
        int curWidth = width - padding * 2;
        int measuredHeight;
        int curY = 0;
        int remainingHeight = height;

        if (NativeObjectUtility.notEq(_taskNameView, null))
        {
            curY = padding;
            measuredHeight = theme.getSmallHitSize();

            measureView(_taskNameView, padding, curY, curWidth, measuredHeight);
            curY += measuredHeight + smallPadding;

            // Once the name box is placed, the remaining height is recounted from its bottom edge,
            // padding included.
            remainingHeight = Math.max(height - curY, 0);
        }

        _labelCell.calculateSizeToFit();
        measuredHeight = _labelCell.getCalculatedHeight();
        measureView(_labelCell, 0, curY, width, measuredHeight);
        curY += measuredHeight;
        remainingHeight = Math.max(remainingHeight - measuredHeight, 0);

        _allCheckboxCell.calculateSizeToFit();
        measuredHeight = _allCheckboxCell.getCalculatedHeight();
        measureView(_allCheckboxCell, 0, curY, width, measuredHeight);
        curY += measuredHeight + _searchPadding;
        remainingHeight = Math.max(remainingHeight - (measuredHeight + addPadding), 0);


        measuredHeight = _searchHeight;
        measureView(_searchBox, _searchPadding, curY, width - _searchPadding * 2, measuredHeight);
        curY += measuredHeight + _searchPadding;
        remainingHeight = Math.max(remainingHeight - (measuredHeight + _searchPadding), 0);

        measuredHeight = _buttonArea.getCalculatedHeight(width);
        // The button area is pinned to the bottom: curY plus what is left, minus its own height.
        measureView(_buttonArea, 0, curY + remainingHeight - measuredHeight, width, measuredHeight);
        remainingHeight = Math.max(remainingHeight - measuredHeight, 0);

        // The banner is measured every time and sits just above the button area, but it only takes
        // height from the grid when a non-library or inaccessible field exists; otherwise it is
        // hidden again.
        if (_mode == SPEvoDuplicateMode.TASK_TEMPLATE)
        {
            int buttonHeight = measuredHeight;
            _fieldWarningContainer.setIsHidden(false);
            _fieldWarningLabel.setIsHidden(false);

            int textPadding = theme.getPadding15();
            curWidth = width - textPadding * 2;
            int labelPadding = this.getCurrentTheme().getPadding10();

            _fieldWarningLabel.calculateSizeToFit(curWidth);
            measuredHeight = _fieldWarningLabel.getCalculatedHeight();
            int totalHeight = measuredHeight + labelPadding * 2;
            int warningY = height - buttonHeight - totalHeight;

            measureView(_fieldWarningLabel, textPadding, warningY + labelPadding, curWidth, measuredHeight, 1.0);
            measureView(_fieldWarningContainer, 0, warningY, width, totalHeight, 1.0);

            if (_hasNonLibraryField || _hasInaccessibleField)
            {
                remainingHeight = Math.max(remainingHeight - totalHeight, 0);
            }
            else
            {
                _fieldWarningContainer.setIsHidden(true);
                _fieldWarningLabel.setIsHidden(true);
            }
        }

        measureView(_grid, 0, curY, width, remainingHeight);
    }

    /**
     * Creates the view and shows it as a modal dialog sized from the theme, with the title and
     * icon of the mode; returns the id of the shown dialog.
     */
    public static String show(String contextId, String itemId, EMTaskPath taskPath, SPEvoDuplicateMode mode, ListStringBlock completedCallback, ArrayList visCols)
    {
        CPViewBase parent = EMUtility.rootView(contextId);

        SPEvoTemplateTaskView view = new SPEvoTemplateTaskView(contextId, itemId, taskPath, mode, completedCallback, visCols);
        CPTheme theme = ThemeManager.theme(contextId);

        int height = theme.getNarrowDialogHeight();
        String titleText = NativeEMLocalizeUtil.localize(SPEvoTemplateTaskView.getScreenTitleKey(mode));
        String showingId = CPPopupManager.showModalDialogWithView(parent, view, titleText, SPEvoTemplateTaskView.getScreenIcon(mode), null, true, false, false, theme.getSmallDialogWidth(), height);

        return showingId;
    }

    private static boolean supportsNameTextbox(SPEvoDuplicateMode mode)
    {
        return mode == SPEvoDuplicateMode.DUPLICATE_TASK;
    }

    private static String getScreenTitleKey(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK)
        {
            return EMLocalizationKeys.duplicateTask;
        }
        else
        {
            return EMLocalizationKeys.saveAsTemplate;
        }
    }

    private static String getActionKey(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK)
        {
            return EMLocalizationKeys.duplicateTask;
        }
        else
        {
            return EMLocalizationKeys.continueLabel;
        }
    }

    private boolean getSupportsNotifyAssignees()
    {
        return _mode == SPEvoDuplicateMode.DUPLICATE_TASK;
    }

    private static PathIcon getScreenIcon(SPEvoDuplicateMode mode)
    {
        if (mode == SPEvoDuplicateMode.DUPLICATE_TASK)
        {
            return EMIcons.icons().getDuplicateIcon();
        }
        return EMIcons.icons().getTemplatesIcon();
    }

    /**
     * Stores the popup id that closePopup checks, and returns it unchanged.
     */
    public String setPopupId(String ident)
    {
        _popupId = ident;
        return ident;
    }

    public void popupClosing()
    {

    }


    /**
     * Focuses the name box and selects all of it, so typing replaces the suggested name.
     */
    public void popupFinishedShowing()
    {
        if (NativeObjectUtility.notEq(_taskNameView, null))
        {
            _taskNameView.setFocus();
            _taskNameView.getTextView().selectAllText();
        }
    }

    public String getPopupId()
    {
        return _popupId;
    }

    /**
     * Cancels a task batch still pending and unloads the schema batch manager, so no load callback
     * reaches a closed dialog.
     */
    private void cleanupBatch()
    {
        if (NativeObjectUtility.notEq(_batchTasksRequestId, null))
        {
            EMTaskManager.manager(this.getContextId()).cancelBatchRequest(_batchTasksRequestId);
            _batchTasksRequestId = null;
        }

        if (NativeObjectUtility.notEq(_schemaBatchManager, null))
        {
            _schemaBatchManager.unload();
        }
    }

    /**
     * Releases the aggregate if the count never came back, the template helper, and any batch
     * loads still in flight.
     */
    public void cleanupAfterPopupCloses()
    {
        if (NativeObjectUtility.notEq(_totalTaskGrouping, null))
        {
            _totalTaskGrouping.unload();
        }

        if (NativeObjectUtility.notEq(_templateHelper, null))
        {
            _templateHelper.unload();
        }

        this.cleanupBatch();
    }

    /**
     * The cells have no overflow menu, so null is returned.
     */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase overflowCell)
    {
        return null;
    }
}
