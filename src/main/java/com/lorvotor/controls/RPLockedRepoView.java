/*
 * Shows a lock icon beside a wrapping message in a transparent, non-interactive panel. A caller
 * must call calculateSizeToFit(width) first, because it stores the width and the label's wrapped
 * height that sizeChanged and the calculated-size getters return. The value passed to setOpacity
 * is only applied to the icon and label at the next sizeChanged.
 */
package com.lorvotor.controls;

public class RPLockedRepoView extends CPViewBase
{

    int _calcH;
    int _calcW;
    double _opactiy;
    PathIconView _lockIconView;
    CPLabel _lockLabel;
    int _preferredH;

    public RPLockedRepoView(String message)
    {
        this.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));

        this._opactiy = 1.0d;
        this._lockIconView = new PathIconView();

        this._lockIconView.setIcon(EMIcons.icons().getLockIcon());
        this._lockIconView.setIntColor(ThemeManager.theme().getForegroundColor().getColor());

        this.addView(this._lockIconView);

        this._lockLabel = new CPLabel();

        this._lockLabel.setText(message);
        this._lockLabel.setTextWrapping(true);
        this._lockLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._lockLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        this.addView(this._lockLabel);

        // The medium hit size is the width of the icon column; the label begins at this x.
        this._preferredH = ThemeManager.theme().getMediumHitSize();

    }

    public void setOpacity(double value)
    {

        this._opactiy = value;
    }

    @Override
    public void sizeChanged(int width, int height)
    {

        int iconDimension = ThemeManager.theme().getFontSizeH2();

        // The icon is centred horizontally within the icon column and vertically within the
        // label's computed height.
        int horOffset = (_preferredH - iconDimension) / 2;
        int vertOffset = (_calcH - iconDimension) / 2;

        this.measureView(_lockIconView, horOffset, vertOffset, iconDimension, iconDimension, _opactiy);

        this.measureView(_lockLabel, _preferredH, 0, _calcW - _preferredH, _calcH, _opactiy);
    }

    public void calculateSizeToFit(int width)
    {

        _calcW = width;
        // The label wraps within the width left after the icon column, and the view's height is
        // exactly the label's wrapped height.
        _lockLabel.calculateSizeToFit(_calcW - _preferredH);
        _calcH = _lockLabel.getCalculatedHeight();

    }

    @Override
    public int getCalculatedHeight()
    {

        return _calcH;
    }

    @Override
    public int getCalculatedWidth()
    {

        return _calcW;
    }

}
