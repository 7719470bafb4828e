// Stand-in for Google Play services (Google+ people): a list of people, emptied by close.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {
	private final List<Person> mPeople;

	public PersonBuffer(List<Person> people) {
		mPeople = new ArrayList<Person>(people);
	}

	public int getCount() {
		return mPeople.size();
	}

	public Iterator<Person> iterator() {
		return mPeople.iterator();
	}

	public void close() {
		mPeople.clear();
	}
}
