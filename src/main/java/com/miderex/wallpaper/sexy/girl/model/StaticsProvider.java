/*
 * Holds the string keys for settings in the default SharedPreferences and the names of image
 * files. Key prefixes matter: PresetProvider.savePreset copies into a preset only keys that start
 * with settings, so those keys travel with presets, while the userSettings, system, clientSettings
 * and highlightPoints keys are left out.
 */
package com.miderex.wallpaper.sexy.girl.model;

public class StaticsProvider {

    public static final String FACTOR = "settingsFactor";
    public static final String STIFF = "settingsStiff";
    public static final String MAX_DRAG = "settingsMaxDrag";
    public static final String GRAVITY = "settingsGravity";
    public static final String SENSOR_LINEAR = "settingsSensorLinear";
    public static final String GESTURE = "settingsGesture";
    public static final String GRAB_SIZE = "settingsGrabSize";
    public static final String PARALAX = "settingsParalax";
    public static final String BACKGROUND_COLOR = "settingsBackgroundColor";
    public static final String POSITION_X_PORT = "settingsPositionXPort";
    public static final String POSITION_X_LAND = "settingsPositionXLand";
    public static final String POSITION_Y_PORT = "settingsPositionYPort";
    public static final String POSITION_Y_LAND = "settingsPositionYLand";
    public static final String ZOOM_PORT = "settingsZoomPort";
    public static final String ZOOM_LAND = "settingsZoomLand";
    public static final String FIT_MODE = "settingsFitMode";
    /**
     * PresetProvider reads this attribute of each preset as an integer to fill presetImages.
     */
    public static final String MODE = "settingsMode";
    public static final String SCROLL = "settingsScroll";

    // highlight settings
    public static final String HIGHLIGHT_POINTS = "highlightPoints";
    /**
     * Unlike highlightPoints above, this key starts with settings and so is saved with presets.
     */
    public static final String HIGHLIGHT_FACTOR = "settingsHighlightFactor";

    // quality settings
    public static final String RESOLUTION = "settingsResolution";
    /**
     * Both quality keys start with settings, so they are saved in presets as well.
     */
    public static final String PIXEL_MODE = "settingsPixelMode";

    // user settings
    public static final String MULTITOUCH = "userSettingsMultitouch";
    public static final String RANDOM_SETTINGS = "userSettingsRandom";
    /**
     * Holds the 0-based index of the selected preset; savePreset sets it to the new preset and
     * deletePreset lowers it by one.
     */
    public static final String PRESET_SETTINGS = "userSettingsPreset";
    public static final String BACKGROUND_IMAGE = "userSettingsBackgroundImage";
    /**
     * Listed with user settings but starts with settings, so savePreset includes it in presets.
     */
    public static final String FORCE_OFFSET = "settingsForceOffset";
    public static final String IGNORE_TOUCH = "userSettingsIgnoreTouch";

    // system settings
    public static final String PRESET_SAVE = "systemSavePreset";
    public static final String PRESET_DELETE = "systemDeletePreset";
    /**
     * Toggled by savePreset and deletePreset, so each of those calls changes its stored value.
     */
    public static final String PRESET_SPINNER_RELOAD = "systemPresetSpinnerReload";
    public static final String PRESET_SPINNER_SAVED = "systemPresetSaved";
    public static final String PRESET_COUNT = "systemPresetCount";
    /**
     * Toggled by deletePreset, so each deletion changes its stored value.
     */
    public static final String PRESET_DELETE_BUTTON_UPDATE = "systemDeleteButtonUpdate";
    /**
     * Read with a default of true; the delete dialog's checkbox sets it to false so that deletions
     * skip confirmation.
     */
    public static final String PRESET_DELETE_WARNING = "systemPresetDeleteWarning";
    public static final String BACKGROUND_TEMP_PATH = "systemImageTempPath";
    public static final String EXPORT_XML_TO_SD = "systemExportPresetXml";

    public static final String LOAD_TEXTURE_SIZE = "clientSettingsTextureSize";
    public static final String LOAD_BITMAP_SIZE = "clientSettingsBitmapSize";

    // image filenames
    public static final String BACKGROUND_DATA_FILENAME = "background_image.png";
    public static final String BACKGROUND_THUMB_DATA_FILENAME = "background_image_thumb.png";
    /**
     * Read by savePreset from the app files directory as the thumbnail for a new preset.
     */
    public static final String GIRL_THUMB_TEMP_FILENAME = "girl_thumb_image.png";

}
