package com.lorvotor.mobile.controls;

/**
 * Base for chart custom content. The open flag ensures show and hide core work runs only on a real
 * change of state.
 */
abstract class BaseCustomContent {

    /** 
     The current position (in coordinates relative to the chart control) of the custom content.
     This will be either the absolute position of the top-left corner, or the calculated offset
     depending on the IsPositionRelative property.
     */
    private Point _currentPosition;

    public Point setCurrentPosition(Point value) { return _currentPosition = value; }
    public Point getCurrentPosition() { return _currentPosition; }   

    public BaseCustomContent()
    {
        this.setCurrentPosition(new Point(0, 0));
    }

    public void updatePosition(double x, double y)
    {
        // The flag and position are stored before the core call, so the core can read them.
        this.setIsPositionRelative(false);
        this.setCurrentPosition(new Point(x, y));
        updatePositionCore(x,y);
    }

    public void updateRelativePosition(double x, double y)
    {
        this.setIsPositionRelative(true);
        this.setCurrentPosition(new Point(x, y));
        updateRelativePositionCore(x,y);
    }

    private boolean _isPositionRelative;

    public boolean setIsPositionRelative(boolean value) { return _isPositionRelative = value; }
    public boolean getIsPositionRelative() { return _isPositionRelative; }


    /** 
     Returns the underlying native content.
     This property must be overridden in derived classes.
     */
    public abstract Object getNativeContent();

    /** 
     Returns the current desired size, which must be determined based
     on the content's measurement.
     This property must be overridden in derived classes.
     */
    public abstract Size getDesiredSize();

    /** 
     Ensures that the content is shown.
     */
    public void ensureShown()
    {
        // If ensureShownCore throws, the flag stays closed, because it is set only after the call.
        if (!this.getIsOpen())
        {
            this.ensureShownCore();
            setIsOpen(true);
        }
    }

    protected abstract void ensureShownCore();

    /** 
     Ensures that the content is hidden.
     */
    public void ensureHidden()
    {
        // Calling this again while already hidden does nothing.
        if (this.getIsOpen())
        {
            ensureHiddenCore();
            setIsOpen(false);
        }
    }

    protected abstract void ensureHiddenCore();

    boolean _isOpen = false;

    protected boolean setIsOpen(boolean value) { return _isOpen = value; }
    public boolean getIsOpen() { return _isOpen; }
    
    protected abstract void updatePositionCore(double x,double y);  

    protected abstract void updateRelativePositionCore(double x,double y);  

    /** 
     Returns category names or null if no category names are present in the visual data.
     */
        public List__1<String> getCategoryNames() {
            return null;
        }

    /**
     Returns the available visual data keys or null if no visual data is associated with the custom content.
     This method must be overridden in derived classes if there is visual data.
     */
        public String[] getVisualDataKeys() {
            return null;
        }

    /**
     Returns the visual data associated with a given key or null if the key does not exist.
     This method must be overridden in derived classes if there is visual data.
     */
    public Object getVisualDataForKey(String key) {
        return null;
    }

    public void destroy()
    {
        // Hides first, which does nothing if already hidden, and only then releases the content.
        this.ensureHidden();
        this.destroyCore();
    }
    
    protected abstract void destroyCore();

}
