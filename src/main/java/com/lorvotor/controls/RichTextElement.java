/*
 * Base of the rich text element tree; each element accepts a visitor.
 */
package com.lorvotor.controls;

public abstract class RichTextElement {
    public abstract void accept(IRichTextElementVisitor visitor);
}
