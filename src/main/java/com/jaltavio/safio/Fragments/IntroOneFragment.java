/*
 * Shows the first onboarding page, a fixed layout with no state or behaviour of its own.
 */
package com.jaltavio.safio.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavio.safio.R;

/**
 * Onboarding page one.
 */
public class IntroOneFragment extends Fragment {
    public static IntroOneFragment newInstance() {
        return new IntroOneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_intro_one, container, false);
    }
}
