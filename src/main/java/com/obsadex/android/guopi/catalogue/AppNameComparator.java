/*
 * Orders catalogue entries for the app list. Null entries sink to the end, entries passing the
 * FEATURED_IN_LIST filter rise above the rest, and ties are broken by title without regard to
 * case.
 */
package com.obsadex.android.guopi.catalogue;

import com.obsadex.android.guopi.DashboardFeature;

import java.util.Comparator;

public class AppNameComparator implements Comparator {
    final LaunchableAppCatalogue catalogue;

    public AppNameComparator(final LaunchableAppCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    // Nulls last, then featured apps first, then by title
    @Override
    public int compare(final Object lhs, final Object rhs) {
        int result = 0;

        if ((lhs == null) && (rhs == null)) {
            result = 0;
        } else if ((lhs == null) && (rhs != null)) {
            result = 1;
        } else if ((lhs != null) && (rhs == null)) {
            result = -1;
        } else {
            // Non-null arguments are cast to ShortcutItem, so any other type throws
            // ClassCastException. Example: a featured "Zoo" against an unfeatured "App" returns
            // -1, so "Zoo" sorts first despite its title.
            if (((ShortcutItem) lhs).passesFilters(DashboardFeature.FEATURED_IN_LIST)
                    && !((ShortcutItem) rhs).passesFilters(DashboardFeature.FEATURED_IN_LIST)) {
                return -1;
            } else if (!((ShortcutItem) lhs).passesFilters(DashboardFeature.FEATURED_IN_LIST)
                    && ((ShortcutItem) rhs).passesFilters(DashboardFeature.FEATURED_IN_LIST)) {
                return 1;
            } else {
                // Both or neither featured: "mail" against "Maps" compares i with p once case is
                // ignored, giving a negative result, so "mail" comes first.
                result = ((ShortcutItem) lhs).getTitle().compareToIgnoreCase(((ShortcutItem) rhs).getTitle());
            }
        }

        return result;
    }
}
