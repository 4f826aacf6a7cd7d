/*
 * Builds a ClientsVersionUpdateModel from SAX events for a version-update response. A stack of
 * open element names selects what each callback does. T creates the model, and text of ID, RCD, RM
 * and URL goes straight into it. Each ITEM under RESERVED becomes one string map, added to a list
 * that is stored on the model when RESERVED closes. ITEM text is buffered across characters calls
 * and is only split when the element ends.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.ClientsVersionUpdateModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unused")
public class ClientsVersionUpdateXmlHandler extends DefaultHandler
{
    private ClientsVersionUpdateModel clientsVersionUpdateModel;
    
    HashMap<String,String> map=null;
	Vector<HashMap<String,String>> vec=null;
	/**
	 * Tracks the open elements. The top is the innermost one and picks the branch in every
	 * callback.
	 */
	Stack<String> tags = new Stack<String>();
	/** Text of the open ITEM, gathered over all characters callbacks. */
	private StringBuilder itemText = new StringBuilder();
    
	public ClientsVersionUpdateModel getClientsVersionUpdateModel() {
		return clientsVersionUpdateModel;
	}

	public void setClientsVersionUpdateModel(ClientsVersionUpdateModel clientsVersionUpdateModel) {
		this.clientsVersionUpdateModel = clientsVersionUpdateModel;
	}

	/** 开始文档 */
	public void startDocument() throws SAXException
	{

	}

	/** 结束文档 */
	public void endDocument() throws SAXException
	{

	}

	/** 开始元素 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		tags.push(localName);
		if(tags.peek().equals("T")){
			setClientsVersionUpdateModel(new ClientsVersionUpdateModel());
		}else if(tags.peek().equals("RESERVED")){
			vec = new Vector<HashMap<String,String>>();
		}else if(tags.peek().equals("ITEM")){
			map= new HashMap<String,String>();
			// Clears text left from the previous ITEM, so each item splits only its own
			// characters.
			itemText.setLength(0);
		}
	}

	/** 结束元素 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// The stack top still names the element closing here, so it is checked before the pop.
		if(tags.peek().equals("RESERVED")){
			getClientsVersionUpdateModel().setReserveStr(vec);
		}else if(tags.peek().equals("ITEM")){
			// The gathered text is split on "!", and the result replaces the map created in
			// startElement. An item without text adds that empty map.
			if(itemText.length() > 0){
				map=Utilities.splitStr(Utilities.replace("$*$**$**$*", "&", itemText.toString()), "!");
			}
			// ITEM must lie inside RESERVED, because vec is only created there.
			vec.add(map);
		}
		tags.pop();
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException{
		 String tmp = Utilities.replace("$*$**$**$*", "&", new String(ch,start,length));
	     if (tags.peek().equals("ID")) {
	         getClientsVersionUpdateModel().setId(tmp);
	     }else if(tags.peek().equals("RCD")){
	    	 // RCD text that is not an integer throws NumberFormatException out of the handler and
	    	 // ends the parse.
	    	 getClientsVersionUpdateModel().setReturnCode(Integer.parseInt(tmp));
	     }else if(tags.peek().equals("RM")){
	    	 getClientsVersionUpdateModel().setReturnMsg(tmp);
	     }else if(tags.peek().equals("URL")){
	    	 getClientsVersionUpdateModel().setDownloadUrl(tmp);
	     }else if(tags.peek().equals("ITEM")){
	    	 // The text may arrive in several parts; it is gathered and split when ITEM closes.
	    	 itemText.append(ch, start, length);
	     }
	}
	
	
	
	
}
