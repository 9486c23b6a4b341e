/*
 * Fetches hotel room-type data as XML from a web service and reduces it to a map with two keys:
 * "TradeCode" and "listRoomTypes". The response is read from PojoUtil.getNetStream(url +
 * requestParams) and passed through PojoUtil.transformWebInputstream. It is then parsed with DOM,
 * with DOCTYPE declarations refused when the parser supports that feature. Each element child of
 * the first RoomTypeList becomes one RoomType. Price fields are cut to whole numbers by
 * ChangePrice and prefixed with "￥", and an empty price element becomes "/".
 */
package norsaro.pojo;

import java.io.IOException;
import java.io.InputStream;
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

import norsaro.entity.RoomType;

/**
 * 
 * 用于web服务端口调用并返回数据
 * 
 * */
public class WebGetForHotelDetail
{
	/**
	 * The "listRoomTypes" entry is null when the response has no RoomTypeList element, and an
	 * empty list when that element has no element children. "TradeCode" is absent when the
	 * TradeCode element is empty.
	 */
	public  static Map<String, Object> getInfoforHotelDetail(String url, String requestParams)throws ParserConfigurationException, IOException, SAXException
	{
		List<RoomType> listRoomTypes = null;
		Map<String, Object> mapAll = new HashMap<String, Object>();
		DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
		//禁止DOCTYPE，防止外部实体注入
		try {
			// If the parser does not recognise this feature, the exception is swallowed and
			// parsing goes on with the factory defaults.
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//解析器不支持该特性时按原方式解析
		}
		DocumentBuilder dombuilder=domfac.newDocumentBuilder();
		//得到网络信息流
		InputStream is=PojoUtil.getNetStream(url + requestParams);		
		//解析网络信息流
		Document doc=dombuilder.parse(PojoUtil.transformWebInputstream(is));
		Element root=doc.getDocumentElement();
		
		//get TradeCode
		NodeList tradeCodes = root.getElementsByTagName("TradeCode");
		// This expects at least one TradeCode element in the response, and only the first one is
		// read.
		Node TradeCode = tradeCodes.item(0); 
		if(TradeCode.getFirstChild()!=null) {
		    String code = TradeCode.getFirstChild().getNodeValue();
		    mapAll.put("TradeCode", code);
		}
		
		// getElementsByTagName searches all descendants, so the first RoomTypeList anywhere under
		// the root is used.
		Node roomTypeDetails = root.getElementsByTagName("RoomTypeList").item(0);
		if(roomTypeDetails!=null && roomTypeDetails.getNodeType()==Node.ELEMENT_NODE)
		{
			NodeList items=roomTypeDetails.getChildNodes();
			listRoomTypes = new ArrayList<RoomType>();
			if(items.getLength()!=0)
			{
				for(int j=0;j<items.getLength();j++)
				{
					// A RoomType is built for every child node, but it is only added when the
					// child is an element. Whitespace text nodes between elements are therefore
					// skipped.
					RoomType roomType = new RoomType();
					
					Node item=items.item(j);
					if(item.getNodeType()==Node.ELEMENT_NODE)//判断节点类型
					{
						//object of the item 
						NodeList nodes=item.getChildNodes();
						if(nodes.getLength()!=0)
						{
							for(int n=0;n<nodes.getLength();n++)
							{
								Node node=nodes.item(n);
								
								// Names are matched exactly and only the first child's value is
								// taken. An empty RoomTypeCode, RoomTypeName or BedType element
								// leaves that field unset.
								if (node.getNodeName().equals("RoomTypeCode") && node.getFirstChild() != null)
								{
									String mapString = node.getFirstChild().getNodeValue();
									roomType.setRoomTypeCode(mapString);
								}
								if (node.getNodeName().equals("RoomTypeName") && node.getFirstChild() != null)
								{
									String mapString = node.getFirstChild().getNodeValue();
									roomType.setRoomTypeName(mapString);
								}
								if (node.getNodeName().equals("BedType") && node.getFirstChild() != null)
								{
									String mapString = node.getFirstChild().getNodeValue();
									roomType.setBedType(mapString);
								}
								// Example: a Displayprice of "299.50" is stored as "￥299", while
								// an empty element is stored as "/".
								if (node.getNodeName().equals("Displayprice"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										roomType.setDisplayPrice("￥"+ ChangePrice(mapString));
									}
									else
									{
										roomType.setDisplayPrice("/");
									}								
								}
								if (node.getNodeName().equals("Amountprice"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										roomType.setAmountPrice("￥"+ ChangePrice(mapString));
									}
									else
									{
										roomType.setAmountPrice("/");
									}
								}
							}
						}
						listRoomTypes.add(roomType);
					}
				}
			}
		}
		mapAll.put("listRoomTypes", listRoomTypes);
		return mapAll;
	}
	//转换为整数string
	public static String ChangePrice(String mapString) {
		float tempprice;//temp price
		tempprice=Float.parseFloat(mapString);
		Float tempF = new Float(tempprice);
		int intString = (int)tempF.intValue();
		return String.valueOf(intString);
	}
}
