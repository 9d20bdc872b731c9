package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Represents a class that provides an undo stack and redo stack.
 */
public class CPUndoRedoManager {

    ArrayList _stack = new ArrayList();
    /**
     * Valid range is -1 to size-1. A value of -1 means no entry is applied. Entries above the
     * index are redo entries.
     */
    int _currentIndex = -1;

    /**
     * Resets the stack back to it's default values.
     */
    public void reset() {
        _stack.clear();
        _currentIndex = -1;
    }

    /** Pushes the item and increments the current index one. */
    public void push(Object data) {
        // The index is incremented before cleaning, so the entry at the new index and everything
        // above it are dropped. For example, with [a,b,c] and index 0, pushing d gives index 1 and
        // then [a,d].
        _currentIndex++;
        cleanStackToCurrent(); // clean stack from current to end
        _stack.add(data); // add object at new current index
    }

    /**
     * Removes elements from the stack starting at the current index up to the end.
     *
     * @return true is changes could be made, false otherwise.
     */
    private boolean cleanStackToCurrent() {
        // test if there are any items at the end I can pop to, I need to remove them.. for example
        // in the array [0,1,2] with 2 being the last element and index currently being 1 (i.e. pointing to last)
        // if I push (i.e. do another operation) I have to delete elements until my count matches my currentIndex + 1 (the +1 or len-1)
        if (_stack.size() > _currentIndex) {
            // This removes the entry at the index and every entry above it. Because the list
            // shifts left after each remove, the same index is removed each time. Size 3 with
            // index 1 removes 2 items.
            int delCount = _stack.size() - _currentIndex;
            boolean didDelete = false;
            for (int i = 0; i < delCount; i++) {
                _stack.remove(_currentIndex);
                didDelete = true;
            }
            return didDelete;
        }
        return false;
    }

    /**
     * Removes all items to current point. I.e. calls cleanStackToCurrent
     * on class, but resets the current index to previous position.
     *
     * @return true is changes could be made, false otherwise.
     */
    public boolean popToCurrent() {
        if (canRedo()) {
            // The temporary increment keeps the current entry and drops only the redo entries.
            // [a,b,c] at index 0 becomes [a], and the index stays 0.
            _currentIndex++; // points 1 item past the current item
            boolean didDelete = cleanStackToCurrent();
            _currentIndex--;
            return didDelete;
        }
        return false;
    }

    /** Moves the current item one position back into the stack (if possible).
     * @return true if successful, otherwise false.
     */
    public boolean undo() {
        if (canUndo()) {

            // The index can reach -1, the base state with no changes applied. getCurrent then
            // returns null.
            _currentIndex--;

            return true;
        } else {
            return false;
        }
    }

    /** Moves the current item one position forward into the stack (i.e.if having done a previous undo).
     * @return true if successful, otherwise false.
     */
    public boolean redo() {
        if (canRedo()) {
            _currentIndex++;
            return true;
        } else {
            return false;
        }
    }

    /** Returns true if this object can redo, i.e. if there is an item above where the current index.
     */
    public boolean canRedo() {
        int endIndex = _stack.size() - 1; // index of last element
        // On an empty stack both values are -1, so this returns false.
        return _currentIndex < endIndex;
    }

    /** Returns true if this object can undo, i.e. if it has something to undo. */
    public boolean canUndo() {
        return _currentIndex >= 0; // if current index is at -1 this means we can't do any more undo as the current index isn't valid and we are at the first item in this case
    }

    /**
     * Returns the current object in the undo stack, can even return null if you can't undo.
     */
    public Object getCurrent() {
        if (_currentIndex >= 0) {
            return _stack.get(_currentIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns a copy of the current undo/redo stack (up to and including the current object)
     * so it can be persisted and replayed.
     */
    public  ArrayList getCurrentReplayStack() {
        ArrayList stackCopy = new ArrayList();

        // add objects to stack copy - not using enumerators since modifying will throw exceptions
        for (int i = 0; i <= _currentIndex; i++) {
            Object data = _stack.get(i);
            stackCopy.add(data);
        }

        return stackCopy;
    }

    /**
     * Replaces the current stack with a new one (current index is set to top of the param passed in).
     */
    public void setReplayStack(ArrayList replayStack) {
        reset(); // zero the stack

        if (replayStack != null) {
            _stack = ArrayUtility.copyCPList(replayStack);
            // An empty replay list leaves the index at -1.
            _currentIndex = _stack.size() - 1; // current index always points to last item
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // UTILITY objects to do common save and state operations
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ActivityTrackingBackingStore _backupDoc;

    /**
     * Loads the saved document into this undo redo stack, also notifies the document to that
     * any changes made previously should not be tracked (i.e. recorded) since the current changes
     * are already loaded in.
     * @param doc The document to load (it may carry an undo/redo stack to restore).
     * @return Returns a cloned object of the document passed in. The returned object (cloned document)
     * is to be used as the base document for any undo/redo operations.
     */
    public ActivityTrackingBackingStore setupWithDoc(ActivityTrackingBackingStore doc) {
        // if the next back store already has an undo/redo stack, then we need to restore it (presumably this operation came from a user clicking undo and now
        // we are switching documents in which presumably the other editor wants to be able to undo and redo (i.e. copy the entire stack across)
        ActivityTrackingBackingStore origDoc = doc;
        // When the incoming document carries a stack, that stack is restored. The base then
        // becomes its original property store, with the incoming document's non-stored fields
        // moved onto it.
        if (doc.getUndoRedoStack() != null && doc.getUndoRedoStack().size() > 0) {
            // transfer the undo redo manager's data (stack of objects, and position in stack)
            setReplayStack(doc.getUndoRedoStack());
            doc = doc.getOriginalPropertyStore(); // get original document
            origDoc.transferNonStoredFieldsTo(false, doc); // transfer over other values
        } // else the doc just came from creation so has no undo/redo changes passed over

        // _backupDoc must be set before applyChangesToDocument runs, because that method clones it
        // as the base for every entry.
        _backupDoc = doc.cloneObject(false) ;
        if (this.canUndo()) { // there are some changes to make
            // null is passed so the caller's document is not unloaded here.
            return applyChangesToDocument(null); // also apply any changes we may have tracked from the caller, this give us back a proper copy
        } else { // else don't undo any items, but we should also create a copy of the doc passed in and 'track' it for changes from here forward (and clone to prevent any chance of a reference)
            return doc.cloneObject(false) ;
        }
    }

    String _prevChanges;
    /**
     * Attempts to resolve the passed in document against the prior document (usually the output of calling applyChangesToDocument).
     * Even though the data for _backupDoc is likely the doc passed into applyChangesToDocument after that is called, if any
     * hierarchy changes or modifications were made they would be reported here (i.e. in the docs passed in after those occurred).
     * @return If changes were found and added to the stack, this method returns true, otherwise false.
     */
    public boolean pushChangesFromDocument(ActivityTrackingBackingStore changesFromDoc) {
        // use our own special method to get the changes for us, this will make sure we catch all changes down the full hierarchy (if there are any)
        ActivityTrackingBackingStore changes = changesFromDoc.resolveDocumentWithChanges();

        // If nothing resolves but changes were recorded before, an empty store is compared
        // against. A return to "no changes" is then still pushed.
        if (changes == null && _prevChanges != null) {
            // create one so we can compare it, this is likely a case where nothing at all is tracked (i.e. as in a page is brand new perhaps)
            changes = new TempActivityTrackingBackingStore(changesFromDoc.getContextId(), null);
        }

        if (changes != null) {
            // pre-emptively test, if nothing has changed from the non-storage value we can exit immediately
            String asString = changes.convertToString();
            // Equal strings exit cheaply. The object comparison below catches strings that differ
            // while their contents are equal.
            if (!CPStringUtility.areStringsEqual(_prevChanges, asString)) {
                // further test, deeper comparison if possible
                if (_prevChanges == null || !ArrayUtility.compareObjects(CPJSONObject.createFromString(_prevChanges).getJSONObject(), changes.getJSONObject())) {
                    // Set before pushing, so the next call compares against this entry.
                    _prevChanges = asString; // assign new changes
                    push(asString); // push the changes onto the stack
                    // pushed some changes, return true
                    return true;
                }
            }
        }
        return false; // else the object was tested it hasn't changed
    }

    /**
     * Method that opens a document with changes in it.
     * @param documentToNotify A document to unload once the changes have been applied (may be NULL).
     */
    public ActivityTrackingBackingStore applyChangesToDocument(ActivityTrackingBackingStore documentToNotify) {
        ActivityTrackingBackingStore raw = _backupDoc.cloneObject(false) ;

        // Stack entries are the JSON strings pushed by pushChangesFromDocument. Each holds the
        // full change set against the backup document, so only the current entry is applied to a
        // fresh clone.
        String curChanges = (String)getCurrent(); // this must be a string
        // At index -1 this is null, so the next pushChangesFromDocument treats any resolved
        // changes as new.
        _prevChanges = curChanges; // new changes, set this immediately
        if (curChanges != null) {
            raw.updatePartial(CPJSONObject.createFromString(curChanges)); // also notify the raw one of the changes (as if some stuff has already been loaded, since it has for the replay stack)
        }

        if (documentToNotify != null) {
            // The old document is unloaded only after the new one has been built.
            documentToNotify.unload();
        }

        return raw;
    }

    /**
     * Call this method to unload any member variables.
     */
    public void unload() {
        if (_backupDoc != null) {
            _backupDoc.unload();
            _backupDoc = null;
        }
    }
}
