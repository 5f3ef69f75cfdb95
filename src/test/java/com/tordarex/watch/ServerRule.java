package com.tordarex.watch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Starts the stand-in server from a JSON data text for one test and points the JVM proxy
 * (http.proxyHost/http.proxyPort) at it, so the app's fixed addresses reach it; clears both after.
 */
public class ServerRule extends ExternalResource {

	private final String dataJson;
	public StandInServer server;

	public ServerRule(String dataJson) {
		this.dataJson = dataJson;
	}

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start(dataJson, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * Logs in through the app's own AuthApi, so the session cookie the server sets is sent by
	 * later requests (orders, password, avatar, push binding and unbinding act for that person).
	 */
	public void login(String account, String password) throws Exception {
		final BaseMessage[] answer = new BaseMessage[1];
		AuthApi.getInstance(null).login(account, password, new HttpCallback() {
			@Override
			public void onComplete(BaseMessage result) {
				answer[0] = result;
			}

			@Override
			public void onError(String error) {
				throw new AssertionError(error);
			}
		});
		if (!waitFor(() -> answer[0] != null) || !answer[0].isSuccess()) {
			throw new AssertionError("login failed: " + answer[0]);
		}
	}

	/**
	 * Runs the main looper's posted callbacks until the condition holds or about 5 s pass. A condition
	 * on the server's data holds before the app has read the answer, so the callbacks of the answers
	 * still on their way are run too before it returns.
	 */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				Thread.sleep(150);
				shadowOf(Looper.getMainLooper()).idle();
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
