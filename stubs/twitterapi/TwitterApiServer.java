// Stand-in for Twitter's API server, for tests and local runs: the OAuth 1.0a endpoints and
// statuses/update, on 127.0.0.1. It checks tokens and verifiers, not signatures. See README.
// On its own: java stubs/twitterapi/TwitterApiServer.java PORT
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer
{
	// the text of each tweet received, oldest first
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger();
	// request token -> the callback given with it; request token -> the verifier issued for it
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	public TwitterApiServer(int port) throws IOException
	{
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public static void main(String[] args) throws IOException
	{
		TwitterApiServer server = new TwitterApiServer(Integer.parseInt(args[0]));
		System.out.println("Twitter API stand-in on http://127.0.0.1:" + server.getPort());
	}

	public int getPort()
	{
		return this.server.getAddress().getPort();
	}

	public void stop()
	{
		this.server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> oauth = params(exchange.getRequestHeaders().getFirst("Authorization"));
		Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String token = oauth.get("oauth_token");
		String requestToken = query.get("oauth_token");
		String verifier = oauth.get("oauth_verifier");

		if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback"))
		{
			String newToken = "request" + this.counter.incrementAndGet();
			this.callbacks.put(newToken, oauth.get("oauth_callback"));
			answer(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=secret" + newToken + "&oauth_callback_confirmed=true");
		}
		else if (path.equals("/oauth/authorize") && requestToken != null && this.callbacks.containsKey(requestToken))
		{
			String callback = this.callbacks.get(requestToken);

			// The authorize endpoint redirects at once with a 302 and shows no page, and a
			// "cancel" query parameter stands for the user denying. Twitter's authorize page
			// instead asks the user to sign in and approve.
			if (query.containsKey("cancel"))
				callback += "?denied=" + requestToken;
			else
			{
				String newVerifier = "verifier" + this.counter.incrementAndGet();
				this.verifiers.put(requestToken, newVerifier);
				callback += "?oauth_token=" + requestToken + "&oauth_verifier=" + newVerifier;
			}

			exchange.getResponseHeaders().set("Location", callback);
			answer(exchange, 302, "");
		}
		else if (path.equals("/oauth/access_token") && token != null && verifier != null && verifier.equals(this.verifiers.get(token)))
		{
			this.verifiers.remove(token);
			this.callbacks.remove(token);
			String newToken = "access" + this.counter.incrementAndGet();
			this.accessTokens.add(newToken);
			answer(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=secret" + newToken);
		}
		else if (path.equals("/1.1/statuses/update.json") && token != null && this.accessTokens.contains(token) && form.containsKey("status"))
		{
			String status = form.get("status");
			this.statuses.add(status);
			// The id here is the tweet's position in statuses, counting from 1, and the answer
			// holds only id and text, unlike Twitter's full tweet object.
			answer(exchange, 200, "{\"id\": " + this.statuses.size() + ", \"text\": \"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		}
		else
			answer(exchange, 401, "{\"errors\": [{\"message\": \"Could not authenticate you\"}]}");
	}

	// the name="value" pairs of an OAuth header, or the name=value pairs of a query or form
	private static Map<String, String> params(String text)
	{
		Map<String, String> params = new HashMap<String, String>();
		Matcher matcher = Pattern.compile("(\\w+)(?:=\"?([^\",&]*)\"?)?").matcher(text == null ? "" : text);

		while (matcher.find())
			params.put(matcher.group(1), matcher.group(2) == null ? "" : URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));

		return params;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
