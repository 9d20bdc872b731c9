/*
 * Thumbnail provider that draws one fixed icon for a widget, or the empty state when no icon was
 * given. It reports itself ready on every call.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class EMOverviewWidgetIconOnlyThumbProvider extends EMOverviewWidgetThumbProvider
{
    public EMOverviewWidgetIconOnlyThumbProvider(EMOverviewWidget widget, PathIcon icon, ExecutionBlock readyBlock)
    {
        super(null, widget, readyBlock);

        _icon = icon;
    }

    PathIcon _icon;

    @Override public void drawThumbnail(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView host, Canvas ctx, float x, float y, float width, float height)
    {
        if(_icon == null)
        {
            drawEmptyState(host, ctx, x, y, width, height);
            return;
        }

        drawIcon(_icon, host, ctx, x, y, width, height);
    }

    @Override
    public boolean isReady()
    {
        return true;
    }
}
