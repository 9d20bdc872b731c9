/*
 * Lets a user view and change a rating field inside a table cell. Each cell gets its own
 * EMDocumentRatingView, built with the item guide's button style. A change resolves the schema and
 * the field again, then writes the value to the resolved document and calls updateDocument.
 * updateDisplayViewWithItemId fills a display view from an item id and a numeric string.
 * layoutProviderCellCustomView centres the view vertically in the cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentRatingFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {
    public EMDocumentRatingFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
        super(contextId, docType, fieldId);
    }

    public int getProviderCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
    }

    public CPViewBase createProviderCellCustomView(String sizingGuide)
    {
        EMDocumentRatingView item = new EMDocumentRatingView(getContextId(), getFieldId(), new LongBlock() {
            public void invoke(long value)
            {
                ratingChanged(value);
            }
        }, getCurrentTheme().resolveItemGuide(sizingGuide).getButtonStyleName());
        return item;
    }

    /**
     * If either the schema or the field cannot be resolved, the change is ignored without any
     * error.
     */
    private void ratingChanged(long value)
    {
        EMDocumentSchema schema = resolveSchema();

        if(null != schema)
        {
            EMDocumentRatingField field = (EMDocumentRatingField)resolveField(schema);
            if(null != field)
            {
                field.setFieldValue(resolveDocument(), value);
                updateDocument();
            }
        }
    }

    /**
     * Turning padding off makes sizeChanged in the view place the stars at x 0, so they line up
     * with the cell edge. The cast assumes the base returns a rating view.
     */
    public CPViewBase resolveDisplayView(String sizingGuide)
    {
        EMDocumentRatingView cell = (EMDocumentRatingView) super.resolveDisplayView(sizingGuide);
        cell.setDisablePadding(true);
        return cell;
    }

    public boolean updateDisplayViewWithItemId(CPViewBase view, ArrayList documentContext, String itemId, String currentItemId, boolean setItemSelection)
    {
        EMDocumentRatingView item = (EMDocumentRatingView) view;

        // The rating arrives as text; for example "3" becomes 3, and any fraction is cut off by
        // the int cast.
        int value = (int)NativeStringUtility.parseNumber(currentItemId);
        EMDocumentRatingField field = (EMDocumentRatingField)EMDocumentField.resolveField(getContextId(), itemId, documentContext);
        if(null != field) {
            // The star count comes from the field's scale. If the field is not found, the stars
            // keep their old state, but the view is still enabled or disabled below.
            item.getRatingView().updateRating(field.getScaleRating(), value);
        }

        // Selection alone decides whether the stars are interactive here.
        if(setItemSelection)
        {
            item.enable();
        }
        else
        {
            item.disable();
        }

        return true;
    }

    public void updateProviderCellCustomUI(CPViewBase providerCellCustomView, EMLinkedDocument document, EMDocumentSchema schema, boolean canEditThisField)
    {
        if(null != providerCellCustomView)
        {
            ((EMDocumentRatingView) providerCellCustomView).updateUIWithSchema(document, schema, canEditThisField);
        }
    }

    public void layoutProviderCellCustomView(CPViewBase customViewToLayout, CPViewBase container, int x, int y, int availW, int availH)
    {
        int h = customViewToLayout.getCalculatedHeight();
        // The top is computed from availH alone; for example availH 40 and h 24 put the view at 8.
        container.measureView(customViewToLayout, x, (availH - h) / 2, availW, h);
    }
}
