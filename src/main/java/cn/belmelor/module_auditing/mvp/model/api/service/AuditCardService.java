/*
 * Declares the Retrofit calls for auditing picture cards and their comments: paged GET lists of
 * items awaiting audit, single and batch audit POSTs for cards and for comments, and a GET that
 * deletes a card with a reason. Both list calls send the same currentPage, numPerPage and appId
 * query parameters, and every call yields an Observable that does nothing until subscribed.
 */
package cn.belmelor.module_auditing.mvp.model.api.service;

import cn.belmelor.module_auditing.mvp.model.api.Api;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The four audit methods take a free-form HashMap body, so field names and value types come
 * entirely from the caller; deleteCard instead passes cardId and the reason as query parameters
 * named cardId and auditReason, which Retrofit encodes into the GET request URL.
 */
public interface AuditCardService {


    /**
     * 获取审核的图说评论列表
     *
     * @param pageIndex
     * @param pageSize
     * @param appId
     * @return
     */
    @GET(Api.AUDIT_COMMENT_LIST)
    Observable<BaseEntity<BaseListEntity<AuditCardCommentEntity>>> getAuditCardComment(@Query("currentPage") int pageIndex, @Query("numPerPage") int pageSize, @Query("appId") int appId);

    /**
     * 获取审核的图说列表
     *
     * @param pageIndex
     * @param pageSize
     * @param appId
     * @return
     */
    @GET(Api.AUDIT_CARD_LIST)
    Observable<BaseEntity<BaseListEntity<AuditCardEntity>>> getAuditCard(@Query("currentPage") int pageIndex, @Query("numPerPage") int pageSize, @Query("appId") int appId);

    /**
     * 审核卡片
     *
     * @param auditData
     * @return
     */

    @POST(Api.AUDIT_CARD)
    Observable<BaseEntity<Object>> auditCard(@Body HashMap<String, Object> auditData);


    /**
     * 批量审核卡片
     *
     * @param auditData
     * @return
     */
    @POST(Api.AUDIT_CARD_BATCH)
    Observable<BaseEntity<Object>> auditCardBatch(@Body HashMap<String, Object> auditData);

    /**
     * 审核图说评论
     *
     * @param auditData
     * @return
     */
    @POST(Api.AUDIT_COMMENT)
    Observable<BaseEntity<Object>> auditComment(@Body HashMap<String, Object> auditData);

    /**
     * 批量审核图说评论
     *
     * @param auditData
     * @return
     */
    @POST(Api.AUDIT_COMMENT_BATCH)
    Observable<BaseEntity<Object>> auditCommentBatch(@Body HashMap<String, Object> auditData);


    /**
     * 删除卡片
     *
     * @param cardId
     * @param deleteReason
     * @return
     */
    @GET(Api.AUDIT_CARD_DELETE)
    Observable<BaseEntity<Object>> deleteCard(@Query("cardId") int cardId, @Query("auditReason") String deleteReason);


}
