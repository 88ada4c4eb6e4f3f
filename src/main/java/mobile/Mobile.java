/*
 * Static entry points into the native binding: loading the class initializes Seq and then the
 * native side, after which each operation is a native static method returning a string. Other
 * bound classes call touch to force that initialization before their own native calls. The Ed25519
 * and Secp256k1 variants take the same number of arguments as their unsuffixed counterparts.
 */
package mobile;

import go.Seq;

public abstract class Mobile {
	private Mobile() {} // uninstantiable
	
	// touch is called from other bound packages to initialize this package
	public static void touch() {}
	
	/**
	 * Runs only from the static block below, once per class load and always after Seq.touch.
	 */
	private static native void _init();
	
	static {
		// Seq must be loaded and initialized before any other code in this
		// package runs; _init then initializes the Go side of the binding.
		Seq.touch();
		_init();
	}
	
	/**
	 * A compile-time constant, so the compiler copies its value into classes that reference it and
	 * those callers keep the old value until they are recompiled.
	 */
	public static final String CurrentClientVersion = "v6";
	
	/**
	 * Arguments are positional strings p0, p1 and so on; callers must supply them in exactly the
	 * order the native side expects, as the names carry no meaning.
	 */
	public static native String backup(String p0, String p1, String p2, String p3, String p4);
	
	public static native String backupEd25519(String p0, String p1, String p2, String p3, String p4);
	
	public static native String backupSecp256k1(String p0, String p1, String p2, String p3, String p4);
	
	public static native String decrypt(String p0, String p1);
	
	public static native String decryptWithPassword(String p0, String p1);
	
	public static native String ejectWalletAndDiscontinueMPC(String p0, String p1);
	
	public static native String ejectWalletAndDiscontinueMPCEd25519(String p0, String p1);
	
	public static native String encrypt(String p0);
	
	public static native String encryptWithPassword(String p0, String p1);
	
	public static native String formatShares(String p0);
	
	public static native String generate(String p0, String p1, String p2, String p3);
	
	public static native String generateEd25519(String p0, String p1, String p2, String p3);
	
	public static native String generateSecp256k1(String p0, String p1, String p2, String p3);
	
	/** GetCustodianIdClientIdHashes Returns hash values of the custodian id and client id */
	public static native String getCustodianIdClientIdHashes(String p0);
	
	public static native String getMe(String p0, String p1);
	
	/** GetVersion Returns the MPC SDK version */
	public static native String getVersion();
	
	public static native String presign(String p0, String p1, String p2, String p3);
	
	public static native String recoverBackup(String p0, String p1, String p2, String p3, String p4);
	
	public static native String recoverBackupEd25519(String p0, String p1, String p2, String p3, String p4);
	
	public static native String recoverBackupSecp256k1(String p0, String p1, String p2, String p3, String p4);
	
	public static native String recoverSigning(String p0, String p1, String p2, String p3, String p4);
	
	public static native String recoverSigningEd25519(String p0, String p1, String p2, String p3, String p4);
	
	public static native String recoverSigningSecp256k1(String p0, String p1, String p2, String p3, String p4);
	
	public static native String sign(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7);
	
	/**
	 * Takes nine string arguments, one more than sign.
	 */
	public static native String signWithPresignature(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8);
	
	public static native String websocketHealthcheck(String p0);
	
}
