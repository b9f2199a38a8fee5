/*
 * Immutable pair of a page title and the fragment class to create for that page.
 * WallpaperPagerAdapter reads both through static accessors that take the instance as their
 * argument.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class FragmentSpec {
    public FragmentSpec(String name, Class fragmentClass) {
        this.fragmentClass = fragmentClass;
        this.name = name;
    }

    private final Class fragmentClass;
    private final String name;

    static String getName(FragmentSpec self) {
        return self.name;
    }

    static Class getFragmentClass(FragmentSpec self) {
        return self.fragmentClass;
    }
}
