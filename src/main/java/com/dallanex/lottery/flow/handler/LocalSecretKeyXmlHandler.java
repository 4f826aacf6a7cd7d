/*
 * Builds a LocalSecretKeyModel from key XML as SAX events arrive. startElement pushes each element
 * name on tags, creates the model at KEYS and a fresh key item at PUBKEY, and sets flag for each
 * key element. characters routes KID, MODULUS and EXPONENT text either into that item or into the
 * model's sign or verify fields, depending on flag. endElement appends each finished PUBKEY item
 * to the model's list and pops tags.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.LocalSecretKeyModel;
import com.dallanex.lottery.flow.model.SecretKeyItemModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the local key XML.
 */
public class LocalSecretKeyXmlHandler extends DefaultHandler {
	
	private LocalSecretKeyModel LocalSecretKeyModel;
	
	private SecretKeyItemModel SecretKeyItemModel;

	/** Key element currently being read: PUBKEY, SIGNKEY or VERIFYKEY */
	private String flag;
	
    HashMap<String, String> map = null;
    
    Vector<HashMap<String, String>> vec = null;
    
    // Stack of open element names
	Stack<String> tags = new Stack<String>();

	// Text of the innermost open element, gathered across characters callbacks
	private StringBuilder text = new StringBuilder();

	public LocalSecretKeyModel getLocalSecretKeyModel() {
		return LocalSecretKeyModel;
	}

	public void setLocalSecretKeyModel(LocalSecretKeyModel LocalSecretKeyModel) {
		this.LocalSecretKeyModel = LocalSecretKeyModel;
	}

	public SecretKeyItemModel getSecretKeyItemModel() {
		return SecretKeyItemModel;
	}

	public void setSecretKeyItemModel(SecretKeyItemModel secretKeyItemModel) {
		SecretKeyItemModel = secretKeyItemModel;
	}


	public LocalSecretKeyXmlHandler() {
		super();
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tags.push(localName);
		// Clearing here means text holds only the characters seen since the most recently opened
		// element.
		text.setLength(0);
		if (tags.peek().equals("KEYS")) {
			this.setLocalSecretKeyModel(new LocalSecretKeyModel());
		} else if (tags.peek().equals("PUBKEY")) {
			this.setSecretKeyItemModel(new SecretKeyItemModel());
			flag = "PUBKEY";
		} else if (tags.peek().equals("SIGNKEY")) {
			// SIGNKEY and VERIFYKEY create no item, so their MODULUS and EXPONENT go straight onto
			// the model; flag is never cleared and keeps choosing the target until the next key
			// element opens.
			flag = "SIGNKEY";
		} else if (tags.peek().equals("VERIFYKEY")) {
			flag = "VERIFYKEY";
		} 
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A finished public key is added to the model's key list
		if (tags.peek().equals("PUBKEY")) 
		{
			this.getLocalSecretKeyModel().getPubKey().add(this.getSecretKeyItemModel());
		}
		tags.pop();
	}

	/**
	 * Example:
	 * <KEYS><PUBKEY><KID>1</KID><MODULUS>ab</MODULUS></PUBKEY><SIGNKEY><MODULUS>cd</MODULUS></SIGNKEY></KEYS>
	 * yields one list item with key index "1" and modulus "ab", plus sign key modulus "cd".
	 */
	public void characters(char[] buff, int offset, int len) throws SAXException {
			// Each chunk is appended to text, and the whole text so far, after Utilities.replace
			// with the marker string and "&", is passed to the setter, so when a value is split
			// over several callbacks the last call sets the complete value.
			String value = Utilities.replace("$*$**$**$*", "&", 
						text.append(buff, offset, len).toString());	
			if (tags.peek().equals("KID")) {
				this.getSecretKeyItemModel().setKeyIndex(value);
			} else if (tags.peek().equals("MODULUS")) {
				if (flag.equals("PUBKEY"))
				{
					this.getSecretKeyItemModel().setModulus(value);
				} else if (flag.equals("SIGNKEY"))
				{
					this.getLocalSecretKeyModel().setSignKeyModulus(value);
				} else if (flag.equals("VERIFYKEY"))
				{
					this.getLocalSecretKeyModel().setVerifyKeyModulus(value);
				}
			} else if (tags.peek().equals("EXPONENT")) {
				if (flag.equals("PUBKEY"))
				{
					this.getSecretKeyItemModel().setPublicExponent(value);
				} else if (flag.equals("SIGNKEY"))
				{
					this.getLocalSecretKeyModel().setSignKeyExponent(value);
				} else if (flag.equals("VERIFYKEY"))
				{
					this.getLocalSecretKeyModel().setVerifyKeyExponent(value);
				}
			}
	}
}
