/*
 * Shows the second onboarding page, a fixed layout with no state or behaviour of its own.
 */
package com.jaltavio.safio.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavio.safio.R;

/**
 * Onboarding page two.
 */
public class IntroTwoFragment extends Fragment {
    public static IntroTwoFragment newInstance() {
        return new IntroTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_intro_two, container, false);
    }
}
