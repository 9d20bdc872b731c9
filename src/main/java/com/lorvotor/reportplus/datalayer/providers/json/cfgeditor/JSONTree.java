/*
 * Holds the root of a JSONTreeNode tree and serializes it to and from a HashMap under the "Root"
 * key. commonAncestorDepth locates a shared ancestor by starting from a path-containment prefix
 * and walking up parent links.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import java.util.HashMap;

public class JSONTree
{

	private static String ROOT_KEY = "Root";

	private JSONTreeNode _root;

	public JSONTreeNode getRoot()
	{
		return _root;
	}

	public JSONTree(JSONTreeNode root)
	{
		_root = root;
	}

	public HashMap toJson()
	{
		HashMap res = new HashMap();
		res.put(ROOT_KEY, getRoot().toJson());
		return res;
	}

	public JSONTree(HashMap json)
	{
		this._root = new JSONTreeNode((HashMap)json.get(ROOT_KEY));
	}

	/**
	 * Note: the return value will always be <= currentPathDepth because the only common ancestor of two nodes is one of their own
	 * ancestors
	 */
	public int commonAncestorDepth(JSONPathExpression currentPath, JSONPathExpression newPath, BOOLWrapper modifiedPath)
	{
		// newPath's segments may hold wildcards that match currentPath's. The depth here is the
		// number of leading segments that match.
		int commonPrefixDepth = newPath.prefixContaining(currentPath).getDepth();
		// Built from currentPath's common prefix, not from newPath.
		JSONPathExpression currentPathPrefixWithAnySuffix = currentPath.pathTruncatedAtDepth(commonPrefixDepth).pathByAddingSegmentWithAny();

		JSONTreeNode lastCommonAncestor = singleNode(currentPath.pathTruncatedAtDepth(commonPrefixDepth), modifiedPath);
		while (lastCommonAncestor != null)
		{
			BOOLWrapper nodeModified = new BOOLWrapper();
			// Asks each candidate ancestor to resolve the prefix followed by a wildcard from the
			// current depth. The first ancestor that yields a node sets the returned depth, and
			// depth drops by one per step up.
			JSONTreeNode node = lastCommonAncestor.singleNodeRelative(currentPathPrefixWithAnySuffix, commonPrefixDepth, nodeModified);
			if (node != null)
			{
				return commonPrefixDepth;
			}

			// A modification reported by any failed attempt is passed on to the caller's flag.
			if (nodeModified._value)
			{
				BOOLWrapper.nullSafeSetTrue(modifiedPath);
			}

			lastCommonAncestor = lastCommonAncestor.getParent();
			commonPrefixDepth--;
		}

		// Reached only after walking past the root without resolving a node.
		return -1;
	}

	public JSONTreeNode singleNode(JSONPathExpression path, BOOLWrapper modifiedPath)

	{
		return _root.singleNodeRelative(path, 0, modifiedPath);
	}
}
