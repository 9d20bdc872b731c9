package com.lorvotor.controls;

/** This protocol is the interface for the delegate of a CPTextProcessorView. */
public interface CPTextDetectorMatchDelegate {
	/** Triggered whenever a detector's matched word has been removed.
		@param type The detector type of the removed match.
		@param tag	Used to link a word to a detector.
*/
	void detectorRemoved(String type, String tag); 
	/** Triggered whenever a detector makes a successful match.
		@param type The detector type found in the match.
		@param match The matched text.
		@param tag	Used to link a word to a detector.
		
	*/
	void detectorMatched(String type, String match, String tag);
}
