/*
 * Shape annotation layer between the axis annotation base and concrete shapes such as slices. It
 * adds fill, outline, value display mode and a group of overlay text properties. Every accessor
 * reads or writes the internal object reached through getUserShapeAnnotation_i, with brushes
 * converted by ComponentUtil. Overlay font family, size and style are not stored separately: all
 * three are read from and written back into one overlay text style object via AndroidAPIConverter,
 * with Verdana, 11.0 and 0 as the defaults passed. The class is abstract and declares no
 * createImplementation of its own; IgaUserSliceAnnotation is one subclass that supplies it.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaUserShapeAnnotation extends IgaUserAxisAnnotation {
  /**
   * Casts the shared field, so the object created for a subclass must be a UserShapeAnnotation, or
   * every accessor here throws ClassCastException.
   */
  protected UserShapeAnnotation getUserShapeAnnotation_i() {
    return (UserShapeAnnotation) this._implementation;
  }

  /**
   * All construction happens in the base constructor chain; this class adds no state of its own.
   */
  public IgaUserShapeAnnotation() {
    super();
  }

  public DataAnnotationDisplayMode getValueDisplayMode() {
    return this.getUserShapeAnnotation_i().getValueDisplayMode();
  }

  public void setValueDisplayMode(DataAnnotationDisplayMode value) {
    this.getUserShapeAnnotation_i().setValueDisplayMode(value);
  }

  /**
   * Brushes go through ComponentUtil.toBrush on write and fromBrush on read, so the IgaBrush
   * returned is built on each call rather than held by this class.
   */
  public IgaBrush getShapeBackground() {
    return ComponentUtil.fromBrush(this.getUserShapeAnnotation_i().getShapeBackground());
  }

  public void setShapeBackground(IgaBrush value) {
    this.getUserShapeAnnotation_i().setShapeBackground(ComponentUtil.toBrush(value));
  }

  public IgaBrush getShapeOutline() {
    return ComponentUtil.fromBrush(this.getUserShapeAnnotation_i().getShapeOutline());
  }

  public void setShapeOutline(IgaBrush value) {
    this.getUserShapeAnnotation_i().setShapeOutline(ComponentUtil.toBrush(value));
  }

  public double getShapeThickness() {
    return this.getUserShapeAnnotation_i().getShapeThickness();
  }

  public void setShapeThickness(double value) {
    this.getUserShapeAnnotation_i().setShapeThickness(value);
  }

  public String getOverlayText() {
    return this.getUserShapeAnnotation_i().getOverlayText();
  }

  public void setOverlayText(String value) {
    this.getUserShapeAnnotation_i().setOverlayText(value);
  }

  public OverlayTextLocation getOverlayTextLocation() {
    return this.getUserShapeAnnotation_i().getOverlayTextLocation();
  }

  public void setOverlayTextLocation(OverlayTextLocation value) {
    this.getUserShapeAnnotation_i().setOverlayTextLocation(value);
  }

  public double getOverlayTextHorizontalMargin() {
    return this.getUserShapeAnnotation_i().getOverlayTextHorizontalMargin();
  }

  public void setOverlayTextHorizontalMargin(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextHorizontalMargin(value);
  }

  public double getOverlayTextVerticalMargin() {
    return this.getUserShapeAnnotation_i().getOverlayTextVerticalMargin();
  }

  public void setOverlayTextVerticalMargin(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextVerticalMargin(value);
  }

  public double getOverlayTextHorizontalPadding() {
    return this.getUserShapeAnnotation_i().getOverlayTextHorizontalPadding();
  }

  public void setOverlayTextHorizontalPadding(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextHorizontalPadding(value);
  }

  public double getOverlayTextVerticalPadding() {
    return this.getUserShapeAnnotation_i().getOverlayTextVerticalPadding();
  }

  public void setOverlayTextVerticalPadding(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextVerticalPadding(value);
  }

  public double getOverlayTextAngle() {
    return this.getUserShapeAnnotation_i().getOverlayTextAngle();
  }

  public void setOverlayTextAngle(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextAngle(value);
  }

  public IgaBrush getOverlayTextColor() {
    return ComponentUtil.fromBrush(this.getUserShapeAnnotation_i().getOverlayTextColor());
  }

  public void setOverlayTextColor(IgaBrush value) {
    this.getUserShapeAnnotation_i().setOverlayTextColor(ComponentUtil.toBrush(value));
  }

  /**
   * The shift values and the mode enums for text colour, background and border are separate
   * properties, each forwarded unchanged. Nothing here ties a shift to its mode.
   */
  public double getOverlayTextColorShift() {
    return this.getUserShapeAnnotation_i().getOverlayTextColorShift();
  }

  public void setOverlayTextColorShift(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextColorShift(value);
  }

  public AnnotationAppearanceMode getOverlayTextColorMode() {
    return this.getUserShapeAnnotation_i().getOverlayTextColorMode();
  }

  public void setOverlayTextColorMode(AnnotationAppearanceMode value) {
    this.getUserShapeAnnotation_i().setOverlayTextColorMode(value);
  }

  public IgaBrush getOverlayTextBackground() {
    return ComponentUtil.fromBrush(this.getUserShapeAnnotation_i().getOverlayTextBackground());
  }

  public void setOverlayTextBackground(IgaBrush value) {
    this.getUserShapeAnnotation_i().setOverlayTextBackground(ComponentUtil.toBrush(value));
  }

  public double getOverlayTextBackgroundShift() {
    return this.getUserShapeAnnotation_i().getOverlayTextBackgroundShift();
  }

  public void setOverlayTextBackgroundShift(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextBackgroundShift(value);
  }

  public AnnotationAppearanceMode getOverlayTextBackgroundMode() {
    return this.getUserShapeAnnotation_i().getOverlayTextBackgroundMode();
  }

  public void setOverlayTextBackgroundMode(AnnotationAppearanceMode value) {
    this.getUserShapeAnnotation_i().setOverlayTextBackgroundMode(value);
  }

  public IgaBrush getOverlayTextBorderColor() {
    return ComponentUtil.fromBrush(this.getUserShapeAnnotation_i().getOverlayTextBorderColor());
  }

  public void setOverlayTextBorderColor(IgaBrush value) {
    this.getUserShapeAnnotation_i().setOverlayTextBorderColor(ComponentUtil.toBrush(value));
  }

  public double getOverlayTextBorderRadius() {
    return this.getUserShapeAnnotation_i().getOverlayTextBorderRadius();
  }

  public void setOverlayTextBorderRadius(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextBorderRadius(value);
  }

  public double getOverlayTextBorderThickness() {
    return this.getUserShapeAnnotation_i().getOverlayTextBorderThickness();
  }

  public void setOverlayTextBorderThickness(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextBorderThickness(value);
  }

  public double getOverlayTextBorderShift() {
    return this.getUserShapeAnnotation_i().getOverlayTextBorderShift();
  }

  public void setOverlayTextBorderShift(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextBorderShift(value);
  }

  public AnnotationAppearanceMode getOverlayTextBorderMode() {
    return this.getUserShapeAnnotation_i().getOverlayTextBorderMode();
  }

  public void setOverlayTextBorderMode(AnnotationAppearanceMode value) {
    this.getUserShapeAnnotation_i().setOverlayTextBorderMode(value);
  }

  public boolean getOverlayTextVisible() {
    return this.getUserShapeAnnotation_i().getOverlayTextVisible();
  }

  public void setOverlayTextVisible(boolean value) {
    this.getUserShapeAnnotation_i().setOverlayTextVisible(value);
  }

  /**
   * Reads the family from the overlay text style, passing Verdana as the default. The size and
   * style setters pass the same default.
   */
  public String getOverlayTextFontFamily() {
    return AndroidAPIConverter.getFontFamily(this.getUserShapeAnnotation_i().getOverlayTextStyle(), "Verdana");
  }

  /**
   * Read-modify-write: the current style goes to the converter together with 11.0 and 0, which are
   * the defaults the size and style getters use, and the result replaces the whole style. For
   * example, setting the family to Arial hands the existing style, Arial, 11.0 and 0 to
   * setFontFamily, then stores what it returns.
   */
  public void setOverlayTextFontFamily(String value) {
    this.getUserShapeAnnotation_i().setOverlayTextStyle(AndroidAPIConverter.setFontFamily(this.getUserShapeAnnotation_i().getOverlayTextStyle(), value, 11.0, 0));
  }

  /**
   * The default of 11.0 matches the size passed by the family and style setters.
   */
  public double getOverlayTextFontSize() {
    return AndroidAPIConverter.getFontSize(this.getUserShapeAnnotation_i().getOverlayTextStyle(), 11.0);
  }

  /**
   * Same pattern as the family setter, passing Verdana and 0 as the other two defaults.
   */
  public void setOverlayTextFontSize(double value) {
    this.getUserShapeAnnotation_i().setOverlayTextStyle(AndroidAPIConverter.setFontSize(this.getUserShapeAnnotation_i().getOverlayTextStyle(), value, "Verdana", 0));
  }

  /**
   * Style is an int with 0 as the default, both here and in the family and size setters. What each
   * value means is left to AndroidAPIConverter.
   */
  public int getOverlayTextFontStyle() {
    return AndroidAPIConverter.getFontStyle(this.getUserShapeAnnotation_i().getOverlayTextStyle(), 0);
  }

  /**
   * Passes Verdana and 11.0, so the converter has a family and size to use alongside the new
   * style.
   */
  public void setOverlayTextFontStyle(int value) {
    this.getUserShapeAnnotation_i().setOverlayTextStyle(AndroidAPIConverter.setFontStyle(this.getUserShapeAnnotation_i().getOverlayTextStyle(), value, "Verdana", 11.0));
  }
}
