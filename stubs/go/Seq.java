// Stand-in for go.Seq, the runtime class of Go's mobile bindings, which can't be had: it loads
// libgojni and keeps each native object alive while a proxy or a handed-out reference holds it.
package go;

import java.lang.ref.Cleaner;
import java.util.HashMap;
import java.util.Map;

public final class Seq {
	/** A Java proxy of a native object. */
	public interface Proxy {
		int incRefnum();
	}
	
	private static final Cleaner cleaner = Cleaner.create();
	private static final Map<Integer, Integer> counts = new HashMap<>();
	
	static {
		System.loadLibrary("gojni");
	}
	
	public static void touch() {}
	
	public static void incGoRef(int refnum, Object o) {
		count(refnum, 1);
	}
	
	public static void trackGoRef(int refnum, Object o) {
		count(refnum, 1);
		cleaner.register(o, () -> count(refnum, -1));
	}
	
	// Drops the native object once nothing holds it any more.
	private static synchronized void count(int refnum, int by) {
		if (counts.merge(refnum, by, Integer::sum) == 0) {
			counts.remove(refnum);
			Gojni.objects.remove(refnum);
		}
	}
}
