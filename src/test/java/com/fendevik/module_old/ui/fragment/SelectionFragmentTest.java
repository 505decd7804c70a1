package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The selection page, which the app hosts nowhere: its banner dots, and the live list kept for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class SelectionFragmentTest {

    @Test
    public void showsADotForEachBannerPageAndAsksALoggedOutUserToLogIn() {
        View view = Screens.host(new SelectionFragment()).getView();
        assertEquals(3, ((ViewGroup) view.findViewById(R.id.choice_point)).getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.choice_ll_livehint).getVisibility());
    }
}
