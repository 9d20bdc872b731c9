package com.lorvotor.controls;

/**
 *  Represents an inline run of text.
 */
public class RichTextRun extends RichTextInline
    {
        /**
         *  Construct a RichTextRun with no text
         */
        public RichTextRun() { }
        /**
         *  Construct a RichTextRun with text
         * @param text The text to be shown in this run
         */
        public RichTextRun(String text)
        {
            // The text may be null; it is stored as given.
            this.setText(text);
        }

        private String _text;
        /**
         *  Get or sets the string
         */
        public String getText()
        {
            return _text;
        }
        public String setText(String value)
        {
            return _text = value;
        }

        @Override
        public void accept(IRichTextElementVisitor v)
        {
            // Dispatches to the run overload of the visitor.
            v.visitRun(this);
        }
    }
