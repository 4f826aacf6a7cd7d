/*
 * Configures one namespace-aware SAX XMLReader with a ClientsVersionUpdateXmlHandler and uses it
 * to turn version-update XML strings into a ClientsVersionUpdateModel. The constructor must finish
 * before parseStart, which reuses the same reader and handler on every call.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.ClientsVersionUpdateModel;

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

public class ClientsVersionUpdateXmlParse{

	SAXParser parser;
	XMLReader reader;
	InputSource in;
	ClientsVersionUpdateXmlHandler handler;

	public ClientsVersionUpdateXmlParse() throws Exception
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed so that localName is filled in for the handler's tag comparisons.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时保持默认设置
			}
			handler = new ClientsVersionUpdateXmlHandler();
			reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			// Setup errors of all three kinds are rethrown as a bare Exception, and the original
			// cause is dropped.
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
	}

	/**
	 * The argument is the XML content itself, which is read from its UTF-8 bytes.
	 */
	public ClientsVersionUpdateModel parseStart(String xmlPath) throws Exception
	{
		try {
			in = new InputSource(new ByteArrayInputStream(xmlPath.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e1) {
			throw new Exception();
		}
		try {
			// The parse runs the handler callbacks before it returns, so the handler's model is
			// complete afterwards.
			reader.parse(in);
		} catch (IOException e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
		// Returns the model created at the last T element. Without one, it returns the handler's
		// earlier model, or null on first use.
		return handler.getClientsVersionUpdateModel();
	}
}
