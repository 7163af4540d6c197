package com.melrerel.push.notificationqueue;

import android.app.NotificationManager;

import com.melrerel.MelrerelManager;

import java.util.PriorityQueue;

/**
 * The ids of the notifications shown, oldest (lowest id) first, held to "display_last".
 */
public class NotificationPriorityQueue {

	private static NotificationPriorityQueue instance;
	/**
	 * Natural Long order puts the lowest id at the head, and the lowest id is taken as the oldest.
	 */
	private final PriorityQueue<Long> queue = new PriorityQueue<Long>();

	public static synchronized NotificationPriorityQueue getInstance() {
		if (instance == null)
			instance = new NotificationPriorityQueue();
		return instance;
	}

	public synchronized boolean isNotificationQueueFull() {
		// Full once the size reaches display_last; a limit of 0 makes it always full.
		return queue.size() >= MelrerelManager.getNumOfPushNotificationsToDisplay();
	}

	public synchronized void addNotificationToQueue(long id) {
		queue.add(id);
	}

	/**
	 * Returns the live queue, not a copy.
	 */
	public PriorityQueue<Long> getNotificationQueue() {
		return queue;
	}

	/** Takes the oldest id off the queue and cancels its notification. */
	public synchronized void removeBottomOfQueue(NotificationManager notificationManager) {
		// poll gives null on an empty queue, and then nothing is cancelled.
		Long oldest = queue.poll();
		if (oldest != null)
			notificationManager.cancel(oldest.intValue());
	}
}
