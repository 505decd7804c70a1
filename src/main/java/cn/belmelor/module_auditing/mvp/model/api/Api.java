/*
 * Holds the endpoint URLs for the auditing module as string constants. They cover article comment
 * lists and audits, picture-card and card-comment lists, single and batch audits and card
 * deletion, the to-do backlog list, and group topic lists and audits. The service interfaces in
 * this package read these constants inside their Retrofit annotations.
 */
package cn.belmelor.module_auditing.mvp.model.api;

public interface Api {


    //获取审核文章列表
    String ARTICEL_AUDIT_LIST = "https://api.example/appcenter/v1.0/comment/listByFrom4Adviser";

    //审核文章
    String ARTICEL_AUDIT = "https://api.example/appcenter/v1.0/comment/setAuditState";

    //批量审核文章
    String ARTICEL_AUDIT_BATCH = "https://api.example/appcenter/v1.0/comment/setAuditStates";


    //审核图说列表
    String AUDIT_CARD_LIST = "https://api.example/bookcard/v1.0/card/getWaitAuditCardListByAppId4PC";

    //审核卡片
    String AUDIT_CARD = "https://api.example/bookcard/v1.0/card/auditCard";


    //批量审核卡片
    String AUDIT_CARD_BATCH = "https://api.example/bookcard/v1.0/card/auditCardBatch4Mp";


    //批量审核评论
    String AUDIT_COMMENT_BATCH = "https://api.example/bookcard/v1.0/cardComment/auditCardCommentBatch";

    //审核评论列表
    String AUDIT_COMMENT_LIST = "https://api.example/bookcard/v1.0/cardComment/getWaitAuditCommentListByAppId4PC";

    //审核评论
    String AUDIT_COMMENT = "https://api.example/bookcard/v1.0/cardComment/auditCardComment";


    //删除卡片
    String AUDIT_CARD_DELETE = "https://api.example/bookcard/v1.0/card/deleteCard";


    //待办列表
    String UPCOMING_LIST = "https://api.example/message/v1.0/backlog/getBacklogListByPage";


    //获取审核群动态列表
    String GROUP_AUDIT_LIST = "https://api.example/groupapp/v1.0/topic/getAuditList4Adviser?";


    //审核群动态
    String GROUP_AUDIT_MOMENT = "https://api.example/groupapp/v1.0/topic/auditTopic";

    //批量审核群动态
    String GROUP_AUDIT_MOMENT_LIST = "https://api.example/groupapp/v1.0/topic/batAuditTopic";
}
