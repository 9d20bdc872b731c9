/*
 * Popup manager that builds a CPNumericTextPopupView from its arguments and shows it below the
 * anchor view. getEditor returns that view through a cast.
 */
package com.lorvotor.controls;

public class CPNumericTextPopupManager extends CPContentPopupManager
{
    protected CPNumericTextPopupView getEditor()
    {
        return (CPNumericTextPopupView) getContentView();
    }

    public CPNumericTextPopupManager(CPViewBase anchorView, CPViewBase parent, String title, String actionText, String subtitle, PathIcon icon, int numberItemWidth, ObjectBlock applyAction, ExecutionBlock closeAction, Number startValue, Number minValue, Number maxValue, boolean isDecimal)
    {
        super(anchorView, parent, new CPNumericTextPopupView(anchorView.getContextId(), title, actionText, subtitle, icon, numberItemWidth, applyAction, closeAction, startValue, minValue, maxValue, isDecimal), -1, -1, null, CPPopupPosition.BELOW, true, null, true);    
    }
}
