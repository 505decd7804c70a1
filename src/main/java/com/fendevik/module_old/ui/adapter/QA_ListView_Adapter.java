/*
 * Binds a list of question-and-answer entries to list rows and sends the row actions to the
 * server. Each row shows the asker, the question text and up to two images. For audited entries it
 * also shows the answer, either as text with images or as a playable voice clip, plus a paid/free
 * label and a like count. Tapping the drop-down icon opens the shared popup, whose status callback
 * goes to itemStatusChange: that posts a top or show-status change and, on success, updates the
 * entity and rebinds the list. Tapping the like area goes to clickPraise, which posts a like and
 * updates that row's views directly. The PlayVoice listener receives both voice-play taps and
 * status-change notices, and every request carries the token read at construction.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class QA_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference. notifyData replaces it, and successful status changes mutate its elements
     * in place before the list is rebound.
     */
    private List<QAInfoEntity> entities ;

    /**
     * Reassigned for every row that has images, so after binding these hold only the most recently
     * bound row's adapter; each grid keeps the adapter it was given.
     */
    private ImageAdapter qAdapter;
    private ImageAdapter aAdapter;

    /**
     * Rebuilt per row as a fresh two-slot array. A slot stays null when that picture is missing.
     */
    private String[] qImagePaths;
    private String[] aImagePaths;

    private Gson gson;
    /**
     * Read once from shared preferences in the constructor and sent as the "token" header on every
     * request; a later change in preferences is not seen by this adapter.
     */
    private String token;

    /**
     * url, maps and params are scratch state for the request being built, overwritten by each call
     * to itemStatusChange or clickPraise.
     */
    private String  url;
    private Map<String, Object> maps;
    private String  params;
    // Entries whose like request is still running.
    private List<QAInfoEntity> praising = new ArrayList<>();

    /**
     * Receives voice taps with the translated clip URL, the row's voice icon and the position.
     * After a successful status change it also receives "isTop" or "Status" with a null icon. It
     * stays null until setPlayVoice is called.
     */
    PlayVoice playVoice;

    public QA_ListView_Adapter(Context context , List<QAInfoEntity> entities ){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        token         = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context , "token");
        gson          = new Gson();
    }


    /**
     * Swaps in the given list, which may be the same instance, and asks the attached list view to
     * rebind every row.
     */
    public void notifyData( List<QAInfoEntity> entities ){
        this.entities = entities;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so callers go by position rather than id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Each call inflates a fresh row and holder and ignores the recycled view. The listeners
        // below therefore capture this row's own entity and holder.
        view = inflater.inflate(R.layout.qa_listview_item,null);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        final QAInfoEntity entity = entities.get(position);
        // The avatar path goes through translateFileUrl and loads with a circular transform; the
        // stub drawable shows while loading and on error.
        Glide.with(context).load(StringUtil.getInstance().
                translateFileUrl(entity.getqUserLogo())).transform( new GlideCircleTransform(context)).placeholder(R.drawable.icon_stub_square_fillet).error(R.drawable.icon_stub_square_fillet).into(holder.qlogo_iv);
        holder.qcreatedname_tv.setText(entity.getqUserName());
        holder.qtime_tv.setText(entity.getqCreatedDate());

        if(entity.isTop()){
            holder.top_iv.setVisibility(View.VISIBLE);
        } else{
            holder.top_iv.setVisibility(View.GONE);
        }

        holder.qcontent_tv.setText(entity.getqContent());

        // The grid is shown if either picture is non-null and non-empty. For example, pic1 "" and
        // pic2 "b.jpg" give {null, "b.jpg"}: the array is always length 2, and a skipped slot
        // stays null.
        if((entity.getqPic1() != null && !(entity.getqPic1().equals(""))) || (entity.getqPic2() != null && !(entity.getqPic2().equals("")))){
            holder.qgridView.setVisibility(View.VISIBLE);
            qImagePaths = new String[2];
            if(entity.getqPic1()!=null && !(entity.getqPic1().equals(""))){ qImagePaths[0] = entity.getqPic1();  }
            if(entity.getqPic2()!=null && !(entity.getqPic2().equals(""))){ qImagePaths[1] = entity.getqPic2();  }
            qAdapter  = new ImageAdapter(context , qImagePaths , false);
            holder.qgridView.setAdapter(qAdapter);
        }else{
            holder.qgridView.setVisibility(View.GONE);
        }


        // The answer frame is shown only for audited entries. Otherwise it is hidden, and the like
        // and label views inside it are left unbound.
        if(entity.isAudit()){   //回复显示

            holder.acontent_fl.setVisibility(View.VISIBLE);

            Glide.with(context).load(StringUtil.getInstance().
                    translateFileUrl(entity.getaUserLogo())).transform( new GlideCircleTransform(context)).into(holder.alogo_iv);
            holder.acreatedname_tv.setText(entity.getaUserName());
            holder.atime_tv.setText(entity.getaCreatedDate());

            // Only "TEXT" and "VOICE" are handled. For any other type, the voice frame and answer
            // grid keep their inflated visibility.
            if(entity.getaType().equals("TEXT")){   //文本回复
                holder.voice_fl.setVisibility(View.GONE);
                holder.acontent_tv.setText(entity.getaContent());
                if((entity.getaPic1() != null && !(entity.getaPic1().equals(""))) || (entity.getaPic2() != null && !(entity.getaPic2().equals("")))){
                    holder.agridView.setVisibility(View.VISIBLE);
                    aImagePaths = new String[2];
                    if(entity.getaPic1()!=null && !(entity.getaPic1().equals(""))){ aImagePaths[0] = entity.getaPic1();  }
                    if(entity.getaPic2()!=null && !(entity.getaPic2().equals(""))){ aImagePaths[1] = entity.getaPic2();  }
                    aAdapter  = new ImageAdapter(context , aImagePaths  , false);
                    holder.agridView.setAdapter(aAdapter);
                }else{
                    holder.agridView.setVisibility(View.GONE);
                }
            }else if(entity.getaType().equals("VOICE")){ //语音回复
                holder.voice_fl.setVisibility(View.VISIBLE);
                holder.agridView.setVisibility(View.GONE);
                // For voice answers, the text line shows the answerer's title, and getaContent()
                // holds the clip path that is played on tap.
                holder.acontent_tv.setText(entity.getaUserTitle());
                holder.voicetime_tv.setText(entity.getVoiceSec()+"");
                holder.voice_fl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's icon and position go along with the URL so the listener can
                        // animate that icon and know which row is playing.
                        playVoice.clickPlayer(StringUtil.getInstance().translateFileUrl(entity.getaContent()) , holder.avoice_iv , position);
                    }
                });
            }

            // A showStatus of 2 selects the paid label; every other value, including 1, selects
            // the free label.
            if(entity.getShowStatus() == 2){
                holder.aType_tv.setText("付费查看");
            }else{
                holder.aType_tv.setText("限时免费");
            }

            if(entity.isPraise()){   //点过赞
               holder.like_iv.setImageResource(R.drawable.icon_like_red);
            }else{
               holder.like_iv.setImageResource(R.drawable.icon_like);
            }
            // Concatenated with "" so setText receives a String, because an int argument would be
            // taken as a string resource id.
            holder.likenum_tv.setText(""+entity.getPraiseNum());

        }else{
            holder.acontent_fl.setVisibility(View.GONE);
        }

        holder.pulldown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup manager is a single shared instance, so every tap reinstalls the
                // listener. The position handed back to statusChange is the one passed to
                // showQAPop below, and popClick is ignored here.
                PopWindowManager.getInstance().setOnPopClick(new PopWindowManager.OnPopClick() {
                    @Override
                    public void popClick(String title , String type , int position) {    }
                    @Override
                    public void statusChange(String title , boolean change , int position) {
                        itemStatusChange(title , change , position);
                    }
                });
                // The boolean tells the popup whether the entry is currently paid (showStatus 2);
                // together with isTop, it is the popup's input for the status change it offers.
                if(entity.getShowStatus() == 2){
                   PopWindowManager.getInstance().showQAPop(context, holder.pulldown_iv  , 140 , 100, position, true , entity.isTop());
                }else{
                   PopWindowManager.getInstance().showQAPop(context, holder.pulldown_iv  , 140 , 100, position, false , entity.isTop());
                }
            }
        });

        holder.like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored once the entry is liked or while it is still in praising, so
                // repeated taps before the response send only one request.
                if(!entity.isPraise() && !praising.contains(entity)){
                    clickPraise(entity , holder.like_iv , holder.likenum_tv);
                }
            }
        });


        return view;
    }



    /**
     * Holds the row's child views, each looked up once by id from the freshly inflated row.
     */
    class ViewHolder{

        ImageView       qlogo_iv;
        ImageView       alogo_iv;
        ImageView       avoice_iv;
        ImageView       pulldown_iv;
        TextView        qcreatedname_tv;
        TextView        qtime_tv;
        TextView        qcontent_tv;
        TextView        acreatedname_tv;
        TextView        atime_tv;
        TextView        acontent_tv;
        TextView        num_tv;
        TextView        likenum_tv;
        TextView        aType_tv;
        TextView        voicetime_tv;
        NoScrollGridView qgridView;
        NoScrollGridView agridView;
        FrameLayout      acontent_fl;
        FrameLayout      voice_fl;
        ImageView        like_iv;
        LinearLayout     like_ll;
        ImageView        top_iv;

        public ViewHolder(View view){

            qlogo_iv         = (ImageView) view.findViewById(R.id.item_iv_qlogo);
            alogo_iv         = (ImageView) view.findViewById(R.id.item_iv_alogo);
            avoice_iv        = (ImageView) view.findViewById(R.id.item_iv_voice);
            pulldown_iv      = (ImageView) view.findViewById(R.id.item_iv_pulldown);

            qcreatedname_tv  = (TextView) view.findViewById(R.id.item_tv_qcreatedname);
            qtime_tv         = (TextView) view.findViewById(R.id.item_tv_qcreatedtime);
            qcontent_tv      = (TextView) view.findViewById(R.id.item_tv_qcontent);
            acreatedname_tv  = (TextView) view.findViewById(R.id.item_tv_acreatedname);
            atime_tv         = (TextView) view.findViewById(R.id.item_tv_acreatedtime);
            acontent_tv      = (TextView) view.findViewById(R.id.item_tv_acontent);
            num_tv           = (TextView) view.findViewById(R.id.item_tv_num);
            likenum_tv       = (TextView) view.findViewById(R.id.item_tv_likenum);
            aType_tv         = (TextView) view.findViewById(R.id.item_tv_atype);
            voicetime_tv         = (TextView) view.findViewById(R.id.item_tv_duration);

            qgridView        = (NoScrollGridView) view.findViewById(R.id.item_qgridview);
            agridView        = (NoScrollGridView) view.findViewById(R.id.item_agridview);
            acontent_fl      = (FrameLayout) view.findViewById(R.id.item_fl_acontent);
            voice_fl         = (FrameLayout) view.findViewById(R.id.item_fl_voice);

            like_iv          = (ImageView) view.findViewById(R.id.item_iv_like);
            like_ll          = (LinearLayout) view.findViewById(R.id.item_ll_like);

            top_iv           = (ImageView) view.findViewById(R.id.item_iv_top);
        }

    }


    /**
     * Builds a JSON body keyed by qaItemId and picks the endpoint from the popup title. The two
     * top titles send isTop = change. The two paid/free titles send showStatus 2 when change is
     * true and 1 otherwise; for example, change=true gives {"qaItemId":…, "showStatus":2}.
     */
    private void itemStatusChange( final String title , final boolean change , final int position){
         maps = new HashMap<String , Object>();
         maps.put("qaItemId" , entities.get(position).getQaItemId());
         if(title.equals("置顶") || title.equals("取消置顶")){
             maps.put("isTop" ,change);
             url = "https://api.service.example/groupapp/v1.0/groupQaItem/setTopOrNot4Adviser";
         }else  if(title.equals("付费查看") || title.equals("限时免费")){
             if(change){
                 maps.put("showStatus" , 2);
             }else{
                 maps.put("showStatus", 1);
             }
             url = "https://api.service.example/groupapp/v1.0/groupQaItem/setShowStatus4Adviser";
         }

         params = gson.toJson(maps);

        // Posts the body as JSON with the token header. A network failure only shows a toast and
        // leaves the entity unchanged.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(context,"操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            // An errCode of 0 means success; any other code shows the server's
                            // message. If the response lacks errCode or is not JSON, the
                            // JSONException is only printed, with no toast.
                            if (object.getInt("errCode") == 0) {
                                ToastUtil.showMsg(context, "操作成功");
                                if(title.equals("置顶") || title.equals("取消置顶")){
                                   // The listener is told first, with the change kind in the url
                                   // argument and a null icon. Then the entity is updated to match
                                   // the request, so the labels and top icon are correct after the
                                   // rebind.
                                   playVoice.clickPlayer("isTop" , null , position);
                                    entities.get(position).setTop(change);
                                }else{
                                   playVoice.clickPlayer("Status" , null , position);
                                    if(change){
                                        entities.get(position).setShowStatus(2);
                                    }else{
                                        entities.get(position).setShowStatus(1);
                                    }
                                }
                                // Passing the same list just triggers notifyDataSetChanged so
                                // every row is rebound with the updated values.
                                notifyData(entities);
                            }else{
                                ToastUtil.showMsg(context,object.getString("message"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
     }

    /**
     * One callback carries both play requests and status notices. Implementers tell them apart by
     * the url value and whether voice_iv is null.
     */
    public interface PlayVoice{
        void clickPlayer(String url , ImageView voice_iv , int position);
    }

    public void setPlayVoice(PlayVoice playVoice){
        this.playVoice = playVoice;
    }


    /**
     * Posts a like for the entity's product id under its appId, with the fixed codes PRAISE and
     * QA. The entity enters praising before the request and leaves it in both callbacks, so the
     * like area accepts taps again after a failure or a rejected response.
     */
    private void clickPraise(final QAInfoEntity qaInfoEntity , final ImageView iv , final TextView tv){
        maps = new HashMap<String , Object>();
        maps.put("appId", qaInfoEntity.getAppId() );
        maps.put("favorTypeCode", "PRAISE");
        maps.put("targetCode", "QA" );
        maps.put("targetId", qaInfoEntity.getQaProductId() );
        params = gson.toJson(maps);
        praising.add(qaInfoEntity);


         OkHttpUtils
                .postString()
                .url("https://api.service.example/groupapp/v1.0/groupTopicFavor/like4Adviser")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        praising.remove(qaInfoEntity);
                        ToastUtil.showMsg(context,"操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        praising.remove(qaInfoEntity);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            if (object.getInt("errCode") == 0) {
                                ToastUtil.showMsg(context, "操作成功");
                                // On success, the entity and the views captured at tap time are
                                // updated directly, without a list rebind; for example, a count of
                                // 5 becomes 6 and the icon turns red.
                                qaInfoEntity.setPraise(true);
                                qaInfoEntity.setPraiseNum(qaInfoEntity.getPraiseNum()+1);
                                iv.setImageResource(R.drawable.icon_like_red);
                                tv.setText(""+qaInfoEntity.getPraiseNum());
                            }else{
                                ToastUtil.showMsg(context,object.getString("message"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }




}
