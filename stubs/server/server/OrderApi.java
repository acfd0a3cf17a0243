package server;

/** Stand-in server paths of orders and pay (issue 6): route orders, pay, order lists and details. */
public class OrderApi {

	public static void register(StandInServer s) {
	}
}
