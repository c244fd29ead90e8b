/*
 * Wraps a SmartLabel in a Group sized to the label's preferred size, so that the Group's transform
 * can apply a scale and origin to the text when drawing, as GMTTimeScrollActor does. Size, width
 * and color setters are forwarded to the inner label so both stay matched, and setText refits the
 * size to the new text.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;

public class GroupLabel extends Group {

  private SmartLabel label;

  /**
   * Each constructor assigns label before calling setSize, because the overridden setSize also
   * resizes label.
   */
  public GroupLabel(String text) {
    label = UIFactory.getSmartLabelPlatform(text);
    setSize(label.getPrefWidth(), label.getPrefHeight());
    label.setSize(label.getPrefWidth(), label.getPrefHeight());
    addActor(label);
  }

  public GroupLabel(String text, FontManager.FontConfig config) {
    label = UIFactory.getSmartLabelTTF(text, config);
    setSize(label.getPrefWidth(), label.getPrefHeight());
    label.setSize(label.getPrefWidth(), label.getPrefHeight());
    addActor(label);
  }

  public GroupLabel(String text, FreeBitmapFont.FreePaint config) {
    label = UIFactory.getSmartLabelPlatform(text, config);
    setSize(label.getPrefWidth(), label.getPrefHeight());
    label.setSize(label.getPrefWidth(), label.getPrefHeight());
    addActor(label);
  }

  public Label getInnerLabel() {
    return label;
  }

  public void setWrap(boolean wrap) {
    label.setWrap(wrap);
  }

  @Override
  public void setColor(Color color) {
    super.setColor(color);
    label.setColor(color);
  }

  public String getText() {
    return label.getText().toString();
  }

  @Override
  public void setColor(float r, float g, float b, float a) {
    super.setColor(r, g, b, a);
    label.setColor(r, g, b, a);
  }

  @Override
  public void setWidth(float width) {
    super.setWidth(width);
    label.setWidth(width);
  }

  @Override
  public void setSize(float width, float height) {
    super.setSize(width, height);
    label.setSize(width, height);
  }

  public void setText(String text) {
    // The new preferred size reaches both the group and the label through the overridden setSize.
    // An origin set earlier is not recalculated here.
    label.setText(text);
    setSize(label.getPrefWidth(), label.getPrefHeight());
  }
}
