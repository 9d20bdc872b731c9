/*
 * Reads one worksheet entry from a zip archive in two passes over the same entry. The first pass
 * is a dimension-only parse that yields the sheet's range. The second is a full parse whose events
 * go to an XlsxSheetPushParser built with the book and delegate. Between the passes the delegate
 * gets didStartSheet with a null sheet name, and it can call abortReading there to skip the second
 * pass. Errors from opening or parsing either pass are logged and kept in _readError, and
 * _currentParser tracks whichever parser abortReading must stop.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeXmlPushParser;
import com.lorvotor.controls.XmlPushEventHandler;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.io.InputStream;

public class XlsxStreamReader
{
	private ZipStreamReader _zipReader;
	private String _sheetEntryPath;

	private XlsxBook _book;	

	public XlsxStreamReaderDelegate delegate;	
	
	public XlsxStreamReader(ZipStreamReader zipReader, String sheetEntryPath, XlsxBook book)
	{
		_zipReader = zipReader;
		_sheetEntryPath = sheetEntryPath;
		_book = book;
	}

	private boolean _aborted;
	
	public boolean read()
	{
		// A local holder class lets the anonymous completion block set the outcome, because
		// anonymous classes can only capture effectively final locals.
		class ReadResult { public boolean success; }
		final ReadResult result = new ReadResult();
		_aborted = false;
		result.success = false;
		
		// If the dimension pass fails, this is null and the delegate still receives it, and read
		// goes on to the full pass.
		XlsxBiDimRange sheetDimension = readSheetDimension();
		
		if(this.delegate != null)
		{
			delegate.didStartSheet(null, sheetDimension);
			if(_aborted)
			{
				return false;
			}
		}
		final ZipStreamReader zipReader = _zipReader;
		final String sheetEntryPath = _sheetEntryPath;
		
		InputStream sheetStream = zipReader.getStreamForEntry(sheetEntryPath, new ErrorBlock()
		{
			@Override
			public void invoke(CPError error) 
			{
				XlsxBook.logError("Error parsing sheet", error);									
				XlsxStreamReader.this.setReadError(error);													
			}				
		});
		
		
		if(sheetStream != null)
		{
			try
			{
				// Kept in a field so abortReading can stop this parser mid-stream.
				_currentParser = new XlsxSheetPushParser(_book, delegate);
				NativeXmlPushParser.parseFromStream(sheetStream, _currentParser, new ExecutionBlock()
	            {
	                @Override
	                public void invoke()
	                {
	                    result.success = true;
	                }
	            }, new ErrorBlock()
	            {
					@Override
					public void invoke(CPError error) 
					{
						XlsxBook.logError("Error parsing sheet", error);									
						XlsxStreamReader.this.setReadError(error);
					}				
	            });
				_currentParser = null;
			}
			finally 
			{				
				NativeDataLayerUtility.closeStream(sheetStream);
			}
		}
			
		// True only when the completion block ran and no abort was requested, so an abort during
		// the full pass returns false even if parsing completed.
		return result.success && !_aborted;
	}
	
	private XlsxBiDimRange readSheetDimension() 
	{
		class DimensionResult { public XlsxBiDimRange dimension; public XlsxSheetDimensionPushParser parser; };		
		final DimensionResult result = new DimensionResult();
		result.dimension = null;
		final ZipStreamReader zipReader = _zipReader;
		final String sheetEntryPath = _sheetEntryPath;
		
		InputStream sheetStream = zipReader.getStreamForEntry(sheetEntryPath, new ErrorBlock()
		{
			@Override
			public void invoke(CPError error) 
			{
				XlsxBook.logError("Error reading sheet dimension", error);
				XlsxStreamReader.this.setReadError(error);
			}				
		});
		
		
		if(sheetStream != null)
		{
			try
			{
				result.parser = new XlsxSheetDimensionPushParser();						
				_currentParser = result.parser;
				NativeXmlPushParser.parseFromStream(sheetStream, result.parser, new ExecutionBlock()
	            {
	                @Override
	                public void invoke()
	                {
	                	result.dimension = result.parser.getDimension();
	                }
	            }, new ErrorBlock()
	            {
					@Override
					public void invoke(CPError error) 
					{
						XlsxBook.logError("Error reading sheet dimension", error);
						XlsxStreamReader.this.setReadError(error);
					}				
	            });
				_currentParser = null;
			}
			finally 
			{				
				NativeDataLayerUtility.closeStream(sheetStream);
			}
		}			
		return result.dimension;
	}
	
	/**
	 * The parser currently consuming a sheet stream, or null between passes.
	 */
	private XmlPushEventHandler _currentParser;
	
	/**
	 * read clears the flag on entry, so a call made before read starts has no lasting effect.
	 */
	public void abortReading() 
	{
		_aborted = true;
		if(_currentParser != null)
		{
			_currentParser.stopParsing();
		}
	}
	
	public boolean getIsAborted()
	{
		return _aborted;
	}
	
	/**
	 * Holds the last error from any error block, and read does not clear it.
	 */
	private CPError _readError;
	public CPError getReadError() 
	{
		return _readError;
	}

	private CPError setReadError(CPError value) 
	{
		return _readError= value;
	}

}
