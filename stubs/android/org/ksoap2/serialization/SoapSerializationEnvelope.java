// Stand-in for the ksoap2 client library: writes the request SoapObject as a SOAP 1.1 body and reads the answer.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Objects;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Properties go in the request's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the answer element (the <Method>Result), or null. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		// Only the first child comes back here, whatever the count, while ksoap2 returns a Vector
		// of all children when the answer holds more than one.
		return body == null || body.values.isEmpty() ? null : body.values.get(0);
	}

	@Override
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"")
				.append(XSI).append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String tag = dotNet ? o.name : "n0:" + o.name;
		b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			if (v == null)
				b.append('<').append(n).append(" i:nil=\"true\" />");
			else
				b.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
		}
		return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	@Override
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		// The Header is read and dropped here, while ksoap2 keeps its elements in the envelope's
		// headerIn.
		if (p.nextTag() == XmlPullParser.START_TAG && "Header".equals(p.getName())) {
			read(p, new SoapObject("", "Header"));
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, null, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG)
			return;
		if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
			SoapObject f = new SoapObject(ENV, "Fault");
			read(p, f);
			bodyIn = new SoapFault(Objects.toString(f.property("faultcode"), null), Objects.toString(f.property("faultstring"), null));
			return;
		}
		SoapObject answer = new SoapObject(p.getNamespace(), p.getName());
		read(p, answer);
		bodyIn = answer;
	}

	/** Reads the element at the parser up to its end tag: null if nil, text-only as SoapPrimitive, else o filled with its children. */
	private static Object read(XmlPullParser p, SoapObject o) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
			if (e == XmlPullParser.START_TAG)
				o.addProperty(p.getName(), read(p, new SoapObject("", "anyType")));
			else if (e == XmlPullParser.TEXT)
				text.append(p.getText());
			else if (e == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Unexpected end of document");
		}
		if (nil)
			return null;
		return o.names.isEmpty() && text.length() > 0 ? new SoapPrimitive(text.toString()) : o;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
