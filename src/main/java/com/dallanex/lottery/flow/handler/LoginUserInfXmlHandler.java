/*
 * Builds a LoginUserInfModel from a user login response as SAX events arrive. A T element creates
 * the model, and characters writes leaf text such as ID, RCD, USERNAME or LASTLOGINTIME into it.
 * ITEM elements inside RESERVED become maps collected in vec, which endElement passes to the model
 * when RESERVED closes.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.LoginUserInfModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the user login response XML.
 */
public class LoginUserInfXmlHandler extends DefaultHandler {
	private LoginUserInfModel LoginUserInfModel;
    HashMap<String, String> map = null;
    
    Vector<HashMap<String, String>> vec = null;
    
    // Stack of open element names
	Stack<String> tags = new Stack<String>();

	public LoginUserInfModel getLoginUserInfModel() {
		return LoginUserInfModel;
	}

	public void setLoginUserInfModel(LoginUserInfModel LoginUserInfModel) {
		this.LoginUserInfModel = LoginUserInfModel;
	}

	public LoginUserInfXmlHandler() {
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
			this.setLoginUserInfModel(new LoginUserInfModel());
		} else if (tags.peek().equals("RESERVED")) {
			// A new vec per RESERVED, so ITEMs of an earlier RESERVED are not carried into it.
			vec = new Vector<HashMap<String, String>>();
		} else if (tags.peek().equals("ITEM")) {
			// If the ITEM has no text, this empty map is what endElement adds.
			map = new HashMap<String, String>();
		} 
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (tags.peek().equals("RESERVED")) 
		{
			this.getLoginUserInfModel().setReserveStr(vec);
		}
		else if (tags.peek().equals("ITEM")) 
		{
			// The map added is the one set by the last characters call inside this ITEM.
			vec.add(map);
		}
		tags.pop();
	}

	public void characters(char[] buff, int offset, int len) throws SAXException {
		// Text is matched against the innermost open element only, so whitespace between child
		// elements lands in T or RESERVED and is ignored.
		String value = Utilities.replace("$*$**$**$*", "&", new String(buff,
				offset, len));
		if (tags.peek().equals("ID")) {
			this.getLoginUserInfModel().setId(value);
		} else if (tags.peek().equals("RCD")) {
			// RCD text that is not a plain integer makes parseInt throw NumberFormatException,
			// which parseStart's catch blocks do not catch, so it reaches the caller unchanged.
			this.getLoginUserInfModel().setReturnCode(Integer.parseInt(value));
		} else if (tags.peek().equals("RM")) {
			this.getLoginUserInfModel().setReturnMsg(value);
		} else if (tags.peek().equals("PID")) {
			this.getLoginUserInfModel().setProcessID(value);
		} else if (tags.peek().equals("MOBILEID")) {
			this.getLoginUserInfModel().setMobile(value);
		} else if (tags.peek().equals("USERID")) {
			this.getLoginUserInfModel().setUserID(value);
		} else if (tags.peek().equals("USERNAME")) {
			this.getLoginUserInfModel().setUserName(value);
		} else if (tags.peek().equals("CERTTYPE")) {
			this.getLoginUserInfModel().setIdentityType(value);
		} else if (tags.peek().equals("CERTCODE")) {
			this.getLoginUserInfModel().setIdentityCode(value);
		} else if (tags.peek().equals("STATE")) {
			this.getLoginUserInfModel().setSoufuRegisterState(value);
		} else if (tags.peek().equals("LASTLOGINTIME")) {
			this.getLoginUserInfModel().setLastLoginTime(value);
		} else if (tags.peek().equals("ITEM")) {
			map = Utilities.splitStr(value, "!");
		}
	}
}
