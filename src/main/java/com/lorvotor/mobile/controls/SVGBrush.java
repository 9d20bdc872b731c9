/*
 * Resolves the brush an SVG node uses for its fill or stroke. A brush type of NONE yields null.
 * INHERITS takes the brush found through the node's getInheritedBrush and falls back to the brush
 * passed in. Any other type uses the stored brush. Each result that is not null because of a NONE
 * type passes through applyOpacity, which applies this node's fill or stroke opacity.
 */
package com.lorvotor.mobile.controls;

/* package */class SVGBrush
{
	private Brush _brush;
	/* package */public Brush setBrush(Brush value)
	{
		return _brush = value;
	}
	/* package */public Brush getBrush()
	{
		return _brush;
	}
	
	private SVGBrushType _brushType;
	/* package */public SVGBrushType setBrushType(SVGBrushType value)
	{
		return _brushType = value;
	}
	/* package */public SVGBrushType getBrushType()
	{
		return _brushType;
	}
	
	private SVGNode _node;
	/* package */public SVGNode setNode(SVGNode value)
	{
		return _node = value;
	}
	/* package */public SVGNode getNode()
	{
		return _node;
	}
	
	private SVGAttributeType _attributeType;
	/* package */public SVGAttributeType setAttributeType(SVGAttributeType value)
	{
		return _attributeType = value;
	}
	/* package */public SVGAttributeType getAttributeType()
	{
		return _attributeType;
	}

	
	/* package */public Brush getBrush(Brush inheritedBrush)
	{
		switch (getBrushType())
		{
			case NONE:
				return null;
			case INHERITS:
			{
				if (getNode() != null)
				{
					// The base SVGNode returns null here, and then the brush passed in is used.
					SVGBrush parentBrush = getNode().getInheritedBrush(getAttributeType());
					if (parentBrush != null)
					{
						switch (parentBrush.getBrushType())
						{
							case NONE:
								return null;
							case INHERITS:
								// A parent that itself inherits has no brush of its own, so the
								// caller's brush is used instead.
								return applyOpacity(inheritedBrush);
							default:
								return applyOpacity(parentBrush.getBrush());
						}
					}
				}
				return applyOpacity(inheritedBrush);
			}
			default:
				return applyOpacity(getBrush());
		}
	}

	private Brush applyOpacity(Brush brush)
	{
		// A brush with no node is returned unchanged. Only presentation nodes supply fill and
		// stroke opacity.
		if (getNode() != null && getNode().isPresentationNode())
		{
			SVGPresentationNode presentationNode = (SVGPresentationNode)getNode();

			// NaN means the opacity was not set, and in that case the brush is returned unchanged.
			if (getAttributeType() == SVGAttributeType.FILL && !Double.isNaN(presentationNode.getFillOpacity()))
			{
				return BrushUtil.modifyOpacity(brush, presentationNode.getFillOpacity());
			}
			else if (getAttributeType() == SVGAttributeType.STROKE && !Double.isNaN(presentationNode.getStrokeOpacity()))
			{
				return BrushUtil.modifyOpacity(brush, presentationNode.getStrokeOpacity());
			}
		}

		return brush;
	}
}
