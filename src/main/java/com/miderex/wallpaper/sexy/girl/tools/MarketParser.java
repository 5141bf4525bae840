package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MarketParser {
    /**
     * contains informations about every app
     * 
     * @see App
     */
    private ArrayList<App> apps = new ArrayList<App>();

    /** quality of thumbnails, scala 0-100 100 is highest */
    public static final int PNG_IMAGE_QUALITY = 70;

    /** systemParserRessourcesDownloaded tells the parser if all thmb were downloaded */
    public static final String PARSER_RESSOURCES_DOWNLOADED = "systemParserRessourcesDownloaded";

    /** lastUpdateTime contains last Update time of ressources, full refresh every 14 days */
    public static final String PARSER_LAST_UPDATE_TIME = "systemParserLastUpdateTime";

    /**
     * Search page for the publisher's listing; parseAnswer depends on the exact markup this page
     * returns.
     */
    public static final String marketListUrl =
            "https://play.google.com/store/search?q=pub:miderex";

    /** time in milliseconds, 1 day */
    private final int DAY_IN_MILLIS = 86400000;

    /** if true, parser has loaded all thumbnails */
    private boolean ressourcesDownloaded = false;

    /** if true, download thread is running */
    private boolean updateThreadStarted = false;

    /** if true, currentUpdate was already loaded from xml */
    private boolean updatedXmlLoaded = false;

    /** name of xml file for caching image infos */
    private String xmlName = "apps.xml";

    /** systems sharedpreferences */
    private SharedPreferences sharedPreferences;

    /**
     * Hex MD5 of the input, used as the cached icon file name. Each byte is written without zero
     * padding, so 0x0a becomes "a" and the result can be shorter than 32 characters. Any change to
     * the format makes existing iconPath values in apps.xml point to different file names. Returns
     * "" if MD5 is unavailable.
     */
    public String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] digestBytes = digest.digest();
            int len = digestBytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // bytes are appended without zero padding
                sb.append(Integer.toHexString(digestBytes[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * contains all informations about an application
     * 
     * @see apps
     */
    public class App {

        /** package name of this app, visible in google play URL */
        public String id;

        /** URL of the icon */
        public String icon;

        /** readable title */
        public String title;

        /** file name of the cached icon in internal storage */
        public String iconPath;

        /**
         * constructor
         * 
         * @param id
         * @param icon
         * @param title
         * @param iconPath
         */
        public App(String id, String icon, String title, String iconPath) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.iconPath = iconPath;
        }

        public String toString() {
            return id + " " + icon + " " + title + " " + iconPath;
        }
    }

    /** only a valid context is needed for cache and sharedpreferences */
    private Context context;

    private Random random;

    /**
     * constructor Class for caching and reading all app informations from google play store
     * 
     * @param con Valid context, used for loading sharedpreferences, internal storage and internet
     *        permission
     */
    public MarketParser(Context con) {
        // Called from the constructor, so a stale cache is marked for reload before init() reads
        // PARSER_RESSOURCES_DOWNLOADED.
        random = new Random();
        context = con;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // check for updated xml and start load resources call
        // will trigger new update all 14 days
        if (internetConnection()) {
            checkForUpdates();
        }
    }

    /**
     * Decides between the cached list and a fresh download. With no network and nothing cached, it
     * does nothing and getRandomApp() keeps returning null.
     */
    public void init() {
        // load ressources downloaded status
        ressourcesDownloaded =
                sharedPreferences.getBoolean(PARSER_RESSOURCES_DOWNLOADED, false);

        // if we have an internetConnection
        if (internetConnection()) {
            // are the resources already downloaded?
            if (ressourcesDownloaded) {
                // yes, load the cached xml once
                if (!updatedXmlLoaded) {
                    // Guarded by updatedXmlLoaded so repeated init() calls do not re-read the
                    // file.
                    loadFromXml();
                    updatedXmlLoaded = true;
                }

                Log.e("MarketParser", "parser ready, inet online");
            } else {
                updateResources();
                updateThreadStarted = true;
            }

            // no internetConnnection
        } else {

            // but we have loaded resources before, load them?
            if (ressourcesDownloaded) {
                if (!updatedXmlLoaded) {
                    loadFromXml();
                    updatedXmlLoaded = true;
                }

                Log.e("MarketParser", "parser ready, inet offline");
            }
        }
    }

    private int rand;

    /**
     * Returns null until the cached XML has been loaded and holds at least one app. The background
     * download alone does not set updatedXmlLoaded.
     */
    public App getRandomApp() {
        App app = null;

        if (updatedXmlLoaded) {
            int apps_length = apps.size();
            if (apps_length > 0) {
                rand = random.nextInt(apps_length);
                return apps.get(rand);
            }
        }

        return app;
    }

    private long currentTime;
    private long lastUpdate;

    public void checkForUpdates() {
        // A default of 1 ms puts a first run well past the 14-day window, so an update is always
        // triggered.
        lastUpdate =
                sharedPreferences.getLong(PARSER_LAST_UPDATE_TIME, 1L);

        // checking if more than 14 days since last update
        currentTime = System.currentTimeMillis();
        // 14 * 86400000 = 1209600000, which still fits in an int (max 2147483647). A window longer
        // than 24 days would overflow before the addition to the long.
        if (lastUpdate + (14 * DAY_IN_MILLIS) < currentTime) {            
            // start update process if needed
            sharedPreferences.edit().putLong(PARSER_LAST_UPDATE_TIME, currentTime).commit();
            sharedPreferences.edit().putBoolean(PARSER_RESSOURCES_DOWNLOADED, false).commit();
            ressourcesDownloaded = false;
            
            Log.e("MarketParser", "parser data needs update.");
        } else {
            Log.e("MarketParser", "parser data up to date");
        }
    }

    // used by user class to load and start update process
    public void updateResources() {

        // try to load a new xml, if no other downlod proccess started
        if (ressourcesDownloaded == false) {
            // Prevents a second AsyncTask while one is running. updateRessources resets the flag
            // only after a finished download.
            if (updateThreadStarted == false) {
                updateRessources();
                updateThreadStarted = true;

                Log.e("MarketParser", "downloading resources");
            } else {

                Log.e("MarketParser", "already loading");
            }
        }

        if (ressourcesDownloaded == true) {
            Log.e("MarketParser", "image files ready and up to date");
        }
    }

    public boolean internetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Slices the page by fixed marker strings. Each numeric offset skips the matched marker's own
     * length: 21 = "cover-image-container", 23 = "/store/apps/details?id=". Any missing marker
     * throws inside substring, and the catch keeps whatever apps were added so far but returns
     * false, so that the caller does not take them for the whole list.
     */
    public boolean parseAnswer(String answer) {
        try {
            // cut everything irrelevant
            answer =
                    answer.substring(answer.indexOf("card-list"),
                            answer.indexOf("overlay-background"));

            String app_id, icon, title;

            // package name of this app to exclude from result list
            String own_package_name = context.getResources().getString(R.string.package_name);

            // Each pass cuts the string past the current card, so the next indexOf calls see the
            // following app. The loop ends when no card marker remains.
            do {
                answer =
                        answer.substring(answer.indexOf("cover-image-container") + 21);

                app_id =
                        answer.substring(
                                answer.indexOf("/store/apps/details?id=") + 23,
                                answer.indexOf("preview-overlay-container") - 17);

                // skip other pro apps and this app itself, but keep this app's pro version
                if (!app_id.endsWith(".pro") && !app_id.equals(own_package_name)
                        || (app_id.equals(own_package_name + ".pro"))) {

                    // icon url
                    icon =
                            answer.substring(answer.indexOf("data-cover-large") + 18,
                                    answer.indexOf("=w340")) + "=w512";

                    // +5 skips alt=" (four characters plus the opening quote).
                    title =
                            answer.substring(answer.indexOf("alt=") + 5,
                                    answer.indexOf("data-cover-small") - 2);

                    // The icon file name derives from the icon URL, so a changed URL yields a new
                    // file, and identical URLs share one.
                    App app = new App(app_id, icon, title, md5(icon) + ".png");

                    apps.add(app);
                }
            } while (answer.indexOf("cover-image-container") != -1);
        } catch (Exception ex) {
            Log.e("MarketParser", "app list not understood", ex);
            return false;
        }
        return true;
    }

    /**
     * Replaces the in-memory list only after the file has parsed. If an item lacks one of the four
     * tags, the exception leaves the list holding the items read before it.
     */
    public void loadFromXml() {
        try (FileInputStream file = context.openFileInput(xmlName)) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc =
                    builder.parse(new InputSource(file));

            apps.clear();

            // Expects the layout written by writeToXml: database/apps/item with title, id, icon
            // and iconPath children.
            Element element = (Element) doc.getElementsByTagName("apps").item(0);
            NodeList nodelist = element.getElementsByTagName("item");

            Element firstElement;
            String title, id, icon, iconPath;

            for (int i = 0; i < nodelist.getLength(); i++) {

                firstElement = (Element) nodelist.item(i);
                title =
                        firstElement.getElementsByTagName("title").item(0).getTextContent().trim();
                id =
                        firstElement.getElementsByTagName("id").item(0).getTextContent().trim();
                icon =
                        firstElement.getElementsByTagName("icon").item(0).getTextContent().trim();
                iconPath =
                        firstElement.getElementsByTagName("iconPath").item(0).getTextContent().trim();

                apps.add(new App(id, icon, title, iconPath));
            }
        } catch (Exception ex) {

            Log.e(getClass().getSimpleName(), "Error loading xml " + xmlName);
        }
    }

    /**
     * Writes apps to apps.xml in the shape loadFromXml reads. The tag names in both methods must
     * stay in step.
     */
    public void writeToXml() {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("database");

            // apps
            Element apps = doc.createElement("apps");

            Element title, id, icon, iconPath, item;

            // loop all apps
            for (App a : this.apps) {
                title = doc.createElement("title");
                title.appendChild(doc.createTextNode(a.title));

                id = doc.createElement("id");
                id.appendChild(doc.createTextNode(a.id));

                icon = doc.createElement("icon");
                icon.appendChild(doc.createTextNode(a.icon));

                iconPath = doc.createElement("iconPath");
                iconPath.appendChild(doc.createTextNode(a.iconPath));

                item = doc.createElement("item");
                item.appendChild(title);
                item.appendChild(id);
                item.appendChild(icon);
                item.appendChild(iconPath);

                apps.appendChild(item);
            }

            rootElement.appendChild(apps);

            // include rootelement in XML hirachie
            doc.appendChild(rootElement);

            // feed template with data and write to internal storage
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            try (FileOutputStream file = context.openFileOutput(xmlName, Context.MODE_MULTI_PROCESS)) {
                StreamResult result = new StreamResult(file);
                DOMSource source = new DOMSource(doc);
                transformer.transform(source, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImage(String url, String path) {
        // The file name is relative to the app's internal storage; path must be a plain name
        // such as the md5-based iconPath.
        try (FileOutputStream fos = context.openFileOutput(path, Context.MODE_MULTI_PROCESS);
                InputStream icon = new URL(url).openStream()) {
            Bitmap bitmap =
                    BitmapFactory.decodeStream(icon);
            bitmap.compress(Bitmap.CompressFormat.PNG, PNG_IMAGE_QUALITY, fos);

        } catch (Exception ex) {

            Log.e(getClass().getSimpleName(), "Error saving image " + url + " to " + path);
        }
    }

    /**
     * Try to get the app list from google play, parse it, and download all needed thumbnails.
     * Also update local xml cache.
     */
    public void updateRessources() {
        AsyncTask<String, Integer, Long> parserThread =
                new AsyncTask<String, Integer, Long>() {

                    @Override
                    protected Long doInBackground(String... params) {

                        // load webans and parse the html
                        String answer = new HttpConnection().getBody(marketListUrl);
                        if (!parseAnswer(answer)) {
                            // nothing is cached or marked downloaded, so the next init tries again
                            updateThreadStarted = false;
                            return null;
                        }
                        writeToXml();

                        Log.e("MarketParserThread", "app list downloaded.");

                        // now download all thmbs
                        loadFromXml();

                        // download every icon
                        if (apps != null) {
                            for (App a : apps) {
                                saveImage(a.icon, a.iconPath);
                            }

                            // update preferences
                            sharedPreferences.edit().putBoolean(PARSER_RESSOURCES_DOWNLOADED, true).commit();
                            ressourcesDownloaded = true;
                            updateThreadStarted = false;
                            Log.e("MarketParserThread", "image files downloaded.");
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Long result) {
                        super.onPostExecute(result);
                    }
                };

        parserThread.execute("");
    }
}
