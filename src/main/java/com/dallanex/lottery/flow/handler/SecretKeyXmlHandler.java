/*
 * Builds a SecretKeyModel from a key response as SAX events arrive. T creates the model and PK a
 * fresh SecretKeyItemModel. characters writes ID, RCD and RM into the model and KID, PM and PE
 * into the current item, and endElement appends each finished item to the model's key list.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.SecretKeyItemModel;
import com.dallanex.lottery.flow.model.SecretKeyModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the key response XML.
 */
public class SecretKeyXmlHandler extends DefaultHandler {
	
	private SecretKeyModel SecretKeyModel;
	
	private SecretKeyItemModel SecretKeyItemModel;
	
    HashMap<String, String> map = null;
    
    Vector<HashMap<String, String>> vec = null;
    
    // Stack of open element names
	Stack<String> tags = new Stack<String>();

	public SecretKeyModel getSecretKeyModel() {
		return SecretKeyModel;
	}

	public void setSecretKeyModel(SecretKeyModel SecretKeyModel) {
		this.SecretKeyModel = SecretKeyModel;
	}

	public SecretKeyItemModel getSecretKeyItemModel() {
		return SecretKeyItemModel;
	}

	public void setSecretKeyItemModel(SecretKeyItemModel secretKeyItemModel) {
		SecretKeyItemModel = secretKeyItemModel;
	}


	public SecretKeyXmlHandler() {
		super();
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tags.push(localName);
		if (tags.peek().equals("T")) {
			this.setSecretKeyModel(new SecretKeyModel());
		} else if (tags.peek().equals("PK")) {
			// KID, PM and PE must sit inside a PK, since the item they set only exists once a PK
			// opens.
			this.setSecretKeyItemModel(new SecretKeyItemModel());
		} 
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (tags.peek().equals("PK")) 
		{
			// Example: <T><RCD>0</RCD><PK><KID>1</KID></PK><PK><KID>2</KID></PK></T> gives return
			// code 0 and two list items with key indexes "1" and "2".
			this.getSecretKeyModel().getSecretKey().add(this.getSecretKeyItemModel());
		}
		tags.pop();
	}

	public void characters(char[] buff, int offset, int len) throws SAXException {
			String value = Utilities.replace("$*$**$**$*", "&", new String(buff,
						offset, len));	
			if (tags.peek().equals("ID")) {
				this.getSecretKeyModel().setId(value);
			} else if (tags.peek().equals("RCD")) {
				// Non-numeric RCD text makes parseInt throw NumberFormatException, which
				// parseStart's catch blocks do not catch.
				this.getSecretKeyModel().setReturnCode(Integer.parseInt(value));
			} else if (tags.peek().equals("RM")) {
				this.getSecretKeyModel().setReturnMsg(value);
			} else if (tags.peek().equals("KID")) {
				this.getSecretKeyItemModel().setKeyIndex(value);
			} else if (tags.peek().equals("PM")) {
				this.getSecretKeyItemModel().setModulus(value);
			} else if (tags.peek().equals("PE")) {
				this.getSecretKeyItemModel().setPublicExponent(value);
			}
	}
}
