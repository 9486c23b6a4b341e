/*
 * Requests hotel guarantee details and copies the direct element children of the first Realtime
 * element onto an Assure. The result is null when Realtime is missing or has no child nodes.
 * Otherwise Guarantee, GuaranteeType, Total and HoldTime are each set only when that tag is
 * present and non-empty, and the last occurrence wins if a tag repeats.
 */
package norsaro.pojo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import norsaro.entity.Assure;

public class WebGetForHotelAssure {
	public static Assure getInfoforHotelAssure(String url, String requestParams)
			throws ParserConfigurationException, IOException, SAXException {
		Assure assure = null;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		InputStream is = PojoUtil.getNetStream(url + requestParams);
		// Logs the full request URL at verbose level. The reply then passes through
		// transformWebInputstream so that escaped markup is parsed as elements.
		Log.v("url", url + requestParams);
		Document doc = dombuilder.parse(PojoUtil.transformWebInputstream(is));
		Node realtime = doc.getDocumentElement()
				.getElementsByTagName("Realtime").item(0);
		// 节点存在
		if (realtime != null
				&& realtime.getNodeType() == Node.ELEMENT_NODE) {
			NodeList items = realtime.getChildNodes();
			// 节点长度不为空
			if (items.getLength() != 0) {
				// The object is created as soon as Realtime has any child node, so whitespace
				// alone yields an Assure with nothing set rather than null.
				assure = new Assure();
				// 节点长度
				for (int j = 0; j < items.getLength(); j++) {
					Node item = items.item(j);
					// 节点有效
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						if (item.getNodeName().equals("Guarantee")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							assure.setGuarantee(mapString);
						}
						if (item.getNodeName().equals("GuaranteeType")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							assure.setGuaranteeType(mapString);
						}
						if (item.getNodeName().equals("Total")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							assure.setTotal(mapString);
						}
						if (item.getNodeName().equals("HoldTime")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							assure.setHoldTime(mapString);
						}
					}
				}
				return assure;
			}
		}
		return assure;
	}
}
