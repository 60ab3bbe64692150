// Stand-in for the umeng push SDK's obfuscated class k, holding the exception type that alias calls declare.
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {
	}
}
