package com.tordarex.watch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.model.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

	@Rule
	public ServerRule rule = new ServerRule("{\"persons\":[{\"id\":\"p1\",\"username\":\"13800000001\",\"password\":\"secret\"}],"
			+ "\"groups\":[{\"id\":\"g1\",\"name\":\"家\",\"owner_id\":\"p1\",\"members\":[\"p1\"]}]}");

	private BaseMessage answer;

	private BaseMessage login(String password) throws Exception {
		answer = null;
		AuthApi.getInstance(null).login("13800000001", password, new HttpCallback() {
			@Override
			public void onComplete(BaseMessage result) {
				answer = result;
			}

			@Override
			public void onError(String error) {
				throw new AssertionError(error);
			}
		});
		assertTrue(ServerRule.waitFor(() -> answer != null));
		return answer;
	}

	@Test
	public void wrongPasswordAnswers105AndTheRightOneThePersonWithGroups() throws Exception {
		assertEquals("105", login("wrong").getError_code());

		Person person = (Person) login("secret").getResult("Person");
		assertEquals("p1", person.mId);
		assertEquals("g1", person.mGroups.get(0).mId);
	}
}
