/*
 * Collects the image json objects of an editor document, and reads or writes the image id and src
 * on raw block maps. getImages hands a fresh list to a cached visitor, walks the document, then
 * clears the visitor's reference, so the returned list is not kept by the visitor. The string
 * helpers borrow one shared CPJSONObject, point it at the given block for a single key lookup or
 * write, and then restore whatever map it held before.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RichTextImagesVisitor extends RichTextEditorDocumentVisitor {

	private static RichTextImagesVisitor _visitor;
	private static CPJSONObject _tempBlock;
	
	private ArrayList _images;
	
	private RichTextImagesVisitor() {
		super(false);
	}
	
	public static ArrayList getImages(RichTextEditorDocument document) {
		ArrayList images = new ArrayList();
		
		if (document != null) {
			RichTextImagesVisitor visitor = _visitor != null ? _visitor : new RichTextImagesVisitor(); 
			
			visitor._images = images;
			
			visitor.visitDocument(document); 
			
			visitor._images = null;
			
			_visitor = visitor; 
		}
		
		return images;
	}
	
	public static String getImageId(HashMap block) {
		return getImageString(block, RichTextEditorDocument.imageIdKey);
	}
	
	public static String getImageSrc(HashMap block) {
		return getImageString(block, RichTextEditorDocument.imageSrcKey);
	}
	
	public static void setImageId(HashMap block, String value) {
		setImageString(block, RichTextEditorDocument.imageIdKey, value);
	}
	
	public static void setImageSrc(HashMap block, String value) {
		setImageString(block, RichTextEditorDocument.imageSrcKey, value);
	}
	
	private static String getImageString(HashMap block, String key) {
		if (_tempBlock == null) _tempBlock = new CPJSONObject();
		
		HashMap jsonObject = _tempBlock.getJSONObject();
		String value;
		
		_tempBlock.setJSON(block);
		
		value = _tempBlock.resolveStringForKey(key);
		
		// Restoring the previous map keeps the shared wrapper from holding on to the caller's
		// block after the call.
		_tempBlock.setJSON(jsonObject);
		
		return value;
	}
	
	private static void setImageString(HashMap block, String key, String value) {
		if (_tempBlock == null) _tempBlock = new CPJSONObject();
		
		HashMap jsonObject = _tempBlock.getJSONObject();
		
		_tempBlock.setJSON(block);
		
		_tempBlock.setValueForKey(key, value);
		
		_tempBlock.setJSON(jsonObject);
	}
	
	public void visitImage(CPJSONObject image) {
		// Adds the underlying map of each image object, not the CPJSONObject wrapper.
		_images.add(image.getJSONObject());
	}
}
