/*
 * Parses CQL text with the ANTLR-generated lexer and parser, then walks the parse tree with
 * CqlNativeVisitor, whose delegate gathers the resulting node list. Failures do not escape as
 * exceptions. A syntax error, an error reported by the delegate and any thrown exception each
 * become an ExprParsedExpression holding a ReportPlusError and a location. Only a parse and walk
 * that both report no error return the delegate's node list.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ParsingErrorLocation;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.gen.CQLLexer;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.gen.CQLParser;

import java.nio.CharBuffer;
import java.util.BitSet;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.CodePointBuffer;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;

public class CqlNativeParser
{
	/**
	 * Records the syntax errors reported to it and ignores ambiguity, full-context and
	 * context-sensitivity reports.
	 */
	private static class ParserErrorListener implements ANTLRErrorListener
	{
		public String errorMessage;
		public ParsingErrorLocation errorLocation;
		
		@Override
		public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e)
		{
			// Each error overwrites the one before, so after parsing only the last syntax error is
			// reported.
			errorMessage = msg;
			// ANTLR gives 1-based line numbers and 0-based character positions, and both are
			// passed through unchanged.
			errorLocation = new ParsingErrorLocation(line, charPositionInLine);
		}

		@Override
		public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, boolean exact, BitSet ambigAlts, ATNConfigSet configs)
		{
		}

		@Override
		public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex, BitSet conflictingAlts, ATNConfigSet configs)
		{
		}

		@Override
		public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, int prediction, ATNConfigSet configs)
		{
		}
	}

	public static ExprParsedExpression parseExpression(String expressionText)
	{
		try
		{
			// The text is copied to a char array and wrapped as a code point stream for the
			// generated lexer.
			CQLLexer cqlLexer = new CQLLexer(CodePointCharStream.fromBuffer(CodePointBuffer.withChars(CharBuffer.wrap(expressionText.toCharArray()))));
	        CommonTokenStream tokens = new CommonTokenStream(cqlLexer);
	        CQLParser cqlNativeParser = new CQLParser(tokens);
	        
	        ParserErrorListener errorListener = new ParserErrorListener();
	        // The listener is added next to the parser's existing listeners rather than replacing
	        // them, since ANTLR parsers start with a console listener.
	        cqlNativeParser.addErrorListener(errorListener);
	        
	        // Parsing starts at the cql rule, and the listener is checked only after the whole
	        // rule returns.
	        CQLParser.CqlContext context = cqlNativeParser.cql();
	        
	        if (errorListener.errorMessage != null)
	        	return new ExprParsedExpression(new ReportPlusError(errorListener.errorMessage), errorListener.errorLocation);
	        
	        CqlVisitorDelegate delegate = new CqlVisitorDelegate();
	        CqlNativeVisitor cqlNativeVisitor = new CqlNativeVisitor(delegate);
	        
	        cqlNativeVisitor.visitCql(context);
	        
	        // Errors found while walking the tree carry no source position, hence the (-1, -1)
	        // location.
	        if (delegate.getErrorMessage() != null)
	        	return new ExprParsedExpression(new ReportPlusError(delegate.getErrorMessage()), new ParsingErrorLocation(-1, -1));
	        
	        return new ExprParsedExpression(delegate.getNodes());
		}
		catch (Exception e)
		{
			// Any exception, including one from the lexer, from the visitor or from a null input
			// text, becomes an error result at location (1, 1).
			return new ExprParsedExpression(ReportPlusError.createError(e), new ParsingErrorLocation(1, 1));
		}
	}
}
