/*
 * Converts plain text, legacy formatting blocks and text detectors into a RichTextEditorDocument.
 * The text starts as one run. Formatting blocks split runs at their edges and set style flags,
 * then detector matches split runs again and tag them with a span type and data. convert walks the
 * runs in order, building one paragraph per line with run inlines that point into the rebuilt
 * text. Consecutive runs of the same span are grouped under a link or mention inline. The run list
 * and the current-span fields are shared state, so each converter serves a single convert call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class LegacyRichTextConverter {

	private String _plainText;
	private ArrayList _formattingBlocks;
	/**
	 * Runs stay ordered by offset; the list stays null until styling needs it, and convert reads
	 * null as no styling at all.
	 */
	private ArrayList _runs;
	private ArrayList _detectors;
    
    private LegacyRichTextConverter(String plainText, ArrayList formattingBlocks, ArrayList detectors) {
        _plainText = plainText;
        _formattingBlocks = formattingBlocks;
        _detectors = detectors;
    }
    
    private void ensureRuns() {
    	if (_runs == null) {
    		_runs = new ArrayList();
    		_runs.add(new RichTextLegacyRun(_plainText, 0));
    	}
    }
    
    // detector processing
    
    private CPRichTextStylingBlock getDetectorStyle(CPTextTrackerWord word) {
		// Only trackable words are tested, and the first detector in list order whose isMatch
		// accepts the word records its type on the word and supplies the style.
		if (word.getSupportsTracking()) {
			String wordText = word.resolveWord(_plainText);

			for (int i = 0; i < _detectors.size(); i++) {
				CPTextDetectorBase detector = (CPTextDetectorBase)_detectors.get(i);
				// run check
				if (detector.isMatch(word, wordText)) {
					word.setAppliedDetector(detector.getDetectorType());
					CPRichTextStylingBlock style = detector.createStyle(word, wordText);
					
					// Metadata detectors also tag the word with the id from the matched item's
					// metadata, which processWord prefers over the style's href as span data.
					if (detector instanceof CPTextMetaDataDetector) {
						String value = ((CPTextMetaDataDetector)detector).getItemForWord(word).getMetaData().resolveStringForKey("id");
						word.setDetectorTag(value);
					}
					
					return style;
				}
			}
		}
		
		return null;    	
    }
    
    /**
     * Span being collected during the word scan: start is the first word's offset, end is the
     * exclusive end of the last matching word, and a start of -1 means no span is open.
     */
    private String currentSpanType = null;
    private String currentSpanData = null;
    private int currentSpanStart = -1;
    private int currentSpanEnd = -1;
    
    private void createSpan() {
    	final LegacyRichTextConverter _this = this;
    	
    	// Stamps the open span's type and data onto every run in its range, splitting runs at its
    	// edges; nothing happens when no span is open.
    	if (currentSpanStart >= 0) {
    	 	int index = binarySearchRun(currentSpanStart);
    	
    		prepareRuns(currentSpanStart, currentSpanEnd, new ObjectBlock() {
	            public void invoke(Object __param) {
	            	RichTextLegacyRun run = (RichTextLegacyRun)__param;
	            	run.spanType = _this.currentSpanType;
		            run.spanData = _this.currentSpanData;
	            }
	        });
    	}
    }
    
    /**
     * Walks forward from the run found by binary search, splitting so the span's edges fall on run
     * boundaries, and calls applier on each piece inside. Each piece returned by split is inserted
     * right after its source. Example: one run over 0–10 with span 3–6 is split at 3, that
     * remainder is split again at length 3, and only the middle piece 3–6 reaches applier.
     */
    private void prepareRuns(int spanStart, int spanEnd, ObjectBlock applier) {
        int index = binarySearchRun(spanStart);
        
		for (int i = index; i < _runs.size(); i++) {
			RichTextLegacyRun run = (RichTextLegacyRun)_runs.get(i);
			
			int start = run.offset;
			int end = run.getLength() + start;
			
			if (spanStart >= end) {
				if (spanEnd <= end) {
					break;
				}
				continue;
			}
			
			RichTextLegacyRun applyTarget = run;
			
			// need to split
			if (spanStart > start || spanEnd < end) {
				if (spanStart > start) {
					applyTarget = run.split(spanStart - run.offset);
					_runs.add(i + 1, applyTarget);
					
					if (spanEnd < end) {
						RichTextLegacyRun splitWord = applyTarget.split(spanEnd - spanStart);
						_runs.add(i + 2, splitWord);
					}	
				}
				else if (spanEnd < end) {
					RichTextLegacyRun splitWord = run.split(spanEnd - run.offset);
					_runs.add(i + 1, splitWord);
				}
				else {
					// then lengths are equal, nothing to split, nothing to apply
					applyTarget = null;
				}
			}

			if (applyTarget != null) {
				applier.invoke(applyTarget);
			}
			
			// Stops once the span ends within this run; otherwise it carries on into the next run.
			if (spanEnd <= end) {
				break;
			}
		}
	}
    
    private void processWord(CPTextTrackerWord word, int pos) {    	
    	// Adjacent matching words merge into one span only when both span type and span data are
    	// equal, so two different links side by side stay separate spans.
    	CPRichTextStylingBlock style = getDetectorStyle(word);
    	
    	if (style != null) {
    		ensureRuns();
            
            String spanData;
            if (!CPStringUtility.isNullOrEmpty(word.getDetectorTag())) {
                spanData = word.getDetectorTag();
            }
            else {
                spanData = style.getHREFVal();
            }
            
            String spanType = word.getAppliedDetector();
            
    		if (currentSpanStart >= 0 && CPStringUtility.areStringsEqual(spanType, currentSpanType) && CPStringUtility.areStringsEqual(spanData, currentSpanData)) {
    			currentSpanEnd = pos;
    		}
    		else {
    			// finish old one
    			if (currentSpanStart >= 0) {
    				createSpan();
    			}
    			
	            currentSpanStart = word.getStart();
	            currentSpanEnd = pos;
	            currentSpanType = spanType;
	            currentSpanData = spanData;
    		}
    	}
    	else {
    		// end a current one if we're in one
    		if (currentSpanStart >= 0 && word.getSupportsTracking()) {
    			createSpan();
    			currentSpanStart = -1;
    		}
    	}
    }
    
    /**
     * Grows the current word while it accepts the next character. Otherwise it hands that word to
     * processWord with the current index as its exclusive end and starts a new one-character word
     * with the next word index.
     */
    private void processDetectors() {
    	if (_detectors == null || _detectors.size() == 0) {
    		return;
    	}
    	
    	String text = _plainText;
    	    	
    	CPTextTrackerWord currentWord = null;
        
        int wordIndex = 0;
    	
    	int length = text.length();
        
        for (int i = 0; i < length; i++) {
            String ch = NativeStringUtility.substring(text, i, 1);

            if (currentWord != null && currentWord.supportsString(ch)) {
                currentWord.updateLength(currentWord.getLength() + 1);
            }      
            else {
          	  if (currentWord != null) {
          		 processWord(currentWord, i);
          	  } 
          	 
          	  currentWord = CPTextTrackerWord.createWord(i, 1, ch, Integer.toString(wordIndex));
              currentWord.setIndex(wordIndex);
              wordIndex++;
            }
        }
        
        // The last word ends at the text length, and any span still open is written out because no
        // later word will close it.
        if (currentWord != null) {
        	processWord(currentWord, length);
        	createSpan();
        }
    }
	
    // formatting block processing
    
    private int binarySearchRun(int offset) { //returns the index of the run containing the offset, or the bitwise complement of the insertion point
        int high = _runs.size() - 1;
        int low = 0;

        // we do a binary search here to try to get a good start location since it could
        // end up being the middle of a huge list
        while (low <= high) {
            int mid = (low + high) / 2;
            
            RichTextLegacyRun run = (RichTextLegacyRun)_runs.get(mid);

            if (run.offset > offset) {
                high = mid - 1;
            }
            else if (run.offset + run.getLength() >= offset) {
                return mid;
            }
            else {
                low = mid + 1;
            }
        }

        return ~low;
    }
    
    /**
     * Each block with a non-empty format list sets flags for the codes b, i, s and u over its
     * offset-to-end range. Flags are only ever set, so overlapping blocks combine.
     */
    private void processFormatBlocks() {
    	if (_formattingBlocks == null || _formattingBlocks.size() == 0) {
    		return;
    	}
    	
    	/*
    	 *  need to split the formatting runs
    	 */
    	ensureRuns();
    	
    	final ArrayList _this = _runs;
    	
    	for (int i = 0; i < _formattingBlocks.size(); i++) {
    		final CPRichTextFormattingBlock formatBlock = (CPRichTextFormattingBlock)_formattingBlocks.get(i);
    		
    		ArrayList formats = formatBlock.getFormats();
    		
    		if (formats != null && formats.size() != 0) {
    			final boolean bold = formats.contains("b");
    			final boolean italic = formats.contains("i");
    			final boolean strikeThrough = formats.contains("s");
    			final boolean underline = formats.contains("u");
    			
    			prepareRuns(formatBlock.getOffset(), formatBlock.getEnd(), new ObjectBlock() {
    				public void invoke(Object __param) {
    					RichTextLegacyRun run = (RichTextLegacyRun)__param;
    					if (bold) { run.bold = true;	}
    					if (underline) { run.underline = true;	}
    					if (italic) { run.italic = true;	}
    					if (strikeThrough) { run.strikeThrough = true;	}
    				}
    			});
    		}
    	}
    }
    
    /*
     * helper wrapper around this conversion to do right away
     */
    public static RichTextEditorDocument convert(String plainText, ArrayList formattingBlocks, ArrayList detectors) {
    	String _text;

    	if (CPStringUtility.isNullOrEmpty(plainText)) {
    		_text = "";
    	}
    	else {
    		_text = plainText;
    	}
    	
        LegacyRichTextConverter converter = new LegacyRichTextConverter(_text, formattingBlocks, detectors);

        // Formatting runs before detectors, and both split the same run list, so detector spans
        // land on runs that already carry their flags.
        converter.processFormatBlocks();
    	
    	converter.processDetectors();
    	
    	// now we convert all of our runs (and corresponding hyperlinks) into a json doc
    	
    	String processedText = null;
    	ArrayList blocks = null;
    	
    	String newLine = RichTextEditorDocument.newLine;
    	
    	if (converter._runs != null) {
    		blocks = new ArrayList();
    		
    		HashMap paragraphBlock = null;
    		ArrayList inlines = null;
    		ArrayList spanInlines = null;
    		        		
    		// make the runs
    		processedText = "";
            String currentSpanType = null;
            String currentSpanData = null;
    		
    		for (int i = 0; i < converter._runs.size(); i++) {
    			RichTextLegacyRun run = (RichTextLegacyRun)converter._runs.get(i);
    			
                // Every line after the first appends the document newline to the rebuilt text and
                // forces a new paragraph block.
                String[] lines = NativeStringUtility.split(run.text, "\r\n");
                
                for (int j = 0; j < lines.length; j++) {
                    String line = lines[j];
                    
                    // split
                    if (j > 0) {
                        processedText += newLine;
                       
                        if (paragraphBlock != null) {
                           paragraphBlock = null;
                           inlines = null;
                        }
                    }
                    
                    // ensures a new paragraph gets made for each individual line
    			    if (paragraphBlock == null) {
                        paragraphBlock = new HashMap();
                        paragraphBlock.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeParagraph);
    					inlines = new ArrayList();
                        paragraphBlock.put(RichTextEditorDocument.inlinesKey, inlines);
    					blocks.add(paragraphBlock);    					
                    }
    			
                    if (CPStringUtility.isNullOrEmpty(line)) {
                        continue;
                    }
                    
                    // A new span container opens only when a run's span type or data differ from
                    // the last seen one. A non-span run sends later inlines back to the
                    // paragraph's own list.
                    if (!run.isSameSpanData(currentSpanType, currentSpanData)) {
                        if (run.getIsSpan()) {
                            currentSpanType = run.spanType;
                            currentSpanData = run.spanData;
                            
                            // collect the text of the following runs belonging to the same span
                            String combinedText = run.text;
                            
                            // match
                            for (int a = i + 1; a < converter._runs.size(); a++) {
                                // The mention text joins this run with each following run that
                                // isSameSpan accepts, stopping at the first that it rejects.
                                RichTextLegacyRun matchRun = (RichTextLegacyRun)converter._runs.get(a);
                                if (!run.isSameSpan(matchRun)) {
                                    break;
                                }
                                
                                combinedText += matchRun.text;
                            }
                            
                            HashMap blockSpan = new HashMap();
                            spanInlines = new ArrayList();
                            blockSpan.put(RichTextEditorDocument.inlinesKey, spanInlines);
                            
                            // URL spans carry the span data as the link URI, and mention spans
                            // carry it as the mention id; any other span type gets a container
                            // holding only its inlines list.
                            if (run.getIsUrlSpan()) {
                                blockSpan.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeLink);
                                blockSpan.put(RichTextEditorDocument.linkUriKey, run.spanData);
                            }
                            else if (run.getIsMentionSpan()) {
                                blockSpan.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeMention);
                                blockSpan.put(RichTextEditorDocument.mentionIdKey, run.spanData);
                                blockSpan.put(RichTextEditorDocument.mentionTextKey, combinedText);
                            }
                                    
                            inlines.add(blockSpan);
                        }
                        else {
                            spanInlines = null;
                            currentSpanType = run.spanType;
                            currentSpanData = run.spanData;
                        }    
                    }   	
                    
                    ArrayList inlinesToUse = spanInlines != null ? spanInlines : inlines;

                    HashMap inline = new HashMap();
                    inline.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeRun);
                    // Measured before the line is appended, so the offset indexes this line in the
                    // final text.
                    inline.put(RichTextEditorDocument.offsetKey, processedText.length());
                    inline.put(RichTextEditorDocument.lengthKey, line.length());
                    
                    if (run.bold) inline.put(RichTextEditorDocument.boldKey, true);
                    if (run.italic) inline.put(RichTextEditorDocument.italicKey, true);
                    if (run.underline) inline.put(RichTextEditorDocument.underlineKey, true);
                    if (run.strikeThrough) inline.put(RichTextEditorDocument.strikeThroughKey, true);

                    inlinesToUse.add(inline);

                    processedText += line;
                }
    		}
            
            // blow off any final paragraph line
            if (paragraphBlock == null) {
                if (NativeStringUtility.endsWith(processedText, newLine)) {
                    processedText = NativeStringUtility.substring(processedText, 0, processedText.length() - newLine.length());
                }
            }
    	}
    	else {
    		// just preserve and replace linebreaks
    		processedText = NativeStringUtility.replace(_text, "\r\n", newLine);
    	}
    	
    	return RichTextEditorDocument.fromTextAndBlocks(processedText, blocks);
    }

    public static RichTextEditorDocument convert(String contextId, String plainText, ArrayList formattingBlocks, ArrayList detectors) { return convert(plainText, formattingBlocks, detectors); }
}
