/*
 * Downloads the version XML from the fixed URL with PojoUtil.getXmlStream, which uses 5 s timeouts
 * and throws on any non-200 status. It then copies the children of the first Version element onto
 * a VersionInfo. The result is null when there is no Version element or it has no child nodes.
 * Otherwise each of ApkName, VersionName, VersionCode and ApkUrl is set only when that tag is
 * present and non-empty.
 */
package norsaro.pojo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import norsaro.entity.VersionInfo;

public class UpdateVersion {
	public static final String URL = "http://www.ticketapp.example/Tools/version.xml";

	public static VersionInfo getVersionInfo()
			throws ParserConfigurationException, IOException, SAXException {
		VersionInfo version = null;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		InputStream is = PojoUtil.getXmlStream(URL);
		// This reply is parsed as fetched, with no "&lt;"/"&gt;" replacement, unlike the readers
		// that use transformWebInputstream.
		Document doc = dombuilder.parse(is);
		Node versionNode = doc.getDocumentElement()
				.getElementsByTagName("Version").item(0);
		// 节点存在
		if (versionNode != null
				&& versionNode.getNodeType() == Node.ELEMENT_NODE) {
			NodeList items = versionNode.getChildNodes();
			// 节点长度不为空
			if (items.getLength() != 0) {
				// The object is created as soon as Version has any child node, so a Version
				// holding only whitespace yields a VersionInfo with nothing set rather than null.
				version = new VersionInfo();
				// 节点长度
				for (int j = 0; j < items.getLength(); j++) {
					Node item = items.item(j);
					// 节点有效
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						if (item.getNodeName().equals("ApkName")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							version.setApkName(mapString);
						}
						if (item.getNodeName().equals("VersionName")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							version.setVersionName(mapString);
						}
						if (item.getNodeName().equals("VersionCode")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							version.setVersionCode(mapString);
						}
						if (item.getNodeName().equals("ApkUrl")
								&& item.getFirstChild() != null) {
							String mapString = item.getFirstChild()
									.getNodeValue();
							version.setApkUrl(mapString);
						}
					}
				}
				return version;
			}
		}
		return version;
	}
}
