/*
 * Drives an XmlPull parser and replays its events as push-style callbacks to an
 * XmlPushEventHandler: start tags with their attribute maps, end tags and text. Both public entry
 * points feed one private loop that reads from a Reader; the stream entry first strips any byte
 * order mark and picks the charset from it. On success the handler's parserFinished runs and then
 * completedBlock. On a caught setup or read failure only errorBlock is invoked, and neither
 * completion callback runs. The handler can end parsing early through shouldStopParsing, which
 * still counts as success.
 */
package com.lorvotor.controls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NativeXmlPushParser {
    public static void parse(String inputString, XmlPushEventHandler eventHandler, ExecutionBlock completedBlock, ErrorBlock errorBlock) {
        // try-with-resources closes the StringReader once parse returns, whether it ended in
        // success or error.
        try ( StringReader reader = new StringReader(inputString) ) {
            parse( reader, eventHandler, completedBlock, errorBlock );
        }
    }

    /**
     * The reader built around stream is never closed here, so closing the underlying stream stays
     * with the caller.
     */
    public static void parseFromStream(InputStream stream, XmlPushEventHandler eventHandler, ExecutionBlock completedBlock, ErrorBlock errorBlock) {
        // Account for BOM
        BOMInputStream bomInputStream = new BOMInputStream( stream, new ByteOrderMark[] {
                ByteOrderMark.UTF_8,
                ByteOrderMark.UTF_16BE,
                ByteOrderMark.UTF_16LE,
                ByteOrderMark.UTF_32BE,
                ByteOrderMark.UTF_32LE } );

        Reader reader;
        try {
            // Returns null when none of the listed marks is present, and then UTF-8 is used. An
            // unsupported charset name makes InputStreamReader throw an IOException, which also
            // lands in errorBlock.
            String charsetName = bomInputStream.getBOMCharsetName();
            reader = new InputStreamReader( bomInputStream, charsetName != null ? charsetName : "UTF-8" );
        } catch (IOException ex) {
            errorBlock.invoke( CPError.createError( ex ));
            return;
        }

        parse( reader, eventHandler, completedBlock, errorBlock );
    }

    private static void parse(Reader reader, XmlPushEventHandler eventHandler, ExecutionBlock completedBlock, ErrorBlock errorBlock) {
        XmlPullParserFactory factory = null;

        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException ex) {
            errorBlock.invoke( new CPError("Failed to instantiate XmlPullParserFactory" ) );
            return;
        }
        // Namespace awareness is requested at the factory, but the parser below switches namespace
        // processing off again.
        factory.setNamespaceAware(true);

        int eventType;

        try {
            XmlPullParser parser = factory.newPullParser();
            // With namespace processing off, getName reports raw qualified names such as
            // "ns:item", and xmlns declarations show up as ordinary attributes in the map.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput( reader );
            // The first event is START_DOCUMENT, which falls through to the default branch without
            // a callback.
            eventType = parser.getEventType();
            
            // shouldStopParsing is checked before every event, so a handler that asks to stop
            // receives no further callbacks.
            while( !eventHandler.shouldStopParsing() && eventType != XmlPullParser.END_DOCUMENT )
            {
                switch( eventType )
                {
                    case XmlPullParser.START_TAG:
                        eventHandler.startElement( parser.getName(),
                                getAttributes( parser ));
                        break;
                    case XmlPullParser.END_TAG:
                        eventHandler.endElement( parser.getName() );
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags also arrives here as text, so handlers see those
                        // runs too.
                        eventHandler.readTextValue( parser.getText() );
                        break;
                    default:
                        break;
                }
                // next() skips comments and processing instructions and reports CDATA and resolved
                // entities as TEXT.
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException ex) {
            errorBlock.invoke( CPError.createError( ex ));
            return;
        }

        // Also reached after an early stop, so parserFinished runs before completedBlock in both
        // cases.
        eventHandler.parserFinished();
        completedBlock.invoke();
    }

    /**
     * Builds a raw HashMap from attribute name to value. Attribute order from the document is not
     * kept, and a tag with no attributes yields an empty map.
     */
    private static HashMap getAttributes(XmlPullParser parser) {
        HashMap attributes = new HashMap();

        for ( int i = 0; i < parser.getAttributeCount(); i++ )
        {
            attributes.put( parser.getAttributeName( i ), parser.getAttributeValue( i ) );
        }

        return attributes;
    }

}
