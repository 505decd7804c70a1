/*
 * Rejects edits in the first two positions once the text contains "CN", and lets every other edit
 * through unchanged.
 */
package com.fendevik.module_old.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

public class CNInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(dstart >=2){
         return null;
        }
        if(dstart < 2 && !dest.toString().contains("CN")) {
         return null;
        }
        return "";
    }
}
