package com.brametro.hbpkiller;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The app's HTTP client for tests of failed calls: while {@link #failure} is set, no call reaches the server. */
@Implements(AbstractHttpClient.class)
public class ShadowHttpClient {
	/** null: calls reach the server; 0: the network is down; else every call gets this status and a plain-text body. */
	public static Integer failure;

	@RealObject
	private AbstractHttpClient real;

	@Implementation
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (failure == null) {
			return reflector(Client.class, real).execute(request);
		}
		if (failure == 0) {
			throw new IOException("network down");
		}
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, failure, "error");
		response.setEntity(new StringEntity("error"));
		return response;
	}

	@ForType(AbstractHttpClient.class)
	interface Client {
		@Direct
		HttpResponse execute(HttpUriRequest request);
	}
}
