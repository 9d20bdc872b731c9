/*
 * Abstract base for one entry in a primary navigation stack. It holds the ids the item hands on
 * (selection manager, preview-and-select manager, navigation, popup), its navigator and current
 * view, its nav bar items and the child item it has opened. Subclasses supply the path, title,
 * unique identifier, analytics path and display view. createView builds that view, makes it
 * current and runs the currentViewAttached hook. Title, nav bar item and child-path listeners are
 * stored on the item. processDoc loads a linked document asynchronously and turns it into the
 * current child, or pops the navigator back to this item's path on failure. A static map shared by
 * every item keeps titles by path.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMPrimaryNavigationViewItem
{

	public EMPrimaryNavigationViewItem()
	{
		// Separators default to on for every item; overrideSupportsNavBarSeparator is the only
		// other writer shown.
		this._supportsNavBarSepartor = true;
	}

	public EMPrimaryNavigationViewItem(String contextId)
	{
		// Chaining to the no-argument constructor keeps the separator default for items built with
		// a context id.
		this();
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId() { return _contextId; }

	/**
	 * The theme is looked up by context id, which stays null for items made with the no-argument
	 * constructor.
	 */
	public CPTheme getCurrentTheme() { return ThemeManager.theme(getContextId()); }
	
	private String _selectionManagerId;
	public String setSelectionManagerId(String value)
	{
	    _selectionManagerId = value;
	    return value;
	}
	
	public String getSelectionManagerId()
	{
	    return _selectionManagerId;
	}
	
	private String _previewAndSelectManagerId;

	/**
	 * Handed from an item to the children it opens, like the selection manager id.
	 */
	public String setPreviewAndSelectManagerId(String value)
	{
	    _previewAndSelectManagerId = value;
	    return value;
	}
	
	public String getPreviewAndSelectManagerId()
	{
	    return _previewAndSelectManagerId;
	}
	
	private String _displayAreaType;
	public String setDisplayAreaType(String value)
	{
	    _displayAreaType = value;
	    return value;
	}
	
	public String getDisplayAreaType()
	{
	    return _displayAreaType;
	}
	
	private String _popupId;
	public String setPopupId(String value)
	{
	    _popupId = value;
	    return value;
	}
	
	public String getPopupId()
	{
	    return _popupId;
	}
	
	public boolean getIsColumnView()
	{
	    // True only when a display area type is set and equals the column type; a null or empty
	    // type returns false before equals is reached.
	    return ((!CPStringUtility.isNullOrEmpty(this.getDisplayAreaType())) && (getDisplayAreaType().equals(EMAppDisplayArea.displayTypeColumn)));
	}
	
	public boolean supportsSelection()
	{
	    // Selection support depends only on a manager id having been set; the manager itself is
	    // looked up by id on every getSelectionManager call.
	    return (this.getSelectionManagerId() != null);
	}
	
	public boolean supportMultipleSelection()
	{
	    // The short-circuit means the selection manager is looked up only when an id is set.
	    return this.supportsSelection() && !this.getSelectionManager().getSingleSelectionMode();
	}
	
	public EMLinkedDocumentSelectionManager getSelectionManager()
	{
	    return EMLinkedDocumentSelectionManager.managerForId(this.getSelectionManagerId());
	}
	
	private boolean _supportsNavigationTracking;
	public boolean setSupportsNavigationTracking(boolean value)
	{
	    _supportsNavigationTracking = value;
	    return value;
	}
	
	public boolean getSupportsNavigationTracking()
	{
	    return _supportsNavigationTracking;
	}
	
	private String _navigationId;
	public String setNavigationId(String value)
	{
	    _navigationId = value;
	    return value;
	}
	
	public String getNavigationId()
	{
	    return _navigationId;
	}
	
	CPNavigatorManager _navigator;
	
	public void setNavigator(CPNavigatorManager value)
	{
	    _navigator = value;
	}
	
	public CPNavigatorManager getNavigator()
	{
	    return _navigator;
	}
	
	public void pushPathPart(String part)
	{
	    // Needs setNavigator first; before that or after unload the navigator is null and this
	    // call throws NullPointerException.
	    _navigator.pushPart(part, true);
	}
	
	public ArrayList getPathParts()
	{
	    return _navigator.pathParts();
	}
	
	public String getSecondaryCellIdentifier()
	{
	    return "cell";
	}
	
	public String getNavbarTitle()
	{
	    return this.getTitle();
	}
	
	public String getNavbarSubtitle()
	{
	    return null;
	}
	
	public PathIcon getIcon()
	{
	    return null;
	}
	
	public boolean getSupportsListNavigationHeader()
	{
	    return true;
	}
	
	public boolean navigateTo(int pathIndex, ArrayList pathParts)
	{
	    return true;
	}
	
	public abstract String getPath();
	
	public abstract String getTitle();
	
	public abstract String getUniqueIdentifier();
	
	public boolean getHasNavBarLargeScreen()
	{
	    return true;
	}
	
	public boolean getHasNavBarSmallScreen()
	{
	    return true;
	}
	
	public boolean getRequiresChromeInSmallScreen()
	{
	    return true;
	}
	
	public boolean getSupportsCustomColumnSize() { return false; }
	
	public int getNoNavBarOffset()
	{
	    // Uses the default theme, not getCurrentTheme, so the offset does not follow this item's
	    // context id.
	    return ThemeManager.theme().getPadding20();
	}
	
	public int getPreferredItemHeight()
	{
	    return -1;
	}
	
	public boolean getHasSoftNotificationIndicator() { return false; }
	
	public String getSubtitle()
	{
	    return null;
	}
	
	ObjectBlock _titleListener;
	public void registerTitleListener(ObjectBlock block)
	{
	    // Only one listener is kept and only while the title is null or empty; with a title
	    // already present the block is dropped and never invoked, and a second registration
	    // replaces the first.
	    if (this.getTitle() == null || this.getTitle().length() == 0)
	        this._titleListener = block;
	}
	
	public abstract EMPrimaryNavigationViewBase createDisplayView();
	
	EMPrimaryNavigationViewBase _currentView;
	
	public EMPrimaryNavigationViewBase setCurrentView(EMPrimaryNavigationViewBase value)
	{
	    _currentView = value;
	    return value;
	}
	
	public EMPrimaryNavigationViewBase getCurrentView()
	{
	    return _currentView;
	}
	
	public boolean hasChanges()
	{
	    // With no current view there is nothing to compare, so the item reports no changes.
	    if (this.getCurrentView() != null)
	        return this.getCurrentView().hasChanges();
	    return false;
	}
	
	public boolean saveChanges(ExecutionBlock callback, CloudErrorBlock error)
	{
	    // Without a current view, false is returned and neither callback is handed on.
	    if (this.getCurrentView() != null)
	        return this.getCurrentView().saveChanges(callback, error);
	    return false;
	}
	
	public void ensureCurrentView(EMPrimaryNavigationViewBase view)
	{
	    // Unlike createView this does not register the view with the main section's focus manager;
	    // passing null clears the current view without running the hook.
	    _currentView = view;
	    if (view != null)
	    {
	        this.currentViewAttached();
	    }
	}

	/**
	 * Runs each time a view becomes this item's current view.
	 */
	protected void currentViewAttached()
	{
	}

	public boolean getShouldHaveRoundedNavBar()
	{
	    return false;
	}

	/**
	 * Whether this item is left out of lists that show it.
	 */
	public boolean getShouldHide()
	{
	    return false;
	}

	public boolean getHasDisplayView()
	{
	    return true;
	}

	/**
	 * Whether navigating to the destination may skip asking about unsaved changes.
	 */
	public boolean canNavigateToEvenThoughItHasChanges(ArrayList parts, String destinationPart)
	{
	    return false;
	}
	
	public EMPrimaryNavigationViewBase createView()
	{
	    EMPrimaryNavigationViewBase view;
	    view = this.createDisplayView();
	    // The view is made current before focus registration and the hook run, so
	    // currentViewAttached can reach it through getCurrentView.
	    _currentView = view;
	    if (view != null)
	    {
	        view.focusManagerRegistered(EMApplication.mainSectionId);
	        this.currentViewAttached();
	    }
	    return view;
	}
	
	protected void notifyTitleReady()
	{
	    // The listener gets this item and is then cleared, so it fires at most once;
	    // notifyTileFailed clears it without invoking it.
	    if (this._titleListener != null)
	        this._titleListener.invoke(this);
	    this._titleListener = null;
	}
	
	protected void notifyTileFailed()
	{
	    this._titleListener = null;
	}
	
	public abstract String getAnalyticsPath();
	
	public EMPrimaryNavigationViewItem getChild()
	{
	    return this.getCurrentChild();
	}

	/**
	 * The document id that a navigation path part names; a part is the id itself unless an item
	 * prefixes its parts.
	 */
	public String resolveIdFromPart(String part)
	{
	    return part;
	}

	/**
	 * Whether this item shows the document: its own path names the document id.
	 */
	public boolean isDisplayingDocument(String docId)
	{
	    // With the default resolveIdFromPart, path "abc" and docId "abc" give true; a null docId
	    // returns false before any comparison.
	    return docId != null && CPStringUtility.areStringsEqual(this.resolveIdFromPart(this.getPath()), docId);
	}

	/**
	 * Whether other content may be pushed as a child of this item; items that host children say so.
	 */
	public boolean getSupportsAnyChildViewItem()
	{
	    return false;
	}

	public boolean supportsChildViewItemOfType(String type)
	{
	    // The default ignores the type and answers for every type alike.
	    return this.getSupportsAnyChildViewItem();
	}
	
	ArrayList _items;
	public void setNavBarItems(ArrayList items)
	{
	    this._items = items;
	    // Set, clear and separator override each push the current list, possibly null, to the
	    // single registered listener.
	    this.notifyNavBarItemsChanged();
	}
	
	public void clearNavBarItems()
	{
	    this._items = null;
	    this.notifyNavBarItemsChanged();
	}
	
	protected void notifyNavBarItemsChanged()
	{
	    ObjectBlock listener = this._navBarItemsListener;
	    if (listener != null)
	    {
	        listener.invoke(this._items);
	    }
	}
	
	public ArrayList getNavBarItems()
	{
	    return this._items;
	}
	
	ObjectBlock _navBarItemsListener;
	public void registerNavBarItemsChangedListener(ObjectBlock listener)
	{
	    // Only one listener is held; registering another replaces the previous one.
	    this._navBarItemsListener = listener;
	}
	
	public void unregisterNavBarItemsChangedListener()
	{
	    this._navBarItemsListener = null;
	}
	
	static HashMap _titleRegistry;
	public static void registerTitle(String path, String title)
	{
	    // The registry is created on first registration and shared by all items; registering the
	    // same path again overwrites its title.
	    if (_titleRegistry == null)
	        _titleRegistry = new HashMap();
	    _titleRegistry.put(path, title);
	}
	
	public static String titleForPath(String path)
	{
	    // Null is returned both when no title was ever registered and when this path has none.
	    if (_titleRegistry != null && NativeDictionaryUtility.containsKey(_titleRegistry, path))
	        return (String)_titleRegistry.get(path);
	    return null;
	}
	
	public boolean equalsItem(EMPrimaryNavigationViewItem item)
	{
	    // Identifiers are lower-cased before comparing, so "Doc1" and "doc1" count as the same
	    // item.
	    String identifier = this.getUniqueIdentifier();
	    String otherIdentifier = item.getUniqueIdentifier();
	    if (identifier != null)
	    {
	        identifier = identifier.toLowerCase();
	    }
	    if (otherIdentifier != null)
	    {
	        otherIdentifier = otherIdentifier.toLowerCase();
	    }
	    return CPStringUtility.areStringsEqual(identifier, otherIdentifier);
	}
	
	public boolean containsPath(String path)
	{
	    // Exact case-insensitive match, not a prefix test: path "Home/Docs" matches "home/docs"
	    // but not "home"; both paths must be non-null.
	    return this.getPath().toLowerCase().equals(path.toLowerCase());
	}
	
	public EMAppSideBarItem createSecondaryCell(String title, String subtitle)
	{
	    return new EMAppSideBarItem(title, subtitle);
	}
	
	String _childPath;
	/**
	 * Registered blocks act as a stack: only the most recently added block receives child-path
	 * notifications.
	 */
	ArrayList _childPathChangedBlocks;
	public void registerForChildPathChange(StringBlock childPathChangeBlock)
	{
	    if (_childPathChangedBlocks == null)
	    {
	        _childPathChangedBlocks = new ArrayList();
	
	    }
	    _childPathChangedBlocks.add(childPathChangeBlock);
	    // A notification that found no block was left pending; the new block receives it at once
	    // with the remembered path.
	    if (this._needsNotification)
	    {
	        this.notifyChildPathChanged(this._childPath);
	    }
	}
	
	private StringBlock getLastChildPathBlock()
	{
	    if (_childPathChangedBlocks != null && _childPathChangedBlocks.size() > 0)
	        return (StringBlock)_childPathChangedBlocks.get(_childPathChangedBlocks.size() - 1);
	    return null;
	}
	
	public void unregiserLastChildPathChanged()
	{
	    // Removing the newest block makes the one registered before it the receiver again.
	    if (_childPathChangedBlocks.size() > 0)
	        _childPathChangedBlocks.remove(_childPathChangedBlocks.size() - 1);
	}
	
	public void unregiserChildPathChanged()
	{
	    // Resetting the remembered path and pending flag means the next notify with a non-null
	    // path is always delivered.
	    _childPathChangedBlocks = new ArrayList();
	    _childPath = null;
	    _needsNotification = false;
	}
	
	boolean _needsNotification;
	public void notifyChildPathChanged(String childPath)
	{
	    // Returns early unless a notification is pending, the path goes from null to non-null, or
	    // the stored path differs. Traces: "a" to "a" returns; "a" to "b" delivers; null to "b"
	    // delivers; null to null returns; "a" to null delivers because equals(null) is false.
	    if (!_needsNotification && !(_childPath == null && childPath != null) && (_childPath == null || _childPath.equals(childPath)))
	        return;
	    _needsNotification = false;
	    _childPath = childPath;
	    // The path is recorded before delivery; with no block registered, the notification is
	    // flagged pending for registerForChildPathChange to replay.
	    StringBlock block = this.getLastChildPathBlock();
	    if (block != null)
	    {
	        block.invoke(childPath);
	    }
	    else
	    {
	        _needsNotification = true;
	    }
	}
	
	public ArrayList resolveOverflowNavBarItems()
	{
	    return null;
	}
	
	public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell overflowCell)
	{
	    return null;
	}
	
	public ArrayList getSupportedKeyCommands()
	{
	    // A new empty list is returned on every call, so callers can add to it without touching
	    // other items.
	    return new ArrayList();
	}
	
	private boolean _isUnloaded;
	public boolean setIsUnloaded(boolean value)
	{
	    _isUnloaded = value;
	    return value;
	}
	
	public boolean getIsUnloaded()
	{
	    return _isUnloaded;
	}
	
	public void unload()
	{
	    // Unloading drops the update and size blocks, the navigator and the current view;
	    // listeners, nav bar items and the current child are left as they are.
	    this.setIsUnloaded(true);
	    this.setItemUpdatedBlock(null);
	    this.setItemSizeChangedBlock(null);
	    this._navigator = null;
	    this._currentView = null;
	}
	
	private ExecutionBlock _itemUpdatedBlock;
	public ExecutionBlock setItemUpdatedBlock(ExecutionBlock value)
	{
	    _itemUpdatedBlock = value;
	    return value;
	}
	
	public ExecutionBlock getItemUpdatedBlock()
	{
	    return _itemUpdatedBlock;
	}
	
	private ExecutionBlock _itemSizeChangedBlock;
	public ExecutionBlock setItemSizeChangedBlock(ExecutionBlock value)
	{
	    _itemSizeChangedBlock = value;
	    return value;
	}
	
	public ExecutionBlock getItemSizeChangedBlock()
	{
	    return _itemSizeChangedBlock;
	}
	
	int _pw;
	int _ph;
	public void setNewSize(int w, int h)
	{
	    // The size block fires only when width or height differs from the stored pair; since both
	    // start at 0, setNewSize(0, 0) on a new item does nothing while setNewSize(320, 0) fires.
	    if (this._pw != w || this._ph != h)
	    {
	        this._pw = w;
	        this._ph = h;
	        if (this.getItemSizeChangedBlock() != null)
	            this.getItemSizeChangedBlock().invoke();
	    }
	}
	
	boolean _supportsNavBarSepartor;
	public boolean getSupportsNavBarSeparator()
	{
	    return _supportsNavBarSepartor;
	}
	
	public void overrideSupportsNavBarSeparator(boolean supports)
	{
	    // Listeners are notified only on a real change, through the nav bar items listener with
	    // the current items.
	    if (_supportsNavBarSepartor != supports)
	    {
	        this._supportsNavBarSepartor = supports;
	        this.notifyNavBarItemsChanged();
	    }
	}
	
	private EMPrimaryNavigationViewItem _currentChild;
	public EMPrimaryNavigationViewItem setCurrentChild(EMPrimaryNavigationViewItem value)
	{
	    _currentChild = value;
	    return value;
	}
	
	public EMPrimaryNavigationViewItem getCurrentChild()
	{
	    return _currentChild;
	}
	
	private String _currentChildDocId;
	public String setCurrentChildDocId(String value)
	{
	    _currentChildDocId = value;
	    return value;
	}
	
	public String getCurrentChildDocId()
	{
	    return _currentChildDocId;
	}
	
	private String _currentChildDocType;
	public String setCurrentChildDocType(String value)
	{
	    _currentChildDocType = value;
	    return value;
	}
	
	public String getCurrentChildDocType()
	{
	    return _currentChildDocType;
	}
	
	public void resetCurrentChild()
	{
	    // The old child is unloaded before it is dropped; doc id and type are cleared only when a
	    // child existed.
	    if (this.getCurrentChild() != null)
	    {
	        this.getCurrentChild().unload();
	        this.setCurrentChild(null);
	        this.setCurrentChildDocId(null);
	        this.setCurrentChildDocType(null);
	    }
	}
	
	String _preProcesssId;
	public void processDoc(String linkDocId, String docType)
	{
	    // Resetting first unloads any previous child before the new document id and type are
	    // recorded.
	    this.resetCurrentChild();
	    this.setCurrentChildDocId(linkDocId);
	    this.setCurrentChildDocType(docType);
	    EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
	    // With no manager for the type, nothing is requested, but the child doc id and type stay
	    // set.
	    if (manager != null)
	    {
	        // Each request gets a fresh id and overwrites the stored one, so only the latest
	        // processDoc call's result is handled.
	        final String pid = NativeStringUtility.generateUID();
	        this._preProcesssId = pid;
	        manager.requestDocument(linkDocId, new ObjectBlock() {
			
			@Override
			public void invoke(Object e) {
				documentRedy((LinkedDocument)e, pid);
			}
		}, new StringObjectBlock() {
			
			@Override
			public void invoke(String detailedMsg, Object e) {
				// Every load failure takes the same path; the message and error object are
				// ignored.
				handleErrorLoadingSharedItem();
				
			}
		});
	
	
	    }
	}
	
	private void handleErrorLoadingSharedItem()
	{
	    // Without a navigator, never set or cleared by unload, a load failure has no visible
	    // effect.
	    if (this._navigator != null)
	    {
	        //we need to pop back to the item that was shared
	        this.getNavigator().popTo(this.getPath(), true, true, false);
	    }
	}
	
	private void documentRedy(LinkedDocument doc, String pid)
	{
	    // A result from a request that a newer processDoc call has replaced is dropped here.
	    if (CPStringUtility.areStringsEqual(pid, this._preProcesssId))
	    {
	        this.documentLoaded(doc);
	    }
	}
	
	private boolean _navigatedToOutsideOfWorkspace;
	public boolean setNavigatedToOutsideOfWorkspace(boolean value)
	{
	    _navigatedToOutsideOfWorkspace = value;
	    return value;
	}
	
	public boolean getNavigatedToOutsideOfWorkspace()
	{
	    return _navigatedToOutsideOfWorkspace;
	}
	
	private void documentLoaded(LinkedDocument doc)
	{
	    // Only the first valid path is searched; with no paths or no workspace link,
	    // workspaceRefId stays null and the manager is still asked to create the item.
	    ArrayList paths = doc.getValidPaths();
	    String workspaceRefId = null;
	    if (paths != null && paths.size() > 0)
	    {
	        ArrayList path = (ArrayList)paths.get(0);
	        DocumentLink workspaceRefLink = null;
	        int i = path.size() - 1;
	        //iterate the path backwards; the workspace link with the lowest index is kept
	        while (i >= 0)
	        {
	            DocumentLink ulink = (DocumentLink)path.get(i);
	            if (DocumentLink.isWorkspaceBase(ulink.getDocumentType()))
	            {
	                workspaceRefLink = ulink;
	            }
	            i = i - 1;
	        }
	        if (workspaceRefLink != null)
	        {
	            workspaceRefId = workspaceRefLink.getIdentifier();
	        }
	    }
	    EMLinkedDocumentManager manager = EMManager.managerForDocType(doc.getDocType());
	    if (manager != null)
	    {
	        // The new child is marked as reached from outside its workspace; if there is no
	        // manager or it creates no item, control falls through to the error handler.
	        this.setCurrentChild(manager.createViewItem(workspaceRefId, doc.getIdentifier()));
	        if (this.getCurrentChild() != null)
	        {
	            this.getCurrentChild().setNavigatedToOutsideOfWorkspace(true);
	            return;
	        }
	    }
	    this.handleErrorLoadingSharedItem();
	}
}
