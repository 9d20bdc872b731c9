/*
 * List cell that shows the name of a linked document whose id is the cell's data string. Setting
 * data first drops the previous document's registration. It then registers a callback with the
 * manager chosen by _docType. The first document delivered takes a reference on that manager,
 * which is released on the next data change or in cleanup. The optional disable block decides, per
 * document identifier, whether the cell is enabled.
 */
package com.lorvotor.controls;

public class EMItemDocumentCell extends EMItemListCell implements LinkedDocumentDelegate {

//region Data

boolean _hasRef;

CancellableStringBlock _disableBlock;

String _docType;

//endregion

//region Constructor

public EMItemDocumentCell(String itemStyle, String identifier, String docType, CancellableStringBlock disableBlock) {
    super(itemStyle, identifier);

    _docType = docType;
    _disableBlock = disableBlock;

}

public EMItemDocumentCell(String contextId, String itemStyle, String identifier, String docType, CancellableStringBlock disableBlock) {
    this(itemStyle, identifier, docType, disableBlock);
    _contextId = contextId;
}

//endregion

//region Overrides

protected EMLinkedDocumentManager getManager() {
    return EMManager.managerForDocType(_docType);
}

@Override
protected void dataSet() {
    super.dataSet();

    // Releases the reference and callback of the previous document before _regDocId is
    // overwritten, since unregisterDoc relies on it.
    unregisterDoc();

    // A cached document may be delivered during registration; skip layout while that happens
    _ignoreCellLayout = true;

    _regDocId = (String)this.getData();
    _regId = getManager().registerGenericCallback(_regDocId, this);


    _ignoreCellLayout = false;
}

//endregion

//region LinkedDocumentDelegate

/**
 When set, linkedDocumentReceived updates the cell without triggering layoutCell.
 */
boolean _ignoreCellLayout;

public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {

    // Only the first delivery adds a reference, which matches the single removeReference in
    // unregisterDoc. Later updates only refresh the text and enabled state.
    if (!_hasRef) {
        _hasRef = true;
        getManager().addRef(document, false);
    }

    getTextLabel().setText(document.getName());

    if (_disableBlock != null && _disableBlock.invoke(document.getIdentifier())) {
        this.disable();
    } else {
        this.enable();

    }

    // A delivery during dataSet skips this, leaving layout to whatever follows setting the data.
    if (!_ignoreCellLayout){
        this.layoutCell();
    }
}

String _regDocId;

String _regId;

public void linkedDocumentRequestFailed(String docId, CloudError error) {
}

public void linkedDocumentRemoved(String docId) {
}

@Override
protected void cleanup() {
    super.cleanup();

    unregisterDoc();
}

/**
 * Undoes each registration step only if it happened, so calling it again, or before any data was
 * set, does nothing.
 */
private void unregisterDoc() {
    if (_hasRef) {
        getManager().removeReference(_regDocId);
        _hasRef = false;
    }

    if (_regId != null) {
        getManager().unregisterGenericCallback(_regId, _regDocId);
        _regId = null;
    }

}

//endregion

}
