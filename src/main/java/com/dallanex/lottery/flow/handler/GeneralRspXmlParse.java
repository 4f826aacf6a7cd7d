/*
 * Turns a response XML string into a GeneralRspModel by running it through a SAX reader whose
 * content handler is a GeneralRspXmlHandler. The constructor builds the reader and handler once.
 * Each parseStart call encodes the string as UTF-8, parses it and returns the model the handler
 * holds afterwards.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.GeneralRspModel;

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
 * Parses a general response XML into a GeneralRspModel.
 */
public class GeneralRspXmlParse {
	
	InputSource in;
	SAXParser parser;
    XMLReader reader;
    GeneralRspXmlHandler handler;
    
	/**
	 * Any setup failure is rethrown as a bare Exception with no message or cause, so callers only
	 * learn that construction failed.
	 */
	public GeneralRspXmlParse() throws Exception{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX report element local names, which the handlers here
			// compare against; without it localName may arrive empty.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        handler = new GeneralRspXmlHandler();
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
	 * The in, reader and handler fields are shared by every call, so calls on one instance must
	 * not overlap.
	 */
	public GeneralRspModel parseStart(final String xml) throws Exception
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
		
		return handler.getGeneralRspModel();
	}
}
