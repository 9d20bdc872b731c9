/*
 * Holds the x and y parts of a summed quad tree force.
 */
package com.lorvotor.mobile.controls;

class QuadTreeForceVector
{
    public double x;
    public double y;
}
