/*
 * Renders the stored chart snapshot through an ordered list of layers and turns touch and mouse
 * input into hover-style callbacks. resolveDrawingInfo hands the stored snapshot back as drawing
 * info, and draw passes it to each visible layer. After a delayed touch-down, moves keep firing
 * the pointer action and release fires the touch-up action; mouse moves with no button down fire
 * the pointer action directly.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.DrawingViewBase;
import com.lorvotor.controls.PointBoolExecutionBlock;
import com.lorvotor.controls.PointExecutionBlock;

import java.util.ArrayList;

// This class is responsible for rendering a snapshot.
// Interacting classes here are SnapshotBase and Layer sub-classes (which have SnapshotBase-subclass args)
public class ChartCanvasView extends DrawingViewBase
{
    public CPRect scale = new CPRect(0, 0, 1, 1);
    
    @Override
    public boolean getScalable()
    {
        return false;
    }
    
    @Override
    public boolean getSupportsGlyphs()
    {
        return true;
    }
    
    /**
     * Drawn in list order, so later layers paint over earlier ones; hidden layers stay in the list
     * but are skipped.
     */
    public ArrayList<Layer> layers = new ArrayList<Layer>();
    
    /**
     * True from a delayed touch-down until the next touch-up; while set, touch moves go to the
     * pointer action instead of the base class.
     */
    boolean _isInTouchDownDelayedMode;
    
    public void renderSnapshot(boolean skipAnimation, SnapshotBase snapshot)
    {
        // Stored first so the new snapshot is in place before render runs.
        _snapshot = snapshot;
        
        render(skipAnimation);
    }
    
    // Unlike renderSnapshot, this stores the snapshot without triggering a render.
    public void updateSnapshot(SnapshotBase snapshot)
    {
        _snapshot = snapshot;
    }
    
    public Object resolveDrawingInfo()
    {
        return _snapshot;
    }
    
    SnapshotBase _snapshot;

    public void draw(Canvas canvas, int width, int height, Object drawingInfo)
    {
        int layerCount = layers.size();
        for (int i = 0; i < layerCount; i++)
        {
            Layer layer = layers.get(i);
            
            if (!layer.hidden)
            {
                // Saving before and restoring after each layer keeps one layer's canvas changes
                // from leaking into the next.
                saveCanvas(canvas);
                
                // each layer is rendered over the full view: 0/0/width/height
                layer.render(this, canvas, 0, 0, width, height, drawingInfo);
                
                restoreCanvas(canvas);
            }
        }
    }

    
    // Hover simulation: pointer actions fire on delayed touch-down, on touch-move while in that mode
    // and on mouse move; a touch-up action fires on release after a delayed touch-down.
    
    // mouse up/mouse down behavior
    @Override
    protected boolean getUsesMouseDownDelayed()
    {
        // Opts in to delayed down handling, which the hover mode below relies on.
        return true;
    }
    
    // default touch support
    @Override
    protected boolean handleTouchDown(int x, int y, boolean isInner)
    {
        return true;
    }
    
    // default mouse support
    @Override
    protected boolean handlePointerDown(int x, int y, boolean isInner)
    {
        return true;
    }
    
    @Override
    protected boolean handleTouchDownDelayed(int x, int y)
    {
        // The mode is set before firing so that later moves are routed to the pointer action;
        // isInner is true on every touch path.
        _isInTouchDownDelayedMode = true;
        
        firePointerAction(x, y, true);
        
        return true;
    }

    @Override
    protected boolean handleTouchMove(int x, int y)
    {
        if (_isInTouchDownDelayedMode)
        {
            firePointerAction(x, y, true);
            return true;
        }
        
        return super.handleTouchMove(x, y);
    }
    
    @Override
    protected boolean handleTouchUp(int x, int y)
    {
        // The touch-up action fires only after a delayed touch-down, but the flag is cleared on
        // every release.
        if (_isInTouchDownDelayedMode)
            fireTouchUpAction(x, y);
        
        _isInTouchDownDelayedMode = false;
        
        return super.handleTouchUp(x, y);
    }
    
    @Override
    protected void handleMouseMoveWhileNotDown(int x, int y)
    {
        // Mouse hover reports isInner false, and the pointer action fires before the base class
        // sees the move.
        firePointerAction(x, y, false);
        
        super.handleMouseMoveWhileNotDown(x, y);
    }
    
    private PointBoolExecutionBlock _pointerActionHandler;
    /**
     * Replaces any earlier handler rather than adding one; each add method here keeps a single
     * handler.
     */
    public void addPointerActionHandler(PointBoolExecutionBlock actionHandler)
    {
        _pointerActionHandler = actionHandler;
    }
    
    private PointExecutionBlock _touchUpActionHandler;
    public void addTouchUpActionHandler(PointExecutionBlock actionHandler)
    {
        _touchUpActionHandler = actionHandler;
    }
    
    // pointer action
    public void firePointerAction(int x, int y, boolean isInner)
    {
        if (_pointerActionHandler != null)
            _pointerActionHandler.invoke(x, y, isInner);
    }
    
    public void fireTouchUpAction(int x, int y)
    {
        if (_touchUpActionHandler != null)
            _touchUpActionHandler.invoke(x, y);
    }
    
    // mouse leave
    private PointBoolExecutionBlock _mouseLeaveActionHandler;
    public void addMouseLeaveActionHandler(PointBoolExecutionBlock actionHandler)
    {
        _mouseLeaveActionHandler = actionHandler;
    }
    
    public void fireMouseLeaveAction(int x, int y, boolean isInner)
    {
        if (_mouseLeaveActionHandler != null)
            _mouseLeaveActionHandler.invoke(x, y, isInner);
    }
    
    @Override
    protected void handleMouseLeave(int x, int y)
    {
        // Base handling runs first, then the leave action fires with isInner false.
        super.handleMouseLeave(x, y);
        
        fireMouseLeaveAction(x, y, false);
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return true;
    }
}
