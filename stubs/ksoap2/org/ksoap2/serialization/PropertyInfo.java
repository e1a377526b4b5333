// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (ksoap2-android is not on Maven Central).
// Only the members this app uses, written from its callers.
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;
	Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
