package com.fendevik.module_old.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that takes emoji out of whatever is typed or pasted, unless breakWatch is set, for
 * screens whose text may carry emoji.
 */
@SuppressLint("AppCompatCustomView")
public class EmojiEditText extends EditText {

    /** When true, the text is left as it is typed. */
    public boolean breakWatch;

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (breakWatch) return;
                // Deleting re-enters this watcher, which then finds nothing left to delete.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (isEmoji(s.charAt(i))) {
                        s.delete(i, i + 1);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Surrogate halves (the emoji outside the basic plane), the symbol and dingbat blocks, and the
     * joiner, keycap and variation marks that build emoji sequences.
     */
    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0x200D
                || c == 0x20E3 || c == 0xFE0F;
    }
}
