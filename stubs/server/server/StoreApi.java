package server;

/** Stand-in server paths of points store (issue 7): goods detail, cart, exchange orders. */
public class StoreApi {

	public static void register(StandInServer s) {
	}
}
