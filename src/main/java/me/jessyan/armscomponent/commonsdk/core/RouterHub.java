/*
 * Path constants for ARouter navigation, each built by joining a group prefix with a page segment.
 */
package me.jessyan.armscomponent.commonsdk.core;

/**
 * Arouter请求
 */

public interface RouterHub {

    //----------------------------------------------------新启动的路由类----------------------------------------------------
    String OLD = "/old";
    String APP = "/app"; //启动页面
    String SERVICE = "/service";

    /**
     * Joining the parts gives "/app/StartActivity"; the first segment acts as the ARouter group.
     */
    String APP_STARTACTIVITY = APP + "/StartActivity";



    //----------------------------------------------------旧的路由类----------------------------------------------------
    String OLD_APP_START = OLD + "/Start";//启动页
    String AUDIT = "/audit";
    String AUDIT_TWOTAB = AUDIT + "/twoTab";
    String AUDIT_GROUP = AUDIT + "/group";
    String AUDIT_CARD = AUDIT + "/card";//朋友圈审核列表
    String AUDIT_CARD_COMMENT = AUDIT + "/cardComment";//朋友圈-评论审核列表
    /**
     * These two use the OLD prefix rather than AUDIT, so they resolve to "/old/vote" and
     * "/old/qa".
     */
    String AUDIT_VOTE = OLD + "/vote";//Vote投票
    String AUDIT_QA = OLD + "/qa";//QA问答
    String AUDIT_ARTICLE = AUDIT + "/article";//社区-文章
    String AUDIT_UPCOMING = AUDIT + "/Upcoming";
}
