/*
 * Checks that the binding loads and reports its version constant. It checks that the value classes
 * keep what is set, compare and hash by field values and print in a fixed form, and that
 * Metadata.unmarshalJSON takes matching keys but rejects values of the wrong JSON type.
 */
package mobile;

import static org.junit.Assert.*;

import org.junit.Test;

public class BindingTest {
	@Test public void loadsAndGivesItsVersion() {
		assertEquals(Mobile.CurrentClientVersion, Mobile.getVersion());
	}
	
	@Test public void valueObjectsKeepTheirFields() {
		Metadata a = new Metadata(), b = new Metadata();
		for (Metadata m : new Metadata[] { a, b }) {
			m.setCurve("ED25519");
			m.setIsRaw(true);
			m.setPresignatureExpirationTs(5);
		}
		assertEquals("ED25519", a.getCurve());
		// A field that is never set reads back as an empty string, not null.
		assertTrue(a.getIsRaw() && a.getPresignatureExpirationTs() == 5 && a.getReqId().isEmpty());
		// a and b are distinct objects set alike, so equality and hashCode must go by field values
		// rather than identity.
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// Only the tail is checked: the last three fields in this order, each followed by a comma,
		// including the one before the closing brace.
		assertTrue(a.toString().endsWith("SponsorGas:false,ConnectionTracingEnabled:false,PresignatureExpirationTs:5,}"));
		PresignResponse r = new PresignResponse();
		r.setID("a");
		r.setExpiresAt("a");
		r.setData("a");
		assertEquals("PresignResponse{ID:a,ExpiresAt:a,Data:a,}", r.toString());
		PresignaturePayload p = new PresignaturePayload();
		p.setVersion("v");
		assertEquals("v", p.getVersion());
		assertEquals(new MetaResult(), new MetaResult());
	}
	
	@Test public void unmarshalsMetadata() throws Exception {
		Metadata m = new Metadata();
		// Keys match regardless of case, so CURVE sets curve, and the unknown key other is ignored
		// rather than rejected.
		m.unmarshalJSON("{\"CURVE\": \"ED25519\", \"isRaw\": true, \"presignatureExpirationTs\": 7, \"other\": 1}".getBytes());
		assertEquals("ED25519", m.getCurve());
		assertTrue(m.getIsRaw() && m.getPresignatureExpirationTs() == 7);
		// Each input must throw: text that is not JSON, and a string for the boolean, a number for
		// the string, and the quoted "7" for the long field.
		for (String bad : new String[] { "not json", "{\"isRaw\": \"yes\"}", "{\"curve\": 1}", "{\"presignatureExpirationTs\": \"7\"}" })
			assertThrows(bad, Exception.class, () -> m.unmarshalJSON(bad.getBytes()));
	}
}
