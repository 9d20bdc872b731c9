/*
 * Keeps one document selection and registers itself under a generated id in a static map, so other
 * code can find it by managerForId until unregisterSelectionManager removes it. A selection is an
 * ordered id list, a map from id to document, and a sub-list of ids of cloud files that support
 * permissions; each change updates all three. An id is a cloud file's path identifier, or
 * otherwise the document identifier. For a selected file with upload info, it listens to the
 * upload and swaps the upload's id for the uploaded file's id when done. Changes are reported
 * through four single listener blocks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMLinkedDocumentSelectionManager implements EMFileUploadNotificationDelegate
{
    public static void unregisterSelectionManager(String identifier) {
        if (_selectionManagers != null) {
            NativeDictionaryUtility.removeValue(_selectionManagers, identifier);
        }
    }

    public static EMLinkedDocumentSelectionManager managerForId(String identifier) {
        // Null for a null id, an unknown id, or before any manager exists.
        if (_selectionManagers == null || identifier == null || !NativeDictionaryUtility.containsKey(_selectionManagers, identifier)) {
            return null;
        }
        return (EMLinkedDocumentSelectionManager) _selectionManagers.get(identifier);
    }

    public EMLinkedDocumentSelectionManager() {
        if (_selectionManagers == null) {
            _selectionManagers = new HashMap();
        }
        // Registration happens in the constructor, so every instance stays in the static map until
        // it is unregistered.
        this.setIdentifier(NativeStringUtility.generateUID());
        _selectionManagers.put(this.getIdentifier(), this);
    }

    public String setIdentifier(String value) {
        _identifier = value;
        return value;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public boolean setSingleSelectionMode(boolean value) {
        _singleSelectionMode = value;
        return value;
    }

    public boolean getSingleSelectionMode() {
        return _singleSelectionMode;
    }

    /**
     * The doc type of the sections the selection is made among.
     */
    String _sectionDocType;
    public String setSectionDocType(String value) {
        _sectionDocType = value;
        return value;
    }

    private String resolveKey(ActivityTrackingBackingStore doc) {
        if (doc instanceof CloudFile) { // file paths can be used for these selections
            CloudFile cloudFile = (CloudFile) doc;
            return cloudFile.getPathIdentifier();
        }
        else {
            return doc.getIdentifier();
        }
    }

    public void selectionViewChanged() {
        if (_selectionViewChangedBlock != null) {
            _selectionViewChangedBlock.invoke();
        }
    }

    public void documentSelectionChanged(ActivityTrackingBackingStore document, boolean selected) {
        String identifier = this.resolveKey(document);
        // Selecting a document already selected, or deselecting one that is not selected, changes
        // nothing, yet the selection-changed block still fires.
        if (NativeDictionaryUtility.containsKey(_lookup, identifier)) {
            if (!selected) {
                _lookup.remove(identifier);
                selectedDocumentIds.remove(identifier);
                selectedCloudFileDocumentIds.remove(identifier);
            }
        }
        else {
            if (selected) {
                // Example: with A selected in single mode, selecting B leaves only B.
                if (this.getSingleSelectionMode()) { //this is just a clear selection
                    selectedDocumentIds.clear();
                    selectedCloudFileDocumentIds.clear();
                    _lookup = new HashMap();
                }
                _lookup.put(identifier, document);
                selectedDocumentIds.add(identifier);
                if (document instanceof CloudFile && ((CloudFile) document).getSupportsFilePermissions()) {
                    selectedCloudFileDocumentIds.add(identifier);
                }
                // Only files that have upload info get a listener.
                EMFileUploadInfo uploadInfo = EMFileUploadManager.getUploadInfo(identifier);
                if (uploadInfo != null) {
                    EMFileUploadManager.registerUploadStateListener(uploadInfo, "SelectionManager", this);
                }
            }
        }
        if (_selectionChangedBlock != null) {
            _selectionChangedBlock.invoke();
        }
    }

    @Override
    public void uploadStateChanged(EMFileUploadInfo uploadInfo) {
        if (NativeDictionaryUtility.containsKey(_lookup, uploadInfo.getFileId())) {
            // Upload states other than cancelled and uploaded, and files not in the selection,
            // change nothing.
            if (uploadInfo.getState() == UploadState.CANCELLED) {
                NativeDictionaryUtility.removeValue(_lookup, uploadInfo.getFileId());
                selectedDocumentIds.remove(uploadInfo.getFileId());
                selectedCloudFileDocumentIds.remove(uploadInfo.getFileId());
                if (_selectionChangedBlock != null) {
                    _selectionChangedBlock.invoke();
                }
            }else{
                if (uploadInfo.getState() == UploadState.UPLOADED) {
                    String originalFileId = uploadInfo.getFileId();
                    NativeDictionaryUtility.removeValue(_lookup, originalFileId);
                    // Example: ids [x, tmp, y], with tmp uploaded as f, become [x, f, y] and keep
                    // the position; if f was already selected, tmp is simply dropped.
                    int originalLocation = selectedDocumentIds.indexOf(originalFileId);
                    ActivityTrackingBackingStore cloudFile = uploadInfo.getFile();
                    String identifier = this.resolveKey(cloudFile);
                    _lookup.put(identifier, uploadInfo.getFile());
                    if (selectedDocumentIds.contains(identifier)) {
                        //it was already in the sel manager, so we can't use that location. Remove the upload location and update
                        //selection changed if it was selected.
                        selectedDocumentIds.remove(uploadInfo.getFileId());
                        selectedCloudFileDocumentIds.remove(uploadInfo.getFileId());
                        if (_selectionChangedBlock != null) {
                            _selectionChangedBlock.invoke();
                        }
                    } else {
                        selectedDocumentIds.set(originalLocation, identifier);
                        selectedCloudFileDocumentIds.remove(originalFileId);
                        if (cloudFile instanceof CloudFile && ((CloudFile) cloudFile).getSupportsFilePermissions()) {
                            selectedCloudFileDocumentIds.add(identifier);
                        }
                    }}}
        }
    }

    public boolean isDocumentSelected(ActivityTrackingBackingStore document) {
        String identifier = this.resolveKey(document);
        return NativeDictionaryUtility.containsKey(_lookup, identifier);
    }

    public int resolveIndex(ActivityTrackingBackingStore document) {
        // The index is the position in selection order, or -1 when the document is not selected.
        if (this.isDocumentSelected(document)) {
            String identifier = this.resolveKey(document);
            return selectedDocumentIds.indexOf(identifier);
        }

        return -1;
    }

    public ArrayList getSelectedFiles() {
        // Documents in selection order, read from the map by each id.
        ArrayList files = new ArrayList();
        int len = selectedDocumentIds.size();
        for (int i = 0; i < len; i++) {
            String key = (String) selectedDocumentIds.get(i);
            files.add(_lookup.get(key));
        }
        return files;
    }

    public void removeDocument(ActivityTrackingBackingStore document) {
        String identifier = this.resolveKey(document);
        NativeDictionaryUtility.removeValue(_lookup, identifier);
        selectedDocumentIds.remove(identifier);
        selectedCloudFileDocumentIds.remove(identifier);
        // Removal fires the documents-removed block, not the selection-changed one.
        if (_documentsRemovedBlock != null) {
            _documentsRemovedBlock.invoke();
        }
    }

    public void clearFileSelection() {
        selectedDocumentIds.clear();
        selectedCloudFileDocumentIds.clear();
        _lookup = new HashMap();
        if (_clearSelectionBlock != null) {
            _clearSelectionBlock.invoke();
        }
    }

    /**
     * Each register method holds one block, and a new one replaces the previous.
     */
    public void registerDocumentRemoved(ExecutionBlock value) {
        _documentsRemovedBlock = value;
    }

    public void registerSelectionChanged(ExecutionBlock value) {
        _selectionChangedBlock = value;
    }

    public void registerClearSelection(ExecutionBlock value) {
        _clearSelectionBlock = value;
    }

    public void registerSelectionViewChanged(ExecutionBlock value) {
        _selectionViewChangedBlock = value;
    }

    @Override
    public void uploadComplete(int completed, int total) {
    }


    ExecutionBlock _documentsRemovedBlock;

    ExecutionBlock _selectionChangedBlock;

    ExecutionBlock _selectionViewChangedBlock;

    ExecutionBlock _clearSelectionBlock;

    /**
     * Maps id to selected document; replaced with a new map when the selection is cleared.
     */
    HashMap _lookup = new HashMap();

    private String _identifier;

    private boolean _singleSelectionMode;

    /**
     * Ids in selection order; resolveIndex and getSelectedFiles follow it.
     */
    public ArrayList selectedDocumentIds = new ArrayList();

    public ArrayList selectedCloudFileDocumentIds = new ArrayList();

    static HashMap _selectionManagers;
}
