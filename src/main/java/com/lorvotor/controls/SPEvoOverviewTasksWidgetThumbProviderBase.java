/*
 * Draws a task thumbnail for an overview widget from task instructions stored in the widget's
 * thumbnail data. If those instructions are missing, it builds them in the background. isReady
 * creates a view provider and waits for its schemas. schemasReady then builds instructions whose
 * render callback stores them in the thumbnail data, releases the provider and the instructions,
 * and reports that the thumb is ready. drawThumbnail rebuilds the instructions from the stored
 * JSON and lets a subclass do the drawing.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

abstract class SPEvoOverviewTasksWidgetThumbProviderBase extends EMOverviewWidgetThumbProvider {
    /**
     * Key under which the built instructions are stored in, and read back from, the widget's
     * thumbnail data.
     */
    private static String thumbKey = "taskInstructions";

    SPEvoTaskThumbInstructions _instructions;

    EMOverviewWidgetViewProviderWithDocumentProvider _viewProvider;

    @Override
    public void drawThumbnail(EMOverviewThumbnailInstructions ins, EMDocumentThumbnailView thumb, Canvas canvas, float rectX, float rectY, float rectWidth, float rectHeight) {
        EMOverviewWidget widget = getWidget();

        if (null != widget) {
            EMOverviewWidgetThumbnailData ltd = widget.getThumbnailData();

            if (null != ltd && ltd.containsKey(thumbKey)) {
                // The stored JSON is parsed only on the first draw. Later draws reuse this object
                // until cleanupViewProvider clears it.
                if (null == _instructions) {
                    _instructions = new SPEvoTaskThumbInstructions(getContextId(), ltd.resolveJSONForKey(thumbKey));
                    _instructions.setNestedMode(true);
                }

                if (_instructions.getIsEmpty()) {
                    drawEmptyState(thumb, canvas, rectX, rectY, rectWidth, rectHeight);
                } else {
                    drawUsingTaskInstructions(_instructions, thumb, canvas, rectX, rectY, rectWidth, rectHeight);
                }
            }
        }
    }

    protected abstract void drawUsingTaskInstructions(SPEvoTaskThumbInstructions instructions, EMDocumentThumbnailView thumb, Canvas canvas, float x, float y, float width, float height);

    @Override
    public boolean isReady() {
        EMOverviewWidget widget = getWidget();

        if (null != widget) {
            // Returning false below makes the caller wait; readiness is reported later by
            // instructionsReady. The provider is kept in a field so schemasReady can read its key
            // and cleanup can unload it.
            _viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)widget.createViewProvider(getOverviewId());
            _viewProvider.updateUI(widget, false);
            _viewProvider.registerProviderSchemasAreaReady(new ExecutionBlock() {
                @Override
                public void invoke() {
                    schemasReady();
                }
            });
            _viewProvider.ensureProvider(widget);
            return false;
        }

        return true;
    }

    private void schemasReady() {
        // Skips the work if the provider was unloaded before the schemas arrived, because unload
        // has already released _viewProvider.
        if (getIsUnloaded())
            return;

        _instructions = new SPEvoTaskThumbInstructions(getContextId(), null, null, getIsLargeMode());
        // The render block is attached before the provider key is set, so instructionsReady is
        // wired up by the time the instructions have a source.
        _instructions.setNeedsRenderBlock(new ExecutionBlock() {
            @Override
            public void invoke() {
                instructionsReady();
            }
        });
        _instructions.setProviderKey(_viewProvider.getProviderKey());
    }

    private void instructionsReady() {
        if (null != _instructions) {
            EMOverviewWidget widget = getWidget();
            if (null != widget)
                widget.getThumbnailData().setJSONForKey(thumbKey, _instructions);
        }

        // Storing the instructions lets drawThumbnail find the key. This cleanup then unloads the
        // in-memory copy and nulls the field, so the next draw re-parses it from the stored JSON.
        cleanupViewProvider();
        notifyThumbIsReady();
    }

    private void cleanupViewProvider() {
        if (null != _viewProvider) {
            _viewProvider.unload();
            _viewProvider = null;
        }
        if (null != _instructions) {
            _instructions.unload();
            _instructions = null;
        }
    }

    @Override
    public void unload() {
        super.unload();
        cleanupViewProvider();
    }

    public SPEvoOverviewTasksWidgetThumbProviderBase(String contextId, EMOverviewWidget widget, ExecutionBlock block) {
        super(contextId, widget, block);
    }
}
