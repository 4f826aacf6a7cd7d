/*
 * Turns the user login response XML into a LoginUserInfModel via a SAX reader whose content
 * handler is a LoginUserInfXmlHandler. Reader and handler come from the constructor and are reused
 * by each parseStart call, which returns the handler's model.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.LoginUserInfModel;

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
 * Parses the user login response XML into a LoginUserInfModel.
 */
public class LoginUserInfXmlParse {
	InputSource in;
	SAXParser parser;
    XMLReader reader;
    LoginUserInfXmlHandler handler;
    
	/**
	 * Any caught setup failure is rethrown as a bare Exception with no message or cause.
	 */
	public LoginUserInfXmlParse() throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler compares localName against element names, which requires a
			// namespace-aware parser.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        handler = new LoginUserInfXmlHandler();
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
	 * Calls share the in, reader and handler fields, so they must not run at the same time on one
	 * instance.
	 */
	public LoginUserInfModel parseStart(final String xml) throws Exception 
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
		// Lacking a T element, the handler keeps its previous model, giving null on first use.
		return handler.getLoginUserInfModel();
	}
}
