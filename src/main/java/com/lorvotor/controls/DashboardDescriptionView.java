/*
 * Shows a dashboard description in a wrapped label limited to two lines, placed inside an
 * interaction container. calculateSizeToFit and getCalculatedHeight let a parent ask for the
 * height before layout. sizeChanged recomputes the label size, caps the container height at the
 * theme's very small hit size, and insets the container by padding15. When that cap hides part of
 * the label, the container gets the full text as a tooltip.
 */
package com.lorvotor.controls;

public class DashboardDescriptionView extends CPViewBase {

    // public
    public DashboardDescriptionView() {
        // The container field is created by its initializer before this constructor body runs, so
        // it can be added first and the label then placed inside it.
        addView(_descriptionContainer);

        //description label
        _descriptionLabel = new CPLabel();
        _descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _descriptionLabel.setNumberOfLinesToClipBy(2);
        _descriptionLabel.setTextClipping(true);
        _descriptionLabel.setTextWrapping(true);
        _descriptionContainer.addView(_descriptionLabel);

    }

    /**
     * Delegates to the no-argument constructor so the label and container are set up before the
     * context id is stored.
     */
    public DashboardDescriptionView(String contextId) {
        this();
        _contextId = contextId;
    }

    public void setText(String text){
        _descriptionLabel.setText(text);
    }
    
    /**
     * Reserves padding15 on both sides. getCalculatedHeight then reports the label's full height,
     * not the capped container height used in sizeChanged.
     */
    public void calculateSizeToFit(int width){

        int padding15 = ThemeManager.theme().getPadding15();

        // calculate the description label size to use for the calculated height
        _descriptionLabel.calculateSizeToFit(width - (padding15 * 2));

    }

    @Override
    public int getCalculatedHeight() {
        return _descriptionLabel.getCalculatedHeight();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int padding15 = ThemeManager.theme().getPadding15();

        // calculate the description label size
        _descriptionLabel.calculateSizeToFit(width - (padding15 * 2));

        // measure the containers
        int containerHeight = Math.min(_descriptionLabel.getCalculatedHeight(), ThemeManager.theme().getVerySmallHitSize());
        measureView(_descriptionContainer,padding15, 0, _descriptionLabel.getCalculatedWidth(), containerHeight);
        _descriptionContainer.measureView(_descriptionLabel, 0, 0, _descriptionLabel.getCalculatedWidth(), containerHeight);

        // add tooltip with full description text if the container is clipping the text
        if(containerHeight < _descriptionLabel.getCalculatedHeight()) {
            _descriptionContainer.setTooltip(_descriptionLabel.getTextValue(), null);
        }
        else{
            _descriptionContainer.setTooltip(null, null);
        }
    }


    // private
    private CPLabel _descriptionLabel;
    private CPInteractionView _descriptionContainer = new CPInteractionView();
}
