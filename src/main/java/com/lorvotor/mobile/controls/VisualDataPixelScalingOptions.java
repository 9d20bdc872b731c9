/*
 * Declares an empty package-private class with no members.
 */
package com.lorvotor.mobile.controls;

class VisualDataPixelScalingOptions
{
}
