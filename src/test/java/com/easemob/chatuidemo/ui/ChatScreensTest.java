/*
 * Drives the chat, conversation list, profile, QR card and video call screens under Robolectric,
 * using the backend and the chat and contact managers' shared state reached through StubTest.
 * Before each test, conversations, contacts and requests are emptied, "me" is signed in, and a
 * friend is registered with a set sex and sign. After each test, any call is ended and the session
 * logged out. Screens are built with Robolectric.buildActivity. The intent one screen starts is
 * read back with started and fed into the next screen, so navigation is checked one hop at a time.
 * Asynchronous results are awaited with waitFor conditions.
 */
package com.easemob.chatuidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import a.com.zzp.activity.ChatListActivity;
import a.com.zzp.activity.GeRenZhiLiaoActivity;
import a.com.zzp.activity.ImageToSeeActivity;
import a.com.zzp.activity.MyCodeActivity;
import a.com.zzp.activity.PengYouQuanOtherActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoHelper;
import com.pribera.hanliao.R;

import server.Backend;
import server.StubTest;

/**
 * Extends StubTest for signedIn, backend and waitFor, which the tests here use without defining.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends StubTest {
	/**
	 * The signed-in user and the second registered user; both are reassigned before every test.
	 */
	private Backend.User me, friend;

	@Before
	public void twoUsers() throws Exception {
		// The chat and contact managers are singletons shared across tests, so their
		// conversations, contacts and friend requests are emptied first; otherwise messages or
		// contacts left by one test would change the counts and visibility checks of the next.
		EMChatManager.getInstance().conversations.clear();
		EMContactManager.getInstance().contacts.clear();
		EMContactManager.getInstance().requests.clear();
		// me is signed in to the backend, while friend is only registered; the sex and sign set
		// next are what the profile and QR card tests read back.
		me = signedIn("13900000001");
		friend = backend.register("13900000002", "pw", "阿朋");
		friend.sex = "女";
		friend.sign = "你好";
		// The chat-side login is separate from the backend sign-in; every test assumes the chat
		// manager's current user is me when it starts.
		imSignIn(me);
	}

	@After
	public void signOut() {
		// Ends any call left by the video test and logs out, so the shared chat manager keeps
		// neither this test's user nor its call.
		EMChatManager.getInstance().endCall();
		EMChatManager.getInstance().logout();
	}

	/**
	 * A callback that ignores every result; the tests observe outcomes through manager state,
	 * toasts or views instead.
	 */
	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/**
	 * Logs the user in with the chat id as both name and password, then blocks until
	 * getCurrentUser reports that id, since NONE reports nothing back; calling it again switches
	 * the session to another user.
	 */
	private static void imSignIn(Backend.User u) throws Exception {
		EMChatManager.getInstance().login(u.huanxin_id, u.huanxin_id, NONE);
		// Copied into a final local so the anonymous Callable can read it.
		final String id = u.huanxin_id;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return id.equals(EMChatManager.getInstance().getCurrentUser());
			}
		});
	}

	/**
	 * Pops the next intent the activity started and asserts that it targets screen, so each call
	 * consumes one navigation; if nothing was started, the null intent fails the test with a
	 * NullPointerException.
	 */
	private static Intent started(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The id must belong to a TextView or a subclass, otherwise the cast throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the shown view that reads {@code label}. */
	private static void tap(Activity a, String label) {
		// Exactly one view in the window must contain label; with zero or several matches the
		// assertion fails with label as its message, so an ambiguous label cannot be tapped.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(label, 1, found.size());
		// findViewsWithText also finds hidden views, so visibility is asserted before the click;
		// the unknown-id taps in profileAddsFriendAndLinksOn therefore still require the buttons
		// to be shown.
		assertTrue(label + " is not shown", found.get(0).isShown());
		found.get(0).performClick();
	}

	/**
	 * Builds the profile for id through the toChatUsername extra and waits until the latest dialog
	 * is no longer showing, which the tests take as the end of the profile load before they read
	 * its views.
	 */
	private GeRenZhiLiaoActivity profile(String id) throws Exception {
		final GeRenZhiLiaoActivity p = Robolectric.buildActivity(GeRenZhiLiaoActivity.class,
				new Intent().putExtra("toChatUsername", id)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowAlertDialog.getLatestDialog().isShowing();
			}
		});
		return p;
	}

	/** A message from the friend shows in the list from MainActivity's entry; tapping it opens the chat. */
	@Test
	public void conversationListOpensChat() throws Exception {
		// The click only starts an intent; the list screen is then built from that intent by hand,
		// which also checks that MainActivity targets ChatListActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_conversation).performClick();
		ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, started(main, ChatListActivity.class))
				.setup().get();
		// With conversations cleared in twoUsers, the empty-state view is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nochat).getVisibility());

		// Builds a text message addressed to me. The session switches to friend to send it, then
		// back to me to receive it, because the manager holds one current user at a time.
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new com.easemob.chat.TextMessageBody("在吗"));
		m.setReceipt(me.huanxin_id);
		imSignIn(friend);
		EMChatManager.getInstance().sendMessage(m, NONE);
		imSignIn(me);
		// The message must arrive as exactly one unread message for me.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().getUnreadMsgsCount() == 1;
			}
		});
		// A fresh list screen is built, because the earlier one was set up before the message
		// existed.
		list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list);
		// The single row must show the sender's chat id, the message text and an unread count of
		// 1; clicking it must start ChatActivity with the friend's id in the userId extra.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(friend.huanxin_id, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
		lv.performItemClick(row, 0, 0);
		assertEquals(friend.huanxin_id, started(list, ChatActivity.class).getStringExtra("userId"));
	}

	/** Text typed in the chat reaches the friend's conversation; a message to an unknown id fails. */
	@Test
	public void chatSendsText() throws Exception {
		// The chat screen takes its partner from the userId extra.
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", friend.huanxin_id)).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上吃饭吗");
		chat.findViewById(R.id.btn_send).performClick();
		final ListView lv = (ListView) chat.findViewById(R.id.list);
		// The send is awaited through the list adapter's count; one row means the message was
		// added locally.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		// The input box must be empty after sending.
		assertEquals("", text(chat, R.id.et_sendmessage));
		assertEquals("晚上吃饭吗", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_chatcontent))
				.getText().toString());
		// Signing in as friend shows the receiving side: the conversation with me holds one
		// message from me, and it counts as unread.
		imSignIn(friend);
		List<EMMessage> got = EMChatManager.getInstance().getConversation(me.huanxin_id).getAllMessages();
		assertEquals(1, got.size());
		assertEquals(me.huanxin_id, got.get(0).getFrom());
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());

		imSignIn(me);
		// An id with no registered user; sending to it must end in the 发送失败 toast.
		ChatActivity nobody = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "99999"))
				.setup().get();
		((EditText) nobody.findViewById(R.id.et_sendmessage)).setText("喂");
		nobody.findViewById(R.id.btn_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发送失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The profile, opened with the id that shake, nearby and the wishing tree pass: shows, adds a friend, links on. */
	@Test
	public void profileAddsFriendAndLinksOn() throws Exception {
		// The friend is not yet a contact, so the add button shows and the chat button stays gone.
		GeRenZhiLiaoActivity p = profile(friend.huanxin_id);
		assertEquals("阿朋", text(p, R.id.tv_name));
		assertEquals("女", text(p, R.id.tv_sex));
		assertEquals("你好", text(p, R.id.tv_sign));
		assertEquals(View.VISIBLE, p.findViewById(R.id.add_friend).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.gotochat).getVisibility());

		// The tap stores a request under the friend's id; its entry for me carries the request
		// text built from my id.
		tap(p, "加为好友");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMContactManager.getInstance().requests.containsKey(friend.huanxin_id);
			}
		});
		assertEquals(me.huanxin_id + "请求加你为好友",
				EMContactManager.getInstance().requests.get(friend.huanxin_id).get(me.huanxin_id));

		// the friend accepts while the screen is still open: a second tap is refused
		EMContactManager.getInstance().contacts.put(me.huanxin_id, new HashSet<String>(Collections.singleton(friend.huanxin_id)));
		// Once me's contact set holds the friend, the same tap shows the already-friend dialog
		// instead of sending a request; with the friend also in the black list, the contact-list
		// message is expected instead.
		tap(p, "加为好友");
		assertEquals(p.getString(R.string.This_user_is_already_your_friend),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		EMContactManager.getInstance().blackLists.put(me.huanxin_id, Collections.singleton(friend.huanxin_id));
		tap(p, "加为好友");
		assertEquals(p.getString(R.string.user_already_in_contactlist),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// twoUsers does not clear the black list, so it is emptied here to keep later tests
		// unaffected.
		EMContactManager.getInstance().blackLists.clear();

		// QR card, avatar viewer and album
		tap(p, "二维码名片");
		// The QR card receives the friend's ewmpic field in the s_code extra.
		Intent card = started(p, MyCodeActivity.class);
		assertEquals(friend.ewmpic, card.getStringExtra("s_code"));
		// The avatar tap hands the viewer its picture through the static Constant.imageToSeeList,
		// whose first entry must be the server prefix joined to the avatar path.
		p.findViewById(R.id.iv_head).performClick();
		started(p, ImageToSeeActivity.class);
		assertEquals("http://server.example/" + friend.avatar, Constant.imageToSeeList.get(0));
		// The album screen receives the friend's nickname as userName.
		tap(p, "个人相册");
		assertEquals("阿朋", started(p, PengYouQuanOtherActivity.class).getStringExtra("userName"));

		// a contact's profile updates the stored contact and leads to chat
		p = profile(friend.huanxin_id);
		assertEquals(View.VISIBLE, p.findViewById(R.id.gotochat).getVisibility());
		assertEquals("阿朋", DemoHelper.getInstance().getContactList().get(friend.huanxin_id).getNick());
		// Starting the chat also finishes the profile.
		tap(p, "发消息");
		assertEquals(friend.huanxin_id, started(p, ChatActivity.class).getStringExtra("userId"));
		assertTrue(p.isFinishing());

		// one's own profile offers neither; an unknown id shows the failure, and its buttons start nothing
		p = profile(me.huanxin_id);
		assertEquals(View.GONE, p.findViewById(R.id.add_friend).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.gotochat).getVisibility());
		// An unknown id shows the 获取失败 toast; the three buttons stay shown and tappable, but none
		// of them starts a screen.
		p = profile("99999");
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		tap(p, "加为好友");
		tap(p, "二维码名片");
		tap(p, "个人相册");
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	/** The QR card shows what the profile hands it. */
	@Test
	public void qrCardFromProfile() throws Exception {
		// The card is built from the intent the profile started, so it shows only what the profile
		// handed over.
		GeRenZhiLiaoActivity p = profile(friend.huanxin_id);
		tap(p, "二维码名片");
		MyCodeActivity card = Robolectric.buildActivity(MyCodeActivity.class, started(p, MyCodeActivity.class)).setup()
				.get();
		assertEquals("阿朋", text(card, R.id.tvname));
		assertEquals("ID:" + friend.huanxin_id, text(card, R.id.tvmsg));
		// The sex icon must come from the female drawable, matching the sex set in twoUsers.
		assertEquals(R.drawable.ic_sex_female,
				shadowOf(((android.widget.ImageView) card.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		// the code picture replaces the placeholder; its opaque modules read as the user's chat id
		final ImageView code = (ImageView) card.findViewById(R.id.img_code);
		// The code image arrives asynchronously; the wait ends once the drawable is no longer the
		// default_image placeholder.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(code.getDrawable()).getCreatedFromResId() != R.drawable.default_image;
			}
		});
		// Each pixel is mapped to pure black or white by its alpha alone, with alpha above 128
		// counting as a module, and the result is decoded with ZXing. Pixel i sits at column i %
		// width and row i / width, so with a width of 200, pixel 401 is at (1, 2).
		Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = Color.alpha(bm.getPixel(i % bm.getWidth(), i / bm.getWidth())) > 128 ? Color.BLACK : Color.WHITE;
		assertEquals(friend.huanxin_id, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText());
		// The back control is found by content description, not text; clicking it must finish the
		// card.
		ArrayList<View> back = new ArrayList<View>();
		card.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		back.get(0).performClick();
		assertTrue(card.isFinishing());
	}

	/** A video call from a contact's profile rings until it is hung up; calling an unknown id fails at once. */
	@Test
	public void videoCallRingsAndEnds() throws Exception {
		// Makes the friend a contact of me before the profile loads.
		EMContactManager.getInstance().contacts.put(me.huanxin_id, new HashSet<String>(Collections.singleton(friend.huanxin_id)));
		GeRenZhiLiaoActivity p = profile(friend.huanxin_id);
		tap(p, "视频聊天");
		// An outgoing call is marked by isComingCall false; the default of true passed to
		// getBooleanExtra makes a missing extra fail the assertion.
		Intent i = started(p, VideoCallActivity.class);
		assertFalse(i.getBooleanExtra("isComingCall", true));
		final VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, i).setup().get();
		assertEquals("阿朋", text(call, R.id.tv_nick));
		// The state text must reach 等待对方接听... while ringing; hanging up must then finish the
		// screen and leave the Has_been_cancelled text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "等待对方接听...".equals(text(call, R.id.tv_call_state));
			}
		});
		call.findViewById(R.id.btn_hangup_call).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return call.isFinishing();
			}
		});
		assertEquals(call.getString(R.string.Has_been_cancelled), text(call, R.id.tv_call_state));

		// A call to an unknown username fails during setup, and the state shows the failure text
		// followed by the error message user not found.
		VideoCallActivity wrong = Robolectric.buildActivity(VideoCallActivity.class,
				new Intent().putExtra("username", "99999")).setup().get();
		assertEquals("呼叫失败：user not found", text(wrong, R.id.tv_call_state));
	}
}
