/*
 * Fetches bus ticket listings and turns each Item element of the reply into a map of display
 * strings. getTicketInfoOfBus formats the "!"-separated search text with
 * PojoUtil.transformRequestParams, requests url plus that query, parses the reply and closes the
 * stream. parseXmlStreamOfBus works on any stream and leaves closing to its caller. A tag that is
 * present but empty gets fixed placeholder text, while an absent tag leaves no key at all.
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

public class WebGetForBus {
	public static List<Map<String, String>> getTicketInfoOfBus(String url,
			String searchInfo) throws IOException,
			ParserConfigurationException, SAXException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 服务器请求参数格式化
		String value = PojoUtil.transformRequestParams(searchInfo);
		InputStream is = PojoUtil.getNetStream(url + value);
		list = parseXmlStreamOfBus(is);
		is.close();
		return list;
	}

	/**
	 * Each Item element becomes one map, in document order. An Item with no child nodes at all is
	 * dropped, but one holding only whitespace still adds an empty map.
	 */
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
			// getElementsByTagName searches all descendants, so Item elements nested at any depth
			// are collected, not only children of the root.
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
								// Every child is tested against each tag name in turn; other
								// children, including whitespace text nodes, match none and are
								// ignored, and a repeated tag overwrites the earlier value.
								if (node.getNodeName().equals("BusCode")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("BusCode", value);
									} else {
										// BusCode and Surplus use their own placeholder text when
										// empty, where the other fields use "/".
										map.put("BusCode", "暂无信息");
									}
								}
								if (node.getNodeName().equals("StartTime")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("StartTime", value);
									} else {
										map.put("StartTime", "/");
									}
								}
								if (node.getNodeName().equals("StartDate")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("StartDate", value);
									} else {
										map.put("StartDate", "/");
									}
								}
								if (node.getNodeName().equals("FromAddr")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("FromAddr", value);
									} else {
										map.put("FromAddr", "/");
									}
								}
								if (node.getNodeName().equals("ToAddr")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("ToAddr", value);
									} else {
										map.put("ToAddr", "/");
									}
								}
								if (node.getNodeName().equals("Fee")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										// Fee and Surplus values get a fixed text prefix, so these
										// map values are display strings rather than bare numbers.
										map.put("Fee", "￥：" + value);
									} else {
										map.put("Fee", "/");
									}
								}
								if (node.getNodeName().equals("Model")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("Model", value);
									} else {
										map.put("Model", "/");
									}
								}
								if (node.getNodeName().equals("Surplus")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										map.put("Surplus", "余票：" + value);
									} else {
										map.put("Surplus", "余票:暂无信息");
									}
								}
								if (node.getNodeName().equals("ComapnyCode")) {
									if (node.getFirstChild() != null) {
										String value = node.getFirstChild()
												.getNodeValue();
										// The value comes from the ComapnyCode tag but is stored
										// under the key CompanyCode.
										map.put("CompanyCode", value);
									} else {
										map.put("CompanyCode", "/");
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
