/*
 * Wraps a ChartSortDescriptionCollection so callers handle IgaChartSortDescription wrappers while
 * every operation is forwarded to the wrapped implementation. The constructor, or
 * _provideImplementation, stores the implementation and registers this object as its external
 * object. That two-way link is the pattern the methods rely on. Items going in are unwrapped
 * through getChartSortDescription_i, with null passed on as null. Items coming out are turned back
 * into wrappers by casting the external object stored on them. The sync target wrapper is built
 * lazily on first read when the target implementation has none yet.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSortDescriptionCollection {
    /**
     * The wrapped collection that every public member reads through
     * getChartSortDescriptionCollection_i; only the constructor and _provideImplementation assign
     * it.
     */
    ChartSortDescriptionCollection _implementation;

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own
     * constructor body.
     */
    protected ChartSortDescriptionCollection createImplementation() {
        return new ChartSortDescriptionCollection();
    }

    protected ChartSortDescriptionCollection getChartSortDescriptionCollection_i() {
        return _implementation;
    }

    public IgaChartSortDescriptionCollection() {
        _implementation = createImplementation();
        // Links the implementation back to this wrapper, so code that only holds the
        // implementation can reach it.
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    /**
     * Replaces the implementation made by the constructor with an existing one and links it back
     * here; the cast throws ClassCastException for any other type.
     */
    protected void _provideImplementation(Object implementation) {
        this._implementation = (ChartSortDescriptionCollection) implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public boolean getShouldDetachOnTargetChange() {
        return getChartSortDescriptionCollection_i().getShouldDetachOnTargetChange();
    }

    public void setShouldDetachOnTargetChange(boolean value) {
        getChartSortDescriptionCollection_i().setShouldDetachOnTargetChange(value);
    }

    /**
     * Returns null when no target is set; otherwise reuses the wrapper already attached to the
     * target, so repeated calls return the same instance.
     */
    public IgaSortDescriptionCollection getSyncTarget() {
        if (getChartSortDescriptionCollection_i().getSyncTarget() == null) {
            return null;
        }

        if (getChartSortDescriptionCollection_i().getSyncTarget().getExternalObject() == null) {
            // No wrapper exists yet, so one is built, pointed at the existing target
            // implementation and registered on it as its external object.
            IgaSortDescriptionCollection _newX = new IgaSortDescriptionCollection();
            _newX._implementation = getChartSortDescriptionCollection_i().getSyncTarget();

            getChartSortDescriptionCollection_i().getSyncTarget().setExternalObject(_newX);
        }

        return (IgaSortDescriptionCollection) getChartSortDescriptionCollection_i().getSyncTarget().getExternalObject();
    }

    /**
     * A null value clears the target; otherwise only the unwrapped implementation is handed on,
     * not the wrapper itself.
     */
    public void setSyncTarget(IgaSortDescriptionCollection value) {
        if (value == null) {
            getChartSortDescriptionCollection_i().setSyncTarget(null);
            return;
        }

        getChartSortDescriptionCollection_i().setSyncTarget(value.getSortDescriptionCollection_i());
    }

    public boolean add(IgaChartSortDescription item) {
        return getChartSortDescriptionCollection_i().add((item) == null ? null : item.getChartSortDescription_i());
    }

    public void add(int index, IgaChartSortDescription item) {
        getChartSortDescriptionCollection_i().add(index, (item) == null ? null : item.getChartSortDescription_i());
    }

    public void clear() {
        getChartSortDescriptionCollection_i().clear();
    }

    /**
     * Maps the stored item back to its wrapper through its external object; an item with no
     * wrapper attached also yields null, since casting null gives null.
     */
    public IgaChartSortDescription get(int index) {
        ChartSortDescription _i_result = getChartSortDescriptionCollection_i().get(index);
        if (_i_result == null) {
            return null;
        }

        return (IgaChartSortDescription) _i_result.getExternalObject();
    }

    public int indexOf(IgaChartSortDescription item) {
        return getChartSortDescriptionCollection_i().indexOf((item) == null ? null : item.getChartSortDescription_i());
    }

    public boolean remove(IgaChartSortDescription item) {
        return getChartSortDescriptionCollection_i().remove((item) == null ? null : item.getChartSortDescription_i());
    }

    public IgaChartSortDescription remove(int index) {
        ChartSortDescription _i_result = getChartSortDescriptionCollection_i().remove(index);
        if (_i_result == null) {
            return null;
        }

        return (IgaChartSortDescription) _i_result.getExternalObject();
    }

    /**
     * Returns the wrapper of the item that was replaced, mapped back the same way as in get.
     */
    public IgaChartSortDescription set(int index, IgaChartSortDescription item) {
        ChartSortDescription _i_result = getChartSortDescriptionCollection_i().set(index, (item) == null ? null : item.getChartSortDescription_i());
        if (_i_result == null) {
            return null;
        }

        return (IgaChartSortDescription) _i_result.getExternalObject();
    }

    public int size() {
        return getChartSortDescriptionCollection_i().size();
    }

    /**
     * Registered on the current implementation; after _provideImplementation swaps it, earlier
     * listeners stay on the old object.
     */
    public void addChangedListener(SyncableObservableCollectionChangedListener listener) {
        getChartSortDescriptionCollection_i().addChangedListener(listener);
    }

    public void removeChangedListener(SyncableObservableCollectionChangedListener listener) {
        getChartSortDescriptionCollection_i().removeChangedListener(listener);
    }

    /**
     * Empty hook that runs last in both the constructor and _provideImplementation.
     */
    private void onImplementationCreated() {
    }
};
