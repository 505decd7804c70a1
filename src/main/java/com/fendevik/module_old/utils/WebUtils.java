/*
 * Builds an app page path from a type code, app id, channel segment and a caller-supplied
 * parameter string. Unlike Util's URL builder it adds no leading star, slash or query keys, so the
 * caller supplies the separators in channelId and the query in parameter.
 */
package com.fendevik.module_old.utils;

public class WebUtils {

    public static String getAppUrl(String appType, String appId, String channelId, String parameter) {

        // The literal is compared first, so a null appType matches nothing and reaches the last
        // branch, which appends "&appType=null".
        if ("KK".equals(appType)) {
            // Parts are joined as given: "KK" with channel "C3/", app "9" and parameter "?x=1"
            // gives "kkC3/A9/questionnaire?x=1".
            return "kk"+ channelId + "A" + appId + "/questionnaire"+parameter;
        } else if ("LIVE".equals(appType)) {
            return "live" + channelId + "A"+ appId +"/liveinfo"+parameter;
        } else if ("ACTIVITY".equals(appType)) {
            return  channelId + "application/" + appId + "/propaganda"+parameter;
        } else if ("NAIRE".equals(appType)||"DA".equals(appType)) {
            return  "qn" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("SPECIAL".equals(appType)) {
            return  "st" + channelId + "A"+ appId +"/special"+parameter;
        } else if ("VOTE".equals(appType)) {
            return  "vt" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("BM".equals(appType)) {
            return "mt" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("RECITE_WORD".equals(appType)) {
            return "wd" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("EF".equals(appType)) {
            return  "tb" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("TUTOR".equals(appType)) {
            return  "cc" + channelId + "A"+ appId +"/list"+parameter;
        } else if ("ITEM_BANK".equals(appType)) {
            return  "pretest" + channelId + "A"+ appId +parameter;
        } else if ("GROUP".equals(appType)) {
            return  "group" + channelId + "A"+ appId +"/info"+parameter;
        } else if ("ZSCORE".equals(appType)) {
            return  "zscore" + channelId + "A"+ appId +"/search"+parameter;
        } else if ("VOICE_MSG".equals(appType)) {
            return  channelId + "application/"+ appId +"/voicemail"+parameter;
        } else if ("BOOKCARD".equals(appType)) {
            return  "card" + channelId + "A"+ appId +"/home"+parameter;
        } else if ("INTERACT".equals(appType)) {
            return  "interact"+channelId +"A"+ appId +"/home"+parameter;
        } else {
            // The appended "&appType=" assumes parameter already opens a query with "?".
            return  channelId +"application/"+ appId +"/display"+parameter +"&appType="+appType;
        }
    }
}
