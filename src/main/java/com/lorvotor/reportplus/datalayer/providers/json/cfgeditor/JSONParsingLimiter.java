/*
 * Sits between a push JSON parser and another handler, forwarding events until a node budget runs
 * out. Scalars and container starts count as nodes; keys and container ends do not. When the count
 * reaches the limit, it ends every open container on the wrapped handler, innermost first. It then
 * runs the stop callback and ends the document. After that it drops every later event except
 * didStartDocument.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.JsonPushEventHandler;

import java.util.ArrayList;

public class JSONParsingLimiter implements JsonPushEventHandler
{
    private JsonPushEventHandler _wrappedHandler;
    private ExecutionBlock _parsingStoppedCallback;
    private int _maxNumberOfNodesToRead;
    private int _nodesCount;
    private boolean _parsingStopped;
    /**
     * Open containers, pushed on start and popped on end, so checkLimit knows which end events to
     * send.
     */
    private ArrayList _containerStack = new ArrayList();
    
    /**
     * Sentinels compared by identity to tell arrays from dictionaries on the stack.
     */
    private static Object ARRAY = new Object();
    private static Object DICTIONARY = new Object();

    public JSONParsingLimiter(JsonPushEventHandler wrappedHandler, ExecutionBlock parsingStoppedCallback, int maxNumberOfNodesToRead)
    {
        this._wrappedHandler = wrappedHandler;
        this._parsingStoppedCallback = parsingStoppedCallback;
        this._maxNumberOfNodesToRead = maxNumberOfNodesToRead;
    }

    private void checkLimit()
    {
        _nodesCount++;
        // The node that reaches the limit is still forwarded; e.g. a limit of 3 on [1,2,3]
        // forwards the array start, 1 and 2, then closes the array.
        if (_nodesCount >= _maxNumberOfNodesToRead)
        {
            _parsingStopped = true;
            for (int i = _containerStack.size() - 1; i >= 0; i--)
            {
                if (_containerStack.get(i) == ARRAY)
                {
                    _wrappedHandler.didEndArray();
                }
                else
                {
                    _wrappedHandler.didEndDictionary();
                }
            }
            // The callback runs after the containers are closed and before didEndDocument.
            _parsingStoppedCallback.invoke();
            _wrappedHandler.didEndDocument();
        }
    }

    public void didAddBoolean(boolean value)
    {
        if (_parsingStopped == true)
            return;
        
        this._wrappedHandler.didAddBoolean(value);
        this.checkLimit();
    }

    public void didAddFloat(double value)
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didAddFloat(value);
        this.checkLimit();
    }

    public void didAddInteger(long value)
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didAddInteger(value);
        this.checkLimit();
    }

    public void didAddNull()
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didAddNull();
        this.checkLimit();
    }

    public void didAddString(String value)
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didAddString(value);
        this.checkLimit();
    }

    public void didEndArray()
    {
        if (_parsingStopped == true)
            return;

        // Popped before forwarding so the stack matches the wrapped handler's open containers.
        this._containerStack.remove(_containerStack.size() - 1);
        this._wrappedHandler.didEndArray();
    }

    public void didEndDictionary()
    {
        if (_parsingStopped == true)
            return;

        this._containerStack.remove(_containerStack.size() - 1);
        this._wrappedHandler.didEndDictionary();
    }

    public void didEndDocument()
    {
        if (_parsingStopped == true)
            return;

        // Once stopped, the parser's own end of document is swallowed, since checkLimit already
        // sent one.
        this._wrappedHandler.didEndDocument();
    }

    public void didMapKey(String key)
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didMapKey(key);
    }

    public void didStartArray()
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didStartArray();
        // Pushed before checkLimit so a container that hits the limit is itself closed.
        this._containerStack.add(ARRAY);
        this.checkLimit();
    }

    public void didStartDictionary()
    {
        if (_parsingStopped == true)
            return;

        this._wrappedHandler.didStartDictionary();
        this._containerStack.add(DICTIONARY);
        this.checkLimit();
    }

    public void didStartDocument()
    {
        // Not gated by the stopped flag, unlike every other event.
        this._wrappedHandler.didStartDocument();
    }
}
