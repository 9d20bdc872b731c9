/*
 * Opens a CPEditTextPopupView in a popup placed below a target view. The three constructors differ
 * only in what reaches the editor. The first uses the container itself as the target and passes a
 * character limit. The other two take an explicit target and pass -1 for the limit, which the
 * editor treats as no limit, with allowEmpty either false or given.
 */
package com.lorvotor.controls;

public class CPEditTextPopupManager extends CPContentPopupManager
{
    public CPEditTextPopupManager(CPViewBase popupContainer, String startingText, String titleText, String applyButtonText, String cancelButtonText,
    		PathIcon applyButtonIcon, int desiredWidth, StringBlock doneAction, ExecutionBlock cancelAction, int maxCharacterCount)
    {
        super(popupContainer, popupContainer, new CPEditTextPopupView(startingText, titleText, applyButtonText, cancelButtonText, applyButtonIcon, desiredWidth,
        	doneAction, cancelAction, maxCharacterCount, false), -1, -1, null, CPPopupPosition.BELOW, true, null, true
        );
    }

    public CPEditTextPopupManager(CPViewBase popupContainer, CPViewBase target, String startingText, String titleText, String doneText, String cancelText,
    		PathIcon applyButtonIcon, int desiredWidth, StringBlock doneAction, ExecutionBlock cancelAction
	)
    {
        super(popupContainer, target, new CPEditTextPopupView(startingText, titleText, doneText, cancelText, applyButtonIcon, desiredWidth,
        	doneAction, cancelAction, -1, false), -1, -1, null, CPPopupPosition.BELOW, true, null, true
        );
    }

    public CPEditTextPopupManager(CPViewBase popupContainer, CPViewBase target, String startingText, String titleText, String doneText, String cancelText,
    		PathIcon applyButtonIcon, int desiredWidth, StringBlock doneAction, ExecutionBlock cancelAction, boolean allowEmpty
	)
    {
        super(popupContainer, target, new CPEditTextPopupView(startingText, titleText, doneText, cancelText, applyButtonIcon, desiredWidth,
        	doneAction, cancelAction, -1, allowEmpty), -1, -1, null, CPPopupPosition.BELOW, true, null, true
        );
    }

    /**
     * Casts the content view handed to the base class, which every constructor here creates as a
     * CPEditTextPopupView.
     */
    protected CPEditTextPopupView getEditor() { return (CPEditTextPopupView)getContentView(); }
}
