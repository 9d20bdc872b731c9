/*
 * Shows one workspace tab as a grid cell with its icon and title, a switch for the tab's
 * visibility and an info button that opens a tooltip with the tab's title, description and
 * description icon. When the switch reports a change, the new value is passed, together with the
 * cell's data object, to the block given at construction. Layout puts the switch at the right edge
 * and the info button just left of it, then hands the base layout a narrower width so the icon and
 * label stay clear of both. Data set on the cell is cast to EMTeamBaseNavigationTabItem.
 */
package com.lorvotor.controls;

public class EMCustomizeWorkspaceTabCell extends CPGridViewItemIconCell {

    ObjectBoolBlock _valChangedBlock;
    CPSwitch _switch;
    CPIconButton _infoButton;

    public EMCustomizeWorkspaceTabCell(String sizingGuide, ObjectBoolBlock tabValChangedBlock) {
        super(sizingGuide, "x");

        _valChangedBlock = tabValChangedBlock;

        setCornerRadius(0.0);

        _switch = new CPSwitch(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean b) {
                valChanged(b);
            }
        });
        this.getContentContainer().addView(_switch);

        _infoButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _infoButton.setIcon(EMIcons.icons().getInformationIcon());
        _infoButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                infoClicked();
            }
        });
        this.getContentContainer().addView(_infoButton);
    }

    private void infoClicked() {
        // Only valid once setData has received an EMTeamBaseNavigationTabItem; the cast fails for
        // any other data.
        EMTeamBaseNavigationTabItem tabItem = (EMTeamBaseNavigationTabItem) getData();
        EMLargeIconTooltip.show(_infoButton, tabItem.getTitle(), tabItem.getTabDescription(), tabItem.getDescriptionIcon());
    }

    private void valChanged(boolean val) {
        if (_valChangedBlock != null) {
            // The data object is passed along so the owner knows which tab changed; with no block
            // the change is simply not reported.
            _valChangedBlock.invoke(getData(), val);
        }
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide) {
        int switchWidth = _switch.getCalculatedWidth();
        int switchHeight = _switch.getCalculatedHeight();

        int padding5 = ThemeManager.theme().getPadding5();

        // The switch is right-aligned and vertically centred, e.g. x=10, width=300, switchWidth=50
        // gives switchX=260.
        int switchX = x + width - switchWidth;
        this.getContentContainer().measureView(_switch, switchX, (height / 2) - (switchHeight / 2), switchWidth, switchHeight, 1.0);

        // Make the button the same size as icon buttons:
        int dim = _infoButton.getCalculatedHeight();
        // The square info button sits padding5 to the left of the switch, e.g. padding5=5 and
        // dim=40 put it at 260-5-40=215.
        this.getContentContainer().measureView(_infoButton, switchX - padding5 - dim, (height / 2) - (dim / 2), dim, dim, 1.0);

        // Continuing the example, 300-(50+40+10)=200 is left for the icon and label laid out by
        // the base class.
        width -= (switchWidth + dim + padding5 * 2);    // Pull everything in
        super.layoutCenterContentArea(x, width, height, guide);
    }

    public void setTabVisibilitytState(boolean isVisible) {
        // The owning view calls this before setData, so the switch shows the stored state from the
        // start.
        _switch.setValue(isVisible, false);
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        // Toggle the switch and update that way:
        _switch.setValue(!_switch.getValue(), true, true);
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        EMTeamBaseNavigationTabItem dataObj = (EMTeamBaseNavigationTabItem) getData();
        // Runs after the base dataSet so the icon and title come from the newly set tab item.
        setIcon(dataObj.getIcon());

        getTextLabel().setText(dataObj.getTitle());
    }
}
