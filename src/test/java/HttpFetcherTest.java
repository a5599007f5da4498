/*
 * Runs a local HTTP server and checks three calls to HttpFetcher.httpGet. A GET returns the
 * server's body. A URL of another scheme returns the fixed failure text. A port with nothing
 * listening returns it too. Boot.midlet() runs first so the emulator is up before any connection
 * is opened.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** httpGet through the emulator's Connector, against a server of the test's own. */
public class HttpFetcherTest {
	/**
	 * The exact text expected on every failure, trailing newline included; it must match character
	 * for character.
	 */
	static final String FAILURE = "Server Not Response, or Network is not avaiable.\n";

	@Test
	public void httpGetReturnsTheBodyOrTheFixedFailure() throws Exception {
		Boot.midlet();
		// Port 0 lets the system choose a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Echoes the method and the URI so the assertion sees a GET with its query intact.
				byte[] body = ("got " + exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news?id=3";
			assertEquals("got GET /news?id=3", HttpFetcher.httpGet(url));
		} finally {
			server.stop(0);
		}

		assertEquals(FAILURE, HttpFetcher.httpGet("sms://+5550100"));
		// Binding a port and closing it again gives one that nothing listens on, so the connection
		// is expected to be refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		assertEquals(FAILURE, HttpFetcher.httpGet("http://127.0.0.1:" + port + "/"));
	}
}
