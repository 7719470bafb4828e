/*
 * An abstract class with one method, which subclasses override to handle every message id.
 */
package com.welronia;

/**
 * Receives the messages that the game sends through {@link JNIFromCocos}, on the UI thread.
 */
public abstract class JniFromCocosCallback {
	public abstract void onMessage(int msgID, String param, String param2, String param3);
}
