package com.lorlalin.fontli.views;

/**
 * Round profile picture, the same crop as CircleTransform.
 */
public class ProfileImageTransformation extends CircleTransform {
}
