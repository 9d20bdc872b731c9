package com.lorvotor.mobile.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Android View that hosts a Treemap. Nearly every property and event forwards to that
 * implementation, with brushes, points, lengths and fonts converted on the way.
 */
public class IgaTreemap extends View
{
	/**
	 * Set once in the constructor and never reassigned in this class. Every accessor reads it
	 * through getTreemap_i.
	 */
	Treemap _implementation;

	protected Treemap getTreemap_i()
	{
		return _implementation;
	}

	/**
	 * A null implementation gives null instead of a view. A non-null one must be a Treemap or the
	 * cast throws ClassCastException. The view comes from the implementation's _createExternal,
	 * and its result must be an IgaTreemap.
	 */
	static IgaTreemap _createFromInternal(android.content.Context context, Object implementation)
	{
		if (implementation == null)
		{
			return null;
		}
		else
		{
			Treemap impl = (Treemap)implementation;
			return (IgaTreemap)impl._createExternal(context);
		}
	}

	private DroidEventProxy _eventProxy;

	private ComponentProxy _proxy;

	public IgaTreemap(android.content.Context context)
	{
		// A new view owns a new Treemap. The package-private constructor below wraps one that
		// already exists.
		this(context, new Treemap());
	}

	/**
	 * Order matters here. The proxies need this view, the size is seeded before the invalidate
	 * hook is set, and the hook is in place before provideContainer. Any invalidation the treemap
	 * raises once it has its container therefore redraws this view.
	 */
	IgaTreemap(android.content.Context context, Treemap implementation)
	{
		super(context);
		_implementation = implementation;
		_eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);
		// During construction the view has not been laid out, so Android reports a width and
		// height of 0. The real size arrives later through onSizeChanged.
		_proxy.setWidth(getWidth());
		_proxy.setHeight(getHeight());
		// Bridges the treemap's redraw requests to Android: invalidate() schedules a later onDraw,
		// which paints through the proxy.
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler()
		{
			public void invoke()
			{
				IgaTreemap.this.invalidate();
			}
		};
		// The treemap receives its container only after the proxy is fully configured.
		implementation.provideContainer(_proxy);
	}

	public boolean onTouchEvent(MotionEvent evt)
	{
		// The base View gets the event first. The event is still passed on to the event proxy.
		boolean handled = super.onTouchEvent(evt);
		return _eventProxy.onTouchEvent(evt) || handled;
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		// The base class draws the background first, so the treemap content painted next appears
		// on top of it.
		super.onDraw(canvas);
		_proxy.doInvalidate(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The size is passed on in pixels as Android reports it. This replaces the 0 by 0 size
		// seeded in the constructor.
		_proxy.doSizeChanged(w, h);
	}

	/**
	 * Releases the proxy. In this class only destroy() calls this, so the View lifecycle does not
	 * trigger it; callers must call destroy() themselves.
	 */
	protected void onDestroy()
	{
		_proxy.destroy();
	}

	public void destroy()
	{
		onDestroy();
	}

	/**
	 * Gets the name of the entry in the data source to which the value member is bound.
	 * Returns A name of an entry in the data source to which the value member is bound.
	 */
	public String getValueMemberPath()
	{
		return getTreemap_i().getValueMemberPath();
	}
	/**
	 * Sets the name of the entry in the data source to which the value member is bound.
	 * Sets A name of an entry in the data source to which the value member is bound.
	 */
	public void setValueMemberPath(String __value)
	{
		getTreemap_i().setValueMemberPath(__value);
	}
	/**
	 * Gets the title of the root node.
	 * Returns The title of the root node.
	 */
	public String getRootTitle()
	{
		return getTreemap_i().getRootTitle();
	}
	/**
	 * Sets the title of the root node.
	 * Sets The title of the root node.
	 */
	public void setRootTitle(String __value)
	{
		getTreemap_i().setRootTitle(__value);
	}
	/**
	 * Gets the path displayed for all the root nodes.
	 * Returns The path displayed for all the root nodes.
	 */
	public String getBreadcrumbSequence()
	{
		return getTreemap_i().getBreadcrumbSequence();
	}
	/**
	 * Sets the path displayed for all the root nodes.
	 * Sets The path displayed for all the root nodes.
	 */
	public void setBreadcrumbSequence(String __value)
	{
		getTreemap_i().setBreadcrumbSequence(__value);
	}
	/**
	 * Gets the name of the entry in the data source which represents the parent of an id.
	 * Returns The name of the entry in the data source which represents the parent id.
	 */
	public String getParentIdMemberPath()
	{
		return getTreemap_i().getParentIdMemberPath();
	}
	/**
	 * Sets the name of the entry in the data source which represents the parent of an id.
	 * Sets The name of the entry in the data source which represents the parent id.
	 */
	public void setParentIdMemberPath(String __value)
	{
		getTreemap_i().setParentIdMemberPath(__value);
	}
	/**
	 * Gets the name of the entry in the data source to which the node labels are bound.
	 * Returns A name of an entry in the data source.
	 */
	public String getLabelMemberPath()
	{
		return getTreemap_i().getLabelMemberPath();
	}
	/**
	 * Sets the name of the entry in the data source to which the node labels are bound.
	 * Sets A name of an entry in the data source.
	 */
	public void setLabelMemberPath(String __value)
	{
		getTreemap_i().setLabelMemberPath(__value);
	}
	/**
	 * Gets the name of the entry in the data source to which the treemaps custom value member is bound.
	 * Returns A name of an entry in the data source.
	 */
	public String getCustomValueMemberPath()
	{
		return getTreemap_i().getCustomValueMemberPath();
	}
	/**
	 * Sets the name of the entry in the data source to which the treemaps custom value member is bound.
	 * Sets A name of an entry in the data source.
	 */
	public void setCustomValueMemberPath(String __value)
	{
		getTreemap_i().setCustomValueMemberPath(__value);
	}
	/**
	 * Gets the name of the entry in the data source for a unique value which is used in order to determine the parent - child hierarchy.
	 * Returns An Id.
	 */
	public String getIdMemberPath()
	{
		return getTreemap_i().getIdMemberPath();
	}
	/**
	 * Sets the name of the entry in the data source for a unique value which is used in order to determine the parent - child hierarchy.
	 * Sets An Id.
	 */
	public void setIdMemberPath(String __value)
	{
		getTreemap_i().setIdMemberPath(__value);
	}
	/**
	 * Returns data object used to populate the Treemap with items.
	 */
	public Object getDataSource()
	{
		// Unwraps the CollectionWrapper that setDataSource installs. An items source set on the
		// treemap by other means that is not a CollectionWrapper makes this cast throw.
		return (getTreemap_i().getItemsSource() == null) ? null : ((CollectionWrapper)getTreemap_i().getItemsSource()).getInner();
	}
	/**
	 * Sets data object used to populate the Treemap with items.
	 */
	public void setDataSource(Object source)
	{
		// Null clears the items source. Any other object is wrapped in a new CollectionWrapper on
		// every call, so the getter returns the wrapper's inner object, not the wrapper.
		getTreemap_i().setItemsSource( (source == null || source == null) ? null : new CollectionWrapper(source));
	}
	/**
	 * Collection of solid colors that will be used for the first level nodes in the Treemap.
	 */
	public IgaBrush[] getFillBrushes()
	{
		// Brushes are converted between the outer IgaBrush array and the treemap's brush
		// collection in both directions.
		return ComponentUtil.fromBrushCollection(getTreemap_i().getFillBrushes());
	}
	/**
	 * Collection of solid colors that will be used for the first level nodes in the Treemap.
	 */
	public void setFillBrushes(IgaBrush[] value)
	{
		getTreemap_i().setFillBrushes(ComponentUtil.toBrushCollection(value));
	}
	/**
	 * Gets a collection of style mapping settings which determines the style applied to the node based on the value of the node.
	 * Returns A collection of style mapping settings.
	 */
	public IgaTreemapNodeStyleMappingCollection getStyleMappings()
	{
		// The outer collection is built once and cached. Later calls return the same object until
		// setStyleMappings replaces it. Within this class, only setStyleMappings resets the cache.
		if ( _styleMappings == null)
		{
			IgaTreemapNodeStyleMappingCollection copy = new IgaTreemapNodeStyleMappingCollection();
			TreemapNodeStyleMappingCollection __inner = getTreemap_i().getStyleMappings();
			// With no collection on the treemap, the copy is made from an empty one. That empty
			// collection is not stored on the treemap here.
			if (__inner == null)
			{
				__inner = new TreemapNodeStyleMappingCollection();
			}
			// This path attaches no sync target; setStyleMappings is where one is attached.
			copy._fromInner(__inner);
			_styleMappings = copy;
		}
		return _styleMappings;
	}
	private IgaTreemapNodeStyleMappingCollection _styleMappings = null;

	/**
	 * Sets a collection of style mapping settings which determines the style applied to the node based on the value of the node.
	 * Sets A collection of style mapping settings.
	 */
	public void setStyleMappings(IgaTreemapNodeStyleMappingCollection __value)
	{
		// The old outer collection is detached from its sync target before it is dropped.
		// Otherwise later edits made through a reference the caller still holds would keep
		// reaching the treemap.
		if (_styleMappings != null)
		{
			_styleMappings._setSyncTarget(null);
			_styleMappings = null;
		}
		// The cache is replaced by a new outer collection built from __value. The getter then
		// returns this object and no longer copies from the treemap.
		_styleMappings = (new IgaTreemapNodeStyleMappingCollection())._fromOuter(__value);
		SyncableObservableCollection__1<TreemapNodeStyleMapping> sync = new SyncableObservableCollection__1<TreemapNodeStyleMapping>(new TypeInfo(TreemapNodeStyleMapping.class));
		// The sync target wraps the treemap's own collection, so edits to the outer collection are
		// applied to the collection the treemap renders with.
		sync._inner = getTreemap_i().getStyleMappings();
		// When the treemap has no collection yet, an empty one is wrapped in its place.
		if (sync._inner == null)
		{
			sync._inner = new TreemapNodeStyleMappingCollection();
		}
		// Emptied before the target is attached, so the mappings held before this call do not
		// carry over alongside those from __value.
		sync.clear();
		_styleMappings._setSyncTarget(sync);
	}
	/**
	 * Gets an enum value which specifies the method for which the node value will be mapped to a fill color, from the array of fill colors.
	 * Returns An enum value which specifies the method for which node value will be mapped to a fill color.
	 */
	public TreemapFillScaleMode getFillScaleMode()
	{
		return getTreemap_i().getFillScaleMode();
	}
	/**
	 * Sets an enum value which specifies the method for which the node value will be mapped to a fill color, from an array of fill colors.
	 * Sets An enum value which specifies the method for which node value will be mapped to a fill color.
	 */
	public void setFillScaleMode(TreemapFillScaleMode __value)
	{
		getTreemap_i().setFillScaleMode(__value);
	}
	/**
	 * Gets a value indicating whether to use a linear or a logarithmic scale to determine the fill color.
	 * Returns True if there is a logarithmic scale; False if there is a linear scale.
	 */
	public boolean getIsFillScaleLogarithmic()
	{
		return getTreemap_i().getIsFillScaleLogarithmic();
	}
	/**
	 * Sets a value indicating whether to use a linear or a logarithmic scale to determine the fill color.
	 * Sets A value indicating whether to use a linear or a logarithmic scale to determine the fill color.
	 */
	public void setIsFillScaleLogarithmic(boolean __value)
	{
		getTreemap_i().setIsFillScaleLogarithmic(__value);
	}
	/**
	 * Gets the logarithm base to use when there is a logarithmic fill scale specified.
	 * Returns The logarithm base to use when there is a logarithmic fill scale specified.
	 */
	public int getFillScaleLogarithmBase()
	{
		// Applies only when getIsFillScaleLogarithmic is true.
		return getTreemap_i().getFillScaleLogarithmBase();
	}
	/**
	 * Sets the logarithm base to use when there is a logarithmic fill scale specified.
	 * Sets The logarithm  base to use when there is a logarithmic fill scale specified.
	 */
	public void setFillScaleLogarithmBase(int __value)
	{
		getTreemap_i().setFillScaleLogarithmBase(__value);
	}
	/**
	 * Gets the Minimum values for FillScaleMode FixedRange mode.
	 * Returns The Minimum values for FillScaleMode FixedRange mode.
	 */
	public double getFillScaleMinimumValue()
	{
		// Used only when the fill scale mode is FixedRange, together with the maximum below.
		return getTreemap_i().getFillScaleMinimumValue();
	}
	/**
	 * Sets the Minimum value for FillScaleMode FixedRange mode.
	 * Sets The minimum value for FillScaleMode FixedRange mode.
	 */
	public void setFillScaleMinimumValue(double __value)
	{
		getTreemap_i().setFillScaleMinimumValue(__value);
	}
	/**
	 * Gets the Maximum value for FillScaleMode FixedRange mode.
	 * Returns The Maximum value for FillScaleMode FixedRange mode.
	 */
	public double getFillScaleMaximumValue()
	{
		return getTreemap_i().getFillScaleMaximumValue();
	}
	/**
	 * Sets the Maximum value for FillScaleMode FixedRange mode.
	 * Sets The Maximum value for FillScaleMode FixedRange mode.
	 */
	public void setFillScaleMaximumValue(double __value)
	{
		getTreemap_i().setFillScaleMaximumValue(__value);
	}
	/**
	 * Gets an enumerator value which specifies the fit mode of the children labels for when the maximum height of a text, fits the available space.
	 * Returns An enumerator value which specifies the fit mode of the children labels for when the maximum height of a text, fits the available space.
	 */
	public TreemapLabelVerticalFitMode getLabelVerticalFitMode()
	{
		return getTreemap_i().getLabelVerticalFitMode();
	}
	/**
	 * Sets an enumerator value which specifies the fit mode of the children labels for when the maximum height of a text, fits the available space.
	 * Sets An enumerator value which specifies the fit mode of the children labels for when the maximum height of a text, fits the available space.
	 */
	public void setLabelVerticalFitMode(TreemapLabelVerticalFitMode __value)
	{
		getTreemap_i().setLabelVerticalFitMode(__value);
	}
	/**
	 * Gets an enumerator value which specifies the fit mode of the children labels for when the maximum width of a text can exceed the horizontal space.
	 * Returns An enumerator value which specifies the fit mode of the children labels for when the maximum width of a text can exceed the horizontal space.
	 */
	public TreemapLabelHorizontalFitMode getLabelHorizontalFitMode()
	{
		return getTreemap_i().getLabelHorizontalFitMode();
	}
	/**
	 * Sets an enumerator value which specifies the fit mode of the children labels for when the maximum width of a text can exceed the horizontal space.
	 * Sets An enumerator value which specifies the fit mode of the children labels for when the maximum width of a text can exceed the horizontal space.
	 */
	public void setLabelHorizontalFitMode(TreemapLabelHorizontalFitMode __value)
	{
		getTreemap_i().setLabelHorizontalFitMode(__value);
	}
	/**
	 * Gets the overlay header background when the cursor hovers over an overlay header.
	 * Returns The overlay header background when the cursor hovers over an overlay header.
	 */
	public IgaBrush getOverlayHeaderHoverBackground()
	{
		// Each brush property converts through ComponentUtil both ways, so callers only ever see
		// IgaBrush values.
		return ComponentUtil.fromBrush(getTreemap_i().getOverlayHeaderHoverBackground());
	}
	/**
	 * Sets the overlay header background when the cursor hovers over an overlay header.
	 * Sets The overlay header background when the cursor hovers over an overlay header.
	 */
	public void setOverlayHeaderHoverBackground(IgaBrush __value)
	{
		getTreemap_i().setOverlayHeaderHoverBackground(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the header background when the cursor hovers over it.
	 * Returns The header background when the cursor hovers over it.
	 */
	public IgaBrush getHeaderHoverBackground()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderHoverBackground());
	}
	/**
	 * Sets the header background when the cursor hovers over it.
	 * Sets The header background when the cursor hovers over it.
	 */
	public void setHeaderHoverBackground(IgaBrush __value)
	{
		getTreemap_i().setHeaderHoverBackground(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the header background of the Treemap.
	 * Returns The header background of the Treemap.
	 */
	public IgaBrush getHeaderBackground()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderBackground());
	}
	/**
	 * Sets the header background of the Treemap.
	 * Sets The header background of the Treemap.
	 */
	public void setHeaderBackground(IgaBrush __value)
	{
		getTreemap_i().setHeaderBackground(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the overlay header background of the Treemap.
	 * Returns The overlay header background of the Treemap.
	 */
	public IgaBrush getOverlayHeaderBackground()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getOverlayHeaderBackground());
	}
	/**
	 * Sets the overlay header background of the Treemap.
	 * Sets The overlay header background of the Treemap.
	 */
	public void setOverlayHeaderBackground(IgaBrush __value)
	{
		getTreemap_i().setOverlayHeaderBackground(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the header text color of the node values which are grouped by area size.
	 * Returns The header text color of the node values which are grouped by area size.
	 */
	public IgaBrush getHeaderTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderTextColor());
	}
	/**
	 * Sets the header text color of the node values which are grouped by area size.
	 * Header text color of the node values which are grouped by area size.
	 */
	public void setHeaderTextColor(IgaBrush __value)
	{
		getTreemap_i().setHeaderTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the Dark header text color of the node values which are grouped by area size.
	 * Returns The dark header text color of the node values which are grouped by area size.
	 */
	public IgaBrush getHeaderDarkTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderDarkTextColor());
	}
	/**
	 * Sets the dark header text color of the node values which are grouped by area size.
	 * Sets The dark header text color of the node values which are grouped by area size.
	 */
	public void setHeaderDarkTextColor(IgaBrush __value)
	{
		getTreemap_i().setHeaderDarkTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the text color of the node values.
	 * Returns The text color of the node values.
	 */
	public IgaBrush getTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getTextColor());
	}
	/**
	 * Sets the text color of the node values.
	 * Sets The text color of the node values.
	 */
	public void setTextColor(IgaBrush __value)
	{
		getTreemap_i().setTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the "dark" text color of the node values.
	 * Returns The "dark" text color of the node values.
	 */
	public IgaBrush getDarkTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getDarkTextColor());
	}
	/**
	 * Sets the "dark" text color of the node values.
	 * Sets The "dark" text color of the node values.
	 */
	public void setDarkTextColor(IgaBrush __value)
	{
		getTreemap_i().setDarkTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the header text color of the node values which are grouped by area size when the cursor hovers over it.
	 * Returns The header text color of the node values which are grouped by area size when the cursor hovers over it.
	 */
	public IgaBrush getHeaderHoverTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderHoverTextColor());
	}
	/**
	 * Sets the header text color of the node values which are grouped by area size when the cursor hovers over it.
	 * Sets The header text color of the node values which are grouped by area size when the cursor hovers over it.
	 */
	public void setHeaderHoverTextColor(IgaBrush __value)
	{
		getTreemap_i().setHeaderHoverTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets the "dark" header text color of the node values which are grouped by area size when the cursor hovers over it.
	 * Returns The "dark" header text color of the node values which are grouped by area size when the cursor hovers over it.
	 */
	public IgaBrush getHeaderHoverDarkTextColor()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getHeaderHoverDarkTextColor());
	}
	/**
	 * Sets the "dark" header text color of the node values which are grouped by area size when the cursor hovers over it.
	 * Sets The "dark" header text color of the node values which are grouped by area size when the cursor hovers over it.
	 */
	public void setHeaderHoverDarkTextColor(IgaBrush __value)
	{
		getTreemap_i().setHeaderHoverDarkTextColor(ComponentUtil.toBrush(__value));
	}
	/**
	 * Gets string property which specifies the font family used for the Treemap.
	 * String property which specifies the font family used for the Treemap.
	 */
	public String getFontFamily()
	{
		// "Verdana" is what this getter reports when the text style carries no family.
		return AndroidAPIConverter.getFontFamily(getTreemap_i().getTextStyle(), "Verdana");
	}
	/**
	 * String property which specifies the font family used for the Treemap.
	 * String property which specifies the font family used for the Treemap.
	 */
	public void setFontFamily(String __value)
	{
		// The extra arguments, 11.0 and 0, fill the size and style when a text style has to be
		// built. They match the defaults the size and style getters report and should be kept in
		// step with them.
		getTreemap_i().setTextStyle(AndroidAPIConverter.setFontFamily(getTreemap_i().getTextStyle(), __value, 11.0, 0));
	}
	/**
	 * Gets a double property which specifies the font size.
	 * The font size.
	 */
	public double getFontSize()
	{
		// 11.0 is what this getter reports when the text style carries no size.
		return AndroidAPIConverter.getFontSize(getTreemap_i().getTextStyle(), 11.0);
	}
	/**
	 * Sets a double property which specifies the font size.
	 * The font size.
	 */
	public void setFontSize(double size)
	{
		// "Verdana" and 0 fill the family and style, matching the other font getters' defaults.
		getTreemap_i().setTextStyle(AndroidAPIConverter.setFontSize(getTreemap_i().getTextStyle(), size, "Verdana", 0));
	}
	/**
	 * Gets the font style.
	 * The font style.
	 */
	public int getFontStyle()
	{
		// 0 is what this getter reports when the text style carries no style.
		return AndroidAPIConverter.getFontStyle(getTreemap_i().getTextStyle(), 0);
	}
	/**
	 * Sets the font style.
	 * The font style.
	 */
	public void setFontStyle(int value)
	{
		// "Verdana" and 11.0 fill the family and size, matching the other font getters' defaults.
		getTreemap_i().setTextStyle(AndroidAPIConverter.setFontStyle(getTreemap_i().getTextStyle(), value, "Verdana", 11.0));
	}
	/**
	 * Gets the header font family.
	 * The header font family.
	 */
	public String getHeaderFontFamily()
	{
		// Header fonts use the same defaults as body text but read and write the separate header
		// text style, so changing one never touches the other.
		return AndroidAPIConverter.getFontFamily(getTreemap_i().getHeaderTextStyle(), "Verdana");
	}
	/**
	 * Sets the header font family.
	 * The header font family.
	 */
	public void setHeaderFontFamily(String value)
	{
		// 11.0 and 0 fill the size and style, matching the header getters' defaults.
		getTreemap_i().setHeaderTextStyle(AndroidAPIConverter.setFontFamily(getTreemap_i().getHeaderTextStyle(), value, 11.0, 0));
	}
	/**
	 * Gets the header font size.
	 * The header font size.
	 */
	public double getHeaderFontSize()
	{
		return AndroidAPIConverter.getFontSize(getTreemap_i().getHeaderTextStyle(), 11.0);
	}
	/**
	 * Sets the header font size.
	 * The header font size.
	 */
	public void setHeaderFontSize(double value)
	{
		// "Verdana" and 0 fill the family and style, matching the header getters' defaults.
		getTreemap_i().setHeaderTextStyle(AndroidAPIConverter.setFontSize(getTreemap_i().getHeaderTextStyle(), value, "Verdana", 0));
	}
	/**
	 * Gets the header font style.
	 * The header font style.
	 */
	public int getHeaderFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getTreemap_i().getHeaderTextStyle(), 0);
	}
	/**
	 * Sets the header font style.
	 * The header font style.
	 */
	public void setHeaderFontStyle(int value)
	{
		// "Verdana" and 11.0 fill the family and size, matching the header getters' defaults.
		getTreemap_i().setHeaderTextStyle(AndroidAPIConverter.setFontStyle(getTreemap_i().getHeaderTextStyle(), value, "Verdana", 11.0));
	}
	/**
	 * Gets an enumerator value which specifies the display mode for the header.
	 * Returns An enumerator value which specifies the display mode for the header.
	 */
	public TreemapHeaderDisplayMode getHeaderDisplayMode()
	{
		return getTreemap_i().getHeaderDisplayMode();
	}
	/**
	 * Sets an enumerator value which specifies the display mode for the header.
	 * Sets An enumerator value which specifies the display mode for the header.
	 */
	public void setHeaderDisplayMode(TreemapHeaderDisplayMode __value)
	{
		getTreemap_i().setHeaderDisplayMode(__value);
	}
	/**
	 * Gets the margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Returns The margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public double getHeaderLabelLeftMargin()
	{
		// Lengths are converted on read with fromPixelUnits and on write with toPixelUnits, using
		// the same first argument. A value set here reads back the same, so a change to one side
		// needs the same change to its pair.
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getHeaderLabelLeftMargin());
	}
	/**
	 * Sets the margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Sets The margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public void setHeaderLabelLeftMargin(double __value)
	{
		// Stored converted by toPixelUnits, the inverse of the conversion in the getter.
		getTreemap_i().setHeaderLabelLeftMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Returns The margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public double getHeaderLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getHeaderLabelTopMargin());
	}
	/**
	 * Sets the margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Sets The margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public void setHeaderLabelTopMargin(double __value)
	{
		getTreemap_i().setHeaderLabelTopMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Returns The margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public double getHeaderLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getHeaderLabelRightMargin());
	}
	/**
	 * Sets the margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Sets The margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public void setHeaderLabelRightMargin(double __value)
	{
		getTreemap_i().setHeaderLabelRightMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Returns The margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public double getHeaderLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getHeaderLabelBottomMargin());
	}
	/**
	 * Sets the margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 * Sets The margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as a header.
	 */
	public void setHeaderLabelBottomMargin(double __value)
	{
		getTreemap_i().setHeaderLabelBottomMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Returns The margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public double getOverlayHeaderLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getOverlayHeaderLabelLeftMargin());
	}
	/**
	 * Sets the margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Sets The margin of the label (on its left side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public void setOverlayHeaderLabelLeftMargin(double __value)
	{
		getTreemap_i().setOverlayHeaderLabelLeftMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Returns The margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public double getOverlayHeaderLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getOverlayHeaderLabelTopMargin());
	}
	/**
	 * Sets the margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Sets The margin of the label (on its top side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public void setOverlayHeaderLabelTopMargin(double __value)
	{
		getTreemap_i().setOverlayHeaderLabelTopMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Returns The margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public double getOverlayHeaderLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getOverlayHeaderLabelRightMargin());
	}
	/**
	 * Sets the margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Sets The margin of the label (on its right side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public void setOverlayHeaderLabelRightMargin(double __value)
	{
		getTreemap_i().setOverlayHeaderLabelRightMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Returns The margin of the label (on its bottom side) of a node which is a  root node or a level 1 node, when it is represented as an overlay header.
	 */
	public double getOverlayHeaderLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getOverlayHeaderLabelBottomMargin());
	}
	/**
	 * Sets the margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 * Sets The margin of the label (on its bottom side) of a node which is a root node or a level 1 node, when it is represented as an overlay header.
	 */
	public void setOverlayHeaderLabelBottomMargin(double __value)
	{
		getTreemap_i().setOverlayHeaderLabelBottomMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its left side) that is added to an inner node text label from the edges of the text label.
	 * Returns The default amount of space (on its left side) that is added to an inner node text label from the edges of the text label.
	 */
	public double getLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getLabelLeftMargin());
	}
	/**
	 * Sets the default amount of space (on its left side) that is added to an inner node text label from the edges of the text label.
	 * Sets The default amount of space (on its left side) that is added to an inner node text label from the edges of the text label.
	 */
	public void setLabelLeftMargin(double __value)
	{
		getTreemap_i().setLabelLeftMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its top side) that is added to an inner node text label from the edges of the text label.
	 * Returns The default amount of space (on its top side) that is added to an inner node text label from the edges of the text label.
	 */
	public double getLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getLabelTopMargin());
	}
	/**
	 * Sets the default amount of space (on its top side) that is added to an inner node text label from the edges of the text label.
	 * Sets The default amount of space (on its top side) that is added to an inner node text label from the edges of the text label.
	 */
	public void setLabelTopMargin(double __value)
	{
		getTreemap_i().setLabelTopMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its right side) that is added to an inner node text label from the edges of the text label.
	 * Returns The default amount of space (on its right side) that is added to an inner node text label from the edges of the text label.
	 */
	public double getLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getLabelRightMargin());
	}
	/**
	 * Sets the default amount of space (on its right side) that is added to an inner node text label from the edges of the text label.
	 * Sets The default amount of space (on its right side) that is added to an inner node text label from the edges of the text label.
	 */
	public void setLabelRightMargin(double __value)
	{
		getTreemap_i().setLabelRightMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its bottom side) that is added to an inner node text label from the edges of the text label.
	 * Returns The default amount of space (on its bottom side) that is added to an inner node text label from the edges of the text label.
	 */
	public double getLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getLabelBottomMargin());
	}
	/**
	 * Sets the default amount of space (on its bottom side) that is added to an inner node text label from the edges of the text label.
	 * Sets The default amount of space (on its bottom side) that is added to an inner node text label from the edges of the text label.
	 */
	public void setLabelBottomMargin(double __value)
	{
		getTreemap_i().setLabelBottomMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its left side) that is added to a parent node item from the edges of the parent node item.
	 * Returns The default amount of space (on its left side) that is added to a parent node item from the edges of the parent node item.
	 */
	public double getParentNodeLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeLeftMargin());
	}
	/**
	 * Sets the default amount of space (on its left side) that is added to a parent node item from the edges of the parent node item.
	 * Sets The default amount of space (on its left side) that is added to a parent node item from the edges of the parent node item.
	 */
	public void setParentNodeLeftMargin(double __value)
	{
		getTreemap_i().setParentNodeLeftMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its top side) that is added to a parent node item from the edges of the parent node item.
	 * Returns The default amount of space (on its top side) that is added to a parent node item from the edges of the parent node item.
	 */
	public double getParentNodeTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeTopMargin());
	}
	/**
	 * Sets the default amount of space (on its top side) that is added to a parent node item from the edges of the parent node item.
	 * Sets The default amount of space (on its top side) that is added to a parent node item from the edges of the parent node item.
	 */
	public void setParentNodeTopMargin(double __value)
	{
		getTreemap_i().setParentNodeTopMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its right side) that is added to a parent node item from the edges of the parent node item.
	 * Returns The default amount of space (on its right side) that is added to a parent node item from the edges of the parent node item.
	 */
	public double getParentNodeRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeRightMargin());
	}
	/**
	 * Sets the default amount of space (on its right side) that is added to a parent node item from the edges of the parent node item.
	 * Sets The default amount of space (on its right side) that is added to a parent node item from the edges of the parent node item.
	 */
	public void setParentNodeRightMargin(double __value)
	{
		getTreemap_i().setParentNodeRightMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its bottom side) that is added to a parent node item from the edges of the parent node item.
	 * Returns The default amount of space (on its bottom side) that is added to a parent node item from the edges of the parent node item.
	 */
	public double getParentNodeBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeBottomMargin());
	}
	/**
	 * Sets the default amount of space (on its bottom side) that is added to a parent node item from the edges of the parent node item.
	 * Sets The default amount of space (on its bottom side) that is added to a parent node item from the edges of the parent node item.
	 */
	public void setParentNodeBottomMargin(double __value)
	{
		getTreemap_i().setParentNodeBottomMargin(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its left side) that is added to the label from the edges of a parent's node  header.
	 * Returns The default amount of space (on its left side) that is added to the label from the edges of a parent's node  header.
	 */
	public double getParentNodeLeftPadding()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeLeftPadding());
	}
	/**
	 * Sets the default amount of space (on its left side) that is added to the label from the edges of a parent's node  header.
	 * Sets The default amount of space (on its left side ) that is added to the label from the edges of a parent's node header.
	 */
	public void setParentNodeLeftPadding(double __value)
	{
		getTreemap_i().setParentNodeLeftPadding(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its top side) that is added to the label from the edges of a parent's node  header.
	 * Returns The default amount of space (on its top side) that is added to the label from the edges of a parent's node  header.
	 */
	public double getParentNodeTopPadding()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeTopPadding());
	}
	/**
	 * Sets the default amount of space (on its top side) that is added to the label from the edges of a parent's node  header.
	 * Sets The default amount of space (on its top side) that is added to the label from the edges of a parent's node header.
	 */
	public void setParentNodeTopPadding(double __value)
	{
		getTreemap_i().setParentNodeTopPadding(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its right side) that is added to the label from the edges of a parent's node  header.
	 * Returns The default amount of space (on its right side) that is added to the label from the edges of a parent's node header.
	 */
	public double getParentNodeRightPadding()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeRightPadding());
	}
	/**
	 * Sets the default amount of space (on its right side) that is added to the label from the edges of a parent's node header.
	 * Sets The default amount of space (on its right side) that is added to the label from the edges of a parent's node header.
	 */
	public void setParentNodeRightPadding(double __value)
	{
		getTreemap_i().setParentNodeRightPadding(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets the default amount of space (on its bottom side) that is added to the label from the edges of a parent's node  header.
	 * Returns The default amount of space (on its bottom side) that is added to the label from the edges of a parent's node  header.
	 */
	public double getParentNodeBottomPadding()
	{
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getParentNodeBottomPadding());
	}
	/**
	 * Sets the default amount of space (on its bottom side) that is added to the label from the edges of a parent's node  header.
	 * Sets The default amount of space (on its bottom side) that is added to the label from the edges of a parent's node  header.
	 */
	public void setParentNodeBottomPadding(double __value)
	{
		getTreemap_i().setParentNodeBottomPadding(APIHelpers.toPixelUnits(1, __value));
	}
	/**
	 * Gets an enumerator value which specifies the horizontal alignment of an included label which is not a tooltip label.
	 * Returns An enumerator value which specifies the horizontal alignment of an included label which is not a tooltip label.
	 */
	public HorizontalAlignment getLabelHorizontalAlignment()
	{
		return getTreemap_i().getLabelHorizontalAlignment();
	}
	/**
	 * Sets an enumerator value which specifies the horizontal alignment of an included label which is not a tooltip label.
	 * Sets An enumerator value which specifies the horizontal alignment of an included label which is not a tooltip label.
	 */
	public void setLabelHorizontalAlignment(HorizontalAlignment __value)
	{
		getTreemap_i().setLabelHorizontalAlignment(__value);
	}
	/**
	 * Gets an enumerator value which specifies the vertical alignment of an included label which is not a tooltip label.
	 * Returns An enumerator value which specifies the vertical alignment of an included label which is not a tooltip label.
	 */
	public VerticalAlignment getLabelVerticalAlignment()
	{
		return getTreemap_i().getLabelVerticalAlignment();
	}
	/**
	 * Sets an enumerator value which specifies the vertical alignment of an included label which is not a tooltip label.
	 * Sets An enumerator value which specifies the vertical alignment of an included label which is not a tooltip label.
	 */
	public void setLabelVerticalAlignment(VerticalAlignment __value)
	{
		getTreemap_i().setLabelVerticalAlignment(__value);
	}
	/**
	 * Gets the height of the header in a parent node item (if it is set to Embed).
	 * Returns The height of the header in a parent node item.
	 */
	public double getHeaderHeight()
	{
		// Converted the same way as the margins, so the value reads back as it was set.
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getHeaderHeight());
	}
	/**
	 * Sets the height of the header in a parent node item (if it is set to Embed).
	 * The height of the header in the parent node items.
	 */
	public void setHeaderHeight(double value)
	{
		getTreemap_i().setHeaderHeight(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets The solid color that specifies the color of the outline used by the contents of the node.
	 * A solid color that specifies the color of the outline used by the nodes contents.
	 */
	public IgaBrush getOutline()
	{
		return ComponentUtil.fromBrush(getTreemap_i().getOutline());
	}
	/**
	 * Sets The solid color that specifies the color of the outline used by the contents of the node.
	 * A solid color that specifies the color of the outline used by the nodes contents.
	 */
	public void setOutline(IgaBrush value)
	{
		getTreemap_i().setOutline(ComponentUtil.toBrush(value));
	}
	/**
	 * Gets the value of the strokeThickness used by the outline of the contents of the node.
	 * The value of the strokeThickness used by the outline of the contents of the node.
	 */
	public double getStrokeThickness()
	{
		// Converted the same way as the margins, so the value reads back as it was set.
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getStrokeThickness());
	}
	/**
	 * Sets the value of the strokeThickness used by the outline of the contents of the node.
	 * The value of the strokeThickness used by the outline of the contents of the node.
	 */
	public void setStrokeThickness(double value)
	{
		getTreemap_i().setStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets the orientation of the children nodes about their parent.
	 * The orientation of the children nodes about their parent.
	 */
	public TreemapOrientation getLayoutOrientation()
	{
		return getTreemap_i().getLayoutOrientation();
	}
	/**
	 * Sets the orientation of the children nodes about their parent.
	 * The orientation of the children nodes about their parent.
	 */
	public void setLayoutOrientation(TreemapOrientation value)
	{
		getTreemap_i().setLayoutOrientation(value);
	}
	/**
	 * Gets the type of layout in the Treemap.
	 * The type of layout in the Treemap.
	 */
	public TreemapLayoutType getLayoutType()
	{
		return getTreemap_i().getLayoutType();
	}
	/**
	 * Sets the type of layout in the Treemap.
	 * The type of layout in the Treemap.
	 */
	public void setLayoutType(TreemapLayoutType value)
	{
		getTreemap_i().setLayoutType(value);
	}
	/**
	 * Gets the minimum value for which the treemap will display the node.
	 * The minimum value for which the treemap will display the node.
	 */
	public double getMinimumDisplaySize()
	{
		// Converted like the lengths above, unlike the scaling ratios below, which pass through
		// unchanged.
		return APIHelpers.fromPixelUnits(1, getTreemap_i().getMinimumDisplaySize());
	}
	/**
	 * Sets the minimum value for which the treemap will display the node.
	 * The minimum value for which the treemap will display the node.
	 */
	public void setMinimumDisplaySize(double value)
	{
		getTreemap_i().setMinimumDisplaySize(APIHelpers.toPixelUnits(1, value));
	}
	/**
	 * Gets the duration, in milliseconds, of time taken for node transitions to occur.
	 * The duration, in milliseconds, of time taken for node transitions to occur.
	 */
	public int getTransitionDuration()
	{
		return getTreemap_i().getTransitionDuration();
	}
	/**
	 * Sets the duration, in milliseconds, of time taken for node transitions to occur.
	 * The duration, in milliseconds, of time taken for node transitions to occur.
	 */
	public void setTransitionDuration(int value)
	{
		getTreemap_i().setTransitionDuration(value);
	}
	/**
	 * Gets the pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control (for a value of 1.0).
	 * The pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control (for a value of 1.0).
	 */
	public double getPixelScalingRatio()
	{
		// The scaling ratios are plain numbers and pass through without any pixel-unit conversion.
		return getTreemap_i().getPixelScalingRatio();
	}
	/**
	 * Sets the pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control (for a value of 1.0).
	 * The pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control (for a value of 1.0).
	 */
	public void setPixelScalingRatio(double value)
	{
		getTreemap_i().setPixelScalingRatio(value);
	}
	/**
	 * Gets the actual pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control.
	 * The actual pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control.
	 */
	public double getActualPixelScalingRatio()
	{
		// This has both a getter and a setter, so a caller can overwrite the value the treemap
		// computed.
		return getTreemap_i().getActualPixelScalingRatio();
	}
	/**
	 * Sets the actual pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control.
	 * The actual pixel to distance ratio that affects the labels and layout with respect to the actual width and height of the control.
	 */
	public void setActualPixelScalingRatio(double value)
	{
		getTreemap_i().setActualPixelScalingRatio(value);
	}
	/**
	 * Gets the pixel to distance ratio that affects the text label and layout with respect to the width and height of the control during animation (for a value of 1.0).
	 * The pixel to distance ratio that affects the text label and layout with respect to the width and height of the control during animation (for a value of 1.0).
	 */
	public double getInteractionPixelScalingRatio()
	{
		return getTreemap_i().getInteractionPixelScalingRatio();
	}
	/**
	 * Sets the pixel to distance ratio that affects the text label and layout with respect to the width and height of the control during animation (for a value of 1.0).
	 * The pixel to distance ratio that affects the text label and layout with respect to the width and height of the control during animation (for a value of 1.0).
	 */
	public void setInteractionPixelScalingRatio(double value)
	{
		getTreemap_i().setInteractionPixelScalingRatio(value);
	}
	/**
	 * Gets the actual pixel to distance ratio that is being used to display node text label and layout.
	 * The actual pixel to distance ratio.
	 */
	public double getActualInteractionPixelScalingRatio()
	{
		return getTreemap_i().getActualInteractionPixelScalingRatio();
	}
	/**
	 * Sets the actual pixel to distance ratio that is being used to display node text label and layout.
	 * The actual pixel to distance ratio.
	 */
	public void setActualInteractionPixelScalingRatio(double value)
	{
		getTreemap_i().setActualInteractionPixelScalingRatio(value);
	}
	/**
	 * Gets a Boolean value that specifies whether a node transition  animation is being performed.
	 * Returns True if a node transition animation is being performed.
	 */
	public boolean getAnimating()
	{
		// Read-only: this view offers no setter.
		return getTreemap_i().getAnimating();
	}
	/**
	 * The currently focused child node.
	 * The currently focused child node.
	 */
	public Object getFocusItem()
	{
		// Passed through as the raw item object, with no wrapping in either direction.
		return getTreemap_i().getFocusItem();
	}
	/**
	 * The currently focused child node.
	 * The currently focused child node.
	 */
	public void setFocusItem(Object value)
	{
		getTreemap_i().setFocusItem(value);
	}
	/**
	 * If in Automatic pixel scaling mode, re-calculates the width and height scaling ratios.
	 */
	public void notifySizeChanged()
	{
		// Forwarded directly. onSizeChanged goes through the proxy instead, so calling this does
		// not pass a new size.
		getTreemap_i().notifySizeChanged();
	}
	/**
	 * Re-generates the layout.
	 */
	public void markDirty()
	{
		getTreemap_i().markDirty();
	}
	public void onDetachedFromUI()
	{
		getTreemap_i().onDetachedFromUI();
	}
	public void onAttachedToUI()
	{
		getTreemap_i().onAttachedToUI();
	}
	public void flush()
	{
		getTreemap_i().flush();
	}
	/**
	 * Simulates hovering on the item of the Treemap.
	 */
	public void simulateHover(IgaPoint point)
	{
		// The point is converted from IgaPoint before it is passed on.
		getTreemap_i().simulateHover(ComponentUtil.toPoint(point));
	}
	private IEventHandler<IgaTreemapNodeStylingEventArgs> _nodeStyling;
	private TreemapNodeStylingEventHandler _nodeStyling_wrapped;
	/**
	 * Invokes a callback which is used to modify the style information of a node.
	 */
	public IEventHandler<IgaTreemapNodeStylingEventArgs> getNodeStyling()
	{
		return _nodeStyling;
	}
	/**
	 * Invokes a callback which is used to modify the style information of a node.
	 */
	public void setNodeStyling(final IEventHandler<IgaTreemapNodeStylingEventArgs> value)
	{
		// A view holds at most one handler per event. Setting a new one first unhooks the wrapper
		// installed by the previous call from the treemap's chain, so the old handler stops firing
		// instead of running alongside the new one.
		if (_nodeStyling_wrapped != null)
		{
			// The removal is applied to the chain as it stands now, so handlers that other code
			// added to the treemap after the wrapper was combined stay attached.
			getTreemap_i().setNodeStyling(TreemapNodeStylingEventHandler.remove(getTreemap_i().getNodeStyling(), _nodeStyling_wrapped));
			_nodeStyling_wrapped = null;
			_nodeStyling = null;
		}
		_nodeStyling = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper reads self._nodeStyling when an event fires, not when it is built. It always
		// reports this view as the sender instead of the internal sender.
		_nodeStyling_wrapped = new TreemapNodeStylingEventHandler(this, "_nodeStyling_wrapped")
		{
			public void invoke(Object sender, TreemapNodeStylingEventArgs e)
			{
				// A new outer args object wraps the internal args on every event. Whatever the
				// handler changes on it reaches the internal args through _provideImplementation.
				IgaTreemapNodeStylingEventArgs innerArgs = new IgaTreemapNodeStylingEventArgs();
				innerArgs._provideImplementation(e);
				self._nodeStyling.invoke(self, innerArgs);
			}
		};
		// The wrapper is combined with the existing chain rather than replacing it, so handlers
		// already attached to the treemap by other code keep firing.
		getTreemap_i().setNodeStyling(TreemapNodeStylingEventHandler.combine(getTreemap_i().nodeStyling, _nodeStyling_wrapped));
	}
	private IEventHandler<IgaTreemapNodePointerEventArgs> _nodePointerOver;
	private TreemapNodePointerEventHandler _nodePointerOver_wrapped;
	/**
	 * Occurs when the pointer is moved while over a node.
	 */
	public IEventHandler<IgaTreemapNodePointerEventArgs> getNodePointerOver()
	{
		return _nodePointerOver;
	}
	/**
	 * Occurs when the pointer is moved while over a node.
	 */
	public void setNodePointerOver(final IEventHandler<IgaTreemapNodePointerEventArgs> value)
	{
		// Same one-handler rule as setNodeStyling: the wrapper from the previous call is removed
		// from the treemap's chain before the new value is stored.
		if (_nodePointerOver_wrapped != null)
		{
			getTreemap_i().setNodePointerOver(TreemapNodePointerEventHandler.remove(getTreemap_i().getNodePointerOver(), _nodePointerOver_wrapped));
			_nodePointerOver_wrapped = null;
			_nodePointerOver = null;
		}
		_nodePointerOver = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper looks up self._nodePointerOver at fire time and passes this view as the
		// sender.
		_nodePointerOver_wrapped = new TreemapNodePointerEventHandler(this, "_nodePointerOver_wrapped")
		{
			public void invoke(Object sender, TreemapNodePointerEventArgs e)
			{
				IgaTreemapNodePointerEventArgs innerArgs = new IgaTreemapNodePointerEventArgs();
				innerArgs._provideImplementation(e);
				self._nodePointerOver.invoke(self, innerArgs);
			}
		};
		// Combined with, not substituted for, the treemap's current handler chain.
		getTreemap_i().setNodePointerOver(TreemapNodePointerEventHandler.combine(getTreemap_i().nodePointerOver, _nodePointerOver_wrapped));
	}
	private IEventHandler<IgaTreemapNodePointerEventArgs> _nodePointerEnter;
	private TreemapNodePointerEventHandler _nodePointerEnter_wrapped;
	/**
	 * Occurs when the pointer has entered the bounds of a node. Note, the pointer can still be considered within the bounds of the node when entering into some child element of the node as well.
	 */
	public IEventHandler<IgaTreemapNodePointerEventArgs> getNodePointerEnter()
	{
		return _nodePointerEnter;
	}
	/**
	 * Occurs when the pointer has entered the bounds of a node. Note, the pointer can still be considered within the bounds of the node when entering into some child element of the node as well.
	 */
	public void setNodePointerEnter(final IEventHandler<IgaTreemapNodePointerEventArgs> value)
	{
		// The previous wrapper is unhooked first, so each call replaces the earlier handler rather
		// than stacking a second one.
		if (_nodePointerEnter_wrapped != null)
		{
			getTreemap_i().setNodePointerEnter(TreemapNodePointerEventHandler.remove(getTreemap_i().getNodePointerEnter(), _nodePointerEnter_wrapped));
			_nodePointerEnter_wrapped = null;
			_nodePointerEnter = null;
		}
		_nodePointerEnter = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper looks up the field at fire time and passes this view as the sender, with a
		// new outer args object per event.
		_nodePointerEnter_wrapped = new TreemapNodePointerEventHandler(this, "_nodePointerEnter_wrapped")
		{
			public void invoke(Object sender, TreemapNodePointerEventArgs e)
			{
				IgaTreemapNodePointerEventArgs innerArgs = new IgaTreemapNodePointerEventArgs();
				innerArgs._provideImplementation(e);
				self._nodePointerEnter.invoke(self, innerArgs);
			}
		};
		// Combined with the treemap's current chain, so handlers added elsewhere remain.
		getTreemap_i().setNodePointerEnter(TreemapNodePointerEventHandler.combine(getTreemap_i().nodePointerEnter, _nodePointerEnter_wrapped));
	}
	private IEventHandler<IgaTreemapNodePointerEventArgs> _nodePointerLeave;
	private TreemapNodePointerEventHandler _nodePointerLeave_wrapped;
	/**
	 * Occurs when the pointer has left the bounds of a node. Note, the pointer can still be considered within the bounds of the node when leaving a child element of the node.
	 */
	public IEventHandler<IgaTreemapNodePointerEventArgs> getNodePointerLeave()
	{
		return _nodePointerLeave;
	}
	/**
	 * Occurs when the pointer has left the bounds of a node. Note, the pointer can still be considered within the bounds of the node when leaving a child element of the node.
	 */
	public void setNodePointerLeave(final IEventHandler<IgaTreemapNodePointerEventArgs> value)
	{
		// The previous wrapper is unhooked first, so each call replaces the earlier handler rather
		// than stacking a second one.
		if (_nodePointerLeave_wrapped != null)
		{
			getTreemap_i().setNodePointerLeave(TreemapNodePointerEventHandler.remove(getTreemap_i().getNodePointerLeave(), _nodePointerLeave_wrapped));
			_nodePointerLeave_wrapped = null;
			_nodePointerLeave = null;
		}
		_nodePointerLeave = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper looks up the field at fire time and passes this view as the sender, with a
		// new outer args object per event.
		_nodePointerLeave_wrapped = new TreemapNodePointerEventHandler(this, "_nodePointerLeave_wrapped")
		{
			public void invoke(Object sender, TreemapNodePointerEventArgs e)
			{
				IgaTreemapNodePointerEventArgs innerArgs = new IgaTreemapNodePointerEventArgs();
				innerArgs._provideImplementation(e);
				self._nodePointerLeave.invoke(self, innerArgs);
			}
		};
		// Combined with the treemap's current chain, so handlers added elsewhere remain.
		getTreemap_i().setNodePointerLeave(TreemapNodePointerEventHandler.combine(getTreemap_i().nodePointerLeave, _nodePointerLeave_wrapped));
	}
	private IEventHandler<IgaTreemapNodePointerEventArgs> _nodePointerPressed;
	private TreemapNodePointerEventHandler _nodePointerPressed_wrapped;
	/**
	 * Occurs when a press is initiated on the node.
	 */
	public IEventHandler<IgaTreemapNodePointerEventArgs> getNodePointerPressed()
	{
		return _nodePointerPressed;
	}
	/**
	 * Occurs when a press is initiated on the node.
	 */
	public void setNodePointerPressed(final IEventHandler<IgaTreemapNodePointerEventArgs> value)
	{
		// The previous wrapper is unhooked first, so each call replaces the earlier handler rather
		// than stacking a second one.
		if (_nodePointerPressed_wrapped != null)
		{
			getTreemap_i().setNodePointerPressed(TreemapNodePointerEventHandler.remove(getTreemap_i().getNodePointerPressed(), _nodePointerPressed_wrapped));
			_nodePointerPressed_wrapped = null;
			_nodePointerPressed = null;
		}
		_nodePointerPressed = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper looks up the field at fire time and passes this view as the sender, with a
		// new outer args object per event.
		_nodePointerPressed_wrapped = new TreemapNodePointerEventHandler(this, "_nodePointerPressed_wrapped")
		{
			public void invoke(Object sender, TreemapNodePointerEventArgs e)
			{
				IgaTreemapNodePointerEventArgs innerArgs = new IgaTreemapNodePointerEventArgs();
				innerArgs._provideImplementation(e);
				self._nodePointerPressed.invoke(self, innerArgs);
			}
		};
		// Combined with the treemap's current chain, so handlers added elsewhere remain.
		getTreemap_i().setNodePointerPressed(TreemapNodePointerEventHandler.combine(getTreemap_i().nodePointerPressed, _nodePointerPressed_wrapped));
	}
	private IEventHandler<IgaTreemapNodePointerEventArgs> _nodePointerReleased;
	private TreemapNodePointerEventHandler _nodePointerReleased_wrapped;
	/**
	 * Occurs when a press is complete on the node.
	 */
	public IEventHandler<IgaTreemapNodePointerEventArgs> getNodePointerReleased()
	{
		return _nodePointerReleased;
	}
	/**
	 * Occurs when a press is complete on the node.
	 */
	public void setNodePointerReleased(final IEventHandler<IgaTreemapNodePointerEventArgs> value)
	{
		// The previous wrapper is unhooked first, so each call replaces the earlier handler rather
		// than stacking a second one.
		if (_nodePointerReleased_wrapped != null)
		{
			getTreemap_i().setNodePointerReleased(TreemapNodePointerEventHandler.remove(getTreemap_i().getNodePointerReleased(), _nodePointerReleased_wrapped));
			_nodePointerReleased_wrapped = null;
			_nodePointerReleased = null;
		}
		_nodePointerReleased = value;
		if (value == null) return;
		final IgaTreemap self = this;
		// The wrapper looks up the field at fire time and passes this view as the sender, with a
		// new outer args object per event.
		_nodePointerReleased_wrapped = new TreemapNodePointerEventHandler(this, "_nodePointerReleased_wrapped")
		{
			public void invoke(Object sender, TreemapNodePointerEventArgs e)
			{
				IgaTreemapNodePointerEventArgs innerArgs = new IgaTreemapNodePointerEventArgs();
				innerArgs._provideImplementation(e);
				self._nodePointerReleased.invoke(self, innerArgs);
			}
		};
		// Combined with the treemap's current chain, so handlers added elsewhere remain.
		getTreemap_i().setNodePointerReleased(TreemapNodePointerEventHandler.combine(getTreemap_i().nodePointerReleased, _nodePointerReleased_wrapped));
	}
	private void onImplementationCreated()
	{
	}
}
