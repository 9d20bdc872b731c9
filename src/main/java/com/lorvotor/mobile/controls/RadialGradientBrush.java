/*
 * Holds the settings of a radial gradient fill: centre, X and Y radii, an absolute-coordinates
 * flag, a custom-direction flag and an ordered array of gradient stops. The constructor marks the
 * brush as a radial gradient so callers can tell it apart from other brushes, and clone makes an
 * independent copy.
 */
package com.lorvotor.mobile.controls;

class RadialGradientBrush extends Brush {
  public RadialGradientBrush() {
    this.isGradient = true;
    this.isRadialGradient = true;
  }

  @Override
  public RadialGradientBrush clone() {
    RadialGradientBrush inst = new RadialGradientBrush();

    inst.centerX = this.centerX;
    inst.centerY = this.centerY;
    inst.radiusX = this.radiusX;
    inst.radiusY = this.radiusY;
    inst.useCustomDirection = this.useCustomDirection;
    inst.isAbsolute = this.isAbsolute;
    // Each stop is cloned, so editing the copy's stops leaves the source untouched; if the source
    // array is null, the copy keeps its own default empty array.
    if (this.gradientStops != null) {
      inst.gradientStops = new GradientStop[this.gradientStops.length];
      for (int i = 0; i < this.gradientStops.length; i++) {
        inst.gradientStops[i] = this.gradientStops[i].clone();
      }
    }
    return inst;

  }

  public boolean useCustomDirection = false;

  public double centerX = 0.5;

  public double centerY = 0.5;

  public double radiusX = 0.5;

  public double radiusY = 0.5;

  public boolean isAbsolute = false;

  public GradientStop []gradientStops = new GradientStop[0];
}
