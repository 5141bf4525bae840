/*
 * Keeps a DOM tree of presets, each a preset element holding attribute elements with name, type
 * and value, and moves values between it and the default SharedPreferences. The tree comes from
 * presets.xml in internal storage, or from the raw resource when that load returns null; commit
 * writes it back to the same file, so saved and deleted presets persist. selectPreset copies a
 * preset's attributes into preferences, savePreset does the reverse and stores a PNG thumbnail,
 * and deletePreset removes a preset and renumbers the thumbnails. After each change
 * collectPresetNames rebuilds the name, image and readOnly arrays, and toggled preference flags
 * tell listeners to refresh.
 */
package com.miderex.wallpaper.sexy.girl.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.tools.XmlTools;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PresetProvider {

    private SharedPreferences sharedPreferences;
    private Document doc;
    private XPath xpath;
    private XPathExpression expr;
    private Context context;
    /**
     * Exclusive bound for random.nextInt, so each random setting falls between 0 and 100.
     */
    private final int barRange = 101;
    /**
     * Number of preset elements found by the last collectPresetNames; savePreset uses
     * presetCount-1 as the index of the preset it just appended.
     */
    private int presetCount = 0;
    private String presetName = "";
    /**
     * Shared by all three dialog methods: while any one of their dialogs is open, further calls to
     * them do nothing until OK or Cancel clears it.
     */
    private boolean dialogStarted = false;
    private int randValue = 0;
    private final int colorRange = 256;
    private int factoryPresetCount;
    /**
     * Set by savePreset to the first presetList element, which becomes the parent of each new
     * preset.
     */
    private Element presetList;

    private Random random = new Random();

    /**
     * presetImages, presetNames and readOnly are filled in document order, so index i in each
     * refers to the i-th preset element.
     */
    public int[] presetImages;
    public String[] presetNames;
    public boolean[] readOnly;

    public PresetProvider(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Presets saved in internal storage win over the bundled file; the raw resource is loaded
        // only when this returns null.
        doc = XmlTools.loadXmlFromInternalStorage(this.context, xmlFilename);
        factoryPresetCount = context.getResources().getInteger(R.integer.factory_preset_count);
        if (doc==null) {
            doc = XmlTools.loadXmlFileFromRessources(context, R.raw.presets);
        }
        // xpath must exist before collectPresetNames runs, since every query goes through
        // getXPathResult.
        XPathFactory factory = XPathFactory.newInstance();
        xpath = factory.newXPath();
        collectPresetNames();
    }

    public void collectPresetNames() {
        NodeList nodes;
        // XPath positions are 1-based: attribute[1] is the first attribute of each preset, which
        // savePreset always writes as presetName.
        nodes =(NodeList) getXPathResult("//presetList/preset/attribute[1]",XPathConstants.NODESET);
        if (nodes!=null) {
            presetCount = nodes.getLength();
            presetNames = new String[nodes.getLength()];
            for(int i=0; i<presetNames.length; i++){
                presetNames[i] = nodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
            }
        }
        // Each preset's settingsMode value is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        nodes = (NodeList) getXPathResult("//presetList/preset/attribute[@name='settingsMode']",XPathConstants.NODESET);
        System.out.println(nodes.getLength());
        if (nodes!=null) {
            presetImages = new int[nodes.getLength()];
            for(int i=0; i<presetImages.length; i++){
                presetImages[i] = Integer.parseInt(nodes.item(i).getAttributes().getNamedItem("value").getNodeValue());
            }
        }
        // attribute[2] is the readOnly entry that savePreset writes second; only the exact text
        // "true" marks a preset read-only.
        nodes = (NodeList) getXPathResult("//presetList/preset/attribute[2]",XPathConstants.NODESET);
        if (nodes!=null) {
            readOnly = new boolean[nodes.getLength()];
            for(int i=0; i<readOnly.length; i++){
                readOnly[i] = nodes.item(i).getAttributes().getNamedItem("value").getNodeValue().equals("true");
            }
        }
    }

    /**
     * Copies the attributes of the preset at a 0-based index into preferences; the XPath position
     * is index+1, so index 2 reads preset[3], and a selection of 0 or less writes nothing. The
     * type attribute is compared with simple class names to pick the put method, e.g. type
     * Integer, name settingsFactor, value 50 becomes putInt("settingsFactor", 50); other types are
     * skipped, and each put is committed on its own.
     */
    public void selectPreset(int presetSelection){
        NodeList nodes;
        if (presetSelection>0) {
            nodes = (NodeList) getXPathResult("//presetList/preset["+(presetSelection+1)+"]/attribute",XPathConstants.NODESET);
            for (int i=0; i<nodes.getLength(); i++) {
                String name = nodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
                String type = nodes.item(i).getAttributes().getNamedItem("type").getNodeValue();
                String value = nodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
                if (type.equals(Integer.class.getSimpleName())) {
                    sharedPreferences.edit().putInt(name, Integer.parseInt(value)).commit();
                }
                if (type.equals(Boolean.class.getSimpleName())) {
                    sharedPreferences.edit().putBoolean(name, Boolean.parseBoolean(value)).commit();
                }
                if (type.equals(String.class.getSimpleName()))
                    sharedPreferences.edit().putString(name, value).commit();

                if (type.equals(Float.class.getSimpleName())) {
                    sharedPreferences.edit().putFloat(name, Float.parseFloat(value)).commit();
                }
            }
        }
    }

    /**
     * Appends a new preset built from the current preferences. Its first two attributes are
     * presetName and readOnly=false, matching the attribute[1] and attribute[2] positions read by
     * collectPresetNames. Every preference whose key starts with settings follows, typed by the
     * value's runtime class name so that selectPreset can parse it back.
     */
    public void savePreset(String filenameInput){
        Element preset = doc.createElement("preset");
        NodeList presetLists = doc.getElementsByTagName("presetList");
        presetList = (Element) presetLists.item(0);
        presetList.appendChild(preset);
        Element attribute = doc.createElement("attribute");
        preset.appendChild(attribute);
        attribute.setAttribute("name","presetName");
        attribute.setAttribute("value",filenameInput);
        attribute.setAttribute("type",String.class.getSimpleName());
        attribute = doc.createElement("attribute");
        preset.appendChild(attribute);
        attribute.setAttribute("name","readOnly");
        attribute.setAttribute("value",String.valueOf(false));
        attribute.setAttribute("type",Boolean.class.getSimpleName());
        Map<String, ?> preferences = sharedPreferences.getAll();
        // TreeSet sorts the keys alphabetically, so attribute order stays the same from one save
        // to the next.
        SortedSet<String> keys = new TreeSet<String>(preferences.keySet());
        for (String key : keys) {
            // Keys with prefixes such as userSettings or system do not start with settings and are
            // left out of presets.
            if (key.startsWith("settings")) {
                Object value = preferences.get(key);
                attribute = doc.createElement("attribute");
                preset.appendChild(attribute);
                attribute.setAttribute("name", key);
                attribute.setAttribute("value", value.toString());
                attribute.setAttribute("type",value.getClass().getSimpleName());
            }
        }
        // reload presets
        collectPresetNames();
        // Runs after collectPresetNames, so presetCount already counts the new preset when the
        // file is written and the thumbnail is named.
        commit();
        // The thumbnail is read from a temp file in the app files dir and stored as
        // preset<presetCount-1>.png: with 15 presets before saving the count is now 16, so the
        // file is preset15.png, matching the new preset's index.
        String myImage = context.getFilesDir().getAbsolutePath() + "/" + StaticsProvider.GIRL_THUMB_TEMP_FILENAME;
        Bitmap myBitmap = null;

        try {
            myBitmap = BitmapFactory.decodeFile(myImage);
        } catch (Exception e) {
        }

        // and save it as the thumbnail of the new preset
        // If the thumbnail could not be decoded, myBitmap is null and the catch block swallows
        // the failure, so no image gets written.
        try (FileOutputStream out = context.openFileOutput("preset"+(presetCount-1)+".png", Context.MODE_PRIVATE)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
        } catch (Exception e) {
        }
        if (myBitmap != null) {
            myBitmap.recycle();
        }
        // The reload flag is toggled rather than set so that its value always changes; the new
        // preset then becomes the selected one.
        sharedPreferences.edit().putBoolean(StaticsProvider.PRESET_SPINNER_RELOAD, !sharedPreferences.getBoolean(StaticsProvider.PRESET_SPINNER_RELOAD, false)).commit();
        sharedPreferences.edit().putInt(StaticsProvider.PRESET_SETTINGS, presetCount-1).commit();
    }

    /**
     * Removes the preset at a 0-based index (XPath position index+1); if no node is found, the
     * refresh, commit, flag updates and thumbnail handling still run.
     */
    public void deletePreset(int presetIndex){
        Node parent;
        Node selectedNode = (Node) getXPathResult("//presetList/preset[" + (presetIndex+1) + "]",XPathConstants.NODE);
        if (selectedNode!=null) {
            parent =  selectedNode.getParentNode();
            parent.removeChild(selectedNode);
        }
        // Refreshes presetCount to the new, smaller count before the thumbnail loop below uses it.
        collectPresetNames();
        commit();
        sharedPreferences.edit().putBoolean(StaticsProvider.PRESET_SPINNER_RELOAD, !sharedPreferences.getBoolean(StaticsProvider.PRESET_SPINNER_RELOAD, false)).commit();
        // The stored selection drops by one, so after deleting selection 5 it points at 4.
        sharedPreferences.edit().putInt(StaticsProvider.PRESET_SETTINGS, sharedPreferences.getInt(StaticsProvider.PRESET_SETTINGS, 0) - 1).commit();
        // Toggled like the reload flag, so its listeners always see a change.
        sharedPreferences.edit().putBoolean(StaticsProvider.PRESET_DELETE_BUTTON_UPDATE, !sharedPreferences.getBoolean(StaticsProvider.PRESET_DELETE_BUTTON_UPDATE, false)).commit();
        String filepath = context.getFilesDir().getAbsolutePath();
        // Thumbnail names follow preset indices, so the image for index i is preset<i>.png.
        File myImage = new File(filepath, "preset" + (presetIndex) + ".png");
        if (myImage.exists()) {
            myImage.delete();
        }
        // Thumbnails of the presets after the deleted one move down with them.
        for (int i = presetIndex; i < presetCount; i++) {
            // With 16 presets and index 14 deleted, presetCount is now 15, so only i=14 runs and
            // preset15.png becomes preset14.png.
            new File(filepath, "preset" + (i + 1) + ".png").renameTo(new File(filepath, "preset" + i + ".png"));
        }
    }

    /**
     * Asks for a name and saves the current settings under it on OK; Cancel only clears
     * dialogStarted. The dialog cannot be dismissed by back or an outside touch, so only its
     * buttons clear the flag.
     */
    public void showPresetSaveDialog(){
        if (dialogStarted == false) {
            dialogStarted = true;
            LayoutInflater li = LayoutInflater.from(context);
            View promptsView = li.inflate(R.layout.settings_file_name_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.editTextDialogUserInput);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    savePreset(userInput.getText().toString());
                                    dialogStarted = false;
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialogStarted = false;
                                    dialog.cancel();
                                }
                            });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            try {
                // A failure to show the dialog is swallowed, and dialogStarted is reset so the
                // dialog can be asked for again.
                alertDialog.show();
            } catch (Exception e) {
                dialogStarted = false;
            }
        }
    }

    /**
     * Deletes the selected preset, whose index is stored under PRESET_SETTINGS. While the warning
     * preference is true, which is its default, a confirmation dialog comes first; otherwise the
     * preset is deleted at once and the flag is cleared straight away.
     */
    public void showPresetDeleteDialog(){
        if (dialogStarted == false) {
            dialogStarted = true;
            if (sharedPreferences.getBoolean(StaticsProvider.PRESET_DELETE_WARNING, true)) {
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.settings_delete_dialog, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setView(promptsView);

                final CheckBox userInput = (CheckBox) promptsView
                        .findViewById(R.id.dontWarnCheckbox);

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        deletePreset(sharedPreferences.getInt(StaticsProvider.PRESET_SETTINGS, 20));
                                        // A checked box turns the warning off, so later deletions
                                        // skip this dialog.
                                        if (userInput.isChecked()) {
                                            sharedPreferences.edit().putBoolean(StaticsProvider.PRESET_DELETE_WARNING, false).commit();
                                        }
                                        dialogStarted = false;
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialogStarted = false;
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            } else {
                deletePreset(sharedPreferences.getInt(StaticsProvider.PRESET_SETTINGS, 20));
                dialogStarted = false;
            }
        }
    }

    /**
     * Asks for a base name and exports on OK; exportXmlToSd appends .xml, so the input backup
     * writes backup.xml.
     */
    public void showWriteXmlFileDialog(){
        if (dialogStarted == false) {
            dialogStarted = true;
            LayoutInflater li = LayoutInflater.from(context);
            View promptsView = li.inflate(R.layout.settings_write_xml_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setView(promptsView);

            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.editTextDialogXmlUserInput);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    exportXmlToSd(userInput.getText().toString());
                                    dialogStarted = false;
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialogStarted = false;
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }

    /**
     * Gives five physics settings independent random values from 0 to 100, reusing randValue for
     * each; every put is committed separately.
     */
    public void setRandomSettings(){
        randValue = random.nextInt(barRange);
        sharedPreferences.edit().putInt(StaticsProvider.FACTOR, randValue).commit();
        randValue = random.nextInt(barRange);
        sharedPreferences.edit().putInt(StaticsProvider.STIFF, randValue).commit();
        randValue = random.nextInt(barRange);
        sharedPreferences.edit().putInt(StaticsProvider.MAX_DRAG, randValue).commit();
        randValue = random.nextInt(barRange);
        sharedPreferences.edit().putInt(StaticsProvider.GRAVITY, randValue).commit();
        randValue = random.nextInt(barRange);
        sharedPreferences.edit().putInt(StaticsProvider.SENSOR_LINEAR, randValue).commit();
    }

    /**
     * Compiles the expression on each call and evaluates it against doc; a compile or evaluation
     * error returns null. The compiled expression is kept in expr and replaced on the next call.
     */
    private Object getXPathResult(String xpathExpression, QName returnType) {

        Object result = null;

        try {
            // XPathExpression object
            expr = xpath.compile(xpathExpression);

            // get result
            result = expr.evaluate(doc, returnType);

        } catch (XPathExpressionException e) {}

        return result;
    }

    /**
     * Writes the whole document as <filename>.xml to external storage, then copies only the
     * thumbnails of presets whose index is factoryPresetCount or higher.
     */
    public void exportXmlToSd(String filename){
        // Factory presets (the first 13) are not exported. Exported images are renumbered from 1,
        // so preset13.png becomes preset1.png on external storage.
        int availablePresets = factoryPresetCount;
        // save xml file
        XmlTools.saveXmlToExternalStorage(doc, filename + ".xml");
        // export preset images
        for (int i=availablePresets; i<presetCount; i++) {
            Bitmap bm = BitmapTools.loadBitmapFromData(context, "preset"+i+".png");
            // root of the external storage
            String root = Environment.getExternalStorageDirectory().toString();
            String fname = "preset"+(i - availablePresets +1)+".png";
            File file = new File(root, fname);
            if (file.exists()) {
                file.delete();
            }
            // A failed write is printed and the loop goes on to the next thumbnail.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.PNG, 70, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bitmap is recycled after compressing to free its pixel memory.
            if (bm != null) {
                bm.recycle();
            }
        }
    }

    /**
     * Saves the current tree to the file the constructor tries first, so changes carry over to a
     * new PresetProvider.
     */
    public void commit() {
        XmlTools.saveXmlToInternalStorage(context, doc, xmlFilename);
    }

    /**
     * One name serves for both loading and saving in internal storage.
     */
    public static final String xmlFilename = "presets.xml";
}
