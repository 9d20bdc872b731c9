/*
 * Buffers refresh messages that belong to one numbered sequence and passes them to
 * EMSocketManager.manager().executionManagerRefresh in index order. It flushes once the number of
 * distinct indices reaches the expected count. It also flushes when a one-shot timer fires, and
 * that timer restarts on each added message; when the timer fires, the _timerExpired block is then
 * called with the sequence id. After the first flush, every later message is passed on at once.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMSocketMessageSequence
{
    public EMSocketMessageSequence(String sequenceId, int sequenceNumber, StringBlock timerExpired)
    {
        _seqId = sequenceId;
        _seqCount = sequenceNumber;
        _timerExpired = timerExpired;
        _messages = new HashMap();
        _timer = new CPTimer();
    }

    String _seqId;
    int _seqCount;
    StringBlock _timerExpired;
    HashMap _messages;
    CPTimer _timer;
    /**
     * Set after the first flush that delivered messages; from then on, each addMessage flushes
     * immediately.
     */
    boolean _wasNotifiedAlready = false;

    public void addMessage(int index, final String docId, final String docType, final String childId, final CPJSONObject json)
    {
        // Each new message restarts the one-shot timer, so it fires only after a gap in which no
        // message arrives.
        _timer.stop();
        _timer.startAndFireOnce(1, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                timerExpired();
            }
        });

        CPJSONObject jobjectMessage = new CPJSONObject();
        jobjectMessage.setValueForKey("docId", docId);
        jobjectMessage.setValueForKey("docType", docType);
        jobjectMessage.setValueForKey("childId", childId);
        jobjectMessage.setJSONForKey("json", json);

        // Messages are grouped by index; a repeated index adds to the existing list and does not
        // raise _messages.size().
        String key = Integer.toString(index);
        ArrayList listPerIndex = new ArrayList();
        if (NativeDictionaryUtility.containsKey(_messages, key))
        {
            listPerIndex = (ArrayList) _messages.get(key);
        }
        else
        {
            _messages.put(key, listPerIndex);
        }

        listPerIndex.add(jobjectMessage);

        // With _seqCount 3, adding indices 0, 2, 0 and 1 flushes on the fourth call: first both
        // index-0 messages, then index 1, then index 2.
        if (_wasNotifiedAlready || _messages.size() == _seqCount)
        {
            finishNotifying();
        }
    }

    private void timerExpired()
    {
        finishNotifying();

        if (_timerExpired != null)
            _timerExpired.invoke(_seqId);
    }

    public void finishNotifying()
    {
        // When nothing is buffered, a flush calls nothing and leaves _wasNotifiedAlready
        // unchanged.
        if (_messages.size() > 0)
        {
            // Indices 0 to _seqCount - 1 are walked in ascending order, and each list in arrival
            // order; entries under any other key are not delivered but are still cleared below.
            for (int i = 0; i < _seqCount; i++)
            {
                String key = Integer.toString(i);
                if (NativeDictionaryUtility.containsKey(_messages, key))
                {
                    ArrayList listPerIndex = (ArrayList) _messages.get(key);
                    for (int j = 0; j < listPerIndex.size(); j++)
                    {
                        CPJSONObject jobjectMessage = (CPJSONObject) listPerIndex.get(j);
                        EMSocketManager.manager().executionManagerRefresh(jobjectMessage.resolveStringForKey("docId"),
                                jobjectMessage.resolveStringForKey("docType"), jobjectMessage.resolveStringForKey("childId"),
                                jobjectMessage.resolveJSONForKey("json"));
                    }
                }
            }

            _messages.clear();
            _wasNotifiedAlready = true;
        }
    }

    public void stop()
    {
        // This only cancels the pending timer; buffered messages are neither flushed nor cleared.
        _timer.stop();
    }
}
