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
    vec2 dots = vec2(135.0, 240.0);
    vec2 cell = floor(v_texCoord * dots);
    vec2 local = fract(v_texCoord * dots) - 0.5;
    vec4 texel = texture2D(u_texture, (cell + 0.5) / dots);
    float mask = 1.0 - smoothstep(0.3, 0.5, length(local));
    gl_FragColor = vec4(texel.rgb * mask, texel.a) * u_color;
}
#endif
