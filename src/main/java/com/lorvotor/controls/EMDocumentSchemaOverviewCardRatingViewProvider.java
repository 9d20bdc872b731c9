/*
 * Shows a rating field in an overview card as a rating view. The view's value callback does
 * nothing, so this provider acts on no rating change reported by the view. The height comes from
 * the theme's button guide for the rating view's sizing guide, and the width comes from the view's
 * own calculated width. Layout shifts the view left by the rating inset plus the theme's third
 * padding and centres it vertically.
 */
package com.lorvotor.controls;

class EMDocumentSchemaOverviewCardRatingViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    public EMDocumentSchemaOverviewCardRatingViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        EMDocumentRatingView rating = (EMDocumentRatingView) view;
        CPTheme t = getCurrentTheme();
        CPButtonLayoutGuide g = t.resolveButtonGuide(rating.getRatingView().getButtonSizingGuideName());
        // The height is fixed by the guide's size, whatever the width.
        return g.getSize();
    }

    @Override
    public int calculateWidth(CPViewBase view) {
        EMDocumentRatingView rating = (EMDocumentRatingView) view;
        // This reads the stored calculated width without first measuring the view.
        return rating.getCalculatedWidth();
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        // The second argument is null, and the long callback ignores its value.
        EMDocumentRatingView rating = new EMDocumentRatingView(getContextId(), null, new LongBlock() {

            @Override
            public void invoke(long value) {
            }
        }, sizingGuideName);

        return rating;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMDocumentRatingView rating = (EMDocumentRatingView) view;
        int calculatedHeight = rating.getCalculatedHeight();
        CPTheme t = getCurrentTheme();
        // The shift comes from the context's rating inset, not from the view instance: an inset of
        // 6 and a padding of 4 start it at startX - 10.
        ownerView.measureView(rating, startX - (CPRating.hInset(getContextId()) + t.getPadding3()), startY + height / 2 - calculatedHeight / 2, width, calculatedHeight, 1.0);
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMDocumentRatingView rating = (EMDocumentRatingView) view;
        EMDocumentRatingField ratingField = (EMDocumentRatingField) field;
        // Both flags are passed as false.
        rating.updateUIWithField(document, ratingField, false, false);
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        // Always display.
        return true;
    }
}
