/*
 * Holds optional visual settings for a treemap node and records which ones were set. Each setter
 * stores its value, then calls markDirty with the setting's name. markDirty adds the name to a set
 * and raises PropertyChanged if a handler is attached, and isDirty answers from that set. A
 * setting counts as set even when the value given equals its default, such as null or NaN, so
 * callers must test isDirty rather than the value. No method here removes a name, so once set, a
 * setting stays dirty for the life of the object.
 */
package com.lorvotor.mobile.controls;

import java.util.HashSet;

/**
 * Visual settings for treemap nodes. Only the settings that have been set (the dirty ones) are
 * applied over a node's own appearance.
 */
class TreemapNodeStyle implements INotifyPropertyChanged
{
	/**
	 * Names are the exact, case-sensitive strings the setters pass, such as "Fill" or
	 * "HeaderHeight". Because this is a HashSet, a name set twice is kept once.
	 */
	private HashSet<String> _dirtyProperties = new HashSet<String>();
	private PropertyChangedEventHandler _propertyChanged;
	private Object _externalObject;
	private Brush _fill;
	private Brush _outline;
	/**
	 * Numeric settings start as NaN and reference settings as null, so an unset value cannot be
	 * mistaken for zero or for a real brush.
	 */
	private double _strokeThickness = Double.NaN;
	private String _label;
	private Brush _textColor;
	private Brush _headerBackground;
	private Brush _headerTextColor;
	private Brush _headerHoverBackground;
	private Brush _headerHoverTextColor;
	private double _headerHeight = Double.NaN;
	private double _headerLabelLeftMargin = Double.NaN;
	private double _headerLabelTopMargin = Double.NaN;
	private double _headerLabelRightMargin = Double.NaN;
	private double _headerLabelBottomMargin = Double.NaN;
	private double _labelLeftMargin = Double.NaN;
	private double _labelTopMargin = Double.NaN;
	private double _labelRightMargin = Double.NaN;
	private double _labelBottomMargin = Double.NaN;
	private HorizontalAlignment _labelHorizontalAlignment;
	private VerticalAlignment _labelVerticalAlignment;

	public Brush setFill(Brush value)
	{
		_fill = value;
		// The field is assigned before markDirty, so a PropertyChanged handler that reads getFill
		// back sees the new brush.
		this.markDirty("Fill");
		return value;
	}

	public Brush getFill()
	{
		return _fill;
	}

	public Brush setOutline(Brush value)
	{
		_outline = value;
		this.markDirty("Outline");
		return value;
	}

	public Brush getOutline()
	{
		return _outline;
	}

	public double setStrokeThickness(double value)
	{
		_strokeThickness = value;
		this.markDirty("StrokeThickness");
		return value;
	}

	public double getStrokeThickness()
	{
		return _strokeThickness;
	}

	public String setLabel(String value)
	{
		_label = value;
		this.markDirty("Label");
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	public Brush setTextColor(Brush value)
	{
		_textColor = value;
		this.markDirty("TextColor");
		return value;
	}

	public Brush getTextColor()
	{
		return _textColor;
	}

	public Brush setHeaderBackground(Brush value)
	{
		_headerBackground = value;
		this.markDirty("HeaderBackground");
		return value;
	}

	public Brush getHeaderBackground()
	{
		return _headerBackground;
	}

	public Brush setHeaderTextColor(Brush value)
	{
		_headerTextColor = value;
		this.markDirty("HeaderTextColor");
		return value;
	}

	public Brush getHeaderTextColor()
	{
		return _headerTextColor;
	}

	public Brush setHeaderHoverBackground(Brush value)
	{
		_headerHoverBackground = value;
		this.markDirty("HeaderHoverBackground");
		return value;
	}

	public Brush getHeaderHoverBackground()
	{
		return _headerHoverBackground;
	}

	public Brush setHeaderHoverTextColor(Brush value)
	{
		_headerHoverTextColor = value;
		this.markDirty("HeaderHoverTextColor");
		return value;
	}

	public Brush getHeaderHoverTextColor()
	{
		return _headerHoverTextColor;
	}

	/**
	 * Header height and each of the eight margins are separate settings with their own dirty
	 * names, so setting one margin does not mark the others.
	 */
	public double setHeaderHeight(double value)
	{
		_headerHeight = value;
		this.markDirty("HeaderHeight");
		return value;
	}

	public double getHeaderHeight()
	{
		return _headerHeight;
	}

	public double setHeaderLabelLeftMargin(double value)
	{
		_headerLabelLeftMargin = value;
		this.markDirty("HeaderLabelLeftMargin");
		return value;
	}

	public double getHeaderLabelLeftMargin()
	{
		return _headerLabelLeftMargin;
	}

	public double setHeaderLabelTopMargin(double value)
	{
		_headerLabelTopMargin = value;
		this.markDirty("HeaderLabelTopMargin");
		return value;
	}

	public double getHeaderLabelTopMargin()
	{
		return _headerLabelTopMargin;
	}

	public double setHeaderLabelRightMargin(double value)
	{
		_headerLabelRightMargin = value;
		this.markDirty("HeaderLabelRightMargin");
		return value;
	}

	public double getHeaderLabelRightMargin()
	{
		return _headerLabelRightMargin;
	}

	public double setHeaderLabelBottomMargin(double value)
	{
		_headerLabelBottomMargin = value;
		this.markDirty("HeaderLabelBottomMargin");
		return value;
	}

	public double getHeaderLabelBottomMargin()
	{
		return _headerLabelBottomMargin;
	}

	public double setLabelLeftMargin(double value)
	{
		_labelLeftMargin = value;
		this.markDirty("LabelLeftMargin");
		return value;
	}

	public double getLabelLeftMargin()
	{
		return _labelLeftMargin;
	}

	public double setLabelTopMargin(double value)
	{
		_labelTopMargin = value;
		this.markDirty("LabelTopMargin");
		return value;
	}

	public double getLabelTopMargin()
	{
		return _labelTopMargin;
	}

	public double setLabelRightMargin(double value)
	{
		_labelRightMargin = value;
		this.markDirty("LabelRightMargin");
		return value;
	}

	public double getLabelRightMargin()
	{
		return _labelRightMargin;
	}

	public double setLabelBottomMargin(double value)
	{
		_labelBottomMargin = value;
		this.markDirty("LabelBottomMargin");
		return value;
	}

	public double getLabelBottomMargin()
	{
		return _labelBottomMargin;
	}

	public HorizontalAlignment setLabelHorizontalAlignment(HorizontalAlignment value)
	{
		_labelHorizontalAlignment = value;
		this.markDirty("LabelHorizontalAlignment");
		return value;
	}

	public HorizontalAlignment getLabelHorizontalAlignment()
	{
		return _labelHorizontalAlignment;
	}

	public VerticalAlignment setLabelVerticalAlignment(VerticalAlignment value)
	{
		_labelVerticalAlignment = value;
		this.markDirty("LabelVerticalAlignment");
		return value;
	}

	public VerticalAlignment getLabelVerticalAlignment()
	{
		return _labelVerticalAlignment;
	}

	/**
	 * Whether the named setting has been set on this style.
	 */
	public boolean isDirty(String propertyName)
	{
		return _dirtyProperties.contains(propertyName);
	}

	/**
	 * The name is added to the set before the notification, so a handler that calls isDirty with
	 * the same name already gets true. The handler receives this style as sender and the bare
	 * property name. With no handler attached, the name is still recorded.
	 */
	protected void markDirty(String propertyName)
	{
		_dirtyProperties.add(propertyName);
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
	}

	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return _propertyChanged;
	}

	/**
	 * Replaces any attached handler instead of combining with it, so attaching a second listener
	 * through this setter drops the first.
	 */
	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		_propertyChanged = value;
	}

	/**
	 * Unlike the visual settings, this is not tracked by markDirty and raises no PropertyChanged.
	 */
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Package-private factory that returns a new IgaTreemapNodeStyle on every call; the mapping
	 * subclass overrides it to return its own external counterpart.
	 */
	Object _createExternal()
	{
		return new IgaTreemapNodeStyle();
	}
}
