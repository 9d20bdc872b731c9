/*
 * Holds the bounds, clip insets, corner radii, brushes, opacity, hit-test flag and state of a
 * presentation model, and records which of these changed. Each observed setter compares the old
 * and new value. On a change it calls onPropertyChanged, which sets the property's id bit in a
 * lazily grown int array, lets propertyChangedOverride raise coarse position, size, clip or state
 * flags, and then asks the owner to refresh. Property ids come from a static name-to-id registry
 * shared by all models, filled as the static id fields initialize. Names absent from the registry
 * are tracked per model in a separate map through markDirtyByName.
 */
package com.lorvotor.controls;

import java.util.HashMap;
import com.lorvotor.mobile.controls.TypeInfo;

//
// Provides the base implementation of any model required by the presentation layer.
//
abstract class XPlatModelBase
{
	public static final String BackgroundPropertyName = "Background";
	public static final String ClipBottomPropertyName = "ClipBottom";

	public static final String ClipLeftPropertyName = "ClipLeft";

	public static final String ClipRightPropertyName = "ClipRight";
	public static final String ClipTopPropertyName = "ClipTop";
	public static final String CornerRadiusBottomLeftPropertyName = "CornerRadiusBottomLeft";

	public static final String CornerRadiusBottomRightPropertyName = "CornerRadiusBottomRight";
	public static final String CornerRadiusTopLeftPropertyName = "CornerRadiusTopLeft";

	public static final String CornerRadiusTopRightPropertyName = "CornerRadiusTopRight";
	public static final String HeightPropertyName = "Height";
	public static final String IsHitTestVisiblePropertyName = "IsHitTestVisible";
	public static final String OpacityPropertyName = "Opacity";
	/**
	 * None of the four registry fields has an initializer; getModelPropertyId creates the map on
	 * its first call, which happens while the static id fields below initialize.
	 */
	private static int _maxModelPropertyId;
	private static int _modelPropertyBitCount;
	private static int _nextModelPropertyId;
	private static XPlatDictionary$2<String, Integer> _propertyIdMap;
	public static final String StatePropertyName = "State";
	public static final String TextColorPropertyName = "TextColor";
	public static final String WidthPropertyName = "Width";
	public static final String XPropertyName = "X";
	public static final String YPropertyName = "Y";
	/**
	 * Ids are handed out in the order these fields are declared, Background 0 through Y 15 and then Opacity 16, so
	 * reordering the fields renumbers them. The 17 built-in ids fit in one 32-bit dirty word.
	 */
	public static int backgroundPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.BackgroundPropertyName);

	public static int clipTopPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.ClipTopPropertyName);
	public static int clipLeftPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.ClipLeftPropertyName);
	public static int clipBottomPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.ClipBottomPropertyName);
	public static int clipRightPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.ClipRightPropertyName);

	public static int cornerRadiusTopLeftPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.CornerRadiusTopLeftPropertyName);
	public static int cornerRadiusTopRightPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.CornerRadiusTopRightPropertyName);

	public static int cornerRadiusBottomRightPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.CornerRadiusBottomRightPropertyName);
	public static int cornerRadiusBottomLeftPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.CornerRadiusBottomLeftPropertyName);

	public static int heightPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.HeightPropertyName);

	public static int isHitTestVisiblePropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.IsHitTestVisiblePropertyName);

	public static int statePropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.StatePropertyName);
	public static int textColorPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.TextColorPropertyName);
	public static int widthPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.WidthPropertyName);

	public static int xPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.XPropertyName);
	public static int yPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.YPropertyName);
	public static int opacityPropertyId = XPlatModelBase.getModelPropertyId(XPlatModelBase.OpacityPropertyName);
	/**
	 * Smallest width or height of the hit box that contains uses when forTouch is set; it is
	 * static and not final, so it is shared by all models.
	 */
	public static double minTouchExtent = 44;
	private XPlatBrush _background;
	private double _clipBottom = 0;
	private double _clipLeft = 0;
	private double _clipRight = 0;

	private double _clipTop = 0;
	private double _cornerRadiusBottomLeft = 0;
	private double _cornerRadiusBottomRight = 0;
	private double _cornerRadiusTopLeft = 0;

	private double _cornerRadiusTopRight = 0;

	/**
	 * A change here only raises the layer flag, with no id bit and no owner refresh.
	 */
	private IXPlatModelLayer _currentLayer = null;
	private int _height;
	/**
	 * Coarse flags kept apart from the per-id bits: propertyChangedOverride raises them by
	 * property name, setCurrentLayer raises the layer flag, and cleanDirtyFlags lowers all five.
	 */
	private boolean _isClipDirty;
	private boolean _isHitTestVisible = false;
	private double _opacity = 1;
	private boolean _isLayerDirty;
	private boolean _isPositionDirty;
	private boolean _isSizeDirty;
	private boolean _isStateDirty;
	private String _modelKey;

	private String _modelRole;
	private IXPlatModelOwner _owner;
	private IXPlatModelPresenter _presenter;

	private XPlatModelState _state = XPlatModelState.NEW;
	private Object _tag;
	private XPlatBrush _textColor;
	private int _width;
	private double _x;
	private double _y;
	private long _zVersion;

	/**
	 * Shift applied to the enlarged touch box in contains, only on an axis where the model is
	 * smaller than minTouchExtent; reset sets both back to zero.
	 */
	public double touchOffsetX = 0, touchOffsetY = 0;
	/**
	 * Dirty flags for names not in the shared registry, created on the first markDirtyByName call
	 * for such a name.
	 */
	private XPlatDictionary$2<String, Boolean> _dirtyCustomFields = null;
	/**
	 * One bit per registered property id, 32 ids to an int word: id n lives in word n/32 at bit
	 * n%32. It stays null until the first markDirty, so a model that never changed reports nothing
	 * dirty.
	 */
	private int[] _dirtyList = null;

	protected XPlatModelBase()
	{
	}

	/**
	 * Brushes are compared by reference, so a different instance with equal content still counts
	 * as a change and marks the background bit.
	 */
	public XPlatBrush setBackground(XPlatBrush value)
	{
		XPlatBrush oldValue = this._background;
		this._background = value;

		if (this._background != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.BackgroundPropertyName, XPlatModelBase.backgroundPropertyId, oldValue, this._background);
		}
		return value;
	}

	public XPlatBrush getBackground()
	{
		return this._background;
	}

	/**
	 * The change test uses !=, so setting NaN over NaN reports a change every time, while 0.0 and
	 * -0.0 compare equal and report none; the same holds for every double setter here.
	 */
	public double setClipTop(double value)
	{
		double oldValue = this._clipTop;
		this._clipTop = value;
		if (this._clipTop != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.ClipTopPropertyName, XPlatModelBase.clipTopPropertyId, oldValue, this._clipTop);
		}
		return value;
	}

	public double getClipTop()
	{
		return this._clipTop;
	}

	public double setClipLeft(double value)
	{
		double oldValue = this._clipLeft;
		this._clipLeft = value;
		if (this._clipLeft != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.ClipLeftPropertyName, XPlatModelBase.clipLeftPropertyId, oldValue, this._clipLeft);
		}
		return value;
	}

	public double getClipLeft()
	{
		return this._clipLeft;
	}

	public double setClipBottom(double value)
	{
		double oldValue = this._clipBottom;
		this._clipBottom = value;
		if (this._clipBottom != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.ClipBottomPropertyName, XPlatModelBase.clipBottomPropertyId, oldValue, this._clipBottom);
		}
		return value;
	}

	public double getClipBottom()
	{
		return this._clipBottom;
	}

	public double setClipRight(double value)
	{
		double oldValue = this._clipRight;
		this._clipRight = value;
		if (this._clipRight != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.ClipRightPropertyName, XPlatModelBase.clipRightPropertyId, oldValue, this._clipRight);
		}
		return value;
	}

	public double getClipRight()
	{
		return this._clipRight;
	}

	public double setCornerRadiusTopLeft(double value)
	{
		double oldValue = this._cornerRadiusTopLeft;
		this._cornerRadiusTopLeft = value;
		if (this._cornerRadiusTopLeft != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.CornerRadiusTopLeftPropertyName, XPlatModelBase.cornerRadiusTopLeftPropertyId, oldValue, this._cornerRadiusTopLeft);
		}
		return value;
	}

	public double getCornerRadiusTopLeft()
	{
		return this._cornerRadiusTopLeft;
	}

	public double setCornerRadiusTopRight(double value)
	{
		double oldValue = this._cornerRadiusTopRight;
		this._cornerRadiusTopRight = value;
		if (this._cornerRadiusTopRight != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.CornerRadiusTopRightPropertyName, XPlatModelBase.cornerRadiusTopRightPropertyId, oldValue, this._cornerRadiusTopRight);
		}
		return value;
	}

	public double getCornerRadiusTopRight()
	{
		return this._cornerRadiusTopRight;
	}

	public double setCornerRadiusBottomRight(double value)
	{
		double oldValue = this._cornerRadiusBottomRight;
		this._cornerRadiusBottomRight = value;
		if (this._cornerRadiusBottomRight != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.CornerRadiusBottomRightPropertyName, XPlatModelBase.cornerRadiusBottomRightPropertyId, oldValue, this._cornerRadiusBottomRight);
		}
		return value;
	}

	public double getCornerRadiusBottomRight()
	{
		return this._cornerRadiusBottomRight;
	}

	public double setCornerRadiusBottomLeft(double value)
	{
		double oldValue = this._cornerRadiusBottomLeft;
		this._cornerRadiusBottomLeft = value;
		if (this._cornerRadiusBottomLeft != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.CornerRadiusBottomLeftPropertyName, XPlatModelBase.cornerRadiusBottomLeftPropertyId, oldValue, this._cornerRadiusBottomLeft);
		}
		return value;
	}

	public double getCornerRadiusBottomLeft()
	{
		return this._cornerRadiusBottomLeft;
	}

	/**
	 * Setting the same layer again leaves the layer flag as it was.
	 */
	public IXPlatModelLayer setCurrentLayer(IXPlatModelLayer value)
	{
		IXPlatModelLayer oldValue = this._currentLayer;
		this._currentLayer = value;

		if (this._currentLayer != oldValue)
		{
			this.setIsLayerDirty(true);
		}
		return value;
	}

	public IXPlatModelLayer getCurrentLayer()
	{
		return this._currentLayer;
	}

	public int setHeight(int value)
	{
		int oldValue = this._height;
		this._height = value;

		if (this._height != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.HeightPropertyName, XPlatModelBase.heightPropertyId, oldValue, this._height);
		}
		return value;
	}

	public int getHeight()
	{
		return this._height;
	}

	/**
	 * Assigns only when the value differs, which ends in the same result as the
	 * assign-then-compare setters.
	 */
	public boolean setIsHitTestVisible(boolean value)
	{
		boolean oldValue = this._isHitTestVisible;

		if (value != oldValue)
		{
			this._isHitTestVisible = value;
			this.onPropertyChanged(XPlatModelBase.IsHitTestVisiblePropertyName, XPlatModelBase.isHitTestVisiblePropertyId, oldValue, value);
		}
		return value;
	}

	public boolean getIsHitTestVisible()
	{
		return this._isHitTestVisible;
	}

	// 1 is opaque, 0 invisible.
	public double setOpacity(double value)
	{
		double oldValue = this._opacity;
		this._opacity = value;
		if (this._opacity != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.OpacityPropertyName, XPlatModelBase.opacityPropertyId, oldValue, this._opacity);
		}
		return value;
	}

	public double getOpacity()
	{
		return this._opacity;
	}

	/**
	 * The flag setters only store the value; they mark no id bit and call no refresh.
	 */
	public boolean setIsClipDirty(boolean value)
	{
		this._isClipDirty = value;
		return value;
	}

	public boolean getIsClipDirty()
	{
		return this._isClipDirty;
	}

	public boolean setIsLayerDirty(boolean value)
	{
		this._isLayerDirty = value;
		return value;
	}

	public boolean getIsLayerDirty()
	{
		return this._isLayerDirty;
	}

	public boolean setIsPositionDirty(boolean value)
	{
		this._isPositionDirty = value;
		return value;
	}

	public boolean getIsPositionDirty()
	{
		return this._isPositionDirty;
	}

	public boolean setIsSizeDirty(boolean value)
	{
		this._isSizeDirty = value;
		return value;
	}

	public boolean getIsSizeDirty()
	{
		return this._isSizeDirty;
	}

	public boolean setIsStateDirty(boolean value)
	{
		this._isStateDirty = value;
		return value;
	}

	public boolean getIsStateDirty()
	{
		return this._isStateDirty;
	}

	/**
	 * Key, role, owner, presenter, tag and z version are stored without change tracking, so
	 * setting them neither marks anything dirty nor refreshes the owner.
	 */
	public String setModelKey(String value)
	{
		this._modelKey = value;
		return value;
	}

	public String getModelKey()
	{
		return this._modelKey;
	}

	public String setModelRole(String value)
	{
		this._modelRole = value;
		return value;
	}

	public String getModelRole()
	{
		return this._modelRole;
	}

	/**
	 * onPropertyChanged calls refresh on this owner after each observed change; with null, changes
	 * are only recorded.
	 */
	public IXPlatModelOwner setOwner(IXPlatModelOwner value)
	{
		this._owner = value;
		return value;
	}

	public IXPlatModelOwner getOwner()
	{
		return this._owner;
	}

	public IXPlatModelPresenter setPresenter(IXPlatModelPresenter value)
	{
		this._presenter = value;
		return value;
	}

	public IXPlatModelPresenter getPresenter()
	{
		return this._presenter;
	}

	public XPlatModelState setState(XPlatModelState value)
	{
		XPlatModelState oldValue = this._state;
		if (value != oldValue)
		{
			this._state = value;
			this.onPropertyChanged(XPlatModelBase.StatePropertyName, XPlatModelBase.statePropertyId, oldValue, value);
		}
		return value;
	}

	public XPlatModelState getState()
	{
		return this._state;
	}

	public Object setTag(Object value)
	{
		this._tag = value;
		return value;
	}

	public Object getTag()
	{
		return this._tag;
	}

	public XPlatBrush setTextColor(XPlatBrush value)
	{
		XPlatBrush oldValue = this._textColor;
		this._textColor = value;
		if (this._textColor != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.TextColorPropertyName, XPlatModelBase.textColorPropertyId, oldValue, this._textColor);
		}
		return value;
	}

	public XPlatBrush getTextColor()
	{
		return this._textColor;
	}

	public int setWidth(int value)
	{
		int oldValue = this._width;
		this._width = value;
		if (this._width != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.WidthPropertyName, XPlatModelBase.widthPropertyId, oldValue, this._width);
		}
		return value;
	}

	public int getWidth()
	{
		return this._width;
	}

	public double setX(double value)
	{
		double oldValue = this._x;
		this._x = value;
		if (this._x != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.XPropertyName, XPlatModelBase.xPropertyId, oldValue, this._x);
		}
		return value;
	}

	public double getX()
	{
		return this._x;
	}

	public double setY(double value)
	{
		double oldValue = this._y;
		this._y = value;
		if (this._y != oldValue)
		{
			this.onPropertyChanged(XPlatModelBase.YPropertyName, XPlatModelBase.yPropertyId, oldValue, this._y);
		}
		return value;
	}

	public double getY()
	{
		return this._y;
	}

	public long setZVersion(long value)
	{
		this._zVersion = value;
		return value;
	}

	public long getZVersion()
	{
		return this._zVersion;
	}

	/**
	 * Zeroes the words but keeps the array and its length; custom field flags and coarse flags are
	 * left as they are.
	 */
	private void clearDirty()
	{
		if (this._dirtyList != null)
		{
			for (int i = 0; i < this._dirtyList.length; ++i)
			{
				this._dirtyList[i] = 0x0;
			}
		}
	}

	/**
	 * Resets the id bits and all five coarse flags; entries in the custom field map are not
	 * changed.
	 */
	public void cleanDirtyFlags()
	{
		this.clearDirty();
		this.setIsPositionDirty(false);
		this.setIsClipDirty(false);
		this.setIsSizeDirty(false);
		this.setIsStateDirty(false);
		this.setIsLayerDirty(false);
	}

	public boolean contains(double testPointX, double testPointY, boolean forTouch)
	{
		// The box starts as the bounds moved inward by the clip insets; x 10, width 100, clipLeft
		// 5 and clipRight 5 give left 15 and right 105.
		double left = this._x + this._clipLeft;
		double top = this._y + this._clipTop;
		double right = this._x + this._width - this._clipRight;
		double bottom = this._y + this._height - this._clipBottom;

		if (forTouch)
		{
			// When adjusting for the touch area, infringe to the right and to the bottom as little as possible.

			if (this._width < XPlatModelBase.minTouchExtent)
			{
				// Width 21 gives extent 11.5: left moves out by 12 and right by 11, making the box
				// exactly 44 wide; the odd half goes to the left, as it goes to the top below.
				double extent = (XPlatModelBase.minTouchExtent - this._width) / 2;
				left = left - Math.ceil(extent) + this.touchOffsetX;
				right = right + Math.floor(extent) + this.touchOffsetX;
			}

			if (this._height < XPlatModelBase.minTouchExtent)
			{
				double extent = (XPlatModelBase.minTouchExtent - this._height) / 2;
				top = top - Math.ceil(extent) + this.touchOffsetY;
				bottom = bottom + Math.floor(extent) + this.touchOffsetY;
			}
		}

		// Left and top are inclusive, right and bottom exclusive, so of two unexpanded boxes
		// sharing an edge only one claims a point on it.
		return testPointX >= left && testPointX < right && testPointY >= top && testPointY < bottom;
	}

	/**  
	 Allows caching modelProperty names using a static property ID.

	 This should only be used for well known fields. Each new name is assigned the next
	 monotonically increasing id.
	 @param propertyName 
	 @return The backing id of the propertyName.
	 */
	public static int getModelPropertyId(String propertyName)
	{
		if (XPlatModelBase._propertyIdMap == null)
		{
			XPlatModelBase._propertyIdMap = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
			XPlatModelBase._nextModelPropertyId = 0;
			XPlatModelBase._maxModelPropertyId = 0;
			XPlatModelBase._modelPropertyBitCount = 0;
		}

		// A name already registered gets its existing id back and the counters stay unchanged.
		if (XPlatModelBase._propertyIdMap.containsKey(propertyName))
		{
			return XPlatModelBase._propertyIdMap.getItem(propertyName);
		}

		// Post-increment: the new name takes the current counter, and the counter then equals the
		// number of names registered.
		int id = XPlatModelBase._nextModelPropertyId++;
		XPlatModelBase._maxModelPropertyId = id;
		XPlatModelBase._propertyIdMap.setItem(propertyName, id);
		// Words needed for all ids so far: 17 names give ceil(17/32) = 1, and the 33rd name (id
		// 32) gives ceil(33/32) = 2. Dirty arrays allocated earlier keep their old length until
		// markDirty grows them.
		XPlatModelBase._modelPropertyBitCount = (int)(Math.ceil(XPlatModelBase._nextModelPropertyId / 32.0));

		return id;
	}

	/**  
	 Returns a value indicating whether the specified custom field is dirty.
	 */
	public boolean isCustomFieldDirty(String fieldName)
	{
		// A null map means no custom field has been marked on this model.
		if (this._dirtyCustomFields == null)
		{
			return false;
		}

		if (this._dirtyCustomFields.containsKey(fieldName))
		{
			return this._dirtyCustomFields.getItem(fieldName);
		}
		else
		{
			return false;
		}
	}

	/**  
	 Returns a value indicating whether the specified property is dirty.
	 */
	public boolean isDirty(String propName)
	{
		// Registered names are answered from the id bits only; the custom map is consulted only
		// for names the registry does not hold.
		if (XPlatModelBase._propertyIdMap.containsKey(propName))
		{
			return this.isDirtyById(XPlatModelBase._propertyIdMap.getItem(propName));
		}
		else
		{
			if (this.isCustomFieldDirty(propName))
			{
				return true;
			}

			return false;
		}
	}

	/**  
	 Returns a value indicating whether the specified property id is dirty.
	 */
	public boolean isDirtyById(int propId)
	{
		if (this._dirtyList == null)
		{
			return false;
		}

		// Word index and bit position: id 16 reads word 0 at bit 16, id 33 reads word 1 at bit 1.
		double index = Math.floor((double)propId / 32.0);
		int posInList = propId % 32;

		return ((this._dirtyList[(int)index] >> posInList) & 0x1) != 0x0;
	}

	/**  
	 Marks an internal property id as dirty.
	 @param propertyId 
	 */
	public void markDirty(int propertyId)
	{
		double index = Math.floor((double)propertyId / 32.0);

		// Allocates on first use, or when the id's word lies past the current array, sizing to the
		// registry's current word count and copying the old words so bits already set survive.
		if (this._dirtyList == null || index >= this._dirtyList.length)
		{
			int[] temp = this._dirtyList;
			this._dirtyList = new int[XPlatModelBase._modelPropertyBitCount];
			if (temp != null)
			{
				for (int i = 0; i < temp.length; i++)
				{
					this._dirtyList[i] = temp[i];
				}
			}
		}

		int posInList = propertyId % 32;

		// OR keeps the other ids in the same word marked; id 16 sets 0x10000 in word 0.
		this._dirtyList[(int)index] = this._dirtyList[(int)index] | (0x1 << posInList);
	}

	/**  
	 Marks a known property or a custom field dirty by name.
	 @param propertyName 
	 */
	public void markDirtyByName(String propertyName)
	{
		if (XPlatModelBase._propertyIdMap.containsKey(propertyName))
		{
			this.markDirty(XPlatModelBase._propertyIdMap.getItem(propertyName));
		}
		else
		{
			// The map is created only when the first unregistered name is marked.
			if (this._dirtyCustomFields == null)
			{
				this._dirtyCustomFields = new XPlatDictionary$2<String, Boolean>(new TypeInfo(String.class), new TypeInfo(Boolean.class));
			}
			this._dirtyCustomFields.setItem(propertyName, true);
		}
	}

	protected void onPropertyChanged(String propName, int propId, Object oldValue, Object newValue)
	{
		// The bit is set before the override and the refresh, so refresh already sees the id bit
		// and any coarse flag raised for this change.
		this.markDirty(propId);
		this.propertyChangedOverride(propName, oldValue, newValue);

		if (this._owner != null)
		{
			this._owner.refresh();
		}
	}

	protected void propertyChangedOverride(String fieldName, Object oldValue, Object newValue)
	{
		// A switch on a null String throws NullPointerException, hence the early return.
		if (fieldName == null)
		{
			return;
		}

		// Background, text color, corner radii, opacity and hit-test visibility have no case, so a
		// change to them shows only in its id bit. A subclass override that does not call this
		// method leaves the coarse flags unset.
		switch (fieldName)
		{
			case XPlatModelBase.WidthPropertyName:
			case XPlatModelBase.HeightPropertyName:
				this.setIsSizeDirty(true);
				break;
			// A state change raises the position, size and state flags together.
			case XPlatModelBase.StatePropertyName:
				this.setIsPositionDirty(true);
				this.setIsSizeDirty(true);
				this.setIsStateDirty(true);
				break;
			case XPlatModelBase.XPropertyName:
			case XPlatModelBase.YPropertyName:
				this.setIsPositionDirty(true);
				break;
			case XPlatModelBase.ClipLeftPropertyName:
			case XPlatModelBase.ClipRightPropertyName:
			case XPlatModelBase.ClipTopPropertyName:
			case XPlatModelBase.ClipBottomPropertyName:
				this.setIsClipDirty(true);
				break;
		}
	}

	/**
	 * Width, height, x, y, state, layer, key, role, owner and presenter are kept, and coarse flags
	 * other than position and size are left as they were.
	 */
	public void reset()
	{
		// The bits are cleared first, but each later setter whose value actually changes marks its
		// id again and may refresh the owner, so afterwards the bits show the observed properties
		// that reset changed.
		this.clearDirty();
		this.setIsPositionDirty(true);
		this.setIsSizeDirty(true);

		this.setTag(null);
		this.setIsHitTestVisible(false);
		this.setOpacity(1);

		this.touchOffsetX = 0;
		this.touchOffsetY = 0;

		this.setBackground(null);
		this.setTextColor(null);

		this.setCornerRadius(0);
		this.setClip(0);
	}

	/**
	 * Each side goes through its own setter, so up to four id bits, the clip flag and up to four
	 * owner refreshes can follow.
	 */
	public void setClip(double value)
	{
		this.setClipTop(value);
		this.setClipLeft(value);
		this.setClipBottom(value);
		this.setClipRight(value);
	}

	/**
	 * Each corner goes through its own setter; radius changes set only their id bits, since they
	 * raise no coarse flag, and each change may refresh the owner.
	 */
	public void setCornerRadius(double value)
	{
		this.setCornerRadiusBottomLeft(value);
		this.setCornerRadiusBottomRight(value);
		this.setCornerRadiusTopLeft(value);
		this.setCornerRadiusTopRight(value);
	}
}
