/*
 * Resource kind for fonts: a temp folder under the font storage path, printed as "font".
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class FontType extends ResourceType {

    public FontType() {
        super(StoragePaths.getGuopiPath("font") + "/temp/");
    }

    @Override
    public String toString() {
        return "font";
    }

}
