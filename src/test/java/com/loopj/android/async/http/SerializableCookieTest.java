/*
 * Writes a BasicClientCookie, wrapped in SerializableCookie, through Java serialization and reads
 * it back. Name, value, comment, domain, expiry, path, version and the secure flag must all
 * survive. Every field is set to a value other than its default, so a field that is dropped shows
 * as a failed equality.
 */
package com.loopj.android.async.http;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import static org.junit.Assert.*;

public class SerializableCookieTest {
	@Test
	public void keepsAllFieldsWhenWrittenAndRead() throws Exception {
		BasicClientCookie cookie = new BasicClientCookie("sid", "abc");
		cookie.setComment("note");
		cookie.setDomain("login.example");
		// A fixed millisecond value makes the Date equality exact.
		cookie.setExpiryDate(new Date(1700000000000L));
		cookie.setPath("/user");
		cookie.setVersion(1);
		cookie.setSecure(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes it before the bytes are read.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new SerializableCookie(cookie));
		}
		// getCookie on the deserialized wrapper gives back the cookie rebuilt from the stream.
		Cookie back = ((SerializableCookie) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject()).getCookie();
		assertEquals("sid", back.getName());
		assertEquals("abc", back.getValue());
		assertEquals("note", back.getComment());
		assertEquals("login.example", back.getDomain());
		assertEquals(new Date(1700000000000L), back.getExpiryDate());
		assertEquals("/user", back.getPath());
		assertEquals(1, back.getVersion());
		assertTrue(back.isSecure());
	}
}
