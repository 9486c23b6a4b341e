/*
 * Requests the bus order endpoint with the same query formatting as the ticket search. It returns
 * one map per Item element, holding only that item's BusCode text under the key "Success", or "/"
 * when the tag is empty.
 */
package norsaro.pojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebGetForBusOrder {
	public static List<Map<String, String>> getTicketInfoOfBus(String url,
			String searchInfo) throws IOException,
			ParserConfigurationException, SAXException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 服务器请求参数格式化
		String value = PojoUtil.transformRequestParams(searchInfo);
		// Search text with neither two nor three "!" parts gives an empty query, so the bare url
		// is requested.
		InputStream is = PojoUtil.getNetStream(url + value);
		list = parseXmlStreamOfBus(is);
		return list;
	}

	public static List<Map<String, String>> parseXmlStreamOfBus(InputStream is)
			throws ParserConfigurationException, UnsupportedEncodingException,
			SAXException, IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder
					.parse(PojoUtil.transformWebInputstream(is));
			// Item elements at any depth are collected, and each goes through
			// transformWebInputstream-unescaped markup first.
			NodeList items = doc.getDocumentElement().getElementsByTagName(
					"Item");
			if (items.getLength() != 0) {
				for (int i = 0; i < items.getLength(); i++) {
					Node item = items.item(i);
					// 有效节点
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						// 无效节点为 #text
						NodeList nodes = item.getChildNodes();
						Map<String, String> map = new HashMap<String, String>();
						if (nodes.getLength() != 0) {
							for (int j = 0; j < nodes.getLength(); j++) {
								Node node = nodes.item(j);
								if (node.getNodeName().equals("BusCode")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										// The key is "Success" even though the text is read from
										// BusCode. An Item with child nodes but no BusCode still
										// adds an empty map, and one with no child nodes adds
										// nothing.
										map.put("Success", value);
									} else {
										map.put("Success", "/");
									}
								}
							}
							list.add(map);
						}
					}
				}
			}
		} catch (Exception e) {
			throw e; // 网络或数据错误交给调用者，不当作没有数据
		}
		return list;
	}

}
