package com.lorvotor.controls;

interface IXPlatExternalGantt {

    
    boolean clickGanttCell(GanttCell gridCell, boolean multi);
    
    void showGanttCellToolTip(GanttCell gridCell, boolean multi);
    
        /***
     * Notifies our hosting control that the ganttbar that was clicked by a user onscreen.  
     * @param clicked - the gantbar that was clicked by the user onscreen.
     * @param multi - flag indicating if the user performed a multi-select (i.e. shift + click, ctrl + click).
     * @return true if the gantt bar was successfully clicked(selected). False otherwise.
     */
    boolean clickGanttBar(GanttBarItem clicked, boolean multi);
    void showGanttBarToolTip(GanttBarItem clicked, boolean multi);
    void showResizeToolTip(boolean isStart, boolean start, XPlatRect bounds);
    void showCreateDependencyToolTip(boolean isStart, boolean start, XPlatRect bounds);
    void showOutOfViewDependencyToolTip(GanttBarItem target, boolean isStart, boolean start, XPlatRect bounds);
    void clickOutOfViewDependencyIndicator(GanttBarItem target, boolean isStart, boolean start, XPlatRect bounds);
    void hideToolTip();
    void onBarDragInfoChanged();

}
