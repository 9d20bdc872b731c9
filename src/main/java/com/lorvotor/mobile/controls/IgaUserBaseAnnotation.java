/*
 * Base wrapper for annotations: each public getter and setter forwards to a UserBaseAnnotation
 * held in _implementation, and brushes are converted through ComponentUtil on the way in and out.
 * The constructor gets that object from createImplementation, which subclasses override, and links
 * it back to the wrapper with setExternalObject so the wrapper can be found again from the
 * internal side. _createFromInternal goes the other way and turns an internal object into its
 * wrapper by asking that object for one. Every property value shown here lives in the internal
 * object; the wrapper itself keeps nothing else.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaUserBaseAnnotation
{
	/**
	 * Package-private, so sibling wrappers such as the styling event args can rebind it directly
	 * when they adopt an internal object created elsewhere.
	 */
	UserBaseAnnotation _implementation;
	/**
	 * Every property accessor below goes through this method rather than the field.
	 */
	protected UserBaseAnnotation getUserBaseAnnotation_i()
	{
		return _implementation;
	}
	
	/**
	 * The argument is cast to UserBaseAnnotation, so any other type throws ClassCastException. The
	 * wrapper comes from that object's _createExternal, and a null input returns null instead of
	 * throwing.
	 */
	static IgaUserBaseAnnotation _createFromInternal(Object o)
	{
		if (o == null)
		{
			return null;
		}
		return (IgaUserBaseAnnotation)((UserBaseAnnotation)o)._createExternal();
	}

	/**
	 * createImplementation runs before any subclass constructor body or field initializer, so
	 * overrides must not rely on subclass fields. The base version returns null, and
	 * setExternalObject would then throw NullPointerException, so a concrete subclass has to
	 * override it.
	 */
	public IgaUserBaseAnnotation()
	{
	_implementation = createImplementation();
	// Back-link from the internal object to this wrapper. The getters in sibling classes test
	// getExternalObject for null to decide whether a wrapper must be built.
	_implementation.setExternalObject(this);
	onImplementationCreated();
	}

	public String getIdentifier()
	{
		return getUserBaseAnnotation_i().getIdentifier();
	}
	
	public void setIdentifier(String value)
	{
		getUserBaseAnnotation_i().setIdentifier(value);
	}

	public String getLabel()
	{
		return getUserBaseAnnotation_i().getLabel();
	}
	
	public void setLabel(String value)
	{
		getUserBaseAnnotation_i().setLabel(value);
	}

	public String getAnnotationData()
	{
		return getUserBaseAnnotation_i().getAnnotationData();
	}
	
	public void setAnnotationData(String value)
	{
		getUserBaseAnnotation_i().setAnnotationData(value);
	}

	public boolean getIsVisible()
	{
		return getUserBaseAnnotation_i().getIsVisible();
	}
	
	public void setIsVisible(boolean value)
	{
		getUserBaseAnnotation_i().setIsVisible(value);
	}

	/**
	 * Brush properties pass through ComponentUtil.fromBrush on read and toBrush on write, so the
	 * IgaBrush returned is produced on each call and is not stored by this class.
	 */
	public IgaBrush getLabelColor()
	{
		return ComponentUtil.fromBrush(getUserBaseAnnotation_i().getLabelColor());
	}
	
	public void setLabelColor(IgaBrush value)
	{
		getUserBaseAnnotation_i().setLabelColor(ComponentUtil.toBrush(value));
	}

	public IgaBrush getLabelBackground()
	{
		return ComponentUtil.fromBrush(getUserBaseAnnotation_i().getLabelBackground());
	}
	
	public void setLabelBackground(IgaBrush value)
	{
		getUserBaseAnnotation_i().setLabelBackground(ComponentUtil.toBrush(value));
	}

	public IgaBrush getLabelBorderColor()
	{
		return ComponentUtil.fromBrush(getUserBaseAnnotation_i().getLabelBorderColor());
	}
	
	public void setLabelBorderColor(IgaBrush value)
	{
		getUserBaseAnnotation_i().setLabelBorderColor(ComponentUtil.toBrush(value));
	}

	public double getLabelBorderThickness()
	{
		return getUserBaseAnnotation_i().getLabelBorderThickness();
	}
	
	public void setLabelBorderThickness(double value)
	{
		getUserBaseAnnotation_i().setLabelBorderThickness(value);
	}

	public double getLabelBorderRadius()
	{
		return getUserBaseAnnotation_i().getLabelBorderRadius();
	}
	
	public void setLabelBorderRadius(double value)
	{
		getUserBaseAnnotation_i().setLabelBorderRadius(value);
	}

	public double getLabelPadding()
	{
		return getUserBaseAnnotation_i().getLabelPadding();
	}
	
	public void setLabelPadding(double value)
	{
		getUserBaseAnnotation_i().setLabelPadding(value);
	}

	public boolean getBadgeVisible()
	{
		return getUserBaseAnnotation_i().getBadgeVisible();
	}
	
	public void setBadgeVisible(boolean value)
	{
		getUserBaseAnnotation_i().setBadgeVisible(value);
	}

	public IgaBrush getBadgeBackground()
	{
		return ComponentUtil.fromBrush(getUserBaseAnnotation_i().getBadgeBackground());
	}
	
	public void setBadgeBackground(IgaBrush value)
	{
		getUserBaseAnnotation_i().setBadgeBackground(ComponentUtil.toBrush(value));
	}

	public IgaBrush getBadgeOutline()
	{
		return ComponentUtil.fromBrush(getUserBaseAnnotation_i().getBadgeOutline());
	}
	
	public void setBadgeOutline(IgaBrush value)
	{
		getUserBaseAnnotation_i().setBadgeOutline(ComponentUtil.toBrush(value));
	}

	public double getBadgeThickness()
	{
		return getUserBaseAnnotation_i().getBadgeThickness();
	}
	
	public void setBadgeThickness(double value)
	{
		getUserBaseAnnotation_i().setBadgeThickness(value);
	}

	public double getBadgeSize()
	{
		return getUserBaseAnnotation_i().getBadgeSize();
	}
	
	public void setBadgeSize(double value)
	{
		getUserBaseAnnotation_i().setBadgeSize(value);
	}

	public double getBadgeCornerRadius()
	{
		return getUserBaseAnnotation_i().getBadgeCornerRadius();
	}
	
	public void setBadgeCornerRadius(double value)
	{
		getUserBaseAnnotation_i().setBadgeCornerRadius(value);
	}

	public double getBadgeMargin()
	{
		return getUserBaseAnnotation_i().getBadgeMargin();
	}
	
	public void setBadgeMargin(double value)
	{
		getUserBaseAnnotation_i().setBadgeMargin(value);
	}

	public String getBadgeImagePath()
	{
		return getUserBaseAnnotation_i().getBadgeImagePath();
	}
	
	public void setBadgeImagePath(String value)
	{
		getUserBaseAnnotation_i().setBadgeImagePath(value);
	}

	public boolean getIsPillShaped()
	{
		return getUserBaseAnnotation_i().getIsPillShaped();
	}
	
	public void setIsPillShaped(boolean value)
	{
		getUserBaseAnnotation_i().setIsPillShaped(value);
	}


	/**
	 * Empty hook called last in the constructor. Because it is private, subclasses cannot override
	 * it.
	 */
	private void onImplementationCreated()
	{
	
	}
	/**
	 * Factory for the internal object. It returns null here, so a subclass that leaves it
	 * unchanged cannot be constructed.
	 */
	protected UserBaseAnnotation createImplementation()
	{
		return null;
	}

}
