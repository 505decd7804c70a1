/*
 * Lets the user pick which kind of publication to add (book, journal, newspaper or other) and
 * produces a code string plus an identifier for it. Tapping book or journal opens ScanActivity
 * under request code 111, and onActivityResult either passes on the scanned value or, for a
 * newspaper or other type, switches the screen into manual entry. Tapping newspaper or other
 * switches to manual entry directly, and the confirm button sends the typed text. Every finished
 * selection goes either to ScanBookResultActivity, when the launch extra type is 2, or back to the
 * caller as result code 112, with extras isbn and typeCode.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

/**
 *  选择扫描书的类型
 */

public class BookTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references filled once by initView; each option has a background image, icon, label and
     * a clickable frame, and onClick toggles the icon and background to mark the selection.
     */
    private TextView mBookTypeTitleTv;
    private ImageView mBookTypeToolbarBackIv;
    private ImageView mBookTypeBookBgIv;
    private ImageView mBookTypeBookIv;
    private TextView mBookTypeBookTv;
    private FrameLayout mBookTypeBookFl;
    private ImageView mBookTypeJournalBgIv;
    private ImageView mBookTypeJournalIv;
    private TextView mBookTypeJournalTv;
    private FrameLayout mBookTypeJournalFl;
    private ImageView mBookTypePaperBgIv;
    private ImageView mBookTypePaperIv;
    private TextView mBookTypePaperTv;
    private FrameLayout mBookTypePaperFl;
    private ImageView mBookTypeOtherBgIv;
    private ImageView mBookTypeOtherIv;
    private TextView mBookTypeOtherTv;
    private FrameLayout mBookTypeOtherFl;
    private TextView mBookTypeHintTv;
    private EditText mBookTypeEdit;
    private Button mBookTypeBtn;

    /**
     * 书：BOOK、期刊：JOURNAL、报纸：NEWSPAPER、其他：OTHER
     */
    public final static String BOOK = "BOOK";
    /**
     * Wire values sent as the typeCode extra and compared with the type extra that ScanActivity
     * returns; PAPER is the only one whose value differs from its name.
     */
    public final static String JOURNAL = "JOURNAL";
    public final static String PAPER = "NEWSPAPER";
    public final static String OTHER = "OTHER";
    /**
     * Set only by the newspaper and other choices, here or after a scan, so the confirm button
     * accepts manual entry only for those two; it stays null until one is chosen.
     */
    private String typeCode;
    /**
     * Launch mode read from the intent, 0 when the extra is absent; only 2 routes results on to
     * ScanBookResultActivity, and any other value returns them to the caller.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_book_type);

        // Must run before the lines below, which use mBookTypeHintTv.
        initView();

        type = getIntent().getIntExtra("type", 0);

        // The hint stays hidden until a manual-entry type (newspaper or other) is selected.
        mBookTypeHintTv.setVisibility(View.INVISIBLE);

    }

    private void initView() {
        mBookTypeTitleTv = ((TextView) findViewById(R.id.book_type_title_tv));
        mBookTypeToolbarBackIv = ((ImageView) findViewById(R.id.book_type_toolbar_back_iv));
        mBookTypeToolbarBackIv.setOnClickListener(this);
        mBookTypeBookBgIv = ((ImageView) findViewById(R.id.book_type_book_bg_iv));
        mBookTypeBookIv = ((ImageView) findViewById(R.id.book_type_book_iv));
        mBookTypeBookTv = ((TextView) findViewById(R.id.book_type_book_tv));
        mBookTypeBookFl = ((FrameLayout) findViewById(R.id.book_type_book_fl));
        mBookTypeBookFl.setOnClickListener(this);
        mBookTypeJournalBgIv = ((ImageView) findViewById(R.id.book_type_journal_bg_iv));
        mBookTypeJournalIv = ((ImageView) findViewById(R.id.book_type_journal_iv));
        mBookTypeJournalTv = ((TextView) findViewById(R.id.book_type_journal_tv));
        mBookTypeJournalFl = ((FrameLayout) findViewById(R.id.book_type_journal_fl));
        mBookTypeJournalFl.setOnClickListener(this);
        mBookTypePaperBgIv = ((ImageView) findViewById(R.id.book_type_paper_bg_iv));
        mBookTypePaperIv = ((ImageView) findViewById(R.id.book_type_paper_iv));
        mBookTypePaperTv = ((TextView) findViewById(R.id.book_type_paper_tv));
        mBookTypePaperFl = ((FrameLayout) findViewById(R.id.book_type_paper_fl));
        mBookTypePaperFl.setOnClickListener(this);
        mBookTypeOtherBgIv = ((ImageView) findViewById(R.id.book_type_other_bg_iv));
        mBookTypeOtherIv = ((ImageView) findViewById(R.id.book_type_other_iv));
        mBookTypeOtherTv = ((TextView) findViewById(R.id.book_type_other_tv));
        mBookTypeOtherFl = ((FrameLayout) findViewById(R.id.book_type_other_fl));
        mBookTypeOtherFl.setOnClickListener(this);
        mBookTypeHintTv = ((TextView) findViewById(R.id.book_type_hint_tv));
        mBookTypeEdit = ((EditText) findViewById(R.id.book_type_edit));
        mBookTypeBtn = ((Button) findViewById(R.id.book_type_btn));
        mBookTypeBtn.setOnClickListener(this);
    }

    /**
     * All clicks share one handler: every option is first drawn unselected, then the branch for
     * the clicked view selects at most one option, so only one highlight ever shows.
     */
    @Override
    public void onClick(View v) {
        //选择类型恢复默认值
         mBookTypeBookIv.setImageResource(R.drawable.scan_type_book);
         mBookTypeBookBgIv.setVisibility(View.INVISIBLE);
         mBookTypeJournalIv.setImageResource(R.drawable.scan_type_journal);
         mBookTypeJournalBgIv.setVisibility(View.INVISIBLE);
         mBookTypePaperIv.setImageResource(R.drawable.scan_type_paper);
         mBookTypePaperBgIv.setVisibility(View.INVISIBLE);
         mBookTypeOtherIv.setImageResource(R.drawable.scan_type_other);
         mBookTypeOtherBgIv.setVisibility(View.INVISIBLE);

        int id = v.getId();
        if (id == R.id.book_type_toolbar_back_iv) {
                finish();
        } else if (id == R.id.book_type_book_fl) {
                //书
                 mBookTypeBookIv.setImageResource(R.drawable.scan_type_book_select);
                 mBookTypeBookBgIv.setVisibility(View.VISIBLE);
                // Book and journal do not set typeCode here; their code comes back from
                // ScanActivity in onActivityResult under the same request code 111.
                Intent scanIntent = new Intent(BookTypeActivity.this, ScanActivity.class);
                scanIntent.putExtra("type", BOOK);
                startActivityForResult(scanIntent,111);
        } else if (id == R.id.book_type_journal_fl) {
                //期刊
                 mBookTypeJournalIv.setImageResource(R.drawable.scan_type_journal_select);
                 mBookTypeJournalBgIv.setVisibility(View.VISIBLE);
                Intent scanIntent = new Intent(BookTypeActivity.this, ScanActivity.class);
                scanIntent.putExtra("type", JOURNAL);
                startActivityForResult(scanIntent,111);
        } else if (id == R.id.book_type_paper_fl) {
                typeCode = PAPER;
                //报纸
                 mBookTypePaperIv.setImageResource(R.drawable.scan_type_paper_select);
                 mBookTypePaperBgIv.setVisibility(View.VISIBLE);
                 mBookTypeHintTv.setVisibility(View.VISIBLE);
                 mBookTypeHintTv.setText("请您输入您要添加的报纸CN号：");
                 // Newspaper entry starts with the prefix CN, and the cursor is placed after its
                 // two characters so typing continues behind it.
                 mBookTypeEdit.setText("CN");
                 mBookTypeEdit.setSelection(2);
        } else if (id == R.id.book_type_other_fl) {
                typeCode = OTHER;
                //其他
                 mBookTypeOtherIv.setImageResource(R.drawable.scan_type_other_select);
                 mBookTypeOtherBgIv.setVisibility(View.VISIBLE);
                 mBookTypeHintTv.setVisibility(View.VISIBLE);
                 mBookTypeHintTv.setText("请您输入您要添加的出版物刊号：");
                 // Switching to other clears any CN prefix left from the newspaper choice.
                 mBookTypeEdit.setText("");
        } else if (id == R.id.book_type_btn) {
                Intent intent = new Intent();
                // Input is checked before the type, so with an empty field and no type the user
                // sees only the input prompt; a lone CN prefix counts as non-empty and passes.
                if (TextUtils.isEmpty(mBookTypeEdit.getText())) {
                    ToastUtil.showMsg(BookTypeActivity.this, "请输入编号");
                } else if (TextUtils.isEmpty(typeCode)) {
                    ToastUtil.showMsg(BookTypeActivity.this, "请选择类型");
                } else {
                    // With type 2 the result screen opens and this one closes; otherwise the entry
                    // returns to the caller as result code 112.
                    if (type == 2) {
                        intent.putExtra("isbn", mBookTypeEdit.getText().toString());
                        intent.putExtra("typeCode", typeCode);
                        intent.setClass(BookTypeActivity.this, ScanBookResultActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.putExtra("isbn", mBookTypeEdit.getText().toString());
                        intent.putExtra("typeCode", typeCode);
                        setResult(112, intent);
                        finish();
                        System.gc();
                    }
                }
        }
    }

    /**
     * Handles only request 111 from ScanActivity. A returned OTHER or NEWSPAPER type means manual
     * entry for that type, so the scanned isbn is discarded and the screen is set up as if that
     * option had been tapped. BOOK or JOURNAL means the scan is final and is forwarded without the
     * confirm button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111){
            if (data!=null) {
                String scanType = data.getStringExtra("type");
                String isbn = data.getStringExtra("isbn");

                // Clears every highlight and the entry field first, so a returned type other than
                // the four codes leaves the screen unselected and still open.
                mBookTypeBookIv.setImageResource(R.drawable.scan_type_book);
                mBookTypeBookBgIv.setVisibility(View.INVISIBLE);
                mBookTypeJournalIv.setImageResource(R.drawable.scan_type_journal);
                mBookTypeJournalBgIv.setVisibility(View.INVISIBLE);
                mBookTypePaperIv.setImageResource(R.drawable.scan_type_paper);
                mBookTypePaperBgIv.setVisibility(View.INVISIBLE);
                mBookTypeOtherIv.setImageResource(R.drawable.scan_type_other);
                mBookTypeOtherBgIv.setVisibility(View.INVISIBLE);
                mBookTypeEdit.setText("");

                // Repeats the other-tap setup from onClick so the user can type the number.
                if (OTHER.equals(scanType)) {
                    typeCode = OTHER;
                    //其他
                    mBookTypeOtherIv.setImageResource(R.drawable.scan_type_other_select);
                    mBookTypeOtherBgIv.setVisibility(View.VISIBLE);
                    mBookTypeHintTv.setVisibility(View.VISIBLE);
                    mBookTypeHintTv.setText("请您输入您要添加的出版物刊号：");
                    mBookTypeEdit.setText("");
                }
                // Repeats the newspaper-tap setup, including the CN prefix and cursor position.
                if (PAPER.equals(scanType)) {
                    typeCode = PAPER;
                    //报纸
                    mBookTypePaperIv.setImageResource(R.drawable.scan_type_paper_select);
                    mBookTypePaperBgIv.setVisibility(View.VISIBLE);
                    mBookTypeHintTv.setVisibility(View.VISIBLE);
                    mBookTypeHintTv.setText("请您输入您要添加的报纸CN号：");
                    mBookTypeEdit.setText("CN");
                    mBookTypeEdit.setSelection(2);
                }
                // The scanned type string itself becomes typeCode, so the receiver gets BOOK or
                // JOURNAL with the scanned isbn, routed by type exactly as the confirm button
                // routes manual entry.
                if (JOURNAL.equals(scanType)||BOOK.equals(scanType)){
                    Intent intent = new Intent();
                    if (type == 2) {
                        intent.putExtra("isbn", isbn);
                        intent.putExtra("typeCode", scanType);
                        intent.setClass(BookTypeActivity.this, ScanBookResultActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.putExtra("isbn", isbn);
                        intent.putExtra("typeCode", scanType);
                        setResult(112, intent);
                        finish();
                        System.gc();
                    }
                }
            }else {
                // With no data from the scanner, this screen closes as well and reports result
                // code 112 with no extras, so the caller sees the same code as a success and must
                // check for missing data.
                setResult(112,null);
                finish();
            }
        }

    }
}
