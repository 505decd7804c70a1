/*
 * A fragment that shows a paged list of resources of one type and lets the user page through them,
 * open or play an item, delete it, or submit it for audit. Each load creates a BaseTask around
 * this fragment; doLongTask builds the query from the paging fields, the host activity's audit and
 * search filters and the openType argument, and updateUI parses the response string, updates
 * paging through canLoadMore and passes the rows to the adapter. The refresh flag and currentPage
 * are shared state: onRefresh resets the page and sets refresh, while onLoadMore keeps the page
 * that canLoadMore already advanced. Audio plays through one reused MediaPlayer, and voicePostion
 * records which row is playing.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.ChooseResourceActivity;
import com.fendevik.module_old.ui.activity.PhotoImgActivity;
import com.fendevik.module_old.ui.activity.ResourceListActivity;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.adapter.ResourceListAdapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ResourceEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.view.MyRefreshLoadMoreLayout;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Acts as its own refresh callback, adapter callback and MediaPlayer listener, so list events,
 * network results and playback events all come back to this instance.
 */
public class ResourceFragment extends LazyLoadFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack, ResourceListAdapter.AuduitOrDelete, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private MyRefreshLoadMoreLayout mResourceRefresh;
    private ListView mResourceList;
    /**
     * Zero-based page index sent to the server. Only onRefresh and canLoadMore change it.
     */
    private int currentPage = 0;
    private int numPerPage = 15;
    private String token;
    /**
     * True when the next result should replace the list; false when it should be appended.
     */
    private boolean refresh = false;
    private Gson gson = new Gson();
    private ResourceListAdapter adapter;
    private int openType;
    private ResourceListActivity activity;
    public static final int ALL = 1;
    public static final int IMG = 2;
    public static final int AUDIO = 3;
    public static final int VIDEO = 4;
    public static final int PDF = 5;
    public static final int TEXT = 6;
    public static final int WORD = 7;
    public static final int EXCEL = 8;
    public static final int PPT = 9;
    /**
     * Row last clicked. onPrepared copies it into voicePostion once audio is ready.
     */
    private int clickPosition = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Row whose audio is playing, or -1 when none is. notifyDataSetChanged is called each time it
     * changes.
     */
    public int voicePostion = -1;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the list, used to measure drag distance.
     */
    private float startX, startY;
    /**
     * Set when the clicked row is the one already playing, so that click stops the audio without
     * restarting it.
     */
    private boolean voiceEnd = false;
    /**
     * Chooses both the audit state value and the endpoint used by auditResource.
     */
    public boolean hasSelfAudit;
    /**
     * A one-shot flag. lazyLoad clears it and forces a full refresh.
     */
    public boolean isAdd = false;
    private BaseTask baseTask;

    @Override
    public View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fragment_resource, null);
        initThisView(view);
        // The token is read once each time the view is created and is sent as the header of every
        // request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Makes the first load replace the list instead of appending to it.
        refresh = true;
        return view;
    }

    @Override
    public void initData() {
        // The cast assumes the host is a ResourceListActivity. Any other host throws
        // ClassCastException here.
        activity = (ResourceListActivity) getActivity();
        // Each load, whether first, refresh or load-more, gets a new task. onDestroyView cancels
        // the last one stored here.
        baseTask = new BaseTask(this, true, "数据加载中，请稍后");
        baseTask.execute();
    }

    public void initThisView(View view) {
        mHintLlRefresh = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        mHintTvHint = (TextView) view.findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) view.findViewById(R.id.hint_ll);
        mResourceList = (ListView) view.findViewById(R.id.resource_list);
        // Hides the activity's overlay view as soon as a drag moves more than 10 px on either
        // axis. For example, a press at (100,200) then a move to (105,215) gives x 5 and y 15, so
        // the view hides. Returning false leaves scrolling and item clicks to the ListView.
        mResourceList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getRawX();
                    startY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(startX - event.getRawX()) > 10) {
                        activity.hideView();
                    } else if (Math.abs(startY - event.getRawY()) > 10) {
                        activity.hideView();
                    }
                }
                return false;
            }
        });
        // Any scroll state other than idle (touch scroll or fling) also hides the overlay.
        mResourceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    activity.hideView();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mResourceRefresh = (MyRefreshLoadMoreLayout) view.findViewById(R.id.resource_refresh);
        // Turns on both pull-to-refresh and load-more, with this fragment as the callback that
        // receives onRefresh and onLoadMore.
        mResourceRefresh.init(new RefreshLoadMoreLayout.Config(this)
                .canRefresh(true)
                .canLoadMore(true));
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0 and marks the result to replace the list.
        currentPage = 0;
        refresh = true;
        initData();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Passing -1 stops both spinners without changing the paging state.
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        // currentPage is not touched here, because canLoadMore already advanced it after the
        // previous page.
        refresh = false;
        initData();
    }

    /**
     * Updates the spinners and the page counter from the server's page count, with -1 meaning
     * failure. For example, with 3 pages, loading page 0 moves currentPage to 1 and page 1 moves
     * it to 2. Loading page 2 gives 3 >= 3, so load-more is turned off and currentPage stays 2. A
     * count of 0 disables load-more at once.
     */
    public void canLoadMore(int totalPage) {
        if (totalPage == -1) {
            mResourceRefresh.stopRefresh();
            mResourceRefresh.stopLoadMore();
            return;
        }
        // After a refresh, load-more is turned back on, since an earlier last page may have
        // disabled it.
        if (refresh) {
            mResourceRefresh.stopRefresh();
            mResourceRefresh.setCanLoadMore(true);
        }
        if (currentPage + 1 >= totalPage) {
            mResourceRefresh.stopLoadMoreNoMoreData(true);
            mResourceRefresh.setCanLoadMore(false);
        } else {
            mResourceRefresh.stopLoadMore();
            currentPage++;
        }

    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("numPerPage", numPerPage);
        map.put("currentPage", currentPage);
        // An auditState of -10 means no audit filter, so the key is left out of the query.
        if (activity.auditState != -10) {
            map.put("auditState", activity.auditState);
        }
        if (!TextUtils.isEmpty(activity.searchString)) {
            try {
                // The search term is URL-encoded before it goes into the query. If encoding fails,
                // the name filter is dropped and the error is only logged.
                map.put("resourceName", URLEncoder.encode(activity.searchString, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The type comes from the fragment arguments on every call, so the fragment must be
        // created with an "openType" int.
        openType = getArguments().getInt("openType");
        // Maps the type constants to server type codes. Any openType outside 1..9 sends no
        // typeCode at all.
        switch (openType) {
            case ALL:
                map.put("typeCode", "MEDIA");
                break;
            case IMG:
                map.put("typeCode", "IMAGE");
                break;
            case AUDIO:
                map.put("typeCode", "AUDIO");
                break;
            case VIDEO:
                map.put("typeCode", "VIDEO");
                break;
            case PDF:
                map.put("typeCode", "PDF");
                break;
            case TEXT:
                map.put("typeCode", "TEXT");
                break;
            case WORD:
                map.put("typeCode", "WORD");
                break;
            case EXCEL:
                map.put("typeCode", "EXCEL");
                break;
            case PPT:
                map.put("typeCode", "PPT");
        }
        // Runs on the task's side. The parameter map is turned into a query string by StringUtil
        // and sent with the token.
        return HttpOperate.getInstance().resourceList(StringUtil.getInstance().createLinkStirng(map), token);
    }

    @Override
    public void updateUI(String s) {
        super.updateUI(s);
        // An empty response counts as a failure. It shows a toast, stops the spinners and shows
        // the error hint, chosen by the refresh flag.
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            canLoadMore(-1);
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            return;
        }
        BaseEntity<ResourceEntity> baseEntity = gson.fromJson(s, new TypeToken<BaseEntity<ResourceEntity>>() {
        }.getType());
        // An errCode of 0 means success. Any other code shows the server's message and takes the
        // same failure path as an empty response.
        if (baseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            ResourceEntity resourceEntity = baseEntity.getData();
            // Paging is updated before the empty check, so an empty page still stops the load-more
            // spinner.
            canLoadMore(resourceEntity.getPageCount());
            List<ResourceEntity.RecordListBean> mList = resourceEntity.getRecordList();
            // When RefreshUtils reports the list as empty, the method returns here and the adapter
            // is left unchanged.
            if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, mList, refresh)) return;
            mHintLl.setVisibility(View.GONE);
            // Unsupported types are removed before the rows reach the adapter, so the adapter gets
            // fewer rows than the server sent.
            filterData(mList);
            Log.i("test", mList.size() + "");
            // The adapter is built once, with swipe set to single-open mode. Later loads reuse it.
            if (adapter == null) {
                adapter = new ResourceListAdapter(mList, this,this);
                mResourceList.setAdapter(adapter);
                adapter.setMode(Attributes.Mode.Single);
            } else {
                // Reattaches the adapter if the ListView lost it, for example after the view was
                // recreated.
                if (mResourceList.getAdapter() != adapter) {
                    mResourceList.setAdapter(adapter);
                }
                adapter.refreshOrLoad(refresh, mList);
            }
        } else {
            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
            canLoadMore(-1);
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        }
    }

    /**
     * Removes, in place, every row whose typeCode is not one of the eight supported codes. A null
     * typeCode is also removed, because equals is called on the literal. After a removal, i--
     * keeps the index on the element that moved down. For example, [AUDIO, x, y, VIDEO] with x and
     * y unsupported loses x at i=1, then y at i=1 again, and ends as [AUDIO, VIDEO].
     */
    private void filterData(List<ResourceEntity.RecordListBean> mList) {
        Log.i("test", mList.size() + "");
        for (int i = 0; i < mList.size(); i++) {
            if (!"AUDIO".equals(mList.get(i).getTypeCode()) && !"TEXT".equals(mList.get(i).getTypeCode()) && !"IMAGE".equals(mList.get(i).getTypeCode()) && !"PDF".equals(mList.get(i).getTypeCode()) && !"VIDEO".equals(mList.get(i).getTypeCode()) && !"WORD".equals(mList.get(i).getTypeCode()) && !"EXCEL".equals(mList.get(i).getTypeCode()) && !"PPT".equals(mList.get(i).getTypeCode()))
                mList.remove(i--);
        }
        Log.i("test", mList.size() + "");
    }


    @Override
    public void deleteResource(final int position) {
        // Shows the progress dialog. Both callbacks below dismiss it before doing anything else.
        initUI(true, "删除资源中");
        // A GET request with the row's resourceId as a parameter and the token as a header.
        OkHttpUtils
                .get()
                .url("https://api.example/contentcenter/v1.0/resource/deleteById")
                .addHeader("token", token)
                .addParams("resourceId", adapter.getItem(position).getResourceId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.showMsg(getContext(), "资源删除失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showMsg(getContext(), "资源删除失败，请稍后重试");
                            return;
                        }
                        BaseEntity baseEntity = gson.fromJson(s, BaseEntity.class);
                        if (baseEntity.getErrCode() == 0) {
                            // On success, the row is removed by the position captured at click
                            // time and the list is redrawn.
                            adapter.getMyList().remove(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends one row for audit. It uses state 1 and the adviser endpoint when hasSelfAudit is set,
     * and state 0 and the submit endpoint otherwise. The version is sent along with the
     * resourceId.
     */
    @Override
    public void auditResource(final int position) {
        initUI(true, "提交审核中");
        final ResourceEntity.RecordListBean recordListBean = adapter.getItem(position);
        HashMap<String, Object> map = new HashMap<>();
        if (hasSelfAudit) {
            map.put("auditState", 1);
        } else {
            map.put("auditState", 0);
        }
        map.put("resourceId", recordListBean.getResourceId());
        map.put("version", recordListBean.getVersion());
        String jsonString = gson.toJson(map);
        Log.i("test", jsonString);
        // A JSON POST tagged with this fragment, so requests can be grouped by this instance.
        OkHttpUtils.postString()
                .url(hasSelfAudit ? "https://api.example/contentcenter/v1.0/resource/setupAudit4Adviser"
                        : "https://api.example/contentcenter/v1.0/resource/submitOrRetractAudit")
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonString)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.showMsg(getContext(), "提交审核失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showMsg(getContext(), "提交审核失败，请稍后重试");
                            return;
                        }
                        BaseEntity entity = gson.fromJson(s, BaseEntity.class);
                        if (entity.getErrCode() == 0) {
                            // Clears the row from the batch-selection lists. Boxing with new
                            // Integer makes remove(Object) run instead of remove(int index).
                            adapter.getAuditList().remove(recordListBean);
                            adapter.getAuditIdList().remove(new Integer(recordListBean.getResourceId()));
                            // The local row's auditState is set to the same value that was sent,
                            // as a string, so the row redraws with the new state without a reload.
                            ResourceEntity.RecordListBean listBean = adapter.getMyList().get(position);
                            if (hasSelfAudit) {
                                listBean.setAuditState("1");
                            } else {
                                listBean.setAuditState("0");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(getContext(), entity.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing until the first load has created the adapter. Otherwise it reloads from page 0
     * and empties both batch-selection lists.
     */
    public void auditRefresh() {
        if (adapter != null) {
            onRefresh();
            adapter.getAuditIdList().clear();
            adapter.getAuditList().clear();
        }
    }

    /**
     * Returns the adapter's selected-id list itself. Before the first load it returns a new empty
     * list.
     */
    public List<Integer> getBatchAudit() {
        if (adapter != null) {
            return adapter.getAuditIdList();
        }
        return new ArrayList<>();
    }


    @Override
    public void cliclItem(int position) {
        // Opens the clicked row by type. Clicking the row that is playing stops the audio and does
        // not start it again.
        clickPosition = position;
        if (position == voicePostion) {
            voiceEnd = true;
        }
        ResourceEntity.RecordListBean recordListBean = adapter.getItem(position);
        // Any click stops audio that is currently playing and releases the player, so a new one is
        // created on the next play.
        if (voicePostion != -1) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    voicePostion = -1;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        switch (recordListBean.getTypeCode()) {
            case "AUDIO":
                // A convertState of 0 or 2 stops the click with a toast. Any other value lets the
                // item open. The same check guards audio, video, PDF and office rows.
                if (recordListBean.getConvertState() == 0) {
                    ToastUtil.showMsg(getContext(), "资源转换中，请稍后");
                    return;
                } else if (recordListBean.getConvertState() == 2) {
                    ToastUtil.showMsg(getContext(), "资源转换失败");
                    return;
                }
                // If voiceEnd is set, the click only stopped this row's audio, so playback is
                // skipped.
                if (!voiceEnd) {
                    clickPlayer("voice", recordListBean.getFileUrl(), recordListBean.getResourceName());
                }
                break;
            case "VIDEO":
                if (recordListBean.getConvertState() == 0) {
                    ToastUtil.showMsg(getContext(), "资源转换中，请稍后");
                    return;
                } else if (recordListBean.getConvertState() == 2) {
                    ToastUtil.showMsg(getContext(), "资源转换失败");
                    return;
                }
                clickPlayer("video", recordListBean.getFileUrl(), recordListBean.getResourceName());
                break;
            case "IMAGE":
                Intent intent = new Intent(getContext(), PhotoImgActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(recordListBean.getFileUrl());
                intent.putExtra("fileUrls", list);
                startActivity(intent);
                break;
            case "PDF":
                if (recordListBean.getConvertState() == 0) {
                    ToastUtil.showMsg(getContext(), "资源转换中，请稍后");
                    return;
                } else if (recordListBean.getConvertState() == 2) {
                    ToastUtil.showMsg(getContext(), "资源转换失败");
                    return;
                }
                ArrayList<String> lst = new ArrayList<>();
                // Each converted PDF page URL goes into one image gallery, which opens at the
                // first page.
                for (ResourceEntity.RecordListBean.ResourcePdfItemsBean resource : recordListBean.getResourcePdfItems()) {
                    lst.add(resource.getFileUrl());
                }
                toShowImg(lst, 0);
                break;
            case "WORD":
            case "EXCEL":
            case "PPT":
                if (recordListBean.getConvertState() == 0) {
                    ToastUtil.showMsg(getContext(), "资源转换中，请稍后");
                    return;
                } else if (recordListBean.getConvertState() == 2) {
                    ToastUtil.showMsg(getContext(), "资源转换失败");
                    return;
                }
                // office documents are shown as their converted page images
                ArrayList<String> officeList = new ArrayList<>();
                for (ResourceEntity.RecordListBean.ResourcePdfItemsBean resource : recordListBean.getResourceOfficeItemDTOs()) {
                    officeList.add(resource.getFileUrl());
                }
                toShowImg(officeList, 0);
                break;
            case "TEXT":
                Intent intentText = new Intent();
                intentText.setAction(Intent.ACTION_VIEW);
                // Text files open in whatever app handles ACTION_VIEW for the translated URL.
                // NEW_TASK lets it start as a separate task.
                intentText.setData(Uri.parse(StringUtil.getInstance().translateFileUrl(recordListBean.getFileUrl())));
                intentText.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentText);
                break;
            default:
                break;
        }
        // Resets the toggle so the next click on this row plays again.
        voiceEnd = false;
    }

    /**
     * Audio is played in place through the shared MediaPlayer. Video goes to VideoPlayActivity.
     * The URL is translated by StringUtil in both cases.
     */
    public void clickPlayer(String playType, String url, String fileName) {
        if (playType.equals("voice")) {
            // A null or empty URL shows a toast, and nothing is played.
            if (url == null || url.equals("")) {
                ToastUtil.showMsg(getContext(), "暂无音频资源");
                return;
            }
            // The player and its listeners are created once, then reused for later clips.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            try {
                // reset() returns the reused player to the Idle state, which setDataSource
                // requires. Playback starts in onPrepared, once prepareAsync has finished.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(url));
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Opens the video screen with the path and title. CLEAR_TOP removes activities above
            // an existing VideoPlayActivity.
            VideoPlayEntity playEntity = new VideoPlayEntity();
            playEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(url));
            playEntity.setTitle(fileName);
            Intent intent = new Intent();
            intent.setClass(getContext(), VideoPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPlayEntity", playEntity);
            startActivity(intent);
        }
    }

    /**
     * Clears the playing marker when a clip ends. The player is kept for reuse.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        voicePostion = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the clicked row as playing and redraws it before playback begins.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        voicePostion = clickPosition;
        adapter.notifyDataSetChanged();
        mediaPlayer.start();
    }

    /**
     * Only request code 10 is handled. If the first permission is granted, the resource picker
     * opens; otherwise a toast explains why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getContext(), ChooseResourceActivity.class));
            } else {
                ToastUtil.showMsg(getContext(), "因权限问题，无法选择资源");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the error hint retries with a full refresh.
        if (v.getId() == R.id.hint_ll_refresh) {
            onRefresh();
        }
    }

    /**
     * Redraws the rows so they reflect the new self-audit setting. Before the first load, only the
     * flag is stored.
     */
    public void setSelfAudit(boolean b) {
        hasSelfAudit = b;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() {
        if (isAdd) {
            isAdd = false;
            onRefresh();
        } else {
            super.lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops audio, releases the player and cancels the pending load when the views go away.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            voicePostion = -1;
        }
        // The last load task is cancelled unless it already reports cancelled.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Opens the photo preview in group mode with the given paths, starting at index pos. Both
     * callers pass 0.
     */
    private void toShowImg(List<String> lst, int pos) {
        Intent intent = new Intent();
        intent.setClass(getContext(), PreviewPhotoActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("img_paths", lst.toArray(new String[lst.size()]));
        intent.putExtra("currentItem", pos);
        startActivity(intent);
    }
}
