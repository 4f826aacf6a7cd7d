/*
 * Builds a LoginPhoneInfModel from a login response as SAX events arrive. A T element creates the
 * model, and most leaf elements set one string field directly from characters. RCD and ITEM
 * instead collect their text in text and are handled when they end. ITEMs under RESERVED become
 * maps gathered in vec, which endElement hands to the model when RESERVED closes.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.LoginPhoneInfModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the phone login response XML.
 */
public class LoginPhoneInfXmlHandler extends DefaultHandler {
	private LoginPhoneInfModel LoginPhoneInfModel;

    HashMap<String, String> map = null;
    
    Vector<HashMap<String, String>> vec = null;
    
    // Stack of open element names
	Stack<String> tags = new Stack<String>();

	// Text of the current RCD or ITEM element, gathered across characters callbacks
	StringBuilder text = new StringBuilder();

	public LoginPhoneInfModel getLoginPhoneInfModel() {
		return LoginPhoneInfModel;
	}

	public void setLoginPhoneInfModel(LoginPhoneInfModel LoginPhoneInfModel) {
		this.LoginPhoneInfModel = LoginPhoneInfModel;
	}

	public LoginPhoneInfXmlHandler() {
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
			// Field elements must appear inside T, since the model every setter writes to only
			// exists once T opens.
			this.setLoginPhoneInfModel(new LoginPhoneInfModel());
		} else if (tags.peek().equals("RESERVED")) {
			// Each RESERVED starts a new vec, so ITEMs from an earlier RESERVED are not carried
			// over.
			vec = new Vector<HashMap<String, String>>();
		} else if (tags.peek().equals("ITEM")) {
			map = new HashMap<String, String>();
			// Reset so ITEM text holds no leftovers from an earlier RCD or ITEM, which share this
			// buffer.
			text.setLength(0);
		} else if (tags.peek().equals("RCD")) {
			text.setLength(0);
		} 
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (tags.peek().equals("RESERVED")) 
		{
			// The model receives vec, holding every ITEM map added since RESERVED opened.
			this.getLoginPhoneInfModel().setReserveStr(vec);
		}
		else if (tags.peek().equals("ITEM")) 
		{
			// An ITEM with no text keeps the empty map made in startElement, and that empty map is
			// what gets added.
			if (text.length() > 0) {
				map = Utilities.splitStr(Utilities.replace("$*$**$**$*", "&", text.toString()), "!");
			}
			vec.add(map);
		}
		else if (tags.peek().equals("RCD"))
		{
			// Text other than a plain integer after trimming makes parseInt throw
			// NumberFormatException, which is not a SAXException.
			String rcd = Utilities.replace("$*$**$**$*", "&", text.toString()).trim();
			// Example: RCD text " 0 " trims to "0" and sets return code 0; whitespace-only text
			// trims to empty and leaves the return code unset.
			if (rcd.length() > 0) {
				this.getLoginPhoneInfModel().setReturnCode(Integer.parseInt(rcd));
			}
		}
		tags.pop();
	}

	public void characters(char[] buff, int offset, int len) throws SAXException {
		// value is built for every chunk but used only by the single-field branches; RCD and ITEM
		// append the raw characters and apply Utilities.replace once, when the element ends.
		String value = Utilities.replace("$*$**$**$*", "&", new String(buff,
				offset, len));
		if (tags.peek().equals("ID")) {
			this.getLoginPhoneInfModel().setId(value);
		} else if (tags.peek().equals("RCD")) {
			text.append(buff, offset, len);
		} else if (tags.peek().equals("RM")) {
			this.getLoginPhoneInfModel().setReturnMsg(value);
		} else if (tags.peek().equals("PID")) {
			this.getLoginPhoneInfModel().setProcessID(value);
		} else if (tags.peek().equals("USERID")) {
			this.getLoginPhoneInfModel().setUserID(value);
		} else if (tags.peek().equals("USERTYPE")) {
			this.getLoginPhoneInfModel().setUserType(value);
		} else if (tags.peek().equals("STATE")) {
			this.getLoginPhoneInfModel().setSoufuRegisterState(value);
		} else if (tags.peek().equals("MOBILENO")) {
			this.getLoginPhoneInfModel().setMobile(value);
		} else if (tags.peek().equals("PROVCODE")) {
			this.getLoginPhoneInfModel().setProvCode(value);
		} else if (tags.peek().equals("AREACODE")) {
			this.getLoginPhoneInfModel().setAreaCode(value);
		} else if (tags.peek().equals("USERNAME")) {
			this.getLoginPhoneInfModel().setUserName(value);
		} else if (tags.peek().equals("CERTTYPE")) {
			this.getLoginPhoneInfModel().setCerttype(value);
		} else if (tags.peek().equals("CERTCODE")) {
			this.getLoginPhoneInfModel().setCertcode(value);
		} else if (tags.peek().equals("ITEM")) {
			// The ITEM's text is gathered here and, when the ITEM ends, replaces the map made at
			// its start with the result of splitting it on "!".
			text.append(buff, offset, len);
		}
	}
}
