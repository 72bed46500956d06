#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoord;

#ifdef VERTEX
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
    v_texCoord = a_texCoord0;
    gl_Position = u_projection * u_model * vec4(a_position, 1.0);
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;
uniform vec4 u_color;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoord);
    vec3 glow = vec3(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            vec3 bright = texture2D(u_texture, v_texCoord + vec2(float(x) * 0.006, float(y) * 0.0034)).rgb;
            glow += max(bright - 0.6, 0.0);
        }
    }
    gl_FragColor = vec4(texel.rgb + glow / 25.0 * 1.5, texel.a) * u_color;
}
#endif
