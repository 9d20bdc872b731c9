/*
 * Lets one change-observer slot hold several observers. combine and remove are static and return
 * the new value to store in the slot. A lone observer comes back wrapped in
 * XPlatWeakChangeObserver, and two plain observers produce a new helper. Combining with an
 * existing helper adds to that helper in place. onChange forwards each notification to the stored
 * entries in insertion order, and remove drops the first match, collapsing a helper left with
 * exactly one entry back to that entry.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 * Implements an observer which can notify multiple inner observers
 */
class XPlatChangeObserverHelper implements IXPlatChangeObserver
{
    /**
     * Private, so helpers are only created by combine.
     */
    private XPlatChangeObserverHelper()
    {
    }

    private XPlatList<XPlatWeakChangeObserver> _list = new XPlatList<XPlatWeakChangeObserver>(new TypeInfo(XPlatWeakChangeObserver.class));

    @Override
    public void onChange(Object sender, String propertyName, Object value)
    {
        for (int i = 0; i < _list.getCount(); i++)
        {
            IXPlatChangeObserver observer = _list.getItem(i);
            if (Caster.dynamicCast(observer, IXPlatChangeObserver.class) != null)
            {
                observer.onChange(sender, propertyName, value);
            }
        }
    }

    private void add(IXPlatChangeObserver observer)
    {
        if (observer != null)
        {
            XPlatWeakChangeObserver item;
            // An existing XPlatWeakChangeObserver is stored as it is rather than wrapped twice;
            // anything else, including another helper, is wrapped.
            if (Caster.dynamicCast(observer, XPlatWeakChangeObserver.class) != null)
            {
                item = (XPlatWeakChangeObserver)observer;
            }
            else
            {
                item = new XPlatWeakChangeObserver(observer);
            }
            _list.add(item);
        }
    }

    private static IXPlatChangeObserver wrapAsWeak(IXPlatChangeObserver observer)
    {
        if (observer == null)
        {
            return observer;
        }

        if (Caster.dynamicCast(observer, XPlatWeakChangeObserver.class) != null)
        {
            return observer;
        }

        if (Caster.dynamicCast(observer, XPlatChangeObserverHelper.class) != null)
        {
            // deliberately not a weak reference
            return observer;
        }

        return new XPlatWeakChangeObserver(observer);
    }

    private static IXPlatChangeObserver unwrapWeak(IXPlatChangeObserver observer)
    {
        if (observer == null)
        {
            return null;
        }

        // Lets remove compare observers by their inner object, so a wrapped and an unwrapped
        // reference to the same observer match.
        return Caster.dynamicCast(observer, XPlatWeakChangeObserver.class) != null ? ((XPlatWeakChangeObserver)observer).getInner() : observer;
    }

    public static IXPlatChangeObserver combine(IXPlatChangeObserver a, IXPlatChangeObserver b)
    {
        if (a == null)
        {
            return wrapAsWeak(b);
        }

        if (b == null)
        {
            return wrapAsWeak(a);
        }

        // Mutates and returns the existing helper, so anything else holding that helper also sees
        // the added observer.
        if (Caster.dynamicCast(a, XPlatChangeObserverHelper.class) != null)
        {
            XPlatChangeObserverHelper bh = (XPlatChangeObserverHelper)a;
            bh.add(b);
            return a;
        }

        if (Caster.dynamicCast(b, XPlatChangeObserverHelper.class) != null)
        {
            XPlatChangeObserverHelper bh = (XPlatChangeObserverHelper)b;
            bh.add(a);
            return b;
        }

        XPlatChangeObserverHelper result = new XPlatChangeObserverHelper();
        result.add(a);
        result.add(b);
        return result;
    }

    public static IXPlatChangeObserver remove(IXPlatChangeObserver observer, IXPlatChangeObserver toRemove)
    {
        // A match by direct identity, or by identity after unwrapping both sides, clears the slot
        // by returning null.
        if (observer == toRemove)
            return null;
        if (unwrapWeak(observer) == unwrapWeak(toRemove))
            return null;

        if (Caster.dynamicCast(observer, XPlatChangeObserverHelper.class) != null)
        {
            XPlatChangeObserverHelper helper = (XPlatChangeObserverHelper) observer;
            observer = helper;
            XPlatList<XPlatWeakChangeObserver> list = helper._list;
            for (int i = 0; i < list.getCount(); i++)
            {
                IXPlatChangeObserver current = list.getItem(i);
                if (Caster.dynamicCast(current, XPlatWeakChangeObserver.class) != null)
                {
                    current = ((XPlatWeakChangeObserver) current).getInner();
                }

                // Matched by reference against the unwrapped inner observer; only the first match
                // is removed, so an observer added twice needs two removes.
                if (toRemove == current)
                {
                    list.removeAt(i);
                    break;
                }
            }

            // When exactly one entry remains, that still-wrapped entry replaces the helper as the
            // result.
            if (list.getCount() == 1)
                observer = list.getItem(0);

            return observer;
        }
        // An observer that is not a helper and did not match is returned unchanged.
        return observer;
    }
}
