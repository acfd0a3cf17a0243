package server;

/** Stand-in server paths of travel goods (issue 5): visa, wifi and ticket lists, details and orders. */
public class TravelGoodsApi {

	public static void register(StandInServer s) {
	}
}
