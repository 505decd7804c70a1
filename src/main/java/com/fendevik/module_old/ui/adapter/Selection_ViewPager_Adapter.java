/*
 * Drives the selection screen's ad banner pager and makes it loop without end by reporting a huge
 * page count whenever there is more than one ad. instantiateItem maps each pager position onto the
 * ad list with a modulo, reuses a cached page view when one is available, loads the cover image,
 * and sets a click handler. destroyItem detaches a page and keeps it as the only cached view for
 * the next instantiateItem. Clicking a page opens WebViewActivity with either a PDF display page
 * or the ad's own link.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.entity.AdInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

/** 
 * 精选界面viewpager适配器
 * 
 */
public class Selection_ViewPager_Adapter extends PagerAdapter{
	private List<AdInfoEntity> datas=null;  //数据
    /**
     * Holds detached page views for reuse; destroyItem keeps at most one view here.
     */
    private LinkedList<View> mViewCache = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater=null;

    /**
     * 精选界面的viewpager
     * @param datas 数据
     * @param context 上下文
     */
    public Selection_ViewPager_Adapter(List<AdInfoEntity> datas,Context context){
        this.datas=datas;
        if(context==null){
            this.mContext= BaseApplication.getContext();
        }else{
            this.mContext=context;
        }
        this.mLayoutInflater=LayoutInflater.from(mContext);
        this.mViewCache = new LinkedList<>();
    }

    @Override
    public int getCount() {
        // With zero or one ad the real size is returned, so a single ad does not scroll and an
        // empty list asks for no pages.
        if(datas.size()<=1){
            return datas.size();
        }else{
            // Integer.MAX_VALUE pages let the user keep swiping, and instantiateItem wraps each
            // position back into the list.
            return Integer.MAX_VALUE;
        }

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 ads, position 7 becomes 7 % 3 = 1, so the second ad is shown.
        position=position%datas.size();
        View view = null;
        final ViewHolder holder;
        if(mViewCache.size() == 0){
            view = mLayoutInflater.inflate(R.layout.selection_viewpager_item, null, false);
            holder=new ViewHolder();
            holder.pic_iv = (ImageView) view.findViewById(R.id.item_pic);
            holder.info_tv = (TextView) view.findViewById(R.id.item_tv_info);
            view.setTag(holder);
        }else{
            // A cached view keeps the holder in its tag from when it was first inflated.
            view = mViewCache.removeFirst();
            holder= (ViewHolder) view.getTag();
        }
        final AdInfoEntity entity=datas.get(position);
        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .placeholder(R.drawable.ic_stub_square).error(R.drawable.ic_error_horizontal).into(holder.pic_iv);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type","viewpager");
                // An ad with at least one PDF opens the PDF display page for the first PDF's id.
                if(entity.getArticlePdfDTOs()!=null&&entity.getArticlePdfDTOs().size()!=0){ //pdf
                    intent.putExtra("Url", "https://app.reader.example/webview/app/pdfDisplay.html?resourceId="+entity.getArticlePdfDTOs().get(0).getArticlePdfId());
                }else{
                    // Otherwise the ad's gotoUrl is opened with an openid parameter appended after
                    // an "&", so gotoUrl is expected to already carry a query string.
                    intent.putExtra("Url",entity.getGotoUrl()+"&openid=OPENID_PLACEHOLDER");
                }
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache is cleared before the removed view is added, so it never holds more than one
        // view.
        if(mViewCache.size() > 0){
            mViewCache.clear();
        }
        View view = (View) object;
        container.removeView(view);
        mViewCache.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    public final class ViewHolder {
        ImageView pic_iv;
        TextView info_tv;
    }
    
}
