// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (ksoap2-android is not on Maven Central).
// Only the members this app uses, written from its callers: toString() is the result element's text.
package org.ksoap2.serialization;

public class SoapPrimitive {

	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
