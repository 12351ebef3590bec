/*
 * Robolectric tests that log in as account u1001 and drive the contacts tab's four pager pages:
 * the school address book and its search, the personal address book, recent chats, and groups,
 * plus the one-to-one and group chat rooms they open. A second chat client for account u1002 is
 * opened in the same process. It sends text, picture, voice, location and rename messages into
 * conversations, and once linasPhone installs its handler it also collects what the app sends. The
 * assertions read the screens, the room's MessageAdapter, MessageDao rows, notifications and
 * toasts, waiting through Host.waitFor because requests and chat callbacks finish asynchronously.
 * Each test gets its own Host from startServer, and stopServer closes u1002's client afterwards.
 * The helpers must run in order: contactsPage before its views are read, and a room opened before
 * messages is asked for its adapter.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.android.volley.RequestQueue;
import com.dorrevex.dc.teacher.action.BaseApplication;
import java.util.concurrent.atomic.AtomicBoolean;
import com.baidu.location.LocationClient;
import android.preference.PreferenceManager;
import android.Manifest;
import android.net.Uri;
import android.view.MotionEvent;
import android.os.SystemClock;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.dorrevex.library.chat.message.ChatMessageHandler;
import com.dorrevex.library.chat.utils.AudioRecorder;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dorrevex.dc.teacher.action.ContactUserShowActivity;
import com.dorrevex.dc.teacher.action.GroupPeoplesSelectorActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.SearchContactsActivity;
import com.dorrevex.dc.teacher.action.fragments.ContactsManagerFragment;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.adapter.ChatGroupAdapter;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.adapter.MessageAdapter;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D1-D8 and O3: the address books, one-to-one and group chats, and chat messages arriving. */
@RunWith(RobolectricTestRunner.class)
public class ContactsChatTest {
  /**
   * Pager indexes passed to contactsPage and on to ViewPager.setCurrentItem: 0 is the school
   * address book, 1 the personal one, 2 the recent-chat list and 3 the groups list.
   */
  private static final int LINKMAN = 0;
  private static final int PERSONAL = 1;
  private static final int MESSAGES = 2;
  private static final int GROUPS = 3;

  /**
   * Replaced for each test by startServer and stopped by stopServer, so no test sees another's
   * Host.
   */
  private Host host;
  /** The screens started on the way to the main screen (splash, login, main). */
  private final List<Activity> started = new ArrayList<>();

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
    // 李娜's phone goes off: the chat stand-in's clients outlive a test in this process
    AVIMClient.getInstance(clientIdOf("u1002", "李娜")).close(null);
  }

  // ---- helpers ---------------------------------------------------------------------------------

  /** Main -> Contacts tab -> the given page of its pager, once the page is there. */
  private static Fragment contactsPage(MainActionbarActivity main, int page) {
    // The navigation item with this id switches the main screen to the Contacts tab. The waitFor
    // call that follows has a condition that already holds, so it only gives queued work a turn
    // before the fragment is looked up.
    assertTrue(main.findViewById(R.id.base_navigation_profile).performClick());
    Host.waitFor(() -> true);
    // The fragment is looked up by a tag equal to its class name, so the assertion below fails if
    // the tab was added under any other tag.
    Fragment contacts = main.getSupportFragmentManager().findFragmentByTag(ContactsManagerFragment.class.getName());
    assertNotNull(contacts);
    ViewPager pager = (ViewPager) contacts.getView().findViewById(R.id.pager);
    // Passing false jumps straight to the page, with no scroll animation left running when the
    // page is read.
    pager.setCurrentItem(page, false);
    FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
    // getPage returns null until the pager has instantiated that page, and the page's view can lag
    // behind it, so the helper waits for both before returning.
    assertTrue(Host.waitFor(() -> adapter.getPage(page) != null && adapter.getPage(page).getView() != null));
    return adapter.getPage(page);
  }

  /** Taps the address-book row of the given person, as the user does after opening its group. */
  private static void tapContact(Fragment page, String name) {
    ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.contacts_link_listdatas);
    // Group 0 is the header that holds the search row (d3 taps it there), so more than one group
    // means at least one real group of people has loaded. That is also why the search below starts
    // at group 1.
    assertTrue("the address book loads", Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1));
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    for (int g = 1; g < adapter.getGroupCount(); g++) {
      for (int c = 0; c < adapter.getChildrenCount(g); c++) {
        ContactsFriendsEntity friend = (ContactsFriendsEntity) adapter.getChild(g, c);
        if (name.equals(friend.screenName)) {
          // The group is expanded first so the child has a place in the list's flat positions,
          // which performItemClick takes as its position argument.
          list.expandGroup(g);
          int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
          // A fresh row view is built from the adapter, not taken from the list.
          // ExpandableListView.performItemClick maps the flat position back to the child and calls
          // the list's child-click listener, and it returns true only if that listener handled the
          // tap.
          View row = adapter.getChildView(g, c, false, null, list);
          assertTrue(list.performItemClick(row, flat, c));
          return;
        }
      }
    }
    // Reached only when no child of any loaded group has this screen name, for example when a name
    // is misspelled.
    throw new AssertionError(name + " is not in the address book");
  }

  /**
   * Returns the dialog most recently shown in this test and fails at once if none has been shown.
   */
  private static Dialog latestDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull("a dialog is shown", dialog);
    return dialog;
  }

  /**
   * The room sets the adapter on its message list once the conversation is open. Callers then poll
   * getItemCount on the returned adapter to see messages arrive.
   */
  private static MessageAdapter messages(Activity room) {
    RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_room_messages);
    assertTrue("the conversation opens", Host.waitFor(() -> list.getAdapter() != null));
    return (MessageAdapter) list.getAdapter();
  }

  /** The chat client id the app gives an account: MD5 of its user id and name. */
  private static String clientIdOf(String userid, String name) {
    // The user id and name are joined with no separator before hashing, so "u1002" and a name give
    // one fixed id. Messages reach the app's client only if this matches the app's own derivation.
    return ParseText.encodeByMD5(userid.concat(name));
  }

  /** 李娜's card, as her phone puts it on each message (she is the outgoing side). */
  private static Map<String, Object> linaCard() {
    ChatUserEntity card = new ChatUserEntity();
    card.outgoingUserid = "u1002";
    card.outgoingName = "李娜";
    card.outgoingAvatar = "";
    card.incomingUserid = "u1001";
    card.intcomingName = "张伟";
    card.incomingAvatar = "";
    Map<String, Object> attrs = new HashMap<>();
    attrs.put(ChatRoomActivity.ChatAttrKeys.chatUser, new Gson().toJson(card));
    return attrs;
  }

  /** 李娜's phone (another local client of the chat service) sends a message. */
  private static void linaSends(String conversationId, AVIMTypedMessage message) {
    // getInstance with the same id gives the same client each time, which is why stopServer can
    // close it by id. open, getConversation and sendMessage get no callbacks, so nothing here
    // waits: callers poll the receiving side instead.
    AVIMClient lina = AVIMClient.getInstance(clientIdOf("u1002", "李娜"));
    lina.open(null);
    lina.getConversation(conversationId).sendMessage(message, null);
  }

  private static void linaSendsText(String conversationId, String text) {
    AVIMTextMessage message = new AVIMTextMessage();
    // The text is Base64-encoded with ChatMessageUtils, the same scheme d4 decodes on the app's
    // own outgoing message.
    message.setText(ChatMessageUtils.contentBase64Encode(text));
    message.setAttrs(linaCard());
    linaSends(conversationId, message);
  }

  private static Intent nextStarted() {
    // getNextStartedActivity hands out each started intent only once, so the one-element array
    // keeps the intent from the poll that returned it rather than calling again after the wait.
    Intent[] next = new Intent[1];
    Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertNotNull("a screen is started", next[0]);
    return next[0];
  }

  /** Main -> Contacts -> linkman -> 李娜 -> her profile -> send message: the chat room with her. */
  private static ChatRoomActivity chatWithLina(MainActionbarActivity main) {
    tapContact(contactsPage(main, LINKMAN), "李娜");
    // Each Host.follow here is expected to yield the screen the previous tap started: first the
    // contact's profile, then the room opened by its send-message button.
    Activity profile = Host.follow();
    assertTrue(profile.findViewById(R.id.contact_show_send_message).performClick());
    Activity room = Host.follow();
    assertTrue("send message opens the chat room, not " + room, room instanceof ChatRoomActivity);
    return (ChatRoomActivity) room;
  }

  // ---- D1 / D3: the school address book ------------------------------------------------------

  @Test
  public void d1_theSchoolAddressBookOpensAContactsProfile() {
    // Logging in collects the screens passed on the way to the main screen into started, which the
    // notification test later stops one by one.
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    tapContact(contactsPage(main, LINKMAN), "李娜");
    Activity profile = Host.follow();
    assertTrue("a contact opens the profile, not " + profile, profile instanceof ContactUserShowActivity);
    // The profile's details arrive after it opens, so the test waits on the email before reading
    // the name and phone texts that load with it.
    assertTrue(Host.waitFor(() -> Host.texts(profile).contains("lina@school.example")));
    List<String> shown = Host.texts(profile);
    assertTrue(shown.toString(), shown.contains("李娜"));
    assertTrue(shown.toString(), shown.contains("13800000002"));
  }

  @Test
  public void d3_searchFindsAColleagueByPinyinAndOpensTheProfile() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    Fragment linkman = contactsPage(main, LINKMAN);
    ExpandableListView list = (ExpandableListView) linkman.getView().findViewById(R.id.contacts_link_listdatas);
    assertTrue(Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1));
    // getGroupView with a null convertView builds a new header view, and its search row is tapped
    // directly, not through the list.
    View header = list.getExpandableListAdapter().getGroupView(0, false, null, list);
    assertTrue(header.findViewById(R.id.contacts_group_item_header_search).performClick());
    Activity search = Host.follow();
    assertTrue("the search row opens the search, not " + search, search instanceof SearchContactsActivity);
    // Typing "ln" must leave exactly one result, and the count is asserted right away, with no
    // wait. Filtering therefore has to happen as the text changes.
    Host.type(search, R.id.search_contacts_input, "ln");
    AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.search_contacts_results);
    assertEquals(1, results.getAdapter().getCount());
    Host.waitFor(() -> true);
    assertTrue(Host.texts(search).contains("李娜"));
    // Tapping the result starts the profile with the extra userid set to u1002 and finishes the
    // search screen, as the next three assertions require.
    results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
    Intent next = nextStarted();
    assertEquals(ContactUserShowActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("u1002", next.getStringExtra("userid"));
    assertTrue(search.isFinishing());

    // the search bar's cancel button closes a search
    View again = list.getExpandableListAdapter().getGroupView(0, false, null, list);
    assertTrue(again.findViewById(R.id.contacts_group_item_header_search).performClick());
    Activity second = Host.follow();
    assertTrue(second.findViewById(R.id.search_contacts_btn).performClick());
    assertTrue("cancel closes the search", second.isFinishing());
  }

  // ---- D2: my personal address book -----------------------------------------------------------

  @Test
  public void d2_tappingAPersonalContactAndConfirmingDialsTheirNumber() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    // A personal contact does not open a profile: tapping it shows a confirmation dialog, which
    // must still be showing after queued work has run.
    tapContact(contactsPage(main, PERSONAL), "王军");
    Dialog dialog = latestDialog();
    Host.waitFor(() -> true);
    assertTrue(dialog.isShowing());
    // Confirming must start ACTION_DIAL with a tel: URI holding the contact's number, and it only
    // fills in the number rather than placing the call.
    Host.confirmDialog();
    Intent dial = nextStarted();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13800000003", dial.getDataString());
  }

  // ---- D4 / O3: a one-to-one chat ---------------------------------------------------------------

  @Test
  public void d4_o3_aTextWithASmileyGoesOutAndTheOthersReplyArrivesInTheRoomAndTheList() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ChatRoomActivity room = chatWithLina(main);
    MessageAdapter adapter = messages(room);
    // A one-to-one room takes its title from the other user's screen name.
    assertEquals("李娜", room.getTitle().toString());

    // a smiley from the panel, then text
    assertTrue(room.findViewById(R.id.chat_room_smiley).performClick());
    ViewGroup panel = (ViewGroup) room.findViewById(R.id.chat_room_smileys);
    // The smiley panel fills its grid after the button is tapped, so the test waits until a
    // GridView appears inside it.
    assertTrue("the smiley panel shows its grid", Host.waitFor(() -> Host.firstOf(panel, GridView.class) != null));
    GridView smileys = Host.firstOf(panel, GridView.class);
    smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
    TextView input = (TextView) room.findViewById(R.id.chat_room_input);
    // Picking the first smiley must put only a bracketed label, such as "[x]", into the input. The
    // text typed next is appended after that label.
    assertTrue("the smiley's label is typed: " + input.getText(), input.getText().toString().matches("\\[.+\\]"));
    String smiley = input.getText().toString();
    input.append("你好");
    assertTrue(room.findViewById(R.id.chat_room_send).performClick());
    // A count of exactly 1 requires the new conversation to start empty and the sent message to be
    // added to the adapter.
    assertTrue("the text is sent and shown", Host.waitFor(() -> adapter.getItemCount() == 1));
    assertEquals("", input.getText().toString());
    AVIMTypedMessage sent = (AVIMTypedMessage) adapter.getData().get(0);
    // Message text travels Base64-encoded, so it is decoded before being compared with label plus
    // text.
    assertEquals(smiley + "你好", ChatMessageUtils.contentBase64Decode(((AVIMTextMessage) sent).getText()));
    Host.waitFor(() -> true);
    TextView bubble = findText(room, smiley + "你好");
    assertNotNull("the bubble shows the text: " + Host.texts(room), bubble);
    // The bubble's text must carry exactly one ImageSpan, meaning the bracketed label is drawn as
    // a single image while the rest stays plain text.
    assertTrue("the smiley is drawn", ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length == 1);

    // the conversation is in my recent chats, with what I wrote, as read
    String conversationId = sent.getConversationId();
    // The DAO is queried with the conversation id: the recent-chat table keeps one row per
    // conversation, and each new message overwrites that row's content.
    MessageEntity mine = new MessageDao(room).queryByMessageId(conversationId);
    assertNotNull("the sent message makes the conversation's row", mine);
    assertEquals("李娜", mine.title);
    assertEquals(smiley + "你好", mine.content);
    // A row made by my own message is stored with readState 1.
    assertEquals(1, mine.readState);

    // 李娜's phone answers in the same conversation
    linaSendsText(conversationId, "收到，谢谢");
    // The reply comes in through u1002's client, and the room must add it as the second item
    // without being reopened.
    assertTrue("the reply arrives in the room", Host.waitFor(() -> adapter.getItemCount() == 2));
    Host.waitFor(() -> true);
    assertTrue(Host.texts(room).toString(), Host.texts(room).contains("收到，谢谢"));

    // O3: the conversation's row of the message list
    MessageEntity row = new MessageDao(room).queryByMessageId(conversationId);
    assertNotNull("the received message makes the conversation's row", row);
    assertEquals("李娜", row.title);
    assertEquals("收到，谢谢", row.content);
    // A received message sets the row's type to -1, and the row's card has the other user, u1002,
    // on the incoming side. That is the opposite of the sender's card, where u1002 is outgoing.
    assertEquals(-1, row.type);
    assertEquals("u1002", row.chatUser.incomingUserid);
  }

  /** 李娜's phone starts a conversation with me and sends a text; returns the conversation id. */
  private static String linaStartsAChat(String text) {
    AVIMClient lina = AVIMClient.getInstance(clientIdOf("u1002", "李娜"));
    lina.open(null);
    Map<String, Object> attributes = new HashMap<>();
    // The conversation is created with a type attribute of 1111 and a name joining the two screen
    // names. Its only listed member is u1001, and the creator, u1002, belongs to it as well.
    attributes.put("type", 1111);
    String[] id = new String[1];
    lina.createConversation(java.util.Collections.singletonList(clientIdOf("u1001", "张伟")), "李娜&张伟", attributes,
        new AVIMConversationCreatedCallback() {
          @Override
          public void done(AVIMConversation conversation, AVIMException e) {
            // Runs on the chat SDK's callback. The id is kept in a one-element array so the
            // waiting thread can read it.
            id[0] = conversation.getConversationId();
          }
        });
    // Creation is asynchronous, so the text is sent only after the id has arrived.
    assertTrue(Host.waitFor(() -> id[0] != null));
    linaSendsText(id[0], text);
    return id[0];
  }

  /** 李娜's phone renames the group, as the group room sends it: a 3003 system message with her card. */
  private static void linaRenamesGroup(String conversationId, String name) {
    // For a rename, the card's incoming fields carry the conversation id and the new name rather
    // than a person. Its sys_type and the message's type are both 3003.
    ChatUserEntity card = new ChatUserEntity();
    card.outgoingUserid = "u1002";
    card.outgoingName = "李娜";
    card.outgoingAvatar = "";
    card.incomingUserid = conversationId;
    card.intcomingName = name;
    card.sys_type = 3003;
    Map<String, Object> attrs = new HashMap<>();
    attrs.put(ChatRoomActivity.ChatAttrKeys.chatUser, new Gson().toJson(card));
    AVIMSysMessage rename = new AVIMSysMessage();
    rename.setType(3003);
    // Like chat text, the new name is Base64-encoded into the message text.
    rename.setText(ChatMessageUtils.contentBase64Encode(name));
    rename.setAttrs(attrs);
    linaSends(conversationId, rename);
  }

  private static EditText dialogInput() {
    // Searches the latest dialog's whole decor view depth-first and returns its first EditText.
    EditText input = Host.firstOf((ViewGroup) latestDialog().getWindow().getDecorView(), EditText.class);
    assertNotNull("the dialog asks for a name", input);
    return input;
  }

  /** Main -> Contacts -> groups -> the group's row: its room, once the group's details are in. */
  private static ChatGroupRoomActivity openGroup(MainActionbarActivity main, String name) {
    Fragment groups = contactsPage(main, GROUPS);
    // the room asks for the group's details as it opens; only their answer finishes this tag
    RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
    AtomicBoolean details = new AtomicBoolean();
    RequestQueue.RequestFinishedListener<Object> seen = request -> {
      // Only a finished request tagged "chat.group.TAG_DETAIL" sets the flag. The room's other
      // requests pass through unnoticed.
      if ("chat.group.TAG_DETAIL".equals(request.getTag())) {
        details.set(true);
      }
    };
    queue.addRequestFinishedListener(seen);
    Host.tapRow((ViewGroup) groups.getView().findViewById(R.id.turbo_recycler_view), name);
    Activity room = Host.follow();
    assertTrue("a group opens its room, not " + room, room instanceof ChatGroupRoomActivity);
    // Waits for the room's message adapter before waiting for the details.
    messages(room);
    assertTrue("the group's details arrive", Host.waitFor(details::get));
    // Removing the listener keeps it from piling up on the shared queue, since one test calls
    // openGroup twice.
    queue.removeRequestFinishedListener(seen);
    return (ChatGroupRoomActivity) room;
  }

  private static boolean menuHas(Activity activity, int title) {
    // A new RoboMenu is filled by calling onCreateOptionsMenu directly, so the answer reflects the
    // room's state at the moment of the call. That is why d6 polls this method until the details
    // have loaded.
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    for (int i = 0; i < menu.size(); i++) {
      // Items are matched by the text of the string resource, not by id.
      if (activity.getString(title).equals(menu.getItem(i).getTitle().toString())) {
        return true;
      }
    }
    return false;
  }

  /** The groups tab after the user's refresh, once its names satisfy the condition. */
  private static List<String> groupsAfterRefresh(MainActionbarActivity main, Predicate<List<String>> until) {
    Fragment groups = contactsPage(main, GROUPS);
    ChatGroupAdapter adapter = (ChatGroupAdapter) ((RecyclerView) groups.getView().findViewById(R.id.turbo_recycler_view)).getAdapter();
    // Taps the refresh item on the main action bar. The groups adapter is then re-read until the
    // condition holds.
    assertTrue(Host.tapBarItem(main, R.id.actionbar_item_refresh));
    List<String> names = new ArrayList<>();
    Host.waitFor(() -> {
      // The list is rebuilt on every poll. If the wait times out, the last snapshot is still
      // returned and the caller's assertion reports it.
      names.clear();
      for (ChatGroupEntity g : adapter.getData()) {
        names.add(g.name);
      }
      return until.test(names);
    });
    return names;
  }

  // ---- D5 / O3: a message arrives while the app runs, and the conversation list ---------------

  @Test
  public void d5_o3_aMessageWhileTheAppRunsIsListedWithoutANotificationAndItsRowOpensTheRoom() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    Fragment page = contactsPage(main, MESSAGES);
    ListView list = (ListView) page.getView().findViewById(R.id.contacts_messages);
    linaStartsAChat("明天上午开会");
    // Host.tapRow finds the recent-chat row by its text, which here is the new message's content.
    Host.tapRow(list, "明天上午开会");
    // Checked while the main screen is in front: a message arriving then must not raise a
    // notification.
    assertTrue("no notification while the app is in front", Host.notifications().isEmpty());
    Activity room = Host.follow();
    assertTrue("the row opens the chat room, not " + room, room instanceof ChatRoomActivity);
    assertEquals("李娜", room.getTitle().toString());
    assertTrue(Host.waitFor(() -> Host.texts(room).contains("明天上午开会")));
  }

  @Test
  public void d5_aRecentChatIsDeletedWithItsSwipeMenu() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ListView list = (ListView) contactsPage(main, MESSAGES).getView().findViewById(R.id.contacts_messages);
    String conversationId = linaStartsAChat("明天上午开会");
    assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
    // The delete button is the first child of the row's second child, the swipe menu's button
    // area. Clicking it must remove the row from both the list adapter and the DAO.
    View delete = ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0);
    assertTrue(delete.performClick());
    Host.waitFor(() -> true);
    assertEquals(0, list.getAdapter().getCount());
    // Once the conversation's row is deleted, a lookup by its id returns null.
    assertNull(new MessageDao(main).queryByMessageId(conversationId));
  }

  @Test
  public void d4_o3_aPictureAVoiceNoteAndALocationFromTheOtherAreShownAndListed() throws IOException {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ListView list = (ListView) contactsPage(main, MESSAGES).getView().findViewById(R.id.contacts_messages);
    // The conversation starts with a text, so the room opened from its row already holds 1 item
    // before the three media messages arrive.
    String conversationId = linaStartsAChat("看看这个");
    Host.tapRow(list, "看看这个");
    Activity room = Host.follow();
    MessageAdapter adapter = messages(room);
    assertTrue(Host.waitFor(() -> adapter.getItemCount() == 1));
    MessageDao rows = new MessageDao(room);

    File picture = new File(room.getCacheDir(), "photo.png");
    // Writes a small 8×8 PNG into the cache directory so the image message has a real local file
    // to upload.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
    AVIMImageMessage image = new AVIMImageMessage(picture);
    image.setAttrs(linaCard());
    linaSends(conversationId, image);
    assertTrue("the picture is shown", Host.waitFor(() -> adapter.getItemCount() == 2));
    // For each received media kind the recent-chat row's content becomes a fixed phrase instead of
    // the message text.
    assertEquals("发来一张图片", rows.queryByMessageId(conversationId).content);

    File voice = new File(room.getCacheDir(), "voice.amr");
    // An empty file is enough for the audio message to be built and delivered.
    new FileOutputStream(voice).close();
    AVIMAudioMessage audio = new AVIMAudioMessage(voice);
    audio.setAttrs(linaCard());
    linaSends(conversationId, audio);
    assertTrue("the voice note is shown", Host.waitFor(() -> adapter.getItemCount() == 3));
    assertEquals("发来一条语音", rows.queryByMessageId(conversationId).content);

    AVIMLocationMessage location = new AVIMLocationMessage();
    // The location message carries its coordinates and a text. The room must show a text view
    // containing that text.
    location.setLocation(new AVGeoPoint(34.75, 113.62));
    location.setText("我在教学楼");
    location.setAttrs(linaCard());
    linaSends(conversationId, location);
    assertTrue("the location is shown", Host.waitFor(() -> adapter.getItemCount() == 4));
    assertEquals("发来一个位置信息", rows.queryByMessageId(conversationId).content);
    Host.waitFor(() -> true);
    assertTrue(Host.texts(room).toString(), Host.texts(room).stream().anyMatch(t -> t.contains("我在教学楼")));
  }

  /**
   * 李娜's phone: what arrives at her chat client (open here beside mine) is kept; what arrives at
   * mine goes on to the app as before.
   */
  private static List<AVIMTypedMessage> linasPhone() {
    String lina = clientIdOf("u1002", "李娜");
    // u1002's client is opened so that messages from the app have somewhere to arrive.
    AVIMClient.getInstance(lina).open(null);
    List<AVIMTypedMessage> received = new ArrayList<>();
    ChatMessageHandler app = new ChatMessageHandler(RuntimeEnvironment.getApplication());
    // One handler serves both local clients. Messages delivered to u1002's client are collected,
    // while every other message is passed to a ChatMessageHandler built for the app, so the app
    // still receives what arrives at u1001. The list fills asynchronously, so callers poll its
    // size, and this must run before the app sends anything.
    AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMTypedMessageHandler<AVIMTypedMessage>() {
      @Override
      public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        if (lina.equals(client.getClientId())) {
          received.add(message);
        } else {
          app.onMessage(message, conversation, client);
        }
      }
    });
    return received;
  }

  /** The room's "+" panel -> the function at the given place (0 photo, 2 location). */
  private static void tapFunction(Activity room, int index) {
    // The "+" button opens the function panel, whose grid appears after the tap.
    assertTrue(room.findViewById(R.id.chat_room_more).performClick());
    ViewGroup panel = (ViewGroup) room.findViewById(R.id.chat_room_functions);
    assertTrue("the function panel shows its grid", Host.waitFor(() -> Host.firstOf(panel, GridView.class) != null));
    GridView functions = Host.firstOf(panel, GridView.class);
    // The same index serves as the tapped row's position and as its id.
    functions.performItemClick(functions.getAdapter().getView(index, null, functions), index, index);
  }

  /** The message I sent is shown in the room and reaches 李娜's client, from me. */
  private static <T extends AVIMTypedMessage> T sentAndDelivered(MessageAdapter adapter, List<AVIMTypedMessage> atLina, Class<T> type) {
    // The room must be empty beforehand, so the message just sent is its only item.
    assertTrue("the message is sent and shown", Host.waitFor(() -> adapter.getItemCount() == 1));
    assertTrue(adapter.getData().get(0).getClass().getName(), type.isInstance(adapter.getData().get(0)));
    assertTrue("李娜's phone gets it", Host.waitFor(() -> atLina.size() == 1));
    assertTrue(type.isInstance(atLina.get(0)));
    // The copy received by u1002 must come from u1001's client id. The received copy, not the
    // local one, is returned.
    assertEquals(clientIdOf("u1001", "张伟"), atLina.get(0).getFrom());
    return type.cast(atLina.get(0));
  }

  @Test
  public void d4_aPictureFromTheAlbumIsSentToTheOther() throws IOException {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    List<AVIMTypedMessage> atLina = linasPhone();
    ChatRoomActivity room = chatWithLina(main);
    MessageAdapter adapter = messages(room);
    // The permissions are granted up front so the room goes straight to asking where the photo
    // comes from.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    tapFunction(room, 0);
    assertTrue("the photo source is asked", Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
    ListView sources = ((AlertDialog) latestDialog()).getListView();
    // Item 1 of the source dialog is the one that opens the album. The room must start it for a
    // result with ACTION_PICK.
    sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
    ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
    assertNotNull("the album is opened", pick);
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

    // the album app hands back the picture the user chose
    File picture = new File(room.getCacheDir(), "album.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Uri chosen = Uri.parse("content://media/external/images/media/7");
    // The content URI is backed by the file written above, so the room reads the same bytes the
    // album would hand back.
    shadowOf(room.getContentResolver()).registerInputStream(chosen, new FileInputStream(picture));
    shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

    AVIMImageMessage got = sentAndDelivered(adapter, atLina, AVIMImageMessage.class);
    // The received message's file URL is a local file URI. Equal lengths show that the sent file
    // has the picked picture's size.
    File sent = new File(Uri.parse(got.getFileUrl()).getPath());
    assertEquals(picture.length(), sent.length());
  }

  @Test
  public void d4_aVoiceNoteHeldForOverASecondIsSentToTheOther() throws Exception {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    List<AVIMTypedMessage> atLina = linasPhone();
    ChatRoomActivity room = chatWithLina(main);
    MessageAdapter adapter = messages(room);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // The voice switch must show the voice panel before the hold button is pressed.
    assertTrue(room.findViewById(R.id.chat_room_voice_switch).performClick());
    assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_voice_panel).getVisibility());
    View hold = room.findViewById(R.id.chat_input_voice_state);

    long down = SystemClock.uptimeMillis();
    // A press at (10, 20). The release below reuses the same downTime so both events form one
    // gesture.
    hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 20, 0));
    // Robolectric's MediaRecorder records nothing: the microphone's bytes go into its output file
    File recording = recordingOf(room);
    assertNotNull("pressing starts a recording", recording);
    try (FileOutputStream out = new FileOutputStream(recording)) {
      // An AMR file header followed by two zero bytes, so the recorded file is not empty.
      out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0, 0});
    }
    // hold on until the recorder has counted more than a second (its sampler ticks in real time)
    assertTrue(Host.waitFor(() -> recordedSeconds(room) > 1.2f));
    // The release comes after the counted duration has passed 1.2 seconds, above the one-second
    // length the test name requires for a voice note to be sent.
    hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 20, 0));

    AVIMAudioMessage got = sentAndDelivered(adapter, atLina, AVIMAudioMessage.class);
    // The local message keeps the recording's path, and the delivered copy's URL is the file URI
    // of that same recording.
    assertEquals(recording.getAbsolutePath(), ((AVIMAudioMessage) adapter.getData().get(0)).getLocalFilePath());
    assertEquals(Uri.fromFile(recording).toString(), got.getFileUrl());
  }

  @Test
  public void d4_myLocationIsSentToTheOtherAndShown() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    List<AVIMTypedMessage> atLina = linasPhone();
    ChatRoomActivity room = chatWithLina(main);
    MessageAdapter adapter = messages(room);
    // the phone's position, as the location stand-in reads it
    PreferenceManager.getDefaultSharedPreferences(room).edit().putString(LocationClient.POINT_KEY, "34.7466,113.6253").commit();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    // Function 2 sends the current position at once, with no dialog or further screen.
    tapFunction(room, 2);

    AVIMLocationMessage got = sentAndDelivered(adapter, atLina, AVIMLocationMessage.class);
    // The 1e-9 tolerance requires the coordinates to pass through exactly as they were parsed from
    // the stored "latitude,longitude" string.
    assertEquals(34.7466, got.getLocation().getLatitude(), 1e-9);
    assertEquals(113.6253, got.getLocation().getLongitude(), 1e-9);
    Host.waitFor(() -> true);
    assertTrue(Host.texts(room).toString(), Host.texts(room).stream().anyMatch(t -> t.contains("我的位置")));
  }

  /** How long the room's voice button has been recording, as the room counts it. */
  private static float recordedSeconds(ChatRoomActivity room) throws ReflectiveOperationException {
    // Reads private fields by name: voiceUtils on the room, then recordDuration, a Float, on it.
    // Renaming either field makes this throw.
    Object voiceUtils = field(ChatRoomActivity.class, "voiceUtils").get(room);
    return (Float) field(voiceUtils.getClass(), "recordDuration").get(voiceUtils);
  }

  private static Field field(Class<?> type, String name) throws NoSuchFieldException {
    // getDeclaredField finds only fields declared on the given class itself, not inherited ones,
    // which is why the classes are given exactly.
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  /** The file the room's recorder is writing (its AudioRecorder's output). */
  private static File recordingOf(ChatRoomActivity room) throws ReflectiveOperationException {
    Object voiceUtils = field(ChatRoomActivity.class, "voiceUtils").get(room);
    // Reaches the same voiceUtils object and returns the output file of its AudioRecorder field.
    return ((AudioRecorder) field(voiceUtils.getClass(), "audioRecord").get(voiceUtils)).getAudioFile();
  }

  @Test
  public void o3_aMessageWhileTheAppSleepsIsNotifiedAndTheNotificationOpensTheRoom() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    // the start's version check offers the new version; let it arrive before the app sleeps
    Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alert.download.dialog") != null);
    // Stopping every screen opened during login puts the app in the background before the message
    // arrives.
    for (Activity screen : started) {
      InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
    }
    String conversationId = linaStartsAChat("请回电话");
    // Exactly one notification must appear, carrying the sender's name as title and the message as
    // text.
    assertTrue("a notification is shown", Host.waitFor(() -> Host.notifications().size() == 1));
    Notification shown = Host.notifications().get(0);
    assertEquals("李娜", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("请回电话", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The notification's PendingIntent is opened through its saved intent, which must name
    // ChatRoomActivity and carry the conversation id.
    Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
    assertEquals(ChatRoomActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(conversationId, tap.getStringExtra(ChatRoomActivity.ChatAttrKeys.conversationId));
    // The room is built straight from that intent, as tapping the notification would start it, and
    // must then show the message.
    ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, tap).setup().get();
    messages(room);
    assertEquals("李娜", room.getTitle().toString());
    assertTrue(Host.waitFor(() -> Host.texts(room).contains("请回电话")));
  }

  // ---- D6 / D7 / D8: group chats ----------------------------------------------------------------

  @Test
  public void d6_theGroupsTabListsMyGroupsAndOpensTheRoom() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    // Opens the group by its row name and sends text typed into the input; the group room must
    // show it.
    ChatGroupRoomActivity room = openGroup(main, "七年级教师群");
    Host.type(room, R.id.chat_room_input, "请上传教案");
    assertTrue(room.findViewById(R.id.chat_room_send).performClick());
    assertTrue(Host.waitFor(() -> Host.texts(room).contains("请上传教案")));
    // The dissolve option appears only after the details arrive, so menuHas is polled rather than
    // checked once.
    assertTrue("the group's manager may dissolve it", Host.waitFor(() -> menuHas(room, R.string.chat_group_menu_dissolve)));
  }

  @Test
  public void d7_pickingColleaguesAndNamingTheGroupCreatesIt() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    // The Contacts tab must be showing for its group-chat item to be on the action bar.
    contactsPage(main, LINKMAN);
    assertTrue(Host.tapBarItem(main, R.id.actionbar_item_group_chat));
    Activity picker = Host.follow();
    assertTrue("the menu opens the picker, not " + picker, picker instanceof GroupPeoplesSelectorActivity);
    ViewGroup people = (ViewGroup) picker.findViewById(R.id.group_selector_peoples);
    Host.tapRow(people, "李娜");
    Host.tapRow(people, "王军");
    assertTrue(picker.findViewById(R.id.group_selector_confirm).performClick());
    EditText name = dialogInput();
    // The suggested name joins my own name and the two picked names with "、", in that order.
    assertEquals("张伟、李娜、王军", name.getText().toString());
    name.setText("教研小组");
    Host.confirmDialog();
    Activity room = Host.follow();
    assertTrue("the new group's room opens, not " + room, room instanceof ChatGroupRoomActivity);
    assertEquals("教研小组", room.getTitle().toString());
    Host.waitFor(() -> true);
    List<String> chats = new ArrayList<>();
    // My recent chats are listed by user id, each as title plus chat type. A new group must be
    // among them with chat type 2222.
    for (MessageEntity row : new MessageDao(room).queryByUserChatMessages("u1001")) {
      chats.add(row.title + "/" + row.chatType);
    }
    assertTrue("the new group is in my recent chats: " + chats, chats.contains("教研小组/2222"));
    assertTrue(groupsAfterRefresh(main, names -> names.contains("教研小组")).contains("教研小组"));
  }

  @Test
  public void d8_theManagerRenamesTheGroupAndAddsAMember() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ChatGroupRoomActivity room = openGroup(main, "七年级教师群");
    // Robolectric's clickMenuItem takes the item's id. The room's items used here are 2 for
    // rename, 1 for add members, 3 for leave and 4 for dissolve.
    assertTrue(shadowOf(room).clickMenuItem(2));
    dialogInput().setText("七年级语文组");
    Host.confirmDialog();
    assertTrue(Host.waitFor(() -> room.getTitle().toString().equals("七年级语文组")));

    assertTrue(shadowOf(room).clickMenuItem(1));
    ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
    assertNotNull("add members opens the picker", pick);
    // The picker is built from the requested intent, and its calling activity is set so it can set
    // a result for the room.
    GroupPeoplesSelectorActivity picker = Robolectric.buildActivity(GroupPeoplesSelectorActivity.class, pick.intent).setup().get();
    shadowOf(picker).setCallingActivity(room.getComponentName());
    ViewGroup people = (ViewGroup) picker.findViewById(R.id.group_selector_peoples);
    Host.tapRow(people, "王军");
    assertTrue(picker.findViewById(R.id.group_selector_confirm).performClick());
    assertTrue(picker.isFinishing());
    // The picker's result code and intent are handed back to the room as its activity result.
    shadowOf(room).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    // The toast must mention "1", the one member added.
    assertTrue(Host.waitFor(() -> Host.lastToast() != null && Host.lastToast().contains("1")));
    assertTrue(groupsAfterRefresh(main, names -> names.contains("七年级语文组")).contains("七年级语文组"));
  }

  @Test
  public void d8_aMembersRenameWithAPercentSignIsShownInTheGroupRoom() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ChatGroupRoomActivity room = openGroup(main, "七年级教师群");
    MessageAdapter adapter = messages(room);
    // The conversation id comes from the extra the room was opened with. The new name holds a
    // percent sign that must be shown as text.
    linaRenamesGroup(room.getIntent().getStringExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.conversationId), "初三100%班");
    assertTrue("the rename arrives in the room", Host.waitFor(() -> adapter.getItemCount() == 1));
    Host.waitFor(() -> true);
    // The system message is shown as one line naming who renamed the group and the new name, and
    // the room's title changes to match.
    assertTrue(Host.texts(room).toString(), Host.texts(room).contains("李娜修改了群名称为：初三100%班"));
    assertEquals("初三100%班", room.getTitle().toString());
  }

  @Test
  public void d8_aMemberLeavesAGroupAndTheManagerDissolvesAnother() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456", started);
    ChatGroupRoomActivity member = openGroup(main, "行政通知群");
    // This account is not the manager of this group, so its menu must not offer dissolve.
    assertTrue("only the manager may dissolve", !menuHas(member, R.string.chat_group_menu_dissolve));
    assertTrue(shadowOf(member).clickMenuItem(3));
    Host.confirmDialog();
    // Leaving, once confirmed, finishes the room.
    assertTrue("leaving closes the room", Host.waitFor(member::isFinishing));

    ChatGroupRoomActivity manager = openGroup(main, "七年级教师群");
    assertTrue(shadowOf(manager).clickMenuItem(4));
    Host.confirmDialog();
    assertTrue("dissolving closes the room", Host.waitFor(manager::isFinishing));
    // After one group is left and the other dissolved, the groups list is refreshed until it is
    // empty.
    List<String> left = groupsAfterRefresh(main, List::isEmpty);
    assertTrue(left.toString(), left.isEmpty());
  }

  private static TextView findText(Activity activity, String text) {
    // Searches the whole window, dialogs excepted, starting from the decor view.
    return findText((ViewGroup) activity.getWindow().getDecorView(), text);
  }

  private static TextView findText(ViewGroup group, String text) {
    // Depth-first search that returns the first TextView whose entire text equals the given
    // string. Partial matches do not count, and it returns null if nothing matches.
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
        return (TextView) child;
      }
      if (child instanceof ViewGroup) {
        TextView found = findText((ViewGroup) child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
