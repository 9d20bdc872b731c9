/*
 * Keeps a list of drawn annotations over a background image and handles the gestures on them. A
 * pointer drag creates an annotation of the current mode, a tap hit-tests and selects one, and a
 * selection view moves or resizes the selected one. Each annotation keeps its frame as fractions
 * of the canvas size (percentX, percentY, percentWidth, percentHeight), so sizeChanged can lay
 * everything out again and exportAnnotations can replay it at the original image size. Label text
 * is edited in a separate overlay label; handleLabelEditCompletion copies the text back, and most
 * entry points call it first. Creation, deletion, moves and text changes push undo/redo block
 * pairs onto one shared history.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.view.Gravity;

import java.util.ArrayList;

/**
 * Acts as the delegate for the selection view and for every annotation it creates, since each new
 * annotation gets this canvas as its annotationDelegate.
 */
public class  AnnotationCanvas extends CPViewBase implements AnnotationSelectionViewDelegate, AnnotationDelegate {
    /**
     * Annotation being drawn between pointer down and pointer up; handlePointerUp resets it to
     * null.
     */
    CPAnnotationBase _currentAnnotation;
    /**
     * Annotation that gets annotationLostFocus on the next selection change or on a tap that
     * clears the selection.
     */
    CPAnnotationBase _previousSelectedAnnotation;
    CPAnnotationBase _selectedAnnotation;
    AnnotationMode _mode;
    AnnotationSelectionView _selectionView;
    /**
     * Committed annotations in creation order. The order decides which annotation wins a hit test
     * (the last one) and which neighbour is selected after a delete. The background image, the
     * selection view and the edit overlay are child views but are never in this list.
     */
    ArrayList _annotations;
    CPImageAnnotation _backgroundImageAnnotation;
    /**
     * Set by any pointer move. handlePointerUp uses it to treat the gesture as a tap (select) or a
     * drag (create).
     */
    boolean _hasMoved;
    CPPoint _startDragPoint;
    CPPoint _endDragPoint;
    IUndoRedo _undoRedo;

    public int currentStrokeColor;
    public int currentFillColor;
    public String currentFont;
    public String currentSelectedFont;
    public float currentFontSize;
    /**
     * Kept in the range 0..1, while annotations store fillOpacity as 0..255; for example 0.5
     * becomes (int)127.5 = 127.
     */
    public double currentFillOpacity;
    public int currentStrokeThickness;

    /**
     * Overlay label that takes the selected label's place while its text is edited.
     */
    public CPLabelAnnotation editLabelAnnotation;
    /**
     * True from handleEditButtonClicked until handleLabelEditCompletion. While it is set, the
     * overlay's text changes refit its height, and the selection view is not brought in front of
     * the overlay.
     */
    boolean _isEditingLabel = false;

    int _labelBackgroundColor;
    /**
     * Id of the open edit popup, or null. Checking it stops a second popup from opening.
     */
    String _editPoupId;
    ArrayList _editButtonList;
    CPPopupListItem _editButton;
	/**
	 * Original image size, set by setBackgroundImage. Used as the export size and as the divisor
	 * in every label font-scale calculation.
	 */
	private int _originalImageWidth;
	private int _originalImageHeight;

    public AnnotationCanvasDelegate annotationCanvasDelegate;

    /**
     * Must run before the canvas is used. The order of addView calls sets the stacking: background
     * image first, then the selection view, then the edit overlay, with annotations added later by
     * gestures.
     */
    public void setup() {
        super.setup();

        _mode = AnnotationMode.FREE_FORM_PEN;
        _annotations = new ArrayList();
        _undoRedo = UndoRedo.create();
        setClipToBounds(true);
        _currentAnnotation = null;

        // Added first, so it stays under every annotation added afterwards.
        _backgroundImageAnnotation = new CPImageAnnotation();
        this.addView(_backgroundImageAnnotation);

        // setup default colors
        currentStrokeColor = CPAnnotationView.STROKE_COLORS[0];
        currentFillColor = CPAnnotationView.fill_COLORS[14];

        // setup default font for canvas
        currentFont = currentSelectedFont = ThemeManager.theme().getRegularFontName();
        currentFontSize = 12.0f;

        currentStrokeThickness = 4;
        // Zero opacity means new shapes have no fill until the user picks an opacity.
        currentFillOpacity = 0.0;

        // Labels take this fixed background colour, not the current fill colour.
        this._labelBackgroundColor = ColorUtility.createColor(255, 255, 255, 255);

        this.setBackgroundColor(ColorUtility.convertToNative(0));

        _selectionView = new AnnotationSelectionView();
        _selectionView.selectionDelegate = this;
        _selectionView.setIsHidden(true);

        this.addView(_selectionView);

        this.editLabelAnnotation = new CPLabelAnnotation();
        editLabelAnnotation.isEditable = true;
        // Passing height 0 is fine because updateAnnotationForNewBounds replaces the height of a
        // label with the height that fits its text at the given width.
        editLabelAnnotation.registerTextChanged(new ExecutionBlock() {
			@Override
			public void invoke() {
				if (_isEditingLabel) {
                    updateAnnotationForNewBounds(editLabelAnnotation, editLabelAnnotation.getCurrentX(), editLabelAnnotation.getCurrentY(), editLabelAnnotation.getCurrentWidth(), 0);
				}
			}
		});
        this.addView(editLabelAnnotation);
        // Stays hidden until handleEditButtonClicked shows it over a label.
        editLabelAnnotation.setIsHidden(true);

        _editButtonList = new ArrayList();

        // The popup item's callback returns what handleEditButtonClicked returns, which is always
        // true.
        _editButton = new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), "editButton", new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object arg) {
                return handleEditButtonClicked();
            }
        });
        _editButton.textAlignment = Gravity.CENTER;

        _editButtonList.add(_editButton);
    }

    /**
     * Hiding the selection view here means callers that want it visible must call
     * updateSelectionView afterwards, as selectAnnotation does.
     */
    public AnnotationMode setMode(AnnotationMode value)
    {
        _selectionView.setIsHidden(true);
        _mode = value;
        return value;
    }

    public AnnotationMode getMode(){
        return _mode;
    }

    /**
     * These calls only run the stored blocks. Refreshing the delegate's buttons is left to those
     * blocks or to the caller.
     */
    public void undo()
    {
        _undoRedo.undo();
    }

    public void redo()
    {
        _undoRedo.redo();
    }

    public boolean canUndo()
    {
        return _undoRedo.getCanUndo();
    }

    public boolean canRedo()
    {
        return _undoRedo.getCanRedo();
    }

    /**
     * Lets outside code push its own block pair onto the same history used by the gestures here.
     */
    public void addUndoRedoAction(ExecutionBlock undoBlock, ExecutionBlock redoBlock)
    {
        _undoRedo.addUndoRedo(undoBlock, redoBlock);
    }


    /**
     * Assumes the selected annotation is a label, because of the cast. It copies the label's text,
     * colours, fractional frame and font into the overlay and places the overlay over the label's
     * pixel frame. It then hides the real label so only the overlay shows, and focuses the overlay
     * for typing.
     */
    private boolean handleEditButtonClicked()
    {
        _editButton.isSelected = false;

        if (_selectedAnnotation != null) {
            _isEditingLabel = true;

            final CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)_selectedAnnotation;

            editLabelAnnotation.setLabel(labelAnnotation.getLabel());
            editLabelAnnotation.fill = labelAnnotation.fill;
            editLabelAnnotation.fillOpacity = labelAnnotation.fillOpacity;
            editLabelAnnotation.setTextColor(labelAnnotation.getTextColor());
            editLabelAnnotation.setTextFillColor(labelAnnotation.getTextFillColor());
            editLabelAnnotation.percentHeight = labelAnnotation.percentHeight;
            editLabelAnnotation.percentWidth = labelAnnotation.percentWidth;
            editLabelAnnotation.percentX = labelAnnotation.percentX;
            editLabelAnnotation.percentY = labelAnnotation.percentY;
            editLabelAnnotation.setFontPercent(labelAnnotation.getFontPercent());
            editLabelAnnotation.setTextFont(labelAnnotation.getFontSize(), labelAnnotation.getFont());

            // Saves the text as it was before editing. handleLabelEditCompletion compares against
            // it to decide whether an undo entry is needed.
            labelAnnotation.previousLabel = labelAnnotation.getLabel();

            measureView(editLabelAnnotation, _selectedAnnotation.getCurrentX(), _selectedAnnotation.getCurrentY(), _selectedAnnotation.getCurrentWidth(), _selectedAnnotation.getCurrentHeight());

            editLabelAnnotation.setIsHidden(false);
            editLabelAnnotation.render(false);
            editLabelAnnotation.isEditable = true;
            labelAnnotation.setIsHidden(true);

            // The selection view now frames the overlay. Because _isEditingLabel is already true,
            // it is not brought to the front, so the bringToFront below leaves the overlay on top
            // to receive touches.
            this.updateSelectionView(editLabelAnnotation);
            editLabelAnnotation.bringToFront();
            editLabelAnnotation.setFocus();
        }

        return true;
    }

    public void annotationToolBarMenuOpened() {
        handleLabelEditCompletion();
    }

    /**
     * Does nothing unless an edit is in progress and an annotation is selected. It copies the
     * overlay's text, fractional frame and font scale back into the real label, then shows the
     * label again and hides the overlay.
     */
    private void handleLabelEditCompletion()
	{
        if (_isEditingLabel && _selectedAnnotation != null) {
            // The flag is cleared first so that, if clearing the overlay text below raises the
            // overlay's text-changed callback, the callback skips refitting.
            _isEditingLabel = false;

            final CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)_selectedAnnotation;
            labelAnnotation.setLabel(editLabelAnnotation.getLabel());
            labelAnnotation.percentHeight = editLabelAnnotation.percentHeight;
            labelAnnotation.percentWidth = editLabelAnnotation.percentWidth;
            labelAnnotation.percentX = editLabelAnnotation.percentX;
            labelAnnotation.percentY = editLabelAnnotation.percentY;
            labelAnnotation.setFontPercent(editLabelAnnotation.getFontPercent());

            measureView(labelAnnotation, editLabelAnnotation.getCurrentX(), editLabelAnnotation.getCurrentY(), editLabelAnnotation.getCurrentWidth(), editLabelAnnotation.getCurrentHeight());


            // Empties the overlay for the next edit. exportAnnotations reads this text for a label
            // that is still hidden.
            editLabelAnnotation.setLabel("");

            final String oldText = labelAnnotation.previousLabel;
            final String newText = labelAnnotation.getLabel();

            // create the undo/redo

            if(!oldText.equals(newText))
            {
                final CPLabelAnnotation finalLabelAnnotation = labelAnnotation;
                _undoRedo.addUndoRedo(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        finalLabelAnnotation.setLabel(oldText);
                        finalLabelAnnotation.render(false);
                    }
                }, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        finalLabelAnnotation.setLabel(newText);
                        finalLabelAnnotation.render(false);
                    }
                });

            }

            labelAnnotation.setIsHidden(false);
            labelAnnotation.render(false);

            editLabelAnnotation.setIsHidden(true);

            editLabelAnnotation.annotationLostFocus();
        }
	}

	/**
	 * Removes the annotation both as a child view and from the list, so hit testing and layout
	 * stop seeing it.
	 */
	private void removeAnnotation(CPAnnotationBase annotation)
    {
        this.removeView(annotation);
        _annotations.remove(annotation);
    }

    public CPAnnotationBase getSelectedAnnotation(){
        return _selectedAnnotation;
    }

    /**
     * Pushes the undo pair before deleting. Undo adds the annotation back at the end of the list
     * and lays out all annotations from their fractions. Redo deletes it again and selects a
     * neighbour.
     */
    public void deleteSelectedAnnotation()
    {
        if (_selectedAnnotation != null) {
            int sourceIndex = _annotations.indexOf(_selectedAnnotation);

            final CPAnnotationBase selectedAnnotation = _selectedAnnotation;

            // add undo/redo actions
            _undoRedo.addUndoRedo(new ExecutionBlock() {
                @Override
                public void invoke() {
                    addAnnotationForUndoRedo(selectedAnnotation);
                    AnnotationCanvas.this.sizeChanged(getCurrentWidth(), getCurrentHeight());
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    AnnotationCanvas.this.deleteAnnotationHelper(selectedAnnotation, true);
                    AnnotationCanvas.this.sizeChanged(getCurrentWidth(), getCurrentHeight());
                    annotationCanvasDelegate.updateUndoRedoButtons();
                }
            });

            // Deletes and then selects the annotation now at the same index. The next lines
            // refresh the undo buttons.
            deleteAnnotationHelper(_selectedAnnotation, true);

            annotationCanvasDelegate.updateUndoRedoButtons();
        }
    }

    /**
     * Picks the annotation that moved into the removed one's index, or the new last one. For
     * example, with [A,B,C]: deleting B selects C at index 1, and deleting C (index 2, which
     * equals the new size 2) steps back to B. If the annotation was not in the list, the index is
     * -1 and nothing new is selected.
     */
    private void deleteAnnotationHelper(CPAnnotationBase selectedAnnotation, boolean shouldSelectNeighbor) {
        int sourceIndex = _annotations.indexOf(selectedAnnotation);

        this.removeAnnotation(selectedAnnotation);

        if (_annotations.size() == 0 || !shouldSelectNeighbor) {
            this.selectAnnotation(null);
        } else {
            if (sourceIndex == _annotations.size()) {
                sourceIndex--;
            }

            if (sourceIndex >= 0) {
                this.selectAnnotation((CPAnnotationBase)_annotations.get(sourceIndex));
            }
        }
    }

    /**
     * Adds the annotation back to the end of the list and as a child view. Its last pixel position
     * is read first and applied again with measureView.
     */
    private void addAnnotationForUndoRedo(final CPAnnotationBase annotation) {
        int originalX = annotation.getCurrentX();
        int originalY = annotation.getCurrentY();
        _annotations.add(annotation);
        this.addView(annotation);
        measureView(annotation, originalX, originalY, annotation.getCurrentWidth(), annotation.getCurrentHeight());

        annotationCanvasDelegate.updateUndoRedoButtons();
    }

    /**
     * Passing null clears the selection. The edit popup is closed and any text edit is committed
     * before the selection changes. The previous annotation loses focus.
     */
    private void selectAnnotation(CPAnnotationBase annotation)
	{
        hideEditPopup();
        this.handleLabelEditCompletion();

        if (_previousSelectedAnnotation != null) {
            _previousSelectedAnnotation.annotationLostFocus();

        }

        _previousSelectedAnnotation = annotation;
        _selectedAnnotation = annotation;

        if (annotation != null) {
            // Copies the annotation's style into the current toolbar values, converting opacity
            // from 0..255 to 0..1 (for example 127 becomes about 0.498).
            currentFillColor = annotation.fill;
            currentStrokeColor = annotation.stroke;
            currentStrokeThickness = annotation.strokeThickness;
            currentFillOpacity = annotation.fillOpacity / 255.0;
            _selectionView.horizontalSelectionOnly = false;

            if (annotation.annotationType == AnnotationMode.LABEL) {
                CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)annotation;
                currentFont = labelAnnotation.getFont();
                currentFontSize = labelAnnotation.getFontSize();
                // A label's height follows its text, so only horizontal resizing is offered.
                _selectionView.horizontalSelectionOnly = true;
            }

            // setMode hides the selection view, so updateSelectionView below must come after it to
            // show the view again.
            setMode(annotation.annotationType);

        }

        updateSelectionView(_selectedAnnotation);
        if (annotation != null) {
            annotation.annotationGotFocus();

            // The edit popup is shown only for labels whose isEditable flag is false.
            if (annotation.annotationType == AnnotationMode.LABEL && !((CPLabelAnnotation)annotation).isEditable) {
                showEditPopup();
            }
        }

        if (annotationCanvasDelegate != null) {
            annotationCanvasDelegate.annotationSelected(annotation);
        }
    }

    /**
     * Safe to call more than once: the id is cleared after closing, so later calls do nothing.
     */
    public void hideEditPopup()
	{
        if (_editPoupId != null) {
            CPPopupManager.closePopup(_editPoupId, true);
            _editPoupId = null;
        }
    }

    private void showEditPopup()
	{
        if (_editPoupId == null) {
            // The popup is anchored above the selection view and keeps its id until hideEditPopup
            // closes it.
            _editPoupId = CPPopupManager.showListNonModal(_selectionView, null, _editButtonList, CPPopupPosition.ABOVE, null, null);
        }
    }

    /**
     * Applies the current toolbar style to the annotation and redraws it. Opacity is stored as an
     * int; for example 0.4 becomes (int)102.0 = 102.
     */
    public void updateAnnotation(CPAnnotationBase annotation)
	{
        this.handleLabelEditCompletion();

        if (annotation != null) {
            annotation.stroke = currentStrokeColor;
            annotation.strokeThickness = currentStrokeThickness;
            annotation.fill = currentFillColor;
            
            // A fill colour of 0 gives shapes zero opacity. Labels always take the opacity from
            // the current value.
            if(annotation.fill == 0 && annotation.annotationType != AnnotationMode.LABEL){
                annotation.fillOpacity = 0;
            }
            else{
                annotation.fillOpacity = (int)(currentFillOpacity * 255);
            }
           
            if (annotation.annotationType == AnnotationMode.LABEL) {
                CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)annotation;
                // Font scale is the smaller of the canvas-to-image ratios. For example, a 500x400
                // canvas over a 1000x1000 image gives min(0.4, 0.5) = 0.4.
                labelAnnotation.setFontPercent(Math.min((float)getCurrentHeight() / _originalImageHeight, (float)getCurrentWidth() / _originalImageWidth));
                labelAnnotation.setTextFont(currentFontSize, currentFont);
                labelAnnotation.setTextColor(currentStrokeColor);
                labelAnnotation.setTextFillColor(_labelBackgroundColor);
                // Refits the label's height to its text after the font change.
                updateAnnotationForNewBounds(labelAnnotation, labelAnnotation.getCurrentX(), labelAnnotation.getCurrentY(), labelAnnotation.getCurrentWidth(), 0);
            }

            annotation.render(false);
        }
    }

    public void updateSelectedAnnotation()
    {
        this.updateAnnotation(_selectedAnnotation);
    }

    @Override
    public void gotSelected(CPAnnotationBase annotation) {
        this.selectAnnotation(annotation);
    }

    /**
     * Removes from the end of the list back to the start, so the indexes still to be visited stay
     * valid. No undo entry is recorded.
     */
    public void clearAnnotations() {
        for (int x = _annotations.size() - 1; x >= 0; x--)
        {
            this.removeAnnotation((CPAnnotationBase)_annotations.get(x));
        }

        _selectedAnnotation = null;
        _previousSelectedAnnotation = null;
        _selectionView.setIsHidden(true);
    }

    /**
     * Turns a pixel frame into fractions of the canvas size. For example, on an 800x600 canvas,
     * x=200 and width=400 give percentX 0.25 and percentWidth 0.5. For a label, the height passed
     * in is ignored and replaced by the height that fits its text at that width.
     */
    private void updateAnnotationForNewBounds(CPAnnotationBase annotation, int x, int y, int width, int height)
    {
        if (annotation.annotationType == AnnotationMode.LABEL) {
            CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)annotation;
            height = labelAnnotation.calculateHeightToFit(width);
            labelAnnotation.setFontPercent(Math.min((float)getCurrentHeight() / _originalImageHeight, (float)getCurrentWidth() / _originalImageWidth));
        }

        annotation.percentX = (float)x / this.getCurrentWidth();
        annotation.percentY = (float)y / this.getCurrentHeight();
        annotation.percentWidth = (float)width / this.getCurrentWidth();
        annotation.percentHeight = (float)height / this.getCurrentHeight();

        this.measureView(annotation, x, y, width, height);

        this.updateSelectionView(annotation);
    }

    /**
     * Visibility depends on _selectedAnnotation, but the frame comes from the annotation passed
     * in, which is the overlay during editing. The frame grows by the hit-target offset on every
     * side; with an offset of 10, an annotation at (50,60,100,40) gives (40,50,120,60).
     */
    private void updateSelectionView(CPAnnotationBase annotation)
    {
        if (_selectedAnnotation != null) {
            if(!_isEditingLabel){
                _selectionView.bringToFront();
            }
            _selectionView.setActualBounds(annotation.getCurrentX(), annotation.getCurrentY(), annotation.getCurrentWidth(), annotation.getCurrentHeight(), getCurrentWidth(), getCurrentHeight());
            this.measureView(_selectionView, annotation.getCurrentX() - _selectionView.resizeHandlerHitTargetSizeOffset,
                    annotation.getCurrentY() - _selectionView.resizeHandlerHitTargetSizeOffset,
                    annotation.getCurrentWidth() + (_selectionView.resizeHandlerHitTargetSizeOffset * 2),
                    annotation.getCurrentHeight() + (_selectionView.resizeHandlerHitTargetSizeOffset * 2));
            _selectionView.setIsHidden(false);
        }
        else {
            _selectionView.setIsHidden(true);
        }
    }

    /**
     * Called as the selection view is dragged or resized. It closes the popup and commits any text
     * edit first, then clamps the frame to the annotation's minimum size.
     */
    public void selectionViewFrameChanged(int x, int y, int width, int height)
	{
        this.hideEditPopup();
        this.handleLabelEditCompletion();

        if (_selectedAnnotation != null) {
            CPSize min = _selectedAnnotation.getMinimumSize();

            // When the left edge moves right past the minimum, the right edge stays fixed. For
            // example, x=100 and width 80 dragged to x=150 and width 30, with a minimum of 50,
            // give width 50 and x = 100 + (80 - 50) = 130, keeping the right edge at 180.
            if (width < (int)min.width) {
                width = (int)min.width;
                if (_selectedAnnotation.getCurrentX() < x)
                    x = _selectedAnnotation.getCurrentX() + (_selectedAnnotation.getCurrentWidth() - width);
            }

            if (height < (int)min.height) {
                height = (int)min.height;
                if (_selectedAnnotation.getCurrentY() < y)
                    y = _selectedAnnotation.getCurrentY() + (_selectedAnnotation.getCurrentHeight() - height);
            }

            measureView(_selectedAnnotation, x, y, width, height);
            updateSelectionView(_selectedAnnotation);
            // Stores the clamped frame as fractions. For labels, the height is measured again to
            // fit the text.
            updateAnnotationForNewBounds(_selectedAnnotation, x, y, width, height);
        }
    }

    /**
     * Requires a selected annotation. Saves its fractional frame so movingEnded can build the undo
     * entry.
     */
    public void movingStarted()
	{
        _selectedAnnotation.startPercentX = _selectedAnnotation.percentX;
        _selectedAnnotation.startPercentY = _selectedAnnotation.percentY;
        _selectedAnnotation.startPercentWidth = _selectedAnnotation.percentWidth;
        _selectedAnnotation.startPercentHeight = _selectedAnnotation.percentHeight;
    }

    /**
     * Records an undo pair from the saved frame to the current one, even if nothing moved. Both
     * blocks set the fractions and call sizeChanged, which moves every annotation back to pixels
     * from its fractions.
     */
    public void movingEnded()
    {
        // The edit popup was closed during the move by selectionViewFrameChanged, so it is shown
        // again for labels.
        if (_selectedAnnotation.annotationType == AnnotationMode.LABEL) {
            showEditPopup();
        }

        final CPAnnotationBase selectedAnnotation = _selectedAnnotation;

        final double newX = selectedAnnotation.percentX;
        final double newY = selectedAnnotation.percentY;
        final double newWidth = selectedAnnotation.percentWidth;
        final double newHeight = selectedAnnotation.percentHeight;

        final double oldX = selectedAnnotation.startPercentX;
        final double oldY = selectedAnnotation.startPercentY;
        final double oldWidth = selectedAnnotation.startPercentWidth;
        final double oldHeight = selectedAnnotation.startPercentHeight;

        // now add undo/redo actions
        _undoRedo.addUndoRedo(new ExecutionBlock() {
            @Override
            public void invoke() {
                selectedAnnotation.percentX = oldX;
                selectedAnnotation.percentY = oldY;
                selectedAnnotation.percentWidth = oldWidth;
                selectedAnnotation.percentHeight = oldHeight;
                AnnotationCanvas.this.sizeChanged(AnnotationCanvas.this.getCurrentWidth(), AnnotationCanvas.this.getCurrentHeight());
                annotationCanvasDelegate.updateUndoRedoButtons();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                selectedAnnotation.percentX = newX;
                selectedAnnotation.percentY = newY;
                selectedAnnotation.percentWidth = newWidth;
                selectedAnnotation.percentHeight = newHeight;
                AnnotationCanvas.this.sizeChanged(AnnotationCanvas.this.getCurrentWidth(), AnnotationCanvas.this.getCurrentHeight());
                annotationCanvasDelegate.updateUndoRedoButtons();
            }
        });
    }

    @Override
    protected boolean getRequiresTouchSlopForMove() {
        return true;
    }

    /**
     * A press strictly inside the editing overlay returns false so the overlay can handle it. Any
     * other press commits the edit and starts a new annotation in the current mode with the
     * current style. That annotation is a hidden child view but is not in the list until pointer
     * up.
     */
    protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
        if (_isEditingLabel && x > editLabelAnnotation.getCurrentX() && x < editLabelAnnotation.getCurrentX() + editLabelAnnotation.getCurrentWidth() && y > editLabelAnnotation.getCurrentY() && y < editLabelAnnotation.getCurrentY() + editLabelAnnotation.getCurrentHeight()) {
            return false;
        }

        this.hideEditPopup();
        this.handleLabelEditCompletion();

        _startDragPoint = new CPPoint(x, y);
        _hasMoved = false;

        _currentAnnotation = CPAnnotationBase.createAnnotation(_mode);
        _currentAnnotation.annotationDelegate = this;
        _currentAnnotation.startPoint = _startDragPoint;
        _currentAnnotation.stroke = currentStrokeColor;
        _currentAnnotation.fill = currentFillColor;
        _currentAnnotation.fillOpacity = (int)(currentFillOpacity * 255);
        // Hidden until the first move, so a tap never shows a stray shape.
        _currentAnnotation.setIsHidden(true);
        _currentAnnotation.strokeThickness = currentStrokeThickness;

        this.addView(_currentAnnotation);

        if (_mode == AnnotationMode.FREE_FORM_PEN) {
            ((CPFreeFormPenAnnotation)_currentAnnotation).addPenPoint(x, y);
        }

        if (_mode == AnnotationMode.LABEL) {
            final CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)_currentAnnotation;
            // New labels get the same font scale and text-fit height refit as labels being edited.
            labelAnnotation.setFontPercent(Math.min((float)getCurrentHeight() / _originalImageHeight, (float)getCurrentWidth()/_originalImageWidth));
            labelAnnotation.setTextColor(currentStrokeColor);
            labelAnnotation.setTextFillColor(_labelBackgroundColor);
            labelAnnotation.setTextFont(currentFontSize, currentFont);
            labelAnnotation.isEditable = true;
            labelAnnotation.registerTextChanged(new ExecutionBlock() {
                @Override
                public void invoke() {
                    updateAnnotationForNewBounds(labelAnnotation, labelAnnotation.getCurrentX(), labelAnnotation.getCurrentY(), labelAnnotation.getCurrentWidth(), 0);
                }
            });

        }

        return true;
    }

    /**
     * Commits any text edit and clears the reference. The selection view and the focus are left as
     * they are.
     */
    public void clearSelectedAnnotation()
    {
        this.handleLabelEditCompletion();
        _selectedAnnotation = null;
    }

    /**
     * For a tap, any zero-size pending annotation is discarded, the selection is cleared, and the
     * topmost annotation under the point is selected (or none). For a drag, the new annotation is
     * kept unless its width or height is zero. It gets its fractions, an undo pair and a place at
     * the end of the list.
     */
    @Override
    protected boolean handlePointerUp(int x, int y){
        _endDragPoint = new CPPoint(x, y);

        if (!_hasMoved)
        {
            // do a hit test and select
            if (_currentAnnotation != null && _currentAnnotation.getParent() == this && (_currentAnnotation.getCurrentWidth() == 0 || _currentAnnotation.getCurrentHeight() == 0)) {
                // A tap never sizes the annotation created on pointer down, so it is removed here.
                this.removeAnnotation(_currentAnnotation);
            }

            if (_selectedAnnotation != null) {
                this.clearSelectedAnnotation();
                updateSelectionView(_selectedAnnotation);

                if (_previousSelectedAnnotation != null) {
                    _previousSelectedAnnotation.annotationLostFocus();
                    _previousSelectedAnnotation = null;
                }
            }

            CPAnnotationBase hitAnnotation = null;
            for (int i = 0; i < _annotations.size(); i++) {
                CPAnnotationBase annotation = (CPAnnotationBase)_annotations.get(i);

                // the last annotation containing the point wins
                if (CPMathUtility.rectContainsPoint(annotation.getCurrentX(), annotation.getCurrentY(), annotation.getCurrentWidth(), annotation.getCurrentHeight(), x, y)) {
                    if (Math.min(annotation.getCurrentWidth(), annotation.getCurrentHeight()) < Float.MAX_VALUE)
                        hitAnnotation = annotation;
                }
            }

            // A null result leaves nothing selected.
            this.selectAnnotation(hitAnnotation);
        }
        else
        {
            if (_currentAnnotation != null) {
                if (_currentAnnotation.getParent() == this && (_currentAnnotation.getCurrentWidth() == 0 || _currentAnnotation.getCurrentHeight() == 0)) {
                    this.removeAnnotation(_currentAnnotation);
                    _currentAnnotation = null;
                    // A drag that ended with zero width or height is dropped without an undo
                    // entry.
                    return true;
                }

                _currentAnnotation.endPoint = _endDragPoint;

                // set the percent values
                _currentAnnotation.percentX = (float)_currentAnnotation.getCurrentX() / getCurrentWidth();
                _currentAnnotation.percentY = (float)_currentAnnotation.getCurrentY() / getCurrentHeight();
                _currentAnnotation.percentWidth = (float)_currentAnnotation.getCurrentWidth() / getCurrentWidth();
                _currentAnnotation.percentHeight = (float)_currentAnnotation.getCurrentHeight() / getCurrentHeight();

                final CPAnnotationBase newAnnotation = _currentAnnotation;
                // add the undo/redo actions
                _undoRedo.addUndoRedo(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        AnnotationCanvas.this.deleteAnnotationHelper(newAnnotation, false);
                        annotationCanvasDelegate.updateUndoRedoButtons();
                    }
                }, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addAnnotationForUndoRedo(newAnnotation);
                        AnnotationCanvas.this.sizeChanged(getCurrentWidth(), getCurrentHeight());
                    }
                });

                _annotations.add(_currentAnnotation);
                // Pen strokes are not selected after drawing. Other kinds are selected, and a
                // label goes straight into text editing.
                if (_mode == AnnotationMode.FREE_FORM_PEN) {
                    ((CPFreeFormPenAnnotation)_currentAnnotation).scalePenPointsToLocalView();
                }
                else {
                    // select the new annotation
                    selectAnnotation(_currentAnnotation);

                    if (_currentAnnotation.annotationType == AnnotationMode.LABEL) {
                        handleEditButtonClicked();
                    }
                }

                if (annotationCanvasDelegate != null) {
                    annotationCanvasDelegate.annotationAdded(_currentAnnotation);
                    annotationCanvasDelegate.updateUndoRedoButtons();
                }
            }
        }

        // Cleared on every path that reaches here. The early return above clears it itself.
        _currentAnnotation = null;

        return true;
    }

    /**
     * Only acts while the pointer is down; otherwise it returns false. Each move reveals the
     * pending annotation, updates its end point, appends a pen point and sets its frame from the
     * bounds it computes within the canvas.
     */
    @Override
    protected boolean handlePointerMove(int x, int y){
        hideEditPopup();

        _hasMoved = true;

        if (isMouseDown()) {
            if (_currentAnnotation != null) {
                _currentAnnotation.setIsHidden(false);

                _currentAnnotation.endPoint = new CPPoint(x, y);

                if (_mode == AnnotationMode.FREE_FORM_PEN) {
                    CPFreeFormPenAnnotation penAnnotation = (CPFreeFormPenAnnotation)_currentAnnotation;
                    penAnnotation.addPenPoint(x, y);
                }

                CPRect bounds = _currentAnnotation.calculateBoundsWithinParent(getCurrentWidth(), getCurrentHeight());
                int height = (int)bounds.height;
                int width = (int)bounds.width;
                int left = (int)bounds.x;
                int top = (int)bounds.y;
                if (_mode == AnnotationMode.LINE || _mode == AnnotationMode.ARROW) {
                    // A line or arrow gets at least MAX_STROKE_THICKNESS plus padding on each
                    // side. For example, a flat horizontal line with bounds height 0 still gets a
                    // drawable height, and its origin is moved back by the padding.
                    height = (int)(Math.max(bounds.height, CPAnnotationView.MAX_STROKE_THICKNESS) + (_currentAnnotation.padding * 2));
                    width = (int)(Math.max(bounds.width, CPAnnotationView.MAX_STROKE_THICKNESS) + (_currentAnnotation.padding * 2));
                    left -= (int)_currentAnnotation.padding;
                    top -= (int)_currentAnnotation.padding;
                }

                if (_mode == AnnotationMode.LABEL) {
                    CPLabelAnnotation labelAnnotation = (CPLabelAnnotation)_currentAnnotation;
                    int heightToFit = labelAnnotation.calculateHeightToFit(width);
                    // Labels take the height that fits their text at the dragged width, not the
                    // dragged height.
                    this.measureView(labelAnnotation, left, top, width, heightToFit);
                }
                else{
                    this.measureView(_currentAnnotation, left, top, width, height);
                }

                if (_mode == AnnotationMode.FREE_FORM_PEN) {
                    // Only pen strokes are redrawn on every move.
                    _currentAnnotation.render(false);
                }
            }

            return true;
        }

        return false;
    }

	/**
	 * Stores the original image size used by export and by label font scaling.
	 */
	public void setBackgroundImage(Bitmap image, int width, int height) {
		_originalImageWidth = width;
		_originalImageHeight = height;
        this._backgroundImageAnnotation.setImage(image);
	}

	public boolean hasAnnotations() {
		return _annotations.size() > 0;
	}

	/**
	 * Lays out the background and every annotation at the original image size inside a temporary
	 * drawing view and renders them to a bitmap. Each fraction is multiplied by the image size;
	 * for example, percentX 0.25 at width 2000 gives x=500.
	 */
	public Bitmap exportAnnotations() {
		AnnotationDrawingView drawingView = new AnnotationDrawingView();
		this.addView(drawingView);

        this.measureView(drawingView, 0, 0, _originalImageWidth, _originalImageHeight);

		this.removeView(drawingView);

		// we layout and render
		ArrayList elements = new ArrayList();

        this._backgroundImageAnnotation.percentX = 0;
        this._backgroundImageAnnotation.percentY = 0;
        // The background is forced to cover the whole output frame.
        this._backgroundImageAnnotation.percentWidth = 1;
        this._backgroundImageAnnotation.percentHeight = 1;

		elements.add(this._backgroundImageAnnotation);

		for (int i = 0; i < _annotations.size(); i++) {
			elements.add(_annotations.get(i));
		}

		// apply the percentages to all the items added and measure across our own dimensions

		for (int i = 0; i < elements.size(); i++) {
			CPAnnotationBase item = (CPAnnotationBase)elements.get(i);

			int xPos = (int)(item.percentX * _originalImageWidth);
			int yPos = (int)(item.percentY * _originalImageHeight);
			int width = (int)(item.percentWidth * _originalImageWidth);
			int height = (int)(item.percentHeight * _originalImageHeight);

			// labels render at full font size; a hidden label takes the text currently being edited
			
			if(item.annotationType == AnnotationMode.LABEL){
                 CPLabelAnnotation label = (CPLabelAnnotation)item;

                // A label hidden because it is being edited is shown and given the overlay's
                // current text, so the export includes unfinished edits.
                if(label.getIsHidden()){
                    label.setIsHidden(false);
                    label.setLabel(editLabelAnnotation.getLabel());
                }
                // Fonts are drawn at full scale because the output is at the original image size.
                // This font percent and the frames set below stay on the live annotations until
                // sizeChanged recomputes them.
                label.setFontPercent(1.0f);
			}

            // Drawing is suppressed while the item is measured for the export frame, then turned
            // back on.
            item.setIgnoreDraw(true);
            drawingView.measureView(item, xPos, yPos, width, height);
            item.setIgnoreDraw(false);
		}

        // render
        return drawingView.render(_originalImageWidth, _originalImageHeight, elements);
	}

	/**
	 * Turns each annotation's fractions back into pixels for the new size. Padding shrinks as the
	 * annotation grows: padding' = padding * (1 - max(percentWidth, percentHeight)). For example,
	 * padding 10 with fractions 0.5 and 0.2 gives 5; at w=800 with percentX 0.1, the annotation
	 * gets x=75 and width 400+10=410.
	 */
	public void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);

		// ensure we lay out the annotations along with the paddings
		for (int i = 0; i < _annotations.size(); i++) {
			CPAnnotationBase annotation = (CPAnnotationBase)_annotations.get(i);
			double padding = annotation.padding - (annotation.padding * Math.max(annotation.percentWidth, annotation.percentHeight));

			double actualX = (annotation.percentX * w) - padding;
			double actualY = (annotation.percentY * h) - padding;
			double actualWidth = (annotation.percentWidth * w) + (padding * 2);
			double actualHeight = (annotation.percentHeight * h) + (padding * 2);

			if(annotation.annotationType == AnnotationMode.LABEL){
                CPLabelAnnotation label = (CPLabelAnnotation)annotation;
                // Label font scale follows the new size, using the same min-ratio rule as
                // updateAnnotation.
                label.setFontPercent(Math.min((float)h / _originalImageHeight, (float)w / _originalImageWidth));
                String fontFamily = label.getFont();
                label.setTextFont(label.getFontSize(), fontFamily);
            }

			this.measureView(annotation, (int)actualX, (int)actualY, (int)actualWidth, (int)actualHeight);
		}

        // The selection view follows the selected annotation's new frame, or is hidden if nothing
        // is selected.
        this.updateSelectionView(_selectedAnnotation);

		// set the background image view
		this.measureView(this._backgroundImageAnnotation, 0, 0, w, h);
	}

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }
}
