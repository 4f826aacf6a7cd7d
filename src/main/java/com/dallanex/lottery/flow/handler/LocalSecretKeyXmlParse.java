/*
 * Turns the local key XML string into a LocalSecretKeyModel by parsing it with a SAX reader that
 * feeds a LocalSecretKeyXmlHandler. The reader and handler are built once in the constructor and
 * reused by every parseStart call.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.LocalSecretKeyModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses the local key XML into a LocalSecretKeyModel.
 */
public class LocalSecretKeyXmlParse {
	
	InputSource in;
	SAXParser parser;
    XMLReader reader;
    LocalSecretKeyXmlHandler handler;
    
	/**
	 * Setup failures of any of the three caught kinds become a bare Exception without message or
	 * cause.
	 */
	public LocalSecretKeyXmlParse() throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches on localName, which SAX fills in reliably only when namespace
			// awareness is on.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        handler = new LocalSecretKeyXmlHandler();
	        reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
	}
	
	public LocalSecretKeyModel parseStart(final String xml) throws Exception 
	{
		// The bytes are UTF-8, so the parser decodes them as UTF-8 unless the XML declaration
		// names another encoding.
		try {
			in = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e1) {
			throw new Exception();
		}
		try {
			reader.parse(in);
		} catch (IOException e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
		// Without a KEYS element the handler's model is not replaced, so this returns null on
		// first use or the previous parse's model.
		return handler.getLocalSecretKeyModel();
	}
}
