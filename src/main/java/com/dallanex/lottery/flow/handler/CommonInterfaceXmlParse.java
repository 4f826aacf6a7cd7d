/*
 * Wraps one namespace-aware SAX XMLReader and a CommonInterfaceXmlHandler so that response XML
 * strings can be turned into a CommonInterfaceModel. The constructor builds the parser, the
 * handler and the reader and links them. parseStart then reuses that single handler on each call
 * and returns the model it built.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.flow.model.CommonInterfaceModel;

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

public class CommonInterfaceXmlParse {
	
	SAXParser parser;
	CommonInterfaceXmlHandler handler;
	InputSource in;
	XMLReader reader;

	public CommonInterfaceXmlParse() throws Exception
	{
		try {
			// 创建SAX解析器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Without namespace awareness, localName may be empty, and the handler's comparisons
			// on it would never match.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			
			// 创建一个Handler
			handler = new CommonInterfaceXmlHandler();
			
			reader = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持时保持默认设置
			}
			// Linking here is what makes the handler's model available to parseStart after each
			// parse.
			reader.setContentHandler(handler);
		} catch (ParserConfigurationException e) {
			// Every setup failure is rethrown as a plain Exception with no message or cause.
			throw new Exception();
		} catch (SAXException e) {
			throw new Exception();
		} catch (FactoryConfigurationError e) {
			throw new Exception();
		}
	}

	/**
	 * 报文解析开始
	 * 
	 * @param xmlPath 报文内容
	 * @return CommonInterfaceModel
	 * @exception Exception
	 */
	public CommonInterfaceModel parseStart(String xmlPath) throws Exception
	{
		// The parameter carries the XML content, which is encoded as UTF-8 bytes for the input
		// source.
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
		// If the input has no T element, the handler's earlier model comes back, or null on first
		// use.
		return handler.getCommonTransactionInterfaceModel();
	}
}
