/*
 * Queries a train-ticket web service and turns each Item element of its XML reply into a map of
 * display strings. getTicketInfoOfTrain builds the request from the URL and the search text, then
 * hands the network stream to parseXmlStreamOfTrain. The parser copies most direct children of
 * each Item as raw text. It formats departure and arrival minutes as HH:MM. Once all children are
 * read, it works out from departure time and run time which day the train arrives on, and prefixes
 * that label to the arrival time.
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
public class WebGetForTrain
{
	/**
	 * The search text is converted by PojoUtil.transformRequestParams, and the full URL is logged
	 * after the parse completes.
	 */
	public static List<Map<String, String>> getTicketInfoOfTrain(String url, String searchInfo) throws IOException, SAXException, ParserConfigurationException
	{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String value = "";
		value = PojoUtil.transformRequestParams(searchInfo);
		list = parseXmlStreamOfTrain(PojoUtil.getNetStream(url + value));
		Log.v("==huoche==>",url + value);
		return list;
	}

	/**
	 * The list has one map per Item element that has child nodes, in document order.
	 */
	public static List<Map<String, String>> parseXmlStreamOfTrain(InputStream is) throws UnsupportedEncodingException, SAXException, IOException, ParserConfigurationException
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
				Map<String, String> map = new HashMap<String, String>();
				if (item.getNodeType() == Node.ELEMENT_NODE) 
				{
					// object of the item
					NodeList nodes = item.getChildNodes();
					if (nodes.getLength() != 0) 
					{
						// These values are reset for each item and default to 0 when RunTime or
						// TimeStart is missing. They are only combined after the loop, so the
						// order of child elements does not matter.
						int mRuntime = 0;
						int mFrom = 0;
						//each slibing of each item
						for (int j = 0; j < nodes.getLength(); j++) 
						{
							Node node = nodes.item(j);

							if (node.getNodeName().equals("RunTime") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								// The raw RunTime text is both stored and parsed as minutes.
								// Non-integer text throws NumberFormatException.
								mRuntime = Integer.parseInt(value);
								map.put("RunTime", value);
							}
							if (node.getNodeName().equals("Model") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("Model", value);
							}
							if (node.getNodeName().equals("SiteFrom") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteFrom", value);
							}
							if (node.getNodeName().equals("SiteTo") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteTo", value);
							}
							if (node.getNodeName().equals("TrainCode") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("TrainCode", value);
							}
							if (node.getNodeName().equals("TimeStart") && node.getFirstChild() != null) 
							{
								// Departure minutes since midnight become "当日HH:MM". For example,
								// 1325 is 22 hours and 5 minutes, giving "当日22:05".
								mFrom = Integer.parseInt(node.getFirstChild().getNodeValue());
								String value;
								//将分钟转换 时：分
								int m = mFrom / 60; //小时
								int n = mFrom % 60; //分钟
								if (m < 10)
								{//小时小于10 则前面加0
									if (n < 10) 
									{
										value = "当日0" + (mFrom / 60) + ":" + "0" + (mFrom % 60);
									}
									else 
									{
										value = "当日0" + (mFrom / 60) + ":" + (mFrom % 60);
									}
								}
								else 
								{
									if (n < 10) 
									{
										value = "当日" + (mFrom / 60) + ":" + "0" + (mFrom % 60);
									}
									else 
									{
										value = "当日" + (mFrom / 60) + ":" + (mFrom % 60);
									}
								}
								map.put("TimeStart", value);
							}
							if (node.getNodeName().equals("TimeEnd") && node.getFirstChild() != null) 
							{
								// Arrival is formatted as plain HH:MM here. The day label is added
								// after all children are read, because it needs both RunTime and
								// TimeStart.
								int mTo = Integer.parseInt(node.getFirstChild().getNodeValue());
								String value;
								//将分钟转换 时：分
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
							if (node.getNodeName().equals("SiteStart") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteStart", value);
							}
							if (node.getNodeName().equals("SiteEnd") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SiteEnd", value);
							}
							if (node.getNodeName().equals("HardFee") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("HardFee", value);
							}
							if (node.getNodeName().equals("SoftFee") && node.getFirstChild() != null) 
							{
								String value = node.getFirstChild().getNodeValue();
								map.put("SoftFee", value);
							}
						}
						String strDateFlag = "";

						// 1440 minus mFrom is the number of minutes left in the departure day, so
						// x is how far past that midnight the train arrives. Example: departing at
						// 1325 with a run time of 200 gives 200 minus 115, which is 85. That
						// result is positive, 85 / 1440 is 0, and the label is "次日". Departing at
						// 480 with a run time of 300 gives -660, which maps to "当日".
						int x = mRuntime - (1440 - mFrom);
						// An arrival exactly at midnight (x equal to 0) still counts as the
						// departure day.
						if (x <= 0) 
						{
							strDateFlag = "当日";
						}
						else 
						{
							// Whole days past the first midnight choose the label. Values 0
							// through 4 give the next day through the sixth day. Value 5 builds
							// "第7日". Anything from 6 upward gives "其他".
							switch (x / 1440) 
							{
								case 0:
									
									strDateFlag = "次日";
									break;
								case 1:
									
									strDateFlag = "第3日";
									break;
								case 2:
									
									strDateFlag = "第4日";
									break;
								case 3:
									
									strDateFlag = "第5日";
									break;
								case 4:
									strDateFlag = "第6日";
									break;
								case 5:
									String tempString = "第" + (( x / 1440 ) + 2) + "日";
									strDateFlag = tempString;
									break;
								default:
									strDateFlag = "其他";
							}
						}
						//更新列表中的到达时间
						if (map.get("TimeEnd") != null) {
							map.put("TimeEnd", strDateFlag + map.get("TimeEnd"));
						}
						list.add(map);
					}
				}
			}
		}
		return list;
	}
}
