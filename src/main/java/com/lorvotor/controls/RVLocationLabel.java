/*
 * Shows where a linked document lives: the ancestor subtitle as text and the icon of the nearest
 * workspace on its first valid path. It wraps a minimal icon-label button and passes sizing and
 * text straight through to it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVLocationLabel extends CPView {

    private CPIconLabelButton _label;

    public RVLocationLabel(final String contextId) {
        super(contextId);
        this._label = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleExtraTinyMouseOnly, CPIconButtonStyle.MINIMAL);
        this._label.setFont(this.getCurrentTheme().getRegularFont());
        this._label.setOverrideFontSize(this.getCurrentTheme().getFontSizeSecondary());
        // The button is disabled, but it ignores disabled opacity, so it keeps its normal look and
        // still shows a clickable cursor.
        this._label.disable();
        this._label.setIgnoreDisabledOpacity(true);
        this._label.setCursor(CPCursors.CLICKABLE);
        this.addView(this._label);
    }

    public void calculateSizeToFit() {
        this._label.calculateSizeToFit();
    }

    public int getCalculatedHeight() {
        return this._label.getCalculatedHeight();
    }

    public int getCalculatedWidth() {
        return this._label.getCalculatedWidth();
    }

    /**
     * The whole view area goes to the inner button.
     */
    public void sizeChanged(final int w, final int h) {
        this.measureView(this._label, 0, 0, w, h);
    }

    /**
     * update runs after both text and icon are set, so they are applied together. The icon may be
     * null when no workspace is found.
     */
    public void setDocument(final EMLinkedDocument document) {
        final String labelText = document.resolveAncestorSubtitle();
        this._label.setText(labelText);
        this._label.setIcon(resolveClosestWorkspaceIcon(this.getContextId(), document));
        this._label.update();
    }

    public String getText() {
        return this._label.getText();
    }

    /**
     * Returns null when the document has no valid paths or when its first path contains no
     * workspace-base link.
     */
    private static PathIcon resolveClosestWorkspaceIcon(final String contextId, final EMLinkedDocument document) {
        final ArrayList docValidPaths = document.getValidPaths();
        if (docValidPaths != null && docValidPaths.size() > 0) {
            // Only the first valid path is examined. Its links are scanned in order, and the first
            // workspace-base type is taken.
            final ArrayList pathLinks = (ArrayList)docValidPaths.get(0);
            DocumentLink firstWorkspace = null;
            for (int i = 0, count = pathLinks.size(); i < count; ++i) {
                final DocumentLink link = (DocumentLink)pathLinks.get(i);
                if (DocumentLink.isWorkspaceBase(link.getDocumentType())) {
                    firstWorkspace = link;
                    break;
                }
            }
            if (firstWorkspace != null) {
                final EMLinkedDocumentManager manager;
                // A user-file workspace gets the generic user icon without a manager lookup. Any
                // other workspace type asks the manager for that document type to resolve the icon
                // by the link's identifier.
                if (firstWorkspace.getDocumentType().equals(DocumentLink.documentTypeUserFile)) {
                    return EMIcons.icons().getUserIcon();
                }
                manager = EMManager.managerForDocType(contextId, firstWorkspace.getDocumentType());
                return manager.resolveIconForDocumentId(firstWorkspace.getIdentifier());
            }
            return null;
        }
        return null;
    }
}
