package com.melrerel.exceptions;

/**
 * Thrown when the Melrerel REST client can't be made or used.
 */
public class MelrerelClientException extends Exception {

	/**
	 * Fixed version number for serialization.
	 */
	private static final long serialVersionUID = 1L;
}
