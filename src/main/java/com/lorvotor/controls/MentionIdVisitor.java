/*
 * Gathers the mention ids of a rich text document into a new list, in visit order, and returns an
 * empty list for a null document. A single static visitor is reused: getMentionIds points it at
 * the fresh list, walks the document, and visitMention appends each id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MentionIdVisitor extends RichTextEditorDocumentVisitor
{
	private static MentionIdVisitor _visitor;
	private ArrayList _mentionIds;

	private MentionIdVisitor()
	{
		super(false);
	}
	
	public static ArrayList getMentionIds(RichTextEditorDocument document)
	{
		ArrayList result = new ArrayList();
		if(document != null)
		{
			MentionIdVisitor v = _visitor != null ? _visitor : new MentionIdVisitor();
			v._mentionIds = result;
			v.visitDocument(document);
			// Dropping the reference keeps the cached visitor from holding on to the caller's
			// result.
			v._mentionIds = null;
			_visitor = v;
		}
			
		return result;
	}
	
	@Override
	public void visitMention(CPJSONObject mention)
	{
		String mentionId = mention.resolveStringForKey(RichTextEditorDocument.mentionIdKey);
		_mentionIds.add(mentionId);
	}
}
