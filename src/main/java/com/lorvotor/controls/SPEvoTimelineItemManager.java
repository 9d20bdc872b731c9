/*
 * Keeps one gantt row per attached grid cell for a timeline chart, so that each document or
 * special grid row (section, empty, loading, add) has a matching GanttRowItem keyed as
 * "identifier%sectionIndex". As the grid measures cells, onCellMeasured creates or reuses the row,
 * records its offset and height, and builds one "Pill" bar from the item adapter's dates, or a
 * section bar from aggregate dates. Each document row gets a DocumentTimelineItem notification,
 * and a docId-to-keys index lets updateDependencies link the bars of related documents that are
 * both present. Two counters driven by the grid and the base manager group layout work: during
 * grid layout changes, invalidation is only flagged and then run once, and during overall layouts,
 * removed rows are cached for reuse until the layout ends.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

/**
* @hide
*/
class SPEvoTimelineItemManager extends GanttItemManager implements GridLayoutChangeDelegate {
    //region Statics
    private static final String BarKey = "Pill"; // id for the Gannt Bars of the docs.
    /**
     * Joins an identifier and a section index into a row key, e.g. "42%1"; getDocIdFromRowKey
     * splits at the first occurrence, so an identifier containing this character is cut short
     * there.
     */
    private static final String RowKeySeparator = "%";

    //endregion

    //region ivars
    private LinkedDocumentDateItemAdapter _itemAdapter;

    /**
     * Used to look up app info, the theme, calendar colours and documents for this project
     * context.
     */
    String _contextId;
    /**
     * Read once in the constructor; when false, updateDependencies drops every link and updateRow
     * never caches dependencies.
     */
    private boolean _supportsDependencies;
    /**
     * Controls whether bars and empty-row prompts carry the document or section name; starts as
     * true.
     */
    private boolean _isNameDisplayed;
    private SPEvoDocumentsTimelineChartView _view;
    /**
     * Prompt for a document row without dates; addBarDocName and removeBarDocName find it with
     * endsWith to add or strip the "name - " prefix.
     */
    private String _noDatesPrompt;
    /**
     * Alternative prompt used when the adapter does not support date fields for the document;
     * matched by endsWith the same way.
     */
    private String _noDatesSupported;
    /**
     * One shape instance shared by every section bar, so verifyDocumentBar's reference comparison
     * sees no change between refreshes.
     */
    private BarShapeImplementation _sectionShape;

    /**
    * private dictionary of doc keys to notifications for documents.
    */
    private HashMap _docNotifications;

    /**
    * private dictionary of <see cref="GanttRowItem"/> objects, keyed by their row keys.
    */
    private HashMap _rows;

    /**
    * private dictionary between docId and a collection of ganttRows.
    */
    private HashMap _docIdToDocKeys;

    /**
    * private dictionary of internal <see cref="GanttDependencyItem"/> objects, keyed by their dependency keys.
    */
    private HashMap _dependencies;

    /**
    * private dictionary of <see cref="GanttDependencyItem"/> cached when building the new Dictionaries
    */
    private HashMap _tempDependencies;

    /**
    * Indicates if a layout has occurred since a layout change has started.
    */
    private boolean _hasInLayoutChange;

    /**
     * Nesting depth of grid layout changes; while above zero, invalidateLayoutHelper only sets
     * _hasInLayoutChange instead of rebuilding.
     */
    private int _inLayoutCount;

    /**
    * Debounces a graph measurement into a graph animation with a given duration.
    */
    private double _animationDuration;

    /**
     * Nesting depth of onLayoutStarting/onLayoutEnded; while above zero, removed rows go into
     * _tempRemovedRowsCache rather than being dropped.
     */
    private int _overallLayoutCount;

    /**
    * Refer to the GanttItemManager for results
    */
    @Override
    public void onAnimationEnding() {
        // fell free to reposition your containers here.
    }

    /**
    * Rows removed while a layout is in progress, kept so they can be reused before the layout ends.
    */
    private HashMap _tempRemovedRowsCache;

    /**
    * Tempory cache for beter performance Key = color hex string, value = bar shape
    */
    private HashMap _colorShapeCache;
    //endregion

    //region Constructor
    public SPEvoTimelineItemManager(String contextId, SPEvoDocumentsTimelineChartView view, String emptyRowPromptText, String emptyRowPromptSetDateDate, LinkedDocumentDateItemAdapter itemAdapter)  {
        _docNotifications = new HashMap();
        _rows = new HashMap();
        _docIdToDocKeys = new HashMap();
        _dependencies = new HashMap();
        _tempDependencies = new HashMap();
        _animationDuration = 0;
        _overallLayoutCount = 0;
        _tempRemovedRowsCache = new HashMap();
        _colorShapeCache = new HashMap();
        _itemAdapter = itemAdapter;

        _contextId = contextId;
        // Dependency support is fixed for the life of this manager; later changes to the app info
        // are not picked up.
        _supportsDependencies = EMUtility.appInfo(getContextId()).getSupportsDependencies();

        _isNameDisplayed = true;
        _view = view;
        _noDatesPrompt = emptyRowPromptText;
        _noDatesSupported = emptyRowPromptSetDateDate;

        CPTheme theme = ThemeManager.theme(getContextId());
        // The section shape uses the theme foreground at rest opacity and is built once here, not
        // per section.
        _sectionShape = createShape("SectionBar", new CPThemeColorSet(theme.getForegroundColor().getColor()), theme.getRestOpacity());
    }
    //endregion

    //region Interface
    /**
     * Property ContextId
     *
     * The Project ContextId, required to analyze dates, users and project docs properties.
     */
    public String getContextId() {
        return _contextId;
    }

    /**
     * Only a real change clears the shape cache, because cached shapes are keyed by colour alone
     * and the new field can give documents different colours; refresh then re-evaluates every
     * tracked row. Returns the argument as given.
     */
    public String setColorField(String key) {
        if (!CPStringUtility.areStringsEqual(_itemAdapter.getColorField(), key)) {
            _itemAdapter.setColorField(key);
            _colorShapeCache.clear();
            refresh();
        }

        return key;
    }

    public String getColorField() {
        return _itemAdapter.getColorField();
    }

    /**
     * Updates the rows of every tracked document first, then redraws the view; special rows are
     * not touched by this path.
     */
    public void refresh() {
        refreshDocs();
        _view.refresh();
    }

    public LinkedDocumentDateItemAdapter getItemAdapter() {
        return _itemAdapter;
    }

    /**
     * Property GridView
     *
     * Indicates the associated CPGridView.
     * This property has to be set as the "layoutChangeDelegate" to for the document manager to be implemented.
     */
    private CPGridView _gridView;

    /**
     * Unhooks this manager from the old grid engine before hooking the new one, so only the
     * current grid sends layout change callbacks here. Returns the argument, not the stored field.
     */
    public CPGridView setGridView(CPGridView gridView) {
        if (gridView != _gridView) {
            if (_gridView != null) {
                _gridView.getEngine().layoutChangeDelegate = null;
            }

            _gridView = gridView;

            if (_gridView != null) {
                _gridView.getEngine().layoutChangeDelegate = this;
            }
        }

        return gridView;
    }

    public CPGridView getGridView() {
        return _gridView;
    }

    /**
     * Restores names after they were shown again: empty section rows get their header text, and
     * empty document rows whose prompt ends with one of the two prompts get the "name - prompt"
     * form. Rows with bars get the section or document name on their Pill bar.
     */
    private void addBarDocName() {
        ArrayList keys = NativeDictionaryUtility.getKeys(_rows);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            GanttRowItem row = (GanttRowItem)_rows.get(key);

            int sectionIndex = getSectionIndex(row);
            if (row.getBars() == null || row.getBars().length == 0) {
                if (sectionIndex >= 0)
                    row.setEmptyRowPrompt(getSectionText(sectionIndex));
                else if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), _noDatesPrompt) || GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), _noDatesSupported)) {
                    // The doc id is the text before the first separator of the row key.
                    String docId = SPEvoTimelineItemManager.getDocIdFromRow(row);
                    if (!CPStringUtility.isNullOrEmpty(docId)) {
                        LinkedDocument doc = _itemAdapter.getManager().resolveDocumentById(docId);
                        if (doc != null) {
                            // The supported-date prompt is tested first, so a prompt matching both
                            // keeps that form.
                            if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), _noDatesSupported))
                                row.setEmptyRowPrompt(doc.getName() + " - " + _noDatesSupported);
                            else
                                row.setEmptyRowPrompt(doc.getName() + " - " + _noDatesPrompt);
                        }
                    }
                }

                // Rows without bars have no bar text to update.
                continue;
            }

            String name = null;

            if (sectionIndex >= 0) {
                name = getSectionText(sectionIndex);
            } else {
                String docId = SPEvoTimelineItemManager.getDocIdFromRow(row);
                if (!CPStringUtility.isNullOrEmpty(docId)) {
                    LinkedDocument doc = _itemAdapter.getManager().resolveDocumentById(docId);
                    if (doc != null) {
                        name = doc.getName();
                    }
                }
            }

            // A section without a realized header cell, or a document that no longer resolves,
            // keeps its current bar text.
            if (name == null)
                continue;

            // Only bars keyed "Pill" carry a name; any other bar in the row is left alone.
            for (int j = 0; j < row.getBars().length; j++) {
                GanttBarItem bar = row.getBars()[j];
                if (bar.getBarKey().equals(SPEvoTimelineItemManager.BarKey)) {
                    bar.setBarText(name);
                }
            }
        }
    }

    /**
     * Editing needs both adapter support for the date fields and the user's edit rights; the
     * result drives moving, resizing and the empty-row hover.
     */
    private boolean canEdit(EMLinkedDocument doc) {
        return supportsDateFields(doc) && EMUserFileManager.canEdit(doc);
    }

    private boolean supportsDateFields(EMLinkedDocument doc) {
        return _itemAdapter.isSupported(doc);
    }

    /**
     * The border brush is created only when the colour set defines a border, and both brushes use
     * the same opacity.
     */
    private BarShapeImplementation createShape(String shapeName, CPThemeColorSet themeColor, double opacity) {
        BarShapeImplementation shape = new BarShapeImplementation();
        shape.setShape(shapeName);
        shape.setFill(XPlatformUtility.createBrush(themeColor, opacity));

        if (themeColor.getBorder() != null) {
            shape.setBorder(XPlatformUtility.createBrush(themeColor.getBorder(), opacity));
        }

        return shape;
    }

    /**
     * Only a real change rewrites existing rows in place and forces a layout; setting the same
     * value does nothing.
     */
    public boolean setIsNameDisplayed(boolean value) {
        if (value != _isNameDisplayed) {
            _isNameDisplayed = value;
            if (_isNameDisplayed) {
                addBarDocName();
            } else {
                removeBarDocName();
            }

            // The name edits above change text only, so the layout is invalidated explicitly.
            invalidateLayout(true);
        }

        return value;
    }

    public boolean getIsNameDisplayed() {
        return _isNameDisplayed;
    }

    /**
    * See GanttItemManager#getDependenciesInView.
    */
    @Override
    public GanttDependencyItem[] getDependenciesInView(double startDate, double endDate) {
        // The date range is ignored; every current dependency is returned, in the key order of the
        // map.
        ArrayList keys = NativeDictionaryUtility.getKeys(_dependencies);
        GanttDependencyItem[] result = new GanttDependencyItem[keys.size()];
        for (int i = 0; i < result.length; i++) {
            String key = (String)keys.get(i);
            result[i] = (GanttDependencyItem)_dependencies.get(key);
        }
        return result;
    }

    /**
     * During an overall layout, a row removed earlier in the same layout is taken back from the
     * cache with its bars, offset and flags intact; otherwise a new row carrying only its key is
     * made. Either way the row is stored in _rows.
     */
    private GanttRowItem getOrCreateGanttDocRow(String key) {
        if (!NativeDictionaryUtility.containsKey(_rows, key)) {
            GanttRowItem row;
            // Outside a layout, the cache is not consulted, even if it still holds the key.
            if (_overallLayoutCount > 0 && NativeDictionaryUtility.containsKey(_tempRemovedRowsCache, key)) {
                row = (GanttRowItem)_tempRemovedRowsCache.get(key);
                NativeDictionaryUtility.removeValue(_tempRemovedRowsCache, key);
            } else {
                row = new GanttRowItem();
                row.setRowKey(key);
            }

            // add the row to the dictionary
            _rows.put(key, row);

            return row;
        } else {
            return (GanttRowItem)_rows.get(key);
        }
    }

    /**
     * direction true reads the document's predecessors, false its successors. Each related
     * document gets a row key for every section, plus one key for every section row, all mapped to
     * "Pill"; e.g. two sections and predecessor "7" give "7%0", "7%1", "section%0" and
     * "section%1". A missing dependency field, list, grid or data source yields an empty map.
     */
    public HashMap getInvalidDependencyKeys(EMLinkedDocument doc, boolean direction) {
        HashMap invalidRows = new HashMap();

        SPEvoTaskDependencyField dependencyField = SPEvoTaskDependencyField.resolveForDocument(doc);
        if (dependencyField == null)
            return invalidRows;

        ArrayList dependencies;
        if (direction)
            dependencies = dependencyField.getPredecessors(doc);
        else
            dependencies = dependencyField.getSuccessors(doc);

        if (dependencies == null)
            return invalidRows;

        CPGridView gridView = getGridView();
        if (gridView == null)
            return invalidRows;

        CPGridViewDatasourceHelper datasource = gridView.getDataSource();
        if (datasource == null)
            return invalidRows;

        // iterate over all dependencies
        int sections = datasource.getNumberOfSectionsInGrid();
        for (int i = 0; i < dependencies.size(); i++) {
            EMDocumentDependency dependency = (EMDocumentDependency)dependencies.get(i);

            // The dependency identifier serves as the doc-id part of the row key.
            String rowKey = dependency.getIdentifier();

            for (int section = 0; section < sections; section++) {
                invalidRows.put(rowKey + SPEvoTimelineItemManager.RowKeySeparator + section, SPEvoTimelineItemManager.BarKey);
            }
        }

        // and iterate over all sections
        for (int i = 0; i < sections; i++) {
            // Section rows are included because their aggregate bars can change with any task's
            // dates.
            invalidRows.put("section" + SPEvoTimelineItemManager.RowKeySeparator + i, SPEvoTimelineItemManager.BarKey);
        }

        return invalidRows;
    }

    /**
     * Linear search by identity over all rows and their bars; null when the bar belongs to no
     * tracked row.
     */
    public GanttRowItem getRowForBar(GanttBarItem bar) {
        ArrayList keys = NativeDictionaryUtility.getKeys(_rows);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            GanttRowItem row = (GanttRowItem)_rows.get(key);

            GanttBarItem[] bars = row.getBars();
            if (bars != null) {
                for (int j = 0; j < bars.length; j++) {
                    if (bars[j] == bar)
                        return row;
                }
            }
        }

        return null;
    }

    /**
    * See GanttItemManager#getRowItemsInView.
    */
    @Override
    public GanttRowItem[] getRowItemsInView(double startDate, double endDate) {
        // Like getDependenciesInView, the date range is not used; all tracked rows are returned.
        ArrayList keys = NativeDictionaryUtility.getKeys(_rows);
        GanttRowItem[] result = new GanttRowItem[keys.size()];
        for (int i = 0; i < result.length; i++) {
            String key = (String)keys.get(i);
            result[i] = (GanttRowItem)_rows.get(key);
        }
        return result;
    }

    /**
     * Returns -1 when the key does not start with KEY_SECTION and the separator, or when the
     * remaining text does not parse as an integer, since convertToInt falls back to -1.
     */
    public static int getSectionIndex(GanttRowItem row) {
        if (!(NativeStringUtility.startsWith(row.getRowKey(), SPEvoTasksViewUserState.KEY_SECTION + SPEvoTimelineItemManager.RowKeySeparator)))
            return -1;

        int start = SPEvoTasksViewUserState.KEY_SECTION.length() + SPEvoTimelineItemManager.RowKeySeparator.length();
        String indexText = NativeStringUtility.substring(row.getRowKey(), start, row.getRowKey().length() - start);
        int index = NativeStringUtility.convertToInt(indexText, -1);
        return index;
    }

    /**
     * Null when there is no grid or the header cell at that index is not an item cell, for example
     * when it is not realized.
     */
    private String getSectionText(int index) {
        if (_gridView != null) {
            CPGridViewCellBase headerCell = _gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), index, 0));
            if (Caster.dynamicCast(headerCell, CPGridViewItemCell.class) != null) {
                return ((CPGridViewItemCell)headerCell).getTextLabel().getText();
            }
        }

        return null;
    }

    /**
     * One row per special cell kind per section, e.g. an "empty" cell in section 2 gives
     * "empty%2".
     */
    private String getSpecialRowKey(CPGridViewCellBase cell) {
        return cell.getIdentifier() + SPEvoTimelineItemManager.RowKeySeparator + Integer.toString(cell.path.sectionIndex);
    }

    /**
    * Returns an unique key for the given document.
    */
    private String getDocKey(EMLinkedDocumentProviderCellBase cell) {
        // A document shown in two sections gets two keys, e.g. "42%0" and "42%1"; _docIdToDocKeys
        // ties them back to "42".
        return cell.getDocId() + SPEvoTimelineItemManager.RowKeySeparator + cell.path.sectionIndex;
    }

    /**
    * Returns the docId for the given row.
    */
    public static String getDocIdFromRow(GanttRowItem row) {
        return SPEvoTimelineItemManager.getDocIdFromRowKey(row.getRowKey());
    }

    /**
    * Returns the docId for the given row key.
    */
    public static String getDocIdFromRowKey(String rowKey) {
        // Returns the text before the first separator; null for a null or empty key or one without
        // a separator. A section key such as "section%3" gives "section".
        if (!GanttStringUtilities.isNullOrEmpty(rowKey)) {
            int index = NativeStringUtility.indexOf(rowKey, SPEvoTimelineItemManager.RowKeySeparator);
            if (index >= 0)
                return NativeStringUtility.substring(rowKey, 0, index);
        }

        return null;
    }

    @Override
    public double getTotalHeight() {
        // The header is excluded because row offsets are stored relative to the area below the
        // header; with no grid the height is 0.
        if (_gridView == null)
            return 0;
        return (double)_gridView.getContentHeight() - _gridView.headerHeight;
    }

    public void invalidateLayoutHelper() {
        // Inside a grid layout change the rebuild is deferred to onLayoutChangeEnded or
        // onAnimationStarted, so many measured cells cause one rebuild.
        if (_inLayoutCount > 0) {
            _hasInLayoutChange = true;
        } else {
            // Dependencies are rebuilt before invalidating so the redraw uses the new row offsets.
            updateDependencies();
            invalidateLayout(true);
        }
    }

    /**
     * Only these four identifiers get rows of their own; other non-document cells, and cells
     * without an identifier, get none.
     */
    private boolean isSpecialRowCell(CPGridViewCellBase cell) {
        String identifier = cell.getIdentifier();
        if (identifier == null)
            return false;

        switch (identifier) {
            case "section":
            case "empty":
            case "loading":
            case "add":
                return true;
            default:
                return false;
        }
    }

    /**
    * Can animate implementation for GanttItemManager methods
    */
    @Override
    public void onAnimationStarted() {
        // Animates only when a deferred change is pending and onAnimationStarting supplied a
        // positive duration; the block rebuilds dependencies and invalidates once the model
        // animation runs.
        if (_hasInLayoutChange && _animationDuration > 0) {
            _hasInLayoutChange = false;
            _view.getPanel().animateModels(_animationDuration, new ExecutionBlock() {
                @Override
                public void invoke() {
                    updateDependencies();
                    invalidateLayout(true);
                }
            }, null);
        }

        // Reset on every call, so a later start without a new onAnimationStarting does not
        // animate.
        _animationDuration = 0;
    }

    /**
    * Can animate implementation for GanttItemManager methods
    */
    @Override
    public void onAnimationStarting(double animationDuration) {
        // The duration is stored after invalidating and is consumed by the next
        // onAnimationStarted.
        invalidateLayout(true);

        _animationDuration = animationDuration;
    }

    @Override
    public void onCellAttached(CPGridViewCellBase cell) {
        if (Caster.dynamicCast(cell, EMLinkedDocumentProviderCellBase.class) != null) {
            EMLinkedDocumentProviderCellBase docCell = (EMLinkedDocumentProviderCellBase)cell;
        }
    }

    @Override
    public void onCellDetaching(CPGridViewCellBase cell) {
        // Keys are built exactly as in onCellMeasured, so a detached cell removes the same row it
        // created.
        if (Caster.dynamicCast(cell, EMLinkedDocumentProviderCellBase.class) != null) {
            removeGanttRow(getDocKey((EMLinkedDocumentProviderCellBase)cell));
        } else if (isSpecialRowCell(cell)) {
            removeGanttRow(getSpecialRowKey(cell));
        }
    }

    /**
    * Invoked when the position and height of a row is measured. From here, we will calculate and insert a GanttBarItem for the document row.
    */
    @Override
    public void onCellMeasured(CPGridViewCellBase cell, int left, int top, int width, int height, double imageScale) {
        // dirty gathers every visible change so the layout is invalidated at most once per
        // measured cell.
        GanttRowItem row = null;
        boolean dirty = false;

        Object docCell = Caster.dynamicCast(cell, EMLinkedDocumentProviderCellBase.class);
        if (docCell != null) {
            EMLinkedDocumentProviderCellBase docProviderCell = (EMLinkedDocumentProviderCellBase)cell;
            EMLinkedDocument doc = (EMLinkedDocument)docProviderCell.getDocument();
            String docKey = getDocKey(docProviderCell);
            // A document cell without a document drops any row under its key; row stays null, so
            // no offset is stored below.
            if (doc == null) {
                removeGanttRow(docKey);
            } else {
                // the row is already in our list.
                boolean existingRow = NativeDictionaryUtility.containsKey(_rows, docKey);
                row = getOrCreateGanttDocRow(docKey);
                if (!existingRow) {
                    // Set for new rows here; updateRow below sets it again from the same rule and
                    // counts a change as dirty.
                    row.setSupportsEmptyRowHover(canEdit(doc));

                    // the manager has to listen to notifications for this docs fields.
                    String docId = docProviderCell.getDocId();
                    // The notification is bound to this row and section, one per doc key, and is
                    // disposed in removeGanttRow or unload.
                    DocumentTimelineItem docNotification = new DocumentTimelineItem(getContextId(), docId, this, row, cell.path.sectionIndex);
                    // add the provider notification to the dictionary of notifications.
                    _docNotifications.put(docKey, docNotification);

                    // add the docId to the dictionary
                    if (!NativeDictionaryUtility.containsKey(_docIdToDocKeys, docId)) {
                        // Appends the key by copying into an array one longer, e.g. ["42%0"]
                        // becomes ["42%0", "42%1"].
                        String[] docKeys = new String[1];
                        docKeys[0] = docKey;
                        _docIdToDocKeys.put(docId, docKeys);
                    } else {
                        String[] docKeys = (String[])_docIdToDocKeys.get(docId);

                        String[] keys = new String[docKeys.length + 1];
                        for (int i = 0; i < docKeys.length; i++) {
                            keys[i] = docKeys[i];
                        }
                        keys[docKeys.length] = docKey;
                        _docIdToDocKeys.put(docId, keys);
                    }

                    // A new document row always needs a layout even if its bar is unchanged.
                    dirty = true;
                }

                // update the document row.
                if (updateRow(doc, row))
                    dirty = true;
            }
        } else if (isSpecialRowCell(cell)) {
            // some other specialized row. Make sure it is we have a ganttRow to represent it.
            String key = getSpecialRowKey(cell);
            boolean existingRow = NativeDictionaryUtility.containsKey(_rows, key);
            // A new special row is always dirty; an existing one only if its section bar or offset
            // changes.
            dirty = !existingRow;

            row = getOrCreateGanttDocRow(key);
            // Special rows never show the empty-row hover.
            row.setSupportsEmptyRowHover(false);

            if (!existingRow) {
                // Set only at creation; the fixed flag is passed on when the row or its bars are
                // removed.
                row.setIsFixed(true);
            }

            // Only section rows get a bar, built from the section's aggregate dates.
            if (cell.getIdentifier().equals("section")) {
                if (updateSection(cell.path.sectionIndex, row))
                    dirty = true;
            }
        }

        // update the row offset and height.
        if (row != null) {
            // Offsets are kept relative to the content below the header, e.g. top 130 with a 30
            // header gives 100.
            int yOffset = top - cell.gridView.headerHeight;

            // when the row offset changes, force a layout change.
            if (row.getRowOffset() != yOffset)
                dirty = true;

            // update row offset and height.
            row.setRowOffset(yOffset);
            // The height is stored without a dirty check; only offset changes force a layout.
            row.setRowHeight(height);

            // invalidate the layout.
            if (dirty)
                invalidateLayoutHelper();
        }
    }

    //region IGridLayoutChangeDelegate Implementation
    /**
    * IGridLayoutChangeDelegate implementation
    */
    @Override
    public void onLayoutChangeEnded() {
        // The deferred rebuild runs once, when the outermost layout change ends;
        // onAnimationStarted may already have consumed the flag.
        _inLayoutCount--;
        if (_inLayoutCount == 0 && _hasInLayoutChange) {
            // debounce the change.
            _hasInLayoutChange = false;

            updateDependencies();
            invalidateLayout(true);
        }
    }

    @Override
    public void onLayoutChangeStarted() {
        _inLayoutCount++;
    }
    //endregion


    /**
    * GanttItemManager implementation for layout tracking
    */

    @Override
    public void onLayoutEnded() {
        // At the end of the outermost layout, cached rows that were not reused are gone for good;
        // if the selected bar sits on one of them, the selection and tooltip are cleared.
        _overallLayoutCount--;
        if (_overallLayoutCount == 0) {
            boolean shouldClearTooltip = false;
            SPEvoDocumentsTimelineChartView view = _view;
            if (view != null) {
                GanttBarKey selectedKey = view.getChartView().getSelectedBar();
                if (selectedKey != null) {
                    ArrayList keys = NativeDictionaryUtility.getKeys(_tempRemovedRowsCache);
                    for (int i = 0; i < keys.size(); i++) {
                        String key = (String)keys.get(i);
                        if (((GanttRowItem)_tempRemovedRowsCache.get(key)).getRowKey().equals(selectedKey.getRowKey())) {
                            shouldClearTooltip = true;
                            break;
                        }
                    }

                }
            }

            // The cache is emptied whether or not the selection matched.
            _tempRemovedRowsCache.clear();
            if (shouldClearTooltip) {
                view.getChartView().setSelectedBar(null);
                view.getChartView().hideCurrentToolTip();
            }
        }
    }

    @Override
    public void onLayoutStarting() {
        _overallLayoutCount++;
    }

    /**
     * The notifications act as the list of tracked documents; a document that no longer resolves
     * keeps its old row. The dirty results are ignored because refresh redraws the view itself.
     */
    private void refreshDocs() {
        ArrayList keys = NativeDictionaryUtility.getKeys(_docNotifications);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            DocumentTimelineItem docNotification = (DocumentTimelineItem)_docNotifications.get(key);
            EMLinkedDocument doc = (EMLinkedDocument)_itemAdapter.getManager().resolveDocumentById(docNotification.getDocId());
            if (doc != null)
                updateRow(doc, docNotification.getRow());

        }
    }

    /**
     * The reverse of addBarDocName: empty section rows lose their prompt, empty document rows go
     * back to the bare prompt, and Pill bars lose their text.
     */
    private void removeBarDocName() {
        ArrayList keys = NativeDictionaryUtility.getKeys(_rows);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            GanttRowItem row = (GanttRowItem)_rows.get(key);
            if (row.getBars() == null || row.getBars().length == 0) {
                int sectionIndex = getSectionIndex(row);
                if (sectionIndex >= 0)
                    row.setEmptyRowPrompt(null);
                else if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), _noDatesPrompt))
                    row.setEmptyRowPrompt(_noDatesPrompt);
                else if (GanttStringUtilities.endsWith(row.getEmptyRowPrompt(), _noDatesSupported))
                    row.setEmptyRowPrompt(_noDatesSupported);

                continue;
            }
            for (int j = 0; j < row.getBars().length; j++) {
                GanttBarItem bar = row.getBars()[j];
                if (bar.getBarKey().equals(SPEvoTimelineItemManager.BarKey)) {
                    bar.setBarText(null);
                }
            }
        }
    }

    /**
     * Reports each bar's removal to the base manager before dropping the array. Returns false only
     * when there was no array; an empty array still counts as modified.
     */
    private boolean removeBars(GanttRowItem row) {
        boolean modified = row.getBars() != null;
        if (modified) {
            for (int i = 0; i < row.getBars().length; i++) {
                onGanttBarRemoved(row.getRowKey(), row.getIsFixed(), row.getBars()[i].getBarKey());
            }

            row.setBars(null);
        }

        return modified;
    }

    /**
     * Works for document keys and special keys alike; special keys have no notification, so only
     * the row part applies to them.
     */
    private void removeGanttRow(String docKey) {
        if (NativeDictionaryUtility.containsKey(_docNotifications, docKey)) {
            DocumentTimelineItem docNotification = (DocumentTimelineItem)_docNotifications.get(docKey);
            NativeDictionaryUtility.removeValue(_docNotifications, docKey);

            // Disposed after removal from the map so no callback finds a disposed entry still
            // registered.
            docNotification.dispose();

            String docId = docNotification.getDocId();
            if (NativeDictionaryUtility.containsKey(_docIdToDocKeys, docId)) {
                String[] docKeys = (String[])_docIdToDocKeys.get(docId);
                int docKeysLength = docKeys.length;

                // A single matching key removes the doc id entirely; otherwise the array is
                // rebuilt without it, e.g. removing "42%1" from ["42%0", "42%1", "42%2"] gives
                // ["42%0", "42%2"] through the j < i ? j : j - 1 index shift.
                if (docKeysLength == 1 && docKeys[0].equals(docKey)) {
                    NativeDictionaryUtility.removeValue(_docIdToDocKeys, docId);
                } else {
                    for (int i = 0; i < docKeys.length; i++) {
                        if (docKeys[i].equals(docKey)) {
                            String[] keys = new String[docKeys.length - 1];
                            for (int j = 0; j < docKeys.length; j++) {
                                if (j == i)
                                    continue;

                                keys[j < i ? j : j - 1] = docKeys[j];
                            }

                            _docIdToDocKeys.put(docId, keys);

                            break;
                        }
                    }
                }
            }
        }

        if (NativeDictionaryUtility.containsKey(_rows, docKey)) {
            GanttRowItem row = (GanttRowItem)_rows.get(docKey);

            // The base manager is told first, using the fixed flag read before the row leaves the
            // map.
            onGanttRowRemoved(docKey, row.getIsFixed());

            NativeDictionaryUtility.removeValue(_rows, docKey);

            // During an overall layout the row is cached for reuse and the selection check waits
            // for onLayoutEnded; otherwise a selection on this row is cleared at once.
            if (_overallLayoutCount > 0)
                _tempRemovedRowsCache.put(docKey, row);
            else if (_view != null && _view.getChartView().getSelectedBar() != null && _view.getChartView().getSelectedBar().getRowKey().equals(docKey)) {
                _view.getChartView().setSelectedBar(null);
                _view.getChartView().hideCurrentToolTip();
            }

            // Any removal of a known row invalidates the layout, deferred if a grid layout change
            // is running.
            invalidateLayoutHelper();
        }
    }

    /**
     * Falls back to calendar colour 0 when the document has no colour item or its colour is 0.
     * Shapes are cached by web colour string, so documents of the same colour share one instance
     * and verifyDocumentBar's reference check stays stable.
     */
    private BarShapeImplementation shapeForDocState(EMLinkedDocument document) {
        BarShapeImplementation result;

        EMDocumentDropDownFieldItem item = _itemAdapter.getColorItem(document);

        CPThemeColorSet colorSet = null;

        if (item != null)
            colorSet = item.getColorSet();

        if (colorSet == null || colorSet.getColor() == 0) {
            colorSet = new CPThemeColorSet(XPlatformUtility.getCalendarColor(_contextId, 0));
        }

        String key = RichTextDocumentUtilities.colorIntToWebColor(colorSet.getColor());

        // add the item to the cache if it hasn't been created yet.
        if (NativeDictionaryUtility.containsKey(_colorShapeCache, key)) {
            result = (BarShapeImplementation)_colorShapeCache.get(key);
        } else {
            result = createShape("Pill", colorSet, 1);
            _colorShapeCache.put(key, result);
        }

        return result;
    }

    /**
     * Called when the item is about to unload.
     * Disposes and clears the document notifications.
     */
    public void unload() {
        // Only the notifications are disposed and cleared; the row, key index and dependency maps
        // are left as they are.
        ArrayList keys = NativeDictionaryUtility.getKeys(_docNotifications);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            DocumentTimelineItem notification = (DocumentTimelineItem)_docNotifications.get(key);
            notification.dispose();
        }

        _docNotifications.clear();
    }

    /**
    * Rebuilds the dependencies from the current document notifications.
    */
    private void updateDependencies() {
        // cache the current dependencies
        if (!_supportsDependencies) {
            // Without dependency support, links are cleared without reporting each removal through
            // onDependencyRemoved.
            _dependencies.clear();
            return;
        }

        // After the swap, the previous links sit in _tempDependencies; each link still valid is
        // moved back, so whatever is left over is reported as removed below.
        HashMap swap = _tempDependencies;
        _tempDependencies = _dependencies;
        _dependencies = swap;

        // Clears the map that was the temporary one, giving an empty target for this round.
        _dependencies.clear();

        ArrayList keys = NativeDictionaryUtility.getKeys(_docNotifications);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            DocumentTimelineItem notification = (DocumentTimelineItem)_docNotifications.get(key);
            // The predecessor pass only counts out-of-view documents; links are created in the
            // successor pass, so each link is made once, from its predecessor row.
            updateDependencies(notification.getRow(), notification.getPredecessors(), false);
            updateDependencies(notification.getRow(), notification.getSuccessors(), true);
        }

        // generate a list of invalid dependencies
        ArrayList invalidDependencies = NativeDictionaryUtility.getKeys(_tempDependencies);
        for (int i = 0; i < invalidDependencies.size(); i++) {
            onDependencyRemoved((String)invalidDependencies.get(i));
        }

        // Emptied so the next swap starts from an empty target map.
        _tempDependencies.clear();
    }

    /**
     * Returns the first bar keyed "Pill", or null when the row has no bars or none with that key.
     */
    private GanttBarItem getDocumentBar(GanttRowItem row) {
        if (row.getBars() != null) {
            for (int j = 0; j < row.getBars().length; j++) {
                GanttBarItem bar = row.getBars()[j];
                if (bar.getBarKey().equals(SPEvoTimelineItemManager.BarKey)) {
                    return bar;
                }
            }
        }

        return null;
    }

    /**
     * A related document counts as out of view when its doc id has no keys, or when none of its
     * rows with a Pill bar gives a dependency key the view reports as visible. The key order
     * follows updateDependencies: predecessor row key then successor row key. The bar must belong
     * to a tracked row, since getRowForBar's result is used directly.
     */
    public ArrayList getOutOfViewDependencies(String rowKey, GanttBarItem bar, ArrayList relatedDependencies, boolean successors) {
        ArrayList outOfViewDependencies = new ArrayList();
        for (int i = 0; i < relatedDependencies.size(); i++) {
            boolean isInView = false;
            EMDocumentDependency relatedDependency = (EMDocumentDependency)relatedDependencies.get(i);
            String predecessorDocId = relatedDependency.getIdentifier();
            if (!NativeDictionaryUtility.containsKey(_docIdToDocKeys, predecessorDocId)) {
                // the predecessor doc is not currently cached (ie. scrolled out of view)
                outOfViewDependencies.add(relatedDependency);
                continue;
            }

            // the predecessor doc is in view. Determine whether the dependent task is in view
            String[] docKeys = (String[])_docIdToDocKeys.get(predecessorDocId);

            for (int j = 0; j < docKeys.length; j++) {
                String key = docKeys[j];

                // find the row for the task
                DocumentTimelineItem notification = (DocumentTimelineItem)_docNotifications.get(key);
                GanttRowItem row = notification.getRow();
                GanttBarItem docBar = getDocumentBar(row);
                if (docBar == null)
                    continue;

                // Looked up on every pass of the inner loop, though it depends only on the bar.
                String barRowKey = getRowForBar(bar).getRowKey();

                String dependencyKey;
                if (successors)
                    dependencyKey = key + barRowKey;
                else
                    dependencyKey = barRowKey + key;

                if (_view.isDependencyVisible(dependencyKey)) {
                    isInView = true;
                    break;
                }
            }

            if (!isInView)
                outOfViewDependencies.add(relatedDependency);
        }

        return outOfViewDependencies;
    }

    /**
     * Counts related documents with no Pill bar in view and stores the count on this row's bar. In
     * the successor pass it also builds links keyed by this row key followed by the successor's
     * key, e.g. "42%0" + "57%1" gives "42%057%1".
     */
    private void updateDependencies(GanttRowItem row, String[] relatedDocuments, boolean successors) {
        GanttBarItem barItem = getDocumentBar(row);
        if (barItem == null)
            return;

        // count the related documents that have no bar in view
        int outOfViewCount = 0;

        for (int i = 0; i < relatedDocuments.length; i++) {
            String key = relatedDocuments[i];
            boolean isInView = false;

            // A related document with no keys in the index has no row at all, so it counts as out
            // of view.
            if (!NativeDictionaryUtility.containsKey(_docIdToDocKeys, key)) {
                // there are no pending instances of the document in the current view
                outOfViewCount++;
                continue;
            }

            String[] docKeys = (String[])_docIdToDocKeys.get(key);
            // a bar is visible for this task. Determine if a bar for the related task is visible

            for (int j = 0; j < docKeys.length; j++) {
                String docKey = docKeys[j];

                // find the row for the task
                DocumentTimelineItem notification = (DocumentTimelineItem)_docNotifications.get(docKey);
                GanttRowItem notificationItem = notification.getRow();

                GanttBarItem bar = getDocumentBar(notificationItem);
                if (bar == null)
                    continue;

                // One related row with a bar is enough for the document to count as in view.
                isInView = true;
                // dependencies are only built from the predecessor side
                if (successors) {
                    GanttDependencyItem dependency;
                    row.getRowKey();
                    String dependencyKey = row.getRowKey() + docKey;
                    // A link kept from the previous round is reused and taken out of the temporary
                    // map, so it is not reported as removed.
                    if (NativeDictionaryUtility.containsKey(_tempDependencies, dependencyKey)) {
                        dependency = (GanttDependencyItem)_tempDependencies.get(dependencyKey);
                        NativeDictionaryUtility.removeValue(_tempDependencies, dependencyKey);
                    } else {
                        dependency = new GanttDependencyItem();
                        // The link runs from the predecessor's end to the successor's start.
                        dependency.setIsPredecessorStart(false);
                        dependency.setIsSuccessorStart(true);
                        dependency.setKey(dependencyKey);

                        dependency.setPredecessorRowKey(row.getRowKey());
                        dependency.setPredecessorBarKey(barItem.getBarKey());
                        dependency.setSuccessorRowKey(notificationItem.getRowKey());
                        dependency.setSuccessorBarKey(bar.getBarKey());
                    }

                    // update the collection
                    _dependencies.put(dependencyKey, dependency);

                    // the row and item heights don't queue up until the end of layout.
                    dependency.setPredecessorBarOffset(row.getRowOffset() + row.getRowHeight() / 2.0);
                    // The offset above is the predecessor row's middle, e.g. offset 100 and height
                    // 40 give 120. Offsets and dates are refreshed for reused links too, since
                    // rows may have moved.
                    dependency.setPredecessorDate(barItem.getEnd());
                    dependency.setSuccessorBarOffset(notificationItem.getRowOffset() + notificationItem.getRowHeight() / 2.0);
                    dependency.setSuccessorDate(bar.getStart());
                }
            }

            // if no objects were in view, we have an out of view entry
            if (!isInView)
                outOfViewCount++;
        }

        // Each pass writes only its own count, so both counts survive a full rebuild.
        if (successors)
            barItem.setOutOfViewSuccessors(outOfViewCount);
        else
            barItem.setOutOfViewPredecessors(outOfViewCount);
    }

    /**
    * Updates the row based on the document.
    */
    public boolean updateRow(EMLinkedDocument doc, GanttRowItem row) {
        // Builds or refreshes the Pill bar from the adapter's dates, then the hover flag, the
        // empty-row prompt and the dependency cache. Returns true when anything changed so callers
        // can invalidate the layout.
        String barText = null;

        CPDateTime startDate = _itemAdapter.getStartDateValue(doc);
        CPDateTime endDate = _itemAdapter.getEndDateValue(doc);

        if (_isNameDisplayed)
            barText = doc.getName();

        BarShapeImplementation shape = shapeForDocState(doc);

        boolean canEditDates = canEdit(doc);
        // Bars bound to a single date field can be moved but not resized.
        boolean canResize = canEditDates && !_itemAdapter.getIsSingleDateField();

        boolean dirty = verifyDocumentBar(row, NativeUIUtility.utility().densify(20), shape, startDate, endDate, barText, canEditDates, canResize);

        // if the user can edit attributes, show a hover prompt
        if (row.getSupportsEmptyRowHover() != canEditDates) {
            row.setSupportsEmptyRowHover(canEditDates);
            dirty = true;
        }

        // only set the "click to set date" text when we don't have bars that need to be prompted
        String emptyPrompt = null;
        if (row.getBars() == null || row.getBars().length == 0) {
            // A prompt is shown only when the row has no bars, e.g. for a document named "Plan"
            // with names shown it reads "Plan - " followed by the prompt.
            emptyPrompt = supportsDateFields(doc) ? _noDatesPrompt:_noDatesSupported;
            if (_isNameDisplayed)
                emptyPrompt = doc.getName() + " - " + emptyPrompt;
        }

        if (!CPStringUtility.areStringsEqual(emptyPrompt, row.getEmptyRowPrompt())) {
            row.setEmptyRowPrompt(emptyPrompt);
            dirty = true;
        }

        // Only rows keyed as tracked documents have a notification to cache dependencies in.
        if (NativeDictionaryUtility.containsKey(_docNotifications, row.getRowKey())) {
            DocumentTimelineItem manager = (DocumentTimelineItem)_docNotifications.get(row.getRowKey());
            if (_supportsDependencies && manager.cacheDependencies(doc))
                dirty = true;
        }

        return dirty;
    }

    /**
     * Updates the row representing the section header, based on the section index, and returns true if the row was touched.
    */
    public boolean updateSection(int index) {
        // Touches only a section row that already exists; returns false when there is none.
        String sectionRowKey = "section" + SPEvoTimelineItemManager.RowKeySeparator + index;
        if (NativeDictionaryUtility.containsKey(_rows, sectionRowKey)) {
            GanttRowItem row = (GanttRowItem)_rows.get(sectionRowKey);
            return updateSection(index, row);
        }

        return false;
    }

    /**
     * The bar spans the provider's aggregate start and finish for the section. The header text
     * becomes the bar text when either date exists and the empty prompt otherwise. Section bars
     * are thin (height 4) and can be neither moved nor resized.
     */
    private boolean updateSection(int sectionIndex, GanttRowItem row) {
        EMLinkedDocumentProvider provider = _view.getProvider();

        String sectionKey = _gridView.getDataSource().resolveSectionKey(sectionIndex);
        Calendar finish = SPEvoDocumentsTimelineView.getAggregateDate(provider, false, sectionKey);
        Calendar start = SPEvoDocumentsTimelineView.getAggregateDate(provider, true, sectionKey);

        CPTheme theme = ThemeManager.theme(getContextId());

        String barText = null;
        String prompt = null;
        if (_isNameDisplayed) {
            prompt = getSectionText(sectionIndex);
            if (!NativeNullableUtility.isNullDateTime(start) || !NativeNullableUtility.isNullDateTime(finish)) {
                barText = prompt;
                prompt = null;
            }
        }

        CPDateTime startDate = CPDateTime.createFromNullableDateTime(start, true, false);
        CPDateTime endDate = CPDateTime.createFromNullableDateTime(finish, true, false);
        boolean dirty = verifyDocumentBar(row, NativeUIUtility.utility().densify(4), _sectionShape, startDate, endDate, barText, false, false);

        // A prompt change returns true at once; otherwise the bar's dirty result decides.
        if (!CPStringUtility.areStringsEqual(prompt, row.getEmptyRowPrompt())) {
            row.setEmptyRowPrompt(prompt);
            return true;
        }

        return dirty;
    }

    /**
     * With neither date, all bars are removed. Otherwise the first bar is reused, or a Pill bar is
     * created, and its dates, text, shape and edit flags are updated. Returns true when any of
     * them changed.
     */
    private boolean verifyDocumentBar(GanttRowItem row, double height, BarShapeImplementation middleShape, CPDateTime startDate, CPDateTime endDate, String barText, boolean canMove, boolean canResize) {
        boolean modified = false;
        boolean hasStart = startDate != null;
        boolean hasEnd = endDate != null;

        if (!hasStart && !hasEnd) {
            return removeBars(row);
        }

        // add the bar item
        GanttBarItem bar = null;
        if (row.getBars() == null) {
            bar = new GanttBarItem();
            bar.setBarKey(SPEvoTimelineItemManager.BarKey);
            bar.setBarHeight(height);
            // Bar height and middle height are set only when the bar is created; later calls with
            // another height leave them unchanged.
            bar.setMiddleHeight(_gridView.rowHeight);

            row.setBars(new GanttBarItem[]{bar});

            modified = true;
        } else {
            // Reuses the first bar, which is the Pill bar whenever this method created the array.
            bar = row.getBars()[0];
        }

        // update the dates in the bar item
        Calendar min;
        Calendar max;
        if (hasStart && hasEnd) {
            min = startDate.getRawDate();
            max = endDate.getRawDate();
            // The end is moved past the end value by the same fixed step used for single-date
            // bars, so both kinds of bar get a non-zero span.
            max = NativeDateUtility.addToUTCDate(max, 0, 0, 1, 0, 0, 0);
        } else {
            if (hasStart) {
                min = startDate.getRawDate();
            } else {
                min = endDate.getRawDate();
            }

            // With only one date, the bar starts there and lasts one fixed step.
            max = NativeDateUtility.addToUTCDate(min, 0, 0, 1, 0, 0, 0);
        }

        // adjusted the value returned by the date cell to handle issues
        // with the date picker that return UTC dates from the local grid
        // The result of this is a UTC date adjusted for the time zone where
        // the context is constructed.
        min = GanttDateUtilities.adjustTimezoneNeutralUTCDate(min);
        max = GanttDateUtilities.adjustTimezoneNeutralUTCDate(max);
        // Compared as local dates; the bar is written only when either end differs.
        if (!(GanttDateUtilities.areLocalDatesEqual(bar.getStart(), min)) || !(GanttDateUtilities.areLocalDatesEqual(bar.getEnd(), max))) {
            bar.setStart(min);
            bar.setEnd(max);

            modified = true;
        }

        if (!(CPStringUtility.areStringsEqual(bar.getBarText(), barText))) {
            bar.setBarText(barText);

            modified = true;
        }

        // Shapes are compared by reference, which works because shapes come from caches or the
        // shared section shape.
        if (middleShape != bar.getMiddleShape()) {
            bar.setMiddleShape(middleShape);
            modified = true;
        }

        // determine whether the gantt item will allow the creation of dependencies
        boolean barSupportsDependencies = _supportsDependencies;
        String docId = getDocIdFromRow(row);
        EMLinkedDocument currentDoc = (EMLinkedDocument)EMManager.getDocumentByIdWithSuffix(getContextId(), docId);
        if (currentDoc != null)
            barSupportsDependencies = SPEvoTaskDependencyField.resolveForDocument(currentDoc) != null;

        // Adding dependencies also requires that the bar can be resized, so bars for a single date
        // field never offer it.
        if ((canResize && barSupportsDependencies) != bar.getCanAddDependencies() || canResize != bar.getCanResize() || canMove != bar.getCanMove()) {
            bar.setCanAddDependencies(canResize && barSupportsDependencies);
            bar.setCanResize(canResize);
            bar.setCanMove(canMove);
            modified = true;
        }

        return modified;
    }

    public static void log(String message) {
    }
    //endregion
}
