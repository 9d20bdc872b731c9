/*
 * Lets a catalog item show a content view and turn datasource changing back on.
 */
package com.lorvotor.controls;

public interface ICatalogItemContentView {
    String showContentView(CPViewBase contentView);
    void enableChangeDatasource();
}
