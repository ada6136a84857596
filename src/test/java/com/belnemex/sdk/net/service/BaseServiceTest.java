package com.belnemex.sdk.net.service;

import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.exception.NetworkException;
import com.belnemex.sdk.net.exception.TimeoutException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Checks how BaseService turns an HTTP call's state into exceptions: 200 passes, 408 raises
 * TimeoutException, and 500 raises a NetworkException whose message includes the code.
 */
public class BaseServiceTest {
	private final BaseService service = new BaseService();

	/**
	 * Only the state is set, and the rest of the result is left at its defaults.
	 */
	private static HttpCallResult result(int state) {
		HttpCallResult result = new HttpCallResult();
		result.state = state;
		return result;
	}

	@Test
	public void transformsExceptionByState() throws Exception {
		service.transformsException(result(200));
		assertThrows(TimeoutException.class, () -> service.transformsException(result(408)));
		NetworkException e = assertThrows(NetworkException.class, () -> service.transformsException(result(500)));
		assertTrue(e.getMessage().contains("500"));
	}
}
