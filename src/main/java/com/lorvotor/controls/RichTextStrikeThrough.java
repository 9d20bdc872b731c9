package com.lorvotor.controls;

/**
 *  A {@link com.lorvotor.controls.RichTextSpan} that shows all inline elements with an added strike stroke.
 */
public class RichTextStrikeThrough extends RichTextSpan
    {
        /**
         *  Construct a RichTextStrikeThrough with no style or inlines
         */
        public RichTextStrikeThrough() { }

        /**
         *  Construct a RichTextStrikeThrough with a style and inline
         * @param child A single RichTextInline object to be styled by the RichTextStrikeThrough element
         */
        public RichTextStrikeThrough(RichTextInline child)
        {
            // Adds the single child as the only inline.
            super(child);
        }

        /**
         *  Construct a RichTextStrikeThrough with a style and set of inlines
         * @param children The array of RichTextInline objects to be styled by the RichTextStrikeThrough element
         */
        public RichTextStrikeThrough(RichTextInline[] children)
        {
            // Adds the children in array order.
            super(children);
        }

        @Override
        public void accept(IRichTextElementVisitor v)
        {
            // Dispatches to the strike-through overload of the visitor.
            v.visitStrikeThrough(this);
        }

        @Override
        protected RichTextSpan createEmptyOverride()
        {
            // The copy holds no children. createEmpty() copies its colours.
            return new RichTextStrikeThrough();
        }

    }
