package com.obsadex.android.guopi.catalogue;

import java.util.Comparator;

/**
 * Comparator used by queryEntries.
 */
class CatalogueComparator
  implements Comparator
{
  final LaunchableAppCatalogue catalogue;

  CatalogueComparator(LaunchableAppCatalogue catalogue)
  {
    this.catalogue = catalogue;
  }

  // All entries compare as equal, so sorting keeps the query order
  @Override
  public int compare(Object first, Object second)
  {
    return 0;
  }
}
