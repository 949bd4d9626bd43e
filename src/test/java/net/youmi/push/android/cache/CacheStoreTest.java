package net.youmi.push.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.youmi.push.android.ads.AdLink;
import net.youmi.push.android.apps.AppItem;
import net.youmi.push.android.core.storage.CacheBackend;
import net.youmi.push.android.source.CacheEntry;
import net.youmi.push.android.source.SourceType;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedItemsComeBackAsSavedEncryptedAndUntilTheyExpire() throws Exception {
		CacheBackend backend = CacheBackend.getInstance(app);
		// The first argument is the store's secret, and a store with another secret reads nothing
		// back.
		CacheStore store = new CacheStore("B85NeEKB", backend);

		AdLink ad = new AdLink(1, 20);
		ad.setExtraData("ad text");
		AppItem item = new AppItem("com.example.app");
		item.setLabel("Example");
		item.setDownloads(42);
		item.setSource(SourceType.SRC_APP_RECOMMEND);
		// 60000 is the entry's lifetime in ms; the one-argument form only names the key to load.
		CacheEntry entry = new CacheEntry("k1", 60000);
		entry.setValue("hello page");
		assertTrue(store.save(app, ad) && store.save(app, item) && store.save(app, entry));

		AdLink ad2 = new AdLink(1, 20);
		AppItem item2 = new AppItem("com.example.app");
		CacheEntry entry2 = new CacheEntry("k1");
		assertTrue(store.load(app, ad2) && store.load(app, item2) && store.load(app, entry2));
		// Loaded items match the saved ones by their cache text.
		assertEquals(ad.getCacheText(), ad2.getCacheText());
		assertEquals(item.getCacheText(), item2.getCacheText());
		assertEquals("hello page", entry2.getValue());

		// another item, or another secret, finds nothing that matches
		assertFalse(store.load(app, new AdLink(2, 20)));
		assertFalse(store.load(app, new CacheEntry("k2")));
		assertFalse(new CacheStore("other", backend).load(app, new AdLink(1, 20)));

		// what the backend keeps is not the plain text
		assertFalse(new String(backend.read("k1"), "UTF-8").contains("hello"));
		assertFalse(new String(backend.read(item.getCacheName()), "UTF-8").contains("com.example.app"));

		// A 1 ms lifetime has passed after the 20 ms sleep, so the load is a miss.
		CacheEntry shortLived = new CacheEntry("k3", 1);
		shortLived.setValue("gone soon");
		assertTrue(store.save(app, shortLived));
		Thread.sleep(20);
		assertFalse(store.load(app, new CacheEntry("k3")));
	}
}
