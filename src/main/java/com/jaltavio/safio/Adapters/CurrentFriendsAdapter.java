/*
 * Shows the signed-in user's current friends as list rows bound from a Firebase query, each with
 * name, pin, profile image and a border that turns green or white as the friend's isonline flag
 * changes. A tap opens ChatActivity. If the friend has no chat id yet, one is made and written
 * into both users' friend entries. A long press asks for confirmation, then removes the friendship
 * on both sides along with any chat and active-chat entries. Online watches live in a map keyed by
 * row image view, shared between populateView and cleanup.
 */
package com.jaltavio.safio.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Activities.ChatActivity;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.Friend;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;
import com.firebase.ui.database.FirebaseListAdapter;

import java.util.HashMap;
import java.util.Map;

public class CurrentFriendsAdapter extends FirebaseListAdapter<Friend> {
    /**
     * The live online watch behind each row's profile border; replaced when the row is bound
     * again, stopped at cleanup.
     */
    private final Map<View, Pair<Query, ValueEventListener>> watches = new HashMap<>();

    /**
     * mActivity is set here because every listener below uses it, for resources, intents, dialogs
     * and the stored uid from Utils.
     */
    public CurrentFriendsAdapter(Activity activity, Class<Friend> modelClass, int modelLayout, Query ref) {
        super(activity, modelClass, modelLayout, ref);
        mActivity = activity;
    }

    @Override
    public void cleanup() {
        // The base cleanup stops only the adapter's own query listener. The per-row isonline
        // listeners are separate and are removed here.
        super.cleanup();
        Utils.unwatchAll(watches);
    }

    @Override
    protected void populateView(View v, final Friend friend, int position) {
        // The row snapshot's key is the friend's uid. Every path this row reads or writes is built
        // from it.
        final String friendUid = getRef(position).getKey();

        final RoundedImageView profileImage = (RoundedImageView) (v.findViewById(R.id.riv_profile));
        final LinearLayout layout = (LinearLayout) (v.findViewById(R.id.ll_main));
        final TextView name = (TextView) (v.findViewById(R.id.txt_name));
        TextView pin = (TextView) (v.findViewById(R.id.txt_pin));

        name.setText(friend.getName());
        pin.setText(friend.getPin());
        String url = friend.getProfileImageURL().replace("http:", "https:");
        MyApplication.imageLoader.displayImage(url, profileImage);

        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // The watch is keyed by the image view the listener recolours, so a recycled row keeps one
        // listener for whichever friend it now shows.
        Utils.watch(watches, profileImage, rootRef.child("users").child(friendUid).child("isonline"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing isonline node or a null value gets the same white border as an
                // explicit false.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    // The cast expects the node to hold a Boolean.
                    boolean value = (boolean) dataSnapshot.getValue();
                    if (value) {
                        profileImage.setBorderColor(mActivity.getResources().getColor(R.color.green));
                    } else {
                        profileImage.setBorderColor(mActivity.getResources().getColor(android.R.color.white));
                    }
                } else {
                    profileImage.setBorderColor(mActivity.getResources().getColor(android.R.color.white));
                }

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // On a failed read the border keeps whatever colour it last had.
                System.out.println("The read failed: " + firebaseError.getMessage());
            }
        });

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(friendUid);
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty chatId sends the tap to the else branch, which creates a chat.
                // Any other value opens the existing chat.
                if (friend.getChatId() != null && friend.getChatId().length() > 0) {
                    Intent in = new Intent(mActivity, ChatActivity.class);
                    in.putExtra("friendname", friend.getName());
                    in.putExtra("chat_id", friend.getChatId());
                    in.putExtra("friendUID", friendUid);
                    in.putExtra("friendsafiopin", friend.getPin());
                    in.putExtra("friendprofileurl", friend.getProfileImageURL());
                    // This is the current user's active_chats entry for this chat, at
                    // active_chats/<own uid>/<chatId>.
                    final DatabaseReference ref = rootRef.child("active_chats").child(Utils.getInstance(mActivity).getvalue("uid")).child(friend.getChatId());
                    ref.child("last_message").child("safiopin").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // isread is set to true only when the last message's safiopin equals
                            // this friend's pin, ignoring case. The read is asynchronous, so it
                            // can finish after ChatActivity has started.
                            if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getValue().toString().equalsIgnoreCase(friend.getPin())) {
                                ref.child("isread").setValue(Boolean.valueOf(true));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            Log.e("k9_track", "onCancelled  | firebaseError=" + firebaseError.getMessage());
                        }
                    });
                    // The chat opens at once and does not wait for the isread check above.
                    mActivity.startActivity(in);
                    mActivity.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                } else {
                    //open chat activity and create new chat id and store for both
                    final DatabaseReference pushRef = rootRef.child("chats").push();
                    final DatabaseReference friendsChatRef = rootRef.child("friends").child(Utils.getInstance(mActivity).getvalue("uid")).child("current_friends").child(friendUid).child("chatId");

                    // The friend's copy and this user's copy get the same key. Neither write is
                    // awaited, and the intent carries the key directly.
                    rootRef.child("friends").child(friendUid).child("current_friends").child(Utils.getInstance(mActivity).getvalue("uid")).child("chatId").setValue(pushRef.getKey());

                    friendsChatRef.setValue(pushRef.getKey());

                    Intent in = new Intent(mActivity, ChatActivity.class);
                    in.putExtra("friendname", friend.getName());
                    in.putExtra("chat_id", pushRef.getKey());
                    in.putExtra("friendUID", friendUid);
                    in.putExtra("friendprofileurl", friend.getProfileImageURL());
                    in.putExtra("friendsafiopin", friend.getPin());
                    mActivity.startActivity(in);
                    mActivity.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                }
            }
        });
    }

    /**
     * A confirmation dialog comes first, so a long press on its own removes nothing.
     */
    private void showDeleteDialog(final String friendUid) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);

        View llHeader = dialog.findViewById(R.id.ll_header);
        View headerImage = dialog.findViewById(R.id.img_header_icon);

        llHeader.setVisibility(View.VISIBLE);
        headerImage.setBackgroundResource(R.drawable.removefriend);


        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

        txtTitle.setText("Are you sure you want to delete friend?");

        txtTitle.setVisibility(View.VISIBLE);
        btnPositive.setVisibility(View.VISIBLE);
        btnNegative.setVisibility(View.VISIBLE);

        btnPositive.setText("YES");
        btnNegative.setText("CANCEL");

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend entry is read once before anything is deleted, because the chat id
                // inside it is needed to find the chat data.
                FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(mActivity).getvalue("uid"))
                        .child("current_friends").
                        child(friendUid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A friend never chatted with has no chatId, and no chat to delete. Its
                        // value is read here before the removal on the next line.
                        final String chat_id = dataSnapshot.hasChild("chatId") ? dataSnapshot.child("chatId").getValue().toString() : null;
                        FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(mActivity).getvalue("uid"))
                                .child("current_friends").child(friendUid).removeValue();
                        //remove friend from other person too
                        FirebaseDatabase.getInstance().getReference().child("friends").child(friendUid).child("current_friends")
                                .child(Utils.getInstance(mActivity).getvalue("uid")).removeValue();

                        //delete the chat and the active chat entries for both users
                        if (chat_id != null) {
                            // The shared chat and both users' active_chats entries are removed
                            // under the one chat id.
                            FirebaseDatabase.getInstance().getReference().child("chats").child(chat_id).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("active_chats").child(Utils.getInstance(mActivity).getvalue("uid")).child(chat_id).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("active_chats").child(friendUid).child(chat_id).removeValue();
                        }

                        // The row itself disappears when the query sees the removal. This call
                        // only asks the list to redraw.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        // When the read fails, nothing has been removed yet, so the friendship
                        // stays intact.
                        Toast.makeText(mActivity, "Could not delete friend. Try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                // The dialog closes right away and does not wait for the read or the deletions to
                // finish.
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
