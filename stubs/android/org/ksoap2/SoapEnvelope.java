// Stand-in for the ksoap2 client library: the SOAP 1.1 envelope, written to and read from XML by its subclass.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public abstract String write();

	/** Reads an answer document into bodyIn (a SoapFault for a fault). */
	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
