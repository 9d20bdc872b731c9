/*
 * Keeps items in an ArrayList and routes each public change through a protected hook: insertItem,
 * removeItem, clearItems, setItemImpl or moveItem. A subclass can override these hooks to react to
 * every change without touching the public methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.IHasTypeParameters;
import com.lorvotor.mobile.controls.TypeInfo;

/**  
* List-backed collection whose item operations go through overridable methods.  
*/
class XPlatObservableCollection$1<T> implements IHasTypeParameters {
    protected TypeInfo __t;
    /**
     * Builds a new TypeInfo on each call, with the element type given to the constructor as its
     * single type parameter.
     */
    public TypeInfo getTypeInfo() {
        TypeInfo info = new TypeInfo(XPlatObservableCollection$1.class);
        info.typeParameters = new TypeInfo[] {__t};
        return info;
    }
    public XPlatObservableCollection$1(TypeInfo tArgumentType) {
        this.__t = tArgumentType;
        this._items = new ArrayList();
    }

    private ArrayList _items;

    /**
     * Appends by inserting at the current count, so the insertItem hook also sees appends.
     */
    public void add(T item) {
        this.insertItem(this.getCount(), item);
    }

    protected void insertItem(int index, T item) {
        this._items.add(index, item);
    }

    public void insert(int index, T item) {
        this.insertItem(index, item);
    }

    public int indexOf(T item) {
        return this._items.indexOf(item);
    }

    protected void removeItem(int index) {
        this._items.remove(index);
    }

    /**
     * An absent item gives false without calling removeItem. Only the first occurrence found by
     * indexOf, which uses equals, is removed.
     */
    public boolean remove(T item) {
        int index = this.indexOf(item);
        boolean result = index < 0;
        if (result)
            return false;
        this.removeItem(index);

        return true;
    }

    public void removeAt(int index) {
        this.removeItem(index);
    }

    public void clear() {
        this.clearItems();
    }

    protected void clearItems() {
        this._items.clear();
    }

    public int getCount() {
        return this._items.size();
    }

    public T setItem(int index, T value) {
        this.setItemImpl(index, value);

        return value;
    }

    public T getItem(int index) {
        T result = (T)this._items.get(index);
        return result;
    }

    protected void setItemImpl(int index, T item) {
        this._items.set(index, item);
    }

    public void move(int oldIndex, int newIndex) {
        this.moveItem(oldIndex, newIndex);
    }

    /**
     * newIndex applies after the item is taken out: moving index 0 to 2 in [a,b,c,d] gives
     * [b,c,a,d].
     */
    protected void moveItem(int oldIndex, int newIndex) {
        Object item = this._items.get(oldIndex);
        this._items.remove(oldIndex);
        this._items.add(newIndex, item);
    }
}
