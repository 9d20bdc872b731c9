package com.lorvotor.controls;

import android.view.View;

import java.util.ArrayList;

/**
 * Creates a rich text version of the normal message box.
 */
public class CPRichMessageBoxView extends CPMessageBoxView
{
    /**
     * Instantiates an instance of the view.
     *
     * The formatting blocks are only applied when the list is not empty.
     * @param parentView
     * @param title
     * @param icon
     * @param question
     * @param formattingBlocks
     * @param yesButtonText
     * @param noButtonText
     * @param style
     * @param yesBlock
     * @param cancelBlock
     * @param closeBlock
     */
    public CPRichMessageBoxView( CPViewBase parentView, String title, PathIcon icon, String question, ArrayList formattingBlocks, String yesButtonText, String noButtonText, int style, ExecutionBlock yesBlock, ExecutionBlock cancelBlock, ExecutionBlock closeBlock )
    {
        // The rich label must already exist after this call; this class assigns it only in
        // createQuestionLabel.
        super( parentView, title, icon, question, yesButtonText, noButtonText, style, yesBlock, cancelBlock, closeBlock );
        // A null or empty list leaves the question as the plain text set in createQuestionLabel.
        if ( formattingBlocks != null && formattingBlocks.size() > 0 )
        {
            _richQuestionLabel.setRichTextFormattingBlocks( formattingBlocks );
        }
    }

    /**
     * Creates the appropriate version of the question label
     * @param question
     */
    @Override
    protected void createQuestionLabel( String question )
    {
        _richQuestionLabel = new CPMessageTextView();
        _richQuestionLabel.setTextColor( ThemeManager.theme().getForegroundColor().getNative() );
        _richQuestionLabel.turnOffAutoCapitalization();
        _richQuestionLabel.setReadOnly( true );
        _richQuestionLabel.setTextAlignment( 17 );
        _richQuestionLabel.setFont( ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont() );
        _richQuestionLabel.setText( question );
        addView( _richQuestionLabel );
    }

    /**
     * Returns the height of the question label when laid out in that particular width
     * @param width
     */
    @Override
    protected int getQuestionLabelCalculatedHeight( int width )
    {
        // The height depends on the width because the label wraps within it.
        _richQuestionLabel.calculateSizeToFit( width );
        return _richQuestionLabel.getCalculatedHeight();
    }

    /**
     * Returns the question label as a view for laying out
     */
    @Override
    protected View getQuestionLabelView()
    {
        return _richQuestionLabel;
    }

    //subviews
    CPMessageTextView _richQuestionLabel;
}
