/*
 * Subclass of AxisAnnotationFrame that adds no members of its own.
 */
package com.lorvotor.mobile.controls;

class FinalValueLayerFrame extends AxisAnnotationFrame
{
}
