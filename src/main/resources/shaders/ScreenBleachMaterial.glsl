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
uniform float u_strength;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoord);
    float luma = dot(texel.rgb, vec3(0.299, 0.587, 0.114));
    vec3 grey = clamp((vec3(luma) - 0.5) * 1.6 + 0.65, 0.0, 1.0);
    vec3 bleached = mix(texel.rgb, grey, clamp(u_strength, 0.0, 1.0));
    gl_FragColor = vec4(bleached, texel.a) * u_color;
}
#endif
