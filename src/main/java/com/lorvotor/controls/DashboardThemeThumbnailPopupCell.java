/*
 * Renders one theme choice in a popup list as a dashboard thumbnail above the theme name, with a
 * selection frame drawn around the thumbnail. processItem binds the cell to a
 * DashboardThemeThumbnailPopupListItem and styles the label, background and selection border from
 * the current ThemeManager theme. sizeChanged then places the thumbnail, the frame and the label
 * from the cell's new size.
 */
package com.lorvotor.controls;

public class DashboardThemeThumbnailPopupCell extends CPPopupListViewCellBase
{
    DashboardThemeThumbnail _thumbnail = new DashboardThemeThumbnail();
    /**
     * Read once by the field initializer, so a theme change after construction does not change the
     * frame width or the layout insets that sizeChanged subtracts.
     */
    int _borderWidth = ThemeManager.theme().getBorderWidth2();
    public DashboardThemeThumbnailPopupCell(String reuseIdentifier)
    {
        super(reuseIdentifier);
        this.addView(_thumbnail);
    }

    @Override
    protected void processItem(CPPopupListItemBase item)
    {
        super.processItem(item);
        // The cast holds because this cell type is created by
        // DashboardThemeThumbnailPopupListItem.createNewCell; any other item type would throw
        // ClassCastException.
        DashboardThemeThumbnailPopupListItem thumbItem = (DashboardThemeThumbnailPopupListItem)item;
        _thumbnail.setModel(thumbItem.dashboardID, thumbItem.model);

        // The name comes from the theme id on the item's cloned model, which the item set to the
        // theme this entry stands for.
        DashboardTheme theme = DashboardThemeManager.getTheme(thumbItem.model.getThemeId());
        getTextLabel().setText(theme.getThemeName());
        getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(),ThemeManager.theme().getRegularFont());
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setSelectedBorderWidth(_borderWidth);

        setSelectedBorderColor(ColorUtility.convertToNative(
                ColorUtility.transitionAlpha(
                        ThemeManager.theme().getAccentColor().getColor(),
                        DashboardTheme.OPACITY_60)));

    }
    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // Margin is 10% of the shorter side, truncated: a 200x175 cell gives 175 * .1 = 17.5, so
        // spacing 17.
        int spacing = (int)(Math.min(newWidth, newHeight) * .1);

        int t2_h = getTextLabel().calculateSize(newWidth);
        // With width 200, spacing 17 and border 2, thumbw = 200 - 34 - 2 = 164; with height 175
        // and a 20-pixel label, thumbh = 175 - 34 - 20 - 2 = 119.
        int thumbw = newWidth - 2 * spacing - _borderWidth;
        int thumbh = newHeight - 2 * spacing - t2_h - _borderWidth;

        measureView(_thumbnail, spacing, spacing, thumbw, thumbh, 1);
        // The frame starts one border width up and left of the thumbnail and is two border widths
        // larger: with the numbers above, x = 15 and width 168.
        measureSelectedView(spacing - _borderWidth, spacing - _borderWidth, thumbw + 2 * _borderWidth, thumbh + 2 * _borderWidth, ThemeManager.theme().getItemCornerRadius());

        // The label sits half a spacing below the thumbnail: y = 17 + 119 + 8 = 144.
        measureView(getTextLabel(), spacing, spacing + thumbh + spacing / 2, thumbw, t2_h, 1);
    }
}
