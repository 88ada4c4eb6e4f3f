// Stand-in for the Go side of libgojni, which can't be had: the registry of the native objects
// behind the binding's proxies, and the calls of mobile.Mobile as ../shared/calls.md describes them.
// stubs/gojni.c hands every native method here; Cosigner, the server stand-in, shares the key maths.
package go;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.*;
import javax.crypto.spec.*;
import mobile.Metadata;
import mobile.Mobile;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.*;

public final class Gojni {
	static final Map<Integer, Map<String, Object>> objects = new ConcurrentHashMap<>();
	private static final AtomicInteger refnums = new AtomicInteger();
	static final ECPoint G = CustomNamedCurves.getByName("secp256k1").getG();
	static final BigInteger N = CustomNamedCurves.getByName("secp256k1").getN();
	static final SecureRandom random = new SecureRandom();
	
	/** An error with the code that the result carries. */
	static final class Fail extends RuntimeException {
		final int code;
		
		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}
	
	static int create() {
		int refnum = refnums.incrementAndGet();
		objects.put(refnum, new HashMap<>());
		return refnum;
	}
	
	static Object getObject(int refnum, String field) {
		return objects.get(refnum).getOrDefault(field, "");
	}
	
	static boolean getBoolean(int refnum, String field) {
		return (Boolean) objects.get(refnum).getOrDefault(field, false);
	}
	
	static long getLong(int refnum, String field) {
		return (Long) objects.get(refnum).getOrDefault(field, 0L);
	}
	
	static void set(int refnum, String field, Object v) {
		objects.get(refnum).put(field, v == null ? "" : v);
	}
	
	static void set(int refnum, String field, boolean v) {
		set(refnum, field, (Object) v);
	}
	
	static void set(int refnum, String field, long v) {
		set(refnum, field, (Object) v);
	}
	
	static void unmarshal(int refnum, byte[] json) {
		objects.get(refnum).putAll(metadata(new String(json, UTF_8)));
	}
	
	// Metadata's fields from JSON keys matched without regard to case; unknown keys are ignored.
	static Map<String, Object> metadata(String json) {
		JSONObject o = new JSONObject(json);
		Map<String, Object> fields = new HashMap<>();
		for (String key : o.keySet())
			for (Method getter : Metadata.class.getDeclaredMethods())
				if (getter.getName().equalsIgnoreCase("get" + key)) {
					Object v = o.get(key);
					Class<?> type = getter.getReturnType();
					if (type == long.class && (v instanceof Integer || v instanceof Long))
						v = ((Number) v).longValue();
					else if (!(type == String.class ? v instanceof String : v instanceof Boolean))
						throw new Fail(400, "metadata " + key + " has the wrong type");
					fields.put(getter.getName().substring(3), v);
				}
		return fields;
	}
	
	public static String call(String name, String[] p) {
		if (name.equals("getVersion"))
			return Mobile.CurrentClientVersion;
		String suffix = name.endsWith("Ed25519") ? "ED25519" : name.endsWith("Secp256k1") ? "SECP256K1" : null;
		String op = name.replaceAll("(Ed25519|Secp256k1)$", "");
		return result(() -> switch (op) {
			case "encrypt" -> {
				byte[] key = bytes(32);
				yield new JSONObject().put("key", Base64.getEncoder().encodeToString(key)).put("cipherText", Base64.getEncoder().encodeToString(aes(true, key, p[0].getBytes(UTF_8))));
			}
			case "decrypt" -> new String(aes(false, Base64.getDecoder().decode(p[0]), Base64.getDecoder().decode(p[1])), UTF_8);
			case "encryptWithPassword" -> {
				byte[] salt = bytes(16);
				yield new JSONObject().put("cipherText", Base64.getEncoder().encodeToString(Arrays.concatenate(salt, aes(true, password(p[1], salt), p[0].getBytes(UTF_8)))));
			}
			case "decryptWithPassword" -> {
				byte[] text = Base64.getDecoder().decode(p[0]);
				yield new String(aes(false, password(p[1], Arrays.copyOf(text, 16)), Arrays.copyOfRange(text, 16, text.length)), UTF_8);
			}
			case "getCustodianIdClientIdHashes" -> {
				JSONObject ids = new JSONObject(p[0]), hashes = new JSONObject();
				for (String id : new String[] { "custodianId", "clientId" })
					hashes.put(id + "Hash", Hex.toHexString(sha256(ids.getString(id).getBytes(UTF_8))));
				yield hashes;
			}
			case "formatShares" -> {
				JSONObject byCurve = new JSONObject();
				for (Object share : new JSONArray(p[0])) {
					String curve = curve(((JSONObject) share).getString("curve"));
					if (byCurve.has(curve))
						throw new Fail(400, "two shares of " + curve);
					byCurve.put(curve, share);
				}
				yield byCurve;
			}
			case "getMe" -> me(p[0], p[1]);
			case "websocketHealthcheck" -> mpc(p[0], new JSONObject().put("op", "health"));
			case "generate" -> {
				me(p[2], p[0]);
				Map<String, Object> md = metadata(p[3]);
				String curve = suffix != null ? suffix : (String) md.getOrDefault("Curve", "");
				yield mpc(p[1], request(op, p[0], md).put("curve", curve(curve.isEmpty() ? "SECP256K1" : curve)));
			}
			case "backup", "recoverSigning", "recoverBackup" -> {
				me(p[3], p[0]);
				yield mpc(p[1], request(op, p[0], metadata(p[4])).put("share", share(p[2], suffix)));
			}
			case "presign" -> mpc(p[1], request(op, p[0], metadata(p[3])).put("share", share(p[2], null)));
			case "sign", "signWithPresignature" -> mpc(p[1], request(op, p[0], metadata(p[7])).put("share", share(p[2], null))
				.put("method", p[3]).put("params", p[4]).put("rpc", p[5]).put("chainId", p[6])
				.put("presignature", p.length > 8 ? new JSONObject(new String(Base64.getDecoder().decode(p[8]), UTF_8)).getString("id") : null));
			case "ejectWalletAndDiscontinueMPC" -> {
				JSONObject signing = share(p[0], suffix != null ? suffix : "SECP256K1"), backup = share(p[1], signing.getString("curve"));
				if (!signing.getString("id").equals(backup.getString("id")))
					throw new Fail(400, "shares of two wallets");
				yield hex(at(0, signing, backup));
			}
			default -> throw new Fail(500, "no call " + name);
		});
	}
	
	// The JSON envelope of a result: its data, or its error with a code.
	static String result(Callable<Object> c) {
		try {
			return new JSONObject().put("data", c.call()).toString();
		} catch (Exception x) {
			int code = x instanceof Fail f ? f.code : x instanceof JSONException || x instanceof IllegalArgumentException || x instanceof GeneralSecurityException ? 400 : 500;
			return new JSONObject().put("error", new JSONObject().put("code", code).put("message", String.valueOf(x.getMessage()))).toString();
		}
	}
	
	static JSONObject me(String api, String key) throws Exception {
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(api + "/me")).header("Authorization", key).build(), HttpResponse.BodyHandlers.ofString());
		if (r.statusCode() != 200)
			throw new Fail(r.statusCode(), r.body());
		return new JSONObject(r.body());
	}
	
	static JSONObject request(String op, String key, Map<String, Object> md) {
		return new JSONObject(md).put("op", op).put("key", key).put("version", Mobile.CurrentClientVersion);
	}
	
	// Sends one request to the MPC server and returns the data of its reply.
	static Object mpc(String address, JSONObject request) throws Exception {
		CompletableFuture<String> reply = new CompletableFuture<>();
		WebSocketClient ws = new WebSocketClient(new URI(address)) {
			@Override public void onOpen(ServerHandshake h) { send(request.toString()); }
			@Override public void onMessage(String m) { reply.complete(m); }
			@Override public void onClose(int code, String reason, boolean remote) { reply.completeExceptionally(new Fail(500, "connection closed " + reason)); }
			@Override public void onError(Exception x) { reply.completeExceptionally(x); }
		};
		ws.connect();
		JSONObject o = new JSONObject(reply.get(30, TimeUnit.SECONDS));
		ws.close();
		if (o.has("error"))
			throw new Fail(o.getJSONObject("error").getInt("code"), o.getJSONObject("error").getString("message"));
		return o.get("data");
	}
	
	static String curve(String curve) {
		if (!curve.equals("SECP256K1") && !curve.equals("ED25519"))
			throw new Fail(400, "unknown curve " + curve);
		return curve;
	}
	
	static JSONObject share(String json, String curve) {
		JSONObject share = new JSONObject(json);
		if (curve != null && !curve.equals(share.getString("curve")))
			throw new Fail(400, "a share of another curve");
		return share;
	}
	
	static JSONObject share(JSONObject wallet, int index, BigInteger value) {
		return new JSONObject().put("id", wallet.get("id")).put("curve", wallet.get("curve")).put("index", index).put("share", hex(value)).put("publicKey", wallet.get("publicKey"));
	}
	
	// The line through two shares at x: at 0 it is the key.
	static BigInteger at(int x, JSONObject a, JSONObject b) {
		int i = a.getInt("index"), j = b.getInt("index");
		if (i == j)
			throw new Fail(400, "two shares of index " + i);
		BigInteger yi = new BigInteger(a.getString("share"), 16), yj = new BigInteger(b.getString("share"), 16);
		return yi.add(yj.subtract(yi).multiply(BigInteger.valueOf(x - i)).multiply(BigInteger.valueOf(j - i).modInverse(N))).mod(N);
	}
	
	static String publicKey(String curve, BigInteger key) {
		return Hex.toHexString(curve.equals("ED25519") ? new Ed25519PrivateKeyParameters(Hex.decode(hex(key))).generatePublicKey().getEncoded() : G.multiply(key).getEncoded(true));
	}
	
	static BigInteger scalar() {
		return new BigInteger(256, random).mod(N);
	}
	
	static String hex(BigInteger v) {
		return String.format("%064x", v);
	}
	
	static byte[] sha256(byte[] b) throws GeneralSecurityException {
		return MessageDigest.getInstance("SHA-256").digest(b);
	}
	
	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}
	
	// AES-256-GCM; the nonce leads the cipher text.
	static byte[] aes(boolean encrypt, byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		byte[] nonce = encrypt ? bytes(12) : Arrays.copyOf(data, 12);
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		return encrypt ? Arrays.concatenate(nonce, c.doFinal(data)) : c.doFinal(data, 12, data.length - 12);
	}
	
	static byte[] password(String password, byte[] salt) throws GeneralSecurityException {
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 256)).getEncoded();
	}
}
