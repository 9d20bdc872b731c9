/*
 * Backs the container with an Android View. Each getRenderingContext call creates an offscreen
 * ARGB_8888 bitmap at width and height times the scaling ratio, together with a Canvas and a
 * renderer. It tracks them in lists that must stay index-aligned with _contexts. doSizeChanged
 * rebuilds those bitmaps when the pixel size changes, and doInvalidate draws them onto the view's
 * canvas. That draw raises the invalidated event, then runs the continuations queued by
 * makePending, blits every displayed bitmap, and raises afterInvalidated. Timeouts are scheduled
 * with android.os.Handler under increasing integer IDs.
 */
package com.lorvotor.mobile.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ComponentProxy extends ComponentContainer
{
    public ComponentProxy (View container, EventProxy ep)
    {
        super ( );
        this._ep = ep;
        // The tick provider is installed only when none is set, so the first proxy created sets
        // DoubleAnimator's shared provider and later ones leave it as it is.
        if (DoubleAnimator.getTickProvider () == null)
            DoubleAnimator.setTickProvider (new AndroidTickProvider ());
        this._container = container;
    }
    
    public FontInfo getCurrentFont ()
    {
        // The 12 is converted from TypedValue.COMPLEX_UNIT_SP units by APIHelpers.toPixelUnits,
        // and the string has the form "family;size" that getCurrentFontHeight parses.
        return FontUtil.toFontInfo ("Verdana;" + Double.toString (APIHelpers.toPixelUnits (TypedValue.COMPLEX_UNIT_SP, 12.0)));
    }
    
    public void destroy ()
    {
        this.destroy (true);
    }
    
    public Point getOffsets ()
    {
        // The result is the view's on-screen position with its y reduced by the top of the
        // window's visible frame. For example, a view at screen y 300 with a frame top of 72 gives
        // y 228. When the context is not an Activity, the offset stays 0.
        android.graphics.Rect visibleRect = new android.graphics.Rect ();
        
        // offset of the visible window frame (e.g. below the status bar)
        int titleBarOffset = 0;
        if ( _container.getContext () instanceof Activity )
        {
        	( (Activity)_container.getContext () ).getWindow ().getDecorView ().getWindowVisibleDisplayFrame (visibleRect);
        	
            titleBarOffset = visibleRect.top;
        }
        
        int [] location = new int [2];
        this._container.getLocationOnScreen (location);
        
        Point r = new Point (location[0], location[1] - titleBarOffset);
        
        return r;
    }
    
    /**
     * Bitmaps are recycled and renderers detached, and the bitmap, renderer and surface lists are
     * cleared. _contexts is kept, and each context only loses its bitmap, so resizeBitmaps can
     * later build one new bitmap for each surviving context.
     */
    public void destroy (boolean recreate)
    {
        Log.i ("ComponentProxy", "destroying");
        
        for (Bitmap bmp : this._bitmaps)
            bmp.recycle ();
        this._bitmaps.clear ();
        for (DroidCanvasRenderer ren : this._renderers)
            ren.setBitmap (null);
        this._renderers.clear ();
        for (android.graphics.Canvas surf : this._surfaces)
        {
        }
        this._surfaces.clear ();
        for (RenderingContext ctx : this._contexts)
            ctx.setBitmap (null);
    }
    
    /**
     * The required pixel size is compared with the size last allocated, and w and h are only
     * logged. _actualBitmapWidth starts at -1, so the first call always takes the destroy path and
     * returns true.
     */
    public boolean potentiallyDestroy (boolean recreate, double w, double h)
    {
        int requiredBitmapWidth = this.getBitmapWidth ();
        int requiredbitmapheight = this.getBitmapHeight ();
        if (requiredBitmapWidth != this._actualBitmapWidth || requiredbitmapheight != this._actualBitmapHeight)
        {
            Log.i ("ComponentProxy", "going to destroy. needed: " + w + ", " + h + " actual: " + this._actualBitmapWidth + ", " + this._actualBitmapHeight);
            this.destroy (recreate);
            return true;
        }
        return false;
    }
    
    public void doSizeChanged (double width, double height)
    {
        // Exact double equality is used, so a repeat of the same size returns early without
        // resizing or raising events.
        if (width == this.getWidth () && height == this.getHeight ())
            return;
        this.setWidth (width);
        this.setHeight (height);
        // The viewport is set only while the event proxy has none, so later resizes do not replace
        // it.
        if (this._ep != null && this._ep.getViewport () == null)
            this._ep.setViewport (new Rect (0, 0, width, height));
        this.resizeBitmaps ();
        this.raiseSizeChanged (width, height);
    }
    
    private void resizeBitmaps ()
    {
        double width = (double) this.getBitmapWidth ();
        double height = (double) this.getBitmapHeight ();
        // raiseSizeChanged also stores these pixel values as the width and height. doSizeChanged's
        // own raiseSizeChanged call right after this stores the unscaled values again.
        if (this.potentiallyDestroy (false, width, height) == false)
        {
            this.raiseSizeChanged (width, height);
            return;
        }
        
        // Each context gets a fresh bitmap, canvas and renderer, appended in context order, which
        // keeps the lists index-aligned with _contexts after destroy has cleared them.
        for (RenderingContext rc : this._contexts)
        {
            int newW = this.getActualBitmapWidth ();
            int newH = this.getActualBitmapHeight ();
            this._actualBitmapWidth = newW;
            this._actualBitmapHeight = newH;
            
            Bitmap bmp = Bitmap.createBitmap (newW, newH, Bitmap.Config.ARGB_8888);
            
            android.graphics.Canvas cav = new android.graphics.Canvas (bmp);
            
            DroidCanvasRenderer ren = new DroidCanvasRenderer ();
            ren.setBitmap (bmp);
            ren.setData (cav);
            this._renderers.add (ren);
            this._surfaces.add (cav);
            this._bitmaps.add (bmp);
            
            rc.setBitmap (bmp);
            rc.updateRenderer (ren);
        }
    }
    
    private int getBitmapWidth ()
    {
        // For example, a width of 100.4 at a ratio of 2.0 gives 200.8, which rounds to 201 pixels.
        return (int) (Math.round (this.getWidth () * this.getPixelScalingRatio ()));
    }
    
    private int getBitmapHeight ()
    {
        return (int) Math.round (this.getHeight () * this.getPixelScalingRatio ());
    }
    
    private int getControlWidth ()
    {
        return (int) Math.round (this.getWidth ());
    }
    
    private int getControlHeight ()
    {
        return (int) Math.round (this.getHeight ());
    }
    
    private int getActualBitmapWidth ()
    {
        int calcWidth = this.getBitmapWidth ();
        int actual = this._actualBitmapWidth;
        
        int desired = calcWidth;
        // The result is clamped to at least 1 because Bitmap.createBitmap rejects a width or
        // height of zero or less. A zero-width control therefore still gets a 1-pixel bitmap.
        return Math.max (desired, 1);
    }
    
    private int getActualBitmapHeight ()
    {
        int calcHeight = this.getBitmapHeight ();
        int actual = this._actualBitmapHeight;
        
        int desired = calcHeight;
        return Math.max (desired, 1);
    }
    
    public double getCurrentFontHeight ()
    {
        // This is the fallback height, returned when there are no contexts or the font string has
        // no size part.
        double desH = APIHelpers.toPixelUnits (TypedValue.COMPLEX_UNIT_SP, 12.0);
        if (this._contexts.size () < 1)
            return desH;
        Paint test = new Paint ();
        RenderingContext context = this._contexts.get (0);
        String font = context.getFont ();
        if (font == null)
            return Double.NaN;
        // For example, "Verdana;16" gives 16, while a font with no ";" keeps the fallback. A
        // non-numeric size makes Double.parseDouble throw NumberFormatException.
        String [] pieces = font.split (";");
        Double size = desH;
        String family = null;
        if (pieces.length > 0)
            family = pieces [ 0 ];
        if (pieces.length > 1)
            size = Double.parseDouble (pieces [1]);
        return size;
    }
    
    public void doInvalidate (android.graphics.Canvas canvas)
    {
        // doSizeChanged does nothing when the size is unchanged. In that case, if contexts exist,
        // the next step resets the recorded width to -1 so potentiallyDestroy reports a mismatch
        // and the bitmaps are rebuilt.
        if (this._bitmaps.size () < 1)
            this.doSizeChanged (this.getWidth (), this.getHeight ());
        if (this._bitmaps.size () < 1 && this._contexts.size () > 0)
        {
            this._actualBitmapWidth = -1;
            this.resizeBitmaps ();
        }
        
        this._renderer.setData (canvas);
        
        this._duringInvalidate = true;
        
        this.raiseInvalidated (this._renderer);
        
        this._duringInvalidate = false;
        
        // The queue is copied and cleared before the actions run. Actions that call makePending
        // then add to the next pass instead of changing the list being iterated, which would throw
        // ConcurrentModificationException.
        List<Action> cont = new ArrayList<Action> (this._toContinue);
        this._toContinue.clear ();
        for (Action action : cont)
        {
            action.invoke ();
        }
        
        int requiredBitmapWidth = this.getBitmapWidth ();
        int requiredBitmapHeight = this.getBitmapHeight ();
        
        boolean scaling = false;
        
        int controlWidth = this.getControlWidth ();
        int controlHeight = this.getControlHeight ();
        
        // src covers the whole bitmap in pixels and dest covers the control in unscaled units. At
        // a ratio of 2.0, a 200x100 bitmap is drawn into a 100x50 area.
        android.graphics.Rect src = new android.graphics.Rect ();
        src.left = 0;
        src.top = 0;
        src.right = requiredBitmapWidth;
        src.bottom = requiredBitmapHeight;
        
        if (requiredBitmapWidth != controlWidth || requiredBitmapHeight != controlHeight)
            scaling = true;
        
        android.graphics.Rect dest = new android.graphics.Rect ();
        dest.left = 0;
        dest.top = 0;
        dest.right = (int) this.getWidth ();
        dest.bottom = (int) this.getHeight ();
        
        // Bitmap i is assumed to belong to context i, and contexts whose displayed flag is false
        // are skipped.
        for (int i = 0; i < this._bitmaps.size (); i++)
        {
            if (this._contexts.get (i).getDisplayed ())
                canvas.drawBitmap (this._bitmaps.get (i), src, dest, null);
        }
        
        if (BuildConfigurationManager.IsTrial ())
        {
            this.drawTrialWatermark (canvas);
        }
        
        // This runs after the bitmaps and any watermark are drawn, so afterInvalidated handlers
        // draw on top of them.
        this.raiseAfterInvalidated (this._renderer);
    }
    
    /**
     * The paints are created lazily on the first watermark draw and reused after that. The text
     * bounds are measured only once, at that time.
     */
    Paint watermarkTextPaint = null;
    Paint watermarkRectPaint = null;
    android.graphics.Rect textBounds = new android.graphics.Rect ();
    
    private void drawTrialWatermark (android.graphics.Canvas canvas)
    {
        double h = this.getHeight ();
        double w = this.getWidth ();
        
        // draw the trial watermark
        if (this.watermarkTextPaint == null)
        {
            Typeface tf = Typeface.create (BuildConfigurationManager.fontFamily, BuildConfigurationManager.fontStyle);
            this.watermarkTextPaint = new Paint ();
            this.watermarkTextPaint.setAntiAlias (true);
            this.watermarkTextPaint.setColor (BuildConfigurationManager.watermarkColor);
            this.watermarkTextPaint.setTypeface (tf);
            this.watermarkTextPaint.setTextSize (BuildConfigurationManager.fontSize);
            
            this.watermarkTextPaint.getTextBounds (BuildConfigurationManager.watermarkText, 0, BuildConfigurationManager.watermarkText.length (), this.textBounds);
        }
        
        // The text is anchored 10 units from the bottom-right corner. For example, a width of 300
        // with text 80 wide gives x = 210.
        float x = (float) w - (textBounds.width () + 10);
        float y = (float) h - (textBounds.height () + 10);
        
        if (this.watermarkRectPaint == null)
        {
            int a = 100;
            int r = 0;
            int g = 0;
            int b = 0;
            int color = android.graphics.Color.argb (a, r, g, b);
            this.watermarkRectPaint = new Paint ();
            this.watermarkRectPaint.setColor (color);
        }
        
        // The backing rectangle extends 5 units past the text on each side and is black at alpha
        // 100.
        canvas.drawRect (x, y - (textBounds.height () + 5), x + textBounds.width () + 5, y + 5, this.watermarkRectPaint);
        canvas.drawText (BuildConfigurationManager.watermarkText, x, y, this.watermarkTextPaint);
    }
    
    public void invalidate ()
    {
        super.invalidate ();
        
        if (this.NeedsInvalidate != null)
            this.NeedsInvalidate.invoke ();
    }
    
    public void makePending (Action continueWith, RenderingContext ctx)
    {
        super.makePending (continueWith, ctx);
        
        // The action runs on the next doInvalidate, after the invalidated handlers have run.
        // invalidate then calls NeedsInvalidate if it is set.
        this._toContinue.add (continueWith);
        this.invalidate ();
    }
    
    public EventProxy getEventProxy ()
    {
        // When no event proxy was passed to the constructor, a DroidEventProxy is created on first
        // use, with no modifier keys set.
        if (this._ep == null)
        {
            this._ep = new DroidEventProxy (this._container);
            this._ep.setCurrentModifiers (ModifierKeys.NONE);
        }
        return this._ep;
    }
    
    private DroidCanvasRenderer _renderer = new DroidCanvasRenderer ();
    
    private int _actualBitmapWidth = -1;
    private int _actualBitmapHeight = -1;
    private List<Action> _toContinue = new ArrayList<Action> ();
    private boolean _duringInvalidate = false;
    private EventProxy _ep = null;
    private View _container;
    
    public NeedsInvalidateEventHandler NeedsInvalidate;
    
    List<RenderingContext> _contexts = new ArrayList<RenderingContext> ();
    
    List<Bitmap> _bitmaps = new ArrayList<Bitmap> ();
    
    List<android.graphics.Canvas> _surfaces = new ArrayList<android.graphics.Canvas> ();
    
    List<DroidCanvasRenderer> _renderers = new ArrayList<DroidCanvasRenderer> ();
    
    /**
     * Each call adds a new context that is displayed by default. Its bitmap, canvas and renderer
     * are appended to the lists at the same index as the context.
     */
    public RenderingContext getRenderingContext (boolean ignoreSize)
    {
        int newW = this.getActualBitmapWidth ();
        int newH = this.getActualBitmapHeight ();
        this._actualBitmapWidth = newW;
        this._actualBitmapHeight = newH;
        
        Bitmap bmp = Bitmap.createBitmap (this._actualBitmapWidth, this._actualBitmapHeight, Bitmap.Config.ARGB_8888);
        
        android.graphics.Canvas cav = new android.graphics.Canvas (bmp);
        
        DroidCanvasRenderer ren = new DroidCanvasRenderer ();
        ren.setBitmap (bmp);
        this._renderers.add (ren);
        
        RenderingContext r = new RenderingContext (ren, cav);
        r.setContainer (this);
        r.setDisplayed (true);
        r.setBitmap (bmp);
        this._contexts.add (r);
        this._surfaces.add (cav);
        this._bitmaps.add (bmp);
        return r;
    }
    
    private int _nextHandlerID = 0;
    
    private HashMap<Integer, android.os.Handler> _timeouts = new HashMap<Integer, android.os.Handler> ();
    
    public int setTimeout (final Action action, int milliseconds)
    {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be called on a thread that has one.
        android.os.Handler handler = new android.os.Handler ();
        
        final int next = this._nextHandlerID;
        this._nextHandlerID++;
        this._timeouts.put (next, handler);
        handler.postDelayed (new Runnable ()
        {
            public void run ()
            {
                // The entry is removed before the action runs, so clearTimeout called from inside
                // the action for this ID does nothing.
                ComponentProxy.this._timeouts.remove (next);
                action.invoke ();
            }
        }, milliseconds);
        
        return next;
    }
    
    public void clearTimeout (int timeoutID)
    {
        // Unknown or already-fired IDs are ignored. Each Handler holds only this one posted
        // Runnable, so removing all of its callbacks cancels just this timeout.
        if (this._timeouts.containsKey (timeoutID))
        {
            this._timeouts.get (timeoutID).removeCallbacksAndMessages (null);
            this._timeouts.remove (timeoutID);
        }
    }
    
    private WindowManager _manager = null;
    
    public Size getValidAreaSize ()
    {
        DisplayMetrics dm = new DisplayMetrics ();
        if (this._manager == null)
        {
            // The WindowManager is looked up once and cached. The returned size is the full
            // display in pixels, not the view's own size.
            this._manager = (WindowManager) this._container.getContext ().getSystemService (Context.WINDOW_SERVICE);
        }
        this._manager.getDefaultDisplay ().getMetrics (dm);
        return new Size (dm.widthPixels, dm.heightPixels);
    }
}
