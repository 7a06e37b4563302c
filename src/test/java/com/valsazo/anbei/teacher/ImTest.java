/*
 * Drives the IM side of the app through Robolectric: contacts by class, contact search, one-to-one
 * and group chats, the messages tab, and group creation and management. Every test signs in
 * through signInAs and reaches each screen as a user would, through menu items, top-right buttons
 * and row taps. Rows are read as the children of a list after layout forces the whole window to
 * 1080x4000, so a row index is a child index. Chat content and chat types are checked on the
 * EMClient's conversations. Screens that must show changes made above them are brought back to the
 * front with reflective performPause and performResume calls.
 */
package com.valsazo.anbei.teacher;

import static com.valsazo.anbei.teacher.AppDriver.confirm;
import static com.valsazo.anbei.teacher.AppDriver.follow;
import static com.valsazo.anbei.teacher.AppDriver.idle;
import static com.valsazo.anbei.teacher.AppDriver.returnResult;
import static com.valsazo.anbei.teacher.AppDriver.tap;
import static com.valsazo.anbei.teacher.AppDriver.tapMenu;
import static com.valsazo.anbei.teacher.AppDriver.toast;
import static com.valsazo.anbei.teacher.AppDriver.type;
import static com.valsazo.anbei.teacher.AppDriver.visibleTexts;
import static com.valsazo.anbei.teacher.AppDriver.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.valsazo.anbei.teacher.adapter.ConversationListAdapter;
import com.valsazo.anbei.teacher.ui.MainActivity;
import com.valsazo.anbei.teacher.ui.im.ChatActivity;
import com.valsazo.anbei.teacher.ui.im.ContactListActivity;
import com.valsazo.anbei.teacher.ui.im.ContactPickActivity;
import com.valsazo.anbei.teacher.ui.im.ContactSearchActivity;
import com.valsazo.anbei.teacher.ui.im.GroupCreateActivity;
import com.valsazo.anbei.teacher.ui.im.GroupDetailActivity;
import com.valsazo.anbei.teacher.ui.im.GroupListActivity;
import com.valsazo.anbei.teacher.ui.im.ModifyGroupNameActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Contacts, contact search, chat, conversations, discussion groups, group details. */
public class ImTest extends AppTest {

    // Seed: 王老师 (t_101, 大一班) owns 教研讨论组 (g711) with 李老师 (t_102, 中一班) and 张小明 (s_201).
    private static final List<String> BIG_ONE = asList("张小明", "李小红", "王小刚");
    /**
     * The expected contact names, in row order, under the first and second class rows; the second
     * class lists its teacher before its pupils.
     */
    private static final List<String> MIDDLE_ONE = asList("李老师", "赵小雨", "陈乐乐", "刘天天");

    /**
     * Adds twelve one-pupil classes to the two seed classes, making 14, so scrolling must reuse
     * class rows. It then checks that reused rows show none of the first classes' contacts and
     * that the last class loads its own.
     */
    @Test
    public void contactsListEachClassAndATapOpensAOneToOneChat() {
        // Enough classes (one pupil each) after the seed's two for the list to scroll and reuse rows
        for (int i = 1; i <= 12; i++) {
            // The strings omit quotes around keys, which Gson's lenient parser used by record
            // accepts.
            record("classes", "{id:'c" + i + "',class_name:'班" + i + "',school_id:'1'}");
            record("students", "{name:'学生" + i + "',class_id:'c" + i + "',school_id:'1'}");
        }
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        RecyclerView classes = contacts.findViewById(R.id.rvData);
        waitFor("the classes", () -> count(classes) == 14);
        // The first class opens by itself, the second on a tap
        assertEquals(BIG_ONE, texts(classContacts(classes, 0), R.id.tvContactName));
        // Only the first class opens by itself; the second loads its contacts after a tap on its
        // header.
        row(classes, 1).findViewById(R.id.llItemClass).performClick();
        assertEquals(MIDDLE_ONE, texts(classContacts(classes, 1), R.id.tvContactName));
        assertTrue(visibleTexts(classes).containsAll(asList("大一班 [3人]", "中一班 [3人]")));

        row(classContacts(classes, 1), 0).findViewById(R.id.llItemContent).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("李老师", title(chat));
        // The chat is opened with the contact's IM id, whose t_ prefix marks a teacher.
        assertEquals("t_102", chatArgs(chat).getString("userId"));

        // Scrolled to the end, rows reused for other classes show none of the first classes' contacts
        classes.requestLayout();
        for (int i = 0; i < 10; i++) {
            classes.scrollBy(0, 300);
            idle();
        }
        List<String> shown = visibleTexts(classes);
        for (String name : asList("张小明", "李小红", "王小刚", "李老师", "赵小雨", "陈乐乐", "刘天天")) {
            // Any name from the first two classes still on screen would mean a recycled row kept
            // its old contact list.
            assertFalse(shown.toString(), shown.contains(name));
        }
        // and the last class opens its own
        View far = classes.getChildAt(classes.getChildCount() - 1);
        // After scrolling, the last child is the last class added, with its single pupil.
        assertEquals("班12 [1人]", ((TextView) far.findViewById(R.id.tvItemClassName)).getText().toString());
        far.findViewById(R.id.llItemClass).performClick();
        RecyclerView own = far.findViewById(R.id.rvContact);
        waitFor("the class's contacts", () -> own.getAdapter() != null && own.isShown());
        assertEquals(asList("学生12"), texts(own, R.id.tvContactName));
    }

    /**
     * Searching by part of a name returns every contact containing it, in class order; an unknown
     * name gives an empty list and a toast.
     */
    @Test
    public void contactSearchFindsANamePartAndNothingForAStranger() {
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        tap(contacts, R.id.btnSearch);
        ContactSearchActivity search = follow(ContactSearchActivity.class);
        RecyclerView result = search.findViewById(R.id.rvData);

        search(search, "李");
        assertEquals(asList("李老师", "李小红"), texts(result, R.id.tvContactName));
        search(search, "小");
        assertEquals(asList("张小明", "李小红", "王小刚", "赵小雨"), texts(result, R.id.tvContactName));
        search(search, "周大福");
        assertEquals(0, count(result));
        // No match leaves the result list empty and shows the "no data" toast.
        assertEquals("暂无数据", toast());

        search(search, "李");
        // Row 1 of the "李" results opens a chat titled with that contact's name.
        row(result, 1).findViewById(R.id.llItemContent).performClick();
        assertEquals("李小红", title(follow(ChatActivity.class)));
    }

    @Test
    public void chatShowsTheSentTextsUnderThePersonOrTheGroupName() {
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        // Position 0 of the first class opens the chat with 张小明.
        ChatActivity chat = chatWithClassmate(contacts, 0);
        send(chat, "您好，张小明家长");
        send(chat, "明天记得带水杯");
        assertEquals("张小明", title(chat));
        assertEquals(asList("您好，张小明家长", "明天记得带水杯"), messages(chat));

        GroupListActivity groups = openGroups(contacts);
        ChatActivity groupChat = openGroupChat(groups, 0, "教研讨论组");
        send(groupChat, "周五教研");
        send(groupChat, "请准备教案");
        assertEquals(asList("周五教研", "请准备教案"), messages(groupChat));
    }

    /**
     * Two conversations are listed latest first, each with its last text and a time. Deleting one
     * removes it, writing again updates the last text, and the prefix filter matches IM names,
     * with a shorter prefix finding again what a longer one hid.
     */
    @Test
    public void messagesTabListsEachConversationWithItsLastTextAndDeletesOne() {
        MainActivity main = signInAs(ACCOUNT);
        ContactListActivity contacts = openContacts(main);
        // Position 1 of the first class is 李小红.
        ChatActivity chat = chatWithClassmate(contacts, 1);
        send(chat, "下午接孩子");
        send(chat, "好的，三点见");
        leave(chat);
        ChatActivity groupChat = openGroupChat(openGroups(contacts), 0, "教研讨论组");
        send(groupChat, "会议改到周四");
        leave(groupChat);

        ListView list = messagesTab(main);
        // The group appears under its group name once that name has loaded, and it comes first
        // because it has the latest message.
        waitFor("the group's name", () -> texts(list, R.id.tvMsgName).equals(asList("教研讨论组", "李小红")));
        assertEquals(asList("会议改到周四", "好的，三点见"), texts(list, R.id.tvMsgTitle));
        for (String time : texts(list, R.id.tvMsgDate)) {
            // Messages sent today show the time as two-digit hours and minutes.
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        }
        // The sender's own messages leave no unread count, so the badge is INVISIBLE.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tvMsgUnread).getVisibility());

        // Delete the group's conversation; open the other and write again
        row(list, 0).findViewById(R.id.btnMsgtemDel).performClick();
        // Deletion waits for confirmation in a dialog, and confirm accepts it.
        confirm();
        assertEquals(asList("李小红"), texts(list, R.id.tvMsgName));
        row(list, 0).findViewById(R.id.llMsgDetail).performClick();
        ChatActivity again = follow(ChatActivity.class);
        assertEquals("李小红", title(again));
        assertEquals(asList("下午接孩子", "好的，三点见"), messages(again));
        send(again, "已到校门口");
        leave(again);
        // The messages list is rebuilt when main comes back to the front, so the new last text
        // only appears after this call.
        resume(main);
        assertEquals(asList("李小红"), texts(list, R.id.tvMsgName));
        assertEquals(asList("已到校门口"), texts(list, R.id.tvMsgTitle));

        // Filtered by IM name (s_201, s_202): a shorter prefix finds again what a longer one hid
        ChatActivity third = chatWithClassmate(contacts, 0);
        send(third, "明天见");
        leave(third);
        resume(main);
        // "s_201" matches only 张小明's IM name; the shorter "s_20" matches both pupils again.
        filter(list, "s_201");
        assertEquals(asList("张小明"), texts(list, R.id.tvMsgName));
        filter(list, "s_20");
        assertEquals(asList("张小明", "李小红"), texts(list, R.id.tvMsgName));
        // A conversation deleted while filtered stays gone once the filter is cleared
        row(list, 0).findViewById(R.id.btnMsgtemDel).performClick();
        confirm();
        // Clearing the filter rebuilds from the remaining conversations, so the one deleted while
        // filtered does not come back.
        filter(list, "");
        assertEquals(asList("李小红"), texts(list, R.id.tvMsgName));
    }

    /**
     * An unnamed group is refused. A named group with two contacts opens its chat with the owner
     * as a third member, and then appears in the reloaded list and in a name search.
     */
    @Test
    public void aNewGroupOpensItsChatAndTheListAndTheSearchShowIt() {
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        GroupListActivity groups = openGroups(contacts);
        tap(groups, R.id.btnTopRight1);
        GroupCreateActivity create = follow(GroupCreateActivity.class);
        tap(create, R.id.btnTopRight1);
        // The name is checked before the members, so with neither given the name prompt is the one
        // shown.
        assertEquals("请输入讨论组名称", toast());

        type(create, R.id.edGroupName, "家长沟通组");
        pickContacts(create, "张小明", "李老师");
        assertEquals(asList("张小明", "李老师"), texts(create.findViewById(R.id.rvMember), R.id.tvMemberName));
        tap(create, R.id.btnTopRight1);
        // Creating the group finishes this screen and opens the new group's chat.
        waitFor("the new group", create::isFinishing);
        ChatActivity chat = follow(ChatActivity.class);
        waitFor("the group's name", () -> "家长沟通组".equals(title(chat)));

        // The owner joins as well; the list (reloaded) and the search show the group
        GroupDetailActivity detail = groupDetail(chat);
        // The creator is listed first, ahead of the two picked contacts.
        assertEquals(asList("王老师", "张小明", "李老师"), members(detail));
        RecyclerView list = groups.findViewById(R.id.rvData);
        waitFor("the reloaded list", () -> texts(list, R.id.tvContactName).equals(asList("家长沟通组", "教研讨论组")));
        type(groups, R.id.edKeyword, "家长");
        // The search replaces the list's adapter, so a new adapter object is the sign that the
        // result has arrived.
        Object before = list.getAdapter();
        tap(groups, R.id.btnSearch);
        waitFor("the search", () -> list.getAdapter() != before);
        assertEquals(asList("家长沟通组"), texts(list, R.id.tvContactName));
    }

    /**
     * The owner adds two members, removes one, fails to remove himself, renames the group, clears
     * its messages and dismisses it, and each step is checked on the detail, the chat and the
     * group list.
     */
    @Test
    public void ownerAddsRemovesRenamesClearsAndDismisses() {
        MainActivity main = signInAs(ACCOUNT);
        GroupListActivity groups = openGroups(openContacts(main));
        ChatActivity chat = openGroupChat(groups, 0, "教研讨论组");
        send(chat, "本周教研主题");
        GroupDetailActivity detail = groupDetail(chat);
        // For the owner the top-right button dismisses the group; for a member it leaves it.
        assertEquals("解散", ((TextView) detail.findViewById(R.id.btnTopRight1)).getText().toString());
        assertEquals(asList("王老师", "李老师", "张小明"), members(detail));

        pickContacts(detail, "李小红", "王小刚");
        waitFor("the added members", () -> members(detail).size() == 5);
        assertEquals(asList("王老师", "李老师", "张小明", "李小红", "王小刚"), members(detail));
        tap(detail, R.id.llMemberDel);
        row(detail.findViewById(R.id.rvMember), 2).findViewById(R.id.btnMemberDel).performClick();
        // Removing 张小明 drops the cell at once, before any reload.
        assertEquals(asList("王老师", "李老师", "李小红", "王小刚"), members(detail));
        // The owner's cell goes too, but the server refuses: the reason shows and the owner is back
        row(detail.findViewById(R.id.rvMember), 0).findViewById(R.id.btnMemberDel).performClick();
        // Removing the owner's cell also drops it locally; the server's refusal triggers a reload
        // that brings the owner back, giving 4 members again.
        waitFor("the members reloaded", () -> members(detail).size() == 4);
        assertEquals("不能移除群主", toast());
        assertEquals(asList("王老师", "李老师", "李小红", "王小刚"), members(detail));

        tap(detail, R.id.llModifyName);
        ModifyGroupNameActivity rename = follow(ModifyGroupNameActivity.class);
        assertEquals("教研讨论组", ((TextView) rename.findViewById(R.id.edGroupName)).getText().toString());
        type(rename, R.id.edGroupName, "教研组");
        tap(rename, R.id.btnTopRight1);
        waitFor("the rename", rename::isFinishing);
        // The new name shows on the detail screen and in the chat's title, and the group list
        // reloads under it.
        assertEquals("教研组", ((TextView) detail.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals("教研组", title(chat));
        RecyclerView list = groups.findViewById(R.id.rvData);
        waitFor("the reloaded list", () -> texts(list, R.id.tvContactName).equals(asList("教研组")));
        // A later look at the group shows the server's members
        assertEquals(asList("王老师", "李老师", "李小红", "王小刚"), members(groupDetail(chat)));

        tap(detail, R.id.llClearMessage);
        confirm();
        assertEquals("聊天记录已清空", toast());
        // Clearing the messages removes the group's conversation, so the messages tab has no rows.
        assertEquals(0, messagesTab(main).getAdapter().getCount());
        // Back in the chat, the cleared messages are gone from it too
        assertEquals(asList("本周教研主题"), messages(chat));
        tap(detail, R.id.llTopBack);
        resume(chat);
        assertEquals(asList(), messages(chat));

        // A new detail screen is opened for the dismissal because the earlier one was closed with
        // the back button.
        GroupDetailActivity last = groupDetail(chat);
        tap(last, R.id.btnTopRight1);
        confirm();
        waitFor("the dismissal", last::isFinishing);
        assertEquals("讨论组已解散", toast());
        // Dismissing closes the chat under the detail screen as well, and the group list reloads
        // empty.
        assertTrue(chat.isFinishing());
        waitFor("the reloaded list", () -> count(list) == 0);
    }

    /**
     * The chat type comes from the id's prefix: s_ and t_ open single chats and g opens a group
     * chat, both in the chat fragment's arguments and in the type of the message sent.
     */
    @Test
    public void chatTypeFollowsTheIdPrefix() {
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        ChatActivity student = chatWithClassmate(contacts, 0);
        send(student, "学生");
        RecyclerView classes = contacts.findViewById(R.id.rvData);
        row(classes, 1).findViewById(R.id.llItemClass).performClick();
        row(classContacts(classes, 1), 0).findViewById(R.id.llItemContent).performClick();
        ChatActivity teacher = follow(ChatActivity.class);
        send(teacher, "老师");
        ChatActivity group = openGroupChat(openGroups(contacts), 0, "教研讨论组");
        send(group, "群");

        assertEquals(EaseConstant.CHATTYPE_SINGLE, chatArgs(student).getInt("chatType"));
        assertEquals(EaseConstant.CHATTYPE_SINGLE, chatArgs(teacher).getInt("chatType"));
        assertEquals(EaseConstant.CHATTYPE_GROUP, chatArgs(group).getInt("chatType"));
        assertEquals(EMMessage.ChatType.Chat, lastMessage("s_201").getChatType());
        assertEquals(EMMessage.ChatType.Chat, lastMessage("t_102").getChatType());
        assertEquals(EMMessage.ChatType.GroupChat, lastMessage("g711").getChatType());
    }

    /**
     * A member sees the leave button and none of the rename, add or remove rows. Leaving closes
     * the detail and the chat and empties both the group list and the messages tab.
     */
    @Test
    public void aMemberHasNoOwnerActionsAndLeavingClosesTheChatAndDropsTheGroup() {
        MainActivity main = signInAs("13800000002");
        GroupListActivity groups = openGroups(openContacts(main));
        ChatActivity chat = openGroupChat(groups, 0, "教研讨论组");
        send(chat, "收到");
        GroupDetailActivity detail = groupDetail(chat);
        assertEquals(asList("王老师", "李老师", "张小明"), members(detail));
        assertEquals("退出", ((TextView) detail.findViewById(R.id.btnTopRight1)).getText().toString());
        for (int id : new int[]{R.id.llModifyName, R.id.llMemberAdd, R.id.llMemberDel}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }

        tap(detail, R.id.btnTopRight1);
        confirm();
        waitFor("leaving", detail::isFinishing);
        assertEquals("移除成功", toast());
        assertTrue(chat.isFinishing());
        // The list reloads without the group the teacher has just left.
        waitFor("the reloaded list", () -> count(groups.findViewById(R.id.rvData)) == 0);
        assertEquals(0, messagesTab(main).getAdapter().getCount());
    }

    /**
     * When the group's record is gone from the server, opening its chat from the messages tab
     * closes the chat with a toast and drops the conversation.
     */
    @Test
    public void aGroupGoneFromTheServerClosesItsChat() {
        MainActivity main = signInAs("13800000002");
        ChatActivity chat = openGroupChat(openGroups(openContacts(main)), 0, "教研讨论组");
        send(chat, "下周见");
        leave(chat);
        // The owner dismisses the group elsewhere
        server.store.remove("groups", "711");
        ListView list = messagesTab(main);
        // The conversation is still listed, because nothing has told the client about the removal.
        assertEquals(asList("下周见"), texts(list, R.id.tvMsgTitle));
        row(list, 0).findViewById(R.id.llMsgDetail).performClick();
        ChatActivity gone = follow(ChatActivity.class);
        waitFor("the chat to close", gone::isFinishing);
        assertEquals("您已不在该讨论组", toast());
        resume(main);
        // The closed chat also removed its conversation, so the list comes back empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * An empty search keyword, a group without a name or without members, a pick with nothing
     * ticked, and a rename to a single space are each refused with a prompt, and the screen stays
     * open.
     */
    @Test
    public void emptyNamesAndMissingMembersAreAskedFor() {
        ContactListActivity contacts = openContacts(signInAs(ACCOUNT));
        tap(contacts, R.id.btnSearch);
        ContactSearchActivity search = follow(ContactSearchActivity.class);
        tap(search, R.id.btnSearch);
        assertEquals("请输入关键字", toast());

        GroupListActivity groups = openGroups(contacts);
        tap(groups, R.id.btnTopRight1);
        GroupCreateActivity create = follow(GroupCreateActivity.class);
        type(create, R.id.edGroupName, "空组");
        tap(create, R.id.btnTopRight1);
        assertEquals("请选择联系人", toast());
        tap(create, R.id.llMemberAdd);
        ContactPickActivity pick = follow(ContactPickActivity.class);
        // Two rows means both seed classes have loaded before done is tapped with no contact
        // ticked.
        waitFor("the classes", () -> count(pick.findViewById(R.id.rvData)) == 2);
        tap(pick, R.id.btnTopRight1);
        assertEquals("请选择联系人", toast());
        assertFalse(pick.isFinishing());

        GroupDetailActivity detail = groupDetail(openGroupChat(groups, 0, "教研讨论组"));
        tap(detail, R.id.llModifyName);
        ModifyGroupNameActivity rename = follow(ModifyGroupNameActivity.class);
        // A single space counts as an empty name.
        type(rename, R.id.edGroupName, " ");
        tap(rename, R.id.btnTopRight1);
        assertEquals("请填写名称", toast());
        assertFalse(rename.isFinishing());
    }

    // ---- helpers: the app's screens as a person reaches them

    /** Signs in; a fresh install holds no conversations (the IM stand-in outlives a test). */
    private static MainActivity signInAs(String account) {
        MainActivity main = signIn(account, PASSWORD);
        // The client keeps its conversations from earlier tests, so every one is deleted; the true
        // argument asks for their messages to be deleted as well.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        return main;
    }

    private static ContactListActivity openContacts(MainActivity main) {
        tapMenu(main, "通讯录");
        return follow(ContactListActivity.class);
    }

    private static GroupListActivity openGroups(ContactListActivity contacts) {
        tap(contacts, R.id.btnTopRight1);
        GroupListActivity groups = follow(GroupListActivity.class);
        // The adapter is set only once the groups have loaded.
        waitFor("the groups", () -> ((RecyclerView) groups.findViewById(R.id.rvData)).getAdapter() != null);
        return groups;
    }

    /** The chat with the position-th contact of the first class (opened by itself). */
    private static ChatActivity chatWithClassmate(ContactListActivity contacts, int position) {
        RecyclerView classes = contacts.findViewById(R.id.rvData);
        // This assumes only the two seed classes, so it would wait forever in a test that records
        // more.
        waitFor("the classes", () -> count(classes) == 2);
        row(classContacts(classes, 0), position).findViewById(R.id.llItemContent).performClick();
        return follow(ChatActivity.class);
    }

    private static ChatActivity openGroupChat(GroupListActivity groups, int position, String name) {
        row(groups.findViewById(R.id.rvData), position).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        // The chat opens with the id before the group's name has loaded, so the title is checked
        // only once it matches.
        waitFor("the group's name", () -> name.equals(title(chat)));
        return chat;
    }

    private static GroupDetailActivity groupDetail(ChatActivity chat) {
        // The right-hand button of the chat's title bar opens the group's detail screen.
        chat.findViewById(R.id.ease_right_layout).performClick();
        GroupDetailActivity detail = follow(GroupDetailActivity.class);
        // The member grid fills after loading, so at least one cell means the members have
        // arrived.
        waitFor("the members", () -> count(detail.findViewById(R.id.rvMember)) > 0);
        return detail;
    }

    /** Taps 添加成员 on the caller, ticks those contacts (expanding the second class), taps 完成. */
    private static void pickContacts(Activity caller, String... names) {
        tap(caller, R.id.llMemberAdd);
        ContactPickActivity pick = follow(ContactPickActivity.class);
        RecyclerView classes = pick.findViewById(R.id.rvData);
        waitFor("the classes", () -> count(classes) == 2);
        // Only the first class opens by itself, so the second is expanded to make its contacts
        // tickable.
        row(classes, 1).findViewById(R.id.llItemClass).performClick();
        for (String name : names) {
            boolean found = false;
            // Each name is looked for in the first class and then in the second, and the first
            // match is ticked.
            for (int c = 0; c < 2 && !found; c++) {
                RecyclerView rv = classContacts(classes, c);
                int i = texts(rv, R.id.tvContactName).indexOf(name);
                if (i >= 0) {
                    row(rv, i).findViewById(R.id.cbItem).performClick();
                    found = true;
                }
            }
            // A name found in neither class fails the test rather than being skipped.
            assertTrue("no contact " + name, found);
        }
        tap(pick, R.id.btnTopRight1);
        // Done puts the picked contacts in the pick screen's result, and returnResult hands it to
        // the caller, which adds them as members.
        returnResult(caller, pick);
    }

    private static void search(ContactSearchActivity search, String keyword) {
        RecyclerView result = search.findViewById(R.id.rvData);
        // The search sets a new adapter, so the old one is kept to detect when the result arrives.
        Object before = result.getAdapter();
        type(search, R.id.edKeyword, keyword);
        tap(search, R.id.btnSearch);
        waitFor("the search result", () -> result.getAdapter() != before);
    }

    private static void send(ChatActivity chat, String text) {
        type(chat, R.id.ease_et_content, text);
        tap(chat, R.id.ease_btn_send);
    }

    /** Back from the chat to the screens below it. */
    private static void leave(ChatActivity chat) {
        chat.findViewById(R.id.ease_left_layout).performClick();
        // The back button of the chat's title bar must finish the chat.
        assertTrue(chat.isFinishing());
    }

    /** Runs the messages list's prefix filter (no UI calls it yet) until it has published its rows. */
    private static void filter(ListView list, String prefix) {
        ConversationListAdapter adapter = (ConversationListAdapter) list.getAdapter();
        // A one-element array lets the observer, an anonymous class, update a count that the
        // waiting lambda reads.
        int[] published = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Either callback means the filter has published its rows, so both are counted.
                published[0]++;
            }

            @Override
            public void onInvalidated() {
                published[0]++;
            }
        };
        adapter.registerDataSetObserver(observer);
        adapter.filter(prefix);
        waitFor("the filter " + prefix, () -> published[0] > 0);
        // The observer is removed so that later data changes do not feed a counter nobody reads.
        adapter.unregisterDataSetObserver(observer);
    }

    private static ListView messagesTab(MainActivity main) {
        // Coming back to the front makes main reload its conversations before the tab is shown.
        resume(main);
        ViewGroup tabs = main.findViewById(R.id.llTabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The tab is found by its label, so a renamed tab would stop this from selecting
            // anything.
            if ("消息".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        idle();
        // The ListView is taken from main's view tree once the selected tab has been laid out.
        return main.findViewById(R.id.lvData);
    }

    /** The activity comes back to the front (the screens above it closed). */
    private static void resume(Activity a) {
        // Activity's hidden performPause and performResume are called by reflection so the
        // activity runs its resume code while it stays the same instance.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        idle();
    }

    private static String title(ChatActivity chat) {
        return ((TextView) chat.findViewById(R.id.ease_title)).getText().toString();
    }

    private static android.os.Bundle chatArgs(ChatActivity chat) {
        // The chat fragment is the activity's first fragment, and its arguments carry the id and
        // the chat type.
        return chat.getSupportFragmentManager().getFragments().get(0).getArguments();
    }

    private static EMMessage lastMessage(String conversation) {
        return EMClient.getInstance().chatManager().getConversation(conversation).getLastMessage();
    }

    private static List<String> messages(ChatActivity chat) {
        return visibleTexts(chat.findViewById(R.id.ease_message_list));
    }

    private static List<String> members(GroupDetailActivity detail) {
        return texts(detail.findViewById(R.id.rvMember), R.id.tvMemberName);
    }

    /** The contact list inside a class row, once it has loaded. */
    private static RecyclerView classContacts(RecyclerView classes, int position) {
        RecyclerView rv = row(classes, position).findViewById(R.id.rvContact);
        waitFor("the class's contacts", () -> rv.getAdapter() != null && rv.isShown());
        return rv;
    }

    private static int count(RecyclerView rv) {
        // -1 before the adapter is set, so waits for a count of 0 or more do not pass early.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(ViewGroup list, int position) {
        layout(list);
        // position is a child index after layout, so it matches the adapter position only while
        // the list starts unscrolled.
        return list.getChildAt(position);
    }

    /** The texts of that view in each row, as laid out. */
    private static List<String> texts(ViewGroup list, int textId) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must contain a TextView with textId; otherwise findViewById returns null
            // and the cast fails.
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void layout(View v) {
        // idle runs pending work first, so the layout includes the latest adapter updates.
        idle();
        View root = v.getRootView();
        // The whole window is measured at 1080x4000, tall enough for the lists used here to lay
        // out their rows as children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
