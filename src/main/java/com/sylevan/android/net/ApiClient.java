/*
 * Gives subclasses a small blocking HTTP layer. Each GET or POST builds a fresh DefaultHttpClient
 * with 30-second connect and read timeouts, sends the request and reads the whole response body as
 * UTF-8 text. The proceedPost overloads all funnel into one private proceedPost, which attaches
 * the headers and either a raw string body or a form-encoded body. executeHttpMethod then does the
 * network call and the text read, and proceedGet shares it. Any IO or encoding failure is turned
 * into SyncException, so callers handle a single checked error type, and no client or connection
 * state is kept between calls.
 */
package com.sylevan.android.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiClient {

	/**
	 * Both timeouts are in milliseconds and are applied to each new client by createHttpParams.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 30000;
	private static final String DEFAULT_ENCODING = "UTF-8";
	
	protected String proceedGet(String apiURL) throws SyncException {
		HttpClient httpClient = new DefaultHttpClient(createHttpParams());
		HttpGet httpGet = new HttpGet(apiURL);

		return executeHttpMethod(httpClient, httpGet);
	}
	
	protected JSONObject proceedGetAsJSON(String apiURL) throws SyncException, JSONException {
		String jsonString = proceedGet(apiURL);
		
		// Drop any leading characters before the JSON object
		while(!jsonString.startsWith("{") && !jsonString.isEmpty())
			jsonString = jsonString.substring(1);
		
		// Each loop pass drops one leading character. A response with no opening brace ends as an
		// empty string, which JSONObject rejects with JSONException.
		return new JSONObject(jsonString);
	}
	
	protected String proceedPost(String apiURL, String body) throws SyncException {
		return proceedPost(apiURL, body, null, null);
	}
	
	protected String proceedPost(String apiURL, String body, List<Header> headers) throws SyncException {
		return proceedPost(apiURL, body, null, headers);
	}

	protected String proceedPost(String apiURL, List<NameValuePair> nameValuePairs) throws SyncException {
		return proceedPost(apiURL, null, nameValuePairs, null);
	}
	
	protected String proceedPost(String apiURL, List<NameValuePair> nameValuePairs, List<Header> headers) throws SyncException {
		return proceedPost(apiURL, null, nameValuePairs, headers);
	}
	
	/**
	 * setHeader replaces an earlier header of the same name, so a duplicate name in the list keeps
	 * only its last value. The overloads pass either a body or form pairs, never both.
	 */
	private String proceedPost(String apiURL, String body, List<NameValuePair> nameValuePairs, List<Header> headers) throws SyncException {
		HttpClient httpClient = new DefaultHttpClient(createHttpParams());
		HttpPost httpPost = new HttpPost(apiURL);
		
		if (headers != null)
			for(Header header : headers)
				httpPost.setHeader(header);

		try {	
			if (body != null)
				httpPost.setEntity(new StringEntity(body, DEFAULT_ENCODING));
			if (nameValuePairs != null)
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException ue) {
			throw new SyncException();
		}
		
		return executeHttpMethod(httpClient, httpPost);
	}

	/**
	 * Blocks the calling thread until the whole body has been read or a timeout fires, and reports
	 * every IOException as SyncException.
	 */
	private String executeHttpMethod(HttpClient httpClient, HttpUriRequest request) throws SyncException {
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			InputStream responseContent = httpResponse.getEntity().getContent();
			
			String result = contentStringFromHttpResponseContent(responseContent);
			
			responseContent.close();
			
			return result;
		} catch (IOException e) {
			throw new SyncException();
		}
	}
	
	/**
	 * readLine strips each line ending and a plain newline is appended, so CRLF replies come back
	 * with only newlines and any non-empty result ends with one. An empty body gives an empty
	 * string.
	 */
	private String contentStringFromHttpResponseContent(InputStream content) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		
		try {
			reader = new BufferedReader(new InputStreamReader(content, DEFAULT_ENCODING));
			String line;
			
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} finally {
			if (reader != null)
				reader.close();
		}
		return builder.toString();
	}

	private HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		return params;
	}
	
	/**
	 * Carries no cause or detail, so every network, timeout or encoding failure reports the same
	 * fixed message.
	 */
	public static final class SyncException extends Exception {

		@Override
		public String getMessage() {
			return "Sync failed";
		}
	}
}
