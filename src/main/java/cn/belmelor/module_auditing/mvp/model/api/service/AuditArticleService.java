/*
 * Declares the Retrofit calls for auditing article comments: a paged GET of comments awaiting
 * review, and two POSTs that submit one or many audit decisions. Each method returns an RxJava
 * Observable, so no request is sent until a caller subscribes.
 */
package cn.belmelor.module_auditing.mvp.model.api.service;

import cn.belmelor.module_auditing.mvp.model.api.Api;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both POST methods send their HashMap as the request body, where the configured converter turns
 * its keys into body field names; the interface fixes no keys, so callers must build them to match
 * the server.
 */
public interface AuditArticleService {

    /**
     * 获取文章评论列表
     *
     * @param page
     * @param size
     * @param appId
     * @return
     */
    @GET(Api.ARTICEL_AUDIT_LIST)
    Observable<BaseEntity<BaseListEntity<AuditArticleEntity>>> getArticleList(@Query("currentPage") int page, @Query("numPerPage") int size, @Query("fromId") int appId, @Query("fromType") String fromType, @Query("auditState") int auditState);

    /**
     * 审核文章
     *
     * @param auditData
     * @return
     */
    @POST(Api.ARTICEL_AUDIT)
    Observable<BaseEntity<Object>> auditArticle(@Body HashMap<String, Object> auditData);


    /**
     * 批量审核文章
     *
     * @param auditData
     * @return
     */
    @POST(Api.ARTICEL_AUDIT_BATCH)
    Observable<BaseEntity<Object>> auditArticleList(@Body HashMap<String, Object> auditData);
}
