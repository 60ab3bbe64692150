// Stand-in for the app's server: one area of its endpoints (a module) registers its paths here.
package com.renlavex.lvxingyongche.server;

/**
 * A module of the server, one per area (UserApi, HomeApi, MoneyApi, ...). Listed in
 * BackendServer.modules(); its register method calls server.on(path, handler) for each path.
 */
public interface Api {

	void register(BackendServer server);

	/** Answers one path: returns a Reply (or throws one, see Reply). Runs while the Store is locked. */
	interface Handler {
		Reply handle(Request req);
	}
}
