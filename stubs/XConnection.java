import javax.microedition.io.Connection;

/**
 * Stand-in for the handset's SMS channel, which these machines lack. It is a plain Connection
 * that carries nothing: HttpFetcher.httpGet's cast to HttpConnection refuses it, so an "sms"
 * address gets the fixed failure message.
 */
public final class XConnection implements Connection {
	public void close() {
	}
}
