/*
 * Popup list entry for one dashboard theme. It holds a clone of the dashboard model with the
 * candidate theme applied, so the thumbnail previews that theme without touching the source
 * document. It uses border-style selection, a fixed density-scaled size, and cells shared under
 * one reuse identifier.
 */
package com.lorvotor.controls;

public class DashboardThemeThumbnailPopupListItem extends CPPopupListItemBase
{
    public DashboardThemeThumbnailPopupListItem(String dashboardID, DashboardDocument model, String initialTheme, boolean selected, CancellableObjectBlock action)
    {
        super(initialTheme, action);

        this.dashboardID = dashboardID;
        // The clone lets setThemeId below change only this entry's copy.
        this.model = (DashboardDocument)model.clone();
        this.model.setThemeId(initialTheme);
        isSelected = selected;

        // Here model is the constructor argument, not the clone: an entry for the default theme is
        // marked selected when the source dashboard has no theme id, even if selected was false.
        if(this.model.getThemeId().equals(DashboardThemeManager.defaultThemeId)
                && model.getThemeId() == null)
        {
            isSelected = true;
        }

        selectionMode = CPPopupListItemSelectionMode.BORDER;
    }

    public String dashboardID;
    public DashboardDocument model;

    @Override
    public void calculateSizeToFit(CPLabel label)
    {
        // The size is fixed and ignores the label's text.
        calculatedHeight = NativeUIUtility.utility().densify(175);
        calculatedWidth = NativeUIUtility.utility().densify(200);
    }


    @Override
    public CPPopupListViewCellBase createNewCell(String reuseIdentifier)
    {
        return new DashboardThemeThumbnailPopupCell(reuseIdentifier);
    }

    @Override
    public String getCellIdentifier()
    {
        return "dashboardThumb";
    }
}
