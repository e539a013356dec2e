// Stand-in for droidninja filepicker's Orientation: the screen orientation of the picker.
package droidninja.filepicker.utils;

public enum Orientation {
    PORTRAIT_ONLY,
    UNSPECIFIED
}
