/*
 * Grid cell that shows a centered progress indicator whose animation runs only between attachment
 * and cleanup.
 */
package com.lorvotor.controls;

public class EMPagedLinkedDocumentLoadingCell extends CPGridViewCellBase
{
    ProgressDisplayView _progress;


    public EMPagedLinkedDocumentLoadingCell(String identifier)
    {
        super(identifier);
        this._progress = new ProgressDisplayView(true, null, null);
        this.addView(this._progress);
    }

    public EMPagedLinkedDocumentLoadingCell(String contextId, String identifier)
    {
        this(identifier);
        // The context id is stored after the one-argument constructor has already built and added
        // the progress view.
        _contextId = contextId;
    }

    public 
    void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int dim = ThemeManager.theme().getSmallHitSize();
        // Centers a square of the theme's small hit size, so width 300, height 60 and size 40 give
        // x 130 and y 10.
        measureView(this._progress, width / 2 - dim / 2, height / 2 - dim / 2, dim, dim, 1d);
    }

    public 
    void onAttached()
    {
        super.onAttached();
        this._progress.start();
    }

    protected 
    void cleanup()
    {
        super.cleanup();
        this._progress.stop();
    }
}
