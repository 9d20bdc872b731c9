/*
 * Abstract base for the source of Gantt rows and dependencies: subclasses return the rows and
 * dependency links that fall inside a vertical window, plus the total content height. It also
 * exposes three public callback fields that a subclass fires through protected helpers when the
 * layout is invalidated, a dependency is removed, or a row or bar is removed. Each helper does
 * nothing while its callback is null.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.Action__3;

abstract class GanttItemManager
{
    /**
     * Receives the row key, the animated flag and a bar key; the bar key is null when a whole row
     * was removed.
     */
    public Action__3<String, Boolean, String> onBarRemoved;
    public Action__1<Boolean> onInvalidated;
    public Action__1<String> onDependencyItemRemoved;
    
    public void invalidateLayout( boolean animated )
    {
        if ( onInvalidated != null )
        {
            onInvalidated.invoke( animated );
        }
    }
    
    protected void onDependencyRemoved( String dependencyItemKey )
    {
        if ( onDependencyItemRemoved != null )
        {
            onDependencyItemRemoved.invoke( dependencyItemKey );
        }
    }

    protected void onGanttRowRemoved( String rowKey, boolean animated )
    {
        if ( onBarRemoved != null )
        {
            // A null bar key marks a whole-row removal, as opposed to onGanttBarRemoved, which
            // names a bar.
            onBarRemoved.invoke( rowKey, animated, null );
        }
    }

	protected void onGanttBarRemoved(String rowKey, boolean animated, String barKey)
	{
		if (onBarRemoved != null)
			onBarRemoved.invoke(rowKey, animated, barKey);
	}

	/**
	 * verticalOffset and containerHeight describe the visible vertical window in the same units as
	 * getTotalHeight.
	 */
	public abstract GanttRowItem[] getRowItemsInView(double verticalOffset, double containerHeight);

	public abstract GanttDependencyItem[] getDependenciesInView(double verticalOffset, double containerHeight);

	public abstract double getTotalHeight();

    
}
