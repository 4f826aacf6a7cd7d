package com.dallanex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallanex.lottery.flow.model.LoginPhoneInfModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicatorTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> whats = new ArrayList<Integer>();
	private final List<Object> contents = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			whats.add(msg.what);
			contents.add(((Communicator.CommResult) msg.obj).content);
		}
	};

	@Before
	public void setUp() {
		Gateway.device();
	}

	/** The OPENAPP request as MainActivity.openAppRequestData builds it. */
	private HashMap<String, String> openAppRequest() {
		LinkedHashMap<String, String> busidataMap = new LinkedHashMap<String, String>();
		busidataMap.put("ID", Utilities.getSerialNumber(context));
		busidataMap.put("FCD", "OPENAPP");
		busidataMap.put("KID", Utilities.getKID(context));
		busidataMap.put("RAM", Utilities.getRam(busidataMap.get("ID")));
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BUSIDATA", Utilities.getXmlData(busidataMap));
		paramsMap.put("FCD", "OPENAPP");
		paramsMap.put("KID", busidataMap.get("KID"));
		paramsMap.put("RAM", busidataMap.get("RAM"));
		return paramsMap;
	}

	@Test
	public void openAppComesBackParsedWithTheDraws() {
		new Communicator(context).startDownload(handler, openAppRequest());
		Gateway.settle();

		assertEquals("[" + Communicator.ReportFlag.DOWNLOAD_SUCCESS + "]", whats.toString());
		LoginPhoneInfModel model = (LoginPhoneInfModel) contents.get(0);
		assertEquals(0, model.getReturnCode());
		int draws = 0;
		for (HashMap<String, String> item : model.getReserveStr()) {
			if ("CXCPLA".equals(item.get("FCD")) && "0".equals(item.get("CATE"))) {
				// MainActivity reads the numbers at fields 3 and 4 and keeps the text from index 5
				String[] fields = item.get("RETMSG").split("[|]");
				assertTrue(fields[3].matches("(\\d\\d){6}") && fields[4].matches("\\d\\d"));
				assertEquals(5, item.get("RETMSG").substring(5).split("[|]").length);
			}
			draws += item.get("FCD").matches("CXCPLA|CXCPSE|CXCPLI") ? 1 : 0;
		}
		assertEquals(9, draws);
	}

	@Test
	public void aReplyWithABadSignatureEndsAsAFailure() {
		// OPENAPP is sent three times before the client gives up
		Gateway.control("badsign=3");
		new Communicator(context).startDownload(handler, openAppRequest());
		Gateway.settle();

		assertEquals("[" + Communicator.ReportFlag.DOWNLOAD_FAILURE + "]", whats.toString());
	}
}
