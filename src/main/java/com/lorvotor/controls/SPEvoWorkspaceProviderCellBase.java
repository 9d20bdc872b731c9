/*
 * Base cell for workspace rows in a linked-document provider. It resolves its
 * SPEvoOverviewTasksAggregate from the provider by doc id and group id. In dataSet it pushes the
 * aggregate to subclasses through updateUIWithAggregate and registers a callback that repeats this
 * and resizes whenever the aggregate changes. Subclasses that opt into soft notifications also get
 * an unread dot, registered by workspace id and placed with layoutSoftNotification. cleanup
 * removes both registrations and stops the progress view. A click navigates to the workspace's
 * team, and the overflow menu adds the workspace's own items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoWorkspaceProviderCellBase extends EMLinkedDocumentProviderCellBase implements EMSoftNotificationDelegate
{

    public SPEvoWorkspaceProviderCellBase(String docId, String groupId) {
		super(docId, groupId);
	}
    
    
    protected String getDocType() { return null;}
    
    /**
     * Subclass hook that does nothing by default; it is called from dataSet and again on each
     * aggregate change.
     */
    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {}
    
    private void agUpdated() {
        // The aggregate is resolved again on every change instead of being held, and the size is
        // recomputed because new content can change the cell's size.
        SPEvoOverviewTasksAggregate aggregate = getAggregate();
        if (aggregate != null) {
            updateUIWithAggregate(aggregate);
            triggerSizeChanged();
        }    	
    }
    /**
     * A single block instance per cell keeps the register call in dataSet and the unregister call
     * in cleanup referring to the same callback.
     */
    ExecutionBlock _agCallBack = new ExecutionBlock() {
    	public void invoke()
    	{
    		agUpdated();
    	}
    };
    
    protected void dataSet() {
    	super.dataSet();
        SPEvoOverviewTasksAggregate aggregate = getAggregate();
        if (aggregate != null) {
            updateUIWithAggregate(aggregate);
            _agRegId = aggregate.register(_agCallBack);
			// The dot starts hidden until a notification reports unread items. The workspace id is
			// stored so that cleanup unregisters with the same key it registered with.
			if (getSupportsSoftNotifications()) {
				ensureSoftNotificationView();
				_softNotification.setIsHidden(true);
				if (aggregate != null) {
					_softNotWorkspaceId = aggregate.getWorkspaceId();
					_softNotRegID = EMSoftNotificationManager.manager().registerSoftNotificationCallback(_softNotWorkspaceId, this);
				}
			}

        }    	 
    }
    
    protected boolean getSupportsSoftNotifications() { return false;}
    
    public void receivedSoftNotification()
    {
		// Unread state is queried from the manager on every notification. The view is created if
		// needed, and the size is recomputed because showing the dot changes the layout.
		_hasUnread = EMSoftNotificationManager.manager().isUnread(_softNotWorkspaceId);
		ensureSoftNotificationView();
		_softNotification.setIsHidden(!_hasUnread);
		triggerSizeChanged();
    }
    
    protected void cleanup()
	{
		super.cleanup();
        hideProgress();
        SPEvoOverviewTasksAggregate aggregate = getAggregate();
        if (aggregate != null) {
            aggregate.unregister(_agRegId);
        }
		// The soft-notification fields are nulled after unregistering, so a repeated cleanup skips
		// this block.
		if (_softNotRegID != null)
		{
			EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNotRegID, _softNotWorkspaceId);
			_softNotWorkspaceId = null;
			_softNotRegID = null;
		}
	}


    String _agRegId;

    /**
     * Returns null when the cell has no provider; otherwise the provider's child for this doc and
     * group is cast to the aggregate type.
     */
    protected SPEvoOverviewTasksAggregate getAggregate() {
    	EMLinkedDocumentProvider provider = getDocumentProvider();
    	if (provider != null) {
    		return (SPEvoOverviewTasksAggregate)provider.resolveChild(getDocId(), getGroupId());
    	}
    	return null;
    }
    
    public void updateDocument() {
        EMWorkspaceBase workspace = getAggregate().getWorkspace();
        // Saves the workspace under its updated title through the manager for its doc type, then
        // sets the current data again to refresh the cell.
        EMManager.managerForDocType(workspace.getDocType()).updateDocument(workspace, workspace.getUpdatedTitle(), true, null, null);
        setData(getData());
    }

    ProgressDisplayView _progressView;

    protected ProgressDisplayView getProgressView() { ensureProgressView(); return _progressView;}

    private void ensureProgressView() {
        // The progress view is created once, hidden, coloured with the theme's item background and
        // accent, and added to the content container.
        if (_progressView == null) {
            _progressView = new ProgressDisplayView(true, null, null);
            _progressView.setIsHidden(true);
            _progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor().getColor());
			getContentContainer().addView(_progressView);
        }
    }

    protected void showProgress() {
        ensureProgressView();
        _progressView.setIsHidden(false);
        _progressView.start();
    }

    protected void hideProgress() {
        // Does nothing if the progress view was never created.
        if (_progressView != null) {
            _progressView.setIsHidden(true);
            _progressView.stop();
        }
    }

    CPCircleView _softNotification;
    String _softNotRegID;
    String _softNotWorkspaceId;
    boolean _hasUnread;

    protected boolean getHasUnread() { return _hasUnread;}
    protected int getNotificationSize() { return ThemeManager.theme().getNotificationSize();}
    protected int getNotificationSpacing() { return ThemeManager.theme().getPadding5();}

    // Places the unread dot after the used width if it fits, otherwise at the right edge; returns the remaining width.
    protected int layoutSoftNotification(int x, int y, int usableWidth, int usedWidth, int height) {
    	// Without unread items the width comes back unchanged. Example: with usableWidth 200,
    	// usedWidth 150, spacing 5 and size 10, the check 165 <= 200 passes and the dot goes at
    	// x+155; with usedWidth 190 the sum 205 exceeds 200, so the dot goes at x+190. Both cases
    	// return 185.
    	if (getHasUnread()) {
    		int spacing = getNotificationSpacing();
    		int size = getNotificationSize();
    		if (usedWidth + spacing + size <= usableWidth)
    		{
    			getContentContainer().measureView(_softNotification, x + usedWidth + spacing,
    					y + height/2 - size/2, size, size, 1.0);
    		}
    		else 
    		{
    			getContentContainer().measureView(_softNotification, x + usableWidth - size, 
    					y + height/2 - size/2, size, size, 1.0);
    		}
    		// Size plus spacing is reserved whichever placement was chosen.
    		usableWidth -= (size + spacing);
    	}
    	return usableWidth;
    }
    
    private void ensureSoftNotificationView()
    {
    	// The dot comes from the theme and is added to the content container only once.
    	if (_softNotification == null)
    	{
    		_softNotification = ThemeManager.theme().createNotificationIcon();
			getContentContainer().addView(_softNotification);
    	}
    }
    
    protected void handleClick(int x, int y) {
    	// The base click handling runs first, then navigation goes to the team of the aggregate's
    	// workspace.
    	super.handleClick(x, y);
        SPEvoOverviewTasksAggregate aggregate = getAggregate();
        if (aggregate != null) {
            EMTeamManager.navigateToTeam(aggregate.getWorkspaceId());
        }    	    	
    }

    protected void fillItems(CPViewBase button, ArrayList items) {
        // The workspace's overflow items are appended after the base items.
        super.fillItems(button, items);
        SPEvoOverviewTasksAggregate aggregate = getAggregate();
        if (aggregate != null) {
            aggregate.getWorkspace().resolveOverflowItems(items, true);
        }
        
    }
}
