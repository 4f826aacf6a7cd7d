/*
 * Configures one namespace-aware SAX XMLReader with a CmnetLoginInfXmlHandler and uses it to turn
 * login-info XML strings into a CmnetLoginInfModel. The constructor sets everything up once, and
 * parseStart reuses that reader and handler for every string it is given.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.CmnetLoginInfModel;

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

public class CmnetLoginInfXmlParse{

	SAXParser parser;
	XMLReader reader;
	InputSource in;
	CmnetLoginInfXmlHandler handler;

	public CmnetLoginInfXmlParse() throws Exception
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Makes the parser supply localName, which the handler uses as the stack key.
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
			handler = new CmnetLoginInfXmlHandler();
			reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			// Configuration, factory and SAX errors all become a bare Exception without the
			// original cause.
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
	}

	/**
	 * xmlPath is the XML text, not a path. It is parsed from its UTF-8 bytes.
	 */
	public CmnetLoginInfModel parseStart(String xmlPath) throws Exception
	{
		try {
			in = new InputSource(new ByteArrayInputStream(xmlPath.getBytes("utf-8")));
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
		// Reads the model that the handler created at the T element. If the input has no T
		// element, the handler's earlier model, or null on first use, comes back.
		return handler.getCmnetLoginInfModel();
	}
}
