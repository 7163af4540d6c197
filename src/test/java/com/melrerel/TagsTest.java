/*
 * Drives the SDK's tag calls and checks both what their callbacks answer and what the back end
 * keeps for the device. Each call goes through an async wrapper that shares `answers`, and
 * `answers.await` then waits for that callback's value, so each step finishes before the next
 * assertion runs. One test covers adding, removing, reading and clearing tags. The other covers
 * failures, which answer false or an empty list.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrerel.asyncs.tags.AddDeviceTagsAsync;
import com.melrerel.asyncs.tags.CleanDeviceCacheAsync;
import com.melrerel.asyncs.tags.GetAppTagsAsync;
import com.melrerel.asyncs.tags.GetDeviceTagsAsync;
import com.melrerel.asyncs.tags.RemoveDeviceTagsAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TagsTest extends BackEndTest {

	/**
	 * Starts a read of the device's tags and returns the list that GetDeviceTagsCallback delivers.
	 */
	private Object deviceTags() {
		new GetDeviceTagsAsync(answers).getDeviceTags();
		return answers.await("GetDeviceTagsCallback");
	}

	@Test
	public void addRemoveAndReadTags() throws Exception {
		assertTrue(start(KEY, SECRET));

		new AddDeviceTagsAsync(answers).addDeviceTags(new ArrayList<String>(Arrays.asList("red", "blue")));
		assertEquals(true, answers.await("SetDeviceTagsCallback"));
		// The order is asserted as well as the contents: "red" then "blue", the order in which
		// they were added.
		assertEquals(Arrays.asList("red", "blue"), deviceTags());

		new RemoveDeviceTagsAsync(answers).removeDeviceTags(new ArrayList<String>(Arrays.asList("red")));
		assertEquals(true, answers.await("RemoveDeviceTagsCallback"));
		assertEquals(Arrays.asList("blue"), deviceTags());

		new GetAppTagsAsync(answers).getAppTags();
		assertEquals(Arrays.asList("news", "sports", "weather"), answers.await("GetAppTagsCallback"));

		new CleanDeviceCacheAsync(answers).clearDeviceTagsCache();
		assertEquals(true, answers.await("ClearTagsCacheCallback"));
		// Clearing the cache leaves the back end's record as it was: it still holds only "blue",
		// and a fresh read gives the same list.
		assertEquals("[\"blue\"]", device().getJSONArray("tags").toString());
		assertEquals(Arrays.asList("blue"), deviceTags());
	}

	@Test
	public void failuresAnswerFalseOrNoTags() throws Exception {
		assertTrue(start(KEY, SECRET));

		new AddDeviceTagsAsync(answers).addDeviceTags(new ArrayList<String>());
		assertEquals(false, answers.await("SetDeviceTagsCallback"));
		assertEquals(0, device().getJSONArray("tags").length());

		// From here on every request fails. The add answers false, and both reads give an empty
		// list rather than null.
		server.stop();
		new AddDeviceTagsAsync(answers).addDeviceTags(new ArrayList<String>(Arrays.asList("red")));
		assertEquals(false, answers.await("SetDeviceTagsCallback"));
		assertEquals(Collections.emptyList(), deviceTags());
		new GetAppTagsAsync(answers).getAppTags();
		assertEquals(Collections.emptyList(), answers.await("GetAppTagsCallback"));
	}
}
