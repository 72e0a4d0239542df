package com.selsania.sams.elite.main.ap.java;

import java.net.NetworkInterface;
import java.util.Collections;

/** Network helpers. */
public class Utils {
	/** The MAC address of the named interface as "AA:BB:..", or "" when it can't be read. */
	public static String getMACAddress(String interfaceName) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName))
					continue;
				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (byte b : mac)
					buf.append(String.format("%02X:", b));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}
}
