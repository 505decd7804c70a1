/*
 * Builds a reply dialog with a text box, a live character counter and a two-slot image grid.
 * create() sizes the window and binds the views, then initData() attaches the counter watcher and
 * the ImageAdapter, registering the Builder as the adapter's delete callback. The confirm button
 * copies the text into the public content field and calls the caller's positive listener only when
 * that text is non-empty. The caller fills selectPhotoEntityList and imgPaths, and imageDelete()
 * rearranges them when a photo is removed.
 */
package com.fendevik.module_old.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.List;

public class AuditReplyDialog extends Dialog {

    public AuditReplyDialog(Context context) {
        super(context);
    }

    public AuditReplyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements ImageAdapter.CallBackDelete {
        private Context context;
        private String positiveButtonText, negativeButtonText;
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        private EditText content_et;
        /**
         * Filled only when confirm is clicked, so it is read inside the positive listener.
         */
        public String content;
        /**
         * Length of the current text, written by onTextChanged before afterTextChanged uses it to
         * refresh the counter.
         */
        public int contentSize = 0;
        private TextView num_tv;

        public NoScrollGridView gridView;
        public ImageAdapter imageAdapter;
        /**
         * imageDelete sets this to 2 when no photo remains and to 1 when one remains.
         */
        public int imageTotal = 2;
        /**
         * The array length is fixed at 2 when the field initializers run; later changes to
         * imageTotal do not resize it.
         */
        public String[] imgPaths = new String[imageTotal];
        /**
         * Set by the caller; imageDelete does nothing while it is null.
         */
        public List<SelectPhotoEntity1> selectPhotoEntityList;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // The cast works only for a plain string resource; a styled one comes back as a
            // Spanned type and throws ClassCastException.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonStr, OnClickListener listener) {
            this.positiveButtonText = positiveButtonStr;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonStr, OnClickListener listener) {
            this.negativeButtonText = negativeButtonStr;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public AuditReplyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AuditReplyDialog dialog = new AuditReplyDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_auditreply_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Window width is 90% of Constant.width, truncated; for example, 1080 gives 972.
            lp.width = (int) (Constant.width * 0.9);
            window.setAttributes(lp);
            //控件
            content_et = (EditText) layout.findViewById(R.id.dialog_et_content);
            num_tv = (TextView) layout.findViewById(R.id.dialog_tv_num);
            gridView = (NoScrollGridView) layout.findViewById(R.id.dialog_gridview);

            // Must come after the findViewById calls above, because initData uses content_et,
            // num_tv and gridView.
            initData();

            // set the confirm button(确定button)
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.dialog_btn_commit)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_btn_commit))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Copies the text as typed into content before validation, so
                                    // the listener sees exactly what the box holds.
                                    content = content_et.getText().toString();
                                    if (content == null || content.equals("")) {
                                        // Empty text blocks the callback and shows a toast asking
                                        // for comment content of up to 100 characters.
                                        ToastUtil.showMsg(context, "请输入评论内容（100字内）");
                                    } else {
                                        // The dialog is left open; the caller's listener decides
                                        // whether to dismiss it.
                                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            });
                }
            } else {
                    // A null label hides the button entirely.
                    layout.findViewById(R.id.dialog_btn_commit).setVisibility(View.GONE);
            }
            // set the cancel button(取消button)
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.dialog_btn_cancel)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_btn_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private void initData() {
            content_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null || s.equals("")) {
                        contentSize = 0;
                    } else {
                        // For example, typing "hello" gives 5, which is shown as 5/100.
                        contentSize = s.length();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Zero hides the counter, so an empty box never shows 0/100.
                    if (contentSize == 0) {
                        num_tv.setVisibility(View.GONE);
                    } else {
                        num_tv.setVisibility(View.VISIBLE);
                        num_tv.setText(contentSize + "/100");
                    }
                }
            });

            // Slot 0 starts with the first marker string, and slot 1 stays null until imageDelete
            // writes it.
            imgPaths[0] = "post_add1";
            imageAdapter = new ImageAdapter(context, imgPaths, true);
            gridView.setAdapter(imageAdapter);
            // Hands this Builder to the adapter as its CallBackDelete.
            imageAdapter.setCallBackDelete(this);
        }

        @Override
        public void imageDelete(int position) {
            if (selectPhotoEntityList != null) {
                // position must be a valid index in the list, otherwise remove throws
                // IndexOutOfBoundsException.
                selectPhotoEntityList.remove(position);
                // Example: with two photos and position 0 removed, one remains, so slot 0 gets its
                // url, slot 1 gets the second marker and imageTotal becomes 1; with none left,
                // both slots reset and imageTotal returns to 2.
                if (selectPhotoEntityList.size() == 0) {
                    imgPaths[0] = "post_add1";
                    imgPaths[1] = "";
                    imageTotal = 2;
                } else {
                    imgPaths[0] = selectPhotoEntityList.get(0).url;
                    imgPaths[1] = "post_add2";
                    imageTotal = 1;
                }
                // Makes the grid redraw from the updated paths.
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
}
