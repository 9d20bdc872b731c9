/*
 * Shows four icon buttons in a row that toggle bold, italic, underline and strikethrough on the
 * selection of a CPRichTextView. The constructor stores the icons, style and tooltips in fields
 * and creates the buttons from them. It then registers for selection and formatting changes, so
 * each button's selected state follows the selection. Layout places the buttons left to right and
 * centres them vertically, and calculateHeight gives the button size plus margins.
 */
package com.lorvotor.controls;

/**
 * Custom toolbar for the built-in CPRichTextBox control
 */
public class CPRichTextBoxToolBar extends CPRichTextToolbarBase
{

    /**
     * Default instantiation
     * @param richTextView
     * @param boldIcon
     * @param italicIcon
     * @param underlineIcon
     * @param strikethroughIcon
     * @param buttonStyle
     * @param boldButtonTooltip
     * @param italicButtonTooltip
     * @param underlineButtonTooltip
     * @param strikethroughButtonTooltip
     */
    public CPRichTextBoxToolBar( CPRichTextView richTextView, PathIcon boldIcon, PathIcon italicIcon, PathIcon underlineIcon, PathIcon strikethroughIcon, CPIconButtonStyle buttonStyle, String boldButtonTooltip, String italicButtonTooltip, String underlineButtonTooltip, String strikethroughButtonTooltip )
    {
        _boldButtonIcon = boldIcon;
        _italicButtonIcon = italicIcon;
        _underlineButtonIcon = underlineIcon;
        _strikethroughButtonIcon = strikethroughIcon;
        _buttonStyle = buttonStyle;
        _boldButtonTooltip = boldButtonTooltip;
        _italicButtonTooltip = italicButtonTooltip;
        _underlineButtonTooltip = underlineButtonTooltip;
        _strikethroughButtonTooltip = strikethroughButtonTooltip;
        // The buttons are created before the change callbacks are registered, because
        // evaluateButtonsSelectedState dereferences all four. The click handlers read
        // _richTextView only when clicked, so assigning it afterwards is enough.
        this.createToolbarButtons();
        _richTextView = richTextView;
        this._richTextView.registerSelectionChanged( new RangeBlock()
        {
            @Override
            public void invoke( CPRange selectedRange )
            {
                // Selection moves and formatting changes both lead to the same refresh of all four
                // buttons.
                evaluateButtonsSelectedState();
            }
        } );
        this._richTextView.registerRichTextFormattingChanged( new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                evaluateButtonsSelectedState();
            }
        } );
    }

    /**
     * Calculate the height of the view
     * @param width
     */
    @Override
    public int calculateHeight( int width )
    {
        // Height is one button size plus the indent spacing above and below, so size 32 with
        // spacing 8 gives 48. The width argument is not used.
        return _boldFormatButton.getSizingGuide().getSize() + ( ThemeManager.theme().getIndentSpacing() * 2 );
    }

    /**
     * Custom size changed method
     * @param width
     * @param height
     */
    @Override
    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
        int size = _boldFormatButton.getSizingGuide().getSize();
        int margin = ThemeManager.theme().getIndentSpacing();
        // Centres the buttons vertically, so height 48 and size 32 give y = 8. If the height is
        // smaller than the size, y goes negative.
        int y = ( height - size ) / 2;
        // Buttons sit edge to edge from the left margin with no gap, so margin 8 and size 32 put
        // them at x = 8, 40, 72 and 104.
        int i = margin;
        measureView( _boldFormatButton, i, y, size, size, 1.0 );
        i += size;
        measureView( _italicFormatButton, i, y, size, size, 1.0 );
        i += size;
        measureView( _underlineFormatButton, i, y, size, size, 1.0 );
        i += size;
        measureView( _strikethroughFormatButton, i, y, size, size, 1.0 );
    }

    //Callbacks

    private void evaluateButtonsSelectedState()
    {
        // Each button's selected state mirrors whether the current selection contains its
        // formatting, as reported by the rich text view.
        this._boldFormatButton.setSelectedState( this._richTextView.getDoesSelectionContainBoldFormatting() );
        this._italicFormatButton.setSelectedState( this._richTextView.getDoesSelectionContainItalicFormatting() );
        this._underlineFormatButton.setSelectedState( this._richTextView.getDoesSelectionContainUnderlineFormatting() );
        this._strikethroughFormatButton.setSelectedState( this._richTextView.getDoesSelectionContainStrikethroughFormatting() );
    }

    /**
     * Every button is made here with the medium button guide, the given style and an empty second
     * tooltip string. Each is added as a child so that sizeChanged can place it.
     */
    private CPIconButton createButton(PathIcon icon, CPIconButtonStyle buttonStyle, String buttonTooltip, PointExecutionBlock clickBlock )
    {
        CPIconButton button = new CPIconButton(CPTheme.buttonGuideStyleMedium, buttonStyle);
        button.setIcon( icon );
        button.addClickHandler( clickBlock );
        button.setShouldSteaFocusFromTextEditors( false );
        button.setTooltip( buttonTooltip, "" );
        addView( button );
        return button;
    }

    //Button creation with their click handlers

    private void createToolbarButtons()
    {
        _boldFormatButton = createButton( _boldButtonIcon, _buttonStyle, _boldButtonTooltip, new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                // The flag order is bold, italic, underline, strikethrough, and each button passes
                // true only in its own position, so a click toggles just that formatting.
                _richTextView.toggleTextFormattingInSelection( true, false, false, false );
            }
        });
        _italicFormatButton = createButton( _italicButtonIcon, _buttonStyle, _italicButtonTooltip, new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                _richTextView.toggleTextFormattingInSelection( false, true, false, false );
            }
        });
        _underlineFormatButton = createButton( _underlineButtonIcon, _buttonStyle, _underlineButtonTooltip, new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                _richTextView.toggleTextFormattingInSelection( false, false, true, false );
            }
        });
        _strikethroughFormatButton = createButton( _strikethroughButtonIcon, _buttonStyle, _strikethroughButtonTooltip, new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                _richTextView.toggleTextFormattingInSelection( false, false, false, true );
            }
        });
    }

    // Variables
    PathIcon _boldButtonIcon;
    PathIcon _italicButtonIcon;
    PathIcon _underlineButtonIcon;
    PathIcon _strikethroughButtonIcon;
    CPIconButtonStyle _buttonStyle;
    String _boldButtonTooltip;
    String _italicButtonTooltip;
    String _underlineButtonTooltip;
    String _strikethroughButtonTooltip;
    CPRichTextView _richTextView;

    // Subviews
    CPIconButton _boldFormatButton;
    CPIconButton _italicFormatButton;
    CPIconButton _underlineFormatButton;
    CPIconButton _strikethroughFormatButton;
}
