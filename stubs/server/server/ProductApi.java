package server;

/** Stand-in server paths of product browsing (issue 4): search, destinations, route lists, route detail, secret packages. */
public class ProductApi {

	public static void register(StandInServer s) {
	}
}
