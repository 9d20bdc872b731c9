/*
 * Builds and draws the overview thumbnail for a pinned visualization. isReady requests the
 * dashboard named by the widget's stored ids. When the dashboard arrives, dashboardReady builds
 * thumbnail instructions for that widget with titles hidden, waiting for a render callback if the
 * document is not loaded yet. instructionsReady then caches the instructions in the widget's
 * thumbnail data under a fixed key and reports readiness. drawThumbnail rebuilds instructions from
 * that cached data in nested mode, or draws the empty state when nothing is cached.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class RVOverviewRevealWidgetThumbProvider extends EMOverviewWidgetThumbProvider
{
    public RVOverviewRevealWidgetThumbProvider (String contextId, EMOverviewWidget widget, ExecutionBlock readyBlock)
    {
        super(contextId, widget, readyBlock);
    }

    /**
     * Holds the ids captured for the asynchronous document callbacks.
     */
    class IsReadyClosure
    {
        public String dashId;
        public String widgetId;
    }
    /**
     * Shared key: instructionsReady writes the cached instructions under it, and drawThumbnail
     * checks for it and reads it.
     */
    private static String thumbKey = "revealWidgetInstructions";

    /**
     * Returns true only when the widget is gone; otherwise it returns false, and readiness is
     * reported later through notifyThumbIsReady. When either id is empty, no request is made.
     */
    @Override
    public boolean isReady ()
    {
        final IsReadyClosure closure = new IsReadyClosure();

        RVOverviewRevealWidget widget = (RVOverviewRevealWidget)getWidget();
        if (widget != null)
        {
            closure.dashId = widget.getDashboardId();
            closure.widgetId = widget.getWidgetId();

            if (! CPStringUtility.isNullOrEmpty(closure.dashId) && ! CPStringUtility.isNullOrEmpty(closure.widgetId))
            {
                // now we load in the full Reveal stack
                RevealFileManager.manager(this.getContextId()).requestDocument(closure.dashId, new ObjectBlock()
                {
                    @Override
                    public void invoke (Object obj)
                    {
                        // The captured ids are used so the instructions match the dashboard that
                        // was requested.
                        RVOverviewRevealWidgetThumbProvider.this.dashboardReady(closure.dashId, closure.widgetId);
                    }
                }, new StringObjectBlock()
                {
                    @Override
                    public void invoke (String link, Object error)
                    {
                        // mark as complete so we don't keep trying to load the dashboard
                        notifyThumbIsReady();
                    }
                });
            }
        }
        else
        {
            // the widget was unloaded
            return true;
        }

        return false;
    }

    class DashboardReadyClosure
    {
        public RVWidgetThumbInstructions widgetInstructions;
    }

    /**
     * Does nothing if this provider was unloaded before the document arrived. Otherwise it calls
     * instructionsReady right away when the document is already loaded, or registers a render
     * block that calls it later.
     */
    void dashboardReady (String dashId, String widgetId)
    {
        // The holder lets the later render block reach the instructions built here.
        final DashboardReadyClosure closure = new DashboardReadyClosure();

        if (! this.getIsUnloaded())
        {
            closure.widgetInstructions =  new RVWidgetThumbInstructions(this.getContextId(), dashId, -1, widgetId, true);
            closure.widgetInstructions.setHideTitles(true);

            if (closure.widgetInstructions.getHasDocumentLoaded())
            {
                instructionsReady(closure.widgetInstructions);
            }
            else
            {
                closure.widgetInstructions.setNeedsRenderBlock(new ExecutionBlock()
                {
                    @Override
                    public void invoke ()
                    {
                        instructionsReady(closure.widgetInstructions);
                    }
                });
            }
        }
    }

    /**
     * The instructions are cached only if the widget still exists, but they are unloaded and
     * readiness is reported in either case.
     */
    private void instructionsReady (RVWidgetThumbInstructions instr)
    {
        EMOverviewWidget widget = getWidget();
        if (widget != null)
        {
            // cache the instructions
            widget.getThumbnailData().setJSONForKey(thumbKey, instr);
        }
        // The instructions are unloaded after caching; drawThumbnail builds fresh instructions
        // from the cached data instead of reusing this object.
        instr.unload();

        notifyThumbIsReady();
    }

    @Override
    public void drawThumbnail (EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView forCell, Canvas ctx, float contentOffsetX, float contentOffsetY, float d_width, float d_height)
    {
        // Nothing is drawn when the widget is gone, and a new instructions object is built from
        // the cache on every draw.
        EMOverviewWidget widget = this.getWidget();
        if (widget != null)
        {
            EMOverviewWidgetThumbnailData data = widget.getThumbnailData();
            if (data != null && data.containsKey(thumbKey))
            {
                // we have a nested data
                RVWidgetThumbInstructions widgetInstr = new RVWidgetThumbInstructions(this.getContextId(), data.resolveJSONForKey(thumbKey));
                widgetInstr.setNestedMode(true);
                widgetInstr.drawCustom(forCell, ctx, contentOffsetX, contentOffsetY, d_width, d_height);
            }
            else
            {
                drawEmptyState(forCell, ctx, contentOffsetX, contentOffsetY, d_width, d_height);
            }
        }
    }
}
