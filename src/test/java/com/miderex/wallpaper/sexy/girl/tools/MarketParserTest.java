package com.miderex.wallpaper.sexy.girl.tools;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.miderex.wallpaper.sexy.girl.yuna.pro.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MarketParserTest {

	private static final String OWN = "com.miderex.wallpaper.sexy.girl.yuna.pro";

	/** One card of a store listing page, with the markers parseAnswer cuts on. */
	private static String card(String id, String title) {
		return "<div class=\"cover-image-container\"><a href=\"/store/apps/details?id=" + id
				+ "\"/> <span class=\"preview-overlay-container\"></span>"
				+ "<img data-cover-large=\"http://img/" + id + "=w340\" alt=\"" + title + "\" data-cover-small=\"x\"></div>";
	}

	@Test
	public void keepsOtherAppsAndItsOwnProEditionAndRoundTripsThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SettingsScreen.network(false);
		MarketParser parser = new MarketParser(context);
		assertTrue(parser.parseAnswer("<html><div class=\"card-list\">" + card("com.other.app", "Other")
				+ card("com.other.app.pro", "Other Pro") + card(OWN, "Self") + card(OWN + ".pro", "Self Pro")
				+ "</div><div class=\"overlay-background\"></div></html>"));
		parser.writeToXml();
		String xml = new String(Files.readAllBytes(new File(context.getFilesDir(), "apps.xml").toPath()));
		assertTrue(xml.contains("<id>com.other.app</id>"));
		assertTrue(xml.contains("<icon>http://img/com.other.app=w512</icon>"));
		assertTrue(xml.contains("<title>Other</title>"));
		assertTrue(xml.contains("<iconPath>" + parser.md5("http://img/com.other.app=w512") + ".png</iconPath>"));
		assertTrue(xml.contains("<id>" + OWN + ".pro</id>"));
		assertFalse(xml.contains("com.other.app.pro"));
		assertFalse(xml.contains("<id>" + OWN + "</id>"));

		MarketParser cached = new MarketParser(context);
		assertNull(cached.getRandomApp());
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(MarketParser.PARSER_RESSOURCES_DOWNLOADED, true).commit();
		cached.init();
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 50; i++) shown.add(cached.getRandomApp().id);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("com.other.app", OWN + ".pro")), shown);
	}

	@Test
	public void aBrokenCardEndsTheListAndKeepsTheCardsBeforeIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SettingsScreen.network(false);
		MarketParser parser = new MarketParser(context);
		// a page it cannot read through is reported, so the download is not cached as the list
		assertFalse(parser.parseAnswer("<html>no list</html>"));
		assertFalse(parser.parseAnswer("<div class=\"card-list\">" + card("com.a", "A") + card("com.b", "B")
				+ "<div class=\"cover-image-container\">broken</div><div class=\"overlay-background\">"));
		parser.writeToXml();
		String xml = new String(Files.readAllBytes(new File(context.getFilesDir(), "apps.xml").toPath()));
		assertEquals(2, xml.split("<item>").length - 1);
		assertTrue(xml.contains("<id>com.a</id>") && xml.contains("<id>com.b</id>"));
	}
}
