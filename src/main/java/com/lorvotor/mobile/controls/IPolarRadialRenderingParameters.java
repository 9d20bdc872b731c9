/*
 * Groups the values used to render on polar or radial axes: the crossing angle in radians, the
 * center point, the minimum and maximum angle, the minimum and maximum length, and the effective
 * maximum. Each setter returns a value of its property's type.
 */
package com.lorvotor.mobile.controls;

interface IPolarRadialRenderingParameters
{
    public double getCrossingAngleRadians();
    public double setCrossingAngleRadians(double value);
    public Point getCenter();
    public Point setCenter(Point value);
    public double getMinAngle();
    public double setMinAngle(double value);
    public double getMaxAngle();
    public double setMaxAngle(double value);

    public double getMinLength();
    public double setMinLength(double value);
    public double getMaxLength();
    public double setMaxLength(double value);
    public double getEffectiveMaximum();
    public double setEffectiveMaximum(double value);
}
