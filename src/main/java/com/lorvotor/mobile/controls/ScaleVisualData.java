/*
 * Empty class with no fields or methods.
 */
package com.lorvotor.mobile.controls;

class ScaleVisualData 
{
}
