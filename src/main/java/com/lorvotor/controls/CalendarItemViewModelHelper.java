/*
 * Places the visual models for one calendar activity bar across three layers: a background border,
 * content text and icon, and optional drag handles on an interaction layer. The constructor reads
 * fonts, row heights, paddings and the bar height from the settings once, so positionItem can
 * place models without reading settings again. Models are ensured or recycled by the view's key
 * plus a role string. removeItemModels recycles by key, removeAllItemModels by visible tick range,
 * and recycleOtherModels by absence from a kept set. These depend on each model's tag holding its
 * CalendarItemView.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;

class CalendarItemViewModelHelper
{
    public CalendarItemViewModelHelper(
    	XPlatVisualModel model, 
    	XPlatModelController modelController, 
    	ICalendarItemViewSettings settings, 
    	XPlatModelLayer backgroundLayer, 
    	XPlatModelLayer contentLayer, 
    	XPlatModelLayer interactionLayer,
    	double extentAdjustment)
    {
    	// Row 0 of the activity header cache is the subject row and row 1 the description row,
    	// matching calculateBarHeight.
    	CalendarHeaderCache headerCache = settings.getActivityHeaderCache();
    	this.subjectFont = headerCache.getFont(0);
    	this.descriptionFont = headerCache.getFont(1);
    	this.subjectHeight = headerCache.getRowHeight(0);
    	this.descriptionHeight = headerCache.getRowHeight(1);
    	this.model = model;
    	this.modelController = modelController;
    	this.backgroundLayer = backgroundLayer;
    	this.contentLayer = contentLayer;
    	this.interactionLayer = interactionLayer;
    	this.weekendCalc = settings.getWeekendCalculator();
    	this.hideWeekends = settings.getHideWeekends();
    	this.extentAdjustment = extentAdjustment;
    	this.marginX = settings.getActivityMarginX();
    	this.padX = settings.getActivityPaddingX();
    	this.padY = settings.getActivityPaddingY();
    	this.includeIcon = settings.getShowActivityIcon();
    	this.includeDescription = settings.getShowActivityDescription();
    	// Computed from the settings rather than from the fields above, so it does not depend on
    	// the order of these assignments.
    	this.barHeight = CalendarItemViewModelHelper.calculateBarHeight(settings);
		double maxIconHeight = settings.getMaxActivityIconHeight();
		double maxIconWidth = settings.getMaxActivityIconWidth();
		this.maxCornerRadius = settings.getMaxActivityCornerRadius();
		// A fixed 3-pixel gap between icon and text; it is only used when icons are enabled.
		this.iconSpacing = this.includeIcon ? 3 : 0;
		// Must follow the barHeight assignment. Example: barHeight 24 and padY 4 give 16, further
		// capped by the maximum icon height.
		this.iconHeight = Math.min(this.barHeight - this.padY * 2, maxIconHeight);
		// The icon width never exceeds its height, so the icon is at most square.
		this.iconWidth = Math.min(this.iconHeight, maxIconWidth);
		
    }
    
	/**
	 * Calculates the height of an activity bar.
	 */
	public static double calculateBarHeight(ICalendarItemViewSettings settings)
	{
		// With no settings the bar has zero height.
		if (settings == null)
		{
			return 0.0;
		}
		
		CalendarHeaderCache activityHeaderCache = settings.getActivityHeaderCache();
		double subjectHeight = activityHeaderCache.getRowHeight(0);
		double descHeight = activityHeaderCache.getRowHeight(1);
		// Example: subject row 16 and padding 4 give 16 + 8 = 24; with a 14-pixel description
		// shown this becomes 38. That result is then raised to the minimum height if it falls
		// below it.
		double result = subjectHeight + settings.getActivityPaddingY() * 2.0;
		
		if (settings.getShowActivityDescription())
		{
			result += descHeight;
		}
		
		// also clamp to the min height on the view
		double minHeight = settings.getMinActivityHeight();
		if (result < minHeight)
		{
			return minHeight;
		}
		
		return result;
	}
	
	//#region Models/Properties	
	
	public String activityRole = CalendarVisualModel.activityRole;
	/**
	 * The subject text and the background border share activityRole but live on different layers
	 * (contentLayer and backgroundLayer), so role plus layer identifies a model for a key.
	 */
	public String descRole = CalendarVisualModel.activityDescriptionRole;
	public String activityIconRole = CalendarVisualModel.activityIconRole;
	public String dragStartRole = CalendarVisualModel.activityDragStartRole;
	public String dragEndRole = CalendarVisualModel.activityDragEndRole;
	
	public XPlatFontInfo subjectFont;
	public XPlatFontInfo descriptionFont;
	public double subjectHeight;
	public double descriptionHeight;
	public XPlatVisualModel model;
	public XPlatModelController modelController;
	public XPlatModelLayer backgroundLayer;
	public XPlatModelLayer contentLayer;
	public XPlatModelLayer interactionLayer;
	public WeekendCalculator weekendCalc;
	public boolean hideWeekends;
	public double extentAdjustment;
	public double marginX;
	public double padX;
	public double padY;
	public boolean includeIcon;
	public boolean includeDescription;
	public double barHeight;
	public double maxCornerRadius;
	public double iconSpacing;
	public double iconHeight;
	public double iconWidth;
	
	//#endregion
	
	//#region Item Models
	
	/**
	 * Positions a single activity within this context
	 */
    public void positionItem(CalendarItemView view, double layoutX, double layoutY, double clipLeft, double opacity, boolean includeDragBars)
    {
	    String key = view.getKey();
	    // Example: start 100, end 220 and extentAdjustment -1 give an extent of 119.
	    double activityExtent = view.getEndOffset() - view.getStartOffset() + this.extentAdjustment;
	    // True only when the visible segment begins at the item's real start and, if weekends are
	    // hidden, that start date is not a weekend. Otherwise the segment continues from earlier
	    // and gets square corners and no start handle.
	    boolean includeStart = view.getViewRange().getStart() == view.getItemRange().getStart() && (!this.hideWeekends || !this.weekendCalc.isWeekend(view.getItemRange().getLocalStartDate()));
	    // The weekend check uses the local end date moved back by one unit with addLocal, not the
	    // end date itself.
	    boolean includeEnd = view.getViewRange().getEnd() == view.getItemRange().getEnd() && (!this.hideWeekends || !this.weekendCalc.isWeekend(GanttDateUtilities.addLocal(view.getItemRange().getLocalEndDate(), -1)));
	    // Drag handles are marginX wide, so a zero margin leaves nowhere to place them.
	    boolean includeSpacing = this.marginX > 0;
	    // Without an interaction layer no drag handles are created or recycled.
	    if (this.interactionLayer != null)
	    {
		    if (includeDragBars && includeStart && includeSpacing && view.getItem().getCanResizeStart())
		    {
			    XPlatBorderModel dragStartBar = this.modelController.<XPlatBorderModel>ensureBorderModel(this.model, key, this.dragStartRole, this.interactionLayer);
			    dragStartBar.setIsHitTestVisible(true);
			    dragStartBar.setTag(view);
			    // The handle occupies the reserved left margin at the bar's original x, spanning
			    // the full bar height.
			    this.modelController.positionModel(dragStartBar, layoutX, layoutY, this.marginX, this.barHeight);
		    }
		    else
		    {
			    // Recycled whenever the handle no longer applies, so a handle from an earlier
			    // layout does not linger.
			    ModelVisibilityEngine.<XPlatBorderModel>recycleModel(this.model, this.modelController, this.interactionLayer, this.dragStartRole, key, XPlatBorderModel.class);
		    }
		    
		    if (includeDragBars && includeEnd && includeSpacing && view.getItem().getCanResizeEnd())
		    {
			    XPlatBorderModel dragEndBar = this.modelController.<XPlatBorderModel>ensureBorderModel(this.model, key, this.dragEndRole, this.interactionLayer);
			    dragEndBar.setIsHitTestVisible(true);
			    dragEndBar.setTag(view);
			    // Uses the untrimmed extent, because the margins are only subtracted further down.
			    // Example: layoutX 50, extent 119 and margin 5 put the handle at 164.
			    this.modelController.positionModel(dragEndBar, layoutX + activityExtent - this.marginX, layoutY, this.marginX, this.barHeight);
		    }
		    else
		    {
		    	// mark for removal
		    	ModelVisibilityEngine.<XPlatBorderModel>recycleModel(this.model, this.modelController, this.interactionLayer, this.dragEndRole, key, XPlatBorderModel.class);
		    }
	    	
    	}
	    
	    // create border model
	    XPlatBorderModel borderModel = this.modelController.<XPlatBorderModel>ensureBorderModel(this.model, key, this.activityRole, this.backgroundLayer);
	    borderModel.setBackground(view.getItem().getBackground());
	    borderModel.setBorder(view.getItem().getBorder());
	    
	    // A 1-pixel border is drawn only when the item supplies a border brush.
	    if (borderModel.getBorder() == null)
	    {
	    	borderModel.setBorderWidth(0);
	    }
	    else
	    {
	    	borderModel.setBorderWidth(1);
	    }
	    
	    borderModel.setIsHitTestVisible(true);
	    borderModel.setOpacity(opacity);
	    borderModel.setTag(view);
	    
	    // Computed before the margins are trimmed. Example: barHeight 24, extent 119 and a maximum
	    // of 6 give min(12, 6) = 6. A zero extent gives 0.5 through the Math.max(1.0, …) floor.
	    double radiusMax = Math.min(Math.min(this.barHeight, Math.max(1.0, activityExtent)) / 2, this.maxCornerRadius);
	    
	    if (includeStart)
	    {
		    borderModel.setCornerRadiusTopLeft(radiusMax);
		    borderModel.setCornerRadiusBottomLeft(radiusMax);
		    // Math.max keeps the width non-negative when the margins exceed the extent. layoutX
		    // moves right so the bar starts after the start handle's area.
		    activityExtent = Math.max(0, activityExtent - this.marginX);
		    layoutX += this.marginX;
	    }
	    else
	    {
		    borderModel.setCornerRadiusTopLeft(0);
		    borderModel.setCornerRadiusBottomLeft(0);
		    // On the open side of a continuing segment, the corners are square and the edge is
		    // clipped by the border width.
		    borderModel.setClipLeft(borderModel.getBorderLeftWidth());
	    }
	    
	    if (includeEnd)
	    {
	    	borderModel.setCornerRadiusTopRight(radiusMax);
	    	borderModel.setCornerRadiusBottomRight(radiusMax);
	    	activityExtent = Math.max(0, activityExtent - this.marginX);
	    }
	    else
	    {
	    	borderModel.setCornerRadiusTopRight(0);
	    	borderModel.setCornerRadiusBottomRight(0);
	    	borderModel.setClipRight(borderModel.getBorderRightWidth());
	    }
    	
    	// Positioned with the extent and x already trimmed for any margins.
    	this.modelController.positionModel(borderModel, layoutX, layoutY, activityExtent, this.barHeight);
    	
    	double textX = layoutX + this.padX;
    	double textY = layoutY + this.padY;
    	double textWidth = activityExtent - this.padX * 2;
    	double textHeight = this.barHeight - this.padY * 2;

    	// When the bar starts left of clipLeft, text is pulled to clipLeft + padX and the width
    	// shrinks by the same amount. Example: clipLeft 100, padX 4 and textX 60 give diff 44 and
    	// textX 104.
    	if (textX < (clipLeft + this.padX))
    	{
    		double diff = (clipLeft + this.padX) - textX;
    		textX = clipLeft + this.padX;
    		textWidth -= diff;
    	}
    	
    	if (this.includeIcon)
    	{
    		String icon = view.getItem().getIcon();
    		if (GanttStringUtilities.isNullOrEmpty(icon))
    		{
    			ModelVisibilityEngine.<XPlatDrawingModel>recycleModel(this.model, this.modelController, this.contentLayer, this.activityIconRole, key, XPlatDrawingModel.class);
    		}
    		else
    		{
    			XPlatDrawingModel iconModel = (XPlatDrawingModel)this.modelController.ensureModel(this.model, key, this.activityIconRole, this.contentLayer, XPlatDrawingModel.class);
    			iconModel.setOpacity(opacity);
    			iconModel.setTag(view);
    			// The drawing is rebuilt only when the icon or its size differs from the current
    			// one.
    			if (iconModel.getDrawing() == null || !iconModel.getDrawing().hasValues(icon, this.iconWidth, this.iconHeight))
    			{
    				iconModel.setDrawing(new XPlatDrawingData(icon, this.iconWidth, this.iconHeight));
    			}
    			
    			// Vertically centered within the padded text area.
    			this.modelController.positionModel(iconModel, textX, textY + (textHeight / 2) - (this.iconHeight / 2), this.iconWidth, this.iconHeight);
    			
    			// The text start moves right past the icon and its gap.
    			textWidth -= (this.iconWidth + this.iconSpacing);
    			textX += (this.iconWidth + this.iconSpacing);
    		}
    	}
    	
    	// the description is only shown when enabled and not empty
    	String description = view.getItem().getDescription();
    	boolean includeDesc = this.includeDescription && !GanttStringUtilities.isNullOrEmpty(description);

    	String subject = view.getItem().getText();
    	XPlatBrush fontColor = view.getItem().getTextColor();
    	if (GanttStringUtilities.isNullOrEmpty(subject))
    	{
    		// Recycles only the content-layer text model under activityRole; the background border
    		// with the same role is left alone.
    		ModelVisibilityEngine.<XPlatTextModel>recycleModel(this.model, this.modelController, this.contentLayer, this.activityRole, key, XPlatTextModel.class);
    	}
    	else
    	{
    		XPlatTextModel subjectModel = this.modelController.ensureTextModel(this.model, key, this.activityRole, this.contentLayer, subject);
    		// With a description, the subject sits at the top. Otherwise it is centered:
    		// textHeight 30 and subjectHeight 16 put it at textY + 7.
    		double subjectY = includeDesc ? textY : ( textY + (textHeight / 2) - (this.subjectHeight / 2) );
    		
    		// properties
    		subjectModel.setTextColor(fontColor);
    		subjectModel.setFontInfo(this.subjectFont);
    		subjectModel.setOpacity(opacity);
    		subjectModel.setTag(view);
    		subjectModel.setTextAlignment(ModelTextAlignment.LEFT);
    		
    		// The width may have gone negative after clipping and icon space, so it is clamped to
    		// zero.
    		this.modelController.positionModel(subjectModel, textX, subjectY, Math.max(0.0, textWidth), this.subjectHeight);
    	}
    	
    	// the description can always expand
    	double descriptionY;
    	// Shares the subject's clamped width, since both start at textX.
    	double descriptionWidth = Math.max(0.0, textWidth);	    

    	// place the description directly below the subject
    	descriptionY = textY + this.subjectHeight;
	    
	    // The description model is only touched here when descriptions are enabled in the
	    // settings.
	    if (this.includeDescription)
	    {
		    if (!includeDesc)
		    {
			    ModelVisibilityEngine.<XPlatTextModel>recycleModel(this.model, this.modelController, this.contentLayer, this.descRole, key, XPlatTextModel.class);
		    }
		    else
		    {
			    XPlatTextModel descModel = this.modelController.ensureTextModel(this.model, key, this.descRole, this.contentLayer,  description);
			    
			    // properties
			    descModel.setTextColor(fontColor);
			    descModel.setFontInfo(this.descriptionFont);
			    descModel.setOpacity(opacity);
			    descModel.setTag(view);
			    descModel.setTextAlignment(ModelTextAlignment.LEFT);
			    
			    // Placed directly beneath the subject row at descriptionY.
			    this.modelController.positionModel(descModel, textX, descriptionY, descriptionWidth, this.descriptionHeight);
			    
			    
		    }	
	    }
    }
			
	//#endregion
	
	//#region Other Models Removal
	
    public void removeAllItemModels(final XPlatTickRange visibleRange)
    {
    	// A null visibleRange recycles every model with a matching role. Otherwise a model is
    	// recycled only if its tick range does not intersect the visible range (exclusive test).
    	if (this.interactionLayer != null)
    	{
			ModelVisibilityEngine.recycleModels(this.model, this.modelController, this.interactionLayer, new Func__2<XPlatModelBase, Boolean>() {
				public Boolean invoke(XPlatModelBase m)
			    {
			    	// Only the two drag-handle roles are considered on this layer.
			    	if (!m.getModelRole().equals(CalendarItemViewModelHelper.this.dragStartRole) && !m.getModelRole().equals(CalendarItemViewModelHelper.this.dragEndRole))
			    	{
			    		return false;
			    	}
			    	if (visibleRange == null)
			    	{
			    		return true;
			    	}
			    	
			    	XPlatTickRange itemRng = CalendarItemViewModelHelper.getModelTickRange(m);
			    	return !itemRng.intersectsWithExclusive(visibleRange);
			    }
			});
    	}

    	// The description, icon and subject text roles are considered on the content layer.
    	ModelVisibilityEngine.recycleModels(this.model, this.modelController, this.contentLayer, new Func__2<XPlatModelBase, Boolean>() {
			public Boolean invoke(XPlatModelBase m) {
		    	if (!m.getModelRole().equals(CalendarItemViewModelHelper.this.descRole) && !m.getModelRole().equals(CalendarItemViewModelHelper.this.activityIconRole) && !m.getModelRole().equals(CalendarItemViewModelHelper.this.activityRole))
		    	{
		    		return false;
		    	}
		    	if (visibleRange == null)
		    	{
		    		return true;
		    	}
		    	
		    	XPlatTickRange itemRng = CalendarItemViewModelHelper.getModelTickRange(m);
		    	return !itemRng.intersectsWithExclusive(visibleRange);
			}
    	  	});
    	
    	// The flag passes whether every model of the role should go. The predicate applies the
    	// same exclusive range test as above.
    	ModelVisibilityEngine.recycleModelsForRole(this.model, this.modelController, this.backgroundLayer, this.activityRole, visibleRange == null, new Func__2<XPlatModelBase, Boolean>() {
			public Boolean invoke(XPlatModelBase m) {
		    	XPlatTickRange itemRng = CalendarItemViewModelHelper.getModelTickRange(m);
		    	return !itemRng.intersectsWithExclusive(visibleRange);
			}
    	});
    }
    
	/**
	 * Recycles all six role/layer combinations for one key unconditionally, whether or not each
	 * model exists.
	 */
	public void removeItemModels(CalendarItemView item)
	{
		String key = item.getKey();
		if (this.interactionLayer != null)
		{
			ModelVisibilityEngine.<XPlatBorderModel>recycleModel(this.model, this.modelController, this.interactionLayer, this.dragStartRole, key, XPlatBorderModel.class);
			ModelVisibilityEngine.<XPlatBorderModel>recycleModel(this.model, this.modelController, this.interactionLayer, this.dragEndRole, key, XPlatBorderModel.class);
		}
		
		ModelVisibilityEngine.<XPlatTextModel>recycleModel(this.model, this.modelController, this.contentLayer, this.descRole, key, XPlatTextModel.class);
		ModelVisibilityEngine.<XPlatTextModel>recycleModel(this.model, this.modelController, this.contentLayer, this.activityRole, key, XPlatTextModel.class);
		ModelVisibilityEngine.<XPlatDrawingModel>recycleModel(this.model, this.modelController, this.contentLayer, this.activityIconRole, key, XPlatDrawingModel.class);
		
		ModelVisibilityEngine.<XPlatBorderModel>recycleModel(this.model, this.modelController, this.backgroundLayer, this.activityRole, key, XPlatBorderModel.class);
	}
	
	/**
	 * Recycles any model tagged with a CalendarItemView whose key is absent from viewsToKeep.
	 * Models with other tags are kept.
	 */
	public void recycleOtherModels(final XPlatDictionary$2<String, CalendarItemView> viewsToKeep)
	{
		if (this.interactionLayer != null)
		{
			ModelVisibilityEngine.recycleModels(this.model, this.modelController, this.interactionLayer, new Func__2<XPlatModelBase, Boolean>() {
				public Boolean invoke(XPlatModelBase m) {
		        	// The tag type check restricts this to item-view models; the decision itself
		        	// uses the model key.
		        	if (Caster.dynamicCast(m.getTag(), CalendarItemView.class) != null)
		        	{
		        		return !viewsToKeep.containsKey(m.getModelKey());
		        	}
		        	return false;
				}
	    	});
		}
		
		ModelVisibilityEngine.recycleModels(this.model, this.modelController, this.backgroundLayer, new Func__2<XPlatModelBase, Boolean>() {
		    public Boolean invoke(XPlatModelBase m) {
		    	if (Caster.dynamicCast(m.getTag(), CalendarItemView.class) != null)
		    	{
		    		return !viewsToKeep.containsKey(m.getModelKey());
		    	}
		    	return false;
		    }
		});
		
		ModelVisibilityEngine.recycleModels(this.model, this.modelController, this.contentLayer, new Func__2<XPlatModelBase, Boolean>() {
		    public Boolean invoke(XPlatModelBase m) {
		    	if (Caster.dynamicCast(m.getTag(), CalendarItemView.class) != null)
		    	{
		    		return !viewsToKeep.containsKey(m.getModelKey());
		    	}
		    	return false;
		    }
		});
		
	}
	
	//#endregion
	 
	//#region Helper Methods
	
	public static XPlatTickRange getModelTickRange(XPlatModelBase m)
	{
		// A null model yields a null tag, so the final cast returns null.
		Object tag = m != null ? m.getTag() : null;
		if (Caster.dynamicCast(tag, CalendarItemView.class) != null)
		{
			// An item-view tag supplies its visible range. Any other non-null tag must be an
			// XPlatTickRange, or the cast throws ClassCastException.
			return ((CalendarItemView)tag).getViewRange();
		}
		
		return (XPlatTickRange)(tag);
		
	}
	
	//#endregion
}
