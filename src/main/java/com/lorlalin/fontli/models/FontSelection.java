/*
 * Serializable holder for a chosen font with its weight and size, using boxed Floats, so each
 * value stays null until its setter is called.
 */
package com.lorlalin.fontli.models;

import com.lorlalin.fontli.models.data.FontModel;

import java.io.Serializable;

public class FontSelection implements Serializable {
  Float weight;
  Float size;
  FontModel font;

  public Float getWeight() {
    return weight;
  }

  public void setWeight(Float weight) {
    this.weight = weight;
  }

  public Float getSize() {
    return size;
  }

  public void setSize(Float size) {
    this.size = size;
  }

  public FontModel getFont() {
    return font;
  }

  public void setFont(FontModel font) {
    this.font = font;
  }
}
