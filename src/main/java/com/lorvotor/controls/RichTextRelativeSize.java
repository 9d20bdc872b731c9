package com.lorvotor.controls;

/**
 *  This is a relative size span
 */
public class RichTextRelativeSize extends RichTextSpan
    {
        /**
         *  Construct a RichTextRelativeSize with no inlines
         * @param relativeSize A RichTextRelativeFontSize representing the size of the span
         */
        public RichTextRelativeSize(RichTextRelativeFontSize relativeSize)
        {
            // Leaves the span with no inlines; children can be added later through getInlines().
            this.setRelativeSize(relativeSize);
        }

        /**
         *  Construct a RichTextRelativeSize with a size and inline
         * @param relativeSize A RichTextRelativeFontSize representing the size of the span
         * @param child A single RichTextInline object to be styled by the RichTextRelativeSize element
         */
        public RichTextRelativeSize(RichTextRelativeFontSize relativeSize, RichTextInline child)
        {
            super(child);
            // The child is added by the base constructor before the size is set.
            this.setRelativeSize(relativeSize);
        }

        /**
         *  Construct a RichTextRelativeSize with a size and set of inlines
         * @param relativeSize A RichTextRelativeFontSize representing the size of the span
         * @param children The array of RichTextInline objects to be styled by the RichTextRelativeSize element
         */
        public RichTextRelativeSize(RichTextRelativeFontSize relativeSize, RichTextInline[] children)
        {
            super(children);
            this.setRelativeSize(relativeSize);
        }

        /**
         * May be null if the constructor is given null; it is read again when an empty copy is
         * made.
         */
        private RichTextRelativeFontSize _relativeSize;
        /**
         *  Get or sets the RichTextRelativeFontSize
         */
        public RichTextRelativeFontSize getRelativeSize()
        {
            return _relativeSize;
        }
        public RichTextRelativeFontSize setRelativeSize(RichTextRelativeFontSize value)
        {
            return _relativeSize = value;
        }

        @Override
        public void accept(IRichTextElementVisitor v)
        {
            v.visitRelativeSize(this);
        }

        @Override
        protected RichTextSpan createEmptyOverride()
        {
            // Only the size is carried over here. createEmpty() then copies the colours, and the
            // children are never copied.
            return new RichTextRelativeSize(this.getRelativeSize());
        }
    }
