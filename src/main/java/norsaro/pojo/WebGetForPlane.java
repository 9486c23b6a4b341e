/*
 * Queries a flight-ticket web service and turns each Item element of its XML reply into a map of
 * display strings. getTicketInfoOfPlane builds the request from the URL and the search text, then
 * hands the network stream to parseXmlStreamOfPlane. The parser reads only the direct children of
 * each Item. It formats minute counts as HH:MM, turns a percent discount into a "折" label, and
 * adds label prefixes or placeholders to several fields.
 */
package norsaro.pojo;

import android.util.Log;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * 用于web服务端口调用并返回数据
 * 
 * */
public class WebGetForPlane
{
	/**
	 * The search text is converted by PojoUtil.transNoChangetime before being appended to url. The
	 * converted text and the full request URL are logged at verbose level.
	 */
	public static List<Map<String, String>> getTicketInfoOfPlane(String url, String searchInfo) throws IOException, ParserConfigurationException, SAXException
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String value = PojoUtil.transNoChangetime(searchInfo);
		Log.v("bbbbbbb",value);
		//解析XML数据
		list=parseXmlStreamOfPlane(PojoUtil.getNetStream(url + value));
		Log.v("==request",url + value);
		return list;
	}
	
	/**
	 * The list has one map per Item element found anywhere in the document, in document order. An
	 * Item with no child nodes contributes nothing.
	 */
	public static List<Map<String, String>> parseXmlStreamOfPlane(InputStream is) throws ParserConfigurationException, UnsupportedEncodingException, SAXException, IOException 
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Parse in XML
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		//禁止DOCTYPE，防止外部实体注入
		try {
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//解析器不支持该特性时按原方式解析
		}
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		Document doc = dombuilder.parse(PojoUtil.transformWebInputstream(is));
		Element root = doc.getDocumentElement();
		//has item
		NodeList items = root.getElementsByTagName("Item");
		if (items.getLength() != 0) 
		{
			//object of the items
			for (int i = 0; i < items.getLength(); i++) 
			{
				Node item = items.item(i);
				// Keys are added only for child elements that are present. Apart from the Low and
				// Food placeholders, empty elements leave their key out, so callers must expect
				// missing keys.
				Map<String, String> map = new HashMap<String, String>();
				if (item.getNodeType() == Node.ELEMENT_NODE) 
				{
					// object of the item
					NodeList nodes = item.getChildNodes();
					if (nodes.getLength() != 0) 
					{
						//each slibing of each item
						for (int j = 0; j < nodes.getLength(); j++) 
						{
							Node node = nodes.item(j);

							if (node.getNodeName().equals("PlaneCode") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("PlaneCode", value);
							}
							if (node.getNodeName().equals("Company") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("Company", value);
							}
							// TimeStart is minutes since midnight. Hours and minutes are each
							// zero-padded to two digits. Example: 485 becomes 8 and 5, giving
							// "08:05"; 750 gives "12:30". Hours are not wrapped, so 1500 gives
							// "25:00".
							if (node.getNodeName().equals("TimeStart") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								//将分钟转换 时：分
								int mFrom = Integer.parseInt(value);
								int m = mFrom / 60; //小时
								int n = mFrom % 60; //分钟
								if (m < 10)
								{//小时小于10 则前面加0
									if (n < 10) 
									{
										value = ("0" + mFrom / 60) + ":" + "0" + (mFrom % 60);
									}
									else
									{
										value = ("0" + mFrom / 60) + ":" + (mFrom % 60);
									}
								}
								else 
								{
									if (n < 10) 
									{
										value = (mFrom / 60) + ":" + "0" + (mFrom % 60);
									}
									else
									{
										value = (mFrom / 60) + ":" + (mFrom % 60);
									}
								}								
								map.put("TimeStart", value);
							}
							// TimeEnd uses the same minutes-to-HH:MM formatting as TimeStart. For
							// example, 65 gives "01:05".
							if (node.getNodeName().equals("TimeEnd") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								//将分钟转换 时：分
								int mTo = Integer.parseInt(value);
								int m = mTo / 60; //小时
								int n = mTo % 60; //分钟
								if (m < 10) 
								{
									if (n < 10) 
									{
										value = "0" + m + ":" + "0" + (mTo % 60);
									}
									else
									{
										value = "0" + m + ":" + (mTo % 60);
									}
								}
								else 
								{
									if (n < 10) 
									{
										value = m + ":" + "0" + (mTo % 60);
									}
									else
									{
										value = m + ":" + (mTo % 60);
									}
								}								
								map.put("TimeEnd", value);
							}
							if (node.getNodeName().equals("SiteFrom") && node.getFirstChild() != null)
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteFrom", value);
							}
							// A Low element with text is shown as "￥" plus the raw value. An empty
							// Low element gets the "暂无报价" placeholder instead.
							if (node.getNodeName().equals("Low")) 
							{
								if(node.getFirstChild()!=null)
								{
									String value = node.getFirstChild().getNodeValue();
									map.put("Low", "￥" + value);
								}
								else
								{
									map.put("Low", "暂无报价");
								}
								
							}
							// Every "%" is removed and the rest is integer-divided by 10. For
							// example, "85%" becomes "(8折)" and "100%" becomes "(10折)". Text that
							// is not an integer after the removal throws NumberFormatException.
							if (node.getNodeName().equals("Discount") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								value = value.replaceAll("%","");
								value = "(" + Integer.parseInt(value)/10 + "折)";
								map.put("Discount", value);
							}
							// A Food element always yields a key. Empty text maps to "是否有餐:无" and
							// any non-empty text maps to "是否有餐:有".
							if (node.getNodeName().equals("Food")) 
							{
								String value = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue();
								if(value.equals("")) {
									value = "是否有餐:无";
								} else {
									value = "是否有餐:有";
								}
								map.put("Food", value);
							}
							// Surcharge and Model keep their raw text but get a Chinese label
							// prefix.
							if (node.getNodeName().equals("Surcharge") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("Surcharge", "燃油附加费:" + value);
							}
							if (node.getNodeName().equals("Model") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("Model", "机型:" + value);
							}
							if (node.getNodeName().equals("SiteTo") && node.getFirstChild() != null)
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteTo", value);
							}
						}
						// The map is added even if none of the known child names matched, so an
						// Item with only unrecognised children gives an empty map.
						list.add(map);
					}
				}
			}
		}
		return list;
	}
}
