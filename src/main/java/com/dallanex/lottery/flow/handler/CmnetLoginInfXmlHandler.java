/*
 * Builds a CmnetLoginInfModel from SAX events for a login-info response. Element names are kept on
 * a stack, and the top decides where each text chunk goes. Inside T, the text of ID, RCD, RM, PID
 * and the user fields is copied directly into the model. Each ITEM under RESERVED is buffered,
 * split into a map and collected into a list, which is set on the model when RESERVED closes. The
 * model only exists once T opens, so every field element must sit inside T.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.CmnetLoginInfModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unused")
public class CmnetLoginInfXmlHandler extends DefaultHandler
{
    private CmnetLoginInfModel cmnetLoginInfModel;
    
    HashMap<String,String> map=null;
	Vector<HashMap<String,String>> vec=null;
	/**
	 * Open element names, with the innermost on top.
	 */
	Stack<String> tags = new Stack<String>();
	/** Text of the open ITEM, gathered over all characters callbacks. */
	private StringBuilder itemText = new StringBuilder();
    
	public CmnetLoginInfModel getCmnetLoginInfModel() {
		return cmnetLoginInfModel;
	}

	public void setCmnetLoginInfModel(CmnetLoginInfModel cmnetLoginInfModel) {
		this.cmnetLoginInfModel = cmnetLoginInfModel;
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
			setCmnetLoginInfModel(new CmnetLoginInfModel());
		}else if(tags.peek().equals("RESERVED")){
			vec = new Vector<HashMap<String,String>>();
		}else if(tags.peek().equals("ITEM")){
			map= new HashMap<String,String>();
			// Resets the buffer so that each ITEM's text starts empty.
			itemText.setLength(0);
		}
	}

	/** 结束元素 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// Peeking before the pop lets the closing element's name choose the action.
		if(tags.peek().equals("RESERVED")){
			getCmnetLoginInfModel().setReserveStr(vec);
		}else if(tags.peek().equals("ITEM")){
			// The map is added when ITEM closes. The gathered item text is split on "!" into a new
			// map, replacing the one made in startElement. An ITEM without text adds the empty map
			// from startElement.
			if(itemText.length() > 0){
				map=Utilities.splitStr(Utilities.replace("$*$**$**$*", "&", itemText.toString()), "!");
			}
			// vec exists only after a RESERVED element opens, so ITEM must be nested inside one.
			vec.add(map);
		}
		tags.pop();
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException{
		 String tmp = Utilities.replace("$*$**$**$*", "&", new String(ch,start,length));
	     if (tags.peek().equals("ID")) {
	         getCmnetLoginInfModel().setId(tmp);
	     }else if(tags.peek().equals("RCD")){
	    	 // RCD must be an integer. Other text throws NumberFormatException out of the parse.
	    	 getCmnetLoginInfModel().setReturnCode(Integer.parseInt(tmp));
	     }else if(tags.peek().equals("RM")){
	    	 getCmnetLoginInfModel().setReturnMsg(tmp);
	     }else if(tags.peek().equals("PID")){
	    	 getCmnetLoginInfModel().setProcessID(tmp);
	     }else if(tags.peek().equals("USERID")){
	    	 getCmnetLoginInfModel().setUserID(tmp);
	     }else if(tags.peek().equals("USERTYPE")){
	    	 getCmnetLoginInfModel().setUserType(tmp);
	     }else if(tags.peek().equals("USERSTATE")){
	    	 getCmnetLoginInfModel().setUserState(tmp);
	     }else if(tags.peek().equals("STATE")){
	    	 getCmnetLoginInfModel().setSoufuRegisterState(tmp);
	     }else if(tags.peek().equals("MOBILENO")){
	    	 getCmnetLoginInfModel().setMobile(tmp);
	     }else if(tags.peek().equals("USERNAME")){
	    	 getCmnetLoginInfModel().setUserName(tmp);
	     }else if(tags.peek().equals("CERTTYPE")){
	    	 getCmnetLoginInfModel().setIdentityType(tmp);
	     }else if(tags.peek().equals("CERTCODE")){
	    	 getCmnetLoginInfModel().setIdentityCode(tmp);
	     }else if(tags.peek().equals("ITEM")){
	    	 // The item text may arrive in several parts; it is gathered and split when ITEM
	    	 // closes.
	    	 itemText.append(ch, start, length);
	     }
	}

}
