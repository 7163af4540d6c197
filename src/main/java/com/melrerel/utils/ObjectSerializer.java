/*
 * Stores serializable objects as text by writing their Java serialization bytes as hexadecimal,
 * two lowercase digits per byte, and reverses the process.
 */
package com.melrerel.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a String that fits in the SharedPreferences, and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		StringBuilder hex = new StringBuilder();
		// %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes "0a", which
		// keeps every byte at exactly two characters.
		for (byte b : bytes.toByteArray())
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	public static Object deserialize(String text) throws IOException, ClassNotFoundException {
		// Null or empty text, as for a missing preference, gives null rather than an exception.
		if (text == null || text.length() == 0)
			return null;
		// With an odd length, the last character is dropped.
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
