// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2-android is not on Maven Central).
// Only the members this app uses, written from its callers.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1; the screens also pass the literal 110. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
