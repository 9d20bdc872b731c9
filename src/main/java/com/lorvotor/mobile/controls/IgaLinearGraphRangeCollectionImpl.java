/*
 * Keeps a list of IgaLinearGraphRange wrappers in step with an inner synced list of
 * XamLinearGraphRange implementations. _createInnerColl builds that inner list with three
 * callbacks: one matches a wrapper to an implementation, one unwraps a wrapper, and one finds or
 * makes the wrapper for an implementation.
 */
package com.lorvotor.mobile.controls;

class IgaLinearGraphRangeCollectionImpl extends IgaCollection<IgaLinearGraphRange, XamLinearGraphRange> {
    /**
     * Adds the array entries in order through add. A null array leaves the collection empty.
     */
    public IgaLinearGraphRangeCollectionImpl(IgaLinearGraphRange[] list) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                this.add(list[i]);
            }
        }
    }

    public IgaLinearGraphRangeCollectionImpl() {

    }

    @Override
    SyncableObservableCollection__2<IgaLinearGraphRange, XamLinearGraphRange> _createInnerColl() {
        SyncableObservableCollection__2<IgaLinearGraphRange, XamLinearGraphRange> newInnerColl = new SyncableObservableCollection__2<IgaLinearGraphRange, XamLinearGraphRange>(
                new TypeInfo(IgaLinearGraphRange.class), new TypeInfo(XamLinearGraphRange.class));
        newInnerColl.setCompare(new Func__3<IgaLinearGraphRange, XamLinearGraphRange, Boolean>() {
            @Override
            public Boolean invoke(IgaLinearGraphRange arg1, XamLinearGraphRange arg2) {
                // A wrapper matches the implementation it holds, not itself. A null wrapper is
                // passed on as null for the comparison.
                if (arg1 != null)
                    return ObjectUtil.equalsStatic(arg1._implementation, arg2);
                return ObjectUtil.equalsStatic(arg1, arg2);
            }
        });
        newInnerColl.setCreateTo(new Func__2<IgaLinearGraphRange, XamLinearGraphRange>() {
            @Override
            public XamLinearGraphRange invoke(IgaLinearGraphRange arg) {
                if (arg == null)
                    return null;
                return arg._implementation;
            }
        });
        newInnerColl.setCreateFrom(new Func__2<XamLinearGraphRange, IgaLinearGraphRange>() {
            @Override
            public IgaLinearGraphRange invoke(XamLinearGraphRange arg) {
                if (arg == null)
                    return null;
                // The wrapper is stored on its implementation as the external object, so later
                // lookups of the same implementation take the else branch and return that same
                // wrapper instead of a new one.
                Object externalObj = arg.getExternalObject();
                IgaLinearGraphRange ret = null;
                if (externalObj == null) {
                    ret = new IgaLinearGraphRange();
                    ret._implementation = arg;
                    arg.setExternalObject(ret);
                } else ret = (IgaLinearGraphRange)externalObj;
                return ret;
            }
        });
        return newInnerColl;
    }



}
