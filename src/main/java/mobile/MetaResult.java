/*
 * Java handle for a Go-side MetaResult object that exposes no properties, so the wrapper only
 * manages its refnum; equality, hashing and the string form treat every instance alike.
 */
package mobile;

import go.Seq;

public final class MetaResult implements Seq.Proxy {
	static {
		Mobile.touch();
	}
	
	private final int refnum;
	
	@Override 
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	MetaResult(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/** Creates a new instance of MetaResult using the null constructor. */
	public MetaResult() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	private static native int __New();
	
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof MetaResult)) {
			return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// Arrays.hashCode of an empty array is 1, so every MetaResult hashes to 1, which matches
		// equals treating any two instances as equal.
		return java.util.Arrays.hashCode(new Object[] {  });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("MetaResult").append("{");
		return b.append("}").toString();
	}
}
