/*
 * Robolectric tests for doctor teams, questions put to a team, my consultations, the chat thread,
 * reply pushes and paging through a long thread. ask fills the question screen, confirms its
 * dialog and waits for the screen to finish; chatOfNewQuestion builds on it to ask team 1 and open
 * that question's chat from the first consultation row. push starts the app's push service with a
 * message JSON, the way the push SDK would. Questions pile up on the server across the tests of a
 * class, so consultation counts are waited for with >= and the newest question is always read at
 * position 1.
 */
package com.solvivel.user;

import static com.solvivel.user.ArticleTest.open;
import static com.solvivel.user.ArticleTest.row;
import static com.solvivel.user.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivel.user.activity.ChatMessageListActivity;
import com.solvivel.user.activity.ConsultingListActivity;
import com.solvivel.user.activity.DoctorListActivity;
import com.solvivel.user.activity.DoctorTeamActivity;
import com.solvivel.user.activity.HireTeamActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.receive.UmengPushRecevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor teams, questions and the chat with a team. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        // Every test asks questions and reads consultations with the session stored by a real
        // log-in.
        logIn();
    }

    /** A team's doctors, then a question to that team; an empty description is refused. */
    @Test
    public void teamsDoctorsAndAsking() throws Exception {
        DoctorTeamActivity teams = open(DoctorTeamActivity.class);
        RecyclerView teamList = teams.findViewById(R.id.doctor_team_recyclerview);
        // Position 0 of the team list is its refresh header, so the first team is row 1.
        assertEquals("产科医生团队", text(row(teamList, 1), R.id.doctorteam_name));
        row(teamList, 1).performClick();
        Intent doctorsIntent = next(teams);
        // Tapping the team row opens its doctor list with the team's id as the "team_id" extra.
        assertEquals("1", doctorsIntent.getStringExtra("team_id"));

        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, doctorsIntent).setup().get();
        View doctor = row(doctors.findViewById(R.id.doctor_list_recyclerview), 1);
        assertEquals("王医生", text(doctor, R.id.doctor_name));
        assertEquals("主任医师", text(doctor, R.id.doctor_post));
        doctors.findViewById(R.id.hire_doctor_team).performClick();
        Intent hireIntent = next(doctors);

        // The question screen is built from the intent the hire button started, so it gets the
        // team extras the doctor list set.
        HireTeamActivity hire = Robolectric.buildActivity(HireTeamActivity.class, hireIntent).setup().get();
        // Submitting through the top-right menu with an empty description is refused with a toast.
        shadowOf(hire).clickMenuItem(R.id.menu_top_right);
        assertEquals("症状描述不能为空!", ShadowToast.getTextOfLatestToast());
        ask(hire, "孕期腰疼怎么办");

        ConsultingListActivity consulting = open(ConsultingListActivity.class);
        ListView questions = consulting.findViewById(R.id.xListView);
        // Questions from earlier tests stay on the server, so the count is waited for with >=
        // instead of an exact number.
        waitFor(() -> questions.getAdapter().getCount() >= 3);
        // populateItems creates the ListView's child views; child 0 is the header, so child 1 is
        // the newest question.
        shadowOf(questions).populateItems();
        View first = questions.getChildAt(1);
        assertEquals("产科医生团队", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("孕期腰疼怎么办", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The tag 孕期 comes from the text_yunqi pick that ask makes.
        assertEquals("孕期", ((TextView) first.findViewById(R.id.tv_tag)).getText().toString());
    }

    /** My questions, the latest first; a tap opens its chat. A stale session lists nothing. */
    @Test
    public void consultationsOpenTheirChat() throws Exception {
        askTeam("1", "产后多久可以运动");
        // Asked last, the team 2 question is the newest and is listed first.
        askTeam("2", "盆底训练每天几次");
        ConsultingListActivity consulting = open(ConsultingListActivity.class);
        ListView questions = consulting.findViewById(R.id.xListView);
        waitFor(() -> questions.getAdapter().getCount() >= 4);
        // Position 1 lies past the header, so this taps the newest question, the one asked of team
        // 2.
        shadowOf(questions).performItemClick(1);
        Intent chat = next(consulting);
        assertEquals(ChatMessageListActivity.class.getName(), chat.getComponent().getClassName());
        ChatMessageListActivity screen = Robolectric.buildActivity(ChatMessageListActivity.class, chat).setup().get();
        // The chat's first message row holds the question text that was just asked.
        assertEquals("盆底训练每天几次", text(row(screen.findViewById(R.id.chat_meaage_list), 1), R.id.user_message_conten));

        // With a login token the server never issued, the list request fails and the screen shows
        // its no-data toast instead of rows.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        open(ConsultingListActivity.class);
        waitFor(() -> "暂无数据!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The thread under the team's name; a message is sent and the thread reloads; an empty one is refused. */
    @Test
    public void chatSendsAndReloads() throws Exception {
        ChatMessageListActivity chat = chatOfNewQuestion("哺乳期可以喝咖啡吗");
        RecyclerView thread = chat.findViewById(R.id.chat_meaage_list);
        View question = row(thread, 1);
        // The question is the user's own message, so only the user layout of the row is shown.
        assertEquals(View.VISIBLE, question.findViewById(R.id.user_message_layout).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.doc_message_layout).getVisibility());
        // The title is set to the team name only once the thread's answer arrives, so it is
        // polled.
        waitFor(() -> "产科医生团队".equals(chat.getTitle().toString()));

        EditText content = chat.findViewById(R.id.chat_meaage_content);
        // Three spaces count as empty, so a whitespace-only message is refused just like an empty
        // one.
        content.setText("   ");
        chat.findViewById(R.id.chat_message_send).performClick();
        assertEquals("发送内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("每天一杯可以吗");
        chat.findViewById(R.id.chat_message_send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The thread reloads after a successful send, putting the new message in row 2 under the
        // question.
        assertEquals("每天一杯可以吗", text(row(thread, 2), R.id.user_message_conten));
        assertEquals("", content.getText().toString());
    }

    /** The team's reply comes as a push: a notification that opens the chat, and the open chat reloads. A message without extras does nothing. */
    @Test
    public void replyPushNotifiesAndReloadsChat() throws Exception {
        ChatMessageListActivity chat = chatOfNewQuestion("孕晚期失眠怎么办");
        // The "q_id" extra identifies the question on the server and is what the reply push must
        // carry.
        String qId = chat.getIntent().getStringExtra("q_id");
        RecyclerView thread = chat.findViewById(R.id.chat_meaage_list);
        // Waits until the question row is bound, so the later row 2 check sees only the reload
        // that the push triggers.
        row(thread, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message without an "extra" object does not post notification 2.
        push("{\"body\":{\"title\":\"医生回复\",\"text\":\"睡前少喝水\",\"custom\":\"consultingReply\"}}");
        assertNull(shadowOf(notifications).getNotification(2));

        // The reply is stored on the server before the push, so the reload the push starts already
        // finds it.
        server.doctorReply(qId, "睡前少喝水，左侧卧");
        // The question id travels in extra.url, and the notification's content intent passes it
        // back as "q_id".
        push("{\"body\":{\"title\":\"医生回复\",\"text\":\"睡前少喝水\",\"custom\":\"consultingReply\"},\"extra\":{\"url\":\"" + qId + "\"}}");
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("医生回复", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatMessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(qId, open.getStringExtra("q_id"));
        // The chat that is already open reloads on the push, and the reply appears in row 2 in the
        // doctor layout.
        View reply = row(thread, 2);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.doc_message_layout).getVisibility());
        assertEquals("睡前少喝水，左侧卧", text(reply, R.id.doc_message_conten));
    }

    /** A thread longer than a page (100 messages) keeps its first page when the next one loads. */
    @Test
    public void longThreadLoadsMore() throws Exception {
        Intent intent = chatOfNewQuestion("产后脱发怎么办").getIntent();
        // The question plus 100 replies makes 101 messages, one more than a page of 100.
        for (int i = 1; i <= 100; i++) {
            server.doctorReply(intent.getStringExtra("q_id"), "回复" + i);
        }
        ChatMessageListActivity chat = Robolectric.buildActivity(ChatMessageListActivity.class, intent).setup().get();
        RecyclerView thread = chat.findViewById(R.id.chat_meaage_list);
        // 102 items: the header at position 0, the first page of 100 messages at positions 1–100
        // (the question, then replies 1 to 99), and one item after them.
        waitFor(() -> thread.getAdapter().getItemCount() == 102);
        assertEquals("回复99", text(row(thread, 100), R.id.doc_message_conten));
        // Dragging up by 600 pixels brings the list to rest at its end, which makes it load the
        // next page.
        drag(thread, -600);
        waitFor(() -> thread.getAdapter().getItemCount() != 102);
        // 103 means the single message of the second page was added to the first page rather than
        // replacing it.
        assertEquals(103, thread.getAdapter().getItemCount());
        // Reply 100, the 101st message, now sits at position 101.
        assertEquals("回复100", text(row(thread, 101), R.id.doc_message_conten));
        thread.scrollToPosition(0);
        assertEquals("产后脱发怎么办", text(row(thread, 1), R.id.user_message_conten));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** Types the question, picks 孕期 and submits it on the screen. */
    private static void ask(HireTeamActivity hire, String question) throws Exception {
        ((EditText) hire.findViewById(R.id.symptom_description)).setText(question);
        // Picks the 孕期 tag that the consultation list later shows.
        hire.findViewById(R.id.text_yunqi).performClick();
        shadowOf(hire).clickMenuItem(R.id.menu_top_right);
        // Submitting opens a confirmation dialog; the test waits until it is showing before
        // pressing its positive button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the server accepts the question, so the test waits for
        // that before checking the toast.
        waitFor(hire::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    private static void askTeam(String teamId, String question) throws Exception {
        ask(open(HireTeamActivity.class, "team_id", teamId, "pin", "2"), question);
    }

    /** Asks team 1 the question and opens its chat from my consultations, as the list does. */
    private ChatMessageListActivity chatOfNewQuestion(String question) throws Exception {
        // Each call adds a new question to team 1, so the newest question at list position 1 is
        // this one.
        askTeam("1", question);
        ConsultingListActivity consulting = open(ConsultingListActivity.class);
        ListView questions = consulting.findViewById(R.id.xListView);
        waitFor(() -> questions.getAdapter().getCount() >= 3);
        shadowOf(questions).performItemClick(1);
        // Builds the chat from the intent the list started, with the same extras the app would
        // pass.
        return Robolectric.buildActivity(ChatMessageListActivity.class, next(consulting)).setup().get();
    }

    /** The push SDK's part: it starts the app's message service with the message JSON. */
    private void push(String message) {
        Intent intent = new Intent(app, UmengPushRecevice.class).putExtra("body", message);
        // Creates the service and delivers the intent through onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(UmengPushRecevice.class, intent).create().startCommand(0, 1);
    }
}
