/*
 * Describes how to draw the thumbnail for a dashboard-linked document and loads the documents it
 * needs to do so. The JSON constructor starts a load, and documentLoaded then dispatches on the
 * loaded type. A dashboard file feeds the lazily created _thumb directly. A board or section
 * either sets up its cards (large mode) or, in small mode, requests the dashboard behind its first
 * card and re-enters documentLoaded through dashboardLoaded. That request registers a reference
 * under _dashboardRefId, which unload later releases. The draw* overrides lay out headers,
 * placeholder text and provider icons, and all thumbnail painting goes through drawThumbCard.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

import java.util.ArrayList;

public class RVDashboardThumbInstructions extends EMBoardBaseThumbnailInstructions {

	public RVDashboardThumbInstructions(String contextId, String docId, String docType, boolean largeMode) {
		super(contextId, docId, docType, largeMode);
		
	}
	
	public RVDashboardThumbInstructions(String contextId, CPJSONObject jsonObject) {
		this(contextId, jsonObject, false);
	}
	
	/**
	 * Backing-store copies pass true so that building them never starts a document load. Otherwise
	 * a dashboard file loads only when its id is not a folder or repo, and any other type loads
	 * only once a "dbid" has been stored.
	 */
	public RVDashboardThumbInstructions(String contextId, CPJSONObject jsonObject, boolean isBackingStore) {
		super(contextId, jsonObject);
		
		if (!isBackingStore && getDocId() != null && getDocType() != null) {
			if (CPStringUtility.areStringsEqual(getDocType(), DocumentLink.documentTypeDashboardFile)) {
				if (!RVNavigationConstants.isFolder(getDocId()) && !RVNavigationConstants.isRepo(getDocId())) {
					//we have to load
					loadDocument();
				}
			}
			else {
				if (this.getDashboardId() != null) {
				  loadDocument();
				}
			}
		}
	}
	
	private void ensureThumb() {
		if (_thumb == null) {
			_thumb = new DynamicDashboardThumbnail(getContextId());
			_thumb.showTitles = this.getLargeMode();
		}
	}
	
	/**
	 * Stores the id under the "dbid" property, which the constructor checks, and returns the same
	 * value to the caller.
	 */
	public String setDashboardId(String value) {
		super.setStringProperty("dbid", value, null);
		return value;
	}
	public String getDashboardId() {
		return super.resolveStringForKey("dbid");
	}
	
	/**
	 * Passes isBackingStore as true, so a copy built from JSON does not trigger loadDocument a
	 * second time.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
		return new RVDashboardThumbInstructions(this.getContextId(), jsonObject, true);
	}
	
	/**
	 * Uses the four-argument constructor, which never loads, and copies only the id, type and
	 * large mode onto the new store.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		RVDashboardThumbInstructions newStore = 
				new RVDashboardThumbInstructions(this.getContextId(), getDocId(), getDocType(), getLargeMode());
		
		newStore.setIdentifier(identifier);
		return newStore;
	}

	@Override
	public PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getSmallEmptyNoDashboardIcon();
	}

	/**
	 * The header height returned by drawDocHeader pushes the background and the thumbnail down, so
	 * both fill only the area below the title. The thumbnail is drawn only once _thumb already
	 * exists.
	 */
	@Override
	public void drawCustom(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height) {
		super.drawCustom(view, canvas, x, y, width, height);
		
		float titleHeight = view.drawDocHeader(this, canvas, x, y, width, height, true);
		
		view.drawRoundedRect(canvas, x, y + titleHeight, width, height - titleHeight, view.getMainCornerRadius(), view.getMainBackground(), 0, 0);
				
		if (_thumb != null) {
			this.ensureThumb();
			this.drawThumbCard(view, canvas, false, false, x, y + titleHeight, width, height - titleHeight);
		}
	}

	@Override
	public void drawListRowColumn(EMDocumentThumbnailView view, Canvas canvas,
			float x, float y, float width, float height,
			float cornerRadius, int itemIndex,
			int sectionIndex, int targetItemIndex, int columnIndex) {
		
		// Column 0 shows the card's title area in place of the base column; every other column is
		// left to the base implementation.
		if (columnIndex == 0) {
			RPDashboardCard dbCard = (RPDashboardCard)this.resolveCard(sectionIndex, targetItemIndex);
			
			
			this.drawTitleArea(view, canvas, x, y, width, height, dbCard.getDisplayTitle(), true, null, itemIndex, dbCard);
		}
		
		else {
			super.drawListRowColumn(view, canvas, x, y, width, height, cornerRadius, itemIndex, sectionIndex, targetItemIndex, columnIndex);
		}
	}
	
	/**
	 * Lays the card out top to bottom: the title, a placeholder line, the dashboard preview, and a
	 * bottom info row. The info row holds a user icon and placeholder owner text on the left and
	 * the data-source icon on the right. For example, if padding resolves to 12 and infoHeight to
	 * 20, a card 200 high at y puts bottomY at y + 168.
	 */
	@Override
	public void drawGridCard(EMDocumentThumbnailView view, Canvas canvas,
			float x, float y, float width, float height, int itemIndex,
			int sectionIndex, int targetItemIndex) {
		
		super.drawGridCard(view, canvas, x, y, width, height, itemIndex, sectionIndex, targetItemIndex);
		
		Object data = this.resolveDataForIndex(itemIndex);
		
		PathIcon iconToDraw = this.resolveUserIconForData((String) data);
		RPDashboardCard dbCard = (RPDashboardCard)this.resolveCard(sectionIndex, targetItemIndex);
		
		float titleFontSize = view.resolveRelativeFontSize(14, this);
		float lineHeight = view.resolveRelativeToHeight(6, this);
		float padding= view.resolveRelativeToHeight(12, this);
		float infoHeight = view.resolveRelativeToHeight(20, this);
		float ownerInfoWidth = view.resolveRelativeToWidth(55, this);
		
		float curY = y + padding;
		
		String iterString = dbCard.getDisplayTitle();
		Typeface boldFont = view.getCurrentTheme().getDrawingRegularFont();
		
		float lastY = view.drawTextCenteredInContainer(canvas, x + padding, 
						curY, width - 2f * padding, height, 
						false, false, 0, iterString, boldFont, titleFontSize);
		
		
		// lastY is the height taken by the title text, so the placeholder line starts that far
		// plus a small gap below the title.
		curY += lastY + view.resolveRelativeToHeight(10, this);
		
		float lineWidth = view.resolveRelativeToWidth(168, this);
		
		view.drawFakeTextCenteredInContainer(canvas, x + padding, 
				curY, width - 2f * padding, height, 
				lineWidth, lineHeight, 
				false, false, 0);
		
		curY += lineHeight + padding;
		// The info row is pinned to the card's bottom edge, independent of how tall the title was.
		float bottomY = y + height - infoHeight - padding;
		
		view.drawIcon(canvas, iconToDraw, 0, x + padding, bottomY, infoHeight, infoHeight, false, 0, 0);
		
		view.drawFakeTextCenteredInContainer(canvas, 
				x + padding + infoHeight + view.resolveRelativeToWidth(5, this), 
				bottomY, width, 
				infoHeight, ownerInfoWidth, lineHeight, false, true, 0);
		
		DashboardDocument fullDoc = (DashboardDocument)dbCard.getFullDoc();
		
		if (fullDoc != null) {
			
			this.ensureThumb();
			
			float thumbEnd = bottomY - padding;
			// The preview fills the space between the placeholder line and the info row. It is
			// clamped at 0 so that a tall title can never produce a negative height.
			float thHeight = Math.max(0, thumbEnd - curY);
			
			_thumb.setModel(dbCard.getDocumentId(), fullDoc);
			
			this.drawThumbCard(view, canvas, true, false, x + padding, curY, width - 2 * padding, thHeight);		
			
			ArrayList<VisualizationDataSource> vdsList = DashboardDocument.getVisualizationDataSourceList(fullDoc);
			int count = vdsList.size();
			
			// Only the first data source's provider picks the icon; extra sources are summarised
			// as "+N". For example, three sources show "+2".
			if (count > 0) {	
				String provider = vdsList.get(0).getDataSource().getProvider();
			    PathIcon providerIcon = DatasourceUIMetadataRegistry.instance(this.getContextId()).getMetadataForProvider(provider).getAdjustedIcon();
				
			    float curX = x + width - padding;
			    
				// The count text is right-aligned first, measured so that curX moves left by its
				// width plus a gap, and the provider icon then sits just left of it.
				if (count > 1) {
					String text = "+" + Integer.toString(count - 1);
					
					
					Typeface instrFont = view.getCurrentTheme().getDrawingRegularFont();
					float fontSize = view.resolveRelativeFontSize(12, this);
					
					view.measureText(text, instrFont, fontSize);
					float widthNeeded = view.getMeasuredTextWidth();
					
					curX -= widthNeeded;
					
					view.drawTextCenteredInContainer(canvas, curX, bottomY, width, infoHeight, false, true, view.getDisabledTextColor(), text, instrFont, fontSize);
					
					curX -= view.resolveRelativeToHeight(5, this);
				}
			   
				
				view.drawIcon(canvas, providerIcon, 0, curX - infoHeight, bottomY, infoHeight, infoHeight, false, 0, 0);
				
			}
						
		}
		
		
	}
	
	/**
	 * Saving and clipping keep the thumbnail inside its rectangle, and restoreCanvas must pair
	 * with saveCanvas. In grid mode an unfilled rounded outline in the separator colour is drawn
	 * over the edges. Large mode uses the small item radius for that outline.
	 */
	private void drawThumbCard(EMDocumentThumbnailView view, Canvas canvas, boolean grid, boolean large, float x, float y, float width, float height) {
		view.saveCanvas(canvas);
		view.clipCanvas(canvas, x, y, width, height);
		
		_thumb.drawThumb(canvas, x, y, width, height);
		
		if (grid) {
			float cornerRad = view.getItemCornerRadius();
			
			float icornerRad = large ? view.getSmallItemCornerRadius() : cornerRad;
			
			//to corner out its corners
			view.drawRoundedRect(canvas, x, y, width, height, icornerRad, 0, view.getSepColor(), view.getSepSize());
		}
		
		view.restoreCanvas(canvas);
	}

	@Override
	public void drawKanbanCard(EMDocumentThumbnailView view, Canvas canvas,
			float x, float y, float width, float height, int itemIndex,
			int sectionIndex, int targetItemIndex) {
		super.drawKanbanCard(view, canvas, x, y, width, height, itemIndex, sectionIndex, targetItemIndex);
		
		RPDashboardCard dbCard = (RPDashboardCard)this.resolveCard(sectionIndex, targetItemIndex);
		
		this.drawTitleArea(view, canvas, x, y, width, height, dbCard.getDisplayTitle(), true, null, itemIndex, dbCard);
	}

	/**
	 * Paints the card's dashboard into the icon rectangle with the grid outline and the small
	 * radius, and reports the whole given width as used.
	 */
	@Override
	protected float drawCustomIcon(EMDocumentThumbnailView view, Canvas canvas,
			float x, float y, float width, float height, Object data) {
		super.drawCustomIcon(view, canvas, x, y, width, height, data);
		
		RPDashboardCard dbCard = (RPDashboardCard)data;
		
		this.ensureThumb();
		
		DashboardDocument dbDoc = (DashboardDocument)dbCard.getFullDoc();
		
		_thumb.setModel(dbCard.getDocumentId(), dbDoc);
		
		this.drawThumbCard(view, canvas, true, true,x, y, width, height);		
		return width;
	}
	
	/**
	 * Returns false only when small mode has just started an asynchronous dashboard request for a
	 * board's or section's first card; every other path returns true. When no card is found, the
	 * board's or section's name is kept and the thumbnail is marked empty.
	 */
	@Override
	protected boolean documentLoaded(LinkedDocument document) {
		String documentType = document.getDocType();
		
		if (CPStringUtility.areStringsEqual(documentType, DocumentLink.documentTypeDashboardFile)) {
			this.ensureThumb();
			
			super.documentLoaded(document);
						
			RevealFile revealFile = (RevealFile)document;
			
			// A file that is not a dashboard leaves _thumb without a model and marks the thumbnail
			// empty.
			if (revealFile.getIsDashboard()) {
				//easy we have a dashboard
				this.setDashboardId(document.getIdentifier());
				
				_thumb.setModel(this.getDashboardId(), (DashboardDocument)revealFile);				
			}
			else {
				//not a dashboard
				this.setIsEmpty(true);
			}
		}
		
		else if (CPStringUtility.areStringsEqual(documentType, DocumentLink.documentTypeRevealBoard)) {
			if (this.getLargeMode()) {
				super.documentLoaded(document);
				this.setupCardsForBoard((EMBoardBase)document);
			}
			else {
				ArrayList<String> sectionIds = ((RevealBoard)document).getSectionIds();
				
				
				RevealBoardSectionManager mgr = RevealBoardSectionManager.manager(this.getContextId());
				
				// Sections are searched in order, and the first section that has any card wins;
				// the scan stops at that point.
				for (int i = 0; i < sectionIds.size(); i++) {
					RevealBoardSection section = (RevealBoardSection)mgr.resolveDocumentById(sectionIds.get(i));
					
					EMDocumentCard dbCard = this.resolveFirstCardForSection(section);
					
					if (dbCard != null) {
						//found one!
						this.loadDashboardForCard(dbCard);
						return false;
					}
				}
				
				
				//otherwise none found
				this.setName(document.getName());
				this.setIsEmpty(true);
			}
		}
		else if (CPStringUtility.areStringsEqual(documentType, DocumentLink.documentTypeRevealBoardSection)) {
			
			if (this.getLargeMode()) {
				super.documentLoaded(document);
				this.setupCardsForSection((RevealBoardSection)document);
			}
			else {
				EMDocumentCard dbCard = this.resolveFirstCardForSection((RevealBoardSection)document);
				
				if (dbCard != null) {
					//found one! Need to load it
					this.loadDashboardForCard(dbCard);
					return false;
				}
				
				this.setName(document.getName());
				this.setIsEmpty(true);
			}
		}
		
		
		return true;
		
	}
	
	/**
	 * Records the requested id in _dashboardId so that unload can release the reference by that
	 * id. The loaded document arrives asynchronously in dashboardLoaded.
	 */
	private void loadDashboardForCard(EMDocumentCard card) {		
		_dashboardId = card.getDocumentId();
		
		RevealFileManager mgr = RevealFileManager.manager(this.getContextId());
		
		mgr.requestDocument(_dashboardId, new ObjectBlock() {
			
			@Override
			public void invoke(Object arg1) {
				RVDashboardThumbInstructions.this.dashboardLoaded((LinkedDocument)arg1);
			}
		});
				
	}
	
	/**
	 * The reference is registered only when no ref id is held yet, so repeated loads reuse one id
	 * until unload clears it. The document then goes back through documentLoaded's type dispatch
	 * before readyToRender is signalled.
	 */
	private void dashboardLoaded(LinkedDocument document) {
		if (_dashboardRefId == null) {
			_dashboardRefId = NativeStringUtility.generateUID();
			
			RevealFileManager mgr = RevealFileManager.manager(this.getContextId());
			mgr.addRef(_dashboardRefId, document, false);
		}
		
		this.documentLoaded(document);
		this.readyToRender();
	}
	
	/**
	 * Returns null for a section without cards, which callers treat as "keep searching" or
	 * "empty".
	 */
	private EMDocumentCard resolveFirstCardForSection(RevealBoardSection section) {
		ArrayList<EMDocumentCard> cards = section.resolveCards();

		if (cards.size() > 0) {
			return cards.get(0);
		}
		return null;
	}
	
	/**
	 * Id of the dashboard requested for a board or section card, and the unique id under which
	 * that dashboard's reference is held.
	 */
	String _dashboardId;
	String _dashboardRefId;
	/**
	 * Created lazily by ensureThumb, with titles shown only in large mode, and shared by every
	 * draw path.
	 */
	DynamicDashboardThumbnail _thumb;
	

	/**
	 * Releases the dashboard reference and clears its id, so a later dashboardLoaded registers a
	 * fresh one.
	 */
	@Override
	public void unload() {
		super.unload();
		
		if (_dashboardRefId != null) {
			RevealFileManager mgr = RevealFileManager.manager(this.getContextId());
					
			mgr.removeReference(_dashboardRefId, _dashboardId);
			_dashboardRefId = null;
		}
	}

	

	
}
