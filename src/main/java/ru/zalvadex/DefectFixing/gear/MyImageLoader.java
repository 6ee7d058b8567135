/*
 * Declares an empty class with no fields or methods.
 */
package ru.zalvadex.DefectFixing.gear;

public class MyImageLoader {}
