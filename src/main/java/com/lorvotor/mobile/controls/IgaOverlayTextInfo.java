package com.lorvotor.mobile.controls;

/**
 * This holds no state of its own. Every property reads or writes the internal OverlayTextInfo at
 * once, so two wrappers on the same implementation see each other's changes.
 */
public class IgaOverlayTextInfo {
	OverlayTextInfo _implementation;

	protected OverlayTextInfo createImplementation() {
		return new OverlayTextInfo();
	}

	protected OverlayTextInfo getOverlayTextInfo_i() {
		return _implementation;
	}

	
    /**
     Constructor for Overlaytextinfo.
     */
	 public IgaOverlayTextInfo () {
		// The constructor creates its own implementation and registers this object as its wrapper
		// before the hook runs.
		_implementation = createImplementation();
	 	_implementation.setExternalObject(this);
		onImplementationCreated();
	 }

	/**
	 * This replaces the implementation and re-registers this object. The implementation the
	 * constructor made is no longer reachable through this wrapper.
	 */
	protected void _provideImplementation(Object implementation) {
		_implementation = (OverlayTextInfo) implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

    

    /**
     public double getHorizontalMargin () 
     get and set method for horizontalMargin.
     */
	
	public double getHorizontalMargin() {
		
		return getOverlayTextInfo_i().getHorizontalMargin();
	}
	

	
	/**
	 * Doubles are forwarded unchanged. Negative values and NaN are not rejected here, and the same
	 * holds for the other margin, padding, border and shift setters.
	 */
	public void setHorizontalMargin(double value) {
		
		getOverlayTextInfo_i().setHorizontalMargin(value);
	}
	

    /**
     public double getHorizontalPadding () 
     get and set method for horizontalPadding.
     */
	
	public double getHorizontalPadding() {
		
		return getOverlayTextInfo_i().getHorizontalPadding();
	}
	

	
	public void setHorizontalPadding(double value) {
		
		getOverlayTextInfo_i().setHorizontalPadding(value);
	}
	

    /**
     public double getVerticalPadding () 
     get and set method for verticalPadding.
     */
	
	public double getVerticalPadding() {
		
		return getOverlayTextInfo_i().getVerticalPadding();
	}
	

	
	public void setVerticalPadding(double value) {
		
		getOverlayTextInfo_i().setVerticalPadding(value);
	}
	

    /**
     public double getVerticalMargin () 
     get and set method for verticalMargin.
     */
	
	public double getVerticalMargin() {
		
		return getOverlayTextInfo_i().getVerticalMargin();
	}
	

	
	public void setVerticalMargin(double value) {
		
		getOverlayTextInfo_i().setVerticalMargin(value);
	}
	

    /**
     public double getBorderRadius () 
     get and set method for borderRadius.
     */
	
	public double getBorderRadius() {
		
		return getOverlayTextInfo_i().getBorderRadius();
	}
	

	
	public void setBorderRadius(double value) {
		
		getOverlayTextInfo_i().setBorderRadius(value);
	}
	

    /**
     public double getBorderThickness () 
     get and set method for borderThickness.
     */
	
	public double getBorderThickness() {
		
		return getOverlayTextInfo_i().getBorderThickness();
	}
	

	
	public void setBorderThickness(double value) {
		
		getOverlayTextInfo_i().setBorderThickness(value);
	}
	

    /**
     public double getBorderShift () 
     get and set method for borderShift.
     */
	
	public double getBorderShift() {
		
		return getOverlayTextInfo_i().getBorderShift();
	}
	

	
	public void setBorderShift(double value) {
		
		getOverlayTextInfo_i().setBorderShift(value);
	}
	

    /**
     public double getBackgroundShift () 
     get and set method for backgroundShift.
     */
	
	public double getBackgroundShift() {
		
		return getOverlayTextInfo_i().getBackgroundShift();
	}
	

	
	public void setBackgroundShift(double value) {
		
		getOverlayTextInfo_i().setBackgroundShift(value);
	}
	

    /**
     public double getTextColorShift () 
     get and set method for textColorShift.
     */
	
	public double getTextColorShift() {
		
		return getOverlayTextInfo_i().getTextColorShift();
	}
	

	
	public void setTextColorShift(double value) {
		
		getOverlayTextInfo_i().setTextColorShift(value);
	}
	

    /**
     public AnnotationAppearanceMode getBorderMode () 
     get and set method for borderMode.
     */
	
	public AnnotationAppearanceMode getBorderMode() {
		
		return getOverlayTextInfo_i().getBorderMode();
	}
	

	
	/**
	 * The enum value is forwarded as given, null included. The same applies to the other mode
	 * setters and setTextLocation.
	 */
	public void setBorderMode(AnnotationAppearanceMode value) {
		
		getOverlayTextInfo_i().setBorderMode(value);
	}
	

    /**
     public AnnotationAppearanceMode getBackgroundMode () 
     get and set method for backgroundMode.
     */
	
	public AnnotationAppearanceMode getBackgroundMode() {
		
		return getOverlayTextInfo_i().getBackgroundMode();
	}
	

	
	public void setBackgroundMode(AnnotationAppearanceMode value) {
		
		getOverlayTextInfo_i().setBackgroundMode(value);
	}
	

    /**
     public AnnotationAppearanceMode getTextColorMode () 
     get and set method for textColorMode.
     */
	
	public AnnotationAppearanceMode getTextColorMode() {
		
		return getOverlayTextInfo_i().getTextColorMode();
	}
	

	
	public void setTextColorMode(AnnotationAppearanceMode value) {
		
		getOverlayTextInfo_i().setTextColorMode(value);
	}
	

    /**
     public string getTextContent () 
     get and set method for textContent.
     */
	
	public String getTextContent() {
		
		return getOverlayTextInfo_i().getTextContent();
	}
	

	
	public void setTextContent(String value) {
		
		// The text is forwarded as given. It is stored independently of setTextVisible, so hiding
		// the text keeps its content.
		getOverlayTextInfo_i().setTextContent(value);
	}
	

    /**
     public double getTextAngle () 
     get and set method for textAngle.
     */
	
	public double getTextAngle() {
		
		return getOverlayTextInfo_i().getTextAngle();
	}
	

	
	/**
	 * This wrapper does not define the unit or range of the angle. The value is forwarded
	 * unchanged.
	 */
	public void setTextAngle(double value) {
		
		getOverlayTextInfo_i().setTextAngle(value);
	}
	

    /**
     public boolean getTextVisible () 
     get and set method for textVisible.
     */
	
	public boolean getTextVisible() {
		
		return getOverlayTextInfo_i().getTextVisible();
	}
	

	
	public void setTextVisible(boolean value) {
		
		getOverlayTextInfo_i().setTextVisible(value);
	}
	

    /**
     public com.lorvotor.mobile.controls.OverlayTextLocation getTextLocation () 
     get and set method for textLocation.
     */
	
	public OverlayTextLocation getTextLocation() {
		
		return getOverlayTextInfo_i().getTextLocation();
	}
	

	
	public void setTextLocation(OverlayTextLocation value) {
		
		getOverlayTextInfo_i().setTextLocation(value);
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaBrush getTextColor () 
     get and set method for textColor.
     */
	
	public IgaBrush getTextColor() {
		
		// The stored brush is converted back through ComponentUtil.fromBrush on every call. Do not
		// rely on getting back the same IgaBrush object that was passed to the setter.
		return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(getOverlayTextInfo_i().getTextColor());
	}
	

	
	public void setTextColor(IgaBrush value) {
		
		// The brush is converted with ComponentUtil.toBrush before it is stored. The other brush
		// properties below work the same way.
		getOverlayTextInfo_i().setTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaBrush getBackground () 
     get and set method for background.
     */
	
	public IgaBrush getBackground() {
		
		return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(getOverlayTextInfo_i().getBackground());
	}
	

	
	public void setBackground(IgaBrush value) {
		
		getOverlayTextInfo_i().setBackground(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaBrush getBorderStroke () 
     get and set method for borderStroke.
     */
	
	public IgaBrush getBorderStroke() {
		
		return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(getOverlayTextInfo_i().getBorderStroke());
	}
	

	
	public void setBorderStroke(IgaBrush value) {
		
		getOverlayTextInfo_i().setBorderStroke(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaBrush getShapeBrush () 
     get and set method for shapeBrush.
     */
	
	public IgaBrush getShapeBrush() {
		
		return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(getOverlayTextInfo_i().getShapeBrush());
	}
	

	
	public void setShapeBrush(IgaBrush value) {
		
		getOverlayTextInfo_i().setShapeBrush(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaBrush getShapeOutline () 
     get and set method for shapeOutline.
     */
	
	public IgaBrush getShapeOutline() {
		
		return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(getOverlayTextInfo_i().getShapeOutline());
	}
	

	
	public void setShapeOutline(IgaBrush value) {
		
		getOverlayTextInfo_i().setShapeOutline(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
	}
	

	/**
	 * This hook runs after every implementation assignment. Setup that depends on the current
	 * implementation belongs here.
	 */
	private void onImplementationCreated() {}

}
