/*
 * Tracks which cloud files are selected, keyed by each file's path identifier. It keeps a
 * key-to-file map for membership and lookup alongside a key list that records selection order.
 * Callers report changes through fileSelectionChanged, removeFile and clearFileSelection, and each
 * call fires its registered ExecutionBlock if one is set. When a newly selected file has an upload
 * record, the manager listens to it: a cancelled upload drops the selection, and a finished upload
 * swaps in the uploaded file's key at the same list position.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMCloudFileSelectionManager implements EMFileUploadNotificationDelegate {

    CloudFileSelectionMode _mode;
    CloudFileSelectionType _type;
    CloudFileSelectionAction _action;


    /**
     * Raw flag only; getEditMode ignores it unless the mode is neither ALWAYS nor NEVER.
     */
    boolean _editMode;
    /**
     * _lookup must exist before setEditMode runs. Because the flag already defaults to false,
     * setEditMode(false) skips clearing the not-yet-created selectedFiles.
     */
    public EMCloudFileSelectionManager( CloudFileSelectionMode mode, CloudFileSelectionType type, CloudFileSelectionAction action) {

        _lookup = new HashMap();
        this.setEditMode( false);
        selectedFiles = new ArrayList();

        _mode = mode;
        _type = type;
        _action = action;
    }

    public CloudFileSelectionMode getMode() {
        return _mode;
    }


    public CloudFileSelectionType getSelectionType() {
        return _type;
    }


    public CloudFileSelectionAction getAction() {
        return _action;
    }

    /**
     * Two CloudFile objects with the same path identifier count as one selection.
     */
    private String resolveKey(CloudFile file) {
        return file.getPathIdentifier();
    }

    /**
     * Adds only when the key is absent and removes only when it is present, so repeating the same
     * call causes no duplicates. The selection-changed block still fires on every call, even when
     * nothing changed.
     */
    public void fileSelectionChanged( CloudFile file, boolean selected) {

        String key = resolveKey( file);

        if (NativeDictionaryUtility.containsKey(_lookup, key)) {
            if (selected == false) {
                _lookup.remove( key);
                this.selectedFiles.remove( key);
            }
        } else {
            if ((selected == true)) {
                _lookup.put( key, file);
                selectedFiles.add( key);

                // we need to scan uploads - we want to know when our item is uploaded so we can 
                // update the selection.
                EMFileUploadInfo info2 = EMFileUploadManager.getUploadInfo( file.getPathIdentifier());
                if ((info2 != null)) {
                    EMFileUploadManager.registerUploadStateListener( info2, "SelectionManager", this);
                }
            }
        }

        if ((_selectionChangedBlock != null)) {
            _selectionChangedBlock.invoke();
        }
    }

    /**
     * Reacts only to uploads whose file id is currently a selection key.
     */
    @Override
    public void uploadStateChanged( EMFileUploadInfo info) {
        if (NativeDictionaryUtility.containsKey(_lookup, info.getFileId())) {

            if (info.getState() == UploadState.CANCELLED) {
                // unselect by removing.
                NativeDictionaryUtility.removeValue(_lookup, info.getFileId());
                this.selectedFiles.remove( info.getFileId());

                if ((_selectionChangedBlock != null)) {
                    _selectionChangedBlock.invoke();
                }
            } else {
                // Example: with list ["a","up1","b"], when up1 finishes as a file keyed "f1" the
                // list becomes ["a","f1","b"] and the map holds f1, with no block fired. If "f1"
                // was already selected, up1 is just dropped from the list and the block fires.
                if (info.getState() == UploadState.UPLOADED) {
                    // replace the upload key with the uploaded file's key.
                    String oldKey = info.getFileId();

                    NativeDictionaryUtility.removeValue(_lookup, oldKey);
                    // The position is read before the list changes, so the new key can take the
                    // old one's place.
                    int selIndex = selectedFiles.indexOf(oldKey);

                    String key = resolveKey( info.getFile());
                    _lookup.put( key, info.getFile());

                    // if we had already had this file, then, just remove not replace.
                    if (selectedFiles.contains(key)) {
                        this.selectedFiles.remove( info.getFileId());

                        if ((_selectionChangedBlock != null)) {
                            _selectionChangedBlock.invoke();
                        }
                    } else {
                        this.selectedFiles.set(selIndex, key);
                    }
                }
            }
        }
    }

    @Override
    public void uploadComplete( int success, int failed) {
        // intentional nothing to do.
    }

    /**
     * Returns the argument rather than the effective mode. Any real change empties the selection
     * without firing the clear-selection block.
     */
    public boolean setEditMode( boolean value) {
        if (_editMode != value) {
            _editMode = value;
            this.selectedFiles.clear();
            _lookup = new HashMap();
        }
        return value;
    }

    /**
     * The ALWAYS and NEVER modes fix the answer whatever the flag holds.
     */
    public boolean getEditMode() {
        if (_mode == CloudFileSelectionMode.ALWAYS) {
            return true;
        } else {
            if (_mode == CloudFileSelectionMode.NEVER) {
                return false;
            } else
                return _editMode;
        }
    }

    public boolean isFileSelected( CloudFile file) {

        String key = resolveKey( file);
        return NativeDictionaryUtility.containsKey(_lookup, key);
    }
    /**
     * Replaced by a new map, not cleared, whenever the selection resets.
     */
    HashMap _lookup;
    /**
     * Public, but writing it directly leaves _lookup out of step.
     */
    public ArrayList selectedFiles;

    // returns the selected files in selection order.
    public ArrayList getSelectedFiles() {
        // A key with no map entry puts null into the result.
        ArrayList files = new ArrayList();

        int count = this.selectedFiles.size();
        for (int i = 0; i < count; i++) {

            String fileId = (String) selectedFiles.get(i);
            files.add( _lookup.get(fileId));
        }
        return files;
    }

    /**
     * Fires only the file-removed block, not the selection-changed block.
     */
    public void removeFile( CloudFile file) {
        String key = resolveKey( file);
        NativeDictionaryUtility.removeValue(_lookup, key);
        this.selectedFiles.remove(key);

        if ((_fileRemovedBlock != null)) {
            _fileRemovedBlock.invoke();
        }
    }

    public void clearFileSelection() {
        this.selectedFiles.clear();
        _lookup = new HashMap();

        if ((_clearSelectionBlock != null)) {
            _clearSelectionBlock.invoke();
        }
    }
    /**
     * Each block is null until registered; registering again replaces the earlier block.
     */
    ExecutionBlock _selectionChangedBlock;
    ExecutionBlock _fileRemovedBlock;
    ExecutionBlock _clearSelectionBlock;

    public void registerFileRemoved( ExecutionBlock block) {
        _fileRemovedBlock = block;
    }

    public void registerSelectionChanged( ExecutionBlock block) {
        _selectionChangedBlock = block;
    }

    public void registerClearSelection( ExecutionBlock block) {
        _clearSelectionBlock = block;
    }
}
