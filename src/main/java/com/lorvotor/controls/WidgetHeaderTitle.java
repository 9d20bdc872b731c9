/*
 * Builds and lays out a widget header title as a row of breadcrumb buttons, with an optional
 * leading dashboard crumb, an ellipsis button for collapsed crumbs and an edit icon. setLabelParts
 * keeps one clickable crumb per label part in _breadCrumbs, index-aligned with _breadcrumbValues,
 * and refreshLayout reaches layoutTitle through sizeChanged. After layout the last crumb is hidden
 * under _mainTitle, which takes its text and frame. When a delegate is set, clicking a crumb cuts
 * both lists back to that crumb, animates the dropped crumbs out and reports how many were
 * dropped; editing rewrites entry 0. Colours come from applyTheme, so it has to run before any
 * layout at a nonzero size.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class WidgetHeaderTitle extends CPInteractionView {

    /**
     * The lists are created before createBreadCrumb runs, because it reads _breadCrumbs.size().
     * The dashboard crumb is built with canClick false, so it becomes a child view but stays out
     * of _breadCrumbs and gets its own handler below.
     */
    public WidgetHeaderTitle(String sizingGuide) {
        _sizingGuide = sizingGuide;
        isBreadcrumbInteractable = true;
        // Read once here; later changes to DashboardHeaderView.fontSize do not reach this
        // instance.
        _largeFontSize = DashboardHeaderView.fontSize;
        
        _breadCrumbs = new ArrayList();
        _breadCrumbsToRemove = new ArrayList();
        _breadcrumbValues = new ArrayList();
        _breadCrumbsHidden = new ArrayList();
        
        // The ellipsis starts disabled and hidden; layoutTitle shows it only when the crumbs
        // overflow the width.
        _ellipsisBC = new CPIconLabelButton(sizingGuide, CPIconButtonStyle.MINIMAL, true);
        _ellipsisBC.setText("...");
        _ellipsisBC.setDropDownIcon(UIPathIcons.icons().getRightArrowIcon());
        _ellipsisBC.setFont(ThemeManager.theme().getBoldFont());
        _ellipsisBC.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
        
        _ellipsisBC.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                ellipsisBreadCrumbClicked();
            }
        });
        
        _ellipsisBC.disable();
        _ellipsisBC.setIsHidden(true);
        this.addView(_ellipsisBC);
        
        // Hidden here; layoutTitle shows it only when isInEditor is set.
        _editTitleIcon = new CPIconLabelButton(_sizingGuide, CPIconButtonStyle.STANDARD);
        _editTitleIcon.setIcon(EMIcons.icons().getEditIcon());
        _editTitleIcon.setIsHidden(true);
        _editTitleIcon.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                editTitle();
            }
        });
        this.addView(_editTitleIcon);
        
        // Shows the last crumb's text; refreshLayout gives it the edit click handler only in edit
        // mode or in the editor.
        _mainTitle = new CPIconLabelButton(this.getSizingGuide(), CPIconButtonStyle.MINIMAL);
        _mainTitle.setSupportsInteractionOpacity(false);
        _mainTitle.setDisableBackgroundHighlights(true);
        _mainTitle.setRestOpacity(1);
        _mainTitle.setCursor(CPCursors.DEFAULT);
        _mainTitle.setClipToBounds(true);
        this.addView(_mainTitle);

        _dashboardBC = createBreadCrumb("", false);
        _dashboardBC.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                dashboardTitleClicked();
            }
        });

        _dashboardBC.setIsHidden(true);
    }

    /**
     * Same setup as the single-argument constructor, then records the context id.
     */
    public WidgetHeaderTitle(String contextId, String sizingGuide) {
        this(sizingGuide);
        _contextId = contextId;
    }

    private String getSizingGuide() {
        return _sizingGuide;
    }
    /**
     * Receives title edits and crumb clicks; when it is null, those notifications are skipped and
     * a crumb click changes nothing.
     */
    public WidgetHeaderDelegate delegate;
	
	/**
	 * Makes layoutTitle reserve room for and show the edit icon, and, like isInEditMode, makes
	 * clicks open the title editor.
	 */
	public boolean isInEditor;
	/** Set while the widget is shown for picking rather than use. */
	public boolean isInSelectionMode;
	public boolean isInEditMode;
	/**
	 * Switches layoutTitle to _largeFontSize and is required for the dashboard crumb to appear,
	 * inline or in the ellipsis list.
	 */
	public boolean isMaximized;
	
	
	CPIconLabelButton _mainTitle;
	CPIconLabelButton _dashboardBC;
	/**
	 * Shown as a tooltip on the visible title view whenever it is not blank.
	 */
	String _widgetDescription;
	/**
	 * Enables non-last crumbs and the ellipsis, and is required for the condensed two-line layout.
	 */
	public boolean isBreadcrumbInteractable;
	/**
	 * Null until applyTheme runs; styling and layoutTitle dereference it.
	 */
	DashboardTheme _theme;
	
	/**
	 * Does nothing until at least one label part exists, because entry 0 is the title being
	 * edited.
	 */
	public void editTitle(){
		if(_breadcrumbValues.size() > 0) {
			final String title = _breadcrumbValues.get(0);
			CPViewBase positionView = _mainTitle;
        
			// Anchors the popup to the first crumb when there are several, falling back to the
			// edit icon or to this view when that crumb is hidden by the ellipsis layout.
			if(_breadCrumbs.size() > 1) {
				positionView = _breadCrumbs.get(0);
				if(positionView.getIsHidden()) {
					positionView = _editTitleIcon.getIsHidden() ? this : _editTitleIcon;
				}
			}
        
			// Outside an embedded host, the name/description popup can change both fields; the
			// embedded text editor edits the title only and passes null for the description.
			if(!SdkUtility.isEmbedded()) {

				RVNameDescriptionView contentView = new RVNameDescriptionView(title, _widgetDescription, new DoubleStringBlock() {
					@Override
					public void invoke(String arg1, String arg2) {
						widgetTitleUpdated(arg1, arg2);
					}
				}, null);
        	
				CPPopupManager.showContentPopup(positionView, null, contentView, contentView.getCalculatedWidth(), contentView.getCalculatedHeight(), CPPopupPosition.BELOW, null, null);
			}
			else {
				CPPopupManager.showTextEditorPopup(positionView, 
					title, 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.editVisualizationTitle), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
					EMIcons.icons().getEditIcon(),  
					new StringBlock() {
						@Override
						public void invoke(String text) {
							widgetTitleUpdated(text, null);
						}
					});
			}
		}
	}
	
	/**
	 * An empty title is ignored. Otherwise the delegate is notified first, then entry 0, the
	 * description and crumb 0 are updated; a null description from the embedded editor clears the
	 * stored one.
	 */
	private void widgetTitleUpdated(String title, String description){
		if(!title.equals(""))
		{
			if(this.delegate != null)
				this.delegate.widgetTitleChanged(title, description);
	    
			// _breadcrumbValues is the list object handed to setLabelParts, so this write shows up
			// in the caller's list too.
			_breadcrumbValues.set(0, title);
			_widgetDescription = description;
			_breadCrumbs.get(0).setText(title);
	    
			refreshLayout();
		}
	}
	
	/**
	 * Any click on the header itself opens the editor while editing, not only a click on the
	 * title.
	 */
	@Override
	protected void handleClick(int x,int y){
		super.handleClick(x,y);
    
		if(isInEditMode || isInEditor)
			editTitle();
	}
	
	/**
	 * Reports a dashboard-level click as true with -1, since no crumbs are removed.
	 */
	private void dashboardTitleClicked() {
		if(this.delegate != null)
			this.delegate.widgetHeaderTitleClicked(true, -1);
	}

	 
	/**
	 * One view per label part, same indices as _breadcrumbValues; the dashboard crumb is never in
	 * it.
	 */
	ArrayList<CPIconLabelButton> _breadCrumbs;
	ArrayList<String> _breadcrumbValues;
	/**
	 * Indices of crumbs collapsed behind the ellipsis, where -1 stands for the dashboard crumb;
	 * rebuilt by the interactive overflow layout.
	 */
	ArrayList _breadCrumbsHidden; // <Integer>
	/**
	 * Views already taken out of _breadCrumbs that stay on screen until the removal animation
	 * completes.
	 */
	ArrayList<CPIconLabelButton> _breadCrumbsToRemove;
	/**
	 * Set while a crumb-removal animation runs; setLabelParts skips its own layout animation while
	 * it is set.
	 */
	boolean _isAnimiating = false;
	/**
	 * Recomputed by each layoutTitle pass; breadCrumbClicked uses it to choose the removal
	 * animation.
	 */
	boolean _isInCondencedView = false;
	private String _sizingGuide;
	CPIconLabelButton _ellipsisBC;

	CPIconLabelButton _editTitleIcon;
	
	float _largeFontSize;
	/**
	 * Text of the dashboard crumb, also listed in the ellipsis popup when maximized.
	 */
	String _dashboardTitle;
	
	/**
	 * Removes each crumb view and empties the lists; the dashboard crumb, ellipsis and edit icon
	 * stay as children.
	 */
	private void resetValues(){
		for(int i = 0; i < _breadCrumbs.size(); i += 1) {
			this.removeView((CPIconLabelButton)_breadCrumbs.get(i));
		}
		
		_breadCrumbsToRemove.clear();
		_breadcrumbValues.clear();		
		_breadCrumbs.clear();
	}
	
	/**
	 * Mutable holders let the anonymous handlers read an index fixed when they were built.
	 */
	class BreadCrumbIndexHolder {
        public int bcIndex;
    }
	
	class BreadCrumbClickHolder {
        public int index;
    }
	
	/**
	 * Click handlers pass the index recorded at crumb creation, which still matches because crumbs
	 * are only added and removed at the end of the list.
	 */
	private void breadCrumbClicked(final int i) {
		final BreadCrumbClickHolder holder = new BreadCrumbClickHolder();
		holder.index = i;
		if(this.delegate != null)
		{
			//go backwards, remove all bc's greater than i
			final int numberRemoved = (_breadcrumbValues.size() - 1) - holder.index;
			for(int j = 0; j < numberRemoved; j += 1) {
				final int k = _breadCrumbs.size() - 1;
				// Removed views go into _breadCrumbsToRemove last-first and are only detached once
				// the animation finishes.
				_breadCrumbsToRemove.add(_breadCrumbs.get(k));
				_breadcrumbValues.remove(_breadcrumbValues.size() - 1);
				_breadCrumbs.remove(_breadCrumbs.size() - 1);
			}

			// In the condensed layout the remaining crumbs are animated straight to their new
			// layout.
			if(_isInCondencedView) {
				_isAnimiating = true;
				ExecutionBlock block = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                    	refreshLayout();
                    }
                };
                
                ExecutionBoolBlock completionBlock = new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean isFinished) {
                    	removeBreadCrumbAnimiationComplete();
                    }
                };
                
                this.animate(ThemeManager.theme().getAnimationDuration(), block, completionBlock);
			}
			else {
				_isAnimiating = true;
				// After truncation, index i is the last crumb, so _mainTitle takes its text and
				// moves to its x position to cover it during the animation.
				final CPIconLabelButton bc = _breadCrumbs.get(holder.index);
				_mainTitle.setText(bc.getText());
				measureView(_mainTitle, bc.getCurrentX(), _mainTitle.getCurrentY(), _mainTitle.getCurrentWidth(), _mainTitle.getCurrentHeight());
	
				ExecutionBlock block = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                    	 removeBreadCrumbAnimation(holder.index);
                    }
                };
                
                ExecutionBoolBlock completionBlock = new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean isFinished) {
                    	removeBreadCrumbAnimiationComplete();
                    }
                };
                
                this.animate(ThemeManager.theme().getAnimationDuration(), block, completionBlock);
			}
			
			// The delegate hears about the click after the lists are already truncated.
			this.delegate.widgetHeaderTitleClicked(false, numberRemoved);
		}
	}
	
	/**
	 * Builds the popup from _breadCrumbsHidden in order; the -1 entry becomes the dashboard title
	 * only when maximized and is skipped otherwise.
	 */
	private void ellipsisBreadCrumbClicked(){
		ArrayList items = new ArrayList();
		for(int i = 0; i < _breadCrumbsHidden.size(); i += 1) {
			final int index = (Integer)_breadCrumbsHidden.get(i);
			String title = null;
			if(index == -1) {
				if(isMaximized) {
					title = _dashboardTitle;
				}
				else {
					continue;
				}
			} else {
				title = _breadcrumbValues.get(index);
			}
			// Each item carries its index, which the callback casts back to an Integer and routes
			// through ellipsisItemClicked.
			items.add(new CPPopupListItem(null, title, index, new CancellableObjectBlock() {
				@Override
				public boolean invoke(final Object target) {
					ellipsisItemClicked((Integer)target);
					return true;
				}
			}));
		}

		CPPopupManager.showList(_ellipsisBC, _ellipsisBC, items, CPPopupPosition.AUTO, null, null);
	}
	
	/**
	 * -1 goes to the dashboard handler; any other index is treated like a click on that crumb.
	 */
	private void ellipsisItemClicked(int index) {
		if(index == -1) {
			dashboardTitleClicked();
		}
		else {
			breadCrumbClicked(index);
		}
	}
	
	/**
	 * Animation body: restyles the clicked crumb as the bold, disabled last crumb, sizes it to
	 * fit, and brings it to the front over the crumbs being dropped.
	 */
	private void removeBreadCrumbAnimation(final int index){
		CPIconLabelButton lastBreadCrumb = _breadCrumbs.get(index);
		
		styleLastBreadCrumb(lastBreadCrumb, _largeFontSize);
		lastBreadCrumb.bringToFront();
		lastBreadCrumb.calculateSizeToFit();
		int x = lastBreadCrumb.getCurrentX();
		final int wrapperGuideWidth = lastBreadCrumb.getCalculatedWidth();
		measureView(lastBreadCrumb, x, lastBreadCrumb.getCurrentY(), wrapperGuideWidth, lastBreadCrumb.getCurrentHeight());
		// Starting from the clicked crumb's right edge, each dropped crumb is moved left by its
		// own width, so the dropped crumbs stack right to left and end up under the crumb in
		// front.
		x+= wrapperGuideWidth;
		for(int j = 0; j < _breadCrumbsToRemove.size(); j += 1) {
			final CPIconLabelButton bc = _breadCrumbsToRemove.get(j);
			x -= bc.getCurrentWidth();
			measureView(bc, x, bc.getCurrentY(), bc.getCurrentWidth(), bc.getCurrentHeight(), 0);
		}
	}
	
	/**
	 * Detaches the dropped views, clears the flag, and only then re-lays out so the new last crumb
	 * gets the normal layout.
	 */
	private void removeBreadCrumbAnimiationComplete(){
		for(int i = 0; i < _breadCrumbsToRemove.size(); i += 1) {
			this.removeView(_breadCrumbsToRemove.get(i));
		}
		
		_breadCrumbsToRemove.clear();
		_isAnimiating = false;

		refreshLayout();
	}
	
	/**
	 * Has to be called before any layout at a nonzero size, because styling and layoutTitle read
	 * _theme.
	 */
	public void applyTheme(DashboardTheme theme)
	{
		_theme = theme;
		_ellipsisBC.setColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(_theme.getForegroundColor(), DashboardTheme.OPACITY_40)));
		this.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
		refreshLayout();
	}
	
	/**
	 * Adds the view as a child in every case, but only clickable crumbs are appended to
	 * _breadCrumbs.
	 */
	private CPIconLabelButton createBreadCrumb(String title, boolean canClick){
		final BreadCrumbIndexHolder holder = new BreadCrumbIndexHolder();

		CPIconLabelButton view = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.MINIMAL, true);
		view.setIsFocusable(false);
		view.setText(title);
		view.setDropDownIcon(UIPathIcons.icons().getRightArrowIcon());
		// Read before the append, so it equals the index the view gets in _breadCrumbs; for
		// example, with two crumbs the new one records 2.
		holder.bcIndex = _breadCrumbs.size();

		this.addView(view);

		if(canClick) {
			view.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                	breadCrumbClicked(holder.bcIndex);
                }
            });
			_breadCrumbs.add(view);
		}
		
		return view;
	}
	
	/**
	 * labelParts must be non-null and hold Strings. The list is kept by reference, not copied, and
	 * later title edits and crumb clicks change it.
	 */
	public void setLabelParts(ArrayList labelParts, boolean shouldReset)
	{
		// A change is anything except same size with equal entries at every index, so [A, B] to
		// [A, C] or to [A] both count.
		boolean widgetChanges = !(_breadcrumbValues != null && labelParts != null && 
				_breadcrumbValues.size() == labelParts.size()); 
		
		if(_breadcrumbValues != null && labelParts != null && 
				_breadcrumbValues.size() == labelParts.size()) {
			for(int i = 0; i < _breadcrumbValues.size(); i += 1) {
				if(!_breadcrumbValues.get(i).equals(labelParts.get(i))) {
					widgetChanges = true;
					break;
				}
			}
		}
		// New crumbs only animate in when something was already shown and the parts changed.
		boolean animateInNewCrumbs = _breadcrumbValues.size() > 0 && widgetChanges;
    
		// A reset removes every crumb and rebuilds it without animation.
		if(shouldReset) {
			resetValues();
			animateInNewCrumbs = false;
		}
    
		for(int i = 0; i < labelParts.size(); i += 1) {
			final String part = (String)labelParts.get(i);
			// Unchanged parts keep their crumb as it is; changed parts reuse the crumb at that
			// index by changing its text.
			if(_breadcrumbValues.size() <= i || !_breadcrumbValues.get(i).equals(part)) {
				if(i < _breadCrumbs.size()) {
					_breadCrumbs.get(i).setText(part);
					continue;
				}
				
				// Reached only when i equals the crumb count, so the appended crumb lands at index
				// i.
				final CPIconLabelButton view = createBreadCrumb(part, true);
        
				// animate new crumbs in from the right
				if(animateInNewCrumbs && (_breadCrumbs.size() > 1)) {
					float fontSize = this.isMaximized ? _largeFontSize : ThemeManager.theme().getFontSizeH2_5();
					final int prevIndex = _breadCrumbs.size() - 2;
					final CPIconLabelButton prevCrumb = _breadCrumbs.get(prevIndex);
					prevCrumb.bringToFront();
					styleBreadCrumb(prevCrumb, fontSize);
            	
					prevCrumb.calculateSizeToFit();
					measureView(prevCrumb, prevCrumb.getCurrentX(), prevCrumb.getCurrentY(), prevCrumb.getCalculatedWidth(), prevCrumb.getCurrentHeight());
            	
					styleLastBreadCrumb(view, fontSize);
					view.calculateSizeToFit();
					// For example, a previous crumb at x 100 and width 80 and a new crumb of width
					// 50 give x = 100 + (80 - 50) = 130.
					int x = prevCrumb.getCurrentX() + (prevCrumb.getCurrentWidth() - view.getCalculatedWidth());
					measureView(view, x, prevCrumb.getCurrentY(), view.getCalculatedWidth(), prevCrumb.getCurrentHeight(), 0);
				}
			}
		}
    
		_breadcrumbValues = labelParts;
    
		
		//remove existing crumbs that aren't present
		if(_breadcrumbValues.size() < _breadCrumbs.size()) {
			for(int i = _breadcrumbValues.size(); i < _breadCrumbs.size(); i += 1) {
				this.removeView(_breadCrumbs.get(i));
			}
			ArrayListHelper.removeRange(_breadCrumbs, _breadcrumbValues.size(), _breadCrumbs.size() - _breadcrumbValues.size());
		}
		
		// While a removal animation is running, no layout happens here; its completion calls
		// refreshLayout.
		if(animateInNewCrumbs) {
			if(!_isAnimiating)
			{
				ExecutionBlock block = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                    	refreshLayout();
                    }
                };
                
                this.animate(ThemeManager.theme().getAnimationDuration(), block, null);

			}
		}
		else
			refreshLayout();
	}
	
	/**
	 * Prefers the first crumb while it is visible, then _mainTitle; returns null when both are
	 * hidden.
	 */
	private CPIconLabelButton getWidgetTitleView() {
		if(_breadCrumbs.size() > 0 && !_breadCrumbs.get(0).getIsHidden()) {
			return _breadCrumbs.get(0);
		} else if(!_mainTitle.getIsHidden()) {
			return _mainTitle;
		}
		
		return null;
	}

	/**
	 * Rebinds the _mainTitle click handler for the current edit state, then re-runs layoutTitle
	 * only once the view has a positive size.
	 */
	public void refreshLayout() {
		if(_mainTitle != null) {
			if(isInEditMode || isInEditor) {
				if(_mainTitle != null)
				{
					_mainTitle.setCursor(CPCursors.CLICKABLE);
					_mainTitle.addClickHandler(new PointExecutionBlock() {
						@Override
						public void invoke(final int x, final int y) {
							editTitle();
						}
					});
				}
			} else {
				if(_mainTitle != null)
				{
					_mainTitle.setCursor(CPCursors.DEFAULT);
					_mainTitle.addClickHandler(null);
				}
			}
		}
		setCursor((isInEditor || isInEditMode) ? CPCursors.CLICKABLE : CPCursors.DEFAULT);
		if(getCurrentHeight() > 0 && getCurrentWidth() > 0)
			this.sizeChanged(getCurrentWidth(), getCurrentHeight());
	}
	
	
	/**
	 * The last crumb gets no icon and is disabled. _mainTitle copies its text and font but stays
	 * hidden until layoutTitle shows it over the crumb.
	 */
	private void styleLastBreadCrumb(CPIconLabelButton lastBreadCrumb, float fontSize){
		lastBreadCrumb.setIcon(null);
		lastBreadCrumb.update();
		lastBreadCrumb.setColor(ColorUtility.convertToNative(_theme.getForegroundColor()));
		lastBreadCrumb.setOverrideBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));
		lastBreadCrumb.disable();
		lastBreadCrumb.setFont(ThemeManager.theme().getBoldFont());
		lastBreadCrumb.setOverrideFontSize(fontSize);
		lastBreadCrumb.setIsHidden(false);
		_mainTitle.setColor(ColorUtility.convertToNative(_theme.getForegroundColor()));
		_mainTitle.setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));
		_mainTitle.setText(lastBreadCrumb.getText());
		_mainTitle.setFont(ThemeManager.theme().getBoldFont());
		_mainTitle.setOverrideFontSize(fontSize);
		_mainTitle.setIsHidden(true);
	}
	
	/**
	 * Non-last crumbs keep the arrow and are only clickable when isBreadcrumbInteractable is set.
	 */
	private void styleBreadCrumb(CPIconLabelButton breadCrumb, float fontSize){
		breadCrumb.setDropDownIcon(UIPathIcons.icons().getRightArrowIcon());
		breadCrumb.update();
		breadCrumb.setOverrideBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));
		breadCrumb.setFont(ThemeManager.theme().getBoldFont());
		breadCrumb.setOverrideFontSize(fontSize);
		if(this.isBreadcrumbInteractable)
			breadCrumb.enable();
		else
			breadCrumb.disable();
	}
	
	/**
	 * Shows the ellipsis at the current title font size; enable is false for the non-interactive
	 * layout.
	 */
	private void styleEllipsisBreadCrumb(boolean enable){
		_ellipsisBC.setIsHidden(false);
		float fontSize = this.isMaximized ? _largeFontSize : ThemeManager.theme().getFontSizeH2_5();
		_ellipsisBC.setFont(ThemeManager.theme().getBoldFont());
		_ellipsisBC.setOverrideFontSize(fontSize);
		if(enable)
			_ellipsisBC.enable();
		else
			_ellipsisBC.disable();
	}
	
	public void setWidgetDescription(String widgetDescription) { _widgetDescription = widgetDescription; }
	
	/**
	 * Also updates the dashboard crumb text and re-lays out.
	 */
	public void setDashboardTitle(String dashboardTitle)
	{
		_dashboardTitle = dashboardTitle;
		_dashboardBC.setText(_dashboardTitle);
		refreshLayout();
	}

    /**
     * Every resize recomputes the whole title layout.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        this.layoutTitle(width, height);
    }

    /**
     * Lays out the crumbs and title in the given width and returns the x where they end.
     */
    protected int layoutTitle(int width, int height) {
       
        // Each pass starts with the ellipsis and edit icon hidden and shows them again only in the
        // branches that use them.
        _ellipsisBC.setIsHidden(true);
        _editTitleIcon.setIsHidden(true);
        _editTitleIcon.setColor(ColorUtility.convertToNative(ColorUtility.lightenOrDarkenColor(_theme.getForegroundColor(), 0.2)));
        _editTitleIcon.setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));
        _editTitleIcon.setClipToBounds(true);
        _editTitleIcon.calculateSizeToFit();
       
        // Room for the edit icon is reserved only in the editor; otherwise it is 0 and the crumbs
        // can use the full width.
        int editIconSize = isInEditor ? _editTitleIcon.getCalculatedWidth() : 0;
        
        _isInCondencedView = false;
        float fontSize = this.isMaximized ? _largeFontSize : ThemeManager.theme().getFontSizeH2_5();
        
        final int count = _breadCrumbs.size();
        int x = 0;
        // With no crumbs nothing is placed and 0 is returned.
        if(count > 0){
       	 if(_dashboardBC != null && this.isMaximized && !isInEditor) {
       		 styleBreadCrumb(_dashboardBC, fontSize);
       		 _dashboardBC.calculateSizeToFit();
	            int breadPadding = _dashboardBC.getCalculatedWidth();
	            // The dashboard crumb must fit within 60% of the width; at width 500 the limit is
	            // 300, so a 320-wide crumb is hidden.
	            int maxWidth = (int)(width * .6);
	            
	            if(breadPadding <= maxWidth) {
	            	_dashboardBC.setIsHidden(false);
	            	measureView(_dashboardBC, x, 0, breadPadding, height, 1);
	            	x+= breadPadding;
	            }
	            else {
	            	_dashboardBC.setIsHidden(true);
	            }

       	 
       	 }
       	 else {
       		 if(_dashboardBC != null)
       			_dashboardBC.setIsHidden(true);
       	 }
       	 	// First pass lays everything out in one row from left to right; the overflow and
       	 	// condensed branches below redo it when needed.
       	 	int j = 0;
       	 	for(; j < count; j += 1) {
       		 	final CPIconLabelButton breadCrumb = _breadCrumbs.get(j);
       		 	breadCrumb.setIsHidden(false);
       		 	if(j == count - 1) {
       		 		styleLastBreadCrumb(breadCrumb, fontSize);
       		 	}
       		 	else {
       		 		styleBreadCrumb(breadCrumb, fontSize);
       		 	}
       		 	// Space left after the crumbs placed so far and the reserved edit icon.
       		 	final int maxWidth = width - x - editIconSize;
       		 	//make the last breadcrumb to expand the rest of the widget
       		 	if(j == count - 1){
       		 		_mainTitle.setIsHidden(false);
       		 		int newWidth = Math.max(maxWidth, 0);
       		 		_mainTitle.calculateSizeToFit();
       		 		final int newHeight = _mainTitle.getCalculatedHeight();
       		 		newWidth = Math.min(newWidth, _mainTitle.getCalculatedWidth());
       		 		final int newY = (height - newHeight) / 2;
       		 		measureView(_mainTitle, x, newY, newWidth,newHeight, 1);
       		 		measureView(breadCrumb, x, newY, newWidth, newHeight, 1);
       		 		breadCrumb.setIsHidden(true);
       		 		x+= newWidth;
       		 	}
       		 	else{
       		 		// Non-last crumbs span the full height at their fitted width, cut to the space
       		 		// left.
       		 		breadCrumb.calculateSizeToFit();
       		 		final int newWidth = Math.min(maxWidth, breadCrumb.getCalculatedWidth());
       		 		measureView(breadCrumb, x, 0, newWidth, height, 1);
       		 		x+= newWidth;
       		 	}
       	 	}
       	 	
       	 	//edit title icon is last
       	 	if(this.isInEditor) {
       	 		// The icon is centred vertically, and x advances by the full height, as if the
       	 		// icon slot were a square of the header's height.
       	 		_editTitleIcon.setIsHidden(false);
       	 		measureView(_editTitleIcon, x, (height / 2) - (editIconSize / 2), editIconSize, editIconSize, 1);
       	 		x += height;
       	 	}
       	 	
       	 	//The title is too large, condense it
       	 	if(count > 1) {
       	 		// Small areas with interactive crumbs switch to two rows: the parent crumb on top
       	 		// and the title in the lower half.
       	 		if(this.isBreadcrumbInteractable && ThemeManager.theme().isSmallArea(width)) {
       	 			_isInCondencedView = true;
       	 			final int secondaryY = height / 2;
       		 		_dashboardBC.setIsHidden(true);
       		 		// Only the last two crumbs are kept; all earlier ones and the dashboard crumb
       		 		// are hidden.
       		 		for(int i = 0; i < _breadCrumbs.size() - 2; i += 1) {
       		 			final CPIconLabelButton breadCrumb = _breadCrumbs.get(i);
       		 			breadCrumb.setIsHidden(true);
       		 		}
       		 		
       		 		final CPIconLabelButton condensedBreadCrumb = _breadCrumbs.get(_breadCrumbs.size() - 2);
       		 		condensedBreadCrumb.setFont(ThemeManager.theme().getBoldFont());
       		 		condensedBreadCrumb.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
       		 		condensedBreadCrumb.calculateSizeToFit();
       		 		condensedBreadCrumb.setOverrideBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
       		 		final int maxWidth = width - editIconSize;
       		 		final int condensedWidth = Math.min(maxWidth, condensedBreadCrumb.getCalculatedWidth());
       		 		final int condensedHeight = condensedBreadCrumb.getCalculatedHeight();
       		 		// The parent crumb uses the body font on a transparent background, nudged up
       		 		// by the theme padding.
       		 		measureView(condensedBreadCrumb, 0, -(ThemeManager.theme().getPadding5()), condensedWidth, condensedHeight, 1);
       		 		
       		 		final CPIconLabelButton realTitle = _breadCrumbs.get(_breadCrumbs.size() - 1);
       		 		_mainTitle.setIsHidden(false);
       		 		int mainTitleWidth;
       		 		final int maxTitleWidth = this.isInEditor ? maxWidth : width;
       		 		
       		 		if(_breadCrumbs.size() > 1 || !this.isInEditor)
       		 		{
       		 			_mainTitle.setFont(ThemeManager.theme().getBoldFont());
       		 			_mainTitle.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
       		 			_mainTitle.calculateSizeToFit();
       		 			mainTitleWidth = Math.min(maxTitleWidth, _mainTitle.getCalculatedWidth());
       		 			// The title and its hidden crumb start at half the height and are half the
       		 			// height tall.
       		 			measureView(realTitle, 0, secondaryY, mainTitleWidth, secondaryY, 1);
       		 			measureView(_mainTitle, 0, secondaryY, mainTitleWidth, secondaryY, 1);
       		 		}
       		 		else
       		 		{
       		 			_mainTitle.calculateSizeToFit();
       		 			final int newHeight = _mainTitle.getCalculatedHeight();
       		 			mainTitleWidth = Math.min(maxTitleWidth, _mainTitle.getCalculatedWidth());
       		 			final int newY = (height - newHeight) / 2;
       		 			measureView(realTitle, 0, newY, mainTitleWidth, newHeight, 1);
       		 			measureView(_mainTitle, 0, newY, mainTitleWidth, newHeight, 1);
       		 		}
       		 		realTitle.setIsHidden(true);
	            	
	            	
	            	//edit title position after condensing view
	            	
	            	
	            	if(isInEditor) {
	            		// In the editor the icon sits at the top, right of whichever row is wider.
	            		measureView(_editTitleIcon, Math.max(mainTitleWidth, condensedWidth), 0, editIconSize, editIconSize, 1);
                }
       		 	} 
       		 	else if(x >= width){

       		 		//collapse leading breadcrumbs behind the ellipsis
       		 		if(this.isBreadcrumbInteractable) {
	            		//get the breadcrumbs vs. ellipsis width
	            		_breadCrumbsHidden.clear();
	               		// Overflow path for interactive crumbs: the ellipsis replaces the
	               		// dashboard crumb and as many leading crumbs as needed, and
	               		// _breadCrumbsHidden records what it stands for.
	               		styleEllipsisBreadCrumb(true);
	               		_ellipsisBC.calculateSizeToFit();
	               		final int ellipsisWidth = _ellipsisBC.getCalculatedWidth();
	               		int totalWidth = x;
	               		
	               		int y = 0;
	               		
	               		// totalWidth starts as the row width plus one ellipsis width.
	               		totalWidth += ellipsisWidth;
	               		// Outside the editor the dashboard entry (-1) is always listed, and its
	               		// width is given back if it was shown.
	               		if(!isInEditor) {
	               			_breadCrumbsHidden.add(-1);
	               			if(!_dashboardBC.getIsHidden())
	               				totalWidth -= _dashboardBC.getCalculatedWidth();
	               			_dashboardBC.setIsHidden(true);
	               		}

	               		boolean ellipsisDrawn = false;
	               		int i = 0;
	               		// Example at width 400 with crumbs 120 and 100, title 180 (x = 400) and
	               		// ellipsis 30: totalWidth starts at 430, the first hide adds 30 (460) and
	               		// drops crumb 0 (340), and the loop stops with _breadCrumbsHidden as [-1,
	               		// 0].
	               		for(i = 0; i < _breadCrumbs.size() - 1; i += 1) {
	               			if(totalWidth <= width) {
	               				break;
	               			}
	               			if(!ellipsisDrawn) {
	               				measureView(_ellipsisBC, 0, 0, ellipsisWidth, height, 1);
	               				// In this branch y is the horizontal position where the next view
	               				// goes.
	               				y += ellipsisWidth;
	               				totalWidth += ellipsisWidth;
	               				ellipsisDrawn = true;
	               			}
	               			final CPIconLabelButton bc = _breadCrumbs.get(i);
	               			bc.setIsHidden(true);
	               			_breadCrumbsHidden.add(i);
	               			totalWidth -= bc.getCalculatedWidth();
	               		}

	               		// Crumbs that were not hidden are placed after the ellipsis at their
	               		// fitted widths.
	               		for(int n = i; n < _breadCrumbs.size() - 1; n += 1) {
	               			final CPIconLabelButton bc = _breadCrumbs.get(n);
	               			int finalWidth = bc.getCalculatedWidth();
	               			if(n == _breadCrumbs.size() - 1) {
	               				finalWidth = Math.min(finalWidth, width - y - (isInEditor ? editIconSize : 0));
	               			}
	               			measureView(bc, y, 0, finalWidth, height, 1);
	               			y += finalWidth;
	
	               		}
	               		final CPIconLabelButton bc = _breadCrumbs.get(_breadCrumbs.size() -  1);
	               		_mainTitle.setIsHidden(false);
	
	               		_mainTitle.calculateSizeToFit();
	               		final int newHeight = _mainTitle.getCalculatedHeight();
	               		// The title fills what is left after y and the edit icon; in the example
	               		// above it is min(400 - 130, 180) = 180 at x 130.
	               		final int titleWidth = Math.min(width - y - editIconSize, _mainTitle.getCalculatedWidth());
	               		final int newY = (height - newHeight) / 2;
	               		measureView(_mainTitle, y, newY, titleWidth, newHeight, 1);
	               		measureView(bc, y, newY, titleWidth, newHeight, 1);
	
	               		bc.setIsHidden(true);

	               		y += titleWidth;
	            
	               		if(isInEditor) {
	            			measureView(_editTitleIcon, y, 0, editIconSize, editIconSize, 1);
	            		}
       		 		}
       		 		//non-interactive ellipsis view
       		 		else {
       		 			//hide every breadcrumb but the last
       		 			for(int i = 0; i < _breadCrumbs.size() - 1; i += 1) {
	               			// Non-interactive overflow: a disabled ellipsis stands in for all
	               			// crumbs but the last, so nothing is added to _breadCrumbsHidden.
	               			final CPIconLabelButton bcView = _breadCrumbs.get(i);
	               			bcView.setIsHidden(true);
	               		}
       		 			styleEllipsisBreadCrumb(false);
	               		_ellipsisBC.calculateSizeToFit();
	               		final int ellipsisWidth = _ellipsisBC.getCalculatedWidth();
	               		measureView(_ellipsisBC, 0, 0, ellipsisWidth, height, 1);
	               		
	               		final CPIconLabelButton bcView = _breadCrumbs.get(_breadCrumbs.size() - 1);
	               		bcView.setFont(ThemeManager.theme().getBoldFont());
	               		bcView.setOverrideFontSize(ThemeManager.theme().getFontSizeH2_5());
	               		
	               		_mainTitle.setFont(ThemeManager.theme().getBoldFont());
               		 	_mainTitle.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
	               		_mainTitle.setIsHidden(false);
	               		_mainTitle.calculateSizeToFit();
	               		
	               		final int newHeight = _mainTitle.getCalculatedHeight();
	               		// The title starts right after the ellipsis and can use the rest of the
	               		// width.
	               		final int titleWidth = Math.min(width - ellipsisWidth, _mainTitle.getCalculatedWidth());
	               		final int newY = (height - newHeight) / 2;
	               		measureView(bcView, ellipsisWidth, newY, titleWidth, newHeight, 1);
	               		measureView(_mainTitle, ellipsisWidth, newY, titleWidth, newHeight, 1);
	               		bcView.setIsHidden(true);
	               		
	               		if(isInEditor) {
               				// Here the edit icon is a height-by-height square placed after the
               				// title.
               				measureView(_editTitleIcon, ellipsisWidth + titleWidth, 0, height, height, 1);
               			}
       		 		}
       		 	}
       	 	}
        }
        
        // Only a non-blank description produces a tooltip, placed on the visible title view after
        // the _mainTitle tooltip is cleared.
        if(!CPStringUtility.isBlank(_widgetDescription)) {
        	_mainTitle.setTooltip(null, null);
        	CPIconLabelButton widgetTitleView = getWidgetTitleView();
	        if(widgetTitleView != null)	        	
	        	widgetTitleView.setTooltip(widgetTitleView.getText(), _widgetDescription);
        }
        // The end of the single-row pass; the condensed and overflow branches do not change it.
        return x;
    }
}
