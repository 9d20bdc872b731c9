/*
 * An empty class with no fields or methods; only the type exists.
 */
package com.lorvotor.mobile.controls;

class SeriesComponentsForView {
}
