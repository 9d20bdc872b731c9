package com.lorvotor.controls;

/**
 * Card data source item that loads its card document first, then the reveal file that document
 * names, then resolves a dashboard from that file. It is ready only once the reveal file is set
 * and the card document did not fail.
 */
public class RevealAICardDataSourceItem implements EMCardDataSourceItem {
    //region Fields
    
    /**
     The card doc.
     */
    private RevealAICard _cardDoc;

    /**
     Whether the data source items failed to load.
     */
    private boolean _isError;

    /**
     The on ready block.
     */
    private ExecutionBlock _onReadyBlock;

    /**
     The reveal file document.
     */
    private RevealFile _revealFile;

    /**
     Whether the item is unloaded.
     */
    private boolean _isUnloaded;
    
    /**
     The dashboard.
     */
    private IDashboardDocument _dashboard;
    
    
    
    private RevealAICardCard _card;
    
    //endregion
    
    //region Constructor
    
    /**
     Initialize a new instance of {@link RevealAICardDataSourceItem}.
     */
    public RevealAICardDataSourceItem (RevealAICardCard card)
    {
        _card = card;
        
        // Loading starts at construction. If the card's full doc is already present, the callbacks
        // run before the constructor returns.
        ensureDocLoaded();
    }

    //endregion

    //region Methods
    
    private String getContextId()
    {
        return _card.getContextId();
    }
    
    private void ensureDocLoaded()
    {
        if (_cardDoc == null)
        {
            RevealAICard card = (RevealAICard) _card.getFullDoc();
            
            _cardDoc = card;
            if (_cardDoc == null)
            {
                // The card doc is not resolved yet, so it is requested from the context's manager.
                // Both the success and the failure path end in onCardDocLoaded.
                RevealAICardManager.manager(this.getContextId()).requestDocument (
                        _card.getDocumentId(), 
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object arg)
                            {
                                RevealAICard card = (RevealAICard)arg;
                                onCardDocLoaded(card);
                            }
                        }, new StringObjectBlock() {
                            @Override
                            public void invoke(String arg1, Object arg2) {
                                onCardDocLoaded(null);
                            }});
            }
            else
            {
                onCardDocLoaded(_cardDoc);
            }
        }
    }
    
    private void onCardDocLoaded (RevealAICard cardDoc)
    {
        _cardDoc = cardDoc;
        if (_cardDoc == null)
        {
            // A failed card doc sets the error flag and stops here. The reveal file is never
            // requested, so getIsReady stays false, but a registered block is still invoked.
            _isError = true;
            if (!_isUnloaded && this._onReadyBlock != null)
            {
                this._onReadyBlock.invoke();
            }
            return;
        }
                
        ensureRevealFile();
    }
    
    private void ensureRevealFile()
    {
        if (_cardDoc == null)
        {
            // With no card doc yet, loading falls back to the doc step, which calls back into this
            // method once the doc arrives.
            ensureDocLoaded();
        }
        else
        {
            _revealFile = (RevealFile)RevealFileManager.manager(getContextId()).resolveDocumentById(this._cardDoc.getRevealFileId());
            if (_revealFile == null)
            {
                RevealFileManager.manager(this.getContextId()).requestDocument(
                    this._cardDoc.getRevealFileId(), 
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object arg)
                        {
                            RevealFile fileDoc = (RevealFile)arg;
                            onRevealFileDocLoaded(fileDoc);
                        }
                    }, new StringObjectBlock() {
                        @Override
                        public void invoke(String arg1, Object arg2) {
                            // A failed file load still goes through the normal path with null. The
                            // dashboard ends up null and the ready block still fires, but
                            // getIsReady stays false because _revealFile is null.
                            onRevealFileDocLoaded(null);
                        }});
            }
            else
            {
                onRevealFileDocLoaded(_revealFile);
            }
        }
    }
    
    /**
     Gets the dashboard document resolved from the reveal file.
     
     @return The dashboard, or null if it is not resolved.
     */
    public IDashboardDocument getDashboard()
    {
        return _dashboard;
    }

    /**
     The reveal file doc has been loaded.
     
     @param fileDoc The file document.
     */
    private void onRevealFileDocLoaded(RevealFile fileDoc)
    {
        _revealFile = fileDoc;

        // If it's been unloaded, then return.
        if (_isUnloaded)
        {
            return;
        }

        IDashboardDocument revealFile = null;
        if (fileDoc != null)
        {
            // A dashboard file is cloned and a widget file gets a dummy dashboard. Any other kind
            // of file leaves the dashboard null.
            if (_revealFile.getIsDashboard())
            {
                revealFile = ((DashboardDocument) _revealFile).cloneDashboard();
            }
            else if (_revealFile.getIsWidget())
            {
                revealFile = ((WidgetDocument)_revealFile).resolveDummyDashboard();
            }
        }
        
        if (revealFile != null) {
            this._dashboard = revealFile;
        } else {
            this._dashboard = null;
        }
        if (this._onReadyBlock != null)
        {
            this._onReadyBlock.invoke();
        }
    }
    //endregion

    //region EMCardDataSourceItem
    
    /**
     The title/name of the item.
     
     @return The title.
     */
    @Override
    public String getTitle()
    {
        if (getDashboard() != null) {
            return getDashboard().getTitle();
        }
        
        return null;
    }

    /**
     An icon related to the item.
     
     @return The icon.
     */
    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getDashboardColorIcon();
    }

    /**
     Indicates if the item is ready for display. This is true once the reveal file 
     has been loaded without error.
     
     @return True if ready. False otherwise.
     */
    @Override
    public boolean getIsReady()
    {
        // Ready does not guarantee a dashboard; getDashboard can still return null for a file that
        // is neither a dashboard nor a widget.
        return !this._isError && this._revealFile != null;
    }

    /**
     Gets the RevealFile for the item.
     
     @return The RevealFile for the item.
     */
    public RevealFile getRevealFile()
    {
        return _revealFile;
    }
    
    /**
     Create the view.
     
     @param onSizeChanged The size changed block.
     @return The view.
     */
    @Override
    public CPViewBase createView(ExecutionBlock onSizeChanged)
    {
        return new RevealAICardDataSourceView(getContextId(), this, onSizeChanged);
    }

    /**
     The full card document for the item.
     
     @return The card document, or null if it is not yet resolved. 
     */
    public RevealAICard getFullDoc()
    {
        return this._cardDoc;
    }

    /**
     Register for any update relevant to the specific data source item. When the item 
     is updated, the block will be executed.
     
     @param onUpdate A block to execute when the data source item has been updated.
     */
    @Override
    public void registerForUpdate(ExecutionBlock onUpdate)
    {
        // When the file is already loaded the block runs immediately. Otherwise only one block is
        // kept, and a later registration replaces an earlier one.
        if (this._revealFile != null)
        {
            onUpdate.invoke();
        }
        else
        {
            this._onReadyBlock = onUpdate;
        }
    }

    /**
     Unload the data source item. Once unloaded, the registered update block 
     is no longer invoked.
     */
    @Override
    public void unload()
    {
        this._isUnloaded = true;
    }
    
    //endregion
}
