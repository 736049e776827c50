/*
 * Orders ringtones by name without regard to case, so "adhan" sorts before "Salawat", and names
 * that differ only in case compare as 0.
 */
package com.quavelia.islamic.adapter;

import com.quavelia.islamic.model.Ringtone;

import java.util.Comparator;

public class RingtoneComparator implements Comparator<Ringtone> {

	public RingtoneComparator(RingtoneAdapter adapter) {
	}

	@Override
	public int compare(Ringtone first, Ringtone second) {
		return first.name.compareToIgnoreCase(second.name);
	}
}
