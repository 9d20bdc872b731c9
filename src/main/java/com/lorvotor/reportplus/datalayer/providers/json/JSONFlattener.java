/*
 * Turns a stream of JSON parse events into table rows. Each start, key, atom and end event updates
 * a shared path of keys and array indices, a nesting depth, and a matching depth that tracks how
 * far the path satisfies the per-level include rules. Each matching container that opens directly
 * inside the iteration level is rebuilt as HashMap and ArrayList objects on a container stack;
 * when it closes, buildAndReportRowWithContainer maps it through the column entries into loaderRow
 * and calls rowFinished. Column entries at or above the iteration level are filled earlier, as
 * atoms and keys pass at their depth, into per-depth value maps that rows later read. Path
 * listeners separately record the last value seen at an exact path, which the two getCollectedInfo
 * methods return as dictionaries. Events must arrive in well-formed document order, because every
 * start pushes and every end pops the shared path, depth and stacks.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Converts piped dictionary/array events into rows.
 */
public class JSONFlattener implements JSONPushEventHandlerWithInfo {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("JSONFlattener");
    @Override
    public Object getLastContainer() { return _lastContainer; }
    private Object setLastContainer(Object value) { _lastContainer = value; return value; }
    /**
     * Holds the value most recently passed to buildAndReportRowWithContainer, which may be a
     * rebuilt map or list, an atom reported by didAdd, or null.
     */
    private Object _lastContainer;
    
    /**
     * Returns the same list that didAddAtomOrContainer reads, so listeners added to it before
     * events arrive are offered values during parsing.
     */
    public ArrayList getPathListeners() {
        return _pathListeners;
    }
        
    private ArrayList setPathListeners(ArrayList value) {
        _pathListeners = value;
        return value;
    }
    private ArrayList _pathListeners;
    /**
     * iterationDepth counts the root container as depth 0, and the children of the containers at
     * that depth become rows. The position of each JSONMetadataEntry in columnsSpec is also its
     * column index in loaderRow.
     */
    public JSONFlattener(int iterationDepth, boolean generateRowsWithAnything, ArrayList columnsSpec, ArrayList iterationLevels, IDataRow loaderRow, ExecutionBlock rowFinished, ExecutionBlock documentFinished) {
        metric_values_mapped = 0;
        this.loaderRow = loaderRow;
        this.rowFinished = rowFinished;
        this.documentFinished = documentFinished;
        // A depth of -1 means no container is open yet; the root container becomes depth 0.
        parseState_currentIterationDepth = -1;
        // Starting equal to the depth makes the root get checked, and since there is no rule for
        // depth -1 the root always matches, which lifts this value to 0.
        matchingDepth = -1;
        parseState_currentPath = new ArrayList();
        parseState_currentContainersStack = new ArrayList();
        this.iterationDepth = iterationDepth;
        this.generateRowsWithAnything = generateRowsWithAnything;
        this.columnsSpec = columnsSpec;
        // sanitize rewrites the caller's list in place rather than copying it.
        this.iterationLevelConfig = sanitize(iterationLevels);
        entriesByDepth = new ArrayList();
        parseState_entryValuesByDepth = new ArrayList();
        // Creates one list for each depth from 0 through iterationDepth, so iterationDepth 2 gives
        // three lists.
        for (int i = 0; i <= iterationDepth; i++) {
            entriesByDepth.add(new ArrayList());
        }
        
        // entries indexed by the depth at which their value shows up
        ancestorAccessEntriesByDepth = new ArrayList();
        
        for (int i = 0; i < columnsSpec.size(); i++) {
            JSONMetadataEntry entry = (JSONMetadataEntry)columnsSpec.get(i);
            int effectiveDepth = entry.getEffectiveDepth(iterationDepth);
            
            // Entries left at the default depth get iterationDepth + 1, which equals the list
            // size, so only entries whose effective depth is at most iterationDepth are indexed
            // here; the others are resolved from the row container when the row is built.
            if (effectiveDepth < entriesByDepth.size()) {
                ((ArrayList)entriesByDepth.get(effectiveDepth)).add(entry);
                
                // the value is found at the depth of the last key component
                int targetLevel = effectiveDepth + entry.getKeyComponents().size() - 1;
                
                // Example: an entry at depth 0 with key components [meta, name] has target level 0
                // + 2 - 1 = 1. ensureListIndex pads the list with wrapped nulls until index 1
                // exists.
                ArrayList ancestorEntriesAtTargetLevel = (ArrayList) ensureListIndex(ancestorAccessEntriesByDepth, targetLevel);
                
                // A padding slot comes back through unwrapNull, and a null result means this is
                // the first entry for the level, so its list is created here.
                if (ancestorEntriesAtTargetLevel == null) {
                    ancestorEntriesAtTargetLevel = new ArrayList();
                    ancestorAccessEntriesByDepth.set(targetLevel, ancestorEntriesAtTargetLevel);
                }
                
                ancestorEntriesAtTargetLevel.add(entry);
            }
        }
        
        this.setPathListeners(new ArrayList());
    }

    public JSONFlattener(TabularDataSourceConfig config, IDataRow loaderRow, ExecutionBlock rowFinished, ExecutionBlock documentFinished) {
        this(config.getIterationDepth(), config.getGenerateRowsWithAnything(), config.getColumnsConfig(), config.getIterationLevelConfig(), loaderRow, rowFinished, documentFinished);
    }

    /**
     * Numeric rules that were parsed as Double or Float are turned into ints, so that rule.equals
     * compares them correctly with the Integer array indices kept in the path; Double 1.0 never
     * equals Integer 1.
     */
    private ArrayList sanitize(ArrayList list) {
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof Double || item instanceof Float) {
                list.set(i, NativeDataLayerUtility.toInt(item, 0));
            }
        }
        return list;
    }
    
    private int iterationDepth;
    private boolean generateRowsWithAnything;
    
    private IDataRow loaderRow;
    private ExecutionBlock rowFinished;
    private ExecutionBlock documentFinished;
    
    /**
     * Depth of the innermost open container.
     */
    private int parseState_currentIterationDepth;
    
    /**
     * Depth of the deepest open container whose whole path passes the include rules. When it is
     * below the current depth, the current subtree is neither collected nor reported as rows.
     */
    private int matchingDepth;
    /**
     * Holds one component per open container: the current key for a dictionary, or the current
     * index for an array. Index d therefore gives the position inside the container at depth d.
     */
    private ArrayList parseState_currentPath;
    /**
     * Rebuilt copies of the open containers below the iteration level, with the innermost one
     * last.
     */
    private ArrayList parseState_currentContainersStack;
    private ArrayList columnsSpec;
    private ArrayList iterationLevelConfig;
    
    private ArrayList entriesByDepth;
    /**
     * Holds one HashMap per open depth up to iterationDepth, mapping entry keys to values captured
     * at that depth. Each map is dropped when its container closes, so its values do not carry
     * over into sibling subtrees.
     */
    private ArrayList parseState_entryValuesByDepth;
    
    /**
     * Indexed by target level; each slot holds either a list of entries or a wrapped null.
     */
    private ArrayList ancestorAccessEntriesByDepth;
    
    // metrics: 
    private int metric_values_mapped;
    
    /**
     * Appends wrapped nulls until index is a valid position, then returns the unwrapped element.
     * For example, size 0 and index 2 gives 2 - 0 + 1 = 3 appends; when index is already below the
     * size, nothing is added.
     */
    private static Object ensureListIndex(ArrayList list, int index) {
        int capacity = index - list.size() + 1;
        for (int i = 0; i < capacity; i++) {
            list.add(NativeDataLayerUtility.wrapNull(null));
        }
        
        return NativeDataLayerUtility.unwrapNull(list.get(index));
    }
    

    /*
     * Receives start of document event
     */
    @Override
    public void didStartDocument()
    {
    }

    /*
     * Receives end of document event.
     */
    @Override
    public void didEndDocument()
    {
        // Unlike rowFinished, documentFinished is called without a null check, so it must be
        // supplied.
        documentFinished.invoke();
    }

    /*
     * Receives start of dictionary event
     */
    @Override
    public void didStartDictionary()
    {
        // When the parent is an array, this moves the parent's index to the slot the new
        // dictionary occupies, before the depth changes.
        incCurrentPathArrayIndexIfNeeded();
        
        incIterationDepth();
        
        if (parseState_currentIterationDepth > iterationDepth)
        {
            // collected here and added to its parent in didEndContainer()
            parseState_currentContainersStack.add(new HashMap());
        }

        // the key is set later by didMapKey()
        parseState_currentPath.add(NativeDataLayerUtility.wrapNull(null));
    }

    /*
     * Receives end of dictionary event.
     */
    @Override
    public void didEndDictionary()
    {
        didEndContainer();
    }

    /*
     * Receives start of array event.
     */
    @Override
    public void didStartArray()
    {
        incCurrentPathArrayIndexIfNeeded();
        
        incIterationDepth();
        
        if (parseState_currentIterationDepth >= iterationDepth)
        {
            parseState_currentContainersStack.add(new ArrayList());
        }

        // Starts at -1, so the increment made before the first element turns it into index 0.
        parseState_currentPath.add(NativeDataLayerUtility.wrapInt(-1));
    }

    /**
     * A rule matches only if it equals the key or index, so a rule "data" admits only the child
     * stored under key data.
     */
    private static boolean matchesLevelIncludeRule(Object rule, Object value) {

        if (rule == null) {
            return true; // no rule means include everything
        }
        
        return rule.equals(value);
    }
    
    /**
     * A new container is tested only while its parent still matches. It is checked against the
     * rule for the parent's level, so one failing level excludes the whole subtree below it.
     */
    private void incIterationDepth()
    {
        if (matchingDepth == parseState_currentIterationDepth)
        {
            // establish if it will be a match next
            Object rule = null;
            
            if (iterationLevelConfig != null)
            {
                // Levels beyond the configured rules have no rule, so they always match.
                if (parseState_currentIterationDepth >= 0 && parseState_currentIterationDepth < iterationLevelConfig.size())
                {
                    rule = NativeDataLayerUtility.unwrapNull(iterationLevelConfig.get(parseState_currentIterationDepth));
                }
            }

            Object value = null;

            if (rule != null)
            {
                // path[d] is the key or index, within the container at depth d, under which the
                // new container opens. Example: with rules [data], a dictionary under the root key
                // data raises matchingDepth from 0 to 1, while one under the key other leaves it
                // at 0.
                value = parseState_currentPath.get(parseState_currentIterationDepth);
            }

            if (matchesLevelIncludeRule(rule, value))
            {
                matchingDepth++;
            }
        }
        
        parseState_currentIterationDepth++;

        // Value maps are kept only for depths up to the iteration level.
        if (parseState_currentIterationDepth <= iterationDepth)
        {
            parseState_entryValuesByDepth.add(new HashMap());
        }
        
        // ~ access: store the current path component for the entry's level
        if (parseState_currentIterationDepth < ancestorAccessEntriesByDepth.size())
        {
            ArrayList targetPath = (ArrayList) NativeDataLayerUtility.unwrapNull(ancestorAccessEntriesByDepth.get(parseState_currentIterationDepth));
            
            for (int i = 0; targetPath != null && i < targetPath.size(); i++)
            {
                JSONMetadataEntry e1 = (JSONMetadataEntry)targetPath.get(i);
                
                int effectiveDepth = e1.getEffectiveDepth(iterationDepth);
                
                // A single ~ entry records the key or index under which the container at its own
                // depth opens. The last path component still belongs to the parent, because the
                // new container's component is pushed after this call. Example: an entry at depth
                // 1 with [~] stores alice when the object under key alice opens.
                if (effectiveDepth <= matchingDepth && e1.getKeyComponents().size() <= 1 && e1.getKeyComponents().get(0).equals("~"))
                {
                    ((HashMap)parseState_entryValuesByDepth.get(effectiveDepth)).put(e1.getKey(), parseState_currentPath.get(parseState_currentPath.size() - 1));
                    metric_values_mapped++;
                }
            }
        }
        
    }

    /**
     * Reverses incIterationDepth: a matching container lowers matchingDepth together with the
     * depth, and its value map is discarded.
     */
    private void decIterationDepth()
    {
        if (matchingDepth == parseState_currentIterationDepth)
        {                
            matchingDepth--;
        }
        
        if (parseState_currentIterationDepth <= iterationDepth)
        {
            parseState_entryValuesByDepth.remove(parseState_entryValuesByDepth.size() - 1);
        }
        
        parseState_currentIterationDepth--;
    }

    /*
     * Receives end of array event.
     */
    @Override
    public void didEndArray()
    {
        didEndContainer();
    }

    /*
     * Receives dictionary key event.
     */
    @Override
    public void didMapKey(String key)
    {
        // The placeholder that didStartDictionary pushed sits at index
        // parseState_currentIterationDepth, which is the last slot of the path.
        parseState_currentPath.set(parseState_currentIterationDepth, key);
    }

    private void didAdd(Object value)
    {
        incCurrentPathArrayIndexIfNeeded();
        
        didAddAtomOrContainer(value);
        
        if (generateRowsWithAnything && parseState_currentIterationDepth == iterationDepth)
        {
            // an atom at the iteration level is reported as a row of its own
            buildAndReportRowWithContainer(value);
        }
    }
    
    /**
     * Moves the innermost array's index forward. Dictionary components are Strings or placeholders
     * and stay unchanged; an empty path means a top-level atom, which has no container to step.
     */
    private void incCurrentPathArrayIndexIfNeeded() {
        if (parseState_currentPath.size() == 0) return;
        
        Object lastParseStateCurrentPath = parseState_currentPath.get(parseState_currentPath.size() - 1);
        
        if (lastParseStateCurrentPath instanceof Integer)
        {
            parseState_currentPath.set(parseState_currentPath.size() - 1, ((Integer)lastParseStateCurrentPath).intValue() + 1);
        }        
    }

    /**
     * Handles atoms from didAdd and finished child containers from didEndContainer. In both cases
     * the last path component already names the value's key or index within its parent.
     */
    private void didAddAtomOrContainer(Object value)
    {
        // Only values inside a row container whose path still matches are copied into the rebuilt
        // container.
        if (parseState_currentIterationDepth > iterationDepth && parseState_currentIterationDepth <= matchingDepth)
        {
            Object lastContainer = parseState_currentContainersStack.get(parseState_currentContainersStack.size() - 1);
            
            if (lastContainer instanceof HashMap)
            {
                ((HashMap)lastContainer).put(((String)parseState_currentPath.get(parseState_currentPath.size() - 1)), NativeDataLayerUtility.wrapNull(value));
                metric_values_mapped++;
            }
            else if (lastContainer instanceof ArrayList)
            {
                ((ArrayList)lastContainer).add(NativeDataLayerUtility.wrapNull(value));
                metric_values_mapped++;
            }
            else
            {
                JSONFlattener.logger.error("Logic error. Last container: {}", lastContainer);
            }
        }
        
        // Containers are skipped here, so ancestor entries capture only atoms. An entry is
        // captured when its key components equal the tail of the current path.
        if (!(value instanceof HashMap || value instanceof ArrayList) && parseState_currentIterationDepth < ancestorAccessEntriesByDepth.size())
        {
            ArrayList targetPath = (ArrayList) NativeDataLayerUtility.unwrapNull(ancestorAccessEntriesByDepth.get(parseState_currentIterationDepth));
            
            for (int i = 0; targetPath != null && i < targetPath.size(); i++)
            {
                JSONMetadataEntry e1 = (JSONMetadataEntry)targetPath.get(i);
                
                    int effectiveDepth = e1.getEffectiveDepth(iterationDepth);
                
                // Because the target level equals the current depth, the path holds effectiveDepth
                // + n components, and matchesCurrentPath starts comparing at index effectiveDepth.
                // Example: with iterationDepth 2 and an entry at depth 0 with [meta, name], an
                // atom at path [meta, name] goes into the depth-0 map, which rows reported later
                // under that root then read.
                if (effectiveDepth <= matchingDepth && matchesCurrentPath(e1.getKeyComponents()))
                {
                    ((HashMap)parseState_entryValuesByDepth.get(effectiveDepth)).put(e1.getKey(), NativeDataLayerUtility.wrapNull(value));
                    metric_values_mapped++;
                }
            }
        }
        
        // TODO transplant this to live with the mapping entries
            for (int i = 0; i < getPathListeners().size(); i++) {
                // A listener receives the value only when its components equal the whole current
                // path, including its length. Finished containers below the iteration level are
                // offered too, since didEndContainer routes them here.
                JSONPathValueListener container = (JSONPathValueListener)getPathListeners().get(i);
                Object[] components = container.getPathComponents();
                
                if (components.length == parseState_currentPath.size()) {
                    int j = 0;
                    
                    // Stops at the first component that differs; reaching the last index means
                    // every component matched.
                    do {
                        if (!components[j].equals(parseState_currentPath.get(j))) {
                            break;
                        }
                        
                        if (j == components.length - 1) {
                            container.setLastValue(value);
                        }
                        
                        j++;
                    }
                    while (j < components.length);
                }
            }
    }



    private boolean matchesCurrentPath(ArrayList keyComponents) {
        // Aligns keyComponents with the end of the path and compares from the last component
        // backwards.
        int start = parseState_currentPath.size() - keyComponents.size();
        
        for (int i = keyComponents.size() - 1; i >= 0; i--) {
            if (!keyComponents.get(i).equals(parseState_currentPath.get(start + i))) {
                return false;
            }
        }
        
        return true;
    }

    private void didEndContainer()
    {
        Object c = null;
        
        // The rebuilt copy is taken before the path and the depth are popped.
        if (parseState_currentIterationDepth > iterationDepth)
        {
            c = parseState_currentContainersStack.get(parseState_currentContainersStack.size() - 1);
            parseState_currentContainersStack.remove(parseState_currentContainersStack.size() - 1);
        }

        parseState_currentPath.remove(parseState_currentPath.size() - 1);

        // Saved because decIterationDepth lowers matchingDepth when the closing container matched.
        // A saved value above iterationDepth means the closing row container itself passed the
        // rules.
        int savedMatchingDepth = matchingDepth;

        decIterationDepth();

        // Returning to the iteration level means the closed container was a direct child of that
        // level, so it forms a row. Deeper containers go into their parent instead.
        if (parseState_currentIterationDepth == iterationDepth)
        {
            if (savedMatchingDepth > parseState_currentIterationDepth)
            {
                buildAndReportRowWithContainer(c);
            }
        }
        else if (parseState_currentIterationDepth > iterationDepth)
        {
            // it's some deeper container: add to parent
            didAddAtomOrContainer(c);
        }
    }
    
    /**
     * Nothing in the shown code changes this field, so a non-null row id alone counts as a found
     * value.
     */
    private boolean _showRowsWithOnlyRowIdValues = true;

    /**
     * Fills loaderRow column by column from c, the path and the ancestor value maps, then either
     * reports the row or clears it.
     */
    private void buildAndReportRowWithContainer(Object c)
    {
        setLastContainer(c);
        
        boolean hasFoundValue = false;
        int foundRowIdValuesCount = 0;

        for (int c_idx = 0; c_idx < columnsSpec.size(); c_idx++)
        {
            JSONMetadataEntry entry = (JSONMetadataEntry)columnsSpec.get(c_idx);
            
            int effectiveDepth = entry.getEffectiveDepth(iterationDepth);
            
            Object val = null;
            
            boolean isCurrentValue = false;
            
            boolean isRowId = false;

            if (entry.getMappingType() == JSONMappingType.JSONMAPPING_TYPE_PATH)
            {
                // Entries below the iteration level are resolved by walking their key components
                // into c, one component at a time.
                if (effectiveDepth > iterationDepth)
                {
                    // process entry on reported row container
                    isCurrentValue = true;
                    val = c;
                    
                    for (int i = 0; i < entry.getKeyComponents().size(); i++)
                    {
                        if (val == null)
                        {
                            break;
                        }
                        
                        Object keyComp = entry.getKeyComponents().get(i);
                        
                        // A ~ ends the walk. Alone, it yields the key or index under which the row
                        // value sits, which is the last path component once the row's own slot has
                        // been popped. With more components, it yields the second-to-last
                        // component itself, so [name, ~] gives the string name.
                        if (keyComp.equals("~"))
                        {
                            foundRowIdValuesCount++;
                            
                            isRowId = true;
                            
                            if (entry.getKeyComponents().size() == 1)
                            {
                                val = parseState_currentPath.get(parseState_currentPath.size() - 1);
                            }
                            else
                            {
                                // ~ key suffix or custom path suffix
                                val = entry.getKeyComponents().get(entry.getKeyComponents().size() - 2);
                            }
                            
                            break;
                        }
                        
                        else if (val instanceof HashMap && keyComp instanceof String)
                        {
                            val = ((HashMap)val).get((String)keyComp);
                        }
                        else if (val instanceof ArrayList && keyComp instanceof Integer)
                        {
                            int idx = ((Integer)keyComp).intValue();
                            
                            // An index out of range gives null rather than an exception.
                            if (idx >= 0 && idx < ((ArrayList)val).size())
                            {
                                val = ((ArrayList)val).get(((Integer)keyComp).intValue());
                            }
                            else
                            {
                                val = null;
                            }
                        }
                        else if (keyComp instanceof IJSONPathComponentMatcher)
                        {
                            val = ((IJSONPathComponentMatcher)keyComp).match(val);
                        }
                        else
                        {
                            val = null;
                        }
                    }
                }
                else
                {
                    // Entries at or above the iteration level read the value captured earlier into
                    // that depth's map, or null if the value has not appeared yet in the current
                    // subtree.
                    val = ((HashMap)parseState_entryValuesByDepth.get(effectiveDepth)).get(entry.getKey());
                }
            }
            else
            {
                // Dictionary key and value mappings apply only at the row level, iterationDepth +
                // 1; at any other depth they stay null.
                if (effectiveDepth == iterationDepth + 1)
                {
                    if (entry.getMappingType() == JSONMappingType.JSONMAPPING_TYPE_DICTIONARY_KEY)
                    {
                        val = parseState_currentPath.get(parseState_currentPath.size() - 1);
                        isCurrentValue = true;
                    }
                    else if (entry.getMappingType() == JSONMappingType.JSONMAPPING_TYPE_DICTIONARY_VALUE)
                    {
                        val = c;
                        isCurrentValue = true;
                    }
                }
            }
            
            val = NativeDataLayerUtility.unwrapNull(val);

            if (val != null)
            {
                // convert the value according to the entry's type
                val = entry.getConvertedAndMappedValueFrom(val);
            }

            // Only values taken from the row itself count, so a row made only of ancestor values
            // is not reported.
            if (val != null && isCurrentValue && (_showRowsWithOnlyRowIdValues || !isRowId))
            {
                hasFoundValue = true;
            }

            // Each non-null value goes to the setter for its type, and Boolean becomes 1.0 or 0.0.
            // A value of any other type, such as an unconverted map, writes nothing to its column.
            if (val == null)
            {
                loaderRow.setNullValue(c_idx);
            }
            else if (val instanceof String)
            {
                loaderRow.setStringValue(c_idx, Caster.dynamicCast(val, String.class));
            }
            else if (val instanceof Calendar) {
                loaderRow.setDateValue(c_idx, (Calendar)val);
            }
            else if (val instanceof Double)
            {
                loaderRow.setNumericValue(c_idx, (Double)val);
            }
            else if (val instanceof Long)
            {
                loaderRow.setNumericValue(c_idx, ((Long)val).longValue());
            }
            else if (val instanceof Integer)
            {
                loaderRow.setNumericValue(c_idx, ((Integer)val).intValue());
            }
            else if (val instanceof Boolean)
            {
                loaderRow.setNumericValue(c_idx, ((Boolean)val).booleanValue() ? 1.0 : 0.0);
            }
        }

        // A row is also kept when every column was a row id. Otherwise the partly filled loaderRow
        // is cleared before the next row.
        if (hasFoundValue || foundRowIdValuesCount == columnsSpec.size())
        {
            if (rowFinished != null)
            {
                rowFinished.invoke();
            }
        }
        else
        {
            loaderRow.clear();
        }
    }

    @Override
    public void didAddBoolean(boolean value)
    {
        didAdd(value);
    }

    @Override
    public void didAddFloat(double value)
    {
        didAdd(value);
    }

    @Override
    public void didAddInteger(long value)
    {
        didAdd(value);
    }

    @Override
    public void didAddNull()
    {
        didAdd(null);
    }

    @Override
    public void didAddString(String value)
    {
        didAdd(value);
    }
    
    
    /**
     * Built from the listeners on the first call and then cached, so later calls return the same
     * map even if listeners have received newer values since.
     */
    @Override
    public HashMap getCollectedInfo() {
        if (collectedInfo == null) {
            collectedInfo = createDictionaryWithPathListeners(getPathListeners());
        }
        
        return collectedInfo;
    }
    
    private HashMap collectedInfo;
    private HashMap collectedInfo2;
    
    @Override
    public HashMap getCollectedInfo2() {
        if (collectedInfo2 == null) {
            collectedInfo2 = createDictionaryWithPathListeners2(getPathListeners());
        }
        
        return collectedInfo2;
    }
    
    /**
     * Keys each value by the first path component only, so listeners that share a first component
     * overwrite each other and the later one in list order wins. Listeners without a value are
     * left out.
     */
    private static HashMap createDictionaryWithPathListeners(ArrayList listeners) {
        if (listeners == null) {
            return null;
        }
        
        HashMap result = new HashMap();
        for (int i = 0; i < listeners.size(); i++) {
            JSONPathValueListener l = (JSONPathValueListener) listeners.get(i);
            
            if (l.getLastValue() != null && l.getPathComponents().length > 0) {
                result.put(((String) l.getPathComponents()[0]), l.getLastValue());
            }
        }
        
        return result;
    }
    
    /**
     * Joins all path components with dots, so [data, count] becomes the key data.count.
     */
    private static HashMap createDictionaryWithPathListeners2(ArrayList listeners) {
        if (listeners == null) {
            return null;
        }
        
        HashMap result = new HashMap();
        for (int i = 0; i < listeners.size(); i++) {
            JSONPathValueListener l = (JSONPathValueListener) listeners.get(i);
            
            if (l.getLastValue() != null && l.getPathComponents().length > 0) {
                String path1 = ((String) l.getPathComponents()[0]);
                
                for (int j = 1; j < l.getPathComponents().length; j++) {
                    path1 = path1 + "." + (String) l.getPathComponents()[j];
                }
                
                result.put(path1, l.getLastValue());
            }
        }
        
        return result;
    }
}
