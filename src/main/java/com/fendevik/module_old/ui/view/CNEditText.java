/*
 * An EditText whose input connection lets the keyboard commit only text that begins with "CN"
 * followed by two spaces. Any other committed text is dropped and reported as failed, while key
 * events and selection changes pass straight through to the wrapped connection.
 */
package com.fendevik.module_old.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CNEditText extends EditText {


    public CNEditText(Context context) {
        super(context);
    }

    public CNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the default connection with mutable set to false, so every commitText call goes
        // through the check below.
        return new mInputConnecttion(super.onCreateInputConnection(outAttrs),false);
    }

    class mInputConnecttion extends InputConnectionWrapper implements InputConnection{

        public mInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Logs each committed text under the tag testtext before it is checked.
            Log.i("testtext",text.toString());
            // only text starting with "CN  " is committed

            if(!text.toString().startsWith("CN  ")){
                // Returning false reports the commit as failed and nothing is inserted; for
                // example, typing "a" leaves the field unchanged.
                return  false;
            }


            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
