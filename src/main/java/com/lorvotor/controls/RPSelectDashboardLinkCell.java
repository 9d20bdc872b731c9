/*
 * Drop-down cell that shows the dashboard chosen for a link and runs the cell info's action when
 * clicked. Its data must be an RPLinkingCellInfo. When that info carries a dashboard, the cell
 * shows its thumbnail and puts its title on the button; otherwise the button is dimmed to the
 * disabled opacity.
 */
package com.lorvotor.controls;

public class RPSelectDashboardLinkCell  extends CPGridViewItemDropDownCell
{

    public RPSelectDashboardLinkCell(String title, String sub)
    {
        super(title, sub);
        setCapturesTabFocus(true);
        _dynamicThumbnail = new DynamicDashboardThumbnail();
        // The thumbnail view is created once and reused; setDashboard only swaps its model.
        addView(_dynamicThumbnail);

        setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDashboard));
        getRightButton().showDropDownButton();
        getRightButton().setDropDownIcon(UIPathIcons.icons().getChevronRightIcon());


        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard));
        setCornerRadius(0);
    }

    protected void handleClick(int modifiers, int count)
    {
        super.handleClick(modifiers, count);
        // The base click handling runs first, then the info's cellAction runs with this cell as
        // the first argument. Data of any other type fails the cast.
        RPLinkingCellInfo ci = (RPLinkingCellInfo)getData();
        ci.cellAction.invoke(this, null);
    }



    protected void dataSet()
    {
        super.dataSet();
        RPLinkingCellInfo ci = (RPLinkingCellInfo)getData();
        // A dashboard turns the button to rest opacity after showing it; no dashboard gives the
        // disabled opacity.
        if (ci.dashboard != null)
        {
            setDashboard(ci.dashboard);

            getRightButton().setRestOpacity(ThemeManager.theme().getRestOpacity());
        }
        else
        {
            getRightButton().setRestOpacity(ThemeManager.theme().getDisabledOpacity());
        }
    }



    /**
     * Stores the dashboard, points the thumbnail at it, shows its title on the button and lays the
     * cell out again to fit the new content.
     */
    private void setDashboard(DashboardDocument dashboard)
    {
        _dash = dashboard;
        _dynamicThumbnail.setModel(null, _dash);
        setButtonText(_dash.getTitle());
        layoutCell();
    }
    DashboardDocument _dash;


    /**
     * Left content exists only once a dashboard has been set.
     */
    public boolean getHasLeftContent() {
        return _dash != null;
    }



    protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        // The thumbnail is measured only on the pass with width 0. It is one guide size high and
        // twice that wide, and its vertical offset is half the cell height minus half the size:
        // size 24 and height 60 give 30 - 12 = 18.
        if (width == 0)
        {
            int tSize = guide.getButtonGuide().getSize();
            getContentContainer().measureView(_dynamicThumbnail, height, getCurrentHeight() / 2 - tSize / 2, tSize * 2, tSize, resolveOpacity(getRestOpacity(), true));
        }
    }



    public int getNumberOfItemsInLeftContentArea() {
        return 2;
    }
    DynamicDashboardThumbnail _dynamicThumbnail;

}
