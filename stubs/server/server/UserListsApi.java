package server;

/** Stand-in server paths of user lists (issue 9): passengers, addresses, invoices, wishes, feedback, red envelopes. */
public class UserListsApi {

	public static void register(StandInServer s) {
	}
}
