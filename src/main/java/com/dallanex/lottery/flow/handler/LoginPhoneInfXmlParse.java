/*
 * Turns the phone login response XML into a LoginPhoneInfModel using a SAX reader wired to a
 * LoginPhoneInfXmlHandler. The constructor prepares reader and handler once, and each parseStart
 * call encodes, parses and reads back the handler's model.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.LoginPhoneInfModel;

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
 * Parses the phone login response XML into a LoginPhoneInfModel.
 */
public class LoginPhoneInfXmlParse {
	
	InputSource in;
	SAXParser parser;
    XMLReader reader;
    LoginPhoneInfXmlHandler handler;
    
	/**
	 * Each caught setup failure is replaced by a plain Exception carrying no message or cause.
	 */
	public LoginPhoneInfXmlParse() throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed so localName carries the element names the handler tests, such as T, RCD and
			// ITEM.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        handler = new LoginPhoneInfXmlHandler();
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
	 * Instance fields hold the parser state, so one instance must not serve overlapping calls.
	 */
	public LoginPhoneInfModel parseStart(final String xml) throws Exception 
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
		// With no T element the model is never replaced, so the result is null on first use or the
		// previous parse's model.
		return handler.getLoginPhoneInfModel();
	}
}
