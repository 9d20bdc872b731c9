/*
 * Holds the bounds, brushes, header sizes, label margins and alignments of one treemap node as
 * plain get and set pairs, and builds in-between frames for animation. interpolate blends two
 * frames of a node. interpolateFromEmpty grows a frame out of a point, and interpolateToEmpty
 * shrinks a frame into a point. Each of the three starts from copyOf, so any setting that is not
 * blended is taken whole from the target frame, or from the only frame given. Results are new
 * frames, and the shown code does not modify its inputs. Every setter returns the value it stores.
 */
package com.lorvotor.mobile.controls;

/**
 * Bounds and visual settings of one treemap node in one frame. Frames of the same node id are
 * blended while the treemap animates between layouts.
 */
class TreemapNodeFrame
{
	private String _iD;
	private TreemapTreeNode _node;
	/**
	 * Starts empty, so a frame whose bounds were never set counts as empty in interpolateBounds
	 * and collapsed.
	 */
	private Rect _bounds = Rect.getEmpty();
	private boolean _isAdjustedBounds;
	private String _label;
	private Brush _fillColor;
	private Brush _outlineColor;
	private double _strokeThickness;
	private Brush _headerColor;
	private TreemapHeaderDisplayMode _headerDisplayMode;
	private double _headerWidth;
	private double _headerHeight;
	private Brush _nodeFontBrush;
	private double _headerLabelLeftMargin;
	private double _headerLabelTopMargin;
	private double _headerLabelRightMargin;
	private double _headerLabelBottomMargin;
	private double _labelLeftMargin;
	private double _labelTopMargin;
	private double _labelRightMargin;
	private double _labelBottomMargin;
	private HorizontalAlignment _labelHorizontalAlignment;
	private VerticalAlignment _labelVerticalAlignment;

	public String setID(String value)
	{
		_iD = value;
		return value;
	}

	public String getID()
	{
		return _iD;
	}

	public TreemapTreeNode setNode(TreemapTreeNode value)
	{
		_node = value;
		return value;
	}

	public TreemapTreeNode getNode()
	{
		return _node;
	}

	/**
	 * Stores the reference as given. Two frames may hold the same Rect object, because
	 * interpolateBounds can return one of its inputs unchanged.
	 */
	public Rect setBounds(Rect value)
	{
		_bounds = value;
		return value;
	}

	public Rect getBounds()
	{
		return _bounds;
	}

	public boolean setIsAdjustedBounds(boolean value)
	{
		_isAdjustedBounds = value;
		return value;
	}

	public boolean getIsAdjustedBounds()
	{
		return _isAdjustedBounds;
	}

	public String setLabel(String value)
	{
		_label = value;
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	public Brush setFillColor(Brush value)
	{
		_fillColor = value;
		return value;
	}

	public Brush getFillColor()
	{
		return _fillColor;
	}

	public Brush setOutlineColor(Brush value)
	{
		_outlineColor = value;
		return value;
	}

	public Brush getOutlineColor()
	{
		return _outlineColor;
	}

	public double setStrokeThickness(double value)
	{
		_strokeThickness = value;
		return value;
	}

	public double getStrokeThickness()
	{
		return _strokeThickness;
	}

	public Brush setHeaderColor(Brush value)
	{
		_headerColor = value;
		return value;
	}

	public Brush getHeaderColor()
	{
		return _headerColor;
	}

	public TreemapHeaderDisplayMode setHeaderDisplayMode(TreemapHeaderDisplayMode value)
	{
		_headerDisplayMode = value;
		return value;
	}

	public TreemapHeaderDisplayMode getHeaderDisplayMode()
	{
		return _headerDisplayMode;
	}

	public double setHeaderWidth(double value)
	{
		_headerWidth = value;
		return value;
	}

	public double getHeaderWidth()
	{
		return _headerWidth;
	}

	public double setHeaderHeight(double value)
	{
		_headerHeight = value;
		return value;
	}

	public double getHeaderHeight()
	{
		return _headerHeight;
	}

	public Brush setNodeFontBrush(Brush value)
	{
		_nodeFontBrush = value;
		return value;
	}

	public Brush getNodeFontBrush()
	{
		return _nodeFontBrush;
	}

	public double setHeaderLabelLeftMargin(double value)
	{
		_headerLabelLeftMargin = value;
		return value;
	}

	public double getHeaderLabelLeftMargin()
	{
		return _headerLabelLeftMargin;
	}

	public double setHeaderLabelTopMargin(double value)
	{
		_headerLabelTopMargin = value;
		return value;
	}

	public double getHeaderLabelTopMargin()
	{
		return _headerLabelTopMargin;
	}

	public double setHeaderLabelRightMargin(double value)
	{
		_headerLabelRightMargin = value;
		return value;
	}

	public double getHeaderLabelRightMargin()
	{
		return _headerLabelRightMargin;
	}

	public double setHeaderLabelBottomMargin(double value)
	{
		_headerLabelBottomMargin = value;
		return value;
	}

	public double getHeaderLabelBottomMargin()
	{
		return _headerLabelBottomMargin;
	}

	public double setLabelLeftMargin(double value)
	{
		_labelLeftMargin = value;
		return value;
	}

	public double getLabelLeftMargin()
	{
		return _labelLeftMargin;
	}

	public double setLabelTopMargin(double value)
	{
		_labelTopMargin = value;
		return value;
	}

	public double getLabelTopMargin()
	{
		return _labelTopMargin;
	}

	public double setLabelRightMargin(double value)
	{
		_labelRightMargin = value;
		return value;
	}

	public double getLabelRightMargin()
	{
		return _labelRightMargin;
	}

	public double setLabelBottomMargin(double value)
	{
		_labelBottomMargin = value;
		return value;
	}

	public double getLabelBottomMargin()
	{
		return _labelBottomMargin;
	}

	public HorizontalAlignment setLabelHorizontalAlignment(HorizontalAlignment value)
	{
		_labelHorizontalAlignment = value;
		return value;
	}

	public HorizontalAlignment getLabelHorizontalAlignment()
	{
		return _labelHorizontalAlignment;
	}

	public VerticalAlignment setLabelVerticalAlignment(VerticalAlignment value)
	{
		_labelVerticalAlignment = value;
		return value;
	}

	public VerticalAlignment getLabelVerticalAlignment()
	{
		return _labelVerticalAlignment;
	}

	/**
	 * Copies every setting of source, with the given bounds.
	 */
	private static TreemapNodeFrame copyOf(TreemapNodeFrame source, Rect bounds)
	{
		// Sets every field on a fresh frame. The node, brushes and alignments are copied as
		// references, so the new frame shares those objects with source.
		TreemapNodeFrame result = new TreemapNodeFrame();
		result.setID(source.getID());
		result.setNode(source.getNode());
		result.setBounds(bounds);
		result.setIsAdjustedBounds(source.getIsAdjustedBounds());
		result.setLabel(source.getLabel());
		result.setFillColor(source.getFillColor());
		result.setOutlineColor(source.getOutlineColor());
		result.setStrokeThickness(source.getStrokeThickness());
		result.setHeaderColor(source.getHeaderColor());
		result.setHeaderDisplayMode(source.getHeaderDisplayMode());
		result.setHeaderWidth(source.getHeaderWidth());
		result.setHeaderHeight(source.getHeaderHeight());
		result.setNodeFontBrush(source.getNodeFontBrush());
		result.setHeaderLabelLeftMargin(source.getHeaderLabelLeftMargin());
		result.setHeaderLabelTopMargin(source.getHeaderLabelTopMargin());
		result.setHeaderLabelRightMargin(source.getHeaderLabelRightMargin());
		result.setHeaderLabelBottomMargin(source.getHeaderLabelBottomMargin());
		result.setLabelLeftMargin(source.getLabelLeftMargin());
		result.setLabelTopMargin(source.getLabelTopMargin());
		result.setLabelRightMargin(source.getLabelRightMargin());
		result.setLabelBottomMargin(source.getLabelBottomMargin());
		result.setLabelHorizontalAlignment(source.getLabelHorizontalAlignment());
		result.setLabelVerticalAlignment(source.getLabelVerticalAlignment());
		return result;
	}

	/**
	 * Blends first into second: bounds, brushes and sizes move by progress, the label, node and
	 * alignment come from second.
	 */
	public static TreemapNodeFrame interpolate(double progress, TreemapNodeFrame first, TreemapNodeFrame second)
	{
		// Starts from a copy of second, so the ID, header display mode, every margin and the
		// alignments switch to the target values at progress 0. Only the lines below blend.
		TreemapNodeFrame result = copyOf(second, interpolateBounds(progress, first.getBounds(), second.getBounds()));
		// If either brush is null, the result is second's brush. A fill that appears or disappears
		// therefore switches at once rather than fading.
		result.setFillColor(interpolateBrush(progress, first.getFillColor(), second.getFillColor()));
		result.setOutlineColor(interpolateBrush(progress, first.getOutlineColor(), second.getOutlineColor()));
		result.setHeaderColor(interpolateBrush(progress, first.getHeaderColor(), second.getHeaderColor()));
		result.setNodeFontBrush(interpolateBrush(progress, first.getNodeFontBrush(), second.getNodeFontBrush()));
		// Linear blend: a thickness going from 1 to 3 gives 1 + 2 × 0.25 = 1.5 at progress 0.25.
		// Progress outside 0..1 extrapolates past the ends.
		result.setStrokeThickness(first.getStrokeThickness() + (second.getStrokeThickness() - first.getStrokeThickness()) * progress);
		result.setHeaderWidth(first.getHeaderWidth() + (second.getHeaderWidth() - first.getHeaderWidth()) * progress);
		result.setHeaderHeight(first.getHeaderHeight() + (second.getHeaderHeight() - first.getHeaderHeight()) * progress);
		return result;
	}

	/**
	 * A node that appears grows out of the center of its bounds.
	 */
	public static TreemapNodeFrame interpolateFromEmpty(double progress, TreemapNodeFrame second)
	{
		// All settings, brushes included, come from second. Only the bounds move, starting from
		// the zero-size Rect at the center of second's bounds.
		return copyOf(second, interpolateBounds(progress, collapsed(second.getBounds()), second.getBounds()));
	}

	/**
	 * A node that goes away shrinks into the center of its bounds.
	 */
	public static TreemapNodeFrame interpolateToEmpty(double progress, TreemapNodeFrame first)
	{
		// The mirror of interpolateFromEmpty: first's settings are kept, and its bounds move
		// toward their center point.
		return copyOf(first, interpolateBounds(progress, first.getBounds(), collapsed(first.getBounds())));
	}

	private static Rect collapsed(Rect bounds)
	{
		// An empty Rect is returned as is and is not collapsed.
		if (bounds.getIsEmpty())
		{
			return bounds;
		}
		// A zero-size Rect at the midpoint. For example, left 10, top 20, width 100, height 40
		// gives (60, 40, 0, 0).
		return new Rect(bounds._left + bounds._width / 2, bounds._top + bounds._height / 2, 0, 0);
	}

	private static Rect interpolateBounds(double progress, Rect first, Rect second)
	{
		// With an empty end there is nothing to blend. The frame holds the first bounds up to
		// progress 0.99 and jumps to the second only when progress reaches 1.
		if (first.getIsEmpty() || second.getIsEmpty())
		{
			return progress < 1 ? first : second;
		}
		return InterpolationUtil.interpolateRect(progress, first, second);
	}

	private static Brush interpolateBrush(double progress, Brush first, Brush second)
	{
		// When second is null, this returns null even if first has a brush, so a removed brush
		// vanishes at the start.
		if (first == null || second == null)
		{
			return second;
		}
		// Both brushes are present here, and they are blended in RGB mode.
		return BrushUtil.getInterpolation(first, progress, second, InterpolationMode.RGB);
	}
}
