/*
 * Checks inbox messages that are fetched from the back end, stored in the local ORMLite message
 * table and listed through a cursor. change edits a stored row directly to set up local state, and
 * cachedIds joins the cursor's _id values in cursor order.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.melrerel.inbox.Message;

import java.util.HashMap;

import org.junit.Test;

public class InboxTest extends BackEndTest {

	private static void change(long id, String column, Object value) throws Exception {
		UpdateBuilder<Message, Long> update = MelrerelManager.getHelper().getMessageDao().updateBuilder();
		update.updateColumnValue(column, value).where().eq("_id", id);
		update.update();
	}

	private static String cachedIds() {
		Cursor cursor = MelrerelManager.getCachedMessages();
		StringBuilder ids = new StringBuilder();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			ids.append(cursor.getLong(cursor.getColumnIndex("_id"))).append(' ');
		cursor.close();
		return ids.toString().trim();
	}

	@Test
	public void messagesAreLoadedCachedAndListedNewestFirst() throws Exception {
		assertTrue(start(KEY, SECRET));
		// Clearing the last-seen id and emptying the table makes getMessages("0") fetch all three
		// stub messages again.
		MelrerelManager.removeConfiguration("latestMessageID");
		MelrerelManager.getHelper().getMessageDao().deleteBuilder().delete();

		HashMap<Long, Message> messages = MelrerelManager.getMessages("0");
		assertEquals(3, messages.size());
		assertEquals("Version 2 is out", messages.get(13L).getText());
		assertEquals(3, MelrerelManager.getHelper().getMessageDao().countOf());
		// The newest id, 13, is kept as the last message id, and the cursor lists rows newest
		// first.
		assertEquals("13", MelrerelManager.getLastMessageID_V3());
		assertEquals("13 12 11", cachedIds());

		// Asking from id 13 still gives the same three messages, so rows already known are
		// returned from the table.
		assertEquals(messages.keySet(), MelrerelManager.getMessages("13").keySet());

		// A row flagged deleted stays in the table but drops out of the cached listing.
		change(12, "deleted", true);
		assertEquals("13 11", cachedIds());
	}

	@Test
	public void anUpdatedMessageComesBackWithTheServersContent() throws Exception {
		assertTrue(start(KEY, SECRET));
		// Makes the stored text stale, so the next load is expected to overwrite it with the
		// server's text.
		change(11, "text", "stale");

		assertEquals("Thanks for installing", MelrerelManager.getMessages("0").get(11L).getText());
		assertEquals("Thanks for installing", MelrerelManager.getHelper().getMessageDao().queryForId(11L).getText());
	}

	@Test
	public void anUnreachableServerLeavesTheCachedMessages() throws Exception {
		assertTrue(start(KEY, SECRET));
		// With the server stopped, getMessages still returns the three rows stored during start.
		server.stop();

		assertEquals(3, MelrerelManager.getMessages("0").size());
	}
}
