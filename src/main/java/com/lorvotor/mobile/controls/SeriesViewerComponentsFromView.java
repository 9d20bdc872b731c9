/*
 * Declares a package-private class with no fields or methods.
 */
package com.lorvotor.mobile.controls;

class SeriesViewerComponentsFromView {
}
