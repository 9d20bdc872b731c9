/*
 * Shows where a linked document lives, as a workspace icon followed by a slash-joined path label.
 * setDocument runs dataSet, which takes the first valid path up to its workspace base and stores
 * it reversed. dataSet registers a generic callback for each link, then builds the label. Each
 * linkedDocumentReceived records a name and rebuilds the label, and the owner's layout block is
 * invoked after every rebuild. Layout places the icon, then the label clipped to the remaining
 * width. Callbacks are released before a new path is stored and on unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentLocationView extends CPViewBase implements LinkedDocumentDelegate {

    ExecutionBlock _layoutBlock;
    /**
     * Links from the workspace base outward. It is also read by unregisterCallbacks, so it must
     * stay paired index-for-index with _regKeys.
     */
    ArrayList _locationPath;
    EMTeamIconButton _workspaceIcon;
    CPLabel _locationLabel;
    /**
     * Identifier to display name, filled by linkedDocumentReceived. Links with no entry are shown
     * as "...".
     */
    HashMap _docNames;
    /**
     * Together with _isDefaultSectionName, this decides whether the last path segment is omitted.
     * Both keep their value across documents.
     */
    boolean _isSingleSection;
    boolean _isDefaultSectionName;
    /**
     * Label width assigned in the last placing pass; 0 when the label is hidden or only measured.
     */
    int _locationLabelWidth;
    int _availableWidth;
    LinkedDocument _doc;
    /**
     * Registration key i belongs to _locationPath element i; null when nothing is registered.
     */
    ArrayList _regKeys;

    public DocumentLocationView(String contextId, ExecutionBlock layoutBlock) {
        super(contextId);

        _layoutBlock = layoutBlock;

        _workspaceIcon = new EMTeamIconButton(getContextId(), CPTheme.buttonGuideStyleSmall);
        _workspaceIcon.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
        // Disabled but drawn at full opacity, so it acts as a display-only badge.
        _workspaceIcon.disable();
        _workspaceIcon.setIgnoreDisabledOpacity(true);

        addView(_workspaceIcon);

        _locationLabel = new CPLabel(getContextId());
        _locationLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _locationLabel.setTextClipping(true);

        addView(_locationLabel);

        _docNames = new HashMap();
    }

    public LinkedDocument setDocument(LinkedDocument value) {
        _doc = value;
        dataSet();
        return value;
    }

    public LinkedDocument getDocument() {
        return _doc;
    }


    private void dataSet() {
        LinkedDocument doc = getDocument();
        ArrayList paths = doc == null ? null : doc.getValidPaths();
        String workspaceId = null;

        // With no document or no valid path only the label is hidden; the icon keeps its previous
        // visibility.
        if (paths == null || paths.size() == 0) {
            _locationLabel.setIsHidden(true);
            return;
        }

        _locationLabel.setIsHidden(false);

        // Must run before _locationPath is replaced, because unregistering looks up each key's
        // link in the old list.
        unregisterCallbacks();
        _locationPath = new ArrayList();
        ArrayList firstPath = (ArrayList) paths.get(0);
        int count = firstPath.size();
        for (int i = 0; i < count; i++) {
            DocumentLink link = (DocumentLink) firstPath.get(i);
            // Inserting at the front reverses the walk. For first path [doc, folder, ws] it yields
            // [ws, folder, doc], stopping at the first workspace-base link.
            _locationPath.add(0, link);

            if (DocumentLink.isWorkspaceBase(link.getDocumentType())) {
                workspaceId = link.getIdentifier();
                break;
            }
        }

        // Without a workspace base, this returns before registering callbacks or updating the
        // label, so the label is hidden.
        if (workspaceId == null) {
            _workspaceIcon.setIsHidden(true);
            _locationLabel.setIsHidden(true);
            return;
        } else {
            _workspaceIcon.setIsHidden(false);
            _workspaceIcon.setTeam(workspaceId);

            count = _locationPath.size();
            _regKeys = new ArrayList();
            for (int i = 0; i < count; i++) {
                DocumentLink link = (DocumentLink) _locationPath.get(i);
                String documentId = link.getIdentifier();
                String docTypeConst = link.getDocumentType();
                // One callback per link, so each segment's name arrives later through
                // linkedDocumentReceived.
                String regKey = EMManager.managerForDocType(getContextId(), docTypeConst).registerGenericCallback(documentId, this);
                _regKeys.add(regKey);
            }
        }

        // The first pass usually shows "..." for every name not yet received.
        updatePathLabel();
    }

    private void updatePathLabel() {
        if (_locationPath == null)
            return;

        int count = _locationPath.size();
        String path = "";
        for (int i = 0; i < count; i++) {
            DocumentLink link = (DocumentLink) _locationPath.get(i);
            // Omits the last link when the repo reported exactly one section and a folder reported
            // no custom name.
            if (i == count - 1 && _isSingleSection && _isDefaultSectionName)
                break;

            String name = null;

            if (_docNames.containsKey(link.getIdentifier())) {
                name = (String) _docNames.get(link.getIdentifier());
            }

            if (i > 0) {
                path += "/";
            }

            // Example: names {ws: "Team", doc: "Sales"} over [ws, folder, doc] give
            // "Team/.../Sales".
            if (name == null) {
                path += "...";
            } else {
                path += name;
            }
        }

        _locationLabel.setText(path);

        // The label text changed its natural width, so the owner is asked to lay out again.
        _layoutBlock.invoke();
    }

    public void calculateSizeToFit(int desiredWidth) {
        _locationLabel.calculateSizeToFit();
        _workspaceIcon.calculateSizeToFit();

        // Remembered for getCalculatedWidth, which computes width only when asked.
        _availableWidth = desiredWidth;
    }

    @Override
    public int getCalculatedHeight() {
        // Hidden parts add nothing, so with both hidden the height is 0.
        int iconH = _workspaceIcon.getIsHidden() ? 0 : _workspaceIcon.getCalculatedHeight();
        int labelH = _locationLabel.getIsHidden() ? 0 : _locationLabel.getCalculatedHeight();

        return Math.max(iconH, labelH);
    }

    @Override
    public int getCalculatedWidth() {
        // Passes false, so nothing is placed and _locationLabelWidth is left at 0; only the total
        // width is returned.
        return layoutViews(_availableWidth, getCurrentTheme().getVerySmallHitSize(), false/*measureOnly*/);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Passes true, so the children are actually placed and the label's assigned width is
        // recorded.
        layoutViews(width, height, true/*measureOnly*/);
    }

    /**
     * Example with padding10 = 10, padding5 = 5, padding3 = 3, icon width 20 and width 200. xPos
     * starts at 15 and maxWidth is 190. After the icon xPos is 38, so the label gets min(152,
     * natural). If the natural width is 300, the label gets 152 and the return value is 200. Both
     * children are centred vertically.
     */
    private int layoutViews(int width, int height, boolean measureOnly) {

        int borderSize = getCurrentTheme().getPadding10();
        int xPos = borderSize + getCurrentTheme().getPadding5();
        int maxWidth = width - borderSize;

        if (!_workspaceIcon.getIsHidden()) {
            if (measureOnly)
                measureView(_workspaceIcon, xPos, height / 2 - _workspaceIcon.getCalculatedHeight() / 2, _workspaceIcon.getCalculatedWidth(), _workspaceIcon.getCalculatedHeight());

            xPos += _workspaceIcon.getCalculatedWidth() + getCurrentTheme().getPadding3();
        }

        // Reset first so a hidden label never counts as clipped.
        _locationLabelWidth = 0;

        if (!_locationLabel.getIsHidden()) {
            int labelWidth = maxWidth - xPos;
            int desiredWidth = Math.min(labelWidth, _locationLabel.getCalculatedWidth());

            if (measureOnly) {
                _locationLabelWidth = desiredWidth;
                measureView(_locationLabel, xPos, height / 2 - _locationLabel.getCalculatedHeight() / 2, desiredWidth, _locationLabel.getCalculatedHeight());
            }

            xPos += desiredWidth;
        }

        xPos += borderSize;

        return xPos;
    }

    public boolean getIsLocationClipped() {
        // True when the label's natural width exceeds the width it was given at the last size
        // change.
        return (!_locationLabel.getIsHidden() && _locationLabel.getCalculatedWidth() > _locationLabelWidth);
    }

    public String getLocationText() {
        return _locationLabel.getTextValue();
    }

    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        // Repo documents update the single-section flag and folder documents update the
        // default-name flag. Both casts assume the identifier checks imply a RevealFile.
        boolean isRepo = RVNavigationConstants.isRepo(document.getIdentifier());

        if (isRepo) {
            RevealFile revealFile = (RevealFile) document;

            _isSingleSection = revealFile.getRevealFileIds() != null && revealFile.getRevealFileIds().size() == 1;
        } else if (RVNavigationConstants.isFolder(document.getIdentifier())) {
            RevealFile file = (RevealFile) document;

            _isDefaultSectionName = !file.hasRevealName();
        }

        // put overwrites any earlier name, so renames show on the next rebuild.
        this._docNames.put(document.getIdentifier(), document.getName());
        updatePathLabel();
    }

    @Override
    public void linkedDocumentRequestFailed(String identifier, CloudError error) {
    }

    @Override
    public void linkedDocumentRemoved(String identifier) {
    }

    @Override
    public void unload() {
        super.unload();

        unregisterCallbacks();
    }

    private void unregisterCallbacks() {
        if (_regKeys != null) {
            int count = _regKeys.size();

            for (int i = 0; i < count; i++) {
                DocumentLink link = (DocumentLink) _locationPath.get(i);
                String docType = link.getDocumentType();
                String documentId = link.getIdentifier();

                EMManager.managerForDocType(getContextId(), docType).unregisterGenericCallback((String) _regKeys.get(i), documentId);
            }
            // Cleared so a second call, such as from unload after a document change, does nothing.
            _regKeys = null;
        }
    }


}
