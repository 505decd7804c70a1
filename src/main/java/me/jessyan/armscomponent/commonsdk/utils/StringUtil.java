/*
 * Collects string helpers behind a lazily created single instance. It formats durations, sizes,
 * counts and query strings; checks for installed apps and for phone, ID card, email, password and
 * URL formats; rewrites and encodes URLs; and builds clickable, coloured text for a TextView. Most
 * methods use only their arguments. getMomentsItemContent alone uses instance state, reusing the
 * shared colour span and storing its last result in the spannable field.
 */
package me.jessyan.armscomponent.commonsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {

    private static StringUtil instance;
    /**
     * Colours the link text. The '#' highlight builds a new span from this colour, because setting
     * the same span object twice on one Spannable moves it instead of adding a second.
     */
    private ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#77b4ed"));
    private Spannable spannable;
    public static StringUtil getInstance() {
        if (instance == null) {
            instance = new StringUtil();
        }
        return instance;
    }

    /**
     * The value is read as epoch milliseconds and the hours are dropped. For example, 83000 gives
     * "01:23", and so does 3683000. It is formatted in UTC, so the device's time zone does not
     * shift the minutes.
     */
    public String getMMSSTime(int time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Keys are sorted and joined as key=value pairs separated by '&', with no encoding. For
     * example, {b=2, a=1} gives "a=1&b=2". A null value prints as "null", and an empty map gives
     * "".
     */
    public String createLinkStirng(Map<String, Object> params){
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value =  params.get(key);
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }


    /**
     * Thresholds are powers of 1024, and results above 100 lose their decimal. For example, 1536
     * gives "1.5 KB" and 157286400 gives "150 MB". Below 1024 the raw count is shown, and
     * String.format uses the default locale's decimal separator.
     */
    public String getFileSize(long length) {
        if (length >= 1073741824) {
            return String.format("%.1f GB", (float) length / 1073741824);
        }
        if (length >= 1048576) {
            float result = (float) length / 1048576;
            return String.format(result > 100 ? "%.0f MB" : "%.1f MB", result);
        }
        if (length >= 1024) {
            float result = (float) length / 1024;
            return String.format(result > 100 ? "%.0f KB" : "%.1f KB", result);
        }
        return String.format("%d B", length);
    }


    /**
     * The input is treated as kilobytes, one step below getFileSize. For example, 2048 gives "2.0
     * MB", and 512 falls through to "512.0KB" because the double keeps its ".0" when concatenated.
     */
    public String getVoiceSize(double length) {
        if (length >= 1048576) {
            return String.format("%.1f GB", (float) length / 1048576);
        }
        if (length >= 1024) {
            float result = (float) length / 1024;
            return String.format(result > 100 ? "%.0f MB" : "%.1f MB", result);
        }
        return ""+length+"KB";
    }

    /**
     * 检查微信是否安装
     *
     * @param context
     * @return
     */
    public boolean isWeixinAvilible(Context context) {// 获取packagemanager
        // Every installed package is scanned for an exact, case-sensitive name match. The QQ check
        // below ignores case instead.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    // 检查QQ是否安装
    public boolean isQQAvilible(Context context) {
        // Either package name counts, compared without regard to case.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts of 10000 and up are shown in units of 万 with one decimal. For example, 12345 gives
     * "1.2万" and 10000 gives "1.0万". Smaller and negative numbers are returned as plain digits.
     */
    public String getPersonNum(int num){
        if (num >= 10000){
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(num/10000.0)+"万";
        }else{
            return ""+num;
        }
    }

    /**
     * 把地址中的关键字替换，方便用户下载
     * @param url OBS申请的域名
     * @return 拼接后的url
     */
    public String translateFileUrl(String url){
        // Only the first recognised host marker is rewritten, and replace changes every occurrence
        // of it. Null, empty or unmatched URLs come back unchanged.
        if (url!=null&&!url.equals("")){
            if (url.contains("oss.cdn.example")){
                return url.replace("oss.cdn.example","file.cdn.example");
            }else if (url.contains("play.cdn.example")){
                return url.replace("play.cdn.example","zhibo.cdn.example");
            }
        }
        return url;
    }


    /**
     * For example, "1,2,3" gives {1, 2, 3} and "7" gives {7}. Null or empty input returns null.
     * Trailing commas are dropped by split, but spaces or an empty middle item make parseInt throw
     * NumberFormatException.
     */
    public int[] stringToInts(String content) {
        if (content != null && !content.equals("")) {
            if (content.contains(",")){
                String[] strings = content.split(",");
                int[] ints = new int[strings.length];
                for (int i = 0;i < ints.length;i++)
                    ints[i] = Integer.parseInt(strings[i]);
                return ints;
            }else
                return new int[]{Integer.parseInt(content)};
        } else
            return null;
    }

    /**
     * Requires exactly 11 digits with one of the listed prefixes. For example, "13812345678"
     * matches. A null argument throws from matcher().
     */
    public boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * The first alternative is 18 characters: a 6-digit area code not starting with 0, a year
     * starting 18, 19, 2 or 3, a month 01 to 12, a day, 3 digits and a check character. The second
     * is the 15-character form with a 2-digit year and 2 trailing digits before the check
     * character. X may be either case.
     */
    public boolean isChinaIdentifyCard(String str) throws PatternSyntaxException {
        String regExp = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    //判断是否是合法的邮箱
    public boolean checkEmail(String email) {
        // Pattern.matches tests the whole string, so surrounding spaces fail.
        return Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", email);
    }

    public boolean isLetterDigit(String str) { // 判断用户输入的密码是否是字母与数字的混合
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // Character.isLetter also accepts non-ASCII letters such as Chinese, so this regex narrows
        // the result to ASCII. For example, "abc123" passes, while "abc" and "ab_12" fail, and an
        // empty string fails.
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * @param url，要验证的网址
     * @return
     */
    public boolean isUrl(String url) {
        // matches() requires the whole string to be a web URL, not just to contain one.
        Matcher m = Patterns.WEB_URL.matcher(url);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns null into "" so callers can concatenate or compare without a null check.
     */
    public static String stringEmptyToReturn(String stringEmpty) {
        if (TextUtils.isEmpty(stringEmpty)) {
            return "";
        }
        return stringEmpty;
    }


    /**
     * url编码
     * @param str1
     * @return
     */
    public String toURLEncoding(String str1) {
        // URLEncoder uses form encoding, so a space becomes '+'. For example, "a b&c" gives
        // "a+b%26c". Empty input, or a failed encode, gives "".
        if (TextUtils.isEmpty(str1)) {
            return "";
        }
        String str2 = null;
        try {
            str2 = URLEncoder.encode(str1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str2))
            return str2;
        else
            return "";
    }

    /**
     * 转换广场列表item: 把第一个链接标签替换为链接内容，并给该内容设置可点击的链接和颜色；
     * 以#开头时，给第一个#到最后一个#之间的内容设置颜色
     * @param textView tv
     * @param textStr  txt
     */
    public void getMomentsItemContent(TextView textView, String textStr) {

        // Null or empty text leaves the TextView untouched. Only the first link marker is handled.
        if (textStr != null && !textStr.equals("")) {
            if (textStr.contains("<a class=\"link-marker\" href=")) {
                // 找到对应的链接和地址
                String s = "<a class=\"link-marker\" href=";
                // The marker prefix is 28 characters long, so startIndex + 28 is the opening quote
                // of the href value, j is the end of the opening tag, and the URL is read between
                // the quotes. For example, in `hi <a class="link-marker" href="u">go</a>`
                // startIndex is 3, Url is "u", linkContent is "go", and the text becomes "hi go".
                int startIndex = textStr.indexOf(s);
                int i = textStr.indexOf("</a>", startIndex);
                String linkString = textStr.substring(startIndex, i + 4);
                Log.e("linkString------->", linkString);
                int j = textStr.indexOf(">", startIndex + 28);
                String Url = textStr.substring(startIndex + 29, j - 1);
                Log.e("Url------->", Url);
                String linkContent = textStr.substring(j + 1, i);
                Log.e("linkContent------->", linkContent);
                textStr = textStr.replace(linkString, linkContent);
                Log.e("content------->", textStr);
                spannable = Spannable.Factory.getInstance().newSpannable(textStr);
                URLSpan span = new URLSpan(Url);
                // Text before the link is unchanged by the replace, so startIndex still marks
                // where linkContent begins. In the example the span covers [3, 5).
                spannable.setSpan(span, startIndex, startIndex + linkContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(foregroundColorSpan, startIndex, startIndex + linkContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable = Spannable.Factory.getInstance().newSpannable(textStr);
            }
            // Colour is added only when the text starts with '#' and another '#' follows. The span
            // runs from the first to the last '#' inclusive, so "#topic# rest" is coloured over
            // [0, 7).
            if (textStr.contains("#")) {
                // 找到对应的#和#得到中间的关键字 并赋值
                int startJ = textStr.indexOf("#");
                if (startJ == 0) {
                    int i1 = textStr.lastIndexOf("#");
                    if (i1 > 0)
                        spannable.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), startJ, i1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // LinkMovementMethod makes the URLSpan respond to taps. Both branches set the same
                // text and method.
                textView.setText(spannable);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(spannable);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

}
