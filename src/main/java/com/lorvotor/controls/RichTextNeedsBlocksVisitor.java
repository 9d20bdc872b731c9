/*
 * Decides whether a list of JSON block objects has anything beyond plain paragraphs: left-aligned,
 * unindented, with runs that are unstyled, medium-sized and uncolored. needsBlocks reuses one
 * lazily created static visitor. It resets that visitor and clears its flag, then walks the blocks
 * through the base visitor. Any handler that meets a feature calls doesNeedBlocks, which stops the
 * walk and sets the flag that needsBlocks returns. The instance and its flag are shared by every
 * call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *  Determines if a document needs blocks or not.
 */
public class RichTextNeedsBlocksVisitor extends RichTextEditorDocumentVisitor
{
    private static RichTextNeedsBlocksVisitor _visitor;
    /**
     * Null or empty lists return false without touching the visitor. Example: a list with one
     * paragraph whose only run is bold returns true.
     */
    public static boolean needsBlocks(ArrayList blocks)
    {
        boolean retVal = false;
        if (blocks != null && blocks.size() != 0)
        {
            if (_visitor == null)
            {
                _visitor = new RichTextNeedsBlocksVisitor();
            }
            // The instance is reused, so it is reset and its flag cleared first; otherwise state
            // left by an earlier call would leak into this one.
            _visitor.reset();
            _visitor._needsBlocks = false;
            _visitor.visitBlocks(blocks);

            retVal = _visitor._needsBlocks;
        }
        return retVal;
    }

    // Private Constructor to support the singelton pattern
    private RichTextNeedsBlocksVisitor()
            {
                super(false);
            }

    // Set once an element is found that requires blocks
    private boolean _needsBlocks;

    /**
     * One match settles the answer, so the rest of the traversal is cancelled and the result is
     * recorded.
     */
    private void doesNeedBlocks()
    {
        this.cancel();
        _needsBlocks = true;
    }

    // Called for other items within the paragraph if they exist
    // Note that we don't actually visit each item within a list
    @Override
    public void visitMention(CPJSONObject mention)
    {
        doesNeedBlocks();
    }

    /**
     * Horizontal rules, images, line breaks, links, mentions and both list kinds force blocks
     * outright, without looking at their contents.
     */
    @Override
    public void visitHorizontalRule(CPJSONObject horizontalRule)
    {
        doesNeedBlocks();
    }

    @Override
    public void visitImage(CPJSONObject image)
    {
        doesNeedBlocks();
    }

    @Override
    public void visitLineBreak(CPJSONObject paragraph)
    {
        doesNeedBlocks();
    }

    @Override
    public void visitLink(CPJSONObject link)
    {
        doesNeedBlocks();
    }

    // This is what gets called for anything other than a passthrough run within the top level of a paragraph
    @Override
    public void visitParagraph(CPJSONObject paragraph, ParagraphStyle paragraphStyle)
    {
        // The alignment is read up front but is only checked once the style turns out to be a
        // plain paragraph.
        String alignment = paragraph.resolveStringForKey(RichTextEditorDocument.alignKey);

        // Any non-PARAGRAPH style, such as a heading, needs blocks.
        if (paragraphStyle != ParagraphStyle.PARAGRAPH)
        {
            doesNeedBlocks();
        }
        else if (!CPStringUtility.isNullOrEmpty(alignment) && !RichTextEditorDocument.alignLeft.equals(alignment))
        {
            // A missing or empty alignment counts as left; any other value needs blocks.
            doesNeedBlocks();
        }
        else if (paragraph.resolveIntegerForKey(RichTextEditorDocument.indentKey) > 0)
        {
            // Only a positive indent needs blocks; zero or a negative value does not.
            doesNeedBlocks();
        }
        else
        {
            // Only a plain paragraph is descended into, so its runs and inline items still get
            // checked.
            super.visitParagraph(paragraph, paragraphStyle);
        }
    }

    @Override
    public void visitRun(CPJSONObject run)
    {
        // Checks run in order: any of four boolean styles, then a size other than medium, then any
        // foreground or background color. A missing or empty size counts as medium.
        if (run.resolveBoolForKey(RichTextEditorDocument.boldKey)
                || run.resolveBoolForKey(RichTextEditorDocument.italicKey)
                || run.resolveBoolForKey(RichTextEditorDocument.underlineKey)
                || run.resolveBoolForKey(RichTextEditorDocument.strikeThroughKey))
        {
            doesNeedBlocks();
        }
        else
        {
            String size = run.resolveStringForKey(RichTextEditorDocument.sizeKey);
            if (!CPStringUtility.isNullOrEmpty(size) && !RichTextEditorDocument.fontSizeMedium.equals(size))
            {
                doesNeedBlocks();
            }
            else
            {
                if (!CPStringUtility.isNullOrEmpty(run.resolveStringForKey(RichTextEditorDocument.foreColorKey))
                        || !CPStringUtility.isNullOrEmpty(run.resolveStringForKey(RichTextEditorDocument.backColorKey)))
                {
                    doesNeedBlocks();
                }
            }
        }
        // The base run visit is reached whether or not this run already needs blocks.
        super.visitRun(run);

    }

    /**
     * Lists need blocks outright, so their items are never examined.
     */
    @Override
    public void visitNumberList(CPJSONObject numberList)
    {
        doesNeedBlocks();
    }

    @Override
    public void visitBulletList(CPJSONObject bulletList)
    {
        doesNeedBlocks();
    }
}
