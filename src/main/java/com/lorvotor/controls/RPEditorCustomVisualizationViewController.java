/*
 * Lets the user choose, preview and load an HTML visualization into the given DIY visualization
 * settings, either by typing a URL or by picking a row from a grid of saved custom visualizations
 * and three built-in samples. viewDidLoad builds the controls, fills the grid from
 * resolveGridItems and, when not embedded, reads the saved custom list from team user state.
 * Selecting, editing or previewing a row changes the shared _selectedIndex, _url and _title and
 * rebuilds the grid, so each row's checked state is worked out again. loadVisualization adds,
 * renames or keeps the chosen entry, saves the list and reports the URL and title through the
 * callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;

import java.util.ArrayList;

public class RPEditorCustomVisualizationViewController extends RPViewControllerBase
{
     /**
      * Grid position of the checked row; -1 means no row matches yet. Custom rows use their list
      * index, samples use custom count plus 1, 2 or 3.
      */
     int _selectedIndex = -1;
    
     DIYVisualizationSettings _settings;
     
     /**
      * Called from loadVisualization with the chosen URL first and title second.
      */
     DoubleObjectBlock _visualizationLoaded;
     
     /**
      * The current choice, seeded from the settings and changed by row selection and
      * loadVisualization; setupSettingsCell checks a row when both match.
      */
     String _url;
     String _title;
     
     /**
      * CustomVisualizationModel entries in grid order; their positions are the indices used for
      * selection and deletion.
      */
     ArrayList _customVisualizations;
     
     /**
      * Read by position: index 0, 1 and 2 feed the first, second and third sample rows in
      * resolveGridItems, so their order matters.
      */
     ArrayList _sampleUrls;
     
     CPModalHeaderLabel _headerLabel;
     CPLabel _urlTextLabel;
     CPView _borderBox;
     CPTextView _urlTextBox;
     CPIconLabelButton _loadHtmlButton;
     
     CPGridView _gridView;
     /**
      * Data source for _gridView; it is given a fresh item list from resolveGridItems after every
      * change.
      */
     RPEditorSettingsDSH _dsh;
    
     /// <summary>
     /// Constructor for CustomVisualizationVC
     /// </summary>
     /// <param name="vizSettings">The viz settings</param>
     /// <param name="visualizationLoaded">The method called when a vizualization is loaded</param>
     public RPEditorCustomVisualizationViewController(DIYVisualizationSettings vizSettings, DoubleObjectBlock visualizationLoaded)
     {
         _settings = vizSettings;
         _visualizationLoaded = visualizationLoaded;
        
        _url = _settings.getUrl();
        _title = _settings.getTitle();
        
        _customVisualizations = new ArrayList();
        // Sample URLs, in the order the sample rows read them.
        _sampleUrls = new ArrayList();
        _sampleUrls.add("https://dl.lorvotor.com/reportplus/diy/USMap.html");
         _sampleUrls.add("https://dl.lorvotor.com/reportplus/diy/WorldMapSample.html");
         _sampleUrls.add("https://dl.lorvotor.com/reportplus/diy/HelloWorld-Desktop-EN.html");
     }
    
     public boolean getHasNavBar()
     {
         return true;
     }
        
     protected boolean getHasTitleIcon()
     {
         return true;
     }
        
     /**
      * Backspace and Escape both dismiss this screen (see getEscapeKeyMode).
      */
     protected boolean getBackspaceCausesPop()
     {
         return true;
     }
        
     protected boolean getCustomNavBarExeperience()
     {
         return true;
     }
    
     /**
      * Created in viewDidLoad, so it is null until then; setUpdateButtonEnabledState checks for
      * that.
      */
     CPIconLabelButton _loadVisualizationButton;
     CPButtonAreaView _buttonArea;
    
     /**
      * Builds the views in the order they stack, then loads saved custom visualizations. The grid
      * is filled once before that load, with sample rows only, and again only if saved items
      * exist.
      */
     public void viewDidLoad()
     {
         super.viewDidLoad();
        
        setTitleIcon(VizIcons.icons().getCustomVisualizationIcon());
         setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVisualization));
        
         // Close button on the nav bar dismisses without loading anything.
         addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
 			
 			@Override
 			public void invoke(int x, int y) {
 				close();
 			}
 		}));
        
        _headerLabel = new CPModalHeaderLabel("header", NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVizHeaderSubText), "", null, null);
        _headerLabel.setShowSeparator(true);
        getView().addView(_headerLabel);
        
        _urlTextLabel = new CPLabel();
        _urlTextLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVizUrlHeaderText));
        _urlTextLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        getView().addView(_urlTextLabel);
        
        _borderBox = new CPView();
        _borderBox.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _borderBox.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        _borderBox.setClipToBounds(true);
        _borderBox.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        getView().addView(_borderBox);
        
        _urlTextBox = new CPTextView();
        _urlTextBox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _urlTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVizUrlHintText));
        _urlTextBox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _urlTextBox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        _urlTextBox.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _urlTextBox.setTextBoxPadding(ThemeManager.theme().getPadding20());
        // Keeps the Load HTML button enabled only while the URL box has text, and lays out again
        // after each change.
        _urlTextBox.registerTextChanged(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				if (_urlTextBox.getText().equals("")) {
                    _loadHtmlButton.disable();
                    triggerLayout();
                }
                else {
                    _loadHtmlButton.enable();
                    triggerLayout();
                }
			}
		});
        _borderBox.addView(_urlTextBox);
        
        _loadHtmlButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        _loadHtmlButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadHTML));
        // Starts disabled because the URL box starts empty.
        _loadHtmlButton.disable();
        _loadHtmlButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				loadHtmlForViz();
			}
		});
        getView().addView(_loadHtmlButton);
        
        _gridView = new CPGridView();
        // No header or row separators; rows are split only by a one-unit density-scaled gap.
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        getView().addView(_gridView);

        _dsh = new RPEditorSettingsDSH();
        _dsh.setAlwaysDisplaySectionHeaders(true);
         // Section headers show the section key from the data source, so custom and sample rows
         // appear under separate headings.
         _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
				return createSectionHeaderCell(gridView, cellPath.sectionIndex);
			}
		};
        _dsh.setData(resolveGridItems());
        
        _gridView.setDataSource(_dsh);
        
        // At this point _loadVisualizationButton is still null, so this call has no effect; the
        // button is disabled explicitly after it is created.
        setUpdateButtonEnabledState(false);
        _buttonArea = new CPButtonAreaView();
        getView().addView(_buttonArea);

         _loadVisualizationButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadVisualization), new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				// Passes null for the new title and URL with the current pair, so
				// loadVisualization takes its last branch: it keeps _title and _url, rebuilds the
				// grid and reports them. The screen closes afterwards.
				loadVisualization(null, null, _title, _url);
                close();
			}
		}, CPIconButtonStyle.ACCENT);
        // Stays disabled until a row's select or delete handler changes it through
        // setUpdateButtonEnabledState.
        _loadVisualizationButton.disable();
        
        // Custom visualizations are only read from and saved to user state when not embedded; when
        // embedded, only sample rows show.
        _customVisualizations.clear();
        if (!SdkUtility.isEmbedded())
        {
            ArrayList items = RPTeamUserState.resolveUserState().getRevealCustomVisualizations();
            for (int i = 0; i < items.size(); i++) {
            	 CustomVisualizationModel cvModel = new CustomVisualizationModel(CPJSONObject.createFromJSONObject(items.get(i)));
                 _customVisualizations.add(cvModel);
			}
   
            // The grid already holds sample rows, so it is rebuilt only when saved items were
            // added.
            if (items.size() > 0) {
                _dsh.setData(resolveGridItems());
                _gridView.updateData(true);
            }
        }
     }
    
     /**
      * Lays out top to bottom: header, URL caption, URL box with Load HTML button on its right,
      * grid filling the middle, button area pinned to the bottom.
      */
     public void layoutSubviews(int x, int y)
     {
    	 super.layoutSubviews(x, y);
        
        // Side padding for the modal at this width; content spans width, which is x minus both
        // sides.
        int pad = ThemeManager.theme().resolvePaddingForModal(x);
        int width = x - (pad * 2);
        int hitSize = ThemeManager.theme().getMediumHitSize();
        int padding = ThemeManager.theme().getPadding20();
        int padding2 = ThemeManager.theme().getPadding10();
        
        _headerLabel.calculateSizeToFit(x);
        int headerHeight = _headerLabel.getCalculatedHeight();
        getView().measureView(_headerLabel, 0, 0, x, headerHeight);
        
        int yPos = padding + headerHeight;
        
        _urlTextLabel.calculateSizeToFit();
        int urlHeaderHeight = _urlTextLabel.getCalculatedHeight();
        getView().measureView(_urlTextLabel, pad + padding, yPos, _urlTextLabel.getCalculatedWidth(), urlHeaderHeight, ThemeManager.theme().getRestOpacity());
        
        yPos += (urlHeaderHeight + padding);
        
        _loadHtmlButton.calculateSizeToFit();
        int buttonHeight = _loadHtmlButton.getCalculatedHeight();
        int buttonWidth = _loadHtmlButton.getCalculatedWidth(); 
        // The box takes the content width less the button and a gap. For example, with x 800 and
        // pad 40 the width is 720; with a 100-wide button and a 10 gap the box is 610 wide and the
        // button's left edge is 800 - 40 - 100 = 660.
        getView().measureView(_borderBox, pad, yPos, width - buttonWidth - padding2, hitSize);
        _borderBox.measureView(_urlTextBox, 0, 0, width - buttonWidth - padding2, hitSize);
        // Centres the button vertically on the hit-size row of the URL box.
        getView().measureView(_loadHtmlButton, x - pad - buttonWidth, yPos + (hitSize / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, 1);
        
        yPos += hitSize;
        
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(x);
        // Grid height is what is left between the URL row and the button area.
        getView().measureView(_gridView, pad, yPos, width, y - yPos - buttonAreaHeight);
        
        getView().measureView(_buttonArea, 0, (y - buttonAreaHeight), x, buttonAreaHeight);
     }
         
    /**
     * Escape closes this screen.
     */
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }

 	/**
 	 * Section headers reuse cells by the "section" identifier and style a cell only when it is
 	 * newly created. Text is set every time because a reused cell may still hold another section's
 	 * key.
 	 */
 	private CPGridViewCellBase createSectionHeaderCell(CPGridView gridView, int section) {
 		// Set up the section header cell
        String id = "section";

 		CPGridViewItemCell cell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier(id);

 		if (cell == null)
        {
            cell = new CPGridViewItemCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), id);
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            // Disabled so headers cannot be selected; the disabled opacity is ignored so they
            // still look normal.
            cell.disable();
			cell.setIgnoreDisabledOpacity(true);
			cell.setFont(ThemeManager.theme().getMediumFont());
			cell.setCornerRadius(0);
			cell.setOverflowVisiblity(false);
        }
        
         String key = _dsh.resolveSectionKey(section);
         cell.getTextLabel().setText(key); 
		 cell.setData(null);
        
        return cell;
 	}
	
	/**
	 * Builds the full row list: one row per custom visualization under the localized "custom"
	 * section, then three sample rows under "samples". Each row has a block that marks it checked
	 * and enables the load button, and a block that fills its URL and wires its cell through
	 * setupSettingsCell.
	 */
	private ArrayList resolveGridItems() {
		GridItemsCounter counterCV = new GridItemsCounter();
        ArrayList items = new ArrayList();
        for (int i = 0; i < _customVisualizations.size(); i++)
        {
            CustomVisualizationModel cvModel = (CustomVisualizationModel)_customVisualizations.get(i);
            // The row shows the model's title; displayObject, set below, links the row back to its
            // model.
            RPEditorSettingsInfo item = RPEditorSettingsInfo.createProperty(
                cvModel.getTitle(),
                 NativeEMLocalizeUtil.localize(EMLocalizationKeys.custom),
                RPEditorSettingsDisplayValueType.SELECT,
                
                     new ObjectBlock() {
						
						@Override
						public void invoke(Object o) {
							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
							
							CustomVisualizationModel vizModel = (CustomVisualizationModel)item.displayObject;
							// Position is looked up in the live list, so it matches the index used
							// for checking and deleting.
							int i = _customVisualizations.indexOf(vizModel);
							setUpdateButtonEnabledState(true);
							updateCheckedState(i, item.displayString, vizModel.getTitle());
						}
					},
					new ObjectBlock() {
						@Override
						public void invoke(Object o) {
							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;

							CustomVisualizationModel vizModel = (CustomVisualizationModel)item.displayObject;
							int i = _customVisualizations.indexOf(vizModel);
							
							// The row's displayString becomes the model URL; setupSettingsCell
							// compares it with _url and shows it as the subtitle.
							item.displayString = vizModel.getUrl();
				
							// Setup the section of the settings
							setupSettingsCell(item, i, vizModel.getTitle(), false);
						}
					});
        
            item.displayObject = cvModel;
            items.add(item);
        }
        
        // Sample indices start one past this count. For example, with 2 custom items the custom
        // rows are 0 and 1 and the samples are 3, 4 and 5.
        counterCV.counter = _customVisualizations.size();
        
        items.add(RPEditorSettingsInfo.createProperty(
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.uSStates),
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples),
            RPEditorSettingsDisplayValueType.SELECT,
            
                        new ObjectBlock() {
	 						
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							setUpdateButtonEnabledState(true);
	 							// Uses the same index as this row's setupSettingsCell call, so
	 							// selecting the row checks it after the grid rebuild.
	 							updateCheckedState(counterCV.counter + 1, item.displayString, NativeEMLocalizeUtil.localize(EMLocalizationKeys.uSStates));
	 						}
	 					},
	 					new ObjectBlock() {
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							
	 							// First sample URL; the next two rows use indices 1 and 2.
	 							item.displayString = (String)(_sampleUrls.get(0));
	 				
	 							// Setup the section of the settings
	 							setupSettingsCell(item, counterCV.counter + 1, NativeEMLocalizeUtil.localize(EMLocalizationKeys.uSStates), true);
	 						}
	 					}));

        items.add(RPEditorSettingsInfo.createProperty(
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.worldCountries),
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples),
            RPEditorSettingsDisplayValueType.SELECT,
            
                        new ObjectBlock() {
	 						
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							setUpdateButtonEnabledState(true);
	 							updateCheckedState(counterCV.counter + 2, item.displayString, NativeEMLocalizeUtil.localize(EMLocalizationKeys.worldCountries));
	 						}
	 					},
	 					new ObjectBlock() {
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							
	 							item.displayString = (String)(_sampleUrls.get(1));
	 				
	 							// Setup the section of the settings
	 							setupSettingsCell(item, counterCV.counter + 2, NativeEMLocalizeUtil.localize(EMLocalizationKeys.worldCountries), true);
	 						}
	 					}));

        items.add(RPEditorSettingsInfo.createProperty(
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleTable),
             NativeEMLocalizeUtil.localize(EMLocalizationKeys.samples),
            RPEditorSettingsDisplayValueType.SELECT,
            
                        new ObjectBlock() {
	 						
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							setUpdateButtonEnabledState(true);
	 							updateCheckedState(counterCV.counter + 3, item.displayString, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleTable));
	 						}
	 					},
	 					new ObjectBlock() {
	 						@Override
	 						public void invoke(Object o) {
	 							RPEditorSettingsInfo item = (RPEditorSettingsInfo)o;
	 							
	 							item.displayString = (String)(_sampleUrls.get(2));
	 				
	 							// Setup the section of the settings
	 							setupSettingsCell(item, counterCV.counter + 3, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleTable), true);
	 						}
	 					}));
        
        return items;
	}
	
    /**
     * Mutable holder so the anonymous blocks built in resolveGridItems can read a count set after
     * they are created.
     */
    class GridItemsCounter
    {
        public int counter;
    }

	/**
	 * Wires one grid row: works out whether it is checked, and gives it a trigger that previews it
	 * (samples) or an overflow menu with edit and delete (custom items). A SettingsCellContext
	 * keeps the row's data for the blocks created here.
	 */
	private void setupSettingsCell(RPEditorSettingsInfo item, final int i, final String title, final boolean isSample) {

		// Find the selected index
         SettingsCellContext context = new SettingsCellContext();
         
         context.info = item;
         context.index = i;
         context.title = title;
         context.isSample = isSample;
		// Needs a non-null displayString. A row is checked only when both its URL and its title
		// match the current choice.
		if (context.info.displayString.equals(_url) && context.title.equals(_title))
	    {
	    	_selectedIndex = context.index;
	    }

         // Marks this row as the choice first, which also sets _url and _title, then opens its
         // preview.
         context.triggerAction = new ObjectBlock() {
											
											@Override
											public void invoke(Object o) {
												updateCheckedState(context.index, context.info.displayString, context.title);
												RPEditorCustomVisualizationPreviewViewController preview = new RPEditorCustomVisualizationPreviewViewController(context.info.displayString, context.title, new DoubleObjectBlock() {
													
													@Override
													public void invoke(Object arg1, Object arg2) {
														// _title and _url are read when the preview calls
														// back, so they are this row's values set above. For
														// a custom row, loadVisualization's update branch
														// can then find the model by its old URL and title
														// and rewrite it. The callback's second argument is
														// passed as the new title and the first as the new
														// URL.
														loadVisualization((String)arg2, (String)arg1, _title, _url);
													}
												}, context.isSample);
												getNavigationController().pushViewController(preview, true);
											}
										};
         // Asks for confirmation; on confirm, removes the entry at this row's index, saves the
         // shortened list, disables the load button and rebuilds the grid.
         context.deleteBlock = new ExecutionBlock() {
			
			@Override
			public void invoke() {
				// Prompt to delete
                CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteVisualization), 
                		NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSureYouWantToDeleteX), "%@", context.title), 
                		NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {

						@Override
						public void invoke(Object destructive) {
							// Remove the item using the index
             				_customVisualizations.remove(context.index);

							// Save Updated list
			    			updateCustomVisualizations();
			    			
		             		setUpdateButtonEnabledState(false);
             				
		             		// Update grid data
		             		_dsh.setData(resolveGridItems());
                 			_gridView.updateData(true);
						}
					}, null);
			}
		};

		 // displayBool carries the checked state; it is recomputed on each grid rebuild because
		 // resolveGridItems creates new items each time.
		 context.info.displayBool = _selectedIndex == context.index;
		 context.info.titleIcon = VizIcons.icons().getCustomVisualizationIcon();

        // Wire the trigger
		context.info.displaySubNameLocalizationKey = context.info.displayString;
       // Samples open the preview directly; custom items get an overflow menu for edit and delete.
       if (isSample)
        {
		 // Sample rows open the preview straight from the trigger.
		 context.info.triggerIcon = UIPathIcons.icons().getRightArrowIcon();
		 context.info.triggerAction = context.triggerAction;
        }
        else
        {
		 // Custom rows get an overflow icon; the trigger receives the cell and shows a popup
		 // anchored to it.
		 context.info.triggerIcon = EMIcons.icons().getOverflowIcon();
		 context.info.triggerAction = new ObjectBlock() {
			
			@Override
			public void invoke(Object o) {
				RPEditorSettingsSelectCell cell = (RPEditorSettingsSelectCell)o;
				
				ArrayList items = new ArrayList();
				// Edit runs the same preview trigger that sample rows use, so saving from the
				// preview renames or re-points this entry.
				items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {
					
					@Override
					public boolean invoke(Object param) {
						context.triggerAction.invoke(null);
						return true;
					}
				}));

				items.add(new CPPopupListItemSpacer());

				// Delete goes through the confirmation prompt in deleteBlock.
				items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
					
					@Override
					public boolean invoke(Object param) {
						context.deleteBlock.invoke();
						return true;
					}
				}));

                cell.showCellPopup(items);
			}
		};
        }
	}
	
	/**
	 * Writes the whole custom list back to team user state as JSON objects, replacing what was
	 * saved. It does nothing when embedded, matching how viewDidLoad only reads when not embedded.
	 */
	private void updateCustomVisualizations()
    {

        if (!SdkUtility.isEmbedded())
        {
            ArrayList items = new ArrayList();

            for (int i = 0; i < _customVisualizations.size(); i++)
            {
            	CustomVisualizationModel cvModel = (CustomVisualizationModel)_customVisualizations.get(i);
                items.add(cvModel.getJSONObject());
            }

            RPTeamUserState.resolveUserState().setRevealCustomVisualizations(items);
        }


    }

        /// <summary>
        /// This method handles setting the state of the update button
        /// </summary>
        /// <param name="enabled">Whether to enable or disable the button</param>
        public void setUpdateButtonEnabledState(boolean enabled)
        {
            // Null until viewDidLoad creates the button; calls before that have no effect.
            if (_loadVisualizationButton != null)
            {
                // Lays out again only when the state actually changes, so repeated calls with the
                // same value do nothing.
                if (enabled && _loadVisualizationButton.isDisabled())
                {
                    _loadVisualizationButton.enable();
                    layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
                }

                if (!enabled && !_loadVisualizationButton.isDisabled())
                {
                    _loadVisualizationButton.disable();
                    layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
                }
            }
        }

         /**
          * Records the new choice and rebuilds the grid so each row's checked state is computed
          * again against it.
          */
         private void updateCheckedState(int index, String url, String title)
         {
            _selectedIndex = index;
            _url = url;
            _title = title;
            
             // Update grid data
             _dsh.setData(resolveGridItems());
             // Rebuilt even if only the selection changed, since checked state is worked out while
             // rows are built.
             _gridView.updateData(true);
         }
         
        /**
         * Previews whatever URL is typed, with an empty title and as a non-sample.
         */
        private void loadHtmlForViz()
        {
            RPEditorCustomVisualizationPreviewViewController preview = new RPEditorCustomVisualizationPreviewViewController(_urlTextBox.getText(), "", new DoubleObjectBlock() {
				
				@Override
				public void invoke(Object arg1, Object arg2) {
					// Passes null as the current title and URL, which sends loadVisualization down
					// its new-visualization branch.
					loadVisualization((String)arg2, (String)arg1, null, null);
				}
			}, false);
            getNavigationController().pushViewController(preview, true);
        }
        
        /**
         * Chooses one of three cases from which arguments are null, updates _url and _title, saves
         * any list change, rebuilds the grid and reports the result to _visualizationLoaded.
         */
        private void loadVisualization(String newTitle, String newUrl, String currentTitle, String currentUrl)
        {
            boolean updating = false;
            boolean newVisualization = false;

            // Both current values null marks a URL typed into the box rather than an existing row.
            if (currentTitle == null && currentUrl == null)
            {
                newVisualization = true;
            }
            
            // All four values present marks an edit or preview of an existing row; the
            // new-visualization check comes first, so it wins if both tests hold.
            if (currentTitle != null && currentUrl != null && newTitle != null && newUrl != null)
            {
                updating = true;
            }

            if (newVisualization)
            {
                // An empty title becomes the localized "unnamed" label before it is stored or
                // matched.
                if (newTitle.equals(""))
                {
                    newTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unnamedVisualization);
                }

                _url = newUrl;
                _title = newTitle;

                // If the URL is not in the list then add it to the list.
                CustomVisualizationModel customViz = getVizModel(newUrl, newTitle);
                // A URL and title pair already in the list is not added again; it only becomes the
                // current choice.
                if (customViz == null)
                {
                    // Add new custom viz
                    customViz = new CustomVisualizationModel(newUrl, newTitle);
                    _customVisualizations.add(customViz);
                    updateCustomVisualizations();
                }
            }
            else if (updating)
            {
                // Update the current item with the new text.
                CustomVisualizationModel customViz = getVizModel(currentUrl, currentTitle);

                // The current choice follows the new values even if no saved entry matched, for
                // example when a sample row was previewed.
                _url = newUrl;
                _title = newTitle;

                // Only a matching custom entry is changed and saved; samples are not kept in the
                // list.
                if (customViz != null)
                {
                    // Update and save the item.
                    customViz.setUrl(newUrl);
                    customViz.setTitle(newTitle);

                    updateCustomVisualizations();
                }
            }
            else
            {
                // Neither case applies, for example the Load Visualization button passing null new
                // values: the current choice is kept and reported again.
                _url = currentUrl;
                _title = currentTitle;
            }
            
            // Update grid data
            _dsh.setData(resolveGridItems());
            _gridView.updateData(true);
            
            // Reported as URL then title.
            if (_visualizationLoaded != null)
            {
                _visualizationLoaded.invoke(_url, _title);
            }
        }
        
        /**
         * Returns the first entry whose URL and title both match, or null. The url argument must
         * be non-null because equals is called on it.
         */
        private CustomVisualizationModel getVizModel(String url, String title)
        {
            for (int i = 0; i < _customVisualizations.size(); i++)
            {
                CustomVisualizationModel customViz = (CustomVisualizationModel)_customVisualizations.get(i);
                
                if (url.equals(customViz.getUrl()) && title.equals(customViz.getTitle()))
                {
                    return customViz;
                }
            }
            
            return null;
        }
        
        /**
         * Per-row data captured by the blocks made in setupSettingsCell; index is the grid
         * position used for checking and, for custom rows, for removal.
         */
        class SettingsCellContext
        {
        	public RPEditorSettingsInfo info;
    		public int index;
    		public String title;
            public boolean isSample;
            public ExecutionBlock deleteBlock;
            public ObjectBlock triggerAction;
        }
}
