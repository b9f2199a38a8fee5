package com.obsadex.attr;

public final class SeekBarPreferenceAttrs {
  /**
   * Attribute ids in the order expected for styled lookups; the index constants below are
   * positions in this array, so reordering or inserting an id means renumbering every one of them.
   */
  public static final int[] SeekBarPreference = {
          0x01010136, 0x010101e9, 0x010101ed,
          0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
  };
  /**
   * 
   * <p>This symbol is the offset where the {@link android.R.attr#max}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   * 
   * 
   * @attr name android:max
   */
  public static final int SeekBarPreference_android_max = 0;
  /**
   * 
   * <p>This symbol is the offset where the {@link android.R.attr#summary}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   * 
   * 
   * @attr name android:summary
   */
  public static final int SeekBarPreference_android_summary = 1;
  /**
   * 
   * <p>This symbol is the offset where the {@link android.R.attr#defaultValue}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   * 
   * 
   * @attr name android:defaultValue
   */
  public static final int SeekBarPreference_android_defaultValue = 2;
  /**
   * <p>This symbol is the offset where the {@code showValueAsSummary}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_showValueAsSummary = 3;
  /**
   * <p>This symbol is the offset where the {@code showProgress}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_showProgress = 4;
  /**
   * <p>This symbol is the offset where the {@code min}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_min = 5;
  /**
   * <p>This symbol is the offset where the {@code decimals}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_decimals = 6;
  /**
   * <p>This symbol is the offset where the {@code suffix}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_suffix = 7;
  /**
   * <p>This symbol is the offset where the {@code floatingPointSeparator}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_floatingPointSeparator = 8;
  /**
   * <p>This symbol is the offset where the {@code stepSize}
   * attribute's value can be found in the {@link #SeekBarPreference} array.
   */
  public static final int SeekBarPreference_stepSize = 9;
}
