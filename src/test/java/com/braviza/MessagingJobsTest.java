/*
 * Tests the conversations list and the chat screen end to end. Messages are seeded by posting to
 * the backend as user 1 to the newly signed-up user. The screen under test is then opened in a
 * fresh DashboardActivity through FragmentUtils.switchFragment. Replies arrive asynchronously, so
 * assertions wait on adapter item counts with AppTestSupport.waitUntil. Before reading a row, text
 * runs idle so the row has a bound view holder. The poll tests sleep on the wall clock because
 * advancing the main looper does not move the chat's poll timer.
 */
package com.braviza;

import static com.braviza.AppTestSupport.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braviza.fragments.ChatFragment;
import com.braviza.fragments.MessageFragement;
import com.braviza.utils.FragmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Jobs 35 and 36: the conversations list and the chat, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

    private static final String MARIA = "1"; // a seed user (a chef)
    /**
     * The signed-up user's id as a string, because post takes its parameters as strings.
     */
    private String me;
    private DashboardActivity dashboard;
    /**
     * Kept from open so a test can drive the activity lifecycle, as the background test does.
     */
    private ActivityController<DashboardActivity> app;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        // The empty-string prefix turns the long id into a string.
        me = "" + AppTestSupport.signUp("Ann Lee", "ann@mail.example", "user").getUserInfo().getUser_id();
    }

    private void fromMaria(String text) {
        // Sent as user 1 to this test's user, so every message is an unread incoming one.
        AppTestSupport.post("message/send_message", "user_id", MARIA, "target_user_id", me, "message", text);
    }

    private <T extends Fragment> T open(T fragment) {
        // setup runs create, start and resume, so the fragment container exists before the switch.
        app = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = app.get();
        FragmentUtils.switchFragment(dashboard, fragment, true, false);
        idle();
        return fragment;
    }

    /** Runs what is due, including layout passes, so the lists bind their rows. */
    private static void idle() {
        // idleFor moves the paused main looper's clock forward 100 ms and runs every task due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ChatFragment chatWithMaria() {
        Bundle args = new Bundle();
        // Targets user 1, the same user that fromMaria sends as, so the chat shows those messages.
        args.putLong("target_user_id", 1);
        args.putString("chat_name", "Maria Lopez");
        args.putString("user_type", "chef");
        ChatFragment chat = new ChatFragment();
        chat.setArguments(args);
        return chat;
    }

    /** A tap after the double-tap guard's interval. */
    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the idle first avoids a NullPointerException.
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsShowUnreadCountsAndARowOpensTheChat() {
        fromMaria("Hello Ann");
        fromMaria("Your order is ready");
        MessageFragement messages = open(new MessageFragement());
        RecyclerView rows = list(messages);
        // Two messages from one sender make a single conversation row.
        AppTestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 1);

        assertEquals("Maria Lopez", text(rows, 0, R.id.textview_user_name));
        // The row shows the latest message and an unread count of 2, one for each message.
        assertEquals("Your order is ready", text(rows, 0, R.id.textview_message));
        assertEquals("2", text(rows, 0, R.id.textview_message_count));

        // Tapping the card replaces the list with that sender's chat.
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView));
        Fragment chat = FragmentUtils.getCurrentFragment(dashboard);
        assertTrue(chat instanceof ChatFragment);
        RecyclerView bubbles = list(chat);
        AppTestSupport.waitUntil(() -> bubbles.getAdapter().getItemCount() == 2);
        // Position 0 holds the newest message.
        assertEquals("Your order is ready", text(bubbles, 0, R.id.txtview_opponent_msg));
    }

    @Test
    public void withoutConversationsTheListShowsItsEmptyText() {
        MessageFragement messages = open(new MessageFragement());
        TextView empty = (TextView) messages.getView().findViewById(R.id.emptyView);
        AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(dashboard.getString(R.string.messages_empty), empty.getText().toString());
        // With no conversations the list is hidden and only the empty text shows.
        assertEquals(View.GONE, list(messages).getVisibility());
    }

    @Test
    public void chatShowsHistoryNewestAtTheBottomAndSendsAMessageMariaSees() {
        fromMaria("Hello Ann");
        fromMaria("Your order is ready");
        ChatFragment chat = open(chatWithMaria());
        RecyclerView bubbles = list(chat);
        AppTestSupport.waitUntil(() -> bubbles.getAdapter().getItemCount() == 2);
        assertEquals("Your order is ready", text(bubbles, 0, R.id.txtview_opponent_msg));
        assertEquals("Hello Ann", text(bubbles, 1, R.id.txtview_opponent_msg));
        // Position 0 sits lower than position 1, so low positions are laid out at the bottom,
        // which puts the newest message there.
        assertTrue(bubbles.findViewHolderForAdapterPosition(0).itemView.getTop()
                > bubbles.findViewHolderForAdapterPosition(1).itemView.getTop());

        ((EditText) chat.getView().findViewById(R.id.editTextComment)).setText("Thanks, on my way");
        tap(chat.getView().findViewById(R.id.imgActionSend));
        // The sent message appears at once at position 0 as an own bubble.
        assertEquals("Thanks, on my way", text(bubbles, 0, R.id.txtview_mine_msg));
        // Reads the history as user 1 until the sent text has reached the server.
        AppTestSupport.waitUntil(() -> AppTestSupport.post("message/history", "user_id", MARIA, "target_user_id", me)
                .contains("Thanks, on my way"));
    }

    @Test
    public void pollAddsNewMessagesAndOlderPagesStillContinueTheHistory() throws InterruptedException {
        // 25 messages, of which the first page shows 20.
        for (int i = 1; i <= 25; i++) fromMaria("Message " + i);
        ChatFragment chat = open(chatWithMaria());
        RecyclerView bubbles = list(chat);
        AppTestSupport.waitUntil(() -> bubbles.getAdapter().getItemCount() == 20);

        fromMaria("Message 26");
        // The sleep plus the wait covers the 15 s poll interval while the looper is not advanced.
        Thread.sleep(13000); // the 15 s poll runs on a real timer
        AppTestSupport.waitUntil(() -> bubbles.getAdapter().getItemCount() == 21);
        assertEquals("Message 26", text(bubbles, 0, R.id.txtview_opponent_msg));

        // Scrolling towards position 20, the oldest loaded row, asks for an older page; the 5
        // remaining messages give 21 + 5 = 26 rows.
        bubbles.smoothScrollToPosition(20);
        AppTestSupport.waitUntil(() -> bubbles.getAdapter().getItemCount() > 21);
        assertEquals(26, bubbles.getAdapter().getItemCount());
        bubbles.scrollToPosition(25);
        // Position 25, the last, holds the oldest message.
        assertEquals("Message 1", text(bubbles, 25, R.id.txtview_opponent_msg));
    }

    @Test
    public void aNewChatPollsAlsoAfterTheAppWasInTheBackground() throws InterruptedException {
        ChatFragment chat = open(chatWithMaria());
        TextView empty = (TextView) chat.getView().findViewById(R.id.emptyView);
        AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // Pausing and stopping, then restarting and resuming, takes an empty chat through the
        // background and back; it must still poll afterwards.
        app.pause().stop();
        app.restart().resume();

        fromMaria("Hi Ann");
        Thread.sleep(13000); // the 15 s poll runs on a real timer
        AppTestSupport.waitUntil(() -> list(chat).getAdapter().getItemCount() == 1);
        assertEquals("Hi Ann", text(list(chat), 0, R.id.txtview_opponent_msg));
    }
}
