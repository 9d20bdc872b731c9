package com.lorvotor.controls;

/**
 *  A {@link com.lorvotor.controls.RichTextSpan} that shows all inline elements with an added underline.
 */
public class RichTextUnderline extends RichTextSpan
    {
        /**
         *  Construct a RichTextUnderline with no style or inlines
         */
        public RichTextUnderline() { }

        /**
         *  Construct a RichTextUnderline with a style and inline
         * @param child A single RichTextInline object to be styled by the RichTextUnderline element
         */
        public RichTextUnderline(RichTextInline child)
        {
            // Adds the single child as the only inline.
            super(child);
        }

        /**
         *  Construct a RichTextUnderline with a style and set of inlines
         * @param children The array of RichTextInline objects to be styled by the RichTextUnderline element
         */
        public RichTextUnderline(RichTextInline[] children)
        {
            // Adds the children in array order.
            super(children);
        }

        @Override
        public void accept(IRichTextElementVisitor v)
        {
            // Dispatches to the underline overload of the visitor.
            v.visitUnderline(this);
        }

        @Override
        protected RichTextSpan createEmptyOverride()
        {
            // The copy holds no children. createEmpty() copies its colours.
            return new RichTextUnderline();
        }
    }
