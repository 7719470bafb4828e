/*
 * A single public constant array of five activity type identifiers, with no behavior and no other
 * state.
 */
package com.syberix.aquaworld;

/**
 * The app activity types that the Google+ screens ask to write.
 */
public class MomentUtil {
	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity",
			"http://schemas.google.com/CommentActivity",
			"http://schemas.google.com/CreateActivity",
			"http://schemas.google.com/ReviewActivity" };
}
