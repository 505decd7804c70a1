/*
 * Shows a list of message entries received in the "MessageInfoEntities" intent extra and lets the
 * user edit it. The user can reorder rows by long-press drag (except the first two rows), remove
 * rows through an adapter button or a swipe menu, and change a row's sound in another activity.
 * The "type" extra chooses the mode. In "qrcode" mode the bottom bar is hidden, and the edited
 * list is returned on back only when hasOperator was set. The other modes show add and create
 * buttons, cap the list at 8, and ask for confirmation before leaving with a non-empty list. Every
 * handler changes the one shared messageInfoEntities list in place and then refreshes the adapter,
 * while child-activity results come back through request codes 101, 102 and 103.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.QRCodeResourcePreview_Adapter;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.interfacelist.OnRecyclerItemClickListener;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.ui.view.DividerItemDecoration;
import com.fendevik.module_old.ui.view.SwipeRecyclerView;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二维码素材列表预览页
 */

public class QRCodeResourcePreviewActivity extends AppCompatActivity implements View.OnClickListener, QRCodeResourcePreview_Adapter.OnItemClick {

    private LinearLayout back_ll, bottom_ll, add_ll, create_ll;
    private TextView title_tv;
    private SwipeRecyclerView mRecyclerView;
    private QRCodeResourcePreview_Adapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Mode string from the intent, compared against "qrcode", "superlist" and "superdetail"; it is
     * dereferenced with equals in initView, so the extra must be present.
     */
    private String type;
    /**
     * The single list shared by the adapter, the drag callback, the removal handlers and the
     * result handlers; it is swapped, removed from and added to in place, so the list passed in
     * must be mutable.
     */
    private List<MessageInfoEntity> messageInfoEntities;
    /**
     * Index of the last row clicked for sound selection; the 101 result uses it to find the entry
     * to update, so it must still point at that row when the result arrives.
     */
    private int currentPosition;
    /**
     * Read from preferences on create; while false, initView shows the full-screen guide dialog.
     */
    private boolean hasGuide = false;
    /**
     * Extra view whose visibility is always switched together with add_ll.
     */
    private View view;
    /**
     * Set by any drag move, removal or sound change; in "qrcode" mode the list is returned to the
     * caller only when this is true.
     */
    private boolean hasOperator = false;//有操作

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras and the preference flag are read before initView because initView relies on
        // type, messageInfoEntities and hasGuide.
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcoderesourcepreview);
        ScreenManager.getScreenManager().pushActivity(this);
        type = getIntent().getStringExtra("type");
        messageInfoEntities = (List<MessageInfoEntity>) getIntent().getSerializableExtra("MessageInfoEntities");
        hasGuide = SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this, "hasPreviewGuide");
        initView();
    }

    private void initView() {
        back_ll = findViewById(R.id.qrcodepreview_ll_back);
        bottom_ll = findViewById(R.id.qrcodepreview_ll_bottom);
        add_ll = findViewById(R.id.qrcodepreview_ll_add);
        create_ll = findViewById(R.id.qrcodepreview_ll_create);
        title_tv = findViewById(R.id.qrcodepreview_tv_title);
        view = findViewById(R.id.qrcodepreview_view);

        if (!hasGuide) {
            // The guide is sized to the full screen in pixels. The flag is written only when its
            // button is pressed, so closing the dialog another way shows it again next time.
            final Dialog mPreviewDialog = new Dialog(this, R.style.QRCodePreviewDialog);
            mPreviewDialog.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_qrcodepreview, null);
            Button dialog_Btn = view.findViewById(R.id.dialog_btn);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            mPreviewDialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
            dialog_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPreviewDialog.dismiss();
                    SharePreferencesOperate.getInstance().WriteBooleanToPreferences(QRCodeResourcePreviewActivity.this, "hasPreviewGuide", true);
                }
            });
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setViewHolderType("qrcoderesource");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new QRCodeResourcePreview_Adapter(messageInfoEntities, this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClick(this);

        //实现拖拽要用到ItemTouchHelper
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (vh.getLayoutPosition() == 0 || vh.getLayoutPosition() == 1) {//前两项不进入拖动状态
                } else {
                    mItemTouchHelper.startDrag(vh);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });
        //创建ItemTouchHelper 并且制定规则
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Swipe flags are 0, so ItemTouchHelper never swipes rows away; swipe removal comes
            // from SwipeRecyclerView's right-click menu instead. With the LinearLayoutManager set
            // above, only up and down dragging is allowed.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 不同的layoutManager返回不同的FLAGS
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {//如果是网格使用的拖动方向控制
                    final int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipe_flags = 0;
                    return makeMovementFlags(drag_flags, swipe_flags);
                } else {
                    final int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipe_flags = 0;
                    return makeMovementFlags(drag_flags, swipe_flags);
                }


            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            // Moves the dragged item by swapping adjacent pairs, so every item in between shifts
            // by one. Example: dragging from 2 to 5 swaps (2,3), (3,4) and (4,5); the item ends at
            // 5 and the old items 3 to 5 each move up one place.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();

                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(messageInfoEntities, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(messageInfoEntities, i, i - 1);
                    }
                }
                // notifyItemMoved only animates the move; the full rebind waits for clearView, so
                // positions stay consistent while the drag continues.
                adapter.notifyItemMoved(fromPosition, toPosition);//拖动时集合时，集合里的数据发生对应的变化
                hasOperator = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            //当Item被长按且拖拽可用的情况下回调,我们长按拖拽一个Item的时候其颜色改变
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //拖动手势回调,我们拖拽选中时的状态
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Any non-idle state, drag included, greys the row; clearView restores
                    // transparency when the row is released.
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            /***
             * 当我们拖动到放下item时的操作
             ***/
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                //释放时，恢复Item的背景色
                //拖拽完之后，重新设置透明背景
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                // After the drop the adapter gets the reordered list, so bound positions match the
                // data again.
                adapter.notifyData(messageInfoEntities);
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Swipe-menu removal: the id argument is not used, and the entry at position is removed.
        // Add is shown again because the list is now below the cap.
        mRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                hasOperator = true;
                messageInfoEntities.remove(position);
                adapter.notifyData(messageInfoEntities);
                add_ll.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        });


        back_ll.setOnClickListener(this);
        add_ll.setOnClickListener(this);
        create_ll.setOnClickListener(this);
        // The title and the bottom bar depend on the mode. Outside "qrcode" mode, a list of
        // exactly 8 hides add and shows the limit toast.
        if (type.equals("qrcode")) {
            title_tv.setText("读者响应消息预览");
            bottom_ll.setVisibility(View.GONE);
        } else {
            title_tv.setText("超级作者作品预览");
            bottom_ll.setVisibility(View.VISIBLE);
            if (messageInfoEntities.size() == 8) {
                add_ll.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                ToastUtil.showMsg(QRCodeResourcePreviewActivity.this, "响应消息最多不能超过8条");
            }
        }
    }

    @Override
    public void onItemClick(String type, final int position) {
        currentPosition = position;
        if (type.equals("remove")) {
            hasOperator = true;
            messageInfoEntities.remove(position);
            adapter.notifyData(messageInfoEntities);
            add_ll.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AuthorVoiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("merchantId", messageInfoEntities.get(position).getMerchantId());
            intent.putExtra("selectVoice", messageInfoEntities.get(position).getSoundId());
            startActivityForResult(intent, 101);
        }
    }

    /***
     * 返回键监听
     ***/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rules as back_ll in onClick. In "qrcode" mode without edits it finishes
        // without setting a result. In the other modes a non-empty list shows the confirmation
        // dialog and returns true, so the key is consumed and the activity stays open.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("qrcode")) {
                if (hasOperator) {
                    Intent intent = new Intent();
                    // The cast works only when the list received from the intent is an ArrayList;
                    // the extra is stored as Serializable.
                    intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>) messageInfoEntities);
                    setResult(RESULT_OK, intent);
                }
            } else {//超级作品
                if (messageInfoEntities.size() > 0) {
                    showDialog();
                    return true;
                }
            }
            finish();
            System.gc();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only for RESULT_OK. Each branch also requires non-null data, so a
        // cancelled child leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    hasOperator = true;
                    // A missing soundId extra becomes -1. The parameter replaces any earlier
                    // soundId, so "x?a=1" with soundId 5 becomes "x?a=1&soundId=5".
                    messageInfoEntities.get(currentPosition).setSoundId(data.getIntExtra("soundId", -1));
                    messageInfoEntities.get(currentPosition).setSoundStatus(false);
                    String url = messageInfoEntities.get(currentPosition).getUrl();
                    if (url != null) {
                        // Removes every "&soundId=" followed by an optional minus and digits, so
                        // that exactly one soundId parameter remains after the append below.
                        url = url.replaceAll("&soundId=-?\\d*", "");
                    }
                    messageInfoEntities.get(currentPosition).setUrl(url + "&soundId=" + messageInfoEntities.get(currentPosition).getSoundId());
                    adapter.notifyData(messageInfoEntities);
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    // Appends the entry that SuperProductActivity returned. Reaching 8 entries
                    // hides add, as in initView.
                    messageInfoEntities.add((MessageInfoEntity) data.getSerializableExtra("MessageInfoEntity"));
                    adapter.notifyData(messageInfoEntities);
                    if (messageInfoEntities.size() == 8) {
                        add_ll.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        ToastUtil.showMsg(QRCodeResourcePreviewActivity.this, "响应消息最多不能超过8条");
                    }
                }
            } else if (requestCode == 103) {
                if (data != null) {
                    // Request 103 comes from CreateQRCodeActivity. For "superlist", success
                    // forwards that activity's result intent with category "create" and closes.
                    // Failure removes from this list every entry found in the returned list, which
                    // depends on MessageInfoEntity equality.
                    if (type.equals("superlist")) {//超级作品列表
                        if (data.getBooleanExtra("isSuccess", false)) {
                            data.putExtra("category", "create");
                            setResult(RESULT_OK, data);
                            finish();
                            System.gc();
                        } else {//生成二维码失败的话恢复现场
                            messageInfoEntities.removeAll((List) data.getSerializableExtra("MessageInfoEntities"));
                            adapter.notifyData(messageInfoEntities);
                        }
                    } else if (type.equals("superdetail")) {//超级作品详情
                        // For "superdetail", success opens QRCodeContentPreviewActivity with the
                        // returned QRCodeInfoEntity and closes this screen; failure changes
                        // nothing.
                        if (data.getBooleanExtra("isSuccess", false)) {
                            Intent intent = new Intent();
                            intent.setClass(this, QRCodeContentPreviewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("QRCodeInfoEntity", (QRCodeInfoEntity) data.getSerializableExtra("QRCodeInfoEntity"));
                            startActivity(intent);
                            finish();
                            System.gc();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Same exit rules as the back key, except that the dialog case simply returns.
        if (view == back_ll) {
            if (type.equals("qrcode")) {
                if (hasOperator) {
                    Intent intent = new Intent();
                    intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>) messageInfoEntities);
                    setResult(RESULT_OK, intent);
                }
            } else {//超级作品
                if (messageInfoEntities.size() > 0) {
                    showDialog();
                    return;
                }
            }
            finish();
            System.gc();
        } else if (view == add_ll) {
            // In "superlist" mode the current list goes back to the caller with category "add" and
            // this screen closes, so the caller performs the adding. Other modes open
            // SuperProductActivity with type "superpreview"; its result arrives as request 102.
            if (type.equals("superlist")) {
                Intent intent1 = new Intent();
                intent1.putExtra("category", "add");
                intent1.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>) messageInfoEntities);
                setResult(RESULT_OK, intent1);
                finish();
                System.gc();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, SuperProductActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "superpreview");
                intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>) messageInfoEntities);
                startActivityForResult(intent, 102);
            }
        } else if (view == create_ll) {
            // Sends the whole current list to CreateQRCodeActivity; the outcome returns as request
            // 103.
            Intent intent = new Intent();
            intent.setClass(this, CreateQRCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "superproject");
            intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>) messageInfoEntities);
            startActivityForResult(intent, 103);
        }
    }

    /***
     * 确定对话框
     ***/
    private void showDialog() {
        // Confirming returns RESULT_OK with category "exit" and finishes, which lets the caller
        // tell leaving apart from "add" or "create". Cancelling only closes the dialog and leaves
        // the list unchanged.
        CommonDialog.Builder builder = new CommonDialog.Builder(QRCodeResourcePreviewActivity.this);
        builder.setMessage("是否确定退出此次操作");
        builder.setHintShow(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.dismiss();
                        Intent intent1 = new Intent();
                        intent1.putExtra("category", "exit");
                        setResult(RESULT_OK, intent1);
                        finish();
                        System.gc();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the ScreenManager stack, pairing with the push in onCreate.
        ScreenManager.getScreenManager().popActivity(this);
    }

    /**
     * Removes from this list every entry whose fromId equals any fromId in the given list, then
     * refreshes. It does nothing if called before initView has created the adapter.
     */
    public void refreshData(List<MessageInfoEntity> messageInfoEntities) {
        if (adapter != null) {
            for (int i = 0; i < messageInfoEntities.size(); i++) {
                for (int j = 0; j < this.messageInfoEntities.size(); j++) {
                    if (messageInfoEntities.get(i).getFromId() == this.messageInfoEntities.get(j).getFromId()) {
                        this.messageInfoEntities.remove(j);
                        // Stepping j back offsets the shift after a removal, so the next element
                        // is not skipped. Example: own fromIds [3,3,4] with given [3]: index 0 is
                        // removed, j goes back to 0, the second 3 is removed, and [4] remains.
                        j--;
                    }
                }
            }
            adapter.notifyData(this.messageInfoEntities);
        }
    }
}
