/*
 * Static slots that carry the picked ringtone and its target from the adapter through the
 * permission and download steps to the contact-picker result.
 */
package com.quavelia.islamic.helper;

import com.quavelia.islamic.model.Ringtone;
import com.quavelia.islamic.model.RingtoneResponse;

public class RingtoneData {
	public static RingtoneResponse ringtoneResponse;
	public static Ringtone ringtone;
	public static boolean forContact;
	public static String ringtoneName;
	public static String ringtoneUri;
}
