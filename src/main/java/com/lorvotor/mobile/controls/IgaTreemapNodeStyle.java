/*
 * Wraps a TreemapNodeStyle implementation and exposes its node and header styling: brushes for
 * fill, outline, text and the header's normal and hover states, label text and alignment, label
 * and header margins, header height and stroke thickness. The constructor builds the
 * implementation through the overridable createImplementation, links it back with
 * setExternalObject, and every property then forwards to it. Brushes pass through ComponentUtil's
 * fromBrush and toBrush. Lengths are stored through APIHelpers.toPixelUnits and read back through
 * fromPixelUnits, while the label and the alignments pass unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaTreemapNodeStyle {
	
	/**
	 * Holds the implementation that every accessor forwards to; IgaTreemapNodeStyleMapping reads
	 * and casts this same field, and IgaTreemapNodeStylingEventArgs assigns it directly on
	 * wrappers it obtains from _createFromInternal.
	 */
	TreemapNodeStyle _implementation;

	
	/**
	 * Called from the constructor, so an override decides the concrete type;
	 * IgaTreemapNodeStyleMapping overrides it to build a TreemapNodeStyleMapping.
	 */
	protected TreemapNodeStyle createImplementation()
	{
		return new TreemapNodeStyle();
	}

	protected TreemapNodeStyle getTreemapNodeStyle_i()
	{
		return _implementation;
	}
	/**
	 * Maps an internal TreemapNodeStyle back to a wrapper by asking it for one through
	 * _createExternal, and returns null for null input. A non-TreemapNodeStyle argument throws
	 * ClassCastException, as does a result that is not an IgaTreemapNodeStyle.
	 */
	static IgaTreemapNodeStyle _createFromInternal(Object obj)
	{
		if (obj == null)
		{
			return null;
		}

		TreemapNodeStyle i = (TreemapNodeStyle)obj;
		return (IgaTreemapNodeStyle)i._createExternal();
	}

	/**
	 * Uses a subclass's createImplementation even though the subclass constructor has not run yet,
	 * then registers this wrapper on the new implementation before the hook runs.
	 */
	public IgaTreemapNodeStyle ()
	{

		_implementation = createImplementation();

		_implementation.setExternalObject(this);

		onImplementationCreated();
	}

	public IgaBrush getHeaderHoverBackground()
	{
		// Brush values cross between IgaBrush and the implementation's brush type through
		// ComponentUtil on both paths, as for every brush property below.
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getHeaderHoverBackground());
	}

	public void setHeaderHoverBackground(IgaBrush value)
	{
		getTreemapNodeStyle_i().setHeaderHoverBackground(ComponentUtil.toBrush(value));
	}

	public IgaBrush getHeaderBackground()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getHeaderBackground());
	}

	public void setHeaderBackground(IgaBrush value)
	{
		getTreemapNodeStyle_i().setHeaderBackground(ComponentUtil.toBrush(value));
	}

	public IgaBrush getHeaderTextColor()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getHeaderTextColor());
	}

	public void setHeaderTextColor(IgaBrush value)
	{
		getTreemapNodeStyle_i().setHeaderTextColor(ComponentUtil.toBrush(value));
	}

	public String getLabel()
	{
		return getTreemapNodeStyle_i().getLabel();
	}

	public void setLabel(String value)
	{
		getTreemapNodeStyle_i().setLabel(value);
	}

	public IgaBrush getTextColor()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getTextColor());
	}

	public void setTextColor(IgaBrush value)
	{
		getTreemapNodeStyle_i().setTextColor(ComponentUtil.toBrush(value));
	}

	public IgaBrush getHeaderHoverTextColor()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getHeaderHoverTextColor());
	}

	public void setHeaderHoverTextColor(IgaBrush value)
	{
		getTreemapNodeStyle_i().setHeaderHoverTextColor(ComponentUtil.toBrush(value));
	}

	public double getHeaderLabelLeftMargin()
	{
		// Each length uses the same first argument, 1, for fromPixelUnits on read and toPixelUnits
		// on write; the other margins, the header height and the stroke thickness follow this same
		// pattern.
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getHeaderLabelLeftMargin());
	}

	public void setHeaderLabelLeftMargin(double value)
	{
		getTreemapNodeStyle_i().setHeaderLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getHeaderLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getHeaderLabelTopMargin());
	}

	public void setHeaderLabelTopMargin(double value)
	{
		getTreemapNodeStyle_i().setHeaderLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getHeaderLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getHeaderLabelRightMargin());
	}

	public void setHeaderLabelRightMargin(double value)
	{
		getTreemapNodeStyle_i().setHeaderLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getHeaderLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getHeaderLabelBottomMargin());
	}

	public void setHeaderLabelBottomMargin(double value)
	{
		getTreemapNodeStyle_i().setHeaderLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getLabelLeftMargin());
	}

	public void setLabelLeftMargin(double value)
	{
		getTreemapNodeStyle_i().setLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getLabelTopMargin());
	}

	public void setLabelTopMargin(double value)
	{
		getTreemapNodeStyle_i().setLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getLabelRightMargin());
	}

	public void setLabelRightMargin(double value)
	{
		getTreemapNodeStyle_i().setLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getLabelBottomMargin());
	}

	public void setLabelBottomMargin(double value)
	{
		getTreemapNodeStyle_i().setLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}

	public double getHeaderHeight()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getHeaderHeight());
	}

	public void setHeaderHeight(double value)
	{
		getTreemapNodeStyle_i().setHeaderHeight(APIHelpers.toPixelUnits(1, value));
	}

	public HorizontalAlignment getLabelHorizontalAlignment()
	{
		// Alignment enums are passed through with no conversion, unlike the brushes and lengths.
		return getTreemapNodeStyle_i().getLabelHorizontalAlignment();
	}

	public void setLabelHorizontalAlignment(HorizontalAlignment value)
	{
		getTreemapNodeStyle_i().setLabelHorizontalAlignment(value);
	}

	public VerticalAlignment getLabelVerticalAlignment()
	{
		return getTreemapNodeStyle_i().getLabelVerticalAlignment();
	}

	public void setLabelVerticalAlignment(VerticalAlignment value)
	{
		getTreemapNodeStyle_i().setLabelVerticalAlignment(value);
	}

	public IgaBrush getFill()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getFill());
	}

	public void setFill(IgaBrush value)
	{
		getTreemapNodeStyle_i().setFill(ComponentUtil.toBrush(value));
	}

	public IgaBrush getOutline()
	{
		return ComponentUtil.fromBrush(getTreemapNodeStyle_i().getOutline());
	}

	public void setOutline(IgaBrush value)
	{
		getTreemapNodeStyle_i().setOutline(ComponentUtil.toBrush(value));
	}

	public double getStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getTreemapNodeStyle_i().getStrokeThickness());
	}

	public void setStrokeThickness(double value)
	{
		getTreemapNodeStyle_i().setStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Empty hook run at the end of construction; being private, subclasses cannot override it.
	 */
	private void onImplementationCreated()
	{
	}
	
}
