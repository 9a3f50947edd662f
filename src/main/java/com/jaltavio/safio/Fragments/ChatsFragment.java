/*
 * Lists the signed-in user's active chats: onCreateView binds the list to the database entries
 * under active_chats for the stored uid, ordered by key, and onDestroyView releases that adapter
 * again.
 */
package com.jaltavio.safio.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import com.jaltavio.safio.Adapters.ActiveChatsAdapter;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.ActiveChat;
import com.jaltavio.safio.R;

/**
 * The CHATS tab: the signed-in user's active chats, ordered by chat id.
 */
public class ChatsFragment extends Fragment {
    private ActiveChatsAdapter adapter;

    public static ChatsFragment newInstance() {
        return new ChatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        ListView lv_chats = (ListView) view.findViewById(R.id.lv_chats);
        // The empty-state layout shows in place of the list while the adapter has no rows.
        lv_chats.setEmptyView(view.findViewById(R.id.ll_empty));
        // The uid stored in preferences selects which user's node under active_chats is queried.
        String uid = Utils.getInstance(getActivity()).getvalue("uid");
        adapter = new ActiveChatsAdapter(getActivity(), ActiveChat.class, R.layout.single_active_chat,
                FirebaseDatabase.getInstance().getReference().child("active_chats").child(uid).orderByKey());
        lv_chats.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view gets a fresh adapter, so this releases the one made for the view now
        // being destroyed.
        adapter.cleanup();
    }
}
