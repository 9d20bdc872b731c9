/*
 * Edits the column layout that flattens a parsed JSON tree into rows, and writes that layout back
 * as a configuration map. jSONEditorModelForConfiguration reads a TabularDataSourceConfig into two
 * things: an iteration path, where each segment is ANY or a fixed row filter, and one
 * JSONProjectionInfo per column. The add, remove and row-filter methods then change both of these
 * together, and flattenerConfiguration serializes them. The iteration path and the column paths
 * are coupled: adding a column can advance the iteration path and rebase every column onto it, and
 * removing a column or a filter can shorten or rewrite it. When the tree is present, most checks
 * consult it. When the tree is null, they fall back to rules based on path structure alone.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONMetadataEntry;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the editable column set, the iteration path and the tree that are shared by every method
 * below. The model is not synchronized, so callers must serialize edits.
 */
public class JSONEditorModel 
{
	/**
	 * Shared by all instances. It traces each public edit at debug level and reports an
	 * inconsistent common length in flattenerConfiguration.
	 */
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("JSONEditorModel");
	
    /**
     * When true, a newly added non-PROP column takes its format and type from the tree node's
     * guessed date/time values instead of the plain JSON type.
     */
    private boolean _guessDates;
    
    /**
     * Raw list of JSONProjectionInfo, one per column. Its order is the column index that
     * getColumnIndex returns and that the set/get/reset methods take.
     */
    private ArrayList _projectionInfos = new ArrayList();
    /**
     * Can be null. The type lookup, rowsFoundInPath, columnIsRestricted and prefix rebasing each
     * skip the tree, or fall back, in that case.
     */
    private JSONTree _tree;
    /**
     * Null means no iteration. Otherwise each segment is either ANY or a fixed String or Integer
     * row filter.
     */
    private JSONPathExpression _iterationPath;

	/**
	 * Leaves the tree and iteration path null and the column list empty, so every path validates
	 * until a column is added.
	 */
	public JSONEditorModel()
	{
    }

	/**
	 * Starts with no columns and no iteration path. The first column must then go through
	 * addColumn, which requires a PROP ending.
	 */
	public JSONEditorModel(JSONTree tree)
	{
        _projectionInfos = new ArrayList();
    	
        _tree = tree;
    }
	
	/**
	 * Copy used by clone. The tree is rebuilt from its own JSON text and each projection is
	 * cloned, so edits to the copy's columns or tree leave this model alone. The iteration path
	 * reference is shared.
	 */
	private JSONEditorModel(JSONTree tree, ArrayList projectionInfos, JSONPathExpression iterationPath, boolean guessDates)
	{
		if (tree != null)
		{
			_tree = new JSONTree(tree.toJson());
		}
		
		_projectionInfos = new ArrayList();
		for (int i = 0; i < projectionInfos.size(); i++)
		{
			_projectionInfos.add(((JSONProjectionInfo)projectionInfos.get(i)).clone());
		}
		
		_iterationPath = iterationPath;
		
		setGuessDates(guessDates);
	}
	
	/**
	 * Returns the value just stored.
	 */
	public boolean setGuessDates(boolean value)
	{
		return (_guessDates = value);
	}
	
	public boolean getGuessDates()
	{
		return _guessDates;
	}
	
	@Override
	public JSONEditorModel clone()
	{
		// The copy constructor clones the projections and rebuilds the tree, so the result can be
		// edited independently of this model, apart from the iteration path object, which both
		// share.
		return new JSONEditorModel(_tree, _projectionInfos, _iterationPath, getGuessDates());
    }
	
	/**
	 * Rebuilds editor state from a stored configuration. A root iteration path, with no segments,
	 * is stored as null, which is how the rest of the class reads "no iteration". Each configured
	 * column becomes a projection whose path is the iteration path cut to the entry's depth plus
	 * its key components.
	 */
	public static JSONEditorModel jSONEditorModelForConfiguration(HashMap configuration, JSONTree tree)
	{
		JSONEditorModel model = new JSONEditorModel(tree);
		
		TabularDataSourceConfig config = new TabularDataSourceConfig(configuration);
		
		JSONPathExpression iterationPath = iterationPathOrRoot(config);
		
		// Keeps getIterationDepth consistent: null gives -1, and a path with n segments gives n -
		// 1.
		model._iterationPath = iterationPath.getIsRoot() ? null : iterationPath;
		
		ArrayList columnsConfig = config.getColumnsConfig();
		
		for (int i = 0; i < columnsConfig.size(); i++) {
			JSONMetadataEntry entry = (JSONMetadataEntry)columnsConfig.get(i);
			
			JSONProjectionInfo projectionInfo = new JSONProjectionInfo();
			
			projectionInfo.columnType = TabularDataSourceConfig.dashboardDataTypeToInt(entry.getType());
			projectionInfo.format = entry.getDateFormat();
			projectionInfo.path = pathExpression(entry, iterationPath, config.getIterationDepth());
			
			// Nulls explicit uniqueName and default back to key.
			projectionInfo.label = entry.getKey().equals(entry.getUniqueName()) ? null : entry.getUniqueName();
			
			model._projectionInfos.add(projectionInfo);
		}
		
		return model;
	}
	
	/**
	 * Builds iterationDepth + 1 segments, one per level from 0 to iterationDepth. For example, an
	 * iterationDepth of 1 with no level config gives [*, *], and an iterationDepth of -1 runs no
	 * loop and returns the root.
	 */
	public static JSONPathExpression iterationPathOrRoot(TabularDataSourceConfig config)
	{
		JSONPathBuilder builder = JSONPathBuilder.root();
		
		ArrayList iterationLevelConfig = config.getIterationLevelConfig();
		
		int iterationDepth = config.getIterationDepth();
		
		for (int i = 0; i <= iterationDepth; i++) {
			Object currentLevelSegment = JSONPathExpression.ANY;
			
			// A missing list, a list shorter than the depth, or a null entry all leave that level
			// as ANY. A non-null entry is passed to builder.child as the config returns it.
			if (iterationLevelConfig != null && i < iterationLevelConfig.size()) {
				Object configuredSegment = iterationLevelConfig.get(i);
				
				if (!NativeDataLayerUtility.isNull(configuredSegment)) {
					currentLevelSegment = configuredSegment;
				}
			}
			
			builder.child(currentLevelSegment);
		}
		
		return builder.getPathExpression();
	}
	
	/**
	 * Starts from the iteration path cut to the entry's effective depth, then appends the key
	 * components, reading "~" as a PROP segment.
	 */
	private static JSONPathExpression pathExpression(JSONMetadataEntry metadataEntry, JSONPathExpression iterationPath, int iterationDepth)
	{
        // The entry decides how much of the iteration path it hangs under. Its key components are
        // then appended segment by segment, so a component that is exactly the string "~" becomes
        // PROP and any other component stays a literal value.
        JSONPathExpression pathExpression = iterationPath.pathTruncatedAtDepth(metadataEntry.getEffectiveDepth(iterationDepth));
        
        for (int i = 0; i < metadataEntry.getKeyComponents().size(); i++)
        {
        	Object keyComponent = metadataEntry.getKeyComponents().get(i);
        	
        	if (keyComponent instanceof String && ((String)keyComponent).equals("~")) {
        		pathExpression = pathExpression.pathByAddingSegmentWithProp();
			} else {
				pathExpression = pathExpression.pathByAddingSegmentWithValue(metadataEntry.getKeyComponents().get(i));
			}
        }
        
        return pathExpression;
    }

	/**
	 * Zero-based index of the deepest iteration segment, or -1 when there is none. For example,
	 * [*, items, *] gives 2.
	 */
	public int getIterationDepth()
	{
		return _iterationPath == null ? -1 : _iterationPath.getSegmentsCount() - 1;
	}
	
	/**
	 * Adds the column so that the array around it becomes a new, deeper row level. It returns
	 * false when that cannot be done.
	 */
	public boolean addColumnWithRowExpansion(JSONPathExpression column)
	{
		_logger.debug("AddColumnWithRowExpansion: {}", column);
		return addColumnWithRowExpansion(column, false);
	}
	
	/**
	 * Runs the same checks as the adding path but stops before changing the model.
	 */
	public boolean canAddColumnWithRowExpansion(JSONPathExpression column)
	{
		return addColumnWithRowExpansion(column, true);
	}
	
	/**
	 * First rebases the column onto the iteration path. It then moves ANY to the column's parent
	 * level, keeping that candidate only if it validates. The result is accepted only when its
	 * last ANY lies deeper than the current iteration path.
	 */
	private boolean addColumnWithRowExpansion(JSONPathExpression column, boolean queryOnly)
	{        
		// Rebasing first lets a concrete path from the tree line up with the iteration path's ANY
		// and filter segments before the parent-level candidates are built.
		JSONPathExpression columnPath = pathPrefixedByIterationPathIfApplies(column, null);
		
        if (_iterationPath == null) {
    		// With no iteration path, the parent level is tried first. If that yields no ANY, the
    		// last segment is replaced with ANY instead.
    		JSONPathExpression parentPath = columnPath.pathBySelectingAllIndexes(columnPath.getDepth() - 2);
            
            if (parentPath.getLastAnyDepth() == -1) {
    			parentPath = pathOnAnyParent(columnPath);
			}
            // A parent candidate that fails validation is dropped, and the rebased column path is
            // checked as it is.
            if (parentPath != null && validateProjectionPath(parentPath)) {
				columnPath = parentPath;
			}
        } else {
			// With an iteration path, the column must have at least two segments so that its last
			// segment can become ANY.
			if ((columnPath = pathOnAnyParent(columnPath)) == null) {
				return false;
			}
			
        	JSONPathExpression parentPath = columnPath.pathBySelectingAllIndexes(columnPath.getDepth() - 2);
            
            if (validateProjectionPath(parentPath)) {
				columnPath = parentPath;
			}
        }
        
        if (!validateProjectionPath(columnPath)) {
			return false;
		}
        // don't add columns in the prefix of iterationPath.
        if (columnPath.getLastAnyDepth() <= getIterationDepth()) {
			return false;
		}
        
        if (queryOnly) {
			return true;
		}
        
        // The adjusted path is stored, and the caller's column path is kept for looking up the
        // type in the tree.
        addColumn(columnPath, column);

        return true;
    }
	
	/**
	 * Adds the column at the current row level without deepening the iteration path, unless
	 * addColumn finds the new path follows it and has a deeper ANY.
	 */
	public boolean addColumnToCurrentRows(JSONPathExpression column)
	{
		_logger.debug("AddColumnToCurrentRows: {}", column);
		return addColumnToCurrentRows(column, false);
	}
	
	public boolean canAddColumnToCurrentRows(JSONPathExpression column)
	{
		return addColumnToCurrentRows(column, true);
	}
	
	/**
	 * Picks the path the column should be stored under relative to the current rows, validates it,
	 * and adds it unless queryOnly is set.
	 */
	private boolean addColumnToCurrentRows(JSONPathExpression column, boolean queryOnly)
	{
		JSONPathExpression adjustedPath = null;
		
		// A PROP column is accepted only when everything but its last segment lies inside the
		// iteration path. Its prefix is then taken from the iteration path.
		if (column.getLastSegment() == JSONPathExpression.PROP) {
    		// With no iteration path, a PROP column is always rejected here.
    		if (_iterationPath == null || _iterationPath.prefixContaining(column).getDepth() != column.getDepth() - 1) {
				return false;
			}
            adjustedPath = column.pathByReplacingPrefix(_iterationPath.pathTruncatedAtDepth(column.getDepth() - 1));
        } else {
        	// Out-flag passed to pathPrefixedByIterationPathIfApplies. It is also set when there
        	// is no tree.
        	BOOLWrapper replacementApplied = new BOOLWrapper();
        	
        	JSONPathExpression columnPath = pathPrefixedByIterationPathIfApplies(column, replacementApplied);
            
            // Two candidates compete here: the rebased columnPath and a structural guess, which is
            // either the iteration path as prefix or leading indices widened to ANY. The guess is
            // kept only if it shares strictly more leading segments with the iteration path. For
            // example, with common lengths of 1 and 2 the guess wins, and on a tie columnPath is
            // kept.
            if (replacementApplied._value) {
                if (isInIterationPath(column)) {
                	adjustedPath = column.pathByReplacingPrefix(_iterationPath);
                } else {
                	adjustedPath = pathByAssumingSameJSONStructureUnderArrayContainers(column);
                }
                
                int commonPathLength = _iterationPath == null ? 0 : _iterationPath.commonPathLength(columnPath);
                int adjustedPathCommonPathLength = _iterationPath == null ? 0 : _iterationPath.commonPathLength(adjustedPath);
                
                if (adjustedPathCommonPathLength <= commonPathLength) {
					adjustedPath = columnPath;
				}
            } else {
            	adjustedPath = columnPath;
            }
        }
    		
        // Validation runs for queries too, so canAddColumnToCurrentRows reports exactly whether
        // the add would succeed.
        boolean isValid = validateProjectionPath(adjustedPath);
        if (queryOnly || !isValid) {
			return isValid;
		}
        
        addColumn(adjustedPath, column);
        
        return true;
    }
	
	/**
	 * A projection path can contain a concrete path through its ANY segments, so a cell path
	 * inside an existing column counts as that column.
	 */
	public boolean isColumn(JSONPathExpression column)
	{
		return projectionContainingPath(column) != null;
	}
	
	/**
	 * Returns the first match in list order, or -1. The index feeds the set/get/reset methods,
	 * which throw IndexOutOfBoundsException from ArrayList when given -1.
	 */
	public int getColumnIndex(JSONPathExpression column)
	{
		for (int i = 0; i < _projectionInfos.size(); i++) {
			if (((JSONProjectionInfo)_projectionInfos.get(i)).path.contains(column)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Depth is 1-based: depth 1 reads segment 0. Returns null for ANY or an out-of-range depth.
	 */
	public Object getIncludeRowFilter(int depth)
	{        
		int segmentIndex = depth - 1;
		
		if (_iterationPath == null || segmentIndex < 0 || segmentIndex >= _iterationPath.getSegmentsCount()) {
			return null;
		}
		
		Object filterExpression = _iterationPath.segment(segmentIndex);
		
		if (filterExpression != JSONPathExpression.ANY) {
			return filterExpression;
		}
		
		return null;
	}
	
	/**
	 * Sets the filter on the iteration path and on every column sharing that level. It then
	 * recomputes the iteration path from the columns, so the iteration depth may change.
	 */
	public boolean setIncludeRowFilter(int depth, Object include)
	{
		_logger.debug("SetIncludeRowFilter depth: {}, include: {}", depth, include);
		
		if (!canSetIncludeRowFilterKeepingIterationDepth(depth, include))
			return false;
        
        setIncludeRowFilterInAllPaths(depth, include);
        
        // Derives the iteration path again from the deepest last ANY among the columns, then
        // rebases every column onto it.
        calculateIterationPathFromProjection();
        
        return true;
    }
	
	/**
	 * Like setIncludeRowFilter but skips the recomputation, so the iteration path keeps its
	 * length.
	 */
	public boolean setIncludeRowFilterKeepingIterationDepth(int depth, Object include)
	{
		_logger.debug("SetIncludeRowFilterKeepingIterationDepth depth: {}, include: {}", depth, include);
		
		if (!canSetIncludeRowFilterKeepingIterationDepth(depth, include))
			return false;
        
        setIncludeRowFilterInAllPaths(depth, include);
        
        return true;
    }
	
	/**
	 * Uses the path's depth as the level and its last segment as the filter value. That value must
	 * be a String or Integer, or the call returns false.
	 */
	public boolean setIncludeRowFilterKeepingIterationDepth(JSONPathExpression path)
	{
		return setIncludeRowFilterKeepingIterationDepth(path.getDepth(), path.getLastSegment());
	}
	
	/**
	 * True only when the path passes the current filters, is no deeper than one level below the
	 * iteration path, a tree exists, and the node's height plus the path depth exceeds the
	 * iteration depth.
	 */
	public boolean rowsFoundInPath(JSONPathExpression path)
	{
        if (!isPassingRowFilters(path)) {
			return false;
		}
        
        if (path.getDepth() > getIterationDepth() + 1) {
			return false;
		}
        
        if (_tree == null) {
			return false;
		}
        
        JSONTreeNode treeNode = _tree.singleNode(path, null);
        // For example, with iteration depth 2, a path of depth 1 and a node height of 2, 3 > 2
        // gives true.
        return treeNode.getCHeight() + path.getDepth() > getIterationDepth();
    }
	
	public boolean isLastSegmentIncludeRowFilter(JSONPathExpression path)
	{
        Object filter = getIncludeRowFilter(path.getDepth());
        // A null filter means ANY or an out-of-range level, so such paths never count as the
        // active filter.
        return filter != null && jSFriendlyEquals(filter, path.getLastSegment());
    }
	
	private boolean jSFriendlyEquals(Object left, Object right)
	{
		// Plain equals, so an Integer filter does not match a String segment with the same digits.
		return left.equals(right);
	}

	/**
	 * Turns a fixed filter at this 1-based depth back into ANY. It returns false when there is no
	 * iteration path, the depth is beyond it, or that level is already ANY.
	 */
	public boolean removeRowFilterAtDepth(int depth)
	{
		_logger.debug("RemoveRowFilterAtDepth depth: {}", depth);
		
		if (_iterationPath == null || depth > _iterationPath.getSegmentsCount() || _iterationPath.segment(depth - 1) == JSONPathExpression.ANY) {
			return false;
		}
		
		// Runs before _iterationPath changes, so each column is compared against the path that
		// still holds the filter.
		for (int i = 0; i < _projectionInfos.size(); i++) {
			JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
			JSONPathExpression path = projectionInfo.path;
			
			if (isSegmentSharedWithIterationPath(path, depth)) {
				projectionInfo.path = path.pathByReplacingSegmentWithAny(depth);				
			}            
		}
		
		_iterationPath = _iterationPath.pathByReplacingSegmentWithAny(depth);
		
		ArrayList pathsToRemove = new ArrayList();
		
		for (int i = 0; i < _projectionInfos.size(); i++) {
			JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
			JSONPathExpression path = projectionInfo.path;
			
			// Columns lying under the old prefix are rebased onto the new ANY-based iteration
			// path. After rebasing, two columns can end up identical.
			if (isInIterationPath(path) && _iterationPath != null && !path.hasPrefix(_iterationPath)) {
				projectionInfo.path = path.pathByReplacingPrefix(_iterationPath);
				
				// countProjections compares path strings across the whole list. The rebased column
				// is queued for removal when another entry now has the same path.
				if (countProjections(_projectionInfos, projectionInfo.path) > 1) {
					pathsToRemove.add(projectionInfo);
				}            
			}
		}
		
		// Entries are removed after the loop so that the indexed walk above is not disturbed.
		_projectionInfos.removeAll(pathsToRemove);
		
		return true;
	}
	
	/**
	 * Compares only the levels that both paths have. ANY accepts any segment, and a fixed filter
	 * needs an equal one. For example, iteration [*, "a"] rejects [3, "b"] at index 1 but accepts
	 * [3].
	 */
	public boolean isPassingRowFilters(JSONPathExpression path)
	{
		if (_iterationPath == null) {
			return true;
		}
		
		for (int i = 0; i < Math.min(_iterationPath.getSegmentsCount(), path.getSegmentsCount()); i++) {
			Object segment = _iterationPath.segment(i);
			
			if (segment != JSONPathExpression.ANY && !jSFriendlyEquals(path.segment(i), segment)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Removes the first column containing the path. It then trims the iteration path one level at
	 * a time until some column lies under it again, ending at null when no segments remain.
	 */
	public boolean removeColumn(JSONPathExpression path)
	{
        _logger.debug("RemoveColumn: {}", path);
        
        JSONProjectionInfo i = projectionContainingPath(path);
        
        if (i == null) {
			return false;
		}
        
        _projectionInfos.remove(i);
        
        while (_iterationPath != null && firstProjectionContainedByPrefix(_iterationPath) == null) {
            _iterationPath = _iterationPath.pathTruncatedAtDepth(_iterationPath.getDepth() - 1);
            if (_iterationPath.getSegmentsCount() == 0) {
				_iterationPath = null;
			}
        }
        
        return true;
    }
	
	/**
	 * Drops the first getIterationDepth() + 1 segments of the rebased path. For example, iteration
	 * depth 1 turns [x, y, city] into [city], and with no iteration the whole path is copied.
	 */
	public JSONPathExpression columnRelativePath(JSONPathExpression path)
	{
		path = pathPrefixedByIterationPathIfApplies(path, null);
		JSONPathBuilder builder = JSONPathBuilder.root();
		
		for (int i = getIterationDepth() + 1; i < path.getSegmentsCount(); i++) {
			builder.child(path.segment(i));
		}
		
		return builder.getPathExpression();
	}
	
	/**
	 * Joins the relative segments with "." and no leading separator. For example, [address, city]
	 * gives "address.city", and PROP is written as "~".
	 */
	public String columnRelativePathString(JSONPathExpression columnPath)
	{
		// columnRelativePath has already dropped the iteration prefix
		int truncateFromDepth = 0;
		JSONPathExpression copiedOnly = columnRelativePath(columnPath);
		return stringPath(copiedOnly, truncateFromDepth, ".", false);
	}
	
	/**
	 * Looks at the first level where the column's branch leaves the iteration path. With ANY
	 * there, the column is restricted if an earlier sibling holds a row. With a fixed filter, it
	 * is restricted if the filtered sibling comes before the column's branch.
	 */
	public boolean columnIsRestricted(JSONPathExpression path)
	{
		if (_iterationPath == null) {
		    // no row filters or no iteration
		    return false;
		}
		
		if (_tree == null) {
		    // no parsed tree
		    return false;
		}
		
		JSONProjectionInfo projection = projectionContainingPath(path);
		
		if (projection == null) {
			return false;
		}
		
		// Counts the leading segments the column's path shares with the iteration path, and so
		// finds the level where its branch leaves.
		int commonPathLength = _iterationPath.commonPathLength(projection.path);
        // projection has only iteration parents.
		
		if (commonPathLength == _iterationPath.getSegmentsCount()) {
			return false;
		}
		
		// projection is not simple
		if (commonPathLength == projection.path.getSegmentsCount() - 1 && (projection.path.getLastSegment() == JSONPathExpression.PROP)) {
			return false;
		}
		
		// The tree node of the column's branch one level below the shared prefix. Its siblings are
		// the other items at the level where iteration continues.
		JSONTreeNode columnChildNode = _tree.singleNode(path.pathTruncatedAtDepth(commonPathLength + 1), null);
		
		if (columnChildNode == null) {
			return false;
		}
		
		Object segmentAtIterationPath = _iterationPath.segment(commonPathLength);
		
		if (segmentAtIterationPath == JSONPathExpression.ANY) {
			// Iteration path plus PROP. Finding it under a sibling means that sibling produces
			// rows.
			JSONPathExpression rowIdentifier = _iterationPath.pathByAddingSegmentWithProp();            
			
			// Only siblings before the column's branch in index order are checked.
			for (int i = 0; i < columnChildNode.getIndex(); i++) {
		        JSONTreeNode sibling = columnChildNode.getParent().child(i);
		        // if the sibling has the row identifier relative to commonPathLength, then we know it has projection.
				if (sibling.singleNodeRelative(rowIdentifier, commonPathLength + 1, null) != null) {
					return true;
				}
			}
			
		} else {
			JSONTreeNode sibling = columnChildNode.getParent().childForSegment(segmentAtIterationPath);
			
			if (sibling == null) {
				return false;
			}
			
			if (sibling.getIndex() < columnChildNode.getIndex()) {
				return true;
			}
		}
		
		return false;
    }
	
	/**
	 * index is a position in _projectionInfos. A null label makes flattenerConfiguration derive
	 * the unique name again.
	 */
	public void setExplicitColumnLabel(int index, String explicitLabel)
	{
		((JSONProjectionInfo)_projectionInfos.get(index)).label = explicitLabel;
	}
	
	public void setColumnDateFormat(int index, String format)
	{
		((JSONProjectionInfo)_projectionInfos.get(index)).setDateFormat(format);
	}
	
	public void setColumnDateTimeFormat(int index, String format)
	{
		((JSONProjectionInfo)_projectionInfos.get(index)).setDateTimeFormat(format);
	}
	
	public void setColumnTimeFormat(int index, String format)
	{
		((JSONProjectionInfo)_projectionInfos.get(index)).setTimeFormat(format);
	}
	
	/**
	 * Code 1 is what columnConfigType assigns to NUMBER and BOOLEAN1 values.
	 */
	public void setColumnTypeToNumber(int index)
	{
		((JSONProjectionInfo)_projectionInfos.get(index)).columnType = 1;
	}
	
	/**
	 * Converts the stored integer code back through TabularDataSourceConfig.
	 */
	public DashboardDataType getColumnType(int index)
	{
		return TabularDataSourceConfig.intToDashboardDataType(((JSONProjectionInfo)_projectionInfos.get(index)).columnType);
	}
	
	public String getColumnFormat(int index)
	{
		return ((JSONProjectionInfo)_projectionInfos.get(index)).format;
	}
	
	/**
	 * Only codes 2 through 4 are reset, to code 0 with no format. Every other code is left as is.
	 */
	public void resetColumnType(int index)
	{
		JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(index);

		if (projectionInfo.columnType >= 2 && projectionInfo.columnType <= 4) {
		    projectionInfo.columnType = 0;
		    projectionInfo.format = null;
		}
	}
	
	/**
	 * The first column must end in PROP, and its middle segments become ANY.
	 */
	private boolean addColumn(JSONPathExpression path, boolean queryOnly)
	{
		if (_projectionInfos.size() == 0) {
			if (path.getLastSegment() != JSONPathExpression.PROP) {
				return false;
			}
			
			if (queryOnly) {
				return true;
			}
			
			// The stored path has its middle segments turned into ANY, while the original path is
			// used for the type lookup.
			addColumn(path.pathByReplacingMiddleSegmentsWithAny(), path);
			return true;
		}
		
		if (queryOnly) {
			// Once a first column exists, every later addColumn call is an add to the current
			// rows.
			return canAddColumnToCurrentRows(path);
		}
		
		return addColumnToCurrentRows(path);
	}
	
	public boolean addColumn(JSONPathExpression path)
	{
        return addColumn(path, false);
    }
	
	public boolean canAddColumn(JSONPathExpression path)
	{
        return addColumn(path, true);
    }
	
	/**
	 * With no tree, the flag is set and the path is returned unchanged. Otherwise the tree finds
	 * how deep the path and the iteration path share an ancestor, and the path's prefix up to that
	 * depth is replaced by the iteration path's own segments. A result of -1 leaves the path
	 * untouched.
	 */
	private JSONPathExpression pathPrefixedByIterationPathIfApplies(JSONPathExpression path, BOOLWrapper replacementApplied)
	{
		if (_tree == null) {
			BOOLWrapper.nullSafeSetTrue(replacementApplied);
			return path;
		}
		
		if (_iterationPath != null) {
			int commonAncestorDepth = _tree.commonAncestorDepth(path, _iterationPath, replacementApplied);
			
			if (commonAncestorDepth > -1) {
				path = path.pathByReplacingPrefix(_iterationPath.pathTruncatedAtDepth(commonAncestorDepth));
			}
		}
		
		return path;
	}
	
	/**
	 * pathByReplacingSegmentWithAny takes a 1-based depth, as its other callers show, so count - 1
	 * targets the segment before the last. For example, [items, 2, name] becomes [items, *, name].
	 * Paths of one segment or none give null.
	 */
	private JSONPathExpression pathOnAnyParent(JSONPathExpression path)
	{
		return path.getSegmentsCount() > 1 ? path.pathByReplacingSegmentWithAny(path.getSegmentsCount() - 1) : null;
	}
	
	/**
	 * Without an iteration path every path is valid. Otherwise the path up to its last ANY must
	 * lie on the iteration path's line, with one a prefix of the other, and no existing projection
	 * may already contain it.
	 */
	private boolean validateProjectionPath(JSONPathExpression path)
	{
		if (_iterationPath == null) {
			return true;
		}
		
		if (path.getLastAnyDepth() != -1) {
			// The path through its last ANY. For example, [items, *, name] gives [items, *], which
			// passes against an iteration path of [items, *] or [items, *, tags, *] but not
			// [orders, *].
			JSONPathExpression rootArraySegment = path.pathTruncatedAtDepth(path.getLastAnyDepth() + 1);
			
			if (!_iterationPath.hasPrefix(rootArraySegment) && !rootArraySegment.hasPrefix(_iterationPath)) {
				return false;
			}            
		}
		
		// Rejects a path that an existing column already covers, so the same data is not added
		// twice.
		if (projectionContainingPath(path) != null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Stores actualPath as the column's path. It reuses an existing column when actualPath
	 * contains it, and otherwise creates a new column typed from the tree node at versatilePath.
	 */
	private void addColumn(JSONPathExpression actualPath, JSONPathExpression versatilePath)
	{
        // Computed before any change to the projections. The iteration path advances when there is
        // none yet, or when the new path follows the whole iteration path and has an ANY deeper
        // than it.
        boolean shouldAdvanceIterationPath = _iterationPath == null || (_iterationPath.commonPathLength(actualPath) - 1 == getIterationDepth() && actualPath.getLastAnyDepth() > getIterationDepth());
        
		// A reused column keeps its type, format and label, and only its path changes.
		JSONProjectionInfo projectionInfo = getProjectionToReplace(actualPath);
		
        if (projectionInfo == null) {
        	projectionInfo = new JSONProjectionInfo();
        	
        	if (versatilePath.getLastSegment() == JSONPathExpression.PROP) {
        		// PROP columns are always typed as strings.
        		projectionInfo.columnType = columnConfigType(JSONDataType.STRING1);
        	} else {
        		// With no tree or no node found, the type falls back to STRING1, which
        		// columnConfigType maps to code 0.
        		JSONTreeNode lastNode = _tree != null ? _tree.singleNode(versatilePath, null) : null;
        		projectionInfo.columnType = columnConfigType(lastNode != null ? lastNode.getDataType() : JSONDataType.STRING1);
        		
        		if (getGuessDates() && lastNode != null && lastNode.getGuessedDateTimeFormatForValue() != null) {
        			projectionInfo.format = lastNode.getGuessedDateTimeFormatForValue();
        			projectionInfo.columnType = TabularDataSourceConfig.dashboardDataTypeToInt(lastNode.getGuessedDateTimeDataTypeForValue());
        		}
        	}
            
            _projectionInfos.add(projectionInfo);
        }
        
        projectionInfo.path = actualPath;
        
        if (shouldAdvanceIterationPath)
        {
            // The new iteration path ends at the path's last ANY segment. A path with no ANY
            // truncates to nothing, which becomes null.
            _iterationPath = actualPath.pathTruncatedAtDepth(actualPath.getLastAnyDepth() + 1);
            if (_iterationPath.getSegmentsCount() == 0) {
				_iterationPath = null;
			}
            // Every column, including older ones, is rebased so that all of them match the new
            // iteration prefix.
            updateProjectionPrefixesByIterationPath();
        }
    }
	
	/**
	 * Returns the first column in list order whose path contains the given path.
	 */
	private JSONProjectionInfo projectionContainingPath(JSONPathExpression path)
	{
		for (int i = 0; i < _projectionInfos.size(); i++) {
		    JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
		    if (projectionInfo.path.contains(path)) {
				return projectionInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Only String or Integer filters are allowed, and only at a depth within the existing
	 * iteration path.
	 */
	private boolean canSetIncludeRowFilterKeepingIterationDepth(int depth, Object include)
	{
		if (!(include instanceof String) && !(include instanceof Integer)) {
			return false;
		}
		
		if (_iterationPath == null || _iterationPath.getDepth() < depth) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Requires a non-null _iterationPath, which the can-check guarantees. Columns are updated
	 * first, while sharing is still measured against the old segment.
	 */
	private void setIncludeRowFilterInAllPaths(int depth, Object include)
	{        
		for (int i = 0; i < _projectionInfos.size(); i++) {
			JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
			JSONPathExpression path = projectionInfo.path;
			
			if (isSegmentSharedWithIterationPath(path, depth)) {
				projectionInfo.path = path.pathByReplacingSegmentWithValue(depth, include);                
			}
		}
		
		_iterationPath = _iterationPath.pathByReplacingSegmentWithValue(depth, include);
	}
	
	/**
	 * Finds the first column whose path is contained in, or equal to, the new path.
	 */
	private JSONProjectionInfo getProjectionToReplace(JSONPathExpression actualPath)
    {
        for (int i = 0; i < _projectionInfos.size(); i++)
        {
            JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
            // check whether `actualPath` is a parent or equal.
            if (actualPath.contains(projectionInfo.path))
            {
                return projectionInfo;
            }
        }
        return null;
    }
	
	/**
	 * Resets the iteration path, then keeps the column path cut just after its last ANY whenever
	 * that ANY is deeper than the current choice. For example, last ANY depths of 0 and 2 give the
	 * second column's first three segments, and on equal depths the earlier column wins.
	 */
	private void calculateIterationPathFromProjection()
    {
        _iterationPath = null;
        
        JSONProjectionInfo projectionInfo;
        
        for (int i = 0; i < _projectionInfos.size(); i++)
        {
            projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
            JSONPathExpression path = projectionInfo.path;
            
            int anyDepth = path.getLastAnyDepth();
            // && binds tighter than ||. While _iterationPath is null, getIterationDepth is -1, so
            // any column with an ANY is taken.
            if (anyDepth > -1 && _iterationPath == null || anyDepth > getIterationDepth()) {
            	_iterationPath = path.pathTruncatedAtDepth(anyDepth + 1);
            }                
        }
        
        updateProjectionPrefixesByIterationPath();
    }
	
	/**
	 * Does nothing with no iteration path. With a tree, each column is rebased through the tree.
	 * Without one, columns under the iteration path take its prefix and the others are widened
	 * structurally.
	 */
	private void updateProjectionPrefixesByIterationPath()
    {
        if (_iterationPath == null) {
			return;
		}
        
        for (int i = 0; i < _projectionInfos.size(); i++)
        {
            JSONProjectionInfo projectionInfo = (JSONProjectionInfo)_projectionInfos.get(i);
            if (_tree != null) {
                projectionInfo.path = pathPrefixedByIterationPathIfApplies(projectionInfo.path, null);
            } else {
                if (isInIterationPath(projectionInfo.path)) {
                    projectionInfo.path = projectionInfo.path.pathByReplacingPrefix(_iterationPath);
                } else {
                    // column outside iteration path is expected to be similar
                	projectionInfo.path = pathByAssumingSameJSONStructureUnderArrayContainers(projectionInfo.path);
                }
            }
        }
    }
	
	/**
	 * depth is 1-based, and the level counts as shared when it lies within the leading run of
	 * equal segments.
	 */
	private boolean isSegmentSharedWithIterationPath(JSONPathExpression path, int depth)
    {
        return depth <= _iterationPath.commonPathLength(path);
    }
	
	private boolean isInIterationPath(JSONPathExpression path)
    {
        // True when the path is strictly longer than the iteration path and matches it across the
        // iteration path's full length.
        return _iterationPath != null && _iterationPath.getDepth() < path.getDepth() && _iterationPath.prefixContaining(path).getDepth() == _iterationPath.getDepth();
    }
	
	/**
	 * The loop tests columns against _iterationPath, not against prefix, which is the same object
	 * when removeColumn calls it.
	 */
	private JSONProjectionInfo firstProjectionContainedByPrefix(JSONPathExpression prefix)
    {
        if (prefix == null) {
			return _projectionInfos.size() > 0 ? (JSONProjectionInfo)_projectionInfos.get(0) : null;
		}
        
        for (int i = 0; i < _projectionInfos.size(); i++)
        {
            JSONProjectionInfo info = (JSONProjectionInfo)_projectionInfos.get(i);
            if (isInIterationPath(info.path)) {
				return info;
			}
        }
        
        return null;
    }
	
	/**
	 * Walks the leading segments and turns each Integer index into ANY where the iteration path
	 * has ANY at that level. It stops at the first level that doesn't match and never touches the
	 * last segment. For example, iteration [*] and column [3, name] give [*, name].
	 */
	private JSONPathExpression pathByAssumingSameJSONStructureUnderArrayContainers(JSONPathExpression forMatch)
	{
		if (_iterationPath == null) {
			return forMatch;
		}
		
		JSONPathExpression copy = forMatch;
		
		for (int i = 0; i < forMatch.getSegmentsCount()-1; i++) {
			if (i < _iterationPath.getSegmentsCount() && 
					forMatch.segment(i) instanceof Integer && 
					_iterationPath.segment(i) == JSONPathExpression.ANY) {
				// Segment i sits at 1-based depth i + 1.
				copy = copy.pathByReplacingSegmentWithAny(i + 1);
			} else {
				return copy;
			}
		}
		
		return copy;
	}
	
	/**
	 * Compares by getJSONPath text, so paths that are different objects but equal count together.
	 */
	private static int countProjections(ArrayList projectionInfos, JSONPathExpression equal)
	{
		int countEqual = 0;
		
		for (int i = 0; i < projectionInfos.size(); i++) {
			JSONProjectionInfo info2 = (JSONProjectionInfo)projectionInfos.get(i);
			
			if (equal.getJSONPath().equals(info2.path.getJSONPath())) {
				countEqual++;
			}
		}
		
		return countEqual;
	}
	
	/**
	 * Writes iterationDepth, columnsConfig, and iterationLevelConfig when an iteration path
	 * exists. Each column gets a key, possibly a uniqueName, a type code and an optional
	 * dateFormat.
	 */
	public HashMap flattenerConfiguration()
	{
		HashMap configuration = new HashMap();
		
		ArrayList columnsConfig = new ArrayList();
		
		int iterationDepth = getIterationDepth();
		
		configuration.put("iterationDepth", NativeDataLayerUtility.wrapInt(iterationDepth));
		configuration.put("columnsConfig", columnsConfig);
		
		for (int i = 0; i < _projectionInfos.size(); i++) {
			JSONProjectionInfo projection = (JSONProjectionInfo)_projectionInfos.get(i);
			JSONPathExpression columnPath = projection.path;

            int commonPathLength = _iterationPath == null ? 0 : _iterationPath.commonPathLength(columnPath);
			
			HashMap columnConfig = new HashMap();

			// The column follows the whole iteration path. Deeper columns get a "/"-joined key
			// with a leading separator. Direct children use their last segment as key, and a PROP
			// child is named "Level N".
			if (commonPathLength - 1 == iterationDepth) {
				// For example, for iteration [*] and a column [*, address, city] taking this
				// branch, the key is "/address/city" and the uniqueName is "address.city".
				if (columnPath.getDepth() - 1 > iterationDepth + 1) {
					columnConfig.put("key", stringPathToDescendant(columnPath, "/", true));
					columnConfig.put("uniqueName", stringPathToDescendant(columnPath, ".", false));
				} else {
					columnConfig.put("key", segmentToString(columnPath, columnPath.getSegmentsCount() - 1));

					if (columnPath.getLastSegment() == JSONPathExpression.PROP) {
						// For example, a column [*, ~] under iteration [*] has common length 1 and
						// is named "Level 1".
						columnConfig.put("uniqueName", uniqueNameForRowIdSegment(commonPathLength));
					}
				}
			} else if (commonPathLength - 1 < iterationDepth) {
				// For ancestor columns the key climbs back up. For example, iteration [*, items,
				// *] (depth 2) and column [*, name] with common length 1 give "../../name".
				columnConfig.put("key", slashPathToAncestor(columnPath, commonPathLength, (iterationDepth + 1) - commonPathLength));

				// Wrapped in a list to mark it as a derived name that checkUniqueNames may
				// replace.
				ArrayList uniqueName = new ArrayList();
				uniqueName.add(columnConfigUniqueNameForAncestorProperty(columnPath, commonPathLength));

				columnConfig.put("uniqueName", uniqueName);
			} else {
				_logger.error("commonPathLength is greater than it should be");
			}
			
			// An explicit label replaces the derived name and is likewise only a candidate until
			// the duplicate check.
			if (projection.label != null && projection.label.length() > 0) {
				ArrayList uniqueName = new ArrayList();
				uniqueName.add(projection.label);
				
				columnConfig.put("uniqueName", uniqueName);
			}

			columnConfig.put("type", projection.columnType);
			
			if (projection.format != null) {
				columnConfig.put("dateFormat", projection.format);
			}            
			
			columnsConfig.add(columnConfig);
		}
		
		checkUniqueNames(columnsConfig);
		
		ArrayList iterationLevelConfig = calculateIterationLevelConfig();
		
		if (iterationLevelConfig != null) {
			configuration.put("iterationLevelConfig", iterationLevelConfig);
		}
		
		return configuration;
	}
	
	/**
	 * Unwrapped string names are fixed and claimed first. Then each list-wrapped candidate, in
	 * column order, takes its name if it is still free, or falls back to the column's key. For
	 * example, two columns both labelled "Total" give "Total" and the second column's key.
	 */
	private static void checkUniqueNames(ArrayList columnsConfig)
	{
		ArrayList existingNames = new ArrayList();
		
		for (int i = 0; i < columnsConfig.size(); i++)
		{
			HashMap columnConfig = (HashMap)columnsConfig.get(i);
			
			Object uniqueNameArray = JsonUtility.loadObject(columnConfig, "uniqueName");
			
			if (uniqueNameArray instanceof String) {
			    existingNames.add(uniqueNameArray);
			}
		}
		
		for (int i = 0; i < columnsConfig.size(); i++)
		{
			HashMap columnConfig = (HashMap)columnsConfig.get(i);
			
		    Object uniqueNameArray = JsonUtility.loadObject(columnConfig, "uniqueName");
		    
		    if (uniqueNameArray instanceof ArrayList) {
		        Object nameToAdd = ((ArrayList)uniqueNameArray).get(0);
		        
		        if (existingNames.contains(nameToAdd)) {
		            _logger.debug("Found duplicate column name {}, replacing with default.", nameToAdd);
		            columnConfig.put("uniqueName", columnConfig.get("key"));
		        } else {
		            columnConfig.put("uniqueName", nameToAdd);
		            existingNames.add(nameToAdd);
		        }
		    }
		}
	}
	
	private static String uniqueNameForRowIdSegment(int segmentDepth)
	{
		return "Level " + segmentDepth;
	}
	
	/**
	 * A PROP directly after the shared prefix is named by level. Any other column uses its
	 * segments after the prefix joined by ".".
	 */
	private String columnConfigUniqueNameForAncestorProperty(JSONPathExpression path, int commonPathLength)
	{
		if (commonPathLength == path.getSegmentsCount() - 1 && (path.getLastSegment() == JSONPathExpression.PROP)) {
			return uniqueNameForRowIdSegment(commonPathLength);
		}
		
		return stringPath(path, commonPathLength, ".", false);
	}
	
	/**
	 * Produces one entry per iteration segment: a fixed String or Integer becomes {"include":
	 * value}, and anything else becomes a wrapped null. iterationPathOrRoot reads missing or null
	 * entries back as ANY.
	 */
	private ArrayList calculateIterationLevelConfig()
	{
		if (_iterationPath == null) {
			return null;
		}
		
		ArrayList array = new ArrayList();
		
		for (int i = 0; i < _iterationPath.getSegmentsCount(); i++) {
			Object segment = _iterationPath.segment(i);
			
			if (segment instanceof String || segment instanceof Integer) {
				HashMap value = new HashMap();
				value.put("include", segment);
				
				array.add(value);
			} else {
				// A wrapped null marks an ANY level, which iterationPathOrRoot reads back as ANY.
				array.add(NativeDataLayerUtility.wrapNull(null));
			}
		}
		
		return array;
	}
	
	/**
	 * Prefixes "../" depthToAncestor times, then joins the segments from the given length with
	 * "/". For example, a depth of 2 and segments [name] give "../../name".
	 */
	private static String slashPathToAncestor(JSONPathExpression path, int length, int depthToAncestor)
    {
        String p = CPStringUtility.repeat("../", depthToAncestor);
        
        for (int i = length; i < path.getSegmentsCount(); i++) {
        	if (i > length) {
				p = p + "/";
			}
            p = p + segmentToString(path, i);
        }
        
        return p;
    }
	
	private String stringPathToDescendant(JSONPathExpression path, String pathSeparator, boolean allowSeparatorAtRoot)
    {
        // Starts right after the deepest iteration segment.
        return stringPath(path, (getIterationDepth() + 1), pathSeparator, allowSeparatorAtRoot);
    }

	/**
	 * Puts a separator before every segment after the first, and before the first one only when
	 * allowSeparatorAtRoot is set. It returns "" when fromDepth is at or past the segment count.
	 */
	private static String stringPath(JSONPathExpression path, int fromDepth, String pathSeparator, boolean allowSeparatorAtRoot)
    {
       String p = "";
       for (int i = fromDepth; i < path.getSegmentsCount(); i++)
       {
           String separator = i > fromDepth || allowSeparatorAtRoot ? pathSeparator : "";
           p = p + separator;
           p = p + segmentToString(path, i);
       }
       return p;
    }
	
	private static String segmentToString(JSONPathExpression path, int i)
    {
        Object segment = path.segment(i);
        // PROP is written as "~", the same token pathExpression turns back into a PROP segment.
        String segmentString = NativeStringUtility.toString(segment == JSONPathExpression.PROP ? "~" : segment);

        return segmentString;
    }
	
	/**
	 * BOOLEAN1 and NUMBER map to code 1, and every other type, including STRING1, maps to code 0.
	 */
	private static int columnConfigType(JSONDataType dataType) {
        if (dataType == JSONDataType.BOOLEAN1 || dataType == JSONDataType.NUMBER) {
            return 1;
        }
        
        return 0;
    }
}
