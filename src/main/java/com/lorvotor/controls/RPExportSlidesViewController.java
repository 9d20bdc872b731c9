/*
 * Runs the slide-editing step of a dashboard export. Each capture and widget of the dashboard
 * becomes a slide in a grid, and the user can pick one, edit its title, description and image,
 * mark it included or not, and choose branding. The constructor seeds branding and slide counts,
 * and viewDidLoad builds the controls and then calls applyLayoutForScreenSize, which rebuilds the
 * grid and selects the first slide. Before the next slide is shown, its edits are written back
 * through saveEditingSlide into both the slide item and the dashboard object. exportDashboardData
 * saves once more, drops excluded slides, fills the footer fields and hands the object to
 * ExportUtility.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;

import java.util.ArrayList;

/**
 * Abstract editor; subclasses supply the overflow action, the selected-slide label prefix and the
 * grid section header, and this class acts as the grid's cell delegate and the checkbox delegate
 * of every slide cell.
 */
public abstract class RPExportSlidesViewController extends RPExportCustomizationViewController implements CPGridViewCellSetupDelegate, ThumbnailCellCheckBoxStateDelegate {

	/**
	 * Holds the screen-size flag so that the cell factories created in applyLayoutForScreenSize
	 * read it through a final reference.
	 */
	class ApplyLayoutForScreenSizeClosure {

		public boolean isSmallScreen;
	}

	/**
	 * cancelledBlock calls closeBlock through this holder, so closeBlock must be assigned first.
	 */
	class ExportDashboardDataClosure {

		public ExecutionBlock cancelledBlock;
		public ExecutionBlock closeBlock;
	}
	protected CPGridViewDatasourceHelper _dsh;
	/**
	 * Slide shown in the editor; null until the first selectCell, and saveEditingSlide writes the
	 * editor fields back into it.
	 */
	RPExportItemInfo _editingSlideData;
	/**
	 * Image shown for the current slide, including any accepted annotation; it is what gets saved.
	 */
	protected Bitmap _exportImage;
	/**
	 * Field initialisers run before the constructor body, so the constructor can already read
	 * this.
	 */
	protected EMBrandingInfo _brandingInfo = RPBrandingInfo.instance().getCustomBrandingInfo();
	/**
	 * Captures plus widgets; _includedSlides starts equal and moves by one per checkbox change.
	 */
	protected int _totalSlides;
	protected int _includedSlides;
	String _workspaceId;
	protected CPIconLabelButton _brandingButton;
	protected CPIconLabelButton _overflowButton;
	CPIconButton _annotateButton;
	CPImageView _imageView;
	CPOverflowLabel _selectedSlideLabel;
	CPGridViewItemTextBoxCell _slideTitleLabel;
	RPExportTextArea _slideDescriptionLabel;
	protected CPGridView _pagesGrid;
	protected CPGridView _brandingGrid;
	protected SlideSectionHeaderCell _headerSlidesCell;
	CPView _imageContainer;
	CPIconButton _revertButton;
	/**
	 * Image loaded when the slide was selected; the revert button restores it, even after several
	 * annotations.
	 */
	Bitmap _originalExportImage;
	/**
	 * Branding choice, starting as custom or organization and updated by the branding popup;
	 * export uses it to decide the logo fallback.
	 */
	int _selectedBranding;
	
	/**
	 * Seeds the export object: the custom logo is used when set, otherwise the workspace
	 * organization logo. For example, 3 captures and 2 widgets give 5 total slides, all counted as
	 * included.
	 */
	public RPExportSlidesViewController(RPExportDashboardObject dashboardData, String workspaceId) {
		super(dashboardData);
		_dashboardData.setColor(RPBrandingSettingsView.getDefaultBrandingColor(workspaceId));
		_dashboardData.setLogo(NativeImageUtility.convertImageToBitmap(_brandingInfo.getBrandingLogo() == null ? RPBrandingSettingsView.getOrganizationLogo(workspaceId) : _brandingInfo.getBrandingLogo()));
		_dashboardData.setCreatedBy(RPBrandingInfo.instance().getName());
		_totalSlides = _dashboardData.getCaptures().size() + _dashboardData.getData().size();
		_includedSlides = _totalSlides;
		_workspaceId = workspaceId;
		// Custom branding is preselected only when the custom info has a color or a logo.
		_selectedBranding = _brandingInfo.getHasColorOrLogo() ? RPBrandingSettingsView.BRANDING_CUSTOM : RPBrandingSettingsView.BRANDING_ORG;
	}

	/**
	 * Creates every editor control before calling applyLayoutForScreenSize, which selects the
	 * first slide through selectCell and so needs the label, text boxes, image view and both
	 * buttons to exist.
	 */
	public void viewDidLoad() {
		super.viewDidLoad();
		_brandingButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
		_brandingButton.setIcon(UIPathIcons.icons().getFilledCircleIcon());
		_brandingButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.branding));
		_brandingButton.setColor(ThemeManager.theme().getForegroundColor().getNative());
		_brandingButton.addClickHandler(new PointExecutionBlock() {

			public void invoke(int arg1, int arg2) {
				showBrandingOptions(_brandingButton);
			}
		});
		getView().addView(_brandingButton);
		_overflowButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
		_overflowButton.setColor(ThemeManager.theme().getForegroundColor().getNative());
		_overflowButton.addClickHandler(new PointExecutionBlock() {

			public void invoke(int arg1, int arg2) {
				overflowClickAction();
			}
		});
		getView().addView(_overflowButton);
		_selectedSlideLabel = new CPOverflowLabel();
		_selectedSlideLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_selectedSlideLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getView().addView(_selectedSlideLabel);
		_slideTitleLabel = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleSmall, "slideTitle");
		_slideTitleLabel.setClipToBounds(true);
		_slideTitleLabel.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_slideTitleLabel.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTitle));
		_slideTitleLabel.setIsFocusable(true);
		getView().addView(_slideTitleLabel);
		_slideDescriptionLabel = new RPExportTextArea(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDescription));
		getView().addView(_slideDescriptionLabel);
		_imageContainer = new CPView();
		_imageContainer.setClipToBounds(true);
		getView().addView(_imageContainer);
		_imageView = new CPImageView();
		_imageView.setClipToBounds(true);
		_imageView.setImageVerticalAlignment(ImageVerticalAlignment.TOP);
		_imageContainer.addView(_imageView);
		_annotateButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_annotateButton.setIcon(EMIcons.icons().getEditIcon());
		ThemeManager.theme().applyLevel3Shadow(_annotateButton.getShadowView());
		getView().addView(_annotateButton);
		_annotateButton.addClickHandler(new PointExecutionBlock() {

			public void invoke(int arg1, int arg2) {
				// Uses the current image, not the original, so a second annotation draws on top of
				// the first.
				int imageWidth = _exportImage.getWidth();
				int imageHeight = _exportImage.getHeight();
				CPAnnotationView annotationView = new CPAnnotationView(NativeImageUtility.getImageData(_exportImage), imageWidth, imageHeight, new ExecutionBlock() {

					public void invoke() {
						CPPopupManager.closePopup(_popupId, true);
					}
				}, new ObjectBlock() {

					@Override
					public void invoke(Object imageData) {
						// Shows revert after an accepted annotation; _originalExportImage is left
						// as it was, so revert goes back to the image from selection time.
						_revertButton.setIsHidden(false);
						_exportImage = NativeImageUtility.getImageFromImageData((Bitmap) imageData);
						_imageView.setImage(_exportImage);
						CPPopupManager.closePopup(_popupId, true);
					}
				});
				// Stored so that both the cancel callback and the accept callback close this
				// popup.
				_popupId = showAnnotationEditor(annotationView);
			}
		});
		_revertButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_revertButton.setIcon(EMIcons.icons().getRevertIcon());
		_revertButton.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));
		ThemeManager.theme().applyLevel3Shadow(_revertButton.getShadowView());
		_revertButton.setIsHidden(true);
		getView().addView(_revertButton);
		_revertButton.addClickHandler(new PointExecutionBlock() {

			public void invoke(int arg1, int arg2) {
				// Reverting restores the original image and hides the button again.
				_exportImage = _originalExportImage;
				_imageView.setImage(_exportImage);
				_revertButton.setIsHidden(true);
			}
		});
		applyLayoutForScreenSize(false);
	}

	protected abstract void overflowClickAction();

	protected abstract String getSelectedSlideText();

	protected abstract CPGridViewItemCell createSlidesHeaderCell(CPGridView gridView);

	/**
	 * Lays out the editor using the base class's running cursor _top and remaining width
	 * _resolvedWidth, and changes both. On a small screen the slides grid is a strip above the
	 * bottom area. Otherwise it fills a left column 190 units wide, with the editor to its right.
	 */
	protected void layoutContent(int width, int height) {
		int selectedSlideWidth = NativeUIUtility.utility().densify(190);
		int slidesGridHeight = _pagesGrid.rowHeight + 2 * _smallPadding;
		if (_isSmallScreen) {
			// The strip sits at the bottom, just above _bah, and its height is one row plus small
			// padding above and below.
			getView().measureView(_pagesGrid, _mediumPadding, height - _bah - slidesGridHeight, width - 2 * _mediumPadding, slidesGridHeight, 1);
		} else {
			measureView(_separatorH, 0, _top, width, _sh);
			measureView(_separatorV, selectedSlideWidth, _top + _sh, _sh, height - _top - _bah);
			_top += _sh + _smallPadding;
			int pagesGridHeight = height - _top - _bah;
			getView().measureView(_pagesGrid, 0, _top, selectedSlideWidth, pagesGridHeight, 1);
			// The editor area loses the left column and the vertical separator width.
			_resolvedWidth -= selectedSlideWidth + _sh;
			_selectedSlideLabel.calculateSize(_resolvedWidth);
			int labelW = _selectedSlideLabel.getCalculatedWidth();
			// Right-aligns the label: the free width minus the label width, shifted past the left
			// column, separator and padding.
			getView().measureView(_selectedSlideLabel, _resolvedWidth - labelW + selectedSlideWidth + _sh + _mediumPadding, _top, labelW, _selectedSlideLabel.getCalculatedHeight(), ThemeManager.theme().getDisabledOpacity());
			_top += _mediumPadding + _smallPadding;
		}
		getView().measureView(_slideTitleLabel, _mediumPadding + (_isSmallScreen ? 0 : selectedSlideWidth + _sh), _top, _resolvedWidth, _smallCellHeight, 1);
		_top += _smallCellHeight + _smallPadding;
		getView().measureView(_slideDescriptionLabel, _mediumPadding + (_isSmallScreen ? 0 : selectedSlideWidth + _sh), _top, _resolvedWidth, _extraLargeCellHeight, 1);
		_slideDescriptionLabel.triggerSizeChanged();
		_top += _extraLargeCellHeight + _smallPadding;
		// Height left for the image, also minus the strip on a small screen.
		int rawImageAreaHeight = height - _top - _bah - _smallPadding - (_isSmallScreen ? slidesGridHeight : 0);
		double imageDimensionRatio = ExportUtility.CAPTURE_WIDTH * 1.0 / ExportUtility.CAPTURE_HEIGHT;
		int calculatedImageAreaWidth = 0;
		int calculatedImageAreaHeight = 0;
		// Fits the capture aspect ratio inside the free area. For example, with a ratio of 2, a
		// width of 600 and 200 free pixels of height, 600/2 = 300 is too tall, so the area becomes
		// 400 by 200.
		if (imageDimensionRatio > 1) {
			calculatedImageAreaWidth = _resolvedWidth;
			calculatedImageAreaHeight = (int) (_resolvedWidth / imageDimensionRatio);
			if (calculatedImageAreaHeight > rawImageAreaHeight) {
				calculatedImageAreaWidth = (int) (rawImageAreaHeight * imageDimensionRatio);
				calculatedImageAreaHeight = rawImageAreaHeight;
			}
		} else {
			calculatedImageAreaHeight = rawImageAreaHeight;
			calculatedImageAreaWidth = (int) (rawImageAreaHeight * imageDimensionRatio);
			if (calculatedImageAreaWidth > _resolvedWidth) {
				calculatedImageAreaWidth = _resolvedWidth;
				calculatedImageAreaHeight = (int) (_resolvedWidth / imageDimensionRatio);
			}
		}
		int imageMargin = _mediumPadding;
		imageMargin += _isSmallScreen ? 0 : selectedSlideWidth + _sh;
		// Centres the image area horizontally within the editor width.
		int imageX = imageMargin + (_resolvedWidth / 2 - calculatedImageAreaWidth / 2);
		_imageContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		getView().measureView(_imageContainer, imageX, _top, calculatedImageAreaWidth, calculatedImageAreaHeight, 1);
		_imageView.setImage(_exportImage);
		_imageContainer.measureView(_imageView, 0, 0, calculatedImageAreaWidth, calculatedImageAreaHeight, 1);
		// The buttons overlay the bottom-right corner of the image area, one button height plus
		// padding up from its bottom edge.
		int buttonX = width - _mediumPadding - _smallCellHeight - _smallPadding;
		_top += calculatedImageAreaHeight - _smallCellHeight - _smallPadding;
		_annotateButton.setCornerRadius(_smallCellHeight / 2d);
		_annotateButton.setClipToBounds(true);
		_revertButton.setCornerRadius(_smallCellHeight / 2d);
		_revertButton.setClipToBounds(true);
		getView().measureView(_annotateButton, buttonX, _top, _smallCellHeight, _smallCellHeight, 1);
		// Revert sits immediately to the left of annotate.
		getView().measureView(_revertButton, buttonX - _smallPadding - _smallCellHeight, _top, _smallCellHeight, _smallCellHeight, 1);
	}

	/**
	 * Rebuilds the slides grid from scratch on every call, removing any earlier grid first, and
	 * always reselects the first slide.
	 */
	protected void applyLayoutForScreenSize(final boolean isSmallScreen) {
		final ApplyLayoutForScreenSizeClosure closure = new ApplyLayoutForScreenSizeClosure();
		closure.isSmallScreen = isSmallScreen;
		_separatorH.setIsHidden(closure.isSmallScreen);
		_separatorV.setIsHidden(closure.isSmallScreen);
		_selectedSlideLabel.setIsHidden(closure.isSmallScreen);
		_brandingButton.setIsHidden(closure.isSmallScreen);
		_overflowButton.setIsHidden(!closure.isSmallScreen);
		if (_pagesGrid != null) {
			getView().removeView(_pagesGrid);
		}
		_pagesGrid = new CPGridView("pages");
		_pagesGrid.setAlwaysBounceVertical(!closure.isSmallScreen);
		_pagesGrid.headerHeight = 0;
		_pagesGrid.sectionHeaderHeight = closure.isSmallScreen ? 0 : NativeUIUtility.utility().densify(20);
		_pagesGrid.rowHeight = NativeUIUtility.utility().densify(closure.isSmallScreen ? 80 : 140);
		_pagesGrid.rowSeparatorHeight = 0;
		_pagesGrid.rowSpacing = ThemeManager.theme().getPadding10();
		_pagesGrid.columnSpacing = closure.isSmallScreen ? ThemeManager.theme().getPadding10() : ThemeManager.theme().getPadding20();
		_pagesGrid.selectionType = CPGridViewSelectionType.CELL;
		_pagesGrid.setScrollBarVisiblitity(closure.isSmallScreen, !closure.isSmallScreen);
		// Reuses the existing slide items when a grid already exists, so edits and inclusion
		// states carry over a layout switch; the first call builds the items from the dashboard.
		ArrayList data = this._dsh != null ? _dsh.getData() : createSlideData();
		// Saves before selectCell replaces the editor contents; on the first call nothing is being
		// edited, so this does nothing.
		saveEditingSlide();
		if (_editingSlideData != null) {
			_editingSlideData.setIsSelected(false);
		}
		// With no slides, nothing is selected and the editor keeps its empty state.
		if (data != null && data.size() > 0) {
			selectCell((RPExportItemInfo) data.get(0));
		}
		CPGridViewColumnDefinition columnDef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

			public CPGridViewCellBase invoke(String identifier) {
				SlideEditorCell cell = new SlideEditorCell(identifier, closure.isSmallScreen);
				cell.setCheckBoxStateDelegate(RPExportSlidesViewController.this);
				return cell;
			}
		});
		// Small screen: one horizontal row of cells 120 units wide with no headers. Otherwise: a
		// single column with a header cell supplied by the subclass.
		if (closure.isSmallScreen) {
			CPGridViewSingleRowSingleFieldDataSourceHelper dsh = new CPGridViewSingleRowSingleFieldDataSourceHelper(columnDef);
			dsh.setAlwaysDisplaySectionHeaders(false);
			dsh.getColumn().setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120)));
			_dsh = dsh;
		} else {
			CPGridViewSingleFieldMultiColumnDataSourceHelper dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDef);
			dsh.numberOfColumns = 1;
			dsh.setAlwaysDisplaySectionHeaders(true);
			dsh.sectionHeaderCellGenerator = new CreateCellBlock() {

				public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
					return createSlidesHeaderCell(gridView);
				}
			};
			_dsh = dsh;
		}
		_dsh.setData(data);
		_pagesGrid.setDataSource(_dsh);
		getView().addView(_pagesGrid);
	}

	/**
	 * Builds one item per capture, then one per widget. The item index is the position in its
	 * source list, and the page number runs across both lists.
	 */
	private ArrayList createSlideData() {
		ArrayList res = new ArrayList();
		int i;
		int counter = 0;
		for (i = 0; i < _dashboardData.getCaptures().size(); i++) {
			RPExportDataObject exportData = (RPExportDataObject) _dashboardData.getCaptures().get(i);
			res.add(new RPExportItemInfo(i, i + 1, false, exportData.getTitle(), exportData.getSubtitle(), NativeImageUtility.convertBitmapToImage(exportData.getCapture()), RPExportDataObjectType.IMAGE));
			counter = i;
		}
		// counter holds the last capture index, or -1 when there are no captures. With 3 captures
		// it is 2, so the first widget gets page 2 + 0 + 2 = 4; with none, it gets page 1.
		if (i == 0) {
			counter = -1;
		}
		// widget slides are numbered after the captured slides
		for (i = 0; i < _dashboardData.getData().size(); i++) {
			RPExportDataObject exportData = (RPExportDataObject) _dashboardData.getData().get(i);
			res.add(new RPExportItemInfo(i, counter + i + 2, true, exportData.getTitle(), exportData.getSubtitle(), NativeImageUtility.convertBitmapToImage(exportData.getCapture()), exportData.getType()));
		}
		return res;
	}

	/**
	 * The check compares references, so clicking the slide already being edited does nothing;
	 * otherwise the current edits are kept before the grid is refreshed.
	 */
	public void cellClicked(CPGridViewCellBase cell) {	
		if (_editingSlideData != cell.getData()) {
			saveEditingSlide();
			if (_editingSlideData != null) {
				_editingSlideData.setIsSelected(false);
			}
			selectCell((RPExportItemInfo) cell.getData());
			_pagesGrid.updateData(true);
		}
	}

	/**
	 * Copies the editor fields into the current item and into the matching dashboard object. The
	 * object is found at the item's index in the data list for widgets and in the captures list
	 * otherwise.
	 */
	protected void saveEditingSlide() {
		if (_editingSlideData != null) {
			_editingSlideData.setTitle(_slideTitleLabel.getText());
			_editingSlideData.setSubtitle(_slideDescriptionLabel.getText());
			_editingSlideData.setCapture(_exportImage);
			ArrayList data = _editingSlideData.getIsWidget() ? _dashboardData.getData() : _dashboardData.getCaptures();
			RPExportDataObject exportData = (RPExportDataObject) data.get(_editingSlideData.getIndex());
			exportData.setTitle(_editingSlideData.getTitle());
			exportData.setSubtitle(_editingSlideData.getSubtitle());
			// The dashboard object stores a bitmap converted from the image, while the item keeps
			// the image itself.
			exportData.setCapture(NativeImageUtility.convertImageToBitmap(_exportImage));
		}
	}

	/**
	 * No per-cell setup is done when a cell gets its data.
	 */
	public void cellDataSet(CPGridViewCellBase cell) {
		
	}

	/**
	 * Loads a slide into the editor and makes it the editing slide. Annotation is hidden for
	 * data-table widgets, and revert starts hidden because the loaded image becomes the new
	 * original.
	 */
	private void selectCell(RPExportItemInfo itemInfo) {
		_editingSlideData = itemInfo;
		itemInfo.setIsSelected(true);
		int pageNum = itemInfo.getPageNum();
		_selectedSlideLabel.setText(getSelectedSlideText() + " " + pageNum);
		_slideTitleLabel.setText(itemInfo.getTitle());
		_slideDescriptionLabel.setText(itemInfo.getSubtitle());
		_annotateButton.setIsHidden(itemInfo.getType() == RPExportDataObjectType.DATA_TABLE);
		_revertButton.setIsHidden(true);
		_exportImage = itemInfo.getCapture();
		_originalExportImage = _exportImage;
		_imageView.setImage(_exportImage);
		// Makes the resized controls lay themselves out again with the new contents.
		_slideTitleLabel.triggerSizeChanged();
		_slideDescriptionLabel.triggerSizeChanged();
		_revertButton.triggerSizeChanged();
		_annotateButton.triggerSizeChanged();
		_imageContainer.triggerSizeChanged();
	}

	/**
	 * Opens a branding popup 260 units wide below the given view. Its callback stores the chosen
	 * option and recolors the button icon from the dashboard color, which the settings view edits.
	 */
	protected void showBrandingOptions(CPViewBase atView) {
		final RPBrandingSettingsView brandingSettings = new RPBrandingSettingsView(_dashboardData, _workspaceId, _selectedBranding, new ObjectBlock() {

			@Override
			public void invoke(Object object) {				
				_selectedBranding = ((Integer)object).intValue();
				_brandingButton.setIconColor(ColorUtility.convertToNative(_dashboardData.getColor()));
			}
		});
		CPPopupManager.showContentPopup(atView, null, brandingSettings, NativeUIUtility.utility().densify(260), brandingSettings.getCalculatedHeight(), CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.branding), null);
	}

	/**
	 * Keeps the header counter in step with the checkboxes; with 5 slides, unchecking one shows
	 * "4/5".
	 */
	public void cellCheckedStateChanged(boolean isChecked, ThumbnailCell viewCell) {
		if (isChecked) {
			_includedSlides++;
		} else {
			_includedSlides--;
		}
		_headerSlidesCell.setSlideCounter("" + _includedSlides + "/" + _totalSlides);
	}

	/**
	 * Shows a progress view with cancel support, saves the current slide, removes excluded slides
	 * from the dashboard and fills the footer fields before starting the export. Cancelling closes
	 * the controller and shows a message only when a root view exists.
	 */
	protected void exportDashboardData() {
		final ExportDashboardDataClosure closure = new ExportDashboardDataClosure();
		closure.closeBlock = new ExecutionBlock() {

			public void invoke() {
				ProgressHelper.hideProgress(getView(), true);
				close();
			}
		};
		closure.cancelledBlock = new ExecutionBlock() {

			public void invoke() {
				closure.closeBlock.invoke();
				if (EMUtility.getRootView() != null) {
					CPPopupManager.notifyErrorMessage(resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
				}
			}
		};
		ProgressHelper.showProgress(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), new ExecutionBlock() {

			public void invoke() {
				closure.cancelledBlock.invoke();
			}
		}, false, true);
		// Without this save, edits to the slide still open would be missing from the export.
		saveEditingSlide();
		ArrayList captures = new ArrayList();
		ArrayList ds = new ArrayList();
		// Excluded objects are collected first and removed after the loop, because each item index
		// points into the unmodified lists.
		for (int i = 0; i < _dsh.getData().size(); i++) {
			RPExportItemInfo itemInfo = (RPExportItemInfo) _dsh.getData().get(i);
			if (itemInfo.getIsIncluded() == false) {
				if (itemInfo.getIsWidget()) {
					ds.add(_dashboardData.getData().get(itemInfo.getIndex()));
				} else {
					captures.add(_dashboardData.getCaptures().get(itemInfo.getIndex()));
				}
			} else if (itemInfo.getIsWidget() && itemInfo.getType() == RPExportDataObjectType.DATA_TABLE) {
				RPExportDataObject dataObject = (RPExportDataObject) _dashboardData.getData().get(itemInfo.getIndex());
				dataObject.setCapture(null);
			}
		}
		_dashboardData.getCaptures().removeAll(captures);
		_dashboardData.getData().removeAll(ds);
		// The creator line is empty when no user name is known.
		_dashboardData.setCreatedBy(RPBrandingInfo.instance().getName() != null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy) + " " + RPBrandingInfo.instance().getName() + " @ " + _brandingInfo.getBrandingCompany() : "");
		_dashboardData.setPoweredBy(!SdkUtility.isEmbedded() ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.poweredBy) + " " + EMUtility.signInManager().getProductName() : "");
		// Falls back to the organization logo only when no logo is set and the selection is
		// neither the product nor the organization option.
		if (_dashboardData.getLogo() == null && _selectedBranding != RPBrandingSettingsView.BRANDING_REVEAL && _selectedBranding != RPBrandingSettingsView.BRANDING_ORG) {
			_dashboardData.setLogo(NativeImageUtility.convertImageToBitmap(RPBrandingSettingsView.getOrganizationLogo(_workspaceId)));
		}
		// Embedded use gets no default logo; otherwise the default logo follows the product type,
		// with none for unknown types.
		if (SdkUtility.isEmbedded()) {
			_dashboardData.setDefaultLogo(RPExportDashboardObject.DEFAULTLOGO_NONE);
		} else if (EMUtility.signInManager().getProductType() == EMProductType.REVEAL) {
			_dashboardData.setDefaultLogo(RPExportDashboardObject.DEFAULTLOGO_REVEAL);
		} else if (EMUtility.signInManager().getProductType() == EMProductType.SLINGSHOT) {
			_dashboardData.setDefaultLogo(RPExportDashboardObject.DEFAULTLOGO_SLINGSHOT);
		} else {
			_dashboardData.setDefaultLogo(RPExportDashboardObject.DEFAULTLOGO_NONE);
		}
		_dashboardData.setTitle(getDocumentTitle());
		ExportUtility.exportDashboardData(getView(), _dashboardData, closure.closeBlock, closure.cancelledBlock);
	}

	/**
	 * Also releases the description text area, which exists only after viewDidLoad.
	 */
	public void unload() {
		super.unload();
		if (_slideDescriptionLabel != null) {
			_slideDescriptionLabel.unload();
		}
	}
}
