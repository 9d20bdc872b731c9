/*
 * Base of the SVG node tree: each node records its id, transform, class string and parent, plus a
 * child list that the constructor creates empty. Subclasses report their kind through getNodeType,
 * and isPresentationNode decides from that kind. SVGBrush casts a node to SVGPresentationNode only
 * after this check.
 */
package com.lorvotor.mobile.controls;

/* protected */abstract class SVGNode
{
	/* package override */public SVGNodeType getNodeType()
	{
		// There is no setter for _nodeType in this class, so subclasses override this method to
		// report their kind.
		return _nodeType;
	}

	private SVGNodeType _nodeType;

	private String _iD;
	/* package */public String setID(String value)
	{
		return _iD = value;
	}
	/* package */public String getID()
	{
		return _iD;
	}
	
	private Transform _transform;
	/* package */public Transform setTransform(Transform value)
	{
		return _transform = value;
	}
	/* package */public Transform getTransform()
	{
		return _transform;
	}
	
	private String _classes;
	/* package */public String setClasses(String value)
	{
		return _classes = value;
	}
	/* package */public String getClasses()
	{
		return _classes;
	}
	
	private SVGNode _parent;
	/* package */public SVGNode setParent(SVGNode value)
	{
		return _parent = value;
	}
	/* package */public SVGNode getParent()
	{
		return _parent;
	}
	
	private List__1<SVGNode> _children;
	/* package */public List__1<SVGNode> setChildren(List__1<SVGNode> value)
	{
		return _children = value;
	}
	/* package */public List__1<SVGNode> getChildren()
	{
		return _children;
	}

	/* protected */public SVGNode(SVGNode parent)
	{
	
		// The child list starts empty, and the parent's own child list is not updated here.
		setChildren(new List__1<SVGNode>(new TypeInfo(SVGNode.class)));

	
		setParent(parent);
	}

	/*internal */public boolean isPresentationNode()
	{
		// Every kind except UNKNOWN counts as a presentation node.
		return getNodeType() == SVGNodeType.RECT || getNodeType() == SVGNodeType.LINE
			|| getNodeType() == SVGNodeType.CIRCLE || getNodeType() == SVGNodeType.ELLIPSE
			|| getNodeType() == SVGNodeType.PATH || getNodeType() == SVGNodeType.ROOT
			|| getNodeType() == SVGNodeType.GROUP;
	}

	/*internal */public SVGBrush getInheritedBrush(SVGAttributeType attributeType)
	{
		// must override
		return null;
	}
}
