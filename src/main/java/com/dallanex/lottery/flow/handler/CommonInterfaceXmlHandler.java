/*
 * Builds a CommonInterfaceModel from SAX events. Under RESERVED it collects two kinds of lists:
 * ITEM elements that become string maps, and data elements that become GroupBuyItemModel objects.
 * startElement pushes the element name and creates the container it owns, characters routes text
 * by the name on top of the stack, and endElement attaches finished objects to their lists before
 * popping. When RESERVED closes, both lists are stored on the model. ID, RCD, RM, PID, issue and
 * sum are written to the model directly.
 */
package com.dallanex.lottery.flow.handler;

import com.dallanex.lottery.Utilities;
import com.dallanex.lottery.flow.model.CommonInterfaceModel;
import com.dallanex.lottery.flow.model.GroupBuyItemModel;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommonInterfaceXmlHandler extends DefaultHandler
{
    private CommonInterfaceModel commonTransactionInterfaceModel;
    
    HashMap<String,String> map=null;
  	Vector<HashMap<String,String>> vec=null;
  	
  	/**
  	 * The data element currently being filled. Lowercase child tags such as seqe, title or price
  	 * write into it.
  	 */
  	GroupBuyItemModel groupBuyItemModel = null;
  	/**
  	 * Collects one GroupBuyItemModel per closed data element. It is created together with vec when
  	 * RESERVED opens.
  	 */
  	Vector<GroupBuyItemModel> groupBuyItemvec=null;

    Stack<String> tags = new Stack<String>();
    /** Text of the open ITEM, gathered over all characters callbacks. */
    private StringBuilder itemText = new StringBuilder();
    
	public CommonInterfaceModel getCommonTransactionInterfaceModel() {
		return commonTransactionInterfaceModel;
	}

	public void setCommonTransactionInterfaceModel(
			CommonInterfaceModel commonTransactionInterfaceModel) {
		this.commonTransactionInterfaceModel = commonTransactionInterfaceModel;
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
			setCommonTransactionInterfaceModel(new CommonInterfaceModel());
		}else if(tags.peek().equals("RESERVED")){
			vec = new Vector<HashMap<String,String>>();
			// Both lists start fresh for each RESERVED element. A second RESERVED in one document
			// gets new empty lists, and these replace the earlier ones on the model when it
			// closes.
			groupBuyItemvec = new Vector<GroupBuyItemModel>();
		}else if(tags.peek().equals("ITEM")){
			map= new HashMap<String,String>();
			itemText.setLength(0);
		}else if(tags.peek().equals("data")){
			groupBuyItemModel = new GroupBuyItemModel();
		}
	}

	/** 结束元素 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// The stack top is still the closing element, which is why the pop comes last.
		if(tags.peek().equals("RESERVED")){
			getCommonTransactionInterfaceModel().setReserveStr(vec);
			getCommonTransactionInterfaceModel().setPaymentOrderItemvec(groupBuyItemvec);
		}else if(tags.peek().equals("ITEM")){
			// The gathered item text is split on "!", and the result replaces the map made in
			// startElement. An ITEM without text adds that empty map.
			if(itemText.length() > 0){
				map=Utilities.splitStr(Utilities.replace("$*$**$**$*", "&", itemText.toString()), "!");
			}
			vec.add(map);
		}else if(tags.peek().equals("data")){
			// data must sit inside RESERVED, where groupBuyItemvec is created.
			groupBuyItemvec.add(groupBuyItemModel);
		}
		tags.pop();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		try {
			String tmp = Utilities.replace("$*$**$**$*", "&", new String(ch,start,length));

			if (tags.peek().equals("ID")) {
				getCommonTransactionInterfaceModel().setId(tmp);
			}else if(tags.peek().equals("RCD")){
				// Non-numeric RCD text raises NumberFormatException, which is caught below. The
				// return code is then not set from this chunk, and parsing continues.
				getCommonTransactionInterfaceModel().setReturnCode(Integer.parseInt(tmp));
			}else if(tags.peek().equals("RM")){
				getCommonTransactionInterfaceModel().setReturnMsg(tmp);
			}else if(tags.peek().equals("PID")){
				getCommonTransactionInterfaceModel().setProcessID(tmp);
			}else if(tags.peek().equals("ITEM")){
				// The item text may arrive in several parts; it is gathered and split when ITEM
				// closes.
				itemText.append(ch, start, length);
			}else if(tags.peek().equals("seqe")){
				// These lowercase field tags need an enclosing data element, since
				// groupBuyItemModel is null before the first one opens.
				groupBuyItemModel.setSeq(tmp);
			}else if(tags.peek().equals("priority")){
				groupBuyItemModel.setPriority(tmp);
			}else if(tags.peek().equals("site")){
				groupBuyItemModel.setSite(tmp);
			}else if(tags.peek().equals("city")){
				groupBuyItemModel.setCity(tmp);
			}else if(tags.peek().equals("title")){
				groupBuyItemModel.setTitle(tmp);
			}else if(tags.peek().equals("desc")){
				groupBuyItemModel.setDesc(tmp);
			}else if(tags.peek().equals("logo")){
				groupBuyItemModel.setLogo(tmp);
			}else if(tags.peek().equals("image")){
				groupBuyItemModel.setImage(tmp);
			}else if(tags.peek().equals("imStream")){
				groupBuyItemModel.setImStream(tmp);
			}else if(tags.peek().equals("start")){
				groupBuyItemModel.setStart(tmp);
			}else if(tags.peek().equals("startDay")){
				groupBuyItemModel.setStartDay(tmp);
			}else if(tags.peek().equals("end")){
				groupBuyItemModel.setEnd(tmp);
			}else if(tags.peek().equals("endDay")){
				groupBuyItemModel.setEndDay(tmp);
			}else if(tags.peek().equals("value")){
				groupBuyItemModel.setValue(tmp);
			}else if(tags.peek().equals("price")){
				groupBuyItemModel.setPrice(tmp);
			}else if(tags.peek().equals("rebate")){
				groupBuyItemModel.setRebate(tmp);
			}else if(tags.peek().equals("bought")){
				groupBuyItemModel.setBought(tmp);
			}else if(tags.peek().equals("loc")){
				groupBuyItemModel.setLoc(tmp);
			}else if(tags.peek().equals("content")){
				groupBuyItemModel.setContent(tmp);
			}else if(tags.peek().equals("issue")){
				// issue and sum are values of the whole document. They are written to the model,
				// not to the current data item.
				getCommonTransactionInterfaceModel().setGroupIssue(tmp );
			}else if(tags.peek().equals("sum")){
				getCommonTransactionInterfaceModel().setGroupSum(tmp);
			}
		} catch (NumberFormatException e) {
			// Only number errors are caught here. The stack trace is printed and the chunk is
			// dropped.
			e.printStackTrace();
		}
	}
}
