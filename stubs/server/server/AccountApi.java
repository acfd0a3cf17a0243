package server;

/** Stand-in server paths of user account (issue 8): register, log in, third-party log in, passwords, profile, avatar. */
public class AccountApi {

	public static void register(StandInServer s) {
	}
}
