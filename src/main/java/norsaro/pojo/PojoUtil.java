/*
 * Provides the shared network and formatting helpers for the XML readers in this package.
 * getNetStream opens a URL and returns its body stream. getXmlStream fetches a whole HTTP body
 * with timeouts into an in-memory UTF-8 stream. Two methods reformat "yyyy-MM-dd" dates, and two
 * others build a "?fromAddr=..&toAddr=..[&time=..]" query suffix from "!"-separated text. The
 * parsers open a stream with getNetStream, pass it through transformWebInputstream to turn escaped
 * angle brackets back into markup, and then parse the result with DOM.
 */
package norsaro.pojo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PojoUtil {
	
	/**
	 * Opens the connection with default settings and returns its raw stream, which the caller owns
	 * and must close; the full path is logged at error level first.
	 */
	public static InputStream getNetStream(String path) throws IOException{
		URL url = new URL(path);
		URLConnection connection = url.openConnection();
		Log.e("path", path);
		return connection.getInputStream();
	}
	
	/**
	 * Both connect and read time out after 5000 ms, and any status other than 200 raises
	 * IOException("HTTP " + code). Lines are joined with no separator, so "<a>\n<b/>\n</a>"
	 * becomes "<a><b/></a>" before being re-encoded as UTF-8.
	 */
	public static InputStream getXmlStream(String path)
			throws IOException {
		InputStream myIn = null;
		URL url = new URL(path);
		URLConnection urlconnection = url.openConnection();
		HttpURLConnection httpConnection = (HttpURLConnection) urlconnection;
		httpConnection.setConnectTimeout(5000);
		httpConnection.setReadTimeout(5000);
		int responseCode = httpConnection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream in = httpConnection.getInputStream();
			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader is = new BufferedReader(new InputStreamReader(in));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = is.readLine()) != null) {
				buffer.append(line);
			}
			is.close();
			String str = buffer.toString();
			Log.e("str", str);
			myIn = new ByteArrayInputStream(str.getBytes("utf-8"));
		} else {
			throw new IOException("HTTP " + responseCode);
		}
		return myIn;
	}
	
	// 格式化时间
	public static String changeLongTime(String time) {
		String temp = "";
		try {
			SimpleDateFormat bartDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			Date date = bartDateFormat1.parse(time);
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yy年MM月dd日");
			temp = bartDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	// 格式化时间
	public static String changeTime(String time) {
		String temp = "";
		try {
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = bartDateFormat.parse(time);
			temp = bartDateFormat.format(date);
			temp = temp.replace("-", "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Three "!" parts give fromAddr, toAddr and time, with both addresses URL-encoded as UTF-8 and
	 * the time passed through changeTime. Two parts omit time, and any other count returns "".
	 * split drops trailing empty strings, so "X!Y!" counts as two parts and gives
	 * "?fromAddr=X&toAddr=Y".
	 */
	public static String transformRequestParams(String params) {
		String[] array_value = params.split("!");
		String paramsValue = "";
		if (array_value.length == 3) {
			// firstItem , middleItem, lastItem
			try {
				paramsValue = "?" + "fromAddr="
						+ URLEncoder.encode(array_value[0], "utf-8")
						+ "&" + "toAddr"
						+ "=" + URLEncoder.encode(array_value[1], "utf-8")
						+ "&" + "time" + "=" + changeTime(array_value[2]);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else if (array_value.length == 2) {
			// firstItem , middleItem.
			try {
				paramsValue = "?" + "fromAddr="
						+ URLEncoder.encode(array_value[0], "utf-8")
						+ "&" + "toAddr"
						+ "=" + URLEncoder.encode(array_value[1], "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return paramsValue;
	}
	
	/**
	 * Same as transformRequestParams, except that the third part is appended exactly as given,
	 * neither reformatted nor URL-encoded.
	 */
	public static String transNoChangetime(String params) {
		String[] array_value = params.split("!");
		String paramsValue = "";
		if (array_value.length == 3) {
			// firstItem , middleItem, lastItem
			try {
				paramsValue = "?" + "fromAddr="
						+ URLEncoder.encode(array_value[0], "utf-8")
						+ "&" + "toAddr"
						+ "=" + URLEncoder.encode(array_value[1], "utf-8")
						+ "&" + "time" + "=" + array_value[2];
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else if (array_value.length == 2) {
			// firstItem , middleItem.
			try {
				paramsValue = "?" + "fromAddr="
						+ URLEncoder.encode(array_value[0], "utf-8")
						+ "&" + "toAddr"
						+ "=" + URLEncoder.encode(array_value[1], "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return paramsValue;
	}
	
	/**
	 * Reads only the first line of the reply as UTF-8, turns "&lt;" and "&gt;" into angle brackets
	 * so escaped XML becomes parseable markup, and returns it as a new UTF-8 stream. The stream
	 * passed in is not closed here.
	 */
	public static InputStream transformWebInputstream(InputStream is) throws UnsupportedEncodingException, IOException{
		InputStream myIn = null;
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
		String string = br.readLine();
		if (string == null) { // 空回复：按无法解析的数据处理
			string = "";
		}
		// replaceAll takes a regex, but these patterns have no special characters and so match
		// literally.
		string = string.replaceAll("&lt;", "<");
		string = string.replaceAll("&gt;", ">");
		Log.e("xml", string);
		try {
			myIn = new ByteArrayInputStream(string.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return myIn;
	}
}
