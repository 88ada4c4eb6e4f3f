/*
 * Runs Mobile's server calls against the Cosigner, started once on two free loopback ports with
 * the key key. Results are checked independently with BouncyCastle: signatures are verified
 * against the share's public key, ejected private keys are turned back into that public key, and
 * presignature payloads are decoded from base64 JSON. Failures are checked by code: 401 for a
 * refused key, 404 for something unknown, 400 for mismatched input, 409 for reuse and 410 for
 * expiry.
 */
package mobile;

import static mobile.LocalCallsTest.*;
import static org.junit.Assert.*;

import go.Cosigner;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Base64;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerCallsTest {
	/**
	 * The secp256k1 domain used to verify ECDSA signatures and to rebuild public keys from ejected
	 * scalars.
	 */
	static final X9ECParameters K1 = CustomNamedCurves.getByName("secp256k1");
	static String mpc, api;
	
	/**
	 * Binding to port 0 lets the OS pick a free port. The socket is closed again before the number
	 * is returned.
	 */
	static int port() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
	
	/**
	 * Runs once before any test. mpc and api are shared by every test.
	 */
	@BeforeClass public static void startServer() throws Exception {
		int m = port(), a = port();
		Cosigner.start(m, a, "key");
		mpc = "ws://127.0.0.1:" + m;
		api = "http://127.0.0.1:" + a;
	}
	
	static JSONObject generate(String curve) {
		return object(Mobile.generate("key", mpc, api, "{\"curve\": \"" + curve + "\"}"));
	}
	
	static JSONObject backup(JSONObject signing) {
		return object(Mobile.backup("key", mpc, signing.toString(), api, "{\"backupMethod\": \"cloud\"}"));
	}
	
	/**
	 * A null presignature picks plain sign; otherwise the base64 data of a presign result is
	 * passed. Both use eth_sign, an empty rpc and chain 1.
	 */
	static String sign(JSONObject share, String params, String metadata, String presignature) {
		return presignature == null ? Mobile.sign("key", mpc, share.toString(), "eth_sign", params, "", "1", metadata)
			: Mobile.signWithPresignature("key", mpc, share.toString(), "eth_sign", params, "", "1", metadata, presignature);
	}
	
	static byte[] sha256(String s) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(s.getBytes());
	}
	
	/**
	 * For Ed25519 the hex signature is checked over the message bytes themselves. Otherwise the
	 * signature is r then s, each 64 hex characters, against the decoded public key point; the
	 * message passed must already be the digest, because ECDSASigner takes a hash.
	 */
	static boolean verifies(JSONObject share, byte[] message, String signature) {
		byte[] publicKey = Hex.decode(share.getString("publicKey"));
		if (share.getString("curve").equals("ED25519"))
			return Ed25519.verify(Hex.decode(signature), 0, publicKey, 0, message, 0, message.length);
		ECDSASigner v = new ECDSASigner();
		v.init(false, new ECPublicKeyParameters(K1.getCurve().decodePoint(publicKey), new ECDomainParameters(K1)));
		return v.verifySignature(message, new BigInteger(signature.substring(0, 64), 16), new BigInteger(signature.substring(64), 16));
	}
	
	@Test public void getsMe() {
		assertFalse(object(Mobile.getMe(api, "key")).getString("clientId").isEmpty());
		// A key the API refuses gives 401.
		assertEquals(401, code(Mobile.getMe(api, "other")));
	}
	
	@Test public void checksHealth() throws Exception {
		assertEquals(true, data(Mobile.websocketHealthcheck(mpc)));
		// A port that was just free has no server, so the health check must return an error
		// object; its code is not checked.
		assertTrue(new JSONObject(Mobile.websocketHealthcheck("ws://127.0.0.1:" + port())).has("error"));
	}
	
	@Test public void generatesWallets() {
		JSONObject share = generate("ED25519");
		assertEquals("ED25519", share.getString("curve"));
		// The client's share from generate has index 1.
		assertEquals(1, share.getInt("index"));
		// The curve suffix of the call wins over the curve named in the metadata.
		assertEquals("SECP256K1", object(Mobile.generateSecp256k1("key", mpc, api, "{\"curve\": \"ED25519\"}")).getString("curve"));
		assertEquals(401, code(Mobile.generate("other", mpc, api, "{}")));
	}
	
	@Test public void backsUpAndRecovers() {
		JSONObject signing = generate("SECP256K1");
		String text = signing.toString();
		// Before any backup, recovering one gives 404.
		assertEquals(404, code(Mobile.recoverBackup("key", mpc, text, api, "{}")));
		JSONObject backup = backup(signing);
		// The backup share has index 3 and carries the requested backupMethod.
		assertEquals(3, backup.getInt("index"));
		assertEquals("cloud", backup.getString("backupMethod"));
		// Recovery from the backup must give back the same JSON text as the original signing
		// share.
		assertEquals(text, data(Mobile.recoverSigningSecp256k1("key", mpc, backup.toString(), api, "{}")).toString());
		assertEquals(backup.toString(), data(Mobile.recoverBackup("key", mpc, text, api, "{\"backupMethod\": \"cloud\"}")).toString());
		// put swaps the backup's share value into the index-1 share, so it no longer matches the
		// wallet. text was taken earlier and keeps the original.
		assertEquals(400, code(Mobile.recoverBackup("key", mpc, signing.put("share", backup.getString("share")).toString(), api, "{}")));
		// A secp256k1 share given to the Ed25519 variant is refused.
		assertEquals(400, code(Mobile.backupEd25519("key", mpc, text, api, "{}")));
	}
	
	@Test public void ejectsWallets() {
		JSONObject signing = generate("ED25519"), backup = backup(signing);
		String key = (String) data(Mobile.ejectWalletAndDiscontinueMPCEd25519(signing.toString(), backup.toString()));
		// The ejected Ed25519 private key must yield the wallet's public key.
		assertArrayEquals(Hex.decode(signing.getString("publicKey")), new Ed25519PrivateKeyParameters(Hex.decode(key)).generatePublicKey().getEncoded());
		signing = generate("SECP256K1");
		backup = backup(signing);
		key = (String) data(Mobile.ejectWalletAndDiscontinueMPC(signing.toString(), backup.toString()));
		// For secp256k1 the ejected hex scalar times G, compressed, must equal the public key.
		assertArrayEquals(Hex.decode(signing.getString("publicKey")), K1.getG().multiply(new BigInteger(key, 16)).getEncoded(true));
		// Two copies of one share cannot rebuild the key, a secp256k1 pair given to the Ed25519
		// call is refused, and so is a backup whose id names another wallet.
		assertEquals(400, code(Mobile.ejectWalletAndDiscontinueMPC(signing.toString(), signing.toString())));
		assertEquals(400, code(Mobile.ejectWalletAndDiscontinueMPCEd25519(signing.toString(), backup.toString())));
		assertEquals(400, code(Mobile.ejectWalletAndDiscontinueMPC(signing.toString(), backup.put("id", "other").toString())));
	}
	
	@Test public void signs() throws Exception {
		JSONObject k1 = generate("SECP256K1"), ed = generate("ED25519");
		// Plain sign hashes the params text with SHA-256. With isRaw the params are that digest in
		// hex, so both signatures cover the same hash. Ed25519 signs the raw bytes.
		assertTrue(verifies(k1, sha256("hi"), (String) data(sign(k1, "hi", "{}", null))));
		assertTrue(verifies(k1, sha256("hi"), (String) data(sign(k1, Hex.toHexString(sha256("hi")), "{\"isRaw\": true}", null))));
		assertTrue(verifies(ed, "hi".getBytes(), (String) data(sign(ed, "hi", "{}", null))));
	}
	
	@Test public void signsWithPresignature() throws Exception {
		JSONObject share = generate("SECP256K1"), presigned = object(Mobile.presign("key", mpc, share.toString(), "{\"signingScheme\": \"ecdsa\"}"));
		String data = presigned.getString("data");
		JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode(data)));
		// The payload must repeat the response's id and expiresAt, and name the wallet's id as
		// signingSharePairId.
		assertEquals(presigned.getString("id"), payload.getString("id"));
		assertEquals(presigned.getString("expiresAt"), payload.getString("expiresAt"));
		assertEquals(share.getString("id"), payload.getString("signingSharePairId"));
		assertEquals("ecdsa", payload.getString("signingScheme"));
		String signature = (String) data(sign(share, "hi", "{}", data));
		assertTrue(verifies(share, sha256("hi"), signature));
		// r equals the x coordinate of the presignature point, which shows the signature used the
		// presigned nonce.
		assertEquals(K1.getCurve().decodePoint(Hex.decode(payload.getString("serializedRawPresignature"))).getAffineXCoord().toBigInteger(), new BigInteger(signature.substring(0, 64), 16));
		// A second use of the same presignature gives 409.
		assertEquals(409, code(sign(share, "hi", "{}", data)));
		// An expiration at epoch second 1 is already past, so the later use gives 410.
		data = object(Mobile.presign("key", mpc, share.toString(), "{\"presignatureExpirationTs\": 1}")).getString("data");
		assertEquals(410, code(sign(share, "hi", "{}", data)));
		// A presignature made for another wallet gives 400.
		data = object(Mobile.presign("key", mpc, generate("SECP256K1").toString(), "{}")).getString("data");
		assertEquals(400, code(sign(share, "hi", "{}", data)));
	}
}
