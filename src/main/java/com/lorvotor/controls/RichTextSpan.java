package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

/**
 *  Represents a grouping of inline elements used to affect how the inline elements are displayed. The appearance of the span is
 * determined by a type derived from RichTextSpan.
 */
public abstract class RichTextSpan extends RichTextInline
    {
        /**
         *  Construct a RichTextSpan with no style or inlines
         */
        protected RichTextSpan() { }

        /**
         *  Construct a RichTextSpan with a single inline
         * @param child A single RichTextInline object to be styled by the RichTextSpan
         */
        protected RichTextSpan(RichTextInline child)
        {
            // The collection is created on demand by getInlines(), so it exists before the add.
            this.getInlines().add(child);
        }

        /**
         *  Construct a RichTextSpan with a set of inlines
         * @param children An array of RichTextInlines objects to be styled by the RichTextSpan
         */
        protected RichTextSpan(RichTextInline[] children)
        {
            // Children are added in array order, which is the order they are later visited. A null
            // array throws.
            for (int i = 0; i < children.length; i++)
            {
                this.getInlines().add(children[i]);
            }
        }

        protected abstract RichTextSpan createEmptyOverride();
        /**
         * Makes a span of the same kind with no children, copying foreground, background and both
         * of their sources. If the subclass returns null, null is returned.
         */
        public RichTextSpan createEmpty()
        {
            RichTextSpan returnValue = this.createEmptyOverride();
            if (returnValue != null)
            {
                returnValue.setForeground(this.getForeground());
                returnValue.setForegroundSource(this.getForegroundSource());
                returnValue.setBackground(this.getBackground());
                returnValue.setBackgroundSource(this.getBackgroundSource());
            }
            
            return returnValue;
        }

        /**
         *  Gets a value indicating whether the span has inline elements.
         */
        public boolean getHasInlines()
        {
            // Reads the field directly so the check does not allocate an empty collection.
            return _inlines != null && _inlines.getCount() > 0;
        }

        private RichTextCollection__1<RichTextInline> _inlines;
        /**
         *  Gets an RichTextCollection containing all of the inline element objects that are within the span.
         */
        public RichTextCollection__1<RichTextInline> getInlines()
        {
            // Created lazily; callers of getInlines() always receive a collection.
            if (_inlines == null)
                _inlines = new RichTextCollection__1<RichTextInline>(new TypeInfo(RichTextInline.class));
            return _inlines;
        }
    }
