/*
 * Builds tabular data-source suggestions from a JSON document by listening to streamed parse
 * events. Each start or end of an array or dictionary moves _currentDepth and _currentPath, and
 * every value is reported to the DepthInfo of the enclosing level, which gathers columns, rows and
 * groups for that nesting depth; didEndDocument then calls end on every DepthInfo. The query
 * methods turn the resulting groups into configuration maps holding the iteration depth, the
 * group's own columns, its nested objects' columns, matching ancestors' columns reached through
 * "../" prefixes, one row-id column per level, an optional iterationLevelConfig and a suggested
 * title.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.ArrayListHelper;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONPathExpression;

import java.util.ArrayList;
import java.util.HashMap;

public class JSONTabularDataFinder implements JsonPushEventHandler {

    /**
     * Keys of the suggestion and configuration maps built below; sortedConfigurations reads
     * ROWCOUNT_KEY back as an Integer.
     */
    public static final String CONFIG_KEY = "configuration";

    public static final String COLUMNS_CONFIG_KEY = "columnsConfig";

    public static final String ITERATION_DEPTH_KEY = "iterationDepth";

    public static final String ROWCOUNT_KEY = "rowCount";

    /**
     * Path from the root to the container being parsed; between events its count equals
     * _currentDepth + 1, because every container start pushes one entry and every end pops one.
     */
    private JsonPathList _currentPath = new JsonPathList();

    /**
     * Depth of the container being parsed: -1 before the first container, 0 inside the root.
     */
    private int _currentDepth = -1;

    /**
     * One DepthInfo per nesting level, indexed by depth and grown only by incCurrentDepth, so
     * sibling containers at the same depth share one DepthInfo.
     */
    private ArrayList _depthsInfo = new ArrayList();

    public JSONTabularDataFinder() {
    }

    /**
     * Returns one list per depth, in depth order, holding the suggestions of that depth's groups;
     * groups that yield no columns are left out, so an inner list may be empty.
     */
    public ArrayList configurationsByDepth() {
        ArrayList retVal = new ArrayList();
        for (int i = 0; i < _depthsInfo.size(); ++i) {
            DepthInfo dInfo = (DepthInfo)(_depthsInfo.get(i));
            ArrayList depthC = new ArrayList();
            retVal.add(depthC);
            for (int j = 0; j < dInfo.groups.size(); ++j) {
                Group group = (Group)(dInfo.groups.get(j));
                HashMap sugg = suggestion(group);
                if (sugg != null) {
                    depthC.add(NativeDataLayerUtility.<HashMap>wrapNull(sugg));
                }
            }
        }
        return retVal;
    }

    /**
     * Flattens every depth's suggestions and orders them by row count, largest first; for row
     * counts 3, 10 and 5 the result is 10, 5, 3.
     */
    public ArrayList sortedConfigurations() {
        ArrayList acum = new ArrayList();
        ArrayList byDepth = configurationsByDepth();
        for (int i = 0; i < byDepth.size(); i++) {
            ArrayList configAtDepth = ((ArrayList)(byDepth.get(i)));
            for (int j = 0; j < configAtDepth.size(); j++) {
                HashMap h = ((HashMap)(configAtDepth.get(j)));
                acum.add(h);
            }
        }
        NativeDataLayerUtility.sortList(acum, new DataLayerCompareBlock() {
            @Override
            public int invoke(Object a, Object b) {
                int ra = ((Integer)(((HashMap)a).get(ROWCOUNT_KEY)));
                int rb = ((Integer)(((HashMap)b).get(ROWCOUNT_KEY)));
                return ra > rb ? -1 : ra == rb ? 0 : 1;
            }
        });
        return acum;
    }

    /**
     * Takes each depth's best group and keeps the one that biggerThan ranks higher, then builds
     * its configuration; returns null when no depth offers a group or the chosen group gives no
     * columns.
     */
    public HashMap makeBestGuess() {
        HashMap result = null;
        Group bestGroup = null;
        for (int i = 0; i < this._depthsInfo.size(); i++) {
            DepthInfo dInfo = (DepthInfo)(this._depthsInfo.get(i));
            Group newBest = dInfo.getBestGroup();
            // The first depth's candidate is taken even when it is null, so a later non-null
            // candidate can still replace it.
            if (bestGroup == null || newBest != null && newBest.biggerThan(bestGroup)) {
                bestGroup = newBest;
            }
        }
        if (bestGroup != null) {
            result = configuration(bestGroup);
        }
        return result;
    }

    /**
     * Pairs a group's configuration with its row count, or returns null when the configuration is
     * null because no column was found.
     */
    private HashMap suggestion(Group group) {
        HashMap result = new HashMap();
        if (configuration(group) == null) {
            return null;
        }
        result.put(CONFIG_KEY, configuration(group));
        result.put(ROWCOUNT_KEY, group.rowCount);
        return result;
    }

    /**
     * Builds the configuration for iterating over the group; iterationDepth is one less than the
     * group's depth, so a group at depth 2 gives 1.
     */
    private HashMap configuration(Group group) {
        if (group == null) {
            return null;
        }
        int desiredDepth = group.depth;
        HashMap result = new HashMap();
        result.put(ITERATION_DEPTH_KEY, desiredDepth - 1);
        ArrayList columnsConfig = new ArrayList();
        result.put(COLUMNS_CONFIG_KEY, columnsConfig);
        addColumnsToConfig(group, columnsConfig, "", group);
        addColumnsFromNestedObjects(group, columnsConfig, "");
        String relativePath = "";
        // Walks the ancestor levels from nearest to root, adding one "../" per step: depth 1 gets
        // "../" and depth 0 gets "../../" for a group at depth 2.
        for (int i = desiredDepth - 1; i >= 0; --i) {
            relativePath += "../";
            DepthInfo dInfo = ((DepthInfo)(_depthsInfo.get(i)));
            Group cAG = dInfo.ancestorGroupMatching(group);
            if (cAG != null) {
                addColumnsToConfig(cAG, columnsConfig, relativePath, group);
                processAncestorToFindNestedProps(cAG, group, columnsConfig, relativePath);
            }
        }
        // Row-id columns are added only after this check, so a group whose only columns would be
        // row ids yields no configuration.
        if (columnsConfig.size() == 0) {
            return null;
        }
        addRowIdColumns(group, columnsConfig);
        JsonPathList commonPathWithAnys = group.commonPathWithAnys;
        // Each path entry becomes {"include": key or index}, or a null placeholder for an any
        // entry; for a path of key "data" then any index the list is [{"include": "data"}, null],
        // which rTrim shortens to one element.
        if (commonPathWithAnys != null && commonPathWithAnys.getCount() > 0) {
            ArrayList iterationLevelConfig = new ArrayList();
            for (int i = 0; i < commonPathWithAnys.getCount(); i++) {
                JsonPathListEntry entry = commonPathWithAnys.get(i);
                if (entry.isDictionary) {
                    String key = entry.key;
                    if (key == ((String)(null))) {
                        iterationLevelConfig.add(NativeDataLayerUtility.<HashMap>wrapNull(((HashMap)(null))));
                    } else {
                        HashMap obj = new HashMap();
                        obj.put("include", key);
                        iterationLevelConfig.add(obj);
                    }
                } else if (entry.isArray) {
                    int index = entry.index;
                    if (index > -1) {
                        HashMap obj = new HashMap();
                        obj.put("include", index);
                        iterationLevelConfig.add(obj);
                    } else {
                        iterationLevelConfig.add(NativeDataLayerUtility.<HashMap>wrapNull(((HashMap)(null))));
                    }
                }
            }
            rTrim(iterationLevelConfig);
            if (iterationLevelConfig.size() > 0) {
                result.put("iterationLevelConfig", iterationLevelConfig);
            }
        }
        String guessedTitle = titleSuggested(result);
        if (guessedTitle != null) {
            result.put("suggestedTitle", guessedTitle);
        }
        return result;
    }

    /**
     * Adds a "~" column per level from the group's depth up to 1, with one more "../" each time;
     * for depth 2 it adds "~" as "Level 2" typed from container entry 1, then "../~" as "Level 1"
     * typed from entry 0.
     */
    private void addRowIdColumns(Group group, ArrayList config) {
        String relativePath = "";
        for (int i = group.depth; i > 0; --i) {
            HashMap dictionaryConfig = new HashMap();
            dictionaryConfig.put("key", relativePath + "~");
            dictionaryConfig.put("uniqueName", "Level " + i);
            JsonPathListEntry entry = group.containerTypes.get(i - 1);
            JsonType type;
            // Array levels are typed as integers; dictionary levels are typed from their key, as a
            // date type with its format when DateTimeFormatMatcher recognises the key, otherwise
            // as a string.
            if (entry.isArray) {
                type = JsonType.INTEGER;
            } else {
                String dateFormat = DateTimeFormatMatcher.formatForDateTime(entry.key);
                if (dateFormat == null) {
                    type = JsonType.STRING1;
                } else {
                    type = ColumnInfo.jsonTypeForDateTimeFormat(dateFormat);
                    dictionaryConfig.put("dateFormat", dateFormat);
                }
            }
            dictionaryConfig.put("type", dashboardType(type));
            config.add(dictionaryConfig);
            relativePath += "../";
        }
    }

    /**
     * Takes the title from the iteration path: for a path ending in ANY with at least two segments
     * it uses the segment before ANY, such as "items" for items/ANY; otherwise it uses the last
     * segment. Non-string segments give null.
     */
    private static String titleSuggested(HashMap config) {
        JSONPathExpression path = JSONEditorModel.iterationPathOrRoot(new TabularDataSourceConfig(config));
        String guessedRowsTitle = null;
        if (path.getSegmentsCount() >= 2 && path.getLastSegment() == JSONPathExpression.ANY) {
            Object segment = path.segment(path.getSegmentsCount() - 2);
            if (segment instanceof String) {
                guessedRowsTitle = (String)(segment);
            }
        } else if (path.getSegmentsCount() >= 1) {
            Object segment = path.getLastSegment();
            if (segment instanceof String) {
                guessedRowsTitle = (String)(segment);
            }
        }
        return guessedRowsTitle;
    }

    /**
     * Adds the properties of the ancestor's child dictionaries one level below it, keeping only
     * non-array groups under the ancestor whose key does not come at or after the iteration
     * group's key in column order.
     */
    private void processAncestorToFindNestedProps(Group cAG, Group desiredGroup, ArrayList columnsConfig, String relativePath) {
        DepthInfo _depthInfo = ((DepthInfo)(_depthsInfo.get(cAG.depth + 1)));
        for (int i = 0; i < _depthInfo.groups.size(); ++i) {
            Group group = (Group)(_depthInfo.groups.get(i));
            // The depth one below an ancestor always exists, since the ancestor is shallower than
            // the desired group.
            if (!(group instanceof ArrayGroup) && group.descendantOf(cAG) && !isAncestorColumnAfterIterationGroupIfKnowable(group.containerTypes.getLast().key, cAG, desiredGroup)) {
                String sr = relativePath + (group.containerTypes.getLast().key);
                addColumnsToConfig(group, columnsConfig, sr + "/", desiredGroup);
                addColumnsFromNestedObjects(group, columnsConfig, sr);
            }
        }
    }

    /**
     * Adds columns from every deeper non-array group that descends from the desired group and has
     * a properties path relative to it, prefixing each with relativePathToGroup.
     */
    private void addColumnsFromNestedObjects(Group desiredGroup, ArrayList columnsConfig, String relativePathToGroup) {
        int desiredDepth = desiredGroup.depth;
        for (int i = desiredDepth + 1; i < _depthsInfo.size(); ++i) {
            DepthInfo _depthInfo = ((DepthInfo)(_depthsInfo.get(i)));
            for (int j = 0; j < _depthInfo.groups.size(); ++j) {
                Group nestedGroup = (Group)(_depthInfo.groups.get(j));
                if (!(nestedGroup instanceof ArrayGroup) && nestedGroup.descendantOf(desiredGroup)) {
                    String relativePathNested = nestedGroup.propertiesPathFrom(desiredDepth);
                    if (relativePathNested != null) {
                        String relativePath = relativePathToGroup + relativePathNested;
                        addColumnsToConfig(nestedGroup, columnsConfig, relativePath, desiredGroup);
                    }
                }
            }
        }
    }

    /**
     * Appends one column map per column of the group at its depth, skipping array-typed columns
     * and dictionary columns; for an ancestor of the desired group it also skips columns at or
     * after the iteration group's key.
     */
    private void addColumnsToConfig(Group group, ArrayList columnsConfig, String relativePath, Group desiredGroup) {
        int groupDepth = group.depth;
        final boolean isAncestorOfDesired = desiredGroup != null && groupDepth < desiredGroup.depth;
        DepthInfo _depthInfo = ((DepthInfo)(_depthsInfo.get(groupDepth)));
        for (int i = 0; i < _depthInfo.columnInfos.size(); ++i) {
            ColumnInfo cinfo = (ColumnInfo)(_depthInfo.columnInfos.get(i));
            if (cinfo.group == group && !(cinfo.getJsonType() == JsonType.ARRAY)) {
                final boolean isDictionaryAfterIterationGroup = isAncestorOfDesired ? isAncestorColumnAfterIterationGroupIfKnowable(cinfo.getKey(), group, desiredGroup) || cinfo.getJsonType() == JsonType.DICTIONARY : cinfo.getJsonType() == JsonType.DICTIONARY;
                if (!isDictionaryAfterIterationGroup) {
                    HashMap dictionaryConfig = new HashMap();
                    String key;
                    // Array columns are keyed by their element index as a string, all others by
                    // their key.
                    if (cinfo instanceof ArrayColumnInfo) {
                        ArrayColumnInfo arrColumnInfo = ((ArrayColumnInfo)(cinfo));
                        key = NativeDataLayerUtility.intToString(arrColumnInfo.index);
                    } else {
                        key = cinfo.getKey();
                    }
                    // With a prefix, a key beginning with "/" is trimmed at that slash before the
                    // prefix is joined.
                    if (!(relativePath.equals(""))) {
                        if (NativeStringUtility.startsWith(key, "/")) {
                            key = NativeStringUtility.substring(key, 1, key.length() - 1);
                        }
                        key = relativePath + key;
                    }
                    dictionaryConfig.put("key", key);
                    // Types are inferred from the collected samples just before they are read, so
                    // the emitted type and date format reflect the samples.
                    cinfo.inferTypeBasedOnSamples();
                    dictionaryConfig.put("type", dashboardType(cinfo.getJsonType()));
                    if (cinfo.guessedDateTimeFormat != null) {
                        dictionaryConfig.put("dateFormat", cinfo.guessedDateTimeFormat);
                    }
                    columnsConfig.add(dictionaryConfig);
                }
            }
        }
    }

    /**
     * Tells whether a column of an ancestor level comes at or after the key the iteration group's
     * path takes at that level. With ancestor columns [id, items, total] and the path passing
     * through "items", id gives false while items and total give true. Gives false when this
     * cannot be known: the path is too short, the entry is an array or has no key, or either key
     * is not found.
     */
    private boolean isAncestorColumnAfterIterationGroupIfKnowable(String columnKey, Group ancestorGroup, Group iterationGroup) {
        boolean isDictionaryAfterIterationGroup = false;
        int ancestorGroupOffset = ancestorGroup.depth;
        JsonPathList containerTypes = iterationGroup.containerTypes;
        boolean checkForMatch = ancestorGroupOffset < containerTypes.getCount();
        if (checkForMatch) {
            JsonPathListEntry lastIterationDepth = containerTypes.get(ancestorGroupOffset);
            if (lastIterationDepth.isDictionary && lastIterationDepth.key != null) {
                DepthInfo _depthInfo = ((DepthInfo)(_depthsInfo.get(ancestorGroupOffset)));
                int indexOfFirstColumnInIterationGroup = _depthInfo.indexOfFirstColumnWithKey(lastIterationDepth.key);
                int indexOfColumnTested = _depthInfo.indexOfFirstColumnWithKey(columnKey);
                if (indexOfFirstColumnInIterationGroup >= 0 && (indexOfColumnTested >= 0 && indexOfColumnTested >= indexOfFirstColumnInIterationGroup)) {
                    isDictionaryAfterIterationGroup = true;
                }
            }
        }
        return isDictionaryAfterIterationGroup;
    }

    /**
     * Removes trailing null placeholders in place: [x, null, null] becomes [x], and a list of only
     * nulls becomes empty.
     */
    public static void rTrim(ArrayList a) {
        int len = a.size();
        if (a == null || len == 0) {
            return;
        }
        int end = -1;
        for (int i = len - 1; i >= 0; i--) {
            if (!(NativeDataLayerUtility.isNull(a.get(i)))) {
                end = i;
                break;
            }
        }
        if (end < len - 1) {
            ArrayListHelper.removeRange(a, end + 1, len - end - 1);
        }
    }

    /**
     * Maps inferred JSON types to numeric column type codes; numbers and booleans share 1, and
     * dictionaries, arrays, strings and unknowns fall to 0.
     */
    private static int dashboardType(JsonType columnInfoType) {
        switch (columnInfoType) {
            case INTEGER:
                return 1;
            case FLOAT:
                return 1;
            case GUESSED_DATE:
                return 2;
            case GUESSED_DATE_TIME:
                return 3;
            case GUESSED_TIME:
                return 4;
            case STRING1:
                return 0;
            case BOOLEAN1:
                return 1;
            case UNKNOWN:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Enters the next nesting level, creating its DepthInfo the first time that depth is reached.
     */
    private void incCurrentDepth() {
        _currentDepth += 1;
        if (_currentDepth >= _depthsInfo.size()) {
            DepthInfo newDepthInfo = new DepthInfo(_currentDepth);
            _depthsInfo.add(newDepthInfo);
        }
    }

    @Override
    public void didStartDocument() {
    }

    @Override
    public void didEndDocument() {
        // Lets every level finish its collected data once parsing is over.
        for (int i = 0; i < _depthsInfo.size(); ++i) {
            DepthInfo _depthInfo = ((DepthInfo)(_depthsInfo.get(i)));
            _depthInfo.end();
        }
    }

    /**
     * A new dictionary is first reported as a value of its parent, while the path and depth still
     * point at the parent; only then do depth and path move into it.
     */
    @Override
    public void didStartDictionary() {
        handleAddIfContainerIsArray(JsonType.DICTIONARY);
        setTypeIfContainerIsDictionary(JsonType.DICTIONARY);
        incCurrentDepth();
        ((DepthInfo)(_depthsInfo.get(_currentDepth))).startRow();
        _currentPath.addDictionary();
    }

    /**
     * The path is popped before endDictionaryRow so the row is closed with the parent's path; the
     * depth is decremented after, so the dictionary's own DepthInfo receives it.
     */
    @Override
    public void didEndDictionary() {
        _currentPath.removeLast();
        ((DepthInfo)(_depthsInfo.get(_currentDepth))).endDictionaryRow(_currentPath);
        _currentDepth -= 1;
    }

    @Override
    public void didStartArray() {
        handleAddIfContainerIsArray(JsonType.ARRAY);
        setTypeIfContainerIsDictionary(JsonType.ARRAY);
        incCurrentDepth();
        ((DepthInfo)(_depthsInfo.get(_currentDepth))).startRow();
        _currentPath.addArray();
    }

    @Override
    public void didEndArray() {
        _currentPath.removeLast();
        ((DepthInfo)(_depthsInfo.get(_currentDepth))).endArrayRow(_currentPath);
        _currentDepth -= 1;
    }

    /**
     * Sets the key on the current dictionary's path entry, which the next value or container start
     * uses as its column name.
     */
    @Override
    public void didMapKey(String key) {
        _currentPath.getLast().key = key;
    }

    @Override
    public void didAddNull() {
        handleAddIfContainerIsArray(JsonType.UNKNOWN);
        setTypeIfContainerIsDictionary(JsonType.UNKNOWN);
    }

    @Override
    public void didAddBoolean(boolean b) {
        handleAddIfContainerIsArray(JsonType.BOOLEAN1);
        setTypeIfContainerIsDictionary(JsonType.BOOLEAN1);
    }

    @Override
    public void didAddString(String s) {
        handleAddIfContainerIsArray(JsonType.STRING1, s);
        setStringTypeIfContainerIsDictionary(s);
    }

    @Override
    public void didAddFloat(double num) {
        handleAddIfContainerIsArray(JsonType.FLOAT);
        setTypeIfContainerIsDictionary(JsonType.FLOAT);
    }

    @Override
    public void didAddInteger(long num) {
        handleAddIfContainerIsArray(JsonType.INTEGER);
        setTypeIfContainerIsDictionary(JsonType.INTEGER);
    }

    private void handleAddIfContainerIsArray(JsonType jsonType) {
        handleAddIfContainerIsArray(jsonType, null);
    }

    /**
     * Inside an array each value advances the array entry's index, so the first element gets 0.
     * Scalars are reported as atoms with the path temporarily cut to drop the array entry;
     * setCount then restores it, relying on the entries kept past the count.
     */
    private void handleAddIfContainerIsArray(JsonType jsonType, String value) {
        JsonPathListEntry parentCT = _currentPath.getLast();
        if (parentCT != ((JsonPathListEntry)(null)) && parentCT.isArray) {
            parentCT.index++;
            if (!(jsonType == JsonType.ARRAY || jsonType == JsonType.DICTIONARY)) {
                _currentPath.setCount(_currentPath.getCount() - 1);
                ((DepthInfo)(_depthsInfo.get(_currentDepth))).onArrayAtom(parentCT.index, _currentPath, jsonType, value);
                _currentPath.setCount(_currentDepth + 1);
            }
        }
    }

    /**
     * Inside a dictionary a value is recorded as a column of the current level under the last
     * mapped key.
     */
    private void setTypeIfContainerIsDictionary(JsonType jsonType) {
        JsonPathListEntry parentCT = _currentPath.getLast();
        if (parentCT != ((JsonPathListEntry)(null)) && parentCT.isDictionary) {
            ((DepthInfo)(_depthsInfo.get(_currentDepth))).addCurrentColumn(parentCT.key, jsonType);
        }
    }

    private void setStringTypeIfContainerIsDictionary(String value) {
        JsonPathListEntry parentCT = _currentPath.getLast();
        if (parentCT != ((JsonPathListEntry)(null)) && parentCT.isDictionary) {
            ((DepthInfo)(_depthsInfo.get(_currentDepth))).addCurrentColumn(parentCT.key, value);
        }
    }
}
