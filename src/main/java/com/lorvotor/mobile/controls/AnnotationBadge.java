/*
 * A chart-axis badge control that holds styling values and an image path, and hands drawing to an
 * AnnotationBadgeView created in the constructor. Each styling setter stores the new value and, if
 * it differs, calls raisePropertyChanged. That method first refreshes the visuals for the size and
 * styling names and then notifies any listener. Setting an image path asks the shared ImageLoader
 * for the image. The completion handler passes the data to the view only if the path is still
 * current, and the view then asks the owning Axis, if any, to re-render.
 */
package com.lorvotor.mobile.controls;

class AnnotationBadge extends Control implements INotifyPropertyChanged
{
	//#region View
	
	public static final String BackgroundPropertyName = "Background";
	/**
	 * These name constants are the keys matched in propertyUpdatedOverride; being compile-time
	 * constants lets them serve as case labels.
	 */
	public static final String BorderBrushPropertyName = "BorderBrush";
	public static final String BorderThicknessPropertyName = "BorderThickness";
	/**
	 * Width and Height are matched in propertyUpdatedOverride, but no setter in this class raises
	 * them.
	 */
	public static final String HeightPropertyName = "Height";
	public static final String MarginPropertyName = "Margin";
	public static final String RadiusPropertyName = "Radius";
	public static final String SizePropertyName = "Size";
	public static final String VisibilityPropertyName = "Visibility";
	public static final String WidthPropertyName = "Width";
	
	/**
	 * The view keeps a back-reference to this badge and reads its properties on every
	 * updateVisuals and render.
	 */
	private AnnotationBadgeView __view;
	public AnnotationBadgeView setView(AnnotationBadgeView value)
	{
		__view = value;
		return value;
	}
	public AnnotationBadgeView getView() { return __view; }
	
	//#endregion
	
	//#region Members
	
	// Rendered properties
	private Brush _background = null;
	private Brush _borderBrush = null;
	/**
	 * Only the left value is used, as the view's stroke thickness and as the inset for the image.
	 */
	private Thickness _borderThickness = new Thickness(0.0);
	private Thickness _margin = new Thickness(0.0);
	private double _radius = 0.0;
	/**
	 * Kept in device-independent units; updateVisuals and getFullSize convert it with
	 * DeviceUtils.toPixelUnits.
	 */
	private double _size = 24;
	private String _imagePath = null;
	// Internal use only
	private Axis _owner;
	/**
	 * Supplied by the caller; updateImage and imageLoader_LoadCompleted add and remove this
	 * badge's handler on its LoadCompleted list.
	 */
	private ImageLoader _loader;
	
	//#endregion
	
	//#region Constructors
	
	public AnnotationBadge(ImageLoader loader)
	{
		// The view must exist before updateVisuals runs, because updateVisuals calls
		// getView().updateVisuals().
		this.setView(new AnnotationBadgeView(this));
		_loader = loader;
		this.updateVisuals();
	}
	
	//#endregion
	
	//#region Properties
	
	public Brush setBackground(Brush value)
	{
		Brush oldVal = _background;
		this._background = value;
		// Brushes are compared by reference, so assigning an equal but distinct Brush still raises
		// a change and redraws.
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.BackgroundPropertyName, oldVal, value);
		return value;
	}
	public Brush getBackground()
	{
		return this._background;
	}
	
	public Brush setBorderBrush(Brush value)
	{
		Brush oldVal = _borderBrush;
		this._borderBrush = value;
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.BorderBrushPropertyName, oldVal, value);
		return value;
	}
	public Brush getBorderBrush()
	{
		return this._borderBrush;
	}
	
	public Thickness setBorderThickness(Thickness value)
	{
		Thickness oldVal = _borderThickness;
		this._borderThickness = value;
		// Thickness is compared by reference too, so a new Thickness with the same values still
		// counts as a change.
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.BorderThicknessPropertyName, oldVal, value);
		return value;
	}
	public Thickness getBorderThickness()
	{
		return this._borderThickness;
	}
	
	public Thickness setMargin(Thickness value)
	{
		Thickness oldVal = _margin;
		this._margin = value;
		// Margin is not in the refresh switch, so this only notifies listeners; getFullSize and
		// the view's render read the margin each time they run.
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.MarginPropertyName, oldVal, value);
		return value;
	}
	public Thickness getMargin()
	{
		return _margin;
	}
	
	public double setRadius(double value)
	{
		double oldVal = _radius;
		this._radius = value;
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.RadiusPropertyName, oldVal, value);
		return value;
	}
	public double getRadius()
	{
		return this._radius;
	}
	
	public double setSize(double value)
	{
		double oldVal = _size;
		this._size = value;
		if (oldVal != value) raisePropertyChanged(AnnotationBadge.SizePropertyName, oldVal, value);
		return value;
	}
	public double getSize()
	{
		return this._size;
	}
	
	public String setImagePath(String value)
	{
		// No change event is raised here; a changed path starts a load, or clears the image when
		// the new path is null.
		if (StringHelper.areNotEqual(_imagePath, value))
		{
			_imagePath = value;
			this.updateImage(value);
		}
		return value;
	}
	public String getImagePath()
	{
		return _imagePath;
	}
	
	public Axis setOwner(Axis value)
	{
		_owner = value; 
		return value;
	}
	public Axis getOwner() { return _owner; }
	
	//#endregion
	
	//#region Events
	
	public PropertyChangedEventHandler propertyChanged = null;
	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		propertyChanged = value;
	}
	@Override
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}
	
	private void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		// The visuals are refreshed before listeners run, so a listener sees the new width, height
		// and rectangle styling.
		this.propertyUpdatedOverride(propertyName, oldValue, newValue);
		if (this.getPropertyChanged() != null)
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
	}
	
	//#endregion
	
	//#region Methods
	
	/**
	* Refreshes the visuals when a rendered property changes.
	* 
	*/
	private void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		String sw1 = propertyName;
		// A null or empty name is ignored, and so is any name not in the switch, such as Margin or
		// Visibility.
		if (StringHelper.isNullOrEmpty(sw1)) {}else
		{
			switch (sw1)
			{
				case AnnotationBadge.BackgroundPropertyName:
				case AnnotationBadge.BorderBrushPropertyName:
				case AnnotationBadge.BorderThicknessPropertyName:
				case AnnotationBadge.SizePropertyName:
				case AnnotationBadge.RadiusPropertyName:
				case AnnotationBadge.WidthPropertyName:
				case AnnotationBadge.HeightPropertyName:
					this.updateVisuals();
					break;
				default:
					break;
			}
		}
	}
	
	public Size getFullSize()
	{
		// Example: a margin of 4 on the left and 6 on the right with a size that converts to 48
		// pixels gives 58 by 48; the top and bottom margins are not counted.
		double size = DeviceUtils.toPixelUnits(this.getSize());
		return new Size(this.getMargin().getLeft() + size + this.getMargin().getRight(), size);
	}
	
	private void updateVisuals()
	{
		// Both sides come from the same size, so the badge is always square.
		this.setWidth(DeviceUtils.toPixelUnits(this.getSize()));
		this.setHeight(DeviceUtils.toPixelUnits(this.getSize()));
		this.getView().updateVisuals();
	}
	
	private void updateImage(String imagePath)
	{
		if (imagePath == null)
		{
			// A null path clears the image at once without using the loader.
			this.getView().imageReady(null);
		}
		else
		{
			// The handler is built from this badge and a fixed name string, the same pair
			// imageLoader_LoadCompleted passes to remove.
			_loader.setLoadCompleted(FunctionDelegate.<ImageLoadEventHandler>combine(
					_loader.getLoadCompleted(),
					new ImageLoadEventHandler(this, "Lorvotor.Controls.Charts.AnnotationBadge.ImageLoader_LoadCompleted") {
						@Override
						public void invoke(Object o, ImageLoadEventArgs args) {
							imageLoader_LoadCompleted(o, args);
						}
					}));
			_loader.request(imagePath);
		}
	}
	
	private void imageLoader_LoadCompleted(Object sender, ImageLoadEventArgs args)
	{
		// The handler removes itself on the first completion it receives, whatever path that
		// completion is for.
		_loader.setLoadCompleted(FunctionDelegate.<ImageLoadEventHandler>remove(
				_loader.getLoadCompleted(),
				new ImageLoadEventHandler(this, "Lorvotor.Controls.Charts.AnnotationBadge.ImageLoader_LoadCompleted") {
					@Override
					public void invoke(Object o, ImageLoadEventArgs args) {
						imageLoader_LoadCompleted(o, args);
					}
				}));
		// A load for an earlier path is dropped. For example, if the path is set to A and then to
		// B, and A finishes first, A's data is ignored.
		if (StringHelper.areEqual(args.getPath(), this.getImagePath()))
		{
			this.getView().imageReady(args.getData());
		}
	}
	
	//#endregion
}
