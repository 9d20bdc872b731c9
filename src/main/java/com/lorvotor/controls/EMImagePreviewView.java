/*
 * Shows a list of image providers in a modal popup with a toolbar on top, a paged one-row grid
 * holding one viewer cell per image, and, when there is more than one image, a thumbnail side bar.
 * The shared state is _selectedImageId: side bar clicks, settled swipes, prev/next buttons, paging
 * keys and selectImageById all end in imageSelected. imageSelected updates the toolbar buttons,
 * the side bar highlight and both grids' scroll positions. Zoom flows both ways between the
 * toolbar slider or step list and the current viewer cell. sizeChanged does all layout, docking
 * the side bar beside the image area on large screens and floating it over a shade on small ones;
 * the image grid gets its data only in popupFinishedShowing, and cleanupAfterPopupCloses releases
 * the full images.
 */
package com.lorvotor.controls;

/**
 * One instance serves as popup delegate, side bar cell setup delegate and image grid scroll
 * delegate, so all three kinds of callback land here and share the same fields.
 */
public class EMImagePreviewView extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate, CPScrollViewDelegate
{
    public static String imageProviderTypeKey = "imageProviderType";

    /**
     * Set by the popup manager through setPopupId; closePopup uses it to close this dialog.
     */
    private String _popupId;

    /**
     * Builds every subview but lays nothing out, since sizes come from sizeChanged. The list must
     * hold EMImageProviderDelegate items, and when selectedImageId is null it must hold at least
     * one, because the first provider's id is then used.
     */
    public EMImagePreviewView(java.util.ArrayList imageProviders, String selectedImageId)
    {
        _imageProviders = imageProviders;

        _selectedImageId = selectedImageId == null ? ((EMImageProviderDelegate)_imageProviders.get(0)).getImageProviderId() : selectedImageId;

        // The selected provider is asked for its full image first, before any side bar thumbnails
        // are requested.
        EMImageProviderDelegate delegate = imageProviderForId(_selectedImageId);
        if (delegate != null) {
            delegate.requestFullImage(null);
        }

        // The side bar, its shade and the prev/next buttons exist only with two or more images.
        // Later code tells the cases apart by checking _sideBar, _sideBarArea,
        // _sideBarInterceptView or _toggleButton for null.
        if (imageProviders.size() > 1)
        {
            // Shade that covers the content while the small-screen side bar is open; clicking it
            // toggles the side bar shut. It is not added here: toggleSideBar inserts it on demand
            // and finishedAnimating or sizeChanged remove it.
            _sideBarInterceptView = new CPInteractionView();
            _sideBarInterceptView.setBackgroundColor(ThemeManager.theme().getPopupShadeColor().getNative());
            _sideBarInterceptView.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    EMImagePreviewView.this.toggleSideBar();
                }
            });
            _sideBarInterceptView.setSupportsInteractionOpacity(false);

            // Added before the image area, so it starts stacked beneath it; sizeChanged restacks
            // the two whenever the screen size class changes.
            _sideBarArea = new CPViewBase();
            _sideBarArea.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
            addView(_sideBarArea);

            _sideBar = new CPGridView();
            _sideBar.rowSeparatorHeight = 0;
            _sideBar.setIsFocusable(false);
            _sideBar.setScrollbarsAlwaysVisible(false, true);
            _sideBar.headerHeight = 0;
            _sideBarArea.addView(_sideBar);

            // Passing this view as cell setup delegate routes side bar cells to cellDataSet, which
            // highlights the selection, and to cellClicked, which selects an image.
            CPGridViewColumnDefinition definition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
                @Override
                public CPGridViewCellBase invoke(String reuse_id) {
                    return EMImagePreviewView.this.createCell(reuse_id);
                }
            });

            // The side bar gets the same list as the image grid, so a provider's row here equals
            // its index in _imageProviders.
            _sideBarDSH = new CPGridViewSingleFieldMultiColumnDataSourceHelper(definition);
            _sideBarDSH.setData(_imageProviders);
            _sideBar.setDataSource(_sideBarDSH);

            //load all the images so we can create thumbnails
            for (int i = 0; i < _imageProviders.size(); i++) {
                EMImageProviderDelegate target = (EMImageProviderDelegate)_imageProviders.get(i);
                target.requestFullImage(null);
            }
        }

        // Hosts the paged image grid and, when there is a side bar, the prev/next buttons made
        // below.
        _imageArea = new EMImagePreviewImageArea();
        _imageArea.setIsCaptureView(true);
        _imageArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        addView(_imageArea);

        //create image grid
        _imageGridView = new CPGridView();
        _imageGridView.headerHeight = 0;
        _imageGridView.rowSeparatorHeight = 0;
        _imageGridView.setAlwaysBounceVertical(false);
        _imageGridView.setAllowMouseDrag(false);
        _imageGridView.setScrollBarVisiblitity(false, false);
        // Paging together with a column width equal to the area width, set in layoutImageArea,
        // gives each image exactly one page; scrollViewDidEndDecelerating then selects whichever
        // image the swipe settles on.
        _imageGridView.setPagingEnabled(true);
        _imageGridView.setScrollDelegate(this);
        _imageArea.addView(_imageGridView);

        // Unlike the side bar, these cells get no setup delegate, so cellDataSet and cellClicked
        // are reached only through side bar cells.
        CPGridViewColumnDefinition image_definition = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuse_id) {
                return EMImagePreviewView.this.createImageCell(reuse_id);
            }
        });

        // No data is set yet; popupFinishedShowing supplies _imageProviders once the popup is on
        // screen.
        _imageDSH = new CPGridViewSingleRowSingleFieldDataSourceHelper(image_definition);
        _imageGridView.setDataSource(_imageDSH);

        _toolbar = new CPViewBase();
        _toolbar.setBackgroundColor(ThemeManager.theme().getToolbarColorSet().getNative());
        addView(_toolbar);

        // layoutToolbar walks these lists in insertion order: left entries from the left edge
        // rightward, right entries from the right edge leftward, so the first right entry ends up
        // rightmost.
        _leftButtons = new java.util.ArrayList();
        _rightButtons = new java.util.ArrayList();

        if (_sideBar != null)
        {
            // Created with a null icon; ensureToggleIcon at the end of the constructor sets the
            // real one from the side bar flags.
            _toggleButton = createButton(null, new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    EMImagePreviewView.this.toggleSideBar();
                }
            }, true);

            _imageArea.createButtons(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    EMImagePreviewView.this.goToPrevImage();
                }
            }, new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    EMImagePreviewView.this.goToNextImage();
                }
            });
        }

        // Close is the first right-hand entry and sits at the far right; download, copy, the
        // slider and the zoom drop-down follow it leftward in that order.
        _closeButton = createButton(EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMImagePreviewView.this.closePopup();
            }
        }, false);

        _downloadButton = createButton(EMIcons.icons().getDownloadIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMImagePreviewView.this.downloadImage();
            }
        }, false);
        _downloadButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.download), null);
        // Download, copy and both zoom controls start hidden; ensureImageButttons shows them once
        // the selected provider has a full image.
        _downloadButton.setIsHidden(true);

        _copyToClipboardButton = createButton(EMIcons.icons().getCopyIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMImagePreviewView.this.copyCurrentImageToClipboard();
            }
        }, false);
        _copyToClipboardButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboard), null);
        _copyToClipboardButton.setIsHidden(true);

        // Its range, value and steps are copied from the current viewer cell in
        // currentImageLoaded; dragging it feeds slideValueChanged.
        _zoomSlider = new CPSliderView(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _zoomSlider.setIsHidden(true);
        _zoomSlider.setSupportsSep(true);
        _zoomSlider.addValueChangedHandler(new AnimationTickBlock() {
            @Override
            public void invoke(double value) {
                EMImagePreviewView.this.slideValueChanged(value);
            }
        });
        _zoomSlider.applyInteractionColorSet(ThemeManager.theme().getToolbarColorSet());
        _rightButtons.add(_zoomSlider);
        _toolbar.addView(_zoomSlider);

        // Its text is the current zoom percent set by updateUIForValueChanged; clicking opens the
        // list of zoom steps.
        _zoomDropDownButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _zoomDropDownButton.setIsHidden(true);
        _zoomDropDownButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMImagePreviewView.this.showStepPicker();
            }
        });
        _zoomDropDownButton.applyInteractionColorSet(ThemeManager.theme().getToolbarColorSet());
        _rightButtons.add(_zoomDropDownButton);
        _toolbar.addView(_zoomDropDownButton);

        // In neither button list, so layoutToolbar places the title by itself in the gap between
        // the two button groups.
        _titleLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _titleLabel.setSupportsInteractionOpacity(false);
        _titleLabel.turnOffHilightBackgroundView();
        _titleLabel.setCursor(CPCursors.DEFAULT);
        _titleLabel.applyInteractionColorSet(ThemeManager.theme().getToolbarColorSet());
        _titleLabel.setFont(ThemeManager.theme().getMediumFont());
        _titleLabel.setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
        _titleLabel.setOverrideIconLabelPadding(0);
        _titleLabel.setOverrideLabelEdgePadding(0);
        _titleLabel.setOverrideHInset(0);
        _toolbar.addView(_titleLabel);

        // Does nothing without a side bar, because _toggleButton is then null.
        ensureToggleIcon();
    }

    /**
     * Pushes a slider value into the current viewer cell and refreshes the percent text and
     * prev/next visibility; if that cell is not built, nothing changes.
     */
    private void slideValueChanged(double newValue) {
        EMImageViewerCell imageView = resolveCurrentImageCell();
        if (imageView != null) {
            imageView.setSliderValue(newValue);
            updateUIForValueChanged();
        }
    }

    /**
     * Each viewer cell calls back with itself when its image is ready and when its zoom changes.
     * Both handlers compare the cell's provider id with the selection, so cells of other images
     * are ignored.
     */
    private CPGridViewCellBase createImageCell(String reuse_id) {
        EMImageViewerCell cell = new EMImageViewerCell(reuse_id);
        cell.setImageReady(new ObjectBlock() {
            @Override
            public void invoke(Object p) {
                EMImagePreviewView.this.currentImageLoaded((EMImageViewerCell)p);
            }
        });

        cell.setZoomChangedBlock(new ObjectBlock() {
            @Override
            public void invoke(Object p) {
                EMImagePreviewView.this.zoomChanged((EMImageViewerCell)p);
            }
        });

        return cell;
    }

    /**
     * Mirrors a zoom change made inside the cell to the slider, but only for the selected image's
     * cell.
     */
    private void zoomChanged(EMImageViewerCell imageCell) {
        if (CPStringUtility.areStringsEqual(imageCell.getImageProvider().getImageProviderId(), _selectedImageId)) {
            _zoomSlider.setSliderValue(imageCell.getSliderValue());
            updateUIForValueChanged();
        }
    }

    /**
     * Builds one list item per zoom step of the current cell, each labelled with that step's
     * percent; for example, steps whose percents resolve to 0.5 and 1 give items labelled from 50
     * and 100 with a percent sign. Nothing opens while the cell is not built.
     */
    private void showStepPicker() {
        EMImageViewerCell img = resolveCurrentImageCell();
        if (img != null) {
            double[] steps = img.getSteps();
            java.util.ArrayList itemsToShow = new java.util.ArrayList();
            for (int i = 0; i < steps.length; i++) {
                double stepVal = steps[i];
                double percent = img.resolvePercentForValue(stepVal);
                String percentText = convertValToPercentText(percent);
                itemsToShow.add(createItemForValue(stepVal, percentText));
            }

            CPPopupManager.showList(_zoomDropDownButton, _zoomDropDownButton, itemsToShow, CPPopupPosition.BELOW, null, null);
        }
    }

    /**
     * Scales a fraction to a percent, formats it with 0 as the format argument and appends "%";
     * 1.25 is passed on as 125.
     */
    private String convertValToPercentText(double pct) {
        return NativeStringUtility.convertNumberToStringWithFormat(pct * 100, 0) + "%";
    }

    /**
     * stepVal is final so the item's block can capture it and hand it to zoomLevelChosen when the
     * item is picked.
     */
    private CPPopupListItem createItemForValue(final double stepVal, String percentText) {
        return new CPPopupListItem(null, percentText, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                EMImagePreviewView.this.zoomLevelChosen(stepVal);
                return true;
            }
        });
    }

    /**
     * Applies the chosen step to the cell first, then moves the slider to the same value so both
     * agree.
     */
    private void zoomLevelChosen(double value) {
        slideValueChanged(value);
        _zoomSlider.setSliderValue(value);
    }

    /**
     * Prev/next may show only when the slider value equals the cell's minimum, so paging buttons
     * are offered only at the lowest zoom. The toolbar is relaid out because the new percent text
     * can change the drop-down's width and with it every position to its left.
     */
    private void updateUIForValueChanged() {
        //get the current image
        EMImageViewerCell cell = resolveCurrentImageCell();
        if (cell != null) {
            double val = cell.resolvePercentForValue(cell.getSliderValue());
            String valueText = convertValToPercentText(val);
            _zoomDropDownButton.setText(valueText);
            _imageArea.setCanShowNextPrevButtons(cell.getSliderValue() == cell.getSliderMin());
            forceToolbarLayout();
        }
    }

    /**
     * Runs when a cell's image becomes ready and after each selection. It acts only for a cell
     * whose image is ready and whose id is the selected one, copying its range, value and steps to
     * the slider before the buttons and percent text are refreshed.
     */
    private void currentImageLoaded(EMImageViewerCell img) {
        if (img != null && img.getHasImageReady()) {
            String imageId = img.getImageProvider().getImageProviderId();
            if (CPStringUtility.areStringsEqual(imageId, _selectedImageId)) {
                _zoomSlider.setMinMax(img.getSliderMin(), img.getSliderMax());
                _zoomSlider.setSliderValue(img.getSliderValue());
                _zoomSlider.setSteps(img.getSteps());

                //ensure the buttons are visible
                ensureImageButttons(imageId);
                updateUIForValueChanged();
            }
        }
    }

    /**
     * Sets the title from the provider. With a full image present, download and the drop-down
     * show, the slider shows only on large screens and copy follows the image's own clipboard
     * flag; without one, all four are hidden.
     */
    private void ensureImageButttons(String selectedId) {
        EMImageProviderDelegate provider = imageProviderForId(selectedId);
        if (provider != null) {
            _titleLabel.setText(provider.getImageName());
            if (provider.getFullImage() != null && provider.getFullImage().getImage() != null) {
                _copyToClipboardButton.setIsHidden(!provider.getFullImage().getCanCopyToClipboard());
                _downloadButton.setIsHidden(false);
                _zoomDropDownButton.setIsHidden(false);
                _zoomSlider.setIsHidden(!ThemeManager.theme().getIsLargeScreen());
            }  else {
                _copyToClipboardButton.setIsHidden(true);
                _downloadButton.setIsHidden(true);
                _zoomDropDownButton.setIsHidden(true);
                _zoomSlider.setIsHidden(true);
            }
        }
    }

    /**
     * Hands the selected provider's full image, name and extension to the platform save-or-share
     * call, passing the download button as its view.
     */
    private void downloadImage() {
        EMImageProviderDelegate provider = imageProviderForId(_selectedImageId);

        NativeUIUtility.utility().saveOrShareFile(_downloadButton, provider.getFullImage(), provider.getImageName(), provider.getImageExtension(), null, null, null);
    }

    /**
     * The copy button is visible only when the full image allows copying, so this runs only for
     * such images.
     */
    private void copyCurrentImageToClipboard() {
        EMUtility.copyCPImageToClipboard(imageProviderForId(_selectedImageId).getFullImage(), this);
    }

    /**
     * Large and small screens keep separate flags, so hiding the side bar on a large screen does
     * not open it on a small one. On a small-screen open the shade is inserted below the side bar,
     * the side bar is put one width left of the edge and the shade is sized at opacity 0. The
     * animated sizeChanged then slides the side bar to x 0 and fades the shade to 1.
     */
    private void toggleSideBar() {
        boolean isLargeScreen =ThemeManager.theme().getIsLargeScreen();
        if (isLargeScreen) {
            _isSideBarLargeScreenHidden = !_isSideBarLargeScreenHidden;
        } else {
            _isSideBarSmallScreenOpen = !_isSideBarSmallScreenOpen;
        }
        ensureToggleIcon();

        if (isLargeScreen == false && _isSideBarSmallScreenOpen) {
            if (_sideBarInterceptView.getParent() == null) {
                //put it below the side bar
                removeView(_sideBarArea);
                addView(_sideBarInterceptView);
                addView(_sideBarArea);
            }

            //move it off-screen, to be animated
            layoutSideBarArea(-getSideBarSize(), getToolbarSize(), getSideBarSize(), getCurrentHeight() - getToolbarSize());

            //full size the intercept view
            measureView(_sideBarInterceptView, 0, getToolbarSize(), getCurrentWidth(), getCurrentHeight() - getToolbarSize(), 0);
        }

        // triggerSizeChanged runs inside the animation block, so the frames and opacity set by
        // sizeChanged animate; removal of the shade waits for the completion block.
        animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean finished) {
                finishedAnimating();
            }
        });
    }

    /**
     * After a small-screen close, removes the shade once it has faded out; after an open, or on
     * large screens, it stays as is.
     */
    private void finishedAnimating() {
        if (!ThemeManager.theme().getIsLargeScreen() && !_isSideBarSmallScreenOpen) {
            if (_sideBarInterceptView.getParent() != null) {
                removeView(_sideBarInterceptView);
            }
        }
    }

    /**
     * The "on" icon means the side bar is showing: on large screens unless hidden, on small
     * screens only when opened.
     */
    private void ensureToggleIcon() {
        if (_toggleButton != null) {
            if (ThemeManager.theme().getIsLargeScreen()) {
                if (_isSideBarLargeScreenHidden) {
                    _toggleButton.setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
                } else {
                    _toggleButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
                }
            } else {
                if (_isSideBarSmallScreenOpen) {
                    _toggleButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
                } else {
                    _toggleButton.setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
                }
            }
            _toggleButton.update();
        }
    }

    /**
     * Adds the button to the toolbar and to the left or right list that layoutToolbar positions;
     * the icon may be null and set later.
     */
    private CPIconButton createButton(PathIcon icon, PointExecutionBlock callback, boolean onLeft) {
        CPIconButton button = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        button.applyInteractionColorSet(ThemeManager.theme().getToolbarColorSet());
        button.addClickHandler(callback);
        button.setIcon(icon);

        _toolbar.addView(button);

        if (onLeft) {
            _leftButtons.add(button);
        } else {
            _rightButtons.add(button);
        }

        return button;
    }

    private CPGridViewCellBase createCell(String reuse_id) {
        return new EMImagePreviewCell(reuse_id);
    }

    @Override
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    /**
     * The image grid gets its data only now that the popup is showing, then jumps without
     * animation to the selected image. scrollToImageProvider does nothing without a side bar,
     * which leaves a single image on page 0, its only page.
     */
    @Override
    public void popupFinishedShowing() {
        _imageDSH.setData(_imageProviders);
        _imageGridView.updateData(true);
        scrollToImageProvider(resolveIndexForImageProviderId(_selectedImageId), false);
    }

    @Override
    public void popupClosing() {

    }

    /**
     * Releases every provider's full image, including those requested for thumbnails in the
     * constructor.
     */
    @Override
    public void cleanupAfterPopupCloses() {
        if (_imageProviders != null ) {
            for (int i = 0; i < _imageProviders.size(); i ++) {
                EMImageProviderDelegate provider = (EMImageProviderDelegate)_imageProviders.get(i);
                provider.releaseFullImage();
            }
        }
    }

    /**
     * Id returned when this view registered as a paging container; unload passes it back to
     * unregister.
     */
    String _pagingRegId;

    /**
     * After the base unload, unregisters the paging container if the section still has a focus
     * manager, then unloads each grid that exists; the side bar grid exists only with several
     * images.
     */
    @Override
    public void unload()
    {
        super.unload();
        CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(getSectionId());
        if (fm != null) {
            fm .unregisterPagingContainer(_pagingRegId);
        }

        if (_sideBar != null) {
            _sideBar.unload();
        }

        if (_imageGridView != null) {
            _imageGridView.unload();
        }
    }

    /**
     * Registers this view as a paging container with the section's focus manager and keeps the
     * returned id for unload.
     */
    @Override
    public void focusManagerRegistered(String sectionId)
    {
        super.focusManagerRegistered(sectionId);
        CPFocusManager fm = CPKeyboardEventManager.getFocusManagerWithSectionId(sectionId);
        _pagingRegId = fm.registerPagingContainer(this);
    }

    /**
     * Adds to the base commands. Only with a side bar come four paging combos: the first and third
     * go back, the second and fourth go forward. A close command is added in every case.
     */
    @Override
    public java.util.ArrayList getPagingKeyCommands()
    {
        java.util.ArrayList pagingKeyCommands = super.getPagingKeyCommands();
        //arrow keys page through the images, escape closes the preview
        if (_sideBar != null) {
            pagingKeyCommands.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo) {
                    EMImagePreviewView.this.goToPrevImage();
                }
            }));
            pagingKeyCommands.add(new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo) {
                    EMImagePreviewView.this.goToNextImage();
                }
            }));
            pagingKeyCommands.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo) {
                    EMImagePreviewView.this.goToPrevImage();
                }
            }));
            pagingKeyCommands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo combo) {
                    EMImagePreviewView.this.goToNextImage();
                }
            }));
        }

        pagingKeyCommands.add(new CPKeyCommand(new CPKeyCombo(111), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
                EMImagePreviewView.this.closePopup();
            }
        }));

        return pagingKeyCommands;
    }

    private void closePopup() {
        CPPopupManager.closePopup(getPopupId(), true);
    }

    /**
     * Disables next on the last image and prev on the first. A null next button, which means no
     * side bar, skips the whole step. With 3 images, index 2 disables next and enables prev.
     */
    private void ensureButtonState(int selectedIndex) {
        if (_imageArea.getNextButton() != null) {
            if (selectedIndex == _imageProviders.size() - 1) {
                _imageArea.getNextButton().disable();
            } else {
                _imageArea.getNextButton().enable();
            }

            if (selectedIndex == 0) {
                _imageArea.getPrevButton().disable();
            } else {
                _imageArea.getPrevButton().enable();
            }
        }
    }

    /**
     * Stops at the last image instead of wrapping: with 3 images at index 2, 3 < 3 fails. An
     * unknown current id gives -1, so the first image is selected.
     */
    private void goToNextImage() {
        int index = resolveIndexForImageProviderId(_selectedImageId);
        if (index + 1 < _imageProviders.size()) {
            selectImageProvider(index + 1);
        }
    }

    /**
     * Stops at the first image; index -1 for an unknown id also fails the check, so nothing
     * changes.
     */
    private void goToPrevImage() {
        int index = resolveIndexForImageProviderId(_selectedImageId);
        if (index - 1 >= 0) {
            selectImageProvider(index - 1);
        }
    }

    /**
     * Selects the image with this provider id; an unknown id changes nothing.
     */
    public void selectImageById(String imageId) {
        int index = resolveIndexForImageProviderId(imageId);
        if (index >= 0) {
            selectImageProvider(index);
        }
    }

    /**
     * The index must be in range; every caller checks it first.
     */
    private void selectImageProvider(int index) {
        imageSelected((EMImageProviderDelegate)_imageProviders.get(index));
    }

    private int getToolbarSize() {
        return ThemeManager.theme().toolbarHeightForRows(1);
    }

    /**
     * Zero without a side bar, so no layout reserves space for one; otherwise 175 scaled by the
     * platform density.
     */
    private int getSideBarSize() {
        return _sideBar == null ? 0 : NativeUIUtility.utility().densify(175);
    }

    /**
     * Relays out only the toolbar at the current width, without a full size change.
     */
    private void forceToolbarLayout() {
        layoutToolbar(0,0,getCurrentWidth(), getToolbarSize());
    }

    /**
     * Runs on every resize and, through toggleSideBar, inside the side bar animation. The toolbar
     * always takes the top row and the content fills the rest. The first call also selects the
     * initial image.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        boolean isLargeScreen = ThemeManager.theme().getIsLargeScreen();
        int sideBarWidth = getSideBarSize();

        // _wasLargeScreen starts false, so a first call on a large screen also runs this block. A
        // size class change closes the small-screen side bar and removes its shade, then restacks:
        // the image area goes on top on large screens, the side bar area on small ones.
        if (_wasLargeScreen != isLargeScreen) {
            _wasLargeScreen = isLargeScreen;

            //hide it if it is shown
            _isSideBarSmallScreenOpen = false;
            if (_sideBarInterceptView != null && _sideBarInterceptView.getParent() != null) {
                removeView(_sideBarInterceptView);
            }

            //reorder the image area and the side bar
            if (isLargeScreen) {
                //move image area above side bar
                removeView(_imageArea);
                addView(_imageArea);
            } else {
                //move side bar area above image area
                if (_sideBarArea != null) {
                    removeView(_sideBarArea);
                    addView(_sideBarArea);
                }
            }
            ensureToggleIcon();
            ensureImageButttons(_selectedImageId);
        }

        int toolbar_size = getToolbarSize();
        layoutToolbar(0,0, newWidth, toolbar_size);

        int contentTop = toolbar_size;
        int contentHeight = newHeight - toolbar_size;
        // A hidden large-screen side bar is still laid out at x 0, but the image area is stacked
        // over it and takes the full width. When shown, a width of 1000 with a side bar of 175
        // puts the image area at x 175 with width 825.
        if (isLargeScreen) {
            if (_isSideBarLargeScreenHidden) {
                layoutSideBarArea(0, contentTop, sideBarWidth, contentHeight);
                layoutImageArea(0, contentTop, newWidth, contentHeight);
            } else {
                //sidebar on left
                layoutSideBarArea(0, contentTop, sideBarWidth, contentHeight);
                layoutImageArea(sideBarWidth, contentTop, newWidth - sideBarWidth, contentHeight);

            }
        } else {
            //sidebar is floating
            double opacity = 0;
            if (_isSideBarSmallScreenOpen) {
                layoutSideBarArea(0, contentTop, sideBarWidth, contentHeight);
                opacity = 1;
            } else {
                layoutSideBarArea(-sideBarWidth, contentTop, sideBarWidth, contentHeight);
                opacity = 0;
            }

            //full size the intercept view
            if (_sideBarInterceptView != null && _sideBarInterceptView.getParent() != null) {
                measureView(_sideBarInterceptView, 0, contentTop, newWidth, contentHeight, opacity);
            }

            // On small screens the image area keeps the full width and the floating side bar
            // covers part of it.
            layoutImageArea(0, contentTop, newWidth, contentHeight);
        }

        // Later layouts rescroll without animation, because a new page width would otherwise leave
        // the selected page out of line.
        if (_isFirstTimeLoading) {
            _isFirstTimeLoading = false;
            EMImageProviderDelegate selected = imageProviderForId(_selectedImageId);
            imageSelected(selected);
        } else {
            scrollToImageProvider(resolveIndexForImageProviderId(_selectedImageId), false);
        }
    }

    /**
     * Places the toolbar frame and centres every visible button vertically. Left buttons run from
     * padding5 rightward and right buttons from width minus padding5 leftward, and hidden ones
     * take no space. The title starts after the left buttons, at no less than the display area
     * padding, and is cut to the gap before the leftmost right button. With width 400, padding 5
     * and right buttons 40 and 60 wide, the start goes 395 to 355 to 295, so a title at 50 gets at
     * most 245.
     */
    private void layoutToolbar(int x, int y, int width, int height) {
        measureView(_toolbar, x , y, width, height, 1);

        int xPos = ThemeManager.theme().getPadding5();
        for (int i = 0; i < _leftButtons.size(); i++) {
            CPViewBase button = (CPViewBase)_leftButtons.get(i);

            if (!button.getIsHidden()) {
                button.calculateSizeToFit();
                int btnWidth = button.getCalculatedWidth();
                int btnHeight = button.getCalculatedHeight();

                _toolbar.measureView(button, xPos, (height / 2) - (btnHeight / 2), btnWidth, btnHeight, 1);
                xPos += btnWidth;
            }
        }

        int rightSideStartX = width - ThemeManager.theme().getPadding5();
        for (int i = 0; i < _rightButtons.size(); i++) {
            CPViewBase button = (CPViewBase)_rightButtons.get(i);

            if (!button.getIsHidden()) {
                button.calculateSizeToFit();
                int btnWidth = button.getCalculatedWidth();
                int btnHeight = button.getCalculatedHeight();
                rightSideStartX -= btnWidth;

                _toolbar.measureView(button, rightSideStartX, (height / 2) - (btnHeight / 2), btnWidth, btnHeight, 1);
            }
        }

        xPos = Math.max(xPos, ThemeManager.theme().getDisplayAreaPadding());

        _titleLabel.calculateSizeToFit();
        int labelHeight = _titleLabel.getCalculatedHeight();
        int labelWidth = Math.min(_titleLabel.getCalculatedWidth(), rightSideStartX - xPos);
        _toolbar.measureView(_titleLabel, xPos, (height / 2) - (labelHeight / 2), labelWidth, labelHeight, 1);

    }

    /**
     * The id must belong to a provider in the list, because the found index is passed to get
     * without a check.
     */
    private EMImageProviderDelegate imageProviderForId(String imageId) {
        return (EMImageProviderDelegate)_imageProviders.get(resolveIndexForImageProviderId(imageId));
    }

    /**
     * Linear scan with CPStringUtility.areStringsEqual. The first match wins, so duplicate ids
     * resolve to the earliest provider, and -1 means no match.
     */
    private int resolveIndexForImageProviderId(String imageId) {
        for (int i = 0; i< _imageProviders.size(); i++) {
            if (CPStringUtility.areStringsEqual(((EMImageProviderDelegate)_imageProviders.get(i)).getImageProviderId(), imageId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Does nothing without a side bar. Row height is the width left between the two side offsets,
     * so a width of 175 with padding 15 gives rows 145 high.
     */
    private void layoutSideBarArea(int x, int y, int width, int height) {
        if (_sideBar != null) {
            //padding is 15 on each side
            int pad15 = ThemeManager.theme().getPadding15();
            _sideBar.rowSpacing = pad15;
            _sideBar.contentOffsetRight = pad15;
            _sideBar.contentOffsetLeft = pad15;
            _sideBar.rowHeight = width - (pad15 * 2);

            measureView(_sideBarArea, x, y, width, height, 1);
            _sideBarArea.measureView(_sideBar, 0,0, width, height, 1);
        }
    }

    /**
     * Row height and column width equal the area, so each paged cell fills exactly one page; a
     * resize changes both, which is why sizeChanged rescrolls afterward.
     */
    private void layoutImageArea(int x, int y, int width, int height) {
        measureView(_imageArea, x, y, width, height, 1);

        //set the row height and column width
        _imageGridView.rowHeight = height;
        _imageGridView.columnWidth = CPColumnWidth.createWithFixedWidth(width);
        _imageArea.measureView(_imageGridView, 0, 0, width, height, 1);
    }

    /**
     * The side bar uses the index as its row and the image grid as its column, matching a
     * one-column list and a one-row strip. Without a side bar there is only one image, and the
     * method does nothing.
     */
    private void scrollToImageProvider(int index, boolean animated) {
        if (_sideBar != null) {
            CPCellPath path = new CPCellPath(index, 0, 0);
            _sideBar.scrollCellIntoView(path, animated, null);

            CPCellPath grid_path = new CPCellPath(0, 0, index);
            _imageGridView.scrollCellIntoView(grid_path, animated, null);

            ensureButtonState(index);
        }
    }

    /**
     * Where windows are supported, and this is not the image window itself, the images open in
     * the window named windowId and null is returned; otherwise as the two-argument form.
     */
    public static String showImages(String contextId, java.util.ArrayList imageProviders, String selectedImageId, boolean isPreview, String windowId)
    {
        if (!EMWindowManager.isImagePreviewWindow(contextId) && EMWindowManager.openImagePreview(contextId, imageProviders, selectedImageId, windowId))
        {
            return null;
        }
        return showImages(imageProviders, selectedImageId);
    }

    /**
     * Builds a fresh preview for the providers and shows it as a modal dialog without a navigation
     * bar over the root view, returning the popup manager's result.
     */
    public static String showImages(java.util.ArrayList imageProviders, String selectedImageId)
    {
        EMImagePreviewView content = new EMImagePreviewView(imageProviders, selectedImageId);
        return CPPopupManager.showModalDialogWithViewNoNavbar(EMUtility.getRootView(), content, true);
    }

    /**
     * Reached only from side bar cells, whose data is the provider itself, so a click selects that
     * image.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        EMImageProviderDelegate imageProvider = (EMImageProviderDelegate)cell.getData();

        imageSelected(imageProvider);
    }

    /**
     * Central selection step; picking the current id again changes nothing. Otherwise it stores
     * the id, updates the toolbar buttons and reloads the side bar so cellDataSet moves the
     * highlight. It then scrolls both grids with animation and refreshes the zoom controls from
     * the new current cell if that cell is built.
     */
    private void imageSelected(EMImageProviderDelegate provider) {
        if (!CPStringUtility.areStringsEqual(provider.getImageProviderId(), _selectedImageId))
        {
                _selectedImageId = provider.getImageProviderId();

                ensureImageButttons(_selectedImageId);

                if (_sideBar != null) {
                    _sideBar.updateData(true);
                }

                scrollToImageProvider(resolveIndexForImageProviderId(_selectedImageId), true);
                currentImageLoaded(resolveCurrentImageCell());
        }
    }

    /**
     * Highlights only the thumbnail whose provider id equals the selected id and clears all
     * others, so reused cells never keep a stale highlight.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        EMImageProviderDelegate data = (EMImageProviderDelegate)cell.getData();
        if (CPStringUtility.areStringsEqual(_selectedImageId, data.getImageProviderId())) {
            cell.setSelectedState(true);
        } else {
            cell.setSelectedState(false);
        }
    }

    /**
     * Finds the viewer cell in the selected image's column; callers check for null before using
     * it.
     */
    private EMImageViewerCell resolveCurrentImageCell() {
        int index = resolveIndexForImageProviderId(_selectedImageId);
        CPCellPath gridPath = new CPCellPath(0,0, index);
        return (EMImageViewerCell)_imageGridView.cellAtPath(gridPath);
    }

    /**
     * When a paged swipe settles, the first visible cell's image becomes the selection, keeping
     * the side bar, toolbar and prev/next buttons in step. The animated scroll inside
     * imageSelected then targets the page already in view.
     */
    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {
        //see which cell is in view
        java.util.ArrayList paths = _imageGridView.getVisibleCellsPaths();
        if (paths.size() > 0) {
            CPCellPath firstPath = (CPCellPath)paths.get(0);
            EMImageViewerCell visibleCell = (EMImageViewerCell)_imageGridView.cellAtPath(firstPath);
            if (visibleCell != null) {
                imageSelected(visibleCell.getImageProvider());
            }
        }
    }

    @Override
    public void scrollViewDidScroll(CPScrollViewBase scrollView) {

    }

    @Override
    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {

    }

    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean decelerate) {

    }

    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale) {

    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase scrollView) {

    }

    /**
     * Returns no view to zoom; zoom level is held by each viewer cell's slider value instead.
     */
    @Override
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView) {
        return null;
    }

    /**
     * Side bar cells get no overflow items.
     */
    @Override
    public java.util.ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    /**
     * Cleared by the first sizeChanged, which also makes the initial selection.
     */
    boolean  _isFirstTimeLoading = true;
    java.util.ArrayList _imageProviders;
    /**
     * Id of the shown image, read by the zoom callbacks, the toolbar buttons, the side bar
     * highlight and all navigation.
     */
    String _selectedImageId;
    /**
     * This field and the next three stay null with a single image.
     */
    CPInteractionView _sideBarInterceptView;
    CPViewBase _sideBarArea;
    CPGridView _sideBar;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _sideBarDSH;
    EMImagePreviewImageArea _imageArea;
    CPGridView _imageGridView;
    CPGridViewSingleRowSingleFieldDataSourceHelper  _imageDSH;
    CPViewBase _toolbar;
    java.util.ArrayList _leftButtons;
    java.util.ArrayList _rightButtons;
    CPIconButton _toggleButton;
    CPIconButton _closeButton;
    CPIconButton _downloadButton;
    CPIconButton _copyToClipboardButton;
    CPSliderView _zoomSlider;
    CPIconLabelButton _zoomDropDownButton;
    CPIconLabelButton _titleLabel;
    /**
     * Large-screen state survives size class changes, while sizeChanged resets the small-screen
     * flag on each change.
     */
    boolean  _isSideBarLargeScreenHidden;
    boolean  _isSideBarSmallScreenOpen;
    /**
     * Size class seen by the last sizeChanged; starts false.
     */
    boolean  _wasLargeScreen;
}
