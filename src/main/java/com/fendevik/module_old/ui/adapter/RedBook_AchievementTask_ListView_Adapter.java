/*
 * Shows WeekTaskEntity tasks as rows with a picture, a name, a progress count, reward text and an
 * action button. The button's label and background follow the task state. Each bind inflates a new
 * row, so nothing set for one task carries over to another. Only the button reacts to clicks,
 * passing the row position to the OnAchievementItemClick given to setItemClick. notifyData swaps
 * the list and redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.WeekTaskEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class RedBook_AchievementTask_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WeekTaskEntity> entities;
    public OnAchievementItemClick onItemClick;
    private int adviserLevel;

    public RedBook_AchievementTask_ListView_Adapter(Context context, List<WeekTaskEntity> entities, int adviserLevel) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.adviserLevel = adviserLevel;
    }

    public void	notifyData(List<WeekTaskEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, and a new row is inflated each time. That is why state 20 can
        // hide the button and recolor money_tv without the other states having to restore them.
        convertView = inflater.inflate(R.layout.achievementtask_listview_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        WeekTaskEntity current_entity = entities.get(position);
        holder.name_tv.setText(current_entity.getTaskName());
        // Progress reads as current count over required count. For example, getCurrentTimes 3 and
        // getFinishTimes 5 give 进度：3/5.
        holder.progress_tv.setText("进度："+current_entity.getCurrentTimes()+"/"+current_entity.getFinishTimes());
        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(current_entity.getPicUrl()))
                .into(holder.pic_iv);

        // Hidden by default; only state 20 shows the finished mark.
        holder.finish_iv.setVisibility(View.GONE);
        // States 0, 1, 2 and 15 show + bonus 元 (a bonus of 10 gives +10元) and a button with white
        // text. Their button background is blue for 2, red for 15 and grey for 0 and 1. State 20
        // shows 已入袋 instead and hides the button. Any other state leaves money_tv and the button
        // as the layout inflated them.
        switch (current_entity.getState()) {
            case 2://2-任务（那件事儿）未开始
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("未开始");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_blue_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 1://1-任务（那件事儿）进行中
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("进行中");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 0://0-任务（那件事儿）未启动
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("未开启");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 20://20-任务（那件事儿）已领取
                holder.money_tv.setText("已入袋");
                holder.money_tv.setTextColor(context.getResources().getColor(R.color.grey_red));
                holder.operator_btn.setVisibility(View.GONE);
                holder.finish_iv.setVisibility(View.VISIBLE);
                break;
            case 15://15-任务完成，待领取那件事儿
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("领奖励");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_red_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }

        // Clicks are caught on the button, not the row. onItemClick must be set before the first
        // tap.
        holder.operator_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.achievementItemClick(position);
            }
        });
        return convertView;
    }

    public void setItemClick(OnAchievementItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    /**
     * Caches the row's child views, looked up once right after inflating.
     */
    class ViewHolder {
        ImageView pic_iv;
        ImageView finish_iv;
        TextView name_tv;
        TextView progress_tv;
        TextView money_tv;
        Button operator_btn;


        public ViewHolder(View view) {
            pic_iv = (ImageView) view.findViewById(R.id.item_iv_pic);
            finish_iv = (ImageView) view.findViewById(R.id.item_iv_finish);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            progress_tv = (TextView) view.findViewById(R.id.item_tv_progress);
            money_tv = (TextView) view.findViewById(R.id.item_tv_money);
            operator_btn = (Button) view.findViewById(R.id.item_btn_operator);
        }
    }

    public interface OnAchievementItemClick{
        void achievementItemClick(int position);
    }
}
