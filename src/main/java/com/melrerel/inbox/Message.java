/*
 * Maps one inbox message to a row of the messages table; it is built from the server's reply and
 * read back from the database.
 */
package com.melrerel.inbox;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An inbox message, as the server sends it and the device keeps it.
 */
@DatabaseTable(tableName = "messages")
public class Message {

	/**
	 * The server's id is the primary key, so the row key is not generated.
	 */
	@DatabaseField(id = true, columnName = "_id")
	private Long id;
	@DatabaseField
	private String subject;
	@DatabaseField
	private String text;
	@DatabaseField(columnName = "post_date")
	private Date postDate;
	@DatabaseField
	private boolean read;
	@DatabaseField
	private boolean deleted;

	/**
	 * ORMLite builds rows read from the database through this no-argument constructor.
	 */
	Message() {
	}

	public Message(long id, String subject, String text, Date postDate) {
		this.id = id;
		this.subject = subject;
		this.text = text;
		this.postDate = postDate;
	}

	public Long getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}

	public Date getPostDate() {
		return postDate;
	}

	public boolean isRead() {
		return read;
	}
}
