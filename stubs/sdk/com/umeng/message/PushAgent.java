// Stand-in for the umeng push SDK's PushAgent: no push server; the switch and the aliases are kept in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;
	private final Set<String> aliases = new HashSet<String>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public synchronized void enable() {
		enabled = true;
	}

	public synchronized void disable() {
		enabled = false;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public void onAppStart() {
	}

	/** Binds the alias of the given type to this device; true once it is bound. */
	public synchronized boolean addAlias(String alias, String type) throws k.e, JSONException {
		aliases.add(type + "\n" + alias);
		return true;
	}

	/** Unbinds the alias; true if it was bound. */
	public synchronized boolean removeAlias(String alias, String type) throws k.e, JSONException {
		return aliases.remove(type + "\n" + alias);
	}
}
