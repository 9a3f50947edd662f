/*
 * Binds each active chat from a Firebase query into a list row: the friend's name, the last
 * message and its time, a read receipt when the user sent the last message, bold styling when a
 * received one is unread, and a green border on the friend's picture while they are online. The
 * live listeners for the receipt and the online state are kept in the watches map, keyed by the
 * row view they update. Tapping a row marks the chat read when the last message came from the
 * friend, then opens ChatActivity. Long-pressing offers to delete the chat for both users, along
 * with its messages.
 */
package com.jaltavio.safio.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Activities.ChatActivity;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.ActiveChat;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;
import com.firebase.ui.database.FirebaseListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to fill in the active chats list
 */
public class ActiveChatsAdapter extends FirebaseListAdapter<ActiveChat> {
    /**
     * The live watch behind each row's read receipt and profile border; replaced when the row is
     * bound again, stopped at cleanup.
     */
    private final Map<View, Pair<Query, ValueEventListener>> watches = new HashMap<>();

    public ActiveChatsAdapter(Activity activity, Class<ActiveChat> itemClass, int modelLayout, Query ref) {
        super(activity, itemClass, modelLayout, ref);
        this.mActivity = activity;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Runs after the base cleanup and removes every listener still held in watches, so no
        // callback updates a row once the adapter stops.
        Utils.unwatchAll(watches);
    }

    @Override
    protected void populateView(View v, final ActiveChat chat, int position){
        final RoundedImageView imageview = (RoundedImageView) v.findViewById(R.id.riv_profile);
        RelativeLayout main_rl = (RelativeLayout) v.findViewById(R.id.rl_main);
        TextView name_txt = (TextView) v.findViewById(R.id.txt_name);
        TextView message_txt = (TextView) v.findViewById(R.id.txt_message);
        TextView time_txt = (TextView) v.findViewById(R.id.txt_time);
        final ImageButton read_btn = (ImageButton) v.findViewById(R.id.img_read);

        name_txt.setText(chat.getFriendname());
        message_txt.setText(chat.getLast_message().getMessage());
        time_txt.setText(Utils.convertSimpleDayFormat(chat.getLast_message().getTimestamp(), false));
        // The query item's key is the chat id; the same id names this chat under both users'
        // active_chats nodes and under chats, which the tap and delete handlers rely on.
        final String chatId= getRef(position).getKey();
        // Rows are reused: each starts from the read look, which only an unread chat changes.
        name_txt.setTypeface(null, Typeface.NORMAL);
        message_txt.setTypeface(null, Typeface.NORMAL);
        message_txt.setTextColor(mActivity.getResources().getColor(R.color.textSecondary));

        // The pins are compared case-insensitively; a match means the user wrote the last message.
        // The receipt then watches the friend's own copy of the chat,
        // active_chats/<frienduid>/<chatId>/isread, which the friend's client sets when they open
        // the chat.
        if(chat.getLast_message().getSafiopin().equalsIgnoreCase(Utils.getInstance(mActivity).getvalue("safiopin"))) {
            //message is made by you. show read receipt
            Utils.watch(watches, read_btn, FirebaseDatabase.getInstance().getReference().child("active_chats").child(chat.getFrienduid()).child(chatId).child("isread"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A true value tints the receipt purple; false, a missing value or a null
                    // snapshot tint it grey.
                    if(dataSnapshot!=null && dataSnapshot.getValue()!=null && (Boolean) dataSnapshot.getValue()== true) {
                        read_btn.setColorFilter(Color.argb(255, 57, 0, 111));
                    }
                    else {
                        read_btn.setColorFilter(Color.argb(255, 182, 182, 182));
                    }
                    // The receipt becomes visible only after the first callback, so an own-message
                    // row shows no tick until Firebase answers.
                    read_btn.setVisibility(View.VISIBLE);
                }
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    System.out.println("The read failed: " + firebaseError.getMessage());
                }
            });
        }
        else {
            // For a received message, the isread flag of the user's own copy picks the style: bold
            // name and colorPrimary message when unread, normal when read.
            if(chat.getIsread()) {
                name_txt.setTypeface(null, Typeface.NORMAL);
                message_txt.setTypeface(null, Typeface.NORMAL);
            }
            else {
                name_txt.setTypeface(null, Typeface.BOLD);
                message_txt.setTypeface(null, Typeface.BOLD);
                message_txt.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
            }
            // A received message needs no receipt, so this row's read-button slot is bound with no
            // query or listener.
            Utils.watch(watches, read_btn, null, null);
            read_btn.setVisibility(View.GONE);
        }

        final DatabaseReference profileRef = FirebaseDatabase.getInstance().getReference();
        String profile_url = chat.getFriendprofileimageurl().replace("http:", "https:");
        MyApplication.imageLoader.displayImage(profile_url, imageview);
        // Keyed on the image view rather than the read button, so each row holds at most two
        // watches: one for the receipt and one for the online state.
        Utils.watch(watches, imageview, profileRef.child("users").child(chat.getFrienduid()).child("isonline"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    // Only a true isonline value gives a green border; false or missing gives
                    // white.
                    if(dataSnapshot!=null && dataSnapshot.getValue()!=null && (Boolean) dataSnapshot.getValue()== true)
                        imageview.setBorderColor(mActivity.getResources().getColor(R.color.green));
                    else
                        imageview.setBorderColor(mActivity.getResources().getColor(R.color.white));
            }
            @Override
            public void onCancelled(DatabaseError firebaseError) {
                System.out.println("The read failed: " + firebaseError.getMessage());
            }
        });

        main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra("friendname", chat.getFriendname());
                intent.putExtra("friendsafiopin", chat.getFriendsafiopin());
                intent.putExtra("chat_id", chatId);
                intent.putExtra("friendUID", chat.getFrienduid());
                intent.putExtra("friendprofileurl", chat.getFriendprofileimageurl());

                // The user's own copy of the chat, keyed by the stored uid.
                final DatabaseReference chatRef = profileRef.child("active_chats").child(Utils.getInstance(mActivity).getvalue("uid")).child(chatId);
                // The read check uses a one-time fetch of the current last message at tap time,
                // not the value bound into the row. isread is set only when that sender pin
                // matches the friend's pin (case-insensitive), so opening a chat whose last
                // message is the user's own leaves the flag alone.
                chatRef.child("last_message").child("safiopin").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot!=null && dataSnapshot.getValue()!=null && dataSnapshot.getValue().toString().equalsIgnoreCase(chat.getFriendsafiopin()))
                            chatRef.child("isread").setValue(true);
                    }
                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        Log.e("k9_track", "onCancelled  | firebaseError=" + firebaseError.getMessage());
                    }
                });
                // Starts the chat screen at once, without waiting for the read check above to
                // finish.
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
            }
        });

        main_rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteDialog(chatId, chat.getFrienduid());
                return true;
            }
        });
    }

    /**
     * Shows a confirmation dialog. On YES it removes the chat from the user's active_chats, from
     * the friend's active_chats (chattingwithuid), and its messages under chats. The three
     * removals are issued one after another without waiting for each other.
     */
    private void showDeleteDialog(final String chat_id, final String chattingwithuid) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);

        View ll_header = dialog.findViewById(R.id.ll_header);
        ll_header.setVisibility(View.VISIBLE);
        View icon = dialog.findViewById(R.id.img_header_icon);
        icon.setBackgroundResource(R.drawable.delete);
        TextView txt_content_heading = (TextView)dialog.findViewById( R.id.txt_title);
        TextView txt_content = (TextView)dialog.findViewById( R.id.txt_content);
        // Despite its name, no_btn is the positive button; it is labelled YES below and confirms
        // the deletion.
        Button no_btn = (Button) dialog.findViewById(R.id.btn_positive);
        Button cancel_btn = (Button) dialog.findViewById(R.id.btn_negative);
        cancel_btn.setText("CANCEL");

        txt_content_heading.setText("Are you sure you want to delete chat?");
        txt_content.setText("Note: This will also delete the chat on receiver's device.");

        txt_content.setVisibility(View.VISIBLE);
        txt_content_heading.setVisibility(View.VISIBLE);
        no_btn.setVisibility(View.VISIBLE);
        cancel_btn.setVisibility(View.VISIBLE);
        no_btn.setText("YES");

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseDatabase.getInstance().getReference().child("active_chats").child(Utils.getInstance(mActivity).getvalue("uid")).child(chat_id).removeValue();
                FirebaseDatabase.getInstance().getReference().child("active_chats").child(chattingwithuid).child(chat_id).removeValue();
                FirebaseDatabase.getInstance().getReference().child("chats").child(chat_id).removeValue();
                // The query-backed list also changes when Firebase reports the removal; this call
                // only redraws the current rows at once.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
