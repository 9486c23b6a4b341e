/*
 * Sends an order request as a GET to url plus an already formatted query string, and returns the
 * text of the first "Success" element found anywhere under the root, or "" when there is none. The
 * reply goes through PojoUtil.transformWebInputstream before DOM parsing, and the network stream
 * is closed once parsing finishes.
 */
package norsaro.pojo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SubmitOrderToWeb {
	public static String SubmitOrderForInfo(String url, String requestParams)
			throws ParserConfigurationException, IOException, SAXException {
		String result = "";
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		InputStream is = PojoUtil.getNetStream(url + requestParams);
		Document doc = dombuilder.parse(PojoUtil.transformWebInputstream(is));
		is.close();
		Node temp = doc.getDocumentElement().getElementsByTagName("Success")
				.item(0);
		if (temp != null && temp.getNodeType() == Node.ELEMENT_NODE) {
			result = temp.getFirstChild().getNodeValue();
		}
		return result;
	}
}
