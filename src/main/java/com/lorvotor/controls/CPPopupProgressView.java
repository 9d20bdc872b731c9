/*
 * Transparent container that hosts a single ProgressDisplayView and forwards start and stop to it.
 * On each resize the progress view is inset by the content padding, which defaults to the theme's
 * padding3. unload removes the progress view and drops the reference, so it has to come after the
 * last start, stop or resize.
 */
package com.lorvotor.controls;

public class CPPopupProgressView extends CPViewBase
{
    //region Fields
    
    int _contentPadding;
    
    ProgressDisplayView _progressView;
    
    //endregion
    
    //region Properties

    public int setContentPadding( int value )
    {
        // Read only on the next sizeChanged, so changing it does not move the progress view until
        // a resize.
        _contentPadding = value;
        
        return _contentPadding;
    }
    public int getContentPadding()
    {
        return _contentPadding;
    }
    
    //endregion
    
    //region Constructor

    public CPPopupProgressView( boolean isIndeterminate, String progressText, ExecutionBlock action )
    {
        super();
        
        _contentPadding = ThemeManager.theme().getPadding3();
        
        _progressView = new ProgressDisplayView( isIndeterminate, progressText, action );
        
        this.addView( _progressView );
        
        this.setBackgroundColor( ColorUtility.createNativeColor( 0, 0, 0, 0 ) );
    }

    //endregion
    
    //region Methods

    public void start()
    {
        _progressView.start();
    }
    
    public void stop()
    {
        _progressView.stop();
    }
    
    public void unload()
    {
        this.removeView( _progressView );
        
        _progressView = null;
    }
    
    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
        
        // Layout progress view
        final int padding = _contentPadding;
        // The same padding is applied on every side, for example a 200 by 100 view with padding 10
        // gives the progress view 10, 10, 180 by 80.
        this.measureView( _progressView, padding, padding, width - ( padding * 2 ), height - ( padding * 2 ) );
    }

    //endregion
}
