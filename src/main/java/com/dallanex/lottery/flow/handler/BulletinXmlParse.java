/*
 * Pairs one SAX XMLReader with one BulletinXmlHandler so a bulletin XML string can be turned into
 * a BulletinModel. The constructor configures the reader once. Each parseStart call then feeds a
 * new string through the same reader and handler and returns the model the handler built.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.BulletinModel;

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

public class BulletinXmlParse{

	SAXParser parser;
	XMLReader reader;
	InputSource in;
	BulletinXmlHandler handler;

	public BulletinXmlParse() throws Exception
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill in localName, which the handler pushes and
			// compares.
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
			handler = new BulletinXmlHandler();
			reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			// Every setup failure surfaces as a plain Exception with no message or cause.
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		}
	}

	/**
	 * xmlPath holds the XML text itself, not a file path. It is encoded as UTF-8 bytes before
	 * parsing.
	 */
	public BulletinModel parseStart(String xmlPath) throws Exception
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
		// If the input has no T element, this returns whatever model the handler already held,
		// which is null on first use.
		return handler.getBulletinModel();
	}
}
