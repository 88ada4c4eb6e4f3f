/*
 * Covers Mobile calls that need no server: encryption with a returned key or with a password, id
 * hashing, and grouping shares by curve. Every call returns a JSON string holding either a data
 * value or an error object with a numeric code. The helpers here read those two forms and are also
 * imported statically by ServerCallsTest.
 */
package mobile;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

public class LocalCallsTest {
	/**
	 * Returns the data value as it is (a string, a boolean or an object); it throws if the result
	 * holds only an error.
	 */
	static Object data(String result) {
		return new JSONObject(result).get("data");
	}
	
	/**
	 * Throws ClassCastException when data is not a JSON object.
	 */
	static JSONObject object(String result) {
		return (JSONObject) data(result);
	}
	
	/**
	 * Throws when the result has no error, so an unexpected success fails the test.
	 */
	static int code(String result) {
		return new JSONObject(result).getJSONObject("error").getInt("code");
	}
	
	@Test public void encryptsAndDecrypts() {
		JSONObject a = object(Mobile.encrypt("secret")), b = object(Mobile.encrypt("secret"));
		assertEquals("secret", data(Mobile.decrypt(a.getString("key"), a.getString("cipherText"))));
		// Encrypting the same text twice gives different cipher texts, so each encryption is
		// randomised.
		assertNotEquals(a.getString("cipherText"), b.getString("cipherText"));
		// A wrong key, or a cipher text whose first four base64 characters (three bytes) are
		// replaced, must give code 400 rather than other plaintext.
		assertEquals(400, code(Mobile.decrypt(b.getString("key"), a.getString("cipherText"))));
		assertEquals(400, code(Mobile.decrypt(a.getString("key"), "AAAA" + a.getString("cipherText").substring(4))));
	}
	
	@Test public void encryptsWithPassword() {
		String text = object(Mobile.encryptWithPassword("secret", "pw")).getString("cipherText");
		assertEquals("secret", data(Mobile.decryptWithPassword(text, "pw")));
		assertEquals(400, code(Mobile.decryptWithPassword(text, "other")));
	}
	
	@Test public void hashesIds() {
		JSONObject h = object(Mobile.getCustodianIdClientIdHashes("{\"custodianId\": \"abc\", \"clientId\": \"\"}"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", h.getString("custodianIdHash"));
		// An empty clientId is still hashed, while a missing custodianId below gives 400.
		assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", h.getString("clientIdHash"));
		assertEquals(400, code(Mobile.getCustodianIdClientIdHashes("{\"clientId\": \"abc\"}")));
	}
	
	@Test public void formatsShares() {
		String k1 = "{\"curve\": \"SECP256K1\", \"index\": 1}", ed = "{\"curve\": \"ED25519\", \"index\": 1}";
		JSONObject shares = object(Mobile.formatShares("[" + k1 + "," + ed + "]"));
		assertEquals("ED25519", shares.getJSONObject("ED25519").getString("curve"));
		assertEquals("SECP256K1", shares.getJSONObject("SECP256K1").getString("curve"));
		// A second share of a curve already present is refused, and so is an unknown curve.
		assertEquals(400, code(Mobile.formatShares("[" + k1 + "," + k1 + "]")));
		assertEquals(400, code(Mobile.formatShares("[{\"curve\": \"P256\"}]")));
	}
}
