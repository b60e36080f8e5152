// Stand-in for Facebook's servers, for tests and local runs: the sign-in dialog (m.DOMAIN) and the
// Graph API calls that the app and the SDK make (graph.DOMAIN: me, me/permissions, me/feed, and
// batches of them), over HTTPS on 127.0.0.1 with a self-signed certificate that keytool makes for
// those names. Both names must resolve to 127.0.0.1 (stubs/facebookapi/hosts). See README.
// On its own: java stubs/facebookapi/FacebookGraphServer.java PORT
package facebookapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FacebookGraphServer
{
	// the domain that the app's setting "facebook_domain" names, with this server's port
	public static final String DOMAIN = "facebook.test";
	private static final String PASSWORD = "stand-in";

	// the fields of each post received, oldest first
	public final List<Map<String, String>> feed = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	// trusts this server's certificate: what its clients connect with
	public final SSLContext sslContext;

	private final HttpsServer server;
	private final AtomicInteger counter = new AtomicInteger();
	// access token -> the user it was issued to; user -> the permissions granted
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, Set<String>> permissions = new ConcurrentHashMap<String, Set<String>>();

	public FacebookGraphServer(int port) throws Exception
	{
		File keyFile = File.createTempFile("facebook-stand-in", ".p12");
		keyFile.delete();
		keyFile.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyFile.getPath(),
			"-storepass", PASSWORD, "-keyalg", "RSA", "-dname", "CN=" + DOMAIN, "-ext", "SAN=dns:graph." + DOMAIN + ",dns:m." + DOMAIN).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

		if (keytool.waitFor() != 0)
			throw new IOException("keytool could not make the certificate");

		KeyStore keyStore = KeyStore.getInstance(keyFile, PASSWORD.toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keyStore);
		this.sslContext = SSLContext.getInstance("TLS");
		this.sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		this.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.setHttpsConfigurator(new HttpsConfigurator(this.sslContext));
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public static void main(String[] args) throws Exception
	{
		FacebookGraphServer server = new FacebookGraphServer(Integer.parseInt(args[0]));
		System.out.println("Facebook stand-in on https://graph." + DOMAIN + ":" + server.getPort() + " and https://m." + DOMAIN + ":" + server.getPort());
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
		InputStream body = exchange.getRequestBody();

		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			body = new GZIPInputStream(body);

		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		params.putAll(params(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath().replaceFirst("^/(v\\d+\\.\\d+/?)?", "");

		// signs in at once as the user named in the query, or refuses on "cancel", and grants
		// every permission asked for, unlike Facebook's dialog, which shows a page to sign in and
		// consent
		if (path.equals("dialog/oauth") && params.containsKey("redirect_uri"))
		{
			exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + signIn(params));
			answer(exchange, 302, "");
		}
		else if (params.containsKey("batch"))
		{
			// each request of the batch, a JSON object with its method and its URL relative to the API
			Matcher request = Pattern.compile("\\{(?:[^{}\"]|\"(?:[^\"\\\\]|\\\\.)*\")*\\}").matcher(params.get("batch"));
			List<String> answers = new ArrayList<String>();

			while (request.find())
			{
				Matcher method = Pattern.compile("\"method\":\"(\\w+)\"").matcher(request.group());
				Matcher relativeUrl = Pattern.compile("\"relative_url\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(request.group());
				relativeUrl.find();
				URI url = URI.create("/" + relativeUrl.group(1).replace("\\/", "/"));
				String answer = call(method.find() ? method.group(1) : "GET", url.getPath().replaceFirst("^/(v\\d+\\.\\d+/?)?", ""), params(url.getRawQuery()));
				answers.add("{\"code\": " + status(answer) + ", \"body\": \"" + answer.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			}

			answer(exchange, 200, answers.toString());
		}
		else
		{
			String answer = call(exchange.getRequestMethod(), path, params);
			answer(exchange, status(answer), answer);
		}
	}

	// the dialog's answer, added to its redirect URI: a new token for the user who signs in (the
	// "user" parameter, else "user") with the permissions asked for, or a refusal when "cancel" is given
	private String signIn(Map<String, String> params)
	{
		if (params.containsKey("cancel"))
			return "?error=access_denied&error_reason=user_denied&error_description=Permissions+error";

		String user = params.getOrDefault("user", "user");
		String scope = params.getOrDefault("scope", "");
		// tokens here never expire, whatever expires_in says, unlike Facebook's
		String token = "token" + this.counter.incrementAndGet();
		this.users.put(token, user);
		this.permissions.computeIfAbsent(user, name -> ConcurrentHashMap.newKeySet()).addAll(Arrays.asList(scope.split(",")));
		this.permissions.get(user).remove("");
		return "#access_token=" + token + "&expires_in=5184000&granted_scopes=" + scope + "&denied_scopes=";
	}

	// the JSON answer to one Graph API call
	private String call(String method, String path, Map<String, String> params)
	{
		String user = this.users.get(params.getOrDefault("access_token", ""));

		if (user == null)
			return error(190, "OAuthException", "Invalid OAuth access token.");
		else if (method.equals("GET") && path.equals("me"))
			return "{\"id\": \"" + user + "\"}";
		else if (method.equals("GET") && path.equals("me/permissions"))
		{
			List<String> granted = new ArrayList<String>();

			for (String permission : this.permissions.get(user))
				granted.add("{\"permission\": \"" + permission + "\", \"status\": \"granted\"}");

			return "{\"data\": " + granted + "}";
		}
		else if (method.equals("POST") && path.equals("me/feed"))
		{
			if (!this.permissions.get(user).contains("publish_actions"))
				return error(200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");

			this.feed.add(params);
			return "{\"id\": \"" + user + "_" + this.feed.size() + "\"}";
		}
		else
			return error(100, "GraphMethodException", "Unsupported " + method + " request: " + path);
	}

	private static String error(int code, String type, String message)
	{
		return "{\"error\": {\"message\": \"" + message + "\", \"type\": \"" + type + "\", \"code\": " + code + "}}";
	}

	private static int status(String answer)
	{
		return answer.startsWith("{\"error\"") ? 400 : 200;
	}

	// the name=value pairs of a query or form
	private static Map<String, String> params(String text)
	{
		Map<String, String> params = new HashMap<String, String>();

		for (String pair : (text == null ? "" : text).split("&"))
		{
			if (!pair.isEmpty())
			{
				String[] parts = pair.split("=", 2);
				params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}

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
