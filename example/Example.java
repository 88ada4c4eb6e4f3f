/*
 * Starts the loopback co-signer on ports 8081 (MPC over WebSocket) and 8082 (HTTP API) with the
 * key example-key. It then generates a secp256k1 share, signs hello with it, presigns, and signs
 * hello again with that presignature, printing each JSON result.
 */
import go.Cosigner;
import mobile.Mobile;
import org.json.JSONObject;

/** Generates a secp256k1 wallet against the server stand-in, signs, presigns and signs with it. */
public class Example {
	public static void main(String[] args) throws Exception {
		Cosigner.start(8081, 8082, "example-key");
		String mpc = "ws://127.0.0.1:8081", api = "http://127.0.0.1:8082";
		String generated = Mobile.generateSecp256k1("example-key", mpc, api, "{}");
		System.out.println("generate: " + generated);
		String share = new JSONObject(generated).get("data").toString();
		System.out.println("sign: " + Mobile.sign("example-key", mpc, share, "personal_sign", "hello", "", "1", "{}"));
		String presigned = Mobile.presign("example-key", mpc, share, "{}");
		System.out.println("presign: " + presigned);
		// The presignature handed on is the string nested at data.data, not the whole presign
		// result.
		String data = new JSONObject(presigned).getJSONObject("data").getString("data");
		System.out.println("signWithPresignature: " + Mobile.signWithPresignature("example-key", mpc, share, "personal_sign", "hello", "", "1", "{}", data));
		// The servers started above would otherwise keep the JVM running, so the program exits
		// here.
		System.exit(0);
	}
}
