/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorvotor.mobile.controls;

class LinearScaleVisualData {
}
