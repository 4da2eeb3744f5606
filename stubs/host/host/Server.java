/* Part of the device stand-in: the hook by which it starts the server stand-ins. */
package host;

/**
 * Part of the device stand-in (see Device): a server stand-in that the device starts on loopback before the launcher
 * activity starts (the SDK platform server, the game server).
 */
public interface Server {

	/** Starts listening on a loopback port. */
	void start() throws Exception;

	/**
	 * Points the program at this server: called after start() and before the activity starts, e.g.
	 * HttpRequest.Instance().setURL("http://127.0.0.1:" + port) or the SDK's Conet address fields.
	 */
	void aim();

	/** Stops listening. */
	void stop();
}
