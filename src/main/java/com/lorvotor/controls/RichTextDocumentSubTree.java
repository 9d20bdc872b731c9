package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Action__1;

// This visitor will build a range from a richtextdocument and a given starting and ending
//  RichTextDocumentPointer
//  This visitor will preserve any intermediate styling elements like bold or italics.
public class RichTextDocumentSubTree extends RichTextElementVisitor
{
	/// <summary>
	///     get a subtree of the pointers' document between the given start and end
	/// </summary>
	public static RichTextDocument getSubTree(RichTextDocumentPointer start, int startOffset, RichTextDocumentPointer end, int endOffset)
	{
        // either start or end needs to be not-null
		if (start == null && end == null)
            return null;

		// The constructor takes the document from whichever pointer is non-null.
		RichTextDocumentSubTree tree = new RichTextDocumentSubTree(start, startOffset, end, endOffset);
		RichTextDocument document = tree._doc;
		// Top-level results arrive through the callback below in document order. With a null
		// start, copying begins at the first block; with a null end, it runs to the end of the
		// document.
		final RichTextDocument newDocument = new RichTextDocument();
        // traverse
        tree.processChildren(document.getBlocks().getInnerList(), 0, document.getBlocks().getCount() - 1, new Action__1<RichTextElement>()
        {

            public void invoke(RichTextElement arg)
            {


                // not sure what to do here if it's not a block
                newDocument.getBlocks().add((RichTextBlock)arg);

            }
        });

        return newDocument;
	}

	// sentinel that stands in for null entries on the pending stack
	private Object nullObj = new Object();

	private boolean _ended;
	private RichTextDocument _doc;
	private RichTextDocumentPointer _start;
	private int _startOffset;
	private RichTextDocumentPointer _end;
	private int _endOffset;
	private boolean _started;

	private ArrayList _pendingTree;

	private RichTextDocumentSubTree(RichTextDocumentPointer start, int startOffset, RichTextDocumentPointer end, int endOffset)
	{
        // getSubTree ensures at least one pointer is non-null, so end is read only when start is
        // null.
        _doc = (start != null) ? start.getDocument() : end.getDocument();
        _start = start;
        _startOffset = startOffset;
        _end = end;
        _endOffset = endOffset;
        // in case we don't have a point to start at and end at
        _started = (start == null);

        _pendingTree = new ArrayList();
	}

	/**
	 * Matching is by reference, not by position or content.
	 */
	private boolean isStart(RichTextElement element)
	{
        return (element != null && _start != null && _start.getElement() == element);
	}

	private boolean isEnd(RichTextElement element)
	{
        return (element != null && _end != null && _end.getElement() == element);
	}

	// create an empty copy of the element
	private RichTextElement createEmptyCopy(RichTextElement element)
	{
        // The copy keeps the element's own settings but has no children; children are added as
        // they are dumped into it.
        RichTextElement element1 = element.createNew();

        // this will initialize the element with empty data but not
        //  create any child elements
        element1.initializeFrom(element, false);

        return element1;
	}

	private void push(RichTextElement element)
	{
        if (element == null)
            _pendingTree.add(nullObj);
        else
            _pendingTree.add(element);
	}

	/**
	 * Returns null both for an empty stack and for a pushed null sentinel, since it reads through
	 * peek.
	 */
	private RichTextElement pop()
	{
		RichTextElement element;

        if(_pendingTree.size() == 0)
        	return null;

        element = peek();
        _pendingTree.remove(_pendingTree.size() - 1);

        return element;
	}

	private RichTextElement peek()
	{
        if(_pendingTree.size() == 0)
        	return null;

        Object last = _pendingTree.get(_pendingTree.size() - 1);

        if (last == nullObj)
        	return null;
        
        return (RichTextElement)last;
	}

	/**
	 * Pushes exactly one stack entry per visited element, even after the end, so the pop in
	 * processChildren always removes that child's entry. Returns false when nothing more should be
	 * processed.
	 */
	private boolean startElementProcess(RichTextElement element)
	{
        if (_ended)
        {
            // similar conditional needs to be before push
            push(null);

            // we've already ended, don't process anything
            return false;
        }

        // if we've reached the start and we need to wipe the state
        if (isStart(element))
        {
            _started = true;

            // Ancestors pushed as originals before the start are swapped for empty copies, so the
            // styling elements enclosing the start appear in the result without any content from
            // before it.
            for (int i = 0; i < _pendingTree.size(); i++)
            {
                _pendingTree.set(i,createEmptyCopy((RichTextElement)_pendingTree.get(i)));
            }
        }

        // once started, track an empty copy; before that, the original element
        if(_started)
            push(createEmptyCopy(element));
        else
            push(element);

        return true;
	}

	private void processChildren(ArrayList list, int startIndex, int endIndex, Action__1<RichTextElement> dump)
	{
        // iterate through each element in the list
        for (int i = startIndex; i <= endIndex; i++)
        {
            // start processing the child element
            ((RichTextElement)list.get(i)).accept(this);

            // A null here means the child was visited after the end, and it is dropped.
            RichTextElement childElement = pop();
            // Before the start, popped children are discarded and never reach the result.
            if (childElement != null && _started)
            	dump.invoke(childElement);

            if (_ended)
            	break;
        }        

	}

	private void processParentElement(RichTextElement element, ArrayList list, Action__1<RichTextElement> action)
	{
        if (!startElementProcess(element))
        	return;

        int startIndex = 0;
        int endIndex = list.size() - 1;

        if (isStart(element))
        {
            // For the start element the offset is a child index; children before it are skipped.
            startIndex = _startOffset;
        }

        if (isEnd(element))
        {
            // For the end element the offset counts children dropped from the back; e.g. 5
            // children with end offset 2 process indices 0 to 2.
            endIndex -= _endOffset;
        }

        processChildren(list, startIndex, endIndex, action);

        // stop once the end element's children have been processed
        if (isEnd(element))
            _ended = true;
	}

	/**
	 * Each dump callback adds a finished child to the parent copy on top of the stack.
	 */
	protected void visitSpan(RichTextSpan span)
	{
        processParentElement(span, span.getInlines().getInnerList(), new Action__1<RichTextElement>()
        {

            public void invoke(RichTextElement arg)
            {


                ((RichTextSpan)peek()).getInlines().add((RichTextInline)arg);

            }
        });
	}
 
	public void visitParagraph(RichTextParagraph paragraph)
	{
        processParentElement(paragraph, paragraph.getInlines().getInnerList(), new Action__1<RichTextElement>()
        {

            public void invoke(RichTextElement arg)
            {

                ((RichTextParagraph)peek()).getInlines().add((RichTextInline)arg);

            }
        });
	}

	public void visitList(RichTextList list)
	{
        processParentElement(list, list.getListItems().getInnerList(), new Action__1<RichTextElement>()
        {

            public void invoke(RichTextElement arg)
            {


                ((RichTextList)peek()).getListItems().add((RichTextListItem)arg);

            }
        });
	}

	public void visitListItem(RichTextListItem item)
	{
        processParentElement(item, item.getBlocks().getInnerList(), new Action__1<RichTextElement>()
        {

            public void invoke(RichTextElement arg)
            {


                ((RichTextListItem)peek()).getBlocks().add((RichTextBlock)arg);

            }
        });
	}

	public void visitRun(RichTextRun run)
	{
        processElement(run);
        // Null when the run came after the end; the run is then left untouched.
        RichTextRun target = (RichTextRun)peek();

        if(target != null)
        {
	        String text = run.getText();
	
	        // The end is trimmed first so the start offset still counts from the run's original
	        // beginning; e.g. "Hello" with end offset 2 keeps "Hel".
	        if (isEnd(run))
	        {
	            // chop off the end if we've ended
	            text = CPStringUtility.substring(text, 0, text.length() - _endOffset);
	        }
	
	        if (isStart(run))
	        {
	            // chop off the beginning if we're tracking
	            text = CPStringUtility.substring(text, _startOffset, text.length()- _startOffset);
	        }
	
	        target.setText(text);
        }
	}

	/**
	 * Handles elements without children; an end element is still pushed, so it is included.
	 */
	private void processElement(RichTextElement element)
	{
        if (!startElementProcess(element))
        	return;

        // if the end node is this one, we'll stop after we push the dummy
        if (isEnd(element))
            _ended = true;
	}

	public void visitHorizontalRule(RichTextHorizontalRule rule){ processElement(rule); }
	public void visitInlineImage(RichTextInlineImage image){ processElement(image); }
	public void visitLineBreak(RichTextLineBreak rtlb){ processElement(rtlb); }

	protected void visitElement(RichTextElement element) {}
	
}
