/*
 * Formats byte counts as megabytes with two decimals, for display.
 */
package hubei.hg.hyz.utils;

import java.util.Locale;

public class TextFormater {
	/**
	 * 字节数转换为MB, e.g. 2097152 becomes "2.00MB"; the decimal point is '.' in every locale.
	 */
	public static String getDataSize(long size){
		return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
	}
}
