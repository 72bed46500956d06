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
uniform float u_strength;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float frame = floor(u_time * 20.0);
    float band = floor(v_texCoord.y * 40.0);
    float tear = step(1.0 - clamp(u_strength, 0.0, 1.0) * 0.5, rand(vec2(band, frame)));
    float shift = (rand(vec2(frame, band * 0.37)) - 0.5) * 0.2 * u_strength * tear;
    vec2 uv = vec2(fract(v_texCoord.x + shift), v_texCoord.y);
    vec4 texel = texture2D(u_texture, uv);
    float r = texture2D(u_texture, uv + vec2(0.01 * u_strength * tear, 0.0)).r;
    gl_FragColor = vec4(r, texel.g, texel.b, texel.a) * u_color;
}
#endif
