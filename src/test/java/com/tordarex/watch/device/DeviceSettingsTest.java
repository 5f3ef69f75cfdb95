/*
 * Tests the base-settings and device-info screens against three server devices. The current device
 * is marked through the stored device, and p1 is stored locally before each test. Switches are
 * checked for writing to the server, unless the device's service has ended, in which case a
 * renewal offer replaces the write. The info screen must show the server's check number both as
 * text and inside a decodable QR image, edit the name, and show the type of a device with no
 * version.
 */
package com.tordarex.watch.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.widget.toggle.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Base settings and device info of the current device 861 (managed by p1); 862 is past its service end; 864 has sent no version. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * 861 has profile 4 and a software version. 862 has a service end set. 864 has neither a
	 * profile nor a version.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',type:'BY102',name:'爷爷',profile:'4',software_version:'V1_BY102'},"
			+ "{id:'862',type:'BY102',name:'奶奶',service_end:'2020-01-31'},{id:'864',type:'S1',name:'外婆'}]}");

	/**
	 * Runs before each test, so the person p1 exists locally for the screens that compare it with
	 * the device's group owner.
	 */
	@Before
	public void person() {
		MyApplication.getInstance().getPersonDaoInface().addPerson(new Gson().fromJson("{id:'p1'}", Person.class));
	}

	/**
	 * Reads the live server record by index, 0 to 2 in seed order, so it reflects writes made
	 * during the test.
	 */
	private JsonObject device(int index) {
		return rule.server.data().getAsJsonArray("devices").get(index).getAsJsonObject();
	}

	@Test
	public void profileSwitchIsStoredOnServer() throws Exception {
		// group_ownerid p1 matches the stored person, so the settings are shown as those of a
		// managed device.
		Health.current("{id:'861',type:'BY102',group_ownerid:'p1'}");
		Activity activity = Robolectric.setupActivity(DeviceBaseSettingsActivity.class);
		ToggleButton toggle = activity.findViewById(R.id.watch_profile_toggle);
		// Profile "4" from the server shows as a checked toggle.
		assertTrue(ServerRule.waitFor(toggle::isChecked));
		toggle.performClick();
		// Turning the toggle off stores profile "2".
		assertTrue(ServerRule.waitFor(() -> device(0).get("profile").getAsString().equals("2")));
	}

	@Test
	public void endedServiceOffersRenewal() throws Exception {
		Health.current("{id:'862',type:'BY102',group_ownerid:'p1'}");
		Activity activity = Robolectric.setupActivity(DeviceBaseSettingsActivity.class);
		// For 862 the toggle leads to an alert instead of a write, because the device's service
		// has ended.
		activity.findViewById(R.id.watch_bluetooth_toggle).performClick();
		assertTrue(ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ios_alert_positive_btn) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.ios_alert_positive_btn).performClick();
		assertEquals(ServiceRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The renewal path must not write bluetooth_enable to the server.
		assertFalse(device(1).has("bluetooth_enable"));
	}

	@Test
	public void infoShowsCheckNumber() throws Exception {
		Health.current("{id:'861',type:'BY102'}");
		Activity activity = Robolectric.setupActivity(DeviceInfoActivity.class);
		activity.findViewById(R.id.device_qrcode_layout).performClick();
		// The test waits because the QR screen is started only after an asynchronous step.
		assertTrue(ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		// Builds the QR screen from the intent that the info screen started, so the extras it
		// passes are the ones being tested.
		Activity qrcode = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// checknum is not part of the seed data, so the expected value is read back from the
		// server's record.
		assertEquals(device(0).get("checknum").getAsString(), ((TextView) qrcode.findViewById(R.id.qrcode_tv)).getText().toString());
		Bitmap image = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.qrcode_imv)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// The image's pixels are scanned with ZXing, so the QR content is checked by decoding and
		// not only by its presence.
		BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		assertEquals(device(0).get("checknum").getAsString(), new QRCodeReader().decode(scanned).getText());
	}

	@Test
	public void infoEditsName() throws Exception {
		Health.current("{id:'861',type:'BY102'}");
		Activity activity = Robolectric.setupActivity(DeviceInfoActivity.class);
		TextView name = activity.findViewById(R.id.device_name_tv);
		assertTrue(ServerRule.waitFor(() -> name.getText().toString().equals("爷爷")));
		activity.findViewById(R.id.device_name_layout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The editor is built from the started intent, so it edits the field chosen by the info
		// screen.
		Activity edit = Robolectric.buildActivity(EditDeviceInfoActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.device_info_value_edit)).setText("外公");
		edit.findViewById(R.id.device_info_save_btn).performClick();
		// Finishing marks that the save round trip has completed, after which the server name is
		// compared.
		assertTrue(ServerRule.waitFor(edit::isFinishing));
		assertEquals("外公", device(0).get("name").getAsString());
	}

	@Test
	public void infoOfAWatchWithoutVersion() throws Exception {
		// 864 has no software_version, and the info screen must still load and show the type.
		Health.current("{id:'864',type:'S1'}");
		Activity activity = Robolectric.setupActivity(DeviceInfoActivity.class);
		TextView type = activity.findViewById(R.id.device_type_tv);
		assertTrue(ServerRule.waitFor(() -> type.getText().toString().equals("S1")));
	}
}
