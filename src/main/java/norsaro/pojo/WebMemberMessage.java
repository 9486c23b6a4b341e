/*
 * Fetches a member's messages and returns one map per "Item" record with the keys "Name" and
 * "CreateTime". getMemberOrders appends searchInfo to the URL as given and opens it through
 * PojoUtil.getNetStream. parseXmlStreamOfOrders then parses the stream with DOM after passing it
 * through PojoUtil.transformWebInputstream.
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebMemberMessage {

/**
 * 获取会员消息
 * @param searchInfo 搜索信息
 * @return 返回消息列表
 * @throws IOException 
 * @throws ParserConfigurationException 
 * @throws SAXException 
 */
    public static List<Map<String,String>> getMemberOrders(String url,String searchInfo) throws IOException, ParserConfigurationException, SAXException{
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
   	 	// searchInfo is appended without PojoUtil.transformRequestParams, so the caller must
   	 	// supply an already encoded query fragment.
   	 	InputStream stream = PojoUtil.getNetStream(url+searchInfo);
   	 	list = parseXmlStreamOfOrders(stream);
   	 	return list;
    }

    public static List<Map<String,String>> parseXmlStreamOfOrders(InputStream is) throws ParserConfigurationException, UnsupportedEncodingException, SAXException, IOException{
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();

   	 DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
   	    // reject DOCTYPE declarations where the parser supports it
   	    try {
   	        // Xerces-specific feature. An unsupported parser swallows the exception and parsing
   	        // continues.
   	        domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
   	    } catch (ParserConfigurationException e) {
   	        // feature not supported by this parser
   	    }
   	    DocumentBuilder dombuilder=domfac.newDocumentBuilder();
   	    Document doc=dombuilder.parse(PojoUtil.transformWebInputstream(is));
        String value="";
        //获得根节点  
        Element root=doc.getDocumentElement();  
        //获得根目录下元素名为item的  
        NodeList items=root.getElementsByTagName("Item");
        // Items are matched at any depth in document order. With none, an empty list is returned.
        if(items.getLength() == 0){
           	return list; 
        }
        for(int i=0;i<items.getLength();i++){
            //获取第i元素  
            Node item=items.item(i);
            // A fresh map is created for each Item, but it is added only for element Items with
            // child nodes.
            Map<String, String> map = new HashMap<String, String>();
            //判断节点类型
            if(item.getNodeType()==Node.ELEMENT_NODE){
           	 NodeList nodes=item.getChildNodes();
           	 if(nodes.getLength() != 0){
           		for(int j=0;j<nodes.getLength();j++){	 	
           			Node node=nodes.item(j);
                    // Keys are stored only when the element has content. Unlike WebMember, an
                    // empty or missing element leaves the key absent rather than storing "/", so
                    // callers must handle missing keys.
                    if(node.getNodeName().equals("Name")&&node.getFirstChild()!=null){
                    		 value=node.getFirstChild().getNodeValue();
                    		map.put("Name", value);
                   }
                   if(node.getNodeName().equals("CreateTime")&&node.getFirstChild()!=null){
                   	  value=node.getFirstChild().getNodeValue();
                   	  map.put("CreateTime", value);
                   }
           		 }
           		// An Item containing only whitespace or other tags still adds an empty map, which
           		// keeps list positions aligned with the Items found.
           		list.add(map);
           		
        	  }
         }
        }  
       	
   	    return list;
    }



}
