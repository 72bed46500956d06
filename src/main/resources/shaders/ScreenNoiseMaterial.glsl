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
uniform float u_time;
uniform float u_amount;
uniform float u_speed;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec4 texel = texture2D(u_texture, v_texCoord);
    float frame = floor(mod(u_time, 60.0) * u_speed * 20.0);
    vec2 cell = floor(v_texCoord * vec2(270.0, 480.0));
    float noise = rand(cell * 0.01 + vec2(frame * 0.37, frame * 0.71));
    gl_FragColor = vec4(mix(texel.rgb, vec3(noise), clamp(u_amount, 0.0, 1.0)), texel.a) * u_color;
}
#endif
