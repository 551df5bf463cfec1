package com.s2s.fm;

/**
 * This class has no purpose other than simply
 * existing in the {@code com.s2s.fm} package.
 */
public class DataBindingTriggerClass {

}
