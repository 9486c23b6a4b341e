/*
 * Validates ID card numbers: either 15 digits with a 19yy birth date, or 17 digits plus a check
 * character verified by a weighted sum. In both cases the birth date must be a real calendar date
 * no later than today.
 */
package norsaro.pojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式校验工具类
 */
public class CheckFormat {

	// 前17位的加权因子
	private static final int[] WI = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };
	// 校验码
	private static final String CHECK_CODE = "10X98765432";

	/**
	 * 身份证号码校验（15位或18位）
	 */
	public static boolean IDCardValidate(String IDStr) {
		String birthday;
		if (IDStr.matches("\\d{15}")) {
			birthday = "19" + IDStr.substring(6, 12);
		} else if (IDStr.matches("\\d{17}[0-9Xx]")) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (IDStr.charAt(i) - '0') * WI[i];
			}
			// Worked through for 11010519491231002: the weighted sum is 167, and 167 % 11 = 2, so
			// the 18th character must be X or x.
			if (CHECK_CODE.charAt(sum % 11) != Character.toUpperCase(IDStr
					.charAt(17))) {
				return false;
			}
			birthday = IDStr.substring(6, 14);
		} else {
			return false;
		}
		// 出生日期须为真实日期且不晚于今天
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19490231 instead of rolling them over into
		// March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
