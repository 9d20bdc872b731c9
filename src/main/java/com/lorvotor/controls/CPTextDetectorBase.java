/*
 * Abstract base for word detectors: each subclass supplies a type name, a match test and a style,
 * and may react when a matched word moves or stops matching. It also holds a full-restyle flag and
 * the id of a word marked for removal, which a subclass sets and a caller can read afterwards.
 */
package com.lorvotor.controls;

public abstract class CPTextDetectorBase {
	
	private boolean _fullStylingInvalidationNeeded;
	public boolean setFullStylingInvalidationNeeded(boolean value) { 

		return _fullStylingInvalidationNeeded = value; 

	}
	public boolean getFullStylingInvalidationNeeded() { 

		return _fullStylingInvalidationNeeded; 

	}

	
    
    private String _wordToRemoveId;
	public String setWordToRemoveId(String value) { 

		return _wordToRemoveId = value; 

	}
	public String getWordToRemoveId() { 

		return _wordToRemoveId; 

	}
	
	
	/**
	 * Clears both pieces of shared state; cleanup relies on it, so overriding cleanup should still
	 * call super.
	 */
	public void reset() {
		
		this.setFullStylingInvalidationNeeded(false);
		this.setWordToRemoveId(null);
	}
    
	
	public void cleanup() {
		
		this.reset();
    }
    
    public abstract String getDetectorType();

    public abstract boolean isMatch(CPTextTrackerWord word, String displayedWordText);
    
    /**
     * Both hooks do nothing by default, so only detectors that track per-word data override them.
     */
    public void matchedWordLocationChanged(CPTextTrackerWord word) {

    	
    }
    public void matchedWordNoLongerMatched(CPTextTrackerWord word) {
    
    }

    public abstract CPRichTextStylingBlock createStyle(CPTextTrackerWord word, String displayedWordText);
}
