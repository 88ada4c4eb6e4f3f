/*
 * Java handle for a Go-side presign response with three string properties, ID, ExpiresAt and Data,
 * each read and written through native accessors keyed by refnum. Loading the class runs
 * Mobile.touch first, and both constructors register the handle with Seq. equals, hashCode and
 * toString re-read all three properties on every call.
 */
package mobile;

import go.Seq;

public final class PresignResponse implements Seq.Proxy {
	static {
		Mobile.touch();
	}
	
	private final int refnum;
	
	@Override 
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Adopts an existing refnum instead of allocating a new backing object, and registers it with
	 * Seq just as the public constructor does.
	 */
	PresignResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/** Creates a new instance of PresignResponse using the null constructor. */
	public PresignResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	private static native int __New();
	
	public final native String getID();
	public final native void   setID(String v);
	
	public final native String getExpiresAt();
	public final native void   setExpiresAt(String v);
	
	public final native String getData();
	public final native void   setData(String v);
	
	@Override public boolean equals(Object o) {
		// Equal only when all three strings match null-safely, checked in ID, ExpiresAt, Data
		// order with an early false at the first mismatch.
		if (o == null || !(o instanceof PresignResponse)) {
			return false;
		}
		PresignResponse that = (PresignResponse)o;
		{
			String a_ = getID();
			String b_ = that.getID();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getExpiresAt();
			String b_ = that.getExpiresAt();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getData();
			String b_ = that.getData();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		return true;
	}
	
	@Override public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { getID(), getExpiresAt(), getData() });
	}
	
	@Override public String toString() {
		// Each property is followed by a comma, the last one included, so the text ends in ",}".
		StringBuilder b = new StringBuilder();
		b.append("PresignResponse").append("{");
		b.append("ID:").append(getID()).append(",");
		b.append("ExpiresAt:").append(getExpiresAt()).append(",");
		b.append("Data:").append(getData()).append(",");
		return b.append("}").toString();
	}
}
