/*
 * Declares the Retrofit calls for auditing group topics: a paged GET of topics awaiting audit,
 * filtered by app and topic type code, and single and batch audit POSTs that carry a caller-built
 * map as the body.
 */
package cn.belmelor.module_auditing.mvp.model.api.service;

import cn.belmelor.module_auditing.mvp.model.api.Api;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns an Observable that runs its request on subscription; the list call appends
 * currentPage, numPerPage, appId and topicTypeCode to the query string.
 */
public interface AuditGroupService {


    /**
     * 获取群动态列表
     *
     * @param page
     * @param size
     * @param appId
     * @param topicTypeCode
     * @return
     */
    @GET(Api.GROUP_AUDIT_LIST)
    Observable<BaseEntity<BaseListEntity<MomentsInfoEntity>>> getGroupAuditList(@Query("currentPage") int page, @Query("numPerPage") int size, @Query("appId") int appId, @Query("topicTypeCode") String topicTypeCode);



    /**
     * 审核群动态
     * @param auditData
     * @return
     */
    @POST(Api.GROUP_AUDIT_MOMENT)
    Observable<BaseEntity<Object>> auditGroup(@Body HashMap<String, Object> auditData);


    /**
     * 批量审核群动态
     *
     * @param auditData
     * @return
     */
    @POST(Api.GROUP_AUDIT_MOMENT_LIST)
    Observable<BaseEntity<Object>> auditGroupList(@Body HashMap<String, Object> auditData);

}
