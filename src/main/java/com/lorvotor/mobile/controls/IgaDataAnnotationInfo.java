/*
 * Wraps a DataAnnotationInfo object and exposes its annotation settings through a public
 * getter/setter surface. Every accessor reaches the wrapped object through getDataAnnotationInfo_i
 * and forwards to it. Numbers, strings and booleans pass straight through. Brush properties are
 * converted between IgaBrush and the internal brush type by ComponentUtil. The two user-annotation
 * properties translate between IgaUserBaseAnnotation wrappers and their internal objects, creating
 * a wrapper on first read and caching it on the internal object. The wrapped object is either
 * built by the constructor or handed in through _provideImplementation; both link it back to this
 * wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationInfo {
	/**
	 * Package-private, so code in the same package can attach an existing internal object without
	 * running the constructor. The user-annotation getters below do exactly that to
	 * IgaUserBaseAnnotation's field of the same name.
	 */
	DataAnnotationInfo _implementation;

	/**
	 * Subclasses override this to supply their own internal type. It is called from the
	 * constructor, so an override runs before the subclass's own field initializers have executed.
	 */
	protected DataAnnotationInfo createImplementation()
	{
		return new DataAnnotationInfo();
	}

	/**
	 * Every accessor goes through this method rather than reading the field directly, so a
	 * subclass that overrides it redirects all of them.
	 */
	protected DataAnnotationInfo getDataAnnotationInfo_i()
	{
		return _implementation;
	}

	public IgaDataAnnotationInfo ()
	{
		_implementation = createImplementation();
		// The back link lets code that holds only the internal object find this wrapper. The
		// user-annotation getters rely on the same kind of link.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Replaces the freshly built internal object with an existing one and relinks it to this
	 * wrapper. The cast throws ClassCastException if the argument is not a DataAnnotationInfo.
	 */
	protected void _provideImplementation (Object implementation)
	{
		_implementation = (DataAnnotationInfo)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Private and empty, so nothing further happens at either point where an implementation is
	 * installed.
	 */
	private void onImplementationCreated()
	{
	}

	public double getXAxisPixel()
	{
		// Plain forwarding: the wrapper stores no value of its own, so reads always reflect the
		// internal object's current state.
		return getDataAnnotationInfo_i().getXAxisPixel();
	}

	public void setXAxisPixel(double value)
	{
		getDataAnnotationInfo_i().setXAxisPixel(value);
	}

	public double getYAxisPixel()
	{
		return getDataAnnotationInfo_i().getYAxisPixel();
	}

	public void setYAxisPixel(double value)
	{
		getDataAnnotationInfo_i().setYAxisPixel(value);
	}

	public double getXAxisWindow()
	{
		return getDataAnnotationInfo_i().getXAxisWindow();
	}

	public void setXAxisWindow(double value)
	{
		getDataAnnotationInfo_i().setXAxisWindow(value);
	}

	public double getYAxisWindow()
	{
		return getDataAnnotationInfo_i().getYAxisWindow();
	}

	public void setYAxisWindow(double value)
	{
		getDataAnnotationInfo_i().setYAxisWindow(value);
	}

	public double getXAxisValue()
	{
		return getDataAnnotationInfo_i().getXAxisValue();
	}

	public void setXAxisValue(double value)
	{
		getDataAnnotationInfo_i().setXAxisValue(value);
	}

	public double getYAxisValue()
	{
		return getDataAnnotationInfo_i().getYAxisValue();
	}

	public void setYAxisValue(double value)
	{
		getDataAnnotationInfo_i().setYAxisValue(value);
	}

	public double getDataIndex()
	{
		return getDataAnnotationInfo_i().getDataIndex();
	}

	public void setDataIndex(double value)
	{
		getDataAnnotationInfo_i().setDataIndex(value);
	}

	public double getDataValueX()
	{
		return getDataAnnotationInfo_i().getDataValueX();
	}

	public void setDataValueX(double value)
	{
		getDataAnnotationInfo_i().setDataValueX(value);
	}

	public double getDataValueY()
	{
		return getDataAnnotationInfo_i().getDataValueY();
	}

	public void setDataValueY(double value)
	{
		getDataAnnotationInfo_i().setDataValueY(value);
	}

	public String getDataLabelX()
	{
		return getDataAnnotationInfo_i().getDataLabelX();
	}

	public void setDataLabelX(String value)
	{
		getDataAnnotationInfo_i().setDataLabelX(value);
	}

	public String getDataLabelY()
	{
		return getDataAnnotationInfo_i().getDataLabelY();
	}

	public void setDataLabelY(String value)
	{
		getDataAnnotationInfo_i().setDataLabelY(value);
	}

	public String getXAxisLabel()
	{
		return getDataAnnotationInfo_i().getXAxisLabel();
	}

	public void setXAxisLabel(String value)
	{
		getDataAnnotationInfo_i().setXAxisLabel(value);
	}

	public String getYAxisLabel()
	{
		return getDataAnnotationInfo_i().getYAxisLabel();
	}

	public void setYAxisLabel(String value)
	{
		getDataAnnotationInfo_i().setYAxisLabel(value);
	}

	public boolean getIsStartLabel()
	{
		return getDataAnnotationInfo_i().getIsStartLabel();
	}

	public void setIsStartLabel(boolean value)
	{
		getDataAnnotationInfo_i().setIsStartLabel(value);
	}

	public boolean getIsEndLabel()
	{
		return getDataAnnotationInfo_i().getIsEndLabel();
	}

	public void setIsEndLabel(boolean value)
	{
		getDataAnnotationInfo_i().setIsEndLabel(value);
	}

	public boolean getIsCenterLabel()
	{
		return getDataAnnotationInfo_i().getIsCenterLabel();
	}

	public void setIsCenterLabel(boolean value)
	{
		getDataAnnotationInfo_i().setIsCenterLabel(value);
	}

	public IgaBrush getTextColor()
	{
		// The stored internal brush is converted to an IgaBrush on every read rather than kept
		// here.
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getTextColor());
	}

	public void setTextColor(IgaBrush zColor)
	{
		// The IgaBrush is converted to the internal brush type before it is stored; the setters
		// below follow the same pattern.
		getDataAnnotationInfo_i().setTextColor(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getBackground()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getBackground());
	}

	public void setBackground(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setBackground(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getBorderColor()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getBorderColor());
	}

	public void setBorderColor(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setBorderColor(ComponentUtil.toBrush(zColor));
	}

	public double getBorderRadius()
	{
		return getDataAnnotationInfo_i().getBorderRadius();
	}

	public void setBorderRadius(double value)
	{
		getDataAnnotationInfo_i().setBorderRadius(value);
	}

	public double getBorderThickness()
	{
		return getDataAnnotationInfo_i().getBorderThickness();
	}

	public void setBorderThickness(double value)
	{
		getDataAnnotationInfo_i().setBorderThickness(value);
	}

	public IgaBrush getXAxisBadgeBackground()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getXAxisBadgeBackground());
	}

	public void setXAxisBadgeBackground(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setXAxisBadgeBackground(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getYAxisBadgeBackground()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getYAxisBadgeBackground());
	}

	public void setYAxisBadgeBackground(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setYAxisBadgeBackground(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getXAxisBadgeOutline()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getXAxisBadgeOutline());
	}

	public void setXAxisBadgeOutline(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setXAxisBadgeOutline(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getYAxisBadgeOutline()
	{
		return ComponentUtil.fromBrush(getDataAnnotationInfo_i().getYAxisBadgeOutline());
	}

	public void setYAxisBadgeOutline(IgaBrush zColor)
	{
		getDataAnnotationInfo_i().setYAxisBadgeOutline(ComponentUtil.toBrush(zColor));
	}

	public double getXAxisBadgeRadius()
	{
		return getDataAnnotationInfo_i().getXAxisBadgeRadius();
	}

	public void setXAxisBadgeRadius(double value)
	{
		getDataAnnotationInfo_i().setXAxisBadgeRadius(value);
	}

	public double getYAxisBadgeRadius()
	{
		return getDataAnnotationInfo_i().getYAxisBadgeRadius();
	}

	public void setYAxisBadgeRadius(double value)
	{
		getDataAnnotationInfo_i().setYAxisBadgeRadius(value);
	}

	public double getXAxisBadgeOutlineThickness()
	{
		return getDataAnnotationInfo_i().getXAxisBadgeOutlineThickness();
	}

	public void setXAxisBadgeOutlineThickness(double value)
	{
		getDataAnnotationInfo_i().setXAxisBadgeOutlineThickness(value);
	}

	public double getYAxisBadgeOutlineThickness()
	{
		return getDataAnnotationInfo_i().getYAxisBadgeOutlineThickness();
	}

	public void setYAxisBadgeOutlineThickness(double value)
	{
		getDataAnnotationInfo_i().setYAxisBadgeOutlineThickness(value);
	}

	public double getXAxisBadgeMargin()
	{
		return getDataAnnotationInfo_i().getXAxisBadgeMargin();
	}

	public void setXAxisBadgeMargin(double value)
	{
		getDataAnnotationInfo_i().setXAxisBadgeMargin(value);
	}

	public double getYAxisBadgeMargin()
	{
		return getDataAnnotationInfo_i().getYAxisBadgeMargin();
	}

	public void setYAxisBadgeMargin(double value)
	{
		getDataAnnotationInfo_i().setYAxisBadgeMargin(value);
	}

	public double getXAxisBadgeSize()
	{
		return getDataAnnotationInfo_i().getXAxisBadgeSize();
	}

	public void setXAxisBadgeSize(double value)
	{
		getDataAnnotationInfo_i().setXAxisBadgeSize(value);
	}

	public double getYAxisBadgeSize()
	{
		return getDataAnnotationInfo_i().getYAxisBadgeSize();
	}

	public void setYAxisBadgeSize(double value)
	{
		getDataAnnotationInfo_i().setYAxisBadgeSize(value);
	}

	public String getXAxisBadgeImagePath()
	{
		return getDataAnnotationInfo_i().getXAxisBadgeImagePath();
	}

	public void setXAxisBadgeImagePath(String value)
	{
		getDataAnnotationInfo_i().setXAxisBadgeImagePath(value);
	}

	public String getYAxisBadgeImagePath()
	{
		return getDataAnnotationInfo_i().getYAxisBadgeImagePath();
	}

	public void setYAxisBadgeImagePath(String value)
	{
		getDataAnnotationInfo_i().setYAxisBadgeImagePath(value);
	}

	public boolean getIsXAxisBadgeEnabled()
	{
		return getDataAnnotationInfo_i().getIsXAxisBadgeEnabled();
	}

	public void setIsXAxisBadgeEnabled(boolean value)
	{
		getDataAnnotationInfo_i().setIsXAxisBadgeEnabled(value);
	}

	public boolean getIsYAxisBadgeEnabled()
	{
		return getDataAnnotationInfo_i().getIsYAxisBadgeEnabled();
	}

	public void setIsYAxisBadgeEnabled(boolean value)
	{
		getDataAnnotationInfo_i().setIsYAxisBadgeEnabled(value);
	}

	/**
	 * Returns null when no internal annotation is set. Otherwise it returns the wrapper cached on
	 * that internal object, creating and caching one the first time it is read.
	 */
	public IgaUserBaseAnnotation getXAxisUserAnnotation()
	{
		if (getDataAnnotationInfo_i().getXAxisUserAnnotation() == null)
			return null;
		if (getDataAnnotationInfo_i().getXAxisUserAnnotation().getExternalObject() == null)
		{
			// _createFromInternal picks the wrapper for the internal object. Its _implementation
			// is then pointed at the existing internal object instead of a newly built one.
			IgaUserBaseAnnotation obj = IgaUserBaseAnnotation._createFromInternal(getDataAnnotationInfo_i().getXAxisUserAnnotation());
			if (obj != null)
			{
				// Skip real construction since we need to provide existing internal
				obj._implementation = getDataAnnotationInfo_i().getXAxisUserAnnotation();
			}
			// Caches the wrapper so later reads return the same instance. If _createFromInternal
			// returned null, null is stored and returned, and the next read tries again.
			getDataAnnotationInfo_i().getXAxisUserAnnotation().setExternalObject(obj);
		}
		// Cast needed because the external-object link is untyped.
		return (IgaUserBaseAnnotation)getDataAnnotationInfo_i().getXAxisUserAnnotation().getExternalObject();
	}

	public void setXAxisUserAnnotation(IgaUserBaseAnnotation value)
	{
		// Null clears the annotation. Otherwise only the wrapper's internal object is stored, and
		// the getter later finds the wrapper again through that object's external-object link.
		if (value == null)
		{
			getDataAnnotationInfo_i().setXAxisUserAnnotation(null);
		}
		else
		{
			getDataAnnotationInfo_i().setXAxisUserAnnotation(value.getUserBaseAnnotation_i());
		}
	}

	/**
	 * Same lazy wrap-and-cache steps as the X-axis getter, applied to the Y-axis annotation.
	 */
	public IgaUserBaseAnnotation getYAxisUserAnnotation()
	{
		if (getDataAnnotationInfo_i().getYAxisUserAnnotation() == null)
			return null;
		if (getDataAnnotationInfo_i().getYAxisUserAnnotation().getExternalObject() == null)
		{
			IgaUserBaseAnnotation obj = IgaUserBaseAnnotation._createFromInternal(getDataAnnotationInfo_i().getYAxisUserAnnotation());
			if (obj != null)
			{
				// Skip real construction since we need to provide existing internal
				obj._implementation = getDataAnnotationInfo_i().getYAxisUserAnnotation();
			}
			getDataAnnotationInfo_i().getYAxisUserAnnotation().setExternalObject(obj);
		}
		return (IgaUserBaseAnnotation)getDataAnnotationInfo_i().getYAxisUserAnnotation().getExternalObject();
	}

	/**
	 * Mirrors the X-axis setter: null clears, otherwise only the internal object is stored.
	 */
	public void setYAxisUserAnnotation(IgaUserBaseAnnotation value)
	{
		if (value == null)
		{
			getDataAnnotationInfo_i().setYAxisUserAnnotation(null);
		}
		else
		{
			getDataAnnotationInfo_i().setYAxisUserAnnotation(value.getUserBaseAnnotation_i());
		}
	}

}
