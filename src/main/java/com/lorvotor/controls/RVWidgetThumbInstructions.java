/*
 * Describes how to draw the thumbnail of one widget from a dashboard document. The widget is found
 * by its stored id, or by index when no id is stored, and then drawn as an optional title and
 * description above a scaled widget preview. The widget id and the hide-titles flag are kept in
 * the backing JSON under short keys. The index lives only in a field, so an object built from JSON
 * alone starts with index 0. The preview renderer is created on the first draw and reused for
 * every later draw.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RVWidgetThumbInstructions extends EMDocumentThumbnailInstructions {
	
	public RVWidgetThumbInstructions(String contextId, CPJSONObject json) {
		super(contextId, json);
	}
	
	public RVWidgetThumbInstructions(String contextId, String sourceDocumentId, int widgetIndex, String widgetId, boolean largeMode) {
		super(contextId, sourceDocumentId, DocumentLink.documentTypeDashboardFile, largeMode);
		this.setWidgetIndex(widgetIndex);
		this.setWidgetId(widgetId);
	}
	
	/**
	 * Stored under "ht" and returned unchanged, so the call can be used inside an expression.
	 */
	public boolean setHideTitles(boolean value) {
		setBoolProperty("ht", value, null);
		return value;
	}
	
	public boolean getHideTitles() {
		return resolveBoolForKey("ht");
	}
	
	public String setWidgetId(String value) {
		setStringProperty("rwid", value, null);
		return value;
	}
	
	public String getWidgetId() {
		return resolveStringForKey("rwid");
	}
	
	private int _widgetIndex;
	/**
	 * Not written to the backing JSON, so it survives only on this instance or on copies built
	 * through the full constructor.
	 */
	public int setWidgetIndex(int value) {
		_widgetIndex = value;
		return value;
	}
	
	public int getWidgetIndex() {
		return _widgetIndex;
	}
	
	DynamicWidgetThumbnail _thumb;
	/**
	 * Runs once per instance, so showTitles reflects large mode as it was at the first draw; later
	 * changes to large mode do not reach the renderer.
	 */
	private void ensureThumb() {
		if (_thumb == null) {
			_thumb = new DynamicWidgetThumbnail(this.getContextId());
			_thumb.showTitles = getLargeMode();
			_thumb.hideBorder = true;
		}
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore) {
		return new RVWidgetThumbInstructions(getContextId(), backingStore);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		// The copy is rebuilt from the current document id, index, widget id and large mode, and
		// only then given the new identifier.
		RVWidgetThumbInstructions result = new RVWidgetThumbInstructions(getContextId(), getDocId(), getWidgetIndex(), getWidgetId(), getLargeMode());
		result.setIdentifier(identifier);
		return result;
	}
	
	private DashboardDocument getDashboard() {
		return (DashboardDocument)RevealFileManager.manager(getContextId()).resolveDocumentById(getDocId());
	}
	
	private Widget resolveWidget() {
		DashboardDocument dashboard = getDashboard();
		
		if (dashboard != null) {
			ArrayList widgets = dashboard.getWidgets();
			
			// A non-empty id always wins over the index. The index is used only when it falls in
			// 0..size-1, so index 3 with three widgets resolves to null and nothing is drawn.
			if (!CPStringUtility.isNullOrEmpty(getWidgetId())) {
				return dashboard.resolveWidgetById(getWidgetId());
			} else if (getWidgetIndex() >= 0 && getWidgetIndex() < widgets.size()) {
				return (Widget)widgets.get(getWidgetIndex());
			}
		}
		
		return null;
	}
	
	public void drawCustom(EMDocumentThumbnailView view, Canvas context, float x, float y, float width, float height) {
		ensureThumb();
		
		Widget widget = resolveWidget();
		
		if (widget != null) {
			
			// All margins and font sizes are converted through the view so they scale with the
			// thumbnail size.
			float titleMargin = view.resolveRelativeToWidth(20, this);
			float titleTopOffset = view.resolveRelativeToHeight(15, this);
			
			// Title
			
			float titleFontSize = view.resolveRelativeFontSize (22, this);
			float titleBoxWidth = width - titleMargin * 2;
			
			// Offset of the widget content from the top of the thumbnail
			float contentTop = titleTopOffset;
			
			if (!getHideTitles()) {
				// The returned text height is added to contentTop, so the description and the
				// content start below whatever the title actually used.
				contentTop += view.drawTextCenteredInContainer (context, x + titleMargin, y + titleTopOffset, titleBoxWidth, height, false, false, 0, widget.getTitle(), view.getCurrentTheme().getDrawingBoldFont(), titleFontSize);
				
				if (!CPStringUtility.isNullOrEmpty(widget.getDescription())) {
					contentTop += view.resolveRelativeToHeight(3, this);
					contentTop += view.drawTextCenteredInContainer (context, x + titleMargin, y + contentTop, titleBoxWidth, height, false, false, 0, widget.getDescription(), view.getCurrentTheme().getDrawingRegularFont(), view.resolveRelativeFontSize(18, this));
				}
				
				contentTop += view.resolveRelativeToHeight(10, this);
			}
			
			// The remaining height goes to the preview. The Math.max calls below clamp to 0 when
			// padding exceeds the space, for example when titles fill the whole thumbnail.
			float itemHeight = height - contentTop;
			float contentPadding = view.resolveRelativeToWidth(5, this);
			// Widget Content
			
			_thumb.setModel(getDocId(), widget, getDashboard());
			_thumb.drawThumb (context, x + contentPadding, y + contentTop + contentPadding, Math.max(0, width - contentPadding * 2), Math.max(0, itemHeight - contentPadding * 2));
		}
		
	}
	
	protected boolean documentLoaded(LinkedDocument document) {
		return super.documentLoaded(document);
	}
}
