package com.obsadex.android.gesture;

/**
 * Direction of motion. Valid values are: NEG, POS, or NONE
 */
public enum Direction { NONE, NEG, POS };
