// Stand-in for Google Play services (Google+): the account signed in on the stand-in is the one
// that a run or test puts there with setAccount.
package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final Scope SCOPE_PLUS_PROFILE = new Scope();
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	static Person sMe;
	static String sAccountName;
	static List<Person> sPeople = new ArrayList<Person>();

	/** Signs in the account with its person, name and visible people; me null signs none in. */
	public static void setAccount(Person me, String accountName, List<Person> people) {
		sMe = me;
		sAccountName = accountName;
		sPeople = people != null ? people : new ArrayList<Person>();
	}

	public static boolean hasAccount() {
		return sMe != null;
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? sAccountName : null;
		}

		/** The account is no longer the default: the next connection needs a sign-in. */
		public void clearDefaultAccount(GoogleApiClient client) {
			setAccount(null, null, null);
		}
	}

	public static final class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {
			// The stand-in writes no activities.
			public Builder addActivityTypes(String... activityTypes) {
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
