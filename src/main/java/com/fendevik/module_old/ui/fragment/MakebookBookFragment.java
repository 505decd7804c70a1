/*
 * Lets the user pick the book for a template make-book flow: the channel's default book, or one
 * found by scanning or choosing in child fragments. When a TempBookBasicEntity arrives through
 * EventBus, it is stored and a BaseTask fetches the channel's default book. updateUI then fills in
 * that book's cover, its name and a selected-state toggle. The chosen ids live on
 * TemplateMakeBookActivity as defaultBookId and bookId. buttonCan colors the save button orange
 * when either id is non-zero and grey otherwise. Saving hands off to the scan child fragment when
 * one is open, or to the activity's QR-code fragment otherwise.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.TemplateMakeBookActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.BookUpdateEntity;
import com.fendevik.module_old.ui.entity.DefaultBookEntiy;
import com.fendevik.module_old.ui.entity.TempBookBasicEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MakebookBookFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ImageView mMakebookScanIv;
    private ImageView mMakebookChooseIv;
    private ImageView mMakebookDefaultIv;
    private TextView mMakebookDefaultTv;
    private LinearLayout mMakebookDefaultLl;
    private Button mMakebookDefaultBtn;
    private Button mMakebookBookSaveBtn;
    private Gson gson = new Gson();
    /**
     * Read once in onCreateView and sent with the default-book request.
     */
    private String token;
    private BaseTask baseTask;
    private LinearLayout defaultBookLl;
    /**
     * Default book from the last load, set only when the response carries a bookDto. The default
     * toggle reads its id.
     */
    private DefaultBookEntiy.BookDtoBean bookDto;
    /**
     * Whether the default book is currently selected. It becomes true when a load returns a
     * default book and flips on each toggle.
     */
    private boolean isDefaultBook;
    /**
     * Host activity, cast in onCreateView, so this fragment only works inside
     * TemplateMakeBookActivity.
     */
    private TemplateMakeBookActivity activity;
    /**
     * Set by getBasicInfo. The scan and choose buttons and doLongTask read its ids, so they need
     * that event first.
     */
    private TempBookBasicEntity entity;
    private FrameLayout mMakebookBookInfo;
    /**
     * Non-null while the scan child fragment is open and cleared by closeFragment. It decides
     * where the save button goes.
     */
    private MakebookScanResultFragment scanFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_makebook_book, container, false);
        activity = (TemplateMakeBookActivity) getActivity();
        EventBus.getDefault().register(this);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initView(View view) {
        mMakebookBookInfo = (FrameLayout) view.findViewById(R.id.makebook_book_info);
        mMakebookScanIv = (ImageView) view.findViewById(R.id.makebook_scan_iv);
        mMakebookScanIv.setOnClickListener(this);
        mMakebookChooseIv = (ImageView) view.findViewById(R.id.makebook_choose_iv);
        mMakebookChooseIv.setOnClickListener(this);
        mMakebookDefaultIv = (ImageView) view.findViewById(R.id.makebook_default_iv);
        mMakebookDefaultTv = (TextView) view.findViewById(R.id.makebook_default_tv);
        mMakebookDefaultLl = (LinearLayout) view.findViewById(R.id.makebook_default_ll);
        mMakebookDefaultBtn = (Button) view.findViewById(R.id.makebook_default_btn);
        mMakebookDefaultBtn.setOnClickListener(this);
        mMakebookBookSaveBtn = (Button) view.findViewById(R.id.makebook_book_save_btn);
        mMakebookBookSaveBtn.setOnClickListener(this);
        defaultBookLl = (LinearLayout) view.findViewById(R.id.makebook_default_book);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.makebook_scan_iv) {
            // The scan page replaces whatever the container holds and is pushed on the back stack,
            // so closeFragment can pop it. It receives the template, channel and scene ids.
            mMakebookBookInfo.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            scanFragment = new MakebookScanResultFragment();
            Bundle args = new Bundle();
            args.putInt("templetId", entity.getTempletId());
            args.putInt("channelId", entity.getChannelPartyId());
            args.putInt("scenId", entity.getSceneId());
            scanFragment.setArguments(args);
            transaction.replace(R.id.makebook_book_info, scanFragment);
            transaction.addToBackStack(null);
            transaction.commit();
            // The save button turns orange as soon as the scan page opens, without checking the
            // activity's ids.
            mMakebookBookSaveBtn.setBackgroundResource(R.drawable.appmall_detail_button_orange_bg_shape);
        } else if (id == R.id.makebook_choose_iv) {
            mMakebookBookInfo.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            MakebookChooseResultFragment makebookChooseResultFragment = new MakebookChooseResultFragment();
            Bundle args = new Bundle();
            args.putInt("channelId", entity.getChannelPartyId());
            makebookChooseResultFragment.setArguments(args);
            // The choose page is added on top rather than replacing. It is not kept in a field, so
            // it does not change where save goes.
            transaction.add(R.id.makebook_book_info, makebookChooseResultFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (id == R.id.makebook_default_btn) {
            // Selecting copies the loaded book's id into the activity and deselecting sets it to
            // 0; buttonCan then recolors the save button. bookDto must already be loaded.
            isDefaultBook = !isDefaultBook;
            if (isDefaultBook) {
                activity.defaultBookId = bookDto.getBookId();
                mMakebookDefaultBtn.setText("取消");
                mMakebookDefaultBtn.setBackgroundResource(R.drawable.appmall_detail_button_orange_bg_shape);
            } else {
                activity.defaultBookId = 0;
                mMakebookDefaultBtn.setText("选择");
                mMakebookDefaultBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
            }
            buttonCan();
        } else if (id == R.id.makebook_book_save_btn) {
            TemplateMakeBookActivity activity = (TemplateMakeBookActivity) getActivity();
            // An open scan fragment collects and saves its own book data. Otherwise the activity's
            // QR-code fragment saves its changes.
            if (null != scanFragment) {
                scanFragment.getBookEJson();
            } else {
                activity.getQrcodeFragment().saveQrcodeChange();
            }
        }
    }

    @Override
    public String doLongTask() {
        // The channel id becomes a query string through createLinkStirng and is sent with the
        // token to the default-book endpoint. The raw response string goes to updateUI.
        Map<String, Object> map_bookDefault = new HashMap<>();
        map_bookDefault.put("channelId", entity.getChannelPartyId());
        String url_bookDefault = StringUtil.getInstance().createLinkStirng(map_bookDefault);
        return HttpOperate.getInstance().defaultBook(url_bookDefault, token);
    }

    @Override
    public void updateUI(String json) {
        super.updateUI(json);
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showMsg(getActivity(), "数据加载异常，请稍后重试...");
        } else {
            // The TypeToken keeps the generic type, so data is parsed as DefaultBookEntiy.
            BaseEntity<DefaultBookEntiy> baseEntity = gson.fromJson(json, new TypeToken<BaseEntity<DefaultBookEntiy>>() {
            }.getType());
            if (baseEntity.getErrCode() == 0) {
                DefaultBookEntiy defaultBookEntiy = baseEntity.getData();
                // A response without data or without a bookDto hides the default-book row and
                // greys the save button directly, without consulting buttonCan.
                if (null != defaultBookEntiy && null != defaultBookEntiy.getBookDto()) {
                    bookDto = defaultBookEntiy.getBookDto();
                    // A found default book counts as selected straight away, so its id goes to the
                    // activity and the toggle shows the selected state.
                    activity.defaultBookId = bookDto.getBookId();
                    defaultBookLl.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(bookDto.getCoverImg()))
                            .into(mMakebookDefaultIv);
                    mMakebookDefaultTv.setText(bookDto.getBookName());
                    isDefaultBook = true;
                    mMakebookDefaultBtn.setText("取消");
                    mMakebookDefaultBtn.setBackgroundResource(R.drawable.appmall_detail_button_orange_bg_shape);
                    buttonCan();
                } else {
                    defaultBookLl.setVisibility(View.GONE);
                    mMakebookBookSaveBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
                }
            } else {
                // On a non-zero errCode the server's own message is shown.
                ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
            }
        }
    }

    @Subscribe
    public void getBasicInfo(TempBookBasicEntity tempBookBasicEntity) {
        // Each event stores the entity and starts a new default-book load.
        entity = tempBookBasicEntity;
        initData();
    }

    public void initData() {
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Undoes the scan page: it forgets scanFragment, hides the container, clears the activity's
     * bookId and pops the top back-stack entry. It then recolors save from the remaining ids.
     */
    public void closeFragment() {
        scanFragment = null;
        mMakebookBookInfo.setVisibility(View.GONE);
        activity.bookId = 0;
        getChildFragmentManager().popBackStack();
        buttonCan();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the view exists or after detach, so the button and activity
        // checks keep buttonCan from failing. Each time the page becomes visible, the save color
        // is refreshed from the activity's current ids.
        if (isVisibleToUser && getUserVisibleHint() && mMakebookBookSaveBtn != null && getActivity() != null) {
            buttonCan();
        }
    }

    public void buttonCan() {
        TemplateMakeBookActivity activity = (TemplateMakeBookActivity) getActivity();
        // For example, defaultBookId 0 and bookId 0 give grey. Either id set, such as bookId 7,
        // gives orange.
        if (activity.defaultBookId != 0 || activity.bookId != 0) {
            mMakebookBookSaveBtn.setBackgroundResource(R.drawable.appmall_detail_button_orange_bg_shape);
        } else {
            mMakebookBookSaveBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
        }
    }

    public void createBook() {

    }

    public void updateBook() {
        BookUpdateEntity bookUpdateEntity = new BookUpdateEntity();

    }
}
