#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoord;
varying vec2 v_alphaCoord;

#ifdef VERTEX
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
    v_texCoord = a_texCoord0;
    v_alphaCoord = vec2(a_position.x + 0.5, a_texCoord0.y);
    gl_Position = u_projection * u_model * vec4(a_position, 1.0);
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;
uniform sampler2D u_alpha;
uniform vec4 u_color;

void main() {
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(u_texture, v_texCoord + vec2(float(x) * 0.004, float(y) * 0.012));
        }
    }
    float alpha = texture2D(u_alpha, v_alphaCoord).a;
    gl_FragColor = vec4(sum.rgb / 25.0, alpha) * u_color;
}
#endif
