/*
 * Builds a JSONTreeNode tree from push-parser events. Open containers are kept on a stack: the
 * first container started becomes the root, and each later value or container is added to the
 * container on top. A key from didMapKey is held in _lastKey until the next child takes it, so
 * array elements normally get a null key and are found by index.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.JsonPushEventHandler;

import java.util.ArrayList;

public class JSONTreeParserEventHandler implements JsonPushEventHandler
{
	ArrayList _nodeStack = new ArrayList();
	String _lastKey;
	JSONTreeNode _root;
	
	private JSONTreeNode getLastNode()
	{
		return this._nodeStack.size() > 0 ? ((JSONTreeNode)this._nodeStack.get(this._nodeStack.size() - 1)) : null;
	}
	
	public JSONTreeNode getTreeRoot()
	{
		return this._root;
	}

	@Override
	public void didAddBoolean(boolean value) {
		// Booleans are stored as NUMBER nodes holding 1 or 0.
		getLastNode().addChild(value == true ? 1d : 0d, this._lastKey);
	}

	@Override
	public void didAddFloat(double value) {
		getLastNode().addChild(value, this._lastKey);
	}

	@Override
	public void didAddInteger(long value) {
		// Integers are widened to double so that all numbers share the NUMBER node type.
		getLastNode().addChild((double) value, this._lastKey);
	}

	@Override
	public void didAddNull() {
		getLastNode().addChildNull(this._lastKey);
	}

	@Override
	public void didAddString(String value) {
		getLastNode().addChild(value, this._lastKey);
	}

	@Override
	public void didEndArray()
	{
		this._nodeStack.remove(this._nodeStack.size() - 1);
	}

	@Override
	public void didEndDictionary()
	{
		this._lastKey = null;
		this._nodeStack.remove(this._nodeStack.size() - 1);
	}

	@Override
	public void didMapKey(String key) {
		this._lastKey = key;
	}

	@Override
	public void didStartArray() {
		JSONTreeNode arr;
		if (this.getLastNode() == null)
		{
			arr = JSONTreeNode.arrayNode();
			this._root = arr;
		}
		else
		{
			// -1 means no lazy count, since the parser delivers every child; the key is cleared so
			// the new container's own children do not reuse it.
			arr = this.getLastNode().addArrayChild(this._lastKey, -1);
			this._lastKey = null;
		}
		this._nodeStack.add(arr);	
	}

	@Override
	public void didStartDictionary() {
		JSONTreeNode dict;
		if (this.getLastNode() == null)
		{
			dict = JSONTreeNode.dictionaryNode();
			this._root = dict;
		}
		else
		{
			dict = this.getLastNode().addDictionaryChild(this._lastKey, -1);
			this._lastKey = null;
		}
		this._nodeStack.add(dict);
	}

	@Override
	public void didEndDocument() {
		// Nothing to do
	}

	@Override
	public void didStartDocument() {
		// Nothing to do
	}
}
