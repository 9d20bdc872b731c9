/*
 * Holds an xlsx workbook's shared string table, read from xl/sharedStrings.xml by a push parser,
 * and returns its entries by zero-based index. The two factories differ on failure: create keeps
 * an empty table when the entry is absent and returns the instance even if parsing fails, while
 * createFromStream returns null.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeXmlPushParser;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.io.InputStream;
import java.util.ArrayList;

public class XlsxSharedStrings
{

	private static String XL_SHARED_STRINGS = "xl/sharedStrings.xml";

	public static XlsxSharedStrings createFromStream(InputStream stream, ErrorBlock errorBlock) {
		
		XlsxSharedStrings strings = new XlsxSharedStrings();

		// Returns null when parseFromStream reports an error, so callers must null-check.
		return strings.parseFromStream(stream, errorBlock) ? strings : null;
	}



	public static XlsxSharedStrings create(ZipStreamReader reader, ErrorBlock errorBlock) {
		
		XlsxSharedStrings strings = new XlsxSharedStrings();
		
		// The boolean result is not checked, so callers learn of a parse failure only through
		// errorBlock.
		strings.parse(reader, errorBlock);
		
		return strings;
	}
	
	private ArrayList<String> _strings = new ArrayList<String>();
	
	private XlsxSharedStrings() {
	}
	
	private boolean parse(ZipStreamReader reader, ErrorBlock errorBlock)
	{
		// A workbook without shared strings is valid: the table stays empty and parsing counts as
		// a success.
		if (!reader.existsEntry(XlsxSharedStrings.XL_SHARED_STRINGS)) {			
			return true;
		}

		InputStream stream = reader.getStreamForEntry(XlsxSharedStrings.XL_SHARED_STRINGS, errorBlock);

		try {
			return parseFromStream(stream, errorBlock);
		} finally {
			// The stream is closed even when parseFromStream throws.
			NativeDataLayerUtility.closeStream(stream);
		}
	}

	public boolean parseFromStream(InputStream stream, ErrorBlock errorBlock) {

		final ParseState state = new ParseState();
		state.errorBlock = errorBlock;
		state.error = false;

		state.parser = new XlsxSharedStringsPushParser();

		NativeXmlPushParser.parseFromStream(stream, state.parser, new ExecutionBlock()
			{
				public void invoke() {
					// The list is replaced only when parsing completes, so a failed parse leaves
					// the earlier table in place.
					_strings = state.parser.getStrings();
				}
			}, new ErrorBlock()
			{
				public void invoke(CPError error)
				{
					state.error = true;
					XlsxBook.logError("Error parsing shared strings", error);
					if (state.errorBlock != null) {
						state.errorBlock.invoke(error);
					}
				}
			});

		// The result is correct only if the error callback has run before parseFromStream returns.
		return !state.error;
	}

	/**
	 * Holds mutable flags for the anonymous callbacks, because the local variables they capture
	 * must be effectively final.
	 */
	class ParseState {
		public ErrorBlock errorBlock;
		public XlsxSharedStringsPushParser parser;
		public boolean error;
	}

	public String stringAtIndex(int index)
	{
		// Out-of-range indexes return null: with three strings, index 3 or -1 gives null.
		if (index >= 0 && index < _strings.size())
		{
			return _strings.get(index);
		}
		return null;
	}
}
