/*
 * Export screen for a dashboard's image captures, shown as editable slides that can be removed,
 * added or copied to the clipboard. The constructor chooses the preview image, appending a
 * supplied screenshot to the captures or falling back to the first capture. createSlideData turns
 * each capture into a slide and picks the selected one. Grid cell factories, the footer and the
 * empty-state button all request new images through the add-screenshot callback with the selected
 * index. Removing the last slide shows the centred empty state built in viewDidLoad. Done runs
 * exportDashboardData, which stores the captures that close hands to the export callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;

import java.util.ArrayList;

/** @hidden */
public class RPExportAnnotationsViewController extends RPExportSlidesViewControllerBase
{
	/**
	 * Filled only by exportDashboardData; close passes it to the export callback, so a close
	 * without export passes null.
	 */
	ArrayList _annotations;
	CPIconLabelButton _copyToClipboardButton;
	CPIconLabelButton _emptyStateButton;
	CPViewBase _emptyStateContainer;
	PathIconView _emptyStateIcon;
	CPLabel _emptyStateSubTitle;
	CPLabel _emptyStateTitle;
	ObjectBlock _exportDataCallback;
	IntBlock _addScreenshotCallback;
	boolean _scrollToLastSlide;
	int _lastSelectedSlideIndex;
	boolean _firstLoad;
	
	public RPExportAnnotationsViewController (	RPExportDashboardObject dashboardData, ObjectBlock exportDataCallback, IntBlock addScreenshotCallback,
												RPExportDataObject screenshot, boolean scrollToLastSlide, int selectedIndex)
	{
		super(dashboardData);
		
		_exportDataCallback = exportDataCallback;
		_addScreenshotCallback = addScreenshotCallback;
		_scrollToLastSlide = scrollToLastSlide;
		_lastSelectedSlideIndex = selectedIndex;
		_firstLoad = true;
		
		if (screenshot != null)
		{
			// handle the case when we have a special screen shot to display
			dashboardData.getCaptures().add(screenshot);					
		}else if (dashboardData.getCaptures().size() != 0)
        {
			// With no extra screenshot, the first existing capture is used for the preview; if
			// there are no captures, no preview image is set.
			screenshot = (RPExportDataObject)dashboardData.getCaptures().get(0);
       }
		
		if (screenshot != null)
		{
			_exportImageAspectRatio = screenshot.getCaptureImageAspectRatio();
	        _exportImage = NativeImageUtility.convertBitmapToImage(screenshot.getCapture());
       }
       
	}

	public RPExportAnnotationsViewController(String contextId, RPExportDashboardObject dashboardData, ObjectBlock exportDataCallback, IntBlock addScreenshotCallback, RPExportDataObject screenshot, boolean scrollToLastSlide, int selectedIndex)
	{
		this(dashboardData, exportDataCallback, addScreenshotCallback, screenshot, scrollToLastSlide, selectedIndex);
	}
	
	/**
	 * Fixed answers to base-class layout queries: export button on the right, no header content,
	 * zero header width and no selected-slide text.
	 */
	protected boolean getExportButtonLocationRight()
	{
		return true;
	}
	
	protected boolean getHasHeaderContent()
	{
		return false;
	}
	
	protected int getRightHeaderContentWidth()
	{
		return 0;
	}
	
	protected String getSelectedSlideText()
	{
		return null;
	}
	
	private void copyImageToClipboard()
	{
		EMUtility.copyNativeImageToClipboard(_exportImage, getView());
	}
	
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportImages));
		
		// The clipboard button is added only where the platform supports it, so later code must
		// allow it to be null.
		if (PlatformInfo.getSupportsCopyImageToClipboard())
		{
			_copyToClipboardButton = _buttonArea.addLeftButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboard), new PointExecutionBlock() {
				@Override
				public void invoke(int x, int y)
				{
					copyImageToClipboard();
				}
			}, CPIconButtonStyle.STANDARD);
		}
		
		// Built hidden; createEmptyState reveals it and layoutContent positions it only while it
		// is visible.
		_emptyStateContainer = new CPViewBase();
		_emptyStateContainer.setIsHidden(true);
		
		_emptyStateIcon = new PathIconView();
		_emptyStateIcon.setIcon(EMIcons.icons().getPhotoGalleryIcon());
		_emptyStateIcon.setIntColor(ThemeManager.theme().getHintTextColor().getColor());
		
		_emptyStateContainer.addView(_emptyStateIcon);
		
		_emptyStateTitle = new CPLabel();
		_emptyStateTitle.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addImages));
		_emptyStateTitle.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
		_emptyStateTitle.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
		_emptyStateContainer.addView(_emptyStateTitle);
		
		_emptyStateSubTitle = new CPLabel();
		_emptyStateSubTitle.setTextWrapping(true);
		// centered horizontally and vertically
		_emptyStateSubTitle.setGravity(17);
		_emptyStateSubTitle.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addImagesMessage));
		_emptyStateSubTitle.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
		_emptyStateSubTitle.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_emptyStateContainer.addView(_emptyStateSubTitle);
		
		_emptyStateButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
	    _emptyStateButton.setIcon(EMIcons.icons().getPlusIcon());
	    _emptyStateButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.image));
	    _emptyStateButton.addClickHandler(new PointExecutionBlock() { @Override public void invoke(int screenX, int screenY) {
	    	presentDashboardForScreenshot();
        } });
	    _emptyStateContainer.addView(_emptyStateButton);
		
		getView().addView(_emptyStateContainer);
		
		applyLayoutForScreenSize(_isSmallScreen);
	}
	
	public void close()
	{
		// Runs before super.close so the caller receives the captures while the controller is
		// still intact.
		if (_exportDataCallback != null) _exportDataCallback.invoke(_annotations);
		super.close();
	}
	
	protected void exportDashboardData()
	{		
		// Commits pending slide edits before the captures list is taken as the export result.
		saveEditingSlide();
        _annotations = _dashboardData.getCaptures();        
		close();
	}
	
	protected CPGridViewColumnDefinition createGridViewColumn(CPGridViewCellSetupDelegate setupCell, boolean isSmallScreen)
	{
		// Local holder that lets the anonymous cell factory read the small-screen flag; each new
		// cell's remove action calls removeSlide with its slide.
		class CreateColumnCapture {
			public boolean isSmallScreen;
		}
		final CreateColumnCapture $ = new CreateColumnCapture();
		$.isSmallScreen = isSmallScreen;
		return new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier)
			{
				return new AnnotationSlideEditorCell(identifier, $.isSmallScreen, new ObjectBlock() {
					@Override
					public void invoke(Object value) {
						removeSlide((RPExportItemInfo)value);
					}
				});
				
			}
		});			
	}

	protected CPGridViewColumnDefinition createGridViewFixedColumn(CPGridView _grid)
	{
        class FixedColumnCapture { public CPGridView gridView; }
        final FixedColumnCapture $ = new FixedColumnCapture();
        $.gridView = _grid;
        
		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock(){
			@Override
			public CPGridViewCellBase invoke(String identifier)
			{
				// Reuses a recycled cell from the grid when one exists; otherwise builds a centred
				// image button that requests a new screenshot.
				CPGridViewButtonFooterCell c = (CPGridViewButtonFooterCell)$.gridView.dequeueReusableCellWithIdentifier("fixedColumnCell");
				if (c == null)
				{
					c = new CPGridViewButtonFooterCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.image), new ObjectBlock() {
						@Override
						public void invoke(Object value)
						{
							presentDashboardForScreenshot();
						}
					}, CPTheme.buttonGuideStyleMedium, "fixedColumnCell");
					c.setDisplayButtonInTheCenter(true);
				}
				
				return c;
			}
			
		});
		// Fixed column of 120 units, scaled for screen density.
		CPColumnWidth width = CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
		colDef.setWidth(width);
		return colDef;
	 }
	
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.exportImage, EMProductType.REVEAL));
	}
	
	protected String getDoneButtonText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.done);
	}	
	
	protected ArrayList createSlideData()
	{		
		ArrayList arr = new ArrayList();
		
		for (int i = 0; i < _dashboardData.getCaptures().size(); i++)
		{
			RPExportDataObject dso = (RPExportDataObject)_dashboardData.getCaptures().get(i);
			// Slide i gets index i and display number i + 1, so the third capture becomes slide 3
			// at index 2.
			RPExportItemInfo slideData = new RPExportItemInfo(i, i + 1, false, dso.getTitle(), dso.getSubtitle(), NativeImageUtility.convertBitmapToImage(dso.getCapture()), RPExportDataObjectType.IMAGE);
			slideData.setDataObj(dso);
			arr.add(slideData);
		}
		if (arr.size() > 0)
		{ 
			// Either jumps to the newest slide (for example, 4 captures select index 3) or
			// restores the index given to the constructor, then marks that slide selected.
			setSelectedSlideIndex(_scrollToLastSlide ? arr.size() - 1 : _lastSelectedSlideIndex);
		  ((RPExportItemInfo)arr.get(getSelectedSlideIndex())).setIsSelected(true);
        }
		
		return arr;				
	}
	
	protected boolean isCellSelected(CPGridViewCellBase cell, RPExportItemInfo rowData)
	{
		// Runs only on the first query, to scroll the selected slide into view once; small screens
		// put the index in the last path coordinate and large screens in the first.
		if (_firstLoad)
		{
			_firstLoad = false;
			
			CPCellPath path = _isSmallScreen ? new CPCellPath(0, 0, getSelectedSlideIndex()) : new CPCellPath(getSelectedSlideIndex(), 0, 0);
            getGrid().scrollCellIntoView(path, null);
        }
		return super.isCellSelected(cell, rowData);		
	}
	
	private void removeSlide(RPExportItemInfo item)
	{
		// The index is read before removal so that the removed slide can be compared with the
		// current selection.
		int index = getDsh().getData().indexOf(item);
		getDsh().getData().remove(item);
		_dashboardData.getCaptures().remove(item.getDataObj());
		
		int uCount = getDsh().getData().size();
		// When the selected slide is removed, selection moves to the previous one, or stays at 0:
		// removing index 2 of 3 selects 1, and removing index 0 selects the former second slide at
		// 0.
		if (getSelectedSlideIndex() == index && uCount > 0) {
			int newSelectedIndex = Math.max(0, index - 1);
			setSelectedSlideIndex(newSelectedIndex);
			
			((RPExportItemInfo)getDsh().getData().get(newSelectedIndex)).setIsSelected(true);
		}
		
		invalidateSlideData();
		// After the last slide is removed, the empty state replaces the grid content.
		if (uCount == 0) {
            createEmptyState();
        }
	}
	
	protected CPGridViewCellBase createSlidesFooterCell(CPGridView _grid)
	{
		// Small screens get no footer; on larger ones the add-image cell is reused under the
		// "footerCell" identifier.
		if (_isSmallScreen) return null;
		
		CPGridViewButtonFooterCell c = (CPGridViewButtonFooterCell)_grid.dequeueReusableCellWithIdentifier("footerCell");
		if (c == null)
		{
			c = new CPGridViewButtonFooterCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.image), new ObjectBlock() {
				@Override
				public void invoke(Object value) {
					presentDashboardForScreenshot();
				}
			}, CPTheme.buttonGuideStyleMedium, "footerCell");
			c.setDisplayButtonInTheCenter(true);
		}
		
		return c;
	}
	
	protected void createEmptyState()
	{
		// The clipboard button is hidden because no image remains to copy; it may not exist on
		// platforms without clipboard support.
		if (_copyToClipboardButton != null) _copyToClipboardButton.setIsHidden(true);
		_emptyStateContainer.setIsHidden(false);
		super.createEmptyState();
	}
	
	private void presentDashboardForScreenshot()
	{
		// Passes the selected index to the callback along with the request for a new screenshot.
		if(_addScreenshotCallback != null) _addScreenshotCallback.invoke(getSelectedSlideIndex());
	}
	
	protected void layoutContent(int width, int height)
	{
		super.layoutContent(width, height);
		
		// Laid out only while the empty state is shown; otherwise its subviews keep whatever
		// frames they had.
		if (_emptyStateContainer.getIsHidden() == false)
		{			
			int iconSize = NativeUIUtility.utility().densify(100);
			int textWidth = NativeUIUtility.utility().densify(180);
			
			_emptyStateTitle.calculateSizeToFit();
			_emptyStateSubTitle.calculateSizeToFit(textWidth);
			
			_emptyStateButton.calculateSizeToFit();

			
			// The total height is the icon, title, subtitle and button, plus two padding5 gaps and
			// one padding10 gap, matching the gaps used below.
			int textHeight = ThemeManager.theme().getPadding10() + ThemeManager.theme().getPadding5() * 2 + iconSize + 
				_emptyStateTitle.getCalculatedHeight() + _emptyStateSubTitle.getCalculatedHeight() + _emptyStateButton.getCalculatedHeight();
			
			// Each element is centred in a column textWidth wide; the icon sits at textWidth/2 -
			// iconSize/2, which is 40 units before density scaling.
			_emptyStateContainer.measureView(_emptyStateIcon, textWidth / 2 - iconSize / 2, 0, iconSize, iconSize);
			
			int y = iconSize + ThemeManager.theme().getPadding5();
			int w = _emptyStateTitle.getCalculatedWidth();
			int h = _emptyStateTitle.getCalculatedHeight();
			_emptyStateContainer.measureView(_emptyStateTitle, textWidth / 2 - w / 2, y, w, h);
			
			y += h + + ThemeManager.theme().getPadding5();
			w = _emptyStateSubTitle.getCalculatedWidth();
			h = _emptyStateSubTitle.getCalculatedHeight();
			_emptyStateContainer.measureView(_emptyStateSubTitle, textWidth / 2 - w / 2, y, w, h);
			
			y += h + ThemeManager.theme().getPadding10();
			w = _emptyStateButton.getCalculatedWidth();
			h = _emptyStateButton.getCalculatedHeight();
			_emptyStateContainer.measureView(_emptyStateButton, textWidth / 2 - w / 2, y, w, h);
			
			// The whole block is centred in the content area and raised by _bah.
			getView().measureView(_emptyStateContainer, width / 2 - textWidth / 2, height / 2 - textHeight / 2 - _bah, textWidth, textHeight);
		}		
	}
}
