/*
 * Builds a BulletinModel from SAX events for bulletin XML. A stack of open element names drives
 * every callback. startElement pushes the name and creates the object that element owns,
 * characters writes text into the object for the element on top, and endElement attaches the
 * finished object to its parent before popping. A T element creates the model, RESERVED a list of
 * items, PRESERVED one item, and A, IMG and TEXT one map each for their child text. Elements must
 * nest in that order, because later callbacks write into objects that earlier ones created.
 */
package com.dallanex.lottery.flow.handler;

import android.util.Log;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.BulletinItemModel;
import com.dallanex.lottery.flow.model.BulletinModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings({ "unused", "unchecked" })
public class BulletinXmlHandler extends DefaultHandler
{
	// Result of the last parse. It is replaced each time a T element opens, and the parse class
	// reads it back after parsing.
	private BulletinModel bulletinModel;
	
	Vector<BulletinItemModel> vec=null;
	BulletinItemModel bulletinItemModel=null;
	HashMap<String,String> reserveText=null;
	HashMap<String,String> reserveA=null;
	HashMap<String,String> reserveIMG=null;
	// Mirrors the current element nesting. The top is the innermost open element, and it selects
	// the branch in each callback.
	Stack<String> tags = new Stack<String>();
	
	/** 获得元素 */
	public BulletinModel getBulletinModel()
	{
		return bulletinModel;
	}

	/** 设置元素 */
	public void setBulletinModel(BulletinModel bulletinModel)
	{
		this.bulletinModel = bulletinModel;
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
			setBulletinModel(new BulletinModel());
		}else if(tags.peek().equals("RESERVED")){
			vec = new Vector<BulletinItemModel>();
		}else if(tags.peek().equals("PRESERVED")){
			bulletinItemModel=new BulletinItemModel();
		}else if(tags.peek().equals("A")){
			reserveA = new HashMap<String,String>();
		}else if(tags.peek().equals("IMG")){
			reserveIMG = new HashMap<String,String>();
		}else if(tags.peek().equals("TEXT")){
			reserveText = new HashMap<String,String>();
		}
		
	}

	/** 结束元素 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// The top of the stack is still the element being closed here, so it names which finished
		// object to attach. That is why the pop comes last.
		if(tags.peek().equals("RESERVED"))
		{
			getBulletinModel().setReserveStr(vec);
		}else if(tags.peek().equals("PRESERVED")){
			vec.add(bulletinItemModel);
		}else if(tags.peek().equals("A")){
			bulletinItemModel.getReserveA().add(reserveA);
		}else if(tags.peek().equals("IMG")){
			bulletinItemModel.getReserveIMG().add(reserveIMG);
		}else if(tags.peek().equals("TEXT")){
			bulletinItemModel.getReserveText().add(reserveText);
		}
		tags.pop();
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// Each text chunk goes through Utilities.replace with "$*$**$**$*" and "&", and is logged
		// at verbose level under the tag debug before it is stored.
		String tmp = Utilities.replace("$*$**$**$*", "&", new String(ch,start,length));
		Log.v("debug", "@"+tmp);
		if (tags.peek().equals("ID"))
			getBulletinModel().setId(tmp);	
		else if (tags.peek().equals("RCD")){
			// RCD text must parse as an int. Otherwise NumberFormatException leaves the handler
			// and ends the parse.
			getBulletinModel().setReturnCode(Integer.parseInt(tmp));
		}
		else if(tags.peek().equals("RM")){
			getBulletinModel().setReturnMsg(tmp);
		}	
		else if(tags.peek().equals("CURRENTPAGE")){
			getBulletinModel().setCurrentPage(tmp);
		}
		else if(tags.peek().equals("PAGELENGHT")){
			getBulletinModel().setPageLength(tmp);
		}
		else if(tags.peek().equals("MODE")){
			// MODE, TITLE and STEP write into the item made by the enclosing PRESERVED element, so
			// they need one to be open.
			bulletinItemModel.setMode(tmp);
		}
		else if(tags.peek().equals("TITLE")){
			bulletinItemModel.setTitle(tmp);
		}
		else if(tags.peek().equals("STEP")){
			bulletinItemModel.setStep(tmp);
		}
		else if(tags.peek().equals("HREF")){
			// HREF and CONTENT require an enclosing A element, since only A creates reserveA. ALT
			// and SRC likewise require IMG.
			reserveA.put("HREF", tmp);
		}
		else if(tags.peek().equals("CONTENT")){
			reserveA.put("CONTENT", tmp);
		}
		else if(tags.peek().equals("ALT")){
			reserveIMG.put("ALT", tmp);
		}
		else if(tags.peek().equals("SRC")){
			reserveIMG.put("SRC", tmp);
		}

		else if(tags.peek().equals("TEXT")){
			// Text directly inside TEXT is stored under the key TEXT of the map created when that
			// TEXT element opened.
			reserveText.put("TEXT", tmp);
		}
	}

}
