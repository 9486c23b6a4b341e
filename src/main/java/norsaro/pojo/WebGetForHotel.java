/*
 * Fetches one page of hotel results and flattens it into a list of maps. Index 0 holds only
 * "PageCount": the text of the first PageCount element, or "0" when it is empty. Each following
 * map is one Hotel element, holding its Info fields as strings, its image as a BitmapDrawable and,
 * when present, a "RoomTypes" list of RoomType objects built from RoomTypeDetail. Callers must
 * therefore skip index 0 to reach the hotels.
 */
package norsaro.pojo;

import android.graphics.drawable.BitmapDrawable;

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

import norsaro.entity.RoomType;

public class WebGetForHotel {
	public static List<Map<String, Object>> getInfoforHotel(String url,
			String requestParams) throws ParserConfigurationException,
			IOException, SAXException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapAll = new HashMap<String, Object>();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		InputStream is = PojoUtil.getNetStream(url + requestParams);
		Document doc = dombuilder.parse(PojoUtil.transformWebInputstream(is));
		Element root = doc.getDocumentElement();
		NodeList pageCount = root.getElementsByTagName("PageCount");
		Node nodeCount = pageCount.item(0);
		// An empty PageCount still adds a first map with "0", so index 0 is the page count
		// whenever parsing reaches this point.
		if (nodeCount.getFirstChild() != null) {
			String strCount = nodeCount.getFirstChild().getNodeValue();
			mapAll.put("PageCount", strCount);
			list.add(mapAll);
		} else {
			mapAll.put("PageCount", "0");
			list.add(mapAll);
		}
		// Hotel elements are collected at any depth; when there are none, the list holds only the
		// page-count map.
		NodeList hotels = root.getElementsByTagName("Hotel");

		// 长度不为空
		if (hotels.getLength() != 0) {
			// 长度
			for (int i = 0; i < hotels.getLength(); i++) {
				// 项
				Node hotel = hotels.item(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// 节点类型
				if (hotel.getNodeType() == Node.ELEMENT_NODE) {
					// Only the first Info descendant of each hotel is read, and its direct
					// children are matched by name, with anything else ignored.
					Node info = ((Element) hotel).getElementsByTagName("Info")
							.item(0);
					if (info.getNodeType() == Node.ELEMENT_NODE) {
						NodeList nodes = info.getChildNodes();
						// 二级长度
						if (nodes.getLength() != 0) {
							for (int j = 0; j < nodes.getLength(); j++) {
								Node node = nodes.item(j);
								if (node.getNodeName().equals("Img")
										&& node.getFirstChild() != null) {
									String mapString = node.getFirstChild()
											.getNodeValue();
									// The Img text is decoded by Base64Decode.decode, and the
									// resulting bytes are read as the drawable's image.
									byte[] b = Base64Decode.decode(mapString);
									BitmapDrawable bmpDraw = new BitmapDrawable(
											new ByteArrayInputStream(b));
									map.put("Img", bmpDraw);
								}
								if (node.getNodeName().equals("Name")
										&& node.getFirstChild() != null) {
									String mapString = node.getFirstChild()
											.getNodeValue();
									map.put("Name", mapString);
								}
								if (node.getNodeName().equals("HotelCode")
										&& node.getFirstChild() != null) {
									String mapString = node.getFirstChild()
											.getNodeValue();
									// HotelCode is stored under the key "Id".
									map.put("Id", mapString);
								}
								if (node.getNodeName().equals("Address")
										&& node.getFirstChild() != null) {
									String mapString = node.getFirstChild()
											.getNodeValue();
									map.put("Address", mapString);
								}
								if (node.getNodeName().equals("Tel")
										&& node.getFirstChild() != null) {
									String mapString = node.getFirstChild()
											.getNodeValue();
									map.put("Tel", mapString);
								}
								if (node.getNodeName().equals("Note")) {
									if (node.getFirstChild() != null) {
										String mapString = node.getFirstChild()
												.getNodeValue();
										map.put("Note", mapString);
									} else {
										// Note alone gets placeholder text when empty; the other
										// Info fields are simply left out of the map when empty.
										map.put("Note", "暂无简介");
									}
								}
							}
						}
					}
					// Only the first RoomTypeDetail descendant is used; when it is absent, the
					// hotel map has no "RoomTypes" key.
					Node roomTypeDetails = ((Element) hotel)
							.getElementsByTagName("RoomTypeDetail").item(0);
					// 节点存在
					if (roomTypeDetails != null
							&& roomTypeDetails.getNodeType() == Node.ELEMENT_NODE) {
						NodeList items = roomTypeDetails.getChildNodes();
						// A fresh list per hotel. Every element child of RoomTypeDetail, whatever
						// its name, becomes one RoomType, so an entry whose children match no tag
						// has every field unset.
						List<RoomType> listRoomTypes = new ArrayList<RoomType>();
						// 节点长度不为空
						if (items.getLength() != 0) {
							// 节点长度
							for (int j = 0; j < items.getLength(); j++) {
								// A RoomType is created for every child node, but only those for
								// element children are added; the others are discarded.
								RoomType roomType = new RoomType();
								Node item = items.item(j);
								// 节点有效
								if (item.getNodeType() == Node.ELEMENT_NODE) {
									NodeList nodes = item.getChildNodes();
									if (nodes.getLength() != 0) {
										for (int n = 0; n < nodes.getLength(); n++) {
											Node node = nodes.item(n);
											if (node.getNodeName().equals(
													"RoomId")
													&& node.getFirstChild() != null) {
												String mapString = node
														.getFirstChild()
														.getNodeValue();
												roomType.setRoomTypeCode(mapString);
											}
											if (node.getNodeName().equals(
													"RoomTypeName")
													&& node.getFirstChild() != null) {
												String mapString = node
														.getFirstChild()
														.getNodeValue();
												roomType.setRoomTypeName(mapString);
											}
											if (node.getNodeName().equals(
													"BedType")
													&& node.getFirstChild() != null) {
												String mapString = node
														.getFirstChild()
														.getNodeValue();
												roomType.setBedType(mapString);
											}
											if (node.getNodeName().equals(
													"DisplayPrice")) {
												if (node.getFirstChild() != null) {
													String mapString = node
															.getFirstChild()
															.getNodeValue();
													roomType.setDisplayPrice(mapString);
												} else {
													// DisplayPrice and AmountPrice become "/" when their
													// tag is present but empty; the other RoomType
													// fields stay unset in that case.
													roomType.setDisplayPrice("/");
												}
											}
											if (node.getNodeName().equals(
													"AmountPrice")) {
												if (node.getFirstChild() != null) {
													String mapString = node
															.getFirstChild()
															.getNodeValue();
													roomType.setAmountPrice(mapString);
												} else {
													roomType.setAmountPrice("/");
												}
											}
										}
									}
									listRoomTypes.add(roomType);
								}
							}
						}
						map.put("RoomTypes", listRoomTypes);
					}
					// The hotel map is added even when Info gave no fields and RoomTypeDetail is
					// absent, so a map may lack any particular key.
					list.add(map);
				}
			}
			return list;
		}
		return list;
	}
}
