/*
 * Drives the device-alias calls end to end against the local back end. Each async call reports
 * through the shared Answers recorder, and the test waits for that callback by name before taking
 * the next step. One test checks set, read, cache clearing and removal in order; the other checks
 * what the calls answer once the server is stopped.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrerel.asyncs.alias.ClearAliasCacheAsync;
import com.melrerel.asyncs.alias.GetDeviceAliasAsync;
import com.melrerel.asyncs.alias.RemoveDeviceAliasAsync;
import com.melrerel.asyncs.alias.SetDeviceAliasAsync;

import org.junit.Test;

public class AliasTest extends BackEndTest {

	/**
	 * Returns what SetAliasCallback reported, a Boolean here, after waiting for it through the
	 * recorder.
	 */
	private Object setAlias(String alias) {
		new SetDeviceAliasAsync(answers).setAlias(alias);
		return answers.await("SetAliasCallback");
	}

	private Object alias() {
		new GetDeviceAliasAsync(answers).getAlias();
		return answers.await("GetAliasCallback");
	}

	@Test
	public void setReadAndRemoveTheAlias() throws Exception {
		assertTrue(start(KEY, SECRET));

		// A second set replaces the first, so a read right after each set gives the newest alias.
		assertEquals(true, setAlias("alice"));
		assertEquals("alice", alias());
		assertEquals(true, setAlias("bob"));
		assertEquals("bob", alias());

		// After the cache is cleared the alias is still "bob", both on the server's device record
		// and when read again.
		new ClearAliasCacheAsync(answers).clearAliasCache();
		assertEquals(true, answers.await("ClearAliasCacheCallback"));
		assertEquals("bob", device().getString("alias"));
		assertEquals("bob", alias());

		new RemoveDeviceAliasAsync(answers).removeAlias();
		assertEquals(true, answers.await("RemoveAliasCallback"));
		assertNull(alias());
	}

	@Test
	public void aRefusingServerAnswersFalseOrNoAlias() throws Exception {
		assertTrue(start(KEY, SECRET));
		// With the server stopped, set and remove answer false and the read answers null.
		server.stop();

		assertEquals(false, setAlias("alice"));
		assertNull(alias());
		new RemoveDeviceAliasAsync(answers).removeAlias();
		assertEquals(false, answers.await("RemoveAliasCallback"));
	}
}
