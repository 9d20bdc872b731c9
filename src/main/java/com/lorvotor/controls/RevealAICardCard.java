/*
 * Card for an AI card document. Once the full document loads, it opens a second card for the
 * referenced reveal file. Title, subtitle, size and click behavior are then drawn from both
 * documents. documentLoaded connects the reveal file card, and unload and reconnects release it. A
 * missing reveal file id counts as a load failure, and that failure is shown as a permissions
 * alert.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public class RevealAICardCard  extends EMDocumentCard implements EMCardUIDelegate {

    /**
     * Registration id returned by _revealFileCard.register; it is kept only while that card is
     * held and cleared with it.
     */
    private String _revealFileCardRegId;
    private EMDocumentCard _revealFileCard;
	
	public RevealAICardCard(String contextId,
			String documentId, String documentTypeName) {
		super(contextId, documentId, documentTypeName);
	}

	public RevealAICardCard(String contextId, CPJSONObject json) {
		super(contextId, json);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(
			CPJSONObject json) {
		return new RevealAICardCard(getContextId(),json);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
			String identifier) {
		RevealAICardCard ret = new RevealAICardCard(getContextId(),null);
		ret.setIdentifier(identifier);
		return ret;
	}

	boolean _isInEditor;
	boolean _isInEmilyMessage;

	public boolean getIsInEditor()
	{
		return _isInEditor;
	}

	public boolean getIsInEmilyMessage()
	{
		return _isInEmilyMessage;
	}

	/**
	 * The preview is hidden exactly when the card is inside a message.
	 */
	public boolean getHidePreview()
    {
        return getIsInEmilyMessage();
    }

	/**
	 * Plain analysis cards use one localized string, and AI dashboards or new widgets use the
	 * other. The AI name from the app info is then filled into it.
	 */
	public String getDisplaySubtitle()
    {
        RevealAICard fullDoc = (RevealAICard)getFullDoc();
        if(fullDoc != null)
        {
            EMApplicationInfo appInfo = EMUtility.appInfo(getContextId());
            // Subtitle depends on whether the card is an AI dashboard or a new widget
            String subtitle = !fullDoc.getIsAIDashboard() && !fullDoc.getIsNewWidget()?NativeEMLocalizeUtil.localize(EMLocalizationKeys.analysisMadeByAI): NativeEMLocalizeUtil.localize(EMLocalizationKeys.madeByAI);
            
            subtitle = CPStringUtility.updateStringWithParams(subtitle, appInfo.getAIName());
            return subtitle;
        }
        return super.getDisplaySubtitle();
    }

    /**
     * The editor gets the generic card view, and elsewhere the AI-specific view is used. The
     * recycling identifier differs to match, so views are not reused across the two.
     */
    public EMCardViewBase createCardView(String viewIdentifier)
    {
        
    	if(getIsInEditor()){
    		return new EMCardView(getContextId(), viewIdentifier, getRecyclingIdentifier());
    	} else {
    		return new RevealAICardCardView(getContextId(), viewIdentifier, getRecyclingIdentifier());
    	}
    }
    
    public EMCardViewBase createSmallCardView(String viewIdentifier)
    {
        return new EMCardView(getContextId(), viewIdentifier, getRecyclingIdentifier());
    }

    public String getCardSpecificRecyclingIdentifier()
    {
        if(getIsInEditor()){
            return "AICardForEditor";
        }
        return "AICard";
    }

    /**
     * A card is non-standard only outside the editor, with a known max width, a loaded full
     * document and no failure. Even then it must be at least the theme's small dialog width. For
     * example, a max width of 300 below a small dialog width of 400 stays standard.
     */
    public boolean getIsStandardCardSize()
    {
        if(!getIsInEditor() && getMaxWidth() != 0 && !getFailedToLoad() && getFullDoc() != null)
        {
            CPTheme theme = ThemeManager.theme(getContextId());
            
            return getMaxWidth() < theme.getSmallDialogWidth();
        }
        return true;
    }

    /**
     * A single temporary view is cached in the context's memory state under "tempAiCardView" and
     * shared by all cards. This card's data is loaded into it before measuring at the preferred
     * width.
     */
    private int calculatePreferredHeight()
    {

        int preferredWidth = getPreferredWidth();
        CPMemoryStateManager manager = CPMemoryStateManager.manager(getContextId());
        RevealAICardCardView cv = (RevealAICardCardView)manager.getValue("tempAiCardView");
        if(cv == null)
        {
        	cv = new RevealAICardCardView(getContextId(), CPTheme.itemGuideStyleMedium, "temp");
            manager.setValueNonSession("tempAiCardView", cv);
        }
        cv.setData(this);
        return cv.calculateSizeToFit(preferredWidth);
    }

    /**
     * Non-standard cards take the smaller of the max width and the density-scaled 600. For
     * example, a max width of 500 with 600 scaling to 1200 gives 500.
     */
    public int getPreferredWidth()
    {
        CPTheme theme = ThemeManager.theme(getContextId());
        int cardSize=theme.getCardWidth();
        if(getIsStandardCardSize())
        {
            return cardSize;
        }
        return (Math.min(getMaxWidth(), NativeUIUtility.utility().densify(600)));
    }

    /**
     * Standard cards use the large item guide height; others are measured with the content.
     */
    public int getPreferredHeight()
    {
        if(getIsStandardCardSize())
        {
            CPTheme theme = ThemeManager.theme(getContextId());
            return theme.resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
        }
        return calculatePreferredHeight();
    }
    
    public boolean getImageShouldHaveBorder()
    {
    	return false;
    }

    public boolean getIsVariableSize()
    {
        return true;
    }

    protected boolean getShouldAutoShareViewPermissions()
    {
    	return true;
    }

    public boolean getRequiresFullDoc()
    {
        return true;
    }

    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();
    }

    
    /**
     * When the held card already points at the same file id, the method returns early and keeps
     * it. Otherwise the old card is released before a new one is created, registered and asked to
     * load its document.
     */
    private void connectRevealFileCard(RevealAICard revealAICard)
    {
        if(_revealFileCard != null && revealAICard != null && CPStringUtility.areStringsEqual(revealAICard.getRevealFileId(), (_revealFileCard.getDocumentId())))
        {
            return;
        }
        releaseRevealFileCard();
        
        if(revealAICard != null && !CPStringUtility.isNullOrEmpty(revealAICard.getRevealFileId()))
        {
            RevealFileManager manager = RevealFileManager.manager(getContextId());
            EMDocumentCard revealFileCard = manager.createCard(revealAICard.getRevealFileId());
            _revealFileCard = revealFileCard;
            _revealFileCardRegId = _revealFileCard.register(this);
            _revealFileCard.ensureDoc(false); 
        }
    }



    /**
     * The loaded document is cast to RevealAICard, so this card expects only that document type.
     */
    protected void documentLoaded(LinkedDocument doc, boolean embeddedDoc)
    {
        super.documentLoaded(doc, embeddedDoc);
        connectRevealFileCard((RevealAICard)doc);
    }

    
    /**
     * A loaded AI card without a reveal file id is reported as failed. invokeAction shows this
     * case as a permissions alert.
     */
    protected boolean getCustomFailedToLoad()
    {
        RevealAICard fullDoc = (RevealAICard)getFullDoc();
        if(fullDoc != null && CPStringUtility.isNullOrEmpty(fullDoc.getRevealFileId()))
        {
            return true;
        }
        
        return super.getCustomFailedToLoad();
    }

    public EMCustomIconViewDelegate getCustomIcon()
    {
        if(!getFailedToLoad() && getLinkedDoc() != null && getLinkedDoc() instanceof RevealAICard ){
            return (RevealAICard)getLinkedDoc();
        }
        return super.getCustomIcon();
    }


    /**
     * The linked card is unloaded before being unregistered, and both fields are cleared together.
     */
    private void releaseRevealFileCard()
    {
        if(_revealFileCard != null)
        {
            _revealFileCard.unload();
            _revealFileCard.unregister(_revealFileCardRegId);
            _revealFileCard = null;
            _revealFileCardRegId = null;
        }
    }

    public void unload()
    {
        super.unload();
        releaseRevealFileCard();
    }
    
    /**
     * On success it navigates to the reveal file's local URL, with "/" and the widget id appended
     * when a widget id is set. On a custom failure it shows the permissions alert; other failures
     * fall back to the default action. Nothing happens before the full document loads.
     */
    public void invokeAction(ExecutionBoolBlock openLinkAsInfo){
        LinkedDocument fullDoc = getFullDoc();
        
        if(fullDoc != null) {
            if (!getFailedToLoad()) {
                RevealAICard aiCardFile = (RevealAICard) fullDoc;
                RevealFileManager manager = RevealFileManager.manager(getContextId());
                String url = manager.resolveLocalUrlForDocument(aiCardFile.getRevealFileId());
                if (aiCardFile.getWidgetId() != null) {
                    url += "/" + aiCardFile.getWidgetId();
                }
                CPNavigatorManager.manager(getContextId()).navigateTo(url, true);
            } else {
                if(getCustomFailedToLoad()) {
                    String docName = getManager().localizedDocumentNameForDocument(getLinkedDoc());
                    CPPopupManager.alert(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions), CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissionsMessage), docName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                } else {
                    // Invoke Default
                    super.invokeAction(openLinkAsInfo);
                }
            }
        }
    }


    /**
     * For a dashboard, the widget whose id matches the card's widget id supplies the title. If no
     * widget matches or its title is empty, the file name is used instead. The base title is used
     * until both documents are loaded.
     */
    public String getDisplayTitle()
    {
        if(_revealFileCard != null)
        {
            RevealAICard aiCardFile = (RevealAICard)getFullDoc();
            RevealFile revealFile =(RevealFile)_revealFileCard.getFullDoc();
            String title = null;
            if(revealFile != null && aiCardFile != null)
            {
                if(revealFile.getIsDashboard())
                {
                    DashboardDocument dashboard = (DashboardDocument)revealFile;
                    Widget widget = null;
                    for(int i=0; i< dashboard.getWidgets().size(); i++)
                    {
                        Widget candidate = dashboard.resolveWidget(i);
                        if(CPStringUtility.areStringsEqual(candidate.getId(), aiCardFile.getWidgetId()))
                        {
                            widget = candidate;
                            break;
                        }
                    }
                    if(widget != null && !CPStringUtility.isNullOrEmpty(widget.getTitle()))
                    {
                        title = widget.getTitle();
                    }
                    else
                    {
                        title = revealFile.getName();
                    }
                }
                else
                {
                    title = revealFile.getName();
                }
                
                return title;
            }
        }
        return super.getDisplayTitle();
    }


    /**
     * The card also counts as loading while its full document is absent and no failure is
     * reported.
     */
    public boolean getIsLoading()
    {
    	if(super.getIsLoading())
            return true;
    	if(!getFailedToLoad() && getFullDoc() == null){
            return true;
    	}
    	
        return false;
    }

    /**
     * A data source item exists only for cards that reference a widget.
     */
    public EMCardDataSourceItem createDataSourceItem()
    {
        if(getFullDoc() != null && !CPStringUtility.isNullOrEmpty(((RevealAICard)getFullDoc()).getWidgetId()))
        {
            return new RevealAICardDataSourceItem(this);
        }
        else
        {
            return null;
        }
    }
    /**
     * Callbacks from the linked reveal file card are passed on as this card's own UI and data
     * notifications.
     */
    @Override
	public void updateCardUI() {
        notifyUIShouldUpdate();
		
	}
	@Override
	public void cardDataLoaded() {
		notifyDataLoaded();
		
	}

}
