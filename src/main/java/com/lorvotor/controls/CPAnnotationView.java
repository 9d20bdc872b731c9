/*
 * Runs a modal image annotation editor: a toolbar sits above an AnnotationCanvas that draws
 * annotations over a background bitmap, and toolbar clicks, popups and key commands all work
 * through the canvas's current style fields (stroke color, fill color, thickness, opacity, font,
 * font size). A style change made while an annotation is selected is recorded on the canvas as a
 * pair of undo and redo blocks, and updateUndoRedoButtons then refreshes the toolbar. Choosing a
 * tool goes through handleToolButtonClick, which sets the canvas mode and _currentAnnotationMode
 * and shows only the buttons that fit that tool; annotationSelected, called back by the canvas,
 * does the same for a selected annotation. Closing goes through closeEditor, which either passes
 * the exported bitmap to the save block or runs the cancel block, then clears the canvas.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * This class allows users to annotate a given image.  Images can be imported, annotations can be added and exported.
 */
public class CPAnnotationView extends CPViewBase implements AnnotationCanvasDelegate, EMApplicationClosingDelegate, CPKeyboardDelegate {
	/**
	 * Assigned in setup to this instance's _fillColors array, so it holds the palette of whichever
	 * instance last ran setup.
	 */
	public static int[] fill_COLORS;
	/**
	 * Assigned in setup to this instance's _strokeColors, the fill palette without its first
	 * entry.
	 */
	public static int[] STROKE_COLORS;
	/**
	 * Upper bound of the stroke thickness slider, whose lower bound is 1.
	 */
	public static float MAX_STROKE_THICKNESS = 10;
	/**
	 * Computed once, when the class is loaded, by scaling 765 with densify.
	 */
	public static int TOOLBAR_SIZE_THRESHOLD = NativeUIUtility.utility().densify(765);
	
	/**
	 * Set in setup from the theme's nav bar height.
	 */
	int _toolbarSize;
	/**
	 * White native color that getFillStrokeColor shows on a color button in place of the
	 * transparent palette entry.
	 */
	int _whiteColor;
	/**
	 * Native form of the all-zero color, compared in getFillStrokeColor after conversion back to
	 * an int.
	 */
	int _transparentColor;
	/**
	 * Sixteen-entry fill palette built in setup; entry 0 is the transparent color.
	 */
	int[] _fillColors;
	/**
	 * Fifteen-entry stroke palette, copied from fill entries 1 to 15, so strokes can't be set to
	 * the transparent entry from the picker.
	 */
	int[] _strokeColors;
	
	AnnotationCanvas _canvasView;
	CPColorListView _colorPicker;
	/**
	 * ID of the open color picker popup; the two color handlers close it and reset it to null.
	 */
	String _colorPickerPopupId;
	AnnotationToolbar _toolbar;
	CPIconButton _undoButton;
	CPIconButton _redoButton;
	CPIconButton _strokeColorButton;
	CPIconButton _shapeSelectButton;
	CPIconButton _fillColorButton;
	CPIconButton _strokeThicknessButton;
	CPIconButton _opacityButton;
	CPIconButton _fontWeightButton;
	CPIconButton _fontSizeButton;
	CPIconButton _cancelButton;
	CPIconButton _deleteAnnotationButton;
	CPIconButton _saveButton;
	/**
	 * Tool or annotation type that drives the slider and picker titles; set on a tool choice and
	 * when the canvas reports a selected annotation.
	 */
	AnnotationMode _currentAnnotationMode;
	
	/**
	 * Background bitmap and its size; the size also drives the font size range in the constructor
	 * and the aspect fit in sizeChanged.
	 */
	Bitmap _imageData;
	int _imageWidth;
	int _imageHeight;
	
	/**
	 * May be null; closeEditor checks it before invoking.
	 */
	ExecutionBlock _editorCancel;
	/**
	 * Receives the exported bitmap when closeEditor is called with save set to true.
	 */
	ObjectBlock _editorSaveAndClose;
	
	/**
	 * Shape tool popup items in a fixed order, created in setup with indices 0 to 5.
	 */
	ArrayList _popupShapeToolList;
	CPPopupListItem _rectangleMenuItem;
	CPPopupListItem _circleMenuItem;
	CPPopupListItem _lineMenuItem;
	CPPopupListItem _arrowMenuItem;
	CPPopupListItem _penMenuItem;
	CPPopupListItem _labelMenuItem;
	
	/**
	 * Font size bounds in dip, derived from the larger image side in the constructor.
	 */
	int _minFontSize;
	int _maxFontSize;
	
	/**
	 * Popup items for font weights, built in setup in the same order as the two lists below.
	 */
	ArrayList _popupFontWeightList;
	/**
	 * Font names in the order medium, regular, bold; index i here matches label i in
	 * _fontWeightOptions and item i in _popupFontWeightList.
	 */
	ArrayList _fontWeightKeys;
	ArrayList _fontWeightOptions;
	
	/**
	 * Backdrop laid out below the toolbar, behind the canvas.
	 */
	CPView _overlayView;
	
	/**
	 * Before-and-after values for the slider popups: set when a popup opens, updated as the slider
	 * moves, and compared when the popup closes to decide whether to record an undo step.
	 */
	int _oldStrokeThickness;
	int _newStrokeThickness;
	double _oldOpacity;
	double _newOpacity;
	float _newFontSize;
	float _oldFontSize;
	
	/**
	 * ID returned by the popup manager when this view is shown as a modal dialog.
	 */
	String _popupId;
	
	/**
	 * Creates a new CPAnnotationView.
	 * @param imageData The bitmap containing the image you would like to annotate.
	 * @param imageWidth The width of the image you would like to annotate.
	 * @param imageHeight The height of the image you would like to annotate.
	 * @param cancelEditor An execution block containing the actions you would like performed if the user cancels the annotation.  At a minimum, you should dismiss the annotation being displayed.
	 * @param saveAndCloseEditor An object block containing the code that you would like executed when the user saves the annotations.  An updated image will be passed back.  At a minimum, you should take the passed in image and send it back to the client where it was originally launched from, and dismiss this annotation view.
	 */
	public CPAnnotationView(Bitmap imageData, int imageWidth, int imageHeight, ExecutionBlock cancelEditor, ObjectBlock saveAndCloseEditor) {
		_imageData = imageData;
		_imageWidth = imageWidth;
		_imageHeight = imageHeight;
		_editorCancel = cancelEditor;
		_editorSaveAndClose = saveAndCloseEditor;

		// The font range comes from the larger image side in dip, e.g. maxDip 1000 gives min
		// (int)10 and max (int)50, and maxDip 150 gives min 1 and max 7.
		int max = Math.max(_imageWidth, _imageHeight);

		double maxDip = NativeUIUtility.utility().dedensify(max);
		
		_minFontSize = (int)(maxDip * .01);
		_maxFontSize = (int)(maxDip * .05);
		
		// Added before the canvas, so it comes first in child order.
		_overlayView = new CPView();
		_overlayView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_overlayView.setIsFocusable(false);
		addView(_overlayView);
		
		_canvasView = new AnnotationCanvas();
		// Starts at the midpoint with integer division: min 10, max 50 gives 10 + 40 / 2 = 30; min
		// 1, max 7 gives 1 + 6 / 2 = 4.
		_canvasView.currentFontSize = _minFontSize + (_maxFontSize - _minFontSize) / 2;
		_canvasView.annotationCanvasDelegate = this;
		_canvasView.setBackgroundImage(_imageData, _imageWidth, _imageHeight);
		_canvasView.setIsFocusable(false);
		addView(_canvasView);

		// Must come before the lines below, which call methods on buttons that setupMainToolbar
		// creates.
		setupMainToolbar();
		
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		// Registers the label editor's text view under the "annotations" group, which unload
		// unregisters.
		CPTextViewManager.register(_canvasView.editLabelAnnotation.getTextView(), "annotations");
		// Initial toolbar state: no annotation is selected and nothing has been recorded, so
		// delete stays hidden and undo and redo start disabled.
		_fontWeightButton.setIsHidden(true);
		_fontSizeButton.setIsHidden(true);
		_deleteAnnotationButton.setIsHidden(true);
		_undoButton.disable();
		_redoButton.disable();
		
		// Buttons show the canvas's starting colors, converted directly without the white
		// substitution of getFillStrokeColor.
		_strokeColorButton.setColor(ColorUtility.convertToNative(_canvasView.currentStrokeColor));
		_fillColorButton.setColor(ColorUtility.convertToNative(_canvasView.currentFillColor));
		
		// The registration ID is kept so unload can remove this closing listener.
		_appRegId = EMApplicationManager.registerCloseAppListener(this);
	}
	String _appRegId;
	
	@Override
	public void setup() {
		super.setup();
		_toolbarSize = ThemeManager.theme().getNavBarHeight();
		_whiteColor = ColorUtility.createNativeColor(255, 255, 255, 255);
		_transparentColor = ColorUtility.createNativeColor(0, 0, 0, 0);
		
		
		// Fill has 16 entries and stroke has 15, which is exactly the size the copy loop below
		// needs for entries 1 to 15.
		_fillColors = new int[16];
		_strokeColors = new int[15];
		
		_fillColors[0] = ColorUtility.createColor(0, 0, 0, 0);
		_fillColors[1] = ColorUtility.createColor(255, 191, 40, 40);
		_fillColors[2] = ColorUtility.createColor(255, 74, 108, 182);
		_fillColors[3] = ColorUtility.createColor(255, 145, 167, 225);
		_fillColors[4] = ColorUtility.createColor(255, 201, 213, 243);
		_fillColors[5] = ColorUtility.createColor(255, 105, 168, 181);
		_fillColors[6] = ColorUtility.createColor(255, 152, 200, 130);
		_fillColors[7] = ColorUtility.createColor(255, 209, 218, 108);
		_fillColors[8] = ColorUtility.createColor(255, 243, 221, 103);
		_fillColors[9] = ColorUtility.createColor(255, 234, 162, 84);
		_fillColors[10] = ColorUtility.createColor(255, 243, 172, 155);
		_fillColors[11] = ColorUtility.createColor(255, 209, 132, 130);
		_fillColors[12] = ColorUtility.createColor(255, 193, 126, 178);
		_fillColors[13] = ColorUtility.createColor(255, 191, 155, 224);
		_fillColors[14] = ColorUtility.createColor(255, 0, 0, 0);
		_fillColors[15] = ColorUtility.createColor(255, 185, 185, 185);
				
		fill_COLORS = _fillColors;
		
		// Stroke colors are the fill colors without the leading transparent entry.
		for (int i = 1; i < _fillColors.length; i++) {
			_strokeColors[i - 1] = _fillColors[i];
		}
		
		STROKE_COLORS = _strokeColors;
				
		// The order of these three keys fixes the index that each font weight popup item passes
		// back.
		_fontWeightKeys = new ArrayList();
		_fontWeightKeys.add(ThemeManager.theme().getMediumFontName());
		_fontWeightKeys.add(ThemeManager.theme().getRegularFontName());
		_fontWeightKeys.add(ThemeManager.theme().getBoldFontName());
		
		_fontWeightOptions = new ArrayList();
		_fontWeightOptions.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.medium));
		_fontWeightOptions.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.regular));
		_fontWeightOptions.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bold));
		
		_popupFontWeightList = new ArrayList();

		CPPopupListItem listItem;
		for (int i = 0; i < _fontWeightKeys.size(); i++) {
			// The item's index i comes back as the popup value and is used by
			// handleFontWeightSelected to look up the key.
			listItem = new CPPopupListItem(null, (String)_fontWeightOptions.get(i), i, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
				
					return handleFontWeightSelected((Integer)value);
				}
			});
			_popupFontWeightList.add(listItem);
		}
		
		// Each shape item calls handleToolButtonClick with its mode and returns its result (true)
		// to the popup.
		_popupShapeToolList = new ArrayList();
		
		_rectangleMenuItem = new CPPopupListItem(EMIcons.icons().getRectangleIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rectangle), 0, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.RECTANGLE);
				}
			});
			
		_popupShapeToolList.add(_rectangleMenuItem);
		
		_circleMenuItem = new CPPopupListItem(EMIcons.icons().getOvalIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.oval), 1, new CancellableObjectBlock() {
			public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.CIRCLE);
				}
			});
			
		_popupShapeToolList.add(_circleMenuItem);
		
		_lineMenuItem = new CPPopupListItem(EMIcons.icons().getLineIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.line), 2, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.LINE);
				}
			});
			
		_popupShapeToolList.add(_lineMenuItem);
		
		_arrowMenuItem = new CPPopupListItem(EMIcons.icons().getArrowIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.arrow), 3, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.ARROW);
				}
			});
			
		_popupShapeToolList.add(_arrowMenuItem);
		
		_penMenuItem = new CPPopupListItem(EMIcons.icons().getFreeHandIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.freehand), 4, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.FREE_FORM_PEN);
				}
			});
			
		_popupShapeToolList.add(_penMenuItem);
		
		_labelMenuItem = new CPPopupListItem(EMIcons.icons().getTextIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.text), 5, new CancellableObjectBlock() {
				public boolean invoke(Object value) {
					
					return handleToolButtonClick(AnnotationMode.LABEL);
				}
			});
			
		_popupShapeToolList.add(_labelMenuItem);
		
	}
	
	/**
	 * Shows this annotation view as a modal dialog over the root view.
	 * @return The ID that represents the popup view.
	 */
	public String show() {
		// Wraps this view in a content controller, shows it modally over the root view and stores
		// the returned popup ID.
		CPContentViewController viewController = new CPContentViewController(this, null, null, false);
		_popupId = CPPopupManager.showModalDialog(EMUtility.getRootView(), viewController, true);
		
		return _popupId;
	}
	/**
	 * Shows this annotation view as a modal dialog.
	 * @param containerView The parent view that will contain this popup instance.
	 * @return The ID that represents the popup view.
	 */
	public String show(CPViewBase containerView) {
		// Same as show(), but the modal dialog is shown over the given container view.
		CPContentViewController viewController = new CPContentViewController(this, null, null, false);
		_popupId = CPPopupManager.showModalDialog(containerView, viewController, true);
		
		return _popupId;
	}
	
	@Override
	public void unload() {
		// Unregisters the text view group and the closing listener registered in the constructor.
		super.unload();
		CPTextViewManager.unregisterGroup("annotations");
		EMApplicationManager.unregisterClosingAppListener(_appRegId);
	}
	/**
	 * Creates the button and places it on the toolbar at the given location.
	 */
	private CPIconButton createToolbarButton(PathIcon largeIcon, boolean showDownArrowButton, AnnotationToolbarButtonLocation location, PointExecutionBlock action) {
		CPIconButton button = createToolbarButton(largeIcon, showDownArrowButton, action);
		_toolbar.addButton(button, location);
		
		return button;
		
	}
	private CPIconButton createToolbarButton(PathIcon icon, boolean showDownArrowButton, PointExecutionBlock action) {
		// The theme builds the nav bar style button; a drop-down arrow is added only for buttons
		// that open a popup.
		CPIconButton button = ThemeManager.theme().createNavBarButton(null, icon, action);
		if (showDownArrowButton) {
			button.showDropDownButton();
		}
		return button;
	}


	/**
	 * Turns a canvas color int into the native color a toolbar button shows, using white when the
	 * value equals the transparent color.
	 */
	private int getFillStrokeColor(int color) {
		if (color == ColorUtility.convertToInt(_transparentColor)) {
			return _whiteColor;
		}
		return ColorUtility.convertToNative(color) ;
	}
	
	/**
	 * Builds every toolbar button, then selects the free-form pen, so the shape icon and visible
	 * buttons match that mode from the start.
	 */
	private void setupMainToolbar() {
		_toolbar = new AnnotationToolbar();
		_toolbar.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.addView(_toolbar);
		ThemeManager.theme().applyLevel1Shadow(_toolbar);
		
		// Created with no icon; handleToolButtonClick at the end of this method sets it.
		_shapeSelectButton = createToolbarButton(null, true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					shapeButtonClicked();
				}
			});
		_strokeColorButton = createToolbarButton(EMIcons.icons().getBorderIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					// Stroke colors come from the 15-entry list, and the picker title depends on
					// the current mode through getStrokeColorLabel.
					showColorPicker(_strokeColorButton, _strokeColors, _canvasView.currentStrokeColor, getStrokeColorLabel(), new ExecutionBlock() {
						public void invoke() {
						
							borderColorSelected();
						}
					});
				}
			});
		
		
		_fillColorButton = createToolbarButton(EMIcons.icons().getFillIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				
				
					@Override
					public void invoke(int x, int y) {
						// Fill colors come from the full 16-entry list, which includes the
						// transparent entry.
						showColorPicker(_fillColorButton, _fillColors, _canvasView.currentFillColor, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fillColor), new ExecutionBlock() {
								
								
									@Override
									public void invoke() {
										fillColorSelected();
									}
								});
					}
				});
		_strokeThicknessButton = createToolbarButton(EMIcons.icons().getBorderWidthIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				
					@Override
					public void invoke(int x, int y) {
						
						strokeThicknessButtonClicked();
					}				
				});
		_opacityButton = createToolbarButton(EMIcons.icons().getOpacityIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					opacityButtonClicked();
				}
			});
		_fontWeightButton = createToolbarButton(EMIcons.icons().getTextFormatIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					fontWeightButtonClicked();
				}
			});
		_fontSizeButton = createToolbarButton(EMIcons.icons().getTextSizeIcon(), true, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				
					@Override
					public void invoke(int x, int y) {
						
						fontSizeButtonClicked();
					}
				});
		// Deletes whatever the canvas has selected; this button is shown only while an annotation
		// is selected.
		_deleteAnnotationButton = createToolbarButton(EMIcons.icons().getTrashIcon(), false, AnnotationToolbarButtonLocation.SHAPE_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
					
					_canvasView.deleteSelectedAnnotation();	
				}
			});
		// Undo and redo both refresh their own enabled state after changing the canvas history.
		_undoButton = createToolbarButton(EMIcons.icons().getUndoIcon(), false, AnnotationToolbarButtonLocation.ACTION_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					undo();
				}
			});
		_redoButton = createToolbarButton(EMIcons.icons().getRedoIcon(), false, AnnotationToolbarButtonLocation.ACTION_LEFT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					_canvasView.redo();
					updateUndoRedoButtons();
				}
			});
		_cancelButton = createToolbarButton(EMIcons.icons().getCloseIcon(), false, AnnotationToolbarButtonLocation.ACTION_RIGHT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					cancelButtonClicked();
				}
			});
		// The save button exports and passes the image on without asking.
		_saveButton = createToolbarButton(UIPathIcons.icons().getTickIcon(), false, AnnotationToolbarButtonLocation.ACTION_RIGHT, new PointExecutionBlock() {
				public void invoke(int x, int y) {
				
					closeEditor(true);
				}
			});
		handleToolButtonClick(AnnotationMode.FREE_FORM_PEN);
	}
	
	/**
	 * Every history step is followed by a button refresh, so the enabled state follows canUndo and
	 * canRedo.
	 */
	private void undo() {
		_canvasView.undo();
		updateUndoRedoButtons();
	}
	
	private void redo() {
		_canvasView.redo();
		updateUndoRedoButtons();
	}
	@Override
	public ArrayList getSupportedKeyCommands() {
		// Adds commands only for actions currently available, so the returned list depends on the
		// canvas history at the moment of the call.
		ArrayList keyCommands = super.getSupportedKeyCommands();
		if (_canvasView.canUndo()){
			// Undo combo of ctrl + z.
			CPKeyCombo combo = new CPKeyCombo("Undo", 54, true, false, false); 
			CPKeyCommand command = new CPKeyCommand(combo, new CPKeyboardCommandBlock(){
					public void invoke(CPKeyCombo keyCombo) {
						undo();
					}});
			keyCommands.add(command);
		}
		if (_canvasView.canRedo()){
			// Redo combo of ctrl + shift + z.
			CPKeyCombo combo2 = new CPKeyCombo("Redo", 54, true, true, false);
			CPKeyCommand command2 = new CPKeyCommand(combo2, new CPKeyboardCommandBlock(){
					public void invoke(CPKeyCombo keyCombo) {
						redo();
					}});
			keyCommands.add(command2);
			
			// Redo combo of ctrl + y.
			CPKeyCombo combo3 = new CPKeyCombo("Redo",  53, true, false, false);
			CPKeyCommand command3 = new CPKeyCommand(combo3, new CPKeyboardCommandBlock(){
					public void invoke(CPKeyCombo keyCombo) {
						redo();
					}});
			keyCommands.add(command3);
		}
		return keyCommands;
	}
	
	/**
	 * Marks the popup item that matches the canvas mode; if the mode matches none of the six,
	 * every item stays unselected.
	 */
	private void shapeButtonClicked() {
		// reset selection
		for (int index = 0; index < _popupShapeToolList.size(); index++){ 
			((CPPopupListItem)_popupShapeToolList.get(index)).isSelected = false; 
		}
		
		// make selection
		if (_canvasView.getMode() == AnnotationMode.ARROW) { 
			_arrowMenuItem.isSelected = true; 
		}
		else if (_canvasView.getMode() == AnnotationMode.CIRCLE){ 
			_circleMenuItem.isSelected = true; 
		}
		else if (_canvasView.getMode() == AnnotationMode.FREE_FORM_PEN) {
			_penMenuItem.isSelected = true; 
		}
		else if (_canvasView.getMode() == AnnotationMode.LABEL) {
			_labelMenuItem.isSelected = true; 
		}
		else if (_canvasView.getMode() == AnnotationMode.LINE) {
			_lineMenuItem.isSelected = true; 
		}
		else if (_canvasView.getMode() == AnnotationMode.RECTANGLE){ 
			_rectangleMenuItem.isSelected = true; 
		}
		

		
		// The list is anchored to the shape button, and choosing an item runs
		// handleToolButtonClick.
		CPPopupManager.showList(_shapeSelectButton, _shapeSelectButton, _popupShapeToolList, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickATool), null);
		
		// Tells the canvas that a toolbar menu has opened; every popup opened from this toolbar
		// makes this call.
		_canvasView.annotationToolBarMenuOpened();
	}
	
	/**
	 * Reads the chosen color from the picker that showColorPicker stored in _colorPicker.
	 */
	private void borderColorSelected() {
		int newStrokeColor = _colorPicker.getColor();
		// Only register an undo for changing colours if there was an actual colour change.
		if (_canvasView.currentStrokeColor != newStrokeColor) {
			// Capture the current annotation for the undo action.
			final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
			if (annotation != null) {
				// The previous color is captured before the live change below overwrites it.
				final int prevStrokeColor = _canvasView.currentStrokeColor;
				// Each block sets the canvas field before calling updateAnnotation on the captured
				// annotation, the same order the live change below uses.
				_canvasView.addUndoRedoAction(new ExecutionBlock(){ 
						public void invoke() {
						
							_canvasView.currentStrokeColor = prevStrokeColor;
							_strokeColorButton.setColor(getFillStrokeColor(_canvasView.currentStrokeColor));
							_canvasView.updateAnnotation(annotation);
						}
					}, 
					new ExecutionBlock(){
						public void invoke() {
						
							_canvasView.currentStrokeColor = newStrokeColor;
							_strokeColorButton.setColor(getFillStrokeColor(_canvasView.currentStrokeColor));
							_canvasView.updateAnnotation(annotation);
						}
					});
			}
			// Applied even with nothing selected, so the color also becomes the style for the next
			// annotation; in that case no undo step is recorded.
			_canvasView.currentStrokeColor = newStrokeColor;
			_strokeColorButton.setColor(getFillStrokeColor(_canvasView.currentStrokeColor));
			_canvasView.updateSelectedAnnotation();
			
		}
		
		// Closes the picker whether or not the color changed.
		CPPopupManager.closePopup(_colorPickerPopupId, true);
		_colorPickerPopupId = null;
	}
	/**
	 * Same flow as borderColorSelected, applied to the fill color and the fill button.
	 */
	private void fillColorSelected() {
		
		int newFillColor = _colorPicker.getColor();
		// Only register an undo for changing colours if there was an actual colour change.
		if (_canvasView.currentFillColor != newFillColor) {
			// Capture the current annotation for the undo action.
			final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
			if (annotation != null) {
				final int prevFillColor = _canvasView.currentFillColor;				
				_canvasView.addUndoRedoAction(new ExecutionBlock(){
						public void invoke() {
						
							_canvasView.currentFillColor = prevFillColor;
							_fillColorButton.setColor(getFillStrokeColor(_canvasView.currentFillColor));
							_canvasView.updateAnnotation(annotation);
						}
					},
					new ExecutionBlock(){
						public void invoke() {
						
							_canvasView.currentFillColor = newFillColor;
							_fillColorButton.setColor(getFillStrokeColor(_canvasView.currentFillColor));
							_canvasView.updateAnnotation(annotation);
						}
					});
			}
			_canvasView.currentFillColor = newFillColor;
			_fillColorButton.setColor(getFillStrokeColor(_canvasView.currentFillColor));
			_canvasView.updateSelectedAnnotation();
		}
		
		
		
		CPPopupManager.closePopup(_colorPickerPopupId, true);
		_colorPickerPopupId = null;
	}
	/**
	 * Seeds the pending font with the current one. Picking an item only changes
	 * currentSelectedFont, and the close block below applies it and records undo.
	 */
	private void fontWeightButtonClicked() {
		_canvasView.currentSelectedFont = _canvasView.currentFont;
		
		for (int i = 0; i < _popupFontWeightList.size(); i++) {
			((CPPopupListItem)_popupFontWeightList.get(i)).isSelected = false;
		}
		
		// A font not among the three keys gives -1, so no item is marked.
		int index = _fontWeightKeys.indexOf(_canvasView.currentSelectedFont);
		
		if (index != -1) {
			((CPPopupListItem)_popupFontWeightList.get(index)).isSelected = true;
		}
		
		CPPopupManager.showList(_fontWeightButton, null, _popupFontWeightList, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fontWeight), new ExecutionBlock(){
					public void invoke() {						
						// Runs when the list closes; it acts only if a different font is pending.
						if (_canvasView.currentSelectedFont != null && !_canvasView.currentFont.equals(_canvasView.currentSelectedFont)) {
							// Unlike the color handlers, this records an undo step even when
							// getSelectedAnnotation returns null.
							final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
							final String oldFont = _canvasView.currentFont;
							final String newFont = _canvasView.currentSelectedFont;
							_canvasView.addUndoRedoAction(new ExecutionBlock(){
									public void invoke() {
									
										_canvasView.currentFont = oldFont;
										_canvasView.updateAnnotation(annotation);
									}
								},
								new ExecutionBlock(){
									public void invoke() {							
											
										_canvasView.currentFont = newFont;
										_canvasView.updateAnnotation(annotation);
									}		
								});
								_canvasView.currentFont = _canvasView.currentSelectedFont;
								_canvasView.updateSelectedAnnotation();
							}
						}
					});
		
		_canvasView.annotationToolBarMenuOpened();
	}
	
	private void fontSizeButtonClicked() {
		// Slider runs from _minFontSize to _maxFontSize in steps of 1, starting at the canvas's
		// current size.
		final CPPopupSliderItem slider = new CPPopupSliderItem(_minFontSize, _maxFontSize, _canvasView.currentFontSize, 1, "fontSizeSlider", EMIcons.icons().getPlusIcon(), EMIcons.icons().getMinusIcon(), null); 


		// The undo blocks below use copies of _oldFontSize and _newFontSize taken when the popup
		// closes, so opening this popup again does not affect them.
		_oldFontSize = _canvasView.currentFontSize;
		_newFontSize = _oldFontSize;
				
		// Each slider move updates the canvas size and _newFontSize and redraws the selection
		// right away; the undo step is only built when the popup closes.
		slider.action = new CancellableObjectBlock(){
					public boolean invoke(Object value) {
						slider.itemValue = (Double)value;
						_canvasView.currentFontSize = _newFontSize = (float)slider.itemValue;
						_canvasView.updateSelectedAnnotation();
						return true;}};
		
		ArrayList list = new ArrayList();
		list.add(slider);
		
		CPPopupManager.showList(_fontSizeButton, null, list, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fontSize), new ExecutionBlock(){
					public void invoke() {
						
						final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
						
						final float oldFontSize = _oldFontSize;
						final float newFontSize = _newFontSize;
						// If the slider ends where it started, nothing is recorded, so a popup
						// that is opened and closed leaves the history unchanged.
						if (_oldFontSize != _newFontSize) {
							
							_canvasView.addUndoRedoAction(new ExecutionBlock(){
									
									
									
									@Override
									public void invoke() {
										
										_canvasView.currentFontSize = oldFontSize;
										_canvasView.updateAnnotation(annotation);
									}
								},
								new ExecutionBlock(){
									
									
									
									@Override
									public void invoke() {										
										
										_canvasView.currentFontSize = newFontSize;
										_canvasView.updateAnnotation(annotation);
									}		
								});
						}
					}
				});
		
		_canvasView.annotationToolBarMenuOpened();
	}
	
	/**
	 * A non-empty undo history counts as unsaved changes: with history the user is asked, without
	 * it the editor closes without saving.
	 */
	private void cancelButtonClicked() {
		if (_canvasView.canUndo()) {
			// The three blocks in turn save and close, discard and close, or leave the editor
			// open.
			CPPopupManager.ask(this,
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardAnnotatedChangesMessage),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardUnsavedChanges),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
					ThemeManager.theme().getAccentColor().getNative(),
					null,
					new ObjectBlock(){
						
						@Override
						public void invoke(Object param1) {
							
							closeEditor(true);
						}
					},
					new ObjectBlock(){
						
						@Override
						public void invoke(Object param1) {
							
							closeEditor(false);
						}
					},
					new ObjectBlock(){
						
						@Override
						public void invoke(Object param1) {
							
							// do nothing
						}
					
					});
		}
		else {
			closeEditor(false);
		}
	}
	
	private void strokeThicknessButtonClicked() {
		// Thickness runs from 1 to MAX_STROKE_THICKNESS in steps of 1. Slider values are truncated
		// to int below.
		final CPPopupSliderItem slider = new CPPopupSliderItem(1, MAX_STROKE_THICKNESS, _canvasView.currentStrokeThickness, 1, "strokeThicknessSlider", EMIcons.icons().getPlusIcon(), EMIcons.icons().getMinusIcon(), null); 
		_oldStrokeThickness = _canvasView.currentStrokeThickness;
		_newStrokeThickness = _oldStrokeThickness;
		
		slider.action = new CancellableObjectBlock(){
					public boolean invoke(Object value) {
						
						slider.itemValue = (Double)value;
						_canvasView.currentStrokeThickness = _newStrokeThickness = (int)slider.itemValue;
						_canvasView.updateSelectedAnnotation();
						return true;}};
		ArrayList list = new ArrayList();
		
		list.add(slider);
		
		CPPopupManager.showList(_strokeThicknessButton, null, list, CPPopupPosition.AUTO, getStrokeLabel(), new ExecutionBlock(){
					public void invoke() {
						
						final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
						// Like the font size handler, the undo blocks use copies of the shared
						// fields taken here.
						final int oldStrokeThickness = _oldStrokeThickness;
						final int newStrokeThickness = _newStrokeThickness;
						if (_oldStrokeThickness != _newStrokeThickness) {
							
							_canvasView.addUndoRedoAction(new ExecutionBlock(){
									public void invoke() {										
										
										_canvasView.currentStrokeThickness = oldStrokeThickness;
										_canvasView.updateAnnotation(annotation);
									}
								},
								new ExecutionBlock(){
									public void invoke() {							
										
										_canvasView.currentStrokeThickness = newStrokeThickness;
										_canvasView.updateAnnotation(annotation);
									}		
								});
						}
					}
				});
		
		_canvasView.annotationToolBarMenuOpened();
	}
	
	
	
	
	private void opacityButtonClicked() {
		// Opacity slider from 0 to 1 in steps of 0.1; unlike thickness, the value is stored as a
		// double without truncation.
		final CPPopupSliderItem slider = new CPPopupSliderItem(0, 1, _canvasView.currentFillOpacity, .1, "opacitySlider", EMIcons.icons().getPlusIcon(), EMIcons.icons().getMinusIcon(), null); 
		_oldOpacity = _canvasView.currentFillOpacity;
		_newOpacity = _oldOpacity;
		
		slider.action = new CancellableObjectBlock(){
					public boolean invoke(Object value) {
					
						slider.itemValue = (Double)value;
						_canvasView.currentFillOpacity = _newOpacity = slider.itemValue;
						_canvasView.updateSelectedAnnotation();
						 return true;}};
		ArrayList list = new ArrayList();
		list.add(slider);
		
		CPPopupManager.showList(_opacityButton, null, list, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.opacity), new ExecutionBlock(){
					public void invoke() {
						
						final CPAnnotationBase annotation = _canvasView.getSelectedAnnotation();
						final double oldOpacity = _oldOpacity;
						final double newOpacity = _newOpacity;
						// Exact comparison of the double values; equal values record no undo step.
						if (_oldOpacity != _newOpacity) {
							
							_canvasView.addUndoRedoAction(new ExecutionBlock(){
									public void invoke() {										
										
										_canvasView.currentFillOpacity = oldOpacity;
										_canvasView.updateAnnotation(annotation);
									}
								},
								new ExecutionBlock(){
									public void invoke() {							
										
										_canvasView.currentFillOpacity = newOpacity;
										_canvasView.updateAnnotation(annotation);
									}		
								});
						}
					}
				});		
				_canvasView.annotationToolBarMenuOpened();
	}
	
	/**
	 * Circles and rectangles are titled "border width"; every other mode gets "stroke width".
	 */
	private String getStrokeLabel() {
		if (_currentAnnotationMode == AnnotationMode.CIRCLE || _currentAnnotationMode == AnnotationMode.RECTANGLE) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.borderWidth);
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.strokeWidth);
	}
	
	/**
	 * Labels get "text color", circles and rectangles "border color", and all other modes "stroke
	 * color".
	 */
	private String getStrokeColorLabel() {
		if (_currentAnnotationMode == AnnotationMode.LABEL) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textColor);
		}
		else if (_currentAnnotationMode == AnnotationMode.CIRCLE || _currentAnnotationMode == AnnotationMode.RECTANGLE) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.borderColor);
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.strokeColor);
	}

	/**
	 * On save the bitmap is exported first, because clearAnnotations below would otherwise remove
	 * the annotations from it.
	 */
	private void closeEditor(boolean save) {
		if (save) {
			Bitmap bitmap = exportImage();
			_editorSaveAndClose.invoke(bitmap);
		}
		else{
			if (_editorCancel != null) {
				_editorCancel.invoke();
			}
			
		}
		// Runs on both paths, after the caller's block.
		_canvasView.clearAnnotations();
		_canvasView.hideEditPopup();
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// The toolbar takes the theme height for 2 rows at the top, and the overlay fills the
		// rest.
		int toolbarHeightMultiplier = 2;
		
		if (ThemeManager.theme().getIsLargeScreen()) {
			toolbarHeightMultiplier = 2;
		}
		
		int toolbarHeight = ThemeManager.theme().toolbarHeightForRows(toolbarHeightMultiplier);
		
		this.measureView(_overlayView, 0, toolbarHeight, width, height - toolbarHeight);
		this.measureView(_toolbar, 0, 0, this.getCurrentWidth(), toolbarHeight, 1);
		
		double availableWidth = width;
		double availableHeight = height - toolbarHeight;
		double newWidth = availableWidth;
		double newHeight = availableHeight;
		
		// Fit the image into the available area while keeping its aspect ratio.
		if (_imageWidth * availableHeight / _imageHeight > availableWidth) {
			newHeight = _imageHeight * availableWidth / _imageWidth;
		}
		else {
			newWidth = _imageWidth * availableHeight / _imageHeight;
		}
		double paddingX = (availableWidth - newWidth) / 2;
		double paddingY = (availableHeight - newHeight) / 2 + toolbarHeight;
		
		measureView(_canvasView, (int)(paddingX), (int)(paddingY), (int)(newWidth), (int)(newHeight));
		
	}
	/**
	 * True for every mode other than arrow, free-form pen, label and line.
	 */
	private boolean allowTransparentStroke() {
		return _currentAnnotationMode != AnnotationMode.ARROW && _currentAnnotationMode != AnnotationMode.FREE_FORM_PEN && _currentAnnotationMode != AnnotationMode.LABEL && _currentAnnotationMode != AnnotationMode.LINE; 
	}
	
	@Override
	public void annotationSelected(CPAnnotationBase annotation) {
		// With no selection, delete is hidden and the buttons return to the current tool. With a
		// selection, the toolbar mirrors the annotation's icon, colors and type, and its type
		// becomes the current mode.
		if (annotation == null) {
			_deleteAnnotationButton.setIsHidden(true);
			updateToolbarButtons(_currentAnnotationMode);
		}
		else {
			_shapeSelectButton.setIcon(annotation.icon);
			_strokeColorButton.setColor(getFillStrokeColor(annotation.stroke));
			_shapeSelectButton.update();
			_fillColorButton.setColor(getFillStrokeColor(annotation.fill));
			updateToolbarButtons(annotation.annotationType);
			_currentAnnotationMode = annotation.annotationType;
		}
		_toolbar.updateToolbarLayout();
	}
	
	/**
	 * Shows every optional button, then hides those that don't apply; delete is only ever shown
	 * here, never hidden.
	 */
	private void updateToolbarButtons(AnnotationMode annotationType) {
		if (_canvasView.getSelectedAnnotation() != null) {
			_deleteAnnotationButton.setIsHidden(false);
		}
		_strokeThicknessButton.setIsHidden(false);
		_fontWeightButton.setIsHidden(false);
		_fontSizeButton.setIsHidden(false);
		_fillColorButton.setIsHidden(false);
		_opacityButton.setIsHidden(false);
		
		// Labels get the font controls but no thickness or fill; every other type loses the font
		// controls.
		if (annotationType == AnnotationMode.LABEL) {
			_strokeThicknessButton.setIsHidden(true);
			_fillColorButton.setIsHidden(true);
		}else {
			_fontWeightButton.setIsHidden(true);
			_fontSizeButton.setIsHidden(true);
		}
		
		// These three types get neither fill color nor opacity controls.
		if (annotationType == AnnotationMode.LINE || annotationType == AnnotationMode.FREE_FORM_PEN || annotationType == AnnotationMode.ARROW) {
			_fillColorButton.setIsHidden(true);
			_opacityButton.setIsHidden(true);				
		}
	}
	@Override
	public void updateUndoRedoButtons() {
		if (_canvasView.canUndo()){
			_undoButton.enable();
		}
		else{
			_undoButton.disable();
		}
		if(_canvasView.canRedo()){
			_redoButton.enable();
		}
		else{
			_redoButton.disable();
		}
	}
	
	/**
	 * Builds a new picker each time and stores it in _colorPicker, which the selection handlers
	 * read, so they depend on this field still holding the open picker.
	 */
	private void showColorPicker(CPViewBase pickerView, int[] colors, int color, String title, ExecutionBlock action) {
		_colorPicker = new CPColorListView(colors, action);
		_colorPicker.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_colorPicker.setIsFocusable(true);
		_colorPicker.setColor(color);
		
		_colorPicker.columnSpacing = _colorPicker.rowSpacing = ThemeManager.theme().getPadding5();
		_colorPicker.numberOfColumns = 4;
		_colorPicker.setSidePadding(ThemeManager.theme().getPadding10());
		
		// Popup size follows from a width computed for 4 columns and a height computed from that
		// width.
		int width = _colorPicker.calculateWidth(4);
		int height = _colorPicker.calculateHeight(width);
		
		_colorPickerPopupId = CPPopupManager.showContentPopup(pickerView, pickerView, _colorPicker, width, height, CPPopupPosition.RIGHT, title, null);
		
		_canvasView.annotationToolBarMenuOpened();
	}
	
	/**
	 * Resets the buttons, switches canvas mode, clears the selection, sets the shape icon, then
	 * hides buttons by the same rules as updateToolbarButtons. It returns true to the popup list
	 * item.
	 */
	private boolean handleToolButtonClick(AnnotationMode newAnnotationMode) {
		_strokeThicknessButton.setIsHidden(false);
		_opacityButton.setIsHidden(false);
		_fontWeightButton.setIsHidden(false);
		_fontSizeButton.setIsHidden(false);
		_fillColorButton.setIsHidden(false);
		_deleteAnnotationButton.setIsHidden(true);
		_canvasView.setMode(newAnnotationMode);
		_currentAnnotationMode = newAnnotationMode;
		
		// The selection is cleared so later style changes apply to the new tool and not to an
		// annotation chosen earlier.
		_canvasView.clearSelectedAnnotation();		
		
		switch (newAnnotationMode) {
			case RECTANGLE:
				_shapeSelectButton.setIcon(EMIcons.icons().getRectangleIcon());
				break;
			case CIRCLE:
				_shapeSelectButton.setIcon(EMIcons.icons().getOvalIcon());
				break;
			case LINE:
				_shapeSelectButton.setIcon(EMIcons.icons().getLineIcon());
				break;
			case ARROW:
				_shapeSelectButton.setIcon(EMIcons.icons().getArrowIcon());
				break;
			case FREE_FORM_PEN:
				_shapeSelectButton.setIcon(EMIcons.icons().getFreeHandIcon());
				break;
			case LABEL:
				_shapeSelectButton.setIcon(EMIcons.icons().getTextIcon());
				break;
		}
		
		if (!allowTransparentStroke()) {
			int currentStrokeColor = _canvasView.currentStrokeColor;
		}
		
		if (newAnnotationMode == AnnotationMode.LABEL) {
			_strokeThicknessButton.setIsHidden(true);
			_fillColorButton.setIsHidden(true);
		}
		else {
			_fontWeightButton.setIsHidden(true);
			_fontSizeButton.setIsHidden(true);
		}
		
		if (newAnnotationMode == AnnotationMode.LINE || newAnnotationMode == AnnotationMode.FREE_FORM_PEN || newAnnotationMode == AnnotationMode.ARROW) {
			_fillColorButton.setIsHidden(true);
			_opacityButton.setIsHidden(true);
			
		}
		_shapeSelectButton.update();
		_toolbar.updateToolbarLayout();
		return true;
	}	
	
	/**
	 * Only records the pending font; fontWeightButtonClicked applies it when the list closes.
	 */
	private boolean handleFontWeightSelected(int index) {
		_canvasView.currentSelectedFont = (String)_fontWeightKeys.get(index);
		return true;
	}
	
	/**
	 * Returns if there are annotations present on the canvas.
	 * @return True if the canvas has annotations.
	 */
	public boolean hasAnnotations() {
		return _canvasView.hasAnnotations();
	}
	
	/**
	 * Imports an image to be used as an annotation background.
	 * @param imageData The bitmap containing the image you would like to annotate.
	 * @param imageWidth The width of the image you would like to annotate.
	 * @param imageHeight The height of the image you would like to annotate.
	 */
	public void importImage(Bitmap imageData, int imageWidth, int imageHeight) {
		// Stores the new image and forwards it to the canvas if one exists; sizeChanged reads the
		// stored size for aspect fitting.
		_imageData = imageData;
		_imageWidth = imageWidth;
		_imageHeight = imageHeight;
		
		if (_canvasView != null) {
			_canvasView.setBackgroundImage(_imageData, _imageWidth, _imageHeight);
		}
	}
	
	/**
	 * Exports an image with its annotations to a bitmap.
	 * @return A bitmap containing the merged annotations.
	 */
	public Bitmap exportImage() {
		// Used by closeEditor when saving.
		return _canvasView.exportAnnotations();
	}
	
	/**
	 * Returns the action to be taken in the event that the escape key is pressed.
	 * @return The close mode performed on escape.
	 */
	@Override
	public EscapeKeyCloseMode getEscapeKeyModeAction() {
		// Because of ASK, escape leads to askToCloseAction and so to the same prompt as the cancel
		// button.
		return EscapeKeyCloseMode.ASK;
	}
	
	/**
	 * If the escape key close mode is set to ask, then this action is performed when prompting if the view should be closed.
	 */
	@Override
	public void askToCloseAction() {
		cancelButtonClicked();
	}
	
	@Override
	public boolean shouldApplicationAskToClose() {
		// Asks before the app closes only while there is undo history.
		return _canvasView.canUndo();
	}
	
	
	@Override
	public void applicationIsClosing() {
		
	}
	
	
	@Override
	public void annotationAdded(CPAnnotationBase annotation) {
		
	}
}
