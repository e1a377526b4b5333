// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android is not on
// Maven Central). Only the members this app uses, written from its callers: it writes the SOAP 1.1 request
// and reads the reply's result (or its fault).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters are qualified with the method's namespace. */
	public boolean dotNet;

	SoapObject bodyOut;
	Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the reply's response element, or null before a call. */
	public Object getResponse() {
		return response;
	}

	/** The request document: Envelope, Body, the method element and one child per property. */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Body>");
		String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (PropertyInfo p : bodyOut.properties) {
			if (p.value == null) {
				sb.append('<').append(p.name).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(p.name).append('>').append(escape(p.value.toString())).append("</").append(p.name).append('>');
			}
		}
		sb.append("</").append(method).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads a reply: keeps the result as a SoapPrimitive, throws on a SOAP fault or a document that is not an envelope. */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement());
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextSibling(body);
		}
		if (!"Envelope".equals(doc.getDocumentElement().getLocalName()) || body == null) {
			throw new IOException("Not a SOAP envelope");
		}
		Element answer = firstChild(body);
		if (answer == null) {
			throw new IOException("Empty SOAP body");
		}
		if ("Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
			Element e = firstChild(answer);
			while (e != null && !"faultstring".equals(e.getLocalName())) {
				e = nextSibling(e);
			}
			throw new IOException("SOAP Fault: " + (e == null ? "" : e.getTextContent()));
		}
		Element result = firstChild(answer);
		response = result == null ? null : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
	}

	private static Element firstChild(Node node) {
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextSibling(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
