/*
 * Keeps a renderer element's name, parent link and per-property dirty flags, and caches its JSON
 * so serialize rebuilds it only after something has invalidated it. Changes travel upward:
 * markDirty and onRefChanged set local flags and call childDirty on the parent, and onRefChanged
 * also forwards the change with this element's name and a slash prefixed to the property name. Ref
 * changes made before a parent exists are queued and replayed in order when setParent receives a
 * non-null value. invokeMethod, setHandler and every conversion helper walk the parent chain to a
 * BaseRendererControl, so they throw UnsupportedOperationException until the element is attached.
 */
package com.lorvotor.mobile;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class BaseRendererElement implements JsonSerializable
{
    /**
     * Captured arguments of one onRefChanged call made while detached, kept so flushRefs can
     * replay it unchanged.
     */
    private class RefChange
    {
        public String propertyName;
        public Object oldValue;
        public Object newValue;
        public boolean isScript;
        public IOnRefChanged refChanged;
    }
    /**
     * Per-property flags read by isDirty; this class only ever stores true and the map is private,
     * so a property once marked stays dirty and is written by every later serializeCore rebuild.
     */
    private HashMap<String, Boolean> _isDirty = new HashMap<String, Boolean>();
    /**
     * Names reported through onRefChanged, including the slash-prefixed names forwarded up from
     * descendants.
     */
    private HashMap<String, Boolean> _isDirtyRef = new HashMap<String, Boolean>();
    private boolean _hasDirty = false;
    /**
     * Gate for serialize: true forces the cached JSON to be rebuilt, and serialize resets it to
     * false afterwards. Any mark on this element or a descendant sets it.
     */
    private boolean _serializeDirty = false;
    /**
     * Defaults to a random UUID string, so each element gets a distinct name unless setName
     * replaces it; the name prefixes every ref change forwarded to the parent.
     */
    private String _name = UUID.randomUUID().toString();
    private Object _parent = null;

    /**
     * First-in, first-out list of ref changes made while _parent was null.
     */
    private Queue<RefChange> _queuedChanges = new LinkedList<RefChange>();
    private void queueRefChange(String propertyName, Object oldValue, Object newValue, boolean isScript, IOnRefChanged refChanged)
    {
        RefChange c = new RefChange();
        c.propertyName = propertyName;
        c.oldValue = oldValue;
        c.newValue = newValue;
        c.refChanged = refChanged;
        c.isScript = isScript;
        _queuedChanges.add(c);
    }

    /**
     * Drains the queue in arrival order by calling onRefChanged for each entry; with a parent now
     * set, each call forwards upward rather than re-queueing, so the loop ends once the queue is
     * empty.
     */
    private void flushRefs()
    {
        while(_queuedChanges.size() > 0)
        {
            RefChange c = _queuedChanges.remove();
            onRefChanged(c.propertyName, c.oldValue, c.newValue, c.isScript, c.refChanged);
        }
    }

    public void setName(String value)
    {
        _name = value;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Marks this element's serialization stale but notifies neither the old nor the new parent.
     * Setting null only detaches; queued changes stay until a later non-null parent arrives.
     */
    public void setParent(Object value)
    {
        Object oldValue = _parent;
        _parent = value;

        _serializeDirty = true;

        // The field is assigned before the flush so the replayed onRefChanged calls see a parent;
        // flushing earlier would push each entry straight back onto the queue and the loop would
        // never finish.
        if(value != null)
        {
            flushRefs();
        }
    }

    public Object getParent()
    {
        return _parent;
    }

    /**
     * Last JSON produced by serialize, returned as-is while _serializeDirty is false.
     */
    protected String _cachedSerializedContent = "";

    /**
     * Invalidates this element's cached JSON and repeats upward, one childDirty per ancestor,
     * until an element with no parent is reached or a BaseRendererControl takes over; per-property
     * flags are not touched. Any parent that is not a BaseRendererControl is cast to
     * BaseRendererElement.
     */
    void childDirty(Object obj)
    {
        _serializeDirty = true;
        if(_parent != null)
        {
        if(_parent instanceof BaseRendererControl)
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            ctrl.childDirty(this);
        }
        else
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            el.childDirty(this);
        }
        }
    }

    /**
     * Starts the recursion with this element's own name, which every ancestor passes on unchanged,
     * so the control at the top learns which element the call belongs to.
     */
    protected Object invokeMethod(String name, Object[] args, String[] types)
    {
        return invokeMethodHelper(getName(), name, args, types);
    }

    /**
     * Recurses through element parents until a BaseRendererControl performs the call and its
     * result comes back down the chain; throws if any element along the way is detached.
     */
    protected Object invokeMethodHelper(String elementName, String name, Object[] args, String[] types)
    {
        if(_parent == null)
        {
            throw new UnsupportedOperationException("cannot invoke method if not attached to parent.");
        }
        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.invokeMethodHelper(elementName, name, args, types);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.invokeMethodHelper(elementName, name, args, types);
        }
    }

    /**
     * Marks the property locally, then either forwards the change up or queues it. Example:
     * element b under element a under a control: a change to Item on b marks b's Item, calls
     * a.childDirty(b) and a.onRefChanged("b/Item"); a then marks "b/Item" in its own maps and
     * hands "a/b/Item" to the control. The refChanged callback is passed along untouched.
     */
    protected void onRefChanged(String name, Object oldValue, Object value, boolean isScript, IOnRefChanged refChanged)
    {
        _isDirtyRef.put(name, true);
        _isDirty.put(name, true);

        _hasDirty = true;
        _serializeDirty = true;
        if(_parent != null)
        {
        if(_parent instanceof BaseRendererControl)
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            ctrl.childDirty(this);
            ctrl.onRefChanged(_name + "/" + name, oldValue, value, isScript, refChanged);
        }
        else
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            el.childDirty(this);
            el.onRefChanged(_name + "/" + name, oldValue, value, isScript, refChanged);
        }
        }
        else
        {
            // Local flags are already set, so isDirty reports true immediately, but the parent
            // hears of the change only when setParent later flushes the queue.
            queueRefChange(name, oldValue, value, isScript, refChanged);
        }
    }

    /**
     * Like onRefChanged, but only invalidation goes upward: the parent's cache is cleared through
     * childDirty, while the property name itself stays in this element's map.
     */
    protected void markDirty(String name)
    {
        _isDirty.put(name, true);

        _hasDirty = true;
        _serializeDirty = true;
        if(_parent != null)
        {
        if(_parent instanceof BaseRendererControl)
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            ctrl.childDirty(this);
        }
        else
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            el.childDirty(this);
        }
        }
    }

    /**
     * Names never marked report false.
     */
    protected boolean isDirty(String name)
    {
        if(_isDirty.containsKey(name)) return _isDirty.get(name);
        return false;
    }

    /**
     * Base contribution is the name alone; subclasses call this first and then append their dirty
     * properties.
     */
    protected void serializeCore(RendererSerializer src)
    {
        src.addStringProp("name", _name);
    }

    /**
     * Rebuilds the JSON only when flagged; otherwise repeated calls return the same cached string
     * without touching serializeCore.
     */
    public String serialize()
    {
        if(_serializeDirty)
        {
            RendererSerializer src = new RendererSerializer();

            // The type written is the runtime class's simple name, so each subclass serializes
            // under its own type without overriding this method.
            src.setType(this.getClass().getSimpleName().replace("View", "View"));
            serializeCore(src);

            _cachedSerializedContent = src.toJson();
            _serializeDirty = false;
        }

        return _cachedSerializedContent;
    }

    /**
     * Guard called first by each conversion helper and by setHandler.
     */
    protected void ensureValid()
    {
        if(_parent == null)
        {
            throw new UnsupportedOperationException("must be attached to parent to do this.");
        }
    }

    <T> T returnToObject(Object value, Class<T> klass)
    {
        // This and each helper after it follow one pattern: require a parent, then hand the value
        // to the parent until a BaseRendererControl performs the conversion; element ancestors add
        // nothing of their own. A parent that is not a BaseRendererElement is cast to
        // BaseRendererControl.
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToObject(value, klass);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToObject(value, klass);
        }
    }

    int returnToInt(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToInt(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToInt(value);
        }
    }

    double returnToDouble(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToDouble(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToDouble(value);
        }
    }

    String pointToJson(Point value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.pointToJson(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.pointToJson(value);
        }
    }

    Point jsonToPoint(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.jsonToPoint(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.jsonToPoint(value);
        }
    }

    String rectToJson(Rect value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.rectToJson(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.rectToJson(value);
        }
    }

    Rect jsonToRect(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.jsonToRect(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.jsonToRect(value);
        }
    }

    String booleanToString(boolean value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.booleanToString(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.booleanToString(value);
        }
    }

    String brushToString(Brush value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.brushToString(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.brushToString(value);
        }
    }

    Brush stringToBrush(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.stringToBrush(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.stringToBrush(value);
        }
    }

    /**
     * Used by subclasses to turn objects into "Json" call arguments for invokeMethod.
     */
    String objectToParam(Object serialize)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.objectToParam(serialize);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.objectToParam(serialize);
        }
    }

    String returnToString(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToString(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToString(value);
        }
    }

    String[] returnToStringArray(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToStringArray(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToStringArray(value);
        }
    }

    String objectArrayToParam(Object[] serialize)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.objectArrayToParam(serialize);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.objectArrayToParam(serialize);
        }
    }

    Object[] returnToObjectArray(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToObjectArray(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToObjectArray(value);
        }
    }

    boolean returnToBoolean(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.returnToBoolean(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.returnToBoolean(value);
        }
    }

    Object convertReturnValue(Object value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.convertReturnValue(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.convertReturnValue(value);
        }
    }

    <T> void setHandler(Class<T> klass, String elementName, String eventName, IEventHandler<T> handler)
    {
        // Handler registration goes to the control at the top of the chain; elementName and
        // eventName are passed through as given.
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            el.setHandler(klass, elementName, eventName, handler);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            ctrl.setHandler(klass, elementName, eventName, handler);
        }
    }

    String stringToString(String value)
    {
        ensureValid();

        if(_parent instanceof BaseRendererElement)
        {
            BaseRendererElement el = (BaseRendererElement)_parent;

            return el.stringToString(value);
        }
        else
        {
            BaseRendererControl ctrl = (BaseRendererControl)_parent;

            return ctrl.stringToString(value);
        }
    }

    /**
     * Empty hooks; event-argument subclasses override both, calling super first, to copy their
     * properties to and from a string map.
     */
    void _toEventJson(BaseRendererControl control, HashMap<String, String> props)
    {

    }

    void _fromEventJson(BaseRendererControl control, HashMap<String, String>props)
    {

    }
}
