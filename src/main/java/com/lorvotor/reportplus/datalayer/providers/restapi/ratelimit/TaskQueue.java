/*
 * A first-in first-out list of tasks. dequeue takes from the front and returns null when the list
 * is empty, and remove deletes a matching entry from any position.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import java.util.ArrayList;

public class TaskQueue {
    
    private ArrayList _list;

    public TaskQueue() {
        this._list = new ArrayList();
    }

    public int getCount() {
        return this._list.size();
    }

    public void enqueue(Task task) {
        this._list.add(task);
    }

    public Task dequeue() {
        if (this._list.size() > 0) {
            Task task = (Task) this._list.get(0);
            // Removing index 0 shifts every remaining element, so each dequeue costs time
            // proportional to the queue length.
            this._list.remove(0);
            return task;
        } else {
            return null;
        }
    }

    public void remove(Task task) {
        this._list.remove(task);
    }
}
