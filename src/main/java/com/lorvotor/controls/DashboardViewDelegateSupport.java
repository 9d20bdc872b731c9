/*
 * Keeps a list of DashboardViewDocumentDelegate listeners and broadcasts document events to them.
 * Each fire method wraps the matching listener call in an ObjectBlock and hands it to fireEvent,
 * which invokes it on every registered delegate in registration order. addDelegate and
 * removeDelegate change the list that later broadcasts use.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class DashboardViewDelegateSupport
{
    public DashboardViewDelegateSupport()
    {
    }

    /**
     * No duplicate check: a delegate added twice receives each event twice.
     */
    public void addDelegate(DashboardViewDocumentDelegate delegate)
    {
        _delegates.add(delegate);
    }

    public void removeDelegate(DashboardViewDocumentDelegate delegate)
    {
        // ArrayList.remove(Object) removes only the first equal entry; removing a delegate that
        // was never added does nothing.
        _delegates.remove(delegate);
    }

    /**
     * Parameters are final because the anonymous ObjectBlock captures them.
     */
    public void fireWidgetAdded(final Widget w, final int index)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).widgetAdded(w, index);
            }
        });
    }

    public void fireTitleUpdated(final String newTitle)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).titleUpdated(newTitle);
            }
        });
    }

    public void fireWidgetDeleted(final int index)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).widgetDeleted(index);
            }
        });
    }

    public void fireWidgetMoved(final int from, final int to)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).widgetMoved(from, to);
            }
        });
    }

    public void fireWidgetUpdated(final Widget w)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).widgetUpdated(w);
            }
        });
    }

    public void fireGlobalFilterAdded(final GlobalFilter f, final int index)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).dashboardFilterAdded(f, index);
            }
        });
    }

    public void fireGlobalFilterDeleted(final GlobalFilter f, final int index)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).dashboardFilterDeleted(f, index);
            }
        });
    }

    public void fireGlobalFilterUpdated(final GlobalFilter f, final int index)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).dashboardFilterUpdated(f, index);
            }
        });
    }

    public void fireDashboardDocumentChanged(final DashboardDocument newDashboard)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).dashboardDocumentChanged(newDashboard);
            }
        });
    }

    public void fireDashboardDocumentHasChanges(final boolean hasChanges)
    {
        fireEvent(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                ((DashboardViewDocumentDelegate)arg).dashboardDocumentHasChangesModified(hasChanges);
            }
        });
    }

    private void fireEvent(ObjectBlock block)
    {
        // The loop walks the list returned by ArrayUtility.copyCPList rather than _delegates
        // itself.
        ArrayList delegates = ArrayUtility.copyCPList(_delegates);
        // n is fixed before the first callback runs.
        for(int i = 0, n = delegates.size(); i < n; i++)
        {
            // There is no try/catch, so an exception thrown by one delegate stops delivery to the
            // delegates after it.
            block.invoke(delegates.get(i));
        }
    }

    /**
     * Raw list; the blocks cast each element to DashboardViewDocumentDelegate, which holds because
     * addDelegate accepts only that type.
     */
    private ArrayList _delegates = new ArrayList();
}
