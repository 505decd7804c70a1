/*
 * Shows MainTaskEntity tasks grouped by task level. A level header appears on the first row of
 * each run of equal levels, and rows whose level equals adviserLevel are highlighted. Each row's
 * action button takes its label and look from the task state. Every bind inflates a fresh row, so
 * header visibility, margins, colors and button state start from the layout each time. The first
 * and last rows get extra margin. Only the button is clickable: it passes the row position to the
 * MainItemClick given to setMainItemClick.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MainTaskEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.List;

public class RedBook_MainLine_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MainTaskEntity> entities;
    public MainItemClick mainItemClick;
    /**
     * The level to highlight, compared with each entity's getTaskLevel in getView.
     */
    private int adviserLevel;

    public RedBook_MainLine_ListView_Adapter(Context context, List<MainTaskEntity> entities, int adviserLevel) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.adviserLevel = adviserLevel;
    }

    /**
     * Replaces the list reference and the highlighted level.
     */
    public void	notifyData(List<MainTaskEntity> entities, int adviserLevel){
        this.entities = entities;
        this.adviserLevel = adviserLevel;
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
        ViewHolder holder;
        // Read before the branch, because both paths compare its level with the level of the row
        // before it.
        MainTaskEntity current_entity = entities.get(position);
        if (convertView == null){
            convertView = inflater.inflate(R.layout.mainlinetask_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The first row of a level in list order gets the header and later rows of that level
            // hide it, whatever order rows are bound in.
            if (position > 0 && entities.get(position - 1).getTaskLevel() == current_entity.getTaskLevel()){
                holder.level_ll.setVisibility(View.GONE);
            }else {
                holder.level_ll.setVisibility(View.VISIBLE);
            }

        }else{
            // This branch also inflates a new row, and level_ll is set the same way as above.
            // Because every row is new, no state from another position reaches the steps below.
            convertView = inflater.inflate(R.layout.mainlinetask_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            if (position > 0 && entities.get(position - 1).getTaskLevel() == current_entity.getTaskLevel()){
                holder.level_ll.setVisibility(View.GONE);
            }else {
                holder.level_ll.setVisibility(View.VISIBLE);
            }
        }

        // The cast requires item_view's parent in the row layout to be a FrameLayout. The margins
        // are written into that view's existing params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.itemView.getLayoutParams();
        // Row 0 gets an 8 dp top margin and the last row gets a 15 dp bottom margin, so a one-row
        // list gets both. Since rows are fresh, middle rows keep the layout's own margins.
        if (position == 0){
            params.topMargin = (int) Util.dpToPx(context,8);
        }
        if (position == entities.size()-1) {
            params.bottomMargin = (int) Util.dpToPx(context,15);
        }

        // The else branch sets no color; level_tv keeps the layout's color because the row was
        // just inflated.
        if (adviserLevel == current_entity.getTaskLevel()){
            holder.level_tv.setTextColor(context.getResources().getColor(R.color.main_tab_tv_select));
            holder.levelhint_tv.setVisibility(View.VISIBLE);
            holder.point_iv.setImageResource(R.drawable.level_select);
        }else {
            holder.levelhint_tv.setVisibility(View.GONE);
            holder.point_iv.setImageResource(R.drawable.level_normal);
        }

        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(current_entity.getPicUrl()))
                .into(holder.pic_iv);

        holder.name_tv.setText(current_entity.getTaskName());
        // The label is LV. followed by the number; for example, level 3 gives LV.3.
        holder.level_tv.setText("LV."+current_entity.getTaskLevel());

        // Hidden by default; only states 20 and 25 show the finished mark.
        holder.finish_iv.setVisibility(View.GONE);
        // A state not listed in these cases leaves money_tv and the button as the layout inflated
        // them.
        switch (current_entity.getState()) {
            case 0://0-任务（那件事儿）未启动
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("未开启");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 1://1-任务（那件事儿）进行中
                // When getIsStart is 1, the button shows progress in its label on grey, e.g.
                // 进行中2/5 for two of five. Any other value shows 做任务 on blue, the same look as
                // state 2.
                if (current_entity.getIsStart() == 1) {//开始
                    holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                    holder.operator_btn.setText("进行中"+current_entity.getCurrentTimes()+"/"+current_entity.getFinishTimes());
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_grey_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                    holder.operator_btn.setText("做任务");
                    holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_blue_bg);
                    holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;
            case 2://2-任务（那件事儿）未开始
                holder.money_tv.setText("+"+current_entity.getTaskBonus()+"元");
                holder.operator_btn.setText("做任务");
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_blue_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                break;
            // State 25 ends the same way as 20, with 已入袋 and the finished mark. The button's label
            // and background are set, but the button is hidden.
            case 25://25-再做一次已领取
                holder.money_tv.setText("已入袋");
                holder.money_tv.setTextColor(context.getResources().getColor(R.color.grey_red));
                holder.operator_btn.setText("再做一次");
                holder.operator_btn.setVisibility(View.GONE);
                holder.operator_btn.setBackgroundResource(R.drawable.redbook_btn_blue_bg);
                holder.operator_btn.setTextColor(context.getResources().getColor(R.color.white));
                holder.finish_iv.setVisibility(View.VISIBLE);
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

        // The click is caught on the button, not the row. mainItemClick must be set before the
        // first tap.
        holder.operator_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainItemClick.onMainItemClick(position);
            }
        });
        return convertView;
    }

    public void setMainItemClick(MainItemClick mainItemClick){
        this.mainItemClick = mainItemClick;
    }

    public interface MainItemClick{
        void onMainItemClick(int position);
    }

    /**
     * Caches the row's child views once per inflate. itemView is the child whose margins getView
     * changes, not the row root.
     */
    class ViewHolder {
        ImageView pic_iv;
        ImageView point_iv;
        ImageView finish_iv;
        TextView name_tv;
        TextView money_tv;
        TextView level_tv;
        TextView levelhint_tv;
        LinearLayout level_ll;
        Button operator_btn;
        TextView desc_tv;
        View itemView;


        public ViewHolder(View view) {
            pic_iv = (ImageView) view.findViewById(R.id.item_iv_pic);
            point_iv = (ImageView) view.findViewById(R.id.item_iv_point);
            finish_iv = (ImageView) view.findViewById(R.id.item_iv_finish);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            money_tv = (TextView) view.findViewById(R.id.item_tv_money);
            level_tv = (TextView) view.findViewById(R.id.item_tv_level);
            levelhint_tv = (TextView) view.findViewById(R.id.item_tv_levelhint);
            level_ll = (LinearLayout) view.findViewById(R.id.item_ll_level);
            itemView = view.findViewById(R.id.item_view);
            operator_btn = (Button) view.findViewById(R.id.item_btn_operator);
        }
    }

}
