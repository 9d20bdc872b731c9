/*
 * Extends the text processor view with message-specific input handling. Typed shortcut sequences
 * are replaced as they are entered, email addresses and URLs are detected, and four key commands
 * toggle formatting in the selection. Each override calls the superclass first and then adds its
 * own entries, so inherited processors, detectors and commands are kept.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hide
 *
 */
public class CPMessageTextView extends CPTextProcessorView {


	@Override
	protected void registerLiveInputProcessors() {
		super.registerLiveInputProcessors();
		// Each processor replaces a typed shortcut with the given replacement string. Several
		// shortcuts, such as the forms with and without "-", share one replacement.
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":)", "\uD83D\uDE42"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":-)", "\uD83D\uDE42"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":D", "\uD83D\uDE00"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(";)", "\uD83D\uDE09"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(";-)", "\uD83D\uDE09"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":-P", "\uD83D\uDE1B"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":P", "\uD83D\uDE1B"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":-p", "\uD83D\uDE1B"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":p", "\uD83D\uDE1B"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(";-P", "\uD83D\uDE1C"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(";P", "\uD83D\uDE1C"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":*", "\uD83D\uDE17"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(";*", "\uD83D\uDE18"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":(", "\uD83D\uDE41"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":|", "\uD83D\uDE10"));
		addLiveInputProcessor(new CPLiveInputReplaceProcessor(":#", "\uD83D\uDE36"));
	}
	
	@Override
	protected void registerDetectors() {
		super.registerDetectors();
		addDetector(new CPTextEmailDetector());
		addDetector(new CPTextURLDetector());
	}
	
	/**
	 * Starts from the inherited list and appends four combos. As the four handlers show, the
	 * toggleTextFormattingInSelection flags run bold, italic, underline, strikethrough, so each
	 * command sets exactly one flag.
	 */
	@Override
	public ArrayList getSupportedKeyCommands() {
		ArrayList supportedKeyCommands = super.getSupportedKeyCommands();
		supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo("Bold", 30, true, false, false), new CPKeyboardCommandBlock() {
			@Override
			public void invoke(CPKeyCombo cpKeyCombo)  {
				toggleTextFormattingInSelection(true, false, false, false);
			}
		}));
		supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo("Italic", 37, true, false, false), new CPKeyboardCommandBlock() {
			@Override
			public void invoke(CPKeyCombo cpKeyCombo)  {
				toggleTextFormattingInSelection(false, true, false, false);
			}
		}));
		supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo("Strikethrough", 47, true, false, false), new CPKeyboardCommandBlock() {
			@Override
			public void invoke(CPKeyCombo cpKeyCombo)  {
				toggleTextFormattingInSelection(false, false, false, true);
			}
		}));
		supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo("Underline", 49, true, false, false), new CPKeyboardCommandBlock() {
			@Override
			public void invoke(CPKeyCombo cpKeyCombo)  {
				toggleTextFormattingInSelection(false, false, true, false);
			}
		}));
		return supportedKeyCommands;
	}
}
