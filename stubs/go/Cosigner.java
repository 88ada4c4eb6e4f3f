// Stand-in for the co-signing server that the product talks to, which can't be had: on loopback it
// answers the API's "me" request over HTTP and one MPC request per WebSocket connection, keeping
// per wallet its share 2, as ../shared/calls.md describes. Not a real multi-party protocol.
package go;

import static go.Gojni.*;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.util.encoders.Hex;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public final class Cosigner extends WebSocketServer {
	private final String key;
	private final Map<String, JSONObject> wallets = new ConcurrentHashMap<>(), presignatures = new ConcurrentHashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);
	
	private Cosigner(int port, String key) {
		super(new InetSocketAddress("127.0.0.1", port));
		this.key = key;
		setReuseAddr(true);
	}
	
	/** Arguments: the MPC port, the API port and the client API key that the server accepts. */
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
		System.out.println("MPC ws://127.0.0.1:" + args[0] + " API http://127.0.0.1:" + args[1]);
	}
	
	/** Returns once both ports listen on loopback. */
	public static void start(int mpcPort, int apiPort, String key) throws Exception {
		String me = new JSONObject().put("clientId", UUID.randomUUID()).put("custodianId", UUID.randomUUID()).toString();
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
		api.createContext("/me", x -> {
			boolean known = key.equals(x.getRequestHeaders().getFirst("Authorization"));
			byte[] body = (known ? me : "API key refused").getBytes(UTF_8);
			x.sendResponseHeaders(known ? 200 : 401, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		api.start();
		Cosigner mpc = new Cosigner(mpcPort, key);
		mpc.start();
		mpc.started.await(30, TimeUnit.SECONDS);
	}
	
	@Override public void onStart() { started.countDown(); }
	@Override public void onOpen(WebSocket c, ClientHandshake h) {}
	@Override public void onClose(WebSocket c, int code, String reason, boolean remote) {}
	@Override public void onError(WebSocket c, Exception x) {}
	@Override public void onMessage(WebSocket c, String m) { c.send(result(() -> answer(new JSONObject(m)))); }
	
	private Object answer(JSONObject q) throws Exception {
		String op = q.getString("op");
		if (op.equals("health"))
			return true;
		if (!key.equals(q.getString("key")))
			throw new Fail(401, "API key refused");
		if (op.equals("generate")) {
			String curve = q.getString("curve");
			BigInteger k = scalar();
			JSONObject w = new JSONObject().put("id", UUID.randomUUID().toString()).put("curve", curve).put("publicKey", publicKey(curve, k));
			JSONObject zero = share(w, 0, k), two = share(w, 2, scalar());
			wallets.put(w.getString("id"), two);
			return share(w, 1, at(1, zero, two));
		}
		// Every other request brings a share: with share 2 it gives the wallet's key.
		JSONObject s = q.getJSONObject("share"), w = wallets.get(s.getString("id"));
		if (w == null)
			throw new Fail(404, "unknown wallet");
		BigInteger k = at(0, s, w);
		String curve = w.getString("curve");
		if (!s.getString("publicKey").equals(w.getString("publicKey")) || !publicKey(curve, k).equals(w.getString("publicKey")))
			throw new Fail(400, "the share does not match the wallet");
		switch (op) {
			case "backup":
				w.put("backup", true); // then answers as recoverBackup
			case "recoverBackup":
				if (!w.optBoolean("backup"))
					throw new Fail(404, "the wallet has no backup");
				return share(w, 3, at(3, s, w)).put("backupMethod", q.optString("BackupMethod"));
			case "recoverSigning":
				return share(w, 1, at(1, s, w));
			case "presign":
				String id = UUID.randomUUID().toString();
				BigInteger nonce = scalar();
				long ts = q.optLong("PresignatureExpirationTs", Instant.now().getEpochSecond() + 3600);
				String expiresAt = Instant.ofEpochSecond(ts).toString();
				presignatures.put(id, new JSONObject().put("wallet", w.get("id")).put("nonce", hex(nonce)).put("expires", ts));
				JSONObject payload = new JSONObject().put("id", id).put("signingSharePairId", w.get("id")).put("version", q.get("version")).put("expiresAt", expiresAt)
					.put("curve", curve).put("signingScheme", q.optString("SigningScheme")).put("serializedRawPresignature", Hex.toHexString(G.multiply(nonce).getEncoded(true)));
				return new JSONObject().put("id", id).put("expiresAt", expiresAt).put("data", Base64.getEncoder().encodeToString(payload.toString().getBytes(UTF_8)));
		}
		// sign and signWithPresignature
		boolean raw = q.optBoolean("IsRaw");
		byte[] m = raw ? Hex.decode(q.getString("params")) : q.getString("params").getBytes(UTF_8);
		BigInteger nonce = scalar();
		if (op.equals("signWithPresignature")) {
			JSONObject p = presignatures.get(q.getString("presignature"));
			if (p == null)
				throw new Fail(404, "unknown presignature");
			if (!p.get("wallet").equals(w.get("id")))
				throw new Fail(400, "the presignature is of another wallet");
			if (p.optBoolean("used"))
				throw new Fail(409, "the presignature is used");
			if (p.getLong("expires") < Instant.now().getEpochSecond())
				throw new Fail(410, "the presignature has expired");
			p.put("used", true);
			nonce = new BigInteger(p.getString("nonce"), 16);
		}
		if (curve.equals("ED25519")) {
			Ed25519Signer signer = new Ed25519Signer();
			signer.init(true, new Ed25519PrivateKeyParameters(Hex.decode(hex(k))));
			signer.update(m, 0, m.length);
			return Hex.toHexString(signer.generateSignature());
		}
		// ECDSA: r is the x of R = nonce·G, s = (e + r·key) / nonce
		BigInteger e = new BigInteger(1, raw ? m : sha256(m));
		BigInteger r = G.multiply(nonce).normalize().getAffineXCoord().toBigInteger().mod(N);
		return hex(r) + hex(nonce.modInverse(N).multiply(e.add(r.multiply(k))).mod(N));
	}
}
