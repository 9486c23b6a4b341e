/*
 * Fetches scenic-spot listings as XML and returns a list of maps. The first map always carries
 * only "PageCount", and each later map describes one Attracions element. For each attraction, the
 * direct children of its first Info element supply name, prices, operating date, note and a
 * Base64-encoded image, which is decoded into a BitmapDrawable. The first Tickets element, when
 * present, is turned into a list of Ticket objects stored under "Tickets". Missing prices and
 * dates become "/", and a missing note becomes a placeholder text.
 */
package norsaro.pojo;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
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

import norsaro.entity.Ticket;

/**
 * 
 * 景区信息（Web服务端口调用，并返回数据）
 * 
 * */
public class WebGetForScenerySpot
{
	/**
	 * The maps hold mixed value types: String, BitmapDrawable, and List<Ticket>. That is why the
	 * map values are typed as Object.
	 */
	public  static List<Map<String, Object>> getMapInfo(String url, String requestParams)
			throws ParserConfigurationException, SAXException, IOException
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapAll = new HashMap<String, Object>();
		DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
		//禁止DOCTYPE，防止外部实体注入
		try {
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//解析器不支持该特性时按原方式解析
		}
		DocumentBuilder dombuilder=domfac.newDocumentBuilder();
		//得到网络信息流
		InputStream is=PojoUtil.getNetStream(url + requestParams);	
		// The full request URL is logged at verbose level before parsing.
		Log.v("------->url:",url + requestParams);
		//解析网络信息流
		Document doc=dombuilder.parse(PojoUtil.transformWebInputstream(is));
		Element root=doc.getDocumentElement();
		
		//get PageCount
		NodeList pageCount = root.getElementsByTagName("PageCount");
		// This expects a PageCount element to exist, and only the first one is read.
		Node nodeCount = pageCount.item(0); 
		if(nodeCount.getFirstChild()!=null) {
		    String strCount = nodeCount.getFirstChild().getNodeValue();
		    mapAll.put("PageCount", strCount);
		    // The header map is added in both branches, before any attraction is processed. As a
		    // result, index 0 is always the page-count map and attractions start at index 1.
		    list.add(mapAll);
		}else{
			// An empty PageCount element is reported as the string "0".
			mapAll.put("PageCount", "0");
		    list.add(mapAll);
		}
		
		// get all AttractionsList
		NodeList attracions = root.getElementsByTagName("Attracions");
		if (attracions.getLength() != 0)
		{
			//景区列表
			for (int i = 0; i < attracions.getLength(); i++)
			{
				// 单个景区
				Node attracion = attracions.item(i);
				Map<String, Object> map = new HashMap<String, Object>();
				if (attracion.getNodeType() == Node.ELEMENT_NODE) 
				{
					// 景区基本信息
					Node info = ((Element) attracion).getElementsByTagName("Info").item(0);
					if(info.getNodeType()==Node.ELEMENT_NODE)//判断节点类型
					{
						// 获取子节点
						NodeList nodes=info.getChildNodes();
						if(nodes.getLength()!=0)
						{
							// 结点
							for(int j=0;j<nodes.getLength();j++)
							{
								Node node=nodes.item(j);
								
								if (node.getNodeName().equals("Img") && node.getFirstChild() != null)
								{
									String mapString = node.getFirstChild().getNodeValue();
									// The image text is decoded by Base64Decode.decode into bytes.
									// The bytes are then wrapped in a stream to build the drawable
									// stored under "Img".
									byte[] b = Base64Decode.decode(mapString);
									BitmapDrawable bmpDraw = new BitmapDrawable(new ByteArrayInputStream(b));
									map.put("Img", bmpDraw);
								}
								if (node.getNodeName().equals("Name") && node.getFirstChild() != null)
								{
									String mapString = node.getFirstChild().getNodeValue();
									map.put("Name", mapString);
								}
								// For PresentPrice, StorePrice, OperateDate and Note, an empty
								// element still produces a key with a placeholder. An absent
								// element produces no key at all.
								if (node.getNodeName().equals("PresentPrice"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										map.put("PresentPrice", mapString);
									}
									else
									{
										map.put("PresentPrice", "/");
									}
								}
								if (node.getNodeName().equals("StorePrice"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										map.put("StorePrice", mapString);
									}
									else
									{
										map.put("StorePrice", "/");
									}
								}
								if (node.getNodeName().equals("OperateDate"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										map.put("OperateDate", mapString);
									}
									else
									{
										map.put("OperateDate", "/");
									}	
								}
								if (node.getNodeName().equals("Note"))
								{
									if(node.getFirstChild()!=null)
									{
										String mapString = node.getFirstChild().getNodeValue();
										map.put("Note", mapString);
									}
									else
									{
										map.put("Note", "暂无简介");
									}	
									
								}
							}
						}
					}
					Element attrElement = (Element)attracion;
					// get Tickets
					Node tickets = ((Element) attrElement).getElementsByTagName("Tickets").item(0);
					if(tickets!=null && tickets.getNodeType()==Node.ELEMENT_NODE)
					{
						NodeList items=tickets.getChildNodes();
						List<Ticket> listTickets = new ArrayList<Ticket>();
						if(items.getLength()!=0)
						{
							for(int j=0;j<items.getLength();j++)
							{
								// A Ticket is created for every child node, but only element
								// children are added. This skips whitespace text between ticket
								// elements.
								Ticket ticket = new Ticket();
								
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
											
											if (node.getNodeName().equals("Id") && node.getFirstChild() != null)
											{
												String mapString = node.getFirstChild().getNodeValue();
												ticket.setTicketId(mapString);
											}
											if (node.getNodeName().equals("Name") && node.getFirstChild() != null)
											{
												String mapString = node.getFirstChild().getNodeValue();
												ticket.setTicketName(mapString);
											
											}
											// An empty PresentPrice, StorePrice or LowestVolume
											// becomes "/". An empty Id or Name leaves that field
											// unset.
											if (node.getNodeName().equals("PresentPrice")) 
											{
												if(node.getFirstChild()!=null)
												{
													String mapString = node.getFirstChild().getNodeValue();
													ticket.setTicketPresentPrice(mapString);
												}
												else
												{
													ticket.setTicketPresentPrice("/");
												}
											}
											if (node.getNodeName().equals("StorePrice")) 
											{
												if(node.getFirstChild()!=null)
												{
													String mapString = node.getFirstChild().getNodeValue();
													ticket.setTicketStorePrice(mapString);
												}
												else
												{
													ticket.setTicketStorePrice("/");
												}
											}
											if (node.getNodeName().equals("LowestVolume")) 
											{
												if(node.getFirstChild()!=null)
												{
													String mapString = node.getFirstChild().getNodeValue();
													ticket.setTicketLowestVolume(mapString);
												}
												else
												{
													ticket.setTicketLowestVolume("/");
												}
											}
										}
									}
									listTickets.add(ticket);
								}
							}
						}
						// The list is stored even when Tickets has no element children, so callers
						// may receive an empty list.
						map.put("Tickets", listTickets);
						
					}
					list.add(map);
				}
			}
		}
		return list;
	}
	

}
