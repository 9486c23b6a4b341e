/*
 * Logs a member in by sending the user name and password as URL query parameters and reading the
 * XML reply. On success it stores the returned ID and phone in the static fields Main_Ac.user_id
 * and Main_Ac.user_phone. getMemberLogin builds the URL and opens it with PojoUtil.getNetStream.
 * parseXmlStreamOfLogin turns the reply into "0" or "1" and writes those shared fields as a side
 * effect. Callers should therefore read Main_Ac only after a "0" result.
 */
package norsaro.pojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import norsaro.main.Main_Ac;

public class WebMemberLogin {

    /**
     * 会员登录
     * @param strURL 登录地址
     * @param strUserName 用户名
     * @param strPwd 密码
     * @return 登录成功返回"0"，否则返回"1"
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public static String getMemberLogin(String strURL,String strUserName,String strPwd) throws IOException, ParserConfigurationException, SAXException{
        // strURL must not already carry a query string, since "?" is appended unconditionally.
        // Both values are UTF-8 percent-encoded.
        String seturl=strURL+"?UserName="+URLEncoder.encode(strUserName,"utf-8")+"&UserPwd="+URLEncoder.encode(strPwd,"utf-8");

        InputStream stream = PojoUtil.getNetStream(seturl);
        String result = parseXmlStreamOfLogin(stream);
        return result;
    }
    public static String toUtf8(String str) throws UnsupportedEncodingException{
        // Re-decodes the string's GB2312 bytes as UTF-8.
        return new String(str.getBytes("GB2312"), "UTF-8");
    }
    public static String parseXmlStreamOfLogin(InputStream is) throws ParserConfigurationException,
            UnsupportedEncodingException, SAXException, IOException {
        // "1" stays the result unless a UserID child of a login element is found.
        String state="1";
        try {

            DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations where the parser supports it
            try {
                // Xerces-specific feature. If the parser does not support it, parsing proceeds
                // without it.
                domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            DocumentBuilder dombuilder=domfac.newDocumentBuilder();
            // Any failure from here on, including parse errors, is caught below and turned into
            // "1". The declared exceptions are therefore only thrown for problems outside this
            // try.
            Document doc=dombuilder.parse(PojoUtil.transformWebInputstream(is));
            String value="";
            //获得根节点
            Element root=doc.getDocumentElement();
            //获得根目录下元素名为login的
            NodeList items=root.getElementsByTagName("login");
            // With no login element, "1" is returned and Main_Ac.user_id and user_phone keep
            // whatever values they had before.
            if(items.getLength() == 0){
                return state;
            }
            for(int i=0;i<items.getLength();i++){
                //获取第i元素
                Node item=items.item(i);
                //判断节点类型
                if(item.getNodeType()==Node.ELEMENT_NODE){
                    NodeList nodes=item.getChildNodes();
                    if(nodes.getLength() != 0){
                        for(int j=0;j<nodes.getLength();j++){
                            Node node=nodes.item(j);
                            // Any UserID child sets the state to "0", whichever branch runs. An
                            // empty element also counts as success but stores "" as the user ID.
                            if(node.getNodeName().equals("UserID")){
                                if(node.getFirstChild()!=null&&node.getFirstChild().getNodeValue()!=null&&node.getFirstChild().getNodeValue()!=""){
                                    value=node.getFirstChild().getNodeValue();
                                    Main_Ac.user_id=value;
                                    state="0";
                                }else{
                                    Main_Ac.user_id="";
                                    state="0";
                                }
                            }
                            // UserPhone never affects the state. It only updates
                            // Main_Ac.user_phone, which is set to "" when the element is empty.
                            // With several login elements, the last one processed wins for both
                            // fields.
                            if(node.getNodeName().equals("UserPhone")){
                                if(node.getFirstChild()!=null){
                                    value=node.getFirstChild().getNodeValue();
                                    Main_Ac.user_phone=value;
                                }else{
                                    Main_Ac.user_phone="";
                                }
                            }
                        }
                    }
                }
            }


        }catch (Exception e) {
            // Exceptions, such as a malformed reply, are reported as a failed login rather than
            // thrown.
            return "1";
        }
        return state;
    }


}
