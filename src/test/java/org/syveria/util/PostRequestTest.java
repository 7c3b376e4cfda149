/*
 * Exercises PostRequest against an embedded HTTP server on a loopback port chosen by the OS. For
 * each request, the server's handler records the method, path, raw query and body into static
 * fields, then answers with the fixed REPLY bytes. The tests call PostRequest and then read those
 * fields, so each assertion sees whatever the most recent request wrote. Form-encoded data is
 * decoded back into a map and compared with the parameters that were sent.
 */
package org.syveria.util;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PostRequestTest {

	/**
	 * The reply mixes a CRLF break, an LF break and a two-byte UTF-8 character, so the expected
	 * "okü" shows that reply lines are joined with no separator and decoded as UTF-8.
	 */
	static final byte[] REPLY = "ok\r\nü\n".getBytes(StandardCharsets.UTF_8);
	/**
	 * Nothing is expected to listen on port 1, so connecting here exercises the failure path.
	 */
	static final String REFUSED = "http://localhost:1/";
	static HttpServer server;
	static String url;
	/**
	 * These are volatile because the handler writes them on the server's dispatcher thread while
	 * the tests read them on the JUnit thread.
	 */
	static volatile String method, path, query, body;

	static HttpServer serve(int port) throws Exception
	{
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", ex -> {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The content length is the byte count of REPLY, not its character count: 2 + 2 + 2 +
			// 1 = 7 bytes, because ü takes two bytes.
			ex.sendResponseHeaders(200, REPLY.length);
			ex.getResponseBody().write(REPLY);
			ex.close();
		});
		s.start();
		return s;
	}

	@BeforeClass
	public static void start() throws Exception
	{
		server = serve(0);
		url = "http://localhost:" + server.getAddress().getPort() + "/echo";
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	static Hashtable<String,String> params()
	{
		Hashtable<String,String> p = new Hashtable<String,String>();
		p.put("name", "Zoë & co");
		p.put("id", "7");
		return p;
	}

	/**
	 * Each pair is split at its first '=' only. A pair without '=' throws, and so does an empty
	 * string, which is why the empty-parameter case checks the body directly.
	 */
	static Map<String,String> form(String data)
	{
		Map<String,String> m = new HashMap<String,String>();
		for(String pair : data.split("&"))
		{
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	@Test
	public void postStringSendsFormBodyAndJoinsReplyLines()
	{
		assertEquals("okü", PostRequest.PostString(url, params()));
		assertEquals("POST", method);
		// Map equality ignores order. Because "&" inside "Zoë & co" must be percent-encoded, a raw
		// ampersand would split the pair and fail this check.
		assertEquals(params(), form(body));

		PostRequest.PostString(url, new Hashtable<String,String>());
		assertEquals("", body);
		// A refused connection makes PostString return an empty string rather than throw.
		assertEquals("", PostRequest.PostString(REFUSED, params()));
	}

	@Test
	public void postQueryStringSendsPairsInQuery()
	{
		assertEquals("okü", PostRequest.PostQueryString(url, params()));
		assertEquals(params(), form(query));
	}

	@Test
	public void postReturnsReplyBytes() throws Exception
	{
		assertArrayEquals(REPLY, PostRequest.Post(url, params()).readAllBytes());
		assertEquals(params(), form(body));
		// Post signals a failed connection with null.
		assertNull(PostRequest.Post(REFUSED, params()));
	}

	@Test
	public void postSockectSendsTokenAndFilePathToPort80() throws Exception
	{
		// serve throws if port 80 cannot be bound, and the test then fails before any request is
		// sent.
		HttpServer port80 = serve(80);
		try
		{
			// The returned stream is the raw socket reply, with the status line and headers before
			// the body, hence the startsWith and endsWith checks.
			InputStream in = PostRequest.postSockect("localhost", "/upload", "s3cret&x", "/tmp/a b.txt");
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
			assertTrue(reply, reply.endsWith(new String(REPLY, StandardCharsets.UTF_8)));
			assertEquals("POST", method);
			assertEquals("/upload", path);
			Map<String,String> expected = new HashMap<String,String>();
			expected.put("Token", "s3cret&x");
			expected.put("FilePath", "/tmp/a b.txt");
			assertEquals(expected, form(body));
		}
		finally
		{
			port80.stop(0);
		}
	}
}
