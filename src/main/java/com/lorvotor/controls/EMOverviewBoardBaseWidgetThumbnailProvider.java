/*
 * Base for widget thumbnail providers that draw one board section from
 * EMBoardBaseThumbnailInstructions held in _sectionInstructions. isReady resolves the instructions
 * for resolveSectionId's section, then either finishes at once or registers a render block that
 * finishes later and asks for a redraw. In small mode, finished instructions are stored in the
 * widget's thumbnail data under _thumbKey and then unloaded, so drawThumbnail rebuilds them from
 * that cached JSON. In large mode they stay live and are drawn through drawLargeThumbnail.
 * Subclasses supply the section id, both instruction factories and the large drawing.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

abstract class EMOverviewBoardBaseWidgetThumbnailProvider extends EMOverviewWidgetThumbProvider
{
    EMBoardBaseThumbnailInstructions _sectionInstructions;
    String _thumbKey;
    
    public EMOverviewBoardBaseWidgetThumbnailProvider(String contextId, EMOverviewWidget widget, ExecutionBlock updateThumbnailBlock, String thumbKey)
    {
        super(contextId, widget, updateThumbnailBlock);
        this._thumbKey = thumbKey;
    }
    
    public void drawThumbnail(EMOverviewThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailCell, android.graphics.Canvas ctx, float x, float y, float width, float height)
    {
        EMOverviewWidget w = this.getWidget();
        // A missing widget, or a subclass that turns drawing off, gets the empty state.
        if (w == null || this.shouldDrawThumbnail() == false)
        {
            this.drawEmptyState(thumbnailCell, ctx, x, y, width, height);
            return;
        }
        
        if (instructions.getLargeMode())
        {
            // Large mode depends on the instructions kept by isReady. If they are null, the code
            // falls through to the empty state at the end.
            if (_sectionInstructions != null)
            {   
                _sectionInstructions.setNestedMode(true);
                
                if (_sectionInstructions.getIsEmpty())
                {
                    drawEmptyState(thumbnailCell, ctx, x, y, width, height);
                }
                else 
                {
                    this.drawLargeThumbnail(this._sectionInstructions, thumbnailCell, ctx, x, y, width, height);
                }
                
                return;
            }
        }
        else
        {
            EMOverviewWidgetThumbnailData jsonPacket = this.getWidget().getThumbnailData();
            if (jsonPacket != null)
            {
                if (jsonPacket.containsKey(_thumbKey))
                {
                    // The cached JSON is parsed only once. The result is reused on later draws
                    // until cleanup clears it.
                    if (_sectionInstructions == null)
                    {
                        CPJSONObject sectionJson = jsonPacket.resolveJSONForKey(_thumbKey);
                        _sectionInstructions = resolveInstructions(sectionJson);
                        
                        _sectionInstructions.setNestedMode(true);
                    }
                    
                    if (_sectionInstructions.getIsEmpty())
                    {
                        drawEmptyState(thumbnailCell, ctx, x, y, width, height);
                    }
                    else 
                    {
                        drawSmallThumbnail(_sectionInstructions, thumbnailCell, ctx, x, y, width, height);
                    }
                    
                    return;    
                }
            }
        }
        
        // Reached when large mode has no instructions, or small mode has no thumbnail data or no
        // entry under _thumbKey.
        drawEmptyState(thumbnailCell, ctx, x, y, width, height);
    }
    
    protected void drawSmallThumbnail(EMBoardBaseThumbnailInstructions sectionInstruction, EMDocumentThumbnailView thumbnailCell, android.graphics.Canvas ctx, float x, float y, float width, float height)
    {
        sectionInstruction.drawCustom(thumbnailCell, ctx, x, y, width, height);
    }
    
    protected abstract void drawLargeThumbnail(EMBoardBaseThumbnailInstructions sectionInstruction, EMDocumentThumbnailView thumbnailCell, android.graphics.Canvas ctx, float x, float y, float width, float height);
    
    private void instructionsReady(boolean needRedraw)
    {
        EMOverviewWidget w = this.getWidget();
        if (w != null)
        {
            // Only small mode stores the instructions into the widget's thumbnail data and
            // releases them. Large mode keeps them for drawThumbnail.
            if(getIsLargeMode() == false)
            {
                w.getThumbnailData().setJSONForKey(_thumbKey, _sectionInstructions);
                this.cleanup();
            }
        }
        
        // Only the deferred render block passes true. On the immediate path, the caller learns
        // readiness from isReady's return value instead.
        if (needRedraw)
        {
            this.notifyThumbIsReady();
        }
    }
    
    protected boolean shouldDrawThumbnail()
    {
        return true;
    }
    
    public boolean isReady()
    {
        EMOverviewWidget w = this.getWidget();
        // There is nothing to prepare, so the provider reports itself ready.
        if (w == null || shouldDrawThumbnail() == false)
        {
            return true;
        }
        
        // Every call resolves instructions again from the current section id and mode, replacing
        // the field.
        _sectionInstructions = resolveInstructions(this.resolveSectionId(), this.getIsLargeMode());
        boolean ready = _sectionInstructions.getHasDocumentLoaded();
        
        if(ready)
        {
            instructionsReady(false);
        }
        else 
        {
            // If the document is not loaded yet, this block finishes the setup later and requests
            // a redraw.
            _sectionInstructions.setNeedsRenderBlock(new ExecutionBlock(){
                public void invoke()
                {
                    instructionsReady(true);
                }
            });
        }
        
        return ready;
    }
    
    protected abstract String resolveSectionId();
    
    protected abstract EMBoardBaseThumbnailInstructions resolveInstructions(CPJSONObject jsonObject);
    
    protected abstract EMBoardBaseThumbnailInstructions resolveInstructions(String sectionId, boolean isLargeMode);
    
    private void cleanup()
    {
        if (_sectionInstructions != null)
        {
            _sectionInstructions.unload();
            _sectionInstructions = null;
        }
    }
    
    public void unload()
    {
        super.unload();
        // Releases any instructions still held, after the base unload has run.
        cleanup();
    }
}
