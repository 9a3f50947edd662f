/*
 * Robolectric checks of the chat screen for chat1 between the signed-in user and one friend:
 * sending text and updating both users' active-chat entries, keeping at most five of the user's
 * own messages, taking, sending and downloading photos through the app's file provider, and
 * closing without a chat id. The setup registers a camera app and grants storage; open() starts
 * the screen with the friend's extras; the data is written and read through AppTest's put and get.
 */
package com.jaltavio.safio.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text messages, photos through the file provider and storage. */
public class ChatActivityTest extends AppTest {
    private ChatActivity chat;
    private ActivityController<ChatActivity> screen;

    /**
     * Runs before every test: signs in, prepares the pictures folder and storage permission, and
     * declares a camera with an app that answers the capture intent, so the camera button can
     * start it.
     */
    @Before
    public void signedIn() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        handled(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** Another app on the phone takes this intent. */
    private void handled(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        // A resolver entry is what lets the activity find a handler for this intent under
        // Robolectric.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private ChatActivity open() {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("chat_id", "chat1");
        intent.putExtra("friendUID", "uid2");
        intent.putExtra("friendname", "Bob Brown");
        intent.putExtra("friendprofileurl", "");
        intent.putExtra("friendsafiopin", "BOB1234567");
        // setup() runs the activity through create, start and resume; the extras identify the chat
        // and the friend shown in the header.
        screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = screen.get();
        idle();
        return chat;
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.etxt_msg)).setText(text);
        chat.findViewById(R.id.fab_send).performClick();
        idle();
    }

    private Map<?, ?> messages() {
        return (Map<?, ?>) get("chats/chat1");
    }

    /**
     * Builds one message in the shape stored under chats/<id>; the timestamp is fixed at 1000, so
     * only pin, type and content differ between tests.
     */
    static Map<String, Object> message(String pin, String type, String text, String url, String path) {
        Map<String, Object> m = new HashMap<>();
        m.put("message", text);
        m.put("safiopin", pin);
        m.put("timestamp", 1000L);
        m.put("type", type);
        m.put("imageurl", url);
        m.put("imagepath", path);
        return m;
    }

    @Test
    public void sendsTextAndListsBothSides() {
        // The friend's isonline flag drives the status text, and changing it after opening updates
        // the header live.
        put("users/uid2/isonline", true);
        put("chats/chat1/0", message("BOB1234567", "text", "hi Alice", "", ""));
        open();
        assertEquals("Bob Brown", ((TextView) chat.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Online", ((TextView) chat.findViewById(R.id.txt_status)).getText().toString());
        put("users/uid2/isonline", false);
        assertEquals("Offline", ((TextView) chat.findViewById(R.id.txt_status)).getText().toString());

        // An empty message is not sent: the count stays at the one message put before opening.
        send("");
        assertEquals(1, messages().size());
        send("hello Bob");
        assertEquals(2, messages().size());
        assertEquals("", ((EditText) chat.findViewById(R.id.etxt_msg)).getText().toString());
        // Sending writes an active-chat entry for each side: the sender's marked read, the
        // friend's unread and carrying the sender's pin and the last message.
        Map<?, ?> mine = (Map<?, ?>) get("active_chats/uid1/chat1");
        assertEquals("Bob Brown", mine.get("friendname"));
        assertEquals(Boolean.TRUE, mine.get("isread"));
        Map<?, ?> theirs = (Map<?, ?>) get("active_chats/uid2/chat1");
        assertEquals("ALICE12345", theirs.get("friendsafiopin"));
        assertEquals(Boolean.FALSE, theirs.get("isread"));
        assertEquals("hello Bob", ((Map<?, ?>) theirs.get("last_message")).get("message"));

        ListView list = chat.findViewById(R.id.lv_msgs);
        shadowOf(list).populateItems();
        // Row 0 is the friend's earlier message and row 1 the one just sent; each row shows only
        // the layout for its side.
        View theirRow = list.getChildAt(0), myRow = list.getChildAt(1);
        assertEquals(View.VISIBLE, theirRow.findViewById(R.id.ll_theirmsg).getVisibility());
        assertEquals(View.GONE, theirRow.findViewById(R.id.ll_mymsg).getVisibility());
        assertEquals("hi Alice", ((TextView) theirRow.findViewById(R.id.txt_msg2)).getText().toString());
        assertEquals(View.VISIBLE, myRow.findViewById(R.id.ll_mymsg).getVisibility());
        assertEquals("hello Bob", ((TextView) myRow.findViewById(R.id.txt_msg1)).getText().toString());
    }

    @Test
    public void keepsOnlyFiveOwnMessages() {
        // Starts with one own photo message whose file is in storage, then sends five texts.
        final String url = upload("images/chat1/mine.jpg");
        put("chats/chat1/0", message("ALICE12345", "image", "Image", url, "images/chat1/mine.jpg"));
        open();
        for (int i = 1; i <= 5; i++) send("m" + i);
        Map<?, ?> left = messages();
        // Five own messages remain, so the photo message was dropped as the oldest.
        assertEquals(5, left.size());
        assertFalse(left.toString().contains("type=image"));
        final boolean[] gone = {false};
        // This delete is expected to fail, showing that pruning the photo message had already
        // removed its stored file.
        com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://chat-storage.example").child("images/chat1/mine.jpg").delete()
                .addOnFailureListener(chat, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        gone[0] = true;
                    }
                });
        idle();
        assertTrue(gone[0]);

        send("m6");
        // A sixth text pushes out the oldest, m1; the comma anchors the check to the exact text
        // m1.
        assertFalse(messages().toString().contains("message=m1,"));
        assertTrue(messages().toString().contains("message=m6"));
    }

    @Test
    public void leavingTheChatStopsThePruning() {
        open();
        send("m1");
        // After the screen is destroyed, six more own messages are written directly; all seven
        // stay, so the pruning stopped with the screen.
        screen.pause().stop().destroy();
        for (int i = 1; i <= 6; i++) put("chats/chat1/z" + i, message("ALICE12345", "text", "n" + i, "", ""));
        assertEquals(7, messages().size());
    }

    /** A photo the friend's app stored; returns its download URL. */
    private static String upload(String path) {
        // A one-element array lets the anonymous listener hand the download URL out; idle() is
        // called before it is read.
        final String[] url = {null};
        com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl("gs://chat-storage.example").child(path).putBytes(new byte[2048])
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(com.google.firebase.storage.UploadTask.TaskSnapshot snapshot) {
                        url[0] = snapshot.getDownloadUrl().toString();
                    }
                });
        idle();
        return url[0];
    }

    @Test
    public void withoutChatIdTheScreenCloses() {
        // Started with no extras, so the missing chat id makes the activity finish at once.
        chat = start(ChatActivity.class);
        assertTrue(chat.isFinishing());
    }

    private Uri takePhoto(int bytes) throws Exception {
        chat.findViewById(R.id.imgbtn_camera).performClick();
        // The camera button starts the capture intent for a result, with an output URI from the
        // app's file provider.
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jaltavio.safio.provider", output.getAuthority());
        // Plays the camera: a positive size writes that many zero bytes, zero writes a small valid
        // JPEG.
        try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            if (bytes > 0) out.write(new byte[bytes]);
            else Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return output;
    }

    @Test
    public void sendsAPhotoFromTheCamera() throws Exception {
        open();
        takePhoto(0);
        String taken = chat.mCurrentPhotoPath;
        // The result carries no data, so the activity has to use the photo path it prepared before
        // launching the camera.
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        // Advances the main looper by a second so work queued after the result can run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Map<?, ?> sent = (Map<?, ?>) messages().values().iterator().next();
        assertEquals("image", sent.get("type"));
        // Sent photos are stored under images/<chat id>/ with a SAFIO_ file-name prefix.
        assertTrue(((String) sent.get("imagepath")).startsWith("images/chat1/SAFIO_"));
        // The taken file is recorded as the local copy of the photo's download URL.
        assertEquals(taken, Utils.getInstance(app).getLocalPath((String) sent.get("imageurl")));
        assertNotNull(get("active_chats/uid2/chat1/last_message/imageurl"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsSent() throws Exception {
        open();
        takePhoto(0);
        // recreate() gives a new activity instance, which must still know the prepared photo path
        // to send the result.
        chat = screen.recreate().get();
        chat.onActivityResult(ChatActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("image", ((Map<?, ?>) messages().values().iterator().next()).get("type"));
    }

    @Test
    public void tooLargeOrCancelledPhotosAreNotSent() throws Exception {
        open();
        // 6,000,001 bytes is rejected as over 6 MB with a toast, and nothing is written under the
        // chat.
        takePhoto(6_000_001);
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        idle();
        assertEquals("Image size exceeded 6 MB. Try again.", ShadowToast.getTextOfLatestToast());
        assertNull(messages());

        takePhoto(10);
        File prepared = new File(chat.mCurrentPhotoPath);
        // Cancelling the camera deletes the file prepared for the photo.
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertFalse(prepared.exists());
    }

    @Test
    public void receivedPhotoDownloadsThenOpens() throws Exception {
        String url = upload("images/chat1/p.jpg");
        put("chats/chat1/a0", message("BOB1234567", "image", "Image", url, "images/chat1/p.jpg"));
        // The second message points at a URL and path with no stored file, so its download fails.
        put("chats/chat1/a1", message("BOB1234567", "image", "Image", url + "x", "images/chat1/missing.jpg"));
        open();
        ListView list = chat.findViewById(R.id.lv_msgs);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_download).getVisibility());
        // A photo not yet on the phone shows the download icon over an image faded to alpha 0.2.
        assertEquals(0.2f, row.findViewById(R.id.img_their).getAlpha(), 0.01);

        row.findViewById(R.id.img_their).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, row.findViewById(R.id.img_their).getAlpha(), 0.01);
        String local = Utils.getInstance(app).getLocalPath(url);
        // The downloaded file has the 2048 bytes the upload stored, and its path is recorded for
        // the URL.
        assertEquals(2048, new File(local).length());

        // Registering a viewer for the provider URI of the local file lets the second tap open it.
        handled(new Intent(Intent.ACTION_VIEW).setDataAndType(
                android.support.v4.content.FileProvider.getUriForFile(app, "com.jaltavio.safio.provider", new File(local)), "image/*"));
        row.findViewById(R.id.img_their).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.jaltavio.safio.provider", view.getData().getAuthority());

        // The second row's download fails and the user is asked to try again.
        list.getChildAt(1).findViewById(R.id.img_their).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Could not download, try again.", ShadowToast.getTextOfLatestToast());
    }
}
