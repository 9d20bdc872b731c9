/*
 * Lets the user pick a task location: a bold uppercase title sits above either a location display
 * view, when a path exists, or a choose-location link button. Clicking the button asks the display
 * view to update the location; the display view's callbacks trigger a relayout and
 * locationChanged, which swaps the two controls' visibility and notifies the caller. The current
 * path is always read from the display view.
 */
package com.lorvotor.controls;

/**
 * Input for choosing a task location
 **/
public class SPEvoTaskLocationPickerView extends CPViewBase {

    SPEvoTaskLocationDisplayView _locationView;
    CPIconLabelButton _setLocationButton;
    /**
     * Optional; called after each location change, once visibility is updated.
     */
    ExecutionBlock _locationChangedBlock;
    /**
     * The constructor and sizeChanged both call methods on the sizing guide, so this must be
     * non-null; getSizingGuide returns null without it.
     */
    String _itemStyle;
    CPLabel _titleLabel;

    public SPEvoTaskLocationPickerView (String contextId, EMTaskPath path, ExecutionBlock locationChangedBlock,
                                        ExecutionBoolBlock editLocationBlock, String itemStyle) {
        super(contextId);

        _locationChangedBlock = locationChangedBlock;
        _itemStyle = itemStyle;

        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        _titleLabel = new CPLabel(contextId);
        _titleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.location).toUpperCase());
        addView(_titleLabel);

        _locationView = new SPEvoTaskLocationDisplayView(getContextId(),
                new ExecutionBlock() {
                    @Override
                    public void invoke () {
                        triggerSizeChanged();
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke () {
                        locationChanged();
                    }
                },
                editLocationBlock);
        _locationView.setOriginalPath(path);
        _locationView.setLimitTeamToChange(true);

        // Exactly one of the display view and the button is visible, chosen by whether a path
        // exists.
        _locationView.setIsHidden(path == null);
        addView(_locationView);

        _setLocationButton = new CPIconLabelButton(getContextId(), getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.STANDARD_LINK);
        _setLocationButton.setColor(getCurrentTheme().getErrorColorTextOnly().getNative());
        _setLocationButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation));
        _setLocationButton.setIsHidden(path != null);
        _setLocationButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke (int x, int y) {
                setLocationClicked();
            }
        });
        addView(_setLocationButton);
    }

    void setLocationClicked () {
        // The display view handles the choice and reports back through the location-changed
        // callback.
        _locationView.updateLocation();
    }

    void locationChanged () {
        _locationView.setIsHidden(getPath() == null);
        _setLocationButton.setIsHidden(getPath() != null);

        if (_locationChangedBlock != null)
            _locationChangedBlock.invoke();
    }

    public EMTaskPath getPath () {
        return _locationView.getPath();
    }

    public CPItemLayoutGuide getSizingGuide () {
        if (_itemStyle != null)
            return getCurrentTheme().resolveItemGuide(_itemStyle);
        return null;
    }

    @Override
    public int calculateHeightForWidth (int givenWidth) {
        int x = getCurrentTheme().getPadding10();

        _titleLabel.calculateSizeToFit(givenWidth);
        // Height is the top padding plus the title, then either the button or a padding3 gap and
        // the location view; e.g. padding10 = 10, title 16, gap 3, view 40 gives 69. No bottom
        // padding is added.
        int height = x + _titleLabel.getCalculatedHeight();

        if (getPath() == null) {
            _setLocationButton.calculateSizeToFit();
            height += _setLocationButton.getCalculatedHeight();
        }
        else {
            height += getCurrentTheme().getPadding3();
            height += _locationView.getCalculatedHeight();
        }

        return height;
    }

    @Override
    public void sizeChanged (int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int x = getCurrentTheme().getPadding10();

        // Content is inset on both sides by the guide's left edge plus its indent padding.
        int indent = getSizingGuide().getLeftEdgePadding();
        indent += getSizingGuide().getIndentPadding();
        int width = newWidth - (indent * 2);

        int height = _titleLabel.getCalculatedHeight();
        // The title is drawn at the theme's disabled opacity.
        measureView(_titleLabel, indent, x, width, height, getCurrentTheme().getDisabledOpacity());
        x += height;

        if (getPath() == null) {
            _setLocationButton.calculateSizeToFit();

            // Shifts the button left by half its horizontal inset plus its label edge padding, so
            // its text starts nearer the title's left edge.
            indent -= (_setLocationButton.getHInset() / 2) + _setLocationButton.getLabelEdgePadding();

            width = _setLocationButton.getCalculatedWidth();
            height = _setLocationButton.getCalculatedHeight();
            measureView(_setLocationButton, indent, x, width, height, 1);
        }
        else {
            x += getCurrentTheme().getPadding3();

            width = newWidth - (indent * 2);
            height = _locationView.getCalculatedHeight();

            // The display view starts at the guide's left edge plus padding5 instead of the full
            // indent, while its width still subtracts the full indent on both sides.
            measureView(_locationView, getSizingGuide().getLeftEdgePadding() + getCurrentTheme().getPadding5(), x, width, height, 1);
        }
    }
}
