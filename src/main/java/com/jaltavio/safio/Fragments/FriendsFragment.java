/*
 * Lists the signed-in user's current friends from friends/<uid>/current_friends and offers a
 * button that opens the invite screen; the adapter built with each view is released when that view
 * is destroyed.
 */
package com.jaltavio.safio.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import com.jaltavio.safio.Activities.InviteFriendsActivity;
import com.jaltavio.safio.Adapters.CurrentFriendsAdapter;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.Friend;
import com.jaltavio.safio.R;

/**
 * The FRIENDS tab: the signed-in user's current friends, and the way to Invite Friends.
 */
public class FriendsFragment extends Fragment {
    private CurrentFriendsAdapter adapter;

    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        ListView lv_friends = (ListView) view.findViewById(R.id.lv_friends);
        lv_friends.setEmptyView(view.findViewById(R.id.ll_empty));
        Button btn_invite = (Button) view.findViewById(R.id.btn_invite);
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
                // The transition override applies to the activity start just made, so it has to
                // come right after startActivity.
                getActivity().overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
            }
        });
        // The stored uid picks whose friend list is read; it is read once per created view, not
        // watched for changes.
        String uid = Utils.getInstance(getActivity()).getvalue("uid");
        // Unlike the chats tab, no ordering is set on this query.
        adapter = new CurrentFriendsAdapter(getActivity(), Friend.class, R.layout.single_friend,
                FirebaseDatabase.getInstance().getReference().child("friends").child(uid).child("current_friends"));
        lv_friends.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter created in onCreateView for this view; a new one is made if the
        // view is created again.
        adapter.cleanup();
    }
}
