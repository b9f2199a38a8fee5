package com.obsadex.android.guopi.catalogue;

import java.util.Comparator;

/**
 * Comparator used by queryEntries.
 */
class CatalogueComparator
  implements Comparator
{
  final LaunchableAppCatalogue catalogue;

  CatalogueComparator(LaunchableAppCatalogue paramLaunchableAppCatalogue)
  {
    this.catalogue = paramLaunchableAppCatalogue;
  }

  // All entries compare as equal, so sorting keeps the query order
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return 0;
  }
}
