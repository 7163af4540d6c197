package com.melrerel.listeners;

/**
 * Receives the press of a notification's button 3: a class of its own, so that its intent is
 * not the one of the other buttons.
 */
public class OnPushButton3Reciever extends OnPushButtonReciever {
}
