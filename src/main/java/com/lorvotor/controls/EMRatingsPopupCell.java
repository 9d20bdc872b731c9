/*
 * A popup list cell that shows the star count and value of an EMRatingsPopupItem in a disabled,
 * transparent rating view, placed at the left edge and centered vertically.
 */
package com.lorvotor.controls;

public class EMRatingsPopupCell extends CPPopupListViewCellBase {

    CPRating _ratingView;

    public EMRatingsPopupCell(String contextId, String reuseId) {
        super(contextId, reuseId);
        this.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        _ratingView = EMDocumentRatingView.createRatingView(getContextId(), null, CPTheme.buttonGuideStyleSmall);
        _ratingView.setBackgroundColor(CPTheme.clearColor().getNative());
        _ratingView.disable();

        addView(_ratingView);
    }

    @Override
    protected void processItem(CPPopupListItemBase item) {
        super.processItem(item);

        // Every item given to this cell must be an EMRatingsPopupItem, or the cast throws.
        EMRatingsPopupItem ratingItem = (EMRatingsPopupItem) item;

        _ratingView.updateRating(ratingItem.getNumberOfStars(), ratingItem.getValue());

    }

    public void sizeChanged(int oldWidth, int oldHeight) {
        super.sizeChanged(oldWidth, oldHeight);

        _ratingView.calculateSizeToFit();

        int ratingWidth = _ratingView.getCalculatedWidth();
        int ratingHeight = _ratingView.getCalculatedHeight();

        // The vertical offset comes from oldHeight: with oldHeight 40 and a rating height 20, the
        // top is 20 - 10 = 10.
        measureView(_ratingView, 0, (oldHeight / 2) - (ratingHeight / 2), ratingWidth, ratingHeight, 1.0);
    }

    @Override
    public boolean getHasTextArea() {
        return true;
    }
}
