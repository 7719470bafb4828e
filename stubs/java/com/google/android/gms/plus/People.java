// Stand-in for Google Play services (Google+ people): the signed-in person and the people they see.
package com.google.android.gms.plus;

import java.util.ArrayList;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {

	public static class LoadPeopleResult {
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			mStatus = status;
			mPersonBuffer = personBuffer;
		}

		public Status getStatus() {
			return mStatus;
		}

		public PersonBuffer getPersonBuffer() {
			return mPersonBuffer;
		}
	}

	People() {
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? Plus.sMe : null;
	}

	/** All the people come in one page. */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		// Nothing is fetched: the status and people come only from what Plus.setAccount stored,
		// whereas the real API loads them from the server.
		boolean connected = client.isConnected();
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(
				new Status(connected ? CommonStatusCodes.SUCCESS
						: CommonStatusCodes.SIGN_IN_REQUIRED),
				new PersonBuffer(connected ? Plus.sPeople : new ArrayList<Person>())));
	}
}
