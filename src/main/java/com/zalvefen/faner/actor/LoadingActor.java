/*
 * Animated loading ring drawn with a fragment shader through MeshRenderActor. The default shader
 * draws a soft-edged ring between inRadius and outRadius around texture coordinate (0.5, 0.5),
 * rotates it over time, and keeps only an arc from angle -3.14 up to a sine-driven end angle. The
 * colour uniform supplies the RGB, and the ring coverage scales both the colour and its alpha.
 * updateShaderParameter feeds the radii, the RGB copy of the actor colour and the elapsed time
 * into those uniforms.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class LoadingActor extends MeshRenderActor {
    private float outRadius = 0.4f;
    private float inRadius = 0.35f;
    /**
     * RGB copy of the actor colour for the vec3 color uniform; both setColor overloads update it,
     * so it stays in step whichever one callers use.
     */
    private Vector3 circleColor;

    public LoadingActor(String fragment) {
        super(fragment);
        circleColor = new Vector3(getColor().r, getColor().g, getColor().b);
    }

    public LoadingActor() {
        this(
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "precision mediump float;\n" +
                        "#endif\n" +
                        "varying vec4 v_color;\n" +
                        "varying vec2 v_texCoords;\n" +
                        "uniform float outRadius;\n" +
                        "uniform float inRadius;\n" +
                        "uniform vec3 color;\n" +
                        "uniform float iGlobalTime;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec2 p = v_texCoords - vec2(0.5,0.5);\n" +
                        "    float time = iGlobalTime * 1.5;\n" +
                        "    float angle = -(time - sin(time + 3.14) * cos(time )) - time *0.95;\n" +
                        "    mat2 rot = mat2(cos(angle),sin(angle),-sin(angle),cos(angle));\n" +
                        "    p = rot * p;\n" +
                        "    float L = length(p);\n" +
                        "    float f = 0.0;\n" +
                        "    f = smoothstep(L - 0.05, L, outRadius);\n" +
                        "    f -= smoothstep(L,L + 0.05, inRadius);\n" +
                        "    float t = mod(time,6.28) - 3.14;\n" +
                        "    float t1 = -3.14 ;\n" +
                        "    float t2 = sin(t) *  (3.14 - 0.25) ;\n" +
                        "    float a = atan(p.y,p.x)  ;\n" +
                        "    f = f * step(a,t2) * (1.-step(a,t1)) ;\n" +
                        "    vec4 col = mix(vec4(0.0),vec4(color,f),f);\n" +
                        "    gl_FragColor = col;\n" +
                        "}"

        );
    }

    public void setRadius(float value) {
        // Ring thickness is clamped to 0.05..0.1 and subtracted from outRadius, e.g. 0.2 clamps to
        // 0.1 and gives inRadius 0.3; the default thickness is 0.05.
        float inR = MathUtils.clamp(value, 0.05f, 0.1f);
        inRadius = outRadius - inR;
    }


    @Override
    public void setColor(Color color) {
        super.setColor(color);
        circleColor.set(color.r, color.g, color.b);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        circleColor.set(r, g, b);
    }

    @Override
    protected void updateShaderParameter() {
        shaderProgram.setUniformf("inRadius", inRadius);
        shaderProgram.setUniformf("outRadius", outRadius);
        shaderProgram.setUniformf("color", circleColor);
        shaderProgram.setUniformf("iGlobalTime", deltaTime);
        // Checked after the upload, so the shader receives the value above 20 once and deltaTime
        // then restarts from 0.
        if (deltaTime > 20) {
            deltaTime = 0;
        }
    }
}
