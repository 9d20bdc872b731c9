/*
 * Draws thumbnails for pins widgets from board-section thumbnail instructions. The base provider
 * is given the "pinsWidgetInstructions" key, and these overrides supply the pieces it asks for:
 * instructions built from a document id or from stored JSON, the widget's section id, and the
 * drawing, which lists items at both sizes.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewPinsWidgetThumbProvider extends EMOverviewBoardBaseWidgetThumbnailProvider
{

    public SPEvoOverviewPinsWidgetThumbProvider(String contextId,
            EMOverviewWidget widget, ExecutionBlock updateNeededBlock)
    {
        super(contextId, widget, updateNeededBlock, "pinsWidgetInstructions");
    }

    @Override
    protected EMBoardBaseThumbnailInstructions resolveInstructions(
            String docId, boolean forWidget)
    {
        // Instructions are always built for the board section document type, with the given
        // document id and the widget flag.
        return new SPevoBoardThumbInstructions(getContextId(), docId, DocumentLink.documentTypeBoardSection, forWidget);
    }

    @Override
    protected EMBoardBaseThumbnailInstructions resolveInstructions(
            CPJSONObject instructionsObject)
    {
        return new SPevoBoardThumbInstructions(getContextId(), instructionsObject);
    }

    @Override
    protected String resolveSectionId()
    {
        // Casts the widget to a pins widget, so the provider expects to be built only for one; the
        // result can be null before a section exists.
        String sectId = ((SPEvoOverviewPinsWidget) getWidget()).getSectionId();
        return sectId;
    }

    @Override
    protected void drawSmallThumbnail(
            EMBoardBaseThumbnailInstructions instructions,
            EMDocumentThumbnailView drawingView, Canvas flexBitmapContext,
            float x, float y, float w, float h)
    {
        // Small and large thumbnails both draw the same list, so the two sizes differ only in the
        // area given.
        drawingView.drawList(instructions, flexBitmapContext, x, y, w, h);
    }

    @Override
    protected void drawLargeThumbnail(
            EMBoardBaseThumbnailInstructions instructions,
            EMDocumentThumbnailView drawingView, Canvas flexBitmapContext,
            float x, float y, float w, float h)
    {
        drawingView.drawList(instructions, flexBitmapContext, x, y, w, h);
    } 
}
