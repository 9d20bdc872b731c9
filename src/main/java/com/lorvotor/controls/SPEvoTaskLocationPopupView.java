/*
 * Builds the popup shown when a location breadcrumb is tapped: a title, the wrapped location text
 * and a centred bordered go-to-location button. show creates it and hands it to the popup manager
 * anchored at the given view. The manager supplies an id through setPopupId, which closePopup
 * later uses; the button runs the callback and then closes the popup. Width is fixed and height is
 * derived from the labels measured at that width.
 */
package com.lorvotor.controls;

/**
 * Popup details
 **/
public class SPEvoTaskLocationPopupView extends CPViewBase implements CPPopupViewDelegate {

    int _padding;
    CPLabel _titleLabel;
    CPLabel _locationLabel;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _openLocationButton;

    ExecutionBlock _locationCallback;

    public SPEvoTaskLocationPopupView (String contextId, String location, ExecutionBlock locationCallback) {
        super(contextId);

        _locationCallback = locationCallback;

        // One padding value serves as both the outer margin and the gap between rows.
        _padding = getCurrentTheme().getPadding15();

        _titleLabel = new CPLabel(contextId);
        _titleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskLocation));
        addView(_titleLabel);

        _locationLabel = new CPLabel(contextId);
        _locationLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _locationLabel.setText(location);
        _locationLabel.setTextWrapping(true);
        addView(_locationLabel);

        _buttonArea = new CPButtonAreaView(contextId);
        addView(_buttonArea);
        _openLocationButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToTaskLocation),
            new PointExecutionBlock() {
                @Override
                public void invoke (int x, int y) {
                    openLocation();
                }
            }, CPIconButtonStyle.BORDERED);
    }

    private void closePopup() {
        // Relies on the id set through setPopupId; it stays null until the manager assigns one.
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }

    private void openLocation() {
        // The callback runs before the popup closes and may be null, in which case the button only
        // closes it.
        if (_locationCallback != null)
            _locationCallback.invoke();

        closePopup();
    }

    @Override
    public void sizeChanged (int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int x = _padding;
        int y = _padding;

        int width = newWidth - (_padding * 2);
        int height = _titleLabel.getCalculatedHeight();
        measureView(_titleLabel, x, y, width, height, 1);
        y += height + _padding;

        height = _locationLabel.getCalculatedHeight();
        // Location text is dimmed by the theme's disabled opacity.
        measureView(_locationLabel, x, y, width, height, getCurrentTheme().getDisabledOpacity());

        //button is placed at bottom
        y += height + _padding;
        // The button area spans the full popup width from the left edge, not inset by the padding.
        width = newWidth;
        height = _buttonArea.getCalculatedHeight(width);
        measureView(_buttonArea, 0, y, width, height, 1);
    }

    //CPPopupViewDelegate callbacks
    @Override
    public void popupClosing() {}

    @Override
    public void cleanupAfterPopupCloses() {}

    @Override
    public void popupFinishedShowing() {}

    private String _popupId;
    @Override
    public String setPopupId(String popupId) {
        _popupId = popupId;
        return popupId;
    }
    @Override
    public String getPopupId() { return _popupId; }

    @Override
    public int getCalculatedWidth () {
        // Fixed at 276, scaled by densify.
        return NativeUIUtility.utility().densify(276);
    }
    @Override
    public int getCalculatedHeight () {
        // Labels are measured here at the popup width minus side padding, and sizeChanged reuses
        // those heights; e.g. padding 15, title 20, location 36, buttons 50 gives 15 + 20 + 15 +
        // 36 + 15 + 50 = 151.
        int width = getCalculatedWidth() - (_padding * 2);
        int height = _padding;

        _titleLabel.calculateSizeToFit(width);
        height += _titleLabel.getCalculatedHeight() + _padding;

        _locationLabel.calculateSizeToFit(width);
        height += _locationLabel.getCalculatedHeight() + _padding;
        height += _buttonArea.getCalculatedHeight(getCalculatedWidth());
        return height;
    }

    public static void show (CPViewBase anchorView, String location, ExecutionBlock locationCallback) {
        SPEvoTaskLocationPopupView contentView = new SPEvoTaskLocationPopupView(anchorView.getContextId(), location, locationCallback);

        // Content is shown with automatic positioning relative to the anchor view.
        CPPopupManager.showContentPopup(anchorView, anchorView, contentView, -1, -1, CPPopupPosition.AUTO, null, null);
    }

}
