/*
 * Empty final class with no declared members, which cannot be subclassed.
 */
package com.obsadex.attr;

public final class AppLauncherLayout {
};
