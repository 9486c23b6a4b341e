/*
 * Fetches a comma-separated list of hotel addresses for the city currently held by
 * HTSearch_Ac.hoteli. getTicketInfoOfHotelAddr builds the request URL from that city and opens it
 * through PojoUtil.getNetStream. It then passes the stream to parseXmlStreamOfHotelAddr, which
 * reads it as plain UTF-8 text rather than XML and splits it on commas.
 */
package norsaro.pojo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.main.HTSearch_Ac;

public class WebHotelAddrList {
	 public static String[] getTicketInfoOfHotelAddr() throws IOException, ParserConfigurationException, SAXException{
		// The one-argument URLEncoder.encode uses the platform default charset, so non-ASCII city
		// names are encoded however the running JVM is configured.
		String city = URLEncoder.encode(HTSearch_Ac.hoteli.GetHotelCity());
		String seturl="http://www.ticketsite.example/hotel/MobileHotelAddr.aspx?HotelCity="+city;
   	 	InputStream stream = PojoUtil.getNetStream(seturl);
   	 	String[] list = parseXmlStreamOfHotelAddr(stream);
   	 	return list;
    }
    public static String toUtf8(String str) throws UnsupportedEncodingException{
        // Takes the string's GB2312 bytes and decodes them as UTF-8.
        return new String(str.getBytes("GB2312"), "UTF-8");
    }
    public static String[] parseXmlStreamOfHotelAddr(InputStream is) throws IOException{
   	 	BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
               if(is != null){
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }	
        } catch (Exception e) {
          // read errors are ignored; whatever was read so far is returned
        }finally{
        		 // The stream is closed even when reading fails, and only when it was non-null.
        		 is.close();
        }
               }
                // Trimming removes the final appended newline. An empty or null stream yields a
                // one-element array holding an empty string, not an empty array.
                String[] lists = sb.toString().trim().split(",");
                return lists;
   } 

}
