/*
 * The API's top-level reply; its field name matches the JSON key "ringtones" that holds the list.
 */
package com.quavelia.islamic.model;

import java.util.List;

public class RingtoneResponse {
	public List<Ringtone> ringtones;
}
