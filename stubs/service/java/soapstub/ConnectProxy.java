// Part of the stand-in for the society's SOAP web service (its hosts can't be had): an HTTP CONNECT proxy on
// 127.0.0.1 that tunnels every "CONNECT host:443" to the stand-in's TLS listener, whatever the host.
package soapstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class ConnectProxy {

	private final ServerSocket server;
	private final InetSocketAddress target;

	ConnectProxy(InetAddress bind, InetSocketAddress target) throws IOException {
		this.target = target;
		server = new ServerSocket(0, 50, bind);
		daemon("connect-proxy", this::acceptLoop);
	}

	int port() {
		return server.getLocalPort();
	}

	void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				daemon("connect-tunnel", () -> tunnel(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try (Socket c = client) {
			String head = readHead(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (!head.startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			try (Socket t = new Socket(target.getAddress(), target.getPort())) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				Thread up = daemon("connect-up", () -> pump(c, t));
				pump(t, c);
				up.join(5000);
			}
		} catch (Exception e) {
			// the tunnel just ends
		}
	}

	/** The request head up to the blank line, read byte by byte so no TLS byte after it is taken. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		while (matched < 4) {
			int b = in.read();
			if (b == -1) {
				break;
			}
			head.write(b);
			boolean next = b == (matched % 2 == 0 ? '\r' : '\n');
			matched = next ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	private static void pump(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	private static Thread daemon(String name, Runnable body) {
		Thread t = new Thread(body, name);
		t.setDaemon(true);
		t.start();
		return t;
	}
}
