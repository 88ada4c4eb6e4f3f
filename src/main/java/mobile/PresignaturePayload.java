/*
 * Java handle for a Go-side payload with seven string properties, which stay on the other side and
 * are reached through native get/set pairs keyed by refnum. Loading the class runs Mobile.touch,
 * so the binding is initialized first, and both constructors register the refnum with Seq. equals
 * and hashCode cover the same seven strings in the same order, which keeps them consistent, and
 * toString prints them all.
 */
package mobile;

import go.Seq;

/** PresignaturePayload Payload of presignature */
public final class PresignaturePayload implements Seq.Proxy {
	static {
		Mobile.touch();
	}
	
	/**
	 * The only Java-side state; every native accessor call uses it to find the backing object.
	 */
	private final int refnum;
	
	@Override 
	public final int incRefnum() {
		// Registers one more reference to this handle through Seq.incGoRef before handing out the
		// refnum.
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Package-private path that adopts an existing refnum; the public constructor instead asks
	 * __New for a fresh one.
	 */
	PresignaturePayload(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/** Creates a new instance of PresignaturePayload using the null constructor. */
	public PresignaturePayload() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	private static native int __New();
	
	public final native String getID();
	public final native void   setID(String v);
	
	public final native String getSigningSharePairId();
	public final native void   setSigningSharePairId(String v);
	
	public final native String getVersion();
	public final native void   setVersion(String v);
	
	public final native String getExpiresAt();
	public final native void   setExpiresAt(String v);
	
	public final native String getCurve();
	public final native void   setCurve(String v);
	
	public final native String getSigningScheme();
	public final native void   setSigningScheme(String v);
	
	/**
	 * The serialized presignature is carried as a plain string; this class never parses or checks
	 * it.
	 */
	public final native String getSerializedRawPresignature();
	public final native void   setSerializedRawPresignature(String v);
	
	@Override public boolean equals(Object o) {
		// A null or non-PresignaturePayload argument is unequal; otherwise each property is
		// compared null-safely, so two nulls match while null against a value does not.
		if (o == null || !(o instanceof PresignaturePayload)) {
			return false;
		}
		PresignaturePayload that = (PresignaturePayload)o;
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
			String a_ = getSigningSharePairId();
			String b_ = that.getSigningSharePairId();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getVersion();
			String b_ = that.getVersion();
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
			String a_ = getCurve();
			String b_ = that.getCurve();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getSigningScheme();
			String b_ = that.getSigningScheme();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getSerializedRawPresignature();
			String b_ = that.getSerializedRawPresignature();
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
		// Arrays.hashCode counts each null element as 0, so a payload whose properties are all
		// null still hashes without error.
		return java.util.Arrays.hashCode(new Object[] { getID(), getSigningSharePairId(), getVersion(), getExpiresAt(), getCurve(), getSigningScheme(), getSerializedRawPresignature() });
	}
	
	@Override public String toString() {
		// Properties print in declaration order as Name:value, each followed by a comma including
		// the last, and a null prints as null.
		StringBuilder b = new StringBuilder();
		b.append("PresignaturePayload").append("{");
		b.append("ID:").append(getID()).append(",");
		b.append("SigningSharePairId:").append(getSigningSharePairId()).append(",");
		b.append("Version:").append(getVersion()).append(",");
		b.append("ExpiresAt:").append(getExpiresAt()).append(",");
		b.append("Curve:").append(getCurve()).append(",");
		b.append("SigningScheme:").append(getSigningScheme()).append(",");
		b.append("SerializedRawPresignature:").append(getSerializedRawPresignature()).append(",");
		return b.append("}").toString();
	}
}
