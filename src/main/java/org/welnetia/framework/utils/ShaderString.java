/*
 * Holds GLSL shader sources as Java string constants: one vertex shader and many fragment shaders,
 * each built by joining string pieces. The vertex shader multiplies a_position by u_projTrans and
 * passes a_color and a_texCoord0 on as the v_color and v_texCoords varyings. Each fragment shader
 * reads those varyings. A caller pairs one fragment string with VERTEX_SHADER, compiles them, and
 * then sets the uniforms that fragment declares, usually each frame for time-driven ones such as
 * iGlobalTime. No state is kept here beyond the strings. Several shaders share one radial falloff,
 * clamp(1/(clamp(d,1/amount,1)*amount),0,1), which is 1 inside a circle and about 1/(amount*d)
 * outside it.
 */
package org.welnetia.framework.utils;

/**
 * Every field is a complete shader source and there are no methods. The fragment strings only work
 * with varyings named v_color and v_texCoords, as VERTEX_SHADER writes them. A uniform the caller
 * never sets keeps the GL link-time value of zero. For example, a zero duration or ratio then
 * feeds straight into the divisions and scalings below. The #ifdef GL_ES blocks add a precision
 * statement only when compiling for OpenGL ES. Each preprocessor line must end in "\n", while
 * ordinary statements may be joined without one because semicolons separate them.
 */
public class ShaderString {

    /**
     * <pre>
     *      描述：默认顶点着色器
     * </pre>
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 a_position;\n" +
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

    /**
     * <pre>
     *      描述：BGRA 转 RGBA（交换红蓝通道）
     *      参数：无
     * </pre>
     */
    public static final String BGRA2RGBA_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main()\n" +
            "{\n" +
            "vec4 color = texture2D(u_texture, v_texCoords.xy);\n" +
            "gl_FragColor = vec4(color.b,color.g,color.r,color.a);\n" +
            "}";

    /**
     * <pre>
     *      描述：闪烁
     *      参数：无
     * </pre>
     */
    public static final String FLASH_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "void main() {\n" +
            "  vec4 texColor = texture2D(u_texture, v_texCoords);\n" +
            "  vec3 white = texColor.rgb + vec3(255, 255, 255);\n" +
            "  texColor.rgb = white;\n" +
            "  gl_FragColor = v_color * texColor;\n" +
            "}";

    /**
     * <pre>
     *      描述：提亮
     *      参数：无
     * </pre>
     */
    public static final String GROW_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES \n" +
            "precision mediump float; \n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "void main() \n" +
            "{\n" +
            "\tvec4 col = texture2D(u_texture, v_texCoords);\n" +
            "\tfloat plus = 0.2 * col.a; \n" +
            "\tfloat r = col.r + plus > 1.0 ? 1.0 : col.r + plus;\n" +
            "\tfloat g = col.g + plus > 1.0 ? 1.0 : col.g + plus;\n" +
            "\tfloat b = col.b + plus > 1.0 ? 1.0 : col.b + plus;\n" +
            "\tgl_FragColor = vec4(r, g, b, col.a);\n" +
            "}";

    /**
     * <pre>
     *      描述：右半部分随时间波动
     *      参数：iGlobalTime：时间
     * </pre>
     */
    public static final String FISH2_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision lowp float;\n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = v_texCoords.xy;\n" +
            "if(uv.x >= 0.5) {\n" +
            "uv.y = uv.y+0.2*(uv.x-0.5)*sin(iGlobalTime+uv.y);\n" +
            "}\n" +
            "gl_FragColor = texture2D(u_texture, uv);\n" +
            "}";

    /**
     * <pre>
     *      描述：模糊
     *      参数：u_BlurVector：模糊方向。 0,1是垂直 1,0是水平
     * </pre>
     */
    public static final String MOTION_BLUR_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform vec2 u_BlurVector;\n" +
            "void main(){\n" +
            "\tconst int nSamples = 4;\n" +
            "\tvec4 result = texture2D(u_texture, v_texCoords + u_BlurVector * -0.5);\n" +
            "\tfor (int i = 1; i < nSamples; ++i) {\n" +
            "\t\tvec2 offset = u_BlurVector * (float(i) / float(nSamples - 1) - 0.5);\n" +
            "\t\tresult += texture2D(u_texture, v_texCoords + offset);\n" +
            "\t}\n" +
            "\tresult /= float(nSamples);\n" +
            "\tgl_FragColor = result;\n" +
            "}";

    /**
     * <pre>
     *      描述：Swirl 螺旋漩涡
     *      参数：radius：按比例选择范围 0-1 可以有很多大于1的效果  angle：扭曲角度
     * </pre>
     */
    public static final String SWIRL2_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float radius;\n" +
            "uniform float angle;\n" +
            "vec2 vortex( vec2 uv )\n" +
            "{\n" +
            "uv -= vec2(0.5, 0.5);\n" +
            "float dist = length(uv);\n" +
            "float percent = (radius - dist) / radius;\n" +
            "if ( percent < 1.0 && percent >= 0.0) \n" +
            "{\n" +
            "float theta = percent * percent * angle * 8.0;\n" +
            "float s = sin(-theta);\n" +
            "float c = cos(theta);\n" +
            "uv = vec2(dot(uv, vec2(c, -s)), dot(uv, vec2(s, c)));\n" +
            "}\n" +
            "uv += vec2(0.5, 0.5);\n" +
            "return uv;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = vortex(v_texCoords.xy);\n" +
            "gl_FragColor = texture2D(u_texture, vec2(uv.x,uv.y));\n" +
            "}";

    /**
     * <pre>
     *      描述：以中心为原点随时间旋转的波纹
     *      参数：iGlobalTime：时间
     * </pre>
     */
    public static final String SWIRL_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "#define PI 3.14\n" +
            "#define WAVE_SIZE 3.0\n" +
            "#define SPEED 3.0\n" +
            "void main()\n" +
            "{\n" +
            "vec2 rcpResolution = vec2(1.0,1.0);\n" +
            "vec2 uv = v_texCoords.xy * rcpResolution;\n" +
            "vec4 mouseNDC = -1.0 + vec4(vec2(0.5,0.5), uv) * 2.0;\n" +
            "vec2 diff     = mouseNDC.zw - mouseNDC.xy;\n" +
            "float dist  = length(diff);\n" +
            "float angle = PI * dist * WAVE_SIZE + iGlobalTime * SPEED;\n" +
            "vec3 sincos;\n" +
            "sincos.x = cos(angle);\n" +
            "sincos.y = sin(angle);\n" +
            "sincos.z = -sincos.x;\n" +
            "vec2 newUV;\n" +
            "mouseNDC.zw -= mouseNDC.xy;\n" +
            "newUV.x = dot(mouseNDC.zw, sincos.yz);\n" +
            "newUV.y = dot(mouseNDC.zw, sincos.xy);\n" +
            "vec3 col = texture2D( u_texture, newUV.xy ).xyz;\n" +
            "gl_FragColor = vec4(col, 1);\n" +
            "}";

    /**
     * <pre>
     *      描述：外发光
     *      参数： radius：采样步长  GlowColor：发光颜色  GlowRange：发光范围 GlowExpand：发光的色彩倍增
     * </pre>
     */
    public static final String OUT_GLOW_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 radius;\n" +
            "uniform vec3 GlowColor;\n" +
            "uniform float GlowRange;\n" +
            "uniform float GlowExpand;\n" +
            "void main(){\n" +
            "\t float samplerPre = 2.0;\n" +
            "    float glowAlpha = 0.0;\n" +
            "    float count = 0.0;  \n" +
            "    for( float i = -GlowRange ; i <= GlowRange ; i += samplerPre ) \n" +
            "    {\n" +
            "        for( float j = -GlowRange ; j <= GlowRange ; j += samplerPre ) \n" +
            "        {\n" +
            "            vec2 samplerTexCoord = vec2( v_texCoords.x + j * radius.x , v_texCoords.y + i * radius.y );\n" +
            "            if( samplerTexCoord.x < 0.0 || samplerTexCoord.x > 1.0 || samplerTexCoord.y <0.0 || samplerTexCoord.y > 1.0)\n" +
            "                 glowAlpha += 0.0;\n" +
            "            else\n" +
            "                 glowAlpha += texture2D(u_texture, samplerTexCoord).a;\n" +
            "            count +=1.0;\n" +
            "         }\n" +
            "     }\n" +
            "     glowAlpha/= (count+500.0);\n" +
            "     gl_FragColor = v_color * vec4(GlowColor,glowAlpha *GlowExpand);\n" +
            "}";

    /**
     * <pre>
     *      描述：描边
     *      参数：radius：偏移量（除以100）
     * </pre>
     */
    public static final String OUTLINE_FRAGMENT_SHADER2 = "" +
            "#ifdef GL_ES\n" +
            "precision lowp float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float radius;\n" +
            "void main(){\n" +
            "\tvec4 accum = vec4(0.0);\n" +
            "   float r = radius / 100.0;\n" +
            "   vec4 normal = texture2D(u_texture, vec2(v_texCoords.x, v_texCoords.y));\n" +
            "   accum += texture2D(u_texture, vec2(v_texCoords.x - r, v_texCoords.y - r));\n" +
            "   accum += texture2D(u_texture, vec2(v_texCoords.x + r, v_texCoords.y - r));\n" +
            "   accum += texture2D(u_texture, vec2(v_texCoords.x + r, v_texCoords.y + r));\n" +
            "   accum += texture2D(u_texture, vec2(v_texCoords.x - r, v_texCoords.y + r));\n" +
            "   accum *=1.0;\n" +
            "   accum.rgb =  vec3(1,1,0) * accum.a;\n" +
            "   normal = ( accum * (1.0 - normal.a)) + (normal * normal.a);\n" +
            "   gl_FragColor =normal;\n" +
            "}";

    /**
     * <pre>
     *      描述：描边（只输出轮廓颜色）
     *      参数：stepSize：采样步长
     * </pre>
     */
    public static final String OUTLINE_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 stepSize;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main()\n" +
            "{\n" +
            "\tfloat alpha = 4.0*texture2D(u_texture, v_texCoords).a;\n" +
            "\talpha += texture2D(u_texture, v_texCoords + vec2( stepSize.x, 0.0)).a;\n" +
            "\talpha += texture2D(u_texture, v_texCoords + vec2( -stepSize.x, 0.0)).a;\n" +
            "\talpha += texture2D(u_texture, v_texCoords + vec2( 0.0, stepSize.y)).a;\n" +
            "\talpha += texture2D(u_texture, v_texCoords + vec2( 0.0, -stepSize.y)).a;\n" +
            "\tgl_FragColor = vec4(0.2, 1.0, 0.1, alpha);\n" +
            "}";

    /**
     * <pre>
     *      描述：描边阴影（沿一个方向模糊后着色）
     *      参数：pix_size：采样方向与步长  glowColor：颜色
     * </pre>
     */
    public static final String OUTLINE_SHADOW_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 pix_size;\n" +
            "uniform vec3 glowColor;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "const float intensity_offset = 1.5;\n" +
            "const float intensity_scale = 4.0;\n" +
            "void main(void)\n" +
            "{   \n" +
            "\tvec4 texColor = vec4(0.0);\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords - 4.0 * pix_size) * 0.05;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords - 3.0 * pix_size) * 0.09;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords - 2.0 * pix_size) * 0.12;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords - 1.0 * pix_size) * 0.15;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords                 ) * 0.16;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords + 1.0 * pix_size) * 0.15;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords + 2.0 * pix_size) * 0.12;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords + 3.0 * pix_size) * 0.09;\n" +
            "\ttexColor += texture2D(u_texture, v_texCoords + 4.0 * pix_size) * 0.05;\n" +
            "\tfloat gray = dot(texColor.rgb, vec3(0.3, 0.59, 0.11));\n" +
            "\tfloat new_intensity = (gray + intensity_offset) * intensity_scale;\n" +
            "\ttexColor *= new_intensity;\n" +
            "   texColor.rgb = glowColor*vec3(texColor.a);\n" +
            "\tgl_FragColor = texColor;\n" +
            "}";

    /**
     * 纯色背景的圆环进度特效，不使用纹理。
     * parms : u_color 颜色 progress 进度 (0~1) ratio 宽高比 outRadius 外圆半径 inRadius 内圆半径
     */
    public static final String CIRCLE_NO_TEXTURE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform float progress;\n" +
            "uniform float ratio;\n" +
            "uniform float outRadius;\n" +
            "uniform float inRadius;\n" +
            "uniform vec3 u_color;\n" +
            "void main() {\n" +
            "\tfloat angle = (progress>1.0?1.0:(progress<0.0?0.0:progress))*6.28;\n" +
            "   float a = atan(0.5 - v_texCoords.x,v_texCoords.y-0.5) + 3.14;" +
            "\tvec4 layer1 = vec4(vec3(1.0), 0.0);\n" +
            "\tfloat d = length(vec2((v_texCoords.x-0.5)*ratio,v_texCoords.y-0.5)) - outRadius;\n" +
            "\tconst float amount = 120.0;\n" +
            "\tfloat t = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "\tvec4 layer2 = vec4(u_color, t);\n" +
            "   d = length(vec2((v_texCoords.x-0.5)*ratio,v_texCoords.y-0.5)) - inRadius;\n" +
            "\tt = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "\tvec4 layer3 = vec4(vec3(1.0,1.0,1.0), t);\n" +
            "\tgl_FragColor = mix(layer1, layer2, layer2.a);\n" +
            "\tgl_FragColor = mix(gl_FragColor, layer1, layer3.a);\n" +
            "   gl_FragColor = a > angle?(gl_FragColor):(vec4(0.0));\n" +
            "}";

    /**
     * 加载动画：旋转的圆环。
     * parms : color 颜色 iGlobalTime 时间 outRadius 外圆半径 inRadius 内圆半径
     */
    public static final String LOADING_FRAGMENT_SHADER = "" +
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
            "}";

    /**
     * 高亮效果，使背景过度曝光。
     * parms : intensity 强度
     */
    public final static String HIGHLIGHT_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform float intensity;  \n" +
            "void main()\n" +
            "{\n" +
            "   vec4 sum = vec4(0);\n" +
            "   sum += texture2D(u_texture, vec2(v_texCoords.x, v_texCoords.y)) * 0.16;\n" +
            "   sum += texture2D(u_texture, vec2(v_texCoords.x, v_texCoords.y)) * 0.15;\n" +
            "   gl_FragColor = sum*intensity + texture2D(u_texture, v_texCoords);\n" +
            "}";

    /**
     * 按时间顺时针逐渐显示。
     * parms : iGlobalTime 已用时间 duration 总时间
     */
    public static final String PROGRESS_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float duration;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main(){" +
            "\tfloat targetAngle = clamp( iGlobalTime*6.28/duration, 0.0, 6.28 );" +
            "" +
            "   float a = atan(0.5 - v_texCoords.x,v_texCoords.y-0.5) + 3.14;" +
            "   gl_FragColor = a <= targetAngle?(v_color*texture2D(u_texture,v_texCoords)):(vec4(0.0));\n" +
            "}";

    /**
     * 进度条Icon+圆形CD动画。
     * parms : iGlobalTime 进度 (0~1)
     */
    public static final String PROGRESS_ICON__CIRCLE_CD_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform float iGlobalTime;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main(){" +
            "\tfloat targetAngle = (iGlobalTime>1.0?1.0:(iGlobalTime<0.0?0.0:iGlobalTime))*6.28;" +
            "" +
            "   float a = atan(0.5 - v_texCoords.x,v_texCoords.y-0.5) + 3.14;" +
            "   gl_FragColor = a >= targetAngle?(v_color*texture2D(u_texture,v_texCoords)):(vec4(0.0));\n" +
            "}";

    /**
     * 进度条CD动画（按时间顺时针逐渐消失）。
     * parms : iGlobalTime 已用时间 duration 总时间
     */
    public static final String PROGRESS_DISAPPEAR_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float duration;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main(){" +
            "\tfloat targetAngle = clamp( iGlobalTime*6.28/duration, 0.0, 6.28 );" +
            "" +
            "   float a = atan(0.5 - v_texCoords.x,v_texCoords.y-0.5) + 3.14;" +
            "   gl_FragColor = a >= targetAngle?(v_color*texture2D(u_texture,v_texCoords)):(vec4(0.0));\n" +
            "}";

    /**
     * 进度条CD动画。
     * parms : iGlobalTime 已用时间 duration 总时间
     */
    public static final String PROGRESS_CD_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float duration;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main(){" +
            "\tfloat targetAngle = clamp(iGlobalTime*6.28/duration, 0.0, 6.28);" +
            "   float a = atan(0.5 - v_texCoords.x,v_texCoords.y-0.5) + 3.14;" +
            "   gl_FragColor = mix(v_color*texture2D(u_texture,v_texCoords), vec4(0.0), a > targetAngle?0.1:0.0);\n" +
            "}";

    /**
     * 进度条CD动画(中央为空心圆)。
     * parms : iGlobalTime 已用时间  ratio 比例 inRadius 内圆半径 duration 总时间
     */
    public static final String PROGRESS_CD_RING_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float inRadius;\n" +
            "uniform float ratio;\n" +
            "uniform float duration;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "void main()\n" +
            "{\n" +
            "float angle = clamp(iGlobalTime*6.28/duration, 0.0, 6.28);\n" +
            "vec2 p = 1.0-2.0*v_texCoords.xy;\n" +
            "float q = atan(-p.x, -p.y);\n" +
            "float f = step(0.0, cos((q + angle) * 0.5));\n" +
            "vec4 tc = v_color*texture2D(u_texture, v_texCoords);\n" +
            "float d = length(vec2((v_texCoords.x-0.5)*ratio,v_texCoords.y-0.5)) - inRadius;\n" +
            "const float amount = 300.0;\n" +
            "float t = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "gl_FragColor = vec4(vec3(0.0), t);\n" +
            "gl_FragColor = d <= 0.0?tc:mix(tc, mix(gl_FragColor, vec4(vec3(1.0), 0.0), t), f==0.0?0.0:0.1);\n" +
            "}";

    /**
     * Fades the texture out from the centre in a growing soft-edged circle that repeats every
     * duration seconds. t = mod(iGlobalTime, duration)/duration runs from 0 to just under 1 and is
     * then scaled by R, the half-diagonal over the longer edge. For 800x600 that is
     * length(400,300)=500 over 800, so R = 0.625. The term correction slides from +w to -w so that
     * choose starts near 1 at the centre. At t=0 and d=0, smoothstep(-0.1,0.1,0.1) = 1, so the
     * image is fully shown. Near the end of a cycle, every d up to 0.625 gives 0, which is
     * transparent black. Texel rgb is first raised to the power 1.5, and alpha to the power 1.
     */
    public static final String WIPE_CIRCLE_TRANSITION_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float duration;\n" +
            "float w = 0.1;\n" +
            "void main()\n" +
            "{\n" +
            "    float aspect = iResolution.x / iResolution.y;\n" +
            "    float maxEdge = max(iResolution.x, iResolution.y);\n" +
            "    vec2 uv = gl_FragCoord.xy / maxEdge;\n" +
            "\t vec2 center = vec2(0.5, 0.5);\n" +
            "    float g = 1.5;\n" +
            "    vec4 gamma = vec4(g, g, g, 1.0);\n" +
            "    vec4 color0 = pow(texture2D(u_texture, v_texCoords), gamma);\n" +
            "    float R = length(0.5 * iResolution) / maxEdge;\n" +
            "    float t = mod(float(iGlobalTime), duration) /  duration;\n" +
            "    float correction = mix(w, -w, t);\n" +
            "    t *= R;\n" +
            "    float d = distance(v_texCoords, center);\n" +
            "    float choose = smoothstep(t  - w, t + w, d + correction);\n" +
            "    gl_FragColor = mix(vec4(0.0), color0, choose);\n" +
            "}";

    /**
     * Plays a one-shot circular reveal. While iGlobalTime < duration, points inside the growing
     * circle show the raw texture, and all other points are mixed 20% toward vec4(0.3), alpha
     * included. From duration on, the branch switches to v_color times the texture. Here t =
     * iGlobalTime/duration is not clamped. Example at t=0.5: radius 0.25 and correction 0, so
     * choose = smoothstep(0.2,0.3,d). Pixels with d <= 0.2 then give exactly 0 and stay undimmed.
     * The ternary tests for an exact zero, so the soft smoothstep edge has no effect: any nonzero
     * choice becomes 0.2. The statements after main(){ are joined without newlines, which works
     * only because none of them is a preprocessor line.
     */
    public final static String WIPE_CIRCLE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform float duration;\n" +
            "void main(){" +
            "\t float w = 0.05;" +
            "\t vec2 center = vec2(0.5, 0.5);" +
            "    float R = 0.5;" +
            "    float t = iGlobalTime/duration;" +
            "    float correction = mix(w, -w, t);" +
            "    t *= R;" +
            "    float d = distance(v_texCoords, center);" +
            "    float choose = smoothstep(t  - w, t + w, d + correction);" +
            "\t if(iGlobalTime < duration){" +
            "\t\t gl_FragColor = mix(texture2D(u_texture, v_texCoords), vec4(0.3), choose==0.0?choose:0.2);" +
            "\t }else{" +
            "\t\t gl_FragColor = v_color*texture2D(u_texture, v_texCoords);" +
            "\t }" +
            "}";

    /**
     * Fades all four borders of the quad. Here iGlobalTime is used as the fade width in texture
     * coordinates, not as a time. Each axis is multiplied by a rising ramp smoothstep(0,edge,x)
     * and a falling ramp over [1-edge,1]. With edge 0.1, x=0.05 gives 0.5, and any x between 0.1
     * and 0.9 gives 1. Once edge exceeds 0.5 the two ramps overlap and even the centre dims. With
     * edge 1 and x 0.5, the factor is 0.5 * 0.5 = 0.25 per axis. Alpha is scaled the same way as
     * rgb, and v_color is applied before the fade.
     */
    public final static String EDGE_FADED_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "#define EDGE 1.0\n" +
            "void main()\n" +
            "{\n" +
            "   float edge = iGlobalTime;\n" +
            "\tgl_FragColor = v_color*texture2D(u_texture, v_texCoords);\n" +
            "   gl_FragColor *= (smoothstep(0.0, edge, v_texCoords.x)) * (1.0 - smoothstep(1.0 - edge, 1.0, v_texCoords.x));\n" +
            "   gl_FragColor *= (smoothstep(0.0, edge, v_texCoords.y)) * (1.0 - smoothstep(1.0 - edge, 1.0, v_texCoords.y));\n" +
            "}";

    /**
     * Sweeps a light ring whose radius follows sin(iGlobalTime)/2. The radius swings between 0 and
     * 0.5 in texture units, and while the sine is negative it moves away instead. Here d is the
     * distance from the centre minus that radius, with amount 25. So a = 1 for d <= 0.04, a = 0.4
     * at d = 0.1, and a = 0.04 at d = 1. Every point inside the ring has negative d and gets a =
     * 1. The light is multiplied by a twice, once in finalColor and once in the ternary, so the
     * added rgb is lightColor*a*a. Alpha gets 0 added. The guard skips texels whose normalized
     * length is not above zero. v_color is not used.
     */
    public final static String LIGHT_SWEEP_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform vec3 lightColor;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 tex = texture2D(u_texture,v_texCoords);\n" +
            "\t float d = length(vec2((v_texCoords.x-0.5),v_texCoords.y-0.5)) - sin(iGlobalTime)/2.0;\n" +
            "    const float amount = 25.0;\n" +
            "    float a = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "    vec3 finalColor = lightColor * a;\n" +
            "    tex += (vec4(finalColor,0.0) * ((length(normalize(tex))>0.0)?a:0.0));\n" +
            "    gl_FragColor = tex;\n" +
            "}";

    /**
     * Draws the texture at one third strength, alpha included, and adds a soft light disc at
     * lightPosition. The x offset is multiplied by ratio, so with ratio 2 a horizontal step of 0.1
     * counts as 0.2. lightRadus is subtracted to give d, and with amount 25, a = 1 within 0.04 of
     * the disc edge and inside it. The light is weighted by a cubed, so it drops off faster than
     * the plain falloff. At d = 0.08, a = 0.5 and the weight is 0.125. The whole vec4 lightColor
     * is added, so its alpha also raises output alpha.
     */
    public final static String MIDDLE_CIRCLE_LIGHT_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform float ratio;\n" +
            "uniform vec2 lightPosition;\n" +
            "uniform float lightRadus;\n" +
            "uniform vec4 lightColor;\n" +
            "void main()\n" +
            "{\n" +
            "    float d = length(vec2((v_texCoords.x-lightPosition.x)*ratio,v_texCoords.y-lightPosition.y)) - lightRadus;\n" +
            "    const float amount = 25.0;\n" +
            "    float a = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "    vec4 bg = texture2D(u_texture, v_texCoords)/3.0;\n" +
            "\t gl_FragColor = bg+vec4(lightColor*a*a*a);\n" +
            "}";

    /**
     * Makes the texture wave like a swimming fish by shifting the sample position before the
     * lookup. The phase sin(uv.x*8 + iGlobalTime*4) scaled by 0.01 gives p in [-0.01,0.01]. The y
     * shift is p at every x. The x shift is uv.x squared times 2p, so it is 0 at the left edge and
     * reaches ±0.02 at uv.x = 1. The motion therefore grows toward the right. The output is the
     * raw texel, and v_color is not applied.
     */
    public final static String FISH_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform float     iGlobalTime;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = v_texCoords.xy;\n" +
            "float p = sin(uv.x*8.0+iGlobalTime*4.0)*0.01;\n" +
            "uv += vec2(pow(uv.x,2.0)*p*2.0,p);\n" +
            "gl_FragColor = texture2D(u_texture, uv);\n" +
            "}";

    /**
     * Shows the texture only inside a centred circle of the given radius and fades to transparent
     * white outside it. The x offset is scaled by ratio before the length is taken. With amount
     * 300, a = 1 for d <= 1/300. Beyond that a = 1/(300d), so d = 0.01 gives 0.333 and d = 0.1
     * gives 0.033. The mix weight is c1.a*a, so transparent texels stay transparent white even
     * inside the circle. v_color is not applied.
     */
    public final static String CIRCLE_CUT_FRAGMENT = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform float radius;\n" +
            "uniform float ratio;\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = v_texCoords.xy ;\n" +
            "gl_FragColor = vec4(1.0,1.0,1.0,0.0);\n" +
            "float d = length(vec2((uv.x-0.5)*ratio,uv.y-0.5)) - radius;\n" +
            "const float amount = 300.0;\n" +
            "float a = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "vec4 c1 = texture2D(u_texture, uv);\n" +
            "gl_FragColor = mix(gl_FragColor, c1, c1.a*a);\n" +
            "}";

    /**
     * Is the inverse of CIRCLE_CUT_FRAGMENT. It cuts a transparent white hole of the given radius
     * around position, which is in texture coordinates, and keeps v_color times the texture
     * outside the hole. Here a is one minus the 1/(300d) falloff. So a = 0 inside the circle and
     * within 1/300 of its edge. At d = 0.01, a = 0.667, and at d = 0.1, a ≈ 0.967, so the edge
     * ramps smoothly back to the full image.
     */
    public final static String CIRCLE_CUT_IN_FRAGMENT = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform float radius;\n" +
            "uniform float ratio;\n" +
            "uniform vec2 position;\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = v_texCoords.xy ;\n" +
            "gl_FragColor = vec4(1.0,1.0,1.0,0.0);\n" +
            "float d = length(vec2((uv.x-position.x)*ratio,uv.y-position.y)) - radius;\n" +
            "const float amount = 300.0;\n" +
            "float a = 1.0-clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "vec4 c1 = v_color*texture2D(u_texture, uv);\n" +
            "gl_FragColor = mix(gl_FragColor,c1, c1.a*a);\n" +
            "}";

    /**
     * Draws a glowing disc of lightColor without sampling any texture. The output depends only on
     * distance from the quad centre, with x scaled by ratio, minus lightRadus. With amount 20, a =
     * 1 up to 0.05 outside the radius. At d = 0.1, a = 0.5, and a then trails off as 1/(20d). The
     * colour blends from transparent white to lightColor by a, so lightColor's own alpha sets how
     * opaque the core is. v_color is not applied.
     */
    public final static String GLOW_CIRCLE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform float ratio;\n" +
            "uniform float lightRadus;\n" +
            "uniform vec4 lightColor;\n" +
            "void main()\n" +
            "{\n" +
            "    float d = length(vec2((v_texCoords.x-0.5)*ratio,v_texCoords.y-0.5)) - lightRadus;\n" +
            "    const float amount = 20.0;\n" +
            "    float a = clamp(1.0 / (clamp(d, 1.0/amount, 1.0)*amount), 0.0,1.0);\n" +
            "\t gl_FragColor = mix(vec4(1.0,1.0,1.0,0.0),lightColor,a);\n" +
            "}";

    /**
     * Fills the quad with u_backgroundColor clipped to a rounded rectangle, and the texture is not
     * sampled. udRoundBox returns the distance from p outside a box of half-size b whose corners
     * are rounded by r, and 0 anywhere inside. Work is done in pixels: texture coordinates times
     * iResolution, centred by halfRes. radius is a fraction of the shorter side, so 200x100 with
     * radius 0.2 gives a 20 px corner. At the exact corner (100,50), max(abs(p)-b+r,0) = (20,20),
     * giving 28.28-20 = 8.28 and so fully transparent. smoothstep(0,0.5,b) antialiases over half a
     * pixel.
     */
    public static String ROUND_RECTANGLE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision lowp float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform vec4 u_backgroundColor;\n" +
            "uniform float radius;\n" +
            "float udRoundBox( vec2 p, vec2 b, float r )\n" +
            "{\n" +
            "    return length(max(abs(p)-b+r,0.0))-r;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "   float iRadius = min(iResolution.x, iResolution.y) * radius;\n" +
            "   vec2 halfRes = 0.5 * iResolution.xy;\n" +
            "   float b = udRoundBox( v_texCoords.xy*iResolution - halfRes, halfRes, iRadius);\n" +
            "\tvec4 c = mix( u_backgroundColor, vec4(0.0,0.0,0.0,0.0), smoothstep(0.0,0.5,b));\n" +
            "\tgl_FragColor = c;\n" +
            "}";

    /**
     * Draws a ring ripple that spreads out from iMouse, with the y of iMouse flipped. For positive
     * iWaveTime, offset times iWaveTime equals the fractional part, so 2.3 gives CurrentTime 0.3
     * and the ring restarts each whole unit. Only pixels whose distance is within WaveParams.z =
     * 0.1 of CurrentTime are changed. ScaleDiff = 1 - |10*Diff|^0.8 is 1 on the ring and 0 at the
     * band edges. Example with len 0.35: Diff = 0.05 and ScaleDiff ≈ 0.426. The divisor is
     * 0.3*0.35*40 = 4.2, so the sample moves about 0.005 outward. The colour is then brightened by
     * ScaleDiff/4.2.
     */
    public final static String WATER_CLICK_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform float\t  iWaveTime;\n" +
            "uniform vec2\t  iMouse;\t\n" +
            "void main()\n" +
            "{\n" +
            "float offset = (iWaveTime- floor(iWaveTime))/iWaveTime;\n" +
            "float CurrentTime = iWaveTime * offset;  \n" +
            "vec3 WaveParams = vec3(10.0, 0.8, 0.1 );\n" +
            "vec2 WaveCentre = vec2(iMouse.x,1.0-iMouse.y);  \n" +
            "vec2 v_texCoords = v_texCoords.xy ;      \n" +
            "float len = distance(v_texCoords, WaveCentre);\n" +
            "vec4 Color = texture2D(u_texture, v_texCoords);\n" +
            "if ((len <= ((CurrentTime) + (WaveParams.z))) && \n" +
            "(len >= ((CurrentTime) - (WaveParams.z)))) \n" +
            "{\n" +
            "float Diff = (len - CurrentTime); \n" +
            "float ScaleDiff = (1.0 - pow(abs(Diff * WaveParams.x), WaveParams.y));\n" +
            "float DiffTime = (Diff  * ScaleDiff);\n" +
            "vec2 DiffTexCoord = normalize(v_texCoords - WaveCentre);  \n" +
            "v_texCoords += ((DiffTexCoord * DiffTime) / (CurrentTime * len * 40.0));\n" +
            "Color = texture2D(u_texture, v_texCoords);\n" +
            "Color += (Color * ScaleDiff) / (CurrentTime * len * 40.0);\n" +
            "} \n" +
            "gl_FragColor = Color;\n" +
            "}";

    /**
     * Swirls the texture into a central hole and loops every second of iGlobalTime. Each pixel is
     * turned into polar form, pol = (angle, radius). dist = smoothstep over radius/holeSize mixes
     * between offsetPos and the unchanged polar point. offsetPos adds t/dist to the angle and
     * min(radius*t,1) to the radius, so pixels near the centre twist most. Red, green and blue are
     * sampled at radii pushed out by 0.002/r, 0.001/r and 0, which splits the colours. Two passes
     * half a cycle apart are weighted by triangle, whose weights always sum to 1: t=0.1 gives 0.2
     * and 0.8. This hides the jump when fract wraps. getTexel returns 2.2*c*c per channel. Pixels
     * with dist below 0.3 end black.
     */
    public final static String BLACK_HOLE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision lowp float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime;\n" +
            "uniform float holeSize;\n" +
            "vec2 offsetPos(vec2 pos, float t, float d)\n" +
            "{\n" +
            "pos.x += t/d;\n" +
            "pos.y += min(pos.y*t, 1.0);\n" +
            "return pos;\n" +
            "}\n" +
            "float triangle(float x, float w) {\n" +
            "return (w-abs(mod(max(x,-x),2.0*w)-w))/w;\n" +
            "}\n" +
            "vec3 getTexel(vec2 uv) {\n" +
            "vec3 val = texture2D(u_texture, vec2(uv.x,uv.y)).rgb;\n" +
            "val *= val.rgb *2.2;\n" +
            "return val;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "vec4 finalColor;\n" +
            "float t = fract(iGlobalTime);\n" +
            "vec2 tc = (v_texCoords.xy)-0.5;\n" +
            "vec2 pol = vec2(atan(tc.x,tc.y),length(tc));\n" +
            "float dist = smoothstep(0.0, 1.0, pol.y/holeSize);\n" +
            "vec2 pol2 = mix(offsetPos(pol, t, dist), pol, dist);\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*(pol2.y+0.002/pol2.y) + vec2(0.5);\n" +
            "finalColor.r = triangle(t, 0.5)*getTexel(tc).r;\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*(pol2.y+0.001/pol2.y) + vec2(0.5);\n" +
            "finalColor.g = triangle(t, 0.5)*getTexel(tc).g;\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*pol2.y + vec2(0.5);\n" +
            "finalColor.b = triangle(t, 0.5)*getTexel(tc).b;\n" +
            "pol2 = mix(offsetPos(pol, fract(t+0.5), dist), pol, dist);\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*(pol2.y+0.002/pol2.y) + vec2(0.5);\n" +
            "finalColor.r += triangle(t+0.5, 0.5)*getTexel(tc).r;\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*(pol2.y+0.001/pol2.y) + vec2(0.5);\n" +
            "finalColor.g += triangle(t+0.5, 0.5)*getTexel(tc).g;\n" +
            "tc = vec2(sin(pol2.x),cos(pol2.x))*pol2.y + vec2(0.5);\n" +
            "finalColor.b += triangle(t+0.5, 0.5)*getTexel(tc).b;\n" +
            "finalColor.r *= smoothstep(0.3, 0.325, dist)/dist;\n" +
            "finalColor.g *= smoothstep(0.3, 0.45, dist)/dist;\n" +
            "finalColor.b *= smoothstep(0.3, 0.6, dist)/dist;\n" +
            "finalColor.a = 1.0;\n" +
            "gl_FragColor = finalColor;\n" +
            "}";

    /**
     * Lights the texture with a point light placed above the screen plane. Fragment and light both
     * live in pixel space, with screen y mapped to the z axis and height lightY =
     * 0.1*iResolution.y. An iMouse of exactly (0,0) moves the light to the screen centre. diffuse
     * is the cosine between the direction to the light and straight up, which equals lightY over
     * the 3D distance. Example at 800x600: lightY = 60, and a fragment 80 px away gives 60/100 =
     * 0.6. Output alpha is also multiplied by diffuse.
     */
    public static final String LIGHT_2D_FRAGMENT_SHADER = ""
            + "#ifdef GL_ES\n" +
            "\tprecision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform vec2 iMouse;\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 col = texture2D(u_texture, v_texCoords).xyz;\n" +
            "    float lightY =  .1 * iResolution.y;\n" +
            "    vec3 lightPos = vec3(iMouse.x, lightY, iMouse.y);\n" +
            "    if(iMouse.xy == vec2(0.)) {\n" +
            "        lightPos = vec3(iResolution.x / 2., lightY, iResolution.y / 2.);\n" +
            "    }\n" +
            "    vec3 lightDir = lightPos - vec3(gl_FragCoord.x, 0.0, gl_FragCoord.y);\n" +
            "    float diffuse = max(dot(normalize(lightDir), vec3(0.,1.,0.)), 0.0);\n" +
            "\t gl_FragColor = vec4(col, 1.) * diffuse;\n" +
            "}";

    /**
     * Sends circular ripples out from tapPoint (0,1), a corner of the texture, and warps the
     * sample position while adding a warm tint. multiplier = (distance-1)^2 makes the effect fade
     * to 0 at distance 1 and stay 0 beyond it. addend = (sin(30*distance -
     * 3*iGlobalTime)+1)*0.005*multiplier is never negative. The same scalar is added to both x and
     * y. Example at distance 0.5: multiplier 0.25, so addend is at most 0.0025. The added colour
     * is then at most sunlightColor*0.0125, alpha included. aspectRatio is fixed at 1, so x is not
     * rescaled.
     */
    public static final String WATER_RIPPLE_FRAGMENT_SHADER = "" +
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_color;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform float iGlobalTime; \n" +
            "void main()\n" +
            "{\n" +
            "float waveStrength = 0.005;\n" +
            "float frequency = 30.0;\n" +
            "float waveSpeed = 3.0;\n" +
            "vec4 sunlightColor = vec4(1.0,0.91,0.75, 1.0);\n" +
            "float sunlightStrength = 5.0;\n" +
            "vec2 tapPoint = vec2(0.0,1.0);\n" +
            "vec2 uv = v_texCoords.xy ;\n" +
            "float modifiedTime = iGlobalTime * waveSpeed;\n" +
            "float aspectRatio = 1.0;\n" +
            "vec2 distVec = uv - tapPoint;\n" +
            "distVec.x *= aspectRatio;\n" +
            "float distance = length(distVec);\n" +
            "vec2 newTexCoord = uv;\n" +
            "float multiplier = (distance < 1.0) ? ((distance-1.0)*(distance-1.0)) : 0.0;\n" +
            "float addend = (sin(frequency*distance-modifiedTime)+1.0) * waveStrength * multiplier;\n" +
            "newTexCoord += addend;\n" +
            "vec4 colorToAdd = sunlightColor * sunlightStrength * addend;\n" +
            "gl_FragColor = texture2D(u_texture, newTexCoord) + colorToAdd;\n" +
            "}";
}
