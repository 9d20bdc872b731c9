/*
 * A node of the tree built by SPEvoPathIconUtility.getElement, holding a tag name, an attribute
 * map, text content and child nodes; the lists and the map are created on first access.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoPathIconUtilityElement
{
	ArrayList _elements;
	HashMap _attributes;
	ArrayList _inheritedAttributes;

	private String _elementId;
	public String setElementId(String value)
	{
		_elementId = value;
		return _elementId;
	}
	public String getElementId()
	{
		return _elementId;
	}

	private String _tagName;
	public String setTagName(String value)
	{
		_tagName = value;
		return _tagName;
	}
	public String getTagName()
	{
		return _tagName;
	}

	private String _content;
	public String setContent(String value)
	{
		_content = value;
		return _content;
	}
	public String getContent()
	{
		return _content;
	}

	public HashMap getAttributes()
	{
		if (_attributes == null)
		{
			_attributes = new HashMap();
		}

		return _attributes;
	}

	public ArrayList getInheritedAttributes()
	{
		if (_inheritedAttributes == null)
		{
			_inheritedAttributes = new ArrayList();
		}

		return _inheritedAttributes;
	}

	/**
	 * Appends the parent's inherited maps, then the parent's own map, which keeps the order from
	 * root to nearest. The maps are shared by reference rather than copied, and each call appends
	 * the chain again.
	 */
	public void inheritAttributes(SPEvoPathIconUtilityElement parent)
	{
		if (_inheritedAttributes == null)
		{
			_inheritedAttributes = new ArrayList();
		}

		for (int i = 0; i < parent.getInheritedAttributes().size(); i++)
		{
			_inheritedAttributes.add(parent.getInheritedAttributes().get(i));
		}

		_inheritedAttributes.add(parent.getAttributes());
	}

	public ArrayList getElements()
	{
		if (_elements == null)
		{
			_elements = new ArrayList();
		}

		return _elements;
	}
}
