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
uniform vec2 u_delta;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoord);
    float r = texture2D(u_texture, v_texCoord + u_delta).r;
    float b = texture2D(u_texture, v_texCoord - u_delta).b;
    gl_FragColor = vec4(r, texel.g, b, texel.a) * u_color;
}
#endif
