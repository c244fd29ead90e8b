/*
 * Shows a clipped vertical picker of times in 30-minute steps, built from four GroupLabels. The
 * up, mid and down labels fill three slots 43 units apart (y 81, 38, -5), and the fourth is a
 * spare parked just above or below them, ready to scroll in. A drag listener moves all four by the
 * pointer's vertical movement and rescales them by position. Once mid travels a whole slot, or is
 * released past a threshold, the labels snap home and the four TimeBeans shift by 30 minutes,
 * wrapping between start and end. midBean is the selection: it goes to the listener on each
 * release and is returned by getCurrentTime.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.BaseGroup;

public class GMTTimeScrollActor extends BaseGroup {

  /**
   * Display slots: up sits above mid and down below it, while tempLabel is the spare that enters
   * from the side the list moves toward.
   */
  private GroupLabel upLabel;
  private GroupLabel midLabel;
  private GroupLabel downLabel;
  private GroupLabel tempLabel;

  /**
   * Times behind the four labels, kept 30 minutes apart in display order.
   */
  private TimeBean upBean;
  private TimeBean midBean;
  private TimeBean downBean;
  private TimeBean tempBean;
  /**
   * Wrap bounds: stepping before start jumps to end, and stepping past end jumps to start. The
   * drag and release steps compare against both, so setStartEndTime is expected before the user
   * can drag.
   */
  private TimeBean start;   //开始时间
  private TimeBean end;   //结束时间

  private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

  /**
   * The neighbours start 30 minutes either side of h:m, and tempBean starts equal to mid until the
   * first step or setCurrentTime recomputes it.
   */
  public GMTTimeScrollActor(int h, int m) {
    midBean = new TimeBean(h, m);
    upBean = midBean.copy();
    upBean.minus30();
    downBean = midBean.copy();
    downBean.add30();
    tempBean = midBean.copy();

    setSize(120, 120);

    upLabel = new GroupLabel(upBean.getTime(), FreeBitmapFont.FreePaint.config15);
    midLabel = new GroupLabel(midBean.getTime(), FreeBitmapFont.FreePaint.config15);
    downLabel = new GroupLabel(downBean.getTime(), FreeBitmapFont.FreePaint.config15);
    tempLabel = new GroupLabel(tempBean.getTime(), FreeBitmapFont.FreePaint.config15);

    upLabel.setColor(135 / 255f, 183 / 255f, 212 / 255f, 1);
    midLabel.setColor(29 / 255f, 66 / 255f, 90 / 255f, 1);
    downLabel.setColor(135 / 255f, 183 / 255f, 212 / 255f, 1);
    tempLabel.setColor(135 / 255f, 183 / 255f, 212 / 255f, 1);

    upLabel.setOrigin(Align.center);
    midLabel.setOrigin(Align.center);
    downLabel.setOrigin(Align.center);
    tempLabel.setOrigin(Align.center);

    upLabel.setScale(.6f);
    midLabel.setScale(.8f);
    downLabel.setScale(.6f);
    tempLabel.setScale(.4f);

    addChild(upLabel, "upLabel", "", 4, new Vector2(0, 5));
    addChild(midLabel, "midLabel", "", 1);
    addChild(downLabel, "downLabel", "", 5, new Vector2(0, -5));
    addChild(tempLabel, "tempLabel", "", 5, new Vector2(0, -40));

    setTouchable(Touchable.enabled);
    addListener(new ClickListener() {

      private float firstY;
      private float tempY;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // tempY holds the last seen stage Y, so each drag event moves the labels by an increment
        // and not by the total distance. event.stop() keeps ancestor actors from also handling the
        // touch.
        firstY = event.getStageY();
        tempY = firstY;
        event.stop();
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);

        float curY = event.getStageY();

        float distance = curY - tempY;
        tempY = curY;

        upLabel.setY(upLabel.getY() + distance);
        midLabel.setY(midLabel.getY() + distance);
        downLabel.setY(downLabel.getY() + distance);
        tempLabel.setY(tempLabel.getY() + distance);


        // scale each label by its distance from the middle slot
        if (midLabel.getY() < 38) {
          float scale = (upLabel.getY() - 38) * 1.0f / 43;
          upLabel.setScale(0.2f * (1 - scale) + .6f);
          scale = (midLabel.getY() + 5) * 1.0f / 43;
          midLabel.setScale(.2f * scale + .6f);
          scale = (downLabel.getY() + 48) * 1.0f / 43;
          downLabel.setScale(.2f * (scale - 1) + .6f);
          scale = (tempLabel.getY() - 81) * 1.0f / 43;
          tempLabel.setScale(0.6f - 0.2f * scale);
        } else {
          float scale = (upLabel.getY() - 81) * 1.0f / 43;
          upLabel.setScale(0.6f - .2f * scale
          );
          scale = (81 - midLabel.getY()) * 1.0f / 43;
          midLabel.setScale(.2f * scale + .6f
          );
          scale = (downLabel.getY() + 5) * 1.0f / 43;
          downLabel.setScale(.2f * scale + .6f
          );
          scale = (tempLabel.getY() + 5) * 1.0f / 43;
          tempLabel.setScale(.2f * scale + .6f
          );
        }

        // After a full slot down, the labels jump home with the spare parked above at 124, and
        // every time moves 30 minutes earlier, so the text matches the new positions. For example,
        // mid 10:00 becomes 09:30, with up 09:00, down 10:00 and spare 08:30. Further dragging
        // continues smoothly, because tempY is left as it is.
        if (midLabel.getY() <= -5) {
          upLabel.setY(81);
          midLabel.setY(38);
          downLabel.setY(-5);
          tempLabel.setY(124);
          upLabel.setScale(.6f);
          midLabel.setScale(.8f);
          downLabel.setScale(.6f);
          tempLabel.setScale(.4f);

          midBean.minus30();
          if (midBean.compare(start) < 0) {
            midBean.update(end);
          }
          upBean.update(midBean).minus30();
          if (upBean.compare(start) < 0) {
            upBean.update(end);
          }
          downBean.update(midBean).add30();
          tempBean.update(upBean).minus30();

          upLabel.setText(change24TimeTo12(upBean.getTime()));
          midLabel.setText(change24TimeTo12(midBean.getTime()));
          downLabel.setText(change24TimeTo12(downBean.getTime()));
          tempLabel.setText(change24TimeTo12(tempBean.getTime()));
        } else if (midLabel.getY() >= 81) {
          upLabel.setY(81);
          midLabel.setY(38);
          downLabel.setY(-5);
          tempLabel.setY(-48);
          upLabel.setScale(.6f);
          midLabel.setScale(.8f);
          downLabel.setScale(.6f);
          tempLabel.setScale(.4f);

          upBean.add30();
          if (upBean.compare(end) > 0) {
            upBean.update(start);
          }
          midBean.update(upBean).add30();
          if (midBean.compare(end) > 0) {
            midBean.update(start);
          }
          downBean.update(midBean).add30();
          if (downBean.compare(end) > 0) {
            downBean.update(start);
          }
          tempBean.update(downBean).add30();
          if (tempBean.compare(end) > 0) {
            tempBean.update(start);
          }


          upLabel.setText(change24TimeTo12(upBean.getTime()));
          midLabel.setText(change24TimeTo12(midBean.getTime()));
          downLabel.setText(change24TimeTo12(downBean.getTime()));
          tempLabel.setText(change24TimeTo12(tempBean.getTime()));
        }
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // On release the picker snaps to a slot. If mid is more than 18 units below home (38 to
        // 20), it steps back; if it is more than 20 above (58), it steps forward. Anything in
        // between restores the current times. For example, releasing with mid at 15 steps back one
        // half hour.
        if (midLabel.getY() <= 20) {
          upLabel.setY(81);
          midLabel.setY(38);
          downLabel.setY(-5);
          tempLabel.setY(124);
          upLabel.setScale(.6f);
          midLabel.setScale(.8f);
          downLabel.setScale(.6f);
          tempLabel.setScale(.4f);

          midBean.minus30();
          if (midBean.compare(start) < 0) {
            midBean.update(end);
          }
          upBean.update(midBean).minus30();
          if (upBean.compare(start) < 0) {
            upBean.update(end);
          }
          downBean.update(midBean).add30();
          tempBean.update(upBean).minus30();

          upLabel.setText(change24TimeTo12(upBean.getTime()));
          midLabel.setText(change24TimeTo12(midBean.getTime()));
          downLabel.setText(change24TimeTo12(downBean.getTime()));
          tempLabel.setText(change24TimeTo12(tempBean.getTime()));
        } else if (midLabel.getY() > 58) {
          upLabel.setY(81);
          midLabel.setY(38);
          downLabel.setY(-5);
          tempLabel.setY(-48);
          upLabel.setScale(.6f);
          midLabel.setScale(.8f);
          downLabel.setScale(.6f);
          tempLabel.setScale(.4f);

          upBean.add30();
          if (upBean.compare(end) > 0) {
            upBean.update(start);
          }
          midBean.update(upBean).add30();
          if (midBean.compare(end) > 0) {
            midBean.update(start);
          }
          downBean.update(midBean).add30();
          if (downBean.compare(end) > 0) {
            downBean.update(start);
          }
          tempBean.update(downBean).add30();
          if (tempBean.compare(end) > 0) {
            tempBean.update(start);
          }
          upLabel.setText(change24TimeTo12(upBean.getTime()));
          midLabel.setText(change24TimeTo12(midBean.getTime()));
          downLabel.setText(change24TimeTo12(downBean.getTime()));
          tempLabel.setText(change24TimeTo12(tempBean.getTime()));
        } else {
          // A drag that is too short restores positions and scales, parks the spare below, and
          // rewrites the text from the unchanged beans.
          upLabel.setY(81);
          midLabel.setY(38);
          downLabel.setY(-5);
          tempLabel.setY(-48);
          upLabel.setScale(.6f);
          midLabel.setScale(.8f);
          downLabel.setScale(.6f);
          tempLabel.setScale(.4f);

          upLabel.setText(change24TimeTo12(upBean.getTime()));
          midLabel.setText(change24TimeTo12(midBean.getTime()));
          downLabel.setText(change24TimeTo12(downBean.getTime()));
          tempLabel.setText(change24TimeTo12(tempBean.getTime()));
        }

        // The listener is called on every release, even when the time did not change, and it
        // receives a copy so it cannot alter midBean.
        if (onDataChangeListener != null) {
          onDataChangeListener.onDataChange(midBean.copy());
        }

        super.touchUp(event, x, y, pointer, button);
      }
    });

  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The first flush draws anything already batched outside the clip. The second draws the labels
    // before clipEnd removes the clip area. Nothing is drawn when clipBegin returns false.
    batch.flush();
    if (clipBegin()) {
      super.draw(batch, parentAlpha);
      batch.flush();
      clipEnd();
    }
  }

  public void setStartEndTime(TimeBean start, TimeBean end) {
    this.start = start;
    this.end = end;
  }

  public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
    this.onDataChangeListener = onDataChangeListener;
  }

  public void setCurrentTime(TimeBean time) {
    // midBean keeps its identity and takes the new hour and minute. The spare is recomputed for
    // whichever side it is currently parked on. Unlike the drag steps, no start or end wrapping is
    // applied here.
    midBean.h = time.h;
    midBean.m = time.m;
    upBean = midBean.copy();
    upBean.minus30();
    downBean = midBean.copy();
    downBean.add30();
    if (tempLabel.getY() > midLabel.getY()) {
      tempBean.update(upBean).minus30();
    } else {
      tempBean.update(downBean).add30();
    }
    upLabel.setText(change24TimeTo12(upBean.getTime()));
    midLabel.setText(change24TimeTo12(midBean.getTime()));
    downLabel.setText(change24TimeTo12(downBean.getTime()));
    tempLabel.setText(change24TimeTo12(tempBean.getTime()));
  }

  public TimeBean getCurrentTime() {
    // Returns a copy, so changing it does not move the picker.
    return midBean.copy();
  }

  // converts an "HH : mm" time to 12-hour form with an am/pm suffix
  private String change24TimeTo12(String time) {
    // Expects the " : " separator between hour and minute. Examples: "24 : 00" gives "00 : 00am",
    // "12 : 30" gives "12 : 30pm", "15 : 00" gives "03 : 00pm", and "09 : 30" gives "09 : 30am".
    String[] split = time.split(" : ");
    int h = Integer.parseInt(split[0]);
    if (h == 24) {
      return "00 : " + split[1] + "am";
    } else if (h >= 12) {
      h = h > 12 ? h - 12 : 12;
      return String.format("%02d", h) + " : " + split[1] + "pm";
    } else {
      return time + "am";
    }
  }

}
