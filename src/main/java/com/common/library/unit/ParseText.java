package com.common.library.unit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ListView;

import com.common.library.view.XExpandableListView;
import com.common.library.view.XListView;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * 常用字符串操作，如加密
 * 
 */
public final class ParseText {
	
	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static Gson gson = null;
	public static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
	         '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	// 用来将字节转换成 16 进制表示的字符
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"", Locale.getDefault());
	/**
	 * These formatters take the default locale once, when the instance is constructed, so a later
	 * locale change does not affect them.
	 */
	private final Locale locale = Locale.getDefault();
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", locale);
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", locale);
	private final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(
			"MM-dd HH:mm", locale);
	private final DateFormat chineseDateFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.CHINA);
	/**
	 * parseDateTimeStr overwrites this calendar on every call, first with the current time and
	 * then with the parsed time.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final Date now = new Date();
	
	
	  
	/**
	 * Masking to the low 4 bits keeps the index in 0–15, so the result is always an uppercase hex
	 * digit.
	 */
	private static char toHexChar(int i) { 
	    return hexDigits[i & 0x0f]; 
	} 
	private static boolean isValidChar(char c) {
	    // Surrogate halves (0xD800–0xDFFF) fall outside every range here. Emoji are stored as
	    // surrogate pairs in Java strings, so they fail this test.
	    return (c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF));
	} 
	/**
	 * Returns true as soon as any char fails isValidChar; an empty string gives false.
	 */
	public static boolean containsEmoji(String s) {
	    int len = s.length();
	    boolean isEmoji = false;
	    for (int i = 0; i < len; i++) {
	        // The loop stops at the first failing char, such as a surrogate half.
	        if (!isValidChar(s.charAt(i))) {
	            isEmoji = true;
	            break;
	        }
	    }
	    return isEmoji;
	}
	
	/**
	 * MD5编码消息摘要
	 */
	public static String encodeByMD5(String originString) {
		// Null input gives null rather than a digest.
		if (originString == null) {
			return null;
		} else {
			String result;
			final int size = 16;
			final int size2 = size * 2;
			final char str[] = new char[size2];
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// getBytes() uses the platform default charset, so the digest of non-ASCII text
				// depends on that charset.
				md.update(originString.getBytes());
				// 使用指定的字节更新摘要
				byte[] temp = md.digest(); // 获得摘要

				// 把摘要转换成十六进制的字符串形式
				int k = 0;
				for (byte aTemp : temp) {

					// Byte 0xAB is −85; it is sign-extended to int, shifted right by 4 and masked,
					// giving 0xA, so 'A' is written, and the low nibble gives 'B'. The 16 digest
					// bytes fill the 32 chars.
					str[k++] = hexDigits[aTemp >>> 4 & 0x0f];
					str[k++] = hexDigits[aTemp & 0x0f];
				}

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			result = new String(str);
			return result;
		}
	}

	public static String filterEmoji(String source) {
		// The result is trimmed, which also strips the input's own edge whitespace.
		source += " ";
		// For example, "a" followed by a surrogate-pair emoji and then "b" comes out as "ab".
		if (containsEmoji(source)) {
			int len = source.length();
			StringBuilder buf = null;

			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);
				if (isValidChar(codePoint)) {
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				}
			}
			if (buf == null) {
				return source.trim();
			} else {
				// Equal lengths mean no char was dropped, so the source is returned as it is,
				// apart from the trim.
				if (buf.length() == len) {
					return source.trim();
				} else {
					return buf.toString().trim();
				}
			}
		}

		return source.trim();
	}

	/**
	 * 文件容量大小单位换算
	 */
	public static String formatCalculateResult(long sizeStr) {
		String localCacheResult;
		final float T = 1024 * 1024 * 1024;
		final float M = 1024 * 1024;
		final float K = 1024;
		DecimalFormat df = new DecimalFormat("0.00");
		// For example, 1536 gives "1.50K" and 3145728 gives "3.00M". Anything under 1024,
		// including 0, gives "0.0K", which has one decimal place.
		if (sizeStr >= T) {
			localCacheResult = df.format(sizeStr / T) + "G";
		} else if (sizeStr >= M) {
			localCacheResult = df.format(sizeStr / M) + "M";
		} else if (sizeStr >= K) {
			localCacheResult = df.format(sizeStr / K) + "K";
		} else {
			localCacheResult = "0.0K";
		}
		return localCacheResult;
	}

	public static Object getInstance(Class<?> class1, JSONObject jsonStr) {
		if (gson == null) {
			gson = new Gson();
		}
		// The JSONObject is turned back into JSON text, then Gson maps it onto class1. Callers
		// cast the returned Object.
		return gson.fromJson(jsonStr.toString(), class1);
	}

	/**
	 * 获取指定目录及其所有子目录中的文件大小
	 */
	public static long getLocalCacheFolderSize(File dir) {
		// Sums file lengths, recursing into subdirectories. An argument that is not a directory
		// gives 0.
		long size = 0;
		if (dir.isDirectory()) {
			final File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					size += file.length();
				} else if (file.isDirectory()) {
					size += getLocalCacheFolderSize(file);
				}
			}
		}
		return size;
	}

	public static String getRefreshTime(Context context, String tag) {
		// Mode 0 is MODE_PRIVATE. recordRefreshTime writes to the same file with the same tag
		// keys.
		final SharedPreferences prefer = context.getSharedPreferences(
				"UPDATETIME", 0);
		String time = prefer.getString(tag, null);
		// On the first call for a tag, the current time is saved. Later calls return that saved
		// time until recordRefreshTime replaces it.
		if (time == null) {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault());
			time = format.format(new Date());
		}
		Editor editor = prefer.edit();
		editor.putString(tag, time);
		editor.apply();
		return time;
	}

	public static String parseTimeFormt(long time) {
		String timeformat = "HH:mm";
		// The static formatter is shared, so its pattern is set again on each call. The long is
		// formatted as epoch milliseconds in the device time zone.
		timeFormat.applyPattern(timeformat);
		return timeFormat.format(time);
	}

	public static String parseUnicodeToString(String unicodeString) {
		String result;
		if (unicodeString == null) {
			result = "";
		} else {
			result = unicodeString;
			if (result.startsWith("\\u")) {
				final StringBuffer buf = new StringBuffer();

				// 每6个字符为一个\\uXXXX编码
				int size = result.length();
				for (int i = 0; i <= size - 6; i += 6) {
					String str = result.substring(i, i + 6);
					str = str.substring(2);
					int code = 0;
					for (int j = 0; j < str.length(); j++) {
						int charCode = str.charAt(j);
						switch (charCode) {
						case 'A':
						case 'a':
							charCode = 10;
							break;

						case 'B':
						case 'b':
							charCode = 11;
							break;

						case 'C':
						case 'c':
							charCode = 12;
							break;

						case 'D':
						case 'd':
							charCode = 13;
							break;

						case 'E':
						case 'e':
							charCode = 14;
							break;

						case 'F':
						case 'f':
							charCode = 15;
							break;

						default:
							// Any other char becomes its code minus 48, which maps '0'–'9' to 0–9.
							charCode -= 48;
							break;
						}
						// Each digit is weighted by 16^(3−j). For example, "0041" gives 4×16+1 =
						// 65, which is 'A'.
						code += charCode * (int) Math.pow(16, str.length() - j - 1);
					}
					buf.append((char) code);
				}
				result = buf.toString();
			}
		}

		return result;
	}

	public static void recordRefreshTime(ListView listView, String tag) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.getDefault());
		String time = format.format(new Date());
		final SharedPreferences prefer = listView.getContext()
				.getSharedPreferences("UPDATETIME", 0);
		Editor editor = prefer.edit();
		editor.putString(tag, time);
		editor.apply();
		if (listView instanceof XListView) {
			((XListView) listView).setRefreshTime(time);
		}
		if (listView instanceof XExpandableListView) {
			((XExpandableListView) listView).setRefreshTime(time);
		}
	}

	/**
	 * 将输入解析为HTML并返回规范化后的HTML文本
	 */
	public static String toHtmlText(String inputParam) {
		// Jsoup wraps the input in html, head and body elements, so the result is a whole
		// document's markup even for a fragment.
		return Jsoup.parse(inputParam).html();
	}

	/**
	 * 字符串转unicode
	 */
    public static String toUnicode(String theString, boolean escapeSpace) {
        int len = theString.length();
        // Doubling the length overflows int for very long strings; the negative result is capped
        // at Integer.MAX_VALUE.
        int bufLen = len * 2;
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        final StringBuilder outBuffer = new StringBuilder(bufLen);

        for(int x = 0; x < len; x++) {
            char aChar = theString.charAt(x);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                // The range 62–126 holds no char that needs escaping except the backslash, which
                // is doubled.
                if (aChar == '\\') {
                    outBuffer.append('\\'); outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch(aChar) {
                case ' ':
                    // A space is escaped only at index 0 or when escapeSpace is true. For example,
                    // " a b" becomes "\ a b".
                    if (x == 0 || escapeSpace) 
                        outBuffer.append('\\');
                    outBuffer.append(' ');
                    break;
                case '\t':outBuffer.append('\\'); outBuffer.append('t');
                          break;
                case '\n':outBuffer.append('\\'); outBuffer.append('n');
                          break;
                case '\r':outBuffer.append('\\'); outBuffer.append('r');
                          break;
                case '\f':outBuffer.append('\\'); outBuffer.append('f');
                          break;
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\'); outBuffer.append(aChar);
                    break;
                default:
                    if (aChar < ' ' || aChar > '~') {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHexChar((aChar >> 12) & 0xF)); 
                        outBuffer.append(toHexChar((aChar >>  8) & 0xF));
                        outBuffer.append(toHexChar((aChar >>  4) & 0xF));
                        outBuffer.append(toHexChar( aChar        & 0xF));
                    } else {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }
	
	/**
	 * 精确获取相对时间（相对于当前时间）,小时、分、秒,格式：**小时前/分钟前/秒前
	 */
	public String parseDateTimeStr(String timeStr) {
		String result;
		if (timeStr == null) {
			result = "";
		} else {
			result = timeStr;
			try {
				// The clock values come from the current time, as does today's date below.
				calendar.setTime(new Date());
				// 获取手机时间
				int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
				int nowMinute = calendar.get(Calendar.MINUTE);
				int nowSecond = calendar.get(Calendar.SECOND);
				// 根据服务器返回时间计算
				Date d1 = dateTimeFormat.parse(result);
				calendar.setTime(d1);
				// Formatting and then parsing with the date-only pattern cuts both values to
				// midnight, so the comparison looks at calendar days only.
				final Date compareDate = dateFormat.parse(dateFormat
						.format(d1));
				final Date nowDate = dateFormat.parse(dateFormat
						.format(new Date()));
				// These come from the total elapsed seconds: 10:50 against now at 11:10 gives
				// minusMinute 20, so "20分钟前".
				int elapsed = nowHour * 3600 + nowMinute * 60 + nowSecond
						- (calendar.get(Calendar.HOUR_OF_DAY) * 3600
								+ calendar.get(Calendar.MINUTE) * 60 + calendar
									.get(Calendar.SECOND));
				int minusHour = elapsed / 3600;
				int minusMinute = elapsed / 60;
				int minusSecond = elapsed;
				// An earlier day gives "MM-dd HH:mm". Otherwise, for a time of 09:30 with the
				// clock at 11:45:10, elapsed is 42310 − 34200 = 8110, which gives "2小时前". If
				// elapsed is 0 or less, the input string is returned unchanged.
				if (compareDate.before(nowDate)) {
					result = shortDateTimeFormat.format(d1);
				} else {
					if (minusHour > 0) {
						result = minusHour + "小时前";
					} else if (minusMinute > 0) {
						result = minusMinute + "分钟前";
					} else if (minusSecond > 0) {
						result = minusSecond + "秒前";
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}

	/**
	 * 解析匹配模式
	 */
	public List<GroupItem> analysisTextPattern(Pattern pattern,
			CharSequence input) {
		// 获取正则匹配的所有结果
		final Matcher m = pattern.matcher(input);
		// 进行匹配遍历
		List<GroupItem> result = new ArrayList<>();
		// Matches are added in input order; with no match, the list is empty.
		while (m.find()) {
			final GroupItem entity = new GroupItem(this);
			entity.beginIndex = m.start();
			entity.endIndex = m.end();
			entity.value = m.group();
			result.add(entity);
		}
		return result;
	}

	public SpannableString arrangeContentStyle(String content,
			int highlightStart, int highlightEnd, int highlightColor,
			int textSize, int style) {
		SpannableString result;
		if (content == null) {
			result = null;
		} else {
			// All three spans cover highlightStart inclusive to highlightEnd exclusive. The size
			// is in dip, and indices outside the content make setSpan throw
			// IndexOutOfBoundsException.
			result = SpannableString.valueOf(content);
			// 指定区间：字号、样式、颜色
			result.setSpan(new AbsoluteSizeSpan(textSize, true), highlightStart,
					highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			result.setSpan(new StyleSpan(style), highlightStart, highlightEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			result.setSpan(new ForegroundColorSpan(highlightColor),
					highlightStart, highlightEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	public SpannableString setDigitalContentStyle(String content, int textSize) {
		SpannableString result;
		if (content == null) {
			result = null;
		} else {
			result = SpannableString.valueOf(content);
			// Each run of digits is styled. For example, "共12件3元" gets spans over [1,3) and [4,5).
			List<GroupItem> digitals = analysisTextPattern(
					Pattern.compile("\\d+"), content);
			for (GroupItem digital : digitals) {
				int highlightStart = digital.beginIndex;
				int highlightEnd = digital.endIndex;
				// 整数，加粗样式+红色
				result.setSpan(new AbsoluteSizeSpan(textSize, true),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new StyleSpan(Typeface.BOLD), highlightStart,
						highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new ForegroundColorSpan(Color.RED),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	public SpannableString setDigitalContentStyle(String content,
			int textSize, int highlightColor) {
		SpannableString result;
		if (content == null) {
			result = null;
		} else {
			result = SpannableString.valueOf(content);
			// Same as the two-argument overload, except that the caller picks the colour instead
			// of red.
			List<GroupItem> digitals = analysisTextPattern(
					Pattern.compile("\\d+"), content);
			for (GroupItem digital : digitals) {
				int highlightStart = digital.beginIndex;
				int highlightEnd = digital.endIndex;
				// 整数，加粗样式+颜色
				result.setSpan(new AbsoluteSizeSpan(textSize, true),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new StyleSpan(Typeface.BOLD), highlightStart,
						highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new ForegroundColorSpan(highlightColor),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}

	
	public SpannableString setDigitalContentStyle(String content,
			int textSize, int highlightColor, int style) {
		SpannableString result;
		if (content == null) {
			result = null;
		} else {
			result = SpannableString.valueOf(content);
			// Same again, except that the caller also picks the Typeface style instead of bold.
			List<GroupItem> digitals = analysisTextPattern(
					Pattern.compile("\\d+"), content);
			for (GroupItem digital : digitals) {
				int highlightStart = digital.beginIndex;
				int highlightEnd = digital.endIndex;
				// 整数：字号、样式、颜色
				result.setSpan(new AbsoluteSizeSpan(textSize, true),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new StyleSpan(style), highlightStart,
						highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.setSpan(new ForegroundColorSpan(highlightColor),
						highlightStart, highlightEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}
	
	public void sharedTextContent(Context context, String inputParam) {
		String title = context.getResources().getString(
				com.common.library.Strings.share_title);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, title); // 主题
		intent.putExtra(Intent.EXTRA_TEXT, inputParam); // 内容
		// The share_title string serves as both the mail subject and the chooser's title.
		intent = Intent.createChooser(intent, title);
		context.startActivity(intent);
	}
	
	/**
	 * Holds one match: beginIndex is inclusive, endIndex is exclusive, and value is the matched
	 * text. parent is transient, so it is not serialized and is null after deserialization.
	 */
	public static final class GroupItem implements Serializable {
		final transient ParseText parent;
		public int beginIndex;
		public int endIndex;
		public String value;
		private static final long serialVersionUID = -5447409204214324483L;

		public GroupItem(ParseText parent) {
			this.parent = parent;
		}
	}
}
