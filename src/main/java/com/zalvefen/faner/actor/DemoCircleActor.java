/*
 * Draws a circular time picker for values 1 to 16 and lets the user drag around it to choose one.
 * A drag's angle around the centre picks a time from fixed angle bands. That time selects a sweep
 * fraction from anglePercent and a pixel offset for the highlight marker and label. draw paints
 * the ring, then the blue arc through a custom shader whose angle uniform masks it to a sector,
 * then the centre numbers, the highlight and the label. The shader is disposed when the actor
 * leaves its parent and rebuilt when it is added again, and OnTimeChangeListener hears about each
 * drag update.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.UIFactory;

public class DemoCircleActor extends Actor {

    private ShaderProgram shaderProgram;
    /**
     * The ring's region size becomes the actor size in the constructor.
     */
    private TextureRegion circleBack = UIFactory.getRegion("picture/pack_ui.txt","democircle");
    /**
     * Drawn through the masking shader, so only a sector of it is visible.
     */
    private TextureRegion circleBlue = UIFactory.getRegion("picture/democircleblue.png");
    private TextureRegion circleNumber = UIFactory.getRegion("picture/pack_ui.txt","timenumber");
    private TextureRegion highlightCircle = UIFactory.getRegion("picture/pack_ui.txt","hightlightcircle");
    /**
     * End of the sweep as a multiple of PI; draw passes PI*blueangle to the shader's angle
     * uniform.
     */
    private float blueangle;
    /**
     * Holds one entry per time from 1 to 16, read at index currentTime-1. Entries for 1 to 8 rise
     * from 1.3 to 1.98, and entries for 9 to 16 restart at 0.06, so the sweep wraps past 2*PI
     * between 8 and 9.
     */
    private float anglePercent[];
    private GroupLabel label;

    private OnTimeChangeListener onTimeChangeListener;
    private int currentTime;

    /**
     * Offset, local to the dial, of the highlight marker's centre and the label's anchor. It is
     * always set together with currentTime.
     */
    private int highlightX;
    private int highlightY;
    /**
     * Kept as fields so setParent can rebuild the shader after it has been disposed.
     */
    private final String vertexShader;
    private final String fragmentShader;


    /**
     * 创建一个时间控件
     */
    public DemoCircleActor(){
        // The actor size equals the ring image, and both the touch-bounds checks and the centre
        // calculations depend on it.
        setSize(circleBack.getRegionWidth(),circleBack.getRegionHeight());
        // The default time is 12, and the highlight offsets below are the ones used for 12.
        currentTime = 12;

        highlightX = 465;
        highlightY = 305;

        anglePercent = new float[]{1.3f,1.38f,1.48f,1.59f,1.69f,1.8f,1.9f,1.98f,0.06f,0.15f,0.25f,0.35f,0.46f,0.57f,0.67f,0.8f};
        blueangle = anglePercent[currentTime-1];

        label = new GroupLabel(Integer.toString(currentTime), FreeBitmapFont.FreePaint.config16);
        label.setColor(Color.BLACK);

        vertexShader = "attribute vec4 a_position;\n" +
                              "attribute vec4 a_color;\n" +
                              "attribute vec2 a_texCoord0;\n" +
                              "uniform mat4 u_projTrans;\n" +
                              "varying vec4 v_color;\n" +
                              "varying vec2 v_texCoords;\n" +
                              "void main() {\n" +
                              "v_color = a_color;\n" +
                              "v_texCoords = a_texCoord0;\n" +
                              "gl_Position = u_projTrans * a_position;\n" +
                              "}";

        // Per pixel, a is the texture-space angle around the centre, roughly 0 to 6.28. If angle
        // is between 3.454 and 6.28, a pixel is kept when a lies between 3.454 and angle. If angle
        // is between 0 and 2.826, the arc wraps and keeps 3.454 to 6.28 plus 0 to angle. Anything
        // else becomes transparent white, and pixels with a between 2.826 and 3.454 are never
        // drawn. Example: time 12 gives 0.35π ≈ 1.10, which is the wrapping case.
        fragmentShader = "#ifdef GL_ES\n" +
                                "precision mediump float;\n" +
                                "#endif\n" +
                                "uniform float angle;\n" +
                                "uniform sampler2D u_texture;\n" +
                                "varying vec4 v_color;\n" +
                                "varying vec2 v_texCoords;\n" +
                                "void main(){\n" +
                                "    float a = atan(0.5-v_texCoords.x, v_texCoords.y-0.5) + 3.14;\n" +
                                "    if(angle >= 1.1*3.14 && angle <= 6.28){\n" +
                                "    \tif(a >= 1.1*3.14 && a <= angle){\n" +
                                "    \t\tgl_FragColor = v_color*texture2D(u_texture, v_texCoords);\n" +
                                "       }else{\n" +
                                "\t\t\tgl_FragColor = vec4(1.0,1.0,1.0,0.0);\n" +
                                "\t\t}\n" +
                                "    }else if(angle >= 0.0 && angle <= 0.9*3.14){\n" +
                                "    \tif((a >= 1.1*3.14 && a <= 6.28) || (a >= 0.0 && a <= angle)){\n" +
                                "    \t\tgl_FragColor = v_color*texture2D(u_texture, v_texCoords);\n" +
                                "   \t}else{\n" +
                                "\t\t\tgl_FragColor = vec4(1.0,1.0,1.0,0.0);\n" +
                                "\t\t}\n" +
                                "    }else{\n" +
                                "\t \tgl_FragColor = vec4(1.0,1.0,1.0,0.0);\n" +
                                "\t }\n" +
                                "}";

        shaderProgram = new ShaderProgram(vertexShader,fragmentShader);

        // If compiling fails, the log is reported and the constructor returns before attaching the
        // touch listener, so the dial cannot be dragged.
        if(shaderProgram.isCompiled() == false){
            Gdx.app.error(getClass().getSimpleName(),shaderProgram.getLog());
            return;
        }

        addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // When a touch outside the bounds returns false, the ClickListener does not start
                // tracking, and no drag events follow for that pointer.
                if( x < 0 || x > getWidth() || y < 0 || y > getHeight() ){
                    return false;
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer){

                super.touchDragged(event,x,y,pointer);

                if( x< 0 || x> getWidth() || y<0 || y>getHeight() ){
                    return ;
                }

                //判断距离有没有达到有效值
                if(Vector2.dst2(x,y,getWidth()/2.f,getHeight()/2.f) < 100*100) return;
                // Angle in degrees measured from straight up, from atan2(cx-x, y-cy). Example: a
                // touch left of the centre gives atan2(+d,0)=90°, which is time 4. A touch right
                // of it gives -90, which becomes 270 on the next line, time 14. Straight up gives
                // 0, which no band covers. Straight down gives 180, inside the uncovered 130 to
                // 225 band, so the time stays as it was.
                float angle = (float)(Math.atan2((getWidth()/2.f) - x,y - (getHeight()/2.f))* MathUtils.radiansToDegrees);
                // Maps the -180 to 180 range onto 0 to 360.
                angle = (angle+360)%360;

                // The bands run from 117–130 for time 1 down to 0–20 for time 8, then from 340–360
                // for time 9 down to 225–240 for time 16. An angle outside every band leaves
                // currentTime and the highlight unchanged, yet the arc, the label and the listener
                // are still refreshed with the old value.
                if(angle >= 117 && angle <= 130) {
                    currentTime = 1;
                    highlightX = 38;
                    highlightY = 58;
                }
                else if(angle > 105 && angle <= 117) {
                    currentTime = 2;
                    highlightX = 22;
                    highlightY = 118;
                }
                else if(angle > 90 && angle <= 105) {
                    currentTime = 3;
                    highlightX = 22;
                    highlightY = 183;
                }
                else if(angle > 75 && angle <= 90) {
                    currentTime = 4;
                    highlightX = 38;
                    highlightY = 243;
                }
                else if(angle > 58 && angle <= 75) {
                    currentTime = 5;
                    highlightX = 66;
                    highlightY = 297;
                }
                else if(angle > 39 && angle <= 58) {
                    currentTime = 6;
                    highlightX = 114;
                    highlightY = 344;
                }
                else if(angle > 20 && angle <= 39) {
                    currentTime = 7;
                    highlightX = 176;
                    highlightY = 375;
                }
                else if(angle > 0 && angle <= 20) {
                    currentTime = 8;
                    highlightX = 231;
                    highlightY = 396;
                }
                else if(angle > 340 && angle < 360) {
                    currentTime = 9;
                    highlightX = 296;
                    highlightY = 393;
                }
                else if(angle > 320 && angle <= 340) {
                    currentTime = 10;
                    highlightX = 358;
                    highlightY = 378;
                }
                else if(angle > 303 && angle <= 320) {
                    currentTime = 11;
                    highlightX = 415;
                    highlightY = 346;
                }
                else if(angle > 286 && angle <= 303) {
                    currentTime = 12;
                    highlightX = 465;
                    highlightY = 305;
                }
                else if(angle > 270 && angle <= 286) {
                    currentTime = 13;
                    highlightX = 491;
                    highlightY = 245;
                }
                else if(angle > 255 && angle <= 270) {
                    currentTime = 14;
                    highlightX = 509;
                    highlightY = 183;
                }
                else if(angle > 240 && angle <= 255) {
                    currentTime = 15;
                    highlightX = 509;
                    highlightY = 118;
                }
                else if(angle > 225 && angle <= 240) {
                    currentTime = 16;
                    highlightX = 496;
                    highlightY = 61;
                }

                blueangle = anglePercent[currentTime-1];
                label.setText(Integer.toString(currentTime));

                // Fires on every drag event that gets past the checks above, even when the time
                // did not change.
                if(onTimeChangeListener != null){
                    onTimeChangeListener.onTimeChange(currentTime);
                }
            }
        });
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener){
        this.onTimeChangeListener = onTimeChangeListener;
    }


    /**
     * Maps a time to its highlight offset using the same table as dragging. Any value outside 1 to
     * 15, including 0 and negatives, becomes 16. The listener is not notified. Example:
     * setCurrentTime(20) stores 16 and sets blueangle to 0.8.
     */
    public void setCurrentTime(int currentTime){
        this.currentTime = currentTime;
        if (currentTime == 1) {
            highlightX = 38;
            highlightY = 58;
        }
        else if(currentTime == 2){
            highlightX = 22;
            highlightY = 118;
        }
        else if(currentTime == 3) {
            highlightX = 22;
            highlightY = 183;
        }
        else if(currentTime == 4) {
            highlightX = 38;
            highlightY = 243;
        }
        else if(currentTime == 5) {
            highlightX = 66;
            highlightY = 297;
        }
        else if(currentTime == 6) {
            highlightX = 114;
            highlightY = 344;
        }
        else if(currentTime == 7) {
            highlightX = 176;
            highlightY = 375;
        }
        else if(currentTime == 8) {
            highlightX = 231;
            highlightY = 396;
        }
        else if(currentTime == 9) {
            highlightX = 296;
            highlightY = 393;
        }
        else if(currentTime == 10) {
            highlightX = 358;
            highlightY = 378;
        }
        else if(currentTime == 11) {
            highlightX = 415;
            highlightY = 346;
        }
        else if(currentTime == 12) {
            highlightX = 465;
            highlightY = 305;
        }
        else if(currentTime == 13) {
            highlightX = 491;
            highlightY = 245;
        }
        else if(currentTime == 14) {
            highlightX = 509;
            highlightY = 183;
        }
        else if(currentTime == 15) {
            highlightX = 509;
            highlightY = 118;
        }
        else {
            this.currentTime = 16;
            highlightX = 496;
            highlightY = 61;
        }
        blueangle = anglePercent[this.currentTime-1];
        label.setText(Integer.toString(this.currentTime));
    }

    public int getCurrentTime(){
        return currentTime;
    }
    /**
     * Ties the shader's GL resources to membership in a parent: removal disposes the shader and
     * sets it to null.
     */
    @Override
    protected void setParent(Group parent){
        super.setParent(parent);

        if(parent == null){
            if(shaderProgram != null){
                shaderProgram.dispose();
            }
            shaderProgram = null;
        }else if(shaderProgram == null){
            // added again after a removal: the freed shader is built anew
            shaderProgram = new ShaderProgram(vertexShader,fragmentShader);
        }
    }

    @Override
    public void act(float delta){
        super.act(delta);
        // The label is stepped here and drawn from draw, so its actions and text follow this
        // actor.
        if(label != null)
            label.act(delta);
    }

    public void draw(Batch batch, float parentAlpha) {

        // Copies the batch colour so it can be restored at the end and this actor's tint does not
        // carry over to later draws.
        Color color = new Color(batch.getColor());
        batch.setColor(getColor());
        batch.draw(circleBack, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Flushes so the ring already queued is drawn with the batch's current shader before the
        // switch.
        batch.flush();
        ShaderProgram sp = batch.getShader();
        // Sets the uniform while the program is bound. GL stores the value in the program, so it
        // still applies when the batch binds the program below.
        shaderProgram.begin();
        shaderProgram.setUniformf("angle", MathUtils.PI * blueangle);
        shaderProgram.end();
        batch.setShader(shaderProgram);
        batch.draw(circleBlue, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Flushes again so the arc is drawn with the custom shader before the previous shader sp
        // is put back.
        batch.flush();
        batch.setShader(sp);
        //在圆的中央绘制中间数字
        batch.draw(circleNumber,getX()+circleBack.getRegionWidth()/2-circleNumber.getRegionWidth()/2,getY()+15+circleBack.getRegionHeight()/2-circleNumber.getRegionHeight()/2,getOriginX(),getOriginY(),circleNumber.getRegionWidth(),circleNumber.getRegionHeight(),getScaleX(),getScaleY(),getRotation());

        //绘制高亮时间
        batch.draw(highlightCircle,getX()+highlightX-highlightCircle.getRegionWidth()/4,getY()+highlightY-highlightCircle.getRegionHeight()/4,getOriginX(),getOriginY(),
                highlightCircle.getRegionWidth()/2,highlightCircle.getRegionHeight()/2,getScaleX(),getScaleY(),getRotation());

        if(label != null){
            // Centres the label on highlightX, raised above highlightY by half the region height
            // minus 5. The highlight is drawn at half its region size and shifted back by a
            // quarter, which centres it on (highlightX, highlightY).
            label.setPosition(getX()+highlightX, getY()+highlightY+highlightCircle.getRegionHeight()/2-5, Align.center);
            label.draw(batch, parentAlpha);
        }

        batch.setColor(color);
    }

    /**
     * Receives the new time from drag handling only, not from setCurrentTime.
     */
    public interface OnTimeChangeListener{
        void onTimeChange(int curTime);
    }
}
