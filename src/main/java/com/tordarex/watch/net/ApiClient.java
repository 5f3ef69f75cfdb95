/*
 * Shared request engine behind every API singleton: a subclass fixes its path segment and calls
 * post with alternating keys and values. post turns Bitmaps into PNG bytes on the calling thread,
 * picks form or multipart encoding, and queues the work on a small daemon pool. request sends the
 * POST with cookies from one process-wide CookieManager and stores the reply's cookies back.
 * BaseMessage.parse then reads the body, and the message or an error text is posted to the main
 * looper.
 */
package com.tordarex.watch.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 服务器接口的公共部分（各 XxxApi 的基类）。协议：
 * <ul>
 * <li>每个接口方法发一个 HTTP POST 到 BASE_URL + "&lt;api&gt;/&lt;method&gt;"：api 为 auth、person、device、group、
 * signin、topic、order、news，method 为 Java 方法名；同名但含义不同的重载在方法名后加参数个数（含回调），
 * 如 getNotification4 / getNotification7。</li>
 * <li>请求体 application/x-www-form-urlencoded（UTF-8），键为 Java 参数名；值为 null 的参数不发送；
 * 实体类参数发送其JSON文本。有 File 或 Bitmap 参数时请求体为 multipart/form-data，文件的 part 以参数名命名
 * （Bitmap 为 PNG）。</li>
 * <li>登录状态是服务器设置的 cookie（登录、授权时下发），之后的每个请求都带上。</li>
 * <li>应答为JSON {"error_code":"0","error_desc":"","result":..,"page":{..}}，见 BaseMessage。</li>
 * <li>请求在后台线程池执行，回调在主线程；连不上服务器时回调 onError("网络连接失败")。</li>
 * </ul>
 * 全部接口与应答见 stubs/standin/server/PROTOCOL.md。
 */
public class ApiClient {

	/**
	 * Request URLs are this prefix plus the api segment, a slash and the method name, so the
	 * prefix must end with a slash.
	 */
	public static final String BASE_URL = "http://api.watch.example:8888/";

	private static final String BOUNDARY = "----WatchApiBoundary7MA4YWxkTrZu0gW";

	/**
	 * At most three requests run at once, and later posts wait in the queue; daemon threads do not
	 * keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ApiClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * One in-memory store serves all subclasses, so a cookie set by an auth reply also goes out
	 * with device or group calls; nothing persists it past the process.
	 */
	private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	private final String mApi;

	protected ApiClient(String api) {
		mApi = api;
	}

	/**
	 * 发送请求，keysAndValues 为 键1, 值1, 键2, 值2 ...
	 */
	protected void post(String method, final HttpCallback callback, Object... keysAndValues) {
		// Example: DeviceApi.getDeviceInfo gives BASE_URL + "device/getDeviceInfo".
		final String url = BASE_URL + mApi + "/" + method;
		// Bitmaps are compressed here, before the caller can recycle them.
		final Object[] params = keysAndValues.clone();
		boolean multipart = false;
		for (int i = 1; i < params.length; i += 2) {
			if (params[i] instanceof Bitmap) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				((Bitmap) params[i]).compress(Bitmap.CompressFormat.PNG, 100, png);
				params[i] = png.toByteArray();
			}
			// A single File or byte array switches the whole body to multipart, and the other
			// values then travel as text parts.
			multipart |= params[i] instanceof byte[] || params[i] instanceof File;
		}
		final boolean isMultipart = multipart;
		// Tied to the main looper, so both callbacks run on the UI thread whichever thread called
		// post.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String error;
				// HttpStatusException is caught before IOException because it extends it. A 500
				// reply becomes "服务器异常(500)", while timeouts and unreadable upload files fall to
				// the IOException branch.
				try {
					// A reply whose error_code is not "0" still reaches onComplete; only
					// transport, status and JSON failures go to onError.
					final BaseMessage message = BaseMessage.parse(request(url, params, isMultipart));
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(message);
						}
					});
					return;
				} catch (HttpStatusException e) {
					error = "服务器异常(" + e.getMessage() + ")";
				} catch (IOException e) {
					error = "网络连接失败";
				} catch (JSONException e) {
					error = "数据解析失败";
				}
				final String errorText = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(errorText);
					}
				});
			}
		});
	}

	private static String request(String url, Object[] params, boolean multipart) throws IOException {
		URI uri = URI.create(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// CookieManager.get yields ready-made header entries for this URI, and each value is
			// added as its own request header.
			for (Map.Entry<String, List<String>> cookie : COOKIES.get(uri, Collections.<String, List<String>> emptyMap()).entrySet()) {
				for (String value : cookie.getValue()) {
					conn.addRequestProperty(cookie.getKey(), value);
				}
			}
			byte[] body = multipart ? multipartBody(params) : formBody(params);
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length equal to the prebuilt body, so the written
			// bytes must match body.length exactly.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Cookies are saved before the status check, so cookies on an error reply are kept
			// too.
			COOKIES.put(uri, conn.getHeaderFields());
			// Integer division groups the status: 204 / 100 = 2 passes, while 404 / 100 = 4
			// throws.
			if (status / 100 != 2) {
				throw new HttpStatusException(status);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Strings, numbers and booleans use String.valueOf, so 60 becomes "60"; any other object, such
	 * as a Wifi, is sent as its Gson JSON.
	 */
	private static String text(Object value) {
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		return JsonUtil.toJson(value);
	}

	private static byte[] formBody(Object[] params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Null values are skipped, and the bound ignores a trailing key that has no value;
		// ("phone", "138", "type", null) gives phone=138.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(text(params[i + 1]), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Each non-null value becomes a part: byte arrays are named key.png, Files keep their own file
	 * name, and anything else becomes a text part holding text(value).
	 */
	private static byte[] multipartBody(Object[] params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < params.length; i += 2) {
			String key = (String) params[i];
			Object value = params[i + 1];
			if (value == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (value instanceof byte[]) {
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + ".png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				out.write((byte[]) value);
			} else if (value instanceof File) {
				File file = (File) value;
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// The whole file is read into memory; the stream is closed even if reading fails,
				// and the IOException still reaches post.
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(text(value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static class HttpStatusException extends IOException {
		HttpStatusException(int status) {
			super(String.valueOf(status));
		}
	}
}
