package com.lorvotor.controls;

// this is used for tracking a point within the document
//  using direct references instead of indexes
public class RichTextDocumentPointer
{

	// Constructor
	public RichTextDocumentPointer(RichTextDocument document, RichTextElement element)
	{
        // Document and element are fixed at construction; the setters are private, so a pointer
        // never moves.
        this.setDocument(document);
        this.setElement(element);
	}

	private RichTextDocument setDocument(RichTextDocument value)
	{
        _document = value;
		return value;
	}
	private RichTextDocument _document;
	public RichTextDocument getDocument()
	{
		return _document;
	}

	private RichTextElement setElement(RichTextElement value)
	{
        _element = value;
		return value;
	}
	private RichTextElement _element;

	/**
	 * Sub-tree building compares this by reference, so it must be the very element instance held
	 * in the document.
	 */
	public RichTextElement getElement()
	{
		return _element;
	}

}
