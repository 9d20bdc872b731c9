/*
 * Grid cell holding only an overflow icon button, centred in its column. A click calls the
 * overflow block with this cell. The caller can then use getOverflowPointerView to anchor a menu
 * or popover on the button.
 */
package com.lorvotor.controls;

public class RVDataSourceListOverflowCellView extends RVDataSourceListCellViewBase {

    public RVDataSourceListOverflowCellView(ObjectBlock selectBlock, ObjectBlock overflowBlock, String sizingGuide, String identifier) {
        super(selectBlock, sizingGuide, identifier);

        _overflowBlock = overflowBlock;

        _overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());

        _overflowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // The argument is the cell, not the button. Receivers should call
                // getOverflowPointerView to get the view to point at.
                _overflowBlock.invoke(RVDataSourceListOverflowCellView.this);
            }
        });

        getContentContainer().addView(_overflowButton);
    }

    public CPViewBase getOverflowPointerView(){
        return _overflowButton;
    }

    protected boolean getSupportsEdgePadding(){
        // Edge padding is turned off so the narrow overflow column keeps its full width for
        // centring the button.
        return false;
    }

    @Override
    protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide guide){
        super.layoutCenterContentArea(x, w, h, guide);

        _overflowButton.calculateSizeToFit();
        int buttonWidth = _overflowButton.getCalculatedWidth();
        int buttonHeight = _overflowButton.getCalculatedHeight();

        getContentContainer().measureView( _overflowButton, x + w / 2 - buttonWidth / 2, h / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1);
    }

    ObjectBlock _overflowBlock;
    CPIconButton _overflowButton;
}
