package net.youmi.push.android.core.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.youmi.push.android.core.codec.TokenEncoder;
import net.youmi.push.android.device.hash.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

	@Test
	public void idIsTheHashedDeviceIdWithItsCheckCharacter() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("351234567890123");

		String id = new DeviceIdentity(app).getUniqueId();
		// The body is 18 hex digits of the hash, from index 7 to 24, at 3 hex digits per 2 chars,
		// so 12 chars.
		String body = TokenEncoder.hexToCustomBase64(HashUtil.hash("351234567890123").substring(7, 25));
		assertEquals(13, id.length());
		assertEquals(body, id.substring(0, 12));
		int sum = 0;
		for (int i = 0; i < 12; i++) {
			int c = TokenEncoder.indexOfChar(id.charAt(i));
			// Even places add the doubled index folded into 6 bits (40 gives 80, so 16 + 1 = 17);
			// odd places add its square.
			sum += i % 2 == 0 ? ((c * 2) & 0x3F) + ((c * 2) >> 6) : c * c;
		}
		sum &= 0x3F;
		// The check char is the symbol at 64 minus the sum, or '0' when the sum is 0.
		assertEquals(sum == 0 ? '0' : TokenEncoder.symbolAt(64 - sum), id.charAt(12));
		assertEquals(id, new DeviceIdentity(app).getUniqueId());

		shadowOf(tm).setDeviceId("351234567890124");
		assertNotEquals(id, new DeviceIdentity(app).getUniqueId());
	}
}
