/*
 * Declares an empty model type with no fields or methods.
 */
package com.lorlalin.fontli.models.data;

public class PhotoDetailModel {
}
