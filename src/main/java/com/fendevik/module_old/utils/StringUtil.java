/*
 * Collects formatting and validation helpers reached through one lazily created shared instance.
 * They cover time and size formatting, sorted query strings, ID and regex checks, price ranges
 * rendered as font-tag markup, live-room URL building, and turning post text into a clickable,
 * coloured Spannable. Most methods are stateless and independent of each other. The exception is
 * getMomentsItemContent, which stores its result in the spannable field and reuses the instance's
 * colour span, so the shared instance carries state between calls.
 */
package com.fendevik.module_old.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;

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

    /**
     * Holds the object returned by getInstance; the constructor is public, so other instances can
     * still be created directly.
     */
    private static StringUtil instance;
    /**
     * Link colour span, created once per instance and attached to the link text in
     * getMomentsItemContent.
     */
    private ForegroundColorSpan foregroundColorSpan;
    public StringUtil(){
        foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#77b4ed"));
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static StringUtil getInstance(){
        if(instance == null){
            instance = new StringUtil();
        }
        return instance;
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in UTC so no local offset shifts
     * it; 125000 gives 02:05, and values of an hour or more show only the minutes within the hour,
     * so 3700000 gives 01:40.
     */
    public String getMMSSTime(int time){
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Joins entries as key=value pairs separated by & in ascending key order, without URL
     * encoding; {b=2, a=1} gives a=1&b=2, an empty map gives an empty string and a null value is
     * written as null.
     */
    public String createLinkStirng(Map<String, Object> params) {

        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = params.get(key);
            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        return prestr;
    }

    /**
     * Picks the largest binary unit the length reaches by comparing against 2^30, 2^20 and 2^10;
     * MB and KB values above 100 drop the decimal, so 1536 gives 1.5 KB and 157286400 gives 150
     * MB, and anything under 1024 is shown in bytes.
     */
    public String getFileSize(long len) {
        if (len >= 1 << 30) {
            return String.format("%.1f GB", (float)len / (1 << 30));
        }
        if (len >= 1 << 20) {
            float f = (float)len / (1 << 20);
            return String.format(f > 100 ? "%.0f MB":"%.1f MB", f);
        }
        if (len >= 1 << 10) {
            float f = (float)len / (1 << 10);
            return String.format(f > 100 ? "%.0f KB":"%.1f KB", f);
        }
        return String.format("%d B", len);
    }

    /**
     * Below 1024 the raw double is printed with a KB suffix, so 512 gives 512.0KB; from 1024 it
     * divides by 2^10 with the same over-100 rounding as getFileSize.
     */
    public String getVoiceSize(double len) {
        if (len >= 1 << 20) {
            return String.format("%.1f GB", (float)len / (1 << 20));
        }
        if (len >= 1 << 10) {
            float f = (float)len / (1 << 10);
            return String.format(f > 100 ? "%.0f MB":"%.1f MB", f);
        }
        return len +"KB";
    }

    /**
     * 判断微信客户端是否存在于手机
     *
     * @param context
     * @return
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans every installed package and returns true on the first exact, case-sensitive
        // package-name match; a null list gives false.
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

    /**
     * 判断QQ客户端是否存在于手机
     *
     * @param context
     * @return
     */
    public boolean isQQAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either of the two package names counts, compared ignoring case.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Numbers of 10000 and above are divided by 10000 and shown with one decimal plus the 万
     * suffix; DecimalFormat rounds half-even, so 12345 gives 1.2万 and 10000 gives 1.0万, while
     * smaller numbers come back as plain digits.
     */
    public String getPersonNum(int num) {
        //进行判断进行处理
        String realNum;
        if(num >= 10000){
            //进行转换为1.0万

            DecimalFormat decimalFormat=new DecimalFormat("#.0");

            realNum = decimalFormat.format(num/10000.0)+"万";
        }else {
            realNum = num+"";
        }
        return realNum;
    }

    /**
     * Returns null or empty input unchanged; otherwise swaps every occurrence of the first host
     * name for the second and leaves the rest of the URL intact.
     */
    public String translateFileUrl(String oldUrl){
        if(oldUrl == null || oldUrl.equals(""))
            return oldUrl;
        if(oldUrl.contains("oss.service.example")){
            oldUrl = oldUrl.replace("oss.service.example","file.service.example");
        }
        return oldUrl;
    }

    /**
     * Returns null for null or empty input and otherwise parses each comma-separated part with
     * Integer.parseInt, which throws NumberFormatException on spaces, letters or an empty middle
     * part such as 1,,2; split drops a trailing empty part, so 1,2, gives [1, 2].
     */
    public int[] stringToInts(String ids){
        int[] intIds = null;
        if(ids == null || ids.equals(""))
            return null;
        if(ids.contains(",")) {
            String[] idsString = ids.split(",");
            intIds = new int[idsString.length];
            int index = 0;
            for (String idString : idsString) {
                intIds[index++] = Integer.parseInt(idString);
            }
        }else {
            intIds = new int[1];
            intIds[0] = Integer.parseInt(ids);
        }

        return intIds;
    }

    /**
     * 验证手机格式
     */
    public boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Requires exactly 11 digits: one of the listed three-digit prefixes followed by eight
        // more digits. The pattern is compiled on each call, and a null string throws.
        String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证身份证号码
     */
    public boolean isChinaIdentifyCard(String str) throws PatternSyntaxException {
        // The first alternative is an 18-character form: six digits not starting with 0, a year
        // beginning 18, 19, 2 or 3, month 01 to 12, a day, three digits and a final digit or X.
        // The second is a 15-character form with a two-digit year and two digits before the final
        // digit or X.
        String regExp = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)" +
                "|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";

        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public boolean checkEmail(String email) {
        // Pattern.matches must cover the whole string: word characters optionally joined by -, +
        // or ., then @, then a domain containing at least one dot.
        return java.util.regex.Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", email);
    }

    public boolean isLetterDigit(String str) {
        boolean isDigit=false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter=false;//定义一个boolean值，用来表示是否包含字母
        // Records whether at least one digit and one letter occur; the regex below then limits
        // every character to ASCII letters or digits, so an empty string, a letters-only string or
        // one with spaces gives false.
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit= true;
            } else if(Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter= true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * Finds the lowest and highest spread price; a null list, or one whose highest price is 0 or
     * less, gives the free label. Prices 9.9 and 19.9 give ¥9.9~19.9 inside a coloured font tag,
     * and equal prices give a single value.
     */
    public String getProductSpreadPrice(List<ProductInfoEntity.SpecificationInfoEntity> specificationInfoEntities){
        if(specificationInfoEntities == null){
            return "免费";
        }

        // min starts high so the first price replaces it; max starts at 0, so an empty list leaves
        // it there and falls into the free case.
        double min = Integer.MAX_VALUE;
        double max = 0;

        int length = specificationInfoEntities.size();
        for(int i=0; i<length;i++){
            if(min>specificationInfoEntities.get(i).getSpreadPrice()){

                min = specificationInfoEntities.get(i).getSpreadPrice();
            }
            if(max<specificationInfoEntities.get(i).getSpreadPrice()){

                max = specificationInfoEntities.get(i).getSpreadPrice();
            }
        }
        if( max <= 0){
            return "免费";
        }
        if(max>min) {
            return "推广收益：  <font color='#f76b5e'>\u00A5"+min+"~"+max+"</font>";
        }else {
            return "推广收益：  <font color='#f76b5e'>\u00A5"+max+"</font>";
        }
    }

    /**
     * Uses the same min/max scan and markup as getProductSpreadPrice, applied to retail prices
     * with the sales-price label.
     */
    public String getProductRetailPrice(List<ProductInfoEntity.SpecificationInfoEntity> specificationInfoEntities){
        if(specificationInfoEntities == null){
            return "免费";
        }

        double min = Integer.MAX_VALUE;
        double max = 0;

        int length = specificationInfoEntities.size();
        for(int i=0; i<length;i++){
            if(min>specificationInfoEntities.get(i).getRetailPrice()){

                min = specificationInfoEntities.get(i).getRetailPrice();
            }
            if(max<specificationInfoEntities.get(i).getRetailPrice()){

                max = specificationInfoEntities.get(i).getRetailPrice();
            }
        }
        if( max <= 0){
            return "免费";
        }
        if(max>min) {
            return "销售价格：  <font color='#f76b5e'>\u00A5"+min+"~"+max+"</font>";
        }else {
            return "销售价格：  <font color='#f76b5e'>\u00A5"+max+"</font>";
        }
    }

    /**
     * Matches the whole string against the platform's web URL pattern, not just a substring of it.
     */
    public boolean isUrl(String url) {
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the name and a colon in a colour font tag and appends the content unchanged.
     */
    public String getCommentContent(String name, String content){

        return "<font color='#77b4ed'>"+name+" : </font>" +content;

    }

    /**
     * Last Spannable built by getMomentsItemContent, kept on the instance and replaced on each
     * call.
     */
    private Spannable spannable;
    /**
     * Leaves the TextView untouched for null or empty input. Otherwise it turns the first
     * link-marker anchor into its plain text with a URL span and colour over that text, and
     * colours a leading hashtag that runs from position 0 to the last #. It then sets the result
     * with LinkMovementMethod so the link responds to taps.
     */
    public void getMomentsItemContent(TextView textView, String inputContent) {

        if(inputContent == null || inputContent.equals("")){
            return;
        }
        String content = inputContent;
        if(content.contains("<a class=\"link-marker\" href=")){
            int start = inputContent.indexOf("<a class=\"link-marker\" href=");
            int end = inputContent.indexOf("</a>",start);
            // Adding 4 to end includes the closing </a> tag, so the whole anchor is cut out.
            String linkString = inputContent.substring(start,end+4);
            Log.e("linkString------->", linkString);
            // The marker prefix is 28 characters, so start+28 is the opening quote of the href
            // value. The first > after it ends the tag, start+29 is the first URL character and
            // urlEnd-1 drops the closing quote.
            int urlEnd = inputContent.indexOf(">",start+28);
            String linkUrl = inputContent.substring(start+29, urlEnd -1);
            Log.e("Url------->", linkUrl);
            // The anchor text sits between the end of the opening tag and </a>.
            String linkContent = inputContent.substring(urlEnd+1, end);
            Log.e("linkContent------->", linkContent);
            // Replacing the anchor with its text leaves everything before start unchanged, so the
            // link text now begins at start; the spans below therefore run from start to start
            // plus the text length.
            content = content.replace(linkString,linkContent);
            Log.e("content------->", content);
            spannable = Spannable.Factory.getInstance()
                    .newSpannable(content);
           URLSpan urlSpan = new URLSpan(linkUrl);
            spannable.setSpan(urlSpan, start, start+linkContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(foregroundColorSpan, start, start+linkContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else {

            spannable = Spannable.Factory.getInstance()
                    .newSpannable(content);

        }


            if(content.contains("#") ){
                int start = content.indexOf("#");
                // Only a # at the very start counts as a hashtag; if that is the only #, end is 0
                // and nothing extra is coloured.
                if(start == 0){
                int end = content.lastIndexOf("#");

                if(end > 0) {
                    // A separate span object of the same color is used here, so the link keeps
                    // its own color span as well as its URLSpan.
                    spannable.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), start, end+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(spannable);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    textView.setText(spannable);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else{
                textView.setText(spannable);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }else{
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }

    /**
     * When content starts with #, wraps the text from that # through the next # in a colour font
     * tag, so #tag#rest becomes a tagged #tag# followed by rest. replace changes every occurrence
     * of that piece. Null, empty or content without a leading # comes back unchanged.
     */
    public String getTableContent(String content) {
        if(content == null || content.equals(""))
            return content;
        if(content.contains("#")){
            int start = content.indexOf("#");
            if(start == 0){
                int end = content.indexOf("#",1);

                if(end > 0 ) {
                    String s = content.substring(start,end+1);
                    content = content.replace(s,"<font color=#77b4ed>"+s+"</font>");
                }
            }
        }
        return content;
    }

    /**
     * Turns null or empty into an empty string; other values pass through as they are.
     */
    public static String stringEmptyToReturn(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Encodes as UTF-8 form data, so spaces become +; null or empty input, or an encoding failure,
     * gives an empty string.
     */
    public String toURLEncoding(String aString) {
        if (TextUtils.isEmpty(aString)) return "";
        String char_set = "utf-8";
        String result = "";
        try {
            result = URLEncoder.encode(aString, char_set);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 直播间URL
     */
    //用户端
    public String getReaderLiveURL(LiveInfoEntity liveInfo){
        // Builds the path from W plus account id, C plus channel id, A plus app id, then liveplay
        // and the course id, with the table id as a query parameter; any null id is written as 0.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://app-preview.service.example/live/W");
        stringBuilder.append(liveInfo.getWechatAccountId() == null?0:liveInfo.getWechatAccountId());
        stringBuilder.append("/C");
        stringBuilder.append(liveInfo.getChannelId() == null?0:liveInfo.getChannelId());
        stringBuilder.append("/A");
        stringBuilder.append(liveInfo.getAppId() == null?0:liveInfo.getAppId());
        stringBuilder.append("/liveplay/");
        stringBuilder.append(liveInfo.getCourseId() == null?0:liveInfo.getCourseId());
        stringBuilder.append("?tableId=");
        stringBuilder.append(liveInfo.getTableId() == null?0:liveInfo.getTableId());
        stringBuilder.append("&openid=OPENID_PLACEHOLDER&adviserPreview=1");
        return stringBuilder.toString();
    }

    //历史直播观看URL
    public String getHistoryReaderLiveURL(LiveInfoEntity liveInfo){
        // Follows the same layout as getReaderLiveURL, except that the path segment before the
        // course id is backplay.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://app-preview.service.example/live/W");
        stringBuilder.append(liveInfo.getWechatAccountId() == null?0:liveInfo.getWechatAccountId());
        stringBuilder.append("/C");
        stringBuilder.append(liveInfo.getChannelId() == null?0:liveInfo.getChannelId());
        stringBuilder.append("/A");
        stringBuilder.append(liveInfo.getAppId() == null?0:liveInfo.getAppId());
        stringBuilder.append("/backplay/");
        stringBuilder.append(liveInfo.getCourseId() == null?0:liveInfo.getCourseId());
        stringBuilder.append("?tableId=");
        stringBuilder.append(liveInfo.getTableId() == null?0:liveInfo.getTableId());
        stringBuilder.append("&openid=OPENID_PLACEHOLDER&adviserPreview=1");
        return stringBuilder.toString();
    }

}
