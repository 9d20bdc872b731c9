package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

/**
 *  This class represents a series of inline elements that should be displayed as a separate paragraph.
 */
public class RichTextParagraph extends RichTextBlock {

    /**
     *  Initializes a new instance of the {@link com.lorvotor.controls.RichTextParagraph} class.
     */
    public RichTextParagraph() {
        // Defaults describe a plain paragraph: left-aligned, PARAGRAPH style and no inlines.
        this._textAlignment = android.view.Gravity.LEFT;
        this._style = ParagraphStyle.PARAGRAPH;
        // Created here and never replaced, so getInlines() never returns null.
        this._inlines = new RichTextCollection__1<RichTextInline>(new TypeInfo(RichTextInline.class));
    }

    private int _textAlignment;
    /**
     *  Gets the text alignment for the current paragraph.
     */
    public int getTextAlignment() {
        return this._textAlignment;
    }

    /**
     *  Sets the text alignment for the current paragraph.
     */
    public int setTextAlignment(int value) {
        // Returns the value just assigned, so the call can be chained into an expression.
        return this._textAlignment = value;
    }

    private RichTextCollection__1<RichTextInline> _inlines;
    /**
     *  Gets the collection of all {@link com.lorvotor.controls.RichTextInline} objects within this paragraph.
     */
    public RichTextCollection__1<RichTextInline> getInlines() {
        return this._inlines;
    }

    private ParagraphStyle _style;
    /**
     *  Gets the style, such as Heading, for the current paragraph.
     */
    public ParagraphStyle getStyle() {
        return this._style;
    }

    /**
     *  Sets the style, such as Heading, for the current paragraph.
     */
    public ParagraphStyle setStyle(ParagraphStyle value) {
        return this._style = value;
    }

    @Override
    public void accept(IRichTextElementVisitor v)
    {
        // Dispatches to the paragraph overload, so visitors handle paragraph layout there.
        v.visitParagraph(this);
    }

}
