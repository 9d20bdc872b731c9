package com.lorvotor.controls;

import java.util.ArrayList;

/**
 The CPTextProcessorView is a CPRichTextView with the addition ability to interpret and process various inputs.
 There two classifications of input that can be handled. The first type is input handled as the user types and the second type
 is input as a word and associated data is matched and manipulated after the user is finished typing. For example, autoCorrection
 is a form of input handled as the user types, and the detection of a URL in the user's text is a type of input that is handled
 once the user is finished typing. For the latter type, there are two requirements. The first is the detection of a type of input and the second
 is the store and retrieval of data that is associated to that input.
 
 <p>For example we may want to detect and treat URLs, Expressions, #Tags etc.
 When we successfully match someone has connected the URL detector, a meta data object would be added to our meta data list and associated with a word in the text.
 
 When someone makes any change to the word, the word is rematched and on failure we remove the associated meta data.
 This is handled by the _textTracker in the CPTextProcessorView.
 
 Here is an example of adding a detector:

 <pre>
textView.addDetector(detector);
 	</pre>

 The text processing can be turned off by setting the textProcessingDisabled property to true.
 */
public class CPTextProcessorView extends CPRichTextView {
	
	CPTextTracker _textTracker;
	
	
	private boolean _inSelectionChanged;
	
	protected void selectionChanged() {
		
		if(_inSelectionChanged)
			return;
		 
		 super.selectionChanged();
		 
		 
		 // guards against re-entrant selectionChanged calls while the tracker updates the text
		if(this.getIsReadOnly() == false) {
		
			_inSelectionChanged = true;
			
			// Only editable views feed the tracker on selection changes, passing the current
			// selection and the full text.
			this._textTracker.update(this.getCurrentSelectionRange().location, this.getCurrentSelectionRange().length, this.getText());
			_inSelectionChanged = false;
		}	
	}
	
	
		
	private boolean _textProcessingDisabled; 
	public boolean setTextProcessingDisabled(boolean value) { 

		return _textProcessingDisabled = value; 

	}
	public boolean getTextProcessingDisabled() { 

		return _textProcessingDisabled; 

	}
	
	
	public CPTextProcessorView() {
	
		super();
		
		// The tracker must exist before the register hooks run, since subclass overrides add
		// detectors and processors to it. Those overrides run during construction, before the
		// subclass's own field initializers.
		_textTracker = new CPTextTracker(this);
		
		this.registerDetectors();
		
		this.registerLiveInputProcessors();
	}
	
	
	/**
	 Sets the rich text for the CPRichTextView to the provided value.
	 */
	
	public void setText(String value) {
		
		super.setText(value);
		
		this.selectionChanged();
		
		// Editable views reach the tracker through selectionChanged above. Read-only views skip
		// that and instead hand the tracker the whole text with an empty range at 0, and only
		// while processing is enabled.
		if (this.getTextProcessingDisabled() == false && this.getIsReadOnly() == true) {
			
			this._textTracker.setText(0, 0, value);
		}
		
	}
	
	
	/**
	 Inserts the provided text through the text tracker.
	 */
	public void insertText(String text) {
		
		this._textTracker.insertText(text);
	}

	
	ListBoolBlock _requestKeyboardCommands;
	/**
	 Register a block that specifies a list of keyboard commands for the editableText.
	 */
	public void registerKeyboardCommandsBlock(ListBoolBlock command) {
		
		_requestKeyboardCommands = command;
	}
	
	
	private ArrayList getAdditionalKeyboardCommands(boolean fromTextInputEditable) {
		  
		if(_requestKeyboardCommands != null) {
		  
			ArrayList result = new ArrayList();
			
		    _requestKeyboardCommands.invoke(result, fromTextInputEditable);
		
			// An empty list counts as no commands, so the lookup falls through to the tracker.
			if ( result.size() > 0)
			  return result;
		}
	  
		return null;
	}
	
	/**
	 Gets an array of key commands supported by the receiver.
	 */
	public ArrayList getSupportedKeyCommands(boolean fromTextInputEditable) {
		
		  // The sources are not merged: a non-empty block list wins, then the tracker's list, then
		  // the superclass's.
		  ArrayList keys = this.getAdditionalKeyboardCommands(fromTextInputEditable);
		  
		  if (keys != null) {
	        		return keys;
		  }
	    
		  ArrayList trackerKeys = this._textTracker.getSupportedKeyCommands();
		  
		  if (trackerKeys != null) {
	 
	        return trackerKeys;
		  }
	    
		  return super.getSupportedKeyCommands(fromTextInputEditable);
	}
	
	/**
	 Adds the provided processor which enables more customizable live input handling.
	 
	 @param processor A processor registered with the text tracker to process live input.
	 */
	public void addLiveInputProcessor(CPLiveInputProcessor processor) {
		
		this._textTracker.addLiveInputProcessor(processor);
	}
	
	
	
	/**
	 Removes all detectors.
	 */
	public void clearDetectors() {
		
		this._textTracker.clearDetectors();
	}
	/**
	 Adds the provided detector.
	 */
	
	public void addDetector(CPTextDetectorBase detector) {
		
		this._textTracker.addDetector(detector);
	}
	
	
	/**
	 The delegate of the CPTextProcessorView.
	 
	 @discussion The delegate is called when a registered detector fires a match condition.
	 */	
	
	public CPTextDetectorMatchDelegate setDetectorDelegate(CPTextDetectorMatchDelegate value) { 

		// The delegate lives on the tracker; the view keeps no reference of its own.
		_textTracker.setDetectorDelegate(value);
		
		return value; 

	}
	public CPTextDetectorMatchDelegate getDetectorDelegate() { 

		return _textTracker.getDetectorDelegate();
	}
	
	/**
	 Calls back into the text tracker to get an array of words tracked by the tracker.
	 */
	public ArrayList getWords() {
	    
		ArrayList words;
		
		// Returns a new empty list rather than null when there is no tracker.
		if(this._textTracker != null)
		{
			words = _textTracker.getWords();
		}
		else
		{
			words = new ArrayList(); 
		}
		
	    return words;
	}
	
	// subclasses override these methods to register their detectors and live input processors
	
	protected void registerDetectors() {
		
	}
	
	
	
	protected void registerLiveInputProcessors() {
		
	}
}
