/*
 * Turns the key response XML into a SecretKeyModel using a SAX reader that drives a
 * SecretKeyXmlHandler. The constructor sets up reader and handler once, and parseStart encodes the
 * input as UTF-8, parses it and returns the handler's model.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.SecretKeyModel;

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
 * Parses the key response XML into a SecretKeyModel.
 */
public class SecretKeyXmlParse {
	
	InputSource in;
	SAXParser parser;
    XMLReader reader;
    SecretKeyXmlHandler handler;
    
	/**
	 * Every caught setup failure is replaced by a plain Exception without message or cause.
	 */
	public SecretKeyXmlParse() throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes localName hold the names the handler tests, such as T and
			// PK.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        handler = new SecretKeyXmlHandler();
	        reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
	}
	
	/**
	 * One instance keeps its parse state in fields, so its calls must not overlap.
	 */
	public SecretKeyModel parseStart(final String xml) throws Exception 
	{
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
		// Without a T element the model is not replaced, so this returns null on first use or the
		// previous parse's model.
		return handler.getSecretKeyModel();
	}
}
