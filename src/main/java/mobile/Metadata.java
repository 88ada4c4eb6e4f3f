/*
 * Java handle for a Go-side metadata record whose properties live on the other side of the binding
 * and are read or written through native getter/setter pairs keyed by this object's refnum.
 * Construction either wraps an existing refnum or allocates a fresh object through __New, and both
 * paths register the handle with Seq. Loading the class first runs Mobile.touch, so the binding is
 * initialized before any native call. equals, hashCode and toString re-read all sixteen properties
 * through the getters on each call, since no Java field caches them.
 */
package mobile;

import go.Seq;

public final class Metadata implements Seq.Proxy {
	static {
		Mobile.touch();
	}
	
	/**
	 * Identifies the backing object for every native accessor; it is the only Java-side state and
	 * stays fixed for the wrapper's lifetime.
	 */
	private final int refnum;
	
	@Override 
	public final int incRefnum() {
		// Records one more reference to this handle through Seq.incGoRef, then hands out the same
		// refnum.
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Adopts a refnum that already exists instead of allocating; package-private, so only code in
	 * this package can wrap a handle this way.
	 */
	Metadata(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	/** Creates a new instance of Metadata using the null constructor. */
	public Metadata() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	/**
	 * Allocates the backing object and returns its refnum; only the public no-argument constructor
	 * calls it.
	 */
	private static native int __New();
	
	/**
	 * Each get/set pair crosses the native boundary on every call, so repeated reads, as in equals
	 * or hashCode, each make a fresh call.
	 */
	public final native String getBackupMethod();
	public final native void   setBackupMethod(String v);
	
	public final native String getClientPlatform();
	public final native void   setClientPlatform(String v);
	
	public final native String getClientPlatformVersion();
	public final native void   setClientPlatformVersion(String v);
	
	public final native String getMpcServerVersion();
	public final native void   setMpcServerVersion(String v);
	
	public final native boolean getOptimized();
	public final native void   setOptimized(boolean v);
	
	public final native String getCurve();
	public final native void   setCurve(String v);
	
	public final native String getSigningScheme();
	public final native void   setSigningScheme(String v);
	
	public final native String getChainId();
	public final native void   setChainId(String v);
	
	/** ReqId Request ID */
	public final native String getReqId();
	public final native void   setReqId(String v);
	
	/** LogLevel Log level definition */
	public final native String getLogLevel();
	public final native void   setLogLevel(String v);
	
	public final native boolean getIsRaw();
	public final native void   setIsRaw(boolean v);
	
	public final native String getMpcClientHeader();
	public final native void   setMpcClientHeader(String v);
	
	public final native String getSignatureApprovalMemo();
	public final native void   setSignatureApprovalMemo(String v);
	
	/** SponsorGas Whether to sponsor gas for transactions */
	public final native boolean getSponsorGas();
	public final native void   setSponsorGas(boolean v);
	
	/** ConnectionTracingEnabled Enables connection tracing */
	public final native boolean getConnectionTracingEnabled();
	public final native void   setConnectionTracingEnabled(boolean v);
	
	/** PresignatureExpirationTs Presignature expiration timestamp */
	public final native long getPresignatureExpirationTs();
	public final native void setPresignatureExpirationTs(long v);
	
	/**
	 * Native and declared to throw Exception, so a failure while handling the byte array reaches
	 * the caller as a checked exception.
	 */
	public native void unmarshalJSON(byte[] p0) throws Exception;
	
	@Override public boolean equals(Object o) {
		// A null or non-Metadata argument is unequal; otherwise all sixteen properties must match,
		// strings null-safely and booleans and the long by value, returning false at the first
		// difference.
		if (o == null || !(o instanceof Metadata)) {
			return false;
		}
		Metadata that = (Metadata)o;
		{
			String a_ = getBackupMethod();
			String b_ = that.getBackupMethod();
			// A null on only one side makes the objects differ; a_.equals is reached only when a_
			// is non-null, and two nulls count as a match.
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getClientPlatform();
			String b_ = that.getClientPlatform();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getClientPlatformVersion();
			String b_ = that.getClientPlatformVersion();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getMpcServerVersion();
			String b_ = that.getMpcServerVersion();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			// Primitive properties cannot be null, so a plain != comparison is enough.
			boolean a_ = getOptimized();
			boolean b_ = that.getOptimized();
			if (a_ != b_)
				return false;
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
			String a_ = getChainId();
			String b_ = that.getChainId();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getReqId();
			String b_ = that.getReqId();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getLogLevel();
			String b_ = that.getLogLevel();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			boolean a_ = getIsRaw();
			boolean b_ = that.getIsRaw();
			if (a_ != b_)
				return false;
		}
		{
			String a_ = getMpcClientHeader();
			String b_ = that.getMpcClientHeader();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			String a_ = getSignatureApprovalMemo();
			String b_ = that.getSignatureApprovalMemo();
			if (a_ == null) {
				if (b_ != null)
					return false;
			} else {
				if (!a_.equals(b_))
					return false;
			}
		}
		{
			boolean a_ = getSponsorGas();
			boolean b_ = that.getSponsorGas();
			if (a_ != b_)
				return false;
		}
		{
			boolean a_ = getConnectionTracingEnabled();
			boolean b_ = that.getConnectionTracingEnabled();
			if (a_ != b_)
				return false;
		}
		{
			long a_ = getPresignatureExpirationTs();
			long b_ = that.getPresignatureExpirationTs();
			if (a_ != b_)
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// Hashes the same sixteen values equals compares, in the same order, with primitives
		// boxed, so equal objects get equal hashes; Arrays.hashCode counts a null string as 0.
		return java.util.Arrays.hashCode(new Object[] { getBackupMethod(), getClientPlatform(), getClientPlatformVersion(), getMpcServerVersion(), getOptimized(), getCurve(), getSigningScheme(), getChainId(), getReqId(), getLogLevel(), getIsRaw(), getMpcClientHeader(), getSignatureApprovalMemo(), getSponsorGas(), getConnectionTracingEnabled(), getPresignatureExpirationTs() });
	}
	
	@Override public String toString() {
		// Each property prints as Name:value followed by a comma, the last one included, so the
		// text ends in ",}"; StringBuilder prints a null string as null, indistinguishable from
		// the text "null".
		StringBuilder b = new StringBuilder();
		b.append("Metadata").append("{");
		b.append("BackupMethod:").append(getBackupMethod()).append(",");
		b.append("ClientPlatform:").append(getClientPlatform()).append(",");
		b.append("ClientPlatformVersion:").append(getClientPlatformVersion()).append(",");
		b.append("MpcServerVersion:").append(getMpcServerVersion()).append(",");
		b.append("Optimized:").append(getOptimized()).append(",");
		b.append("Curve:").append(getCurve()).append(",");
		b.append("SigningScheme:").append(getSigningScheme()).append(",");
		b.append("ChainId:").append(getChainId()).append(",");
		b.append("ReqId:").append(getReqId()).append(",");
		b.append("LogLevel:").append(getLogLevel()).append(",");
		b.append("IsRaw:").append(getIsRaw()).append(",");
		b.append("MpcClientHeader:").append(getMpcClientHeader()).append(",");
		b.append("SignatureApprovalMemo:").append(getSignatureApprovalMemo()).append(",");
		b.append("SponsorGas:").append(getSponsorGas()).append(",");
		b.append("ConnectionTracingEnabled:").append(getConnectionTracingEnabled()).append(",");
		b.append("PresignatureExpirationTs:").append(getPresignatureExpirationTs()).append(",");
		return b.append("}").toString();
	}
}
