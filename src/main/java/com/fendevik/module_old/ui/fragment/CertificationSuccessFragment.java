/*
 * Final certification screen: it inflates the success layout and does nothing else, keeping no
 * state beyond the inflated view.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseFragment;

public class CertificationSuccessFragment extends BaseFragment {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_certification_success, container, false);
        return view;
    }
}
