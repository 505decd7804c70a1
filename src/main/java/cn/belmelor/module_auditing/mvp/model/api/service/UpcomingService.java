/*
 * Declares a single Retrofit GET that fetches one page of the to-do backlog.
 */
package cn.belmelor.module_auditing.mvp.model.api.service;

import cn.belmelor.module_auditing.mvp.model.api.Api;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;

import io.reactivex.Observable;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Only paging is sent, as currentPage and numPerPage; the result comes in the same BaseEntity and
 * BaseListEntity envelope that the audit lists use.
 */
public interface UpcomingService {
    /**
     * 获取待办列表
     *
     * @param page
     * @param size
     * @return
     */
    @GET(Api.UPCOMING_LIST)
    Observable<BaseEntity<BaseListEntity<UpcomingListEntity>>> upcomingList(@Query("currentPage") int page, @Query("numPerPage") int size);
}
