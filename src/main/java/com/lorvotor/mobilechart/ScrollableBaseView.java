/*
 * Declares an abstract scrollable view adding no members to SharedScrollableBaseView.
 */
package com.lorvotor.mobilechart;

public abstract class ScrollableBaseView extends SharedScrollableBaseView {}
