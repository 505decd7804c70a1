/*
 * Shows each weekly task as a list row whose look depends on two things: whether adviserLevel
 * reaches the task's getPartyLevelNeeded() and, if it does, the task's state code. The adapter
 * reads from the list it was given and repaints through notifyData, which swaps the list and the
 * level together. getView builds each row from scratch and wires the row's button to the
 * OnWeekItemClick listener. The host installs that listener with setItemClick before any button is
 * tapped, and the listener receives only the row position, so the host looks the task up in its
 * own list.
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

public class RedBook_WeekTask_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView read whatever the caller's list holds at the
     * time; call notifyData or notifyDataSetChanged after changing it.
     */
    private List<WeekTaskEntity> entities;
    public OnWeekItemClick onItemClick;
    /**
     * Compared against each task's getPartyLevelNeeded() in getView; an equal value counts as
     * unlocked.
     */
    private int adviserLevel;

    public RedBook_WeekTask_ListView_Adapter(Context context, List<WeekTaskEntity> entities, int adviserLevel) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.adviserLevel=adviserLevel;
    }

    /**
     * Replaces the list and the level in one call so both take effect in the same redraw, then
     * asks the ListView to rebuild its rows.
     */
    public void notifyData(List<WeekTaskEntity> entities,int adviserLevel) {
        this.entities = entities;
        this.adviserLevel=adviserLevel;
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

        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout defaults. That is why the state 20 branch can recolour money_tv and hide
        // operator_btn without the other branches undoing it.
        convertView = inflater.inflate(R.layout.weektask_listview_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        final WeekTaskEntity entity = entities.get(position);

        holder.name_tv.setText(entity.getTaskName());

        // Example: adviserLevel 2 with getPartyLevelNeeded() 3 takes the else branch, so the task
        // shows its grey picture and the grey button whatever its state; a level of 3 or more
        // shows the normal picture and goes through the state switch.
        if (adviserLevel >= entity.getPartyLevelNeeded()) {
            Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getPicUrl())).into(holder.pic_iv);
            holder.finish_iv.setVisibility(View.GONE);
            // Only codes 0, 1, 2, 15 and 20 are matched, and any other code leaves money_tv and
            // operator_btn as inflated. Codes 0 to 15 show the bonus as "+bonus" and a styled
            // button, and code 1 adds progress as getCurrentTimes()/getFinishTimes(), for example
            // 2/5.
            switch (entity.getState()) {
                case 0://未开启
                    holder.money_tv.setText("+" + entity.getTaskBonus() + "元");
                    holder.operator_btn.setText("未开启");
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 1://进行中
                    holder.money_tv.setText("+" + entity.getTaskBonus() + "元");
                    holder.operator_btn.setText("进行中" + entity.getCurrentTimes() + "/" + entity.getFinishTimes());
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2://未开始
                    holder.money_tv.setText("+" + entity.getTaskBonus() + "元");
                    holder.operator_btn.setText("未开始");
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_blue_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 15://未领取
                    holder.money_tv.setText("+" + entity.getTaskBonus() + "元");
                    holder.operator_btn.setText("领奖励");
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_red_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                // The only state where the bonus text is replaced and the button is hidden, with
                // finish_iv shown in its place.
                case 20://已领取
                    holder.money_tv.setText("已入袋");
                    holder.money_tv.setTextColor(context.getResources().getColor(R.color.grey_red));
                    holder.operator_btn.setVisibility(View.GONE);
                    holder.finish_iv.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getGreyPicUrl())).into(holder.pic_iv);
            holder.finish_iv.setVisibility(View.GONE);
            holder.money_tv.setText("+" + entity.getTaskBonus() + "元");
            holder.operator_btn.setText("未开启");
            holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
            holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The listener is set in both branches, so a locked or not-yet-open row still reports
        // taps; the host decides from the position whether to act.
        holder.operator_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.weekItemClick(position);
            }
        });

        return convertView;
    }

    /**
     * Install this before rows can be tapped, because the click handler calls this listener
     * directly.
     */
    public void setItemClick(OnWeekItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnWeekItemClick {
        void weekItemClick(int position);
    }

    /**
     * Looks up the five row views once for each inflated row.
     */
    class ViewHolder {

        ImageView pic_iv;
        ImageView finish_iv;
        TextView name_tv;
        TextView money_tv;
        Button operator_btn;

        public ViewHolder(View view) {
            pic_iv = (ImageView) view.findViewById(R.id.item_iv_pic);
            finish_iv = (ImageView) view.findViewById(R.id.item_iv_finish);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            money_tv = (TextView) view.findViewById(R.id.item_tv_money);
            operator_btn = (Button) view.findViewById(R.id.item_btn_operator);
        }
    }
}
