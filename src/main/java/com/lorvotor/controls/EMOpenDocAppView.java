/*
 * Root view for a window that shows one linked document. The constructor registers this view with
 * the document type's manager for callbacks. The first document received is referenced and the
 * ready callback fires once; a failed request or a removal closes the window on a short timer.
 * unload releases the reference and the registration. Navigation shows an unarchive banner while
 * the document is archived, and layoutDisplayAreaHeader reserves room for it above the base
 * header.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOpenDocAppView extends EMRootNavigationViewBase implements LinkedDocumentDelegate
{

    String _docType;
    String _docId;
    /**
     * Set on the first linkedDocumentReceived and cleared in unload. While it is non-null, a
     * reference is held and later deliveries are ignored.
     */
    String _refId;
    /**
     * Handle from registerGenericCallback; it stays null when no manager exists for the type.
     */
    String _regId;
    /**
     * Non-null while a close is pending, so repeated failure or removal events schedule at most
     * one close.
     */
    CPTimer _removeWindowTimer;
    CPViewBase _topBannerArea;
    EMAppBannerView _topLevelBanner;
    ExecutionBlock _docReadyBlock;
    
    public EMOpenDocAppView(String contextId, String elementType, String elementId, ExecutionBlock completionBlock)
    {
        super(contextId, CPNavigatorManager.manager(contextId));
        _docType = elementType;
        _docReadyBlock = completionBlock;
        
        EMLinkedDocumentManager mgr =  this.getManager();
        
        // _docId is set only when a manager exists. Without one, the id stays null and no callback
        // is registered.
        if (mgr != null)
        {
            _docId = elementId;
            _regId = mgr.registerGenericCallback(elementId, this);
        }
        
        // The banner area starts hidden and stays hidden until a banner calls back.
        // layoutDisplayAreaHeader skips it while it is hidden.
        _topBannerArea = new CPViewBase(contextId);
        _topBannerArea.setIsHidden(true);
        this.addView(_topBannerArea);
    }
    
    protected EMLinkedDocumentManager getManager()
    {
        // Looked up on every call rather than cached, so each caller gets whatever manager is
        // registered for the type at that moment.
        return EMManager.managerForDocType(this.getContextId(), _docType);
    }
    
    protected boolean getSupportsLevel3()
    {
        // Without a manager, this method and getSupportsLevel2 both report false.
        boolean retValue = false;
        
        if (this.getManager() != null)
        {
            retValue = this.getManager().getOpenInWindowSupportsLevel3();
        }
        
        return retValue;
    }
    
    protected boolean getSupportsLevel2()
    {
        boolean retValue = false;
        
        if (this.getManager() != null)
        {
            retValue = this.getManager().getOpenInWindowSupportsDisplayAreaHeader();
        }
        
        return retValue;
    }
    

    
    protected EMAppToolbarBase createToolbar()
    {
        return null;
    }
    
    protected boolean getSupportsTitleBarInLevel2()
    {
        return true;
    }
    
    protected EMPrimaryNavigationItem resolveNavigationItem(String navPath)
    {
        // Falls back to team navigation items when the app's regular items have no match for the
        // path.
        EMPrimaryNavigationItem retValue = EMUtility.appInfo(this.getContextId()).resolveNavigationItem(navPath);
        
        if (retValue == null)
        {
            retValue = EMUtility.appInfo(this.getContextId()).resolveTeamNavigationItem(navPath);
        }
        
        return retValue;
    }
    
    
    
    
    protected void setupUI()
    {
        // intentionally empty; the base setup runs once from the constructor
    }
    
    

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        // Only the first delivery takes a reference under a fresh unique id and invokes the ready
        // block. Later deliveries, including external updates, change nothing here.
        if (_refId == null)
        {
            _refId = CPStringUtility.generateUniquieID();
            getManager().addRef(_refId, doc, false);
            
            if (_docReadyBlock != null)
            {
                _docReadyBlock.invoke();
            }            
        }
    }
    
    public void unload()
    {
        // Releases in order: base unload, the pending close timer, the document reference, then
        // the callback registration. Each id is nulled, so a repeated unload does not release it
        // twice.
        super.unload();
        
        clearRemoveTimer();
        
        if (_refId != null)
        {
            getManager().removeReference(_refId, _docId);
            _refId = null;
        }
        
        if (_regId != null)
        {
            getManager().unregisterGenericCallback(_regId, _docId);
            _regId = null;
        }
        
    }
    
    public void linkedDocumentRequestFailed(String elementId, CloudError error)
    {
        startClosingWindow();
    }
    
    private void startClosingWindow()
    {
        // The close is deferred to a one-shot timer of 0.1 rather than done inside the callback. A
        // call while a close is pending is ignored.
        if (_removeWindowTimer == null)
        {
            _removeWindowTimer = new CPTimer(this.getContextId());
            
            _removeWindowTimer.startAndFireOnce(0.1, new ExecutionBlock()
                                              {
                                                  @Override
                                                  public void invoke()
                                                  {
                                                      closeWindow();
                                                  }
                                              });
        }
    }
    
    
    private void clearRemoveTimer()
    {
        if (_removeWindowTimer != null)
        {
            _removeWindowTimer.stop();
            _removeWindowTimer = null;
        }
    }
    
    public void linkedDocumentRemoved(String elementId)
    {
        startClosingWindow();
    }
    
    private void closeWindow()
    {
        // The timer field is cleared before the window closes.
        clearRemoveTimer();
        
        CPWindowManager.closeWindow(this.getContextId());
    }
    
    protected void navigate(EMPrimaryNavigationItem item, String title, ArrayList parts, String query)
    {
        // With no matching item, the start URL is reloaded and base navigation is skipped.
        // Otherwise the archive check runs first, and when no banner is shown any unarchive banner
        // is removed, so it does not remain after the document is unarchived.
        if (item == null) 
        {
            EMApplicationBase.app(this.getContextId()).reloadStartUrl();
            return;
        }
        
        boolean navBannerShown = ensureItemArchiveBanner(item); 
        
        if (navBannerShown == false)
        {
            ensureTopBannerReset();
        }
        
        super.navigate(item, title, parts, query);
    }
    
    
    /**
     * Shows the unarchive banner while this window's document is archived; true when shown.
     */
    private boolean ensureItemArchiveBanner(EMPrimaryNavigationItem item)
    {
        // No manager, no document, or a document that is not archived means no banner. The banner
        // uses the document's own name and id with no parent details, so the single-item form is
        // chosen.
        LinkedDocument doc = this.getManager() != null ? this.getManager().getDocumentOrInfo(_docId) : null;
        if (doc == null || !EMArchiveUtility.isArchived(this.getContextId(), doc))
        {
            return false;
        }
        showItemArchiveBanner(doc.getName(), _docId, null, null, null);
        return true;
    }

    protected void showItemArchiveBanner(String itemTitle, String itemId, String parentTitle, String parentId, String parentNavPath)
    {
        
        if (_topLevelBanner != null && _topLevelBanner.isKind(EMUnarchiveBannerView.bannerKind) == false)
        {
            ensureTopBannerReset();
        }
        
        // A new banner is created while the area is hidden. The area is shown, and a size change
        // triggered, only when the banner invokes its callback.
        if (_topLevelBanner == null)
        {
            _topBannerArea.setIsHidden(true);
            
            _topLevelBanner = new EMUnarchiveBannerView(this.getContextId(), new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _topBannerArea.setIsHidden(false);
                    
                    triggerSizeChanged();
                }
                
            });
            
            _topBannerArea.addView(_topLevelBanner);
        }
        
        // The parent form needs both a parent title and a parent id that are non-empty. Otherwise
        // the item-only form is used, even when only one of the two is given.
        if (CPStringUtility.isNullOrEmpty(parentTitle) == false &&
            CPStringUtility.isNullOrEmpty(parentId) == false)          
        {
            ((EMUnarchiveBannerView)_topLevelBanner).setUnarchiveParentBanner(itemTitle, itemId, parentTitle, parentId, parentNavPath, null);
        }
        else
        {
            ((EMUnarchiveBannerView)_topLevelBanner).setUnarchiveBanner(itemTitle, itemId, null);
        }
    }
    
    private void ensureTopBannerReset()
    {
        // Only an unarchive banner is removed; a banner of any other kind is left in place.
        if (_topLevelBanner != null && _topLevelBanner.isKind(EMUnarchiveBannerView.bannerKind) == true)
        {
            _topBannerArea.setIsHidden(true);
            _topBannerArea.removeView(_topLevelBanner);
            _topLevelBanner = null;
        }
    }
    
    
    protected int layoutDisplayAreaHeader(int x, int startY, int containerWidth, int containerHeight)
    {
        int height = 0;
        
        if (_topBannerArea.getIsHidden() == false) 
        {
            int outerPadding = 0;
            int innerPadding = 0;
            
            // Island themes shift the banner down by outerPadding, narrow it by outerPadding, and
            // add innerPadding below it. Without island support, both paddings are 0 and the
            // banner has square corners.
            if (resolveIslandSupport())
            {
                outerPadding = this.getCurrentTheme().getOuterIslandPadding();
                innerPadding = this.getCurrentTheme().getInnerIslandPadding();
                _topLevelBanner.setCornerRadius(this.getCurrentTheme().getIslandCornerRadius());
            }
            else
            {
                _topLevelBanner.setCornerRadius(0);
            }
            
            int bannerHeight = _topLevelBanner.calculateHeight(containerWidth - outerPadding);
            measureView(_topBannerArea, x, startY + outerPadding, containerWidth - outerPadding, bannerHeight, 1);
            _topBannerArea.measureView(_topLevelBanner, 0, 0, containerWidth - outerPadding, bannerHeight, 1);
            
            // For example, a banner of 48 with inner padding 8 gives 56. startY moves down by 56,
            // and the base header gets containerHeight minus 56. The outer top offset is not
            // counted in this height.
            height = bannerHeight + innerPadding;
            
            // In small mode with chrome hidden, the base header starts at the same startY as the
            // banner. containerHeight is still reduced.
            if ((_isSmallMode && _hideChromeInSmallScreen) == false)
            {
                startY += height;
            }
            
            containerHeight = containerHeight - height;
        }
        
        // The base header's height is added to the banner's, so the caller receives the combined
        // height.
        height += super.layoutDisplayAreaHeader(x, startY, containerWidth, containerHeight);
        
        return height;
    }
    
    
}
