// Stand-in for the ksoap2 client library: POSTs a SOAP 1.1 envelope with HttpURLConnection and parses the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	/**
	 * Setting debug changes nothing here, while in ksoap2 it makes call keep requestDump and
	 * responseDump.
	 */
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			c.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			int status = c.getResponseCode();
			envelope.bodyIn = null;
			if (status / 100 == 2) {
				try (InputStream in = c.getInputStream()) {
					parse(envelope, in);
				}
			} else {
				// An error status may still carry a SOAP Fault (as .NET sends with 500).
				try (InputStream in = c.getErrorStream()) {
					if (in != null)
						parse(envelope, in);
				} catch (XmlPullParserException | IOException e) {
					// not a SOAP answer: reported by status below
				}
				if (!(envelope.bodyIn instanceof SoapFault))
					throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			if (envelope.bodyIn instanceof SoapFault)
				throw (SoapFault) envelope.bodyIn;
		} finally {
			c.disconnect();
		}
	}

	private static void parse(SoapEnvelope envelope, InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		envelope.parse(parser);
	}
}
