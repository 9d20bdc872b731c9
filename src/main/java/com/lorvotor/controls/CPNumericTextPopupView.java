/*
 * A popup holding a numeric text box that starts at a given value and has minimum and maximum
 * limits. Apply is enabled only while the value differs from the start value. Enter applies and
 * Escape cancels. Applying passes the current value to the callback and then closes the popup.
 */
package com.lorvotor.controls;

public class CPNumericTextPopupView extends CPTextPopupViewBase
{

    CPGridViewNumericTextBoxCell _textView;
    Number _startValue;
    Number _minValue;
    Number _maxValue;
    boolean _isDecimal;

    ObjectBlock _applyAction;

    public CPNumericTextPopupView(String contextId, String title, String actionText, String subtitle, PathIcon image, int numberItemWidth, ObjectBlock applyAction, ExecutionBlock closeAction, Number startValue, Number minValue, Number maxValue, boolean isDecimal)
    {
        super(contextId, title, actionText, subtitle, image, numberItemWidth, closeAction);

        _startValue = startValue;
        _minValue = minValue;
        _maxValue = maxValue;
        _isDecimal = isDecimal;

        _applyAction = applyAction;

        // set up the view now that the values it needs are stored
        setupPopupView();
    }

    @Override
    protected CPViewBase createTextView()
    {
        _textView = new CPGridViewNumericTextBoxCell(getContextId(), CPTheme.itemGuideStyleMedium, "x", _isDecimal);

        // The start, minimum and maximum values are copied from the fields stored by the
        // constructor.
        _textView.getNumericTextView().setValue(_startValue);
        _textView.getNumericTextView().setMinValue(_minValue);
        _textView.getNumericTextView().setMaxValue(_maxValue);

        _textView.getNumericTextView().registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                textChanged();
            }
        });

        _textView.getNumericTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                applyClicked();
            }
        });

        _textView.getNumericTextView().registerEscapeKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                cancelClicked();
            }
        });

        return _textView;
    }

    @Override
    protected void textChanged()
    {
        Number currVal = _textView.getNumericTextView().getValue();

        // The value counts as changed if exactly one side is null, or if both are set and their
        // double values differ. Start 5 and current 5.0 count as unchanged; start null and current
        // 3 count as changed.
        boolean isValueChanged = NativeNullableUtility.isNull(_startValue) != NativeNullableUtility.isNull(currVal) ||
                !NativeNullableUtility.isNull(_startValue) && !NativeNullableUtility.isNull(currVal) &&
                        NativeNullableUtility.unwrapDouble(_startValue) != NativeNullableUtility.unwrapDouble(currVal);

        toggleApplyState(isValueChanged);
    }

    @Override
    protected void applyClicked()
    {

        // This guard also covers Enter: with an unchanged value, pressing Enter does nothing and
        // the popup stays open.
        if (!getIsApplyEnabled())
        {
            return;
        }

        if (_applyAction != null)
        {
            _applyAction.invoke(_textView.getNumericTextView().getValue());
        }

        // The popup closes even when no apply callback was given.
        close();
    }

    @Override
    protected CPTextView getTextView()
    {
        return _textView.getNumericTextView();
    }

    @Override
    protected int getPopupWidth()
    {
        return 0;
    }
}
