package com.belnemex.sdk.net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/**
 * Failures come back as a state, not as an exception: 408 when the server does not answer in
 * time, 0 when it cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

	@Test
	public void silentServerTimesOutAndClosedPortFails() throws Exception {
		String url;
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", "a=1",
					HttpUtility.HttpMethod.POST);
			assertEquals(408, result.state);
		}
		assertEquals(0, new HttpUtility().callHttpRequestAndResponse(url, "utf8", "a=1",
				HttpUtility.HttpMethod.GET).state);
	}
}
