/*
 * One list entry as read from the API: a display name and the URL it is played and downloaded
 * from.
 */
package com.quavelia.islamic.model;

public class Ringtone {
	public String name;
	public String url;
}
