/*
 * Stores the shared drawing attributes of an SVG node (fill and stroke brushes, stroke thickness,
 * miter limit, join, cap, dash array and opacities) and resolves inherited brushes. The
 * constructor installs defaults, including fill and stroke brushes of type INHERITS. The fill and
 * stroke setters bind each non-null brush back to this node and tag it with its attribute.
 * getInheritedBrush climbs the parent chain and returns the first ancestor brush that is NONE or
 * SPECIFIED for the requested attribute.
 */
package com.lorvotor.mobile.controls;

/**
 * A base class for all nodes that participate in the presentation of data.
 */
abstract class SVGPresentationNode extends SVGNode  
{
	private SVGBrush _fill;
    
    /**
     * Gets the fill brush of the node.
     */
    
    public SVGBrush setFill(SVGBrush value)
    {
        // Only a non-null brush is bound to this node and tagged FILL; a null clears the fill, and
        // ancestor lookups then skip this node for FILL.
        _fill = value; if (value != null) { _fill.setNode(this); _fill.setAttributeType(SVGAttributeType.FILL); }
		return value;
    }
    public SVGBrush getFill()
    {
        return _fill;
    }
    
	private SVGBrush _stroke;

    /**
     * Gets or sets the stroke brush for the node.
     */
    
    public SVGBrush setStroke(SVGBrush value)
    {
        // Same binding as setFill, but the brush is tagged STROKE.
        _stroke = value; if (value != null) { _stroke.setNode(this); _stroke.setAttributeType(SVGAttributeType.STROKE); }
		return value;
    }
    public SVGBrush getStroke()
    {
        return _stroke;
    }
	
	private double _strokeThickness;

    /**
     * Gets or sets the stroke thickness of the node.
     */
    public double setStrokeThickness(double value)
    {
        return _strokeThickness = value;
    }
    public double getStrokeThickness()
    {
        return _strokeThickness;
    }
	
	private double _strokeMiterLimit;

    /**
     * Gets the stroke miter limit of the node.
     */
    public double setStrokeMiterLimit(double value)
    {
        return _strokeMiterLimit = value;
    }
    public double getStrokeMiterLimit()
    {
        return _strokeMiterLimit;
    }
	
	private PenLineJoin _strokeLineJoin;

    /**
     * Gets the stroke line join of the node.
     */
    public PenLineJoin setStrokeLineJoin(PenLineJoin value)
    {
        return _strokeLineJoin = value;
    }
    public PenLineJoin getStrokeLineJoin()
    {
        return _strokeLineJoin;
    }
	
	private PenLineCap _strokeLineCap;

    /**
     * Gets the stroke linecap.
     */
    public PenLineCap setStrokeLineCap(PenLineCap value)
    {
        return _strokeLineCap = value;
    }
    public PenLineCap getStrokeLineCap()
    {
        return _strokeLineCap;
    }
	
	private double _opacity;

    /**
     * Gets the opacity of the node.
     */
    public double setOpacity(double value)
    {
        return _opacity = value;
    }
    public double getOpacity()
    {
        return _opacity;
    }
    
    private double[] _strokeDashArray;
    
    /**
     * Gets the dash array of the stroke.
     */
    public double[] setStrokeDashArray(double[] value)
    {
        return _strokeDashArray = value;
    }
    public double[] getStrokeDashArray()
    {
        return _strokeDashArray;
    }


    /**
     * Initializes a new instance of the SVGPresentationNode class
     */
    public SVGPresentationNode(SVGNode parent)
    {
    	super(parent);
        // Defaults are thickness 1, miter limit 4 and opacity 1; the join, cap and dash array stay
        // null.
        this.setStrokeThickness(1);
        this.setStrokeMiterLimit(4);
        this.setOpacity(1);
        // Both brushes start as INHERITS, so getInheritedBrush skips this node for descendants
        // until a NONE or SPECIFIED brush is assigned.
        SVGBrush b = new SVGBrush();
        b.setBrushType(SVGBrushType.INHERITS);
        b.setNode(this);
        b.setAttributeType(SVGAttributeType.FILL);
        
        this.setFill(b);
        b = new SVGBrush();
        b.setBrushType(SVGBrushType.INHERITS);
        b.setNode(this);
        b.setAttributeType(SVGAttributeType.STROKE);
        this.setStroke(b);
    }
    
    /**
     * NaN marks stroke and fill opacity as unset, unlike _opacity, which the constructor sets to
     * 1.
     */
    private double _strokeOpacity = Double.NaN, _fillOpacity = Double.NaN;
    /**
     * Gets the stroke opacity.
     */
    public double setStrokeOpacity(double value)
    {
        return _strokeOpacity = value;
    }
    public double getStrokeOpacity()
    {
        return _strokeOpacity;
    }
    /**
     * Gets the fill opacity.
     */
    public double setFillOpacity(double value)
    {
        return _fillOpacity = value;
    }
    public double getFillOpacity()
    {
        return _fillOpacity;
    }

    @Override
    public SVGBrush getInheritedBrush(SVGAttributeType attrType)
    {
        // A node with no parent gets null at once; the base implementation is not consulted.
        if (this.getParent() == null)
            return null;

        SVGNode n = this.getParent();
        // The search starts at the parent, never at this node, and passes over ancestors that are
        // not presentation nodes.
        while (n != null)
        {
            if (n.isPresentationNode() == true)
            {
                SVGPresentationNode pn = (SVGPresentationNode)n;
                // Example: child and parent fills are INHERITS and the grandparent fill is
                // SPECIFIED; INHERITS falls through the switch, so the grandparent's brush is
                // returned.
                if (attrType == SVGAttributeType.FILL && pn.getFill() != null)
                {
                    switch (pn.getFill().getBrushType())
                    {
                        case NONE:
                        case SPECIFIED:
                            return pn.getFill();
                    }
                }
                else if (attrType == SVGAttributeType.STROKE && pn.getStroke() != null)
                {
                    switch (pn.getStroke().getBrushType())
                    {
                        case NONE:
                        case SPECIFIED:
                            return pn.getStroke();
                    }
                }
            }
            n = n.getParent();
        }
        // Reached only when no ancestor supplies a NONE or SPECIFIED brush for the attribute.
        return super.getInheritedBrush(attrType);
    }
}
