/*
 * Base for catalog overview cells. It applies card styling at construction, uses the custom
 * content type, enables shadows, and returns the theme's large hit size as the height whatever
 * width is passed.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderOverviewCell extends RevealDataCatalogProviderCellBase {

    public RevealDataCatalogProviderOverviewCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        applyCardStyling();
    }
    protected int getCellContentType() { return CELL_CONTENT_TYPE_CUSTOM; }

    @Override
    public int calculateCellHeight(int width)
    {
        // all overview cells are built to be large hit sized
        return ThemeManager.theme().getLargeHitSize();

    }

    protected boolean getSupportsShadow()
    {
        return true;
    }
}
