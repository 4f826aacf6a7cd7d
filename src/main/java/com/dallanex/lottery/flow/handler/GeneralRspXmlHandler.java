/*
 * Builds a GeneralRspModel holding an ID, a return code and a return message from SAX events. A
 * stack of element names decides where each text chunk goes. T creates the model, so ID, RCD and
 * RM must appear inside it.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.GeneralRspModel;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unused")
public class GeneralRspXmlHandler extends DefaultHandler
{
    private GeneralRspModel generalRspModel;
    Stack<String> tags = new Stack<String>();
    /**
     * Gathers RM text across characters calls. It is cleared each time an RM element opens.
     */
    private StringBuilder rmText = new StringBuilder();
    
	public GeneralRspModel getGeneralRspModel() {
		return generalRspModel;
	}

	public void setGeneralRspModel(GeneralRspModel generalRspModel) {
		this.generalRspModel = generalRspModel;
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
			setGeneralRspModel(new GeneralRspModel());
		}else if(tags.peek().equals("RM")){
			rmText.setLength(0);
		}
	}

	/** 结束元素 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// This only pops. Nothing is attached on close, because every value is written as its text
		// arrives.
		tags.pop();
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException{
		 String tmp = Utilities.replace("$*$**$**$*", "&", new String(ch,start,length));
	     if (tags.peek().equals("ID")) {
	         getGeneralRspModel().setId(tmp);
	     }else if(tags.peek().equals("RCD")){
	    	 // RCD must parse as an int. Otherwise NumberFormatException leaves the handler and
	    	 // ends the parse.
	    	 getGeneralRspModel().setReturnCode(Integer.parseInt(tmp));
	     }else if(tags.peek().equals("RM")){
	    	 rmText.append(ch, start, length);
	    	 // The message is rebuilt from all buffered chunks on every call. After the last
	    	 // chunk, the model holds the whole RM text, passed through Utilities.replace once as
	    	 // a whole rather than chunk by chunk.
	    	 getGeneralRspModel().setReturnMsg(Utilities.replace("$*$**$**$*", "&", rmText.toString()));
	     }
	}
	
	
}
