package com.lorvotor.mobile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A List backed by an ArrayList. Every change made through its own methods sets or clears the
 * parent of BaseRendererElement items and marks the owner dirty under the property name.
 */
public class BaseCollection<T> implements List<T>
{
    // <summary>
    // initializes a new instance of the collection with a given parent
    // </summary>
    public BaseCollection(Object parent, String propName)
    {
        super();

        _list = new ArrayList<T>();
        _parent = parent;
        _propertyName = propName;
    }

    // Internal list
    private ArrayList<T> _list;

    private Object _parent = null;

    private String _propertyName = null;

    // <summary>
    // Gets the number of entries in the collection.
    // </summary>
    public int size()
    {
        return _list.size();
    }

    // <summary>
    // Returns true if the collection is empty.
    // </summary>
    public boolean isEmpty()
    {
        return _list.isEmpty();
    }

    // <summary>
    // Indicates whether the internal list contains the specified element.
    // </summary>
    // <param name="element">Element to locate in the collection.</param>
    // <returns>True if the element belongs to the collection otherwise false.</returns>
    public boolean contains(Object element)
    {
        return _list.contains(element);
    }

    // <summary>
    // Gets an iterator around the collection.
    // </summary>
    public Iterator<T> iterator()
    {
        // Iterators, list iterators and subList work on the inner list directly. Changes made
        // through them skip reparenting and the dirty mark.
        return _list.iterator();
    }

    // <summary>
    // Converts the collection to an array.
    // </summary>
    public Object[] toArray()
    {
        return _list.toArray();
    }

    // <summary>
    // Converts the collection to an array.
    // </summary>
    public <T1> T1[] toArray(T1[] array)
    {
        return _list.toArray(array);
    }

    // <summary>
    // Appends an item to the collection.
    // </summary>
    public boolean add(T element)
    {
        if (element instanceof BaseRendererElement)
        {
            ((BaseRendererElement) element).setParent(this._parent);
        }
        // The element's parent is set before it is stored, so it is already attached when the
        // owner is notified.
        boolean returnValue = _list.add(element);

        notifyParent();

        return returnValue;
    }

    private void notifyParent()
    {
        // The owner may be an element or a control. Both checks run, and an owner of any other
        // type is not notified.
        if (this._parent instanceof BaseRendererElement)
        {
            ((BaseRendererElement) this._parent).markDirty(this._propertyName);
        }
        if (this._parent instanceof BaseRendererControl)
        {
            ((BaseRendererControl) this._parent).markDirty(this._propertyName);
        }
    }

    // <summary>
    // Attempts to remove the item from the collection.
    // </summary>
    // <param name="element">The item that should be removed from the collection.</param>
    // <returns>True if the item was successfully removed; otherwise, false.Also returns false if item is not found in the collection. </returns>
    public boolean remove(Object element)
    {
        // The element's parent is cleared even when the element is not in the list and remove
        // returns false. The owner is marked dirty in both cases.
        if (element instanceof BaseRendererElement)
        {
            ((BaseRendererElement) element).setParent(null);
        }
        boolean returnValue = _list.remove(element);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Indicates whether the internal collection contains the specified
    // collection of elements.
    // </summary>
    public boolean containsAll(Collection<?> collection)
    {
        return _list.containsAll(collection);
    }

    // <summary>
    // Appends a collection of elements to the internal collection.
    // </summary>
    public boolean addAll(Collection<? extends T> collection)
    {
        for (T item : collection)
        {
            if (item instanceof BaseRendererElement)
            {
                ((BaseRendererElement) item).setParent(this._parent);
            }
        }
        boolean returnValue = _list.addAll(collection);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Inserts a collection of elements into the internal collection.
    // </summary>
    public boolean addAll(int index, Collection<? extends T> collection)
    {
        for (T item : collection)
        {
            if (item instanceof BaseRendererElement)
            {
                ((BaseRendererElement) item).setParent(this._parent);
            }

        }
        boolean returnValue = _list.addAll(index, collection);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Removes a collection of elements from the internal collection.
    // </summary>
    public boolean removeAll(Collection<?> collection)
    {
        for (Object item : collection)
        {
            if (item instanceof BaseRendererElement)
            {
                ((BaseRendererElement) item).setParent(null);
            }

        }
        boolean returnValue = _list.removeAll(collection);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Retains a collection of elements from the intenal collection.
    // </summary>
    public boolean retainAll(Collection<?> collection)
    {
        for (T item : this._list)
        {
            // Items about to be dropped lose their parent before retainAll runs, and kept items
            // are left as they are.
            if (!collection.contains(item))
            {
                if (item instanceof BaseRendererElement)
                {
                    ((BaseRendererElement) item).setParent(null);
                }
            }
        }
        boolean returnValue = _list.retainAll(collection);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Clears the internal list.
    // </summary>
    public void clear()
    {
        // Parents are cleared before the list is emptied. An empty list still marks the owner
        // dirty.
        for (T item : this._list)
        {
            if (item instanceof BaseRendererElement)
            {
                ((BaseRendererElement) item).setParent(null);
            }
        }

        _list.clear();

        notifyParent();
    }

    // <summary>
    // Gets the object from the internal list at the specified position.
    // </summary>
    public T get(int location)
    {
        return _list.get(location);
    }

    // <summary>
    // Sets the internal list object at the given index.
    // </summary>
    public T set(int location, T object)
    {
        if (object instanceof BaseRendererElement)
        {
            ((BaseRendererElement) object).setParent(this._parent);
        }
        T returnValue = _list.set(location, object);

        notifyParent();

        return returnValue;
    }

    // <summary>
    // Inserts a new object into the internal list at the given index.
    // </summary>
    public void add(int location, T object)
    {
        if (object instanceof BaseRendererElement)
        {
            ((BaseRendererElement) object).setParent(this._parent);
        }
        // An index outside 0..size does not throw; the item is appended instead. For example, -1
        // or size+5 both add at the end.
        if (location >= 0 && location <= _list.size())
            _list.add(location, object);
        else
            _list.add(object);

        notifyParent();
    }

    // <summary>
    // Removes the object at the given index from the internal list.
    // </summary>
    public T remove(int location)
    {
        // A bad index throws here, before any parent or list change.
        T item = _list.get(location);
        if (item instanceof BaseRendererElement)
        {
            ((BaseRendererElement) item).setParent(null);
        }
        _list.remove(location);

        notifyParent();

        return item;
    }

    // <summary>
    // Retrieves an index for an object in the collection.
    // </summary>
    public int indexOf(Object object)
    {
        return _list.indexOf(object);
    }

    // <summary>
    // Reverse lookup, returns an index for an item in the collection.
    // </summary>
    public int lastIndexOf(Object object)
    {
        return _list.lastIndexOf(object);
    }

    // <summary>
    // Returns a sequential iterator around the internal list.
    // </summary>
    public ListIterator<T> listIterator()
    {
        return _list.listIterator();
    }

    // <summary>
    // Returns an iterator around the internal list starting at the given index.
    // </summary>
    public ListIterator<T> listIterator(int location)
    {
        return _list.listIterator(location);
    }

    // <summary>
    // Retrieves a new list made up from a subsection of the internal list.
    // </summary>
    public List<T> subList(int start, int end)
    {
        return _list.subList(start, end);
    }

    public String serialize()
    {
        ArrayList<String> strings = new ArrayList<>();
        for (T item : _list)
        {
            // Items that are not JsonSerializable are left out of the output.
            if (item instanceof JsonSerializable)
                strings.add(((JsonSerializable) item).serialize());
        }
        // Entries are joined with a comma and a newline. An empty list gives "[]".
        return "[" + TextUtils.join(", \n", strings) + "]";
    }

}
