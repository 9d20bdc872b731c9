/*
 * One segment of the location strip: a small title above a document name, followed by an optional
 * "/" separator. setLocation binds the part to a document id: it releases the old binding, reads
 * the document or its info for the return value, and registers for callbacks.
 * linkedDocumentReceived fills the name label, adds one reference per binding, and, except during
 * registration itself, calls the refresh block so the owner can re-lay out. cleanUp undoes the
 * registration and reference, and unload also drops the refresh block.
 */
package com.lorvotor.controls;

public class SPEvoTaskLocationPathPartView extends CPInteractionView implements LinkedDocumentDelegate
{
    CPLabel _titleLabel;
    CPLabel _locationLabel;
    CPLabel _sepLabel;
    ExecutionBlock _refreshNeededBlock;
    String _docType;
    int _sepPadding;
    int _preferredWidth;
    String _regId;
    String _docId;
    boolean _ignoreDocReceived;
    boolean _addedRef;

    public SPEvoTaskLocationPathPartView(String title, String docType, ExecutionBlock refreshNeededBlock)
    {
        _docType = docType;
        _refreshNeededBlock = refreshNeededBlock;
        // This padding is added on both sides of the separator in the width and before it in the
        // layout.
        _sepPadding = ThemeManager.theme().getPadding5();

        _titleLabel = new CPLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), ThemeManager.theme().getRegularFont());
        _titleLabel.setText(title);
        addView(_titleLabel);

        _locationLabel = new CPLabel();
        _locationLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        // Clipping matters because sizeChanged caps the label width at the part width.
        _locationLabel.setTextClipping(true);
        addView(_locationLabel);

        _sepLabel = new CPLabel();
        _sepLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _sepLabel.setText("/");
        addView(_sepLabel);

        setCursor(CPCursors.DEFAULT);
        setIsFocusable(false);
    }

    public SPEvoTaskLocationPathPartView(String contextId, String title, String docType, ExecutionBlock refreshNeededBlock)
    {
        this(title, docType, refreshNeededBlock);
        _contextId = contextId;
    }

    /**
     * The location is a document without a name of its own, such as a list's default section.
     */
    public boolean isDefaultLocation;

    public boolean getHasName()
    {
        return !CPStringUtility.isNullOrEmpty(_locationLabel.getTextValue());
    }

    public String getNameDisplayString()
    {
        // Gives the name plus " / " when the separator is shown, for example "Inbox / "; a null
        // name becomes empty.
        String ret = _locationLabel.getTextValue();
        if (ret == null)
        {
            ret = "";
        }

        if (!_sepLabel.getIsHidden())
        {
            ret = ret + " " + _sepLabel.getTextValue() + " ";
        }

        return ret;
    }

    public void setTitle(String title)
    {
        _titleLabel.setText(title);
    }

    private EMLinkedDocumentManager getManager()
    {
        // Uses the manager for the bound id, falling back to the one for the doc type. cleanUp
        // calls this before the id changes, so it reaches the manager that holds the old
        // registration.
        EMLinkedDocumentManager ret = _docId != null ? EMManager.managerByDocIdWithSuffix(_docId) : null;
        if (ret == null)
        {
            ret = EMManager.managerForDocType(_docType);
        }

        return ret;
    }

    public boolean setLocation(String docId)
    {
        boolean ret = false;
        // Re-binding happens only when the id changes. The same id just re-reads the document for
        // the return value.
        if (!CPStringUtility.areStringsEqual(docId, _docId))
        {
            // Runs while _docId is still the old id, so the unregister and removeReference calls
            // target the old document.
            cleanUp();

            _docId = docId;

            EMLinkedDocumentManager manager = getManager();
            if (docId != null)
            {
                LinkedDocument doc = manager.getDocumentOrInfo(docId);
                // Returns true only for a known document with a name. A nameless one marks the
                // default location and leaves the part hidden.
                ret = doc != null && doc.getHasName();
                isDefaultLocation = doc != null && !doc.getHasName();

                // A document delivered during registration updates the label without calling the
                // refresh block, which would re-enter ensureParts from inside setLocation.
                _ignoreDocReceived = true;
                _regId = manager.registerGenericCallback(docId, this);
                _ignoreDocReceived = false;    
            }
            else
            {
                _regId = null;
                isDefaultLocation = false;
            }            
        }
        else if (docId != null)
        {
            LinkedDocument doc = getManager().getDocumentOrInfo(docId);
            ret = doc != null && doc.getHasName();
            isDefaultLocation = doc != null && !doc.getHasName();
        }
            
        // The part is hidden whenever there is no named document, including for a null id.
        setIsHidden(!ret);
        return ret;
    }

    public void setHasSeparator(boolean hasSeparator)
    {
        _sepLabel.setIsHidden(!hasSeparator);
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int titleHeight = _titleLabel.getCalculatedHeight();
        int titleWidth = Math.min(width, _titleLabel.getCalculatedWidth());
        int locationHeight = _locationLabel.getCalculatedHeight();
        int locationWidth = Math.min(width, _locationLabel.getCalculatedWidth());
        // The location label is centred vertically and the title sits above it. Example: height
        // 60, location 20 and title 12 give titleTop 30 - 10 - 12 = 8.
        int titleTop = ((height / 2) - (locationHeight / 2)) - titleHeight;

        measureView(_titleLabel, 0, titleTop, titleWidth, titleHeight, ThemeManager.theme().getDisabledOpacity());
        measureView(_locationLabel, 0, titleTop + titleHeight, locationWidth, locationHeight, ThemeManager.theme().getRestOpacity());

        measureView(_sepLabel, locationWidth + _sepPadding, titleTop + titleHeight, _sepLabel.getCalculatedWidth(), _sepLabel.getCalculatedHeight(), ThemeManager.theme().getDisabledOpacity());
    }

    public int getCalculatedWidth()
    {
        _titleLabel.calculateSizeToFit();
        _locationLabel.calculateSizeToFit();
        int sepWidth = 0;

        if (!_sepLabel.getIsHidden())
        {
            _sepLabel.calculateSizeToFit();
            // Padding goes on both sides. Example: title 60, location 90, separator 8 and padding
            // 5 give a width of 90 + 18 = 108.
            sepWidth += _sepPadding + _sepLabel.getCalculatedWidth() + _sepPadding;
        }

        _preferredWidth = Math.max(_titleLabel.getCalculatedWidth(), _locationLabel.getCalculatedWidth()) +
            sepWidth;
        return _preferredWidth;
    }

    public void unload()
    {
        super.unload();
        // The refresh block is cleared first, so callbacks arriving after unload don't reach the
        // owner.
        _refreshNeededBlock = null;
        cleanUp();
    }

    private void cleanUp()
    {
        if (_regId != null)
        {
            getManager().unregisterGenericCallback(_regId, _docId);
        }
        // A reference is removed only if this binding added one.
        if (_addedRef)
        {
            _addedRef = false;
            getManager().removeReference(_docId);
        }
    }

    public boolean setName(String name)
    {
        // An empty name hides the part. The return value is its visibility, which callers use to
        // chain separators.
        if (CPStringUtility.isNullOrEmpty(name))
        {
            setIsHidden(true);
        }
        else
        {
            setIsHidden(false);
            _locationLabel.setText(name);
        }

        return !getIsHidden();
    }

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        // The current user's own document shows the task group manager's display name instead of
        // the document name.
        if (DocumentLink.isUser(doc.getDocType()) &&
            CPStringUtility.areStringsEqual(doc.getIdentifier(), EMUserFileManager.getUserFile().getIdentifier()))
        {
            _locationLabel.setText(EMTaskGroupManager.manager().getUserFileDisplayName());
        }
        else
        {
            _locationLabel.setText(doc.getName());
        }

        // Only the first delivery for a binding adds a reference; cleanUp clears the flag when the
        // binding changes.
        if (!_addedRef)
        {
            getManager().addRef(doc, false);
            _addedRef = true;
        }

        if (!_ignoreDocReceived && _refreshNeededBlock != null)
        {
            _refreshNeededBlock.invoke();
        }
    }

    public void linkedDocumentRemoved(String docId)
    {
    }

    public void linkedDocumentRequestFailed(String docId, CloudError error)
    {
    }

    public void linkedInfoDocumentReceived(LinkedDocument doc)
    {
        // we dont care about the info document.
    }
}
